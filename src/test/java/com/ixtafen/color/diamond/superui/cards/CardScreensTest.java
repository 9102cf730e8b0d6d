package com.ixtafen.color.diamond.superui.cards;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.ixtafen.color.diamond.superui.R;
import com.ixtafen.color.diamond.superui.activity.CardTestActivity;
import com.ixtafen.color.diamond.superui.activity.PinnedFirstComparator;
import com.ixtafen.color.diamond.superui.activity.TestActivity;
import com.ixtafen.color.diamond.superui.activity.TopCardComparator;
import com.ixtafen.color.diamond.superui.config.ImageDao;
import com.ixtafen.color.diamond.superui.config.model.ImageObject;
import com.ixtafen.color.diamond.superui.host.Host;
import com.ixtafen.color.diamond.superui.model.list.IndexImageInfo;
import com.ixtafen.color.diamond.superui.ui.TJCardListView;
import com.ixtafen.color.diamond.superui.ui.TJCardView;
import com.ixtafen.color.diamond.superui.utils.GameConfigUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The two test screens, which no other screen starts, and the card rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class CardScreensTest {

    private static ImageObject image(String code, long showAt) {
        ImageObject image = Host.image(code);
        image.free = true;
        image.showAt = showAt;
        return image;
    }

    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    @Test
    public void testScreenStacksTheStoredPicturesNewestOnTop() {
        ImageDao.saveImage(image("a", 3));
        ImageDao.saveImage(image("b", 2));
        ImageDao.saveImage(image("c", 1));
        TestActivity screen = Robolectric.buildActivity(TestActivity.class, intent(TestActivity.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // CardLayoutManager skips the first layout pass; a device lays the window out again, as here
        list.requestLayout();
        Host.runFor(300);

        assertEquals(3, list.getChildCount());
        StringBuilder stack = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) stack.append(((TJCardView) list.getChildAt(i)).getData().code);
        assertEquals("cba", stack.toString());
    }

    @Test
    public void cardTestScreenTagsTheThreeNewestAndPutsTheLastTopCardFirst() {
        for (int i = 1; i <= 5; i++) ImageDao.saveImage(image("p" + i, i));
        GameConfigUtil.INDEX_CARD_CODE_TOP.value("p2");
        CardTestActivity screen = Robolectric.buildActivity(CardTestActivity.class, intent(CardTestActivity.class)).setup().get();
        TJCardListView cards = screen.findViewById(R.id.tjCardListView);
        Host.runUntil(() -> cards.getChildCount() > 0, 10000);

        assertEquals(5, cards.getCardList().size());
        assertEquals("p2", cards.getLastView().getData().code);
        List<String> tagged = new ArrayList<>();
        for (IndexImageInfo info : cards.getCardList()) if (info.tag != null) tagged.add(info.code);
        tagged.sort(null);
        assertEquals(Arrays.asList("p3", "p4", "p5"), tagged);
    }

    @Test
    public void pinnedPicturesComeFirstAndTheOthersKeepTheirOrder() {
        List<ImageObject> images = new ArrayList<>(Arrays.asList(image("a", 4), image("b", 3), image("c", 2), image("d", 1)));
        images.get(1).isPinned = true;
        images.get(3).isPinned = true;
        List<ImageObject> older = new ArrayList<>(images);
        images.sort(PinnedFirstComparator.INSTANCE);
        StringBuilder order = new StringBuilder();
        for (ImageObject image : images) order.append(image.code);
        assertEquals("bdac", order.toString());
        // the older tutorial's comparator orders them alike
        older.sort(TopCardComparator.INSTANCE);
        assertEquals(images, older);
    }
}

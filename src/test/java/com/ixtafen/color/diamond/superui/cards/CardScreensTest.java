/*
 * Robolectric tests of the two card screens and the rules that order their cards. Each test saves
 * pictures through ImageDao, using showAt to fix their order, and starts TestActivity or
 * CardTestActivity with an explicit intent. It then runs the host until the cards are laid out and
 * reads the stack from the child views. Touches are built by hand and dispatched straight to a
 * view. A card's listener is wrapped to see what the stack does after a dismissal. The comparator
 * test needs no screen: it sorts one list with both comparators and compares the results.
 */
package com.ixtafen.color.diamond.superui.cards;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ixtafen.color.diamond.superui.R;
import com.ixtafen.color.diamond.superui.activity.CardTestActivity;
import com.ixtafen.color.diamond.superui.activity.PinnedFirstComparator;
import com.ixtafen.color.diamond.superui.activity.TestActivity;
import com.ixtafen.color.diamond.superui.activity.TopCardComparator;
import com.ixtafen.color.diamond.superui.config.ImageDao;
import com.ixtafen.color.diamond.superui.config.model.ImageObject;
import com.ixtafen.color.diamond.superui.host.Host;
import com.ixtafen.color.diamond.superui.model.list.IndexImageInfo;
import com.ixtafen.color.diamond.superui.ui.TJCardItemView;
import com.ixtafen.color.diamond.superui.ui.TJCardListView;
import com.ixtafen.color.diamond.superui.ui.TJCardView;
import com.ixtafen.color.diamond.superui.ui.TJSwipeCardsItemView;
import com.ixtafen.color.diamond.superui.utils.GameConfigUtil;
import com.tjbaobao.framework.utils.ConstantUtil;
import com.tjbaobao.framework.utils.DeviceUtil;
import com.tjbaobao.framework.utils.ImageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The two test screens, which no other screen starts, and the card rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class CardScreensTest {

    /**
     * Builds a stored picture marked free. showAt is the only ordering input these tests vary, and
     * a higher value sorts as newer: with a=3, b=2, c=1, a is the newest.
     */
    private static ImageObject image(String code, long showAt) {
        ImageObject image = Host.image(code);
        image.free = true;
        image.showAt = showAt;
        return image;
    }

    /**
     * Explicit intent for the given activity class on the Robolectric application, with no extras,
     * so each screen starts with its defaults.
     */
    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /**
     * Dispatches one event straight to the view, skipping its parents; each call stamps its own
     * down time and event time as now.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * isFree false is what the panel test calls a locked picture, and configCode is the game the
     * card is bound to.
     */
    private static IndexImageInfo info(String code, String configCode, boolean free) {
        IndexImageInfo info = new IndexImageInfo();
        info.code = code;
        info.configCode = configCode;
        info.isFree = free;
        return info;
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
        // Without the relayout above and this run, the list has no children to read.
        Host.runFor(300);

        // All three stored pictures fit in the stack, so each one is a child view.
        assertEquals(3, list.getChildCount());
        StringBuilder stack = new StringBuilder();
        // Children are read in drawing order: child 0 is drawn first, at the bottom, and the last
        // child is drawn over the rest, so the string runs from oldest to newest.
        for (int i = 0; i < list.getChildCount(); i++) stack.append(((TJCardView) list.getChildAt(i)).getData().code);
        assertEquals("cba", stack.toString());
    }

    @Test
    public void cardTestScreenTagsTheThreeNewestAndPutsTheLastTopCardFirst() {
        // Saves p1 to p5 with showAt 1 to 5, so p5 is the newest and p1 the oldest.
        for (int i = 1; i <= 5; i++) ImageDao.saveImage(image("p" + i, i));
        // Stores p2 as the top card before the screen starts, so the screen finds it while loading
        // its list.
        GameConfigUtil.INDEX_CARD_CODE_TOP.value("p2");
        CardTestActivity screen = Robolectric.buildActivity(CardTestActivity.class, intent(CardTestActivity.class)).setup().get();
        TJCardListView cards = screen.findViewById(R.id.tjCardListView);
        // Waits, with a bound of 10000, for the first card view to appear.
        Host.runUntil(() -> cards.getChildCount() > 0, 10000);

        assertEquals(5, cards.getCardList().size());
        // The last view is the card on top, and p2 is there although it is neither the newest nor
        // the oldest, so the stored top code wins over showAt.
        assertEquals("p2", cards.getLastView().getData().code);
        List<String> tagged = new ArrayList<>();
        for (IndexImageInfo info : cards.getCardList()) if (info.tag != null) tagged.add(info.code);
        // The list order of the tagged cards is not fixed here, so their codes are sorted
        // naturally before comparing; the three tagged ones have the three highest showAt values.
        tagged.sort(null);
        assertEquals(Arrays.asList("p3", "p4", "p5"), tagged);
    }

    @Test
    public void pinnedPicturesComeFirstAndTheOthersKeepTheirOrder() {
        // showAt runs from 4 down to 1, so the input is already newest first: a, b, c, d.
        List<ImageObject> images = new ArrayList<>(Arrays.asList(image("a", 4), image("b", 3), image("c", 2), image("d", 1)));
        images.get(1).isPinned = true;
        images.get(3).isPinned = true;
        // Copy taken before sorting, so both comparators start from the same order.
        List<ImageObject> older = new ArrayList<>(images);
        // List.sort is stable, so b stays ahead of d among the pinned and a stays ahead of c among
        // the rest, which gives bdac.
        images.sort(PinnedFirstComparator.INSTANCE);
        StringBuilder order = new StringBuilder();
        for (ImageObject image : images) order.append(image.code);
        assertEquals("bdac", order.toString());
        // the older tutorial's comparator orders them alike
        older.sort(TopCardComparator.INSTANCE);
        // Equal lists hold the same elements in the same order.
        assertEquals(images, older);
    }

    @Test
    public void aDismissedTopCardBringsInTheNextPictureUntilTheListEnds() {
        // p1 to p9 with showAt 9 down to 1, so p1 is the newest and comes off first, then p2, then
        // p3.
        for (int i = 1; i <= 9; i++) ImageDao.saveImage(image("p" + i, 10 - i));
        RecyclerView list = Robolectric.buildActivity(TestActivity.class, intent(TestActivity.class)).setup().get().findViewById(R.id.recyclerView);
        list.requestLayout();
        Host.runFor(300);

        List<String> entered = new ArrayList<>();
        // Each round dismisses p1, p2, then p3. With a seven-card window the stack starts as p1 to
        // p7, and p7 is child 0 at the bottom.
        for (int i = 1; i <= 3; i++) {
            TJCardView top = null;
            for (int c = 0; c < list.getChildCount(); c++) {
                // Finds the child whose code is due on top instead of assuming which child index
                // it has.
                if (("p" + i).equals(((TJCardView) list.getChildAt(c)).getData().code)) top = (TJCardView) list.getChildAt(c);
            }
            // The stack's own listener is kept so the wrapper can forward to it; without that
            // forwarding, the stack would never react to the dismissal.
            TJCardView.OnCardStateListener stack = top.getOnTJItemListener();
            top.setOnTJItemListener(new TJCardView.OnCardStateListener() {
                public void onCardDismissed(TJCardView card) {
                    stack.onCardDismissed(card);
                    // Read right after the stack has handled the dismissal. Child 0 is the bottom
                    // card: the one that came into the window, or the old bottom if nothing was
                    // left.
                    entered.add(((TJCardView) list.getChildAt(0)).getData().code);
                }
                // Only dismissal is forwarded; the accepted, moved and swipe-start callbacks stop
                // here for the wrapped card.
                public void onCardAccepted(TJCardView card) { }
                public void onCardMoved(TJCardView card) { }
                public void onSwipeStart() { }
            });
            // Starts the dismissal animation; the run after it lets the animation finish, so the
            // code recorded belongs to this round.
            top.animateOut(300f, 0f);
            Host.runFor(600);
        }
        // the seven-card window takes in p8, then p9; past the last picture nothing comes in
        assertEquals(Arrays.asList("p8", "p9", "p9"), entered);
    }

    @Test
    public void aCardDragLiftedRightAfterItStartsSpringsBackAndAnEdgeTapDoesNotArmTheBackGesture() {
        // One 1024 by 1024 image file, under a random name, shared by all five pictures so the
        // size check below has a large source to scale.
        String big = ConstantUtil.getImageFilesPath() + UUID.randomUUID() + ".png";
        ImageUtil.saveBitmap(Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888), big);
        for (int i = 1; i <= 5; i++) {
            ImageObject image = image("p" + i, i);
            image.imagePath = big;
            ImageDao.saveImage(image);
        }
        CardTestActivity screen = Robolectric.buildActivity(CardTestActivity.class, intent(CardTestActivity.class)).setup().get();
        TJCardListView cards = screen.findViewById(R.id.tjCardListView);
        // Waits until the top card exists and its image view holds a BitmapDrawable, the sign that
        // its picture has loaded.
        Host.runUntil(() -> cards.getLastView() != null
                && ((ImageView) cards.getLastView().findViewById(R.id.ivImage)).getDrawable() instanceof BitmapDrawable, 10000);
        // the picture is read at 80% of the screen width at most
        ImageView image = cards.getLastView().findViewById(R.id.ivImage);
        assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() <= 0.8f * DeviceUtil.getScreenWidth());

        // a drag from the picture, lifted as soon as the card takes it, springs back
        TJCardItemView top = cards.getLastView();
        // Centre of the card in the card's own coordinates, since the events go straight to it.
        float x = top.getWidth() / 2f, y = top.getHeight() / 2f;
        touch(top, MotionEvent.ACTION_DOWN, x, y);
        // The pause between down and the first move lets the card take the gesture before the
        // finger moves.
        Host.runFor(100);
        touch(top, MotionEvent.ACTION_MOVE, x + 30, y);
        // Lifted 60 px from the start, too short to dismiss, so the card must stay on top with its
        // translation back at 0.
        touch(top, MotionEvent.ACTION_UP, x + 60, y);
        Host.runFor(600);
        assertSame(top, cards.getLastView());
        // A delta of 0 means the spring-back must land exactly on 0, not merely near it.
        assertEquals(0f, top.getTranslationX(), 0f);

        // a long drag swipes it away
        touch(top, MotionEvent.ACTION_DOWN, x, y);
        Host.runFor(100);
        touch(top, MotionEvent.ACTION_MOVE, x + 30, y);
        // Same start, then a move 300 px out, far enough for the card to leave the stack.
        touch(top, MotionEvent.ACTION_MOVE, x + 300, y);
        touch(top, MotionEvent.ACTION_UP, x + 300, y);
        Host.runFor(1000);
        // The card now on top, against which the back gesture check below compares.
        TJCardItemView second = cards.getLastView();

        // a tap at the edge, then a drag from the middle, brings no card back
        cards.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2f, 300f, 0));
        cards.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 2f, 300f, 0));
        cards.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, cards.getWidth() / 2f, 300f, 0));
        // A 200 px drag from the middle: if the edge tap had armed the back gesture, this drag
        // would bring the dismissed card back.
        cards.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, cards.getWidth() / 2f + 200, 300f, 0));
        Host.runFor(600);
        assertSame(second, cards.getLastView());
    }

    @Test
    public void cardPanelsCloseWhatTheTapOpenedAndARecycledCardStartsClosed() {
        // The screen only supplies a context for the views built by hand below.
        TestActivity screen = Robolectric.buildActivity(TestActivity.class, intent(TestActivity.class)).setup().get();

        // a locked picture with a saved game: close hides the video and subscribe panel
        TJSwipeCardsItemView swipeCard = new TJSwipeCardsItemView(screen);
        swipeCard.bindImageInfo(info("locked", "game-1", false));
        // The tap opens the card's panel, and close must hide everything the tap showed.
        swipeCard.findViewById(R.id.ivImage).performClick();
        Host.runFor(300);
        swipeCard.findViewById(R.id.ivClose).performClick();
        Host.runFor(500);
        // Close leaves the bottom panel INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, swipeCard.findViewById(R.id.llBottomSub).getVisibility());

        // a card opened for one game and rebound to another shows its like and opens no game on the first tap
        TJCardView card = new TJCardView(screen);
        List<Integer> clicks = new ArrayList<>();
        // Collects the int codes the card reports; an empty list at the end means the card
        // reported no click.
        card.setOnTJItemClickListener((code, item, view) -> clicks.add(code));
        card.bind(info("a", "game-a", true));
        card.findViewById(R.id.ivImage).performClick();
        Host.runFor(500);
        // Rebinds to another picture while the panel from the first tap is still open; the new
        // picture must start closed.
        card.bind(info("b", "game-b", true));
        assertEquals(View.VISIBLE, card.findViewById(R.id.lottieLike).getVisibility());
        card.findViewById(R.id.ivImage).performClick();
        // The first tap after rebinding shows the pause panel, so that tap opened the panel
        // instead of passing a click out.
        assertEquals(View.VISIBLE, card.findViewById(R.id.llBottomPause).getVisibility());
        assertTrue(clicks.isEmpty());
    }
}

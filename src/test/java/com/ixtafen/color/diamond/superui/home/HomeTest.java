/*
 * Drives the home screen through Robolectric. Each test first seeds pictures, saved games, likes
 * or free drawings through the DAOs and Paper books, then starts the home with Host.startHome. It
 * clicks views or feeds raw touch events, and advances time with Host.runFor so that animations
 * finish. Results are read from the card stack, the recycler lists, the stores, and the intents
 * recorded by the shadow application. nextStarted consumes one recorded intent per call, so each
 * check takes the intents in launch order. Data saved after the home has started is picked up only
 * after an explicit refresh, as in the like test.
 */
package com.ixtafen.color.diamond.superui.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.ixtafen.color.diamond.superui.R;
import com.ixtafen.color.diamond.superui.activity.AboutActivity;
import com.ixtafen.color.diamond.superui.activity.GameFreeActivity;
import com.ixtafen.color.diamond.superui.activity.IndexActivity;
import com.ixtafen.color.diamond.superui.activity.IndexContinueActivity2;
import com.ixtafen.color.diamond.superui.activity.IndexLikeFragment;
import com.ixtafen.color.diamond.superui.activity.IndexWorkFragment;
import com.ixtafen.color.diamond.superui.activity.PrivacyPolicyActivity;
import com.ixtafen.color.diamond.superui.activity.ShareActivity;
import com.ixtafen.color.diamond.superui.activity.SubscribeInfoActivity;
import com.ixtafen.color.diamond.superui.activity.TermActivity;
import com.ixtafen.color.diamond.superui.activity.TutorialActivity;
import com.ixtafen.color.diamond.superui.config.GameConfigDao;
import com.ixtafen.color.diamond.superui.config.ImageDao;
import com.ixtafen.color.diamond.superui.config.model.ImageConfig;
import com.ixtafen.color.diamond.superui.config.model.ImageObject;
import com.ixtafen.color.diamond.superui.dialog.LikeDialog;
import com.ixtafen.color.diamond.superui.dialog.RateDialog;
import com.ixtafen.color.diamond.superui.host.Host;
import com.ixtafen.color.diamond.superui.model.config.game_free.GameFreeConfigInfo;
import com.ixtafen.color.diamond.superui.model.list.IndexImageInfo;
import com.ixtafen.color.diamond.superui.utils.GameConfigUtil;
import com.ixtafen.color.diamond.superui.ui.IndexFreeRecycleView;
import com.ixtafen.color.diamond.superui.ui.TJCardItemV2View;
import com.ixtafen.color.diamond.superui.ui.TJCardListV2View;
import com.tjbaobao.framework.ui.BaseRecyclerView;
import com.tjbaobao.framework.utils.ConstantUtil;
import com.tjbaobao.framework.utils.DeviceUtil;
import com.tjbaobao.framework.utils.ImageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import io.paperdb.Paper;

import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen, its free list, likes, works and side menu. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Shorthand for a picture already read; unread pictures take a different place in the card
     * order.
     */
    private static void saveImage(String code, boolean free, long showAt) {
        saveImage(code, free, showAt, true);
    }

    /**
     * Every picture gets lockType 1. showAt orders the cards: free1 with 2 comes before locked1
     * with 1.
     */
    private static void saveImage(String code, boolean free, long showAt, boolean read) {
        ImageObject image = Host.image(code);
        image.free = free;
        image.lockType = 1;
        image.showAt = showAt;
        image.isRead = read;
        ImageDao.saveImage(image);
    }

    /** A saved game "game-1" of the picture free1, with its preview at the given path. */
    private static ImageConfig saveGame(String imagePath) {
        ImageConfig config = new ImageConfig();
        config.code = "game-1";
        config.imageCode = "free1";
        config.imagePath = imagePath;
        // The single saved game's change time; the like and works tests depend only on this game
        // existing.
        config.changeTime = "1";
        GameConfigDao.saveConfig(config);
        // Writes an empty game state under the same code into the "config" book, so the game
        // exists in Paper as well as in GameConfigDao.
        Paper.book("config").write("game-1", new com.ixtafen.color.diamond.superui.model.config.game.GameConfigInfo());
        return config;
    }

    /**
     * Gives null when nothing was started since the last call, which the assertNull checks depend
     * on.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void homeStacksThePicturesAndALockedCardOpensNoGame() {
        // The higher showAt puts free1 at index 0, and the top view (getLastView) shows index 0.
        saveImage("free1", true, 2);
        saveImage("locked1", false, 1);
        IndexActivity home = Host.startHome().get();
        TJCardListV2View cards = home.findViewById(R.id.tjCardListView);
        assertEquals(2, cards.getCardList().size());
        assertEquals("free1", cards.getLastView().getData().code);

        // the second card: locked, it shows video and subscribe instead of a game
        cards.getCardList().add(0, cards.getCardList().remove(1));
        // After the swap, index 0 is locked1, so rebinding the top view shows the locked card.
        TJCardItemV2View top = cards.getLastView();
        top.bindData(cards.getCardList().get(0));
        top.findViewById(R.id.ivImage).performClick();
        // Lets the panel animation run before its visibility is checked.
        Host.runFor(300);
        assertEquals(View.VISIBLE, top.findViewById(R.id.llBottomSub).getVisibility());
        // A locked card must not launch anything; only its unlock panel appears.
        assertNull(nextStarted());

        // the free card starts a new game on its picture
        top.bindData(cards.getCardList().get(1));
        top.findViewById(R.id.ivImage).performClick();
        // Waits up to 5000 for the game launch, which is not immediate like the recorded intents
        // elsewhere.
        Intent game = Host.awaitStarted(5000);
        assertEquals("com.ixtafen.color.diamond.superui.activity.GameActivity", game.getComponent().getClassName());
        // "add" marks a new game on this picture, as opposed to continuing a saved one.
        assertEquals("add", game.getStringExtra("updateType"));
        assertEquals("free1", game.getStringExtra("imageCode"));
        assertEquals("/res/free1", game.getStringExtra("path"));
    }

    @Test
    public void aLockedCardWithAGameClosesItsUnlockPanelAndACardBoundAfterAnAdShowsItsLike() {
        saveImage("free1", true, 1);
        TJCardListV2View cards = Host.startHome().get().findViewById(R.id.tjCardListView);
        TJCardItemV2View top = cards.getLastView();
        // A copy is bound, so the stored card itself is neither locked nor given a game.
        IndexImageInfo locked = new IndexImageInfo().copy(cards.getCardList().get(0));
        locked.isFree = false;
        locked.configCode = "game-1";
        // Locked, with configCode "game-1" set, so the card has a game in progress.
        top.bindData(locked);
        top.findViewById(R.id.ivImage).performClick();
        Host.runFor(300);
        top.findViewById(R.id.ivClose).performClick();
        Host.runFor(500);
        // Close hides the panel as INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, top.findViewById(R.id.llBottomSub).getVisibility());

        // Binding an ad item and then a real card checks that the ad binding leaves nothing
        // hidden, especially the like button.
        IndexImageInfo ad = new IndexImageInfo();
        ad.isAd = true;
        top.bindData(ad);
        top.bindData(cards.getCardList().get(0));
        assertEquals(View.VISIBLE, top.findViewById(R.id.lottieLike).getVisibility());
    }

    /**
     * One-pointer event with equal down and event times, always at y 300; x alone decides edge or
     * middle.
     */
    private static void touch(TJCardListV2View cards, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Fed to onTouchEvent directly, so no intercept or dispatch step runs in between.
        cards.onTouchEvent(MotionEvent.obtain(now, now, action, x, 300f, 0));
    }

    @Test
    public void theStackReadsSmallPicturesShowsTheLastOneAndBringsACardBackOnlyOnAnEdgeDrag() {
        // A random file name keeps this picture from sharing a path or cached bitmap with any
        // other test.
        String big = ConstantUtil.getImageFilesPath() + UUID.randomUUID() + ".png";
        ImageUtil.saveBitmap(Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888), big);
        for (int i = 1; i <= 7; i++) {
            ImageObject image = Host.image("p" + i);
            image.free = true;
            image.isRead = true;
            // showAt rises from 1 to 7, so index 0 is p7 and index 6, the last card, is p1.
            image.showAt = i;
            image.imagePath = big;
            ImageDao.saveImage(image);
        }
        TJCardListV2View cards = Host.startHome().get().findViewById(R.id.tjCardListView);
        ImageView image = cards.getLastView().findViewById(R.id.ivImage);
        // The 1024-pixel source decodes at no more than 0.8 of the screen width, so the stack
        // reads a smaller copy of each picture.
        assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() <= 0.8f * DeviceUtil.getScreenWidth());

        // the card swiped away goes under the stack with the seventh picture
        cards.getLastView().flyOut(300f, 0f);
        // The fly-out animation has to end before the recycled view moves to the bottom.
        Host.runFor(1500);
        // Child 0 is the bottom of the stack; the view swiped away now holds index 6.
        assertEquals(cards.getCardList().get(6).code, ((TJCardItemV2View) cards.getChildAt(0)).getData().code);

        // a tap at the edge, then a drag from the middle, brings nothing back
        TJCardItemV2View second = cards.getLastView();
        // A down and up at x 2 is a tap at the edge, not a drag.
        touch(cards, MotionEvent.ACTION_DOWN, 2f);
        touch(cards, MotionEvent.ACTION_UP, 2f);
        // A drag that starts in the middle must not count as an edge drag.
        touch(cards, MotionEvent.ACTION_DOWN, cards.getWidth() / 2f);
        touch(cards, MotionEvent.ACTION_MOVE, cards.getWidth() / 2f + 200);
        Host.runFor(1500);
        // The same view is still on top, so neither gesture brought a card back.
        assertSame(second, cards.getLastView());

        // a drag from the edge brings the first card back, fading in
        touch(cards, MotionEvent.ACTION_DOWN, 2f);
        touch(cards, MotionEvent.ACTION_MOVE, 300f);
        // Mid-drag the returning card is still partly transparent; it fades in as it comes.
        assertTrue(cards.getLastView().getAlpha() < 1f);
        Host.runFor(1500);
        assertEquals(cards.getCardList().get(0).code, cards.getLastView().getData().code);
        // After the animation it shows index 0 at full alpha.
        assertEquals(1f, cards.getLastView().getAlpha(), 0f);

        // past the last picture, a card brought back and swiped again leaves the last one in one view
        for (int i = 0; i < 2; i++) {
            cards.getLastView().flyOut(300f, 0f);
            Host.runFor(1500);
        }
        touch(cards, MotionEvent.ACTION_DOWN, 2f);
        touch(cards, MotionEvent.ACTION_MOVE, 300f);
        Host.runFor(1500);
        cards.getLastView().flyOut(300f, 0f);
        Host.runFor(1500);
        // Counts the children bound to index 6 to prove that the bring-back and swipe did not
        // leave two views on it.
        int last = 0;
        for (int i = 0; i < cards.getChildCount(); i++) {
            if (cards.getCardList().get(6).code.equals(((TJCardItemV2View) cards.getChildAt(i)).getData().code)) last++;
        }
        assertEquals(1, last);
    }

    @Test
    public void backFromItsGameThePictureFliesBackToItsCardWithTheNewPreview() throws Exception {
        saveImage("free1", true, 2);
        // The random preview path keeps the test's bitmap from being confused with any other.
        ImageConfig config = saveGame(ConstantUtil.getImageFilesPath() + UUID.randomUUID() + ".png");
        // The 8-pixel width marks the first preview, and 16 marks the second.
        ImageUtil.saveBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), config.imagePath);
        ActivityController<IndexActivity> home = Host.startHome();
        TJCardItemV2View card = ((TJCardListV2View) home.get().findViewById(R.id.tjCardListView)).getLastView();
        ImageView image = card.findViewById(R.id.ivImage);
        // A card with a saved game shows the game's preview, not the picture.
        assertEquals(8, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        card.findViewById(R.id.llContinue).performClick();
        Intent game = Host.awaitStarted(5000);
        // Copy view, found by its tag, that flies to the game; while it is shown the card's own
        // image is hidden at alpha 0.
        View copy = home.get().getWindow().getDecorView().findViewWithTag("IndexActivity_GameActivity");
        assertEquals(0f, image.getAlpha(), 0f);

        // the game saves its preview again under the same path
        ImageUtil.saveBitmap(Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888), config.imagePath);
        Host.visitFromHome(home, game);
        // The game ends with RESULT_CANCELED, which still starts the fly-back.
        shadowOf(home.get()).receiveResult(game, android.app.Activity.RESULT_CANCELED, null);
        Host.runFor(500);
        // After the fly-back the copy is hidden, the card's image is visible again, and it holds
        // the 16-pixel preview.
        assertEquals(View.INVISIBLE, copy.getVisibility());
        assertEquals(1f, image.getAlpha(), 0f);
        assertEquals(16, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        // its row in My works and in the list form shows, its preview read once for both
        home.get().findViewById(R.id.tvWork).performClick();
        Host.runFor(500);
        // The row's conLayout must be at full alpha, not left faded by the fly-back.
        assertEquals(1f, list(home.get(), IndexWorkFragment.class).getChildAt(0).findViewById(R.id.conLayout).getAlpha(), 0f);
        // Back to the home tab before switching the home to its list form.
        home.get().findViewById(R.id.tvHome).performClick();
        home.get().findViewById(R.id.tvMode).performClick();
        Host.runFor(500);
        BaseRecyclerView<?, ?> rows = home.get().findViewById(R.id.homeRecycleView);
        assertEquals(1f, rows.getChildAt(0).findViewById(R.id.conLayout).getAlpha(), 0f);
    }

    @Test
    public void cardsPutTheNewPicturesFirstThenTheLastTopCard() {
        // Read pictures get showAt 4 and 3; unread ones get 1 and 2.
        saveImage("old1", true, 4);
        saveImage("old2", true, 3);
        saveImage("new1", true, 1, false);
        saveImage("new2", true, 2, false);
        // Sets old2 as the last top card, so it leads the read pictures even though old1 has the
        // higher showAt.
        GameConfigUtil.INDEX_CARD_CODE_TOP.value("old2");
        TJCardListV2View cards = Host.startHome().get().findViewById(R.id.tjCardListView);
        StringBuilder order = new StringBuilder();
        for (IndexImageInfo info : cards.getCardList()) order.append(info.code).append(' ');
        // Unread pictures come first by falling showAt (new2 before new1), then old2 as the top
        // card, then the rest.
        assertEquals("new2 new1 old2 old1 ", order.toString());
    }

    @Test
    public void aLikeTogglesAndTheLikeListFollows() {
        saveImage("free1", true, 2);
        IndexActivity home = Host.startHome().get();
        TJCardItemV2View top = ((TJCardListV2View) home.findViewById(R.id.tjCardListView)).getLastView();

        // The like is stored under the picture code in the "index_like_config" book, and a
        // LikeDialog opens.
        top.findViewById(R.id.lottieLike).performClick();
        assertTrue(Paper.book("index_like_config").contains("free1"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof LikeDialog);
        home.findViewById(R.id.tvWork).performClick();
        ((android.support.v4.view.ViewPager) home.findViewById(R.id.workViewPager)).setCurrentItem(1);
        // Page 1 of the works pager is the like list; the wait lets it load.
        Host.runFor(500);
        assertEquals(1, likeList(home).getAdapter().getItemCount());
        // a game saved since: the liked row, refreshed, continues it
        saveGame("/image/game-1.png");
        // The like fragment is refreshed by hand, since the game was saved after the list was
        // built; findFirst().get() throws if no like fragment exists.
        home.getSupportFragmentManager().getFragments().stream().filter(IndexLikeFragment.class::isInstance)
                .map(IndexLikeFragment.class::cast).findFirst().get().refreshConfigImage();
        Host.runFor(300);
        // With a game now linked, the liked row opens that game's preview, not a new game.
        likeList(home).getChildAt(0).performClick();
        Intent preview = nextStarted();
        assertEquals(IndexContinueActivity2.class.getName(), preview.getComponent().getClassName());
        assertEquals("game-1", preview.getStringExtra("code"));

        // A second click on the same card removes the like.
        top.findViewById(R.id.lottieLike).performClick();
        assertFalse(Paper.book("index_like_config").contains("free1"));
        Host.runFor(300);
        // The like list follows the removal after a short wait.
        assertEquals(0, likeList(home).getAdapter().getItemCount());
    }

    private static BaseRecyclerView<?, ?> likeList(IndexActivity home) {
        return list(home, IndexLikeFragment.class);
    }

    /** The list of the works or the likes page. */
    private static BaseRecyclerView<?, ?> list(IndexActivity home, Class<?> page) {
        // Returns the recyclerView of the first fragment of the given class; a fragment without a
        // view would throw here.
        for (android.support.v4.app.Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) return fragment.getView().findViewById(R.id.recyclerView);
        }
        // Fails the test when no fragment of that page exists.
        throw new AssertionError("no " + page.getSimpleName());
    }

    private static void clickMenu(BaseRecyclerView<?, ?> menu, int position) {
        // Scrolls and waits first, because findViewHolderForAdapterPosition gives null for a row
        // that is not laid out.
        menu.scrollToPosition(position);
        Host.runFor(100);
        menu.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void worksListTheSavedGamesAndTheCardContinuesTheLatest() throws Exception {
        saveImage("free1", true, 2);
        saveGame("/image/game-1.png");
        ActivityController<IndexActivity> controller = Host.startHome();
        IndexActivity home = controller.get();

        TJCardListV2View cards = home.findViewById(R.id.tjCardListView);
        // The card's picture, free1, is linked to its saved game at start.
        assertEquals("game-1", cards.getCardList().get(0).configCode);
        // The store maps the picture code to the game code.
        assertEquals("game-1", IndexActivity.Companion.getImageConfigStore().getConfigCode("free1"));
        // the card in progress shares its game; its picture flies back when the share closes
        cards.getLastView().findViewById(R.id.ivShare).performClick();
        Intent share = Host.awaitStarted(5000);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("game-1", share.getStringExtra("code"));
        // Share type 0 is the one sent for a saved game here; the free list's preview is sent with
        // type 1.
        assertEquals(0, share.getIntExtra("type", -1));
        Host.visitFromHome(controller, share);
        // The copy view tagged for the share hides once the share comes back.
        assertEquals(View.INVISIBLE, home.getWindow().getDecorView().findViewWithTag("IndexActivity_ShareActivity").getVisibility());
        assertEquals(1f, cards.getLastView().findViewById(R.id.ivImage).getAlpha(), 0f);

        home.findViewById(R.id.tvWork).performClick();
        Host.runFor(500);
        BaseRecyclerView<?, ?> works = list(home, IndexWorkFragment.class);
        assertEquals(1, works.getAdapter().getItemCount());
        // a work opens its preview, where it can be deleted or copied
        works.getChildAt(0).performClick();
        Intent preview = nextStarted();
        assertEquals(IndexContinueActivity2.class.getName(), preview.getComponent().getClassName());
        assertEquals("game-1", preview.getStringExtra("code"));
        // isConfig marks the preview as one of a saved game.
        assertTrue(preview.getBooleanExtra("isConfig", false));

        // the preview's copy and delete come back as results
        shadowOf(home).callOnActivityResult(10003, android.app.Activity.RESULT_OK, new Intent().putExtra("type", "copy").putExtra("code", "game-1"));
        // A copy adds a second row to the works list.
        assertEquals(2, list(home, IndexWorkFragment.class).getAdapter().getItemCount());
        shadowOf(home).callOnActivityResult(10003, android.app.Activity.RESULT_OK, new Intent().putExtra("type", "delete").putExtra("code", "game-1"));
        // A delete removes the game from GameConfigDao and its row from the list.
        assertNull(GameConfigDao.findByCode("game-1"));
        assertEquals(1, list(home, IndexWorkFragment.class).getAdapter().getItemCount());
    }

    @Test
    public void freeListStartsWithTheAddTileThenTheDrawings() {
        // One free drawing is written to the "game_free_config" book before the home starts.
        GameFreeConfigInfo drawing = new GameFreeConfigInfo();
        drawing.code = "free-a";
        drawing.imagePath = "/free/free-a.png";
        drawing.changeTime = 5;
        Paper.book("game_free_config").write("free-a", drawing);
        IndexActivity home = Host.startHome().get();
        home.findViewById(R.id.tvFree).performClick();
        Host.runFor(300);
        IndexFreeRecycleView free = home.findViewById(R.id.freeRecycleView);
        // Two items: the add tile at position 0, then the one drawing.
        assertEquals(2, free.getAdapter().getItemCount());
        // Only the add tile shows the ivIcon.
        assertEquals(View.VISIBLE, free.getChildAt(0).findViewById(R.id.ivIcon).getVisibility());

        // "+" starts a new drawing, a drawing opens its preview
        free.getChildAt(0).performClick();
        Intent draw = nextStarted();
        assertEquals(GameFreeActivity.class.getName(), draw.getComponent().getClassName());
        // "add" starts a new free drawing.
        assertEquals("add", draw.getStringExtra("updateType"));
        free.getChildAt(1).performClick();
        Intent preview = nextStarted();
        assertEquals(IndexContinueActivity2.class.getName(), preview.getComponent().getClassName());
        assertEquals("free-a", preview.getStringExtra("code"));
        // Type 1 marks the preview as that of a free drawing.
        assertEquals(1, preview.getIntExtra("type", 0));
    }

    @Test
    public void sideMenuOpensEachPage() {
        IndexActivity home = Host.startHome().get();
        // The menu opens with an animation, so the wait comes before the visibility check.
        home.findViewById(R.id.ivMenu).performClick();
        BaseRecyclerView<?, ?> menu = home.findViewById(R.id.menuView);
        Host.runFor(300);
        assertEquals(View.VISIBLE, menu.getVisibility());

        // Positions follow the menu order: 1 tutorial, 2 rate, 3 mail, then 4 to 7 the pages in
        // the arrays below.
        clickMenu(menu, 1);
        assertEquals(TutorialActivity.class.getName(), nextStarted().getComponent().getClassName());
        clickMenu(menu, 2);
        assertTrue(ShadowDialog.getLatestDialog() instanceof RateDialog);
        // The rate dialog's continue button opens the store page for this package.
        ShadowDialog.getLatestDialog().findViewById(R.id.fw_dialog_win_bt_continue).performClick();
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("details?id=" + home.getPackageName()));
        clickMenu(menu, 3);
        // Mail is sent through ACTION_SENDTO.
        assertEquals(Intent.ACTION_SENDTO, nextStarted().getAction());
        Class<?>[] pages = {AboutActivity.class, SubscribeInfoActivity.class, TermActivity.class, PrivacyPolicyActivity.class};
        // Parallel to pages; null means the About page loads no asset HTML to check.
        String[] html = {null, "sub_info/subscribe_en.html", "policy_html/termsofservice.html", "policy_html/privacypolicy.html"};
        for (int i = 0; i < pages.length; i++) {
            clickMenu(menu, 4 + i);
            Intent intent = nextStarted();
            assertEquals(pages[i].getName(), intent.getComponent().getClassName());
            // Built from the recorded intent, so the page receives the extras the menu sent.
            android.app.Activity page = Robolectric.buildActivity(pages[i].asSubclass(android.app.Activity.class), intent).setup().get();
            if (html[i] != null) {
                WebView web = page.findViewById(R.id.webView);
                assertEquals("file:///android_asset/" + html[i], shadowOf(web).getLastLoadedUrl());
            }
            // Back finishes the page after its exit animation, hence the wait.
            page.onBackPressed();
            Host.runFor(1000);
            assertTrue(page.isFinishing());
        }
        // opened without a title, its default title shows at once
        SubscribeInfoActivity untitled = Robolectric.buildActivity(SubscribeInfoActivity.class).setup().get();
        assertEquals(1f, untitled.findViewById(R.id.tvTitle).getAlpha(), 0);
        // Back on the home first closes the open menu, leaving it INVISIBLE.
        home.onBackPressed();
        assertEquals(View.INVISIBLE, menu.getVisibility());
    }
}

/*
 * Runs LauncherActivity and follows where it leads: the first-run import of bundled pictures,
 * files and the "def" group; the version gate on later imports; the deep-link activity; and both
 * tutorial screens. launch() is the shared step. It builds the launcher with window focus, waits
 * for the next started intent, and checks that the launcher finished. The tutorial tests need that
 * launch first so that the tutorial picture exists in ImageDao. MyApplication.initialized is a
 * static flag that the link test sets and then resets.
 */
package com.ixtafen.color.diamond.superui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.ixtafen.color.diamond.superui.R;
import com.ixtafen.color.diamond.superui.activity.AppLinkActivity;
import com.ixtafen.color.diamond.superui.activity.GameActivity;
import com.ixtafen.color.diamond.superui.activity.IndexActivity;
import com.ixtafen.color.diamond.superui.activity.LauncherActivity;
import com.ixtafen.color.diamond.superui.activity.TutorialActivity;
import com.ixtafen.color.diamond.superui.activity.TutorialNewActivity;
import com.ixtafen.color.diamond.superui.base.MyApplication;
import com.ixtafen.color.diamond.superui.config.ImageDao;
import com.ixtafen.color.diamond.superui.config.ImageGroupDao;
import com.ixtafen.color.diamond.superui.config.model.ImageGroup;
import com.ixtafen.color.diamond.superui.config.model.ImageObject;
import com.ixtafen.color.diamond.superui.host.Host;
import com.ixtafen.color.diamond.superui.ui.TJCardItemV2View;
import com.ixtafen.color.diamond.superui.ui.TJCardListV2View;
import com.ixtafen.color.diamond.superui.utils.GameConfigUtil;
import com.ixtafen.color.diamond.superui.utils.GameResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, the deep link and the first-run tutorial. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Code of the bundled tutorial picture; the import marks it isTutorial.
     */
    private static final String TUTORIAL = "21180101-1";

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the launcher until it opens the next screen, and gives that screen's intent. */
    private static Intent launch() {
        // The launcher is given window focus as well as setup, then the test waits up to 15000 for
        // it to open the next screen.
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().windowFocusChanged(true).get();
        Intent next = Host.awaitStarted(15000);
        assertTrue(launcher.isFinishing());
        return next;
    }

    /** Swipes the top card away, then brings it back with a drag from the left edge. */
    private static void swipeAwayAndBack(TJCardListV2View cards) {
        cards.getLastView().flyOut(300f, 0f);
        Host.runFor(1500);
        long now = SystemClock.uptimeMillis();
        // The down at x 2 is at the left edge, and the move to x 300, 50 later, drags the card
        // back.
        cards.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2f, 300f, 0));
        cards.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 300f, 300f, 0));
        Host.runFor(1500);
    }

    @Test
    public void firstStartImportsTheBundledPicturesThenOpensTheTutorial() {
        Intent next = launch();
        // On the first run the tutorial is still due, so the launcher opens TutorialNewActivity.
        assertEquals(TutorialNewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(MyApplication.initialized);
        assertEquals(1, ImageDao.findByCode("a01tj").layerNum);
        assertEquals(2, ImageDao.findByCode("a02tj").layerNum);
        assertTrue(ImageDao.findByCode(TUTORIAL).isTutorial);
        // The import copies resource files as well as rows, for example a02tj and a02.png.
        assertTrue(new File(GameResourceUtil.getResFolder() + "a02tj").exists());
        assertTrue(new File(GameResourceUtil.getImageFolder() + "a02.png").exists());
        // Only the "def" group is created.
        assertEquals(Collections.singletonList("def"), ImageGroupDao.queryNames());

        // With the tutorial turned off, the same launch goes to the home.
        GameConfigUtil.IS_SHOW_TUTORIAL.value(false);
        assertEquals(IndexActivity.class.getName(), launch().getComponent().getClassName());
        // every card of the home's stack shows a bundled picture, one of them for subscribers only
        TJCardListV2View cards = Host.startHome().get().findViewById(R.id.tjCardListView);
        for (int i = 0; i < cards.getChildCount(); i++) {
            assertNotNull(((TJCardItemV2View) cards.getChildAt(i)).getData());
        }
        // At least one bundled card has lockType 2, the subscriber-only lock.
        assertTrue(cards.getCardList().stream().anyMatch(card -> card.lockType == 2));
    }

    @Test
    public void theImportRunsOnlyForANewerVersionAndSkipsKnownGroups() {
        ImageGroup group = new ImageGroup();
        group.code = "g";
        group.name = "def";
        // A group named "def" already exists, so the import must not add a second one.
        ImageGroupDao.saveGroup(group);
        launch();
        assertEquals(Collections.singletonList("def"), ImageGroupDao.queryNames());
        assertTrue(ImageDao.existsByCode("a01tj"));

        // The deleted file and state 1 let the test see whether another import runs.
        new File(GameResourceUtil.getResFolder() + "a01tj").delete();
        ImageDao.updateState("a01tj", 1);
        // With the stored resource version set to 1, the next launch does not import: the file
        // stays deleted and state 1 stays.
        GameConfigUtil.LOCAL_RES_VERSION.value(1);
        launch();
        assertFalse(new File(GameResourceUtil.getResFolder() + "a01tj").exists());
        assertEquals(1, ImageDao.findByCode("a01tj").state);
    }

    @Test
    public void theTutorialCopyKeepsTheProgressAlreadyThere() {
        ImageObject mine = new ImageObject();
        mine.code = TUTORIAL;
        mine.name = "mine";
        mine.state = 1;
        // An existing row with the tutorial code and some progress, state 1.
        ImageDao.saveImage(mine);
        launch();
        // The import keeps the existing row's fields instead of overwriting them.
        assertEquals("mine", ImageDao.findByCode(TUTORIAL).name);
        // No duplicate row is added for the same code.
        assertEquals(1, ImageDao.queryAll().stream().filter(i -> TUTORIAL.equals(i.code)).count());
        // The tutorial's .tj file is still copied even though the row was kept.
        assertTrue(new File(GameResourceUtil.getResFolder() + TUTORIAL + ".tj").exists());
    }

    @Test
    public void aLinkStartsTheLauncherOnlyWhenTheAppIsNotRunning() {
        MyApplication.initialized = false;
        // When the app has not initialized, the link starts the launcher.
        Robolectric.buildActivity(AppLinkActivity.class).setup();
        assertEquals(LauncherActivity.class.getName(), nextStarted().getComponent().getClassName());

        MyApplication.initialized = true;
        Activity link = Robolectric.buildActivity(AppLinkActivity.class).setup().get();
        // When it has initialized, the link just finishes and starts nothing.
        assertTrue(link.isFinishing());
        assertNull(nextStarted());
        // Resets the static flag so the tests that follow see it false.
        MyApplication.initialized = false;
    }

    private static TutorialNewActivity startTutorial() {
        Intent next = launch();
        // Built with the launcher's intent, so the tutorial gets the same extras the launcher
        // sent.
        TutorialNewActivity tutorial = Robolectric.buildActivity(TutorialNewActivity.class, next).setup().get();
        TJCardListV2View cards = tutorial.findViewById(R.id.tjCardListView);
        // Waits up to 15000 for the card stack to load, then lets its entry animation run.
        Host.runUntil(() -> cards.getLastView() != null, 15000);
        Host.runFor(1500);
        return tutorial;
    }

    @Test
    public void theTutorialCardOpensTheTutorialGame() {
        TutorialNewActivity tutorial = startTutorial();
        TJCardListV2View cards = tutorial.findViewById(R.id.tjCardListView);
        // The tutorial picture is the first card.
        assertEquals(TUTORIAL, cards.getCardList().get(0).code);

        // swipe the card away, then bring it back from the edge
        swipeAwayAndBack(cards);
        // Swiping away and bringing the card back moves the tutorial to step 2.
        assertEquals(2, tutorial.getStep());

        // At step 2 a click on tutorialView starts the game on the tutorial picture with its
        // stored path.
        tutorial.findViewById(R.id.tutorialView).performClick();
        Intent next = Host.awaitStarted(5000);
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(TUTORIAL, next.getStringExtra("imageCode"));
        assertEquals(ImageDao.findByCode(TUTORIAL).path, next.getStringExtra("path"));
        assertTrue(next.getBooleanExtra("isTutorial", false));
    }

    @Test
    public void theOlderTutorialOpensTheTutorialGameAfterItsSwipes() {
        // Launched only so the import creates the tutorial picture.
        launch();
        // as the side menu's course item starts it
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TutorialActivity.class)).setup().get();
        TJCardListV2View cards = tutorial.findViewById(R.id.tjCardListView);
        Host.runUntil(() -> cards.getLastView() != null, 15000);
        Host.runFor(1000);
        assertEquals(TUTORIAL, cards.getCardList().get(0).code);

        // Before the swipes a click starts nothing.
        tutorial.findViewById(R.id.tutorialView).performClick();
        assertNull(nextStarted());
        swipeAwayAndBack(cards);
        tutorial.findViewById(R.id.tutorialView).performClick();
        Intent next = Host.awaitStarted(5000);
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(TUTORIAL, next.getStringExtra("imageCode"));
        assertTrue(next.getBooleanExtra("isTutorial", false));
    }

    @Test
    public void skipAndBackLeaveTheTutorialForGood() {
        TutorialNewActivity tutorial = startTutorial();
        // Skip turns the tutorial off and opens the home.
        tutorial.findViewById(R.id.tvSkip).performClick();
        assertFalse(GameConfigUtil.IS_SHOW_TUTORIAL.<Boolean>value());
        assertEquals(IndexActivity.class.getName(), nextStarted().getComponent().getClassName());

        GameConfigUtil.IS_SHOW_TUTORIAL.value(true);
        // The flag is set back on, and the tutorial is built with no intent, to check that back
        // alone also leaves it.
        TutorialNewActivity again = Robolectric.buildActivity(TutorialNewActivity.class).setup().get();
        again.onBackPressed();
        // Back clears the flag and opens the home, just as skip does.
        assertFalse(GameConfigUtil.IS_SHOW_TUTORIAL.<Boolean>value());
        assertEquals(IndexActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}

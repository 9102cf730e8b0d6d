/*
 * Test helpers that drive the app under Robolectric by hand. Everything builds on step(), which
 * moves the main looper's clock 50 ms and then sleeps a few real milliseconds. runUntil and runFor
 * repeat step(); awaitStarted, startHome and visitFromHome wrap activity launches around them.
 * image and copyTextures only create data: an in-memory picture row, and texture rows in the app's
 * database with their files in the res folder. All of these work on the one shared main looper and
 * application, so tests must call them from the test thread.
 */
package com.ixtafen.color.diamond.superui.host;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ixtafen.color.diamond.superui.R;
import com.ixtafen.color.diamond.superui.activity.IndexActivity;
import com.ixtafen.color.diamond.superui.config.TextureDao;
import com.ixtafen.color.diamond.superui.config.TextureGroupDao;
import com.ixtafen.color.diamond.superui.config.model.GroupData;
import com.ixtafen.color.diamond.superui.config.model.ImageObject;
import com.ixtafen.color.diamond.superui.config.model.Texture;
import com.ixtafen.color.diamond.superui.ui.TJCardListV2View;
import com.ixtafen.color.diamond.superui.utils.GameResourceUtil;
import com.tjbaobao.framework.utils.FileUtil;
import com.tjbaobao.framework.utils.Tools;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Lets the app run under Robolectric: the main looper, animations and the real RxJava io threads. */
public final class Host {

    private Host() {
    }

    /** Runs the main looper in 50 ms steps until the condition holds; fails after timeoutMs of real time. */
    public static void runUntil(BooleanSupplier done, long timeoutMs) {
        // The deadline is wall-clock time, not looper time, because each step moves the looper 50
        // ms but takes only about 5 ms of real time plus the work it runs.
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean()) {
            // The condition is checked before any step, so a condition that already holds returns
            // without moving the clock.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out after " + timeoutMs + " ms");
            step();
        }
    }

    /** Runs the main looper for the given time of the app's clock, leaving room for the io threads. */
    public static void runFor(long appMs) {
        // One step per started 50 ms. For example, 500 gives 10 steps and 120 gives 3 steps (150
        // ms); zero or a negative value gives none.
        for (long t = 0; t < appMs; t += 50) step();
    }

    /** Runs the app until it starts an activity, and gives that activity's intent; fails after timeoutMs. */
    public static Intent awaitStarted(long timeoutMs) {
        // A one-slot array because the lambda cannot assign a local variable; it keeps the last
        // polled intent.
        Intent[] next = new Intent[1];
        // getNextStartedActivity takes the intent off Robolectric's queue as it reads it, so the
        // first non-null one is the one returned.
        runUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, timeoutMs);
        return next[0];
    }

    /** Starts the home screen and runs it until its card stack shows. */
    public static ActivityController<IndexActivity> startHome() {
        // setup() takes the activity through create, start, postCreate, resume and visible before
        // the view lookup.
        ActivityController<IndexActivity> home = Robolectric.buildActivity(IndexActivity.class).setup();
        TJCardListV2View cards = home.get().findViewById(R.id.tjCardListView);
        // The card view is looked up once, so it must already exist after setup; only its last
        // child is awaited.
        runUntil(() -> cards.getLastView() != null, 10000);
        // Ten more steps, so that work posted after the last card appears also runs before the
        // test goes on.
        runFor(500);
        return home;
    }

    /** The home opens the screen of the intent as the app starts it; the screen closes and the home shows again. */
    public static void visitFromHome(ActivityController<IndexActivity> home, Intent intent) throws ClassNotFoundException {
        // The calls follow a device's order: home pauses before the next screen is created, the
        // next screen pauses before home resumes, and it is stopped and destroyed only after that.
        home.pause();
        // The intent must name its component, because the class is loaded from
        // getComponent().getClassName().
        ActivityController<? extends Activity> next = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        runFor(500);
        next.pause();
        home.resume();
        next.stop().destroy();
        // Gives the resumed home a second of looper time for the work its resume posts.
        runFor(1000);
    }

    /** A one-layer picture row with the given code, its files named after it. */
    public static ImageObject image(String code) {
        ImageObject image = new ImageObject();
        image.code = code;
        image.name = code;
        // For code "a01" this gives path "/res/a01" and imagePath "/image/a01.png".
        image.path = "/res/" + code;
        image.imagePath = "/image/" + code + ".png";
        image.layerNum = 1;
        return image;
    }

    /** The texture groups and textures of the assets in the database, as the launcher stores them. */
    public static void copyTextures() throws RuntimeException {
        try {
            // Each entry is taken as a group folder. That holds only because ShadowAssetFolders
            // cuts list() results down to direct children.
            for (String groupName : RuntimeEnvironment.getApplication().getAssets().list("game_res_texture")) {
                GroupData group = new GroupData();
                group.code = groupName;
                // 1 when the folder name contains "free", otherwise 0.
                group.isFree = groupName.contains("free") ? 1 : 0;
                TextureGroupDao.saveGroup(group);
                for (String file : RuntimeEnvironment.getApplication().getAssets().list("game_res_texture/" + groupName)) {
                    Texture texture = new Texture();
                    // A random code for each texture, so repeated calls never overwrite an earlier
                    // file.
                    texture.code = UUID.randomUUID().toString();
                    texture.path = GameResourceUtil.getResFolder() + texture.code + ".png";
                    texture.groupCode = groupName;
                    // The file is copied before the row is saved, so a saved row always points at
                    // a file that was written.
                    FileUtil.copyFile(Tools.getAssetsInputSteam("game_res_texture/" + groupName + "/" + file), texture.path);
                    TextureDao.saveTexture(texture);
                }
            }
        } catch (java.io.IOException e) {
            // Wraps the checked error from list(), which fails the calling test.
            throw new RuntimeException(e);
        }
    }

    private static void step() {
        // Moves the looper clock 50 ms and runs every task that comes due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            // Real time for the background threads, which do not follow the looper's clock.
            Thread.sleep(5);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching cleared. The caller's loop still goes on.
            Thread.currentThread().interrupt();
        }
    }
}

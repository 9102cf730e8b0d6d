package com.ixtafen.color.diamond.superui.host;

import android.os.Looper;

import com.ixtafen.color.diamond.superui.R;
import com.ixtafen.color.diamond.superui.activity.IndexActivity;
import com.ixtafen.color.diamond.superui.ui.TJCardListV2View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Lets the app run under Robolectric: the main looper, animations and the real RxJava io threads. */
public final class Host {

    private Host() {
    }

    /** Runs the main looper in 50 ms steps until the condition holds; fails after timeoutMs of real time. */
    public static void runUntil(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out after " + timeoutMs + " ms");
            step();
        }
    }

    /** Runs the main looper for the given time of the app's clock, leaving room for the io threads. */
    public static void runFor(long appMs) {
        for (long t = 0; t < appMs; t += 50) step();
    }

    /** Starts the home screen and runs it until its card stack shows. */
    public static ActivityController<IndexActivity> startHome() {
        ActivityController<IndexActivity> home = Robolectric.buildActivity(IndexActivity.class).setup();
        TJCardListV2View cards = home.get().findViewById(R.id.tjCardListView);
        runUntil(() -> cards.getLastView() != null, 10000);
        runFor(500);
        return home;
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}

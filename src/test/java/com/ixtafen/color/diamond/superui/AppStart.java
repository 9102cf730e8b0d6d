/*
 * Drives the app screen by screen in a Robolectric test and prints what each screen shows. start
 * resolves the launcher activity and then loops. Each pass builds the next activity and moves the
 * old one through pause, stop and, if it is finishing, destroy around the new one's setup. It then
 * waits for the next start and prints the view tree. On a screen that starts nothing, it presses
 * back once.
 */
package com.ixtafen.color.diamond.superui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start of the program (README: `mvn -B test -Dtest=AppStart`), left out of the default test run.
 * Robolectric creates the manifest's application class; this then starts the MAIN/LAUNCHER activity,
 * lets the main looper, animations and IO work run until the screen moves on, follows each activity
 * that is started, and prints every screen it reaches with the ids and texts of its visible views.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * Each wait is a fixed 8 s of wall time. Every round advances the looper 100 ms and sleeps at
     * least 20 ms, so a wait is at most about 400 rounds, or about 40 s of app time.
     */
    private static final long QUIET_MS = 8000;

    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            System.out.println("STOP: the manifest names no MAIN/LAUNCHER activity");
            return;
        }
        // Only the first match is used. Its class name becomes the explicit target, so
        // Class.forName below can load it.
        Intent next = main.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
        ActivityController<? extends Activity> current = null;
        while (next != null) {
            String name = next.getComponent().getClassName();
            Class<? extends Activity> type;
            try {
                type = Class.forName(name).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("STOP: " + name + " is not part of this build");
                return;
            }
            ActivityController<? extends Activity> started = Robolectric.buildActivity(type, next);
            // The old activity pauses before the new one is set up and stops after it, the order
            // Android uses when one activity starts another.
            if (current != null) current.pause();
            started.setup().windowFocusChanged(true);
            if (current != null) {
                current.stop();
                if (current.get().isFinishing()) current.destroy();
            }
            current = started;
            next = runUntilNextActivity(current.get());
            print(current.get());
            // Back is pressed once per screen. If that starts nothing either, next stays null and
            // the loop ends.
            if (next == null && !current.get().isFinishing()) {
                // a screen that waits for the user: the user goes back
                System.out.println("BACK");
                current.get().onBackPressed();
                next = runUntilNextActivity(current.get());
            }
        }
        System.out.println("END: " + current.get().getClass().getName()
                + (current.get().isFinishing() ? " closed" : " stays on screen"));
    }

    /** Runs the app until it starts another activity, or until nothing has moved on for a while. */
    private static Intent runUntilNextActivity(Activity activity) throws InterruptedException {
        long quietSince = System.currentTimeMillis();
        // quietSince is never reset, so the limit counts from the call, not from the last event.
        while (System.currentTimeMillis() - quietSince < QUIET_MS) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // getNextStartedActivity removes the intent it returns. Intents without a component,
            // such as implicit ones, are passed over.
            if (started != null && started.getComponent() != null) return started;
            // work handed to RxJava's io scheduler runs on real threads
            Thread.sleep(20);
        }
        return null;
    }

    private static void print(Activity activity) {
        System.out.println("SCREEN: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // An invisible view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) return;
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                // An id with no resource name, such as a generated one, is printed as # followed
                // by its hex value.
                id = "#" + Integer.toHexString(view.getId());
            }
        }
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        String shown = indent;
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName()
                    + (id.isEmpty() ? "" : " id=" + id) + (text.isEmpty() ? "" : " text=\"" + text + "\""));
            // Only printed views deepen the indent, so the children of a silent container line up
            // at that container's own level.
            shown = indent + "  ";
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), shown);
        }
    }
}

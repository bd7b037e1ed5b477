/*
 * Starts the app as a launcher would, under Robolectric. It takes the launch intent from the
 * package manager, brings that activity through setup, then advances the paused main looper so
 * delayed work can fire, and follows at most one screen that the first activity started. It prints
 * the launched and the finally shown activity names and asserts nothing.
 */
package com.lansazo.www.medcityapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The start command (see README): does the host's part of starting the app under Robolectric. It
 * launches the manifest's launcher activity, lets its timer run, and says which screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // If no activity is marked as a launcher, the launch intent is null and the next statement
        // fails with a NullPointerException.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity shown = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("started: " + launcher.getSimpleName());
        // Five seconds of fake time run the posted and delayed tasks that fall due, such as a
        // splash timer, without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Only the first screen started is followed. A further screen started by that one is not
        // opened.
        Intent next = shadowOf(shown).getNextStartedActivity();
        if (next != null) {
            Class<? extends Activity> screen =
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            shown = Robolectric.buildActivity(screen, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("showing: " + shown.getClass().getSimpleName());
    }
}

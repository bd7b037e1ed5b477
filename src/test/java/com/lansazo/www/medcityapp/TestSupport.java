package com.lansazo.www.medcityapp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Shared steps of the tests: waiting for the app's server calls, following its screens. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Runs the main looper until done holds; the app's AsyncTasks work on real threads meanwhile.
     * The looper's clock goes on as the wait does, so that timed steps (a Snackbar's turn) come.
     */
    public static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next screen that activity started, or a failure if it started none. */
    public static Intent started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no screen started from " + activity.getClass().getSimpleName(), next);
        return next;
    }

    /** Opens the screen that an intent names, the way Android would. */
    public static Activity open(Intent intent) {
        try {
            Class<? extends Activity> screen =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Sign-in asks for storage once, after its submit; the student grants it. */
    public static void grantAsked(Activity login) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent request = shadowOf(login).peekNextStartedActivity();
        if (request != null && request.getComponent() == null) {
            shadowOf(login).getNextStartedActivity();
            PermissionsRequest asked = shadowOf(login).getLastRequestedPermission();
            shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            login.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED});
        }
    }

    /** The newest code that the portal stand-in "sent" to a mobile number or an email. */
    public static String outbox(String to) throws Exception {
        try (InputStream in = new URL("https://portal.example/outbox?to=" + to).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8).trim();
        }
    }
}

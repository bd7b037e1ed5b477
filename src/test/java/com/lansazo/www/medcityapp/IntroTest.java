/*
 * Drives the app's launch flow under Robolectric. afterSplash builds the splash activity, advances
 * the main looper's clock past its delay and returns the intent the splash fired. The tests then
 * check that intent or open it through TestSupport.open. page idles the looper so queued fragment
 * transactions run, then reads whichever fragment fills frame_login. This lets a test follow the
 * intro pages as the fab, a swipe, or the finish and skip views replace them. Session values
 * stored before afterSplash decide where the splash leads.
 */
package com.lansazo.www.medcityapp;

import static com.lansazo.www.medcityapp.TestSupport.open;
import static com.lansazo.www.medcityapp.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lansazo.www.medcityapp.activities.Dashboard;
import com.lansazo.www.medcityapp.activities.RegistrationLogin;
import com.lansazo.www.medcityapp.activities.SplashScreen;
import com.lansazo.www.medcityapp.activities.SplashToLogin;
import com.lansazo.www.medcityapp.fragments.User_Login;
import com.lansazo.www.medcityapp.fragments.User_Login1;
import com.lansazo.www.medcityapp.fragments.User_Login2;
import com.lansazo.www.medcityapp.fragments.User_Login3;
import com.lansazo.www.medcityapp.helpers.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The start: the splash, and the intro pages that lead to signing in. */
@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    /**
     * Three seconds of looper time must cover the splash's delay. With any less, the splash has
     * started nothing yet and started has no intent to return.
     */
    private static Intent afterSplash() {
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return started(splash);
    }

    /**
     * The idle must come first. A fab click or swipe only queues the fragment replacement on the
     * main looper, so reading the container without idling would still return the previous page.
     */
    private static Fragment page(AppCompatActivity intro) {
        shadowOf(Looper.getMainLooper()).idle();
        return intro.getSupportFragmentManager().findFragmentById(R.id.frame_login);
    }

    /** A left fling across the page, as a finger would make it. */
    private static void swipeLeft(View view) {
        // All three events share the down time t. x falls 400 → 250 → 50 within 40 ms while y
        // stays at 200, a 350-pixel leftward travel that the page must treat as a swipe to the
        // next page.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 250, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 50, 200, 0));
    }

    /**
     * With nothing stored in the session, the splash leads to SplashToLogin, whose first page must
     * be User_Login.
     */
    @Test
    public void newUserGoesFromTheSplashToTheFirstIntroPage() {
        Intent next = afterSplash();
        assertEquals(SplashToLogin.class.getName(), next.getComponent().getClassName());
        assertTrue(page((AppCompatActivity) open(next)) instanceof User_Login);
    }

    @Test
    public void backOnTheSplashLeavesWithoutOpeningTheNextScreen() {
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        splash.onBackPressed();
        // Four seconds is a second more than afterSplash waits, so if back had not cancelled the
        // switch, a started activity would be recorded by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void storedDashboardNotificationOpensDashboard() {
        // A stored notification value of "Dashboard" makes the splash skip the intro and open
        // Dashboard directly.
        new SessionManager(RuntimeEnvironment.getApplication()).setNotification("Dashboard");
        assertEquals(Dashboard.class.getName(), afterSplash().getComponent().getClassName());
    }

    @Test
    public void introMovesByFabAndSwipeAndFinishOpensSignIn() {
        AppCompatActivity intro = (AppCompatActivity) open(afterSplash());
        // The result is ignored; the call only lets the first page settle before the fab is used.
        page(intro);
        intro.findViewById(R.id.fab).performClick();
        Fragment second = page(intro);
        assertTrue(second instanceof User_Login1);
        // The swipe goes to the page's own lay_user_login view, so that view's touch handling, not
        // the activity's, must move the intro on.
        swipeLeft(second.getView().findViewById(R.id.lay_user_login));
        assertTrue(page(intro) instanceof User_Login2);
        intro.findViewById(R.id.fab).performClick();
        assertTrue(page(intro) instanceof User_Login3);
        // lay_finish1 must be visible on the last page before lay_finish is tapped.
        assertEquals(View.VISIBLE, intro.findViewById(R.id.lay_finish1).getVisibility());
        intro.findViewById(R.id.lay_finish).performClick();
        assertEquals(RegistrationLogin.class.getName(), started(intro).getComponent().getClassName());
    }

    @Test
    public void skipOpensSignIn() {
        AppCompatActivity intro = (AppCompatActivity) open(afterSplash());
        page(intro);
        intro.findViewById(R.id.lay_skip).performClick();
        assertEquals(RegistrationLogin.class.getName(), started(intro).getComponent().getClassName());
        // Skip must also finish the intro, so the activity is leaving rather than staying under
        // RegistrationLogin.
        assertTrue(intro.isFinishing());
    }
}

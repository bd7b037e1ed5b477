/*
 * Robolectric tests that walk a first start from SplashScreen through the intro to the sign-in
 * screen, then sign in by mobile or email, verify the OTP on the keypad, register, or skip as a
 * guest. Each step waits with next() for the queued Activity start and opens it, so the extras
 * passed between screens can be checked on the way. Error messages are found by searching the
 * window for a Snackbar text view, and OTP codes are read from TestSupport.outbox for the mobile
 * or email used. A test that must start over clears both session stores and drains the
 * started-Intent queue first.
 */
package com.lansazo.www.medcityapp;

import static com.lansazo.www.medcityapp.TestSupport.open;
import static com.lansazo.www.medcityapp.TestSupport.outbox;
import static com.lansazo.www.medcityapp.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.lansazo.www.medcityapp.activities.Dashboard;
import com.lansazo.www.medcityapp.activities.PointSystem;
import com.lansazo.www.medcityapp.activities.Registration;
import com.lansazo.www.medcityapp.activities.RegistrationOTP;
import com.lansazo.www.medcityapp.activities.SplashScreen;
import com.lansazo.www.medcityapp.helpers.SessionManager;
import com.lansazo.www.medcityapp.helpers.SessionManager1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Signing in, verifying the OTP, registering and skipping, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Indexed by digit value, so KEYS[c - '0'] turns '0' to '9' into key0 to key9; the order must
     * stay as it is.
     */
    private static final int[] KEYS = {R.id.key0, R.id.key1, R.id.key2, R.id.key3, R.id.key4,
            R.id.key5, R.id.key6, R.id.key7, R.id.key8, R.id.key9};

    @Test
    public void signInWithMobileOrEmail() throws Exception {
        Activity login = signInScreen();
        // A five-digit number is refused with the invalid-mobile Snackbar.
        submit(login, "12345", null);
        waitUntil(() -> shows(login, "Please Enter a Valid Mobile Number"));

        submit(login, "9111105000", null);
        // A known mobile goes to RegistrationOTP carrying the stored profile as extras, and a
        // four-character code is sent to it.
        Intent known = next(login);
        assertEquals(RegistrationOTP.class.getName(), known.getComponent().getClassName());
        assertEquals("Meera Joseph", known.getStringExtra("stud_online_name"));
        assertEquals("meera.joseph@example.com", known.getStringExtra("stud_online_email"));
        assertEquals("1105", known.getStringExtra("stud_online_id"));
        assertEquals("Registered Nurse", known.getStringExtra("quali_name"));
        assertEquals("OET", known.getStringExtra("course_category_name"));
        assertEquals(4, outbox("9111105000").length());

        Activity again = signInScreen();
        submit(again, null, "new.student@example.com");
        Intent unknown = next(again);
        assertEquals("", unknown.getStringExtra("stud_online_name"));
        assertEquals("", unknown.getStringExtra("stud_online_mobile"));
        assertNotEquals("0", unknown.getStringExtra("stud_online_id"));
        assertEquals("2", unknown.getStringExtra("choose"));   // the student is known by email
        assertEquals(4, outbox("new.student@example.com").length());

        Activity blank = signInScreen();
        // An empty mobile gets its own message, and no screen is started.
        submit(blank, "", null);
        waitUntil(() -> shows(blank, "Please Enter Something..."));
        assertNull(shadowOf(blank).peekNextStartedActivity());
    }

    @Test
    public void verifyOtpAfterAWrongOneAndAResend() throws Exception {
        Activity login = signInScreen();
        submit(login, null, "meera.joseph@example.com");
        Activity otp = open(next(login));
        String first = outbox("meera.joseph@example.com");
        // Changes only the first digit to make a wrong code: a code starting with 9 gets 8, any
        // other gets 9, so "9312" becomes "8312" and "4312" becomes "9312".
        enterOtp(otp, (first.charAt(0) == '9' ? "8" : "9") + first.substring(1));
        waitUntil(() -> shows(otp, "Wrong OTP. Please Try Again."));
        // A wrong code clears the first box, ready for a new try.
        assertEquals("", text(otp, R.id.vnotp1));

        otp.findViewById(R.id.vnresend).performClick();
        Activity resent = open(next(otp));
        enterOtp(resent, outbox("meera.joseph@example.com"));
        // The right code for a known email leads to Registration, carrying the account id and
        // prefilling name and mobile.
        Intent form = next(resent);
        assertEquals(Registration.class.getName(), form.getComponent().getClassName());
        assertEquals("1105", form.getStringExtra("stud_online_id"));
        Activity registration = open(form);
        assertEquals("Meera Joseph", text(registration, R.id.edt_name));
        assertEquals("9111105000", text(registration, R.id.edt_mobile));
    }

    @Test
    public void registerThenSignInAsKnownUser() throws Exception {
        Activity login = signInScreen();
        submit(login, "9111100003", null);
        Intent toOtp = next(login);
        Activity otp = open(toOtp);
        enterOtp(otp, outbox("9111100003"));
        Intent toForm = next(otp);
        // The OTP screen passes these extras on unchanged; the key is used as the assertion
        // message.
        for (String key : new String[]{"stud_online_id", "choose", "stud_online_mobile", "stud_online_name"})
            assertEquals(key, toOtp.getStringExtra(key), toForm.getStringExtra(key));

        Activity form = open(toForm);
        type(form, R.id.edt_name, "Asha Mathew");
        assertEquals("9111100003", text(form, R.id.edt_mobile));   // kept from the sign-in
        // An address without a domain ending is refused after submit, then corrected before the
        // pickers are used.
        type(form, R.id.edt_email, "asha.mathew@example");
        type(form, R.id.edt_address, "Kochi, Kerala");
        form.findViewById(R.id.checkaccept).performClick();
        form.findViewById(R.id.lay_submit).performClick();
        waitUntil(() -> shows(form, "Please Enter a Valid Email"));
        type(form, R.id.edt_email, "asha.mathew@example.com");
        pick(form, R.id.edt_quali, R.id.recyclerView, "Registered Nurse");
        pick(form, R.id.edt_interested, R.id.recyclerView1, "OET");
        form.findViewById(R.id.lay_submit).performClick();

        // A completed registration leads to PointSystem, where the new account starts with 0
        // questions.
        Intent toPoints = next(form);
        assertEquals(PointSystem.class.getName(), toPoints.getComponent().getClassName());
        Activity points = open(toPoints);
        waitUntil(() -> "0".equals(text(points, R.id.txt_qus)));
        assertEquals("Asha Mathew", text(points, R.id.txt_name));
        assertEquals("9111100003", text(points, R.id.txt_mobile));

        Application app = RuntimeEnvironment.getApplication();
        // Both session stores are cleared, and the following loop empties the queue of started
        // Intents so the restarted flow reads only its own starts.
        new SessionManager1(app).logoutUser();
        new SessionManager(app).logoutUser();
        while (shadowOf(app).getNextStartedActivity() != null) ; // sign-out's Dashboard, SplashScreen
        Activity again = signInScreen();
        submit(again, "9111100003", null);
        Intent known = next(again);
        assertEquals("Asha Mathew", known.getStringExtra("stud_online_name"));
        assertEquals("asha.mathew@example.com", known.getStringExtra("stud_online_email"));
        assertEquals("Registered Nurse", known.getStringExtra("quali_name"));
        assertEquals("OET", known.getStringExtra("course_category_name"));
        // Signing in again finds the same account id the first sign-in was given.
        assertEquals(toOtp.getStringExtra("stud_online_id"), known.getStringExtra("stud_online_id"));
    }

    @Test
    public void registerAfterAnEmailSignInKeepsTheMobileTypedInTheForm() throws Exception {
        Activity login = signInScreen();
        submit(login, null, "sara.philip@example.com");
        Activity otp = open(next(login));
        enterOtp(otp, outbox("sara.philip@example.com"));
        Activity form = open(next(otp));
        // An email sign-in leaves the mobile empty; the one typed in the form is the one saved to
        // the login session.
        assertEquals("", text(form, R.id.edt_mobile));
        type(form, R.id.edt_name, "Sara Philip");
        type(form, R.id.edt_mobile, "9111100004");
        type(form, R.id.edt_email, "sara.philip@example.com");
        type(form, R.id.edt_address, "Thrissur, Kerala");
        form.findViewById(R.id.checkaccept).performClick();
        pick(form, R.id.edt_quali, R.id.recyclerView, "Registered Nurse");
        pick(form, R.id.edt_interested, R.id.recyclerView1, "OET");
        form.findViewById(R.id.lay_submit).performClick();

        Activity points = open(next(form));
        assertEquals("9111100004", new SessionManager(points).getLoginSession().get("mobile"));
        waitUntil(() -> "0".equals(text(points, R.id.txt_qus)));
        assertEquals("9111100004", text(points, R.id.txt_mobile));
    }

    @Test
    public void skipOpensDashboardAsGuest() {
        Activity login = signInScreen();
        login.findViewById(R.id.lay_skip).performClick();
        Dialog asked = ShadowDialog.getLatestDialog();
        // Cancel closes the question without starting any screen; lay_update on the same question
        // confirms the skip.
        asked.findViewById(R.id.lay_cancel).performClick();
        assertFalse(asked.isShowing());
        assertNull(shadowOf(login).peekNextStartedActivity());

        login.findViewById(R.id.lay_skip).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lay_update).performClick();
        Intent toDashboard = next(login);
        assertEquals(Dashboard.class.getName(), toDashboard.getComponent().getClassName());
        // Skipping stores "Dashboard" as the notification value before the Dashboard opens.
        assertEquals("Dashboard", new SessionManager(login).getNotification().get("notification"));
        Activity dashboard = open(toDashboard);
        View header = ((NavigationView) dashboard.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Hi Guest user,", ((TextView) header.findViewById(R.id.nav_name)).getText().toString());
    }

    /** A first start: SplashScreen, its timer, the intro, and the intro's skip. */
    private static Activity signInScreen() {
        // setup() runs the create-to-resume lifecycle, and three seconds of main-looper time fires
        // the splash timer that starts the intro.
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity intro = open(TestSupport.started(splash));
        intro.findViewById(R.id.lay_skip).performClick();
        return open(TestSupport.started(intro));
    }

    /** Types a mobile (or, on the email tab, an email) and submits; grants storage when asked. */
    private static void submit(Activity login, String mobile, String email) {
        // The email tab has to be selected first for edt_email to be the field filled.
        if (email != null) {
            login.findViewById(R.id.lay_email).performClick();
            type(login, R.id.edt_email, email);
        } else {
            type(login, R.id.edt_mobile, mobile);
        }
        login.findViewById(R.id.lay_submit).performClick();
        TestSupport.grantAsked(login);
    }

    /** Taps the digits on the OTP keypad, then Verify. */
    private static void enterOtp(Activity otp, String code) {
        // Each character must be a digit, or the KEYS index falls outside the array.
        for (char c : code.toCharArray()) otp.findViewById(KEYS[c - '0']).performClick();
        otp.findViewById(R.id.vnverify).performClick();
    }

    /** Opens a picker and taps the row that shows the name, once the server's list is in. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void pick(Activity form, int field, int listId, String name) {
        // The field click shows its list, which the server fills afterwards.
        form.findViewById(field).performClick();
        RecyclerView list = form.findViewById(listId);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Rows are made with the adapter's own create and bind rather than by layout; the raw
            // types are needed because the holder type is not known here.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            if (name.equals(text(row.itemView, R.id.txt_name))) {
                row.itemView.findViewById(R.id.lay_name).performClick();
                assertEquals(name, text(form, field));
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static Intent next(Activity a) {
        // Polls until a start is queued, then takes it through TestSupport.started.
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        return TestSupport.started(a);
    }

    private static void type(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** True when a snackbar on the screen shows this text. */
    private static boolean shows(Activity a, String message) {
        return shows(a.getWindow().getDecorView(), message);
    }

    private static boolean shows(View v, String message) {
        // Matches only the Snackbar's message view, so a plain TextView with the same words does
        // not count.
        if (v.getId() == com.google.android.material.R.id.snackbar_text
                && message.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (shows(((ViewGroup) v).getChildAt(i), message)) return true;
        return false;
    }
}

/*
 * Robolectric tests that drive the profile, points, notification-preference and settings screens
 * from the Dashboard by clicking real views and following each started Intent into the next
 * Activity. Each test sets up a session with dashboard(), reaches a screen through tile(), then
 * polls with waitUntil until data loaded in the background shows in a TextView. Shared helpers
 * read text, search a view tree for a message, tap RecyclerView rows after forcing a layout, and
 * type OTP digits on the keypad. Values the screens save are checked by reading SessionManager and
 * SessionManager1 back through the same Application context.
 */
package com.lansazo.www.medcityapp;

import static com.lansazo.www.medcityapp.TestSupport.open;
import static com.lansazo.www.medcityapp.TestSupport.started;
import static com.lansazo.www.medcityapp.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansazo.www.medcityapp.activities.Dashboard;
import com.lansazo.www.medcityapp.activities.Preferences;
import com.lansazo.www.medcityapp.activities.Profile;
import com.lansazo.www.medcityapp.activities.SplashScreen;
import com.lansazo.www.medcityapp.activities.SplashToLogin;
import com.lansazo.www.medcityapp.helpers.RequestHandler;
import com.lansazo.www.medcityapp.helpers.SessionManager;
import com.lansazo.www.medcityapp.helpers.SessionManager1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/** The profile, points, the notification preference and settings, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Robolectric's Application for the current test, used as the Context for both session stores,
     * the shadowed system services and every Intent built here.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void guestRegistersFromProfileAndConfirmsTheResentCode() throws Exception {
        // With no mobile the Dashboard opens as a guest, so the profile tile shows the
        // registration form as the newest dialog instead of the profile details.
        Activity profile = tile(dashboard(null), R.id.lay_profile);
        Dialog form = ShadowDialog.getLatestDialog();
        text(form, R.id.edt_name, "Nisha Paul");
        text(form, R.id.edt_mobile, "9000000690");
        text(form, R.id.edt_email, "nisha.paul@example.com");
        text(form, R.id.edt_address, "Kottayam, Kerala");
        // Clicking the field is what shows its list, so it must come before pick, which waits for
        // that list to be visible and filled.
        form.findViewById(R.id.edt_quali).performClick();
        pick(form, R.id.recyclerView, "Nursing Student");
        form.findViewById(R.id.edt_interested).performClick();
        pick(form, R.id.recyclerView1, "OET");
        form.findViewById(R.id.read).performClick();
        // The read link opens a second dialog, so terms5 is looked up on the newest dialog and not
        // on form.
        ShadowDialog.getLatestDialog().findViewById(R.id.terms5).performClick();
        form.findViewById(R.id.lay_submit).performClick();
        // Registration finishes in the background, so the test polls until an Activity start is
        // queued before taking it.
        waitUntil(() -> shadowOf(profile).peekNextStartedActivity() != null);

        Intent next = started(profile);
        assertEquals("9000000690", next.getStringExtra("phone"));
        // The OTP screen is handed the expected code as an extra, and it must equal the code
        // TestSupport.outbox reports for the same number.
        assertEquals(TestSupport.outbox("9000000690"), next.getStringExtra("otp"));
        Activity otp = open(next);
        // Resend starts a fresh OTP screen with a new code, so the code is read from the outbox
        // again only after that screen is opened.
        otp.findViewById(R.id.vnresend).performClick();
        waitUntil(() -> shadowOf(otp).peekNextStartedActivity() != null);
        Activity otp2 = open(started(otp));
        String code = TestSupport.outbox("9000000690");
        assertEquals(code, otp2.getIntent().getStringExtra("otp"));
        // The code goes in through the keypad buttons, as a user would enter it, rather than being
        // set on the fields directly.
        type(otp2, code);
        otp2.findViewById(R.id.vnverify).performClick();
        waitUntil(() -> shadowOf(otp2).peekNextStartedActivity() != null);

        Activity registered = open(started(otp2));
        // The greeting keeps its trailing space and comma, and shownAfter needs an exact match.
        shownAfter(registered, R.id.txt_names, "Welcome Nisha Paul ,");
        assertEquals("Nursing Student", new SessionManager1(app).getProfileDetails().get("quali_name"));
        shownAfter(registered, R.id.tv_exam_point, "100");
        // Posts the phone field to the profile endpoint and checks that the raw JSON reply names
        // the course chosen in the form.
        assertTrue(new RequestHandler().sendPostRequest("https://portal.example/android/app/profile.php",
                new HashMap<>(Map.of("phone", "9000000690"))).contains("\"course_category_name\":\"OET\""));
    }

    @Test
    public void profileShowsDetailsPointsAndTheKeptCopyOffline() {
        Activity profile = tile(dashboard("9000000601"), R.id.lay_profile);
        shownAfter(profile, R.id.txt_names, "Welcome Meera Joseph ,");
        // A signed-in user sees the profile block; the branch is read straight away because it is
        // filled by the same load that set the greeting.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.lay_profile).getVisibility());
        assertEquals("Kochi", textOf(profile, R.id.txt_branch_name));
        shownAfter(profile, R.id.txt_qus, "25");
        shownAfter(profile, R.id.tv_skill_point, "30");

        // With no active network the reopened Profile shows the offline message, yet its name,
        // number and question count still match the earlier load, so they come from the copy kept
        // on the device.
        offline();
        Activity kept = open(new Intent(app, Profile.class));
        waitUntil(() -> shows(kept.getWindow().getDecorView(), "No Internet Connection"));
        assertEquals("Welcome Meera Joseph ,", textOf(kept, R.id.txt_names));
        assertEquals("MCA1002", textOf(kept, R.id.txt_no));
        assertEquals("25", textOf(kept, R.id.txt_qus));
    }

    @Test
    public void newPictureFromTheGalleryIsUploadedAndServed() throws Exception {
        Activity profile = tile(dashboard("9000000602"), R.id.lay_profile);
        waitUntil(() -> textOf(profile, R.id.txt_name).equals("Sanju Varghese"));
        // Storage permission is granted before the tap, so the picker goes on to start the chooser
        // for a result.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        profile.findViewById(R.id.lay_edit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lay_picture).performClick();
        // Taking the chooser from the for-result queue gives the exact Intent that receiveResult
        // must answer.
        Intent chooser = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        Uri picked = Uri.parse("content://media/external/images/media/42");
        byte[] png = png();
        // The supplier returns a new stream on each call, so the app can open the picked Uri more
        // than once and still read the whole PNG.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(png));
        shadowOf(profile).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        waitUntil(() -> shows(profile.getWindow().getDecorView(), "Profile Picture Updated"));
        // The stored image path turns into a .jpg once the upload has finished, which is a later
        // point than the toast alone.
        waitUntil(() -> new SessionManager1(app).getProfileDetails().get("image").endsWith(".jpg"));

        String url = new SessionManager1(app).getProfileDetails().get("image");
        assertTrue(url, url.startsWith("https://portal.example/android/app/profilePics/"));
        // The served picture is downloaded and decoded; ImageIO.read returns null for data it
        // cannot decode, so getWidth would then throw and fail the test.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            assertTrue(ImageIO.read(in).getWidth() > 0);
        }
    }

    @Test
    public void editedDetailsAreSavedAndShownAgain() {
        Activity profile = tile(dashboard("9000000603"), R.id.lay_profile);
        waitUntil(() -> textOf(profile, R.id.txt_name).equals("Divya Menon"));
        profile.findViewById(R.id.lay_edit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lay_details).performClick();
        ShadowDialog.getLatestDialog().dismiss();   // the form opens again after it is closed
        profile.findViewById(R.id.lay_edit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lay_details).performClick();
        // After the second click the newest dialog is the reopened details form, prefilled from
        // the profile.
        Dialog form = ShadowDialog.getLatestDialog();
        assertEquals("divya.menon@example.com", ((EditText) form.findViewById(R.id.edt_email)).getText().toString());
        text(form, R.id.edt_address, "Kannur, Kerala");
        form.findViewById(R.id.lay_submit).performClick();
        // Submitting starts a new screen, and the test waits for the saved address to appear on
        // it.
        waitUntil(() -> shadowOf(profile).peekNextStartedActivity() != null);

        Activity again = open(started(profile));
        waitUntil(() -> textOf(again, R.id.txt_address).equals("Kannur, Kerala"));
    }

    @Test
    public void pointsForASignedInUserAndAGuest() {
        // Waits only for the question count, then reads the point and incorrect counts directly,
        // since they arrive with it.
        Activity points = tile(dashboard("9000000601"), R.id.lay_tbl_point);
        shownAfter(points, R.id.txt_qus, "25");
        assertEquals("18", textOf(points, R.id.txt_point));
        assertEquals("2", textOf(points, R.id.txt_incorrect_attended));

        // Clearing the login session makes dashboard(null) open as a guest, whose points screen
        // greets a guest and sends the edit button to Profile for registration.
        new SessionManager(app).logoutUser();
        Activity guest = tile(dashboard(null), R.id.lay_tbl_point);
        assertEquals("Welcome Guest user ,", textOf(guest, R.id.txt_names));
        guest.findViewById(R.id.lay_edit).performClick();
        Intent register = started(guest);
        assertEquals(Profile.class.getName(), register.getComponent().getClassName());
    }

    @Test
    public void notificationPreferenceIsReadTurnedOffAndKept() {
        Activity settings = tile(dashboard("9000000604"), R.id.lay_settings);
        settings.findViewById(R.id.lay_preference).performClick();
        Activity prefs = open(started(settings));
        // The first state comes from the account, so the test waits for ON before toggling it off
        // with lay_btn.
        shownAfter(prefs, R.id.tv_on_off, "ON");
        prefs.findViewById(R.id.lay_btn).performClick();
        shownAfter(prefs, R.id.tv_on_off, "OFF");
        assertEquals(View.VISIBLE, prefs.findViewById(R.id.lay_off).getVisibility());

        // Storing "0" locally is enough for a newly opened Preferences to show OFF, and lay_s1
        // switches it back on.
        new SessionManager(app).setNotificationON("0");
        Activity again = open(new Intent(app, Preferences.class));
        shownAfter(again, R.id.tv_on_off, "OFF");
        again.findViewById(R.id.lay_s1).performClick();
        shownAfter(again, R.id.tv_on_off, "ON");
    }

    @Test
    public void appInfoShowsTheVersionAndTheTerms() {
        Activity settings = tile(dashboard("9000000601"), R.id.lay_settings);
        settings.findViewById(R.id.lay_app_info).performClick();
        Activity info = open(started(settings));
        assertEquals("Version 1.0", textOf(info, R.id.ss_tv));
        info.findViewById(R.id.ss_tv3).performClick();
        Dialog terms = ShadowDialog.getLatestDialog();
        // Opened from app info, the terms dialog hides terms5, which the registration flow taps.
        assertEquals(View.GONE, terms.findViewById(R.id.terms5).getVisibility());
    }

    @Test
    public void privacyPolicyPageIsLoaded() throws Exception {
        Dashboard dashboard = dashboard("9000000601");
        // Calls the Dashboard's menu handler directly with the privacy item instead of opening the
        // drawer.
        dashboard.onNavigationItemSelected(dashboard.<com.google.android.material.navigation.NavigationView>findViewById(
                R.id.nav_view).getMenu().findItem(R.id.nav_privacy));
        Activity privacy = open(started(dashboard));
        // The shadow WebView records the URL it was asked to load; the test then checks that URL
        // answers with HTTP 200.
        String url = shadowOf((WebView) privacy.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals("https://app-server.example/android/app/html_files/privacy/index.html", url);
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
    }

    @Test
    public void updateCheckReadsTheStoreListing() {
        Activity settings = tile(dashboard("9000000601"), R.id.lay_settings);
        settings.findViewById(R.id.lay_update).performClick();
        // With the installed version matching the listing, the check ends with the no-update
        // message.
        waitUntil(() -> shows(settings.getWindow().getDecorView(), "No New Version Available"));

        // Lowering the installed version to 0.9, below the listing's 1.0, makes the same tap show
        // the update dialog instead.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        settings.findViewById(R.id.lay_update).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) update.findViewById(R.id.tv2)).getText().toString().contains("version 1.0 to keep"));
        // The dialog's tv3 starts a market Uri for the app's package.
        update.findViewById(R.id.tv3).performClick();
        assertEquals("market://details?id=com.lansazo.www.medcityapp", started(settings).getData().toString());

        // An installed version newer than the store's needs no update.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1";
        // A fresh Dashboard and settings screen are opened after raising the installed version to
        // 1.1, above 1.0, so the no-update message is expected again.
        Activity newer = tile(dashboard("9000000601"), R.id.lay_settings);
        newer.findViewById(R.id.lay_update).performClick();
        waitUntil(() -> shows(newer.getWindow().getDecorView(), "No New Version Available"));
    }

    @Test
    public void rateOpensTheStoreAndSignOutReturnsToTheStart() {
        Activity settings = tile(dashboard("9000000601"), R.id.lay_settings);
        settings.findViewById(R.id.lay_review).performClick();
        Intent rate = started(settings);
        assertEquals("market://details?id=com.lansazo.www.medcityapp", rate.getData().toString());

        settings.findViewById(R.id.lay_exit).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Cancel", ((TextView) ask.findViewById(R.id.txt_cancel)).getText().toString());
        assertEquals("Sign Out", ((TextView) ask.findViewById(R.id.txt_update)).getText().toString());
        // Confirming sign-out resets the stored mobile and name to "0" in the two session stores
        // and restarts at SplashScreen.
        ask.findViewById(R.id.lay_update).performClick();
        assertEquals("0", new SessionManager(app).getLoginSession().get("mobile"));
        assertEquals("0", new SessionManager1(app).getProfileDetails().get("stud_online_name"));
        Intent start = started(settings);
        assertEquals(SplashScreen.class.getName(), start.getComponent().getClassName());
        assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);   // nothing signed in stays
        Activity splash = open(start);
        // Four seconds of main-looper time runs the splash timer, which SignInTest fires after
        // three, and with no one signed in it moves on to SplashToLogin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(SplashToLogin.class.getName(), started(splash).getComponent().getClassName());
    }

    /** Dashboard as SplashScreen opens it: signed in with that mobile, or a guest who skipped (null). */
    private Dashboard dashboard(String mobile) {
        SessionManager session = new SessionManager(app);
        // Only the mobile differs between tests and selects the account the screens load; the
        // other arguments are fixed filler.
        if (mobile != null) session.createLoginSession("x", mobile, "x", "1", "0", "x");
        // The same value the sign-in screen's skip stores, as SignInTest checks, so the Dashboard
        // opens as it does in the app.
        session.setNotification("Dashboard");
        return (Dashboard) open(new Intent(app, Dashboard.class));
    }

    /** Clicks a tile and opens the screen it starts. */
    private static Activity tile(Activity from, int id) {
        from.findViewById(id).performClick();
        return open(started(from));
    }

    private void offline() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes ConnectivityManager report no connection to any code that
        // asks afterwards.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    private static void text(Dialog d, int id, String value) {
        ((EditText) d.findViewById(id)).setText(value);
    }

    private static String textOf(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Polls for an exact match, so a value with extra spaces keeps it waiting.
     */
    private static void shownAfter(Activity a, int id, String value) {
        waitUntil(() -> textOf(a, id).equals(value));
    }

    /** Waits for the list the server fills, lays it out and taps the row with that text. */
    private static void pick(Dialog d, int list, String row) {
        RecyclerView rv = d.findViewById(list);
        // The list is filled from the server after the field click, so the adapter may still be
        // missing or empty at first.
        waitUntil(() -> rv.getVisibility() == View.VISIBLE && rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // Robolectric does no layout on its own; scrolling and then measuring and laying out
            // at a fixed 1080 by 1920 makes the holder for position i exist, since
            // findViewHolderForAdapterPosition finds only laid-out rows.
            rv.scrollToPosition(i);
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 1920);
            View item = rv.findViewHolderForAdapterPosition(i).itemView;
            if (shows(item, row)) {
                item.findViewById(R.id.lay_name).performClick();
                // Each list writes into its own field: recyclerView into edt_quali, any other list
                // into edt_interested, where the chosen text must then appear.
                int field = list == R.id.recyclerView ? R.id.edt_quali : R.id.edt_interested;
                assertEquals(row, ((TextView) d.findViewById(field)).getText().toString());
                return;
            }
        }
        // Reached only when no row shows the text.
        throw new AssertionError("no row " + row);
    }

    /** Types a code on the OTP screen's own keypad. */
    private static void type(Activity otp, String code) {
        // Focus starts on the first box so the digits fill the boxes in order.
        otp.findViewById(R.id.vnotp1).requestFocus();
        for (char c : code.toCharArray()) {
            // Each digit maps to a keypad id by name, for example '7' to key7; a character with no
            // such id gives 0 and the lookup then fails.
            int key = otp.getResources().getIdentifier("key" + c, "id", otp.getPackageName());
            otp.findViewById(key).performClick();
        }
    }

    /** True when a TextView under root shows exactly this text. */
    private static boolean shows(View root, String text) {
        // Depth-first over the tree, stopping at the first TextView whose text equals this
        // exactly.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return true;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) if (shows(g.getChildAt(i), text)) return true;
        }
        return false;
    }

    /** A small PNG, as a gallery would hand back. */
    private static byte[] png() throws Exception {
        // A new TYPE_INT_RGB image starts all black; 48 by 48 is enough for the upload to hold a
        // real picture.
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}

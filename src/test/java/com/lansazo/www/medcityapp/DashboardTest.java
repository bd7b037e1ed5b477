/*
 * Tests the dashboard and the screens it leads to. Each test starts from home(), which stores a
 * session and runs the app from its splash screen. Tests click tiles, drawer items, list rows and
 * dialog buttons, then check the started intent, the text bound into rows, or the dialog showing.
 * Server replies are awaited with waitUntil. RecyclerView rows are read by binding a fresh holder
 * through the list's adapter, and text checks search the window's whole view tree. Some checks
 * read private app fields by reflection, so renaming those fields breaks the tests.
 */
package com.lansazo.www.medcityapp;

import static com.lansazo.www.medcityapp.TestSupport.open;
import static com.lansazo.www.medcityapp.TestSupport.started;
import static com.lansazo.www.medcityapp.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.lansazo.www.medcityapp.activities.*;
import com.lansazo.www.medcityapp.helpers.SessionManager;
import com.lansazo.www.medcityapp.helpers.SessionManager1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Home screen, notifications, news and events, gallery, branches and the enquiry form. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    /**
     * The same number is used for the login and typed into the enquiry form.
     */
    private static final String MOBILE = "9000000701";

    @Test
    public void dashboardShowsSliderWithIndicatorAndPoints() {
        Activity home = home();
        ViewPager pager = home.findViewById(R.id.pager);
        // The slider adapter and the points are set only after a server reply, so the test waits
        // for both before reading any point or page count.
        waitUntil(() -> pager.getAdapter() != null && text(home, R.id.tv_exam_point).equals("120"));
        assertEquals(3, pager.getAdapter().getCount());   // the country_id 1 slides only
        assertEquals("30", text(home, R.id.tv_referral_point));
        assertEquals("15", text(home, R.id.tv_skill_point));
        assertEquals(View.VISIBLE, home.findViewById(R.id.lay_slider).getVisibility());
        // Changing the page and idling the looper lets the page-change callback run before the
        // indicator is read.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, indicatorPage(home.findViewById(R.id.indicator)));
    }

    @Test
    public void dashboardTilesAndDrawerOpenTheirScreens() {
        Activity home = home();
        // Each pair is a clickable view id and the activity class its click must start. They are
        // checked one at a time in order, reading the started intent after every click.
        Object[][] tiles = {{R.id.lay_tbl_point, PointSystem.class}, {R.id.lay_point_show, PointSystem.class},
                {R.id.lay_placement, PlacementDetails.class}, {R.id.lay_practice, Practice.class},
                {R.id.lay_skill, SkillTest.class}, {R.id.lay_videos, Videos.class}, {R.id.lay_news, NewsEvents.class},
                {R.id.lay_course, Course.class}, {R.id.lay_enquiry, Enquiry.class}, {R.id.lay_dataflow, Dataflow.class},
                {R.id.lay_result, Gallery.class}, {R.id.lay_study_abroad, StudyAbroadMain.class},
                {R.id.lay_center, Branches.class}, {R.id.lay_material, StudyMaterials.class},
                {R.id.lay_profile, Profile.class}, {R.id.lay_settings, Settings.class},
                {R.id.lay_notification, Notifications.class}};
        for (Object[] t : tiles) {
            home.findViewById((Integer) t[0]).performClick();
            assertEquals(((Class<?>) t[1]).getName(), next(home));
        }
        NavigationView nav = home.findViewById(R.id.nav_view);
        Object[][] items = {{R.id.nav_home, Dashboard.class}, {R.id.nav_profile, Profile.class},
                {R.id.nav_notifications, Notifications.class}, {R.id.nav_pref, Preferences.class},
                {R.id.nav_privacy, PrivacyPolicy.class}, {R.id.nav_info, AppInfo.class}};
        for (Object[] t : items) {
            // performIdentifierAction dispatches the menu item as if the user had selected it in
            // the drawer.
            nav.getMenu().performIdentifierAction((Integer) t[0], 0);
            assertEquals(((Class<?>) t[1]).getName(), next(home));
        }
        // Update: the store page names this very version.
        nav.getMenu().performIdentifierAction(R.id.nav_update, 0);
        // The version check answers asynchronously, so the test waits until a visible view shows
        // exactly this text.
        waitUntil(() -> shows(home, "No New Version Available"));
        nav.getMenu().performIdentifierAction(R.id.nav_review, 0);
        // Review starts a market URI for this package rather than an activity class, so the data
        // string is checked instead of a component.
        assertEquals("market://details?id=com.lansazo.www.medcityapp", started(home).getDataString());
        // Exit: confirming signs out of both sessions and goes back to the start.
        nav.getMenu().performIdentifierAction(R.id.nav_exit, 0);
        // In the exit dialog the confirm view has id lay_update. Its click is expected to start
        // two screens, which are read in the order checked below.
        ShadowDialog.getLatestDialog().findViewById(R.id.lay_update).performClick();
        assertEquals(SplashScreen.class.getName(), next(home));
        assertEquals(Dashboard.class.getName(), next(home));
        // After sign-out the stored mobile reads "0", not null.
        assertEquals("0", new SessionManager(home).getLoginSession().get("mobile"));
    }

    @Test
    public void notificationsOpenTheirTopicsAndStayOffline() {
        Activity list = tile(home(), R.id.lay_notification);
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        waitUntil(() -> rv.getAdapter() != null);
        // Newest first; the row sent to another mobile is not there.
        Object[][] rows = {{"Exam dates announced", NewsEvents.class}, {"Classes resume Monday", MyMessage.class},
                {"Welcome to the academy", null}, {"IELTS speaking tips", Videos.class},
                {"OET reading set 2", StudyMaterials.class}, {"Staff nurse, Dubai", PlacementDetails.class},
                {"50 Points For Referral", PointSystem.class}, {"100 Points For Registration", PointSystem.class}};
        // The count must equal the table length, so the table lists every expected row in adapter
        // order. A null class means tapping that row starts nothing.
        assertEquals(rows.length, rv.getAdapter().getItemCount());
        for (int i = 0; i < rows.length; i++) {
            View row = row(rv, i);
            assertEquals(rows[i][0], str(row.findViewById(R.id.txt_topic)));
            row.findViewById(R.id.lay_main).performClick();
            // Taking the started intent after each tap keeps one row's intent from being read as
            // the next row's. A null intent matches only a null class.
            Intent next = shadowOf(list).getNextStartedActivity();
            assertEquals(rows[i][1] == null ? null : ((Class<?>) rows[i][1]).getName(),
                    next == null ? null : next.getComponent().getClassName());
        }
        // Row 1 opens MyMessage, whose message list is expected to hold exactly one entry.
        row(rv, 1).findViewById(R.id.lay_main).performClick();
        ListView messages = open(started(list)).findViewById(R.id.list_message);
        assertEquals(1, messages.getAdapter().getCount());
        offline();
        // After going offline, a fresh Notifications screen is built without any wait. Its rows
        // must therefore be present as soon as setup ends.
        Activity kept = open(new Intent(list, Notifications.class));
        RecyclerView keptRv = kept.findViewById(R.id.recyclerView);
        assertEquals(rows.length, keptRv.getAdapter().getItemCount());
    }

    @Test
    public void newsEventsNewestFirstWithImageZoom() {
        Activity news = tile(home(), R.id.lay_news);
        RecyclerView rv = news.findViewById(R.id.recyclerView);
        waitUntil(() -> rv.getAdapter() != null);
        // Three items are expected, newest first, so row 0 carries the newest title and row 2 the
        // oldest date.
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("IELTS workshop", str(row(rv, 0).findViewById(R.id.txt_title)));
        assertEquals("Posted on 2024-01-05", str(row(rv, 2).findViewById(R.id.txt_date)));
        assertEquals(View.GONE, row(rv, 1).findViewById(R.id.img).getVisibility());   // image "0"
        // Tapping the first row's image opens a zoom dialog that repeats the row's title.
        row(rv, 0).findViewById(R.id.img).performClick();
        Dialog zoom = ShadowDialog.getLatestDialog();
        assertTrue(zoom.isShowing() && str(zoom.findViewById(R.id.txt_title1)).equals("IELTS workshop"));
    }

    @Test
    public void galleryLoadsPagesOfTenAsItScrolls() {
        Activity gallery = tile(home(), R.id.lay_result);
        RecyclerView rv = gallery.findViewById(R.id.recyclerView_winner);
        // The first page holds ten rows. The test waits for exactly ten so that the later count of
        // 13 shows one more page was added.
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 10);
        row(rv, 0).findViewById(R.id.img).performClick();   // a zoom, closed before the next page
        ShadowDialog.getLatestDialog().findViewById(R.id.btn).performClick();
        // A large scroll reaches the end of the list, which is expected to start loading the next
        // page.
        rv.scrollBy(0, 100000);
        // The latest dialog has no zoom image, so it is the loading dialog rather than the closed
        // zoom.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.img_zoom));   // the spinner shows
        // The second page adds three rows, for 13 in all.
        waitUntil(() -> rv.getAdapter().getItemCount() == 13);
        rv.scrollBy(0, 100000);   // the window past the end answers "Empty"; the rows stay
        // Reads the private field "dialogs" by reflection. The test waits until that dialog is
        // hidden, so the checks below run after the "Empty" reply has been handled.
        waitUntil(() -> !ReflectionHelpers.<Dialog>getField(gallery, "dialogs").isShowing());
        assertEquals(View.VISIBLE, rv.getVisibility());
        assertEquals(13, rv.getAdapter().getItemCount());
        // Index 12 is the thirteenth row, the last one of the second page.
        View last = row(rv, 12);
        assertEquals("OET achievers 13", str(last.findViewById(R.id.txt_student_name)));
        last.findViewById(R.id.img).performClick();
        Dialog zoom = ShadowDialog.getLatestDialog();
        assertEquals("Student 13 - grade B", str(zoom.findViewById(R.id.txt_title)));
        ImageView picture = zoom.findViewById(R.id.img_zoom);   // served by the portal
        // The picture loads asynchronously, so the wait ends once a drawable has been set on the
        // view.
        waitUntil(() -> picture.getDrawable() != null);
    }

    @Test
    public void branchDetailsDialAndMap() {
        Activity branches = tile(home(), R.id.lay_center);
        RecyclerView rv = branches.findViewById(R.id.branch_recycler);
        waitUntil(() -> rv.getAdapter() != null);
        assertEquals(3, rv.getAdapter().getItemCount());
        // Tapping row 1's course view opens a details dialog for the second branch.
        row(rv, 1).findViewById(R.id.lay_course).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("Kottayam", str(details.findViewById(R.id.txt_branchname)));
        details.findViewById(R.id.iv_mobile).performClick();   // the dialer needs no permission
        // Intents started from the dialog are recorded on the activity that hosts it, so they are
        // read from the branches screen.
        Intent dial = started(branches);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9447000002", dial.getDataString());
        details.findViewById(R.id.lay_location).performClick();
        Intent map = started(branches);
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The map URI must match exactly, including the coordinates and the label in parentheses.
        assertEquals("http://maps.google.com/maps?q=loc:9.5916,76.5222 (Brightvale)", map.getDataString());
    }

    @Test
    public void enquiryFromDashboardPicksCategoryBranchCourse() {
        Activity form = tile(home(), R.id.lay_enquiry);
        fill(form);
        // The pickers are used in this order: category, then branch, then course. Another test
        // shows that the course list needs a category first.
        pick(form, R.id.lay_course_category, R.id.recyclerView_cate, "OET");
        pick(form, R.id.lay_branch, R.id.recyclerView_b, "Kottayam");
        pick(form, R.id.lay_course, R.id.recyclerView, "OET Medicine");
        submit(form);
    }

    @Test
    public void enquiryFromCourseScreenUsesItsCategory() {
        Activity course = tile(home(), R.id.lay_course);
        course.findViewById(R.id.lay_ielts).performClick();
        Activity ielts = open(started(course));
        ielts.findViewById(R.id.lay_enquiry).performClick();
        Intent next = started(ielts);
        // The IELTS screen passes category "1" to the enquiry form.
        assertEquals("1", next.getStringExtra("course_category_id"));
        Activity form = open(next);
        // When a category arrives in the intent, the category picker is hidden, so only branch and
        // course are picked.
        assertEquals(View.GONE, form.findViewById(R.id.lay_course_category).getVisibility());
        fill(form);
        pick(form, R.id.lay_branch, R.id.recyclerView_b, "Kochi");
        pick(form, R.id.lay_course, R.id.recyclerView, "IELTS Academic");
        submit(form);
        // After the form has been cleared, tapping course must open the course list again.
        form.findViewById(R.id.lay_course).performClick();   // a second enquiry lists the courses again
        assertEquals(View.VISIBLE, form.findViewById(R.id.lay_list).getVisibility());
    }

    @Test
    public void enquiryAsksForCategoryBeforeCourses() {
        Activity form = tile(home(), R.id.lay_enquiry);
        form.findViewById(R.id.lay_course).performClick();
        // With no category chosen, the course picker shows this message and keeps its list hidden.
        waitUntil(() -> shows(form, "Please Select Course Category"));
        assertEquals(View.GONE, form.findViewById(R.id.lay_list).getVisibility());
    }

    /** A signed-in student, stored as the app stores one, and the app started from its splash. */
    private static Activity home() {
        Context app = RuntimeEnvironment.getApplication();
        SessionManager session = new SessionManager(app);
        // The login is stored through the app's own session classes before the splash screen
        // starts, so the app sees a signed-in student.
        session.createLoginSession("Meera Joseph", MOBILE, "meera.joseph@example.com", "1", "0", "Thrissur, Kerala");
        session.setNotification("Dashboard");
        // The profile is stored separately through SessionManager1. Most of its fields are empty
        // strings.
        new SessionManager1(app).createProfileDetails("Meera Joseph", "meera.joseph@example.com", "Thrissur, Kerala",
                "1", "0", "", "", "", "", "", "", "", "https://learning-portal.example/android/app/profilePics/", "Graduate");
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Four seconds of fake looper time let the splash screen's delayed start of the next
        // screen run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Activity home = open(started(splash));
        // Fails at once if the splash screen led to any screen other than Dashboard.
        assertTrue(home instanceof Dashboard);
        return home;
    }

    private static Activity tile(Activity home, int id) {
        home.findViewById(id).performClick();
        return open(started(home));
    }

    private static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    private static void fill(Activity form) {
        ((EditText) form.findViewById(R.id.edt_name)).setText("Meera Joseph");
        ((EditText) form.findViewById(R.id.edt_email)).setText("meera.joseph@example.com");
        ((EditText) form.findViewById(R.id.edt_mobile)).setText(MOBILE);
        ((EditText) form.findViewById(R.id.edt_write)).setText("Evening batch, please.");
    }

    /** Opens a picker, waits for its rows from the portal and taps the named one. */
    private static void pick(Activity form, int picker, int list, String name) {
        form.findViewById(picker).performClick();
        RecyclerView rv = form.findViewById(list);
        // The picker's rows come from a server reply, so the test waits until the list has at
        // least one row.
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        // Rows are bound one at a time, and only the first row whose name matches is tapped.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = row(rv, i);
            if (str(row.findViewById(R.id.txt_name)).equals(name)) {
                row.findViewById(R.id.lay_name).performClick();
                return;
            }
        }
        // Thrown when no row has the name, so a wrong name cannot leave the field silently unset.
        throw new AssertionError("no row " + name);
    }

    private static void submit(Activity form) {
        form.findViewById(R.id.lay_submit).performClick();
        // After the success message, the test expects the name and course fields to be empty, i.e.
        // the form was cleared.
        waitUntil(() -> shows(form, "Enquiry Submitted Successfully."));
        assertEquals("", text(form, R.id.edt_name));
        assertEquals("", text(form, R.id.edt_course));
    }

    /** The row at a position, bound by the list's own adapter. */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView rv, int position) {
        // Binding a new holder does not depend on layout or scrolling, so rows outside the visible
        // area can still be read. The cast to a raw holder type is unchecked.
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = rv.getAdapter();
        RecyclerView.ViewHolder holder = a.createViewHolder(rv, a.getItemViewType(position));
        // Click listeners set during binding are attached to this detached holder, so clicks on
        // its views reach the adapter's handlers.
        a.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(Activity a, int id) {
        return str(a.findViewById(id));
    }

    private static String next(Activity a) {
        return started(a).getComponent().getClassName();
    }

    private static String str(View v) {
        // Fails with ClassCastException if the view is not a TextView.
        return ((TextView) v).getText().toString();
    }

    /** True when a view of the screen (a Snackbar too) shows this text. */
    private static boolean shows(Activity a, String text) {
        // The search starts at the decor view, so views added inside the window, such as a
        // Snackbar, are found too.
        return shows(a.getWindow().getDecorView(), text);
    }

    private static boolean shows(View v, String text) {
        // Text is trimmed and must match exactly. isShown also needs the view and every ancestor
        // to be visible.
        if (v instanceof TextView && str(v).trim().equals(text) && v.isShown()) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** The page whose circle the indicator fills. */
    private static int indicatorPage(View indicator) {
        try {
            // getDeclaredField searches only the indicator's own class, not its superclasses. A
            // renamed field, or one declared in a parent class, ends in an AssertionError.
            java.lang.reflect.Field f = indicator.getClass().getDeclaredField("currentPage");
            f.setAccessible(true);
            return f.getInt(indicator);
        } catch (ReflectiveOperationException e) { throw new AssertionError(e); }
    }
}

/*
 * Drives the app's video screens against live server calls. A signed-in session is stored, the
 * splash is run for three seconds so that it starts the Dashboard, and tiles are clicked to reach
 * the course list, a course's videos, the IELTS and OET menu pages and DataFlow. Lists are read
 * through the RecyclerView with id recycler_view_sub. Rows are forced into layout at a fixed size
 * before they are read, and further pages are reached by scrolling near the last row. Each wait
 * polls through waitUntil, because loading runs on background threads while the main looper must
 * keep turning.
 */
package com.lansazo.www.medcityapp;

import static com.lansazo.www.medcityapp.TestSupport.open;
import static com.lansazo.www.medcityapp.TestSupport.started;
import static com.lansazo.www.medcityapp.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.youtube.player.YouTubePlayerView;
import com.lansazo.www.medcityapp.activities.DataflowVideo;
import com.lansazo.www.medcityapp.activities.NewVideos;
import com.lansazo.www.medcityapp.activities.ShowVideos;
import com.lansazo.www.medcityapp.activities.SplashScreen;
import com.lansazo.www.medcityapp.activities.VideosView;
import com.lansazo.www.medcityapp.helpers.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Course videos: the course list, a course's videos with its player and tabs, NewVideos, DataFlow. */
@RunWith(RobolectricTestRunner.class)
public class VideosTest {

    /** A signed-in student's Dashboard, opened by the splash as the app does. */
    private static Activity dashboard() {
        // The session is stored before the splash is built, so the screen the splash starts sees a
        // signed-in student.
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        session.createLoginSession("Anu Thomas", "9000000001", "anu.thomas@example.com", "3", "1", "Kottayam, Kerala");
        session.setNotification("Dashboard");
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Three seconds of looper time must carry the splash past its timed step; started() fails
        // if no screen was started by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return open(started(splash));
    }

    /** Clicks a view and opens the screen it started. */
    private static Activity tap(Activity from, int id) {
        from.findViewById(id).performClick();
        return open(started(from));
    }

    /**
     * Every video screen tested here keeps its list under this id, so one lookup serves the course
     * list, VideosView, NewVideos and DataflowVideo.
     */
    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.recycler_view_sub);
    }

    private static int count(Activity a) {
        RecyclerView.Adapter<?> adapter = list(a).getAdapter();
        // A list whose adapter is not set yet counts as empty, so count() > 0 can be polled before
        // the first server reply arrives.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** The row at a position, scrolled to and laid out. */
    private static View row(Activity a, int position) {
        RecyclerView rv = list(a);
        // The position must lie within the adapter, or findViewHolderForAdapterPosition returns
        // null and reading itemView throws.
        rv.scrollToPosition(position);
        // An explicit measure and layout at 1080 by 800 px makes the list bind the holder for that
        // position now, instead of on a later frame.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 800);
        shadowOf(Looper.getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Scrolls the list down as a finger would, and waits until it holds the rows expected. */
    private static void scrollUntil(Activity a, int rows) {
        // Bringing the second-to-last row into view puts the list near its end, and the 400 px
        // scroll then moves it as a finger would so that the next page is asked for. The wait
        // passes only at the exact count given: for IELTS speaking, 10 rows become 11.
        row(a, count(a) - 2);
        list(a).scrollBy(0, 400);
        waitUntil(() -> count(a) == rows);
    }

    /** The id of the video the screen's player (not a row's) was given. */
    private static String playing(Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
        // Pending main-looper work runs first, so the id that is read reflects the screen after
        // its start-up.
        return player(a.getWindow().getDecorView()).getCurrentVideoId();
    }

    private static YouTubePlayerView player(View v) {
        // This is a depth-first search that never enters a RecyclerView, so a player inside a list
        // row is never returned and the screen's own player is the one found; null means none
        // exists.
        if (v instanceof YouTubePlayerView) return (YouTubePlayerView) v;
        if (v instanceof ViewGroup && !(v instanceof RecyclerView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                YouTubePlayerView p = player(((ViewGroup) v).getChildAt(i));
                if (p != null) return p;
            }
        }
        return null;
    }

    /** ShowVideos, which no screen starts: offline, a category shows only its own saved list. */
    @Test
    public void showVideosOfflineShowsOnlyItsOwnCategorysSavedList() {
        // The online and the offline opens both use this same intent, so the offline count is
        // compared with what this category has just loaded.
        Intent ielts = new Intent(RuntimeEnvironment.getApplication(), ShowVideos.class)
                .putExtra("course_category_id", "1").putExtra("course_category_name", "IELTS");
        Activity online = open(ielts);
        waitUntil(() -> count(online) > 0);
        // With no active network, the ShowVideos opened next must build its list without the
        // server and still hold as many rows as the online one.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(count(online), count(open(ielts)));
        // Only the category changes. OET was never loaded online in this test, so offline it must
        // show nothing, which shows that the saved list is kept per category.
        Activity oet = open(new Intent(ielts).putExtra("course_category_id", "2").putExtra("course_category_name", "OET"));
        assertEquals(0, count(oet));
    }

    @Test
    public void videosListsTheCoursesWithVideosAndOpensOne() {
        Activity videos = tap(dashboard(), R.id.lay_videos);
        waitUntil(() -> count(videos) > 0);
        assertEquals("IELTS", text(row(videos, 0), R.id.txt_name));
        assertEquals("OET", text(row(videos, 1), R.id.txt_name));
        View toefl = row(videos, 2);
        assertEquals("TOEFL", text(toefl, R.id.txt_name));
        // The click target is the row's lay_course, not the row itself; its intent must carry id
        // "3", the name and videoss "0".
        toefl.findViewById(R.id.lay_course).performClick();
        Intent view = started(videos);
        assertEquals(VideosView.class.getName(), view.getComponent().getClassName());
        assertEquals("3", view.getStringExtra("course_category_id"));
        assertEquals("TOEFL", view.getStringExtra("course_category_name"));
        assertEquals("0", view.getStringExtra("videoss"));
    }

    @Test
    public void courseVideosPageByTenPlayTheTappedOneAndFollowTheTabs() {
        Activity videos = tap(dashboard(), R.id.lay_videos);
        waitUntil(() -> count(videos) > 0);
        row(videos, 0).findViewById(R.id.lay_course).performClick();
        Activity ielts = open(started(videos));
        // IELTS opens on its first section (speaking): 11 videos, ten a page.
        waitUntil(() -> count(ielts) == 10);
        assertEquals("IELTS speaking lesson 1", text(row(ielts, 0), R.id.txt_title));
        scrollUntil(ielts, 11);
        assertEquals("Posted on 2024-02-11", text(row(ielts, 10), R.id.txt_date));

        // The btn of row 1 starts a player screen whose video id and title must be those of lesson
        // 2.
        row(ielts, 1).findViewById(R.id.btn).performClick();
        Activity second = open(started(ielts));
        assertEquals(11, count(ielts));   // the list left behind keeps its rows
        assertEquals("ieltsspk002", playing(second));
        assertEquals("IELTS speaking lesson 2", ((TextView) second.findViewById(R.id.txt_title)).getText().toString());

        waitUntil(() -> count(second) == 10);
        // lay_3 is a tab. Looper time passes before polling, and the list must then change to the
        // two reading videos.
        second.findViewById(R.id.lay_3).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitUntil(() -> count(second) == 2 && text(row(second, 0), R.id.txt_title).equals("IELTS reading lesson 1"));

        // The course list screen is still alive, so a second course is opened from it directly.
        // OET's first section has nine videos, under the page size of ten, so one load gives them
        // all.
        row(videos, 1).findViewById(R.id.lay_course).performClick();
        Activity oet = open(started(videos));
        waitUntil(() -> count(oet) == 9);
        oet.findViewById(R.id.lay_4).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitUntil(() -> count(oet) == 2 && text(row(oet, 1), R.id.txt_title).equals("OET listening lesson 2"));
    }

    /** A section page of OET sends its type (5 to 8): the list is that section's, as its tab gives. */
    @Test
    public void oetSectionPageShowsItsSectionsVideos() {
        Activity speaking = tap(tap(tap(dashboard(), R.id.lay_course), R.id.lay_oet), R.id.lay_speaking);
        speaking.findViewById(R.id.lay_video).performClick();
        // The video button's screen starts only after background work, so the test polls for the
        // intent instead of calling started() at once.
        waitUntil(() -> shadowOf(speaking).peekNextStartedActivity() != null);
        Activity oet = open(started(speaking));
        waitUntil(() -> count(oet) > 0);
        assertEquals(2, count(oet));
        assertEquals("OET speaking lesson 2", text(row(oet, 1), R.id.txt_title));
    }

    @Test
    public void ieltsMenuVideosPageByFiveWithTheCountAndPlayTheTappedOne() throws Exception {
        Activity ielts = tap(tap(dashboard(), R.id.lay_course), R.id.lay_ielts);
        Activity videos = tap(ielts, R.id.lay_video);
        waitUntil(() -> count(videos) == 5);
        assertEquals("IELTS introduction", text(row(videos, 0), R.id.txt_title));
        // Five rows a page: the three scrolls take the list from 5 to 10, 15 and finally 18 rows.
        scrollUntil(videos, 10);
        scrollUntil(videos, 15);
        scrollUntil(videos, 18);
        // values is private in NewVideos, so it is read by reflection and must equal the 18 rows
        // loaded.
        java.lang.reflect.Field values = NewVideos.class.getDeclaredField("values");
        values.setAccessible(true);
        assertEquals(18, values.getInt(videos));

        row(videos, 17).findViewById(R.id.btn).performClick();
        Activity second = open(started(videos));
        assertEquals(18, count(videos));   // the list left behind keeps its rows
        assertEquals("ieltslis2", playing(second));
    }

    @Test
    public void dataflowShowsItsPageAndItsVideosByFive() {
        Activity dataflow = tap(dashboard(), R.id.lay_dataflow);
        // The comparison is with the URL the WebView was last told to load, taken from the
        // dataflow string resource, not with any page content.
        assertEquals(dataflow.getString(R.string.dataflow),
                shadowOf((WebView) dataflow.findViewById(R.id.webView)).getLastLoadedUrl());
        Activity videos = tap(dataflow, R.id.lay_video);
        assertEquals(DataflowVideo.class, videos.getClass());
        waitUntil(() -> count(videos) == 5);
        // Seven videos at five a page: one scroll brings the remaining two.
        scrollUntil(videos, 7);
        View last = row(videos, 6);
        assertEquals("DataFlow step 7", text(last, R.id.txt_title));
        last.findViewById(R.id.btn).performClick();
        assertEquals("dataflow007", playing(open(started(videos))));
        assertEquals(7, count(videos));   // the list left behind keeps its rows
    }
}

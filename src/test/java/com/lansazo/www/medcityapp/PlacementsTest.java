/*
 * Drives the placement board and the study-abroad menu, each opened from a Dashboard tile. tile
 * builds Dashboard, clicks the tile and opens the activity it starts. signIn stores a session
 * first so the screens treat the user as registered; the guest test stores only the notification.
 * rows measures and lays out the board's RecyclerView to read each row's designation. row maps a
 * designation prefix back to that child view, so star and click steps act on the right row.
 * Results arrive asynchronously, so assertions poll through waitUntil until the list or drawable
 * changes.
 */
package com.lansazo.www.medcityapp;

import static com.lansazo.www.medcityapp.TestSupport.open;
import static com.lansazo.www.medcityapp.TestSupport.started;
import static com.lansazo.www.medcityapp.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansazo.www.medcityapp.activities.Dashboard;
import com.lansazo.www.medcityapp.activities.PlacementDetails;
import com.lansazo.www.medcityapp.activities.Profile;
import com.lansazo.www.medcityapp.activities.Study_Abroad;
import com.lansazo.www.medcityapp.helpers.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Placements and study abroad, from the Dashboard against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlacementsTest {

    /**
     * This is the exact message the Saved tab must show when nothing is saved.
     */
    private static final String SAVED_NONE = "No Saved Items. Please Click the Star on that Current Jobs and Saved the Jobs";

    @Test
    public void starsAndUnstarsOpeningsOnTheTabs() {
        signIn("9000001811");
        Activity board = tile(R.id.lay_placement);
        waitUntil(() -> rows(board).size() == 3);
        // Three openings load, and Care Assistant must come first.
        assertTrue(rows(board).get(0).startsWith("Care Assistant"));   // newest first

        // lay_img is the row's star control. The star drawable must switch to star_fill, which the
        // test polls for.
        row(board, "Staff Nurse").findViewById(R.id.lay_img).performClick();
        waitUntil(() -> star(row(board, "Staff Nurse")) == R.drawable.star_fill);
        board.findViewById(R.id.lay_saved).performClick();
        // The Saved tab must then list only the starred opening.
        waitUntil(() -> rows(board).size() == 1 && rows(board).get(0).startsWith("Staff Nurse"));

        row(board, "Staff Nurse").findViewById(R.id.lay_img).performClick();   // unstar
        // Unstarring from the Saved tab must bring back all three openings with the empty star_b
        // icon.
        waitUntil(() -> rows(board).size() == 3 && star(row(board, "Staff Nurse")) == R.drawable.star_b);
        board.findViewById(R.id.lay_saved).performClick();
        waitUntil(() -> text(board, R.id.tv_no_found).equals(SAVED_NONE));
        board.findViewById(R.id.lay_applied).performClick();
        // The Applied tab must also show its empty message for a user who applied nowhere.
        waitUntil(() -> text(board, R.id.tv_no_found).startsWith("No Applied Items."));
    }

    @Test
    public void guestIsSentToRegister() {
        new SessionManager(context()).setNotification("Dashboard");
        Activity board = tile(R.id.lay_placement);
        waitUntil(() -> rows(board).size() == 3);
        board.findViewById(R.id.lay_saved).performClick();
        // Asserted without waiting: for a guest, the register prompt must appear as soon as the
        // tab is clicked.
        assertEquals("Please Register With Us !", text(board, R.id.tv_no_found));
        // img must start Profile for a guest.
        board.findViewById(R.id.img).performClick();
        assertEquals(Profile.class.getName(), started(board).getComponent().getClassName());
    }

    @Test
    public void showsStarsSharesAndAppliesForOnePlacement() {
        signIn("9000001812");
        Activity board = tile(R.id.lay_placement);
        waitUntil(() -> rows(board).size() == 3);
        // Tapping lay_main must open the opening's details with its placement_id, here "2".
        row(board, "Registered Nurse").findViewById(R.id.lay_main).performClick();
        Intent intent = started(board);
        assertEquals("2", intent.getStringExtra("placement_id"));
        Activity show = open(intent);
        assertEquals("Al Noor Medical Centre", text(show, R.id.txt_company));
        assertEquals("Posted on 10-01-2024", text(show, R.id.txt_posted));
        assertEquals("AED 6,000", text(show, R.id.txt_salary));

        show.findViewById(R.id.lay_save).performClick();
        ImageView star = show.findViewById(R.id.img_save);
        // On the details screen, saving must switch img_save to the white-filled star, compared by
        // the resource it was inflated from.
        waitUntil(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.star_fill_white);

        // Registering an app for text/plain ACTION_SEND gives the share intent an activity to
        // resolve to on this device.
        shareTarget();
        show.findViewById(R.id.lay_share).performClick();
        Intent share = started(show);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text must begin with the vacancy count, designation and place.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("12 Vacancy in Registered Nurse at Dubai, UAE. Apply"));

        show.findViewById(R.id.lay_apply).performClick();
        // The test waits for a dialog that holds txt_success, the confirmation that the
        // application went through.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.txt_success) != null);
        Dialog done = ShadowDialog.getLatestDialog();
        done.findViewById(R.id.lay_cancel).performClick();

        show.findViewById(R.id.lay_back).performClick();
        Activity again = open(started(show));
        // Back from the details must reopen the board, whose class is PlacementDetails.
        assertEquals(PlacementDetails.class, again.getClass());
        again.findViewById(R.id.lay_applied).performClick();
        // The opening just applied for must be the only row on the Applied tab.
        waitUntil(() -> rows(again).size() == 1 && rows(again).get(0).startsWith("Registered Nurse"));
    }

    @Test
    public void studyAbroadOpensEachDestinationAndTheSpinnerMoves() {
        signIn("9000001813");
        Activity menu = tile(R.id.lay_study_abroad);
        String site = "https://study-portal.example/";
        int[] tiles = {R.id.lay_usa, R.id.lay_uk, R.id.lay_canada, R.id.lay_australia, R.id.lay_newzea,
                R.id.lay_ireland, R.id.lay_singapore, R.id.otherinfo};
        String[] pages = {"destinations/study-in-usa/index.php?country_id=28", "destinations/study-in-uk/index.php?country_id=27",
                "destinations/study-in-canada/index.php?country_id=3", "destinations/study-in-australia/index.php?country_id=1",
                "destinations/study-in-new-zealand/index.php?country_id=20", "destinations/study-in-ireland/index.php?country_id=14",
                "destinations/study-in-singapore/index.php?country_id=22", "find-a-course/search"};
        Activity page = null;
        // Each tile opens its own Study_Abroad screen; page keeps the last one, the course search,
        // for the spinner checks.
        for (int i = 0; i < tiles.length; i++) {
            menu.findViewById(tiles[i]).performClick();
            page = open(started(menu));
            assertEquals(Study_Abroad.class, page.getClass());
            WebView web = page.findViewById(R.id.webView);
            String url = site + pages[i];
            waitUntil(() -> url.equals(shadowOf(web).getLastLoadedUrl()));
        }
        Spinner spinner = page.findViewById(R.id.coutries);
        WebView web = page.findViewById(R.id.webView);
        // Spinner positions run one ahead of pages: position 2 must load pages[1] and position 8
        // must load pages[7].
        spinner.setSelection(2);   // from the course search back to a destination
        waitUntil(() -> (site + pages[1]).equals(shadowOf(web).getLastLoadedUrl()));
        spinner.setSelection(8);
        waitUntil(() -> (site + pages[7]).equals(shadowOf(web).getLastLoadedUrl()));
    }

    // ---- helpers --------------------------------------------------------------------------------

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Signs in as the app stores it (login session, notification "Dashboard"). */
    private static void signIn(String mobile) {
        SessionManager session = new SessionManager(context());
        // The email is built from the mobile number, so each test's user differs only by mobile.
        session.createLoginSession("Test User", mobile, mobile + "@example.com", "1", "0", "Kerala");
        session.setNotification("Dashboard");
    }

    /** Opens Dashboard as SplashScreen does, clicks a tile and opens the screen it starts. */
    private static Activity tile(int id) {
        Activity dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        dashboard.findViewById(id).performClick();
        return open(started(dashboard));
    }

    /** An app on the device that takes shared text. */
    private static void shareTarget() {
        // Only a package and class name are filled in; that is enough for the package manager to
        // return this entry for a matching intent.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.messages";
        info.activityInfo.name = "com.example.messages.Share";
        shadowOf(context().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int star(View row) {
        // getCreatedFromResId gives the resource the drawable came from, so star states compare by
        // resource id.
        return shadowOf(((ImageView) row.findViewById(R.id.img)).getDrawable()).getCreatedFromResId();
    }

    /** The designations that the placement list shows. */
    private static List<String> rows(Activity a) {
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        List<String> out = new ArrayList<>();
        // An invisible list returns no rows, so size waits keep polling while the board shows its
        // message instead.
        if (rv.getVisibility() != View.VISIBLE) return out;
        // Measuring and laying out at 1000 × 4000 makes the RecyclerView create children for its
        // rows; a row past 4000 pixels would not be read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 4000);
        for (int i = 0; i < rv.getChildCount(); i++) out.add(((TextView) rv.getChildAt(i).findViewById(R.id.txt_designation)).getText().toString());
        return out;
    }

    private static View row(Activity a, String designation) {
        int i = 0;
        for (String r : rows(a)) {
            // rows adds one entry per child in order, so i is also the child index. The first
            // designation that starts with the given text wins.
            if (r.startsWith(designation)) return ((RecyclerView) a.findViewById(R.id.recyclerView)).getChildAt(i);
            i++;
        }
        throw new AssertionError("no row " + designation + " in " + rows(a));
    }
}

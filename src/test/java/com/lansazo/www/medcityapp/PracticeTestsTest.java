/*
 * Tests the practice-test and skill-test screens, each opened from a Dashboard tile. signIn stores
 * both the login session and a profile record, and tile opens the tile's screen. The list helpers
 * lay out a RecyclerView and join every TextView in each row with spaces, so a row compares as one
 * string such as "Date Questions Correct Wrong". pickExam and answer drive the exam picker and
 * question screens by clicking, then polling with waitUntil for the text the next step shows. In
 * PRACTICE_ANSWERS and SKILL_ANSWERS, character i is the right option for question i, with 'a' to
 * 'd' meaning lay_ans1 to lay_ans4.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansazo.www.medcityapp.activities.Dashboard;
import com.lansazo.www.medcityapp.activities.MyResults;
import com.lansazo.www.medcityapp.activities.MyTestResults;
import com.lansazo.www.medcityapp.activities.Practice;
import com.lansazo.www.medcityapp.activities.PracticeQuestions;
import com.lansazo.www.medcityapp.activities.SkillTest;
import com.lansazo.www.medcityapp.activities.SkillTestQuestions;
import com.lansazo.www.medcityapp.helpers.SessionManager;
import com.lansazo.www.medcityapp.helpers.SessionManager1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Practice tests and skill tests, from the Dashboard against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PracticeTestsTest {

    /** Right answers of the practice questions of exam 1 and of the skill questions of exam 1 (data/*.tsv). */
    private static final String PRACTICE_ANSWERS = "bacdbacdba", SKILL_ANSWERS = "bcad";

    @Test
    public void practiceHomeShowsHistoryAndKeptCopyOffline() {
        signIn("Anu Thomas", "9000000001");
        Activity practice = tile(R.id.lay_practice);
        assertEquals("Anu Thomas", text(practice, R.id.txt_my_name));
        // Five rows are the header plus four past results.
        waitUntil(() -> rows(practice, R.id.recycler_view_sub).size() == 5);
        List<String> rows = rows(practice, R.id.recycler_view_sub);
        assertEquals("Date Questions Correct Wrong", rows.get(0));
        assertEquals("11-01-2024 10 9 1", rows.get(1));

        // Offline, a freshly built Practice must show exactly the rows the online visit showed, so
        // the history must have been kept.
        offline();
        Activity kept = Robolectric.buildActivity(Practice.class).setup().get();
        waitUntil(() -> rows(kept, R.id.recycler_view_sub).size() == 5);
        assertEquals(rows, rows(kept, R.id.recycler_view_sub));
    }

    @Test
    public void guestSignsUpOnPracticeHome() {
        Activity registered = signUp(R.id.lay_practice, "Nimmy Joseph", "9000001803");
        // Once registered, the home must replace the sign-up prompt with its registered-user text.
        waitUntil(() -> text(registered, R.id.txt_internet).startsWith("Practice does not make perfect"));
    }

    @Test
    public void guestSignsUpOnSkillTestHome() {
        Activity registered = signUp(R.id.lay_skill, "Nivin Paul", "9000001804");
        assertEquals(SkillTest.class, registered.getClass());
        waitUntil(() -> text(registered, R.id.txt_internet).startsWith("Test your skills"));
    }

    /** A guest opens the tile's home, fills its sign-up form and is shown the home as registered. */
    private Activity signUp(int tileId, String name, String mobile) {
        new SessionManager(context()).setNotification("Dashboard");
        Activity home = tile(tileId);
        home.findViewById(R.id.lay_click_here).performClick();
        ShadowDialog.getLatestDialog().dismiss();   // the form opens again after it is closed
        home.findViewById(R.id.lay_click_here).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        assertTrue(form.isShowing());
        type(form, R.id.edt_name, name);
        type(form, R.id.edt_mobile, mobile);
        type(form, R.id.edt_email, name.toLowerCase().replace(' ', '.') + "@example.com");
        type(form, R.id.edt_address, "Thrissur, Kerala");
        form.findViewById(R.id.edt_quali).performClick();
        // edt_quali opens a list of qualifications; the test waits until "Registered Nurse" has
        // loaded before clicking it.
        waitUntil(() -> rows(form.findViewById(R.id.recyclerView)).contains("Registered Nurse"));
        click(form.findViewById(R.id.recyclerView), "Registered Nurse");
        ((CheckBox) form.findViewById(R.id.checkaccept)).setChecked(true);
        // Submit comes after checkaccept is ticked and every field is filled.
        form.findViewById(R.id.lay_submit).performClick();
        // Registration finishes asynchronously, and the home must then start its registered
        // version.
        waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);

        Activity registered = open(started(home));
        // The mobile typed into the form must become the stored session's "mobile".
        assertEquals(mobile, new SessionManager(context()).getLoginSession().get("mobile"));
        assertEquals(name, text(registered, R.id.txt_my_name));
        return registered;
    }

    @Test
    public void takesTheDaysPracticeTest() {
        signIn("Meera Das", "9000001801");
        Activity practice = tile(R.id.lay_practice);
        practice.findViewById(R.id.lay_start).performClick();
        Activity pick = open(started(practice));
        pick.findViewById(R.id.lay_start).performClick();   // no exam picked yet: nothing happens
        pickExam(pick, "Nursing Foundation");
        waitUntil(() -> shadowOf(pick).peekNextStartedActivity() != null);
        Intent next = started(pick);
        assertEquals(PracticeQuestions.class.getName(), next.getComponent().getClassName());
        // The picked exam must travel to PracticeQuestions as exam_id "1".
        assertEquals("1", next.getStringExtra("exam_id"));

        Activity quiz = open(next);
        for (int i = 0; i < 10; i++) {
            String title = "Normal adult resting heart rate (beats per minute)?";
            // Only the first question's text is checked, which also waits for the questions to
            // load.
            if (i == 0) waitUntil(() -> text(quiz, R.id.txt_qus).equals(title));
            boolean right = i < 7;
            // The first seven answers follow the key and the last three do not. A wrong pick is
            // 'b' when the key says 'a', else 'a'. For example, i = 7 has key 'd', so 'a' is
            // picked; i = 9 has key 'a', so 'b' is picked.
            char answer = right ? PRACTICE_ANSWERS.charAt(i) : PRACTICE_ANSWERS.charAt(i) == 'a' ? 'b' : 'a';
            // answer - 'a' turns 'a' to 'd' into index 0 to 3 of the four answer layouts.
            quiz.findViewById(new int[]{R.id.lay_ans1, R.id.lay_ans2, R.id.lay_ans3, R.id.lay_ans4}[answer - 'a']).performClick();
            // The previous latest dialog is remembered, so the wait ends only on a new dialog
            // holding txt_msg, not on the one judged last round.
            Dialog before = ShadowDialog.getLatestDialog();
            quiz.findViewById(R.id.lay_start).performClick();
            waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg) != null);
            Dialog judged = ShadowDialog.getLatestDialog();
            assertEquals(right ? "GREAT !" : "WHOOPS", ((TextView) judged.findViewById(R.id.txt_msg)).getText().toString());
            judged.findViewById(R.id.lay_cancel).performClick();
        }
        // Dismissing the tenth verdict must start MyResults.
        Activity result = open(started(quiz));
        assertEquals(MyResults.class, result.getClass());
        waitUntil(() -> text(result, R.id.txt_qus).equals("Questions : 10"));
        // Seven right and three wrong match the loop's split at i < 7.
        assertEquals("Correct : 7", text(result, R.id.txt_correct));
        assertEquals("Wrong : 3", text(result, R.id.txt_wrong));
        assertEquals("Nursing Foundation", text(result, R.id.txt_exam));

        // Ten answered today: the exam stays picked and Start leads to the results.
        Activity again = open(new Intent(context(), pick.getClass()));
        assertEquals("Nursing Foundation", text(again, R.id.txt_exam));
        again.findViewById(R.id.lay_start).performClick();
        waitUntil(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(MyResults.class.getName(), started(again).getComponent().getClassName());
    }

    @Test
    public void skillTestHomeShowsResults() {
        signIn("Anu Thomas", "9000000001");
        Activity skill = tile(R.id.lay_skill);
        assertEquals("Anu Thomas", text(skill, R.id.txt_my_name));
        // Four rows are the header plus three results.
        waitUntil(() -> rows(skill, R.id.recycler_view_sub).size() == 4);
        List<String> rows = rows(skill, R.id.recycler_view_sub);
        assertEquals("Date Attended Skipped Points", rows.get(0));
        assertEquals("15-01-2024 3 1 6", rows.get(1));
    }

    @Test
    public void takesASkillTestWithSkipAndPrevious() {
        signIn("Arun Raj", "9000001802");
        Activity skill = tile(R.id.lay_skill);
        skill.findViewById(R.id.lay_start).performClick();
        Activity pick = open(started(skill));
        pickExam(pick, "Nursing Foundation");
        waitUntil(() -> shadowOf(pick).peekNextStartedActivity() != null);
        Activity quiz = open(started(pick));
        assertEquals(SkillTestQuestions.class, quiz.getClass());
        waitUntil(() -> text(quiz, R.id.txt_qus).equals("The universal donor blood group is..."));

        // Q1 answers the key's 'b'; Q2 is skipped; Q3 answers the key's 'a'. Previous then returns
        // to Q3 and Start moves on to Q4.
        answer(quiz, R.id.lay_ans2, R.id.lay_start, "Which drug reverses heparin?");          // right
        answer(quiz, 0, R.id.lay_skip, "The 'R' of the SBAR handover stands for...");         // skipped
        answer(quiz, R.id.lay_ans1, R.id.lay_start, "CPR compressions a minute for an adult?"); // right
        answer(quiz, 0, R.id.lay_preview, "The 'R' of the SBAR handover stands for...");      // back, answer kept
        answer(quiz, 0, R.id.lay_start, "CPR compressions a minute for an adult?");
        // trim drops any padding around the button's label, which must read Finish on the last
        // question.
        assertEquals("Finish", text(quiz, R.id.txt_start).trim());
        // The key for Q4 is 'd', so lay_ans1 is wrong.
        quiz.findViewById(R.id.lay_ans1).performClick();                                     // wrong
        quiz.findViewById(R.id.lay_start).performClick();
        waitUntil(() -> shadowOf(quiz).peekNextStartedActivity() != null);
        Activity result = open(started(quiz));
        assertEquals(MyTestResults.class, result.getClass());
        // Three attended (Q1, Q3, Q4) and one skipped (Q2); two right and one wrong must total 4
        // points.
        waitUntil(() -> text(result, R.id.txt_attent).equals("Attended : 3"));
        assertEquals("Skipped : 1", text(result, R.id.txt_skip));
        assertEquals("Points : 4", text(result, R.id.txt_point));

        // Taken today: Start on the (still picked) exam opens the result directly.
        Activity again = open(new Intent(context(), pick.getClass()));
        again.findViewById(R.id.lay_start).performClick();
        waitUntil(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(MyTestResults.class.getName(), started(again).getComponent().getClassName());
    }

    // ---- helpers --------------------------------------------------------------------------------

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Signs in as the app stores it (login and profile sessions, notification "Dashboard"). */
    private static void signIn(String name, String mobile) {
        SessionManager session = new SessionManager(context());
        session.createLoginSession(name, mobile, mobile + "@example.com", "1", "0", "Kerala");
        session.setNotification("Dashboard");
        // The profile record is stored with the same name, email, address and ids as the login
        // session, and qualification "Registered Nurse".
        new SessionManager1(context()).createProfileDetails(name, mobile + "@example.com", "Kerala", "1",
                "0", "", "", "", "", "", "", "", "", "Registered Nurse");
    }

    /** Opens Dashboard as SplashScreen does, clicks a tile and opens the screen it starts. */
    private static Activity tile(int id) {
        Activity dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        dashboard.findViewById(id).performClick();
        return open(started(dashboard));
    }

    private static void offline() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes ConnectivityManager report no connection until shadows reset
        // after the test.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Opens the exam picker of PracticeTest/SkilltestTest, picks the exam and presses Start. */
    private static void pickExam(Activity pick, String exam) {
        pick.findViewById(R.id.lay_exam).performClick();
        // The exam list is filled asynchronously, so the test polls until the named exam appears
        // before clicking it.
        waitUntil(() -> rows(pick.findViewById(R.id.recyclerView1)).contains(exam));
        click(pick.findViewById(R.id.recyclerView1), exam);
        // Picking an exam alone must start nothing; only Start does.
        assertNull(shadowOf(pick).peekNextStartedActivity());
        pick.findViewById(R.id.lay_start).performClick();
    }

    /** Picks an option (0 for none), presses a button and waits for the question that follows. */
    private static void answer(Activity quiz, int option, int button, String next) {
        // Generated resource ids are never 0, so 0 can safely mean that no option is clicked.
        if (option != 0) quiz.findViewById(option).performClick();
        quiz.findViewById(button).performClick();
        // Waiting for the next question's text confirms the button moved, or did not move, the
        // quiz as expected.
        waitUntil(() -> text(quiz, R.id.txt_qus).equals(next));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Dialog d, int id, String s) {
        ((EditText) d.findViewById(id)).setText(s);
    }

    /** The rows a RecyclerView shows, each as its texts joined by spaces. */
    private static List<String> rows(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        // An invisible list yields no rows, so waits on its size keep polling.
        return rv.getVisibility() == View.VISIBLE ? rows(rv) : new ArrayList<>();
    }

    private static List<String> rows(RecyclerView rv) {
        // A 1000 × 3000 layout makes the RecyclerView create children for rows within that height;
        // rows below it are not read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 3000);
        List<String> out = new ArrayList<>();
        // trim removes the space that texts leaves after the last TextView of a row.
        for (int i = 0; i < rv.getChildCount(); i++) out.add(texts(rv.getChildAt(i)).trim());
        return out;
    }

    private static String texts(View v) {
        // A TextView, including subclasses such as EditText and Button, contributes its text and a
        // space. ViewGroups are walked depth-first in child order, and other views contribute
        // nothing.
        if (v instanceof TextView) return ((TextView) v).getText() + " ";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) sb.append(texts(g.getChildAt(i)));
        }
        return sb.toString();
    }

    /** Clicks the row of a list whose text is the given one (its lay_name). */
    private static void click(RecyclerView rv, String row) {
        // rows lays the list out first, so the index found refers to a child that exists; the
        // named row must be among them.
        int i = rows(rv).indexOf(row);
        // The click goes to the row's lay_name view, its clickable part.
        rv.getChildAt(i).findViewById(R.id.lay_name).performClick();
    }
}

/*
 * Exercises the course list and the IELTS screens by building Dashboard, clicking its Course tile
 * and following tiles, dialog rows and tabs. It checks each started intent's target and extras and
 * the URL each screen's web view last loaded. Every course test relies on the session that signIn
 * saves, and the private helpers chain together: ielts builds on courses, click and clickInDialog
 * return the next intent through TestSupport.started, and page and videos read or trigger what the
 * current screen holds. One test checks TextJustification on a bare TextView, apart from any
 * course screen.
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
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lansazo.www.medcityapp.activities.AHA;
import com.lansazo.www.medcityapp.activities.CBT;
import com.lansazo.www.medcityapp.activities.Course;
import com.lansazo.www.medcityapp.activities.DHAQuestions;
import com.lansazo.www.medcityapp.activities.Dashboard;
import com.lansazo.www.medcityapp.activities.Enquiry;
import com.lansazo.www.medcityapp.activities.Germen;
import com.lansazo.www.medcityapp.activities.HAADExam;
import com.lansazo.www.medcityapp.activities.Ielts;
import com.lansazo.www.medcityapp.activities.IeltsWritingQUS;
import com.lansazo.www.medcityapp.activities.InformationTips;
import com.lansazo.www.medcityapp.activities.Listening;
import com.lansazo.www.medcityapp.activities.ListeningQus;
import com.lansazo.www.medcityapp.activities.NCLEX;
import com.lansazo.www.medcityapp.activities.NewVideos;
import com.lansazo.www.medcityapp.activities.OET;
import com.lansazo.www.medcityapp.activities.PTE;
import com.lansazo.www.medcityapp.activities.Prometric;
import com.lansazo.www.medcityapp.activities.Public_Exams;
import com.lansazo.www.medcityapp.activities.QuestionIelts;
import com.lansazo.www.medcityapp.activities.Reading;
import com.lansazo.www.medcityapp.activities.ReadingPart;
import com.lansazo.www.medcityapp.activities.Speaking;
import com.lansazo.www.medcityapp.activities.SpeakingPart1;
import com.lansazo.www.medcityapp.activities.SpeakingPart2;
import com.lansazo.www.medcityapp.activities.SpeakingPart3;
import com.lansazo.www.medcityapp.activities.Strategies;
import com.lansazo.www.medcityapp.activities.TOEFL;
import com.lansazo.www.medcityapp.activities.TextJustification;
import com.lansazo.www.medcityapp.activities.VideosView;
import com.lansazo.www.medcityapp.activities.Writing;
import com.lansazo.www.medcityapp.helpers.SessionManager;
import com.lansazo.www.medcityapp.helpers.SessionManager1;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The course list and the IELTS course, from Dashboard's Course tile against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class IeltsTest {

    /**
     * The IELTS root on the main host; tests swap the host with replace("learning-portal", ...),
     * which changes only the host label because that text occurs once in the prefix, and the path
     * stays intact.
     */
    private static final String PAGES = "https://learning-portal.example/android/app/html_files/ielts/";

    @Before
    public void signIn() {
        // Saves a login session and profile details before every test, so a Dashboard built
        // afterwards starts as it would for a signed-in user.
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        session.createLoginSession("Anu Thomas", "9000000001", "anu.thomas@example.com", "3", "1", "Kottayam, Kerala");
        session.setNotification("Dashboard");
        new SessionManager1(RuntimeEnvironment.getApplication()).createProfileDetails("Anu Thomas",
                "anu.thomas@example.com", "Kottayam, Kerala", "1", "MCA1001", "12-04-1998", "Single", "03-06-2019",
                "Classroom", "R", "OET", "Kottayam", "https://learning-portal.example/android/app/profilePics/", "MSc");
    }

    /** Ielts' texts are justified: padding is kept and a paragraph's last line stays as it is. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void justifiedTextStaysInsideItsPaddingAndParagraphEndsStayShort() {
        // A bare Activity hosts the TextView, so justify is tested apart from any course screen;
        // native graphics mode measures text with real glyph widths.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        TextView text = new TextView(screen);
        // 80 pixels of padding on each side of a 480-pixel view leaves 320 pixels for text; a
        // justified line wider than that would wrap and raise the line count.
        text.setPadding(80, 0, 80, 0);
        text.setText("Candidates read three texts and answer forty questions in one hour in all.\n"
                + "Then rest.\nThe last line.");
        screen.setContentView(text, new ViewGroup.LayoutParams(480, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Idling the main looper lets the layout pass run, so getLineCount reflects laid-out text
        // rather than zero.
        shadowOf(Looper.getMainLooper()).idle();
        int lines = text.getLineCount();
        TextJustification.justify(text);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(lines, text.getLineCount());   // no justified line wraps again
        Spanned justified = (Spanned) text.getText();
        // "Then rest." is ten characters long and forms its own one-line paragraph, so the range
        // rest to rest + 10 covers exactly that line, and no ImageSpan may fall in it.
        int rest = justified.toString().indexOf("Then rest.");
        assertEquals(0, justified.getSpans(rest, rest + 10, ImageSpan.class).length);
    }

    @Test
    public void courseListOpensEachCourseAndBackRowsReturn() {
        Activity course = courses();
        // Each row holds a tile id, the screen class it must start and the course_category_id it
        // must carry, from 1 for IELTS through 12 for public exams.
        Object[][] rows = {
                {R.id.lay_ielts, Ielts.class, "1"}, {R.id.lay_oet, OET.class, "2"},
                {R.id.lay_toefl, TOEFL.class, "3"}, {R.id.lay_pte, PTE.class, "4"},
                {R.id.lay_cbt, CBT.class, "5"}, {R.id.lay_aha, AHA.class, "6"},
                {R.id.lay_german, Germen.class, "7"}, {R.id.lay_nclex, NCLEX.class, "8"},
                {R.id.lay_prometric, Prometric.class, "9"}, {R.id.lay_haad, HAADExam.class, "10"},
                {R.id.lay_dha, DHAQuestions.class, "11"}, {R.id.lay_public_exams, Public_Exams.class, "12"}};
        for (Object[] row : rows) {
            // One Course activity serves every row; each click's intent is taken and opened on its
            // own, so the list itself is never left.
            Intent next = click(course, (Integer) row[0]);
            assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
            assertEquals(row[2], next.getStringExtra("course_category_id"));
            Activity screen = open(next);
            // Every course screen has a back row; for all rows except DHAQuestions and
            // Public_Exams it must start Course.
            screen.findViewById(R.id.lay_back).performClick();
            if (screen instanceof DHAQuestions) {
                assertTrue(screen.isFinishing());   // its back row finishes it, uncovering Course
            } else {
                // Public_Exams' back row leads to Dashboard, the list's own parent, as written.
                Class<?> back = screen instanceof Public_Exams ? Dashboard.class : Course.class;
                assertEquals(back.getName(), started(screen).getComponent().getClassName());
            }
        }
    }

    @Test
    public void ieltsMenuTilesOpenSectionsVideosAndEnquiry() {
        Activity ielts = open(click(courses(), R.id.lay_ielts));
        assertEquals(Listening.class.getName(), click(ielts, R.id.lay_listening).getComponent().getClassName());
        assertEquals(Reading.class.getName(), click(ielts, R.id.lay_reading).getComponent().getClassName());
        assertEquals(Writing.class.getName(), click(ielts, R.id.lay_writing).getComponent().getClassName());
        assertEquals(Speaking.class.getName(), click(ielts, R.id.lay_speaking).getComponent().getClassName());
        Intent videos = click(ielts, R.id.lay_video);
        assertEquals(NewVideos.class.getName(), videos.getComponent().getClassName());
        // The Videos and Enquiry tiles both carry IELTS's course id 1.
        assertEquals("1", videos.getStringExtra("course_category_id"));
        Intent enquiry = click(ielts, R.id.lay_enquiry);
        assertEquals(Enquiry.class.getName(), enquiry.getComponent().getClassName());
        assertEquals("1", enquiry.getStringExtra("course_category_id"));
        assertEquals(Course.class.getName(), click(ielts, R.id.lay_back).getComponent().getClassName());
    }

    @Test
    public void listeningShowsIntroductionAndTestsWithVideos() {
        Activity listening = open(click(ielts(), R.id.lay_listening));
        assertEquals(PAGES.replace("learning-portal", "courses") + "listening/", page(listening));
        // Dialog rows map to tests by position: the speaking row opens test 1, writing test 2,
        // reading test 3 and listening test 4, all on ListeningQus.
        int[] tests = {R.id.lay_speaking, R.id.lay_writing, R.id.lay_reading, R.id.lay_listening};
        for (int i = 0; i < tests.length; i++) {
            // The dialog is opened again on every pass, because clickInDialog requires the latest
            // dialog to be showing.
            listening.findViewById(R.id.lay_questions).performClick();
            Intent test = clickInDialog(listening, tests[i]);
            Activity qus = open(test);
            assertEquals(ListeningQus.class, qus.getClass());
            assertEquals(PAGES.replace("learning-portal", "courses") + "listening/questions/test_" + (i + 1) + "/",
                    page(qus));
            // The video check runs only on the first test screen; every test screen is the same
            // ListeningQus class.
            if (i == 0) {
                videos(qus, "4");
            }
        }
        videos(listening, "4");
    }

    @Test
    public void readingShowsIntroductionTipsStrategiesAndPapersWithVideos() {
        // Each screen's next tile opens the next screen in turn (introduction, tips, strategies,
        // question papers), and every one expects video type 3; strategies is served from another
        // host.
        Activity reading = open(click(ielts(), R.id.lay_reading));
        assertEquals(PAGES + "reading/introduction/", page(reading));
        videos(reading, "3");
        Activity tips = open(click(reading, R.id.lay_tips));
        assertEquals(PAGES + "reading/tips/", page(tips));
        videos(tips, "3");
        Activity strategies = open(click(tips, R.id.lay_strategies));
        assertEquals(PAGES.replace("learning-portal", "portal") + "reading/strategies/", page(strategies));
        videos(strategies, "3");
        Activity papers = open(click(strategies, R.id.lay_qus));
        assertEquals(PAGES + "reading/question_papers/academic/", page(papers));
        videos(papers, "3");
        // The lay_ge tab leads through a dialog whose lay_writing row opens general reading 2,
        // part a; the lay_2 tab then loads part b into the same screen.
        papers.findViewById(R.id.lay_ge).performClick();
        Activity part = open(clickInDialog(papers, R.id.lay_writing));
        assertEquals(PAGES + "reading/question_papers/general/reading2/a/", page(part));
        part.findViewById(R.id.lay_2).performClick();
        assertEquals(PAGES + "reading/question_papers/general/reading2/b/", page(part));
        videos(part, "3");
    }

    @Test
    public void writingShowsTasksQuestionsLettersAndAnswersWithVideos() {
        Activity writing = open(click(ielts(), R.id.lay_writing));
        // The writing screen's tabs change both its page and where its questions tile leads: in
        // academic mode the tile opens the questions page, and after lay_gt_writing it opens a
        // letters screen.
        assertEquals(PAGES + "writing/academic_task1/", page(writing));
        assertEquals(PAGES + "writing/questions/", page(open(click(writing, R.id.lay_questions))));
        writing.findViewById(R.id.lay_ac_task2).performClick();
        assertEquals(PAGES + "writing/academic_task2/", page(writing));
        writing.findViewById(R.id.lay_gt_writing).performClick();
        assertEquals(PAGES + "writing/general_task1/", page(writing));
        Activity letters = open(click(writing, R.id.lay_questions));
        assertEquals(PAGES + "writing/letters/", page(letters));
        letters.findViewById(R.id.lay_gt_writing).performClick();
        assertEquals(PAGES + "writing/question_answers/", page(letters));
        videos(letters, "2");
        // Once the general tab has been chosen, lay_ac_task2 loads the general task 2 page rather
        // than the academic one, so the earlier choice carries over, and the questions tile now
        // starts IeltsWritingQUS.
        writing.findViewById(R.id.lay_ac_task2).performClick();
        assertEquals(PAGES + "writing/general_task2/", page(writing));
        Intent answers = click(writing, R.id.lay_questions);
        assertEquals(IeltsWritingQUS.class.getName(), answers.getComponent().getClassName());
        assertEquals(PAGES + "writing/question_answers/", page(open(answers)));
        videos(writing, "2");
        // Clearing the active network comes last because it stays in force for the rest of the
        // test; reopening the answers intent then shows the lay_internet view.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class))
                .setActiveNetworkInfo(null);
        assertEquals(View.VISIBLE, open(answers).findViewById(R.id.lay_internet).getVisibility());
    }

    @Test
    public void speakingShowsIntroductionAndPartsWithVideos() {
        Activity speaking = open(click(ielts(), R.id.lay_speaking));
        assertEquals(PAGES.replace("learning-portal", "academy") + "speaking/introduction/", page(speaking));
        videos(speaking, "1");
        int[] parts = {R.id.lay_part1, R.id.lay_part2, R.id.lay_part3};
        Class<?>[] screens = {SpeakingPart1.class, SpeakingPart2.class, SpeakingPart3.class};
        for (int i = 0; i < parts.length; i++) {
            Activity part = open(click(speaking, parts[i]));
            assertEquals(screens[i], part.getClass());
            // Only part 3 is served from the other host; parts 1 and 2 stay on the main one.
            String host = i == 2 ? "portal" : "learning-portal";
            assertEquals(PAGES.replace("learning-portal", host) + "speaking/part" + (i + 1) + "/", page(part));
            videos(part, "1");
        }
    }

    @Test
    public void videoCheckForACourseWithoutVideosSaysSo() {
        // PTE (course 4) has no rows in the stand-in's videos table.
        Activity pte = open(click(courses(), R.id.lay_pte));
        pte.findViewById(R.id.lay_video).performClick();
        // The video check answers later, so the test waits until the message text appears anywhere
        // in the window and then confirms that no screen was started.
        waitUntil(() -> shows(pte.getWindow().getDecorView(), "No Videos Found !"));
        assertNull(shadowOf(pte).peekNextStartedActivity());
    }

    // ---- helpers ----

    /** Dashboard as SplashScreen opens it for a signed-in user, then its Course tile. */
    private Activity courses() {
        // Building and setting up Dashboard runs its full start-up, which reads the session that
        // signIn saved.
        Activity dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        Intent next = click(dashboard, R.id.lay_course);
        assertEquals(Course.class.getName(), next.getComponent().getClassName());
        return open(next);
    }

    private Activity ielts() {
        return open(click(courses(), R.id.lay_ielts));
    }

    private static Intent click(Activity activity, int id) {
        // Clicks a view and returns the intent the activity started next; the id must exist on the
        // screen, or findViewById returns null and the click throws.
        activity.findViewById(id).performClick();
        return started(activity);
    }

    private static Intent clickInDialog(Activity activity, int id) {
        // Clicks a row of the latest dialog after asserting that the dialog is still showing, and
        // returns the intent that the given activity started.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(id).performClick();
        return started(activity);
    }

    private static String page(Activity activity) {
        // Reads the URL most recently loaded into the screen's web view from Robolectric's shadow,
        // so a later load in the same screen replaces an earlier one.
        return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    /** The videos button: the portal's check for IELTS (course 1) finds videos, so VideosView opens. */
    private static void videos(Activity activity, String type) {
        // Waits because the video check finishes later; every call expects course id 1 and the
        // IELTS name, so only IELTS screens can use it, and type is the section's video type, such
        // as 3 for reading.
        activity.findViewById(R.id.lay_video).performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = started(activity);
        assertEquals(VideosView.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("course_category_id"));
        assertEquals("IELTS", next.getStringExtra("course_category_name"));
        assertEquals(type, next.getStringExtra("video_course_type"));
    }

    private static boolean shows(View view, String text) {
        // Depth-first search of the view tree; contentEquals compares characters only, so styled
        // or spanned text still matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}

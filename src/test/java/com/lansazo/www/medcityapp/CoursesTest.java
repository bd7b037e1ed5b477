/*
 * Walks each course screen from the app's real start. A signed-in session is stored, the splash
 * screen and dashboard are passed through, and a course row is tapped. Each test then clicks tiles
 * and checks the started intent's class and extras, the URL last loaded into the screen's WebView,
 * and the videos button. Clicks that wait on a server reply go through click, which waits for a
 * started intent before reading it.
 */
package com.lansazo.www.medcityapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.lansazo.www.medcityapp.activities.Enquiry;
import com.lansazo.www.medcityapp.activities.GermanQuestions;
import com.lansazo.www.medcityapp.activities.GermenLeter;
import com.lansazo.www.medcityapp.activities.NewVideos;
import com.lansazo.www.medcityapp.activities.OETListening;
import com.lansazo.www.medcityapp.activities.OETReading;
import com.lansazo.www.medcityapp.activities.OETSpeaking;
import com.lansazo.www.medcityapp.activities.OETWriting;
import com.lansazo.www.medcityapp.activities.OETWritingQUS;
import com.lansazo.www.medcityapp.activities.OETWritingQuestion;
import com.lansazo.www.medcityapp.activities.SplashScreen;
import com.lansazo.www.medcityapp.activities.TOEFLDetails;
import com.lansazo.www.medcityapp.activities.TOEFLQuestions;
import com.lansazo.www.medcityapp.activities.VideosView;
import com.lansazo.www.medcityapp.helpers.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The OET, TOEFL, PTE and German courses, from the app's start (Dashboard, Course). */
@RunWith(RobolectricTestRunner.class)
public class CoursesTest {

    /**
     * Base of the expected OET and TOEFL page URLs. OET adds a section folder, e.g. OET +
     * "writing" + "/content/" for the writing page.
     */
    private static final String APP = "https://learning-portal.example/android/app/";
    private static final String OET = APP + "html_files/oet/";

    @Test
    public void oetMenuOpensSectionsVideosAndEnquiry() {
        Activity oet = course(R.id.lay_oet);
        // Each tile is checked only by the class named in its started intent. None of these
        // screens is opened here.
        assertEquals(OETWriting.class.getName(), click(oet, R.id.lay_writing).getComponent().getClassName());
        assertEquals(OETReading.class.getName(), click(oet, R.id.lay_reading).getComponent().getClassName());
        assertEquals(OETSpeaking.class.getName(), click(oet, R.id.lay_speaking).getComponent().getClassName());
        assertEquals(OETListening.class.getName(), click(oet, R.id.lay_listening).getComponent().getClassName());
        Intent videos = click(oet, R.id.lay_video);
        assertEquals(NewVideos.class.getName(), videos.getComponent().getClassName());
        // The OET course is passed as category id "2" to both the video list and the enquiry form.
        assertEquals("2", videos.getStringExtra("course_category_id"));
        Intent enquiry = click(oet, R.id.lay_enquiry);
        assertEquals(Enquiry.class.getName(), enquiry.getComponent().getClassName());
        assertEquals("2", enquiry.getStringExtra("course_category_id"));
    }

    @Test
    public void oetSectionsShowPageFaqQuestionSetsAndVideos() {
        Activity oet = course(R.id.lay_oet);
        // The three arrays are read by the same index, so they must stay aligned. For i = 0 the
        // test taps the writing tile, expects folder "writing" and video type "6".
        int[] tiles = {R.id.lay_writing, R.id.lay_reading, R.id.lay_speaking, R.id.lay_listening};
        String[] names = {"writing", "reading", "speaking", "listening"};
        String[] types = {"6", "7", "5", "8"};
        for (int i = 0; i < tiles.length; i++) {
            String n = names[i];
            Activity section = TestSupport.open(click(oet, tiles[i]));
            assertPage(section, OET + n + "/content/");
            assertVideos(section, "2", "OET", types[i]);
            // The section's questions tile opens the FAQ screen, which loads the section's faq
            // folder and has its own videos button.
            Activity faq = TestSupport.open(click(section, R.id.lay_questions));
            assertEquals(OETWritingQUS.class, faq.getClass());
            assertPage(faq, OET + n + "/faq/");
            assertVideos(faq, "2", "OET", types[i]);
            // On the FAQ screen the questions tile shows a picker dialog rather than starting a
            // screen, so pick reads its row from the latest dialog.
            faq.findViewById(R.id.lay_questions).performClick();
            Intent set = pick(R.id.lay_listening1);
            assertEquals(OETWritingQuestion.class.getName(), set.getComponent().getClassName());
            // Tapping row lay_listening1 is expected to load set 19 of the section, e.g.
            // writing/questions/writing_19/ under the OET base.
            assertPage(TestSupport.open(set), OET + n + "/questions/" + n + "_19/");
            assertVideos(faq, "2", "OET", types[i]);   // after the picker, the spinner shows
            // The latest dialog no longer holds the picker row, so the videos click above replaced
            // the picker with another dialog.
            assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.lay_listening1));
        }
    }

    @Test
    public void toeflShowsIntroductionSectionsQuestionSetsAndVideos() {
        Activity toefl = course(R.id.lay_toefl);
        assertPage(toefl, "https://course-portal.example/android/app/html_files/toefl/introduction/");
        assertVideos(toefl, "3", "TOEFL", "0");
        int[] tiles = {R.id.lay_writing, R.id.lay_reading, R.id.lay_speaking, R.id.lay_listening};
        String[] types = {"writing", "reading", "speaking", "listening"};
        for (int i = 0; i < tiles.length; i++) {
            Activity details = TestSupport.open(click(toefl, tiles[i]));
            assertEquals(TOEFLDetails.class, details.getClass());
            assertPage(details, APP + "/html_files/toefl/" + types[i] + "/");
        }
        // The listening details screen is opened again after the loop so that its videos and
        // questions buttons are tested on one live screen.
        Activity details = TestSupport.open(click(toefl, R.id.lay_listening));
        assertVideos(details, "3", "TOEFL", "0");
        details.findViewById(R.id.lay_questions).performClick();
        // In the TOEFL picker the row with id lay_writing is tapped, and the expected page is
        // sample question set 2.
        Intent set = pick(R.id.lay_writing);
        assertEquals(TOEFLQuestions.class.getName(), set.getComponent().getClassName());
        Activity questions = TestSupport.open(set);
        assertPage(questions, APP + "html_files/toefl/qusetions/sample_question/questions_2/");
        assertVideos(questions, "3", "TOEFL", "0");
    }

    @Test
    public void pteShowsIntroduction() {
        // Its video check, for a course the stand-in has no videos of: IeltsTest.
        Activity pte = course(R.id.lay_pte);
        // Only the introduction page is checked for PTE.
        assertPage(pte, "https://academy-portal.example/android/app/html_files/pte/introduction/");
    }

    @Test
    public void germanShowsIntroductionLevelsLetterWritingAndVideos() {
        String german = "https://content.example/android/app/html_files/german/";
        Activity intro = course(R.id.lay_german);
        assertPage(intro, german + "introduction/");
        assertVideos(intro, "7", "Germen Language", "0");
        // Levels and folders are read by the same index, so the A1 tile must load questions/a1/
        // and so on up to B2.
        int[] levels = {R.id.txt_a1, R.id.txt_a2, R.id.txt_b1, R.id.txt_b2};
        String[] paths = {"a1/", "a2/", "b1/", "b2/"};
        // This keeps the last level opened, B2, so the videos and letter-writing checks below run
        // on that screen.
        Activity level = null;
        for (int i = 0; i < levels.length; i++) {
            level = TestSupport.open(click(intro, levels[i]));
            assertEquals(GermanQuestions.class, level.getClass());
            assertPage(level, german + "questions/" + paths[i]);
        }
        assertVideos(level, "7", "Germen Language", "0");
        Activity letter = TestSupport.open(click(level, R.id.lay_letter));
        assertEquals(GermenLeter.class, letter.getClass());
        assertPage(letter, german + "letter_writing/");
        assertVideos(letter, "7", "Germen Language", "0");
    }

    @Test
    public void withoutNetworkPagesShowTheOfflinePanelAndNothingLoads() {
        Activity oet = course(R.id.lay_oet);
        // With the shadow's active network set to null, ConnectivityManager reports no connection
        // from here on. The course screen was already opened while online.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class))
                .setActiveNetworkInfo(null);
        Activity writing = TestSupport.open(click(oet, R.id.lay_writing));
        // A null last-loaded URL means the WebView was never asked to load a page.
        assertNull(shadowOf((WebView) writing.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, writing.findViewById(R.id.lay_internet).getVisibility());
    }

    // ---- helpers (ExamCoursesTest uses them too) ------------------------------------------

    /** A signed-in student starts the app, opens Course from Dashboard and taps the course row. */
    static Activity course(int row) {
        // The login is written through the app's own SessionManager before any activity starts, so
        // the splash screen finds a signed-in student.
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        session.createLoginSession("Anu Thomas", "9000000001", "anu.thomas@example.com", "3", "MCA1001", "Kottayam");
        session.setNotification("Dashboard");
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Four seconds of fake looper time let the splash screen's delayed hand-off run. The
        // intent it started is then opened as the dashboard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Activity dashboard = TestSupport.open(TestSupport.started(splash));
        // Two more hops follow: dashboard to Course, then Course to the tapped row. Each screen is
        // built from the intent its click started.
        Activity course = TestSupport.open(click(dashboard, R.id.lay_course));
        return TestSupport.open(click(course, row));
    }

    /** Clicks a view and returns the screen it starts (waiting for a server reply if needed). */
    static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Some clicks start their screen only after a server reply, so this waits until the
        // activity has recorded one. peek leaves that intent in place for TestSupport.started to
        // read.
        TestSupport.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        return TestSupport.started(a);
    }

    /** Taps a row of the question-set picker that is showing and returns the screen it starts. */
    static Intent pick(int row) {
        // pick takes no activity. It uses the most recent dialog Robolectric recorded, and the
        // started intent is read from the application's shadow.
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        picker.findViewById(row).performClick();
        // Unlike click, this does not wait. If the row starts no screen, this returns null and the
        // caller's getComponent call fails.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void assertPage(Activity a, String url) {
        // The URL is compared as an exact string, so a missing or doubled slash fails the check.
        assertEquals(url, shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /** The videos button: checkVideo.php answers "Success" for the course, VideosView opens. */
    static void assertVideos(Activity a, String course, String name, String type) {
        // click waits for the asynchronous video check before the intent is read. Then all three
        // extras must match, e.g. "2", "OET", "6" for OET writing.
        Intent videos = click(a, R.id.lay_video);
        assertEquals(VideosView.class.getName(), videos.getComponent().getClassName());
        assertEquals(course, videos.getStringExtra("course_category_id"));
        assertEquals(name, videos.getStringExtra("course_category_name"));
        assertEquals(type, videos.getStringExtra("video_course_type"));
    }
}

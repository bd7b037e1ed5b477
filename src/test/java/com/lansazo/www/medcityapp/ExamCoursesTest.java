/*
 * Drives each exam course from a course tile through its screens, checking the page each screen
 * loads into its web view, the videos each screen offers, and the screen each tile, tab or dialog
 * row starts. Shared steps come from CoursesTest (course, click, pick, assertPage, assertVideos)
 * and from TestSupport (open, started, waitUntil). Each test starts with course and then walks
 * forward, so a later check sees only what earlier clicks set up, such as the Prometric tab chosen
 * before its step tile is clicked.
 */
package com.lansazo.www.medcityapp;

import static com.lansazo.www.medcityapp.CoursesTest.assertPage;
import static com.lansazo.www.medcityapp.CoursesTest.assertVideos;
import static com.lansazo.www.medcityapp.CoursesTest.click;
import static com.lansazo.www.medcityapp.CoursesTest.course;
import static com.lansazo.www.medcityapp.CoursesTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansazo.www.medcityapp.activities.AIIMS;
import com.lansazo.www.medcityapp.activities.CBTQuestions;
import com.lansazo.www.medcityapp.activities.NCLEXExam;
import com.lansazo.www.medcityapp.activities.NCLEXExamContent;
import com.lansazo.www.medcityapp.activities.NCLEXQus;
import com.lansazo.www.medcityapp.activities.PSC;
import com.lansazo.www.medcityapp.activities.PSCQuestions;
import com.lansazo.www.medcityapp.activities.PrometricExam;
import com.lansazo.www.medcityapp.activities.PrometricQuestions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/** CBT, AHA, public exams, NCLEX, Prometric, HAAD and DHA, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class ExamCoursesTest {

    /**
     * Shared prefix for pages on this host; pages from other hosts are spelled out in full, so
     * each assertion pins the exact host as well as the path.
     */
    private static final String PAGES = "https://learning-portal.example/android/app/html_files/";

    @Test
    public void cbtShowsIntroductionContentQuestionSetsAndVideos() {
        Activity cbt = course(R.id.lay_cbt);
        assertPage(cbt, "https://academy.example/android/app/html_files/cbt/introduction/");
        // The expected course id "5" matches the course_category_id that the course list sends for
        // lay_cbt, as IeltsTest checks row by row.
        assertVideos(cbt, "5", "CBT", "0");
        Activity content = TestSupport.open(click(cbt, R.id.lay_questions));
        assertPage(content, "https://learning.example/android/app/html_files/cbt/content/");
        assertVideos(content, "5", "CBT", "0");
        // CBT's questions tile opens a dialog rather than a screen, and in that dialog both
        // listening rows are hidden.
        content.findViewById(R.id.lay_questions).performClick();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.lay_listening1).getVisibility());
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.lay_listening2).getVisibility());
        // Choosing lay_reading gives an intent for CBTQuestions, whose page is question set 3.
        Intent set = pick(R.id.lay_reading);
        assertEquals(CBTQuestions.class.getName(), set.getComponent().getClassName());
        Activity questions = TestSupport.open(set);
        assertPage(questions, "https://learning.example/android/app/html_files/cbt/question/set_3/");
        assertVideos(questions, "5", "CBT", "0");
    }

    @Test
    public void ahaShowsItsPageAndVideos() {
        Activity aha = course(R.id.lay_aha);
        assertPage(aha, PAGES + "aha/introduction/");
        assertVideos(aha, "6", "AHA", "0");
    }

    @Test
    public void publicExamsOpenAiimsAndPscWithTheirPagesQuestionSetsAndVideos() {
        Activity exams = course(R.id.lay_public_exams);
        // Public exams is a menu: each tile starts its own screen with its own course id, 29 for
        // AIIMS and 51 for PSC, and the video check then expects that same id.
        Intent aiims = click(exams, R.id.lay_aims);
        assertEquals(AIIMS.class.getName(), aiims.getComponent().getClassName());
        assertEquals("29", aiims.getStringExtra("course_category_id"));
        Activity page = TestSupport.open(aiims);
        assertPage(page, PAGES + "aiims/introduction/");
        assertVideos(page, "29", "AIIMS", "0");
        Intent psc = click(exams, R.id.lay_psc);
        assertEquals(PSC.class.getName(), psc.getComponent().getClassName());
        assertEquals("51", psc.getStringExtra("course_category_id"));
        Activity intro = TestSupport.open(psc);
        assertPage(intro, PAGES + "psc/introduction/");
        assertVideos(intro, "51", "PSC", "0");
        // PSC's questions tile opens a dialog in the same way CBT's does, and lay_reading leads to
        // PSCQuestions.
        intro.findViewById(R.id.lay_questions).performClick();
        Intent set = pick(R.id.lay_reading);
        assertEquals(PSCQuestions.class.getName(), set.getComponent().getClassName());
        Activity questions = TestSupport.open(set);
        // The questions screen raises its own dialog when it opens, and that dialog's
        // lay_listening2 row loads psc6 into the same screen, so the page is asserted only after
        // the click.
        ShadowDialog.getLatestDialog().findViewById(R.id.lay_listening2).performClick();
        assertPage(questions, "https://academy-portal.example/android/app/html_files/psc/question/psc/psc6/");
        assertVideos(questions, "51", "PSC", "0");
    }

    @Test
    public void nclexShowsExamProcessExamContentQuestionSetsFromThePortalAndVideos() {
        Activity nclex = course(R.id.lay_nclex);
        // The NCLEX screen gets no page assertion here; its tiles lead to the exam process and
        // exam content screens.
        assertVideos(nclex, "8", "NCLEX", "0");
        Intent process = click(nclex, R.id.lay_exam_process);
        assertEquals(NCLEXExam.class.getName(), process.getComponent().getClassName());
        Activity exam = TestSupport.open(process);
        assertPage(exam, PAGES + "nclex-rn/exam_process/");
        assertVideos(exam, "8", "NCLEX", "0");
        Intent contentIntent = click(nclex, R.id.lay_exam_content);
        assertEquals(NCLEXExamContent.class.getName(), contentIntent.getComponent().getClassName());
        // The questions tile on the exam process screen leads to the same content screen as the
        // course's exam content tile.
        assertEquals(NCLEXExamContent.class.getName(), click(exam, R.id.lay_questions).getComponent().getClassName());
        Activity content = TestSupport.open(contentIntent);
        assertPage(content, PAGES + "nclex-rn/exam_content/");
        assertVideos(content, "8", "NCLEX", "0");
        // This questions tile opens a dialog whose list of sets is filled later, so the test waits
        // until the dialog is showing and holds its list.
        content.findViewById(R.id.lay_questions).performClick();
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.rv_sub_category) != null);
        RecyclerView sets = ShadowDialog.getLatestDialog().findViewById(R.id.rv_sub_category);
        // A RecyclerView creates its child views only during layout, and nothing lays out the
        // dialog here, so a fixed 1000 by 1000 pass is forced before the children are counted.
        sets.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        sets.layout(0, 0, 1000, 1000);
        // The portal lists two sets; the second row reads "Question Set 2", and clicking it starts
        // NCLEXQus on set 2.
        assertEquals(2, sets.getChildCount());
        View second = sets.getChildAt(1);
        assertEquals("Question Set 2", ((TextView) second.findViewById(R.id.txt_category)).getText().toString());
        second.findViewById(R.id.lay_category).performClick();
        Intent qus = TestSupport.started(content);
        assertEquals(NCLEXQus.class.getName(), qus.getComponent().getClassName());
        assertPage(TestSupport.open(qus), PAGES + "nclex-rn/questions/set_2/");
        content.onBackPressed();   // back to the exam process, which keeps the course
        // The intent started on back must still carry course id 8.
        assertEquals("8", TestSupport.started(content).getStringExtra("course_category_id"));
    }

    @Test
    public void prometricShowsEachCountrysStepsExamQuestionsAndVideos() {
        Activity prometric = course(R.id.lay_prometric);
        assertPage(prometric, PAGES + "prometric/introduction/");
        assertVideos(prometric, "9", "Prometric", "0");
        String site = "https://learning-site.example/android/app/html_files/prometric/";
        // Saudi: steps, then the exam page, then its questions.
        prometric.findViewById(R.id.lay_SAUDI).performClick();
        // Choosing the Saudi tab leaves the introduction page in place; the step tile then opens a
        // steps page served from a different host.
        assertPage(prometric, PAGES + "prometric/introduction/");
        Activity steps = TestSupport.open(click(prometric, R.id.lay_step));
        assertPage(steps, site + "steps/");
        assertVideos(steps, "9", "Prometric", "0");
        Intent examIntent = click(steps, R.id.lay_exam);
        assertEquals(PrometricExam.class.getName(), examIntent.getComponent().getClassName());
        Activity exam = TestSupport.open(examIntent);
        assertPage(exam, PAGES + "prometric/exam/");
        assertVideos(exam, "9", "Prometric", "0");
        Activity saudi = TestSupport.open(click(exam, R.id.lay_questions));
        assertPage(saudi, PAGES + "prometric/saudi/questions/");
        // On the Saudi questions screen the expected video arguments are "OET" and an empty type,
        // not "Prometric" and "0" as on the screens before it.
        assertVideos(saudi, "9", "OET", "");
        // Qatar and Oman: their page, the exam content, then the questions.
        int[] tabs = {R.id.lay_QATAR, R.id.lay_OMAN};
        String[] countries = {"qatar", "oman"};
        String[] pages = {"qatar/qchp/", "oman/omsb/"};
        // Index i ties the three arrays together: for i = 1 the Oman tab must load oman/omsb/, its
        // step screen oman/exam_content/ and its questions oman/questions/.
        for (int i = 0; i < tabs.length; i++) {
            // Each tab click loads its country's page into the Prometric screen itself, and the
            // step tile then opens content for that country.
            prometric.findViewById(tabs[i]).performClick();
            assertPage(prometric, PAGES + "prometric/" + pages[i]);
            Activity step = TestSupport.open(click(prometric, R.id.lay_step));
            assertPage(step, site + countries[i] + "/exam_content/");
            Intent questions = click(step, R.id.lay_exam);
            assertEquals(PrometricQuestions.class.getName(), questions.getComponent().getClassName());
            assertPage(TestSupport.open(questions), PAGES + "prometric/" + countries[i] + "/questions/");
            // Back from the country's steps reopens Prometric on that country's page.
            step.onBackPressed();
            assertPage(TestSupport.open(TestSupport.started(step)), PAGES + "prometric/" + pages[i]);
        }
    }

    @Test
    public void haadShowsQuestionsAndAnswersAndVideos() {
        Activity haad = course(R.id.lay_haad);
        assertVideos(haad, "10", "HAAD", "0");
        Activity questions = TestSupport.open(click(haad, R.id.lay_questions));
        assertPage(questions, "https://medcityinternationalacademy.com/android/app/html_files/haad/question_answers/set_1/");
        assertVideos(questions, "10", "HAAD", "0");
        // A volume-up key press goes through onKeyDown without finishing the screen.
        questions.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(questions.isFinishing());   // only back leaves
    }

    @Test
    public void dhaShowsItsQuestionsAndVideos() {
        Activity dha = course(R.id.lay_dha);
        // DHA opens straight onto its questions page and, like Saudi questions, expects "OET" with
        // an empty type.
        assertPage(dha, PAGES + "dha/questions/");
        assertVideos(dha, "11", "OET", "");
    }
}

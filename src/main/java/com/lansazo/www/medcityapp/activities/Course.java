/*
 * Builds the course menu. onCreate sets the title font and wires the back row. It then calls
 * addCourse once for each of the twelve course rows, so every row gets the same click handling
 * with its own target screen and id string. A row click and the back action both call
 * session.createExitSession(true) first. A row then starts its screen on top with a slide
 * animation, while back opens Dashboard and finishes this screen.
 */
package com.lansazo.www.medcityapp.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lansazo.www.medcityapp.R;
import com.lansazo.www.medcityapp.helpers.SessionManager;

/**
 * The course list. Each row opens its course's first screen with a fixed course_category_id,
 * which that screen keeps in the session for its video check.
 */
public class Course extends AppCompatActivity {

    /**
     * Loaded once in onCreate. It must exist before the addCourse calls, which apply it to each
     * row label.
     */
    Typeface custom_font;
    SessionManager session;
    TextView ab_tv1;
    LinearLayout lay_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course);
        session = new SessionManager(this);
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");

        ab_tv1 = (TextView) findViewById(R.id.ab_tv1);
        ab_tv1.setTypeface(custom_font);

        lay_back = (LinearLayout) findViewById(R.id.lay_back);
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Ielts and OET send "1" and "2" on to their videos; German's study materials use "7".
        addCourse(R.id.lay_ielts, R.id.txt_ielts, Ielts.class, "1");
        addCourse(R.id.lay_oet, R.id.txt_oet, OET.class, "2");
        addCourse(R.id.lay_toefl, R.id.txt_toefl, TOEFL.class, "3");
        addCourse(R.id.lay_pte, R.id.txt_pte, PTE.class, "4");
        addCourse(R.id.lay_cbt, R.id.txt_cbt, CBT.class, "5");
        addCourse(R.id.lay_aha, R.id.txt_aha, AHA.class, "6");
        addCourse(R.id.lay_german, R.id.txt_german, Germen.class, "7");
        addCourse(R.id.lay_nclex, R.id.txt_nclex, NCLEX.class, "8");
        addCourse(R.id.lay_prometric, R.id.txt_prometric, Prometric.class, "9");
        addCourse(R.id.lay_haad, R.id.txt_haad, HAADExam.class, "10");
        addCourse(R.id.lay_dha, R.id.txt_dha, DHAQuestions.class, "11");
        addCourse(R.id.lay_public_exams, R.id.txt_public_exams, Public_Exams.class, "12");
    }

    /**
     * Sets the label font and attaches a click handler to the row. row and label are layout ids,
     * screen is the activity class to start, and course_category_id travels as a string extra of
     * that name. Example: tapping lay_nclex starts NCLEX with "8".
     */
    private void addCourse(int row, int label, final Class<?> screen, final String course_category_id) {
        ((TextView) findViewById(label)).setTypeface(custom_font);
        findViewById(row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    session.createExitSession(true);
                    Intent intent = new Intent(Course.this, screen);
                    intent.putExtra("course_category_id", course_category_id);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        try {
            session.createExitSession(true);
            // Dashboard is started and this screen finished, so Course is not left under it on the
            // back stack.
            Intent intent = new Intent(Course.this, Dashboard.class);
            startActivity(intent);
            finish();
        } catch (Exception e) {
        }
    }
}

/*
 * Presents a menu of public exam tiles. The AIIMS and PSC tiles set an exit flag in SessionManager
 * and open their own activity with a fixed course_category_id, leaving this screen on the back
 * stack. The back button returns to Dashboard and finishes this screen.
 */
package com.lansazo.www.medcityapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.lansazo.www.medcityapp.R;
import com.lansazo.www.medcityapp.helpers.SessionManager;

public class Public_Exams extends AppCompatActivity {

    LinearLayout lay_back, aims, jimper, psc, rrb;
    SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public__exams);

        session = new SessionManager(this);

        aims = findViewById(R.id.lay_aims);
        psc = findViewById(R.id.lay_psc);
        rrb = findViewById(R.id.lay_rrb);
        jimper = findViewById(R.id.lay_jimper);
        lay_back = findViewById(R.id.lay_back);
        // Back starts Dashboard and then finishes this screen.
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent h = new Intent(Public_Exams.this, Dashboard.class);
                    startActivity(h);
                    finish();
                } catch (Exception e) {
                }
            }
        });

        aims.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The exit flag is set before launching. AIIMS receives course_category_id "29",
                // and this screen is not finished, so Back from AIIMS can return here.
                session.createExitSession(true);
                Intent it = new Intent(Public_Exams.this, AIIMS.class);
                it.putExtra("course_category_id","29");
                startActivity(it);
            }
        });

        jimper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        psc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Follows the same steps as the AIIMS tile, passing course_category_id "51" to
                // PSC.
                session.createExitSession(true);
                Intent it1 = new Intent(Public_Exams.this, PSC.class);
                it1.putExtra("course_category_id","51");
                startActivity(it1);
            }
        });

        rrb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }
}

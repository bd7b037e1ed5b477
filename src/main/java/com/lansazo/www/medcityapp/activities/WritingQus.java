/*
 * Shows a screen of text rows under a title, all set in OpenSans Regular loaded from the app's
 * assets, with a back row and a task row that respond to taps. onCreate builds the SessionManager
 * and finds every view before any listener can fire, and the click handlers and onBackPressed then
 * share that session. Leaving by either route calls session.createExitSession(true), starts
 * Writing as a new activity and finishes this one, so a later back press in Writing does not come
 * back here.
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

public class WritingQus extends AppCompatActivity {

    LinearLayout lay_back;
    TextView ab_tv1;
    Typeface custom_font;
    LinearLayout lay_academic_task_1;
    TextView txt_academic_task_1,txt_1,txt_2,txt_3,txt_4,txt_5,txt_6,txt_7,txt_8,txt_9,txt_10,txt_11;
    SessionManager session;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_writing_qus);
        session = new SessionManager(WritingQus.this);

        // One Typeface is loaded once and shared by the title and the twelve text rows below.
        // createFromAsset throws a RuntimeException if the asset path does not resolve, which
        // would stop onCreate before any listener is set.
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        ab_tv1 = (TextView) findViewById(R.id.ab_tv1);
        ab_tv1.setTypeface(custom_font);

        lay_back = (LinearLayout) findViewById(R.id.lay_back);
        // This back row does the same as onBackPressed below, finishing this activity too. Keep
        // the two in step.
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // createExitSession runs first. If it or startActivity throws, the catch swallows
                // the exception and finish() is skipped, so the user stays on this screen.
                try{
                    session.createExitSession(true);
                    Intent mainIntent = new Intent(WritingQus.this, Writing.class);
                    startActivity(mainIntent);
                    finish();
                } catch (Exception e){

                }
            }
        });

        lay_academic_task_1 = (LinearLayout) findViewById(R.id.lay_academic_task_1);
        lay_academic_task_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    // This row only calls createExitSession; it opens no other screen and does not
                    // finish this one.
                    session.createExitSession(true);
                } catch (Exception e){

                }
            }
        });

        // findViewById returns null for an id missing from activity_writing_qus, and the matching
        // setTypeface call below would then throw a NullPointerException.
        txt_academic_task_1 = (TextView) findViewById(R.id.txt_academic_task_1);
        txt_1 = (TextView) findViewById(R.id.txt_1);
        txt_2 = (TextView) findViewById(R.id.txt_2);
        txt_3 = (TextView) findViewById(R.id.txt_3);
        txt_4 = (TextView) findViewById(R.id.txt_4);
        txt_5 = (TextView) findViewById(R.id.txt_5);
        txt_6 = (TextView) findViewById(R.id.txt_6);
        txt_7 = (TextView) findViewById(R.id.txt_7);
        txt_8 = (TextView) findViewById(R.id.txt_8);
        txt_9 = (TextView) findViewById(R.id.txt_9);
        txt_10 = (TextView) findViewById(R.id.txt_10);
        txt_11 = (TextView) findViewById(R.id.txt_11);
        txt_academic_task_1.setTypeface(custom_font);
        txt_1.setTypeface(custom_font);
        txt_2.setTypeface(custom_font);
        txt_3.setTypeface(custom_font);
        txt_4.setTypeface(custom_font);
        txt_5.setTypeface(custom_font);
        txt_6.setTypeface(custom_font);
        txt_7.setTypeface(custom_font);
        txt_8.setTypeface(custom_font);
        txt_9.setTypeface(custom_font);
        txt_10.setTypeface(custom_font);
        txt_11.setTypeface(custom_font);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called. Writing is started as a new activity, and then
        // this activity is finished.
        try{
            session.createExitSession(true);
            Intent mainIntent = new Intent(WritingQus.this,Writing.class);
            startActivity(mainIntent);
            finish();
        }catch (Exception e){

        }
    }
}

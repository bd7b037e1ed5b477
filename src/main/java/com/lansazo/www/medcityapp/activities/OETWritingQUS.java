/*
 * Shows one OET section's page in a WebView and routes the user from it: back to the section
 * screen, into a five-row question picker that opens OETWritingQuestion, or through a POST check
 * that opens VideosView. The "value" extra read in onCreate drives all of this. Its section word
 * (writing, speaking, reading or listening) picks the title, the back target, the picker labels
 * and suffixes, and the video type code, and the whole string is appended to a resource URL to
 * form the page address. The picker derives values1 from it by swapping "faq" for "questions" and
 * adding a per-row suffix. The video button copies the session course id into course_category_idzz
 * before GetVideo runs, so the background POST can read it.
 */
package com.lansazo.www.medcityapp.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.lansazo.www.medcityapp.R;
import com.lansazo.www.medcityapp.helpers.CheckNetwork;
import com.lansazo.www.medcityapp.helpers.RequestHandler;
import com.lansazo.www.medcityapp.helpers.SessionManager;

import java.util.HashMap;

/**
 * State lives in plain fields that the click listeners and GetVideo read and write. values is
 * re-read from the launching intent in every onCreate, so a recreated activity rebuilds its title,
 * page and routing from the same extra.
 */
public class OETWritingQUS extends AppCompatActivity {
    /**
     * CHECK_VIDEO_URL is filled from a string resource in onCreate. course_category_idzz stays
     * null until the video button copies the session's "course_idzz" entry into it, and GetVideo
     * sends whatever it holds when doInBackground runs.
     */
    String CHECK_VIDEO_URL="",course_category_idzz;
    Typeface custom_font;
    TextView txt_internet,ab_tv1,txt_questions;
    WebView htmlWebView;
    /**
     * lay_internet takes the WebView's place when getPage finds no connection. lay_back is both
     * the back control and the anchor view for every Snackbar in this activity.
     */
    LinearLayout lay_video,lay_questions,lay_back,lay_internet;
    /**
     * values is the raw "value" extra and is only ever tested with contains. values1 is rebuilt
     * from it on each questions-button tap and then extended by one row suffix. html is the base
     * address that getPage puts in front of values.
     */
    String values,values1,html="";
    /**
     * The progress dialog built in onCreate, which GetVideo shows and dismisses. Each question
     * picker is a dialog of its own.
     */
    Dialog dialogs;
    /**
     * Written before leaving through back or the video button, and read for the course id map in
     * the video handler.
     */
    SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oetwriting_qus);
        session = new SessionManager(this);
        // Loaded once and reused for the title, the questions label and every picker row,
        // including the picker dialogs that click handlers build later.
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        CHECK_VIDEO_URL = getResources().getString(R.string.check_video_url);
        html = getResources().getString(R.string.oet_wtriting_questions2);

        // This dialog only wraps the GetVideo request: it has no title bar, a transparent window
        // background and the progress_bar layout as its content.
        dialogs = new Dialog(OETWritingQUS.this);
        dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogs.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogs.setContentView(R.layout.progress_bar);
        // Because it is not cancelable, the back key cannot close it while the request is pending.
        // Only onPostExecute or onDestroy dismiss it.
        dialogs.setCancelable(false);

        Bundle b = getIntent().getExtras();
        // The launching intent must carry a "value" string extra. If the extras bundle or the key
        // is missing, the chained calls throw, and onCreate stops before any view is set up.
        values = b.getString("value").toString();

        ab_tv1 = findViewById(R.id.ab_tv1);
        ab_tv1.setTypeface(custom_font);

        // The first matching word wins, tested in the order writing, speaking, reading, listening.
        // If no word matches, the title keeps whatever text the layout gives it.
        if (values.contains("writing")){

            ab_tv1.setText("WRITING FAQS");
        }else if (values.contains("speaking")){

            ab_tv1.setText("SPEAKING FAQS");
        }else if (values.contains("reading")){
            ab_tv1.setText("READING FAQS");
        }else if (values.contains("listening")){
            ab_tv1.setText("LISTENING FAQS");
        }


        lay_questions = findViewById(R.id.lay_questions);
        txt_questions = findViewById(R.id.txt_questions);
        txt_questions.setTypeface(custom_font);

        lay_back = findViewById(R.id.lay_back);
        // The back control and onBackPressed share the same routing. They write the exit flag,
        // start the section screen that matches values, then finish this activity. If no section
        // word matches, nothing starts and the activity stays open. Any exception is swallowed, so
        // a failure here leaves the user on this screen with no message.
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The exit flag is written before any section check, so it is set even when no
                    // branch matches.
                    session.createExitSession(true);
                    if (values.contains("writing")){
                        Intent intent = new Intent(OETWritingQUS.this, OETWriting.class);
                        startActivity(intent);
                        finish();
                    }else if (values.contains("speaking")){

                        Intent intent = new Intent(OETWritingQUS.this, OETSpeaking.class);
                        startActivity(intent);
                        finish();
                    }else if (values.contains("reading")){

                        Intent intent = new Intent(OETWritingQUS.this, OETReading.class);
                        startActivity(intent);
                        finish();
                    }else if (values.contains("listening")){

                        Intent intent = new Intent(OETWritingQUS.this, OETListening.class);
                        startActivity(intent);
                        finish();
                    }
                }catch (Exception e){

                }
            }
        });
        lay_video = findViewById(R.id.lay_video);
        // Opens the video flow. The session is updated and the course id is read first, and only
        // then is the network task started. This order means doInBackground sees the id for this
        // tap.
        lay_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    session.createExitSession(true);

                    // getCourseId returns a map. If it has no "course_idzz" entry,
                    // course_category_idzz becomes null and is put into the POST parameters as it
                    // is.
                    HashMap<String, String> courseId = session.getCourseId();
                    course_category_idzz = courseId.get("course_idzz");

                    // A fresh task is made on each tap, because an AsyncTask instance can execute
                    // only once. While the non-cancelable progress dialog shows, the activity
                    // beneath gets no taps, which keeps a second request from starting until the
                    // first has finished.
                    new GetVideo().execute();
                }catch (Exception e){

                }
            }
        });

        // Builds and shows a question picker, but only when values contains "faq". Any other value
        // makes the tap do nothing. The outer catch swallows any failure while building the
        // dialog, so the picker then just does not appear.
        lay_questions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (values.contains("faq")){
                        values1 = values;
                        // replace swaps every occurrence, not just the first. Example: values
                        // "writing/faq/" gives values1 "writing/questions/". This base is reset on
                        // every tap, so suffixes from earlier picks do not pile up across taps.
                        values1 = values1.replace("faq","questions");

                        // The branch order here matches the title logic in onCreate, so the picker
                        // labels always agree with the heading for the same value.
                        if (values.contains("writing")){

                            // This local dialog shadows the progress-dialog field, so the picker
                            // never touches the field. It is final so the row listeners below can
                            // capture it.
                            final Dialog dialogs = new Dialog(OETWritingQUS.this);
                            dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialogs.setContentView(R.layout.sub_cactegory);
                            dialogs.setCancelable(false);
                            dialogs.setCanceledOnTouchOutside(false);
                            DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
                            int width = displaymetrics.widthPixels;
                            int height = displaymetrics.heightPixels;

                            // The window size is a fraction of the screen, using integer division.
                            // For a 1080 by 1920 screen: 1080*5/6 = 900 and 1920*6/9 = 1280, which
                            // gives a 900 by 1280 dialog.
                            dialogs.getWindow().setLayout(width * 5 / 6, height * 6 / 9);

                            TextView txt_title = dialogs.findViewById(R.id.txt_title);
                            txt_title.setTypeface(custom_font);

                            txt_title.setText("Select Questions");

                            ImageView img_image = dialogs.findViewById(R.id.img_image);

                            LinearLayout lay_speaking = dialogs.findViewById(R.id.lay_speaking);

                            LinearLayout lay_writing = dialogs.findViewById(R.id.lay_writing);

                            LinearLayout lay_reading = dialogs.findViewById(R.id.lay_reading);

                            LinearLayout lay_listening = dialogs.findViewById(R.id.lay_listening);

                            LinearLayout lay_listening1 = dialogs.findViewById(R.id.lay_listening1);
                            // The fifth row is made visible so that all five picks can be offered.
                            lay_listening1.setVisibility(View.VISIBLE);

                            TextView txt_speaking = dialogs.findViewById(R.id.txt_speaking);

                            TextView txt_writing = dialogs.findViewById(R.id.txt_writing);

                            TextView txt_reading = dialogs.findViewById(R.id.txt_reading);

                            TextView txt_listening = dialogs.findViewById(R.id.txt_listening);

                            TextView txt_listening1 = dialogs.findViewById(R.id.txt_listening1);

                            txt_speaking.setTypeface(custom_font);
                            txt_writing.setTypeface(custom_font);
                            txt_reading.setTypeface(custom_font);
                            txt_listening.setTypeface(custom_font);
                            txt_listening1.setTypeface(custom_font);
                            // The layout's row ids keep their speaking/writing/reading/listening
                            // names, but here they are just slots one to five. The labels and
                            // suffixes follow slot order, not those names.
                            txt_speaking.setText("Writing 1");

                            txt_writing.setText("Writing 2");

                            txt_reading.setText("Writing 3");

                            txt_listening.setText("Writing 4");

                            txt_listening1.setText("Writing 5");

                            // The close icon dismisses the picker without starting anything.
                            // values1 then stays at its rebuilt base.
                            img_image.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (dialogs != null){
                                        if (dialogs.isShowing()){
                                            dialogs.dismiss();
                                        }
                                    }
                                }
                            });

                            // Each row follows the same pattern. It checks that its dialog is
                            // still showing, dismisses it, adds a suffix from 15 to 19 by
                            // position, and starts OETWritingQuestion. Dismissing first makes the
                            // isShowing guard fail on a second tap, so at most one suffix is added
                            // per opening.
                            lay_speaking.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (dialogs != null){
                                        if (dialogs.isShowing()){
                                            dialogs.dismiss();
                                            try {
                                                // Example: values1 "writing/questions/" becomes
                                                // "writing/questions/writing_15/" for the first row.
                                                values1 = values1 + "writing_15/";
                                                Intent intent = new Intent(OETWritingQUS.this, OETWritingQuestion.class);
                                                // The target gets both strings: value1 is the
                                                // derived path with its suffix, and value is the
                                                // untouched original.
                                                intent.putExtra("value1", values1);
                                                intent.putExtra("value", values);
                                                // This activity is not finished here, so returning
                                                // from the question screen lands back on this page.
                                                startActivity(intent);
                                            }catch (Exception e){

                                            }
                                        }
                                    }
                                }
                            });

                            lay_writing.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (dialogs != null){
                                        if (dialogs.isShowing()){
                                            dialogs.dismiss();
                                            try {
                                                values1 = values1 + "writing_16/";
                                                Intent intent = new Intent(OETWritingQUS.this, OETWritingQuestion.class);
                                                intent.putExtra("value1", values1);
                                                intent.putExtra("value", values);
                                                startActivity(intent);
                                            }catch (Exception e){

                                            }
                                        }
                                    }
                                }
                            });
                            lay_reading.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (dialogs != null){
                                        if (dialogs.isShowing()){
                                            dialogs.dismiss();
                                            try {
                                                values1 = values1 + "writing_17/";
                                                Intent intent = new Intent(OETWritingQUS.this, OETWritingQuestion.class);
                                                intent.putExtra("value1", values1);
                                                intent.putExtra("value", values);
                                                startActivity(intent);
                                            }catch (Exception e){

                                            }
                                        }
                                    }
                                }
                            });
                            lay_listening.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (dialogs != null){
                                        if (dialogs.isShowing()){
                                            dialogs.dismiss();
                                            try {
                                                values1 = values1 + "writing_18/";
                                                Intent intent = new Intent(OETWritingQUS.this, OETWritingQuestion.class);
                                                intent.putExtra("value1", values1);
                                                intent.putExtra("value", values);
                                                startActivity(intent);
                                            }catch (Exception e){

                                            }
                                        }
                                    }
                                }
                            });

                            lay_listening1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (dialogs != null){
                                        if (dialogs.isShowing()){
                                            dialogs.dismiss();
                                            try {
                                                values1 = values1 + "writing_19/";
                                                Intent intent = new Intent(OETWritingQUS.this, OETWritingQuestion.class);
                                                intent.putExtra("value1", values1);
                                                intent.putExtra("value", values);
                                                startActivity(intent);
                                            }catch (Exception e){

                                            }
                                        }
                                    }
                                }
                            });

                            // The dialog is shown only after every listener is attached, so no tap
                            // can reach a row before its handler exists.
                            dialogs.show();

                        }else if (values.contains("speaking")){

                            // The speaking picker repeats the writing layout and guard logic. Its
                            // rows are labelled Speaking 1 to 5 and add the suffixes speaking_15/
                            // to speaking_19/.
                            final Dialog dialogs = new Dialog(OETWritingQUS.this);
                            dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialogs.setContentView(R.layout.sub_cactegory);
                            dialogs.setCancelable(false);
                            dialogs.setCanceledOnTouchOutside(false);
                            DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
                            int width = displaymetrics.widthPixels;
                            int height = displaymetrics.heightPixels;

                            dialogs.getWindow().setLayout(width * 5 / 6, height * 6 / 9);

                            TextView txt_title = dialogs.findViewById(R.id.txt_title);
                            txt_title.setTypeface(custom_font);

                            txt_title.setText("Select Questions");

                            ImageView img_image = dialogs.findViewById(R.id.img_image);

                            LinearLayout lay_speaking = dialogs.findViewById(R.id.lay_speaking);

                            LinearLayout lay_writing = dialogs.findViewById(R.id.lay_writing);

                            LinearLayout lay_reading = dialogs.findViewById(R.id.lay_reading);

                            LinearLayout lay_listening = dialogs.findViewById(R.id.lay_listening);

                            LinearLayout lay_listening1 = dialogs.findViewById(R.id.lay_listening1);
                            lay_listening1.setVisibility(View.VISIBLE);

                            TextView txt_speaking = dialogs.findViewById(R.id.txt_speaking);

                            TextView txt_writing = dialogs.findViewById(R.id.txt_writing);

                            TextView txt_reading = dialogs.findViewById(R.id.txt_reading);

                            TextView txt_listening = dialogs.findViewById(R.id.txt_listening);

                            TextView txt_listening1 = dialogs.findViewById(R.id.txt_listening1);

                            txt_speaking.setTypeface(custom_font);
                            txt_writing.setTypeface(custom_font);
                            txt_reading.setTypeface(custom_font);
                            txt_listening.setTypeface(custom_font);
                            txt_listening1.setTypeface(custom_font);
                            txt_speaking.setText("Speaking 1");

                            txt_writing.setText("Speaking 2");

                            txt_reading.setText("Speaking 3");

                            txt_listening.setText("Speaking 4");

                            txt_listening1.setText("Speaking 5");

                            img_image.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (dialogs != null){
                                        if (dialogs.isShowing()){
                                            dialogs.dismiss();
                                        }
                                    }
                                }
                            });
                            lay_speaking.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (dialogs != null){
                                        if (dialogs.isShowing()){
                                            dialogs.dismiss();
                                            try {
                                                // Example: values1 "speaking/questions/" becomes
                                                // "speaking/questions/speaking_15/".
                                                values1 = values1 + "speaking_15/";
                                                Intent intent = new Intent(OETWritingQUS.this, OETWritingQuestion.class);
                                                intent.putExtra("value1", values1);
                                                intent.putExtra("value", values);
                                                startActivity(intent);
                                            }catch (Exception e){

                                            }
                                        }
                                    }
                                }
                            });

                            lay_writing.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (dialogs != null){
                                        if (dialogs.isShowing()){
                                            dialogs.dismiss();
                                            try {
                                                values1 = values1 + "speaking_16/";
                                                Intent intent = new Intent(OETWritingQUS.this, OETWritingQuestion.class);
                                                intent.putExtra("value1", values1);
                                                intent.putExtra("value", values);
                                                startActivity(intent);
                                            }catch (Exception e){

                                            }
                                        }
                                    }
                                }
                            });
                            lay_reading.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (dialogs != null){
                                        if (dialogs.isShowing()){
                                            dialogs.dismiss();
                                            try {
                                                values1 = values1 + "speaking_17/";
                                                Intent intent = new Intent(OETWritingQUS.this, OETWritingQuestion.class);
                                                intent.putExtra("value1", values1);
                                                intent.putExtra("value", values);
                                                startActivity(intent);
                                            }catch (Exception e){

                                            }
                                        }
                                    }
                                }
                            });
                            lay_listening.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (dialogs != null){
                                        if (dialogs.isShowing()){
                                            dialogs.dismiss();
                                            try {
                                                values1 = values1 + "speaking_18/";
                                                Intent intent = new Intent(OETWritingQUS.this, OETWritingQuestion.class);
                                                intent.putExtra("value1", values1);
                                                intent.putExtra("value", values);
                                                startActivity(intent);
                                            }catch (Exception e){

                                            }
                                        }
                                    }
                                }
                            });
                            lay_listening1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (dialogs != null){
                                        if (dialogs.isShowing()){
                                            dialogs.dismiss();
                                            try {
                                                values1 = values1 + "speaking_19/";
                                                Intent intent = new Intent(OETWritingQUS.this, OETWritingQuestion.class);
                                                intent.putExtra("value1", values1);
                                                intent.putExtra("value", values);
                                                startActivity(intent);
                                            }catch (Exception e){

                                            }
                                        }
                                    }
                                }
                            });

                            // Shown after all five row listeners and the close listener are
                            // attached.
                            dialogs.show();
                        }else if (values.contains("reading")){

                            // The reading picker has the same structure, with labels Reading 1 to
                            // 5 and suffixes reading_15/ to reading_19/ in row order.
                            final Dialog dialogs = new Dialog(OETWritingQUS.this);
                            dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialogs.setContentView(R.layout.sub_cactegory);
                            dialogs.setCancelable(false);
                            dialogs.setCanceledOnTouchOutside(false);
                            DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
                            int width = displaymetrics.widthPixels;
                            int height = displaymetrics.heightPixels;

                            dialogs.getWindow().setLayout(width * 5 / 6, height * 6 / 9);

                            TextView txt_title = dialogs.findViewById(R.id.txt_title);
                            txt_title.setTypeface(custom_font);

                            txt_title.setText("Select Questions");

                            ImageView img_image = dialogs.findViewById(R.id.img_image);

                            LinearLayout lay_speaking = dialogs.findViewById(R.id.lay_speaking);

                            LinearLayout lay_writing = dialogs.findViewById(R.id.lay_writing);

                            LinearLayout lay_reading = dialogs.findViewById(R.id.lay_reading);

                            LinearLayout lay_listening = dialogs.findViewById(R.id.lay_listening);

                            LinearLayout lay_listening1 = dialogs.findViewById(R.id.lay_listening1);
                            lay_listening1.setVisibility(View.VISIBLE);

                            TextView txt_speaking = dialogs.findViewById(R.id.txt_speaking);

                            TextView txt_writing = dialogs.findViewById(R.id.txt_writing);

                            TextView txt_reading = dialogs.findViewById(R.id.txt_reading);

                            TextView txt_listening = dialogs.findViewById(R.id.txt_listening);

                            TextView txt_listening1 = dialogs.findViewById(R.id.txt_listening1);

                            txt_speaking.setTypeface(custom_font);
                            txt_writing.setTypeface(custom_font);
                            txt_reading.setTypeface(custom_font);
                            txt_listening.setTypeface(custom_font);
                            txt_listening1.setTypeface(custom_font);
                            txt_speaking.setText("Reading 1");

                            txt_writing.setText("Reading 2");

                            txt_reading.setText("Reading 3");

                            txt_listening.setText("Reading 4");

                            txt_listening1.setText("Reading 5");

                            img_image.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (dialogs != null){
                                        if (dialogs.isShowing()){
                                            dialogs.dismiss();
                                        }
                                    }
                                }
                            });

                            lay_speaking.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (dialogs != null){
                                        if (dialogs.isShowing()){
                                            dialogs.dismiss();
                                            try {
                                                // Example: values1 "reading/questions/" becomes
                                                // "reading/questions/reading_15/" for the first row.
                                                values1 = values1 + "reading_15/";
                                                Intent intent = new Intent(OETWritingQUS.this, OETWritingQuestion.class);
                                                intent.putExtra("value1", values1);
                                                intent.putExtra("value", values);
                                                startActivity(intent);
                                            }catch (Exception e){

                                            }
                                        }
                                    }
                                }
                            });

                            lay_writing.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (dialogs != null){
                                        if (dialogs.isShowing()){
                                            dialogs.dismiss();
                                            try {
                                                values1 = values1 + "reading_16/";
                                                Intent intent = new Intent(OETWritingQUS.this, OETWritingQuestion.class);
                                                intent.putExtra("value1", values1);
                                                intent.putExtra("value", values);
                                                startActivity(intent);
                                            }catch (Exception e){

                                            }
                                        }
                                    }
                                }
                            });
                            lay_reading.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (dialogs != null){
                                        if (dialogs.isShowing()){
                                            dialogs.dismiss();
                                            try {
                                                values1 = values1 + "reading_17/";
                                                Intent intent = new Intent(OETWritingQUS.this, OETWritingQuestion.class);
                                                intent.putExtra("value1", values1);
                                                intent.putExtra("value", values);
                                                startActivity(intent);
                                            }catch (Exception e){

                                            }
                                        }
                                    }
                                }
                            });
                            lay_listening.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (dialogs != null){
                                        if (dialogs.isShowing()){
                                            dialogs.dismiss();
                                            try {
                                                values1 = values1 + "reading_18/";
                                                Intent intent = new Intent(OETWritingQUS.this, OETWritingQuestion.class);
                                                intent.putExtra("value1", values1);
                                                intent.putExtra("value", values);
                                                startActivity(intent);
                                            }catch (Exception e){

                                            }
                                        }
                                    }
                                }
                            });
                            lay_listening1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (dialogs != null){
                                        if (dialogs.isShowing()){
                                            dialogs.dismiss();
                                            try {
                                                values1 = values1 + "reading_19/";
                                                Intent intent = new Intent(OETWritingQUS.this, OETWritingQuestion.class);
                                                intent.putExtra("value1", values1);
                                                intent.putExtra("value", values);
                                                startActivity(intent);
                                            }catch (Exception e){

                                            }
                                        }
                                    }
                                }
                            });

                            dialogs.show();
                        }else if (values.contains("listening")){

                            // The listening picker has the same structure, with labels Listening 1
                            // to 5 and suffixes listening_15/ to listening_19/ in row order.
                            final Dialog dialogs = new Dialog(OETWritingQUS.this);
                            dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialogs.setContentView(R.layout.sub_cactegory);
                            dialogs.setCancelable(false);
                            dialogs.setCanceledOnTouchOutside(false);
                            DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
                            int width = displaymetrics.widthPixels;
                            int height = displaymetrics.heightPixels;

                            dialogs.getWindow().setLayout(width * 5 / 6, height * 6 / 9);

                            TextView txt_title = dialogs.findViewById(R.id.txt_title);
                            txt_title.setTypeface(custom_font);

                            txt_title.setText("Select Questions");

                            ImageView img_image = dialogs.findViewById(R.id.img_image);

                            LinearLayout lay_speaking = dialogs.findViewById(R.id.lay_speaking);

                            LinearLayout lay_writing = dialogs.findViewById(R.id.lay_writing);

                            LinearLayout lay_reading = dialogs.findViewById(R.id.lay_reading);

                            LinearLayout lay_listening = dialogs.findViewById(R.id.lay_listening);

                            LinearLayout lay_listening1 = dialogs.findViewById(R.id.lay_listening1);
                            lay_listening1.setVisibility(View.VISIBLE);

                            TextView txt_speaking = dialogs.findViewById(R.id.txt_speaking);

                            TextView txt_writing = dialogs.findViewById(R.id.txt_writing);

                            TextView txt_reading = dialogs.findViewById(R.id.txt_reading);

                            TextView txt_listening = dialogs.findViewById(R.id.txt_listening);

                            TextView txt_listening1 = dialogs.findViewById(R.id.txt_listening1);

                            txt_speaking.setTypeface(custom_font);
                            txt_writing.setTypeface(custom_font);
                            txt_reading.setTypeface(custom_font);
                            txt_listening.setTypeface(custom_font);
                            txt_listening1.setTypeface(custom_font);
                            txt_speaking.setText("Listening 1");

                            txt_writing.setText("Listening 2");

                            txt_reading.setText("Listening 3");

                            txt_listening.setText("Listening 4");

                            txt_listening1.setText("Listening 5");

                            img_image.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (dialogs != null){
                                        if (dialogs.isShowing()){
                                            dialogs.dismiss();
                                        }
                                    }
                                }
                            });
                            lay_speaking.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (dialogs != null){
                                        if (dialogs.isShowing()){
                                            dialogs.dismiss();
                                            try {
                                                // Example: values1 "listening/questions/" becomes
                                                // "listening/questions/listening_15/" for the first
                                                // row.
                                                values1 = values1 + "listening_15/";
                                                Intent intent = new Intent(OETWritingQUS.this, OETWritingQuestion.class);
                                                intent.putExtra("value1", values1);
                                                intent.putExtra("value", values);
                                                startActivity(intent);
                                            }catch (Exception e){

                                            }
                                        }
                                    }
                                }
                            });
                            lay_writing.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (dialogs != null){
                                        if (dialogs.isShowing()){
                                            dialogs.dismiss();
                                            try {
                                                values1 = values1 + "listening_16/";
                                                Intent intent = new Intent(OETWritingQUS.this, OETWritingQuestion.class);
                                                intent.putExtra("value1", values1);
                                                intent.putExtra("value", values);
                                                startActivity(intent);
                                            }catch (Exception e){

                                            }
                                        }
                                    }
                                }
                            });
                            lay_reading.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (dialogs != null){
                                        if (dialogs.isShowing()){
                                            dialogs.dismiss();
                                            try {
                                                values1 = values1 + "listening_17/";
                                                Intent intent = new Intent(OETWritingQUS.this, OETWritingQuestion.class);
                                                intent.putExtra("value1", values1);
                                                intent.putExtra("value", values);
                                                startActivity(intent);
                                            }catch (Exception e){

                                            }
                                        }
                                    }
                                }
                            });
                            lay_listening.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (dialogs != null){
                                        if (dialogs.isShowing()){
                                            dialogs.dismiss();
                                            try {
                                                values1 = values1 + "listening_18/";
                                                Intent intent = new Intent(OETWritingQUS.this, OETWritingQuestion.class);
                                                intent.putExtra("value1", values1);
                                                intent.putExtra("value", values);
                                                startActivity(intent);
                                            }catch (Exception e){

                                            }
                                        }
                                    }
                                }
                            });
                            lay_listening1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (dialogs != null){
                                        if (dialogs.isShowing()){
                                            dialogs.dismiss();
                                            try {
                                                values1 = values1 + "listening_19/";
                                                Intent intent = new Intent(OETWritingQUS.this, OETWritingQuestion.class);
                                                intent.putExtra("value1", values1);
                                                intent.putExtra("value", values);
                                                startActivity(intent);
                                            }catch (Exception e){

                                            }
                                        }
                                    }
                                }
                            });

                            // Shown only after its listeners exist, as in the other three
                            // branches.
                            dialogs.show();
                        }
                    }
                }catch (Exception e){

                }
            }
        });


        htmlWebView = findViewById(R.id.webView);

        WebSettings webSettings = htmlWebView.getSettings();
        // JavaScript and DOM storage are turned on before the first load, so the page's scripts
        // and web storage work from the start.
        webSettings.setJavaScriptEnabled(true);

        webSettings.setDomStorageEnabled(true);
        lay_internet = findViewById(R.id.lay_internet);
        txt_internet = findViewById(R.id.txt_internet);

        // This must run last in onCreate, because getPage uses htmlWebView, lay_internet and
        // lay_back, which are all looked up above.
        getPage(values);
    }

    /**
     * Loads the page only when CheckNetwork reports a connection. Otherwise it swaps the WebView
     * for the offline layout and shows a Snackbar. In this activity it is called only from
     * onCreate, so a connection that returns later does not reload the page. The parameter shadows
     * the field of the same name.
     */
    public void getPage(String values) {
        if (CheckNetwork.isInternetAvailable(OETWritingQUS.this)){

            lay_internet.setVisibility(View.GONE);
            htmlWebView.setVisibility(View.VISIBLE);
            htmlWebView.loadUrl(html + values);

        }else {
            htmlWebView.setVisibility(View.GONE);
            lay_internet.setVisibility(View.VISIBLE);
            // The Snackbar is anchored to lay_back, and its background is set to the primary
            // colour to match the other messages here.
            Snackbar snackbar = Snackbar.make(lay_back, "No Internet Connection", Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }

    }

    /**
     * super.onBackPressed is never called, so back does not finish the activity on its own. It
     * follows the same routing as lay_back. If values matches no section word, pressing back
     * leaves the user on this screen.
     */
    @Override
    public void onBackPressed() {
        try {
            session.createExitSession(true);
            // The order writing, speaking, reading, listening is the same as the title checks, so
            // the return target matches the heading shown.
            if (values.contains("writing")){
                Intent intent = new Intent(OETWritingQUS.this, OETWriting.class);
                startActivity(intent);
                finish();
            }else if (values.contains("speaking")){

                Intent intent = new Intent(OETWritingQUS.this, OETSpeaking.class);
                startActivity(intent);
                finish();
            }else if (values.contains("reading")){

                Intent intent = new Intent(OETWritingQUS.this, OETReading.class);
                startActivity(intent);
                finish();
            }else if (values.contains("listening")){

                Intent intent = new Intent(OETWritingQUS.this, OETListening.class);
                startActivity(intent);
                finish();
            }
        }catch (Exception e){

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Audio focus is requested for transient gain on the music stream while paused. It is
        // abandoned again in onResume with the same null listener, so this activity never receives
        // focus-change callbacks.
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }
    @Override
    public void onResume() {
        // Releases the focus requested in onPause. Passing null matches the null listener used in
        // that request.
        super.onResume();
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
    }

    @Override
    protected void onDestroy() {
        // The progress dialog is dismissed before the window goes away, so a request still in
        // flight does not leave it attached to a destroyed activity.
        if (dialogs != null && dialogs.isShowing()) {
            dialogs.dismiss();
        }
        // The WebView is destroyed before super.onDestroy, while the view still belongs to a live
        // activity.
        htmlWebView.destroy();
        super.onDestroy();
    }

    /**
     * Runs the video availability check. The progress dialog is shown before the request and
     * dismissed after it, and the result decides whether VideosView opens. As an inner class it
     * reads values, course_category_idzz, dialogs and lay_back straight from the activity.
     */
    class GetVideo extends AsyncTask<String,String,String>
    {
        /**
         * One RequestHandler is created per task instance, and a new task is made per tap.
         */
        RequestHandler requestHandler = new RequestHandler();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the progress dialog on the main thread before doInBackground starts.
            if (dialogs != null){
                dialogs.show();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog is dismissed before the response is examined, so it closes on success, on
            // a no-video answer and on a null result alike.
            if (dialogs != null){
                dialogs.dismiss();
            }
            // There are three outcomes. A null response shows "Server Error". A body that contains
            // "Success" anywhere opens VideosView. Any other body shows "No Videos Found !".
            if (s!=null) {
                if (s.contains("Success")) {

                    // Maps the section to a video type code: speaking to "5", writing to "6",
                    // reading to "7", listening to "8". Here speaking is tested first, unlike the
                    // writing-first order elsewhere, so a value that contains both words gets "5".
                    // If no word matches, the extra is sent as null.
                    String speaking = null;
                    if (values.contains("speaking")){
                        speaking = "5";
                    }
                    else if (values.contains("writing")){
                        speaking = "6";
                    }
                    else if (values.contains("reading")){
                        speaking = "7";
                    }
                    else if (values.contains("listening")){
                        speaking = "8";
                    }

                    Intent intent=new Intent(OETWritingQUS.this, VideosView.class);
                    // These four extras are always sent as "0" from this screen. Only the course
                    // id, the category name and the type code vary.
                    intent.putExtra("videoss","0");
                    intent.putExtra("video_id","0");
                    intent.putExtra("video_title","0");
                    intent.putExtra("video_date","0");
                    intent.putExtra("course_category_id",course_category_idzz);
                    intent.putExtra("course_category_name","OET");
                    intent.putExtra("video_course_type",speaking);
                    startActivity(intent);
                    // The same animation resource is used for both the enter and exit transitions.
                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_in1);
                } else {
                    // Reached when the server answers but the body lacks "Success".
                    Snackbar snackbar = Snackbar
                            .make(lay_back, "No Videos Found !", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }
            }
            else {
                // Reached when sendPostRequest returned null.
                Snackbar snackbar = Snackbar
                        .make(lay_back, "Server Error", Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // The execute arguments are ignored. The only POST field is course_category_id, taken
            // from the field set by the video button's click handler.
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("course_category_id", course_category_idzz);
            // Runs off the main thread. The raw response string is handed unchanged to
            // onPostExecute, which does all the interpretation.
            String s = requestHandler.sendPostRequest(CHECK_VIDEO_URL, hashMap);
            return s;

        }
    }
}

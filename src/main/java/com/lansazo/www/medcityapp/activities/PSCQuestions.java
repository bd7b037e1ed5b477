/*
 * Shows question pages for a chosen category in a WebView, picking the page path from the "value1"
 * extra of the launching intent. onCreate builds a progress dialog that has no title and cannot be
 * cancelled, wires the back and video bars, and configures the WebView. It then branches on the
 * extra: "psc" opens a picker of six sets, "military" loads one page directly, and "gk" loads the
 * first set and also opens a picker of three. Every page load goes through getPage, which checks
 * connectivity first. The video bar runs GetVideo, which posts the stored course id and opens
 * VideosView only on a reply containing "Success".
 */
package com.lansazo.www.medcityapp.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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

public class PSCQuestions extends AppCompatActivity
{
    /**
     * lay_internet is the offline panel that getPage swaps with htmlWebView, so only one of the
     * two is visible after each call.
     */
    LinearLayout lay_back,lay_internet,lay_questions,lay_video;
    TextView ab_tv1,txt_internet,txt_questions;
    WebView htmlWebView;
    SessionManager session;
    /**
     * course_category_idzz is filled from the session on each video tap and read by GetVideo on
     * its worker thread. val holds the last path suffix built from values, such as values +
     * "psc1/".
     */
    String course_category_idzz,course_category_id,val;
    /**
     * Endpoint that GetVideo posts the course id to. Its reply decides whether VideosView opens.
     */
    public static final String CHECK_VIDEO_URL = "https://academy-portal.example/android/app/checkVideo.php";
    Typeface custom_font;
    String values;
    /**
     * Base path for every page load. getPage receives html + val, so each suffix ends with the
     * trailing slash appended below.
     */
    String html= "https://academy-portal.example/android/app/html_files/psc/";
    /**
     * dialogs is the shared spinner shown by GetVideo. dialog is the picker, created only in the
     * psc and gk branches, so it stays null for military.
     */
    Dialog dialogs,dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pscquestions);
        session=new SessionManager(this);
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");

        // Built once here and reused by every GetVideo run. Because it is not cancelable, only
        // onPostExecute or onDestroy closes it.
        dialogs = new Dialog(this);
        dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogs.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        //...set cancelable false...
        dialogs.setContentView(R.layout.progress_bar);
        dialogs.setCancelable(false);

        ab_tv1=(TextView)findViewById(R.id.ab_tv1);
        ab_tv1.setTypeface(custom_font);
        lay_back=(LinearLayout)findViewById(R.id.lay_back);
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens PSC as a new activity and then finishes this one.
                    Intent intent=new Intent(PSCQuestions.this,PSC.class);
                    startActivity(intent);
                    finish();
                }catch (Exception e){}

            }
        });
        lay_video=(LinearLayout)findViewById(R.id.lay_video);
        lay_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The exit flag is set and the course id is read from the session under
                    // "course_idzz" before the task starts. The background thread then posts the
                    // id stored at tap time.
                    session.createExitSession(true);
                    HashMap<String, String> us1 = session.getCourseId();
                    course_category_idzz = us1.get("course_idzz");
                    new GetVideo().execute();
                }catch (Exception e ){}
            }
        });
        // The contains checks below read values, so the launching intent is expected to supply
        // value1.
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            values=extras.getString("value1").toString();
        }

        htmlWebView = (WebView)findViewById(R.id.webView);
        WebSettings webSettings = htmlWebView.getSettings();
        // JavaScript and DOM storage are enabled so the loaded question pages can run scripts and
        // use local storage.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        lay_internet=(LinearLayout)findViewById(R.id.lay_internet);
        txt_internet=(TextView)findViewById(R.id.txt_internet);
        txt_internet.setTypeface(custom_font);

        // Branches are tested in this order, so a value containing both "psc" and "gk" takes the
        // psc branch. A value matching none of the three loads no page.
        if(values.contains("psc"))
        {
            dialog = new Dialog(PSCQuestions.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.sub_cactegory);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;
            // The picker takes five sixths of the screen width and two thirds of the height. On a
            // 1080 by 1920 display that is 1080*5/6 = 900 by 1920*6/9 = 1280 pixels.
            dialog.getWindow().setLayout(width * 5 / 6, height*6/9 );

            TextView txt_title=(TextView)dialog.findViewById(R.id.txt_title);
            txt_title.setTypeface(custom_font);
            txt_title.setText("Select Questions");



            // img_image only dismisses the picker. In this branch no page has been loaded yet, so
            // closing it this way leaves the WebView empty.
            ImageView img_image=(ImageView)dialog.findViewById(R.id.img_image);

            LinearLayout lay_speaking=(LinearLayout)dialog.findViewById(R.id.lay_speaking);
            LinearLayout lay_writing=(LinearLayout)dialog.findViewById(R.id.lay_writing);
            LinearLayout lay_reading=(LinearLayout)dialog.findViewById(R.id.lay_reading);
            LinearLayout lay_listening=(LinearLayout)dialog.findViewById(R.id.lay_listening);
            LinearLayout lay_listening1=(LinearLayout)dialog.findViewById(R.id.lay_listening1);
            LinearLayout lay_listening2=(LinearLayout)dialog.findViewById(R.id.lay_listening2);
            // These two extra rows are made visible because this branch offers six sets, while the
            // gk branch hides the rows it doesn't use.
            lay_listening1.setVisibility(View.VISIBLE);
            lay_listening2.setVisibility(View.VISIBLE);

            TextView txt_speaking=(TextView)dialog.findViewById(R.id.txt_speaking);
            TextView txt_writing=(TextView)dialog.findViewById(R.id.txt_writing);
            TextView txt_reading=(TextView)dialog.findViewById(R.id.txt_reading);
            TextView txt_listening=(TextView)dialog.findViewById(R.id.txt_listening);
            TextView txt_listening1=(TextView)dialog.findViewById(R.id.txt_listening1);
            TextView txt_listening2=(TextView)dialog.findViewById(R.id.txt_listening2);
            txt_speaking.setTypeface(custom_font);
            txt_writing.setTypeface(custom_font);
            txt_reading.setTypeface(custom_font);
            txt_listening.setTypeface(custom_font);
            txt_listening1.setTypeface(custom_font);
            txt_listening2.setTypeface(custom_font);

            // The rows come from the shared sub-category layout, and here they just carry the
            // labels PSC 1 to PSC 6.
            txt_speaking.setText("PSC 1");
            txt_writing.setText("PSC 2");
            txt_reading.setText("PSC 3");
            txt_listening.setText("PSC 4");
            txt_listening1.setText("PSC 5");
            txt_listening2.setText("PSC 6");


            img_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker ignores back presses and outside touches, so this control and the
                    // row taps are the only ways to close it.
                    if ((dialog != null) && dialog.isShowing())
                    {
                        dialog.dismiss();
                    }
                }
            });

            // Each row dismisses the picker and then loads its set. For example, with values "x",
            // PSC 1 loads html + "xpsc1/".
            lay_speaking.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((dialog != null) && dialog.isShowing())
                    {
                        dialog.dismiss();
                        try {
                            val=values+"psc1/";
                            getPage(html+val);
                        }catch (Exception e){}


                    }

                }
            });
            // Same pattern with "psc2/". val keeps whichever suffix was chosen last.
            lay_writing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((dialog != null) && dialog.isShowing())
                    {
                        dialog.dismiss();
                        try {
                            val=values+"psc2/";
                            getPage(html+val);
                        }catch (Exception e){}


                    }

                }
            });
            lay_reading.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((dialog != null) && dialog.isShowing())
                    {
                        dialog.dismiss();
                        try {
                            val=values+"psc3/";
                            getPage(html+val);
                        }catch (Exception e){}


                    }

                }
            });
            // Same pattern with "psc4/". Every row checks isShowing first, so a second tap after
            // dismissal loads nothing.
            lay_listening.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((dialog != null) && dialog.isShowing())
                    {
                        dialog.dismiss();
                        try {
                            val=values+"psc4/";
                            getPage(html+val);
                        }catch (Exception e){}



                    }

                }
            });
            lay_listening1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((dialog != null) && dialog.isShowing())
                    {
                        dialog.dismiss();
                        try {
                            val=values+"psc5/";
                            getPage(html+val);
                        }catch (Exception e){}
                    }

                }
            });
            lay_listening2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((dialog != null) && dialog.isShowing())
                    {
                        dialog.dismiss();
                        try {
                            val=values+"psc6/";
                            getPage(html+val);
                        }catch (Exception e){}


                    }

                }
            });
            // The picker is shown only after every listener above is attached.
            dialog.show();


        }
        else if(values.contains("military"))
        {
            // military needs no picker and loads its single folder straight away.
            val=values+"military/";
            getPage(html+val);

        }
        else if(values.contains("gk"))
        {
            // The first GK set is loaded at once, so the WebView already has content behind the
            // picker. Closing the picker with img_image keeps GK 1 on screen.
            val=values+"gk1/";
            getPage(html+val);
            dialog = new Dialog(PSCQuestions.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.sub_cactegory);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;
            dialog.getWindow().setLayout(width * 5 / 6, height*6/9 );
            TextView txt_title=(TextView)dialog.findViewById(R.id.txt_title);
            txt_title.setTypeface(custom_font);
            txt_title.setText("Select Questions");

            ImageView img_image=(ImageView)dialog.findViewById(R.id.img_image);

            LinearLayout lay_speaking=(LinearLayout)dialog.findViewById(R.id.lay_speaking);
            LinearLayout lay_writing=(LinearLayout)dialog.findViewById(R.id.lay_writing);
            LinearLayout lay_reading=(LinearLayout)dialog.findViewById(R.id.lay_reading);
            LinearLayout lay_listening=(LinearLayout)dialog.findViewById(R.id.lay_listening);
            LinearLayout lay_listening1=(LinearLayout)dialog.findViewById(R.id.lay_listening1);

            // Only three sets exist here, so rows four and five are hidden. lay_listening2 is not
            // looked up in this branch and keeps the visibility the layout gives it.
            lay_listening.setVisibility(View.GONE);
            lay_listening1.setVisibility(View.GONE);


            TextView txt_speaking=(TextView)dialog.findViewById(R.id.txt_speaking);
            TextView txt_writing=(TextView)dialog.findViewById(R.id.txt_writing);
            TextView txt_reading=(TextView)dialog.findViewById(R.id.txt_reading);
            TextView txt_listening=(TextView)dialog.findViewById(R.id.txt_listening);
            TextView txt_listening1=(TextView)dialog.findViewById(R.id.txt_listening1);

            txt_speaking.setTypeface(custom_font);
            txt_writing.setTypeface(custom_font);
            txt_reading.setTypeface(custom_font);
            txt_listening.setTypeface(custom_font);
            txt_listening1.setTypeface(custom_font);
            // Only the three visible rows get labels. The hidden rows get the font but keep the
            // layout's text.
            txt_speaking.setText("General Knowledge 1");
            txt_writing.setText("General Knowledge 2");
            txt_reading.setText("General Knowledge 3");

            img_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((dialog != null) && dialog.isShowing())
                    {
                        dialog.dismiss();                    }
                }
            });

            lay_speaking.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((dialog != null) && dialog.isShowing())
                    {
                        dialog.dismiss();
                        try {
                            // Choosing GK 1 reloads the same path that was loaded before the
                            // picker appeared.
                            val=values+"gk1/";
                            getPage(html+val);
                        }catch (Exception e){}


                    }

                }
            });
            lay_writing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((dialog != null) && dialog.isShowing())
                    {
                        dialog.dismiss();
                        try {
                            val=values+"gk2/";
                            getPage(html+val);
                        }catch (Exception e){}


                    }

                }
            });
            lay_reading.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((dialog != null) && dialog.isShowing())
                    {
                        dialog.dismiss();
                        try {
                            val=values+"gk3/";
                            getPage(html+val);
                        }catch (Exception e){}

                    }

                }
            });
            // Shown after the first page load has started, so the picker sits over the loading GK
            // 1 page.
            dialog.show();

        }

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called. Back always starts PSC and finishes this activity,
        // after the exit flag is set in the session.
        try {
            session.createExitSession(true);
            Intent intent=new Intent(PSCQuestions.this, PSC.class);
            startActivity(intent);
            finish();
        }catch (Exception e){}

    }
    /**
     * Loads urls only when CheckNetwork reports a connection. Otherwise it hides the WebView,
     * shows the offline panel and a long Snackbar anchored on lay_back. Nothing retries the load
     * later.
     */
    public void getPage(String urls) {
        if (CheckNetwork.isInternetAvailable(this)) //returns true if internet available
        {
            lay_internet.setVisibility(View.GONE);
            htmlWebView.setVisibility(View.VISIBLE);
            htmlWebView.loadUrl(urls);

        } else {
            htmlWebView.setVisibility(View.GONE);
            lay_internet.setVisibility(View.VISIBLE);
            Snackbar snackbar = Snackbar
                    .make(lay_back, "No Internet Connection", Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            sbView.setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }
    }
    /**
     * Checks whether the course has videos. doInBackground posts the course id off the main
     * thread. onPostExecute, back on the main thread, hides the spinner and either opens
     * VideosView or shows a Snackbar.
     */
    class GetVideo extends AsyncTask<String, String, String>
    {
        RequestHandler rh = new RequestHandler();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialogs != null)
            {
                dialogs.show();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialogs != null)
            {
                dialogs.dismiss();
            }
            // A null reply is reported as a server error. Any non-null reply without the substring
            // "Success" is reported as no videos.
            if(result!=null)
            {
                if(result.contains("Success"))
                {
                    // VideosView gets "0" for every video field, and only the course id and name
                    // carry real values. The same slide_in1 animation is used for both enter and
                    // exit.
                    Intent intent =new Intent(PSCQuestions.this,VideosView.class);
                    intent.putExtra("videoss","0");
                    intent.putExtra("video_id","0");
                    intent.putExtra("video_title","0");
                    intent.putExtra("video_date","0");
                    intent.putExtra("course_category_id",course_category_idzz);
                    intent.putExtra("course_category_name","PSC");
                    intent.putExtra("video_course_type","0") ;
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_in1);
                }
                else
                {
                    Snackbar snackbar = Snackbar
                            .make(lay_back, "No Videos Found !", Snackbar.LENGTH_LONG);
                    View sbView = snackbar.getView();
                    sbView.setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }
            }
            else
            {
                Snackbar snackbar = Snackbar
                        .make(lay_back, "Server Error", Snackbar.LENGTH_LONG);
                View sbView = snackbar.getView();
                sbView.setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            }

        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> data = new HashMap<String,String>();
            // course_category_idzz was assigned by the click handler before execute, so this reads
            // the id taken at tap time.
            data.put("course_category_id",course_category_idzz);
            String result = rh.sendPostRequest(CHECK_VIDEO_URL, data);
            return result;
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Requests transient focus on the music stream with no listener, so other players are
        // asked to give way while this activity is paused. The focus is abandoned on resume.
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }
    /**
     * Gives up the focus requested in onPause once the activity is back in the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
    }


    /**
     * The spinner is dismissed first so its window does not outlive the activity, and the WebView
     * is destroyed before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        if (dialogs != null && dialogs.isShowing()) {
            dialogs.dismiss();
        }
        htmlWebView.destroy();
        super.onDestroy();
    }

}

/*
 * Shows the NCLEX exam-content page in a WebView. Its questions button fetches a list of sub
 * categories from the server and shows them in a dialog; picking one opens NCLEXQus with that
 * entry's url and finishes this screen. onCreate stores the incoming course_category_id in the
 * session and builds two dialogs: the sub category list, sized to the screen, and a non-cancelable
 * progress overlay. It loads the page only when a connection is available. GetSubCategories and
 * GetVideo are AsyncTasks that share the overlay, showing it before their POST and dismissing it
 * when the reply arrives; parsed rows go into subcategory_list, which Subcategory_Adapter reads by
 * reference.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.lansazo.www.medcityapp.R;
import com.lansazo.www.medcityapp.helpers.CheckNetwork;
import com.lansazo.www.medcityapp.helpers.RequestHandler;
import com.lansazo.www.medcityapp.helpers.SessionManager;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class NCLEXExamContent extends AppCompatActivity {

    Dialog dialogs;
    /**
     * Rows of the sub category dialog, each a map with name and url keys. GetSubCategories refills
     * it, and Subcategory_Adapter keeps this same list instance.
     */
    ArrayList<HashMap<String, String>> subcategory_list = new ArrayList<>();
    //progress dialog
    Typeface custom_font;
    SessionManager session;
    String html = "https://learning-portal.example/android/app/html_files/nclex-rn/exam_content/";
    /**
     * GetSubCategories sends course_category_id from the intent and GetVideo forwards it;
     * course_category_idzz is read from the session on each video click and is what GetVideo
     * posts.
     */
    String course_category_id, course_category_idzz;
    Dialog dialog;
    /**
     * Holds rv_sub_category; it is shown only after a successful, non-empty sub category load.
     */
    private Dialog dialog_subcategory;
    public static final String CHECK_VIDEO_URL = "https://learning-portal.example/android/app/checkVideo.php";
    LinearLayout lay_back, lay_video, lay_questions, lay_internet;
    TextView ab_tv1, txt_questions, txt_internet;
    WebView htmlWebView;
    RecyclerView rv_sub_category;
    //ab_tv links to toolbar textview


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nclexexam_content);
        session = new SessionManager(this);
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        //initialize all views
        ab_tv1 = findViewById(R.id.ab_tv1);
        ab_tv1.setTypeface(custom_font);

        //back button
        lay_back = findViewById(R.id.lay_back);

        // Goes back to NCLEXExam carrying course_category_id, as onBackPressed does.
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    session.createExitSession(true);
                    Intent intent = new Intent(NCLEXExamContent.this, NCLEXExam.class);
                    intent.putExtra("course_category_id", course_category_id);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                }
            }
        });

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            course_category_id = extras.getString("course_category_id");
            session.setCourseId(course_category_id);
        }

        // Built once here and reused for every load, so the rv_sub_category found below stays
        // valid across clicks.
        dialog_subcategory = new Dialog(this);
        //dialog_subcategory holds the sub category list
        dialog_subcategory.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_subcategory.setContentView(R.layout.dialogue_sub_cactegory);
        // With both cancel paths turned off, the dialog closes only through img_image or when a
        // row is chosen.
        dialog_subcategory.setCancelable(false);
        dialog_subcategory.setCanceledOnTouchOutside(false);

        //Make popup bigger
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // 5 * width / 5 is the full screen width and 6 * height / 8 is three quarters of its
        // height; a 1080 by 1920 screen gives 1080 by 1440 pixels.
        dialog_subcategory.getWindow().setLayout(5 * width / 5, 6 * height / 8);

        // Looked up in the dialog's content view rather than the activity's, so this must come
        // after setContentView above.
        rv_sub_category = dialog_subcategory.findViewById(R.id.rv_sub_category);

        // img_image acts as the close control; the null and isShowing checks make a second tap do
        // nothing.
        ImageView imgimage = dialog_subcategory.findViewById(R.id.img_image);
        imgimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog_subcategory != null && dialog_subcategory.isShowing())
                {
                    dialog_subcategory.dismiss();
                }
            }
        });

        //online question and answers
        lay_questions = findViewById(R.id.lay_questions);

        //text holder
        txt_questions = findViewById(R.id.txt_questions);
        txt_questions.setTypeface(custom_font);

        // Progress overlay shared by GetVideo and GetSubCategories; the user cannot cancel it, so
        // it stays until an onPostExecute dismisses it.
        dialogs = new Dialog(this);
        //dialog to hold our custom_progress xml file
        dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogs.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogs.setContentView(R.layout.progress_bar);
        dialogs.setCancelable(false);

        lay_video = findViewById(R.id.lay_video);
        lay_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // A new GetVideo is built for each click because an AsyncTask instance can
                    // execute only once.
                    session.createExitSession(true);
                    HashMap<String, String> courseId = session.getCourseId();
                    course_category_idzz = courseId.get("course_idzz");

                    GetVideo atsk = new GetVideo();
                    atsk.execute();
                } catch (Exception e) {
                }
            }
        });


        htmlWebView = findViewById(R.id.webView);

        // Get the web view settings instance
        WebSettings settings = htmlWebView.getSettings();

        // Enable java script in web view
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        //no internet layout
        lay_internet = findViewById(R.id.lay_internet);
        //text holder
        txt_internet = findViewById(R.id.txt_internet);
        txt_internet.setTypeface(custom_font);
        //check connectivity
        getPage(html);
        //loads the sub categories and shows them in a dialog
        lay_questions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Each click starts a fresh load; the modal overlay takes touches until the
                    // reply arrives.
                    GetSubCategories atsk = new GetSubCategories();
                    atsk.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    @Override
    public void onBackPressed() {
        try {

            session.createExitSession(true);
            // super is not called; this screen is finished after NCLEXExam is started with the
            // course_category_id extra.
            Intent intent = new Intent(NCLEXExamContent.this, NCLEXExam.class);
            intent.putExtra("course_category_id", course_category_id);
            startActivity(intent);
            finish();
        } catch (Exception e) {
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        //request transient audio focus so other playback pauses
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // With a null listener this screen gets no focus-change callbacks; onResume releases the
        // focus again.
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

    }

    /**
     * Abandoning with the same null listener releases the focus requested in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
    }

    /**
     * Shows either the WebView or the offline layout, decided once from onCreate; a connection
     * lost after loading is not detected here.
     */
    public void getPage(String html_) {

        if (CheckNetwork.isInternetAvailable(this)) //returns true if internet available
        {
            lay_internet.setVisibility(View.GONE);
            htmlWebView.setVisibility(View.VISIBLE);
            htmlWebView.loadUrl(html_);

        } else {
            htmlWebView.setVisibility(View.GONE);
            lay_internet.setVisibility(View.VISIBLE);
            Snackbar snackbar = Snackbar.make(lay_back, "No Internet Connection", Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }


    }

    @Override
    protected void onDestroy() {
        // A progress dialog still showing at destruction would leak its window, so it is dismissed
        // before the WebView is destroyed and super.onDestroy runs.
        if (dialogs != null && dialogs.isShowing()) {
            dialogs.dismiss();
        }
        htmlWebView.destroy();
        super.onDestroy();
    }

    /**
     * Same flow as in NCLEXExam: the overlay goes on, the POST runs off the main thread, the
     * overlay comes off, then VideosView opens or a Snackbar shows.
     */
    class GetVideo extends AsyncTask<String, String, String> {
        RequestHandler rh = new RequestHandler();


        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            if (dialogs != null) {
                dialogs.show();
            }

        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (dialogs != null) {
                dialogs.dismiss();
            }

            if (result != null) {
                // Any reply that contains Success anywhere counts as success, whatever its format.
                if (result.contains("Success")) {

                    Intent intent2 = new Intent(NCLEXExamContent.this, VideosView.class);
                    intent2.putExtra("videoss", "0");
                    intent2.putExtra("video_id", "0");
                    intent2.putExtra("video_title", "0");
                    intent2.putExtra("video_date", "0");
                    // This forwards the intent's course_category_id, while doInBackground posts
                    // course_category_idzz from the session.
                    intent2.putExtra("course_category_id", course_category_id);
                    intent2.putExtra("course_category_name", "NCLEX");
                    intent2.putExtra("video_course_type", "0");
                    startActivity(intent2);
                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_in1);


                } else {
                    Snackbar

                            snackbar = Snackbar.make(lay_back, "No Videos Found !", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();

                }
            } else {
                Snackbar
                        snackbar = Snackbar.make(lay_back, "Server Error", Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> data = new HashMap<>();
            // The click handler set course_category_idzz from the session before calling execute.
            data.put("course_category_id", course_category_idzz);

            String result = rh.sendPostRequest(CHECK_VIDEO_URL, data);
            return result;
        }


    }

    /**
     * Subcategory Adapter
     */
    private class Subcategory_Adapter extends RecyclerView.Adapter<Subcategory_Adapter.ViewHolder> {
        /**
         * Same list instance as subcategory_list, so clearing or refilling that field changes what
         * this adapter shows.
         */
        ArrayList<HashMap<String, String>> alNameA;
        Context context;

        public Subcategory_Adapter(Context context, ArrayList<HashMap<String, String>> alNames) {
            this.context = context;
            this.alNameA = alNames;


        }


        @Override
        public Subcategory_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with the parent and attachToRoot false gives the row its layout params and
            // leaves attaching it to the RecyclerView.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.dialogue_sub_cactegory_single, parent, false);
            Subcategory_Adapter.ViewHolder viewHolder = new Subcategory_Adapter.ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final Subcategory_Adapter.ViewHolder holder, int position) {
            // GetSubCategories puts both name and url into every map it adds, so both keys are
            // present here.
            final String categoryName = alNameA.get(position).get("name").toString();
            final String url = alNameA.get(position).get("url").toString();

            holder.txt_category.setText(categoryName);

            holder.
                    lay_category.
                    setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // The dialog is dismissed before finish so it is not left attached
                                // to a finishing activity; NCLEXQus receives the decoded url under
                                // the key value.
                                dialog_subcategory.dismiss();
                                session.createExitSession(true);

                                Intent i = new Intent(NCLEXExamContent.this, NCLEXQus.class);
                                i.putExtra("value", url);
                                startActivity(i);
                                finish();

                            } catch (Exception e) {

                            }

                        }
                    });
        }

        @Override
        public int getItemCount() {
            // The dialog is shown only when the list is not empty, so this count is never zero
            // while it is visible.
            return alNameA.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView txt_category;
            public LinearLayout lay_category;
            public ImageView img;

            public ViewHolder(View v) {
                super(v);
                // With recycling off, each holder stays tied to its own position, so a click
                // listener set in onBindViewHolder is not reused for another row.
                setIsRecyclable(false);
                txt_category = (TextView) v.findViewById(R.id.txt_category);
                lay_category = (LinearLayout) v.findViewById(R.id.lay_category);

            }
        }
    }

    /**
     * Loads the sub category list: the overlay is shown, course_id is posted on a worker thread,
     * and onPostExecute parses the reply and shows dialog_subcategory.
     */
    class GetSubCategories extends AsyncTask<String, String, String> {
        RequestHandler rh = new RequestHandler();


        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            if (dialogs != null) {
                dialogs.show();
            }

        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                //log the result
                Log.i("Response", "Result of subcategory nclex " + result);
                // The overlay is dismissed before parsing, so it goes away even when parsing
                // throws into the catch below.
                if (dialogs != null) {
                    dialogs.dismiss();
                }

                //check result
                if (result != null) {
                    //result is true
                    if (result.contains("Success")) {

                        //Get the Details
                        final JSONArray response = new JSONObject(result).getJSONArray("result");
                        //drop entries from an earlier load so they are not listed twice
                        subcategory_list.clear();
                        // Each entry's name and url are URL-decoded as UTF-8, so a%2Fb becomes
                        // a/b. A missing key or bad encoding throws and ends the loop, keeping
                        // only the entries added so far, and the dialog is not shown.
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject object = response.getJSONObject(i);
                            String category_name = URLDecoder.decode(object.getString("name"), "utf-8");
                            // category_image holds the url field and is stored under the url key
                            // that the adapter reads.
                            String category_image = URLDecoder.decode(object.getString("url"), "utf-8");

                            HashMap<String, String> contact = new HashMap<>();
                            contact.put("name", category_name);
                            contact.put("url", category_image);

                            subcategory_list.add(contact);

                        }

                        // An empty result array leaves the dialog hidden and shows no message.
                        if (!subcategory_list.isEmpty()) {
                            // The layout manager and adapter are replaced on each successful load,
                            // so the dialog binds to the list just filled.
                            final LinearLayoutManager mLayoutManager = new LinearLayoutManager(NCLEXExamContent.this, LinearLayoutManager.VERTICAL, false);
                            rv_sub_category.setLayoutManager(mLayoutManager);
                            rv_sub_category.setHasFixedSize(true);
                            final RecyclerView.Adapter mAdapter = new NCLEXExamContent.Subcategory_Adapter(NCLEXExamContent.this, subcategory_list);
                            rv_sub_category.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();


                            dialog_subcategory.show();

                        }


                    }
                    //result is not true
                    else {

                        // Reached when the reply does not contain Success.
                        Snackbar
                                snackbar = Snackbar.make(lay_back, "Something went wrong !", Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                        snackbar.show();

                    }

                }
                //no result
                else {
                    Snackbar
                            snackbar = Snackbar.make(lay_back, "Server Error", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }

            } catch (Exception e) {
                // JSON and decoding failures land here and are only logged; the overlay was
                // already dismissed above.
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> data = new HashMap<>();
            // The server key here is course_id, unlike the course_category_id key that GetVideo
            // sends. The value is the id from the launching intent, null when there were no
            // extras.
            data.put("course_id", course_category_id);
            Log.i("Response", "course_category_id " + course_category_id);

            // The endpoint comes from a string resource, not from a constant in this class.
            String result = rh.sendPostRequest(getResources().getString(R.string.subcategorylist_nclex_url), data);
            return result;
        }
    }

}

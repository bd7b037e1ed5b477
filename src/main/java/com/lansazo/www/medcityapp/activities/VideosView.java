/*
 * Plays one YouTube video in an embedded player above a paged, tabbed list of other videos from
 * the same course category; tapping a row opens that video in a new instance of this screen.
 * onCreate reads the chosen video and category from the intent, highlights one of four tabs,
 * initializes the player and queues two requests. GetVideo appends a page of rows to listS, which
 * VLVAdaper renders, and GetAllVideo stores a count in values. Tab clicks reset the start/end
 * window and video_course_type. The scroll listener moves the window ten rows at a time, gated by
 * the loading flag.
 */
package com.lansazo.www.medcityapp.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.lansazo.www.medcityapp.R;
import com.lansazo.www.medcityapp.helpers.CheckNetwork;
import com.lansazo.www.medcityapp.helpers.RequestHandler;
import com.lansazo.www.medcityapp.helpers.SessionManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity extends YouTubeBaseActivity because the player library's YouTubePlayerView has to
 * be hosted by one. The activity is also the listener passed to youTubePlayerView.initialize, so
 * the player's outcome arrives in its own two callbacks below.
 */
public class VideosView extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {
    YouTubePlayerView youTubePlayerView;
    /**
     * dialogs is the non-cancelable progress overlay shown while a first page loads. dialog_edit
     * is rebuilt each time player or thumbnail initialization fails.
     */
    Dialog dialogs, dialog_edit;
    TextView txt_title,txt_datee,txt_internet,txt_1,txt_2,txt_3,txt_4;
    String videoss,course_category_id,video_id,video_title;
    /**
     * ALL_VIDEO_URL answers with a total count, read by GetAllVideo. VIDEO_URL answers with one
     * page of rows, read by GetVideo. Both receive their parameters as a POST through
     * RequestHandler.
     */
    public static final String ALL_VIDEO_URL = "https://learning.example/android/app/videoFile.php";
    public static final String VIDEO_URL = "https://learning.example/android/app/showVideo.php";
    String api_key,phone,video_date,course_category_name,video_course_type;
    LinearLayout lay_img,lay_Main,lay_internet,lay_back,lay_1,lay_2,lay_3,lay_4,lay_sub_cate;
    RecyclerView mRecyclerViewS;
    RecyclerView.Adapter adapterS;
    RecyclerView.LayoutManager mLayoutManagerS;
    SessionManager session;
    /**
     * start and end bound the page requested from VIDEO_URL. They begin at 0 and 10, advance by
     * ten per scroll load (0–10, then 10–20, then 20–30) and are reset to 0 and 10 on every tab
     * click.
     */
    int start=0;
    int end=10;
    /**
     * values holds the count parsed by GetAllVideo, or 0 when that response lacks "Success".
     */
    int values;
    /**
     * loading becomes true only after a page with rows has arrived. The scroll listener requires
     * it and clears it before asking for the next page, so further scroll events cannot queue
     * another page until GetVideo sets it again.
     */
    boolean loading = false;
    Typeface font2,custom_font;
    Context context;
    TextView ab_tv1;
    ImageView img_logo;
    /**
     * listS collects every fetched row as a map with keys video_id, video_title, video_file and
     * video_date. The adapter is built on this same list object, so appending rows and calling
     * notifyDataSetChanged is enough to show a new page.
     */
    ArrayList<HashMap<String, String>> listS = new ArrayList<HashMap<String, String>>();
    /**
     * thumbnailLoaders holds each thumbnail loader from its successful initialization until its
     * thumbnail loads or fails. Loaders still in it when the screen is destroyed are handed to
     * NewVideos.releaseAll.
     */
    ArrayList<YouTubeThumbnailLoader> thumbnailLoaders = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos_view);

        // The progress dialog has no title and a transparent window background, so only the
        // progress_bar layout shows. It is not cancelable, so back cannot dismiss it while a first
        // page loads.
        dialogs = new Dialog(VideosView.this);
        dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogs.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogs.setContentView(R.layout.progress_bar);
        dialogs.setCancelable(false);
        // The same key is used for the main player and for every row's thumbnail view.
        api_key = getString(R.string.api_key);
        session = new SessionManager(VideosView.this);
        custom_font= Typeface.createFromAsset(getAssets(),  "fonts/OpenSans-Regular.ttf");
        font2= Typeface.createFromAsset(getAssets(),  "fonts/OpenSans-Bold.ttf");
        mRecyclerViewS = (RecyclerView) findViewById(R.id.recycler_view_sub);
        mRecyclerViewS.setHasFixedSize(true);
        // This must stay a LinearLayoutManager, because the scroll listener casts the manager to
        // that class to read the last visible position.
        mLayoutManagerS = new LinearLayoutManager(VideosView.this, LinearLayoutManager.VERTICAL, false);
        img_logo=(ImageView)findViewById(R.id.img_logo);
        lay_img=(LinearLayout)findViewById(R.id.lay_img);

        lay_1=(LinearLayout)findViewById(R.id.lay_1);
        lay_2=(LinearLayout)findViewById(R.id.lay_2);
        lay_3=(LinearLayout)findViewById(R.id.lay_3);
        lay_4=(LinearLayout)findViewById(R.id.lay_4);
        lay_sub_cate=(LinearLayout)findViewById(R.id.lay_sub_cate);

        lay_internet=(LinearLayout)findViewById(R.id.lay_internet);
        txt_1=(TextView)findViewById(R.id.txt_1);
        txt_2=(TextView)findViewById(R.id.txt_2);
        txt_3=(TextView)findViewById(R.id.txt_3);
        txt_4=(TextView)findViewById(R.id.txt_4);

        txt_internet=(TextView)findViewById(R.id.txt_internet);
        txt_internet.setTypeface(custom_font);
        txt_1.setTypeface(font2);
        txt_2.setTypeface(font2);
        txt_3.setTypeface(font2);
        txt_4.setTypeface(font2);
        mRecyclerViewS.setLayoutManager(mLayoutManagerS);

        lay_Main=(LinearLayout)findViewById(R.id.lay_Main);
        txt_title=(TextView)findViewById(R.id.txt_title);
        txt_datee=(TextView)findViewById(R.id.txt_datee);
        youTubePlayerView = (YouTubePlayerView)findViewById(R.id.youtube_player);
        // Extras present means this screen was opened for a chosen video. Each of the seven keys
        // must then be present, because toString is called on every value read and a missing key
        // would make it throw.
        Bundle extras2= getIntent().getExtras();
        if(extras2!=null) {
            videoss = extras2.getString("videoss").toString();
            video_id = extras2.getString("video_id").toString();
            video_title = extras2.getString("video_title").toString();
            video_date = extras2.getString("video_date").toString();
            course_category_id = extras2.getString("course_category_id").toString();
            course_category_name = extras2.getString("course_category_name").toString();
            video_course_type = extras2.getString("video_course_type").toString();

            // Types 1 to 4 (category "1") and 5 to 8 (every other category) mark tabs 1 to 4.
            if (video_course_type.equals("1") || video_course_type.equals("5")){
                lay_1.setBackgroundColor(getResources().getColor(R.color.white));
                lay_2.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                lay_3.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                lay_4.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));

                txt_1.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                txt_2.setTextColor(getResources().getColor(R.color.white));
                txt_3.setTextColor(getResources().getColor(R.color.white));
                txt_4.setTextColor(getResources().getColor(R.color.white));
            }else if(video_course_type.equals("2") || video_course_type.equals("6")){
                lay_1.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                lay_2.setBackgroundColor(getResources().getColor(R.color.white));
                lay_3.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                lay_4.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));

                txt_1.setTextColor(getResources().getColor(R.color.white));
                txt_2.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                txt_3.setTextColor(getResources().getColor(R.color.white));
                txt_4.setTextColor(getResources().getColor(R.color.white));
            }else if(video_course_type.equals("3") || video_course_type.equals("7")){
                lay_1.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                lay_2.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                lay_3.setBackgroundColor(getResources().getColor(R.color.white));
                lay_4.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));

                txt_1.setTextColor(getResources().getColor(R.color.white));
                txt_2.setTextColor(getResources().getColor(R.color.white));
                txt_3.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                txt_4.setTextColor(getResources().getColor(R.color.white));
            }else if(video_course_type.equals("4") || video_course_type.equals("8")){
                lay_1.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                lay_2.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                lay_3.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                lay_4.setBackgroundColor(getResources().getColor(R.color.white));

                txt_1.setTextColor(getResources().getColor(R.color.white));
                txt_2.setTextColor(getResources().getColor(R.color.white));
                txt_3.setTextColor(getResources().getColor(R.color.white));
                txt_4.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            } else {
                // A type outside "1" to "8" becomes "1" for category "1" and "0" for any other
                // category, and no tab is highlighted.
                if (course_category_id.equals("1")){
                    video_course_type="1";
                }else {
                    video_course_type="0";
                }
            }

            // The row of four tabs is shown only for categories "1" and "2".
            if (course_category_id.equals("1") || course_category_id.equals("2")){
                lay_sub_cate.setVisibility(View.VISIBLE);
            }else {
                lay_sub_cate.setVisibility(View.GONE);
            }

            // When all three values are "0" no video was chosen, so the player, title, date and
            // logo are hidden and only the list shows.
            if (videoss.equals("0") && video_id.equals("0")&& video_title.equals("0")){
                youTubePlayerView.setVisibility(View.GONE);
                lay_img.setVisibility(View.GONE);
                txt_title.setVisibility(View.GONE);
                txt_datee.setVisibility(View.GONE);
                img_logo.setVisibility(View.GONE);
            }else{
                youTubePlayerView.setVisibility(View.VISIBLE);
                lay_img.setVisibility(View.VISIBLE);
                img_logo.setVisibility(View.VISIBLE);
                txt_title.setVisibility(View.VISIBLE);
                txt_title.setText(video_title);
                txt_datee.setVisibility(View.VISIBLE);
                txt_datee.setText(video_date);
            }

            // A category of "0" or an empty category sends the user to Videos after
            // createExitSession(true). This activity is not finished here, and any exception from
            // these steps is ignored.
            if (course_category_id.equals("0") || course_category_id.isEmpty()){
                try {
                    session.createExitSession(true);
                    Intent intent=new Intent(this,Videos.class);
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        }else{
            // Without extras course_category_id is still null. The literal-first "1".equals(...)
            // therefore yields false without throwing, and the type defaults to "5".
            if ("1".equals(course_category_id)) {
                video_course_type = "1";
            }else {
                video_course_type = "5";
            }
        }

        // All four tab listeners follow the same steps after a 500 ms delay on a main-thread
        // Handler. Each highlights its own tab and, if online, picks the type for the category,
        // resets the list and the page window, then reruns both requests. Offline, the tabs are
        // still restyled, but the list and type stay as they were and a snackbar appears.
        lay_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new android.os.Handler().postDelayed(
                        new Runnable() {
                            public void run() {
                                lay_1.setBackgroundColor(getResources().getColor(R.color.white));
                                lay_2.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                                lay_3.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                                lay_4.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));

                                txt_1.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                                txt_2.setTextColor(getResources().getColor(R.color.white));
                                txt_3.setTextColor(getResources().getColor(R.color.white));
                                txt_4.setTextColor(getResources().getColor(R.color.white));

                                if (CheckNetwork.isInternetAvailable(VideosView.this)) {
                                    if (course_category_id.equals("1")) {
                                        video_course_type = "1";
                                    } else {
                                        video_course_type = "5";
                                    }
                                    session.createVideoSession("");
                                    // Clearing first empties the list object the current adapter
                                    // still points to, so notifyDataSetChanged removes the old
                                    // rows at once. The fresh list then receives the next page,
                                    // which gets a new adapter because start is 0 again.
                                    listS.clear();
                                    if (adapterS != null) adapterS.notifyDataSetChanged();
                                    listS = new ArrayList<HashMap<String, String>>();
                                    // Resetting the window makes GetVideo fetch rows 0 to 10, show
                                    // the progress dialog and build a new adapter instead of
                                    // appending.
                                    start = 0;
                                    end = 10;
                                    new GetVideo().execute();
                                    new GetAllVideo().execute();
                                } else {
                                    Snackbar snackbar = Snackbar.make(lay_Main, "No Internet Connection", Snackbar.LENGTH_LONG);
                                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                                    snackbar.show();
                                }
                            }
                        }, 500);
            }
        });

        // Same steps as the first tab, with type "2" for category "1" and "6" otherwise.
        lay_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new android.os.Handler().postDelayed(
                        new Runnable() {
                            public void run() {
                                lay_1.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                                lay_2.setBackgroundColor(getResources().getColor(R.color.white));
                                lay_3.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                                lay_4.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));

                                txt_1.setTextColor(getResources().getColor(R.color.white));
                                txt_2.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                                txt_3.setTextColor(getResources().getColor(R.color.white));
                                txt_4.setTextColor(getResources().getColor(R.color.white));

                                if (CheckNetwork.isInternetAvailable(VideosView.this)) {
                                    if (course_category_id.equals("1")) {
                                        video_course_type = "2";
                                    } else {
                                        video_course_type = "6";
                                    }
                                    session.createVideoSession("");
                                    listS.clear();
                                    if (adapterS != null) adapterS.notifyDataSetChanged();
                                    listS = new ArrayList<HashMap<String, String>>();
                                    start = 0;
                                    end = 10;
                                    new GetVideo().execute();
                                    new GetAllVideo().execute();
                                } else {
                                    Snackbar snackbar = Snackbar.make(lay_Main, "No Internet Connection ", Snackbar.LENGTH_LONG);
                                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                                    snackbar.show();
                                }
                            }
                        }, 500);
            }
        });

        // Same steps as the first tab, with type "3" for category "1" and "7" otherwise.
        lay_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new android.os.Handler().postDelayed(
                        new Runnable() {
                            public void run() {
                                lay_1.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                                lay_2.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                                lay_3.setBackgroundColor(getResources().getColor(R.color.white));
                                lay_4.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));

                                txt_1.setTextColor(getResources().getColor(R.color.white));
                                txt_2.setTextColor(getResources().getColor(R.color.white));
                                txt_3.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                                txt_4.setTextColor(getResources().getColor(R.color.white));

                                if (CheckNetwork.isInternetAvailable(VideosView.this)) {
                                    if (course_category_id.equals("1")) {
                                        video_course_type = "3";
                                    } else {
                                        video_course_type = "7";
                                    }
                                    session.createVideoSession("");
                                    listS.clear();
                                    if (adapterS != null) adapterS.notifyDataSetChanged();
                                    listS = new ArrayList<HashMap<String, String>>();
                                    start = 0;
                                    end = 10;
                                    new GetVideo().execute();
                                    new GetAllVideo().execute();
                                } else {
                                    Snackbar snackbar = Snackbar.make(lay_Main, "No Internet Connection", Snackbar.LENGTH_LONG);
                                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                                    snackbar.show();
                                }
                            }
                        }, 500);
            }
        });

        // Same steps as the first tab, with type "4" for category "1" and "8" otherwise.
        lay_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(
                        new Runnable() {
                            public void run() {
                                lay_1.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                                lay_2.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                                lay_3.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                                lay_4.setBackgroundColor(getResources().getColor(R.color.white));

                                txt_1.setTextColor(getResources().getColor(R.color.white));
                                txt_2.setTextColor(getResources().getColor(R.color.white));
                                txt_3.setTextColor(getResources().getColor(R.color.white));
                                txt_4.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

                                if (CheckNetwork.isInternetAvailable(VideosView.this)) {
                                    if (course_category_id.equals("1")) {
                                        video_course_type = "4";
                                    } else {
                                        video_course_type = "8";
                                    }
                                    session.createVideoSession("");
                                    listS.clear();
                                    if (adapterS != null) adapterS.notifyDataSetChanged();
                                    listS = new ArrayList<HashMap<String, String>>();
                                    start = 0;
                                    end = 10;
                                    new GetVideo().execute();
                                    new GetAllVideo().execute();
                                } else {
                                    Snackbar snackbar = Snackbar.make(lay_Main, "No Internet Connection", Snackbar.LENGTH_LONG);
                                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                                    snackbar.show();
                                }
                            }
                        }, 500);
            }
        });

        // These run after the extras branch, so the date line shown carries the "Posted on "
        // prefix and replaces the plain date set earlier.
        txt_title.setTypeface(custom_font);
        txt_datee.setTypeface(custom_font);
        txt_datee.setText("Posted on "+video_date);
        txt_title.setText(video_title);
        // The result of player setup arrives in onInitializationSuccess or onInitializationFailure
        // of this activity.
        youTubePlayerView.initialize(api_key, VideosView.this);
        // The first load relies on the field defaults start 0 and end 10. Both tasks are queued,
        // and each one re-enables the tabs when it finishes.
        if (CheckNetwork.isInternetAvailable(VideosView.this)) {
            session.createVideoSession("");
            listS.clear();
            listS = new ArrayList<HashMap<String, String>>();
            new GetVideo().execute();
            new GetAllVideo().execute();
        }else {
            Snackbar snackbar = Snackbar.make(lay_Main, "No Internet Connection", Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }

        mRecyclerViewS.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                try {
                    // Only downward scrolls, with positive dy, can trigger a load. Any exception
                    // raised by this check is swallowed.
                    if (dy > 0) {
                        // load the next page once the list is scrolled close to its end
                        LinearLayoutManager linearLayoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
                        int totalItemCount = linearLayoutManager.getItemCount();
                        int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                        // Example: with 20 rows loaded, last visible position 9 gives 19, which is
                        // below 20, so nothing loads. At position 10 it gives 20 and the next page
                        // is requested. With 10 or fewer rows, any downward scroll meets the
                        // condition.
                        boolean endHasBeenReached = lastVisibleItem + 10 >= totalItemCount;
                        if (totalItemCount > 0 && endHasBeenReached) {
                            // start and end move together by ten, for example from 0–10 to 10–20.
                            // loading is cleared before the request so that later scroll events
                            // wait for GetVideo to set it again.
                            if (loading && CheckNetwork.isInternetAvailable(VideosView.this)) {
                                start = start + 10;
                                end = end + 10;
                                loading = false;
                                new GetVideo().execute();
                            }
                        }
                    }
                }catch (Exception e){

                }
            }
        });
    }
    /**
     * Shown when the main player cannot initialize. The dialog is not cancelable, so the user must
     * either return to Videos, which finishes this screen, or open the YouTube app's store page.
     */
    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult)
    {
        dialog_edit = new Dialog(this);
        dialog_edit.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_edit.setContentView(R.layout.video_initialize);
        dialog_edit.setCancelable(false);
        TextView tv2 = (TextView) dialog_edit.findViewById(R.id.textView2);
        tv2.setTypeface(custom_font);
        TextView tv3 = (TextView) dialog_edit.findViewById(R.id.txt_content);
        tv3.setTypeface(custom_font);
        TextView tv4 = (TextView) dialog_edit.findViewById(R.id.txt_cancel);
        tv4.setTypeface(custom_font);
        TextView tv5 = (TextView) dialog_edit.findViewById(R.id.txt_update);
        tv5.setTypeface(custom_font);
        LinearLayout lay_cancel = (LinearLayout) dialog_edit.findViewById(R.id.lay_cancel);
        lay_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                session.createExitSession(true);
                Intent i = new Intent(VideosView.this, Videos.class);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in2, R.anim.slide_out2);
                dialog_edit.dismiss();
                finish();
            }
        });
        LinearLayout lay_update = (LinearLayout) dialog_edit.findViewById(R.id.lay_update);
        lay_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The market: URI targets a store app. If no activity handles it,
                // ActivityNotFoundException falls back to the web store page.
                Uri uri = Uri.parse("market://details?id=com.google.android.youtube&hl=en");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store screen out of the back stack once the user leaves it.
                // NEW_DOCUMENT with MULTIPLE_TASK opens it as its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                        | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                        | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=com.google.android.youtube&hl=en")));
                }
            }
        });
        dialog_edit.show();
    }
    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored)
    {
        // A null player leaves the view empty. loadVideo loads and starts videoss. When the player
        // was restored from saved state it keeps its own video and position, so loading is skipped
        // to avoid restarting playback.
        if (null == player) return;
        if (!wasRestored)
        {
            player.loadVideo(videoss);
        }
        // Both listeners have empty bodies, so no player event changes this screen.
        player.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {

            @Override
            public void onAdStarted() {
            }

            @Override
            public void onError(YouTubePlayer.ErrorReason arg0) {
            }

            @Override
            public void onLoaded(String arg0) {
            }

            @Override
            public void onLoading() {
            }

            @Override
            public void onVideoEnded() {
            }

            @Override
            public void onVideoStarted() {
            }
        });

        player.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {

            @Override
            public void onBuffering(boolean arg0) {
            }

            @Override
            public void onPaused() {
            }

            @Override
            public void onPlaying() {
            }

            @Override
            public void onSeekTo(int arg0) {
            }

            @Override
            public void onStopped() {
            }
        });
    }

    /**
     * Reattaches whatever adapter exists. It is still null if no page has arrived yet, and
     * RecyclerView then shows no rows.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        mRecyclerViewS.setAdapter(adapterS);
    }

    /**
     * Back calls createExitSession(true) and then finishes directly, without calling
     * super.onBackPressed. Any exception from the session call is ignored and the screen then
     * stays open.
     */
    @Override
    public void onBackPressed()
    {
        try {
            session.createExitSession(true);
            finish();
        } catch (Exception e) {
        }
    }

    /**
     * Posts the category, the selected video id, the type and the start/end window to VIDEO_URL,
     * then merges the returned page into listS on the main thread.
     */
    class GetVideo extends AsyncTask<String, String, String> {
        RequestHandler rh = new RequestHandler();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The tabs stay disabled until a request finishes. The progress dialog appears only
            // for a first page (start 0), so later pages load while the list stays usable.
            lay_1.setEnabled(false);
            lay_2.setEnabled(false);
            lay_3.setEnabled(false);
            lay_4.setEnabled(false);
            if (dialogs != null && start==0){
                dialogs.show();
            }
        }

        protected String doInBackground(String... args) {
            HashMap<String, String> params = new HashMap<>();
            params.put("course_category_id", course_category_id);
            params.put("video_id",video_id);
            params.put("video_course_type",video_course_type);
            params.put("start", String.valueOf(start));
            params.put("end", String.valueOf(end));

            String result = rh.sendPostRequest(VIDEO_URL, params);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            lay_1.setEnabled(true);
            lay_2.setEnabled(true);
            lay_3.setEnabled(true);
            lay_4.setEnabled(true);
            if (dialogs != null) {
                dialogs.dismiss();
            }
            // A null result shows "Server Error". "Success" is tested before "Failed", so a body
            // containing both words takes the parsing path.
            if (result != null) {

                if (result.contains("Success")){
                    try {
                        // Expected shape: an object whose "result" array holds objects with the
                        // four keys. A missing key throws JSONException, which is printed; rows
                        // added before it stay in listS, but the adapter is not refreshed.
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray jsonArray1 = jsonObject.getJSONArray("result");
                        for (int i1 = 0; i1 < jsonArray1.length(); i1++) {
                            JSONObject jsonObject1 = jsonArray1.getJSONObject(i1);
                            // The id, title and file are URL-decoded as UTF-8, for example
                            // "Heart%20Sounds+1" becomes "Heart Sounds 1". The date is stored
                            // exactly as sent.
                            String video_id = URLDecoder.decode(jsonObject1.getString("video_id"), "UTF-8");
                            String video_title = URLDecoder.decode(jsonObject1.getString("video_title"), "UTF-8");
                            String video_file = URLDecoder.decode(jsonObject1.getString("video_file"), "UTF-8");
                            String video_date = jsonObject1.getString("video_date");

                            HashMap<String, String> map = new HashMap<>();
                            map.put("video_id", video_id);
                            map.put("video_title", video_title);
                            map.put("video_file", video_file);
                            map.put("video_date", video_date);
                            listS.add(map);
                        }

                        // listS.isEmpty is true only when no row has ever arrived for the current
                        // tab. Only on the first page does that switch to the empty-state layout.
                        if (listS.isEmpty()) {
                            loading = false;
                            if (start == 0){
                                Snackbar snackbar = Snackbar.make(lay_internet, "No Videos Found.", Snackbar.LENGTH_LONG);
                                snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                                snackbar.show();
                                lay_internet.setVisibility(View.VISIBLE);
                                lay_Main.setVisibility(View.GONE);
                            }
                        } else {
                            // Any rows hide the empty state, show the list and set loading so
                            // scrolling may request the next page.
                            lay_internet.setVisibility(View.GONE);
                            mRecyclerViewS.setVisibility(View.VISIBLE);
                            lay_Main.setVisibility(View.VISIBLE);
                            loading = true;
                            // First page: a new adapter is built on listS and attached. Later
                            // pages only notify the existing adapter, which shares the same list.
                            if (start == 0) {
                                adapterS = new VLVAdaper(VideosView.this, listS);
                                mRecyclerViewS.setAdapter(adapterS);
                                adapterS.notifyDataSetChanged();
                            } else {
                                adapterS.notifyDataSetChanged();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if(result.contains("Failed")) {
                    // "Failed" and unrecognised responses clear loading, which stops scroll
                    // paging. The empty state replaces the main layout only on a first page with
                    // no selected video (video_id empty or "0"), so a playing video stays visible.
                    loading = false;
                    if (start == 0 && (video_id.isEmpty() || video_id.equals("0"))) {
                        lay_internet.setVisibility(View.VISIBLE);
                        lay_Main.setVisibility(View.GONE);
                    }
                }else{
                    loading = false;
                    if (start == 0 && (video_id.isEmpty() || video_id.equals("0"))) {
                        lay_internet.setVisibility(View.VISIBLE);
                        lay_Main.setVisibility(View.GONE);
                        Snackbar snackbar = Snackbar.make(lay_internet, "Something went wrong !", Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                        snackbar.show();
                    }else{
                        Snackbar snackbar = Snackbar.make(lay_internet, "Something went wrong !", Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                        snackbar.show();
                    }

                }
            } else {
                Snackbar snackbar = Snackbar.make(lay_internet, "Server Error", Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            }
        }
    }

    /**
     * Posts the category and video id to ALL_VIDEO_URL and stores the returned count in values. It
     * also disables the tabs until it finishes, so the tabs come back when whichever of the two
     * tasks ends first.
     */
    class GetAllVideo extends AsyncTask<String, String, String> {
        RequestHandler rh = new RequestHandler();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            lay_1.setEnabled(false);
            lay_2.setEnabled(false);
            lay_3.setEnabled(false);
            lay_4.setEnabled(false);

        }

        protected String doInBackground(String... args) {
            HashMap<String, String> params = new HashMap<>();
            params.put("course_category_id", course_category_id);
            params.put("video_id",video_id);
            String result = rh.sendPostRequest(ALL_VIDEO_URL, params);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            lay_1.setEnabled(true);
            lay_2.setEnabled(true);
            lay_3.setEnabled(true);
            lay_4.setEnabled(true);
            if (result != null) {
                try {
                    // the response has the form "Success:<count>"
                    if (result.contains("Success")) {
                        // Example: "Success:24" splits into "Success" and "24", giving values 24.
                        // A body with "Success" but no colon makes resultS[1] throw, which is
                        // caught and leaves values unchanged; a non-numeric count does the same.
                        String resultS[] = result.split(":");
                        String answer = resultS[0].trim();
                        String number = resultS[1].trim();
                        values =  Integer.parseInt(number);
                    }else{
                        values =0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Renders listS rows as a title, a date, a thumbnail and a play button. It keeps the list
     * object it was given, so pages later appended to listS appear after notifyDataSetChanged.
     */
    private class VLVAdaper extends RecyclerView.Adapter<VLVAdaper.ViewHolder> {

        ArrayList<HashMap<String, String>> alName;
        Context context;

        public VLVAdaper(Context context, ArrayList<HashMap<String, String>> alName) {
            this.alName = alName;
            this.context = context;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public YouTubePlayer.OnInitializedListener onInitializedListener;
            public YouTubePlayerView youTubePlayerView;
            public YouTubeThumbnailView youtube_view;
            public ImageView btn;
            public LinearLayout lay_video;
            public TextView txt_date, txt_title;
            /**
             * The flag is false while this holder's thumbnail view is initializing, so rebinding
             * the holder meanwhile does not start a second initialize. Either initialization
             * callback sets it back to true.
             */
            private boolean readyForLoadingYoutubeThumbnail = true;

            public ViewHolder(View view) {
                super(view);

                lay_video = (LinearLayout) view.findViewById(R.id.lay_video);
                txt_title = (TextView) view.findViewById(R.id.txt_title);
                txt_date = (TextView) view.findViewById(R.id.txt_date);
                txt_title.setTypeface(custom_font);
                txt_date.setTypeface(custom_font);
                btn = (ImageView) view.findViewById(R.id.btn);
                youTubePlayerView = (YouTubePlayerView) view.findViewById(R.id.youtube_player);
                youtube_view = (YouTubeThumbnailView)view.findViewById(R.id.youtube_view);
            }
        }

        @Override
        public int getItemCount() {
            // Returns 0 for a null or empty list.
            if (alName != null && !alName.isEmpty()) {
                return alName.size();
            }
            return 0;
        }

        @Override
        public VLVAdaper.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_video, parent, false);
            return new VLVAdaper.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
            {
                // Every row map must hold all four keys. They are copied into final locals so the
                // click listener below can use them.
                final String video_id = alName.get(position).get("video_id").toString();
                final String video_title = alName.get(position).get("video_title").toString();
                final String video_file = alName.get(position).get("video_file").toString();
                final String video_date = alName.get(position).get("video_date").toString();

                viewHolder.txt_title.setText(video_title);
                viewHolder.txt_date.setText("Posted on "+video_date);

                // When the flag is false, initialization is skipped for this bind. The pending
                // callback then loads the video for whatever position the holder has when that
                // callback runs.
                if(viewHolder.readyForLoadingYoutubeThumbnail == true) {
                    viewHolder.readyForLoadingYoutubeThumbnail = false;
                viewHolder.youtube_view.initialize(api_key, new YouTubeThumbnailView.OnInitializedListener() {

                    @Override
                    public void onInitializationSuccess(YouTubeThumbnailView youTubeThumbnailView, final YouTubeThumbnailLoader youTubeThumbnailLoader) {
                        // The loader is recorded so that, if neither thumbnail callback has
                        // arrived by then, onDestroy can pass it to NewVideos.releaseAll.
                        thumbnailLoaders.add(youTubeThumbnailLoader);
                        try {
                            // The holder's current position is read here, since the callback may
                            // arrive after the holder has been rebound to another row.
                            youTubeThumbnailLoader.setVideo(alName.get(viewHolder.getAdapterPosition()).get("video_file").toString());
                        } catch (Exception e) {
                            // If the holder no longer has a position, getAdapterPosition returns
                            // -1 and get throws. The exception is printed and no video is set on
                            // the loader.
                            e.printStackTrace();
                        }
                        youTubeThumbnailLoader.setOnThumbnailLoadedListener(new YouTubeThumbnailLoader.OnThumbnailLoadedListener() {
                            @Override
                            public void onThumbnailLoaded(YouTubeThumbnailView youTubeThumbnailView, String s) {
                                // On load the view is made visible, then the loader is removed
                                // from the list and released. On error it is removed and released,
                                // but the view's visibility is left as it was.
                                youTubeThumbnailView.setVisibility(View.VISIBLE);
                                thumbnailLoaders.remove(youTubeThumbnailLoader);
                                youTubeThumbnailLoader.release();
                            }

                            @Override
                            public void onThumbnailError(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader.ErrorReason errorReason) {
                                thumbnailLoaders.remove(youTubeThumbnailLoader);
                                youTubeThumbnailLoader.release();
                            }
                        });
                        // MULTIPLY with gray 220 scales every color channel to 220/255, about 86
                        // percent, so pure white 255 becomes 220 and the thumbnail is dimmed.
                        youTubeThumbnailView.setColorFilter(Color.rgb(220, 220, 220), PorterDuff.Mode.MULTIPLY);

                        viewHolder.readyForLoadingYoutubeThumbnail = true;
                    }

                    @Override
                    public void onInitializationFailure(YouTubeThumbnailView youTubeThumbnailView, YouTubeInitializationResult youTubeInitializationResult) {
                        // The flag is reset first so a later bind can retry. The dialog offers the
                        // same two choices as the player failure dialog, and any exception while
                        // building it is printed and ignored.
                        viewHolder.readyForLoadingYoutubeThumbnail = true;
                        try {
                            dialog_edit = new Dialog(VideosView.this);
                            dialog_edit.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog_edit.setContentView(R.layout.video_initialize);
                            dialog_edit.setCancelable(false);
                            TextView tv2 = (TextView) dialog_edit.findViewById(R.id.textView2);
                            tv2.setTypeface(custom_font);
                            TextView tv3 = (TextView) dialog_edit.findViewById(R.id.txt_content);
                            tv3.setTypeface(custom_font);
                            TextView tv4 = (TextView) dialog_edit.findViewById(R.id.txt_cancel);
                            tv4.setTypeface(custom_font);
                            TextView tv5 = (TextView) dialog_edit.findViewById(R.id.txt_update);
                            tv5.setTypeface(custom_font);
                            LinearLayout lay_cancel = (LinearLayout) dialog_edit.findViewById(R.id.lay_cancel);
                            lay_cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    session.createExitSession(true);
                                    Intent i = new Intent(VideosView.this, Videos.class);
                                    startActivity(i);
                                    overridePendingTransition(R.anim.slide_in2, R.anim.slide_out2);
                                    dialog_edit.dismiss();
                                    finish();
                                }
                            });
                            LinearLayout lay_update = (LinearLayout) dialog_edit.findViewById(R.id.lay_update);
                            lay_update.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Uri uri = Uri.parse("market://details?id=com.google.android.youtube&hl=en");
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                                            | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                                            | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                    try {
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW,
                                                Uri.parse("http://play.google.com/store/apps/details?id=com.google.android.youtube&hl=en")));
                                    }
                                }
                            });
                            dialog_edit.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
                // The click uses the position captured at this bind, not the holder's current one.
                // Category, category name and type are read from the activity fields at click
                // time, so the new screen gets the type last set by onCreate or a tab click.
                viewHolder.btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String videoss = alName.get(position).get("video_file").toString();

                            // The list is kept as it is, so the adapter showing here still holds
                            // its rows when this screen returns.

                            Intent drawerIntent = new Intent(VideosView.this, VideosView.class);
                            drawerIntent.putExtra("videoss", videoss);
                            drawerIntent.putExtra("video_id", video_id);
                            drawerIntent.putExtra("video_title", video_title);
                            drawerIntent.putExtra("video_date", video_date);
                            drawerIntent.putExtra("course_category_id", course_category_id);
                            drawerIntent.putExtra("course_category_name", course_category_name);
                            drawerIntent.putExtra("video_course_type", video_course_type);
                            // The new instance appears without the default transition. This
                            // instance is not finished, so it stays beneath the new one in the
                            // back stack.
                            drawerIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(drawerIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        }
    }

    /**
     * Dismisses the progress dialog if it is showing when the screen pauses. GetVideo also
     * dismisses it when its request finishes.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (dialogs!=null && dialogs.isShowing())
        {
            dialogs.dismiss();
        }
    }

    /**
     * Passes the loaders still waiting for a thumbnail callback to NewVideos.releaseAll, then
     * dismisses the progress dialog if it is still showing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        NewVideos.releaseAll(thumbnailLoaders);
        if (dialogs!=null && dialogs.isShowing())
        {
            dialogs.dismiss();
        }
    }
}

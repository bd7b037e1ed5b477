/*
 * Lists the videos of one course category, named by the launching intent's extras, and plays the
 * chosen one in a YouTube player at the top of the screen. On create with a network connection,
 * GetVideo posts the category id to VIDEO_URL, URL-decodes the returned rows and caches them as
 * JSON in SessionManager under that category id; without one, only the cache is read. The row list
 * itself is only ever built by showDetails, from that cache, so fresh and offline data take the
 * same path to the screen. Each row loads its own thumbnail and, when tapped, cues its video in
 * the shared player, which is initialized on the first tap through this activity's
 * YouTubePlayer.OnInitializedListener callbacks. Back, by key or by the back layout, sets the exit
 * flag and returns to Videos.
 */
package com.lansazo.www.medcityapp.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.google.gson.Gson;
import com.lansazo.www.medcityapp.R;
import com.lansazo.www.medcityapp.helpers.CheckNetwork;
import com.lansazo.www.medcityapp.helpers.RequestHandler;
import com.lansazo.www.medcityapp.helpers.SessionManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowVideos extends YouTubeBaseActivity implements  YouTubePlayer.OnInitializedListener {
    /**
     * Endpoint GetVideo posts to; the reply is read as text and routed by whether it contains
     * "Success" or "Failed".
     */
    public static final String VIDEO_URL = "https://app-host.example/android/app/showVideo.php";

    Dialog dialogs;
    SessionManager session;
    Typeface custom_font;
    /**
     * Set from the intent extras and used both as the request parameter and as the cache key;
     * without extras it stays null.
     */
    String course_category_id;
    String course_category_name;

    TextView ab_tv1;

    LinearLayout lay_back;
    LinearLayout lay_no_found;
    LinearLayout lay_Main;
    TextView tv_no_found;

    RecyclerView mRecyclerViewS;
    RecyclerView.Adapter adapterS;
    /**
     * Buffer that GetVideo fills while parsing a reply; after its rows are cached it is cleared
     * and replaced, so the next fetch starts from an empty list.
     */
    ArrayList<HashMap<String, String>> listS = new ArrayList<>();
    RecyclerView.LayoutManager mLayoutManagerS;

    String phone;

    Context mContext;
    YouTubePlayerView youTubePlayerView;
    /**
     * Overwritten on every row bind, so it holds the video_file of whichever row was bound last.
     */
    String VIDEO_ID;
    /**
     * Read from string resources; the same key initializes every thumbnail view and the top
     * player.
     */
    String api_key;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_videos);

        session = new SessionManager(ShowVideos.this);
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");

        dialogs = new Dialog(ShowVideos.this);
        dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogs.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogs.setContentView(R.layout.progress_bar);

        api_key = getString(R.string.api_key);

        ab_tv1 = (TextView) findViewById(R.id.ab_tv1);
        ab_tv1.setTypeface(custom_font);

        tv_no_found = (TextView) findViewById(R.id.tv_no_found);
        tv_no_found.setTypeface(custom_font);

        youTubePlayerView= (YouTubePlayerView) findViewById(R.id.youtube_player);

        lay_back = (LinearLayout) findViewById(R.id.lay_back);
        // Same steps as onBackPressed; any exception is swallowed, in which case the activity
        // simply stays open.
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    session.createExitSession(true);
                    Intent intent=new Intent(ShowVideos.this,Videos.class);
                    startActivity(intent);
                    finish();
                }catch(Exception e){}
            }
        });
        lay_no_found = (LinearLayout) findViewById(R.id.lay_no_found);
        lay_Main = (LinearLayout) findViewById(R.id.lay_Main);

        //Video
        mRecyclerViewS = (RecyclerView) findViewById(R.id.recycler_view_sub);
        mRecyclerViewS.setHasFixedSize(true);
        mLayoutManagerS = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerViewS.setLayoutManager(mLayoutManagerS);

        // Without extras the category id and name stay null and the title keeps its layout text.
        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            course_category_id = bd.getString("course_category_id").toString();
            course_category_name = bd.getString("course_category_name").toString();

            ab_tv1.setText(course_category_name + " VIDEOS");
        }

        // When offline, only this category's list cached by an earlier fetch is shown, if there is
        // one.
        if (CheckNetwork.isInternetAvailable(ShowVideos.this)) //returns true if internet available
        {
            new GetVideo().execute();
        }else {
            // The cached list is drawn first, then the snackbar tells the user it may not be
            // current.
            showDetails();
            Snackbar snackbar = Snackbar.make(lay_back, "No Internet Connection", Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            sbView.setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }
    }

        //For Video-------
    class GetVideo extends AsyncTask<String, String, String> {
        RequestHandler rh = new RequestHandler();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s != null) {
                if (s.contains("Success")) {
                    try {
                        String dictName = "result";
                        // Expects an object with a "result" array whose elements each carry
                        // video_id, video_title and video_file. Each value is URL-decoded as
                        // UTF-8, so "Intro%20Part+1" becomes "Intro Part 1".
                        JSONObject mJsonObject = new JSONObject(s);
                        JSONArray mJsonArray = mJsonObject.getJSONArray(dictName);
                        for (int j = 0; j < mJsonArray.length(); j++) {
                            JSONObject c = mJsonArray.getJSONObject(j);
                            String video_id = URLDecoder.decode(c.getString("video_id"),"UTF-8" );
                            String video_title = URLDecoder.decode(c.getString("video_title"),"UTF-8" );
                            String video_file = URLDecoder.decode(c.getString("video_file"),"UTF-8" );

                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("video_id",video_id);
                            map.put("video_title",video_title);
                            map.put("video_file",video_file);
                            listS.add(map);
                        }

                        // The cache is emptied first. If serialising below throws, no earlier list
                        // of this category is left to show.
                        session.createVideoSession(course_category_id, "");
                        try {
                            // Serialises a copy of the parsed rows into a JSON array of objects
                            // with the same three keys that showDetails reads back.
                            Gson gson = new Gson();
                            List<HashMap<String, String>> courseList = new ArrayList<HashMap<String, String>>();
                            courseList.addAll(listS);
                            String jsonCourse = gson.toJson(courseList);
                            session.createVideoSession(course_category_id, jsonCourse);

                            //---video list clear---
                            listS.clear();
                            // Fresh list so later fetches do not append to rows that are already
                            // cached.
                            listS = new ArrayList<>();

                            // Redraws from the cache just written rather than from listS, so what
                            // is shown is exactly what an offline start would show.
                            showDetails();
                        } catch (Exception e) {
                        }
                    } catch (JSONException e) {
                        // A parse or decode failure happens before the cache is touched, so the
                        // earlier cached list for this category stays and is shown by the call
                        // below.
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else if (s.contains("Failed")) {
                    // An explicit "Failed" empties the cache and shows the no-found layout; the
                    // showDetails call below then finds no list to build.
                    session.createVideoSession(course_category_id, "");
                    mRecyclerViewS.setVisibility(View.GONE);
                    lay_Main.setVisibility(View.GONE);
                    lay_no_found.setVisibility(View.VISIBLE);
                } else {
                    Snackbar snackbar = Snackbar.make(lay_back, "Please Try Again", Snackbar.LENGTH_LONG);
                    View sbView = snackbar.getView();
                    sbView.setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }
            } else {
                Snackbar snackbar = Snackbar.make(lay_back, "Server Error", Snackbar.LENGTH_LONG);
                View sbView = snackbar.getView();
                sbView.setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            }

            // Runs after every outcome; after "Server Error" or "Please Try Again" it shows
            // whatever an earlier fetch cached for this category.
            showDetails();
        }

        @Override
        protected String doInBackground(String... params) {
            // Form fields of the POST: the category id and a video_id of "0".
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("course_category_id", course_category_id);
            data.put("video_id", "0");

            // The result may be null, which onPostExecute reports as "Server Error".
            String result = rh.sendPostRequest(VIDEO_URL, data);
            return result;
        }
    }

    /**
     * Reads this category's cached JSON and, if it parses to a list, shows either the no-found
     * layout (empty list) or a new adapter over the rows. A null parse result leaves the views as
     * they are. Every failure is caught and printed, so it never throws to its callers.
     */
    private void showDetails() {
        try {
            HashMap<String, String> user = session.getVideoSession(course_category_id);
            // The cached JSON is stored under the key "video" of the map SessionManager returns.
            String c = (user.get("video"));

            Gson gs = new Gson();
            // With the raw ArrayList.class, Gson fills the list with its own map objects, not
            // typed HashMaps; the loop below converts them into plain String maps.
            ArrayList<HashMap<String, String>> list = gs.fromJson(c,ArrayList.class);
            if (list != null) {
                ArrayList<HashMap<String, String>> videos = new ArrayList<HashMap<String, String>>();
                if (list.isEmpty()) {
                    mRecyclerViewS.setVisibility(View.GONE);
                    lay_Main.setVisibility(View.GONE);
                    lay_no_found.setVisibility(View.VISIBLE);
                } else {
                    mRecyclerViewS.setVisibility(View.VISIBLE);
                    lay_Main.setVisibility(View.VISIBLE);
                    lay_no_found.setVisibility(View.GONE);

                    JSONArray json;
                    try {
                        // Each element map becomes a JSONObject; a row missing any of the three
                        // keys makes getString throw, and then no adapter is set at all.
                        json = new JSONArray(list);

                        for (int i = 0; i < list.size(); i++) {
                            JSONObject obj = json.getJSONObject(i);
                            String video_id = obj.getString("video_id");
                            String video_title = obj.getString("video_title");
                            String video_file = obj.getString("video_file");

                            HashMap<String, String> hashMap = new HashMap<String, String>();
                            hashMap.put("video_id", video_id);
                            hashMap.put("video_title", video_title);
                            hashMap.put("video_file", video_file);
                            videos.add(hashMap);
                        }

                        // A new adapter replaces the previous one on every call instead of
                        // updating it.
                        adapterS = new VLVAdaper(ShowVideos.this, videos);
                        mRecyclerViewS.setAdapter(adapterS);
                        adapterS.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Binds one row per video map: title text, a thumbnail fetched for video_file, and a play
     * button that drives the activity's shared top player.
     */
    private class VLVAdaper extends  RecyclerView.Adapter<VLVAdaper.ViewHolder>{
        ArrayList<HashMap<String, String>> alName;
        Context context;

        public VLVAdaper(Context context, ArrayList<HashMap<String, String>> alName) {
            this.alName = alName;
            this.context = context;
        }

        @Override
        public VLVAdaper.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_video, viewGroup, false);
            ViewHolder viewHolder = new ViewHolder(inflate);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final VLVAdaper.ViewHolder vh, final int position) {
            // toString would throw on a missing key; the maps built in showDetails always hold all
            // three keys.
            String video_id = alName.get(position).get("video_id").toString();
            String video_title = alName.get(position).get("video_title").toString();
            String video_file = alName.get(position).get("video_file").toString();

            vh.txt_title.setText(video_title);
            VIDEO_ID = video_file;

            // Each bind starts a new thumbnail loader. It is released once its thumbnail has
            // loaded or failed to load.
            vh.youtube_view.initialize(api_key, new YouTubeThumbnailView.OnInitializedListener() {
                @Override
                public void onInitializationSuccess(YouTubeThumbnailView youTubeThumbnailView, final YouTubeThumbnailLoader youTubeThumbnailLoader) {
                    // video_file is what is passed to YouTube as the video id, read again through
                    // the position captured at bind time.
                    youTubeThumbnailLoader.setVideo(alName.get(position).get("video_file").toString());

                    youTubeThumbnailLoader.setOnThumbnailLoadedListener(new YouTubeThumbnailLoader.OnThumbnailLoadedListener() {
                        @Override
                        public void onThumbnailLoaded(YouTubeThumbnailView thumbnailView, String videoId) {
                            youTubeThumbnailLoader.release();
                        }
                        @Override
                        public void onThumbnailError(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader.ErrorReason errorReason) {
                            // The loader is released before the toast, so a failed thumbnail does
                            // not keep its loader.
                            youTubeThumbnailLoader.release();
                            try{
                                Toast.makeText(ShowVideos.this,"Not a valid youtube url.", Toast.LENGTH_SHORT).show();
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                }

                @Override
                public void onInitializationFailure(YouTubeThumbnailView youTubeThumbnailView, YouTubeInitializationResult youTubeInitializationResult) {

                }
            });

            vh.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String video_file = alName.get(position).get("video_file").toString();
                    // Stored in the field because player initialization is asynchronous;
                    // onInitializationSuccess cues this value once the player is ready.
                    videoss = video_file;

                    // Made visible on every tap, even before the player has finished initializing.
                    youTubePlayerView.setVisibility(View.VISIBLE);
                    // The first tap initializes the shared top player, with this activity as its
                    // listener. Later taps cue the chosen video in the kept player.
                    if (youTubePlayer != null) {
                        youTubePlayer.cueVideo(videoss);
                    } else {
                        youTubePlayerView.initialize(api_key,ShowVideos.this);
                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            // One row per map in the list handed over by showDetails.
            return alName.size();
        }


        /**
         * Holds the row views found in list_item_video; the title gets the activity's custom font
         * when the holder is created.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout lay_video;
            public TextView txt_title;
            public YouTubePlayer.OnInitializedListener onInitializedListener;
            public ImageView btn;
            public YouTubePlayerView youTubePlayerView;
            public YouTubeThumbnailView youtube_view;

            public ViewHolder(View itemView) {
                super(itemView);

                lay_video = (LinearLayout) itemView.findViewById(R.id.lay_video);
                txt_title = (TextView) itemView.findViewById(R.id.txt_title);
                txt_title.setTypeface(custom_font);
                btn = (ImageView) itemView.findViewById(R.id.btn);
                youTubePlayerView = (YouTubePlayerView) itemView.findViewById(R.id.youtube_player);
                youtube_view = (YouTubeThumbnailView) itemView.findViewById(R.id.youtube_view);

            }
        }
    }

    /**
     * youTubePlayer stays null here, so the next tap on a row tries initialization again.
     */
    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        Toast.makeText(this, "Failed to initialize.", Toast.LENGTH_LONG).show();
    }
    /**
     * The video_file of the last tapped row; read when the top player finishes initializing.
     */
    String videoss;
    /**
     * Null until the first successful initialization; afterwards row taps cue videos directly on
     * it.
     */
    YouTubePlayer youTubePlayer;
    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // A null player is ignored, leaving youTubePlayer null so a later tap initializes again.
        if (null == player)
            return;
        youTubePlayer = player;
        // When the player was restored it keeps its own state, so the tapped video is not cued
        // over it.
        if (!wasRestored) {
            player.cueVideo(videoss);
        }

        // Both listeners are attached on every successful initialization; their callbacks are
        // empty.
        player.setPlayerStateChangeListener(playerStateChangeListener);
        player.setPlaybackEventListener(playbackEventListener);
    }
    /**
     * Every playback callback is empty, so playing, pausing, stopping, buffering and seeking
     * change nothing in this activity.
     */
    private YouTubePlayer.PlaybackEventListener playbackEventListener = new YouTubePlayer.PlaybackEventListener() {

        @Override
        public void onPlaying() {
        }

        @Override
        public void onPaused() {
        }

        @Override
        public void onStopped() {
        }

        @Override
        public void onBuffering(boolean b) {

        }

        @Override
        public void onSeekTo(int i) {

        }
    };
    /**
     * Every state callback is empty, so loading, ads, start, end and player errors change nothing
     * in this activity.
     */
    private YouTubePlayer.PlayerStateChangeListener playerStateChangeListener = new YouTubePlayer.PlayerStateChangeListener() {

        @Override
        public void onLoading() {
        }

        @Override
        public void onLoaded(String s) {
        }

        @Override
        public void onAdStarted() {

        }

        @Override
        public void onVideoStarted() {

        }

        @Override
        public void onVideoEnded() {

        }

        @Override
        public void onError(YouTubePlayer.ErrorReason errorReason) {

        }
    };



    @Override
    public void onBackPressed() {
        try {

            // Back goes to the Videos screen after setting the exit flag, and then this activity is
            // finished. super.onBackPressed is never called.
            session.createExitSession(true);
            Intent intent = new Intent(this, (Videos.class));
            startActivity(intent);
            finish();
        } catch (Exception e) {

        }
        // Any exception above is swallowed, and then the activity stays open because the default
        // back handling is not run.
        return;
    }
}

/*
 * Shows one YouTube video at the top and a list of other videos below, which it loads from a
 * server in pages. onCreate reads the chosen video from the intent extras and starts the player.
 * When the device is online it also starts GetVideo, which fetches the first list page, and
 * GetAllVideo, which fetches a count. GetVideo appends rows to listS, and VLVAdaper reads that
 * same list. The scroll listener moves the start/end window on by 5 and starts another GetVideo,
 * but only while the loading flag allows it. Each row loads its thumbnail through a loader that is
 * tracked in thumbnailLoaders until it is released. Tapping a row opens another instance of this
 * screen for that row's video.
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

public class NewVideos extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener{

    /**
     * Endpoint that GetAllVideo posts to; a successful reply carries a count after a colon.
     */
    public static final String ALL_VIDEO_URL = "https://learning-portal.example/android/app/videoFile.php";
    SessionManager session;
    Dialog dialogs,dialog_edit;
    /**
     * Endpoint that GetVideo posts to for each page of the list, bounded by start and end.
     */
    public static final String VIDEO_URL = "https://learning-portal.example/android/app/video_show.php";
    Typeface custom_font,font2;
    YouTubePlayerView youTubePlayerView;
    /**
     * start and end bound the requested page and both grow by 5 per page: 0/5, then 5/10, then
     * 10/15. start == 0 marks the first page, which shows the progress dialog and builds the
     * adapter.
     */
    int start = 0;
    int end = 5;
    /**
     * True when another page may be requested. The scroll listener clears it before it fires a
     * request, so a burst of scroll events starts only one. GetVideo sets it again when a
     * successful reply leaves the list non-empty.
     */
    boolean loading = false;
    RecyclerView mRecyclerViewS;
    RecyclerView.Adapter adapterS;
    RecyclerView.LayoutManager mLayoutManagerS;
    /**
     * VLVAdaper is given this same list object, so rows appended by GetVideo reach the adapter
     * through notifyDataSetChanged.
     */
    ArrayList<HashMap<String, String>> listS = new ArrayList<>();
    LinearLayout lay_Main,lay_img,lay_internet,lay_back;
    TextView ab_tv1,txt_title,txt_datee,txt_internet;
    ImageView img_logo;

    /**
     * Count parsed by GetAllVideo; it is 0 when the reply lacks "Success".
     */
    int values;
    /**
     * Values taken from the intent extras. videoss is the id passed to the player, and
     * course_category_id, video_id and video_course_type are posted with both requests.
     */
    String videoss,video_title,video_date,course_category_id,video_id,video_course_type,course_category_name;
    String phone;
    Context context;
    TextView txt_1,txt_2,txt_3,txt_4;
    String api_key;
    /**
     * Thumbnail loaders that have initialized but not yet loaded or failed. They leave this list
     * when they finish, and releaseAll clears whatever remains in onDestroy.
     */
    ArrayList<YouTubeThumbnailLoader> thumbnailLoaders = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_videos);

        // Progress dialog that only the first GetVideo page shows. It is not cancellable, so only
        // code dismisses it: GetVideo's onPostExecute, onPause or onDestroy.
        dialogs = new Dialog(NewVideos.this);
        dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogs.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogs.setContentView(R.layout.progress_bar);
        dialogs.setCancelable(false);

        // One API key serves both the main player and every row's thumbnail view.
        api_key = getString(R.string.api_key);

        session = new SessionManager(NewVideos.this);

        custom_font = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        font2 = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Bold.ttf");

        // The scroll listener casts the layout manager to LinearLayoutManager. Any other manager
        // makes that cast throw inside its try, and paging would stop without notice.
        mRecyclerViewS = (RecyclerView) findViewById(R.id.recycler_view_sub);
        mRecyclerViewS.setHasFixedSize(true);
        mLayoutManagerS = new LinearLayoutManager(NewVideos.this, LinearLayoutManager.VERTICAL, false);

        img_logo = (ImageView) findViewById(R.id.img_logo);
        lay_img = (LinearLayout) findViewById(R.id.lay_img);
        lay_internet = (LinearLayout) findViewById(R.id.lay_internet);
        txt_internet = (TextView) findViewById(R.id.txt_internet);
        txt_internet.setTypeface(custom_font);
        mRecyclerViewS.setLayoutManager(mLayoutManagerS);

        lay_Main = (LinearLayout) findViewById(R.id.lay_Main);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_datee = (TextView) findViewById(R.id.txt_datee);
        youTubePlayerView = (YouTubePlayerView) findViewById(R.id.youtube_player);

        // Every one of these seven extras must be present when extras exist: a missing key gives
        // null, and the chained toString throws.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            videoss = extras.getString("videoss").toString();
            video_id = extras.getString("video_id").toString();
            video_title = extras.getString("video_title").toString();
            video_date = extras.getString("video_date").toString();
            course_category_id = extras.getString("course_category_id").toString();
            course_category_name = extras.getString("course_category_name").toString();
            video_course_type = extras.getString("video_course_type").toString();

            // "0" in all three of videoss, video_id and video_title means no video was chosen. The
            // player, title, date and logo are hidden, so only the list remains.
            if(videoss.equals("0")&&video_id.equals("0")&&video_title.equals("0")){
                youTubePlayerView.setVisibility(View.GONE);
                lay_img.setVisibility(View.GONE);
                txt_title.setVisibility(View.GONE);
                txt_datee.setVisibility(View.GONE);
                img_logo.setVisibility(View.GONE);
            }
            else {
                youTubePlayerView.setVisibility(View.VISIBLE);
                lay_img.setVisibility(View.VISIBLE);
                img_logo.setVisibility(View.VISIBLE);

                txt_title.setVisibility(View.VISIBLE);
                txt_title.setText(video_title);
                txt_datee.setVisibility(View.VISIBLE);
                txt_datee.setText(video_date);
            }

            // A category of "0" or empty marks an exit session and opens Videos. This activity is
            // not finished here and goes on with the rest of onCreate.
            if(course_category_id.equals("0")||course_category_id.isEmpty())
            {
                try {
                    session.createExitSession(true);
                    Intent a = new Intent(NewVideos.this, Videos.class);
                    startActivity(a);
                }
                catch (Exception e){}
            }
        }
        else {
            // With no extras, course_category_id is still null, so "1".equals(null) is false and
            // video_course_type becomes "5".
            if ("1".equals(course_category_id)) {
                video_course_type = "1";
            } else {
                video_course_type = "5";
            }
        }

        txt_title.setTypeface(custom_font);
        txt_datee.setTypeface(custom_font);
        // This replaces the plain date set above with a "Posted on" prefix, whichever branch ran.
        txt_datee.setText("Posted on "+video_date);
        txt_title.setText(video_title);
        // Initialization is asynchronous and reports to onInitializationSuccess or
        // onInitializationFailure on this activity.
        youTubePlayerView.initialize(api_key,this);

        if(CheckNetwork.isInternetAvailable(NewVideos.this))
        {
            // The list is emptied and replaced before the first page arrives, so the adapter that
            // GetVideo builds gets a fresh list. The page request and the count request run at the
            // same time.
            session.createVideoSession("");
            listS.clear();
            listS = new ArrayList<>();
            new GetVideo().execute();

            new GetAllVideo().execute();
        }
        else
        {
            // Offline, no request is made, so loading stays false and scrolling never fetches a
            // page.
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
                // Only downward scrolls (dy > 0) can trigger a fetch.
                if (dy > 0) {
                    try {
                        LinearLayoutManager linearLayoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());

                        int totalItemCount = linearLayoutManager.getItemCount();
                        // Adding 5 to the last visible position starts the fetch when the user is
                        // within 5 rows of the end. With 10 items and position 5 last visible, 5 +
                        // 5 = 10 >= 10, so the next page is requested.
                        int visibleItemCount = linearLayoutManager.findLastVisibleItemPosition() + 5;

                        // Load the next page when the end of the list comes near
                        if(visibleItemCount >= totalItemCount) {
                            if(totalItemCount > 0 && visibleItemCount >= totalItemCount && loading  && CheckNetwork.isInternetAvailable(NewVideos.this)){
                                // loading is cleared before the request starts, so later scroll
                                // events wait until GetVideo succeeds and sets it again.
                                loading = false;
                                start = start+5;
                                end = end+5;
                                GetVideo obj = new GetVideo();
                                obj.execute();
                            }
                        }
                    }catch (Exception e){}
                }
            }
        });

}

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {

        dialog_edit = new Dialog(NewVideos.this);
        dialog_edit.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_edit.setContentView(R.layout.video_initialize);
        dialog_edit.setCancelable(false);

        TextView textView2 =(TextView)  dialog_edit.findViewById(R.id.textView2);
        textView2.setTypeface(custom_font);

        TextView txt_content =(TextView)  dialog_edit.findViewById(R.id.txt_content);
        txt_content.setTypeface(custom_font);

        TextView txt_cancel =(TextView)  dialog_edit.findViewById(R.id.txt_cancel);
        txt_cancel.setTypeface(custom_font);

        TextView txt_update =(TextView)  dialog_edit.findViewById(R.id.txt_update);
        txt_update.setTypeface(custom_font);

        LinearLayout lay_cancel = (LinearLayout) dialog_edit.findViewById(R.id.lay_cancel);
        lay_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                session.createExitSession(true);
                Intent a = new Intent(NewVideos.this, Videos.class);
                startActivity(a);
                overridePendingTransition(R.anim.slide_in2, R.anim.slide_out2);
                dialog_edit.dismiss();
                finish();
            }
        });


        LinearLayout lay_update = (LinearLayout) dialog_edit.findViewById(R.id.lay_update);
        lay_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("market://details?id=" + "com.google.android.youtube" + "&hl=en");
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store screen out of the back stack once the user leaves it.
                myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                try {
                    startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=com.google.android.youtube&hl=en")));
                }
            }
        });


        dialog_edit.show();
    }


    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {

        // A null player leaves the view empty and registers no listeners.
        if (null == player) {
            return;
        }

        // Start buffering
        if (!wasRestored) {
            player.loadVideo(videoss);
        }

        // Both listeners are no-ops, so player and playback events are received and ignored.
        player.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {

            @Override
            public void onLoading() {}

            @Override
            public void onLoaded(String s) {}

            @Override
            public void onAdStarted() {}

            @Override
            public void onVideoStarted() {}

            @Override
            public void onVideoEnded() {}

            @Override
            public void onError(YouTubePlayer.ErrorReason errorReason) {}

        });

        player.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {

            @Override
            public void onPlaying() {}

            @Override
            public void onPaused() {}

            @Override
            public void onStopped() {}

            @Override
            public void onBuffering(boolean b) {}

            @Override
            public void onSeekTo(int i) {}
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is reattached on every resume. Before the first page arrives adapterS is
        // still null, so the list shows nothing.
        mRecyclerViewS.setAdapter(adapterS);
    }

    @Override
    public void onBackPressed() {
        // This replaces the default back handling, since super is not called. It flags an exit
        // session and finishes the screen, and any exception is swallowed.
        try {
            session.createExitSession(true);
            finish();
        }
        catch (Exception e){}
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing the progress dialog here keeps it from staying on screen while the activity
        // is in the background.
        if (dialogs != null && dialogs.isShowing()) {
            dialogs.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases thumbnail loaders whose callbacks never came, so none outlive the activity.
        releaseAll(thumbnailLoaders);
        if (dialogs != null && dialogs.isShowing()) {
            dialogs.dismiss();
        }
    }

    /** Releases the thumbnail loaders that have not loaded or failed yet, and forgets them. */
    static void releaseAll(ArrayList<YouTubeThumbnailLoader> loaders) {
        // Each release is caught on its own, so one failing loader does not stop the others from
        // being released. Clearing the list afterwards keeps the same loaders from being released
        // twice.
        for (YouTubeThumbnailLoader loader : loaders) {
            try {
                loader.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        loaders.clear();
    }

    /**
     * Posts one page request in the background, then parses the reply on the main thread and
     * appends its rows to listS. Each page needs a new instance, because an AsyncTask can be
     * executed only once.
     */
    class GetVideo extends AsyncTask<String, String, String> {

        RequestHandler rh = new RequestHandler();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Only the first page blocks the screen with the dialog; later pages load quietly
            // while the user scrolls.
            if(dialogs!=null && start==0)
            {
                dialogs.show();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if(dialogs!=null)
            {
                dialogs.dismiss();
            }

            if(s!=null)
            {
                // Any reply containing "Success" is parsed as JSON with a "result" array.
                // video_id, video_title and video_file are URL-decoded as UTF-8, while video_date
                // is used as it is.
                if(s.contains("Success"))
                {
                    JSONObject jsonObject = null;
                    try {

                        jsonObject = new JSONObject(s);
                        JSONArray jsonArray = jsonObject.getJSONArray("result");

                        // These locals hide the fields with the same names, so parsing leaves the
                        // screen's own video fields unchanged.
                        String video_id,video_title,video_file,video_date;

                        for (int i = 0; i < jsonArray.length(); i++) {

                            jsonObject = jsonArray.getJSONObject(i);

                            video_id = URLDecoder.decode(jsonObject.getString("video_id"), "UTF-8");
                            video_title = URLDecoder.decode(jsonObject.getString("video_title"), "UTF-8");
                            video_file = URLDecoder.decode(jsonObject.getString("video_file"), "UTF-8");
                            video_date = jsonObject.getString("video_date");

                            HashMap<String, String> list = new HashMap<>();
                            list.put("video_id", video_id);
                            list.put("video_title", video_title);
                            list.put("video_file", video_file);
                            list.put("video_date", video_date);
                            listS.add(list);
                        }

                        // This checks the whole accumulated list, not just this page, so an empty
                        // later page still leaves loading true.
                        if(listS.isEmpty())
                        {
                            loading = false;

                            // Only an empty first page switches to the empty-state layout.
                            if(start==0)
                            {
                                Snackbar snackbar = Snackbar.make(lay_internet, "No Videos Found.", Snackbar.LENGTH_LONG);
                                snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                                snackbar.show();

                                lay_internet.setVisibility(View.VISIBLE);
                                lay_Main.setVisibility(View.GONE);
                            }
                        }
                        else
                        {
                            lay_internet.setVisibility(View.GONE);
                            mRecyclerViewS.setVisibility(View.VISIBLE);
                            lay_Main.setVisibility(View.VISIBLE);

                            loading = true;

                            // The first page creates the adapter. Later pages only notify, so the
                            // existing adapter and scroll position are kept.
                            if(start==0)
                            {
                                adapterS = new VLVAdaper(NewVideos.this,listS);
                                mRecyclerViewS.setAdapter(adapterS);
                                adapterS.notifyDataSetChanged();
                            }
                            else
                            {
                                adapterS.notifyDataSetChanged();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else if(s.contains("Failed"))
                {
                    // A "Failed" reply stops paging. The empty state appears only on the first
                    // page and only when no video is playing (video_id empty or "0"), so a chosen
                    // video stays on screen.
                    loading = false;

                    if(start==0 && (video_id.isEmpty()||video_id.equals("0")))
                    {
                        lay_internet.setVisibility(View.VISIBLE);
                        lay_Main.setVisibility(View.GONE);

                        txt_internet.setText("No Videos Found. Please Try Again !");
                    }
                }
                else
                {
                    // Any other reply text also stops paging, uses the same empty-state rule and
                    // shows a message.
                    loading = false;

                    if(start==0&&(video_id.isEmpty()||video_id.equals("0")))
                    {
                        lay_internet.setVisibility(View.VISIBLE);
                        lay_Main.setVisibility(View.GONE);
                    }

                    Snackbar snackbar = Snackbar.make(lay_internet, "Something went wrong !", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }
            }
            else
            {
                // With no reply string, only a message is shown, and loading is left as it was.
                Snackbar snackbar = Snackbar.make(lay_internet, "Server Error", Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            }
        }

        @Override
        protected String doInBackground(String... arg0) {

            // Posts the category, the current video id, the course type and the start/end window
            // as form fields.
            HashMap<String, String> data = new HashMap<String,String>();
            data.put("course_category_id",course_category_id);
            data.put("video_id", video_id);
            data.put("video_course_type", video_course_type);
            data.put("start",String.valueOf(start));
            data.put("end",String.valueOf(end));

            String result = rh.sendPostRequest(VIDEO_URL,data);

            return result;
        }
    }

    /**
     * Binds the rows of listS to list_item_video views. It holds the list by reference, so rows
     * appended later appear after notifyDataSetChanged.
     */
    private class VLVAdaper extends RecyclerView.Adapter<VLVAdaper.ViewHolder> {

        ArrayList<HashMap<String, String>> alName;
        Context ct;

        public VLVAdaper(Context context, ArrayList<HashMap<String, String>> alName) {
            this.alName = alName;
            this.ct = context;
        }

        @Override
        public VLVAdaper.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_video, parent, false);
            VLVAdaper.ViewHolder vh = new VLVAdaper.ViewHolder(v);

            return vh;
        }

        @Override
        public void onBindViewHolder(final VLVAdaper.ViewHolder holder, final int position) {

            // Each row map must hold all four keys; a missing one throws at toString.
            final String video_id =  alName.get(position).get("video_id").toString();
            final String video_title =  alName.get(position).get("video_title").toString();
            final String video_url =  alName.get(position).get("video_file").toString();
            final String video_date =  alName.get(position).get("video_date").toString();

            holder.txt_title.setText(video_title);
            holder.txt_date.setText("Posted on "+video_date);

            // This flag stops a holder from starting a second thumbnail initialize while one is
            // still pending. Both callbacks set it back to true. If a recycled holder is still
            // pending, the new binding starts nothing, and the pending callback loads the holder's
            // current row.
            if (holder.readyForLoadingYoutubeThumbnail) {
                holder.readyForLoadingYoutubeThumbnail = false;

                // Get ready to load the new video id
                holder.youtube_view.initialize(api_key, new YouTubeThumbnailView.OnInitializedListener() {
                    @Override
                    public void onInitializationSuccess(YouTubeThumbnailView youTubeThumbnailView, final YouTubeThumbnailLoader thumbnailLoader) {

                        // The loader is tracked so that onDestroy can release it if neither
                        // thumbnail callback ever arrives.
                        thumbnailLoaders.add(thumbnailLoader);
                        try {
                            // The position is read when the callback runs, not when the holder was
                            // bound, because the holder may have been rebound in between. An
                            // invalid position throws here and is only logged, and the loader
                            // stays tracked.
                            String youtubeVideoId = alName.get(holder.getAdapterPosition()).get("video_file").toString();
                            thumbnailLoader.setVideo(youtubeVideoId);
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }

                        // Release the loader once the thumbnail is loaded or failed
                        thumbnailLoader.setOnThumbnailLoadedListener(new YouTubeThumbnailLoader.OnThumbnailLoadedListener() {
                            @Override
                            public void onThumbnailLoaded(YouTubeThumbnailView youTubeThumbnailView, String s) {
                                youTubeThumbnailView.setVisibility(View.VISIBLE);
                                thumbnailLoaders.remove(thumbnailLoader);
                                thumbnailLoader.release();
                            }

                            @Override
                            public void onThumbnailError(YouTubeThumbnailView youTubeThumbnailView, YouTubeThumbnailLoader.ErrorReason errorReason) {
                                thumbnailLoaders.remove(thumbnailLoader);
                                thumbnailLoader.release();
                            }
                        });
                        //to tone down the brightness of the icon a bit.
                        youTubeThumbnailView.setColorFilter(Color.rgb(220, 220, 220), PorterDuff.Mode.MULTIPLY);
                        holder.readyForLoadingYoutubeThumbnail = true;
                    }

                    @Override
                    public void onInitializationFailure(YouTubeThumbnailView youTubeThumbnailView, YouTubeInitializationResult youTubeInitializationResult) {
                        // Error
                        holder.readyForLoadingYoutubeThumbnail = true;

                        try {
                            // This reuses the dialog_edit field, replacing any earlier dialog it
                            // referred to.
                            dialog_edit = new Dialog(NewVideos.this);
                            dialog_edit.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog_edit.setContentView(R.layout.video_initialize);
                            dialog_edit.setCancelable(false);

                            TextView textView2 =(TextView)  dialog_edit.findViewById(R.id.textView2);
                            textView2.setTypeface(custom_font);

                            TextView txt_content =(TextView)  dialog_edit.findViewById(R.id.txt_content);
                            txt_content.setTypeface(custom_font);

                            TextView txt_cancel =(TextView)  dialog_edit.findViewById(R.id.txt_cancel);
                            txt_cancel.setTypeface(custom_font);

                            TextView txt_update =(TextView)  dialog_edit.findViewById(R.id.txt_update);
                            txt_update.setTypeface(custom_font);

                            LinearLayout lay_cancel = (LinearLayout) dialog_edit.findViewById(R.id.lay_cancel);
                            lay_cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    session.createExitSession(true);
                                    Intent a = new Intent(NewVideos.this, Videos.class);
                                    startActivity(a);
                                    overridePendingTransition(R.anim.slide_in2, R.anim.slide_out2);
                                    dialog_edit.dismiss();
                                    finish();
                                }
                            });


                            LinearLayout lay_update = (LinearLayout) dialog_edit.findViewById(R.id.lay_update);
                            lay_update.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Uri uri = Uri.parse("market://details?id=" + "com.google.android.youtube" + "&hl=en");
                                    Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                    myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                                    try {
                                        startActivity(myAppLinkToMarket);
                                    } catch (ActivityNotFoundException e) {
                                        startActivity(new Intent(Intent.ACTION_VIEW,
                                                Uri.parse("http://play.google.com/store/apps/details?id=com.google.android.youtube&hl=en")));
                                    }
                                }
                            });


                            dialog_edit.show();
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

            }

            // Opens another NewVideos for this row's video. The category, its name and the course
            // type come from the current screen. This screen is not finished, so Back returns to
            // it, and NO_ANIMATION suppresses the transition.
            holder.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        String video_url =  alName.get(position).get("video_file").toString();
                        // The shared list stays as it is; the next screen loads its own.

                        Intent a = new Intent(NewVideos.this, NewVideos.class);
                        a.putExtra("videoss", video_url);
                        a.putExtra("video_id", video_id);
                        a.putExtra("video_title", video_title);
                        a.putExtra("video_date", video_date);
                        a.putExtra("course_category_id", course_category_id);
                        a.putExtra("course_category_name", course_category_name);
                        a.putExtra("video_course_type", video_course_type);

                        a.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                         startActivity(a);
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null or empty list gives 0 rows.
            if (alName != null && !alName.isEmpty()) {
                return alName.size();
            }
            return 0;
        }

        /**
         * Looks up the row's views and sets their fonts once, when the holder is created, rather
         * than on each bind.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout lay_video;
            public TextView txt_title,txt_date;
            public ImageView btn;
            public YouTubePlayer.OnInitializedListener onInitializedListener;
            public YouTubePlayerView youTubePlayerView;
            public YouTubeThumbnailView youtube_view;
            /**
             * True when no thumbnail initialize is pending for this holder.
             */
            private boolean readyForLoadingYoutubeThumbnail = true;



            public ViewHolder(View v) {
                super(v);
                lay_video = (LinearLayout) v.findViewById(R.id.lay_video);
                txt_title = (TextView) v.findViewById(R.id.txt_title);
                txt_date = (TextView) v.findViewById(R.id.txt_date);

                txt_title.setTypeface(custom_font);
                txt_date.setTypeface(custom_font);

                btn = (ImageView) v.findViewById(R.id.btn);

                youTubePlayerView = (YouTubePlayerView) v.findViewById(R.id.youtube_player);
                youtube_view = (YouTubeThumbnailView) v.findViewById(R.id.youtube_view);

            }
        }
    }

    /**
     * Posts the category and video id and stores the count from the reply in values.
     */
    class GetAllVideo extends AsyncTask<String, String, String> {

        RequestHandler rh = new RequestHandler();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (s != null) {
                try {
                    if (s.contains("Success")) {
                        // The count is the text after the first colon, trimmed. For "Success: 12",
                        // arr[1] is " 12", which becomes 12. A missing or non-numeric part throws,
                        // is logged, and leaves values unchanged.
                        String[] arr = s.split(":");
                        String count = arr[1].trim();

                        values = Integer.parseInt(count);

                    } else {
                        // A reply without "Success" resets the count to 0. A null reply leaves it
                        // unchanged.
                        values = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected String doInBackground(String... arg0) {

            HashMap<String, String> data = new HashMap<String,String>();
            data.put("course_category_id", course_category_id);
            data.put("video_id", video_id);
            String result = rh.sendPostRequest(ALL_VIDEO_URL,data);

            return result;
        }
    }
}

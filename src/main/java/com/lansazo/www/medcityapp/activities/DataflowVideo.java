/*
 * Plays one YouTube video passed in through intent extras and lists further videos below it,
 * fetched page by page from a server. onCreate reads the extras, starts the player with this
 * activity as its init listener, and runs GetVideo for the first page; a scroll listener runs
 * GetVideo again when the list nears its end. GetVideo posts video_id, start and end, parses the
 * JSON reply into listS, and either creates a VLVAdaper over listS or notifies it of appended
 * rows. It also sets the loading flag that gates the next page. Tapping a row opens a new
 * DataflowVideo for that video, while Back and the failure dialog's cancel action return to
 * Dataflow.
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
import com.google.android.youtube.player.YouTubeApiServiceUtil;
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
 * Implements the player's init listener because onCreate passes this activity to
 * youTubePlayerView.initialize, so the success and failure callbacks below run here.
 */
public class DataflowVideo extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    Context context;
    /**
     * Non-cancelable progress dialog, shown only while the first page is fetched and dismissed
     * again in onPostExecute and onDestroy.
     */
    Dialog dialogs;
    SessionManager session;
    String api_key;
    Typeface custom_font;
    YouTubePlayerView youTubePlayerView;
    /**
     * Value handed to player.loadVideo and taken from a row's "video_file" entry when that row is
     * tapped; "0" together with a video_id and video_title of "0" means no video is shown.
     */
    String videoss;
    RecyclerView mRecyclerViewS;
    RecyclerView.Adapter adapterS;
    RecyclerView.LayoutManager mLayoutManagerS;
    LinearLayout lay_Main, lay_internet;
    TextView txt_1, txt_2, txt_3, txt_4, ab_tv1, txt_title, txt_datee, txt_internet;
    LinearLayout lay_1, lay_2, lay_3, lay_4, lay_back, lay_sub_cate;
    ImageView img_logo;
    /**
     * Gate for starting thumbnail initialization in onBindViewHolder; it turns false after a
     * thumbnail init failure or on Back, and later binds then skip thumbnails.
     */
    private boolean readyForLoadingYoutubeThumbnail = true;
    LinearLayout lay_img;
    String phone, course_category_id, course_category_name, video_id, video_title, video_date, video_course_type;
    Dialog dialog_edit;

    /**
     * Paging window sent to the server; both bounds move up by 5 together, so requests go 0–5,
     * then 5–10, then 10–15, and so on.
     */
    int start = 0;
    int end = 5;
    /**
     * True only after a page arrives with a non-empty listS; the scroll listener needs it true and
     * sets it false before firing, so only one page request runs at a time.
     */
    boolean loading = false;
    /**
     * Accumulates every page; the adapter holds this same list object, so appending here and
     * calling notifyDataSetChanged is enough to show new rows.
     */
    ArrayList<HashMap<String, String>> listS = new ArrayList<>();
    /**
     * Thumbnail loaders that are still working; each removes itself when its thumbnail loads or
     * fails, and the rest are passed to NewVideos.releaseAll in onDestroy.
     */
    ArrayList<YouTubeThumbnailLoader> thumbnailLoaders = new ArrayList<>();
    String DATAFLOW_VIDEO_URL = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dataflow_video);

        // dialog initialize
        dialogs = new Dialog(DataflowVideo.this);
        dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogs.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogs.setContentView(R.layout.progress_bar);
        dialogs.setCancelable(false);

        // The same key is used for the main player and for every row's thumbnail view.
        api_key = getString(R.string.api_key);
        DATAFLOW_VIDEO_URL = getResources().getString(R.string.dataflow_videos);

        session = new SessionManager(this);
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");

        mRecyclerViewS = findViewById(R.id.recycler_view_sub);
        mRecyclerViewS.setHasFixedSize(true);
        mLayoutManagerS = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        img_logo = findViewById(R.id.img_logo);
        lay_img = findViewById(R.id.lay_img);

        lay_sub_cate = findViewById(R.id.lay_sub_cate);
        lay_internet = findViewById(R.id.lay_internet);
        txt_internet = (TextView) findViewById(R.id.txt_internet);
        txt_internet.setTypeface(custom_font);
        mRecyclerViewS.setLayoutManager(mLayoutManagerS);
        lay_Main = findViewById(R.id.lay_Main);

        txt_title = findViewById(R.id.txt_title);
        txt_datee = findViewById(R.id.txt_datee);
        youTubePlayerView = (YouTubePlayerView) findViewById(R.id.youtube_player);

        // Each of the four extras is read with toString, so a bundle that is present must carry
        // all of them as strings.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // Extract the data…
            videoss = bundle.getString("videoss").toString();
            video_id = bundle.getString("video_id").toString();
            video_title = bundle.getString("video_title").toString();
            video_date = bundle.getString("video_date").toString();

            // All three "0" values select list-only mode: the player, thumbnail area, title, date
            // and logo are hidden and only the fetched list is shown.
            if (videoss.equals("0") && video_id.equals("0") && video_title.equals("0")) {
                youTubePlayerView.setVisibility(View.GONE);
                lay_img.setVisibility(View.GONE);
                txt_title.setVisibility(View.GONE);
                txt_datee.setVisibility(View.GONE);
                img_logo.setVisibility(View.GONE);
            } else {
                youTubePlayerView.setVisibility(View.VISIBLE);
                lay_img.setVisibility(View.VISIBLE);
                img_logo.setVisibility(View.VISIBLE);
                txt_title.setVisibility(View.VISIBLE);
                txt_title.setText(video_title);
                txt_datee.setVisibility(View.VISIBLE);
                txt_datee.setText(video_date);
            }
        }

        // These lines run whether or not a bundle was present, and setting the date here replaces
        // the plain date from above with the "Posted on " form.
        txt_title.setTypeface(custom_font);
        txt_datee.setTypeface(custom_font);
        txt_datee.setText("Posted on " + video_date);
        txt_title.setText(video_title);
        // The player is initialized even in list-only mode; the result arrives in
        // onInitializationSuccess or onInitializationFailure.
        youTubePlayerView.initialize(api_key, this);

        // Without a connection no request is sent and only a snackbar appears, so the list stays
        // empty until the activity is opened again.
        if (CheckNetwork.isInternetAvailable(DataflowVideo.this)) {
            session.createVideoSession("");
            // listS is reset before the first page so that start == 0 in onPostExecute always
            // builds the adapter over an empty list plus this page.
            listS.clear();
            listS = new ArrayList<>();
            new GetVideo().execute();
        } else {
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

                // Only downward scrolls (positive dy) can trigger the next page.
                if (dy > 0) {
                    try {
                        LinearLayoutManager linearLayoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
                        int totalItemCount = linearLayoutManager.getItemCount();
                        int lastVisible = linearLayoutManager.findLastVisibleItemPosition();

                        // Load the next page when the list is close to its end
                        boolean endHasBeenReached = lastVisible + 5 >= totalItemCount;
                        if (totalItemCount > 0 && endHasBeenReached && loading) {
                            // When the connection is down, loading stays true and nothing changes,
                            // so the next downward scroll tries again.
                            if (CheckNetwork.isInternetAvailable(DataflowVideo.this)) {
                                start = start + 5;
                                end = end + 5;
                                // Cleared before execute so scroll events arriving while the
                                // request runs cannot start a second request for the same range.
                                loading = false;

                                new GetVideo().execute();
                            }

                        }
                    } catch (Exception e) {

                    }

                }
            }
        });
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player,
                                        boolean wasRestored) {

        // With a null player there is nothing to load or to attach listeners to.
        if (null == player) return;
        // Start buffering
        if (!wasRestored) {
            player.loadVideo(videoss);
        }

        // Add listeners to YouTubePlayer instance
        player.setPlayerStateChangeListener(playerStateChangeListener);
        player.setPlaybackEventListener(playbackEventListener);
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult err) {
        // The failure dialog cannot be dismissed by Back or an outside tap; the user must pick
        // cancel, which leaves for Dataflow, or update, which opens the YouTube app's store page.
        dialog_edit = new Dialog(DataflowVideo.this);

        dialog_edit.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_edit.setContentView(R.layout.video_initialize);
        dialog_edit.setCancelable(false);

        TextView textView2 = (TextView) dialog_edit.findViewById(R.id.textView2);
        TextView txt_content = (TextView) dialog_edit.findViewById(R.id.txt_content);
        TextView txt_cancel = (TextView) dialog_edit.findViewById(R.id.txt_cancel);
        TextView txt_update = (TextView) dialog_edit.findViewById(R.id.txt_update);

        textView2.setTypeface(custom_font);
        txt_content.setTypeface(custom_font);
        txt_cancel.setTypeface(custom_font);
        txt_update.setTypeface(custom_font);


        LinearLayout lay_cancel = (LinearLayout) dialog_edit.findViewById(R.id.lay_cancel);
        LinearLayout lay_update = (LinearLayout) dialog_edit.findViewById(R.id.lay_update);

        lay_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // createExitSession(true) is called before Dataflow starts, the same as on Back,
                // and finish removes this activity afterwards.
                session.createExitSession(true);
                Intent intent = new Intent(DataflowVideo.this, Dataflow.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in2, R.anim.slide_out2);
                dialog_edit.dismiss();
                finish();
            }
        });

        lay_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("market://details?id=com.google.android.youtube&hl=en");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                // The market: scheme needs a store app to handle it; if none is installed,
                // ActivityNotFoundException is caught and the same page is opened over http
                // instead.
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.google.android.youtube&hl=en")));
                }
            }
        });

        dialog_edit.show();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Until the first page has been parsed adapterS is still null, so this call attaches
        // nothing; on later resumes it reattaches the same adapter and list.
        mRecyclerViewS.setAdapter(adapterS);
    }

    /**
     * Every callback is empty; the listener is attached in onInitializationSuccess.
     */
    private YouTubePlayer.PlaybackEventListener playbackEventListener = new YouTubePlayer.PlaybackEventListener() {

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

    };

    /**
     * Every callback is empty, so player errors, ends and ad events cause no action here.
     */
    private YouTubePlayer.PlayerStateChangeListener playerStateChangeListener = new YouTubePlayer.PlayerStateChangeListener() {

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

    };

    /**
     * Binds each map in alName to one row, showing its title, date and YouTube thumbnail, and
     * opens that row's video when its button is tapped.
     */
    private class VLVAdaper extends RecyclerView.Adapter<VLVAdaper.ViewHolder> {
        ArrayList<HashMap<String, String>> alName;
        Context context;


        // Initialize the context and dataset of the Adapter
        public VLVAdaper(Context context, ArrayList<HashMap<String, String>> names) {
            // The list is kept by reference, not copied, which lets GetVideo append to listS and
            // only notify the adapter.
            alName = names;
            this.context = context;
        }

        // Inflate the list item view.
        @Override
        public VLVAdaper.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_video, viewGroup, false);
            return new VLVAdaper.ViewHolder(view);
        }


        /**
         * Binds the video title, date and thumbnail to the item views.
         */
        @Override
        public void onBindViewHolder(VLVAdaper.ViewHolder holder, final int position) {
            // Each map is expected to hold "video_id", "video_title", "video_file" and
            // "video_date", as GetVideo fills them; a missing key fails on toString.
            final String video_id = alName.get(position).get("video_id").toString();
            final String video_title = alName.get(position).get("video_title").toString();
            alName.get(position).get("video_file").toString();
            final String video_date = alName.get(position).get("video_date").toString();

            holder.txt_title.setText(video_title);
            holder.txt_date.setText("Posted on " + video_date);

            YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(context);
            // Each bind starts a new thumbnail initialization while the gate is open, so a
            // recycled row can be initialized again for its new position.
            if (readyForLoadingYoutubeThumbnail) {
                holder.youtube_view.initialize(api_key, new YouTubeThumbnailView.OnInitializedListener() {
                    @Override
                    public void onInitializationSuccess(final YouTubeThumbnailView youTubeThumbnailView, final YouTubeThumbnailLoader youTubeThumbnailLoader) {
                        thumbnailLoaders.add(youTubeThumbnailLoader);
                        // The thumbnail uses the "video_file" value, which is also what the player
                        // receives as "videoss" when a row is tapped. The holder's current position
                        // is read here, since the holder may have been rebound meanwhile.
                        try {
                            youTubeThumbnailLoader.setVideo(alName.get(holder.getAdapterPosition()).get("video_file").toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        youTubeThumbnailLoader.setOnThumbnailLoadedListener(new YouTubeThumbnailLoader.OnThumbnailLoadedListener() {
                            @Override
                            public void onThumbnailLoaded(final YouTubeThumbnailView youTubeThumbnailView2, String s) {
                                // The thumbnail view is made visible only once its image has
                                // arrived, and the loader is released right away since each loader
                                // serves one video.
                                youTubeThumbnailView2.setVisibility(View.VISIBLE);
                                thumbnailLoaders.remove(youTubeThumbnailLoader);
                                youTubeThumbnailLoader.release();
                            }

                            @Override
                            public void onThumbnailError(final YouTubeThumbnailView youTubeThumbnailView2, YouTubeThumbnailLoader.ErrorReason errorReason) {
                                // On error the view stays in its previous visibility, and the
                                // loader is still removed and released so onDestroy does not
                                // release it twice.
                                thumbnailLoaders.remove(youTubeThumbnailLoader);
                                youTubeThumbnailLoader.release();
                            }
                        });

                        // MULTIPLY with 220 on each channel scales every color by 220/255, about
                        // 0.86, so a white pixel becomes light gray and the thumbnail is slightly
                        // dimmed.
                        youTubeThumbnailView.setColorFilter(Color.rgb(220, 220, 220), PorterDuff.Mode.MULTIPLY);
                        readyForLoadingYoutubeThumbnail = true;
                    }

                    @Override
                    public void onInitializationFailure(YouTubeThumbnailView youTubeThumbnailView, YouTubeInitializationResult youTubeInitializationResult) {
                        // Closing the gate stops later binds from retrying initialization and
                        // opening more copies of this dialog.
                        readyForLoadingYoutubeThumbnail = false;

                        dialog_edit = new Dialog(DataflowVideo.this);

                        dialog_edit.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog_edit.setContentView(R.layout.video_initialize);
                        dialog_edit.setCancelable(false);

                        TextView textView2 = (TextView) dialog_edit.findViewById(R.id.textView2);
                        TextView txt_content = (TextView) dialog_edit.findViewById(R.id.txt_content);
                        TextView txt_cancel = (TextView) dialog_edit.findViewById(R.id.txt_cancel);
                        TextView txt_update = (TextView) dialog_edit.findViewById(R.id.txt_update);

                        textView2.setTypeface(custom_font);
                        txt_content.setTypeface(custom_font);
                        txt_cancel.setTypeface(custom_font);
                        txt_update.setTypeface(custom_font);

                        LinearLayout lay_cancel = (LinearLayout) dialog_edit.findViewById(R.id.lay_cancel);
                        LinearLayout lay_update = (LinearLayout) dialog_edit.findViewById(R.id.lay_update);

                        lay_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                session.createExitSession(true);
                                Intent intent = new Intent(DataflowVideo.this, Dataflow.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_in2, R.anim.slide_out2);
                                dialog_edit.dismiss();
                                finish();
                            }
                        });

                        lay_update.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Uri uri = Uri.parse("market://details?id=com.google.android.youtube&hl=en");
                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                                try {
                                    startActivity(goToMarket);
                                } catch (ActivityNotFoundException e) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.google.android.youtube&hl=en")));
                                }
                            }
                        });

                        dialog_edit.show();
                    }
                });
            }

            // Set the click listener
            holder.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click uses the position captured at bind time, unlike the thumbnail,
                    // which reads getAdapterPosition.
                    String url = alName.get(position).get("video_file").toString();

                    // A new instance of this same activity is started for the tapped video, with
                    // the four extras that onCreate reads, and without a transition animation.
                    Intent i = new Intent(DataflowVideo.this, DataflowVideo.class);
                    i.putExtra("videoss", url);
                    i.putExtra("video_id", video_id);
                    i.putExtra("video_title", video_title);
                    i.putExtra("video_date", video_date);
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(i);
                }
            });
        }


        /**
         * Return the number of videos in the list.
         *
         * @return the number of items in the list.
         */
        @Override
        public int getItemCount() {
            // A null or empty list both count as zero rows.
            return alName != null && !alName.isEmpty() ? alName.size() : 0;

        }


        /**
         * Holds the views of a single video item.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout lay_video;
            public TextView txt_title, txt_date;
            public ImageView btn;
            public YouTubeThumbnailView youtube_view;
            public YouTubePlayer.OnInitializedListener onInitializedListener;
            public YouTubePlayerView youTubePlayerView;

            public ViewHolder(View itemView) {
                super(itemView);
                lay_video = (LinearLayout) itemView.findViewById(R.id.lay_video);
                txt_title = (TextView) itemView.findViewById(R.id.txt_title);
                txt_date = (TextView) itemView.findViewById(R.id.txt_date);


                // Fonts are applied once when a row view is created, not on each bind.
                txt_title.setTypeface(custom_font);
                txt_date.setTypeface(custom_font);

                btn = (ImageView) itemView.findViewById(R.id.btn);
                youTubePlayerView = (YouTubePlayerView) itemView.findViewById(R.id.youtube_player);
                youtube_view = (YouTubeThumbnailView) itemView.findViewById(R.id.youtube_view);
            }
        }

    }

    /**
     * Posts the current paging window to DATAFLOW_VIDEO_URL and merges the reply into listS on the
     * main thread, setting loading to decide whether scrolling may request the next page.
     */
    class GetVideo extends AsyncTask<String, String, String> {

        RequestHandler rh = new RequestHandler();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The blocking progress dialog appears only for the first page; later pages load
            // behind the list without it.
            if (dialogs != null && start == 0) {
                dialogs.show();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (dialogs != null)
                dialogs.dismiss();

            if (s != null) {
                // The reply is classified by substring: "Success" is parsed as JSON with a
                // "result" array, a reply containing "Failed" means no videos, and anything else
                // is treated as an error.
                if (s.contains("Success")) {
                    JSONObject obj;

                    try {
                        obj = new JSONObject(s);
                        JSONArray jsonArray = obj.getJSONArray("result");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject Json = jsonArray.getJSONObject(i);
                            // Id, title and file are URL-decoded as UTF-8, while the date is used
                            // exactly as sent.
                            String video_id = URLDecoder.decode(Json.getString("video_id"), "UTF-8");
                            String video_title = URLDecoder.decode(Json.getString("video_title"), "UTF-8");
                            String video_file = URLDecoder.decode(Json.getString("video_file"), "UTF-8");
                            String video_date = Json.getString("video_date");

                            HashMap<String, String> map1 = new HashMap<String, String>();

                            map1.put("video_id", video_id);
                            map1.put("video_title", video_title);
                            map1.put("video_file", video_file);
                            map1.put("video_date", video_date);

                            listS.add(map1);
                        }

                        // listS holds every page so far, so it is empty only when nothing has
                        // loaded yet; a later page with no rows leaves it non-empty, so loading
                        // returns to true and the next downward scroll requests the following
                        // range.
                        if (listS.isEmpty()) {
                            loading = false;
                            if (start == 0) {
                                Snackbar snackbar = Snackbar.make(lay_internet, "No Videos Found.", Snackbar.LENGTH_LONG);
                                snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                                snackbar.show();

                                lay_internet.setVisibility(View.VISIBLE);
                                lay_Main.setVisibility(View.GONE);
                            }
                        } else {
                            lay_internet.setVisibility(View.GONE);
                            mRecyclerViewS.setVisibility(View.VISIBLE);
                            lay_Main.setVisibility(View.VISIBLE);

                            loading = true;

                            // The first page creates the adapter and attaches it; later pages only
                            // notify, because the adapter already wraps listS.
                            if (start == 0) {
                                adapterS = new VLVAdaper(DataflowVideo.this, listS);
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
                    }

                } else if (s.contains("Failed")) {
                    loading = false;
                    // The empty-state layout replaces the main layout only on the first page and
                    // only when no particular video was opened, so a playing video stays on
                    // screen.
                    if (start == 0 && (video_id.isEmpty() || video_id.equals("0"))) {
                        lay_internet.setVisibility(View.VISIBLE);
                        lay_Main.setVisibility(View.GONE);

                        txt_internet.setText("No Videos Found. Please Try Again !");
                    }
                } else {
                    loading = false;
                    if (start == 0 && (video_id.isEmpty() || video_id.equals("0"))) {
                        lay_internet.setVisibility(View.VISIBLE);
                        lay_Main.setVisibility(View.GONE);
                    }

                    // Unlike the "Failed" case, this snackbar shows on every page, not only the
                    // first.
                    Snackbar snackbar = Snackbar.make(lay_internet, "Something went wrong !", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }

            } else {
                // A null reply leaves loading unchanged; after a scroll-triggered request it stays
                // false, so no further page is requested.
                Snackbar snackbar = Snackbar.make(lay_internet, "Server Error", Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {

            // start and end are read here on the background thread; the scroll listener changes
            // them only before it starts a new task.
            HashMap<String, String> data = new HashMap<>();
            data.put("video_id", video_id);
            data.put("start", String.valueOf(start));
            data.put("end", String.valueOf(end));

            return rh.sendPostRequest(DATAFLOW_VIDEO_URL, data);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; Back opens Dataflow and then finishes this activity.
        // Thumbnail loading is turned off first, and any exception is ignored.
        try {
            readyForLoadingYoutubeThumbnail = false;
            session.createExitSession(true);
            Intent i = new Intent(DataflowVideo.this, Dataflow.class);
            startActivity(i);
            finish();
        } catch (Exception E) {
        }
    }

    @Override
    protected void onDestroy() {
        // Loaders still in the list are those whose thumbnails had neither loaded nor failed when
        // the activity was destroyed.
        NewVideos.releaseAll(thumbnailLoaders);
        // A dialog still showing is dismissed before super.onDestroy so its window does not
        // outlive the activity.
        if (dialogs != null && dialogs.isShowing()) {
            dialogs.dismiss();
        }
        super.onDestroy();
    }
}

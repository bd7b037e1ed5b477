/*
 * Shows a paged, vertically scrolling list of gallery entries fetched from a server, with a zoom
 * dialog for each image. onCreate wires the views and starts GetWinners when a connection is
 * available. GetWinners posts the current start/end window in the background, then on the UI
 * thread appends the parsed rows to listS, which VLVAdaper reads directly. The scroll listener and
 * GetWinners share start, end and loading: a new page is fetched only while loading is true, and
 * each launch from the scroll listener moves the window on by ten and clears loading until a reply
 * arrives. Back navigation goes to Dashboard and finishes this activity.
 */
package com.lansazo.www.medcityapp.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.lansazo.www.medcityapp.R;
import com.lansazo.www.medcityapp.helpers.CheckNetwork;
import com.lansazo.www.medcityapp.helpers.RequestHandler;
import com.lansazo.www.medcityapp.helpers.SessionManager;
import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Gallery extends AppCompatActivity {
    Button retry;
    Typeface fontt,custom_font;
    SessionManager session;
    LinearLayout lay_back,lay_results,lay_testimonials,lay_no_internet;
    String tag = "Response";
   RecyclerView.LayoutManager mLayoutManager_winner;
    RecyclerView RecyclerView_winner, RecyclerView_other;
    RecyclerView.Adapter adapterS;
    Context mContext;
    /**
     * Row window sent with every request; both bounds grow by 10 per page, so the second request
     * sends start 10 and end 20.
     */
    int start =0;
    int end = 10;
    Dialog dialogs, dialogs_enlarge;
    ImageView close;
    ImageView enlarge_image,normal_image;
    /**
     * Accumulates every parsed row across all pages; the adapter holds this same list, so
     * appending here and calling notifyDataSetChanged is how later pages appear.
     */
    ArrayList<HashMap<String, String>> listS = new ArrayList<>();
    ArrayList<HashMap<String, String>> list2 = new ArrayList<>();
    /**
     * Request address, read from resources in onCreate before the first GetWinners runs.
     */
    String GALLERY_WINNERS = "";
    boolean loading = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        // FLAG_SECURE keeps this window's content out of screenshots and non-secure displays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }

        // Progress dialog reused by every GetWinners: shown in onPreExecute, dismissed in
        // onPostExecute and in onDestroy.
        dialogs = new Dialog(Gallery.this);
        dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogs.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogs.setContentView(R.layout.progress_bar);

        dialogs_enlarge = new Dialog(Gallery.this);
        dialogs_enlarge.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogs_enlarge.setContentView(R.layout.enlarge_image);
        close = (ImageView) dialogs_enlarge.findViewById(R.id.iv_close_image);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogs_enlarge.dismiss();
            }
        });
        GALLERY_WINNERS = this.getResources().getString(R.string.gallery_url);

        // Both typefaces must be loaded before any ViewHolder is created, because the holder
        // constructor and the zoom dialog apply them.
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        fontt = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Bold.ttf");
        retry=findViewById(R.id.btn_retry);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a fresh Gallery on top of this one without finishing it, which reruns the
                // connectivity check and requests the first page from start 0.
                Intent intent = new Intent(Gallery.this,Gallery.class);
                startActivity(intent);
            }
        });
        lay_no_internet=findViewById(R.id.lay_no_internet);

        RecyclerView_winner = (RecyclerView) findViewById(R.id.recyclerView_winner);
        mLayoutManager_winner = new LinearLayoutManager(Gallery.this, LinearLayoutManager.VERTICAL, false);
        RecyclerView_winner.setLayoutManager(mLayoutManager_winner);
        RecyclerView_winner.setHasFixedSize(true);
        RecyclerView_winner.setNestedScrollingEnabled(false);


        RecyclerView_other = (RecyclerView) findViewById(R.id.recyclerView_other);


        lay_back = (LinearLayout)findViewById(R.id.lay_back);
        lay_results = (LinearLayout)findViewById(R.id.lay_results);
        lay_testimonials = (LinearLayout)findViewById(R.id.lay_testimonials);
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back replaces this screen with Dashboard; any exception from starting it
                // is swallowed, so the tap does nothing rather than crashing.
                try {
                    Intent i = new Intent(Gallery.this, Dashboard.class);
                    startActivity(i);
                    finish();
                } catch (Exception e) {

                }

            }
        });

        // Connectivity is checked only once here; with no connection nothing is fetched, and
        // paging cannot start because loading stays false.
        if (CheckNetwork.isInternetAvailable(Gallery.this)) {
            lay_results.setVisibility(View.VISIBLE);
            lay_no_internet.setVisibility(View.GONE);

            new GetWinners().execute();
        }
        else {
            lay_results.setVisibility(View.GONE);
            lay_no_internet.setVisibility(View.VISIBLE);

            Snackbar snackbar = Snackbar.make(lay_no_internet, "No Internet Connection", Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }

/* Loading more data in to recycler view while scrolling */

        RecyclerView_winner.addOnScrollListener(new RecyclerView.OnScrollListener() { //At the bottom of the list
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls can trigger the next page.
                if (dy > 0) {
                    try {
                        LinearLayoutManager layoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
                        int totalItemCount = layoutManager.getItemCount();
                        int lastVisible = layoutManager.findLastVisibleItemPosition();

                        // Example: with 10 rows loaded and last visible position 8, 8 + 2 >= 10
                        // holds, so the next page is requested two rows before the bottom.
                        boolean endHasBeenReached = lastVisible + 2 >= totalItemCount;
                        if (totalItemCount > 0 && endHasBeenReached) {

                            // loading becomes true only after a response leaves listS non-empty.
                            // It becomes false while a page is requested, and after an empty or
                            // "Empty" result, which stops further paging.
                            if(loading){
                                //  you have reached to the bottom of your recycler view
                                if (CheckNetwork.isInternetAvailable(Gallery.this)) {

                                    // Moves the window by one page, for example from 0–10 to
                                    // 10–20, and clears loading before launching, so further
                                    // scroll events cannot start a second request before this one
                                    // returns.
                                    start = start + 10;
                                    end = end + 10;
                                    loading = false;

                                    new GetWinners().execute();
                                }

                            }
                        }
                    } catch (Exception e) {

                    }

                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);


            }
        });
    }
    /**
     * Does not call super; this activity is finished after Dashboard is started, so it does not
     * stay on the back stack beneath Dashboard.
     */
    @Override
    public void onBackPressed() {
        try {
            Intent i = new Intent(Gallery.this, Dashboard.class);
            startActivity(i);
            finish();
        } catch (Exception e) {

        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing a progress dialog that is still showing keeps its window from outliving the
        // activity, for example when the user leaves mid-request.
        if (dialogs != null) {
            if (dialogs.isShowing()) {
                dialogs.dismiss();
            }
        }
    }

    /**
     * Adapter over a list of string maps, one map per gallery entry, keyed by event_title,
     * event_date, event_image, event_result_student and event_desc. It reads the very list it was
     * given, so appends to that list appear after notifyDataSetChanged.
     */
    private class VLVAdaper extends RecyclerView.Adapter<VLVAdaper.ViewHolder> {
        Context context;

        ArrayList<HashMap<String, String>> alName;

        public VLVAdaper(Context context, ArrayList<HashMap<String, String>> alName) {
            this.alName = alName;
            this.context = context;

        }


        @NonNull
        @Override
        public VLVAdaper.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.list_winner, viewGroup, false);

            return new VLVAdaper.ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull final VLVAdaper.ViewHolder holder, final int position) {
            final String event_title = alName.get(position).get("event_title");
            final String event_date = alName.get(position).get("event_date");
            final String event_image = alName.get(position).get("event_image");
            final String event_result_student = alName.get(position).get("event_result_student");
            final String event_desc = alName.get(position).get("event_desc");
            // event_result_student goes into the title view and event_title into the student-name
            // view; the zoom dialog below keeps the same pairing.
            holder.txt_event_title.setText(event_result_student);
            holder.txt_event_date.setText(event_date);
            holder.txt_student_name.setText(event_title);
            holder.txt_event_desc.setText(event_desc);
            // Picasso loads the URL-decoded image address into the row image asynchronously.
            Picasso.with(context).load(event_image).into(holder.image);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The zoom dialog is its own, so the dialogs field stays the progress dialog
                    // that onPreExecute shows and onDestroy dismisses.
                    final Dialog dialogs = new Dialog(Gallery.this);
                    dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogs.setContentView(R.layout.gallryzoom);
                    // Neither the back key nor an outside touch closes the zoom dialog, so btn is
                    // its only way out.
                    dialogs.setCancelable(false);
                    dialogs.setCanceledOnTouchOutside(false);
                   TextView title1 = (TextView) dialogs.findViewById(R.id.txt_title2);
                    title1.setTypeface(custom_font);
                    title1.setText(event_desc);
                   TextView title2 = (TextView) dialogs.findViewById(R.id.txt_title);
                    title2.setTypeface(custom_font);
                    title2.setText(event_result_student);
                   TextView title3 = (TextView) dialogs.findViewById(R.id.txt_title1);
                    title3.setTypeface(fontt);
                    title3.setText(event_title);
                    Button btn = (Button) dialogs.findViewById(R.id.btn);
                    btn.setTypeface(custom_font);
                   ImageView img =  dialogs.findViewById(R.id.img_zoom);
                    Picasso.with(context).load(event_image).into(img);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialogs != null && dialogs.isShowing()) {
                                dialogs.dismiss();
                            }
                        }
                    });
                    dialogs.show();

                }
            });

        }

        @Override
        public int getItemCount() {
            // A null or empty list reports zero rows, so binding never indexes into a missing
            // list.
            if (alName != null && !alName.isEmpty()) {
                return alName.size();
            } else {
                return 0;
            }
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView txt_event_title, txt_student_name,txt_event_date,txt_event_desc;
            ImageView image;

            /**
             * Typefaces are set once per inflated row rather than on every bind, since recycled
             * holders keep them.
             */
            public ViewHolder(View v) {
                super(v);

                this.txt_event_title = (TextView) v.findViewById(R.id.txt_event_title);
                txt_event_title.setTypeface(custom_font);
                this.txt_student_name = (TextView) v.findViewById(R.id.txt_student_name);
                txt_student_name.setTypeface(custom_font);
                this.txt_event_date = (TextView) v.findViewById(R.id.txt_event_date);
                txt_event_date.setTypeface(custom_font);
                this.txt_event_desc = (TextView) v.findViewById(R.id.txt_event_desc);
                txt_event_desc.setTypeface(custom_font);

                this.image = (ImageView) v.findViewById(R.id.img);

            }

        }
    }

    /**
     * Fetches one page of rows. onPreExecute and onPostExecute run on the UI thread around
     * doInBackground, so listS, the flags and the views are only changed on the UI thread.
     */
    class GetWinners extends AsyncTask<String, String, String> {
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
                if (dialogs.isShowing()) {
                    dialogs.dismiss();
                }
            }

            // A null result is shown as Server Error and leaves loading unchanged; after a
            // scroll-triggered request, loading is therefore still false and scrolling requests no
            // more pages.
            if (result != null) {
                // Replies are sorted by substring, in this order: any reply containing Success is
                // parsed as JSON; otherwise one containing Empty ends paging; otherwise a retry
                // message is shown.
                if (result.contains("Success")) {
                    try {

                        JSONObject jsonObjec = new JSONObject(result);
                        JSONArray jsonarr = jsonObjec.getJSONArray("result");
                        // getString throws JSONException if any of the five keys is absent, which
                        // ends the loop; rows added before that point stay in listS.
                        for (int i = 0; i < jsonarr.length(); i++) {
                            JSONObject obj = jsonarr.getJSONObject(i);

                            String event_title = obj.getString("event_title");
                            String event_date = obj.getString("event_date");
                            String event_image = obj.getString("event_image");
                            String event_result_student = obj.getString("event_result_student");
                            String event_desc = obj.getString("event_desc");
                            // The image address is URL-decoded before it is stored, so for example
                            // %2F in the reply becomes a slash.
                            String encodePdfString = URLDecoder.decode(event_image, "utf-8");


                            HashMap<String, String> m_li = new HashMap<String, String>();
                            m_li.put("event_title", event_title);
                            m_li.put("event_date", event_date);
                            m_li.put("event_image", encodePdfString);
                            m_li.put("event_result_student", event_result_student);
                            m_li.put("event_desc", event_desc);
                            listS.add(m_li);

                        }



                        // listS holds all pages, so it is empty only if no page so far has
                        // produced a row; the message and hidden list apply only to the first
                        // page.
                        if (listS.isEmpty()) {
                            loading = false;
                            if (start == 0) {
                                Snackbar snackbar = Snackbar.make(lay_no_internet, "No Videos Found.", Snackbar.LENGTH_LONG);
                                snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                                snackbar.show();
                                lay_no_internet.setVisibility(View.VISIBLE);
                                lay_results.setVisibility(View.GONE);
                            }
                        }
                        else {

                            lay_results.setVisibility(View.GONE);
                            RecyclerView_winner.setVisibility(View.VISIBLE);
                            lay_results.setVisibility(View.VISIBLE);

                            loading = true;
                            // The adapter is created only for the first page. Later pages rely on
                            // adapterS already existing, and it does, because start advances only
                            // after loading has been set true in this branch.
                            if (start == 0) {

                                adapterS = new VLVAdaper(Gallery.this, listS);
                                RecyclerView_winner.setAdapter(adapterS);
                                adapterS.notifyDataSetChanged();

                            }
                            else {
                                adapterS.notifyDataSetChanged();

                            }
                        }
                    } catch (JSONException e) {
                        // Parse errors are only logged. loading is not set here, so after a
                        // scroll-triggered request it stays false and paging stops.
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        Toast.makeText(Gallery.this,e.getMessage(),Toast.LENGTH_SHORT).show();
                    }
                } else if (result.contains("Empty")) {

                    // An "Empty" reply hides the list only while no page has produced a row; past
                    // the last page the rows already in listS stay shown.
                    if (listS.isEmpty())
                        RecyclerView_winner.setVisibility(View.GONE);
                    loading = false;
                } else {
                    // Any other reply also leaves loading unchanged.
                    Snackbar snackbar = Snackbar.make(lay_no_internet, "Please Try Again", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }

            }
            else {
                Snackbar snackbar = Snackbar.make(lay_no_internet, "Server Error", Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {

            // The body always carries course plus the current start and end as text, for example
            // start=10 and end=20 for the second page.
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("course", "course");
            data.put("start", String.valueOf(start));
            data.put("end", String.valueOf(end));
            String result = rh.sendPostRequest(GALLERY_WINNERS, data);
            return result;
        }

    }
    /**
     * Downloads one image on a worker thread and then sets it on the ImageView passed to the
     * constructor.
     */
    private class DownLoadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView imageView;

        /*
            Constructor
            Save the ImageView object in this class. Then, the ImageView object is easily accessible in the whole class.
         */
        public DownLoadImageTask(ImageView imageView) {
            this.imageView = imageView;
        }
        @Override
        protected Bitmap doInBackground(String... urls) {
            String urlOfImage = urls[0];
            Bitmap logo = null;
            try {
                InputStream is = new URL(urlOfImage).openStream();
                /*
                    decodeStream() This function decode an input stream into a bitmap. If the input stream is null, or
                    cannot be used to decode a bitmap, the function returns null.
                 */
                logo = BitmapFactory.decodeStream(is);
            } catch (Exception e) { // Catch the download exception
                e.printStackTrace();
            }
            // The result is null when the download or the decode fails, and onPostExecute then
            // sets that null bitmap on the view.
            return logo;
        }
        @Override
        protected void onPostExecute(Bitmap result) { // Extract all the results from doInBackground function
            imageView.setImageBitmap(result);
        }
    }
}

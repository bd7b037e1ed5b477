/*
 * Fetches course categories from a server, lists them, and opens a video view for the one the user
 * taps. onCreate builds a progress dialog the user cannot cancel, wires the back control and sets
 * up a vertical RecyclerView. If the network check passes it starts GetCategory; otherwise it
 * shows the offline panel and a Snackbar. GetCategory shows the dialog, posts to
 * COURSE_CATEGORY_URL off the main thread, parses the JSON "result" array into listS and attaches
 * a VLVAdaper over that list. Back navigation calls createExitSession(false) and a category tap
 * calls createExitSession(true), each before starting the next activity.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.lansazo.www.medcityapp.R;
import com.lansazo.www.medcityapp.helpers.CheckNetwork;
import com.lansazo.www.medcityapp.helpers.RequestHandler;
import com.lansazo.www.medcityapp.helpers.SessionManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Videos extends AppCompatActivity {

    /**
     * Endpoint for the category request; doInBackground sends only the single form field
     * course=course to it.
     */
    public static final String COURSE_CATEGORY_URL = "https://learning-portal.example/android/app/view_course_cate.php";

    LinearLayout lay_back, lay_internet;
    RecyclerView mRecyclerViewS;
    RecyclerView.Adapter adapterS;
    RecyclerView.LayoutManager mLayoutManagerS;
    /**
     * Rows built by onPostExecute, each a map with the keys course_category_id,
     * course_category_name and course_category_image. The adapter keeps this same list reference.
     * onPostExecute only appends to it.
     */
    ArrayList<HashMap<String, String>> listS = new ArrayList<>();
    TextView txt_internet, ab_tv1;
    Typeface custom_font;
    SessionManager session;
    /**
     * One progress dialog shared by the activity and GetCategory: onPreExecute shows it, and back,
     * bind, onPostExecute and onDestroy all dismiss it.
     */
    Dialog dialogs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos);

        session = new SessionManager(Videos.this);
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        dialogs = new Dialog(Videos.this);
        dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogs.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogs.setContentView(R.layout.progress_bar);
        // Because it is not cancelable, the back key cannot close the dialog while a request runs,
        // so only code dismisses it.
        dialogs.setCancelable(false);

        ab_tv1 = findViewById(R.id.ab_tv1);
        ab_tv1.setTypeface(custom_font);

        lay_back = findViewById(R.id.lay_back);
        // Repeats the onBackPressed steps so the on-screen back control and the system back key
        // leave the same way: dismiss the dialog, clear the exit flag, start Dashboard, finish.
        // Any exception is ignored.
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    if (dialogs != null) {
                        dialogs.dismiss();
                    }
                    session.createExitSession(false);
                    Intent i = new Intent(Videos.this, Dashboard.class);
                    startActivity(i);
                    finish();
                } catch (Exception e) {
                }
            }
        });

        txt_internet = findViewById(R.id.txt_internet);
        txt_internet.setTypeface(custom_font);
        lay_internet = findViewById(R.id.lay_internet);

        mRecyclerViewS = findViewById(R.id.recycler_view_sub);
        // Tells the RecyclerView that its own size does not depend on the adapter's contents, so
        // content changes need not trigger a relayout of the view itself.
        mRecyclerViewS.setHasFixedSize(true);
        mLayoutManagerS = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerViewS.setLayoutManager(mLayoutManagerS);

        // The network is checked here before loading and again in onPostExecute before the list is
        // shown.
        if (CheckNetwork.isInternetAvailable(Videos.this)) {
            mRecyclerViewS.setVisibility(View.VISIBLE);
            lay_internet.setVisibility(View.GONE);
            new GetCategory().execute();
        } else {
            mRecyclerViewS.setVisibility(View.GONE);
            lay_internet.setVisibility(View.VISIBLE);
            Snackbar snackbar = Snackbar.make(lay_back, "No Internet Connection", Snackbar.LENGTH_LONG);
            View snackbarView = snackbar.getView();
            snackbarView.setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }
    }

    /**
     * super is not called; Dashboard is started and then this activity is finished. Any exception
     * is ignored.
     */
    @Override
    public void onBackPressed() {
        try {
            if (dialogs != null) {
                dialogs.dismiss();
            }
            session.createExitSession(false);
            Intent i = new Intent(Videos.this, Dashboard.class);
            startActivity(i);
            finish();
        } catch (Exception e) {
        }
    }

    /**
     * Binds each category map to a row: it sets the name text, loads the image with Picasso and
     * adds a click handler that opens VideosView for that category.
     */
    private class VLVAdaper extends RecyclerView.Adapter<VLVAdaper.ViewHolder> {
        ArrayList<HashMap<String, String>> alName;
        Context context;

        public VLVAdaper(Context context, ArrayList<HashMap<String, String>> alName) {
            this.alName = alName;
            this.context = context;

        }

        @Override
        public VLVAdaper.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_course_video, parent, false);
            VLVAdaper.ViewHolder viewHolder = new VLVAdaper.ViewHolder(v);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final VLVAdaper.ViewHolder holder, int position) {

            // toString is called on each looked-up value, so every map must hold all three keys.
            // onPostExecute puts all three into every map it adds.
            final String course_category_id = alName.get(position).get("course_category_id").toString();
            final String course_category_name = alName.get(position).get("course_category_name").toString();
            String course_category_image = alName.get(position).get("course_category_image").toString();

            // Each bind also dismisses the shared progress dialog, although onPostExecute has
            // already dismissed it before the adapter is attached.
            dialogs.dismiss();

            holder.txt_name.setText(course_category_name);

            // fit() scales the image to the ImageView's measured size. If loading the URL fails,
            // error() shows the logo drawable instead.
            Picasso.with(context)
                    .load(course_category_image)
                    .fit()
                    .error(R.drawable.logo)
                    .into(holder.image);

            holder.lay_course.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sets the exit session flag to true before leaving for VideosView, while both
                    // back paths set it to false.
                    session.createExitSession(true);
                    Intent i = new Intent(Videos.this, VideosView.class);
                    // Only the category id and name carry data from this screen; every other extra
                    // is passed as the string "0".
                    i.putExtra("videoss", "0");
                    i.putExtra("video_id", "0");
                    i.putExtra("video_title", "0");
                    i.putExtra("video_date", "0");
                    i.putExtra("course_category_id", course_category_id);
                    i.putExtra("course_category_name", course_category_name);
                    i.putExtra("video_course_type", "0");
                    startActivity(i);
                    // The same animation resource is used for both the entering and the exiting
                    // transition.
                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_in1);
                }
            });
        }

        @Override
        public int getItemCount() {
            return alName.size();
        }

        /**
         * Looks up the three row views once per holder and applies the custom font there, so
         * rebinding a recycled holder does not repeat that work.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            public LinearLayout lay_course;
            public ImageView image;
            public TextView txt_name;

            public ViewHolder(View view) {
                super(view);
                lay_course = view.findViewById(R.id.lay_course);
                image = view.findViewById(R.id.image);
                txt_name = view.findViewById(R.id.txt_name);
                txt_name.setTypeface(custom_font);
            }
        }
    }
    /*---------- Get Course Categories AsyncTask -----------*/

    class GetCategory extends AsyncTask<String, String, String> {

        /**
         * Each task instance creates its own RequestHandler.
         */
        RequestHandler rh = new RequestHandler();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialogs != null) {
                dialogs.show();
            }
        }

        @Override
        protected String doInBackground(String... param) {
            HashMap<String, String> data = new HashMap<>();
            data.put("course", "course");
            // The raw response body is returned unchanged. onPostExecute handles a null result as
            // a server error.
            String result = rh.sendPostRequest(COURSE_CATEGORY_URL, data);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialogs != null) {
                dialogs.dismiss();
            }
            // Outcomes: a null result shows only a "Server Error" Snackbar and leaves the panels
            // as they were. A body containing "Success" is parsed. A body containing "Empty" shows
            // a no-history message. Any other body shows an error and a retry Snackbar.
            if (result != null) {
                // This is a substring test on the raw text, not on a parsed field. Because it is
                // checked first, a body that contains both "Success" and "Empty" goes down the
                // parse path.
                if (result.contains("Success")) {
                    try {
                        JSONObject jsonResult = new JSONObject(result);
                        JSONArray jsonArray = jsonResult.getJSONArray("result");
                        // getString throws JSONException when an element lacks one of the three
                        // keys. That ends the loop early: rows added before the bad element stay
                        // in listS, but no adapter is attached.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonlist = jsonArray.getJSONObject(i);

                            String course_category_id = jsonlist.getString("course_category_id");
                            String course_category_name = jsonlist.getString("course_category_name");
                            String course_category_image = jsonlist.getString("course_category_image");


                            HashMap<String, String> map = new HashMap<>();
                            map.put("course_category_id", course_category_id);
                            map.put("course_category_name", course_category_name);
                            map.put("course_category_image", course_category_image);

                            listS.add(map);
                        }

                        // The data is parsed even when the connection has dropped meanwhile, but
                        // in that case it is not displayed and the offline panel is shown instead.
                        if (CheckNetwork.isInternetAvailable(Videos.this)) {
                            mRecyclerViewS.setVisibility(View.VISIBLE);
                            lay_internet.setVisibility(View.GONE);
                            // A new adapter is built over listS each time a load succeeds,
                            // replacing any adapter already set.
                            adapterS = new VLVAdaper(Videos.this, listS);
                            mRecyclerViewS.setAdapter(adapterS);
                            adapterS.notifyDataSetChanged();
                        } else {
                            mRecyclerViewS.setVisibility(View.GONE);
                            lay_internet.setVisibility(View.VISIBLE);
                            Snackbar snackbar = Snackbar.make(lay_back, "No Internet Connection", Snackbar.LENGTH_LONG);
                            View snackbarView = snackbar.getView();
                            snackbarView.setBackgroundResource(R.color.colorPrimary);
                            snackbar.show();
                        }

                    } catch (JSONException e) {
                        // Malformed JSON or a missing key hides the list and reuses the offline
                        // panel to show a generic error text.
                        e.printStackTrace();
                        mRecyclerViewS.setVisibility(View.GONE);
                        lay_internet.setVisibility(View.VISIBLE);
                        txt_internet.setText("Something went Wrong");
                    }
                } else if (result.contains("Empty")) {
                    // An empty response resets the stored course category value to an empty string
                    // before showing the no-history message.
                    session.createCourseCategorySession1("");
                    mRecyclerViewS.setVisibility(View.GONE);
                    lay_internet.setVisibility(View.VISIBLE);
                    txt_internet.setText("No Video History Found");
                } else {
                    mRecyclerViewS.setVisibility(View.GONE);
                    lay_internet.setVisibility(View.VISIBLE);
                    txt_internet.setText("Something went Wrong");
                    Snackbar snackbar = Snackbar.make(lay_back, "Please Try Again", Snackbar.LENGTH_LONG);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }
            } else {
                // Here the visibility of the list and the offline panel is left unchanged, so the
                // RecyclerView may stay visible with no adapter.
                Snackbar snackbar = Snackbar.make(lay_back, "Server Error", Snackbar.LENGTH_LONG);
                View snackbarView = snackbar.getView();
                snackbarView.setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when its activity is destroyed leaks its window, so it is
        // dismissed before super.onDestroy runs.
        if (dialogs != null && dialogs.isShowing()) {
            dialogs.dismiss();
        }
        super.onDestroy();
    }
}

/*
 * Fetches study-material course categories from a server and shows them as a tappable list,
 * falling back to an offline panel when there is no connection. onCreate wires the views and, if
 * online, starts GetCategory. GetCategory posts in the background, then parses the reply on the
 * main thread into listS and hands that same list to VLVAdaper. Tapping a row whose name is
 * exactly IELTS, OET or PTE opens a four-button dialog whose buttons each start
 * StudyMaterialsCourseSubCate with a fixed sub_id. Any other row starts StudyMaterialsCourse. The
 * back control and the system back key both return to Dashboard and finish this screen.
 */
package com.lansazo.www.medcityapp.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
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
import com.lansazo.www.medcityapp.helpers.SessionManager1;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields below are shared by onCreate, the GetCategory task and the adapter, which are all
 * inner classes of this activity, so they read and write these fields directly rather than passing
 * values around.
 */
public class StudyMaterials extends AppCompatActivity {
    /**
     * Set in onCreate from the "mobile" entry of the login session map; HashMap.get gives null
     * when that key is absent.
     */
    String phone;
    LinearLayout lay_study_materials, lay_back, lay_handbook, lay_internet;
    TextView txt_internet;
    /**
     * Endpoint that GetCategory.doInBackground posts to; being public static, it can also be
     * reached as StudyMaterials.COURSE_CATEGORY_URL.
     */
    public static final String COURSE_CATEGORY_URL = "https://academy.example/android/app/selectCourseCategory.php";
    /**
     * Loaded once in onCreate and then applied to the header, the offline text, every row title in
     * ViewHolder and every text in the sub-category dialogs, so it must be assigned before any of
     * those views are built.
     */
    Typeface custom_font;
    /**
     * Rows parsed from the server reply, each map holding the keys course_category_id,
     * course_category_name and course_category_image; the adapter keeps this same list object,
     * since its constructor only stores the reference.
     */
    ArrayList<HashMap<String, String>> listS = new ArrayList<>();
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Stays null until a fetch succeeds and the device is still online, because it is created only
     * inside GetCategory.onPostExecute.
     */
    RecyclerView.Adapter adapter;
    TextView ab_tv1;
    SessionManager session;
    SessionManager1 session1;
    /**
     * dialog always points at the sub-category dialog built most recently; the button listeners
     * read this field instead of a local, so they act on whichever dialog is currently assigned.
     */
    Dialog dialog, dialogs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById call below, or those lookups return
        // null.
        setContentView(R.layout.activity_study_materials);
        // The session must exist before getLoginSession is read on the next lines and before the
        // click handlers call createExitSession.
        session = new SessionManager(StudyMaterials.this);
        custom_font = Typeface.createFromAsset(this.getAssets(), "fonts/OpenSans-Regular.ttf");

        HashMap<String, String> user = session.getLoginSession();
        // May be null if the login session map has no "mobile" entry.
        phone = user.get("mobile");

        ab_tv1 = (TextView) findViewById(R.id.ab_tv1);
        ab_tv1.setTypeface(custom_font);
        lay_study_materials = (LinearLayout) findViewById(R.id.lay_study_materials);
        lay_back = (LinearLayout) findViewById(R.id.lay_back);
        // The on-screen back control calls createExitSession(true), then opens Dashboard and
        // finishes so this screen is not left underneath; any exception in these steps is caught
        // and discarded, leaving the user here.
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    session.createExitSession(true);
                    Intent intent = new Intent(StudyMaterials.this, Dashboard.class);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {

                }
            }
        });
        lay_handbook = (LinearLayout) findViewById(R.id.lay_handbook);
        lay_handbook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked at click time rather than reusing the onCreate result,
                // because the connection may have changed since the screen opened.
                if (CheckNetwork.isInternetAvailable(StudyMaterials.this)) {
                    Intent i = new Intent(StudyMaterials.this, PdfReader.class);
                    // Started without finish(), so leaving the reader returns to this list.
                    startActivity(i);
                } else {
                    // Snackbar.make walks up from lay_back to find a parent to attach to, so any
                    // view in this layout would do as the anchor.
                    Snackbar snackbar = Snackbar.make(lay_back, "No internet available", Snackbar.LENGTH_SHORT);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }
            }
        });
        txt_internet = (TextView) findViewById(R.id.txt_internet);
        txt_internet.setTypeface(custom_font);
        lay_internet = (LinearLayout) findViewById(R.id.lay_internet);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Row changes do not alter the RecyclerView's own size, which lets it skip relaying itself
        // out when the adapter changes.
        recyclerView.setHasFixedSize(true);
        // Vertical, not reversed: the first category from the server is drawn at the top.
        layoutManager = new LinearLayoutManager(StudyMaterials.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);


        // The first connectivity check decides which panel is shown and whether a fetch starts at
        // all; when offline, listS stays empty and no adapter is ever set until the activity is
        // recreated.
        if (CheckNetwork.isInternetAvailable(StudyMaterials.this)) {
            recyclerView.setVisibility(View.VISIBLE);
            lay_internet.setVisibility(View.GONE);
            // execute runs doInBackground on a worker thread and onPostExecute on the main thread;
            // no parameters are passed, and doInBackground does not read any.
            new GetCategory().execute();
        } else {
            recyclerView.setVisibility(View.GONE);
            lay_internet.setVisibility(View.VISIBLE);
            Snackbar snackbar = Snackbar
                    .make(lay_back, "No Internet Connection", Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }


    }

    /**
     * super is not called. Dashboard is started and then this screen is finished.
     */
    @Override
    public void onBackPressed() {
        // Same navigation as the lay_back control, but this path does not call createExitSession
        // before starting Dashboard.
        try {
            Intent j = new Intent(StudyMaterials.this, Dashboard.class);
            startActivity(j);
            finish();
        } catch (Exception e) {

        }
    }


    /**
     * Non-static inner task, so it can touch the activity's views and listS directly; it keeps a
     * reference to the activity until it finishes.
     */
    class GetCategory extends AsyncTask<String, String, String> {

        /**
         * An AsyncTask instance can run only once, so a fresh GetCategory, and with it a fresh
         * RequestHandler, is needed for each fetch.
         */
        RequestHandler requestHandler = new RequestHandler();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The reply is classified in a fixed order: null gives "Server Error"; a body
            // containing "Success" is parsed; otherwise a body containing "Empty" changes nothing
            // and shows no message; anything else gives "Please Try Again".
            if (s != null) {
                // This is a plain substring test on the whole body, so a reply that contains both
                // "Success" and "Empty" anywhere still takes the parse path, because this check
                // comes first.
                if (s.contains("Success")) {
                    try {
                        // The body must be a JSON object with a "result" array; a body that is not
                        // JSON, or lacks that array, throws JSONException, which is handled in the
                        // catch below.
                        JSONObject obj = new JSONObject(s);
                        JSONArray lsb = obj.getJSONArray("result");
                        // Every element needs all three string keys, since getString throws on a
                        // missing key. Example: with three elements where the second has no image,
                        // the first is added to listS, then the catch runs, so the list is never
                        // shown.
                        for (int i = 0; i < lsb.length(); i++) {
                            JSONObject lsbobj = lsb.getJSONObject(i);
                            String course_category_id = lsbobj.getString("course_category_id");
                            String course_category_name = lsbobj.getString("course_category_name");
                            String course_category_image = lsbobj.getString("course_category_image");
                            // A fresh map per element, so each row owns its own values.
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("course_category_id", course_category_id);
                            map.put("course_category_name", course_category_name);
                            map.put("course_category_image", course_category_image);
                            // Rows are appended to whatever listS already holds; this method does
                            // not clear it first.
                            listS.add(map);
                        }
                        // Connectivity is checked again after parsing; if the connection dropped
                        // during the request, the parsed rows remain in listS but the offline
                        // panel is shown instead.
                        if (CheckNetwork.isInternetAvailable(StudyMaterials.this)) {
                            recyclerView.setVisibility(View.VISIBLE);
                            lay_internet.setVisibility(View.GONE);
                            // The adapter is given listS itself, so later additions to listS are
                            // visible to it once it is notified.
                            adapter = new VLVAdaper(StudyMaterials.this, listS);
                            recyclerView.setAdapter(adapter);
                            // Called after setAdapter, so the RecyclerView lays out every row now
                            // in the list.
                            adapter.notifyDataSetChanged();
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            lay_internet.setVisibility(View.VISIBLE);
                            Snackbar snackbar = Snackbar
                                    .make(lay_back, "No Internet Connection", Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                            snackbar.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A parse failure hides the list and reuses the offline panel's text to
                        // show a generic error message.
                        recyclerView.setVisibility(View.GONE);
                        lay_internet.setVisibility(View.VISIBLE);
                        txt_internet.setText("Something went Wrong");
                    }
                } else if (s.contains("Empty")) {
                } else {
                    Snackbar snackbar = Snackbar
                            .make(lay_back, "Please Try Again", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }
            } else {
                // A null reply from sendPostRequest ends up here, so a failed request and a
                // missing reply look the same to the user.
                Snackbar snackbar = Snackbar
                        .make(lay_back, "Server Error", Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            }

        }

        @Override
        protected String doInBackground(String... params) {
            // The request carries a single form field, course=study_material, which selects the
            // category set for this screen.
            HashMap<String, String> data = new HashMap<>();
            data.put("course", "study_material");

            // Whatever sendPostRequest returns, including null, is handed unchanged to
            // onPostExecute on the main thread.
            return requestHandler.sendPostRequest(COURSE_CATEGORY_URL, data);
        }
    }



    /*-------------------------------- Adapter  ----------------------------*/

    private class VLVAdaper extends RecyclerView.Adapter<VLVAdaper.ViewHolder> {
        /**
         * The same list object as listS, not a copy.
         */
        ArrayList<HashMap<String, String>> alName;
        /**
         * Used as the Picasso context when loading row images.
         */
        Context context;

        public VLVAdaper(Context context, ArrayList<HashMap<String, String>> alName) {
            this.alName = alName;
            this.context = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflate the layout view you have created for the list rows here
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_course_study, parent, false);
            // Inflated with attachToRoot false, because the RecyclerView attaches row views
            // itself; attaching here as well would fail when the row is added.
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // All three keys are always present because onPostExecute puts all three into every
            // map, so these get calls never return null and toString cannot throw on them.
            final String course_category_id = alName.get(position).get("course_category_id").toString();
            final String course_category_name = alName.get(position).get("course_category_name").toString();
            String course_category_image = alName.get(position).get("course_category_image").toString();

            holder.txt_name.setText(course_category_name);
            // Picasso loads the image URL off the main thread and sets it on the ImageView; a
            // recycled holder's new request replaces the earlier one for the same ImageView, so an
            // old row's image does not land on a new row.
            Picasso.with(context).load(course_category_image).into(holder.image);

            // The listener is replaced on every bind and captures this row's id and name through
            // the final locals, so a recycled row always acts on the category it is currently
            // showing.
            holder.lay_course.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Exact, case-sensitive match on the name from the server: only IELTS, OET
                        // and PTE open a dialog; names like "ielts" or "IELTS " fall through to
                        // the last branch.
                        if (course_category_name.equals("IELTS")) {
                            // Assigning the field, rather than a local, is what lets the button
                            // listeners below dismiss this dialog.
                            dialog = new Dialog(StudyMaterials.this);
                            // This must come before setContentView; requesting a window feature
                            // after content is set throws.
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.sub_cactegory);
                            // With both cancel flags off, neither the back key nor an outside
                            // touch closes the dialog; only img_image or one of the four section
                            // buttons does.
                            dialog.setCancelable(false);
                            dialog.setCanceledOnTouchOutside(false);
                            DisplayMetrics metrics = getResources().getDisplayMetrics();
                            int width = metrics.widthPixels;
                            int height = metrics.heightPixels;
                            // The dialog is five sixths of the screen width and two thirds of its
                            // height; for example, 1080 by 1920 pixels gives 5*1080/6 = 900 by
                            // 6*1920/9 = 1280. Integer division rounds down.
                            dialog.getWindow().setLayout((5 * width) / 6, (6 * height) / 9);
                            TextView txt_title = (TextView) dialog.findViewById(R.id.txt_title);
                            // Only the typeface is set; the title text comes from the
                            // sub_cactegory layout, which all three exam branches share.
                            txt_title.setTypeface(custom_font);
                            ImageView img_image = (ImageView) dialog.findViewById(R.id.img_image);
                            LinearLayout lay_speaking = (LinearLayout) dialog.findViewById(R.id.lay_speaking);
                            LinearLayout lay_writing = (LinearLayout) dialog.findViewById(R.id.lay_writing);
                            LinearLayout lay_reading = (LinearLayout) dialog.findViewById(R.id.lay_reading);
                            LinearLayout lay_listening = (LinearLayout) dialog.findViewById(R.id.lay_listening);
                            TextView txt_speaking = (TextView) dialog.findViewById(R.id.txt_speaking);
                            TextView txt_writing = (TextView) dialog.findViewById(R.id.txt_writing);
                            TextView txt_reading = (TextView) dialog.findViewById(R.id.txt_reading);
                            TextView txt_listening = (TextView) dialog.findViewById(R.id.txt_listening);
                            txt_speaking.setTypeface(custom_font);
                            txt_writing.setTypeface(custom_font);
                            txt_reading.setTypeface(custom_font);
                            txt_listening.setTypeface(custom_font);
                            // img_image acts as the dialog's close control; the isShowing check
                            // makes a repeated tap do nothing.
                            img_image.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                            });
                            // Each section button runs only while the dialog is showing: it
                            // dismisses it, calls createExitSession(true), starts
                            // StudyMaterialsCourseSubCate with the row's category id, course_id
                            // "0" and a fixed sub_id, and finishes this screen. The IELTS speaking
                            // button sends sub_id "1".
                            lay_speaking.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                        // Any exception while starting the next screen is caught
                                        // and discarded, so the dialog is already gone and the
                                        // user stays on the list.
                                        try {
                                            session.createExitSession(true);
                                            Intent intent = new Intent(StudyMaterials.this, StudyMaterialsCourseSubCate.class);
                                            intent.putExtra("course_category_id", course_category_id);
                                            intent.putExtra("course_id", "0");
                                            intent.putExtra("sub_id", "1");
                                            startActivity(intent);
                                            finish();
                                        } catch (Exception e) {

                                        }
                                    }
                                }
                            });
                            // Same sequence as speaking; the IELTS writing button sends sub_id
                            // "2".
                            lay_writing.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                        try {
                                            session.createExitSession(true);
                                            Intent intent = new Intent(StudyMaterials.this, StudyMaterialsCourseSubCate.class);
                                            intent.putExtra("course_category_id", course_category_id);
                                            intent.putExtra("course_id", "0");
                                            intent.putExtra("sub_id", "2");
                                            startActivity(intent);
                                            finish();
                                        } catch (Exception e) {

                                        }
                                    }
                                }
                            });
                            // Same sequence; the IELTS reading button sends sub_id "3".
                            lay_reading.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                        try {
                                            session.createExitSession(true);
                                            Intent intent = new Intent(StudyMaterials.this, StudyMaterialsCourseSubCate.class);
                                            intent.putExtra("course_category_id", course_category_id);
                                            intent.putExtra("course_id", "0");
                                            intent.putExtra("sub_id", "3");
                                            startActivity(intent);
                                            finish();
                                        } catch (Exception e) {

                                        }
                                    }
                                }
                            });
                            // Same sequence; the IELTS listening button sends sub_id "4".
                            lay_listening.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                        try {
                                            session.createExitSession(true);
                                            Intent intent = new Intent(StudyMaterials.this, StudyMaterialsCourseSubCate.class);
                                            intent.putExtra("course_category_id", course_category_id);
                                            intent.putExtra("course_id", "0");
                                            intent.putExtra("sub_id", "4");
                                            startActivity(intent);
                                            finish();
                                        } catch (Exception e) {

                                        }
                                    }
                                }
                            });
                            // Shown only after every listener is set, so no button is tappable
                            // without its handler.
                            dialog.show();
                        } else if (course_category_name.equals("OET")) {
                            // OET reuses the same layout, size and close behaviour as IELTS; only
                            // the sub_id values differ.
                            dialog = new Dialog(StudyMaterials.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.sub_cactegory);
                            dialog.setCancelable(false);
                            dialog.setCanceledOnTouchOutside(false);
                            DisplayMetrics metrics = getResources().getDisplayMetrics();
                            int width = metrics.widthPixels;
                            int height = metrics.heightPixels;
                            // Same sizing rule as the IELTS dialog: five sixths of the width by
                            // two thirds of the height.
                            dialog.getWindow().setLayout((5 * width) / 6, (6 * height) / 9);
                            TextView txt_title = (TextView) dialog.findViewById(R.id.txt_title);
                            txt_title.setTypeface(custom_font);
                            ImageView img_image = (ImageView) dialog.findViewById(R.id.img_image);
                            LinearLayout lay_speaking = (LinearLayout) dialog.findViewById(R.id.lay_speaking);
                            LinearLayout lay_writing = (LinearLayout) dialog.findViewById(R.id.lay_writing);
                            LinearLayout lay_reading = (LinearLayout) dialog.findViewById(R.id.lay_reading);
                            LinearLayout lay_listening = (LinearLayout) dialog.findViewById(R.id.lay_listening);
                            TextView txt_speaking = (TextView) dialog.findViewById(R.id.txt_speaking);
                            TextView txt_writing = (TextView) dialog.findViewById(R.id.txt_writing);
                            TextView txt_reading = (TextView) dialog.findViewById(R.id.txt_reading);
                            TextView txt_listening = (TextView) dialog.findViewById(R.id.txt_listening);
                            txt_speaking.setTypeface(custom_font);
                            txt_writing.setTypeface(custom_font);
                            txt_reading.setTypeface(custom_font);
                            txt_listening.setTypeface(custom_font);

                            // Close control for the OET dialog, with the same isShowing guard.
                            img_image.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                            });
                            // The OET speaking button sends sub_id "5", otherwise following the
                            // same dismiss, session, start and finish sequence.
                            lay_speaking.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                        try {
                                            session.createExitSession(true);
                                            Intent intent = new Intent(StudyMaterials.this, StudyMaterialsCourseSubCate.class);
                                            intent.putExtra("course_category_id", course_category_id);
                                            intent.putExtra("course_id", "0");
                                            intent.putExtra("sub_id", "5");
                                            startActivity(intent);
                                            finish();
                                        } catch (Exception e) {

                                        }
                                    }
                                }
                            });
                            // The OET writing button sends sub_id "6".
                            lay_writing.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                        try {
                                            session.createExitSession(true);
                                            Intent intent = new Intent(StudyMaterials.this, StudyMaterialsCourseSubCate.class);
                                            intent.putExtra("course_category_id", course_category_id);
                                            intent.putExtra("course_id", "0");
                                            intent.putExtra("sub_id", "6");
                                            startActivity(intent);
                                            finish();
                                        } catch (Exception e) {

                                        }
                                    }
                                }
                            });
                            // The OET reading button sends sub_id "7".
                            lay_reading.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                        try {
                                            session.createExitSession(true);
                                            Intent intent = new Intent(StudyMaterials.this, StudyMaterialsCourseSubCate.class);
                                            intent.putExtra("course_category_id", course_category_id);
                                            intent.putExtra("course_id", "0");
                                            intent.putExtra("sub_id", "7");
                                            startActivity(intent);
                                            finish();
                                        } catch (Exception e) {

                                        }
                                    }
                                }
                            });
                            // The OET listening button sends sub_id "8".
                            lay_listening.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                        try {
                                            session.createExitSession(true);
                                            Intent intent = new Intent(StudyMaterials.this, StudyMaterialsCourseSubCate.class);
                                            intent.putExtra("course_category_id", course_category_id);
                                            intent.putExtra("course_id", "0");
                                            intent.putExtra("sub_id", "8");
                                            startActivity(intent);
                                            finish();
                                        } catch (Exception e) {

                                        }
                                    }
                                }
                            });

                            // Shown last, after all handlers are in place.
                            dialog.show();

                        } else if (course_category_name.equals("PTE")) {
                            // PTE builds the same dialog again; its buttons use sub_id values 11
                            // to 14 rather than continuing from 8.
                            dialog = new Dialog(StudyMaterials.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.sub_cactegory);
                            dialog.setCancelable(false);
                            dialog.setCanceledOnTouchOutside(false);
                            DisplayMetrics metrics = getResources().getDisplayMetrics();
                            int width = metrics.widthPixels;
                            int height = metrics.heightPixels;
                            // Same five-sixths by two-thirds sizing as the other two dialogs.
                            dialog.getWindow().setLayout((5 * width) / 6, (6 * height) / 9);
                            TextView txt_title = (TextView) dialog.findViewById(R.id.txt_title);
                            txt_title.setTypeface(custom_font);
                            ImageView img_image = (ImageView) dialog.findViewById(R.id.img_image);
                            LinearLayout lay_speaking = (LinearLayout) dialog.findViewById(R.id.lay_speaking);
                            LinearLayout lay_writing = (LinearLayout) dialog.findViewById(R.id.lay_writing);
                            LinearLayout lay_reading = (LinearLayout) dialog.findViewById(R.id.lay_reading);
                            LinearLayout lay_listening = (LinearLayout) dialog.findViewById(R.id.lay_listening);
                            TextView txt_speaking = (TextView) dialog.findViewById(R.id.txt_speaking);
                            TextView txt_writing = (TextView) dialog.findViewById(R.id.txt_writing);
                            TextView txt_reading = (TextView) dialog.findViewById(R.id.txt_reading);
                            TextView txt_listening = (TextView) dialog.findViewById(R.id.txt_listening);
                            txt_speaking.setTypeface(custom_font);
                            txt_writing.setTypeface(custom_font);
                            txt_reading.setTypeface(custom_font);
                            txt_listening.setTypeface(custom_font);


                            // Close control for the PTE dialog.
                            img_image.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                            });
                            // The PTE speaking button sends sub_id "11".
                            lay_speaking.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                        try {
                                            session.createExitSession(true);
                                            Intent intent = new Intent(StudyMaterials.this, StudyMaterialsCourseSubCate.class);
                                            intent.putExtra("course_category_id", course_category_id);
                                            intent.putExtra("course_id", "0");
                                            intent.putExtra("sub_id", "11");
                                            startActivity(intent);
                                            finish();
                                        } catch (Exception e) {

                                        }
                                    }
                                }
                            });
                            // The PTE writing button sends sub_id "12".
                            lay_writing.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                        try {
                                            session.createExitSession(true);
                                            Intent intent = new Intent(StudyMaterials.this, StudyMaterialsCourseSubCate.class);
                                            intent.putExtra("course_category_id", course_category_id);
                                            intent.putExtra("course_id", "0");
                                            intent.putExtra("sub_id", "12");
                                            startActivity(intent);
                                            finish();
                                        } catch (Exception e) {

                                        }
                                    }
                                }
                            });
                            // The PTE reading button sends sub_id "13".
                            lay_reading.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                        try {
                                            session.createExitSession(true);
                                            Intent intent = new Intent(StudyMaterials.this, StudyMaterialsCourseSubCate.class);
                                            intent.putExtra("course_category_id", course_category_id);
                                            intent.putExtra("course_id", "0");
                                            intent.putExtra("sub_id", "13");
                                            startActivity(intent);
                                            finish();
                                        } catch (Exception e) {

                                        }
                                    }
                                }
                            });
                            // The PTE listening button sends sub_id "14".
                            lay_listening.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                        try {
                                            session.createExitSession(true);
                                            Intent intent = new Intent(StudyMaterials.this, StudyMaterialsCourseSubCate.class);
                                            intent.putExtra("course_category_id", course_category_id);
                                            intent.putExtra("course_id", "0");
                                            intent.putExtra("sub_id", "14");
                                            startActivity(intent);
                                            finish();
                                        } catch (Exception e) {

                                        }
                                    }
                                }
                            });

                            // Shown after all five listeners are attached.
                            dialog.show();
                        }else {
                            // Any other category skips the dialog and passes only
                            // course_category_id on; unlike the dialog paths, this one does not
                            // call finish, so pressing back returns to this list.
                            session.createExitSession(true);
                            Intent i = new Intent(StudyMaterials.this, StudyMaterialsCourse.class);
                            i.putExtra("course_category_id", course_category_id);
                            startActivity(i);
                        }
                    } catch (Exception e) {

                    }
                }
            });
        }

        /**
         * Reads the size of the shared list at call time, so rows appended to listS count once the
         * adapter is notified.
         */
        @Override
        public int getItemCount() {
            // Return the number of items in the list
            return alName.size();
        }

        /**
         * Holds the row's view lookups so they are done once per inflated row instead of on every
         * bind.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView image;
            public TextView txt_name;
            public LinearLayout lay_course;

            public ViewHolder(View itemView) {
                super(itemView);
                // Get references to your list views here
                lay_course = (LinearLayout) itemView.findViewById(R.id.lay_course);
                image = (ImageView) itemView.findViewById(R.id.image);
                txt_name = (TextView) itemView.findViewById(R.id.txt_name);
                // The typeface is set once when the holder is created, not on each bind, because
                // recycling does not reset it.
                txt_name.setTypeface(custom_font);
            }
        }
    }

}

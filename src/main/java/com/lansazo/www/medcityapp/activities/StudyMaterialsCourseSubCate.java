/*
 * Shows the list of sets for one course category and sub-category, fetched from the server, and
 * opens the chosen set's material screen. onCreate reads the ids from the launching intent and
 * checks the network. When online, it runs GetCategory, which posts course_category_id and sub_id
 * and parses the reply into listS. VLVAdaper then binds listS, and a tap on a row carries the ids
 * plus the row's set_id on to StudyMaterialsSubSub. The reply is classed only by substring: a
 * reply containing "Success" is parsed, one containing "Empty" shows a no-data message, and any
 * other reply or null shows a snackbar.
 */
package com.lansazo.www.medcityapp.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudyMaterialsCourseSubCate extends AppCompatActivity {
    LinearLayout lay_study_materials, lay_back, lay_internet;
    /**
     * Endpoint that GetCategory posts to, with the form fields course_category_id and sub_id.
     */
    public static final String COURSE_CATEGORY_URL = "https://learning.example/android/app/viewSubCategory.php";
    SessionManager session;
    SessionManager1 session1;
    /**
     * The three ids are filled from the intent extras in onCreate and are passed unchanged to
     * StudyMaterialsSubSub when a row is tapped.
     */
    String phone, course_category_id, course_id, sub_id;
    TextView ab_tv1, txt_internet;
    Typeface custom_font;
    /**
     * Rows parsed from the reply, each a map with the keys set_id and set_name. VLVAdaper is given
     * this same list object, so rows must be added before the adapter is set.
     */
    ArrayList<HashMap<String, String>> listS = new ArrayList<HashMap<String, String>>();
    Dialog dialog, dialogs;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    RecyclerView.Adapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_materials_course_sub_cate);
        session = new SessionManager(this);
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        ab_tv1 = (TextView) findViewById(R.id.ab_tv1);
        ab_tv1.setTypeface(custom_font);
        lay_study_materials = (LinearLayout) findViewById(R.id.lay_study_materials);
        lay_back = (LinearLayout) findViewById(R.id.lay_back);
        // Back starts StudyMaterials as a new activity and then finishes this one. Any
        // exception is swallowed, leaving the user here.
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    session.createExitSession(true);
                    Intent t = new Intent(StudyMaterialsCourseSubCate.this, StudyMaterials.class);
                    startActivity(t);
                    finish();
                } catch (Exception ex) {

                }
            }
        });
        // Without extras the three ids stay null, and GetCategory still sends them.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            course_category_id = extras.getString("course_category_id").toString();
            course_id = extras.getString("course_id").toString();
            sub_id = extras.getString("sub_id").toString();
            // An empty sub_id becomes "0", for example "" becomes "0". The replaced value is what
            // gets posted and what gets forwarded to the next screen.
            if(sub_id.equals("")){
                sub_id = "0";
            }
        }

        txt_internet = (TextView) findViewById(R.id.txt_internet);
        txt_internet.setTypeface(custom_font);
        lay_internet = (LinearLayout) findViewById(R.id.lay_internet);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Tells the RecyclerView that item changes do not resize it, so it can skip a layout pass.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Only the online path starts the request. Offline, the list is hidden and the offline
        // panel is shown instead, so an empty list never appears on its own.
        if (CheckNetwork.isInternetAvailable(StudyMaterialsCourseSubCate.this)) {
            recyclerView.setVisibility(View.VISIBLE);
            lay_internet.setVisibility(View.GONE);
            new GetCategory().execute();
        } else {
            recyclerView.setVisibility(View.GONE);
            lay_internet.setVisibility(View.VISIBLE);
            Snackbar snackbar = Snackbar.make(lay_back, "No Internet Connection", Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }
    }

    /**
     * Mirrors the lay_back click and does not call super, so the default back behaviour is
     * replaced by an explicit return to StudyMaterials.
     */
    @Override
    public void onBackPressed() {
        try {
            session.createExitSession(true);
            Intent t = new Intent(StudyMaterialsCourseSubCate.this, StudyMaterials.class);
            startActivity(t);
            finish();
        } catch (Exception ex) {

        }
    }

    /**
     * Inflates one list_item_course_cate row per map and reads each row's text and id from alName,
     * which is the list passed to the constructor.
     */
    private class VLVAdaper extends RecyclerView.Adapter<VLVAdaper.ViewHolder> {
        ArrayList<HashMap<String, String>> alName = new ArrayList<>();
        Context context;

        public VLVAdaper(Context c, ArrayList<HashMap<String, String>> lS) {
            alName = lS;
            context = c;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_course_cate, parent, false);
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // set_id is final so the click listener can capture it. Each bind replaces the
            // listener, so a recycled holder opens the set for its current position, not its
            // previous one.
            final String set_id = alName.get(position).get("set_id").toString();
            String set_name = alName.get(position).get("set_name").toString();
            holder.txt_name.setText(set_name);
            holder.lay_course.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Unlike back, this leaves the activity running under the new one. The new
                        // screen receives course_task_id fixed at "0".
                        session.createExitSession(true);
                        Intent t = new Intent(StudyMaterialsCourseSubCate.this, StudyMaterialsSubSub.class);
                        t.putExtra("course_category_id", course_category_id);
                        t.putExtra("course_id", course_id);
                        t.putExtra("sub_id", sub_id);
                        t.putExtra("set_id", set_id);
                        t.putExtra("course_task_id", "0");
                        startActivity(t);
                    } catch (Exception ex) {

                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return alName.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout lay_course;
            public ImageView image;
            public TextView txt_name;

            public ViewHolder(View v) {
                super(v);
                lay_course = (LinearLayout) v.findViewById(R.id.lay_course);
                txt_name = (TextView) v.findViewById(R.id.txt_name);
                // The font is applied once when the holder is built, not on every bind.
                txt_name.setTypeface(custom_font);
            }
        }
    }

    /**
     * doInBackground runs the POST off the main thread, and onPostExecute handles the reply on the
     * main thread, where views may be touched.
     */
    class GetCategory extends AsyncTask<String, String, String> {
        RequestHandler rh = new RequestHandler();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("course_category_id", course_category_id);
            data.put("sub_id", sub_id);
            // The raw reply string is returned as is. A null result is what onPostExecute reports
            // as "Server Error".
            String result1 = rh.sendPostRequest(COURSE_CATEGORY_URL, data);
            return result1;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s != null) {
                // "Success" is tested before "Empty", so a reply containing both words is parsed
                // as a success.
                if (s.contains("Success")) {
                    try {
                        JSONObject obj = new JSONObject(s);
                        JSONArray result1 = obj.getJSONArray("result");
                        // Every element needs set_id and set_name. If, say, the second of three
                        // elements lacks set_name, getString throws on it: the first row stays in
                        // listS, but the adapter is never set, so nothing appears.
                        for (int i = 0; i < result1.length(); i++) {
                            JSONObject c = result1.getJSONObject(i);
                            String set_id = c.getString("set_id");
                            String set_name = c.getString("set_name");
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("set_id", set_id);
                            map.put("set_name", set_name);
                            listS.add(map);
                        }
                        // The network is checked again after parsing. If the connection has
                        // dropped, the parsed rows are kept but the offline panel is shown in
                        // their place.
                        if (CheckNetwork.isInternetAvailable(StudyMaterialsCourseSubCate.this)) {
                            recyclerView.setVisibility(View.VISIBLE);
                            lay_internet.setVisibility(View.GONE);
                            // A new adapter is built over listS on each successful reply.
                            adapter = new VLVAdaper(StudyMaterialsCourseSubCate.this, listS);
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            lay_internet.setVisibility(View.VISIBLE);
                            Snackbar snackbar = Snackbar.make(lay_back, "No Internet Connection", Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                            snackbar.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (s.contains("Empty")) {
                    // "Empty" reuses the offline panel, with its text changed to a no-data
                    // message.
                    recyclerView.setVisibility(View.GONE);
                    lay_internet.setVisibility(View.VISIBLE);
                    txt_internet.setText("No Data Found. Please Try Again Later.");
                } else {
                    // For any other reply, the list stays visible but has no adapter, so it shows
                    // nothing.
                    Snackbar snackbar = Snackbar.make(lay_back, "Please Try Again", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }
            } else {
                Snackbar snackbar = Snackbar.make(lay_back, "Server Error", Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            }
        }
    }
}

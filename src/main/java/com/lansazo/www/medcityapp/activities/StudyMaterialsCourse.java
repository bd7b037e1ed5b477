/*
 * Shows the courses in one course category and sends a tapped course on to its next screen.
 * onCreate reads the category id from the launching intent. When online it starts GetCourse, which
 * posts the id to COURSE_URL; when offline it draws the course list already saved in
 * SessionManager. GetCourse saves a successful reply as JSON through createCourseSession and then
 * redraws through showDetails, so the list on screen is built only from the saved copy, never
 * directly from the reply. VLVAdaper binds course names and, on a tap, starts either
 * GermanMaterial or StudyMaterialsCourseCate with the ids that screen needs.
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
import com.google.gson.Gson;
import com.lansazo.www.medcityapp.R;
import com.lansazo.www.medcityapp.helpers.CheckNetwork;
import com.lansazo.www.medcityapp.helpers.RequestHandler;
import com.lansazo.www.medcityapp.helpers.SessionManager;
import com.lansazo.www.medcityapp.helpers.SessionManager1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudyMaterialsCourse extends AppCompatActivity {

    /**
     * Receives course_category_id as a POST field; the reply is checked for the text "Success" or
     * "Empty", and a successful one must carry a "result" array of objects with course_id and
     * course_name.
     */
    public static final String COURSE_URL = "https://learning-site.example/android/app/viewCourse.php";
    Typeface custom_font;
    /**
     * Collects the rows parsed from a successful reply until they are saved; showDetails builds
     * its own local list and never reads this one.
     */
    ArrayList<HashMap<String, String>> listS = new ArrayList<HashMap<String, String>>();
    RecyclerView.Adapter adapter;
    SessionManager session;
    LinearLayout lay_study_materials;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    SessionManager1 session1;
    /**
     * course_category_id stays null when the activity is started without extras.
     */
    String phone,course_category_id;
    Dialog dialogs;
    TextView ab_tv1;
    LinearLayout lay_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_materials_course);
        session = new SessionManager(StudyMaterialsCourse.this);
        // Must be loaded before any adapter is built, because each ViewHolder applies it to its
        // row's name.
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/" + "OpenSans-Regular.ttf");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(StudyMaterialsCourse.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        HashMap<String, String> profile = session.getLoginSession();
        phone = profile.get("mobile");

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            course_category_id = extras.getString("course_category_id").toString();
        }

        ab_tv1=(TextView)findViewById(R.id.ab_tv1);
        ab_tv1.setTypeface(custom_font);
        lay_study_materials = (LinearLayout) findViewById(R.id.lay_study_materials);
        lay_back = (LinearLayout) findViewById(R.id.lay_back);
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Back always goes to StudyMaterials and finishes this screen, matching
                    // onBackPressed, instead of returning to whatever screen was below.
                    session.createExitSession(true);
                    Intent in = new Intent(StudyMaterialsCourse.this, StudyMaterials.class);
                    startActivity(in);
                    finish();
                } catch (Exception e) {
                }
            }
        });
        // Online, nothing is drawn until GetCourse finishes and onPostExecute calls showDetails;
        // offline, the saved list is drawn at once and a snackbar explains why.
        if (CheckNetwork.isInternetAvailable(StudyMaterialsCourse.this)) //returns true if internet available
        {
            new GetCourse().execute();
        }else{
            showDetails();
            Snackbar snackbar = Snackbar.make(lay_back, "No Internet Connection", Snackbar.LENGTH_LONG);
            View sanckbarView = snackbar.getView();
            sanckbarView.setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }


    }

    /**
     * Rebuilds the list from the JSON saved under the "course" key. A null parse result (nothing
     * saved, or an empty string saved) leaves the current views as they are, and an empty array
     * hides the RecyclerView. Any exception is swallowed, so on failure the screen also stays as
     * it was.
     */
    private void showDetails() {
        try {
            Gson gson1 = new Gson();
            HashMap<String, String> session5 = session.getCourseSession();
            String response = session5.get("course");
            // Without a type token Gson yields a list of generic maps; wrapping that list in a
            // JSONArray turns each map into a JSONObject, so rows are read with the same getString
            // calls as on the network path.
            ArrayList<HashMap<String, String>> contacts1 = gson1.fromJson(response, ArrayList.class);
            if (contacts1 != null) {
                // This local list shadows the field, so each call starts from an empty list and
                // gets a new adapter.
                ArrayList listS = new ArrayList();
                if (contacts1.isEmpty()) {
                    recyclerView.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    try {
                        JSONArray result = new JSONArray(contacts1);
                        for (int i = 0; i < result.length(); i++) {
                            JSONObject q = result.getJSONObject(i);
                            // getString throws when a key is missing, which abandons the whole
                            // list at the catch below rather than skipping that row, and no
                            // adapter is set.
                            String course_id = q.getString("course_id");
                            String course_name = q.getString("course_name");

                            HashMap<String, String> persons = new HashMap<String, String>();
                            persons.put("course_id", course_id);
                            persons.put("course_name", course_name);
                            listS.add(persons);

                        }
                        adapter = new VLVAdaper(StudyMaterialsCourse.this, listS);
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                    } catch (
                            JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }catch (Exception e){}
    }

    @Override
    public void onBackPressed() {
        try{
            session.createExitSession(true);
            Intent in = new Intent(StudyMaterialsCourse.this,StudyMaterials.class);
            startActivity(in);
            finish();
        }catch (Exception e){}
    }

    /**
     * doInBackground runs off the main thread and only does the request; onPostExecute runs on the
     * main thread, where the views and the saved list are updated.
     */
    class GetCourse extends AsyncTask<String, String, String> {

        RequestHandler rh = new RequestHandler();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result != null) {
                // This is a substring match on the raw reply, so any reply containing "Success" is
                // parsed as JSON; if parsing fails, the exception is printed and the saved list is
                // left unchanged.
                if (result.contains("Success")) {

                    try {

                        JSONObject json = new JSONObject(result);
                        JSONArray result1 = json.getJSONArray("result");
                        for (int i = 0; i < result1.length(); i++) {
                            JSONObject q = result1.getJSONObject(i);
                            String course_id = q.getString("course_id");
                            String course_name = q.getString("course_name");

                            HashMap<String, String> persons = new HashMap<String, String>();
                            persons.put("course_id", course_id);
                            persons.put("course_name", course_name);
                            listS.add(persons);

                        }

                        // Clearing first means a failure while serialising leaves an empty saved
                        // value, not the previous list.
                        session.createCourseSession("");
                        try {

                            Gson gson = new Gson();
                            List<HashMap<String, String>> contacts1 = new ArrayList<HashMap<String, String>>();
                            contacts1.addAll(listS);
                            String json1 = "";
                            json1 = gson.toJson(contacts1);
                            session.createCourseSession(json1);

                            // Emptying the field keeps a later GetCourse run from appending to
                            // rows that were already saved.
                            listS.clear();
                            listS = new ArrayList<HashMap<String, String>>();

                            // The list is drawn from the freshly saved JSON; the call at the end
                            // of onPostExecute draws it again.
                            showDetails();

                        } catch (Exception e) {
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (result.contains("Empty")) {
                    // Gson parses an empty string to null, so the showDetails call below leaves
                    // the previously drawn list on screen.
                    session.createCourseSession("");

                } else {
                    // Any other reply keeps the saved list, which the final showDetails draws.
                    Snackbar snackbar = Snackbar.make(lay_back, "Please Try Again", Snackbar.LENGTH_LONG);
                    View sanckbarView = snackbar.getView();
                    sanckbarView.setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }
            } else {
                // A null reply from sendPostRequest is reported as a server error, and the saved
                // list is still drawn below.
                Snackbar snackbar = Snackbar.make(lay_back, "Server Error", Snackbar.LENGTH_LONG);
                View sanckbarView = snackbar.getView();
                sanckbarView.setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            }
            // Runs for every outcome, so whenever the reply cannot be used the screen falls back
            // to the saved list.
            showDetails();
        }


        @Override
        protected String doInBackground(String... arg0) {

            HashMap<String, String> data = new HashMap<String, String>();
            data.put("course_category_id", course_category_id);
            String result = rh.sendPostRequest(COURSE_URL, data);
            return result;
        }
    }

    /**
     * Keeps the list it is given as is and, as an inner class, reads the activity's font, session
     * and course_category_id.
     */
    private class VLVAdaper extends RecyclerView.Adapter<VLVAdaper.ViewHolder> {

        ArrayList<HashMap<String, String>> alName;
        Context context;

        public class ViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout lay_course;
            public ImageView image;
            public TextView txt_name;

            public ViewHolder(View v) {
                super(v);
                lay_course = (LinearLayout) v.findViewById(R.id.lay_course);
                image = (ImageView) v.findViewById(R.id.image);
                txt_name = (TextView) v.findViewById(R.id.txt_name);
                txt_name.setTypeface(custom_font);

            }
        }

        public VLVAdaper(Context context, ArrayList<HashMap<String, String>> mChoice) {
            this.alName = mChoice;
            this.context = context;

        }

        @Override
        public VLVAdaper.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_course_cate, parent, false);

            return new VLVAdaper.ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final VLVAdaper.ViewHolder holder, final int position) {

            // Every row must hold both keys; the rows built in showDetails always do.
            final String course_id = alName.get(position).get("course_id").toString();
            final String course_name = alName.get(position).get("course_name").toString();

            holder.txt_name.setText(course_name);

            holder.lay_course.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Category "7" with course ids "24" to "27" opens GermanMaterial with its
                        // own str_link: 24 gives "a1/", 25 "a2/", 26 "b1/" and 27 "b2/". The ids
                        // are compared as strings, so "024" would not match. These branches skip
                        // createExitSession.
                        if(course_category_id.equals("7") && course_id.equals("24")){

                            Intent in = new Intent(StudyMaterialsCourse.this, GermanMaterial.class);
                            in.putExtra("str_link", "a1/");
                            in.putExtra("course_category_id", course_category_id);
                            startActivity(in);
                            finish();

                        }else if(course_category_id.equals("7") && course_id.equals("25")) {

                            Intent in = new Intent(StudyMaterialsCourse.this, GermanMaterial.class);
                            in.putExtra("str_link", "a2/");
                            in.putExtra("course_category_id", course_category_id);
                            startActivity(in);
                            finish();

                        }else if(course_category_id.equals("7") && course_id.equals("26")) {

                            Intent in = new Intent(StudyMaterialsCourse.this, GermanMaterial.class);
                            in.putExtra("str_link", "b1/");
                            in.putExtra("course_category_id", course_category_id);
                            startActivity(in);
                            finish();

                        }else if(course_category_id.equals("7") && course_id.equals("27")) {

                            Intent in = new Intent(StudyMaterialsCourse.this, GermanMaterial.class);
                            in.putExtra("str_link", "b2/");
                            in.putExtra("course_category_id", course_category_id);
                            startActivity(in);
                            finish();

                        }else {

                            // All other courses open StudyMaterialsCourseCate with sub_id and
                            // sub_category_id set to "0". That screen joins the four ids into its
                            // cache key; for example, category "3" and course "12" give
                            // "3/12/0/0".
                            session.createExitSession(true);
                            Intent in = new Intent(StudyMaterialsCourse.this, StudyMaterialsCourseCate.class);
                            in.putExtra("course_category_id", course_category_id);
                            in.putExtra("course_id", course_id);
                            in.putExtra("sub_id", "0");
                            in.putExtra("sub_category_id", "0");
                            startActivity(in);
                            finish();
                        }
                    } catch (Exception e) {}
                }
            });


        }

        @Override
        public int getItemCount() {
            // The count is the size of the list given to this adapter; showDetails swaps in a new
            // adapter instead of changing this list.
            return alName.size();
        }

    }
}

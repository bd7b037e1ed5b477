/*
 * Lists the study materials for one course selection and opens a tapped item in an audio or
 * document viewer. onCreate reads four ids from the intent and joins them into pdf_course, the key
 * under which SessionManager saves this list. When online, GetPDF posts the ids to VIEW_PDF_URL,
 * saves a successful list under that key and then draws it through showDetails; when offline, the
 * saved list is drawn directly. lay_no_found replaces the list when the saved list is empty or the
 * server answers "Empty". VLVAdaper binds titles and picks the viewer from the file extension.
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

public class StudyMaterialsCourseCate extends AppCompatActivity {

    /**
     * A successful reply must carry a "result" array whose objects hold study_material_id,
     * study_material_title and study_material_pdf_name.
     */
    public static final String VIEW_PDF_URL = "https://learning-site.example/android/app/view_pdf.php";
    Typeface custom_font;
    ArrayList<HashMap<String, String>> listS = new ArrayList<HashMap<String, String>>();
    RecyclerView.Adapter adapter;
    SessionManager session;
    LinearLayout lay_study_materials,lay_no_found;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    SessionManager1 session1;
    /**
     * pdf_course is built once in onCreate and used by every read and write of the saved list, so
     * the four ids must not change after that.
     */
    String phone,course_category_id,course_id,sub_id,sub_category_id,pdf_course;
    Dialog dialogs;
    TextView ab_tv1,tv_no_found;
    LinearLayout lay_back;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_materials_course_cate);
        session = new SessionManager(StudyMaterialsCourseCate.this);
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/" + "OpenSans-Regular.ttf");
        lay_no_found=(LinearLayout)findViewById(R.id.lay_no_found);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(StudyMaterialsCourseCate.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        HashMap<String, String> profile = session.getLoginSession();
        phone = profile.get("mobile");

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Without extras all four ids stay null, and the string concatenation below then
            // produces the key "null/null/null/null".
            course_category_id = extras.getString("course_category_id").toString();
            course_id = extras.getString("course_id").toString();
            sub_id = extras.getString("sub_id").toString();
            sub_category_id = extras.getString("sub_category_id").toString();
            // A blank sub_id becomes "0" before the key is built, so "" and "0" share one saved
            // list.
            if(sub_id.equals("")){
                sub_id = "0";
            }
        }
        // The saved list is this course's own: another course's list is never shown here.
        pdf_course = course_category_id + "/" + course_id + "/" + sub_id + "/" + sub_category_id;

        ab_tv1=(TextView)findViewById(R.id.ab_tv1);
        tv_no_found=(TextView)findViewById(R.id.tv_no_found);
        ab_tv1.setTypeface(custom_font);
        tv_no_found.setTypeface(custom_font);
        lay_study_materials = (LinearLayout) findViewById(R.id.lay_study_materials);
        lay_back = (LinearLayout) findViewById(R.id.lay_back);
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    session.createExitSession(true);
                    // Back always goes to StudyMaterials, not to the course list that opened this
                    // screen.
                    Intent in = new Intent(StudyMaterialsCourseCate.this, StudyMaterials.class);
                    startActivity(in);
                    finish();
                } catch (Exception e) {
                }
            }
        });
        // Offline, only this course's previously saved list is shown.
        if (CheckNetwork.isInternetAvailable(StudyMaterialsCourseCate.this)) //returns true if internet available
        {
            new GetPDF().execute();
        }else{
            showDetails();
            Snackbar snackbar = Snackbar.make(lay_back, "No Internet Connection", Snackbar.LENGTH_LONG);
            View sanckbarView = snackbar.getView();
            sanckbarView.setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }


    }

    /**
     * Reads the JSON saved under pdf_course, key "pdf". A null parse result (nothing saved, or an
     * empty string) leaves the views untouched; an empty array shows lay_no_found in place of the
     * list.
     */
    private void showDetails() {
        try {
            Gson gson1 = new Gson();
            HashMap<String, String> session5 = session.getPDFSession(pdf_course);
            String response = session5.get("pdf");
            ArrayList<HashMap<String, String>> contacts1 = gson1.fromJson(response, ArrayList.class);
            if (contacts1 != null) {
                ArrayList listS = new ArrayList();
                if (contacts1.isEmpty()) {
                    recyclerView.setVisibility(View.GONE);
                    lay_no_found.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    lay_no_found.setVisibility(View.GONE);
                    try {
                        // The generic maps from Gson become JSONObjects here, so rows are read
                        // with the same getString calls as on the network path.
                        JSONArray result = new JSONArray(contacts1);
                        for (int i = 0; i < result.length(); i++) {
                            JSONObject q = result.getJSONObject(i);
                            String study_material_id = q.getString("study_material_id");
                            String study_material_title = q.getString("study_material_title");
                            // A missing key throws and abandons the whole list instead of skipping
                            // the row.
                            String study_material_pdf_name = q.getString("study_material_pdf_name");

                            HashMap<String, String> persons = new HashMap<String, String>();
                            persons.put("study_material_id", study_material_id);
                            persons.put("study_material_title", study_material_title);
                            persons.put("study_material_pdf_name", study_material_pdf_name);
                            listS.add(persons);

                        }
                        adapter = new VLVAdaper(StudyMaterialsCourseCate.this, listS);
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
            Intent in = new Intent(StudyMaterialsCourseCate.this,StudyMaterials.class);
            startActivity(in);
            finish();
        }catch (Exception e){}
    }

    /**
     * The request runs in doInBackground off the main thread; onPostExecute updates the saved list
     * and the views on the main thread.
     */
    class GetPDF extends AsyncTask<String, String, String> {

        RequestHandler rh = new RequestHandler();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result != null) {
                // This is a substring match, so any reply containing "Success" is parsed as JSON;
                // a parse failure is printed and leaves the saved list unchanged.
                if (result.contains("Success")) {

                    try {

                        JSONObject json = new JSONObject(result);
                        JSONArray result1 = json.getJSONArray("result");
                        for (int i = 0; i < result1.length(); i++) {
                            JSONObject q = result1.getJSONObject(i);
                            String study_material_id = q.getString("study_material_id");
                            String study_material_title = q.getString("study_material_title");
                            String study_material_pdf_name = q.getString("study_material_pdf_name");

                            HashMap<String, String> persons = new HashMap<String, String>();
                            persons.put("study_material_id", study_material_id);
                            persons.put("study_material_title", study_material_title);
                            persons.put("study_material_pdf_name", study_material_pdf_name);
                            listS.add(persons);

                        }

                        // Cleared first so that if serialising fails the cache is left empty
                        // instead of holding this course's earlier list.
                        session.createPDFSession(pdf_course, "");
                        try {

                            Gson gson = new Gson();
                            List<HashMap<String, String>> contacts1 = new ArrayList<HashMap<String, String>>();
                            contacts1.addAll(listS);
                            String json1 = "";
                            json1 = gson.toJson(contacts1);
                            session.createPDFSession(pdf_course, json1);

                            // Emptying the field keeps a later run from appending to rows that
                            // were already saved.
                            listS.clear();
                            listS = new ArrayList<HashMap<String, String>>();

                        } catch (Exception e) {
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (result.contains("Empty")) {
                    // Gson parses the saved empty string to null, so the showDetails call below
                    // leaves these no-data views and message in place.
                    session.createPDFSession(pdf_course, "");
                    lay_no_found.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    tv_no_found.setText("No Data Found. Please Try Again Later.");

                } else {
                    // Other replies keep the saved list, which the final showDetails draws.
                    Snackbar snackbar = Snackbar.make(lay_back, "Please Try Again", Snackbar.LENGTH_LONG);
                    View sanckbarView = snackbar.getView();
                    sanckbarView.setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }
            } else {
                Snackbar snackbar = Snackbar.make(lay_back, "Server Error", Snackbar.LENGTH_LONG);
                View sanckbarView = snackbar.getView();
                sanckbarView.setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            }
            // Runs for every outcome; on success it is the only redraw, drawing the list that was
            // just saved.
            showDetails();
        }


        @Override
        protected String doInBackground(String... arg0) {

            HashMap<String, String> data = new HashMap<String, String>();
            data.put("course_category_id", course_category_id);
            data.put("course_id", course_id);
            data.put("sub_id", sub_id);
            // sub_category_id goes to the server under the name "set_id", and task_id is always
            // "0".
            data.put("set_id", sub_category_id);
            data.put("task_id", "0");
            String result = rh.sendPostRequest(VIEW_PDF_URL, data);
            return result;
        }
    }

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
                // custom_font is the activity's field, loaded in onCreate before any adapter
                // exists.
                txt_name.setTypeface(custom_font);

            }
        }

        public VLVAdaper(Context context, ArrayList<HashMap<String, String>> mChoice) {
            this.alName = mChoice;
            this.context = context;

        }

        @Override
        public VLVAdaper.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_course_cate, parent, false);

            return new VLVAdaper.ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final VLVAdaper.ViewHolder holder, final int position) {

            // All three keys must be present in each row; showDetails always puts them.
            final String study_material_id = alName.get(position).get("study_material_id").toString();
            final String study_material_title = alName.get(position).get("study_material_title").toString();
            final String study_material_pdf_name = alName.get(position).get("study_material_pdf_name").toString();

            holder.txt_name.setText(study_material_title);
            // Tapping an item opens its viewer: audio files go to the mp3 player, everything else to the pdf viewer
            holder.lay_course.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
            try{
                // Removes the fixed URL prefix so the split sees only the file path; names without
                // that prefix are split as they are.
                String pdf_str_url = study_material_pdf_name.replace("https://learning-site.example/android/app/study_materials/","");
                String splt[] = pdf_str_url.split("\\.");

                // The split is on a literal dot: "unit.one.mp3" gives ["unit","one","mp3"] and
                // opens ViewMp3, while a name with no dot stays whole and goes to ViewPdf. The
                // match is case-sensitive, so "MP3" also goes to ViewPdf.
                if(splt[splt.length-1].equals("mp3")){

                    // Both viewers get the same extras; sub_category_id is not passed on.
                    session.createExitSession(true);
                    Intent in = new Intent(StudyMaterialsCourseCate.this, ViewMp3.class);
                    in.putExtra("course_category_id",course_category_id);
                    in.putExtra("course_id",course_id);
                    in.putExtra("sub_id",sub_id);
                    in.putExtra("study_material_title",study_material_title);
                    in.putExtra("study_material_pdf_name", study_material_pdf_name);
                    startActivity(in);
                    finish();

                }else {

                    session.createExitSession(true);
                    Intent in = new Intent(StudyMaterialsCourseCate.this, ViewPdf.class);
                    in.putExtra("course_category_id",course_category_id);
                    in.putExtra("course_id",course_id);
                    in.putExtra("sub_id",sub_id);
                    in.putExtra("study_material_title",study_material_title);
                    in.putExtra("study_material_pdf_name", study_material_pdf_name);
                    startActivity(in);
                    finish();
                }

            }catch (Exception e){}
                }
            });

        }

        @Override
        public int getItemCount() {
            // The count is the size of the list given to this adapter; each showDetails call
            // builds a new adapter.
            return alName.size();
        }

    }
}

/*
 * Lets the user choose an exam and start a skill test. onCreate reads the logged-in mobile number
 * and a stored exam selection with its date, formats today as yyyy-MM-dd, and starts GetExam to
 * fetch the exam list into list1. If the stored date is today, the stored exam is preselected and
 * the exam row gets no click listener. Otherwise tapping the row toggles a dropdown whose
 * RLVAdapter writes the picked exam_id and exam_name into activity fields. Tapping start runs
 * GetMyExam, and the server reply decides between the results screen and the question screen for
 * the chosen exam.
 */
package com.lansazo.www.medcityapp.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SkilltestTest extends AppCompatActivity {

    LinearLayout lay_back,lay_list,lay_exam,lay_start;

    Typeface custom_font;
    SessionManager session;
    SessionManager1 session1;

    TextView ab_tv1,txt_exam,txt_msg,txt_qus,txt_start;

    RecyclerView recyclerView,recyclerView1;
    RecyclerView.LayoutManager layoutManager,layoutManager1;
    RecyclerView.Adapter adapter,adapter1;

    /**
     * exam_id starts as "0" and exam_name as null; they change only when the stored exam is for
     * today or a dropdown row is tapped, and GetMyExam forwards both to the question screen.
     */
    String phone,exam_ids,dateToStr,exam_names,exam_id="0",todays,exam_name;

    public static final String EXAM_URL = "https://academy.example/android/app/checkTestSkill.php";
    public static final String COURSE_URL = "https://academy.example/android/app/viewExam.php";

    ArrayList<HashMap<String, String>> list = new ArrayList<>();
    ArrayList<HashMap<String, String>> list1 = new ArrayList<>();

    /**
     * Holds "load" while the dropdown is open and "check" while it is closed; GetExam reads it so
     * a fetch that finishes while the dropdown is open refreshes it, and one that finishes while
     * it is closed leaves it hidden.
     */
    String my_data="check";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skilltest_test);
        session = new SessionManager(this);
        session1 = new SessionManager1(this);

        custom_font = Typeface.createFromAsset(getAssets(),  "fonts/OpenSans-Regular.ttf");


        HashMap<String, String> user = session.getLoginSession();
        phone = user.get("mobile");

        HashMap<String, String> datetimes = session1.getExamId();
        exam_ids = datetimes.get("select_exam_id");
        dateToStr = datetimes.get("select_exam_date");
        exam_names = datetimes.get("exam_name");

        Date date = new Date();
        String pattern = "yyyy-MM-dd";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        // The date is built in the same yyyy-MM-dd text form used for the equality test against
        // the stored exam date below.
        todays = simpleDateFormat.format(date);


        ab_tv1 = (TextView) findViewById(R.id.ab_tv1);
        ab_tv1.setTypeface(custom_font);

        lay_back = (LinearLayout)findViewById(R.id.lay_back);
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The exit session is set before going back to SkillTest here, while
                    // onBackPressed returns without setting it.
                    session.createExitSession(true);
                    Intent intent=new Intent(SkilltestTest.this, SkillTest.class);
                    startActivity(intent);
                    finish();
                }catch (Exception e){}

            }
        });

        lay_list=(LinearLayout) findViewById(R.id.lay_list);
        lay_exam=(LinearLayout) findViewById(R.id.lay_exam);
        lay_start=(LinearLayout) findViewById(R.id.lay_start);

        txt_exam=(TextView)findViewById(R.id.txt_exam);
        txt_exam.setTypeface(custom_font);

        txt_msg=(TextView)findViewById(R.id.txt_msg);
        txt_msg.setTypeface(custom_font);

        txt_qus=(TextView)findViewById(R.id.txt_qus);
        txt_qus.setTypeface(custom_font);

        txt_start=(TextView)findViewById(R.id.txt_start);
        txt_start.setTypeface(custom_font);


        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView1 = (RecyclerView) findViewById(R.id.recyclerView1);
        recyclerView1.setHasFixedSize(true);
        layoutManager1 = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        recyclerView1.setLayoutManager(layoutManager1);

        // GetExam appends fetched exams to this list once its background fetch completes. Every
        // adapter is built from this same list.
        list1.clear();
        list1 = new ArrayList<HashMap<String, String>>();

        // When offline no fetch runs, so list1 stays empty and the dropdown opens with no rows.
        if (CheckNetwork.isInternetAvailable(SkilltestTest.this)) {
            new GetExam().execute();
        } else {
            Snackbar snackbar = Snackbar
                    .make(lay_exam, "No Internet Connection", Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            sbView.setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }

        // A plain string match: a stored date in any other format, or a missing one (null), takes
        // the else branch and the user must pick from the list.
        if (todays.equals(dateToStr)){

            exam_id=exam_ids;
            exam_name=exam_names;
            txt_exam.setText(exam_name);
            // Gives the start button the same background the dropdown sets once a real exam is
            // picked.
            lay_start.setBackgroundResource(R.drawable.ss_button_shape5);

        }else {

            lay_exam.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Each tap flips between open and closed, keeping my_data in step so a
                        // late GetExam result knows which state to respect.
                        if (lay_list.getVisibility() == View.VISIBLE) {
                            my_data = "check";
                            lay_list.setVisibility(View.GONE);
                            recyclerView1.setVisibility(View.GONE);
                        } else {

                            my_data = "load";

                            lay_list.setVisibility(View.VISIBLE);
                            recyclerView1.setVisibility(View.VISIBLE);

                            // A new adapter is built on every open so it shows whatever list1
                            // holds at that moment.
                            adapter1 = new RLVAdapter(SkilltestTest.this, list1);
                            recyclerView1.setAdapter(adapter1);
                            adapter1.notifyDataSetChanged();


                        }
                    }catch (Exception e){}

                }
            });
        }

        lay_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Start does nothing while txt_exam still shows the text "Select Type of
                    // Exam", so an exam must be chosen first.
                    if (!txt_exam.getText().toString().equals("Select Type of Exam")){

                        if (CheckNetwork.isInternetAvailable(SkilltestTest.this)) {
                            new GetMyExam().execute();
                        } else {
                            Snackbar snackbar = Snackbar
                                    .make(lay_exam, "No Internet Connection", Snackbar.LENGTH_LONG);
                            View sbView = snackbar.getView();
                            sbView.setBackgroundResource(R.color.colorPrimary);
                            snackbar.show();
                        }

                    }
                }catch (Exception e){}
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Goes back to SkillTest and closes this screen.
        try {
            Intent intent=new Intent(SkilltestTest.this, SkillTest.class);
            startActivity(intent);
            finish();
        }catch (Exception e){}
    }


    /**
     * Shows one row per exam map, labelled with its exam_name; tapping a row makes that exam the
     * current choice.
     */
    private class RLVAdapter extends RecyclerView.Adapter<RLVAdapter.ViewHolder> {

        ArrayList<HashMap<String, String>> alName;
        Context context;

        public RLVAdapter(Context context, ArrayList<HashMap<String, String>>  alName) {
            this.context = context;
            this.alName = alName;
        }


        @Override
        public RLVAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflate the custom layout
            View contactView = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.list_course, parent, false);
            // Return a new holder instance
            RLVAdapter.ViewHolder viewHolder = new RLVAdapter.ViewHolder(contactView);
            return viewHolder;
        }


        @Override
        public void onBindViewHolder(RLVAdapter.ViewHolder holder, final int position) {
            // Get the data model based on position

            final String exam_id1 = alName.get(position).get("exam_id").toString();
            final String exam_name1 = alName.get(position).get("exam_name").toString();

            holder.txt_name.setText(exam_name1);

            holder.lay_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Writes into the outer activity's fields, which GetMyExam later reads when it
                    // opens the question screen.
                    exam_id=exam_id1;
                    exam_name=exam_name1;
                    txt_exam.setText(exam_name1);

                    lay_list.setVisibility(View.GONE);
                    recyclerView1.setVisibility(View.GONE);

                    // Checked after the label is set, so the inactive background appears only if
                    // an exam's own name equals the text "Select Type of Exam".
                    if (txt_exam.getText().toString().equals("Select Type of Exam")){
                        lay_start.setBackgroundResource(R.drawable.ss_button_shape6);
                    }else {
                        lay_start.setBackgroundResource(R.drawable.ss_button_shape5);
                    }

                }
            });

        }


        @Override
        public int getItemCount() {
            return alName.size();
        }


        public class ViewHolder extends RecyclerView.ViewHolder {


            public LinearLayout lay_name;
            public TextView txt_name;


            public ViewHolder(View itemView) {
                super(itemView);

                lay_name = (LinearLayout)itemView.findViewById(R.id.lay_name);

                txt_name = (TextView)itemView.findViewById(R.id.txt_name);
                // Uses the activity's font, which onCreate loads before any adapter is created.
                txt_name.setTypeface(custom_font);

            }

        }

    }

    /**
     * Posts a fixed enquiry field to COURSE_URL and parses the "result" array into
     * exam_id/exam_name maps.
     */
    class GetExam extends AsyncTask<String, String, String> {

        RequestHandler rh = new RequestHandler();
        /**
         * Filled on the background thread and merged into list1 only in onPostExecute on the UI
         * thread, so the list the adapter reads is never changed from doInBackground.
         */
        ArrayList<HashMap<String, String>> fetched = new ArrayList<HashMap<String, String>>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The merge happens before the result is checked, so any parsed entries are added even
            // when the reply lacks "Success"; a null reply adds nothing because parsing was
            // skipped.
            list1.addAll(fetched);
            if (adapter1 != null) {
                adapter1.notifyDataSetChanged();
            }

            // A null reply leaves the dropdown as it is.
            if (result != null){

                if(result.contains("Success")) {


                    // Only reopens the dropdown if the user opened it before the fetch finished.
                    if(my_data.equals("load")){
                        lay_list.setVisibility(View.VISIBLE);
                        recyclerView1.setVisibility(View.VISIBLE);
                        adapter1 = new RLVAdapter(SkilltestTest.this,list1);
                        recyclerView1.setAdapter(adapter1);
                        adapter1.notifyDataSetChanged();
                    }


                }else {
                    if(my_data.equals("load")){
                        lay_list.setVisibility(View.GONE);
                        recyclerView1.setVisibility(View.GONE);
                    }


                }

            }

        }

        @Override
        protected String doInBackground(String... params) {

            HashMap<String, String> data = new HashMap<String, String>();
            data.put("enquiry","enquiry");
            String result = rh.sendPostRequest(COURSE_URL,data);
            // Returns before parsing, so fetched stays empty.
            if (result == null) {
                return null;
            }

            // If the response does not parse, only the entries parsed so far reach list1. The raw
            // result is still returned for onPostExecute to judge.
            try {
                JSONObject jsonObject=new JSONObject(result);
                JSONArray j=jsonObject.getJSONArray("result");
                for (int i = 0; i < j.length(); i++) {
                    JSONObject subObj = j.getJSONObject(i);

                    String exam_id = subObj.getString("exam_id");
                    String exam_name = subObj.getString("exam_name");

                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("exam_id", exam_id);
                    map.put("exam_name", exam_name);
                    fetched.add(map);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

    }


    /**
     * Posts the stored phone number to EXAM_URL; the reply decides whether results or the test is
     * shown next.
     */
    class GetMyExam extends AsyncTask<String, String, String> {

        RequestHandler rh = new RequestHandler();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result != null){

                // "Success" is tested first, so a reply containing both "Success" and "not attend"
                // opens the results screen.
                if(result.contains("Success")) {

                    Intent intent=new Intent(SkilltestTest.this, MyTestResults.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                    finish();

                } else if(result.contains("not attend")) {
                    // Passes the selected exam on to the question screen; exam_id is still "0"
                    // here if no exam was set.
                    session.createExitSession(true);
                    Intent intent = new Intent(SkilltestTest.this, SkillTestQuestions.class);
                    intent.putExtra("exam_id", exam_id);
                    intent.putExtra("exam_name", exam_name);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                    finish();
                }else {
                    // Any other non-null reply shows an error; a null reply shows nothing.
                    Snackbar snackbar = Snackbar.make(lay_exam, "Server Error !", Snackbar.LENGTH_LONG);
                    View sbView = snackbar.getView();
                    sbView.setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();

                }
            }

        }

        @Override
        protected String doInBackground(String... params) {

            HashMap<String, String> data = new HashMap<String, String>();
            data.put("phone",phone);
            String result = rh.sendPostRequest(EXAM_URL,data);

            return result;
        }
    }


}

/*
 * Lets the user choose a practice exam and start it. onCreate reads the login number and a stored
 * exam selection with its date. If that date equals today's date as yyyy-MM-dd, the stored exam is
 * preselected and the exam picker is never wired. Otherwise tapping lay_exam toggles a list of
 * exams. GetExam loads that list into list1 in the background, and my_data records whether the
 * user has already opened the list so that the late result can refresh it. Once an exam label is
 * set, the start button runs GetMyExam, which resets ten session keys and opens MyResults or
 * PracticeQuestions depending on the reply.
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

public class PracticeTest extends AppCompatActivity{
    SessionManager session;
    SessionManager1 session1;
    Typeface custom_font;
    LinearLayout lay_back,lay_exam,lay_list,lay_start;
    TextView ab_tv1,txt_exam,txt_qus,txt_start,txt_msg;
    RecyclerView recyclerView,recyclerView1;
    RecyclerView.Adapter adapter,adapter1;
    RecyclerView.LayoutManager layoutManager,layoutManager1;
    ArrayList<HashMap<String, String>> list = new ArrayList<>();
    /**
     * Exam rows filled by GetExam and shown by RLVAdapter; each map holds "exam_id" and
     * "exam_name".
     */
    ArrayList<HashMap<String, String>> list1 = new ArrayList<>();
    /**
     * exam_id starts as "0" and is set either by the same-day preselection or by a row tap; it and
     * exam_name are sent to PracticeQuestions.
     */
    String phone,exam_id="0",exam_name;
    Dialog dialog_edit;
    String exam_ids,dateToStr,exam_names,todays;
    public static final String COURSE_URL = "https://learning-portal.example/android/app/viewExam.php";
    public static final String EXAM_URL = "https://learning-portal.example/android/app/viewTotalAttend.php";
    /**
     * "check" means the exam list is closed and "load" means the user opened it. GetExam changes
     * views only when it is "load", so a fetch that finishes before the list is opened stays
     * hidden.
     */
    String my_data = "check";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice_test);

        session = new SessionManager(this);
        session1 = new SessionManager1(this);
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");

        HashMap<String, String> login = session.getLoginSession();
        phone = login.get("mobile");

        // This local map shadows the exam_id field, which is why the preselection below writes
        // this.exam_id.
        HashMap<String, String> exam_id = session.getExamId();
        exam_ids= exam_id.get("select_exam_id");
        dateToStr= exam_id.get("select_exam_date");
        exam_names= exam_id.get("exam_name");

        Date date = new Date();
        // The pattern gives a zero-padded year-month-day string. The same-day check compares it by
        // plain string equality with the stored selection date, so that date must use the same
        // format to match.
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
        String s = dateformat.format(date);
        todays = s;

        ab_tv1 = (TextView) findViewById(R.id.ab_tv1);
        ab_tv1.setTypeface(custom_font);

        lay_back = (LinearLayout) findViewById(R.id.lay_back);
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    session.createExitSession(true);
                    Intent i = new Intent(PracticeTest.this, Practice.class);
                    startActivity(i);
                    finish();
                }catch (Exception ex){}
            }
        });

        lay_list = (LinearLayout) findViewById(R.id.lay_list);
        lay_exam = (LinearLayout) findViewById(R.id.lay_exam);
        lay_start = (LinearLayout) findViewById(R.id.lay_start);
        txt_exam = (TextView) findViewById(R.id.txt_exam);
        txt_exam.setTypeface(custom_font);
        txt_qus = (TextView) findViewById(R.id.txt_qus);
        txt_qus.setTypeface(custom_font);
        txt_start = (TextView) findViewById(R.id.txt_start);
        txt_start.setTypeface(custom_font);
        txt_msg = (TextView) findViewById(R.id.txt_msg);
        txt_msg.setTypeface(custom_font);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(PracticeTest.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView1 = (RecyclerView) findViewById(R.id.recyclerView1);
        recyclerView1.setHasFixedSize(true);
        layoutManager1 = new LinearLayoutManager(PracticeTest.this, LinearLayoutManager.VERTICAL, false);
        recyclerView1.setLayoutManager(layoutManager1);

        // list1 is emptied and then replaced by a new list before GetExam starts; rows from any
        // earlier fetch are not kept.
        list1.clear();
        list1 = new ArrayList<>();
        if (CheckNetwork.isInternetAvailable(PracticeTest.this)) { //returns true if internet available
            new GetExam().execute();
        }else{
            Snackbar snackbar = Snackbar.make(lay_exam, "No Internet Connection", Snackbar.LENGTH_SHORT);
            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }

        // On the same day as the stored selection, its exam is shown and the start button gets the
        // background that a chosen row also sets. lay_exam gets no listener, so the exam cannot be
        // changed that day.
        if(todays.equals(dateToStr)){
            this.exam_id = exam_ids;
            exam_name = exam_names;
            txt_exam.setText(exam_name);
            lay_start.setBackgroundResource(R.drawable.ss_button_shape5);
        }else{
            lay_exam.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        // Each tap toggles the list. Opening it builds a fresh adapter over list1,
                        // which may still be empty if GetExam has not finished; the fetch then
                        // refreshes it because my_data is "load".
                        if(lay_list.getVisibility()==View.VISIBLE){
                            my_data = "check";
                            lay_list.setVisibility(View.GONE);
                            recyclerView1.setVisibility(View.GONE);
                        }else{
                            my_data = "load";
                            lay_list.setVisibility(View.VISIBLE);
                            recyclerView1.setVisibility(View.VISIBLE);
                            adapter1 = new RLVAdapter(PracticeTest.this, list1);
                            recyclerView1.setAdapter(adapter1);
                            adapter1.notifyDataSetChanged();
                        }
                    }catch (Exception ex){}

                }
            });
        }

        lay_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    // Start does nothing while the label still shows the placeholder "Select Type
                    // of Exam". The check is on the label text, not on exam_id.
                    if(!txt_exam.getText().toString().equals("Select Type of Exam")){
                        if (CheckNetwork.isInternetAvailable(PracticeTest.this)) { //returns true if internet available
                            new GetMyExam().execute();
                        }else{
                            Snackbar snackbar = Snackbar.make(lay_exam, "No Internet Connection", Snackbar.LENGTH_SHORT);
                            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                            snackbar.show();
                        }
                    }
                }catch (Exception ex){}
            }
        });
    }

    /**
     * Posts the phone number to EXAM_URL and routes the user based on the first field after the
     * status.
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
            if(result != null){
                // This check is for lowercase "success", unlike the "Success" checked by GetExam;
                // contains is case-sensitive.
                if (result.contains("success")) {
                    String str, str_1, str_2, str_3;
                    String[] split;
                    // The reply needs at least four colon-separated parts; only str_1 affects the
                    // flow. For example, "success:10:a:b" gives str_1 "10", which opens MyResults.
                    split = result.split(":");
                    str = split[0];
                    str = str.trim();
                    str_1 = split[1];
                    str_1 = str_1.trim();
                    str_2 = split[2];
                    str_2 = str_2.trim();
                    str_3 = split[3];
                    str_3 = str_3.trim();

                    // All ten keys are reset to "not_select" before either screen opens.
                    session1.createKEY0("not_select");
                    session1.createKEY1("not_select");
                    session1.createKEY2("not_select");
                    session1.createKEY3("not_select");
                    session1.createKEY4("not_select");
                    session1.createKEY5("not_select");
                    session1.createKEY6("not_select");
                    session1.createKEY7("not_select");
                    session1.createKEY8("not_select");
                    session1.createKEY9("not_select");

                    // With "10", MyResults opens without setting the exit flag or passing the
                    // exam. Any other value sets the flag and sends exam_id and exam_name to
                    // PracticeQuestions.
                    if(str_1.equals("10")){
                        Intent i = new Intent(PracticeTest.this,MyResults.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                        finish();
                    }else{
                        session.createExitSession(true);
                        Intent i = new Intent(PracticeTest.this, PracticeQuestions.class);
                        i.putExtra("exam_id", exam_id);
                        i.putExtra("exam_name",exam_name);
                        startActivity(i);
                        overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                        finish();
                    }
                } else {
                    // Any non-null reply without "success" shows "Server Error !" and the user
                    // stays here; a null reply does nothing.
                    Snackbar snackbar = Snackbar.make(lay_exam, "Server Error !", Snackbar.LENGTH_SHORT);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }
            }
        }

        @Override
        protected String doInBackground(String... param) {
            HashMap<String, String> data = new HashMap<>();
            // The phone number is sent under the key "phone", the only field in this request.
            data.put("phone", phone);

            String result = rh.sendPostRequest(EXAM_URL,data);

            return result;
        }
    }

    /**
     * Fetches the exam list off the UI thread into its own rows list. The rows are merged into
     * list1 on the UI thread, so the background thread never touches list1.
     */
    class GetExam extends AsyncTask<String, String, String> {
        RequestHandler rh = new RequestHandler();
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Rows are added before any status check. A reply without "Success" that still parsed
            // rows therefore fills list1, and a null reply adds nothing.
            list1.addAll(rows);
            if(result != null){
                // On success the list is redrawn only if the user has already opened it; otherwise
                // the rows wait in list1 for the next lay_exam tap.
                if (result.contains("Success")) {
                    if(my_data.equals("load")){
                        lay_list.setVisibility(View.VISIBLE);
                        recyclerView1.setVisibility(View.VISIBLE);
                        adapter1 = new RLVAdapter(PracticeTest.this, list1);
                        recyclerView1.setAdapter(adapter1);
                        adapter1.notifyDataSetChanged();
                    }
                } else {
                   // On a failed status the list is hidden only if it was opened; a null reply
                   // changes nothing.
                   if(my_data.equals("load")){
                       lay_list.setVisibility(View.GONE);
                       recyclerView1.setVisibility(View.GONE);
                   }
                }
            }
        }

        @Override
        protected String doInBackground(String... param) {
            HashMap<String, String> data = new HashMap<>();
            data.put("enquiry", "enquiry");

            String result = rh.sendPostRequest(COURSE_URL,data);
            if (result == null) {
                return null;
            }
            // Rows are collected as they parse and added to list1 afterwards. A JSON error stops
            // parsing but keeps the rows already added, and the raw reply is still returned for
            // the status check.
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.getJSONArray("result");

                for(int i=0; i<jsonArray.length(); i++){
                    JSONObject object = jsonArray.getJSONObject(i);

                    String exam_id = object.getString("exam_id");
                    String exam_name = object.getString("exam_name");

                    HashMap<String,String> al = new HashMap<>();
                    al.put("exam_id", exam_id);
                    al.put("exam_name", exam_name);
                    rows.add(al);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return result;
        }
    }

    /**
     * Holds the list it was given rather than a copy, so rows added to list1 later show up after
     * notifyDataSetChanged on an adapter built over list1.
     */
    private class RLVAdapter extends RecyclerView.Adapter<RLVAdapter.ViewHolder> {

        Context context;
        ArrayList<HashMap<String, String>> alName;

        public RLVAdapter(Context context, ArrayList<HashMap<String, String>> alName) {
            this.context = context;
            this.alName = alName;
        }

        @Override
        public RLVAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_course, parent, false);
            ViewHolder viewHolder = new ViewHolder(v);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final RLVAdapter.ViewHolder holder, final int position) {
            final String exam_id1;
            final String exam_name1;

            exam_id1 = alName.get(position).get("exam_id").toString();
            exam_name1 = alName.get(position).get("exam_name").toString();

            holder.txt_name.setText(exam_name1);

            holder.lay_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap writes the row's id and name into the activity fields and label, then
                    // closes the list. The start background is chosen by comparing the label with
                    // the placeholder, so only a row whose name is exactly "Select Type of Exam"
                    // would get ss_button_shape6.
                    exam_id = exam_id1;
                    exam_name = exam_name1;
                    txt_exam.setText(exam_name1);
                    lay_list.setVisibility(View.GONE);
                    recyclerView1.setVisibility(View.GONE);
                    if(txt_exam.getText().toString().equals("Select Type of Exam")){
                        lay_start.setBackgroundResource(R.drawable.ss_button_shape6);
                    }else{
                        lay_start.setBackgroundResource(R.drawable.ss_button_shape5);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return alName.size();
        }


        public class  ViewHolder extends RecyclerView.ViewHolder {
            public TextView txt_name;
            public LinearLayout lay_name;

            public ViewHolder(View itemView) {
                super(itemView);
                lay_name = (LinearLayout) itemView.findViewById(R.id.lay_name);
                txt_name = (TextView) itemView.findViewById(R.id.txt_name);
                // The activity font is applied to each row label when its holder is created.
                txt_name.setTypeface(custom_font);
            }
        }
    }

    @Override
    public void onBackPressed() {
        try {
            startActivity(new Intent(PracticeTest.this, Practice.class));
            finish();
        } catch (Exception ex) {
        }
    }


}

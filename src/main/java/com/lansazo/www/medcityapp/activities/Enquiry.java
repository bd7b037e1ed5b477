/*
 * Runs an enquiry form that shows the signed-in user's name and avatar, lets the user pick a
 * course category, branch and course from lists fetched from the server, and posts the enquiry.
 * Each picker row toggles a panel and starts an AsyncTask. The task parses a JSON "result" array
 * into maps, and its onPostExecute wraps those maps in an adapter. Tapping a row copies its id
 * into a field and its name into the matching text view, then closes the panel. The shared id "0"
 * for course_category_id means no category is chosen yet. A course list can only be fetched once a
 * category id is set, because the course request sends that id. Submit checks the fields in a
 * fixed order and posts the stored ids, not the displayed names.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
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

public class Enquiry extends AppCompatActivity {

    SessionManager session;
    SessionManager1 session1;

    Typeface custom_font;
    /**
     * Progress dialog built in onCreate with a transparent, untitled window. It is shown only
     * while an enquiry post runs and is dismissed in onPostExecute or onDestroy.
     */
    Dialog dialogs;

    EditText edt_name,edt_email,edt_mobile,edt_write;
    TextView ab_tv1,txt_name,txt_email,txt_course,txt_write,txt_submit,edt_course,edt_branch,edt_course_category,
            txt_mobile,txt_branch,
            txt_course_category;
    /**
     * Snapshots of the form taken on each submit tap. emailValid holds the pattern the email must
     * match before the post is sent.
     */
    String name,email,mobile,course,write,emailValid;
    String phone;

    TextView txt_my_name;
    ImageView image;

    LinearLayout lay_back,lay_write,lay_list,lay_conatctus,lay_submit,lay_list_b,lay_course_category,lay_branch,lay_course,lay_list_cate;
    LinearLayout enquiry_form;
    TextView nointernet;

    /**
     * Every request to these endpoints goes through RequestHandler.sendPostRequest with a map of
     * form fields. Each list endpoint returns a body that must contain "Success", and the enquiry
     * endpoint a body that must contain "success", for the result to be used.
     */
    public static final String ADD_ENQUIRY_URL = "https://academy-portal.example/android/app/addEnquiry.php";
    public static final String COURSE_URL = "https://academy-portal.example/android/app/viewCourse.php";
    public static final String BRANCH_URL = "https://academy-portal.example/android/app/viewBranch.php";
    public static final String COURSE_CATEGORY_URL = "https://academy-portal.example/android/app/viewCourseCategory.php";

    RecyclerView recyclerView, recyclerView_b, recyclerView_cate;
    RecyclerView.Adapter adapter, adapter_b, adapter_cate;
    RecyclerView.LayoutManager layoutManager, layoutManager_b, layoutManager_cate;

    ArrayList<String> listBranch2 = new ArrayList<String>();
    ArrayList<HashMap<String, String>> listBranch = new ArrayList<HashMap<String, String>>();
    /**
     * Row lists for the course, branch and category panels. The click handlers replace them with
     * fresh lists before each fetch, and the adapters hold whichever list object was current when
     * they were built.
     */
    ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> list_b = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> list_cate = new ArrayList<HashMap<String, String>>();

    Dialog dialog_view_branch;

    /**
     * Only course_category_id starts at the sentinel "0". branch_id and course_id start as null
     * and get values only from a tap in their panels.
     */
    String course_id,branch_id,course_category_id="0";
    String coursecategory;
    String branch;

    /**
     * Sets up the screen in a fixed order. It reads the optional category extra, builds the
     * progress dialog, fills in the user header from the two session stores, binds views and
     * fonts, sets up three vertical lists, and finally wires the back, picker and submit clicks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enquiry);

        session = new SessionManager(this);
        session1 = new SessionManager1(this);

        custom_font = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");

        lay_course_category=(LinearLayout)findViewById(R.id.lay_course_category);

        // Any extras bundle at all is treated as carrying a category id, so the picker is hidden
        // and the id is fixed for the whole screen.
        Bundle extras = getIntent().getExtras();

        // A course category passed in by the caller hides the category picker
        if (extras != null) {
            course_category_id = extras.getString("course_category_id").toString();
            lay_course_category.setVisibility(View.GONE);
        } else {
            course_category_id = "0";
            lay_course_category.setVisibility(View.VISIBLE);
        }


        dialogs = new Dialog(this);
        dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogs.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogs.setContentView(R.layout.progress_bar);

        image = (ImageView) findViewById(R.id.image);
        txt_my_name = (TextView)findViewById(R.id.txt_my_name);
        txt_my_name.setTypeface(custom_font);

        enquiry_form=(LinearLayout)findViewById(R.id.lay_enquiry_form);

        // The login session's "mobile" value decides which header to show. The profile store is
        // only read for users whose value isn't "0".
        HashMap<String, String> user = session.getLoginSession();

        phone = user.get("mobile");

        // A mobile of "0" gets the bundled default avatar and no name text.
        if(phone.equals("0"))
        {
            Glide.with(this)
                    .load(R.drawable.user_profile)
                    .apply(RequestOptions.circleCropTransform())
                    .into(image);
        }
        else {

            // Name and image URL come from the saved profile details. The name is set as-is, and
            // the image decides between the default avatar and a remote load below.
            HashMap<String, String> user1 = session1.getProfileDetails();

            String name = user1.get("stud_online_name");
            String image_user = user1.get("image");

            txt_my_name.setText(name);

            if (image_user.isEmpty()) {
                Glide.with(this)
                        .load(R.drawable.user_profile)
                        .apply(RequestOptions.circleCropTransform())
                        .into(image);
            } else {
                // Strips the fixed profile-picture folder prefix. If nothing remains, the stored
                // value was only the folder with no file name, so the default avatar is used
                // instead of loading a bare folder URL.
                String Image_1 = image_user.replace("https://academy-portal.example/android/app/profilePics/", "");

                if (Image_1.isEmpty()) {
                    Glide.with(this)
                            .load(R.drawable.user_profile)
                            .apply(RequestOptions.circleCropTransform())
                            .into(image);
                } else {
                    Glide.with(this)
                            .load(image_user)
                            .apply(RequestOptions.circleCropTransform())
                            .into(image);
                }
            }
        }

        ab_tv1=(TextView)findViewById(R.id.ab_tv1);
        txt_name=(TextView)findViewById(R.id.txt_name);
        txt_email=(TextView)findViewById(R.id.txt_email);
        txt_course=(TextView)findViewById(R.id.txt_course);
        txt_write=(TextView)findViewById(R.id.txt_write);
        txt_submit=(TextView)findViewById(R.id.txt_submit);
        edt_name=(EditText)findViewById(R.id.edt_name);
        edt_email=(EditText)findViewById(R.id.edt_email);
        edt_course=(TextView)findViewById(R.id.edt_course);
        edt_write=(EditText)findViewById(R.id.edt_write);
        edt_mobile=(EditText)findViewById(R.id.edt_mobile);
        edt_branch=(TextView)findViewById(R.id.edt_branch);
        edt_course_category=(TextView)findViewById(R.id.edt_course_category);
        txt_mobile=(TextView)findViewById(R.id.txt_mobile);
        txt_branch=(TextView)findViewById(R.id.txt_branch);
        txt_course_category=(TextView)findViewById(R.id.txt_course_category);

        ab_tv1.setTypeface(custom_font);
        txt_name.setTypeface(custom_font);
        txt_email.setTypeface(custom_font);
        txt_course.setTypeface(custom_font);
        txt_write.setTypeface(custom_font);
        edt_name.setTypeface(custom_font);
        edt_email.setTypeface(custom_font);
        edt_course.setTypeface(custom_font);
        edt_write.setTypeface(custom_font);
        txt_submit.setTypeface(custom_font);
        edt_mobile.setTypeface(custom_font);
        edt_branch.setTypeface(custom_font);
        edt_course_category.setTypeface(custom_font);
        txt_mobile.setTypeface(custom_font);
        txt_branch.setTypeface(custom_font);
        txt_course_category.setTypeface(custom_font);

        lay_back=(LinearLayout)findViewById(R.id.lay_back);
        lay_write=(LinearLayout)findViewById(R.id.lay_write);
        lay_list=(LinearLayout)findViewById(R.id.lay_list);
        lay_submit=(LinearLayout)findViewById(R.id.lay_submit);
        lay_list_b=(LinearLayout)findViewById(R.id.lay_list_b);
        lay_branch=(LinearLayout)findViewById(R.id.lay_branch);
        lay_course=(LinearLayout)findViewById(R.id.lay_course);
        lay_list_cate=(LinearLayout)findViewById(R.id.lay_list_cate);
        //recyclerView
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        // The three lists share the same setup: a fixed size and a vertical LinearLayoutManager.
        // Their adapters are only attached after a successful fetch.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        //recyclerView_b
        recyclerView_b = (RecyclerView)findViewById(R.id.recyclerView_b);
        recyclerView_b.setHasFixedSize(true);
        layoutManager_b = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        recyclerView_b.setLayoutManager(layoutManager_b);
        //recyclerView_cate
        recyclerView_cate = (RecyclerView)findViewById(R.id.recyclerView_cate);
        recyclerView_cate.setHasFixedSize(true);
        layoutManager_cate = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        recyclerView_cate.setLayoutManager(layoutManager_cate);

        // Back arrow does the same as the system back button. It marks the exit in the session,
        // opens Dashboard and finishes. Any exception is caught and dropped, leaving this screen
        // open.
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                session.createExitSession(true);
                Intent intent = new Intent(Enquiry.this, Dashboard.class);
                startActivity(intent);
                finish();
                } catch (Exception e) {

                }
            }
        });

        lay_course.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The course fetch sends course_category_id, so a course list is refused while the
                // id is still "0". This holds for a user-picked category and also for one passed
                // in through the intent.
                if (course_category_id.equals("0")) {
                    Snackbar snackbar = Snackbar.make(lay_write, " Please Select Course Category ", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                } else {

                    // Tapping an open panel just closes it without refetching. Each opening clears
                    // the old rows and starts a new GetCourse, so the list always reflects the
                    // current category.
                    if (lay_list.getVisibility() == View.VISIBLE) {
                        lay_list.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        lay_list.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                        list.clear();
                        // GetCourse fills its own list and hands it over when done. A fresh list on
                        // every open keeps the entries from an earlier fetch from piling up
                        // beneath the new ones.
                        list = new ArrayList<HashMap<String, String>>();

                        // Without a connection the panel still opens, but it stays empty because
                        // no task is started.
                        if (CheckNetwork.isInternetAvailable(Enquiry.this)) //returns true if internet available
                        {
                            new GetCourse().execute();

                        } else {
                            Snackbar snackbar = Snackbar.make(lay_write, "No Internet Connection", Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                            snackbar.show();
                        }


                    }
                }
            }
        });



        lay_branch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same toggle rule as the course panel: close if open, otherwise open and refetch.
                if (lay_list_b.getVisibility()==View.VISIBLE) {
                    lay_list_b.setVisibility(View.GONE);
                    recyclerView_b.setVisibility(View.GONE);
                }
                else{
                    lay_list_b.setVisibility(View.VISIBLE);
                    recyclerView_b.setVisibility(View.VISIBLE);
                    // GetBranch appends straight into the list_b field from its background thread.
                    // The new list must therefore be in place before execute, or fresh rows would
                    // join the old ones. The clear() also empties the list the previous adapter
                    // still wraps.
                    list_b.clear();
                    list_b =new ArrayList<HashMap<String, String>>();

                    if(CheckNetwork.isInternetAvailable(Enquiry.this)) //returns true if internet available
                    {
                        new GetBranch().execute();

                    }else{
                        Snackbar snackbar = Snackbar.make(lay_write, "No Internet Connection", Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                        snackbar.show();
                    }

                }
            }
        });

        lay_course_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Category panel toggle. It is only reachable when no category came in through the
                // intent, since the picker is hidden otherwise.
                if (lay_list_cate.getVisibility()==View.VISIBLE) {
                    lay_list_cate.setVisibility(View.GONE);
                    recyclerView_cate.setVisibility(View.GONE);
                }
                else{
                    lay_list_cate.setVisibility(View.VISIBLE);
                    recyclerView_cate.setVisibility(View.VISIBLE);
                    // As with branches, GetCourseCategory adds to whatever list_cate points to
                    // when its background work runs, so the field is swapped for an empty list
                    // first.
                    list_cate.clear();
                    list_cate =new ArrayList<HashMap<String, String>>();

                    if(CheckNetwork.isInternetAvailable(Enquiry.this)) //returns true if internet available
                    {
                        new GetCourseCategory().execute();

                    }else{
                        Snackbar snackbar = Snackbar.make(lay_write, "No Internet Connection", Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                        snackbar.show();
                    }

                }
            }
        });

        // Reads every field on each tap and reports only the first failing check. A bad email
        // format is reported last, after all the other fields pass.
        lay_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                name = edt_name.getText().toString();
                email = edt_email.getText().toString();
                mobile = edt_mobile.getText().toString();
                branch = edt_branch.getText().toString();
                coursecategory = edt_course_category.getText().toString();
                course = edt_course.getText().toString();
                write = edt_write.getText().toString();

                emailValid = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

                if (name.isEmpty()) {
                    Snackbar snackbar = Snackbar.make(lay_write, "Please Enter Name", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }else if(email.isEmpty()) {
                    Snackbar snackbar = Snackbar.make(lay_write, "Please Enter Email id", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }
                else if(mobile.isEmpty()) {
                    Snackbar snackbar = Snackbar.make(lay_write, "Please Enter Mobile Number", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }else if(mobile.length()<10) {
                    Snackbar snackbar = Snackbar.make(lay_write, "Please Enter Valid Mobile Number", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }else if(branch.isEmpty()) {
                    Snackbar snackbar = Snackbar.make(lay_write, "Please Select Branch", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }else if(course_category_id.equals("0")) {
                    Snackbar snackbar = Snackbar.make(lay_write, "Please Select Course Category", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }else if(course.isEmpty()) {
                    Snackbar snackbar = Snackbar.make(lay_write, "Please Select Course", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }
                else if (email.matches(emailValid)) {
                    // Branch and course are sent as the ids stored by the panel taps, while name,
                    // email, mobile and message are the typed text.
                    addEnquiry(name, email, mobile, branch_id, course_category_id, course_id, write);
                }
                else {

                    Snackbar snackbar = Snackbar.make(lay_write, "Please Enter Valid Email id", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }
            }
        });

    }

    /**
     * Posts the enquiry on a background thread through a local AsyncTask. Its work runs between
     * the progress dialog's show in onPreExecute and dismiss in onPostExecute.
     */
    private void addEnquiry(final String name, final String email, final String mobile, final String branch_id,
                            final String course_category_id, final String course_id, final String write){

        class RegisterUser extends AsyncTask<String, Void, String> {

            /**
             * A new RequestHandler is created per submit, so each submit gets its own.
             */
            RequestHandler rh = new RequestHandler();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialogs.show();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                dialogs.dismiss();
                // A null response or a body without lower-case "success" counts as a failure. The
                // check is case-sensitive.
                if (s != null && s.contains("success")) {

                    // A successful submit clears every visible field and resets a user-picked category id.
                    // branch_id and course_id keep their last values until a new pick replaces
                    // them.
                    edt_name.setText("");
                    edt_email.setText("");
                    edt_course.setText("");
                    edt_write.setText("");
                    edt_mobile.setText("");
                    edt_branch.setText("");
                    edt_course_category.setText("");
                    // The category id is reset to "0" only when the user picked it. A category
                    // passed in through the intent stays set, so the next enquiry on this screen
                    // still has one.
                    if (lay_course_category.getVisibility() == View.VISIBLE) {
                        Enquiry.this.course_category_id="0";
                    }

                    Snackbar snackbar = Snackbar.make(lay_submit, "Enquiry Submitted Successfully.", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();

                } else {
                    // The raw server text is shown as the error message. "Server Error" is shown
                    // only when no response came back at all.
                    Snackbar snackbar = Snackbar.make(lay_submit, s != null ? s : "Server Error", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }
            }

            @Override
            protected String doInBackground(String... strings) {
                // Builds the POST form from the final parameters captured by addEnquiry, not from
                // the varargs passed to execute.
                HashMap<String, String> params = new HashMap<>();
                params.put("name", name);
                params.put("email", email);
                params.put("mobile", mobile);
                params.put("branch_id",branch_id);
                params.put("course_category_id",course_category_id);
                params.put("course_id",course_id);
                params.put("write", write);

                String res = rh.sendPostRequest(ADD_ENQUIRY_URL, params);
                return res;
            }
        }

        RegisterUser ru = new RegisterUser();
        // These varargs are ignored by doInBackground, which reads the captured parameters. The
        // mobile value is also missing from this argument list, yet it is still sent through the
        // captured parameter.
        ru.execute(name,email,branch_id,course_category_id,course_id,write);
    }

    // Method to back button press of Activity.
    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called. Back starts Dashboard and then finishes this
        // screen.
        try {
            session.createExitSession(true);
            Intent intent = new Intent(this, Dashboard.class);
            startActivity(intent);
            finish();
        } catch (Exception e) {

        }
    }

    //class for CLVAdapter

    private class CLVAdapter extends RecyclerView.Adapter<CLVAdapter.ViewHolder>{
        Context context;
        ArrayList<HashMap<String, String>> alName;
        /**
         * Adapter for the course category panel. It keeps a reference to the given list rather
         * than a copy, so later changes to that list object show up after a notify.
         */
        public CLVAdapter(Context context, ArrayList<HashMap<String, String>> alName) {
            this.context = context;
            this.alName = alName;
        }
        @Override
        public CLVAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                        int viewType) {
            // create a new view
            View itemLayoutView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_course, parent, false);
            CLVAdapter.ViewHolder viewHolder = new CLVAdapter.ViewHolder(itemLayoutView);
            return viewHolder;
        }
        @Override
        public void onBindViewHolder(final CLVAdapter.ViewHolder holder, final int position) {
            // Each row map must hold "course_category_id" and "course_category_name", the keys
            // GetCourseCategory writes.
            final String course_category_id = alName.get(position).get("course_category_id").toString();
            final String course_category_name = alName.get(position).get("course_category_name").toString();

            holder.txt_name.setText(course_category_name);

            holder.lay_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap sets the activity's category id, which the course fetch and the submit
                    // check then read. It also closes the panel.
                    Enquiry.this.course_category_id = course_category_id;
                    String str;
                    str = course_category_name;
                    edt_course_category.setText(str);

                    lay_list_cate.setVisibility(View.GONE);
                    recyclerView_cate.setVisibility(View.GONE);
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

            public ViewHolder(View itemLayoutView) {
                super(itemLayoutView);
                lay_name = (LinearLayout) itemLayoutView.findViewById(R.id.lay_name);
                txt_name = (TextView) itemLayoutView.findViewById(R.id.txt_name);

                txt_name.setTypeface(custom_font);
            }



        }}
    //class for course_category
    class GetCourseCategory extends AsyncTask<String, String, String> {
        /**
         * Fetches the course categories. Rows go into the list_cate field during doInBackground,
         * and the panel is only shown on a "Success" response.
         */
        RequestHandler rh = new RequestHandler();

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected void onPostExecute(String response) {
            super.onPostExecute(response);

            // A null response does nothing, so the panel stays open as the click left it. The old
            // adapter then shows no rows, because that list was cleared.
            if(response!=null) {
                // The check is a case-sensitive search of the raw body, so a body containing
                // "Success" is shown even if JSON parsing stopped partway.
                if (response.contains("Success")) {

                    lay_list_cate.setVisibility(View.VISIBLE);
                    recyclerView_cate.setVisibility(View.VISIBLE);
                    // Builds a new adapter over the current list_cate object, the one filled by
                    // doInBackground.
                    ArrayList<HashMap<String, String>> list_cate2 = list_cate;
                    adapter_cate = new CLVAdapter(Enquiry.this,list_cate2);
                    recyclerView_cate.setAdapter(adapter_cate);
                    adapter_cate.notifyDataSetChanged();

                } else {
                    lay_list_cate.setVisibility(View.GONE);
                    recyclerView_cate.setVisibility(View.GONE);
                }
            }

        }

        protected String doInBackground(String... arg0) {

            HashMap<String, String> data = new HashMap<String,String>();
            // The category request sends only this fixed "enquiry" field.
            data.put("enquiry", "enquiry");
            String result = rh.sendPostRequest(COURSE_CATEGORY_URL,data);
            if (result == null) {
                return null;
            }

            try {
                JSONObject jObj = new JSONObject(result);
                JSONArray jArray = jObj.getJSONArray("result");
                // Rows are added in server order. A missing key makes getString throw, which ends
                // the loop, and the rows added before that point stay in the list.
                for(int i=0; i < jArray.length(); i++) {
                    JSONObject jLoopObj = jArray.getJSONObject(i);
                    String course_category_id = jLoopObj.getString("course_category_id");
                    String course_category_name = jLoopObj.getString("course_category_name");
                    HashMap<String, String> map = new HashMap<String,String>();
                    map.put("course_category_id", course_category_id);
                    map.put("course_category_name", course_category_name);
                    list_cate.add(map);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


            // The raw body is returned even after a parse failure, so onPostExecute decides by its
            // text alone.
            return result;
        }
    }

    //class for BLVAdapter

    private class BLVAdapter extends RecyclerView.Adapter<BLVAdapter.ViewHolder>{
        Context context;
        ArrayList<HashMap<String, String>> alName;
        /**
         * Adapter for the branch panel, built the same way as the category adapter but reading
         * "branch_id" and "branch_name".
         */
        public BLVAdapter(Context context, ArrayList<HashMap<String, String>> alName) {
            this.context = context;
            this.alName = alName;
        }
        @Override
        public BLVAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                        int viewType) {
            // create a new view
            View itemLayoutView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_course, parent, false);
            BLVAdapter.ViewHolder viewHolder = new BLVAdapter.ViewHolder(itemLayoutView);
            return viewHolder;
        }
        @Override
        public void onBindViewHolder(final BLVAdapter.ViewHolder holder, final int position) {
            final String branch_id = alName.get(position).get("branch_id").toString();
            final String branch_name = alName.get(position).get("branch_name").toString();

            holder.txt_name.setText(branch_name);

            holder.lay_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stores the branch id sent with the enquiry and shows the branch name. The
                    // name text is what the submit check tests for emptiness.
                    Enquiry.this.branch_id = branch_id;
                    String str;
                    str = branch_name;
                    edt_branch.setText(str);

                    lay_list_b.setVisibility(View.GONE);
                    recyclerView_b.setVisibility(View.GONE);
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

            public ViewHolder(View itemLayoutView) {
                super(itemLayoutView);
                lay_name = (LinearLayout) itemLayoutView.findViewById(R.id.lay_name);
                txt_name = (TextView) itemLayoutView.findViewById(R.id.txt_name);

                txt_name.setTypeface(custom_font);
            }



        }}
    //class for branch
    class GetBranch extends AsyncTask<String, String, String> {
        /**
         * Fetches the branch list. It has the same flow as GetCourseCategory but posts to the
         * branch endpoint and fills list_b.
         */
        RequestHandler rh = new RequestHandler();

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected void onPostExecute(String response) {
            super.onPostExecute(response);

            if(response!=null) {
                // Same case-sensitive "Success" test as the category fetch. On anything else the
                // panel closes, and a null response leaves it as it is.
                if (response.contains("Success")) {

                    lay_list_b.setVisibility(View.VISIBLE);
                    recyclerView_b.setVisibility(View.VISIBLE);
                    // The new adapter wraps list_b as it stands now, the list this task filled.
                    ArrayList<HashMap<String, String>> list_b2 = list_b;
                    adapter_b = new BLVAdapter(Enquiry.this,list_b2);
                    recyclerView_b.setAdapter(adapter_b);
                    adapter_b.notifyDataSetChanged();

                } else {
                    lay_list_b.setVisibility(View.GONE);
                    recyclerView_b.setVisibility(View.GONE);
                }
            }

        }

        protected String doInBackground(String... arg0) {

            HashMap<String, String> data = new HashMap<String,String>();
            // Branch request sends the same single fixed field as the category request.
            data.put("enquiry", "enquiry");
            String result = rh.sendPostRequest(BRANCH_URL,data);
            if (result == null) {
                return null;
            }

            try {
                JSONObject jObj = new JSONObject(result);
                JSONArray jArray = jObj.getJSONArray("result");
                for(int i=0; i < jArray.length(); i++) {
                    JSONObject jLoopObj = jArray.getJSONObject(i);
                    String branch_id = jLoopObj.getString("branch_id");
                    String branch_name = jLoopObj.getString("branch_name");
                    HashMap<String, String> map = new HashMap<String,String>();
                    map.put("branch_id", branch_id);
                    map.put("branch_name", branch_name);
                    // Appends into the list_b field itself, so the click handler must have
                    // replaced it before this task ran.
                    list_b.add(map);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


            return result;
        }
    }

    //class for RLVAdapter

    private class RLVAdapter extends RecyclerView.Adapter<RLVAdapter.ViewHolder>{
        Context context;
        ArrayList<HashMap<String, String>> alName;
        /**
         * Adapter for the course panel. It reads "course_id" and "course_name" from each row map.
         */
        public RLVAdapter(Context context, ArrayList<HashMap<String, String>> alName) {
            this.context = context;
            this.alName = alName;
        }
        @Override
        public RLVAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                        int viewType) {
            // create a new view
            View itemLayoutView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_course, parent, false);
            RLVAdapter.ViewHolder viewHolder = new RLVAdapter.ViewHolder(itemLayoutView);
            return viewHolder;
        }
        @Override
        public void onBindViewHolder(final RLVAdapter.ViewHolder holder, final int position) {
            final String course_id = alName.get(position).get("course_id").toString();
            final String course_name = alName.get(position).get("course_name").toString();

            holder.txt_name.setText(course_name);

            holder.lay_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stores the course id sent with the enquiry, fills the course text checked on
                    // submit, and closes the panel.
                    Enquiry.this.course_id = course_id;
                    String str;
                    str = course_name;
                    edt_course.setText(str);

                    lay_list.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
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

            public ViewHolder(View itemLayoutView) {
                super(itemLayoutView);
                lay_name = (LinearLayout) itemLayoutView.findViewById(R.id.lay_name);
                txt_name = (TextView) itemLayoutView.findViewById(R.id.txt_name);

                txt_name.setTypeface(custom_font);
            }



        }}
    //class for Course
    class GetCourse extends AsyncTask<String, String, String> {
        /**
         * Fetches the courses for the chosen category. Unlike the other two fetches, it gathers
         * rows into its own list and only hands that list to the activity when onPostExecute runs.
         */
        RequestHandler rh = new RequestHandler();
        /**
         * Task-owned row list. It is filled off the main thread and published in onPostExecute.
         */
        ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();

        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * A null response leaves the panel open and empty, and any response without "Success"
         * closes it.
         */
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

            if(response!=null) {
                if (response.contains("Success")) {

                    lay_list.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // The adapter wraps the list object that doInBackground filled, not a
                    // copy. That list belongs to this task, so a click that replaces the field
                    // meanwhile doesn't change these rows.
                    list = rows;
                    ArrayList<HashMap<String, String>> list2 = list;
                    adapter = new RLVAdapter(Enquiry.this,list2);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                } else {
                    lay_list.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                }
            }

        }

        /**
         * Posts the category id and parses the returned courses into rows.
         */
        protected String doInBackground(String... arg0) {

            HashMap<String, String> data = new HashMap<String,String>();

            // The id is read when the background work runs, so it is the category current at that
            // moment, not at the time of the tap.
            data.put("course_category_id", course_category_id);
            String result = rh.sendPostRequest(COURSE_URL,data);
            if (result == null) {
                return null;
            }

            try {
                JSONObject jObj = new JSONObject(result);
                JSONArray jArray = jObj.getJSONArray("result");
                for(int i=0; i < jArray.length(); i++) {
                    JSONObject jLoopObj = jArray.getJSONObject(i);
                    String course_id = jLoopObj.getString("course_id");
                    String course_name = jLoopObj.getString("course_name");
                    HashMap<String, String> map = new HashMap<String,String>();
                    map.put("course_id", course_id);
                    map.put("course_name", course_name);
                    rows.add(map);
                }
            } catch (JSONException e) {
                // A parse failure keeps any rows already added. The raw body is still returned for
                // the "Success" test.
                e.printStackTrace();
            }


            return result;
        }
    }

    /**
     * Dismisses the progress dialog if a submit is still running, so it doesn't stay attached to a
     * window that is going away.
     */
    @Override
    protected void onDestroy() {
        if (dialogs != null && dialogs.isShowing()) {
            dialogs.dismiss();
        }
        super.onDestroy();
    }
}

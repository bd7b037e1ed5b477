/*
 * Collects a student's registration details on one screen and sends them to the server. onCreate
 * wires the views, pre-fills the form from intent extras when there are any and from the mobile
 * stored by SessionManager1, and installs every click handler. Tapping the qualification or course
 * field starts GetQualifications or GetCourse, whose parsed rows replace list or list2 on the main
 * thread and feed RLVAdapter or CLVAdapter. Tapping a row stores the chosen id in
 * stud_online_qualification or course_id. Submit checks the fields in a fixed order, requires the
 * terms to be accepted and calls register, whose task posts the form and, on a success reply,
 * saves both sessions and opens PointSystem.
 */
package com.lansazo.www.medcityapp.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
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

/**
 * Its fields hold both the widgets and the form state shared by onCreate's listeners, the two list
 * tasks, the adapters and register. The stud_online_* and student_* strings come from the
 * launching intent and are reused when the profile is saved after registration.
 */
public class Registration extends AppCompatActivity {

    LinearLayout lay_submit,lay_reg;
    TextView txt_submit,read,txt_reg;
    ImageView img_back;

    CheckBox checkBox;
    EditText edt_stud_id,edt_name,edt_mobile,edt_email,edt_address,edt_referal;
    TextView edt_quali,edt_interested;
    TextView sp4;
    Typeface custom_font;

    /**
     * These are read from the form only when submit is tapped. phone is the exception: it holds
     * the session mobile and is sent to the server next to the typed mobile.
     */
    String name,email,mobile,qualification,address,emailValid,referral,stud_id,phone,course_category_name;
    SessionManager session;
    SessionManager1 session1;

    TextView txt_lets,txt_name,txt_mobile,txt_email,txt_address,txt_quali,txt_referal,txt_stud_id,txt_interested;
    /**
     * The terms dialog's accept text and the checkbox both set this. Submit will not register
     * while it is false.
     */
    Boolean accept=false;
    String stud_online_name,stud_online_email,stud_online_address,quali_name,choose,regularity,stud_online_id,stud_online_mobile;
    String stud_online_qualification,student_centralized_id,dob,student_marital_status,student_admission_date1;
    String student_type,student_regularity,div_name,branch_name,stud_online_image1,stud_online_referral;
    /**
     * course_id starts at "0", meaning no course chosen, and register sends that value unless the
     * extras or a course-list tap change it. course_category_id stays null until onCreate assigns
     * it.
     */
    String course_category_id,course_id = "0";

    /**
     * isPhone records whether the session mobile is all digits. bundle_chech records whether the
     * activity was started with extras.
     */
    boolean isPhone,bundle_chech;
    //Progress Dialog
    Dialog dialog_pb;

    /**
     * lay_list and lay_list1 wrap the qualification and course pickers. lay_stud holds the
     * student-id field, which is shown only for qualification id "3". lay_referrer is shown only
     * when the extras carry no name, email or address.
     */
    LinearLayout lay_referrer,lay_stud,lay_quali,lay_list,lay_list1;
    RecyclerView recyclerView,recyclerView1;


    private RecyclerView.Adapter adapter,adapter1;
    private RecyclerView.LayoutManager layoutManager,layoutManager1;
    /**
     * list backs the qualification picker and list2 the course picker. A successful fetch replaces
     * each one with the task's own rows; neither is filled in place.
     */
    ArrayList<HashMap<String, String>> list = new ArrayList<>();
    ArrayList<HashMap<String, String>> list2 = new ArrayList<>();

    //constant
    public static final String QUALIFICATIONS_URL = "https://training-portal.example/android/app/getQualification.php";
    /**
     * Course-list endpoint. Like the qualification and registration URLs, it is passed to
     * RequestHandler.sendPostRequest, and a null result is treated as a failed request by every
     * task here.
     */
    public static final String COURSE_CATEGORY_URL = "https://training-portal.example/android/app/viewCourseCategory.php";
    public static final String REGISTER_URL = "https://training-portal.example/android/app/register.php";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so the title
        // removal and the full-screen flags have to stay above it.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_registration);
        session = new SessionManager(this);
        session1 = new SessionManager1(this);

        // This one font from the assets is applied to every text widget below, to the rows of both
        // lists and to the terms dialog.
        custom_font = Typeface.createFromAsset(getAssets(),  "fonts/OpenSans-Regular.ttf");
        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow starts RegistrationLogin without finishing this activity, unlike
                // onBackPressed, so this screen stays on the back stack.
                try {
                    Intent  intent = new Intent(Registration.this,RegistrationLogin.class);
                    startActivity(intent);
                }catch (Exception e){}
            }
        });


        // This progress dialog is shared by the registration task. It cannot be cancelled by back
        // or by an outside touch, so only RegisterUser.onPostExecute closes it.
        dialog_pb = new Dialog(this);
        dialog_pb.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_pb.setContentView(R.layout.progress_bar);
        dialog_pb.setCancelable(false);
        dialog_pb.setCanceledOnTouchOutside(false);
        // The transparent background leaves only the progress_bar layout visible.
        dialog_pb.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));


        recyclerView = findViewById(R.id.recyclerView);
        // Both lists use a vertical LinearLayoutManager and declare a fixed size, so a change to
        // the adapter contents does not make RecyclerView measure itself again.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView1 = findViewById(R.id.recyclerView1);
        recyclerView1.setHasFixedSize(true);
        layoutManager1 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView1.setLayoutManager(layoutManager1);


        lay_referrer = findViewById(R.id.lay_referrer);
        lay_submit = findViewById(R.id.lay_submit);
        lay_reg = findViewById(R.id.lay_reg);
        lay_list = findViewById(R.id.lay_list);
        lay_stud = findViewById(R.id.lay_stud);
        lay_list1 = findViewById(R.id.lay_list1);
        lay_quali = findViewById(R.id.lay_quali);


        edt_name = findViewById(R.id.edt_name);
        edt_stud_id = findViewById(R.id.edt_stud_id);
        edt_mobile = findViewById(R.id.edt_mobile);
        edt_email = findViewById(R.id.edt_email);
        edt_address = findViewById(R.id.edt_address);
        edt_referal = findViewById(R.id.edt_referal);
        edt_interested = findViewById(R.id.edt_interested);

        txt_name = findViewById(R.id.txt_name);
        txt_quali = findViewById(R.id.txt_quali);
        txt_stud_id = findViewById(R.id.txt_stud_id);
        txt_mobile = findViewById(R.id.txt_mobile);
        txt_email = findViewById(R.id.txt_email);
        txt_address = findViewById(R.id.txt_address);


        edt_quali = findViewById(R.id.edt_quali);
        sp4 = findViewById(R.id.sp4);

        read = findViewById(R.id.read);
        txt_submit = findViewById(R.id.txt_submit);
        txt_reg  = findViewById(R.id.txt_reg);
        txt_lets = findViewById(R.id.txt_lets);
        txt_referal = findViewById(R.id.txt_referal);
        txt_interested = findViewById(R.id.txt_interested);

        edt_name.setTypeface(custom_font);
        edt_stud_id.setTypeface(custom_font);
        edt_mobile.setTypeface(custom_font);
        edt_email.setTypeface(custom_font);
        edt_address.setTypeface(custom_font);
        edt_referal.setTypeface(custom_font);
        edt_interested.setTypeface(custom_font);

        txt_name.setTypeface(custom_font);
        txt_quali.setTypeface(custom_font);
        txt_stud_id.setTypeface(custom_font);
        txt_mobile.setTypeface(custom_font);
        txt_email.setTypeface(custom_font);
        txt_address.setTypeface(custom_font);


        edt_quali.setTypeface(custom_font);
        sp4.setTypeface(custom_font);

        read.setTypeface(custom_font);
        txt_submit.setTypeface(custom_font);
        txt_reg.setTypeface(custom_font);
        txt_lets.setTypeface(custom_font);
        txt_referal.setTypeface(custom_font);
        txt_interested.setTypeface(custom_font);

        // The map from SessionManager1 is read for its "mobile" entry. That value is always sent
        // as "phone" and fills the mobile field only when extras exist and it is all digits.
        HashMap<String, String> user = session1.getMobile();
        // mobile from session
        phone = user.get("mobile");
        // '+' is not a digit, so "+91..." gives false and a plain digit string gives true.
        isPhone = TextUtils.isDigitsOnly(phone);



        //getting the intent
        Bundle bundle = getIntent().getExtras();

        // Without extras, every carried value becomes empty and nothing is pre-filled.
        // stud_online_qualification stays empty, so submit takes the stud_id "0" path unless a
        // qualification is picked, and course_id keeps "0".
        if (bundle == null) {
            bundle_chech = false;
            stud_online_name = "";
            stud_online_email = "";
            stud_online_address = "";
            quali_name = "";
            stud_online_qualification = "";
            student_centralized_id = "";
            dob = "";
            student_marital_status = "";
            student_admission_date1 = "";
            student_type = "";
            student_regularity = "";
            div_name = "";
            branch_name = "";
            stud_online_image1 = "";
            stud_online_referral = "";
            course_category_id = "";
            course_category_name = "";
            choose = "";
            stud_online_id = "";
            stud_online_mobile = "";
        } else {

            // Each of these twenty keys is read with getString().toString(), so all of them must
            // be present in the extras. course_category_id, stud_online_qualification and the
            // name, email and address values decide what the form shows below.
            bundle_chech = true;
            stud_online_name = bundle.getString("stud_online_name").toString();
            stud_online_email = bundle.getString("stud_online_email").toString();
            stud_online_address = bundle.getString("stud_online_address").toString();
            quali_name = bundle.getString("quali_name").toString();
            stud_online_qualification = bundle.getString("stud_online_qualification").toString();
            student_centralized_id = bundle.getString("student_centralized_id").toString();
            dob = bundle.getString("dob").toString();
            student_marital_status = bundle.getString("student_marital_status").toString();
            student_admission_date1 = bundle.getString("student_admission_date1").toString();
            student_type = bundle.getString("student_type").toString();
            student_regularity = bundle.getString("student_regularity").toString();
            div_name = bundle.getString("div_name").toString();
            branch_name = bundle.getString("branch_name").toString();
            stud_online_image1 = bundle.getString("stud_online_image1").toString();
            stud_online_referral = bundle.getString("stud_online_referral").toString();
            course_category_id = bundle.getString("course_category_id").toString();
            course_category_name  = bundle.getString("course_category_name").toString();
            choose = bundle.getString("choose").toString();
            stud_online_id = bundle.getString("stud_online_id").toString();
            stud_online_mobile = bundle.getString("stud_online_mobile").toString();


            // "R" maps to "Regular"; any other value, including "", maps to "Irregular".
            if(student_regularity.equals("R")){
                regularity = "Regular";
            }
            else{
                regularity = "Irregular";
            }
            stud_online_name = bundle.getString("stud_online_name").toString();
            stud_online_email = bundle.getString("stud_online_email").toString();

            // The session phone fills the mobile field first, but only if it is all digits. A
            // non-empty mobile from the extras overwrites it just below.
            if(!phone.equals(null)){
                if(isPhone==true){
                    edt_mobile.setText(phone);
                }
            }


            if(!stud_online_email.isEmpty() && !stud_online_mobile.isEmpty()){
                edt_mobile.setText(stud_online_mobile);
            }

            // Any non-empty mobile in the extras wins. For example, session "111" and extra "222"
            // leave "222" in the field, and submit then sends "222" as mobile and "111" as phone.
            if(!stud_online_mobile.isEmpty()){
                edt_mobile.setText(stud_online_mobile);
            }

            // An empty category id keeps course_id at "0". Otherwise the carried id becomes
            // course_id, so submitting without touching the picker sends the preselected course.
            if(course_category_id.isEmpty()){
                course_id = "0";
                edt_interested.setText("");
            }
            else{
                course_id = course_category_id;
                edt_interested.setText(course_category_name);
            }

            if(student_regularity.equals("R")){
                regularity = "Regular";
            }
            else{
                regularity = "Irregular";
            }


            // The referrer row appears only when name, email and address all arrived empty. If any
            // one of them is filled, the row is hidden.
            if(stud_online_name.isEmpty() && stud_online_email.isEmpty() && stud_online_address.isEmpty()){
                lay_referrer.setVisibility(View.VISIBLE);
            }

            else{
                lay_referrer.setVisibility(View.GONE);
            }



            //setting the extracted values to TextviewS
            edt_name.setText(stud_online_name);
            edt_email.setText(stud_online_email);
            edt_address.setText(stud_online_address);


            // A literal "null" string is swapped for a prompt. The qualification text read at
            // submit is whatever this field shows, prompt included.
            if(quali_name.equals(null) || quali_name.equals("null")){
                quali_name = "Iam a ...";
            }

            edt_quali.setText(quali_name);


            if(course_category_name.equals(null) || course_category_name.equals("null")){
               course_category_name = "Select a course";
            }

            edt_interested.setText(course_category_name);
            edt_referal.setText(stud_online_referral);

            // Qualification id "3" is the only one that needs a student id. The field is shown and
            // pre-filled with the centralized id, and submit also requires stud_id only for "3".
            if(stud_online_qualification.equals("3")){
                edt_stud_id.setText(student_centralized_id);
                lay_stud.setVisibility(View.VISIBLE);
            }
            else{
                lay_stud.setVisibility(View.GONE);
            }


        }



        // While the picker is open, a tap starts no fetch and leaves the picker shown. When it is
        // closed and the device is online, a fetch runs, and the picker becomes visible only in
        // GetQualifications.onPostExecute after a success reply. Exceptions are caught and
        // ignored, so a failing tap changes nothing on screen.
        edt_quali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    list.clear();
                    list = new ArrayList<>();

                    if(lay_list.getVisibility()==View.VISIBLE){
                        list.clear();
                        list = new ArrayList<>();

                    }
                    else{
                        if (CheckNetwork.isInternetAvailable(Registration.this)) //returns true if internet available
                        {
                            list.clear();
                            list = new ArrayList<>();
                            new GetQualifications().execute();
                        } else {
                            // The offline message is anchored to the qualification picker's
                            // container.
                            Snackbar snackbar = Snackbar.make(lay_list, "No Internet Connection", Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                            snackbar.show();
                        }
                    }

                }catch (Exception e){
                }
            }
        });

        // Unlike the qualification field, this field toggles. An open picker is hidden. A closed
        // one is made visible at once and, when online, refilled by GetCourse; offline, the
        // container is still shown but no fetch runs.
        edt_interested.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(lay_list1.getVisibility()==View.VISIBLE){
                        lay_list1.setVisibility(View.GONE);
                    }
                    else
                    {
                        lay_list1.setVisibility(View.VISIBLE);
                        if (CheckNetwork.isInternetAvailable(Registration.this)) //returns true if internet available
                        {
                            // list2 is reset here; GetCourse hands over its own rows when done.
                            list2.clear();
                            list2 = new ArrayList<>();
                            new GetCourse().execute();
                        } else {
                            Snackbar snackbar = Snackbar.make(lay_submit, "No Internet Connection", Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                            snackbar.show();
                        }
                    }


                }catch (Exception e){
                }
            }
        });


        checkBox = (CheckBox)findViewById(R.id.checkaccept);
        // A new terms dialog is built on each tap. lay_terms is hidden, and the twelve paragraph
        // views get the font and are passed to TextJustification.justify. terms5 is not a
        // paragraph; it is the accept control.
        read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    final Dialog  read = new Dialog(Registration.this);
                    read.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    read.setContentView(R.layout.terms_and_conditions);
                    LinearLayout lay_terms = (LinearLayout) read.findViewById(R.id.lay_terms);
                    lay_terms.setVisibility(View.GONE);
                    TextView terms = (TextView) read.findViewById(R.id.terms1);
                    terms.setTypeface(custom_font);
                    TextView terms2 = (TextView) read.findViewById(R.id.terms2);
                    terms2.setTypeface(custom_font);
                    TextView terms3 = (TextView) read.findViewById(R.id.terms3);
                    terms3.setTypeface(custom_font);
                    TextView terms4 = (TextView) read.findViewById(R.id.terms4);
                    terms4.setTypeface(custom_font);
                    TextView terms6 = (TextView) read.findViewById(R.id.terms6);
                    terms6.setTypeface(custom_font);
                    TextView terms7 = (TextView) read.findViewById(R.id.terms7);
                    terms7.setTypeface(custom_font);
                    TextView terms8 = (TextView) read.findViewById(R.id.terms8);
                    terms8.setTypeface(custom_font);
                    TextView terms9 = (TextView) read.findViewById(R.id.terms9);
                    terms9.setTypeface(custom_font);
                    TextView terms10 = (TextView) read.findViewById(R.id.terms10);
                    terms10.setTypeface(custom_font);
                    TextView terms11 = (TextView) read.findViewById(R.id.terms11);
                    terms11.setTypeface(custom_font);
                    TextView terms12 = (TextView) read.findViewById(R.id.terms12);
                    terms12.setTypeface(custom_font);
                    TextView terms13 = (TextView) read.findViewById(R.id.terms13);
                    terms13.setTypeface(custom_font);
                    TextJustification.justify(terms);
                    TextJustification.justify(terms2);
                    TextJustification.justify(terms3);
                    TextJustification.justify(terms4);
                    TextJustification.justify(terms6);
                    TextJustification.justify(terms7);
                    TextJustification.justify(terms8);
                    TextJustification.justify(terms9);
                    TextJustification.justify(terms10);
                    TextJustification.justify(terms11);
                    TextJustification.justify(terms12);
                    TextJustification.justify(terms13);
                    TextView term_accept = (TextView) read.findViewById(R.id.terms5);
                    term_accept.setTypeface(custom_font);
                    // Tapping the accept text ticks the checkbox, sets accept and closes the
                    // dialog. Ticking the box also fires the checked-change listener below.
                    term_accept.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            checkBox.setChecked(true);
                            accept = true;
                            read.dismiss();
                        }
                    });
                    read.show();

                }catch (Exception e){
                }
            }
        });

        // This keeps accept in step with the box, so unticking it after accepting in the dialog
        // blocks submit again.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                {
                    accept = true;
                }
                else
                {
                    accept = false;
                }
            }
        });


        // Checks run in this order, and the first failure shows its message and stops: name,
        // email, mobile and address must be non-empty, then the email format is checked, then the
        // terms, then the student id when the qualification is "3". Nothing is trimmed, so a field
        // holding only spaces counts as filled.
        lay_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    name = edt_name.getText().toString();
                    email = edt_email.getText().toString();
                    mobile = edt_mobile.getText().toString();
                    qualification = edt_quali.getText().toString();
                    stud_id = edt_stud_id.getText().toString();
                    address = edt_address.getText().toString();
                    emailValid = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
                    referral = edt_referal.getText().toString();


                    if(name.isEmpty()){
                        Snackbar snackbar = Snackbar.make(lay_submit, "Please Enter Name", Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                        snackbar.show();
                    }
                    else if(email.isEmpty()){
                        Snackbar snackbar = Snackbar.make(lay_submit, "Please Enter Email id", Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                        snackbar.show();
                    }
                    else if(mobile.isEmpty()){
                        Snackbar snackbar = Snackbar.make(lay_submit, "Please Enter Your Mobile Number", Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                        snackbar.show();
                    }
                    else if(address.isEmpty()){
                        Snackbar snackbar = Snackbar.make(lay_submit, "Please Enter Your Address", Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                        snackbar.show();
                    }
                    else if(!email.matches(emailValid)){
                        Snackbar snackbar = Snackbar.make(lay_submit, "Please Enter a Valid Email", Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                        snackbar.show();
                    }
                    else if(email.matches(emailValid)){
                        if (accept==true) {
                            // For qualification "3", the typed student id is sent as it is. For
                            // any other id, including the empty one when nothing was picked,
                            // stud_id is forced to "0".
                            if(stud_online_qualification.equals("3")) {
                                if(!stud_id.isEmpty()){
                                    // register receives the session phone and the typed mobile as
                                    // separate arguments, together with the course_id and
                                    // stud_online_id held in fields.
                                    register(name, phone, email, stud_id, address, stud_online_qualification,referral,course_id,mobile,stud_online_id);
                                }
                                else{
                                    Snackbar snackbar = Snackbar.make(lay_submit, "Please Enter Your id", Snackbar.LENGTH_LONG);
                                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                                    snackbar.show();
                                }
                            }
                            else{
                                stud_id = "0";
                                register(name, phone, email, stud_id, address, stud_online_qualification,referral,course_id,mobile,stud_online_id);
                            }
                        }
                        else
                        {
                            Snackbar snackbar = Snackbar.make(lay_submit, "Please Read and Agree Terms & Conditions", Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                            snackbar.show();
                        }
                    }
                    else{
                        Snackbar snackbar = Snackbar.make(lay_submit, "Please Enter Valid Email id", Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                        snackbar.show();
                    }
                }catch (Exception e){
                }
            }
        });

    }//ending of oncreae



    /**
     * Back opens RegistrationLogin instead of running the default handling. super is not called,
     * and this activity is finished after RegistrationLogin is started.
     */
    @Override
    public void onBackPressed() {
        try {
            Intent intent = new Intent(Registration.this, RegistrationLogin.class);
            startActivity(intent);
            finish();

        }catch (Exception e){
        }
    }


    //Async Task to get Qualifications
    class GetQualifications extends AsyncTask<String, String, String> {
        RequestHandler rh = new RequestHandler();
        /**
         * Each task instance has its own handler and rows list. rows is filled on the worker
         * thread and read only in onPostExecute, after doInBackground has returned.
         */
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // On the main thread, list is swapped for a fresh empty list before the request
            // starts.
            list.clear();
            list = new ArrayList<>();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s != null) {
                // A reply counts as a success if it contains "Success" anywhere, matched
                // case-sensitively, and any other reply hides the picker. A null reply from a
                // failed request leaves the visibility unchanged.
                if(s.contains("Success")) {
                    lay_list.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // A new adapter is built on each success and bound to this task's rows.
                    list = rows;
                    adapter = new RLVAdapter(Registration.this, list);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
                else{
                    lay_list.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                }



            }
        }

        @Override
        protected String doInBackground(String... strings) {
            HashMap<String, String> data = new HashMap<>();
            // The request body carries a single field whose name and value are both
            // "qualifications".
            data.put("qualifications","qualifications");

            String result = rh.sendPostRequest(QUALIFICATIONS_URL,data);
            if (result == null) {
                return null;
            }
            try {
                JSONObject json = null;
                json = new JSONObject(result);
                // The reply is expected as an object whose "result" array holds objects with
                // "quali_id" and "quali_name". A parse error stops adding rows, but the raw reply
                // is still returned. So a reply containing "Success" with broken JSON shows the
                // rows parsed before the error.
                JSONArray jsonarray = json.getJSONArray("result");
                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject jsonobject = jsonarray.getJSONObject(i);
                    String quali_id = jsonobject.getString("quali_id");
                    String quali_name = jsonobject.getString("quali_name");

                    HashMap<String, String> category = new HashMap<>();
                    category.put("quali_id", quali_id);
                    category.put("quali_name", quali_name);
                    rows.add(category);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    //Adapter
    private class RLVAdapter extends RecyclerView.Adapter<RLVAdapter.ViewHolder> {
        /**
         * Each row is a map with "quali_id" and "quali_name". alName is the same list object that
         * list refers to after a success.
         */
        Context context;
        ArrayList<HashMap<String, String>> alName;

        RLVAdapter(Context context, ArrayList<HashMap<String, String>> alName) {
            this.context = context;
            this.alName = alName;
        }

        @Override
        public RLVAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v;
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_search_history, parent, false);
            return new RLVAdapter.ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RLVAdapter.ViewHolder holder, int position) {
            final int pos = position;
            // Each row is read by key, and the click handler captures this position's id and name.
            final String quali_id = alName.get(pos).get("quali_id").toString();
            final String quali_name = alName.get(pos).get("quali_name").toString();

            holder.txt_name.setText(quali_name);

            holder.lay_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Picking a row sets the qualification id sent on submit, shows the student-id
                    // field only for "3" and closes the picker. list.clear() also empties alName,
                    // because both refer to the same object, so the next open fetches again.
                    stud_online_qualification = quali_id;
                    edt_quali.setText(quali_name);
                    if(quali_id.equals("3")){
                        lay_stud.setVisibility(View.VISIBLE);
                    }
                    else{
                        lay_stud.setVisibility(View.GONE);
                    }
                    lay_list.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    list.clear();
                    list = new ArrayList<>();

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
               // The row views come from the list_search_history layout. Every row needs a
               // lay_name container and a txt_name label.
               lay_name = (LinearLayout)itemView.findViewById(R.id.lay_name);
               txt_name = (TextView)itemView.findViewById(R.id.txt_name);
               txt_name.setTypeface(custom_font);


            }

        }
    }



    //Async Task to get Courses
    class GetCourse extends AsyncTask<String, String, String> {
        RequestHandler rh = new RequestHandler();
        /**
         * Unlike GetQualifications, this task does not reset list2 in onPreExecute; the course
         * field's click handler does that before calling execute.
         */
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s != null) {
                // The same "Success" substring rule as the qualification task decides between
                // showing and hiding the course picker.
                if(s.contains("Success")) {
                    lay_list1.setVisibility(View.VISIBLE);
                    recyclerView1.setVisibility(View.VISIBLE);
                    list2 = rows;
                    adapter1 = new CLVAdapter(Registration.this, list2);
                    recyclerView1.setAdapter(adapter1);
                    adapter1.notifyDataSetChanged();
                }
                else{
                    lay_list1.setVisibility(View.GONE);
                    recyclerView1.setVisibility(View.GONE);
                }



            }

        }

        @Override
        protected String doInBackground(String... strings) {
            HashMap<String, String> data = new HashMap<>();
            // The request body carries a single field whose name and value are both "enquiry".
            data.put("enquiry","enquiry");

            String result = rh.sendPostRequest(COURSE_CATEGORY_URL,data);
            if (result == null) {
                return null;
            }
            try {
                JSONObject json = null;
                json = new JSONObject(result);
                // Each element of "result" must have "course_category_id" and
                // "course_category_name". On a JSONException, the rows parsed so far are kept and
                // the raw reply is returned.
                JSONArray jsonarray = json.getJSONArray("result");
                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject jsonobject = jsonarray.getJSONObject(i);
                    String course_category_id = jsonobject.getString("course_category_id");
                    String course_category_name = jsonobject.getString("course_category_name");

                    HashMap<String, String> category = new HashMap<>();
                    category.put("course_category_id", course_category_id);
                    category.put("course_category_name", course_category_name);

                    // Rows go into this task's own list, which becomes list2 on the main thread.
                    rows.add(category);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }
    }


    //Adapter
    private class CLVAdapter extends RecyclerView.Adapter<CLVAdapter.ViewHolder> {
        Context context;
        /**
         * Each row is a map with "course_category_id" and "course_category_name". alName is the
         * list that list2 refers to after GetCourse succeeds.
         */
        ArrayList<HashMap<String, String>> alName;

        CLVAdapter(Context context, ArrayList<HashMap<String, String>> alName) {
            this.context = context;
            this.alName = alName;
        }

        @Override
        public CLVAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v;
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_course, parent, false);
            return new CLVAdapter.ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(CLVAdapter.ViewHolder holder, int position) {
            final int pos = position;
            final String course_category_id1 = alName.get(pos).get("course_category_id").toString();
            final String course_category_name = alName.get(pos).get("course_category_name").toString();

            holder.txt_name.setText(course_category_name);

            holder.lay_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Picking a row sets the course id sent on submit, shows its name and hides
                    // the picker. list2 is left as it is, and the next open replaces it through
                    // another fetch.
                    course_id = course_category_id1;
                    edt_interested.setText(course_category_name);
                    lay_list1.setVisibility(View.GONE);
                    recyclerView1.setVisibility(View.GONE);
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
                txt_name = (TextView) itemView.findViewById(R.id.txt_name);
                txt_name.setTypeface(custom_font);

            }

        }
    }


    /**
     * This wraps RegisterUser for one submit. doInBackground builds its request from this method's
     * parameters, which the local class captures, plus the choose field from the activity.
     */
    private void register(String name, String phone, String email, String stud_id, String address, String stud_online_qualification, String referral, String course_id,String mobile,String stud_online_id) {
        class RegisterUser extends AsyncTask<String, Void, String> {
            RequestHandler rh = new RequestHandler();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The blocking dialog is shown before the network work starts. onPostExecute
                // dismisses it first, whatever the reply.
                dialog_pb.show();

            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                dialog_pb.dismiss();
                // Here success means the lowercase "success", unlike the list tasks' "Success". A
                // null reply or any other reply goes to a snackbar, with null shown as "Server
                // Error" and other replies shown word for word.
                if(s != null && s.contains("success")) {
                    // The login session stores the mobile typed in the form, under which the
                    // server keeps the student. The server gets phone and mobile as separate fields.
                    session.createLoginSession(name,mobile,email,stud_online_qualification,stud_id,address);
                    // The notification setting is given the string "Dashboard".
                    session.setNotification("Dashboard");

                    // The profile mixes form values with the values carried in from the extras,
                    // which are empty when there were none. qualification is the display text of
                    // the qualification field, while stud_online_qualification is its id.
                    session1.createProfileDetails(name,email,address,stud_online_qualification,student_centralized_id,dob,student_marital_status,
                            student_admission_date1,student_type,student_regularity,div_name,
                            branch_name,stud_online_image1,qualification);
                    Intent intent = new Intent(Registration.this,PointSystem.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                    // The activity is finished after PointSystem starts, so going back from there
                    // does not return to this form.
                    finish();
                }
                else
                {
                    Snackbar snackbar = Snackbar.make(lay_submit, s != null ? s : "Server Error", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();

                }
            }

            @Override
            protected String doInBackground(String... v) {
                // The request has eleven fields. choose comes from the extras and is empty when
                // the activity had none.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("name", name);
                params.put("phone", phone);
                params.put("email", email);
                params.put("stud_id", stud_id);
                params.put("address", address);
                params.put("stud_online_qualification", stud_online_qualification);
                params.put("referral", referral);
                params.put("course_id", course_id);
                params.put("mobile", mobile);
                params.put("choose", choose);
                params.put("stud_online_id", stud_online_id);


                String result = rh.sendPostRequest(REGISTER_URL,params);
                return result;
            }
        }

        RegisterUser ru = new RegisterUser();
        ru.execute(name, phone, email, stud_id, address, stud_online_qualification,referral,course_id,mobile,stud_online_id);
    }

}//ending

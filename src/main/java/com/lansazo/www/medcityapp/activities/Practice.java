/*
 * Shows a user's practice-test history and, for a user without a stored mobile number, a
 * registration form in a dialog. onCreate reads the login and profile sessions and picks one of
 * two screens from the stored mobile value. For a registered user, GetPointDetails posts the phone
 * number, caches the returned rows as JSON in SessionManager1, and always ends by calling
 * showPointDetails, which reads that cache and binds it to the results list. Without a connection
 * the cached copy is shown directly. In the registration dialog, GetQualifications and GetCourse
 * fill two pickers whose row taps set stud_online_qualification and course_id. The submit button
 * validates the form and passes everything to registerInside, which posts it and on success writes
 * both sessions and starts a fresh Practice.
 */
package com.lansazo.www.medcityapp.activities;

import android.annotation.SuppressLint;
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
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.lansazo.www.medcityapp.R;
import com.lansazo.www.medcityapp.helpers.CheckNetwork;
import com.lansazo.www.medcityapp.helpers.RequestHandler;
import com.lansazo.www.medcityapp.helpers.SessionManager;
import com.lansazo.www.medcityapp.helpers.SessionManager1;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All views, pickers and form values are instance fields because the anonymous listeners, the
 * AsyncTask subclasses and the adapters below read and write them directly. Several of them are
 * rebound each time the registration dialog opens.
 */
public class Practice extends AppCompatActivity {
    TextView txt_click_here, ab_tv1, txt_click_here1, txt_my_name, txt_reg, txt_qus, txt_start, txt_internet;
    LinearLayout lay_back, lay_submit, lay_list, lay_list1, lay_click_here, lay_internet, lay_stud, lay_main, lay_start;
    EditText edt_mobile, edt_name, edt_stud_id, edt_email, edt_address, edt_referal;
    TextView edt_quali, edt_interested, txt_submit, txt_name, txt_stud_id, txt_mobile, txt_quali, txt_email, txt_address, txt_referal, txt_interested;
    RecyclerView recyclerView, recyclerView1, recycler_view_sub;
    RecyclerView.Adapter adapter, adapter1, adapter_sub;
    RecyclerView.LayoutManager layoutManager, layoutManager1, layoutManager_sub;
    /**
     * stud_online_qualification is set only by tapping a row in the qualification picker. The
     * submit handler reads it only after the qualification text has passed its emptiness check.
     * profilepic starts as an empty string, but onCreate overwrites it with the value stored in
     * the profile session.
     */
    String stud_online_qualification, phone, names,profilepic="";
    CheckBox checkaccept;
    Typeface custom_font;
    /**
     * dialog_success is built again on every tap of lay_click_here. dialogs is the single progress
     * dialog shared by registerInside and GetPointDetails, and onDestroy dismisses it.
     */
    Dialog dialog_success, dialogs;
    public static final String REGISTER_INSIDE_URL = "https://portal.example/android/app/register_inside.php";
    SessionManager session;
    SessionManager1 session1;
    String name, email, mobile, address, referral, qualification, stud_id, emailValid, token;
    /**
     * Kept in step with checkaccept by the checkbox listener. Tapping terms5 in the terms dialog
     * also sets it to true.
     */
    Boolean accept = false;
    /**
     * Sent unchanged as "0" when the user never picks a course in the interested-in picker.
     */
    String course_id = "0";
    public static final String QUALIFICATIONS_URL = "https://portal.example/android/app/getQualification.php";
    /**
     * list1 holds qualification rows, list2 holds course-category rows and list3 collects practice
     * results during one GetPointDetails run. Each is cleared and replaced before a new fetch, so
     * rows from an earlier load never mix with new ones.
     */
    ArrayList<HashMap<String, String>> list1 = new ArrayList<>();
    public static final String COURSE_CATEGORY_URL = "https://portal.example/android/app/viewCourseCategory.php";
    ArrayList<HashMap<String, String>> list2 = new ArrayList<>();
    ImageView image;
    ArrayList<HashMap<String, String>> list3 = new ArrayList<>();
    public static final String MY_POINTS_URL = "https://portal.example/android/app/selectPacticeTestResult.php";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice);
        // Both session helpers must exist before the map reads below. The login map supplies the
        // mobile value that decides which screen is shown.
        session = new SessionManager(this);
        session1 = new SessionManager1(this);
        // Loaded once from assets and reused by every TextView here, by the dialog fields and by
        // each adapter's view holders.
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        HashMap<String, String> user = session.getLoginSession();
        phone = user.get("mobile");
        HashMap<String, String> profiledetails = session1.getProfileDetails();
        names = profiledetails.get("stud_online_name");
        profilepic = profiledetails.get("image");
        // These three managers are created up front. The registration dialog later replaces
        // layoutManager and layoutManager1 with new instances, because a RecyclerView
        // LayoutManager can be attached to only one RecyclerView, and each opening of the dialog
        // has its own lists.
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager1 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager_sub = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // The progress dialog is built once with a transparent, untitled window so that only the
        // progress_bar layout is visible. GetPointDetails rebuilds it only if the field is null.
        dialogs = new Dialog(this);
        dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogs.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogs.setContentView(R.layout.progress_bar);
        recycler_view_sub = (RecyclerView) findViewById(R.id.recycler_view_sub);
        recycler_view_sub.setHasFixedSize(true);
        recycler_view_sub.setLayoutManager(layoutManager_sub);
        ab_tv1 = (TextView) findViewById(R.id.ab_tv1);
        txt_click_here1 = (TextView) findViewById(R.id.txt_click_here1);
        txt_click_here = (TextView) findViewById(R.id.txt_click_here);
        txt_my_name = (TextView) findViewById(R.id.txt_my_name);
        txt_reg = (TextView) findViewById(R.id.txt_reg);
        txt_qus = (TextView) findViewById(R.id.txt_qus);
        txt_start = (TextView) findViewById(R.id.txt_start);
        txt_internet = (TextView) findViewById(R.id.txt_internet);

        ab_tv1.setTypeface(custom_font);
        txt_click_here1.setTypeface(custom_font);
        txt_click_here.setTypeface(custom_font);
        txt_my_name.setTypeface(custom_font);
        txt_reg.setTypeface(custom_font);
        txt_qus.setTypeface(custom_font);
        txt_start.setTypeface(custom_font);
        txt_internet.setTypeface(custom_font);

        lay_back = (LinearLayout) findViewById(R.id.lay_back);
        lay_click_here = (LinearLayout) findViewById(R.id.lay_click_here);
        lay_list = (LinearLayout) findViewById(R.id.lay_list);
        lay_main = (LinearLayout) findViewById(R.id.lay_main);
        lay_start = (LinearLayout) findViewById(R.id.lay_start);
        lay_internet = (LinearLayout) findViewById(R.id.lay_internet);
        image = (ImageView) findViewById(R.id.image);

        // Sets the exit flag in the session, opens Dashboard and finishes this screen.
        // onBackPressed repeats the same steps. Any exception is caught and ignored, so a failed
        // step leaves the user on this screen.
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    session.createExitSession(true);
                    Intent refresh = new Intent(Practice.this, Dashboard.class);
                    startActivity(refresh);
                    finish();
                } catch (Exception e) {
                }
            }
        });

        // A stored mobile of "0" shows the main layout with the placeholder avatar and the
        // ss_button_shape6 background. In this branch there is no history fetch and no click
        // listener on lay_start, so the start button does nothing here.
        if (phone.equals("0")) {
            lay_internet.setVisibility(View.GONE);
            Glide.with(this).load(R.drawable.user_profile)
                    .apply(RequestOptions.circleCropTransform()).into(image);
            lay_main.setVisibility(View.VISIBLE);
            lay_start.setBackgroundResource(R.drawable.ss_button_shape6);
        } else {
            lay_internet.setVisibility(View.VISIBLE);
            lay_main.setVisibility(View.GONE);
            // A profile name of "0" falls back to the name stored in the login session. For
            // example, profile "0" and login "Asha" displays "Asha".
            if (names.equals("0")) {
                names = user.get("name");
                txt_my_name.setText(names);
            } else {
                txt_my_name.setText(names);
            }
            // An empty picture value shows the bundled placeholder, cropped to a circle like every
            // other avatar here.
            if (profilepic.isEmpty()) {
                Glide.with(this).load(R.drawable.user_profile)
                        .apply(RequestOptions.circleCropTransform()).into(image);
            } else {
                // Removes the profile-pictures folder prefix to see whether a file name follows
                // it. If the stored value is only that folder prefix, nothing remains and the
                // placeholder is loaded instead of the bare folder address.
                String replaceprofile = profilepic.replace("https://portal.example/android/app/profilePics/", "");

                if (replaceprofile.isEmpty()) {
                    Glide.with(this).load(R.drawable.user_profile)
                            .apply(RequestOptions.circleCropTransform()).into(image);
                } else {
                    Glide.with(this).load(profilepic)
                            .apply(RequestOptions.circleCropTransform()).into(image);
                }
            }


            // Only this branch makes lay_start clickable, and the button uses the ss_button_shape5
            // background instead of shape6.
            lay_start.setBackgroundResource(R.drawable.ss_button_shape5);
            lay_start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    session.createExitSession(true);
                    Intent refresh = new Intent(Practice.this, PracticeTest.class);
                    startActivity(refresh);
                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                    // This exit finishes Practice, so going back from PracticeTest does not return
                    // here. The back button and lay_back start Dashboard and then finish as well.
                    finish();
                }
            });

            // With a connection, list3 is reset and GetPointDetails refreshes the cache before it
            // displays anything. Without one, the last cached results are shown at once and a
            // snackbar reports the missing connection.
            if (CheckNetwork.isInternetAvailable(Practice.this)) //returns true if internet available
            {
                list3.clear();
                list3 = new ArrayList<>();
                new Practice.GetPointDetails().execute();
            } else {

                showPointDetails();
                Snackbar snackbar = Snackbar.make(lay_back, "No Internet Connection", Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                snackbar.show();

            }


        }
        // Fades the text from alpha 0 to 1 over 80 ms after a 20 ms offset, then reverses
        // endlessly, so txt_click_here blinks for as long as the screen is open.
        Animation anim = new AlphaAnimation(0f, 1);
        anim.setDuration(80);
        anim.setStartOffset(20);
        anim.setRepeatMode(AlphaAnimation.REVERSE);
        anim.setRepeatCount(AlphaAnimation.INFINITE);
        txt_click_here.startAnimation(anim);
        // Opens the registration form only when the stored mobile is "0". Any other value shows
        // the already-registered snackbar. Exceptions while building the dialog are caught and
        // ignored, so a failed build shows nothing.
        lay_click_here.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (phone.equals("0")) {
                        dialog_success = new Dialog(Practice.this);
                        dialog_success.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog_success.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog_success.setContentView(R.layout.registration);
                        // Both rows are made visible because this dialog asks for a mobile number
                        // and a course of interest.
                        LinearLayout laymob = (LinearLayout) dialog_success.findViewById(R.id.lay_mob);
                        laymob.setVisibility(View.VISIBLE);
                        LinearLayout layinterest = (LinearLayout) dialog_success.findViewById(R.id.lay_interest);
                        layinterest.setVisibility(View.VISIBLE);
                        TextView textView2 = (TextView) dialog_success.findViewById(R.id.textView2);
                        textView2.setTypeface(custom_font);
                        // These assignments rebind the fields to views inside the new dialog.
                        // lay_list, which onCreate had bound to the activity layout, now points at
                        // the dialog's list, and GetQualifications and RLVAdapter act on that one.
                        lay_submit = (LinearLayout) dialog_success.findViewById(R.id.lay_submit);
                        lay_list = (LinearLayout) dialog_success.findViewById(R.id.lay_list);
                        lay_stud = (LinearLayout) dialog_success.findViewById(R.id.lay_stud);
                        lay_list1 = (LinearLayout) dialog_success.findViewById(R.id.lay_list1);
                        txt_submit = (TextView) dialog_success.findViewById(R.id.txt_submit);
                        txt_name = (TextView) dialog_success.findViewById(R.id.txt_name);
                        txt_stud_id = (TextView) dialog_success.findViewById(R.id.txt_stud_id);
                        txt_quali = (TextView) dialog_success.findViewById(R.id.txt_quali);
                        txt_email = (TextView) dialog_success.findViewById(R.id.txt_email);
                        txt_address = (TextView) dialog_success.findViewById(R.id.txt_address);
                        txt_mobile = (TextView) dialog_success.findViewById(R.id.txt_mobile);
                        txt_referal = (TextView) dialog_success.findViewById(R.id.txt_referal);
                        txt_interested = (TextView) dialog_success.findViewById(R.id.txt_interested);

                        edt_name = (EditText) dialog_success.findViewById(R.id.edt_name);
                        edt_stud_id = (EditText) dialog_success.findViewById(R.id.edt_stud_id);
                        edt_quali = (TextView) dialog_success.findViewById(R.id.edt_quali);
                        edt_email = (EditText) dialog_success.findViewById(R.id.edt_email);
                        edt_address = (EditText) dialog_success.findViewById(R.id.edt_address);
                        edt_mobile = (EditText) dialog_success.findViewById(R.id.edt_mobile);
                        edt_referal = (EditText) dialog_success.findViewById(R.id.edt_referal);
                        edt_interested = (TextView) dialog_success.findViewById(R.id.edt_interested);

                        recyclerView = (RecyclerView) dialog_success.findViewById(R.id.recyclerView);
                        recyclerView.setHasFixedSize(true);
                        // New managers are needed because the managers from an earlier opening of
                        // the dialog are still attached to that dialog's RecyclerViews.
                        layoutManager = new LinearLayoutManager(Practice.this, LinearLayoutManager.VERTICAL, false);
                        recyclerView.setLayoutManager(layoutManager);

                        recyclerView1 = (RecyclerView) dialog_success.findViewById(R.id.recyclerView1);
                        recyclerView1.setHasFixedSize(true);
                        layoutManager1 = new LinearLayoutManager(Practice.this, LinearLayoutManager.VERTICAL, false);
                        recyclerView1.setLayoutManager(layoutManager1);

                        txt_submit.setTypeface(custom_font);
                        txt_name.setTypeface(custom_font);
                        txt_stud_id.setTypeface(custom_font);
                        txt_quali.setTypeface(custom_font);
                        txt_email.setTypeface(custom_font);
                        txt_address.setTypeface(custom_font);
                        txt_mobile.setTypeface(custom_font);
                        txt_referal.setTypeface(custom_font);
                        txt_interested.setTypeface(custom_font);

                        edt_name.setTypeface(custom_font);
                        edt_stud_id.setTypeface(custom_font);
                        edt_quali.setTypeface(custom_font);
                        edt_email.setTypeface(custom_font);
                        edt_address.setTypeface(custom_font);
                        edt_mobile.setTypeface(custom_font);
                        edt_referal.setTypeface(custom_font);
                        edt_interested.setTypeface(custom_font);
                        // Each tap on the qualification field downloads the list again. The picker
                        // opens only when GetQualifications receives a reply containing "Success".
                        edt_quali.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (CheckNetwork.isInternetAvailable(Practice.this)) //returns true if internet available
                                {
                                    // Cleared and replaced before the task starts.
                                    // GetQualifications later swaps in its own row list rather
                                    // than adding to this one.
                                    list1.clear();
                                    list1 = new ArrayList<>();
                                    new Practice.GetQualifications().execute();
                                } else {

                                    Snackbar snackbar = Snackbar.make(lay_back, "No Internet Connection", Snackbar.LENGTH_LONG);
                                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                                    snackbar.show();

                                }


                            }
                        });
                        edt_interested.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Each tap toggles the course list. The list is fetched only when it
                                // is being opened.
                                if (lay_list1.getVisibility() == View.VISIBLE) {
                                    lay_list1.setVisibility(View.GONE);
                                } else {
                                    lay_list1.setVisibility(View.VISIBLE);
                                    if (CheckNetwork.isInternetAvailable(Practice.this)) //returns true if internet available
                                    {

                                        // Reset before GetCourse runs. lay_list1 is already
                                        // visible at this point, and GetCourse hides it again if
                                        // the reply lacks "Success".
                                        list2.clear();
                                        list2 = new ArrayList<>();
                                        new Practice.GetCourse().execute();
                                    } else {

                                        Snackbar snackbar = Snackbar.make(lay_back, "No Internet Connection", Snackbar.LENGTH_LONG);
                                        snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                                        snackbar.show();

                                    }
                                }
                            }
                        });
                        // Tapping this text opens a separate terms dialog. Accepting there ticks
                        // checkaccept in this dialog.
                        final TextView read = (TextView) dialog_success.findViewById(R.id.read);
                        read.setTypeface(custom_font);

                        checkaccept = (CheckBox) dialog_success.findViewById(R.id.checkaccept);
                        read.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A new terms dialog is built on every tap. Its lay_terms section
                                // is hidden, and twelve paragraphs get the custom font.
                                final Dialog dialog_read = new Dialog(Practice.this);
                                dialog_read.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog_read.setContentView(R.layout.terms_and_conditions);
                                LinearLayout layterms= (LinearLayout)dialog_read.findViewById(R.id.lay_terms);
                                layterms.setVisibility(View.GONE);
                                TextView terms1 = (TextView) dialog_read.findViewById(R.id.terms1);
                                terms1.setTypeface(custom_font);
                                TextView terms2 = (TextView) dialog_read.findViewById(R.id.terms2);
                                terms2.setTypeface(custom_font);
                                TextView terms3 = (TextView) dialog_read.findViewById(R.id.terms3);
                                terms3.setTypeface(custom_font);
                                TextView terms4 = (TextView) dialog_read.findViewById(R.id.terms4);
                                terms4.setTypeface(custom_font);
                                TextView terms6 = (TextView) dialog_read.findViewById(R.id.terms6);
                                terms6.setTypeface(custom_font);
                                TextView terms7 = (TextView) dialog_read.findViewById(R.id.terms7);
                                terms7.setTypeface(custom_font);
                                TextView terms8 = (TextView) dialog_read.findViewById(R.id.terms8);
                                terms8.setTypeface(custom_font);
                                TextView terms9 = (TextView) dialog_read.findViewById(R.id.terms9);
                                terms9.setTypeface(custom_font);
                                TextView terms10 = (TextView) dialog_read.findViewById(R.id.terms10);
                                terms10.setTypeface(custom_font);
                                TextView terms11 = (TextView) dialog_read.findViewById(R.id.terms11);
                                terms11.setTypeface(custom_font);
                                TextView terms12 = (TextView) dialog_read.findViewById(R.id.terms12);
                                terms12.setTypeface(custom_font);
                                TextView terms13 = (TextView) dialog_read.findViewById(R.id.terms13);
                                terms13.setTypeface(custom_font);
                                // terms5 is left out of this justification pass because it acts as
                                // the accept control, not as body text.
                                TextJustification.justify(terms1);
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
                                final TextView terms5 = (TextView) dialog_read.findViewById(R.id.terms5);
                                terms5.setTypeface(custom_font);
                                // setChecked(true) also fires the checkbox listener, which sets
                                // accept to true as well. The explicit assignment gives the same
                                // value, and the terms dialog then closes.
                                terms5.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        checkaccept.setChecked(true);
                                        accept=true;
                                        dialog_read.dismiss();
                                    }
                                });
                                dialog_read.show();
                            }
                        });
                        // Unticking the box after accepting the terms sets accept back to false,
                        // so submit rejects the form again.
                        checkaccept.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked) {
                                    accept = true;
                                } else {
                                    accept = false;
                                }
                            }
                        });
                        // Checks run in a fixed order and only the first failure is reported:
                        // name, mobile, mobile length, qualification, email, address, email
                        // format, terms, and then the student id only for qualification "3".
                        // registerInside runs only when all of them pass.
                        lay_submit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // All values are read at tap time, so edits made after an earlier
                                // failed submit are picked up on the next tap.
                                name = edt_name.getText().toString();
                                email = edt_email.getText().toString();
                                mobile = edt_mobile.getText().toString();
                                qualification = edt_quali.getText().toString();
                                stud_id = edt_stud_id.getText().toString();
                                address = edt_address.getText().toString();
                                referral = edt_referal.getText().toString();
                                emailValid = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
                                // The messaging token is read on each submit and sent with the
                                // registration data.
                                token = FirebaseInstanceId.getInstance().getToken();
                                if (name.isEmpty()) {
                                    Snackbar snackbar = Snackbar.make(lay_submit, "Please Enter Name", Snackbar.LENGTH_LONG);
                                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                                    snackbar.show();
                                } else if (mobile.isEmpty()) {
                                    Snackbar snackbar = Snackbar.make(lay_submit, "Please Enter Mobile Number", Snackbar.LENGTH_LONG);
                                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                                    snackbar.show();
                                } else if (mobile.length() < 10) {
                                    Snackbar snackbar = Snackbar.make(lay_submit, "Please Enter Valid Mobile Number", Snackbar.LENGTH_LONG);
                                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                                    snackbar.show();
                                } else if (qualification.isEmpty()) {
                                    Snackbar snackbar = Snackbar.make(lay_submit, "Please Select Qualification", Snackbar.LENGTH_LONG);
                                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                                    snackbar.show();
                                } else if (email.isEmpty()) {
                                    Snackbar snackbar = Snackbar.make(lay_submit, "Please Enter Email id", Snackbar.LENGTH_LONG);
                                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                                    snackbar.show();
                                } else if (address.isEmpty()) {
                                    Snackbar snackbar = Snackbar.make(lay_submit, "Please Enter Your Address", Snackbar.LENGTH_LONG);
                                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                                    snackbar.show();
                                } else if (email.matches(emailValid)) {
                                    if (accept == true) {
                                        // Qualification id "3" is the only case that requires the
                                        // student id field. For every other id, stud_id is
                                        // replaced with "0" before sending.
                                        if (stud_online_qualification.equals("3")) {
                                            if (stud_id.isEmpty()) {
                                                Snackbar snackbar = Snackbar.make(lay_submit, "Please Enter Your id", Snackbar.LENGTH_LONG);
                                                snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                                                snackbar.show();
                                            } else {
                                                registerInside(name, mobile, email, stud_id, address, token, stud_online_qualification, referral, course_id);
                                            }
                                        } else {
                                            stud_id = "0";
                                            registerInside(name, mobile, email, stud_id, address, token, stud_online_qualification, referral, course_id);
                                        }
                                    } else {
                                        Snackbar snackbar = Snackbar.make(lay_submit, "Please Read and Agree Terms & Conditions", Snackbar.LENGTH_LONG);
                                        snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                                        snackbar.show();
                                    }
                                } else {
                                    Snackbar snackbar = Snackbar.make(lay_submit, "Please Enter Valid Email id", Snackbar.LENGTH_LONG);
                                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                                    snackbar.show();
                                }
                            }
                        });
                        // The close icon only dismisses the form. Typed values remain in the
                        // fields until the next opening of the dialog rebinds them.
                        ImageView imgclose = (ImageView) dialog_success.findViewById(R.id.img_close);
                        imgclose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (dialog_success != null && dialog_success.isShowing()) {
                                    dialog_success.dismiss();
                                }
                            }
                        });
                        dialog_success.show();
                    } else {
                        Snackbar snackbar = Snackbar.make(lay_back, "You Are Already Registered !", Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                        snackbar.show();
                    }
                } catch (Exception e) {
                }
            }
        });


    }

    /**
     * Back uses the same steps as lay_back, opening Dashboard explicitly instead of returning to
     * whatever screen was below this one.
     */
    @Override
    public void onBackPressed() {
        try {
            session.createExitSession(true);
            Intent refresh = new Intent(this, Dashboard.class);
            startActivity(refresh);
            finish();
        } catch (Exception e) {
        }
    }

    /**
     * Posts the registration on a background thread. doInBackground reads the final parameters
     * captured from this method, so the arguments passed to execute below are never read. The
     * progress dialog covers the request.
     */
    private void registerInside(final String name, final String mobile, final String email, final String stud_id, final String address, final String token, final String stud_online_qualification,final String referral, final String course_id) {
        class RegisterUser extends AsyncTask<String, Void, String> {
            RequestHandler rh = new RequestHandler();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialogs.show();

            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (dialogs != null && dialogs.isShowing()) {
                    dialogs.dismiss();
                }
                // contains is case-sensitive, and this check looks for the lower-case "success". A
                // null reply also goes to the failure branch.
                if (s != null && s.contains("success")) {
                    // Stores the profile with name, email, address and qualification, and fills
                    // the ten remaining profile fields with empty strings.
                    session1.createProfileDetails(name, email, address,  stud_online_qualification, "", "", "", "", "", "", "", "", "", "");
                    // Once the login session holds the real mobile number, the new Practice
                    // instance started below takes the registered branch in onCreate.
                    session.createLoginSession(name, mobile, email, stud_online_qualification, stud_id, address);
                    session.setNotification("Dashboard");
                    if (dialog_success != null && dialog_success.isShowing()) {
                        dialog_success.dismiss();
                    }
                    // A fresh Practice is started so that onCreate rereads both sessions. This
                    // instance is not finished here.
                    Intent refresh = new Intent(Practice.this, Practice.class);
                    startActivity(refresh);
                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);

                } else {
                    // On failure the raw server reply is shown as the message, or "Server Error"
                    // when there is no reply at all.
                    Snackbar snackbar = Snackbar.make(lay_submit, s != null ? s : "Server Error", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }
            }

            @Override
            protected String doInBackground(String... params) {
                // The map keys are the form-field names posted to the registration address.
                HashMap<String, String> data = new HashMap<>();
                data.put("name", name);
                data.put("mobile", mobile);
                data.put("email", email);
                data.put("stud_id", stud_id);
                data.put("address", address);
                data.put("token", token);
                data.put("stud_online_qualification",  stud_online_qualification);
                data.put("referral", referral);
                data.put("course_id", course_id);
                String result = rh.sendPostRequest(REGISTER_INSIDE_URL, data);

                return result;
            }
        }

        RegisterUser ul = new RegisterUser();
        ul.execute(name, mobile, email, stud_id, address, token, stud_online_qualification, referral, course_id);
    }

    /**
     * Rebuilds the results list from the JSON string cached under "practice" in SessionManager1.
     * Both a network refresh and the offline path rely on it, so it shows whatever the cache holds
     * at the time of the call.
     */
    private void showPointDetails() {
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        Gson gson = new Gson();
        HashMap<String, String> practice = session1.getPractice();
        String json = practice.get("practice");
        // Gson reads the cached array into a raw ArrayList whose elements are maps, despite the
        // String type argument. Gson returns null for an empty or null string, which is what
        // remains after createPractice(""), so that case takes the final else branch.
        ArrayList<String> test_details = gson.fromJson(json, ArrayList.class);

        if (test_details != null) {

            // A cached "[]" parses to an empty list and shows the same start-now message as a
            // missing cache.
            if (test_details.isEmpty()) {
                lay_internet.setVisibility(View.VISIBLE);
                recycler_view_sub.setVisibility(View.GONE);
                txt_internet.setText("Practice does not make perfect. Only perfect practice can makes. START NOW...");

            } else {
                JSONArray test_details_array = null;
                try {
                    // Each map element is wrapped as a JSONObject in the new array, which is what
                    // lets getJSONObject(i) read the rows below.
                    test_details_array = new JSONArray(test_details);
                    recycler_view_sub.setVisibility(View.VISIBLE);
                    lay_internet.setVisibility(View.GONE);
                    // Copies the four result fields of every row. A row missing any of these keys
                    // throws JSONException, which ends the loop before the adapter is set.
                    for (int i = 0; i < test_details.size(); i++) {
                        JSONObject jsonObject1 = test_details_array.getJSONObject(i);
                        String stud_result_attend_date1 = jsonObject1.getString("stud_result_attend_date");
                        String qus1 = jsonObject1.getString("qus");
                        String correct1 = jsonObject1.getString("correct");
                        String wrong1 = jsonObject1.getString("wrong");
                        HashMap<String, String> data = new HashMap<>();
                        data.put("stud_result_attend_date", stud_result_attend_date1);
                        data.put("qus", qus1);
                        data.put("correct", correct1);
                        data.put("wrong", wrong1);
                        list.add(data);
                    }

                    // A new adapter is created on every call instead of updating the old one, so
                    // the list always reflects the current cache.
                    adapter_sub = new VLVAdapter(this, list);
                    recycler_view_sub.setAdapter(adapter_sub);
                    adapter_sub.notifyDataSetChanged();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

        } else {
            recycler_view_sub.setVisibility(View.GONE);
            lay_internet.setVisibility(View.VISIBLE);
            txt_internet.setText("Practice does not make perfect. Only perfect practice can makes. START NOW...");
        }
    }

    /**
     * Fetches the practice results for the stored phone number and writes them to the session
     * cache. It always finishes by calling showPointDetails, so a failed fetch still shows the
     * previously cached results.
     */
    class GetPointDetails extends AsyncTask<String, String, String> {
        RequestHandler rh = new RequestHandler();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Rebuilds the progress dialog only if the field is null. Otherwise the dialog built
            // in onCreate is reused.
            if (dialogs == null) {
                dialogs = new Dialog(Practice.this);
                dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogs.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialogs.setContentView(R.layout.progress_bar);
            }
            dialogs.show();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (dialogs != null && dialogs.isShowing()) {
                dialogs.dismiss();
            }

            // Four outcomes are handled. "Success" parses the rows and caches them. "Empty" clears
            // the cache. Any other reply shows "Please Try Again", and a null reply shows "Server
            // Error". The last two leave the cache untouched.
            if (s != null) {
                if (s.contains("Success")) {
                    try {
                        JSONObject json_obj = new JSONObject(s);
                        JSONArray jsonArray = json_obj.getJSONArray("result");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String stud_result_attend_date1 = jsonObject.getString("stud_result_attend_date");
                            String correct1 = jsonObject.getString("correct");
                            String qus1 = jsonObject.getString("qus");
                            String wrong1 = jsonObject.getString("wrong");
                            HashMap<String, String> data = new HashMap<>();
                            data.put("stud_result_attend_date", stud_result_attend_date1);
                            data.put("qus", qus1);
                            data.put("correct", correct1);
                            data.put("wrong", wrong1);
                            list3.add(data);
                        }
                        // The server order is reversed before caching. For example, rows A, B, C
                        // are stored and displayed as C, B, A.
                        Collections.reverse(list3);
                        // The cache is cleared first and then written with the new JSON. A
                        // JSONException before this point leaves the old cache in place.
                        session1.createPractice("");
                        Gson gson = new Gson();
                        List<HashMap<String, String>> testcatlist = new ArrayList<>();
                        testcatlist.addAll(list3);
                        String json = gson.toJson(testcatlist);
                        session1.createPractice(json);
                        // list3 is emptied after caching, so the next run of this task starts from
                        // nothing.
                        list3.clear();
                        list3 = new ArrayList<>();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (s.contains("Empty")) {
                    session1.createPractice("");
                    list3.clear();
                    list3 = new ArrayList<>();
                } else {
                    Snackbar snackbar = Snackbar.make(lay_back, "Please Try Again", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorAccent);
                    snackbar.show();
                }
            } else {
                Snackbar snackbar = Snackbar.make(lay_back, "Server Error", Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundResource(R.color.colorAccent);
                snackbar.show();
            }
            showPointDetails();
        }

        @Override
        protected String doInBackground(String... param) {
            HashMap<String, String> data = new HashMap<>();
            // The only posted field is the phone number read from the login session in onCreate.
            data.put("phone", phone);

            String result = rh.sendPostRequest(MY_POINTS_URL, data);

            return result;
        }
    }

    /**
     * Downloads the qualification list for the dialog's picker. Rows are collected in the task's
     * own list and become list1 on a "Success" reply. The picker is shown only when the reply
     * contains "Success" and is hidden otherwise. A null reply changes nothing on screen.
     */
    class GetQualifications extends AsyncTask<String, String, String> {
        RequestHandler rh = new RequestHandler();
        /**
         * Rows are gathered in this per-task list on the background thread and handed to list1
         * only in onPostExecute on the UI thread. The shared field is therefore never touched off
         * the main thread.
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
                if (s.contains("Success")) {
                    lay_list.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    list1 = rows;
                    adapter = new Practice.RLVAdapter(Practice.this, list1);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    lay_list.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                }
            }

        }

        @Override

        protected String doInBackground(String... param) {
            HashMap<String, String> data = new HashMap<>();
            // A fixed marker field is posted, and the reply is expected to carry a "result" array.
            data.put("qualifications", "qualifications");
            String result = rh.sendPostRequest(QUALIFICATIONS_URL, data);
            // A null reply skips parsing, and onPostExecute then leaves the picker as it is.
            if (result == null) {
                return null;
            }
            // Rows parsed before a JSON error are kept. onPostExecute still decides visibility by
            // whether the raw reply text contains "Success".
            try {
                JSONObject json_obj = new JSONObject(result);
                JSONArray jsonArray = json_obj.getJSONArray("result");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String quali_id = jsonObject.getString("quali_id");
                    String quali_name = jsonObject.getString("quali_name");
                    HashMap<String, String> data1 = new HashMap<>();
                    data1.put("quali_id", quali_id);
                    data1.put("quali_name", quali_name);
                    rows.add(data1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * Binds qualification rows to list_search_history items. Tapping an item fills the
     * qualification field and records the chosen id for submit.
     */
    private class RLVAdapter extends RecyclerView.Adapter<Practice.RLVAdapter.ViewHolder> {
        Context context;
        ArrayList<HashMap<String, String>> alName;

        public RLVAdapter(Context context, ArrayList<HashMap<String, String>> alName) {
            this.context = context;
            this.alName = alName;
        }

        @Override
        public Practice.RLVAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.list_search_history, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int i) {
            // Both keys are written by GetQualifications for every row, so each map here holds
            // them.
            final String quali_id = alName.get(i).get("quali_id").toString();
            final String quali_name = alName.get(i).get("quali_name").toString();
            viewHolder.txt_name.setText(quali_name);

            viewHolder.lay_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id, not the display name, is what gets sent. Picking id "3" reveals the
                    // student-id row, any other id hides it, and the picker closes after a choice.
                    stud_online_qualification = quali_id;
                    edt_quali.setText(quali_name);
                    if (quali_id.equals("3")) {
                        lay_stud.setVisibility(View.VISIBLE);
                    } else {
                        lay_stud.setVisibility(View.GONE);
                    }
                    lay_list.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    list1.clear();
                    list1 = new ArrayList<>();
                }
            });


        }

        @Override
        public int getItemCount() {
            return alName.size();
        }

        /**
         * The custom font is applied once when the holder is created, not on every bind.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView txt_name;
            public LinearLayout lay_name;

            public ViewHolder(View view) {
                super(view);
                lay_name = (LinearLayout) view.findViewById(R.id.lay_name);
                txt_name = (TextView) view.findViewById(R.id.txt_name);
                txt_name.setTypeface(custom_font);
            }
        }
    }

    /**
     * Downloads course categories for the "interested in" picker into the task's own list, which
     * becomes list2. The picker opens only on a reply containing "Success".
     */
    class GetCourse extends AsyncTask<String, String, String> {
        RequestHandler rh = new RequestHandler();
        /**
         * Filled on the background thread and assigned to list2 on the UI thread, the same
         * hand-off GetQualifications uses.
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
                if (s.contains("Success")) {
                    lay_list1.setVisibility(View.VISIBLE);
                    recyclerView1.setVisibility(View.VISIBLE);
                    list2 = rows;
                    adapter1 = new Practice.CLVAdapter(Practice.this, list2);
                    recyclerView1.setAdapter(adapter1);
                    adapter1.notifyDataSetChanged();
                } else {
                    lay_list1.setVisibility(View.GONE);
                    recyclerView1.setVisibility(View.GONE);
                }
            }

        }

        @Override

        protected String doInBackground(String... param) {
            HashMap<String, String> data = new HashMap<>();
            // Another fixed marker field. Rows must carry course_category_id and
            // course_category_name to be added.
            data.put("enquiry", "enquiry");
            String result = rh.sendPostRequest(COURSE_CATEGORY_URL, data);
            // No reply means no change to the picker, which stays open because edt_interested had
            // already made it visible.
            if (result == null) {
                return null;
            }
            try {
                JSONObject json_obj = new JSONObject(result);
                JSONArray jsonArray = json_obj.getJSONArray("result");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String course_category_id1 = jsonObject.getString("course_category_id");
                    String course_category_name = jsonObject.getString("course_category_name");
                    HashMap<String, String> data1 = new HashMap<>();
                    data1.put("course_category_id", course_category_id1);
                    data1.put("course_category_name", course_category_name);
                    rows.add(data1);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * Binds course categories to list_course items. Tapping an item stores its id in course_id and
     * shows its name in the interested field.
     */
    private class CLVAdapter extends RecyclerView.Adapter<Practice.CLVAdapter.ViewHolder> {
        Context context;
        ArrayList<HashMap<String, String>> alName;

        public CLVAdapter(Context context, ArrayList<HashMap<String, String>> alName) {
            this.context = context;
            this.alName = alName;
        }

        @Override
        public Practice.CLVAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.list_course, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int i) {
            final String course_category_id1 = alName.get(i).get("course_category_id").toString();
            final String course_category_name = alName.get(i).get("course_category_name").toString();
            viewHolder.txt_name.setText(course_category_name);

            viewHolder.lay_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Overwrites the default "0". The picker closes, but list2 is kept, so
                    // reopening the picker fetches a fresh list anyway.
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
            public TextView txt_name;
            public LinearLayout lay_name;

            public ViewHolder(View view) {
                super(view);
                lay_name = (LinearLayout) view.findViewById(R.id.lay_name);
                txt_name = (TextView) view.findViewById(R.id.txt_name);
                txt_name.setTypeface(custom_font);
            }
        }
    }

    /**
     * Binds practice-result rows with date, question count, correct count and wrong count to
     * list_practice items.
     */
    private class VLVAdapter extends RecyclerView.Adapter<Practice.VLVAdapter.ViewHolder> {
        Context context;
        ArrayList<HashMap<String, String>> alName;

        public VLVAdapter(Context context, ArrayList<HashMap<String, String>> alName) {
            this.context = context;
            this.alName = alName;
        }

        @Override
        public Practice.VLVAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.list_practice, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        @SuppressLint("ResourceAsColor")
        public void onBindViewHolder(ViewHolder viewHolder, final int i) {
            final String app_score_date1 = alName.get(i).get("stud_result_attend_date").toString();
            final String qus1 = alName.get(i).get("qus").toString();
            final String correct1 = alName.get(i).get("correct").toString();
            final String wrong1 = alName.get(i).get("wrong").toString();

            String actualDate;
            // A row whose date text is exactly "Date" is treated as a heading. Its text stays
            // "Date" and all four cells get the rgb(74, 71, 189) colour.
            if (app_score_date1.equals("Date")) {
                actualDate = "Date";
                viewHolder.txt_date.setTextColor(Color.rgb(74, 71, 189));
                viewHolder.txt_qus.setTextColor(Color.rgb(74, 71, 189));
                viewHolder.txt_correct.setTextColor(Color.rgb(74, 71, 189));
                viewHolder.txt_wrong.setTextColor(Color.rgb(74, 71, 189));
            } else {
                // For any other row, the date text is parsed with the year-first pattern and
                // written back out with the day-first pattern for display.
                SimpleDateFormat ft = new SimpleDateFormat("yyyy-mm-dd");
                SimpleDateFormat yourFormat = new SimpleDateFormat("dd-mm-yyyy");
                Date date = null;
                try {
                    date = ft.parse(app_score_date1);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                actualDate = yourFormat.format(date);
            }
            viewHolder.txt_date.setText(actualDate);
            viewHolder.txt_qus.setText(qus1);
            viewHolder.txt_correct.setText(correct1);
            viewHolder.txt_wrong.setText(wrong1);

        }

        @Override
        public int getItemCount() {
            return alName.size();
        }

        /**
         * Holds the four text cells of a result row, all in the custom font.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView txt_date, txt_qus, txt_correct, txt_wrong;
            public LinearLayout lay_main;

            public ViewHolder(View view) {
                super(view);
                lay_main = (LinearLayout) view.findViewById(R.id.lay_main);
                txt_date = (TextView) view.findViewById(R.id.txt_date);
                txt_qus = (TextView) view.findViewById(R.id.txt_qus);
                txt_correct = (TextView) view.findViewById(R.id.txt_correct);
                txt_wrong = (TextView) view.findViewById(R.id.txt_wrong);
                txt_date.setTypeface(custom_font);
                txt_qus.setTypeface(custom_font);
                txt_correct.setTypeface(custom_font);
                txt_wrong.setTypeface(custom_font);
            }
        }
    }

    /**
     * Dismisses the shared progress dialog before the activity is torn down, so the dialog does
     * not stay attached to a window that is being destroyed while a task is still running.
     */
    @Override
    protected void onDestroy() {
        if (dialogs != null && dialogs.isShowing()) {
            dialogs.dismiss();
        }
        super.onDestroy();
    }
}

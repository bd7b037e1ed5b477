/*
 * Shows a student's skill-test results and lets a user who is not yet registered sign up from the
 * same screen. onCreate reads the login and profile sessions. A stored mobile of "0" puts the
 * screen in registration mode; any other value shows the name, photo and start button, and
 * triggers GetPointDetails, which caches the results JSON in session1 and then calls
 * showPointDetails to draw them from that cache. The registration dialog is built on each tap of
 * lay_click_here. Its qualification and course pickers are filled by GetQualifications and
 * GetCourse, and a tap on a row in RLVAdapter or CLVAdapter writes stud_online_qualification or
 * course_id. The submit handler validates the form and passes those fields to registerInside. One
 * progress dialog, dialogs, is shared by registerInside, GetPointDetails and GetQualifications.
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

import java.text.DateFormat;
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

public class SkillTest extends AppCompatActivity {
    /**
     * lay_list is first bound to the activity layout and then rebound to the registration dialog's
     * view each time that dialog opens, so GetQualifications and RLVAdapter act on the dialog's
     * copy.
     */
    LinearLayout lay_back, lay_click_here, lay_list, lay_submit, lay_main, lay_list1,
            lay_stud, lay_start, lay_internet;
    TextView txt_click_here, txt_click_here1, txt_my_name,
            txt_reg, txt_qus, txt_start, ab_tv1, txt_internet;
    /**
     * Loaded once in onCreate and applied to every label, including the rows built by the three
     * adapters, so the ViewHolders rely on onCreate having run first.
     */
    Typeface custom_font;
    public static final String REGISTER_INSIDE_URL = "https://academy-portal.example/android/app/register_inside.php";
    /**
     * session holds the login data (mobile, name) plus the exit and notification flags; session1
     * holds the profile details and the cached skill-test results under the "practice" key.
     */
    SessionManager session;
    SessionManager1 session1;
    /**
     * These fields stay null until the registration dialog is opened, and every opening rebinds
     * them to the new dialog's views.
     */
    TextView txt_submit, txt_name, txt_stud_id, txt_quali, txt_email,
            txt_address, txt_mobile, txt_referal, txt_interested, edt_quali, edt_interested;
    EditText edt_name, edt_stud_id, edt_email, edt_address, edt_mobile, edt_referal;
    CheckBox checkaccept;
    /**
     * list1 holds qualification rows, list2 holds course category rows, and list3 collects result
     * rows in GetPointDetails before they are cached.
     */
    ArrayList<HashMap<String, String>> list1 = new ArrayList<>();
    ArrayList<HashMap<String, String>> list2 = new ArrayList<>();
    ArrayList<HashMap<String, String>> list3 = new ArrayList<>();
    /**
     * recyclerView lists qualifications and recyclerView1 lists course categories, both inside the
     * registration dialog; recycler_view_sub lists the results on the main screen.
     */
    RecyclerView recyclerView, recyclerView1, recyclerView2, recycler_view_sub;
    RecyclerView.Adapter adapter, adapter1, adapter2,
            adapter_sub;
    RecyclerView.LayoutManager layoutManager, layoutManager1,
            layoutManager2, layoutManager_sub;
    /**
     * dialogs is the shared progress spinner; dialog_success is the registration form, rebuilt on
     * each tap of lay_click_here.
     */
    Dialog dialog_success, dialogs;
    String emailValid;
    public static final String COURSE_CATEGORY_URL = "https://academy-portal.example/android/app/viewCourseCategory.php";
    public static final String QUALIFICATIONS_URL = "https://academy-portal.example/android/app/getQualification.php";
    /**
     * Stays "0" unless a course row is tapped in CLVAdapter, and is posted as is when no course is
     * picked.
     */
    String course_id = "0";
    /**
     * The form values are read from the dialog at submit time; stud_online_qualification is set
     * only by a tap on a qualification row; profilepic starts empty and is replaced in onCreate by
     * the stored profile image.
     */
    String names, mobile, name, email, stud_id, address, token, stud_online_qualification, phone,
            referral, profilepic = "", qualification;
    ImageView image;
    /**
     * Mirrors the terms checkbox and is set by the checkbox listener or by tapping terms5 in the
     * terms dialog; submit is refused while it is false.
     */
    Boolean accept = false;
    public static final String MY_POINTS_URL = "https://academy-portal.example/android/app/selectSkillTestResult.php";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skill_test);


        // Both session helpers must exist before the login and profile maps are read just below.
        session = new SessionManager(this);
        session1 = new SessionManager1(this);

        custom_font = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");

        // The stored mobile decides the whole screen mode: "0" means not registered, and any other
        // value is a registered user whose number is later posted to fetch results.
        HashMap<String, String> user = session.getLoginSession();
        phone = user.get("mobile");


        // A profile name of "0" means no profile name was saved, and the login name is used
        // instead.
        HashMap<String, String> user1 = session1.getProfileDetails();
        names = user1.get("stud_online_name");
        profilepic = user1.get("image");

        // layoutManager and layoutManager1 are replaced by new instances when the registration
        // dialog opens; layoutManager2 and layoutManager_sub are created only here.
        layoutManager2 = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        layoutManager1 = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        layoutManager_sub = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);

        recycler_view_sub = findViewById(R.id.recycler_view_sub);
        recycler_view_sub.setHasFixedSize(true);
        recycler_view_sub.setLayoutManager(layoutManager_sub);

        // Built once per activity so each task can show and dismiss the same spinner; the null
        // checks in the tasks also cover it being absent.
        dialogs = new Dialog(this);
        dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogs.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogs.setContentView(R.layout.progress_bar);

        ab_tv1 = findViewById(R.id.ab_tv1);
        txt_click_here1 = findViewById(R.id.txt_click_here1);
        txt_click_here = findViewById(R.id.txt_click_here);
        txt_my_name = findViewById(R.id.txt_my_name);
        txt_reg = findViewById(R.id.txt_reg);
        txt_qus = findViewById(R.id.txt_qus);
        txt_start = findViewById(R.id.txt_start);
        txt_internet = findViewById(R.id.txt_internet);

        ab_tv1.setTypeface(custom_font);
        txt_click_here1.setTypeface(custom_font);
        txt_click_here.setTypeface(custom_font);
        txt_my_name.setTypeface(custom_font);
        txt_reg.setTypeface(custom_font);
        txt_qus.setTypeface(custom_font);
        txt_start.setTypeface(custom_font);
        txt_internet.setTypeface(custom_font);


        lay_back = findViewById(R.id.lay_back);
        lay_click_here = findViewById(R.id.lay_click_here);
        lay_list = findViewById(R.id.lay_list);
        lay_main = findViewById(R.id.lay_main);
        lay_start = findViewById(R.id.lay_start);
        lay_internet = findViewById(R.id.lay_internet);
        image = findViewById(R.id.image);

        // Sets the exit flag, opens Dashboard and finishes this activity so it does not stay on
        // the back stack; any exception is swallowed.
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    session.createExitSession(true);
                    Intent iv = new Intent(SkillTest.this, Dashboard.class);
                    startActivity(iv);
                    finish();
                } catch (Exception e) {

                }
            }
        });


        // Registration mode: default avatar, the registration prompt lay_main is shown, and the
        // start button gets the ss_button_shape6 look with no click listener, so tapping start
        // does nothing until registration.
        if (phone.equals("0")) {
            Glide.with(this).load(R.drawable.user_profile)
                    .apply(RequestOptions.circleCropTransform()).into(image);
            lay_main.setVisibility(View.VISIBLE);
            lay_start.setBackgroundResource(R.drawable.ss_button_shape6);

        } else {
            // Registered mode: the registration prompt is hidden, and the name, photo, start
            // action and results are set up.
            lay_main.setVisibility(View.GONE);
            if (names.equals("0")) {
                names = user.get("name");
                txt_my_name.setText(names);
            } else {
                txt_my_name.setText(names);
            }

            // An empty stored image value falls back to the bundled avatar.
            if (profilepic.isEmpty()) {
                Glide.with(this).load(R.drawable.user_profile)
                        .apply(RequestOptions.circleCropTransform()).into(image);
            } else {
                // The profilePics folder prefix is removed only to test whether a file name
                // follows it. For example, a value equal to the bare prefix leaves "" and shows
                // the default avatar, while prefix plus "a.jpg" leaves "a.jpg" and loads the full
                // stored value.
                String pic = profilepic.replace("https://academy-portal.example/android/app/profilePics/", "");
                if (pic.isEmpty()) {
                    Glide.with(this).load(R.drawable.user_profile)
                            .apply(RequestOptions.circleCropTransform()).into(image);
                } else {
                    Glide.with(this).load(profilepic)
                            .apply(RequestOptions.circleCropTransform()).into(image);
                }

            }

            lay_start.setBackgroundResource(R.drawable.ss_button_shape5);

            // Opens SkilltestTest after setting the exit flag; this activity is not finished, so
            // Back from the test returns here.
            lay_start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        session.createExitSession(true);
                        Intent iv = new Intent(SkillTest.this, SkilltestTest.class);
                        startActivity(iv);

                    } catch (Exception e) {

                    }
                }
            });


            // Online, list3 is reset so rows from an earlier fetch are not appended, and the
            // server is queried. Offline, the last cached results are drawn right away and a
            // snackbar explains why.
            if (CheckNetwork.isInternetAvailable(SkillTest.this)) {
                list3.clear();
                list3 = new ArrayList<>();
                new GetPointDetails().execute();
            } else {
                showPointDetails();
                Snackbar snackbar = Snackbar
                        .make(lay_back, "No Internet Connection", Snackbar.LENGTH_LONG);

                snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            }
        }


        // Fades txt_click_here from transparent to opaque over 80 ms after a 20 ms start offset,
        // then reverses, with no end, so the label blinks.
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(80);
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        txt_click_here.startAnimation(anim);


        // Only unregistered users (stored mobile "0") get the form; registered users see a
        // snackbar. Any exception while building the dialog is swallowed, so a failure simply
        // shows nothing.
        lay_click_here.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (phone.equals("0")) {
                        dialog_success = new Dialog(SkillTest.this);
                        dialog_success.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog_success.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog_success.setContentView(R.layout.registration);
                        // The mobile and interest rows start hidden in the registration layout and
                        // are shown for this screen.
                        final LinearLayout lay_mob = dialog_success.findViewById(R.id.lay_mob);
                        LinearLayout lay_interest = dialog_success.findViewById(R.id.lay_interest);
                        lay_mob.setVisibility(View.VISIBLE);
                        lay_interest.setVisibility(View.VISIBLE);
                        TextView textView2 = dialog_success.findViewById(R.id.textView2);
                        textView2.setTypeface(custom_font);
                        // Each assignment rebinds an activity field to a view of this new dialog,
                        // so the adapters, tasks and submit handler work on the dialog opened
                        // last.
                        lay_submit = dialog_success.findViewById(R.id.lay_submit);
                        lay_list = dialog_success.findViewById(R.id.lay_list);
                        lay_stud = dialog_success.findViewById(R.id.lay_stud);
                        lay_list1 = dialog_success.findViewById(R.id.lay_list1);
                        txt_submit = dialog_success.findViewById(R.id.txt_submit);
                        txt_name = dialog_success.findViewById(R.id.txt_name);
                        txt_stud_id = dialog_success.findViewById(R.id.txt_stud_id);
                        txt_quali = dialog_success.findViewById(R.id.txt_quali);
                        txt_email = dialog_success.findViewById(R.id.txt_email);
                        txt_address = dialog_success.findViewById(R.id.txt_address);
                        txt_mobile = dialog_success.findViewById(R.id.txt_mobile);
                        txt_referal = dialog_success.findViewById(R.id.txt_referal);
                        txt_interested = dialog_success.findViewById(R.id.txt_interested);
                        edt_name = dialog_success.findViewById(R.id.edt_name);
                        edt_stud_id = dialog_success.findViewById(R.id.edt_stud_id);
                        edt_quali = dialog_success.findViewById(R.id.edt_quali);
                        edt_email = dialog_success.findViewById(R.id.edt_email);
                        edt_address = dialog_success.findViewById(R.id.edt_address);
                        edt_mobile = dialog_success.findViewById(R.id.edt_mobile);
                        edt_referal = dialog_success.findViewById(R.id.edt_referal);
                        edt_interested = dialog_success.findViewById(R.id.edt_interested);

                        // Qualification list inside the dialog, filled by GetQualifications and
                        // then RLVAdapter.
                        recyclerView = dialog_success.findViewById(R.id.recyclerView);
                        recyclerView.setHasFixedSize(true);
                        layoutManager = new LinearLayoutManager(SkillTest.this, RecyclerView.VERTICAL, false);
                        recyclerView.setLayoutManager(layoutManager);

                        // recyclerView2 and recyclerView1 are both looked up with
                        // R.id.recyclerView1, so they refer to the same view, and the
                        // layoutManager1 set last is the one left in place.
                        recyclerView2 = dialog_success.findViewById(R.id.recyclerView1);
                        recyclerView2.setHasFixedSize(true);
                        recyclerView2.setLayoutManager(layoutManager2);

                        // recyclerView1 is the field that GetCourse shows and CLVAdapter hides for
                        // the course category list.
                        recyclerView1 = dialog_success.findViewById(R.id.recyclerView1);
                        recyclerView1.setHasFixedSize(true);
                        layoutManager1 = new LinearLayoutManager(SkillTest.this, RecyclerView.VERTICAL, false);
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


                        // Each tap fetches the qualifications again; list1 is reset first so
                        // GetQualifications can replace it with fresh rows.
                        edt_quali.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (CheckNetwork.isInternetAvailable(SkillTest.this)) {
                                    list1.clear();
                                    list1 = new ArrayList<>();
                                    new GetQualifications().execute();
                                } else {
                                    Snackbar snackbar = Snackbar
                                            .make(lay_back, "No Internet Connection", Snackbar.LENGTH_LONG);

                                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                                    snackbar.show();
                                }

                            }
                        });

                        // Toggles the course list: a tap while it is visible only hides it, and a
                        // tap while it is hidden shows it and fetches the categories again.
                        edt_interested.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (lay_list1.getVisibility() == View.VISIBLE) {
                                    lay_list1.setVisibility(View.GONE);
                                } else {
                                    lay_list1.setVisibility(View.VISIBLE);
                                    if (CheckNetwork.isInternetAvailable(SkillTest.this)) {
                                        list2.clear();
                                        list2 = new ArrayList<>();
                                        new GetCourse().execute();
                                    } else {
                                        Snackbar snackbar = Snackbar
                                                .make(lay_back, "No Internet Connection", Snackbar.LENGTH_LONG);

                                        snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                                        snackbar.show();
                                    }
                                }


                            }
                        });

                        // The read link opens the terms, and checkaccept is bound here so the
                        // terms dialog and the checkbox listener can both reach it.
                        final TextView read = dialog_success.findViewById(R.id.read);
                        read.setTypeface(custom_font);
                        checkaccept = dialog_success.findViewById(R.id.checkaccept);
                        read.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View vw) {
                                // A fresh terms dialog is built on every tap; lay_terms is hidden
                                // in this use of the layout.
                                final Dialog dialog_read = new Dialog(SkillTest.this);
                                dialog_read.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog_read.setContentView(R.layout.terms_and_conditions);
                                LinearLayout lay_terms = dialog_read.findViewById(R.id.lay_terms);
                                lay_terms.setVisibility(View.GONE);
                                TextView terms1 = dialog_read.findViewById(R.id.terms1);
                                terms1.setTypeface(custom_font);
                                TextView terms2 = dialog_read.findViewById(R.id.terms2);
                                terms2.setTypeface(custom_font);
                                TextView terms3 = dialog_read.findViewById(R.id.terms3);
                                terms3.setTypeface(custom_font);
                                TextView terms4 = dialog_read.findViewById(R.id.terms4);
                                terms4.setTypeface(custom_font);
                                TextView terms6 = dialog_read.findViewById(R.id.terms6);
                                terms6.setTypeface(custom_font);
                                TextView terms7 = dialog_read.findViewById(R.id.terms7);
                                terms7.setTypeface(custom_font);
                                TextView terms8 = dialog_read.findViewById(R.id.terms8);
                                terms8.setTypeface(custom_font);
                                TextView terms9 = dialog_read.findViewById(R.id.terms9);
                                terms9.setTypeface(custom_font);
                                TextView terms10 = dialog_read.findViewById(R.id.terms10);
                                terms10.setTypeface(custom_font);
                                TextView terms11 = dialog_read.findViewById(R.id.terms11);
                                terms11.setTypeface(custom_font);
                                TextView terms12 = dialog_read.findViewById(R.id.terms12);
                                terms12.setTypeface(custom_font);
                                TextView terms13 = dialog_read.findViewById(R.id.terms13);
                                terms13.setTypeface(custom_font);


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

                                // Tapping this line accepts the terms and closes the dialog
                                TextView terms5 = dialog_read.findViewById(R.id.terms5);
                                terms5.setTypeface(custom_font);
                                terms5.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View vi) {
                                        // setChecked fires the change listener only when the state
                                        // actually changes, so accept is also set directly; either
                                        // way it ends up true before the dialog closes.
                                        checkaccept.setChecked(true);
                                        accept = true;
                                        dialog_read.dismiss();
                                    }
                                });


                                dialog_read.show();
                            }
                        });
                        // Keeps accept equal to the checkbox, so unchecking it after accepting
                        // through the terms dialog blocks submit again.
                        checkaccept.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked) {
                                    accept = true;
                                } else {
                                    accept = false;
                                }
                            }
                        });
                        // Checks run in a fixed order and the first failing one shows its snackbar
                        // and stops: name, mobile present, mobile length, qualification, email
                        // present, address, email pattern, terms accepted, then the student id for
                        // qualification "3".
                        lay_submit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                name = edt_name.getText().toString();
                                email = edt_email.getText().toString();
                                mobile = edt_mobile.getText().toString();
                                qualification = edt_quali.getText().toString();
                                stud_id = edt_stud_id.getText().toString();
                                address = edt_address.getText().toString();
                                referral = edt_referal.getText().toString();

                                emailValid = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
                                        + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

                                // The messaging token is read at submit time and posted with the
                                // form as it is.
                                token = FirebaseInstanceId.getInstance().getToken();

                                if (name.isEmpty()) {
                                    Snackbar snackbar = Snackbar
                                            .make(lay_submit, "Please Enter Name", Snackbar.LENGTH_LONG);
                                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                                    snackbar.show();
                                } else if (mobile.isEmpty()) {
                                    Snackbar snackbar = Snackbar
                                            .make(lay_submit, "Please Enter Mobile Number", Snackbar.LENGTH_LONG);
                                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                                    snackbar.show();
                                } else if (mobile.length() < 10) {
                                    Snackbar snackbar = Snackbar
                                            .make(lay_submit, "Please Enter Valid Mobile Number", Snackbar.LENGTH_LONG);
                                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                                    snackbar.show();
                                } else if (qualification.isEmpty()) {
                                    Snackbar snackbar = Snackbar
                                            .make(lay_submit, "Please Select Qualification", Snackbar.LENGTH_LONG);
                                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                                    snackbar.show();
                                } else if (email.isEmpty()) {
                                    Snackbar snackbar = Snackbar
                                            .make(lay_submit, "Please Enter Email id", Snackbar.LENGTH_LONG);
                                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                                    snackbar.show();
                                } else if (address.isEmpty()) {
                                    Snackbar snackbar = Snackbar
                                            .make(lay_submit, "Please Enter Your Address", Snackbar.LENGTH_LONG);
                                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                                    snackbar.show();
                                } else if (email.matches(emailValid)) {
                                    if (accept) {
                                        // Qualification id "3" is the one that also shows the
                                        // student id row in RLVAdapter, so only that choice
                                        // requires a student id.
                                        if (stud_online_qualification.equals("3")) {
                                            if (stud_id.isEmpty()) {
                                                Snackbar snackbar = Snackbar
                                                        .make(lay_submit, "Please Enter Your id", Snackbar.LENGTH_LONG);
                                                snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                                                snackbar.show();
                                            } else {
                                                registerInside(name, mobile, email, stud_id,
                                                        address, token, stud_online_qualification, referral, course_id);
                                            }
                                        } else {
                                            // For every other qualification the student id is sent
                                            // as "0", whatever was typed.
                                            stud_id = "0";
                                            registerInside(name, mobile, email, stud_id,
                                                    address, token, stud_online_qualification, referral, course_id);
                                        }
                                    } else {
                                        Snackbar snackbar = Snackbar
                                                .make(lay_submit, "Please Read and Agree Terms & Conditions"
                                                        , Snackbar.LENGTH_LONG);

                                        snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                                        snackbar.show();
                                    }
                                } else {
                                    Snackbar snackbar = Snackbar
                                            .make(lay_submit, "Please Enter Valid Email id", Snackbar.LENGTH_LONG);
                                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                                    snackbar.show();
                                }

                            }
                        });
                        ImageView imageclose = dialog_success.findViewById(R.id.img_close);
                        imageclose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog_success.dismiss();
                            }
                        });
                        dialog_success.show();
                    } else {
                        Snackbar snackbar = Snackbar
                                .make(lay_back, "You Are Already Registered !", Snackbar.LENGTH_LONG);


                        snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                        snackbar.show();

                    }
                } catch (Exception e) {
                }
            }
        });


    }

    /**
     * Posts the registration form to REGISTER_INSIDE_URL while the progress dialog is shown. On success
     * it saves the profile and login sessions and reopens this screen.
     */
    private void registerInside(final String name, final String mobile, final String email, final String stud_id,
                            final String address, final String token, final String stud_online_qualification,
                            final String referral, final String course_id) {
        // Runs the POST on a worker thread and handles the reply on the main thread; the values it
        // sends come from the final parameters captured from registerInside.
        class RegisterUser extends AsyncTask<String, Void, String> {
            RequestHandler rh = new RequestHandler();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Blocks the screen with the shared spinner until onPostExecute dismisses it.
                dialogs.show();
            }

            @Override
            protected void onPostExecute(String json) {
                super.onPostExecute(json);
                dialogs.dismiss();

                // Success is detected by the lowercase substring "success" anywhere in the reply,
                // compared case-sensitively; any other reply text is shown to the user as is.
                if (json != null && json.contains("success")) {
                    // Stores name, email, address and qualification id in the profile, with the
                    // remaining profile fields set to empty strings.
                    session1.createProfileDetails(name, email, address,
                            stud_online_qualification, "", "", "",
                            "", "", "", "", "", "", "");

                    // Saving the typed mobile here is what makes the next onCreate take the
                    // registered branch instead of the "0" branch.
                    session.createLoginSession(name, mobile, email, stud_online_qualification,
                            stud_id, address);

                    session.setNotification("Dashboard");

                    // Closes the form and starts a new instance of this screen so it rebuilds in
                    // registered mode; the current instance is not finished and stays below it.
                    dialog_success.dismiss();
                    Intent iv = new Intent(SkillTest.this, SkillTest.class);
                    startActivity(iv);
                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);

                } else {
                    // A null reply, meaning the request got no response body, is shown as "Server
                    // Error".
                    Snackbar snackbar = Snackbar
                            .make(lay_submit, json != null ? json : "Server Error", Snackbar.LENGTH_LONG);


                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }


            }

            @Override
            protected String doInBackground(String... strings) {
                // Keys must match what the registration endpoint reads; each value is sent exactly
                // as validated, including stud_id "0" and course_id "0" defaults.
                HashMap<String, String> data = new HashMap<>();
                data.put("name", name);
                data.put("mobile", mobile);
                data.put("email", email);
                data.put("stud_id", stud_id);
                data.put("address", address);
                data.put("token", token);
                data.put("stud_online_qualification", stud_online_qualification);
                data.put("referral", referral);
                data.put("course_id", course_id);
                String result = rh.sendPostRequest(REGISTER_INSIDE_URL, data);

                return result;
            }
        }

        RegisterUser ul = new RegisterUser();
        ul.execute(name, mobile, email, stud_id,
                address, token, stud_online_qualification, referral, course_id);
    }

    /**
     * Same exit path as the back button in the layout: set the exit flag, open Dashboard and
     * finish, swallowing any exception.
     */
    @Override
    public void onBackPressed() {
        try {
            session.createExitSession(true);
            Intent intent = new Intent(SkillTest.this, Dashboard.class);
            startActivity(intent);
            finish();
        } catch (Exception e) {

        }
    }

    // Shows the skill test results cached in the session
    private void showPointDetails() {
        // Reads the JSON that GetPointDetails cached. Gson with the raw ArrayList type yields a
        // list of generic maps, and a missing or unusable cache gives null, which takes the final
        // else branch and shows the prompt.
        HashMap<String, String> user = session1.getPractice();
        Gson gson = new Gson();
        String json = user.get("practice");
        ArrayList<HashMap<String, String>> list = gson.fromJson(json, ArrayList.class);
        if (list != null) {
            // points keeps only the four fields the row layout shows, taken from each cached map.
            ArrayList<HashMap<String, String>> points = new ArrayList<>();
            // A cached but empty list shows the same start-now prompt as having no cache at all.
            if (list.isEmpty()) {
                lay_internet.setVisibility(View.VISIBLE);
                recycler_view_sub.setVisibility(View.GONE);
                txt_internet.setText("Test your skills & Earn more points. START NOW...");


            } else {
                try {
                    // Wrapping the list of maps in a JSONArray turns each map into a JSONObject,
                    // so getString can read the fields. A missing key throws JSONException, which
                    // is caught below after the list has already been made visible.
                    JSONArray j = new JSONArray(list);
                    recycler_view_sub.setVisibility(View.VISIBLE);
                    lay_internet.setVisibility(View.GONE);
                    for (int i = 0; i < list.size(); i++) {
                        JSONObject json1 = j.getJSONObject(i);
                        String stud_skill_result_attend_date = json1.getString("stud_skill_result_attend_date");
                        String attent = json1.getString("attent");
                        String skip = json1.getString("skip");
                        String point = json1.getString("point");

                        HashMap<String, String> map = new HashMap<>();
                        map.put("stud_skill_result_attend_date", stud_skill_result_attend_date);
                        map.put("attent", attent);
                        map.put("skip", skip);
                        map.put("point", point);
                        points.add(map);
                    }

                    // A new adapter is built on every call, so the rows shown match the cache as
                    // read this time.
                    adapter_sub = new VLVAdapter(SkillTest.this, points);
                    recycler_view_sub.setAdapter(adapter_sub);
                    adapter_sub.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            recycler_view_sub.setVisibility(View.GONE);
            lay_internet.setVisibility(View.VISIBLE);
            txt_internet.setText("Test your skills & Earn more points. START NOW...");
        }
    }

    /**
     * Draws one skill-test result per row from maps with the keys stud_skill_result_attend_date,
     * attent, skip and point.
     */
    private class VLVAdapter extends RecyclerView.Adapter<VLVAdapter.ViewHolder> {
        Context context;
        ArrayList<HashMap<String, String>> alName;

        public VLVAdapter(Context context, ArrayList<HashMap<String, String>> al) {
            this.context = context;
            this.alName = al;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View vi = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_practice, parent, false);
            return new VLVAdapter.ViewHolder(vi);
        }


        @SuppressLint("ResourceAsColor")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            String stud_skill_result_attend_date = alName.get(position).get("stud_skill_result_attend_date").toString();
            String attent = alName.get(position).get("attent").toString();
            String skip = alName.get(position).get("skip").toString();
            String point = alName.get(position).get("point").toString();
            String newDate;
            // A row whose date field is the literal "Date" is treated as a header: its text is
            // kept and all four cells are coloured rgb(74, 71, 189).
            if (stud_skill_result_attend_date.equals("Date")) {
                newDate = "Date";
                holder.txt_date.setTextColor(Color.rgb(74, 71, 189));
                holder.txt_qus.setTextColor(Color.rgb(74, 71, 189));
                holder.txt_correct.setTextColor(Color.rgb(74, 71, 189));
                holder.txt_wrong.setTextColor(Color.rgb(74, 71, 189));
            } else {
                // Other rows have the stored date parsed with the year-first pattern and shown
                // again with the day-first pattern.
                DateFormat spf = new SimpleDateFormat("yyyy-mm-dd");
                DateFormat spf1 = new SimpleDateFormat("dd-mm-yyyy");
                Date newDate1 = null;
                try {
                    newDate1 = spf.parse(stud_skill_result_attend_date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                newDate = spf1.format(newDate1);
            }

            // Cells map as follows: attent goes into txt_qus, skip into txt_correct, and point
            // into txt_wrong.
            holder.txt_date.setText(newDate);
            holder.txt_qus.setText(attent);
            holder.txt_correct.setText(skip);
            holder.txt_wrong.setText(point);

        }

        @Override
        public int getItemCount() {
            return alName.size();
        }

        /**
         * Views are looked up and given the custom font once per created holder and are reused on
         * rebinding.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout lay_main;
            public TextView txt_date, txt_qus, txt_correct, txt_wrong;

            public ViewHolder(View iv) {
                super(iv);
                lay_main = iv.findViewById(R.id.lay_main);
                txt_date = iv.findViewById(R.id.txt_date);
                txt_qus = iv.findViewById(R.id.txt_qus);
                txt_correct = iv.findViewById(R.id.txt_correct);
                txt_wrong = iv.findViewById(R.id.txt_wrong);

                txt_date.setTypeface(custom_font);
                txt_qus.setTypeface(custom_font);
                txt_correct.setTypeface(custom_font);
                txt_wrong.setTypeface(custom_font);


            }
        }
    }

    /**
     * Posts the user's mobile to the results endpoint. A reply containing "Success" is parsed,
     * reversed and cached in session1, and an "Empty" reply clears the cache. In every branch it
     * ends by drawing the cached results.
     */
    class GetPointDetails extends AsyncTask<String, String, String> {
        RequestHandler rh = new RequestHandler();


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Recreates the spinner if the activity field is null, so show below does not fail.
            if (dialogs == null) {
                dialogs = new Dialog(SkillTest.this);
                dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);

                dialogs.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialogs.setContentView(R.layout.progress_bar);
            }
            dialogs.show();
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            // Dismisses only a spinner that is still showing, since the shared dialog may already
            // have been closed elsewhere.
            if (dialogs != null)
                if (dialogs.isShowing())
                    dialogs.dismiss();

            if (res != null) {
                // Requires "Success" with a capital S anywhere in the reply before expecting an
                // object with a "result" array.
                if (res.contains("Success")) {
                    try {
                        JSONObject j = new JSONObject(res);
                        JSONArray j1 = j.getJSONArray("result");

                        for (int i = 0; i < j1.length(); i++) {
                            JSONObject json = j1.getJSONObject(i);

                            String stud_skill_result_attend_date = json.getString("stud_skill_result_attend_date");
                            String attent = json.getString("attent");
                            String skip = json.getString("skip");
                            String point = json.getString("point");

                            HashMap<String, String> map = new HashMap<>();
                            map.put("stud_skill_result_attend_date", stud_skill_result_attend_date);
                            map.put("attent", attent);
                            map.put("skip", skip);
                            map.put("point", point);
                            list3.add(map);
                        }
                        // Reverses the server's order before caching; for example, results
                        // received as A, B, C are cached and listed as C, B, A.
                        Collections.reverse(list3);

                        // The cache is cleared and then rewritten with a copy of list3 serialized
                        // by Gson, which is the form showPointDetails reads back.
                        session1.createPractice("");
                        Gson gson = new Gson();
                        List<HashMap<String, String>> list2 = new ArrayList<>();
                        list2.addAll(list3);
                        String json = gson.toJson(list2);
                        session1.createPractice(json);
                        // list3 is emptied after caching so the next fetch starts from no rows.
                        list3.clear();
                        list3 = new ArrayList<>();
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                } else if (res.contains("Empty")) {
                    session1.createPractice("");
                    list3.clear();
                    list3 = new ArrayList<>();
                } else {
                    // Any other reply leaves the cache as it was, so the previously cached results
                    // are still shown after the snackbar.
                    Snackbar snackbar = Snackbar
                            .make(lay_back, "Please Try Again", Snackbar.LENGTH_LONG);

                    snackbar.getView().setBackgroundResource(R.color.colorAccent);
                    snackbar.show();

                }
            } else {
                Snackbar snackbar = Snackbar
                        .make(lay_back, "Server Error", Snackbar.LENGTH_LONG);

                snackbar.getView().setBackgroundResource(R.color.colorAccent);
                snackbar.show();

            }
            // Runs after every outcome, so the list always reflects whatever the cache holds now.
            showPointDetails();
        }

        @Override
        protected String doInBackground(String... strings) {
            HashMap<String, String> map = new HashMap<>();
            // The mobile from the login session is the only request parameter.
            map.put("phone", phone);
            String result = rh.sendPostRequest(MY_POINTS_URL, map);
            return result;
        }
    }

    /**
     * Lists course categories in the registration dialog; a tap on a row chooses that course for
     * the submitted form.
     */
    private class CLVAdapter extends RecyclerView.Adapter<CLVAdapter.ViewHolder> {
        Context context;
        ArrayList<HashMap<String, String>> alName;

        public CLVAdapter(Context context, ArrayList<HashMap<String, String>> al) {
            this.context = context;
            this.alName = al;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View vi = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_course, parent, false);
            return new CLVAdapter.ViewHolder(vi);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            final String course_category_id = alName.get(position).get("course_category_id").toString();
            final String course_category_name = alName.get(position).get("course_category_name").toString();

            holder.txt_name.setText(course_category_name);

            holder.lay_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chosen id replaces the "0" default sent by registerInside, the name
                    // fills edt_interested, and both the list container and the list are hidden.
                    course_id = course_category_id;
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

            public ViewHolder(View iv) {
                super(iv);
                lay_name = iv.findViewById(R.id.lay_name);
                txt_name = iv.findViewById(R.id.txt_name);

                txt_name.setTypeface(custom_font);


            }
        }
    }

    /**
     * Fetches course categories without the progress spinner; onPreExecute does nothing beyond the
     * base call.
     */
    class GetCourse extends AsyncTask<String, String, String> {
        RequestHandler rh = new RequestHandler();
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);


            if (res != null) {
                if (res.contains("Success")) {
                    // rows were filled in doInBackground and become list2, and the adapter is built
                    // only after the reply says Success. Any other non-null reply hides the list; a
                    // null reply leaves it as it was.
                    lay_list1.setVisibility(View.VISIBLE);
                    recyclerView1.setVisibility(View.VISIBLE);
                    // rows was filled by this task's doInBackground, so list2 now refers to the
                    // rows parsed for this reply.
                    list2 = rows;
                    adapter1 = new SkillTest.CLVAdapter(SkillTest.this, list2);
                    recyclerView1.setAdapter(adapter1);
                    adapter1.notifyDataSetChanged();

                } else {
                    lay_list1.setVisibility(View.GONE);
                    recyclerView1.setVisibility(View.GONE);
                }
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            HashMap<String, String> map = new HashMap<>();
            // Sends the fixed pair enquiry=enquiry as the only parameter.
            map.put("enquiry", "enquiry");
            String result = rh.sendPostRequest(COURSE_CATEGORY_URL, map);
            // With no reply there is nothing to parse, and onPostExecute skips its null branch.
            if (result == null) {
                return null;
            }

            // Parsing happens on the worker thread into rows, which onPostExecute hands to list2.
            // A reply without a result array leaves rows empty.
            try {
                JSONObject j = new JSONObject(result);
                JSONArray j1 = j.getJSONArray("result");
                for (int i = 0; i < j1.length(); i++) {
                    JSONObject json = j1.getJSONObject(i);

                    String course_category_id = json.getString("course_category_id");
                    String course_category_name = json.getString("course_category_name");

                    HashMap<String, String> map1 = new HashMap<>();
                    map1.put("course_category_id", course_category_id);
                    map1.put("course_category_name", course_category_name);
                    rows.add(map1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * Lists qualifications in the registration dialog; a tap on a row chooses that qualification
     * and decides whether a student id is required.
     */
    private class RLVAdapter extends RecyclerView.Adapter<RLVAdapter.ViewHolder> {
        Context context;
        ArrayList<HashMap<String, String>> alName;

        public RLVAdapter(Context context, ArrayList<HashMap<String, String>> al) {
            this.context = context;
            this.alName = al;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View vi = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_search_history, parent, false);
            return new RLVAdapter.ViewHolder(vi);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            final String quali_id = alName.get(position).get("quali_id").toString();
            final String quali_name = alName.get(position).get("quali_name").toString();

            holder.txt_name.setText(quali_name);
            holder.lay_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the id that submit checks against "3", and shows the student id row
                    // only for that id.
                    stud_online_qualification = quali_id;
                    edt_quali.setText(quali_name);
                    if (quali_id.equals("3")) {
                        lay_stud.setVisibility(View.VISIBLE);
                    } else {
                        lay_stud.setVisibility(View.GONE);
                    }
                    lay_list.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    // list1 is the same list this adapter holds, so clearing it empties the
                    // adapter's rows while the list is already hidden; a fresh list1 is then ready
                    // for the next fetch.
                    list1.clear();
                    list1 = new ArrayList<>();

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

            public ViewHolder(View iv) {
                super(iv);
                lay_name = iv.findViewById(R.id.lay_name);
                txt_name = iv.findViewById(R.id.txt_name);

                txt_name.setTypeface(custom_font);


            }
        }
    }

    /**
     * Fetches the qualification list behind the shared spinner and hands the parsed rows to
     * RLVAdapter when the reply contains "Success".
     */
    class GetQualifications extends AsyncTask<String, String, String> {
        RequestHandler rh = new RequestHandler();
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialogs != null) {
                dialogs.show();
            }
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);


            if (dialogs != null && dialogs.isShowing())
                dialogs.dismiss();
            if (res != null) {
                // The progress dialog is dismissed above on every outcome.
                if (res.contains("Success")) {
                    // list1 now refers to the rows parsed in doInBackground for this reply.
                    list1 = rows;
                    lay_list.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter = new SkillTest.RLVAdapter(SkillTest.this, list1);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    if (dialogs != null)
                        dialogs.dismiss();

                } else {
                    // A non-null reply without "Success" hides the list; a null reply leaves it as
                    // it was.
                    lay_list.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            HashMap<String, String> map = new HashMap<>();
            // Sends the fixed pair qualifications=qualifications as the only parameter.
            map.put("qualifications", "qualifications");
            String result;
            result = rh.sendPostRequest(QUALIFICATIONS_URL, map);
            // Returning null skips the parse and the whole reply branch in onPostExecute.
            if (result == null) {
                return null;
            }

            // Parsing happens on the worker thread into rows, which onPostExecute hands to list1.
            // A reply without a result array leaves rows empty.
            try {
                JSONObject j = new JSONObject(result);
                JSONArray j1 = j.getJSONArray("result");
                for (int i = 0; i < j1.length(); i++) {
                    JSONObject json = j1.getJSONObject(i);

                    String quali_id = json.getString("quali_id");
                    String quali_name = json.getString("quali_name");

                    HashMap<String, String> map1 = new HashMap<>();
                    map1.put("quali_id", quali_id);
                    map1.put("quali_name", quali_name);
                    rows.add(map1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * A progress dialog still showing when the activity is destroyed would outlive its window, so
     * it is dismissed before the base teardown.
     */
    @Override
    protected void onDestroy() {
        if (dialogs != null && dialogs.isShowing()) {
            dialogs.dismiss();
        }
        super.onDestroy();
    }
}

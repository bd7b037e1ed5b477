/*
 * Shows the signed-in student's profile, exam statistics and point totals, and lets the student
 * change their details or profile picture, or register when no account is stored. onCreate reads
 * the mobile number from the login session. A value of "0" opens a registration dialog that cannot
 * be cancelled; any other value starts ViewProfile, GetJSON and GET_POINTS, which post that
 * number, save the replies in the session stores and call showProfile, showPoint and showPoints to
 * fill the screen. With no connection reported, those show methods render whatever was stored
 * earlier. The qualification and course pickers write the chosen id into stud_online_qualification
 * and course_id, which the submit handlers send later.
 */
package com.lansazo.www.medcityapp.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.iid.FirebaseInstanceId;
import com.lansazo.www.medcityapp.R;
import com.lansazo.www.medcityapp.helpers.CheckNetwork;
import com.lansazo.www.medcityapp.helpers.RequestHandler;
import com.lansazo.www.medcityapp.helpers.SessionManager;
import com.lansazo.www.medcityapp.helpers.SessionManager1;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;

/**
 * All views and request state are fields because the anonymous listeners, the two inner adapters
 * and the AsyncTask subclasses read and write them directly. onCreate must have bound them before
 * any listener or task can run.
 */
public class Profile extends AppCompatActivity {

    /**
     * Endpoints for the background posts: REGISTER_URL is used by register, REGISTER_INSIDE_URL by
     * registerInside, QUALIFICATIONS_URL by GetQualifications, COURSE_CATEGORY_URL by GetCourse,
     * POINTS_URL by GET_POINTS and POINT_URL by GetJSON.
     */
    public static final String REGISTER_URL = "https://portal.example/android/app/register.php";
    public static final String REGISTER_INSIDE_URL = "https://portal.example/android/app/register_inside.php";
    public static final String QUALIFICATIONS_URL = "https://portal.example/android/app/getQualification.php";
    public static final String COURSE_CATEGORY_URL = "https://portal.example/android/app/viewCourseCategory.php";
    public static final String POINTS_URL = "https://portal.example/android/app/showPoints.php";
    public static final String POINT_URL = "https://portal.example/android/app/pointSystems.php";
    /**
     * PROFILE_URL is posted to by ViewProfile, and IMAGE_URL by the upload task inside
     * uploadImage.
     */
    String PROFILE_URL = "https://portal.example/android/app/profile.php";
    String IMAGE_URL = "https://portal.example/android/app/editProfilePic.php";
    TextView ab_tv1;
    Typeface custom_font;
    /**
     * dialogs is the one progress spinner that register, registerInside and uploadImage show
     * before their request and dismiss afterwards. dialog_success holds whichever form dialog is
     * open, either the registration form or the edit form. dialog_edit is the small chooser
     * between editing the picture and editing the details.
     */
    Dialog dialogs, dialog_success, dialog_edit;
    /**
     * lay_submit, lay_list, lay_stud and lay_list1 are looked up again each time a form dialog is
     * built, so they always point into the dialog opened most recently; the adapters and tasks act
     * on those views.
     */
    LinearLayout lay_back, lay_submit, lay_list1, lay_list, lay_stud, lay_profile, lay_academic, lay_edit,lay_main,lay_main1;
    TextView txt_submit, txt_named, txt_stud_id, txt_quali, txt_emaild, txt_mobile, txt_addressd;
    TextView txt_qualid, txt_referal, txt_interested, edt_interested;
    EditText edt_referal, edt_name, edt_stud_id, edt_email, edt_address, edt_mobile;
    TextView edt_quali;
    RecyclerView.LayoutManager layoutManager,layoutManager1;
    ImageView image;
    /**
     * Request code for the gallery chooser started in showGalFileChooser; onActivityResult only
     * acts on results that carry this code.
     */
    private int PICK_IMAGE_REQUEST = 1;
    /**
     * Request code passed to both permission requests and matched in onRequestPermissionsResult,
     * so the reply can be tied to the storage request.
     */
    public static final int MY_PERMISSIONS_REQUEST_IMAGE_CHOOSE = 1234;
    private Uri filePath;
    /**
     * Set in onActivityResult just before uploadImage runs; the upload task reads it later on its
     * background thread and encodes it there.
     */
    private Bitmap bitmap;
    /**
     * course_id starts as "0" and is sent that way if no course row is ever tapped.
     * stud_online_qualification is set from the stored profile when the edit form opens, or by a
     * tap in RLVAdapter.
     */
    String name, email, mobile, qualification, stud_id, address, course_id = "0", referral, stud_online_qualification;
    /**
     * phone comes from the login session in onCreate and is the key every profile, points and
     * upload request posts; "0" is treated as not registered.
     */
    String phone, emailValid, token;
    /**
     * list gains one map per profile row each time ViewProfile succeeds and is never cleared here.
     * list1 holds qualification rows for RLVAdapter. list2 is final, so GetCourse clears and
     * refills the same list object.
     */
    final ArrayList<HashMap<String, String>> list = new ArrayList<>();
    ArrayList<HashMap<String, String>> list1 = new ArrayList<>();
    final ArrayList<HashMap<String, String>> list2 = new ArrayList<>();
    /**
     * Mirrors checkaccept; it is set by the checkbox listener and by tapping the agree line in the
     * terms dialog.
     */
    Boolean accept = false;
    TextView txt_student, txt_date1, txt_date2, txt_date, txt_div_name1, txt_div_name2, txt_div_name, txt_branch_name1, txt_branch_name2, txt_branch_name, txt_no1, txt_no2, txt_no,
            txt_dob1, txt_dob2, txt_dob, txt_mstatus1, txt_mstatus2, txt_mstatus, txt_type1, txt_type2, txt_type, txt_regularity1, txt_regularity2, txt_regularity;
    TextView txt_my_points, tv_referral_point, tv_referral, tv_exam_point, tv_exam, tv_skill_point, tv_skills;
    TextView txt_point, txt_point1, txt_qus, txt_qus1, txt_correct, txt_correct1, txt_incorrect, txt_incorrect1, txt_correct_attended, txt_correct1_attended, txt_incorrect_attended,
            txt_incorrect1_attended, txt_referal_points, txt_referal_points1;
    TextView txt_names, txt_address, txt_email, txt_name;
    CheckBox checkaccept;
    RecyclerView.Adapter adapter,adapter1;
    SessionManager session;
    SessionManager1 session1;
    RecyclerView recyclerView,recyclerView1;

    /**
     * Binds every view, sets up the edit actions, and then picks one of two paths based on phone:
     * the registration dialog, or loading the profile, statistics and points.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        // Both session stores must exist before anything below reads them: phone comes from
        // session, and the edit form and showProfile read profile details from session1.
        session = new SessionManager(Profile.this);
        session1 = new SessionManager1(Profile.this);
        // One typeface is loaded from the assets and set by hand on every text view, including
        // those inside dialogs and list rows; createFromAsset throws if the font file is absent.
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");

        HashMap<String, String> user = session.getLoginSession();
        // This one value controls the whole screen. "0" leads to the registration branch near the
        // end of onCreate; any other value is posted as the key by ViewProfile, GetJSON,
        // GET_POINTS and uploadImage.
        phone = user.get("mobile");
        // The progress dialog has no title and a transparent window background so only the
        // progress_bar layout shows. It is built once here and shared by every task that shows a
        // spinner.
        dialogs = new Dialog(Profile.this);
        dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogs.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogs.setContentView(R.layout.progress_bar);

        ab_tv1 = (TextView) findViewById(R.id.ab_tv1);
        ab_tv1.setTypeface(custom_font);
        lay_back = (LinearLayout) findViewById(R.id.lay_back);
        // Back arrow: records the exit in the session, opens Dashboard and finishes this screen.
        // These are the same steps as onBackPressed.
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    session.createExitSession(true);
                    Intent in = new Intent(Profile.this, Dashboard.class);
                    startActivity(in);
                    finish();
                } catch (Exception e) {

                }
            }
        });

        // Each form dialog later replaces this manager with a new one. A LayoutManager can be
        // attached to only one RecyclerView at a time, and each dialog inflates its own
        // recyclerView.
        layoutManager = new LinearLayoutManager(Profile.this, RecyclerView.VERTICAL, false);

        lay_profile = (LinearLayout) findViewById(R.id.lay_profile);
        lay_academic = (LinearLayout) findViewById(R.id.lay_academic);
        lay_edit = (LinearLayout) findViewById(R.id.lay_edit);
        lay_main = (LinearLayout) findViewById(R.id.lay_main);
        lay_main1 = (LinearLayout) findViewById(R.id.lay_main1);
        txt_names = (TextView) findViewById(R.id.txt_names);
        txt_address = (TextView) findViewById(R.id.txt_address);
        txt_email = (TextView) findViewById(R.id.txt_email);
        txt_mobile = (TextView) findViewById(R.id.txt_mobile);
        txt_name = (TextView) findViewById(R.id.txt_name);

        // Point totals area; showPoints writes the exam, referral and skill values into the views
        // whose names end in _point.
        txt_my_points=findViewById(R.id.txt_my_points);
        tv_referral_point=findViewById(R.id.tv_referral_point);
        tv_referral=findViewById(R.id.tv_referral);
        tv_exam_point=findViewById(R.id.tv_exam_point);
        tv_exam=findViewById(R.id.tv_exam);
        tv_skill_point=findViewById(R.id.tv_skill_point);
        tv_skills=findViewById(R.id.tv_skills);
        txt_my_points.setTypeface(custom_font);
        tv_referral_point.setTypeface(custom_font);
        tv_referral.setTypeface(custom_font);
        tv_exam_point.setTypeface(custom_font);
        tv_exam.setTypeface(custom_font);
        tv_skill_point.setTypeface(custom_font);
        tv_skills.setTypeface(custom_font);

        // Academic detail rows. showProfile writes only the unsuffixed views such as txt_dob; the
        // variants ending in 1 and 2 receive only the font.
        txt_student = (TextView) findViewById(R.id.txt_student);
        txt_date1 = (TextView) findViewById(R.id.txt_date1);
        txt_date2 = (TextView) findViewById(R.id.txt_date2);
        txt_date = (TextView) findViewById(R.id.txt_date);
        txt_div_name1 = (TextView) findViewById(R.id.txt_div_name1);
        txt_div_name2 = (TextView) findViewById(R.id.txt_div_name2);
        txt_div_name = (TextView) findViewById(R.id.txt_div_name);
        txt_branch_name1 = (TextView) findViewById(R.id.txt_branch_name1);
        txt_branch_name2 = (TextView) findViewById(R.id.txt_branch_name2);
        txt_branch_name = (TextView) findViewById(R.id.txt_branch_name);
        txt_no1 = (TextView) findViewById(R.id.txt_no1);
        txt_no2 = (TextView) findViewById(R.id.txt_no2);
        txt_no = (TextView) findViewById(R.id.txt_no);
        txt_dob1 = (TextView) findViewById(R.id.txt_dob1);
        txt_dob2 = (TextView) findViewById(R.id.txt_dob2);
        txt_dob = (TextView) findViewById(R.id.txt_dob);
        txt_mstatus1 = (TextView) findViewById(R.id.txt_mstatus1);
        txt_mstatus2 = (TextView) findViewById(R.id.txt_mstatus2);
        txt_mstatus = (TextView) findViewById(R.id.txt_mstatus);
        txt_type1 = (TextView) findViewById(R.id.txt_type1);
        txt_type2 = (TextView) findViewById(R.id.txt_type2);
        txt_type = (TextView) findViewById(R.id.txt_type);
        txt_regularity1 = (TextView) findViewById(R.id.txt_regularity1);
        txt_regularity2 = (TextView) findViewById(R.id.txt_regularity2);
        txt_regularity = (TextView) findViewById(R.id.txt_regularity);

        // Exam statistics views. showPoint writes the unsuffixed ones, the two _attended views and
        // txt_referal_points.
        txt_point = (TextView) findViewById(R.id.txt_point);
        txt_point1 = (TextView) findViewById(R.id.txt_point1);
        txt_qus = (TextView) findViewById(R.id.txt_qus);
        txt_qus1 = (TextView) findViewById(R.id.txt_qus1);
        txt_correct = (TextView) findViewById(R.id.txt_correct);
        txt_correct1 = (TextView) findViewById(R.id.txt_correct1);
        txt_incorrect = (TextView) findViewById(R.id.txt_incorrect);
        txt_incorrect1 = (TextView) findViewById(R.id.txt_incorrect1);
        txt_correct_attended = (TextView) findViewById(R.id.txt_correct_attended);
        txt_correct1_attended = (TextView) findViewById(R.id.txt_correct1_attended);
        txt_incorrect_attended = (TextView) findViewById(R.id.txt_incorrect_attended);
        txt_incorrect1_attended = (TextView) findViewById(R.id.txt_incorrect1_attended);
        txt_referal_points = (TextView) findViewById(R.id.txt_referal_points);
        txt_referal_points1 = (TextView) findViewById(R.id.txt_referal1_points);

        txt_point.setTypeface(custom_font);
        txt_point1.setTypeface(custom_font);
        txt_qus.setTypeface(custom_font);
        txt_qus1.setTypeface(custom_font);
        txt_correct.setTypeface(custom_font);
        txt_correct1.setTypeface(custom_font);
        txt_incorrect.setTypeface(custom_font);
        txt_incorrect1.setTypeface(custom_font);
        txt_correct_attended.setTypeface(custom_font);
        txt_correct1_attended.setTypeface(custom_font);
        txt_incorrect_attended.setTypeface(custom_font);
        txt_incorrect1_attended.setTypeface(custom_font);
        txt_referal_points.setTypeface(custom_font);
        txt_referal_points1.setTypeface(custom_font);

        txt_names.setTypeface(custom_font);
        txt_date1.setTypeface(custom_font);
        txt_date2.setTypeface(custom_font);
        txt_date.setTypeface(custom_font);
        txt_address.setTypeface(custom_font);
        txt_email.setTypeface(custom_font);
        txt_mobile.setTypeface(custom_font);
        txt_name.setTypeface(custom_font);

        txt_student.setTypeface(custom_font);
        txt_div_name1.setTypeface(custom_font);
        txt_div_name2.setTypeface(custom_font);
        txt_div_name.setTypeface(custom_font);
        txt_branch_name1.setTypeface(custom_font);
        txt_branch_name2.setTypeface(custom_font);
        txt_branch_name.setTypeface(custom_font);
        txt_no1.setTypeface(custom_font);
        txt_no2.setTypeface(custom_font);
        txt_no.setTypeface(custom_font);
        txt_dob1.setTypeface(custom_font);
        txt_dob2.setTypeface(custom_font);
        txt_dob.setTypeface(custom_font);
        txt_mstatus1.setTypeface(custom_font);
        txt_mstatus2.setTypeface(custom_font);
        txt_mstatus.setTypeface(custom_font);
        txt_type1.setTypeface(custom_font);
        txt_type2.setTypeface(custom_font);
        txt_type.setTypeface(custom_font);
        txt_regularity1.setTypeface(custom_font);
        txt_regularity2.setTypeface(custom_font);
        txt_regularity.setTypeface(custom_font);
        image = (ImageView) findViewById(R.id.image);
        // A round placeholder is drawn first so the picture area is not empty while ViewProfile is
        // still loading; showProfile or onActivityResult replaces it later.
        Glide.with(Profile.this).load(R.drawable.user_profile).apply(RequestOptions.circleCropTransform()).into(image);
        // The edit button opens a small chooser dialog. Its two options close the chooser first
        // and then lead to either the gallery picker or the edit details form.
        lay_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    dialog_edit = new Dialog(Profile.this);
                    dialog_edit.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog_edit.setContentView(R.layout.profile_edit);

                    TextView textView2 = (TextView) dialog_edit.findViewById(R.id.textView2);
                    textView2.setTypeface(custom_font);
                    TextView textView3 = (TextView) dialog_edit.findViewById(R.id.txt_back);
                    textView3.setTypeface(custom_font);

                    LinearLayout lay_picture = (LinearLayout) dialog_edit.findViewById(R.id.lay_picture);
                    LinearLayout lay_details = (LinearLayout) dialog_edit.findViewById(R.id.lay_details);
                    TextView txt_details = (TextView) dialog_edit.findViewById(R.id.txt_details);
                    TextView txt_picture = (TextView) dialog_edit.findViewById(R.id.txt_picture);
                    txt_details.setTypeface(custom_font);
                    txt_picture.setTypeface(custom_font);

                    lay_picture.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Order of checks: an unregistered user (phone "0") is only asked to
                            // register. Otherwise the code needs a connection before the gallery
                            // can open. Without the storage permission, the permission is
                            // requested, and the chooser opens from onRequestPermissionsResult
                            // once the user grants it.
                            dialog_edit.dismiss();
                            if (phone.equals("0")) {
                                Snackbar snackbar = Snackbar.make(lay_profile, "Please Register With Us !", Snackbar.LENGTH_LONG);
                                snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                                snackbar.show();
                            } else if (CheckNetwork.isInternetAvailable(Profile.this)) {
                                if (checkPermissions()) {
                                    showGalFileChooser();
                                } else {
                                    requestPermission();
                                }
                            } else {
                                Snackbar snackbar = Snackbar.make(lay_profile, "No Internet Connection", Snackbar.LENGTH_LONG);
                                snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                                snackbar.show();
                            }

                        }
                    });

                    lay_details.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog_edit.dismiss();

                            // The edit form reuses the registration layout. The rows that only
                            // apply when registering are hidden, and the button and title text are
                            // changed to Edit Profile.
                            dialog_success = new Dialog(Profile.this);
                            dialog_success.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog_success.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog_success.setContentView(R.layout.registration);

                            TextView textView2 = (TextView) dialog_success.findViewById(R.id.textView2);
                            textView2.setTypeface(custom_font);
                            textView2.setText(" Edit Profile ");

                            lay_submit = dialog_success.findViewById(R.id.lay_submit);
                            lay_list = dialog_success.findViewById(R.id.lay_list);
                            lay_stud = dialog_success.findViewById(R.id.lay_stud);
                            // Referrer, interest, mobile and agreement rows are hidden, so here
                            // the mobile number cannot be changed; register sends phone from the
                            // session instead of any typed value.
                            LinearLayout lay_referrer = (LinearLayout) dialog_success.findViewById(R.id.lay_referrer);
                            lay_referrer.setVisibility(View.GONE);
                            LinearLayout lay_interest = (LinearLayout) dialog_success.findViewById(R.id.lay_interest);
                            lay_interest.setVisibility(View.GONE);
                            LinearLayout lay_mob = (LinearLayout) dialog_success.findViewById(R.id.lay_mob);
                            lay_mob.setVisibility(View.GONE);
                            LinearLayout lay_agree = (LinearLayout) dialog_success.findViewById(R.id.lay_agree);
                            lay_agree.setVisibility(View.GONE);

                            recyclerView = (RecyclerView) dialog_success.findViewById(R.id.recyclerView);
                            recyclerView.setHasFixedSize(true);
                            // This dialog has its own recyclerView, so it needs a fresh manager;
                            // see the note where layoutManager is first created.
                            layoutManager = new LinearLayoutManager(Profile.this, RecyclerView.VERTICAL, false);
                            recyclerView.setLayoutManager(layoutManager);

                            txt_submit = (TextView) dialog_success.findViewById(R.id.txt_submit);
                            txt_named = (TextView) dialog_success.findViewById(R.id.txt_name);
                            txt_stud_id = (TextView) dialog_success.findViewById(R.id.txt_stud_id);
                            txt_qualid = (TextView) dialog_success.findViewById(R.id.txt_quali);
                            txt_emaild = (TextView) dialog_success.findViewById(R.id.txt_email);
                            txt_addressd = (TextView) dialog_success.findViewById(R.id.txt_address);
                            edt_name = (EditText) dialog_success.findViewById(R.id.edt_name);
                            edt_stud_id = (EditText) dialog_success.findViewById(R.id.edt_stud_id);
                            edt_quali = (TextView) dialog_success.findViewById(R.id.edt_quali);
                            edt_email = (EditText) dialog_success.findViewById(R.id.edt_email);
                            edt_address = (EditText) dialog_success.findViewById(R.id.edt_address);

                            txt_submit.setTypeface(custom_font);
                            txt_named.setTypeface(custom_font);
                            txt_stud_id.setTypeface(custom_font);
                            txt_qualid.setTypeface(custom_font);
                            txt_emaild.setTypeface(custom_font);
                            txt_addressd.setTypeface(custom_font);
                            edt_name.setTypeface(custom_font);
                            edt_stud_id.setTypeface(custom_font);
                            edt_quali.setTypeface(custom_font);
                            edt_email.setTypeface(custom_font);
                            edt_address.setTypeface(custom_font);

                            txt_submit.setText("Edit Profile");

                            // Fills the form from the stored profile details so that an unchanged
                            // submit sends back the same values.
                            HashMap<String, String> user = session1.getProfileDetails();

                            String stud_online_name = user.get("stud_online_name");
                            String stud_online_email = user.get("stud_online_email");
                            String stud_online_address = user.get("stud_online_address");
                            String stud_online_stud_id = user.get("stud_online_stud_id");
                            String quali_name = user.get("quali_name");
                            String student_centralized_id = user.get("student_centralized_id");
                            // The value stored under stud_online_stud_id is used as the current
                            // qualification id. If the user never picks a new qualification row,
                            // that value is sent unchanged to register.
                            stud_online_qualification = stud_online_stud_id;

                            // Only qualification id "3" shows the student id row. The same rule
                            // decides whether the id is required on submit and is applied again in
                            // RLVAdapter when a row is tapped.
                            if (stud_online_stud_id.equals("3")) {
                                lay_stud.setVisibility(View.VISIBLE);
                            } else {
                                lay_stud.setVisibility(View.GONE);
                            }

                            edt_name.setText(stud_online_name);
                            edt_email.setText(stud_online_email);
                            edt_quali.setText(quali_name);
                            edt_stud_id.setText(student_centralized_id);
                            edt_address.setText(stud_online_address);

                            TextView read = (TextView) dialog_success.findViewById(R.id.read);
                            read.setTypeface(custom_font);
                            checkaccept = (CheckBox) dialog_success.findViewById(R.id.checkaccept);
                            read.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Terms dialog for the edit form. lay_terms is hidden, and all
                                    // thirteen terms lines get the font.
                                    final Dialog dialog_read = new Dialog(Profile.this);
                                    dialog_read.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog_read.setContentView(R.layout.terms_and_conditions);

                                    LinearLayout lay_terms = (LinearLayout) dialog_read.findViewById(R.id.lay_terms);
                                    lay_terms.setVisibility(View.GONE);

                                    TextView terms1 = (TextView) dialog_read.findViewById(R.id.terms1);
                                    terms1.setTypeface(custom_font);
                                    TextView terms2 = (TextView) dialog_read.findViewById(R.id.terms2);
                                    terms2.setTypeface(custom_font);
                                    TextView terms3 = (TextView) dialog_read.findViewById(R.id.terms3);
                                    terms3.setTypeface(custom_font);
                                    TextView terms4 = (TextView) dialog_read.findViewById(R.id.terms4);
                                    terms4.setTypeface(custom_font);
                                    TextView terms5 = (TextView) dialog_read.findViewById(R.id.terms5);
                                    terms5.setTypeface(custom_font);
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

                                    // Every terms line except terms5 is passed to
                                    // TextJustification; terms5 carries the click that ticks the
                                    // agreement box.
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

                                    terms5.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // setChecked(true) also fires the checkbox listener
                                            // below when the box was unticked, so accept is set
                                            // either way. The terms dialog then closes itself.
                                            checkaccept.setChecked(true);
                                            accept = true;
                                            dialog_read.dismiss();
                                        }
                                    });

                                    dialog_read.show();
                                }
                            });

                            // accept follows the box in both directions. In the edit form
                            // lay_agree is hidden and this submit handler does not read accept.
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

                            edt_quali.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {

                                        // A second tap on the qualification field closes an open
                                        // list and empties list1 instead of fetching again.
                                        if (lay_list.getVisibility() == View.VISIBLE) {

                                            lay_list.setVisibility(View.GONE);
                                            recyclerView.setVisibility(View.GONE);
                                            list1.clear();
                                            list1 = new ArrayList<>();
                                            adapter.notifyDataSetChanged();

                                        } else {
                                            // Only a tap that fetches needs a connection;
                                            // GetQualifications shows lay_list and recyclerView
                                            // again when its reply contains Success.
                                            if (CheckNetwork.isInternetAvailable(Profile.this)) {

                                                list1.clear();
                                                list1 = new ArrayList<>();

                                                new Profile.GetQualifications().execute();

                                            } else {
                                                Snackbar snackbar = Snackbar.make(lay_profile, "No Internet Connection", Snackbar.LENGTH_LONG);
                                                snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                                                snackbar.show();
                                            }

                                        }

                                    } catch (Exception e) {

                                    }
                                }
                            });

                            lay_submit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The values are read at the moment of submit into the shared
                                    // fields, so what is sent is what is in the form when the
                                    // button is pressed.
                                    name = edt_name.getText().toString();
                                    email = edt_email.getText().toString();
                                    qualification = edt_quali.getText().toString();
                                    stud_id = edt_stud_id.getText().toString();
                                    address = edt_address.getText().toString();
                                    emailValid = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

                                    // Checks run in order and stop at the first failure with a
                                    // snackbar: name, email present, address, then email format.
                                    // The qualification is not checked here, because it is filled
                                    // in from the profile.
                                    if (name.isEmpty()) {
                                        Snackbar snackbar = Snackbar.make(lay_submit, "Please Enter Name", Snackbar.LENGTH_LONG);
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
                                    } else if (!email.matches(emailValid)) {
                                        Snackbar snackbar = Snackbar.make(lay_submit, "Please Enter Valid Email id", Snackbar.LENGTH_LONG);
                                        snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                                        snackbar.show();
                                    } else {
                                        // For qualification "3" an empty student id stops the
                                        // submit. For every other qualification, stud_id is
                                        // replaced by "0" whatever was typed.
                                        if (stud_online_qualification.equals("3")) {
                                            if (stud_id.isEmpty()) {
                                                Snackbar snackbar = Snackbar.make(lay_submit, "Please Enter Your id", Snackbar.LENGTH_LONG);
                                                snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                                                snackbar.show();
                                            } else {
                                                // register posts the session phone rather than a
                                                // typed number, since the mobile row is hidden in
                                                // this dialog.
                                                register(name, phone, email, stud_id, address, stud_online_qualification);
                                            }
                                        } else {
                                            stud_id = "0";
                                            register(name, phone, email, stud_id, address, stud_online_qualification);

                                        }
                                    }
                                }
                            });

                            ImageView img_close = (ImageView) dialog_success.findViewById(R.id.img_close);
                            img_close.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Closing the edit form only dismisses it; the fields already
                                    // bound stay as they were until the next form is built.
                                    dialog_success.dismiss();
                                }
                            });

                            dialog_success.show();

                        }
                    });

                    LinearLayout lay_cancel = (LinearLayout) dialog_edit.findViewById(R.id.lay_cancel);
                    lay_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog_edit.dismiss();
                        }
                    });

                    // The chooser is shown last, after every listener on it has been attached.
                    dialog_edit.show();

                } catch (Exception e) {

                }
            }
        });

        // No registered number: the profile block is hidden and only the registration form is
        // offered.
        if (phone.equals("0")) {

            try {
                lay_profile.setVisibility(View.GONE);

                dialog_success = new Dialog(Profile.this);
                dialog_success.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_success.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog_success.setContentView(R.layout.registration);
                // Not cancellable, so the back key and taps outside do not close it. It can be
                // left only through img_close, which opens Dashboard, or through a successful
                // registerInside.
                dialog_success.setCancelable(false);

                // Unlike the edit form, registration shows the mobile and course interest rows;
                // lay_list1 holds the course list that GetCourse fills.
                LinearLayout lay_mob = (LinearLayout) dialog_success.findViewById(R.id.lay_mob);
                lay_mob.setVisibility(View.VISIBLE);

                LinearLayout lay_interest = (LinearLayout) dialog_success.findViewById(R.id.lay_interest);
                lay_interest.setVisibility(View.VISIBLE);

                TextView textView2 = (TextView) dialog_success.findViewById(R.id.textView2);
                textView2.setTypeface(custom_font);

                lay_submit = dialog_success.findViewById(R.id.lay_submit);
                lay_list = dialog_success.findViewById(R.id.lay_list);
                lay_stud = dialog_success.findViewById(R.id.lay_stud);
                lay_list1 = dialog_success.findViewById(R.id.lay_list1);

                txt_submit = (TextView) dialog_success.findViewById(R.id.txt_submit);
                txt_named = (TextView) dialog_success.findViewById(R.id.txt_name);
                txt_stud_id = (TextView) dialog_success.findViewById(R.id.txt_stud_id);
                txt_quali = (TextView) dialog_success.findViewById(R.id.txt_quali);
                txt_emaild = (TextView) dialog_success.findViewById(R.id.txt_email);
                txt_addressd = (TextView) dialog_success.findViewById(R.id.txt_address);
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

                // Two lists live in this form, qualifications in recyclerView and courses in
                // recyclerView1, and each needs its own manager.
                recyclerView = (RecyclerView) dialog_success.findViewById(R.id.recyclerView);
                recyclerView.setHasFixedSize(true);
                layoutManager = new LinearLayoutManager(Profile.this, RecyclerView.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);

                recyclerView1 = (RecyclerView) dialog_success.findViewById(R.id.recyclerView1);
                recyclerView1.setHasFixedSize(true);
                layoutManager1 = new LinearLayoutManager(Profile.this, RecyclerView.VERTICAL, false);
                recyclerView1.setLayoutManager(layoutManager1);

                txt_submit.setTypeface(custom_font);
                txt_named.setTypeface(custom_font);
                txt_stud_id.setTypeface(custom_font);
                txt_quali.setTypeface(custom_font);
                txt_emaild.setTypeface(custom_font);
                txt_addressd.setTypeface(custom_font);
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

                // Here every tap fetches the qualifications again; there is no toggle that closes
                // the list as in the edit form.
                edt_quali.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {

                            if (CheckNetwork.isInternetAvailable(Profile.this)) {

                                list1.clear();
                                list1 = new ArrayList<>();

                                new Profile.GetQualifications().execute();

                            } else {
                                Snackbar snackbar = Snackbar.make(lay_profile, "No Internet Connection", Snackbar.LENGTH_LONG);
                                snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                                snackbar.show();
                            }

                        } catch (Exception e) {

                        }
                    }
                });
                // Starts the course fetch with no connection check. The course_id field changes
                // only when a row in the list built by CLVAdapter is tapped, so an untouched field
                // leaves course_id at "0".
                edt_interested.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new Profile.GetCourse().execute();
                    }
                });

                TextView read = (TextView) dialog_success.findViewById(R.id.read);
                read.setTypeface(custom_font);
                checkaccept = (CheckBox) dialog_success.findViewById(R.id.checkaccept);
                read.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            // This terms dialog styles only terms1 to terms5 and justifies none of
                            // them; tapping terms5 ticks the box, sets accept and closes the
                            // dialog.
                            final Dialog dialog_read = new Dialog(Profile.this);
                            dialog_read.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog_read.setContentView(R.layout.terms_and_conditions);

                            LinearLayout lay_terms = (LinearLayout) dialog_read.findViewById(R.id.lay_terms);
                            lay_terms.setVisibility(View.GONE);

                            TextView terms1 = (TextView) dialog_read.findViewById(R.id.terms1);
                            terms1.setTypeface(custom_font);
                            TextView terms2 = (TextView) dialog_read.findViewById(R.id.terms2);
                            terms2.setTypeface(custom_font);
                            TextView terms3 = (TextView) dialog_read.findViewById(R.id.terms3);
                            terms3.setTypeface(custom_font);
                            TextView terms4 = (TextView) dialog_read.findViewById(R.id.terms4);
                            terms4.setTypeface(custom_font);
                            TextView terms5 = (TextView) dialog_read.findViewById(R.id.terms5);
                            terms5.setTypeface(custom_font);
                            terms5.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    checkaccept.setChecked(true);
                                    accept = true;
                                    dialog_read.dismiss();
                                }
                            });

                            dialog_read.show();
                        } catch (Exception e) {

                        }
                    }
                });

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

                lay_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            // referral is read but not validated, so an empty referral code is
                            // sent as is.
                            name = edt_name.getText().toString();
                            email = edt_email.getText().toString();
                            mobile = edt_mobile.getText().toString();
                            qualification = edt_quali.getText().toString();
                            stud_id = edt_stud_id.getText().toString();
                            address = edt_address.getText().toString();
                            referral = edt_referal.getText().toString();
                            emailValid = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
                            // A push token is fetched at submit time and posted with the
                            // registration as the token field.
                            token = FirebaseInstanceId.getInstance().getToken();

                            // Checks run in order, each showing a snackbar and stopping: name,
                            // mobile present, mobile length, qualification chosen, email present,
                            // address, email format, terms accepted, then the student id for
                            // qualification "3".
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
                                Snackbar snackbar = Snackbar.make(lay_submit, "Iam a ?? Choose any Category", Snackbar.LENGTH_LONG);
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
                            } else if (!email.matches(emailValid)) {
                                Snackbar snackbar = Snackbar.make(lay_submit, "Please Enter Valid Email id", Snackbar.LENGTH_LONG);
                                snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                                snackbar.show();
                            } else {
                                // Agreeing to the terms is required only in this form; the box can
                                // be ticked directly or through the terms5 line.
                                if (accept) {
                                    if (stud_online_qualification.equals("3")) {
                                        if (stud_id.isEmpty()) {
                                            Snackbar snackbar = Snackbar.make(lay_submit, "Please Enter Your id", Snackbar.LENGTH_LONG);
                                            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                                            snackbar.show();
                                        } else {
                                            registerInside(name, mobile, email, stud_id, address, token, stud_online_qualification, referral, course_id);
                                        }
                                    } else {
                                        // For any qualification other than "3", the student id is
                                        // forced to "0" before posting.
                                        stud_id = "0";
                                        registerInside(name, mobile, email, stud_id, address, token, stud_online_qualification, referral, course_id);
                                    }
                                } else {
                                    Snackbar snackbar = Snackbar.make(lay_submit, "Please Read and Agree Terms & Conditions", Snackbar.LENGTH_LONG);
                                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                                    snackbar.show();
                                }

                            }

                        } catch (Exception e) {

                        }
                    }
                });

                ImageView img_close = (ImageView) dialog_success.findViewById(R.id.img_close);
                img_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            // Leaving the registration form records the exit and opens Dashboard.
                            // Unlike the back arrow, this instance is not finished here.
                            session.createExitSession(true);
                            Intent in = new Intent(Profile.this, Dashboard.class);
                            startActivity(in);

                        } catch (Exception e) {

                        }
                    }
                });

                dialog_success.show();

            } catch (Exception e) {
                // Any failure while building the form is only printed, and the screen is left
                // without the dialog.
                e.printStackTrace();
            }

        } else {
            if (CheckNetwork.isInternetAvailable(Profile.this)) {
                // Three independent requests. Each one's onPostExecute stores its reply in the
                // session and redraws only its own part of the screen.
                new Profile.ViewProfile().execute();
                new Profile.GetJSON().execute();
                new Profile.GET_POINTS().execute();
            } else {
                // Offline, the screen is drawn from values stored by earlier successful requests,
                // and a snackbar reports the missing connection.
                showProfile();
                showPoint();
                showPoints();
                Snackbar snackbar = Snackbar.make(lay_profile, "No Internet Connection", Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            }

        }

    }

    /**
     * Draws the profile block only from the values stored in session1, not from a live reply. It
     * runs offline, at the end of every ViewProfile reply, and after an upload when there is no
     * connection.
     */
    private void showProfile() {

        HashMap<String, String> user = session1.getProfileDetails();

        String stud_online_name = user.get("stud_online_name");
        String stud_online_email = user.get("stud_online_email");
        String stud_online_address = user.get("stud_online_address");
        String stud_online_stud_id = user.get("stud_online_stud_id");
        String student_centralized_id = user.get("student_centralized_id");
        String dob = user.get("dob");
        String student_marital_status = user.get("student_marital_status");
        String student_admission_date = user.get("student_admission_date1");
        String student_type = user.get("student_type");
        String student_regularity = user.get("student_regularity");
        String div_name = user.get("div_name");
        String branch_name = user.get("branch_name");
        String stud_online_image = user.get("image");
        String qualification = user.get("quali_name");

        // A centralized id of "0" hides the whole profile block; any other value shows it.
        if (student_centralized_id.equals("0")) {
            lay_profile.setVisibility(View.GONE);
        } else {
            lay_profile.setVisibility(View.VISIBLE);
        }

        txt_address.setText(stud_online_address);
        txt_email.setText(stud_online_email);
        // The mobile shown is the session phone, not a value from the profile reply.
        txt_mobile.setText(phone);
        txt_name.setText(stud_online_name);
        txt_names.setText("Welcome " + stud_online_name + " ,");
        // An image URL with nothing after the folder means no picture was uploaded
        String img = stud_online_image.replace("https://portal.example/android/app/profilePics/", "");
        // Both branches crop to a circle, so the placeholder and an uploaded picture look the
        // same.
        if (img.isEmpty()) {
            Glide.with(Profile.this).load(R.drawable.user_profile).apply(RequestOptions.circleCropTransform()).into(image);
        } else {
            Glide.with(Profile.this).load(stud_online_image).apply(RequestOptions.circleCropTransform()).into(image);
        }
        txt_div_name.setText(div_name);
        txt_branch_name.setText(branch_name);
        txt_no.setText(student_centralized_id);
        txt_dob.setText(dob);
        txt_date.setText(student_admission_date);
        txt_mstatus.setText(student_marital_status);
        txt_type.setText(student_type);
        // Only the exact value "R" reads as Regular; every other value, such as "I" or an empty
        // string, shows Irregular.
        if (student_regularity.equals("R")) {
            txt_regularity.setText("Regular");
        } else {
            txt_regularity.setText("Irregular");
        }

    }

    /**
     * Posts the registration form and, on success, saves a login session and opens OTPProfile. The
     * spinner blocks the form while the request runs.
     */
    private void registerInside(final String name, final String mobile, final String email, final String stud_id, final String address, final String token, final String stud_online_qualification, final String referral, final String course_id) {
        class RegisterUser extends AsyncTask<String, Void, String> {
            RequestHandler rh = new RequestHandler();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // onPreExecute runs on the main thread before the request starts, so the spinner
                // is visible for the whole request.
                dialogs.show();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                dialogs.dismiss();
                // The match is case-sensitive and uses contains: the two registration tasks look
                // for lower-case "success", while the other tasks look for "Success".
                if (s != null && s.contains("success")) {

                    // The rest of the response after "success" is the OTP
                    String notification = s.replace("success", "");

                    // The session is written before the OTP screen opens, so that screen and later
                    // ones see the new user; this activity stays on the back stack.
                    session.createLoginSession(name, mobile, email, stud_online_qualification, stud_id, address);
                    session.setNotification("Dashboard");
                    Intent in = new Intent(Profile.this, OTPProfile.class);
                    in.putExtra("phone", mobile);
                    in.putExtra("otp", notification);
                    startActivity(in);
                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_in1);

                } else {
                    // On failure the server's own reply text is shown as the message, or "Server
                    // Error" when nothing came back.
                    Snackbar snackbar = Snackbar.make(lay_submit, s != null ? s : "Server Error", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }
            }

            @Override
            protected String doInBackground(String... params) {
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

        RegisterUser ru = new RegisterUser();
        ru.execute(name, mobile, email, stud_id, address, token, stud_online_qualification, referral, course_id);
    }

    /**
     * Reports whether read access to external storage is granted right now; the caller asks for it
     * when the result is false.
     */
    private boolean checkPermissions() {
        int result = ContextCompat.checkSelfPermission(Profile.this, READ_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The answer arrives in onRequestPermissionsResult under MY_PERMISSIONS_REQUEST_IMAGE_CHOOSE.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(Profile.this, new String[]{READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_IMAGE_CHOOSE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_IMAGE_CHOOSE:
                // An empty result array means the request was interrupted before the user
                // answered, and nothing happens.
                if (grantResults.length > 0) {
                    boolean storageAccept = grantResults[0] == PackageManager.PERMISSION_GRANTED;

                    // The registration check comes first, so an unregistered user never reaches
                    // the chooser even after granting the permission.
                    if (phone.equals("0")) {
                        Snackbar snackbar = Snackbar.make(lay_profile, "Please Register With Us !", Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                        snackbar.show();
                    } else if (storageAccept) {
                        showGalFileChooser();
                    } else {
                        Snackbar snackbar = Snackbar.make(lay_profile, "Permissions Denied.", Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                        snackbar.show();

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // The platform returns true here after a plain denial, and false once
                            // the user has chosen not to be asked again. In that case no prompt
                            // appears, and the chooser cannot open until the permission is granted
                            // in settings.
                            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                showMessageOKCancel("You need to allow access to all the permissions to External Storage", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            requestPermissions(new String[]{READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_IMAGE_CHOOSE);
                                        }
                                    }
                                });
                                // Leaving by return or by the break below has the same effect,
                                // since nothing follows the switch.
                                return;
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Cancel has no listener, so it only closes the alert.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(Profile.this)
                .setMessage(message)
                .setPositiveButton("Ok", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Asks any app that can return an image; the picked item comes back to onActivityResult with
     * PICK_IMAGE_REQUEST.
     */
    private void showGalFileChooser() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick, another request code or a result with no data leaves the picture and
        // the bitmap field unchanged.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            filePath = data.getData();
            try {
                // The decoded bitmap is kept in the field because the upload task encodes it
                // later, off the main thread.
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                Glide.with(Profile.this).load(MediaStore.Images.Media.getBitmap(getContentResolver(), filePath)).apply(RequestOptions.circleCropTransform()).into(image);

                // The preview is drawn before the upload starts. If decoding throws IOException,
                // the catch skips the upload entirely.
                uploadImage();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends bitmap to the server for the user identified by phone. On success it reloads the
     * profile and statistics so the stored image and details match the server.
     */
    private void uploadImage() {
        class UploadImage extends AsyncTask<Void, Void, String> {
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

                // On "Success", only the profile and statistics are reloaded; the point totals
                // drawn by showPoints are left as they are.
                if (s != null && s.contains("Success")) {
                    Snackbar snackbar = Snackbar.make(lay_profile, "Profile Picture Updated", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                    if (CheckNetwork.isInternetAvailable(Profile.this)) {
                        new Profile.ViewProfile().execute();
                        new Profile.GetJSON().execute();
                    } else {
                        showProfile();
                        showPoint();
                        Snackbar snackbar1 = Snackbar.make(lay_profile, "No Internet Connection", Snackbar.LENGTH_LONG);
                        snackbar1.getView().setBackgroundResource(R.color.colorPrimary);
                        snackbar1.show();
                    }
                } else {
                    Snackbar snackbar = Snackbar.make(lay_profile, s != null ? s : "Server Error", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }
            }

            @Override
            protected String doInBackground(Void... params) {

                // Encoding happens on the background thread, since JPEG compression and Base64 of
                // a full-size photo can take noticeable time.
                String image = getStringImage(bitmap);
                HashMap<String, String> data = new HashMap<>();
                data.put("customer_document_path", image);
                data.put("phone", phone);
                String result = rh.sendPostRequest(IMAGE_URL, data);

                return result;
            }
        }

        UploadImage ui = new UploadImage();
        ui.execute();
    }

    /**
     * Compresses at JPEG quality 100 and encodes with Base64.DEFAULT, which wraps lines every 76
     * characters. For example, 100 KB of JPEG becomes about 135 KB of text: four characters for
     * every three bytes, plus the newlines.
     */
    public String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodedImage;
    }

    /**
     * Fetches the profile for phone, stores it in session1, and then redraws through showProfile
     * whatever the outcome.
     */
    class ViewProfile extends AsyncTask<String, String, String> {

        RequestHandler rh = new RequestHandler();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // A null reply skips parsing and only reports "Server Error"; showProfile still runs
            // below with the stored values.
            if (s != null) {

                // Any reply containing "Success" is parsed as JSON with a "result" array; a reply
                // with both words still takes this branch.
                if (s.contains("Success")) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        // Each row is written to session1 in turn, so with several rows the last
                        // one is what showProfile displays.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jo = jsonArray.getJSONObject(i);
                            String stud_online_name = jo.getString("stud_online_name");
                            String stud_online_email = jo.getString("stud_online_email");
                            String stud_online_address = jo.getString("stud_online_address");
                            String stud_online_qualification = jo.getString("stud_online_qualification");
                            String quali_name = jo.getString("quali_name");
                            String student_centralized_id = jo.getString("student_centralized_id");
                            String dob = jo.getString("dob");
                            String student_marital_status = jo.getString("student_marital_status");
                            String student_admission_date = jo.getString("student_admission_date1");
                            String student_type = jo.getString("student_type");
                            String student_regularity = jo.getString("student_regularity");
                            String div_name = jo.getString("div_name");
                            String branch_name = jo.getString("branch_name");
                            String stud_online_image1 = jo.getString("stud_online_image1");

                            final HashMap<String, String> ob = new HashMap<>();
                            ob.put("stud_online_name", stud_online_name);
                            ob.put("stud_online_email", stud_online_email);
                            ob.put("stud_online_address", stud_online_address);
                            ob.put("stud_online_qualification", stud_online_qualification);
                            ob.put("quali_name", quali_name);
                            ob.put("student_centralized_id", student_centralized_id);
                            ob.put("dob", dob);
                            ob.put("student_marital_status", student_marital_status);
                            ob.put("student_admission_date1", student_admission_date);
                            ob.put("student_type", student_type);
                            ob.put("student_regularity", student_regularity);
                            ob.put("div_name", div_name);
                            ob.put("branch_name", branch_name);
                            ob.put("stud_online_image1", stud_online_image1);

                            list.add(ob);

                            // Fourteen arguments in a fixed order, with quali_name last;
                            // showProfile and the edit form read these details back from session1.
                            session1.createProfileDetails(stud_online_name, stud_online_email, stud_online_address, stud_online_qualification, student_centralized_id, dob, student_marital_status, student_admission_date, student_type, student_regularity, div_name, branch_name, stud_online_image1,quali_name);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if (s.equals("No Data Found")) {

                    session1.createProfileDetails("", "", "", "", "", "", "", "", "", "", "", "", "","");
                    Snackbar snackbar = Snackbar.make(lay_profile, "No Profile Details Found", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();

                } else {

                    Snackbar snackbar = Snackbar.make(lay_profile, "Please Try Again", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();

                }

            } else {
                Snackbar snackbar = Snackbar.make(lay_profile, "Server Error", Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            }

            // Runs after every branch above, so the screen always shows the latest stored profile,
            // new or old.
            showProfile();
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> data = new HashMap<>();
            data.put("phone", phone);
            String result = rh.sendPostRequest(PROFILE_URL, data);
            return result;
        }
    }

    /**
     * Does not call the base method; like the back arrow, it records the exit, opens Dashboard and
     * finishes this screen.
     */
    @Override
    public void onBackPressed() {
        try {

            session.createExitSession(true);
            Intent in = new Intent(Profile.this, Dashboard.class);
            startActivity(in);
            finish();

        } catch (Exception e) {

        }
    }

    /**
     * Posts the edited profile. On success it saves the login session and reopens Profile so the
     * screen reloads with the new details.
     */
    private void register(final String name, final String phone, final String email, final String stud_id, final String address, final String stud_online_qualification) {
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
                dialogs.dismiss();
                if (s != null && s.contains("success")) {
                    session.createLoginSession(name, phone, email, stud_online_qualification, stud_id, address);
                    session.setNotification("Dashboard");
                    // The form is dismissed before a new Profile starts; this instance is not
                    // finished, so it stays on the back stack.
                    dialog_success.dismiss();
                    Intent in = new Intent(Profile.this, Profile.class);
                    startActivity(in);
                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                } else {
                    Snackbar snackbar = Snackbar.make(lay_submit, s != null ? s : "Server Error", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }
            }

            /**
             * Reads the captured final arguments; the values given to execute below are not used.
             */
            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<>();
                data.put("name", name);
                data.put("phone", phone);
                data.put("email", email);
                data.put("stud_id", stud_id);
                data.put("address", address);
                data.put("stud_online_qualification", stud_online_qualification);
                String result = rh.sendPostRequest(REGISTER_URL, data);
                return result;
            }
        }

        RegisterUser ru = new RegisterUser();
        ru.execute(name, phone, email, stud_id, address, stud_online_qualification);
    }

    /**
     * Fills the exam statistics from the stored point values. Each empty value is shown as "0", so
     * a first run with nothing stored shows zeros instead of blanks.
     */
    private void showPoint() {
        HashMap<String, String> user = session.getPoint();
        String qus = user.get("qus");
        String point = user.get("point");
        String correct = user.get("correct");
        String incorrect = user.get("incorrect");
        String attended = user.get("attended");
        String skip = user.get("skip");

        // For example, a stored qus of "" is shown as "0", while a stored "12" is shown unchanged.
        if (qus.isEmpty()) {
            qus = "0";
        }
        if (point.isEmpty()) {
            point = "0";
        }
        if (correct.isEmpty()) {
            correct = "0";
        }
        if (incorrect.isEmpty()) {
            incorrect = "0";
        }
        if (attended.isEmpty()) {
            attended = "0";
        }
        if (skip.isEmpty()) {
            skip = "0";
        }

        txt_qus.setText(qus);
        txt_point.setText(point);
        txt_correct.setText(correct);
        txt_incorrect.setText(incorrect);
        txt_correct_attended.setText(attended);
        txt_incorrect_attended.setText(skip);


        // The referral points come from the totals store written by GET_POINTS, not from the exam
        // statistics store.
        HashMap<String, String> user1 = session.getTotalPoints();
        String point_referal_point = user1.get("point_get_point_referal");
        txt_referal_points.setText(point_referal_point);

    }

    /**
     * Writes the exam, referral and skill totals stored by GET_POINTS into the points area.
     */
    private void showPoints() {


        HashMap<String, String> user1 = session.getTotalPoints();
        String stud_online_points = user1.get("stud_online_points");
        String point_referal_point = user1.get("point_get_point_referal");
        String point_get_point_skilltest = user1.get("point_get_point_skilltest");
        String notification_content = user1.get("notification_content");

        tv_exam_point.setText(stud_online_points);
        tv_referral_point.setText(point_referal_point);
        tv_skill_point.setText(point_get_point_skilltest);

    }

    /**
     * Lists qualification rows. Tapping a row sets the chosen qualification for both forms and
     * closes the list.
     */
    private class RLVAdapter extends RecyclerView.Adapter<RLVAdapter.ViewHolder> {

        Context context;
        ArrayList<HashMap<String, String>> alName;

        public RLVAdapter(Context context, ArrayList<HashMap<String, String>> alName) {
            this.context = context;
            this.alName = alName;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_search_history, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // Each row map must have both keys; the maps built by GetQualifications always contain
            // them.
            final String quali_id = alName.get(position).get("quali_id").toString();
            final String quali_name = alName.get(position).get("quali_name").toString();

            holder.txt_name.setText(quali_name);

            holder.lay_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The id goes into the shared field that the submit handlers send, and the
                    // name is only shown in edt_quali. Qualification "3" also shows the student id
                    // row.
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
         * Row views are looked up once per holder, and the font is set there rather than on each
         * bind.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            public LinearLayout lay_name;
            public TextView txt_name;

            public ViewHolder(View itemView) {
                super(itemView);
                lay_name = (LinearLayout) itemView.findViewById(R.id.lay_name);
                txt_name = (TextView) itemView.findViewById(R.id.txt_name);
                txt_name.setTypeface(custom_font);
            }
        }
    }

    /**
     * Fetches the qualification list. Rows are parsed in the background into items, which reaches
     * list1 only in onPostExecute on the main thread.
     */
    class GetQualifications extends AsyncTask<String, String, String> {

        RequestHandler rh = new RequestHandler();
        /**
         * items belongs to this task run, so an earlier run cannot add rows to it.
         */
        ArrayList<HashMap<String, String>> items = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            list1.clear();
            list1 = new ArrayList<>();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (s != null) {

                // A "Success" reply shows the list with whatever rows parsed. A reply that cannot
                // be parsed but contains "Success" therefore shows an empty list.
                if (s.contains("Success")) {

                    lay_list.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);

                    // A new adapter is built around items on every fetch, so rows never pile up
                    // across repeated taps.
                    list1 = items;
                    adapter = new RLVAdapter(Profile.this, list1);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                } else {

                    // Any other non-null reply hides the list; a null reply changes nothing on
                    // screen.
                    lay_list.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);

                }

            }

        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> data = new HashMap<>();
            // The request carries a single fixed field, qualifications, and no user data.
            data.put("qualifications", "qualifications");
            String result = rh.sendPostRequest(QUALIFICATIONS_URL, data);
            // A missing reply is passed straight to onPostExecute without parsing.
            if (result == null) {
                return null;
            }

            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.getJSONArray("result");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jo = jsonArray.getJSONObject(i);
                    String quali_id = jo.getString("quali_id");
                    String quali_name = jo.getString("quali_name");

                    final HashMap<String, String> ob = new HashMap<>();
                    ob.put("quali_id", quali_id);
                    ob.put("quali_name", quali_name);

                    items.add(ob);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


            // Returns the raw reply, not the rows; onPostExecute decides what to show by testing
            // the text.
            return result;
        }
    }

    /**
     * Fetches the exam statistics for phone as one colon-separated line, stores them with
     * session.setPoint and redraws them with showPoint.
     */
    class GetJSON extends AsyncTask<String, String, String> {

        RequestHandler rh = new RequestHandler();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (s != null) {

                if (s.contains("Success")) {

                    // Colon separated values following the status token
                    String str[] = s.split(":");
                    // For a reply of Success:5:2:7:1:10:50 the parts are correct 5, incorrect 2,
                    // attended 7, skip 1, qus 10 and point 50.
                    String res = str[0].trim();
                    String correct = str[1].trim();
                    String incorrect = str[2].trim();
                    String attended = str[3].trim();
                    String skip = str[4].trim();
                    String qus = str[5].trim();
                    String point = str[6].trim();

                    // The order here is correct, incorrect, attended, skip, qus, point, which
                    // differs from the order of the parts in the reply.
                    session.setPoint(correct, incorrect, attended, skip, qus, point);
                    showPoint();

                } else {
                    // A reply without "Success" is reported, and the stored statistics stay on
                    // screen; a null reply is not reported at all.
                    Snackbar snackbar = Snackbar.make(lay_back, "Server Error !", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }
            }
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> data = new HashMap<>();
            data.put("mobile", phone);
            String result = rh.sendPostRequest(POINT_URL, data);
            return result;
        }
    }

    /**
     * Fetches the point totals for phone as a colon-separated line, stores them with
     * session.setTotalPoints and redraws them through showPoints.
     */
    class GET_POINTS extends AsyncTask<String, String, String> {

        RequestHandler rh = new RequestHandler();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (s != null) {

                if (s.contains("Success")) {

                    // Colon separated values following the status token
                    String str[] = s.split(":");
                    // For Success:120:30:40:Keep going the totals are 120 exam, 30 referral and 40
                    // skill, and the text is "Keep going". A colon inside that text ends the fifth
                    // part at that colon, and the rest is not read.
                    String res = str[0].trim();
                    String stud_online_points = str[1].trim();
                    String point_referal_point = str[2].trim();
                    String point_get_point_skilltest = str[3].trim();
                    String notification_content = str[4].trim();

                    session.setTotalPoints(stud_online_points, point_referal_point, point_get_point_skilltest, notification_content);

                    showPoints();

                } else {
                    Snackbar snackbar = Snackbar.make(lay_profile, "Server Error !", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }
            }
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> data = new HashMap<>();
            data.put("mobile", phone);
            String result = rh.sendPostRequest(POINTS_URL, data);
            return result;
        }
    }

    /**
     * Lists course categories in the registration form; tapping a row sets course_id and closes
     * the list.
     */
    private class CLVAdapter extends RecyclerView.Adapter<CLVAdapter.ViewHolder> {

        Context context;
        ArrayList<HashMap<String, String>> alName;

        public CLVAdapter(Context context, ArrayList<HashMap<String, String>> alName) {
            this.context = context;
            this.alName = alName;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_course, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            final String course_category_id = alName.get(position).get("course_category_id").toString();
            final String course_category_name = alName.get(position).get("course_category_name").toString();

            holder.txt_name.setText(course_category_name);

            holder.lay_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only the id is sent; the name is shown in edt_interested. The list closes
                    // after the choice.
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

            public LinearLayout lay_name;
            public TextView txt_name;

            public ViewHolder(View itemView) {
                super(itemView);
                lay_name = (LinearLayout) itemView.findViewById(R.id.lay_name);
                txt_name = (TextView) itemView.findViewById(R.id.txt_name);
                txt_name.setTypeface(custom_font);
            }
        }
    }

    /**
     * Fetches the course categories. Rows are parsed in the background into items and copied into
     * list2 on the main thread.
     */
    class GetCourse extends AsyncTask<String, String, String> {

        RequestHandler rh = new RequestHandler();
        ArrayList<HashMap<String, String>> items = new ArrayList<>();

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

                    // list2 is final, so it is emptied and refilled in place before a new
                    // CLVAdapter is built around it.
                    list2.clear();
                    list2.addAll(items);
                    adapter1 = new CLVAdapter(Profile.this, list2);
                    recyclerView1.setAdapter(adapter1);
                    adapter1.notifyDataSetChanged();

                } else {

                    lay_list1.setVisibility(View.GONE);
                    recyclerView1.setVisibility(View.GONE);

                }

            }

        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> data = new HashMap<>();
            // The request carries one fixed field, enquiry, and no user data.
            data.put("enquiry", "enquiry");
            String result = rh.sendPostRequest(COURSE_CATEGORY_URL, data);
            if (result == null) {
                return null;
            }

            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.getJSONArray("result");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jo = jsonArray.getJSONObject(i);
                    String course_category_id = jo.getString("course_category_id");
                    String course_category_name = jo.getString("course_category_name");

                    final HashMap<String, String> ob = new HashMap<>();
                    ob.put("course_category_id", course_category_id);
                    ob.put("course_category_name", course_category_name);

                    items.add(ob);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


            return result;
        }
    }

    /**
     * A dialog still showing when its activity is destroyed leaks its window, so the shared
     * spinner is dismissed here if a task was still running.
     */
    @Override
    protected void onDestroy() {
        if (dialogs != null && dialogs.isShowing()) {
            dialogs.dismiss();
        }
        super.onDestroy();
    }
}

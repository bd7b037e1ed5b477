/*
 * Runs the first login step: the user enters a mobile number or an email, the screen gets a
 * Firebase token, checks storage permission and network, and posts the values in the background.
 * The reply is then routed to RegistrationOTP or shown as a message. The lay_mob and lay_email
 * toggles switch which input is visible and set choose. The two text watchers only recolour the
 * submit button. If the permission is missing, the send is retried from onRequestPermissionsResult
 * once it is granted. Skip leaves for Dashboard after a confirmation dialog.
 */
package com.lansazo.www.medcityapp.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.lansazo.www.medcityapp.R;
import com.lansazo.www.medcityapp.helpers.CheckNetwork;
import com.lansazo.www.medcityapp.helpers.RequestHandler;
import com.lansazo.www.medcityapp.helpers.SessionManager;
import com.lansazo.www.medcityapp.helpers.SessionManager1;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry screen where the user gives a mobile number or an email. Submit fetches a Firebase
 * instance-id token and posts mobile, token and email to LOGIN_URL. The reply's student record, or
 * blank fields for an unknown user, is then handed to RegistrationOTP, which passes it on to
 * Registration once the OTP is verified, and this screen finishes.
 */
public class RegistrationLogin extends AppCompatActivity {
    ImageView ss_img;
    EditText edt_mobile,edt_email;
    LinearLayout lay_submit,lay_reg,lay_line,lay_skip,lay_mob,lay_email,lay_mobile,lay_email_id;
    TextView txt_num,txt_submit,txt_want,txt_skip,txt_registration,txt_mob,txt_email;
    /**
     * phone is read from edt_mobile on each submit and becomes the literal string "null" when
     * blank. token is overwritten by each successful Firebase token fetch before login is called.
     */
    String phone,token;
    Typeface custom_font,custom_font1;
    Dialog dialog_pb,dialog_edit;
    SessionManager session;
    SessionManager1 session1;
    /**
     * emailValid is reassigned by both text watchers on every keystroke. email follows the same
     * "null" rule as phone.
     */
    String emailValid,email;
    /**
     * Both watchers write num_length, so it holds the length of whichever field changed last.
     */
    int num_length;
    /**
     * The student fields are filled only from the "result" reply on the success path.
     * stud_online_id starts at "0" and can also be set from "result1" on the new-user path; if
     * that parse fails, it keeps its earlier value.
     */
    String stud_online_name,stud_online_id= "0",stud_online_email,stud_online_address,quali_name,student_marital_status,
            stud_online_qualification,branch_name,student_centralized_id,dob,student_admission_date1,student_type,student_regularity,div_name,stud_online_image1,stud_online_referral,
            course_category_name,course_category_id,stud_online_mobile;
    /**
     * "1" means mobile mode and "2" means email mode. The toggles set it, but onPostExecute sets
     * it again from whether mobile is "null" before it is sent on.
     */
    String choose="1";
    /**
     * onRequestPermissionsResult matches on this code, both for the first request and for the
     * re-request made from the rationale dialog.
     */
    private static final int PERMISSION_REQUEST_CODE = 111;

    /**
     * doInBackground posts to this endpoint. The reply text decides every branch in onPostExecute.
     */
    String LOGIN_URL="https://portal.example/android/app/login2.php";
    String LOGIN_URL_test="https://portal.example/android/app/login2test.php";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_registration_login);
        session = new SessionManager(RegistrationLogin.this);
        session1 = new SessionManager1(RegistrationLogin.this);
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        custom_font1 = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");

        // One progress dialog is shared by every request. It is shown in onPreExecute and
        // dismissed in onPostExecute, and it can't be cancelled, so the screen stays blocked until
        // the reply arrives.
        dialog_pb = new Dialog(RegistrationLogin.this);
        dialog_pb.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_pb.setContentView(R.layout.progress_bar);
        dialog_pb.setCancelable(false);
        dialog_pb.setCanceledOnTouchOutside(false);
        dialog_pb.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ss_img = findViewById(R.id.ss_img);
        Animation animationSlideInLeft = AnimationUtils.loadAnimation(RegistrationLogin.this, R.anim.bounce);
        ss_img.startAnimation(animationSlideInLeft);

        edt_mobile = findViewById(R.id.edt_mobile);
        edt_email = findViewById(R.id.edt_email);
        lay_submit = findViewById(R.id.lay_submit);
        lay_reg = findViewById(R.id.lay_reg);
        lay_line = findViewById(R.id.lay_line);
        lay_skip = findViewById(R.id.lay_skip);
        lay_mob = findViewById(R.id.lay_mob);
        lay_email = findViewById(R.id.lay_email);
        lay_mobile = findViewById(R.id.lay_mobile);
        lay_email_id = findViewById(R.id.lay_email_id);
        txt_num = findViewById(R.id.txt_num);
        txt_submit = findViewById(R.id.txt_submit);
        txt_want = findViewById(R.id.txt_want);
        txt_skip = findViewById(R.id.txt_skip);
        txt_registration = findViewById(R.id.txt_registration);
        txt_mob = findViewById(R.id.txt_mob);
        txt_email = findViewById(R.id.txt_email);

        edt_mobile.setTypeface(custom_font);
        edt_email.setTypeface(custom_font);
        txt_num.setTypeface(custom_font);
        txt_submit.setTypeface(custom_font);
        txt_want.setTypeface(custom_font);
        txt_skip.setTypeface(custom_font1);
        txt_registration.setTypeface(custom_font);
        txt_mob.setTypeface(custom_font);
        txt_email.setTypeface(custom_font);

        edt_mobile.requestFocus();
        edt_mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button background is only a cue. For example, "98765" (5 chars) gives
                // ss_button_shape6, and a 10-character entry gives ss_button_shape5. The submit
                // listener reads neither the background nor num_length, so submit still works when
                // the button shows shape6.
                int length = edt_mobile.getText().length();
                String data = edt_mobile.getText().toString();
                emailValid = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
                if (!data.isEmpty()&&length<10) {
                    num_length = length;
                    lay_submit.setBackgroundResource(R.drawable.ss_button_shape6);
                } else if (!data.isEmpty()&& length >= 10) {
                    num_length = length;
                    lay_submit.setBackgroundResource(R.drawable.ss_button_shape5);
                }else {
                    num_length = length;
                    lay_submit.setBackgroundResource(R.drawable.ss_button_shape6);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edt_email.requestFocus();
        edt_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = edt_email.getText().length();
                String data = edt_email.getText().toString();
                emailValid = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
                // This watcher gives the email field the same cue: ss_button_shape5 only when the
                // text is non-empty and matches emailValid, and ss_button_shape6 otherwise,
                // including when the field is empty.
                if (!data.isEmpty()&&!data.matches(emailValid)) {
                    num_length = length;
                    lay_submit.setBackgroundResource(R.drawable.ss_button_shape6);
                } else if (!data.isEmpty()&& data.matches(emailValid)) {
                    num_length = length;
                    lay_submit.setBackgroundResource(R.drawable.ss_button_shape5);
                } else {
                    num_length = length;
                    lay_submit.setBackgroundResource(R.drawable.ss_button_shape6);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // The skip confirmation reuses the sign_out dialog layout and replaces its title, body and
        // button labels with the skip wording.
        lay_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dialog_edit = new Dialog(RegistrationLogin.this);
                    dialog_edit.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog_edit.setContentView(R.layout.sign_out);
                    TextView text=dialog_edit.findViewById(R.id.textView2);
                    text.setTypeface(custom_font);
                    text.setText("Skip Registration");
                    TextView text2=dialog_edit.findViewById(R.id.txt_content);
                    text2.setTypeface(custom_font);
                    text2.setText("If you leave, You Lose Your 100 Points ! Are you sure that you want to Skip Registration? ");
                    TextView cancel=dialog_edit.findViewById(R.id.txt_cancel);
                    cancel.setTypeface(custom_font);
                    cancel.setText("No");
                    TextView update=dialog_edit.findViewById(R.id.txt_update);
                    update.setTypeface(custom_font);
                    update.setText("Skip");

                    LinearLayout cancel_btn = dialog_edit
                            .findViewById(R.id.lay_cancel);
                    // "No" only closes the dialog, and the user stays on this screen with the
                    // inputs unchanged.
                    cancel_btn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            try {
                                dialog_edit.dismiss();
                            } catch (Exception e) {
                            }

                        }
                    });
                    // "Skip" stores "Dashboard" through session.setNotification, then opens
                    // Dashboard and finishes this screen, so Back can't return to it.
                    LinearLayout upt = dialog_edit.findViewById(R.id.lay_update);
                    upt.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            try {
                                session.setNotification("Dashboard");
                                Intent in = new Intent(RegistrationLogin.this,
                                        Dashboard.class);
                                startActivity(in);
                                overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                                finish();
                            } catch (Exception e) {
                            }
                        }
                    });
                    dialog_edit.show();
                } catch (Exception e) {
                }
            }
        });

        lay_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    phone = edt_mobile.getText().toString();
                    email = edt_email.getText().toString();
                    phone = edt_mobile.getText().toString();
                    if (phone.isEmpty()) {
                        phone = "null";
                    }
                    email = edt_email.getText().toString();
                    if (email.isEmpty()) {
                        email = "null";
                    }
                    // The token arrives asynchronously. If the task fails, the listener shows a
                    // message and nothing is sent.
                    FirebaseInstanceId.getInstance().getInstanceId()
                            .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                                @Override
                                public void onComplete(@NonNull Task<InstanceIdResult> task) {
                                    if (!task.isSuccessful()) {
                                        Snackbar snackbar = Snackbar
                                                .make(lay_submit, "Server Error", Snackbar.LENGTH_LONG);
                                        snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                                        snackbar.show();
                                        return;
                                    }
                                    // The token is kept in the field and passed to login. The
                                    // permission and network checks run only after the token has
                                    // arrived.
                                    token = task.getResult().getToken();
                                    // When the storage permission is missing, nothing is sent yet.
                                    // requestPermission asks for it, and the send resumes in
                                    // onRequestPermissionsResult if it is granted.
                                    if (checkPermissions()) {
                                        if (CheckNetwork.isInternetAvailable(RegistrationLogin.this)) { //returns true if internet available
                                            login(phone, token, email);//submit
                                        } else {
                                            Snackbar snackbar = Snackbar
                                                    .make(lay_submit, "No Internet Connection", Snackbar.LENGTH_LONG);
                                            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                                            snackbar.show();
                                        }

                                    } else {
                                        requestPermission();
                                    }
                                    // This log runs on every path after a successful token fetch,
                                    // including the no-network and permission-request paths.
                                    Log.i("Response", " Token in otp verification received");
                                }
                            });

                } catch (Exception e) {
                }
            }
        });
        // Selecting mobile shows the mobile input and hides the email input. The hidden EditText
        // keeps its text, and submit still reads it.
        lay_mob.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {
                try {
                    lay_mob.setBackgroundResource(R.drawable.ss_button_shape18);
                    lay_email.setBackgroundResource(R.drawable.ss_button_shape19);
                    txt_mob.setTextColor(Color.WHITE);
                    txt_email.setTextColor(Color.rgb(118,118,118));
                    lay_mobile.setVisibility(View.VISIBLE);
                    lay_email_id.setVisibility(View.GONE);
                    choose="1";
                } catch (Exception e) {
                }
            }
        });
        // This is the mirror of the mobile toggle: the email input becomes visible and choose
        // becomes "2". onPostExecute can still change choose based on the values that were sent.
        lay_email.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {
                try {
                    lay_email.setBackgroundResource(R.drawable.ss_button_shape18);
                    lay_mob.setBackgroundResource(R.drawable.ss_button_shape19);
                    txt_email.setTextColor(Color.WHITE);
                    txt_mob.setTextColor(Color.rgb(118,118,118));
                    lay_email_id.setVisibility(View.VISIBLE);
                    lay_mobile.setVisibility(View.GONE);
                    choose="2";
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // finishAffinity closes this activity and every activity below it in the same task, so
        // Back leaves the app's stack instead of returning to an earlier screen.
        ActivityCompat.finishAffinity(this);
    }
    private void login(final String mobile,final String token,final String email){

        class LoginUsers extends AsyncTask<String,Void,String> {
            /**
             * Each LoginUsers instance builds its own RequestHandler for its single request.
             */
            RequestHandler rh = new RequestHandler();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog_pb.show();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                dialog_pb.dismiss();
                // A null result is reported as "Server Error", and the user stays on this screen.
                if (s != null) {
                    // This check comes first, so a reply that contains both "User Does Not Exist"
                    // and "success" takes the new-user path.
                    if (s.contains("User Does Not Exist")) {
                        try {
                            JSONObject orderItem;
                            JSONArray jsonArray;
                            // Only stud_online_id is read, from the first element of "result1". On
                            // a JSONException the trace is printed and stud_online_id keeps its
                            // previous value ("0" on the first attempt), and navigation still
                            // happens.
                            JSONObject json_data = new JSONObject(s);
                            jsonArray = json_data.getJSONArray("result1");
                            orderItem = jsonArray.getJSONObject(0);
                            stud_online_id = orderItem.getString("stud_online_id");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The request has already been sent even when both fields were blank. This
                        // check only decides whether to open RegistrationOTP or show "Please Enter
                        // Something...".
                        if (!mobile.equals("null") || !email.equals("null")) {
                            // The entered values, including any "null" strings, are stored in
                            // session1 before RegistrationOTP is opened.
                            session1.setMobile(mobile,email);
                            // choose comes from the values that were sent, not from the toggle. If
                            // both a mobile and an email were entered, mobile wins and choose is
                            // "1". With only an email, choose is "2".
                            if(mobile.equals("null")){
                                choose="2";
                            }else{
                                choose="1";
                            }
                            // A new user goes to RegistrationOTP with every profile extra blank.
                            // Only choose and stud_online_id carry data.
                            Intent intent = new Intent(RegistrationLogin.this, RegistrationOTP.class);
                            intent.putExtra("stud_online_name", "");
                            intent.putExtra("stud_online_email", "");
                            intent.putExtra("stud_online_address", "");
                            intent.putExtra("quali_name", "");
                            intent.putExtra("stud_online_qualification", "");
                            intent.putExtra("student_centralized_id", "");
                            intent.putExtra("dob", "");
                            intent.putExtra("student_marital_status", "");
                            intent.putExtra("student_admission_date1", "");
                            intent.putExtra("student_type", "");
                            intent.putExtra("student_regularity", "");
                            intent.putExtra("div_name", "");
                            intent.putExtra("branch_name", "");
                            intent.putExtra("stud_online_image1", "");
                            intent.putExtra("stud_online_referral", "");
                            intent.putExtra("course_category_id", "");
                            intent.putExtra("course_category_name", "");
                            intent.putExtra("choose", choose);
                            intent.putExtra("stud_online_id", stud_online_id);
                            // On this path stud_online_mobile is never read from the reply, so it
                            // is blank like the other fields.
                            intent.putExtra("stud_online_mobile", "");
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                            // Finishing here removes this screen from the back stack, so Back from
                            // RegistrationOTP doesn't return to it.
                            finish();//terminates this activity and removes from stack
                        } else {
                            Snackbar snackbar = Snackbar
                                    .make(lay_submit, "Please Enter Something...", Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                            snackbar.show();
                        }
                    } else {
                        // The fields are read from the first element of "result" in order.
                        // getString throws at the first missing key, so every field after it keeps
                        // its earlier value (null the first time). RegistrationOTP is still started
                        // in that case.
                        if (s.contains("success")) {
                            try {
                                // Same rule as on the new-user path: a "null" mobile means email
                                // mode ("2"), and anything else means mobile mode ("1").
                                if (mobile.equals("null")) {
                                    choose = "2";
                                } else {
                                    choose = "1";
                                }
                                JSONObject orderItem;
                                JSONArray jsonArray;
                                // This parse runs only when the reply contains "success". A reply
                                // that contains the word without a "result" array throws here, and
                                // every student field keeps its previous value.
                                JSONObject json_data = new JSONObject(s);
                                jsonArray = json_data.getJSONArray("result");
                                orderItem = jsonArray.getJSONObject(0);
                                stud_online_name = orderItem.getString("stud_online_name");
                                stud_online_id = orderItem.getString("stud_online_id");
                                stud_online_email = orderItem.getString("stud_online_email");
                                stud_online_address = orderItem.getString("stud_online_address");
                                quali_name = orderItem.getString("quali_name");
                                stud_online_qualification = orderItem.getString("stud_online_qualification");
                                student_centralized_id = orderItem.getString("student_centralized_id");
                                dob = orderItem.getString("dob");
                                student_marital_status = orderItem.getString("student_marital_status");
                                student_admission_date1 = orderItem.getString("student_admission_date1");
                                student_type = orderItem.getString("student_type");
                                student_regularity = orderItem.getString("student_regularity");
                                div_name = orderItem.getString("div_name");
                                branch_name = orderItem.getString("branch_name");
                                stud_online_image1 = orderItem.getString("stud_online_image1");
                                stud_online_referral = orderItem.getString("stud_online_referral");
                                course_category_id = orderItem.getString("course_category_id");
                                course_category_name = orderItem.getString("course_category_name");
                                stud_online_mobile = orderItem.getString("stud_online_mobile");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The entered mobile and email are stored in session1 before
                            // RegistrationOTP opens and reads them, on both the new-user and
                            // existing-user paths.
                            session1.setMobile(mobile, email);//entered mobile
                            // Every extra is sent even when it is null. RegistrationOTP receives
                            // the same key set on both paths, so its reads don't depend on which
                            // path was taken.
                            Intent intent = new Intent(RegistrationLogin.this, RegistrationOTP.class);
                            intent.putExtra("stud_online_name", stud_online_name);
                            intent.putExtra("stud_online_email", stud_online_email);
                            intent.putExtra("stud_online_address", stud_online_address);
                            intent.putExtra("quali_name", quali_name);
                            intent.putExtra("stud_online_qualification", stud_online_qualification);
                            intent.putExtra("student_centralized_id", student_centralized_id);
                            intent.putExtra("dob", dob);
                            intent.putExtra("student_marital_status", student_marital_status);
                            intent.putExtra("student_admission_date1", student_admission_date1);
                            intent.putExtra("student_type", student_type);
                            intent.putExtra("student_regularity", student_regularity);
                            intent.putExtra("div_name", div_name);
                            intent.putExtra("branch_name", branch_name);
                            intent.putExtra("stud_online_image1", stud_online_image1);
                            intent.putExtra("stud_online_referral", stud_online_referral);
                            intent.putExtra("course_category_id", course_category_id);
                            intent.putExtra("course_category_name", course_category_name);
                            intent.putExtra("choose", choose);
                            intent.putExtra("stud_online_id", stud_online_id);
                            intent.putExtra("stud_online_mobile", stud_online_mobile);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                            // Finishing after startActivity means a later Back on RegistrationOTP
                            // skips this screen.
                            finish();//terminates this activity and removes from stack
                        } else {
                            Snackbar snackbar = Snackbar
                                    .make(lay_submit, s, Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                            snackbar.show();
                        }
                    }
                }else{
                    Snackbar snackbar = Snackbar
                            .make(lay_submit, "Server Error", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }
            }

            @Override
            protected String doInBackground(String... params) {

                // The form posts three fields: mobile, token and email. A blank input arrives at
                // the server as the text "null", never as an empty value.
                HashMap<String, String> data = new HashMap<>();
                data.put("mobile", mobile);
                data.put("token", token);
                data.put("email", email);
                // The returned string goes straight to onPostExecute, which handles null, the two
                // known markers, and any other text.
                String result = rh.sendPostRequest(LOGIN_URL, data);
                return result;
            }
        }

        // A new task is built on every call because an AsyncTask instance can only be executed
        // once.
        LoginUsers ru = new LoginUsers();
        ru.execute(mobile,token,email);
    }


    /**
     * Only READ_EXTERNAL_STORAGE is checked. The SMS permissions requested later from the
     * rationale dialog are not part of this test.
     */
    private boolean checkPermissions() {
        int result = ContextCompat.checkSelfPermission(RegistrationLogin.this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * The result of this request arrives in onRequestPermissionsResult under
     * PERMISSION_REQUEST_CODE (111).
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(RegistrationLogin.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes fall through untouched. An empty grantResults, as when the request
        // is interrupted, also does nothing.
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0) {

                    boolean ReadSMS = grantResults[0] == PackageManager.PERMISSION_GRANTED;

                    if (ReadSMS) {
                        // This path reads the token directly instead of waiting on the task used
                        // by the submit button. The fields are read again here because the user
                        // could have edited them while the permission prompt was open.
                        String token = FirebaseInstanceId.getInstance().getToken();
                        phone = edt_mobile.getText().toString();
                        if (phone.isEmpty()) {
                            phone = "null";
                        }
                        email = edt_email.getText().toString();
                        if (email.isEmpty()) {
                            email = "null";
                        }
                        // The same network check as on submit: with no connection a snackbar is
                        // shown, and nothing is retried on its own.
                        if (CheckNetwork.isInternetAvailable(RegistrationLogin.this)) { //returns true if internet available
                            login(phone, token, email);//submit
                        } else {
                            Snackbar snackbar = Snackbar
                                    .make(lay_submit, "No Internet Connection", Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                            snackbar.show();
                        }

                    } else {
                        // After the denial message, a rationale dialog may follow on Android M and
                        // later, but only when the system says a rationale for RECEIVE_SMS should
                        // be shown.
                        Snackbar snackbar = Snackbar
                                .make(lay_submit, "Permissions Denied. OTP not sent.", Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                        snackbar.show();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (shouldShowRequestPermissionRationale(android.Manifest.permission.RECEIVE_SMS)) {
                                // Pressing "Ok" re-requests RECEIVE_SMS, READ_SMS and
                                // READ_EXTERNAL_STORAGE under the same code, so the answer comes
                                // back into this method again.
                                showMessageOKCancel("You need to allow access to all the permissions to receive OTP.",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                    requestPermissions(new String[]{android.Manifest.permission.RECEIVE_SMS,
                                                                    android.Manifest.permission.READ_SMS,
                                                                    android.Manifest.permission.READ_EXTERNAL_STORAGE},
                                                            PERMISSION_REQUEST_CODE);
                                                }
                                            }
                                        });
                                // Returning here has the same effect as the break below, since
                                // nothing else follows in the method.
                                return;
                            }
                        }

                    }
                }
                break;
        }
    }

    /**
     * The positive button runs the given listener. "Cancel" has no listener, so it only closes the
     * dialog and no permission request is made.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(RegistrationLogin.this)
                .setMessage(message)
                .setPositiveButton("Ok", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

}

/*
 * Collects a four-digit one-time code through on-screen number keys, posts it with the session's
 * mobile number and email to a verification endpoint, and on a Verified reply opens Registration
 * with the student profile values as extras. Those profile values come from the launching intent's
 * extras, or are empty strings when the intent has none. Focus drives entry: each key writes into
 * whichever box has focus, text watchers move focus forward through a shared one-character
 * builder, and the clear control and backspace key move it back. Resend posts the number, Firebase
 * token and choose value to a login endpoint and, on a recognised reply, stores the number and
 * email in SessionManager1 and relaunches this activity, so the new instance reads them back in
 * onCreate.
 */
package com.lansazo.www.medcityapp.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.iid.FirebaseInstanceId;
import com.lansazo.www.medcityapp.R;
import com.lansazo.www.medcityapp.helpers.CheckNetwork;
import com.lansazo.www.medcityapp.helpers.RequestHandler;
import com.lansazo.www.medcityapp.helpers.SessionManager;
import com.lansazo.www.medcityapp.helpers.SessionManager1;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationOTP extends AppCompatActivity {

    /**
     * Posted to only by login, which backs the resend control; its reply decides whether this
     * screen is relaunched with or without profile extras.
     */
    String LOGIN_URL = "https://app-backend.example/android/app/login2.php";
    /**
     * Posted to only by confirm, with the mobile number, the joined four-digit code and the email.
     */
    String VERIFY_URL = "https://app-backend.example/android/app/check_otp1.php";
    /**
     * Read from SessionManager1 in onCreate rather than from the extras, and sent with every
     * verify and resend request; login writes them back to the session before relaunching so the
     * next instance reads the same pair.
     */
    String phone,emailidz;
    /**
     * Student profile values. onCreate fills them from the intent extras, or with empty strings
     * when there are none; login's success path overwrites them from the server reply; login and
     * confirm both copy them into the next intent under keys of the same names. regularity is set
     * only when extras exist, and is derived from student_regularity.
     */
    String stud_online_name,stud_online_id,stud_online_email,stud_online_address,stud_online_qualification,student_centralized_id
            ,dob,student_marital_status,student_type,student_regularity,div_name,branch_name,stud_online_image1, stud_online_referral,course_category_id,
            course_category_name,choose,student_admission_date1, stud_online_mobile,quali_name,regularity;
    /**
     * lay_otp anchors every Snackbar this screen shows; vnclear is the clear control, whose
     * handler matches keyb's.
     */
    LinearLayout lay_otp,vnclear;
    /**
     * One digit per box, joined in order vnotp1 to vnotp4 to form the code; the key handlers are
     * what fill them.
     */
    EditText vnotp1,vnotp2,vnotp3,vnotp4;
    TextView vn1,vn2,vn3;
    TextView txt_reg,txt_lets;
    /**
     * key0 to key9 each write their own digit, keyb steps back one box like vnclear, and vnverify
     * starts verification.
     */
    Button keya,keyb,key0,key1,key2,key3,key4,key5,key6,key7,key8,key9,vnverify;
    /**
     * One non-cancelable progress dialog shared by both request tasks: shown in onPreExecute and
     * dismissed first thing in onPostExecute, so a running request holds the screen until its
     * reply is handled.
     */
    Dialog dialog_pb;
    /**
     * True when the activity was started with extras, false when it was started with none.
     */
    boolean bundle_chech;
    LinearLayout vnresend;
    SessionManager session;
    /**
     * Source of the mobile number and email at startup, and where login stores them before
     * relaunching this activity.
     */
    SessionManager1 session1;
    /**
     * Loaded once from assets here and applied to every label, box, key and the verify button.
     */
    Typeface custom_font;
    ImageView img_back;

    /**
     * Builds the screen, loads the profile values and wires every handler; nothing is sent to the
     * server until verify or resend is tapped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView; requesting one after the
        // content is set makes Android throw, so these two lines must stay first.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_registration_otp);

        session = new SessionManager(this);
        session1 = new SessionManager1(this);
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");

        img_back = (ImageView) findViewById(R.id.img_back);

        // Opens RegistrationLogin without finishing, unlike onBackPressed, so this activity stays
        // beneath it in the back stack.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(RegistrationOTP.this, RegistrationLogin.class);
                    startActivity(intent);
                }catch (Exception e){

                }
            }
        });

        txt_reg = (TextView) findViewById(R.id.txt_reg);
        txt_lets = (TextView) findViewById(R.id.txt_lets);

        txt_lets.setTypeface(custom_font);
        txt_reg.setTypeface(custom_font);

        // If the session map has no entry for a key, the lookup gives null, and phone or emailidz
        // is then null for every later request.
        HashMap<String, String> user = session1.getMobile();
        phone = user.get("mobile");
        emailidz = user.get("emails");

        // The extras decide the profile values: a relaunch from login's User Does Not Exist branch
        // carries none and lands in the empty-string branch below.
        Bundle bundle = getIntent().getExtras();

        if ((bundle == null) ) {

            bundle_chech = false;

            // Empty strings rather than null, so the putExtra calls in login and confirm forward
            // defined values even when nothing was received.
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

        }else {

            bundle_chech = true;

            // Every key below must be present: getString returns null for a missing key and the
            // toString call then throws, ending onCreate. login's success path puts all of these
            // keys, choose included.
            Bundle ad = getIntent().getExtras();
            stud_online_name = ad.getString("stud_online_name").toString();
            stud_online_email = ad.getString("stud_online_email").toString();
            stud_online_address = ad.getString("stud_online_address").toString();
            quali_name = ad.getString("quali_name").toString();
            stud_online_qualification = ad.getString("stud_online_qualification").toString();
            student_centralized_id = ad.getString("student_centralized_id").toString();
            dob = ad.getString("dob").toString();
            student_marital_status = ad.getString("student_marital_status").toString();
            student_admission_date1 = ad.getString("student_admission_date1").toString();
            student_type = ad.getString("student_type").toString();
            student_regularity = ad.getString("student_regularity").toString();
            div_name = ad.getString("div_name").toString();
            branch_name = ad.getString("branch_name").toString();
            stud_online_image1 = ad.getString("stud_online_image1").toString();
            stud_online_referral = ad.getString("stud_online_referral").toString();
            course_category_id = ad.getString("course_category_id").toString();
            course_category_name = ad.getString("course_category_name").toString();
            choose = ad.getString("choose").toString();
            stud_online_id = ad.getString("stud_online_id").toString();
            stud_online_mobile = ad.getString("stud_online_mobile").toString();
            // Case-sensitive match: "R" gives Regular, while "r", "I" or an empty string all give
            // Irregular.
            if(student_regularity.equals("R")){
                regularity = "Regular";
            }else{
                regularity = "Irregular";
            }

        }

        lay_otp = (LinearLayout) findViewById(R.id.lay_otp);

        vn1 = (TextView) findViewById(R.id.vn1);
        vn2 = (TextView) findViewById(R.id.vn2);
        vn3 = (TextView) findViewById(R.id.vn3);

        vn1.setTypeface(custom_font);
        vn2.setTypeface(custom_font);
        vn3.setTypeface(custom_font);

        vnotp1 = (EditText) findViewById(R.id.vnotp1);
        vnotp2 = (EditText) findViewById(R.id.vnotp2);
        vnotp3 = (EditText) findViewById(R.id.vnotp3);
        vnotp4 = (EditText) findViewById(R.id.vnotp4);

        vnotp1.setTypeface(custom_font);
        vnotp2.setTypeface(custom_font);
        vnotp3.setTypeface(custom_font);
        vnotp4.setTypeface(custom_font);

        // Removing the key listener stops the system keyboard from typing into the boxes, so
        // digits arrive only through the setText calls in the key handlers, which the text
        // watchers then react to.
        vnotp1.setKeyListener(null);
        vnotp2.setKeyListener(null);
        vnotp3.setKeyListener(null);
        vnotp4.setKeyListener(null);

        vnresend = (LinearLayout) findViewById(R.id.vnresend);
        vnclear = (LinearLayout) findViewById(R.id.vnclear);
        vnverify = (Button) findViewById(R.id.vnverify);

        vnverify.setTypeface(custom_font);


        keya = (Button) findViewById(R.id.keya);
        keyb = (Button) findViewById(R.id.keyb);
        key0 = (Button) findViewById(R.id.key0);
        key1 = (Button) findViewById(R.id.key1);
        key2 = (Button) findViewById(R.id.key2);
        key3 = (Button) findViewById(R.id.key3);
        key4 = (Button) findViewById(R.id.key4);
        key5 = (Button) findViewById(R.id.key5);
        key6 = (Button) findViewById(R.id.key6);
        key7 = (Button) findViewById(R.id.key7);
        key8 = (Button) findViewById(R.id.key8);
        key9 = (Button) findViewById(R.id.key9);

        keya.setTypeface(custom_font);
        keyb.setTypeface(custom_font);
        key0.setTypeface(custom_font);
        key1.setTypeface(custom_font);
        key2.setTypeface(custom_font);
        key3.setTypeface(custom_font);
        key4.setTypeface(custom_font);
        key5.setTypeface(custom_font);
        key6.setTypeface(custom_font);
        key7.setTypeface(custom_font);
        key8.setTypeface(custom_font);
        key9.setTypeface(custom_font);

        // Entry starts at the first box, since each key handler writes only into the box that has
        // focus.
        vnotp1.requestFocus();

        // Built once and reused by both request tasks; it cannot be dismissed by back or an
        // outside tap, so it stays up until onPostExecute dismisses it.
        dialog_pb = new Dialog(RegistrationOTP.this);
        dialog_pb.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_pb.setContentView(R.layout.progress_bar);
        dialog_pb.setCancelable(false);
        dialog_pb.setCanceledOnTouchOutside(false);
        dialog_pb.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Steps back one box. With the focused box holding a digit, only that box is cleared and
        // restyled; with it empty, the previous box is cleared and focused instead. The second
        // check in each branch then settles focus: the earlier box keeps it when empty, otherwise
        // it returns to the current box.
        vnclear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    // Example: vnotp1 to vnotp3 hold 4, 0, 9 and vnotp4 is focused and empty. The
                    // else-if clears vnotp3 and focuses it; vnotp3 is now empty, so the next check
                    // keeps focus there, ready for a new third digit.
                    if (vnotp4.hasFocus()) {

                        if(vnotp4.length() > 0){
                            vnotp4.setText("");
                            vnotp4.setBackgroundResource(R.drawable.ss_button_shape1);
                            vnotp4.setTextColor(Color.parseColor("#a9a9a9"));
                        }else if(vnotp4.length() == 0){
                            // setText("") fires vnotp3's watcher, whose afterTextChanged finds the
                            // builder empty and moves focus to vnotp4; the requestFocus that
                            // follows pulls it back, so it has to come after the clear.
                            vnotp3.setText("");
                            vnotp3.requestFocus();
                            vnotp3.setBackgroundResource(R.drawable.ss_button_shape1);
                            vnotp3.setTextColor(Color.parseColor("#a9a9a9"));
                        }

                        // After the else-if, vnotp3 is empty and keeps focus. After the first
                        // branch, vnotp3 still holds its digit, so focus stays on the now-empty
                        // vnotp4 with the empty style.
                        if(vnotp3.length() == 0){
                            vnotp3.requestFocus();
                            vnotp3.setBackgroundResource(R.drawable.ss_button_shape1);
                            vnotp3.setTextColor(Color.parseColor("#a9a9a9"));
                        }else{
                            vnotp4.requestFocus();
                            vnotp4.setBackgroundResource(R.drawable.ss_button_shape1);
                            vnotp4.setTextColor(Color.parseColor("#a9a9a9"));
                        }
                    }else if (vnotp3.hasFocus()) {

                        if(vnotp3.length() > 0){
                            vnotp3.setText("");
                            vnotp3.setBackgroundResource(R.drawable.ss_button_shape1);
                            vnotp3.setTextColor(Color.parseColor("#a9a9a9"));
                        }else if(vnotp3.length() == 0){
                            vnotp2.setText("");
                            vnotp2.requestFocus();
                            vnotp2.setBackgroundResource(R.drawable.ss_button_shape1);
                            vnotp2.setTextColor(Color.parseColor("#a9a9a9"));
                        }

                        // When vnotp3 was just cleared, its watcher already moved focus to vnotp4;
                        // this check is what brings focus back to vnotp2 or vnotp3.
                        if(vnotp2.length() == 0){
                            vnotp2.requestFocus();
                            vnotp2.setBackgroundResource(R.drawable.ss_button_shape1);
                            vnotp2.setTextColor(Color.parseColor("#a9a9a9"));
                        }else{
                            vnotp3.requestFocus();
                            vnotp3.setBackgroundResource(R.drawable.ss_button_shape1);
                            vnotp3.setTextColor(Color.parseColor("#a9a9a9"));
                        }
                    }else if (vnotp2.hasFocus()) {

                        if(vnotp2.length() > 0){
                            vnotp2.setText("");
                            vnotp2.setBackgroundResource(R.drawable.ss_button_shape1);
                            vnotp2.setTextColor(Color.parseColor("#a9a9a9"));
                        }else if(vnotp2.length() == 0){
                            vnotp1.setText("");
                            vnotp1.requestFocus();
                            vnotp1.setBackgroundResource(R.drawable.ss_button_shape1);
                            vnotp1.setTextColor(Color.parseColor("#a9a9a9"));
                        }

                        // Clearing vnotp2 moves focus to vnotp3 through its watcher, so this check
                        // restores it to vnotp1 when that box is empty, or to vnotp2 otherwise.
                        if(vnotp1.length() == 0){
                            vnotp1.requestFocus();
                            vnotp1.setBackgroundResource(R.drawable.ss_button_shape1);
                            vnotp1.setTextColor(Color.parseColor("#a9a9a9"));
                        }else{
                            vnotp2.requestFocus();
                            vnotp2.setBackgroundResource(R.drawable.ss_button_shape1);
                            vnotp2.setTextColor(Color.parseColor("#a9a9a9"));
                        }
                    } else if (vnotp1.hasFocus()) {
                        // vnotp1 has no earlier box, so it is only cleared; the clear moves focus
                        // to vnotp2 through its watcher, and the requestFocus right after brings
                        // it back.
                        vnotp1.setText("");
                        vnotp1.requestFocus();
                        vnotp1.setBackgroundResource(R.drawable.ss_button_shape1);
                        vnotp1.setTextColor(Color.parseColor("#a9a9a9"));
                    }
                }catch (Exception e){

                }
            }
        });

        // holds the digit just entered so focus moves on to the next box once
        final StringBuilder sb = new StringBuilder();

        // The first three boxes' watchers share sb. beforeTextChanged empties it; onTextChanged,
        // seeing it empty and the box now one digit long, stores the digit, moves focus to the
        // next box and applies the filled style. On entry sb then holds a character, so
        // afterTextChanged does nothing; on a clear sb stays empty and afterTextChanged moves
        // focus forward, which is why every clear path re-requests focus afterwards.
        vnotp1.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence c, int start, int before, int count) {


                // The single & evaluates both sides, with the same result as &&. Example: key 5
                // with vnotp1 focused and empty gives length 1 and an empty sb, so the digit is
                // stored and focus moves to vnotp2.
                if(sb.length() == 0 & vnotp1.length() == 1)
                {
                    sb.append(c);
                    vnotp1.clearFocus();
                    vnotp2.requestFocus();
                    vnotp2.setCursorVisible(true);

                    vnotp1.setBackgroundResource(R.drawable.ss_button_shape3);
                    vnotp1.setTextColor(Color.parseColor("#FFFFFF"));
                }
            }

            public void beforeTextChanged(CharSequence c, int start, int count,
                                          int after) {

                // Drops the digit left from the previous entry, so every change starts with an
                // empty builder and one entry advances focus exactly one box.
                if (sb.length() == 1)
                    sb.deleteCharAt(0);
            }

            public void afterTextChanged(Editable c) {

                if(sb.length() == 0)
                {
                    vnotp2.requestFocus();
                }

            }

        });

        // Same steps as the vnotp1 watcher, one box further: a digit in vnotp2 moves focus to
        // vnotp3, and clearing vnotp2 moves it to vnotp3 as well.
        vnotp2.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence c, int start, int before, int count) {

                if(sb.length() == 0 & vnotp2.length() == 1)
                {
                    sb.append(c);
                    vnotp2.clearFocus();
                    vnotp3.requestFocus();
                    vnotp3.setCursorVisible(true);

                    vnotp2.setBackgroundResource(R.drawable.ss_button_shape3);
                    vnotp2.setTextColor(Color.parseColor("#FFFFFF"));

                }
            }

            public void beforeTextChanged(CharSequence c, int start, int count,
                                          int after) {

                if (sb.length() == 1)
                    sb.deleteCharAt(0);
            }

            public void afterTextChanged(Editable c) {

                if(sb.length() == 0)
                {
                    vnotp3.requestFocus();
                }

            }

        });

        // Same steps again: a digit in vnotp3 moves focus to vnotp4, the last box, and clearing
        // vnotp3 also moves focus there.
        vnotp3.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence c, int start, int before, int count) {


                if(sb.length() == 0 & vnotp3.length() == 1)
                {
                    sb.append(c);
                    vnotp3.clearFocus();
                    vnotp4.requestFocus();
                    vnotp4.setCursorVisible(true);

                    vnotp3.setBackgroundResource(R.drawable.ss_button_shape3);
                    vnotp3.setTextColor(Color.parseColor("#FFFFFF"));

                }
            }

            public void beforeTextChanged(CharSequence c, int start, int count,
                                          int after) {

                if (sb.length() == 1)
                    sb.deleteCharAt(0);
            }

            public void afterTextChanged(Editable c) {

                if(sb.length() == 0)
                {
                    vnotp4.requestFocus();
                }

            }

        });

        // The last box has no next box and leaves sb alone. Any change to it, a clear included,
        // applies the filled style, so every clear path restyles vnotp4 only after its setText
        // call; reversing that order would leave a cleared box looking filled.
        vnotp4.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence c, int start, int before, int count) {

                vnotp4.setBackgroundResource(R.drawable.ss_button_shape3);
                vnotp4.setTextColor(Color.parseColor("#FFFFFF"));

            }

            public void beforeTextChanged(CharSequence c, int start, int count,
                                          int after) {

            }

            public void afterTextChanged(Editable c) {

            }

        });

        // Each digit key checks the boxes from last to first and writes only into the focused one,
        // and only when it is empty, so a filled focused box ignores the key. Example: vnotp2
        // focused and empty, key0 sets "0", and the vnotp2 watcher moves focus to vnotp3. Once
        // vnotp4 is filled, focus stays there and further digits are dropped until a box is
        // cleared.
        key0.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                    if (vnotp4.hasFocus()) {

                        if(vnotp4.length() == 0){
                            vnotp4.setText("0");
                        }

                    } else if (vnotp3.hasFocus()) {

                        if(vnotp3.length() == 0){
                            vnotp3.setText("0");
                        }

                    } else if (vnotp2.hasFocus()) {
                        if(vnotp2.length() == 0){
                            vnotp2.setText("0");
                        }
                    } else if (vnotp1.hasFocus()) {
                        if(vnotp1.length() == 0){
                            vnotp1.setText("0");
                        }
                    }
            }
        });

        // key1 to key9 repeat key0's handler, each with its own digit.
        key1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                    if (vnotp4.hasFocus()) {

                        if(vnotp4.length() == 0){
                            vnotp4.setText("1");
                        }

                    } else if (vnotp3.hasFocus()) {

                        if(vnotp3.length() == 0){
                            vnotp3.setText("1");
                        }

                    } else if (vnotp2.hasFocus()) {
                        if(vnotp2.length() == 0){
                            vnotp2.setText("1");
                        }
                    } else if (vnotp1.hasFocus()) {
                        if(vnotp1.length() == 0){
                            vnotp1.setText("1");
                        }
                    }
            }
        });

        key2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                    if (vnotp4.hasFocus()) {

                        if(vnotp4.length() == 0){
                            vnotp4.setText("2");
                        }

                    } else if (vnotp3.hasFocus()) {

                        if(vnotp3.length() == 0){
                            vnotp3.setText("2");
                        }

                    } else if (vnotp2.hasFocus()) {
                        if(vnotp2.length() == 0){
                            vnotp2.setText("2");
                        }
                    } else if (vnotp1.hasFocus()) {
                        if(vnotp1.length() == 0){
                            vnotp1.setText("2");
                        }
                    }
            }
        });

        key3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                   if (vnotp4.hasFocus()) {

                        if(vnotp4.length() == 0){
                            vnotp4.setText("3");
                        }

                    } else if (vnotp3.hasFocus()) {

                        if(vnotp3.length() == 0){
                            vnotp3.setText("3");
                        }

                    } else if (vnotp2.hasFocus()) {
                        if(vnotp2.length() == 0){
                            vnotp2.setText("3");
                        }
                    } else if (vnotp1.hasFocus()) {
                        if(vnotp1.length() == 0){
                            vnotp1.setText("3");
                        }
                    }
            }
        });

        key4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                    if (vnotp4.hasFocus()) {

                        if(vnotp4.length() == 0){
                            vnotp4.setText("4");
                        }

                    } else if (vnotp3.hasFocus()) {

                        if(vnotp3.length() == 0){
                            vnotp3.setText("4");
                        }

                    } else if (vnotp2.hasFocus()) {
                        if(vnotp2.length() == 0){
                            vnotp2.setText("4");
                        }
                    } else if (vnotp1.hasFocus()) {
                        if(vnotp1.length() == 0){
                            vnotp1.setText("4");
                        }
                    }
            }
        });

        key5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                    if (vnotp4.hasFocus()) {

                        if(vnotp4.length() == 0){
                            vnotp4.setText("5");
                        }

                    } else if (vnotp3.hasFocus()) {

                        if(vnotp3.length() == 0){
                            vnotp3.setText("5");
                        }

                    } else if (vnotp2.hasFocus()) {
                        if(vnotp2.length() == 0){
                            vnotp2.setText("5");
                        }
                    } else if (vnotp1.hasFocus()) {
                        if(vnotp1.length() == 0){
                            vnotp1.setText("5");
                        }
                    }
            }
        });

        key6.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                    if (vnotp4.hasFocus()) {

                        if(vnotp4.length() == 0){
                            vnotp4.setText("6");
                        }

                    } else if (vnotp3.hasFocus()) {

                        if(vnotp3.length() == 0){
                            vnotp3.setText("6");
                        }

                    } else if (vnotp2.hasFocus()) {
                        if(vnotp2.length() == 0){
                            vnotp2.setText("6");
                        }
                    } else if (vnotp1.hasFocus()) {
                        if(vnotp1.length() == 0){
                            vnotp1.setText("6");
                        }
                    }
            }
        });

        key7.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                    if (vnotp4.hasFocus()) {

                        if(vnotp4.length() == 0){
                            vnotp4.setText("7");
                        }

                    } else if (vnotp3.hasFocus()) {

                        if(vnotp3.length() == 0){
                            vnotp3.setText("7");
                        }

                    } else if (vnotp2.hasFocus()) {
                        if(vnotp2.length() == 0){
                            vnotp2.setText("7");
                        }
                    } else if (vnotp1.hasFocus()) {
                        if(vnotp1.length() == 0){
                            vnotp1.setText("7");
                        }
                    }
            }
        });

        key8.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                    if (vnotp4.hasFocus()) {

                        if(vnotp4.length() == 0){
                            vnotp4.setText("8");
                        }

                    } else if (vnotp3.hasFocus()) {

                        if(vnotp3.length() == 0){
                            vnotp3.setText("8");
                        }

                    } else if (vnotp2.hasFocus()) {
                        if(vnotp2.length() == 0){
                            vnotp2.setText("8");
                        }
                    } else if (vnotp1.hasFocus()) {
                        if(vnotp1.length() == 0){
                            vnotp1.setText("8");
                        }
                    }
            }
        });

        key9.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                    if (vnotp4.hasFocus()) {

                        if(vnotp4.length() == 0){
                            vnotp4.setText("9");
                        }

                    } else if (vnotp3.hasFocus()) {

                        if(vnotp3.length() == 0){
                            vnotp3.setText("9");
                        }

                    } else if (vnotp2.hasFocus()) {
                        if(vnotp2.length() == 0){
                            vnotp2.setText("9");
                        }
                    } else if (vnotp1.hasFocus()) {
                        if(vnotp1.length() == 0){
                            vnotp1.setText("9");
                        }
                    }
            }
        });

        // Backspace key with the same branches and focus rules as the vnclear handler, but with no
        // surrounding try/catch.
        keyb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                    if (vnotp4.hasFocus()) {

                        if(vnotp4.length() > 0){
                            vnotp4.setText("");
                            vnotp4.setBackgroundResource(R.drawable.ss_button_shape1);
                            vnotp4.setTextColor(Color.parseColor("#a9a9a9"));
                        }else if(vnotp4.length() == 0){
                            vnotp3.setText("");
                            vnotp3.requestFocus();
                            vnotp3.setBackgroundResource(R.drawable.ss_button_shape1);
                            vnotp3.setTextColor(Color.parseColor("#a9a9a9"));
                        }

                        if(vnotp3.length() == 0){
                            vnotp3.requestFocus();
                            vnotp3.setBackgroundResource(R.drawable.ss_button_shape1);
                            vnotp3.setTextColor(Color.parseColor("#a9a9a9"));
                        }else{
                            vnotp4.requestFocus();
                            vnotp4.setBackgroundResource(R.drawable.ss_button_shape1);
                            vnotp4.setTextColor(Color.parseColor("#a9a9a9"));
                        }
                    }else if (vnotp3.hasFocus()) {

                        if(vnotp3.length() > 0){
                            vnotp3.setText("");
                            vnotp3.setBackgroundResource(R.drawable.ss_button_shape1);
                            vnotp3.setTextColor(Color.parseColor("#a9a9a9"));
                        }else if(vnotp3.length() == 0){
                            vnotp2.setText("");
                            vnotp2.requestFocus();
                            vnotp2.setBackgroundResource(R.drawable.ss_button_shape1);
                            vnotp2.setTextColor(Color.parseColor("#a9a9a9"));
                        }

                        if(vnotp2.length() == 0){
                            vnotp2.requestFocus();
                            vnotp2.setBackgroundResource(R.drawable.ss_button_shape1);
                            vnotp2.setTextColor(Color.parseColor("#a9a9a9"));
                        }else{
                            vnotp3.requestFocus();
                            vnotp3.setBackgroundResource(R.drawable.ss_button_shape1);
                            vnotp3.setTextColor(Color.parseColor("#a9a9a9"));
                        }
                    }else if (vnotp2.hasFocus()) {

                        if(vnotp2.length() > 0){
                            vnotp2.setText("");
                            vnotp2.setBackgroundResource(R.drawable.ss_button_shape1);
                            vnotp2.setTextColor(Color.parseColor("#a9a9a9"));
                        }else if(vnotp2.length() == 0){
                            vnotp1.setText("");
                            vnotp1.requestFocus();
                            vnotp1.setBackgroundResource(R.drawable.ss_button_shape1);
                            vnotp1.setTextColor(Color.parseColor("#a9a9a9"));
                        }

                        if(vnotp1.length() == 0){
                            vnotp1.requestFocus();
                            vnotp1.setBackgroundResource(R.drawable.ss_button_shape1);
                            vnotp1.setTextColor(Color.parseColor("#a9a9a9"));
                        }else{
                            vnotp2.requestFocus();
                            vnotp2.setBackgroundResource(R.drawable.ss_button_shape1);
                            vnotp2.setTextColor(Color.parseColor("#a9a9a9"));
                        }
                    } else if (vnotp1.hasFocus()) {
                            vnotp1.setText("");
                            vnotp1.requestFocus();
                            vnotp1.setBackgroundResource(R.drawable.ss_button_shape1);
                            vnotp1.setTextColor(Color.parseColor("#a9a9a9"));
                    }
            }
        });

        vnverify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The network check comes first, so with no connection that message shows even
                // when the boxes are incomplete.
                if(CheckNetwork.isInternetAvailable(RegistrationOTP.this)) {
                    // All four boxes must hold a digit; example: 4, 0, 9 and 1 join to "4091" in
                    // box order.
                    if (vnotp1.length() >= 1 && vnotp2.length() >= 1 && vnotp3.length() >= 1 && vnotp4.length() >= 1) {

                        String otp = vnotp1.getText().toString().trim()
                                + vnotp2.getText().toString().trim()
                                + vnotp3.getText().toString().trim()
                                + vnotp4.getText().toString().trim();

                        // Sends the session's phone and email, not the stud_online_mobile or
                        // stud_online_email values from the extras.
                        confirm(phone, otp,emailidz);

                    } else {
                        Snackbar snackbar = Snackbar.make(lay_otp, "Invalid Entry", Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                        snackbar.show();
                    }
                }else{
                    Snackbar snackbar = Snackbar.make(lay_otp, "No Internet Connection", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }
            }
        });

        vnresend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Clearing the boxes fires their watchers, which shift focus forward and style
                // vnotp4 as filled, so the restyle and the final requestFocus on vnotp1 come after
                // all four are cleared.
                if(CheckNetwork.isInternetAvailable(RegistrationOTP.this)) {
                    vnotp1.setText("");
                    vnotp2.setText("");
                    vnotp3.setText("");
                    vnotp4.setText("");

                    vnotp1.setBackgroundResource(R.drawable.ss_button_shape1);
                    vnotp1.setTextColor(Color.parseColor("#a9a9a9"));
                    vnotp2.setBackgroundResource(R.drawable.ss_button_shape1);
                    vnotp2.setTextColor(Color.parseColor("#a9a9a9"));
                    vnotp3.setBackgroundResource(R.drawable.ss_button_shape1);
                    vnotp3.setTextColor(Color.parseColor("#a9a9a9"));
                    vnotp4.setBackgroundResource(R.drawable.ss_button_shape1);
                    vnotp4.setTextColor(Color.parseColor("#a9a9a9"));

                    vnotp1.requestFocus();

                    // Firebase Instance ID token for this install; it can be null when no token
                    // has been issued yet.
                    String fcm_token = FirebaseInstanceId.getInstance().getToken();
                    // choose is the value from the extras, or an empty string when this instance
                    // started without them.
                    login(phone,fcm_token,choose);

                }else{
                    Snackbar snackbar = Snackbar.make(lay_otp, "No Internet Connection", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }
            }
        });

    }

    /**
     * Posts mobile, token and choose to LOGIN_URL off the main thread and acts on the reply on the
     * main thread. The arguments given to execute are not read; doInBackground uses the captured
     * parameters. Inside this method the parameter names phone and choose hide the fields of the
     * same names.
     */
    private void login(final String phone,final String fcm_token,final String choose) {
        class LoginUsers extends AsyncTask<String,Void,String> {
            RequestHandler rh = new RequestHandler();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Shown before the request starts; onPostExecute dismisses it before checking the
                // reply, so the error branches close it too.
                dialog_pb.show();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                dialog_pb.dismiss();
                if(s != null){
                    // Matched before success, so a reply containing both texts takes this branch.
                    // The session gets the number and email, and this activity restarts with no
                    // extras, so the new instance starts with empty profile values.
                    if(s.contains("User Does Not Exist")){

                        session1.setMobile(phone,emailidz);
                        Intent intent = new Intent(RegistrationOTP.this, RegistrationOTP.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in1,R.anim.slide_out1);
                        finish();
                    }else if((s.contains("success"))) {

                        try {
                            // Only the first entry of the result array is read. If a key is
                            // missing, getString throws: fields assigned before it keep their new
                            // values, the rest keep their earlier ones, and the relaunch below
                            // still happens.
                            JSONObject c = new JSONObject(s).getJSONArray("result").getJSONObject(0);
                            stud_online_name = c.getString("stud_online_name");
                            stud_online_id = c.getString("stud_online_id");
                            stud_online_email = c.getString("stud_online_email");
                            stud_online_address = c.getString("stud_online_address");
                            quali_name = c.getString("quali_name");
                            stud_online_qualification = c.getString("stud_online_qualification");
                            student_centralized_id = c.getString("student_centralized_id");
                            dob = c.getString("dob");
                            student_marital_status = c.getString("student_marital_status");
                            student_admission_date1 = c.getString("student_admission_date1");
                            student_type = c.getString("student_type");
                            student_regularity = c.getString("student_regularity");
                            div_name = c.getString("div_name");
                            branch_name = c.getString("branch_name");
                            stud_online_image1 = c.getString("stud_online_image1");
                            stud_online_referral = c.getString("stud_online_referral");
                            course_category_id = c.getString("course_category_id");
                            course_category_name = c.getString("course_category_name");
                            stud_online_mobile = c.getString("stud_online_mobile");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Stored so the relaunched instance reads the same number and email back
                        // from the session in onCreate.
                        session1.setMobile(phone,emailidz);

                        // Every key that onCreate reads is supplied, so the new instance takes the
                        // extras branch. choose here is login's parameter, which the resend
                        // handler sets from the field.
                        Intent intent = new Intent(RegistrationOTP.this, RegistrationOTP.class);
                        intent.putExtra("stud_online_name",stud_online_name);
                        intent.putExtra("stud_online_email",stud_online_email);
                        intent.putExtra("stud_online_address",stud_online_address);
                        intent.putExtra("quali_name",quali_name);
                        intent.putExtra("stud_online_qualification",stud_online_qualification);
                        intent.putExtra("student_centralized_id",student_centralized_id);
                        intent.putExtra("dob",dob);
                        intent.putExtra("student_marital_status",student_marital_status);
                        intent.putExtra("student_admission_date1",student_admission_date1);
                        intent.putExtra("student_type",student_type);
                        intent.putExtra("student_regularity",student_regularity);
                        intent.putExtra("div_name",div_name);
                        intent.putExtra("branch_name",branch_name);
                        intent.putExtra("stud_online_image1",stud_online_image1);
                        intent.putExtra("stud_online_referral",stud_online_referral);
                        intent.putExtra("course_category_id",course_category_id);
                        intent.putExtra("course_category_name",course_category_name);
                        intent.putExtra("choose",choose);
                        intent.putExtra("stud_online_id",stud_online_id);
                        intent.putExtra("stud_online_mobile",stud_online_mobile);

                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in1,R.anim.slide_out1);
                        finish();
                    }else{
                        // Any other non-null reply, one matching neither text, leaves the screen
                        // as it is and only shows this message.
                        Snackbar snackbar = Snackbar.make(lay_otp, "Please Try Again !", Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                        snackbar.show();
                    }
                }else{
                    // A null reply from sendPostRequest shows Server Error and leaves the cleared
                    // boxes in place.
                    Snackbar snackbar = Snackbar.make(lay_otp, "Server Error", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }
            }

            @Override
            protected String doInBackground(String... params) {
                // Field names the login endpoint receives: mobile, token and choose.
                HashMap<String,String> data = new HashMap<>();

                data.put("mobile",phone);
                data.put("token",fcm_token);
                data.put("choose",choose);
                String result = rh.sendPostRequest(LOGIN_URL, data);
                return result;
            }
        }

        LoginUsers lu = new LoginUsers();
        lu.execute(phone,fcm_token,choose);
    }

    /**
     * Posts the number, joined code and email to VERIFY_URL; the reply decides whether to move on
     * to Registration or to clear the boxes for another try.
     */
    private void confirm(final String user_mobile,final String user_otp,final String user_email) {
        class ConfirmUser extends AsyncTask<String,Void,String> {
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

                // "Verified" is checked before "Failure". Any other reply text, or no reply,
                // shows the unreachable-server message and leaves the entered digits in place.
                if(s != null && s.contains("Verified")){
                    Snackbar snackbar = Snackbar.make(lay_otp, "Verified", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();

                    // Forwards the same profile values that login would pass to this activity,
                    // choose included, so Registration gets the values loaded in onCreate or
                    // refreshed by a resend.
                    Intent intent = new Intent(RegistrationOTP.this, Registration.class);
                    intent.putExtra("stud_online_name",stud_online_name);
                    intent.putExtra("stud_online_email",stud_online_email);
                    intent.putExtra("stud_online_address",stud_online_address);
                    intent.putExtra("quali_name",quali_name);
                    intent.putExtra("stud_online_qualification",stud_online_qualification);
                    intent.putExtra("student_centralized_id",student_centralized_id);
                    intent.putExtra("dob",dob);
                    intent.putExtra("student_marital_status",student_marital_status);
                    intent.putExtra("student_admission_date1",student_admission_date1);
                    intent.putExtra("student_type",student_type);
                    intent.putExtra("student_regularity",student_regularity);
                    intent.putExtra("div_name",div_name);
                    intent.putExtra("branch_name",branch_name);
                    intent.putExtra("stud_online_image1",stud_online_image1);
                    intent.putExtra("stud_online_referral",stud_online_referral);
                    intent.putExtra("course_category_id",course_category_id);
                    intent.putExtra("course_category_name",course_category_name);
                    intent.putExtra("choose",choose);
                    intent.putExtra("stud_online_id",stud_online_id);
                    intent.putExtra("stud_online_mobile",stud_online_mobile);

                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in1,R.anim.slide_out1);
                    finish();
                }else if(s != null && s.contains("Failure")){
                    Snackbar snackbar = Snackbar.make(lay_otp, "Wrong OTP. Please Try Again.", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();

                    // Clearing fires the watchers, which move focus forward, and the vnotp4
                    // watcher applies the filled style; the restyling and the final requestFocus
                    // after it undo both.
                    vnotp1.setText("");
                    vnotp2.setText("");
                    vnotp3.setText("");
                    vnotp4.setText("");

                    vnotp4.setBackgroundResource(R.drawable.ss_button_shape1);
                    vnotp4.setTextColor(Color.parseColor("#a9a9a9"));
                    vnotp3.setBackgroundResource(R.drawable.ss_button_shape1);
                    vnotp3.setTextColor(Color.parseColor("#a9a9a9"));
                    vnotp2.setBackgroundResource(R.drawable.ss_button_shape1);
                    vnotp2.setTextColor(Color.parseColor("#a9a9a9"));
                    vnotp1.setBackgroundResource(R.drawable.ss_button_shape1);
                    vnotp1.setTextColor(Color.parseColor("#a9a9a9"));

                    vnotp1.requestFocus();

                }else{
                    Snackbar snackbar = Snackbar.make(lay_otp, "Unable to reach app server", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }
            }

            @Override
            protected String doInBackground(String... params) {
                // Field names the verify endpoint receives: user_mobile, user_otp and email.
                HashMap<String,String> data = new HashMap<>();

                data.put("user_mobile",user_mobile);
                data.put("user_otp",user_otp);
                data.put("email",user_email);
                String result = rh.sendPostRequest(VERIFY_URL, data);
                return result;
            }
        }

        ConfirmUser ru = new ConfirmUser();
        ru.execute(user_mobile,user_otp,user_email);
    }

    /**
     * super is not called. Back opens RegistrationLogin and then finishes this activity, so this
     * screen is not left in the back stack.
     */
    @Override
    public void onBackPressed() {
        try {
            Intent intent = new Intent(RegistrationOTP.this, RegistrationLogin.class);
            startActivity(intent);
            finish();
        }catch (Exception e){

        }
    }
}

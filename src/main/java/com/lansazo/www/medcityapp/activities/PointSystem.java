/*
 * Shows the signed-in user's profile header and quiz point statistics. onCreate reads the stored
 * login mobile number. A value of "0" puts the screen in guest mode, with a placeholder name and a
 * link to Profile. Any other value fills the header from the stored profile fields and picture.
 * When the network is available, GetJSON posts the number to POINT_URL, saves the colon-separated
 * reply into the session and then calls showPoint, which reads the numbers back from the session.
 * Offline, showPoint shows whatever the session already holds. Both back paths set the
 * exit-session flag and return to Dashboard.
 */
package com.lansazo.www.medcityapp.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.snackbar.Snackbar;
import com.lansazo.www.medcityapp.R;
import com.lansazo.www.medcityapp.helpers.CheckNetwork;
import com.lansazo.www.medcityapp.helpers.RequestHandler;
import com.lansazo.www.medcityapp.helpers.SessionManager;
import com.lansazo.www.medcityapp.helpers.SessionManager1;

import java.util.HashMap;

public class PointSystem extends AppCompatActivity {
    SessionManager session;
    SessionManager1 session1;
    Typeface custom_font;
    String phone;
    LinearLayout lay_back,lay_edit;
    TextView ab_tv1,txt_names,txt_email,txt_mobile,txt_name,txt_referal,txt_referal1,txt_point,txt_point1,txt_qus,txt_qus1,txt_correct,txt_correct1,txt_incorrect,txt_incorrect1;
    TextView txt_correct_attended,txt_correct1_attended,txt_incorrect_attended,txt_incorrect1_attended;
    ImageView img_edit,image;
    /**
     * Endpoint that GetJSON posts to; the only field it sends is "mobile".
     */
    public static final String POINT_URL = "https://learning-portal.example/android/app/pointSystems.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_system);

        session = new SessionManager(this);
        session1 = new SessionManager1(this);
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");


        HashMap<String, String> login = session.getLoginSession();
        // The stored mobile number does two jobs: it selects guest mode below and it is the
        // request parameter for the point fetch.
        phone = login.get("mobile");

        ab_tv1 = (TextView) findViewById(R.id.ab_tv1);
        ab_tv1.setTypeface(custom_font);

        lay_back = (LinearLayout) findViewById(R.id.lay_back);
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The exit flag is set before Dashboard is started and this screen finishes.
                    // Any exception here is ignored, so the tap then does nothing visible.
                    session.createExitSession(true);
                    Intent i = new Intent(PointSystem.this, Dashboard.class);
                    startActivity(i);
                    finish();
                } catch (Exception ex) {
                }

            }
        });

        lay_edit = (LinearLayout) findViewById(R.id.lay_edit);
        img_edit = (ImageView) findViewById(R.id.img_edit);
        image = (ImageView) findViewById(R.id.image);
        txt_names = (TextView) findViewById(R.id.txt_names);
        txt_email = (TextView) findViewById(R.id.txt_email);
        txt_mobile = (TextView) findViewById(R.id.txt_mobile);
        txt_name = (TextView) findViewById(R.id.txt_name);
        txt_referal1 = (TextView) findViewById(R.id.txt_referal1);
        txt_referal = (TextView) findViewById(R.id.txt_referal);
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


        txt_referal1.setTypeface(custom_font);
        txt_referal.setTypeface(custom_font);
        txt_names.setTypeface(custom_font);
        txt_email.setTypeface(custom_font);
        txt_mobile.setTypeface(custom_font);
        txt_name.setTypeface(custom_font);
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

        // The placeholder avatar is loaded before the branch so the image is filled at once; the
        // non-guest branch may replace it with the stored picture.
        Glide.with(this).load(R.drawable.user_profile).apply(RequestOptions.circleCropTransform()).into(image);

        // "0" is the guest marker. Guests see the edit layout but not the email and mobile fields.
        if(phone.equals("0")){
            lay_edit.setVisibility(View.VISIBLE);
            txt_email.setVisibility(View.GONE);
            txt_mobile.setVisibility(View.GONE);
            String name = "Guest user";
            txt_names.setText("Welcome "+name+" ,");
            txt_name.setText(name);
            Glide.with(this).load(R.drawable.user_profile).apply(RequestOptions.circleCropTransform()).into(image);
            // The edit layout is wired only in guest mode; it sets the exit flag and opens
            // Profile.
            lay_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    session.createExitSession(true);
                    Intent i = new Intent(PointSystem.this, Profile.class);
                    startActivity(i);
                    finish();
                }
            });
        }else{
            lay_edit.setVisibility(View.GONE);
            txt_email.setVisibility(View.VISIBLE);
            txt_mobile.setVisibility(View.VISIBLE);
            HashMap<String, String> login1 = session1.getProfileDetails();
            String name = login1.get("stud_online_name");
            String email = login1.get("stud_online_email");
            String address = login1.get("stud_online_address");
            String image1 = login1.get("image");
            // Removing the profile-picture folder prefix tests whether a file name follows it. For
            // example, a stored ".../profilePics/a.jpg" leaves "a.jpg", so the full URL image1 is
            // loaded. A stored value that is exactly the prefix, or is empty, leaves "", so the
            // placeholder stays.
            String images = image1.replace("https://learning-portal.example/android/app/profilePics/","");

            txt_email.setText(email);
            txt_mobile.setText(phone);
            txt_name.setText(name);
            txt_names.setText("Welcome "+name+" ,");

            if(images.isEmpty()){
                Glide.with(this).load(R.drawable.user_profile).apply(RequestOptions.circleCropTransform()).into(image);
            }else{
                Glide.with(this).load(image1).apply(RequestOptions.circleCropTransform()).into(image);
            }
        }

        // When online, the point fields are filled only once GetJSON succeeds. Until then they
        // keep their layout text, and the cached values are not shown first.
        if(CheckNetwork.isInternetAvailable(PointSystem.this)) //returns true if internet available
        {
            new GetJSON().execute();
        }else{
            showPoint();
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "No Internet Connection", Snackbar.LENGTH_SHORT);
            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }

    }

    /**
     * Reads six point fields from the session and shows "0" for any that are empty. "attended"
     * goes into txt_correct_attended and "skip" into txt_incorrect_attended. The referral total
     * comes from a separate session map and gets no empty-string default.
     */
    private void showPoint() {
        HashMap<String, String> point = session.getPoint();
        String qus = point.get("qus");
        String points = point.get("point");
        String correct = point.get("correct");
        String incorrect = point.get("incorrect");
        String attended = point.get("attended");
        String skip = point.get("skip");

        if(qus.isEmpty()){
            qus = "0";
        }
        if(points.isEmpty()){
            points = "0";
        }
        if(correct.isEmpty()){
            correct = "0";
        }
        if(incorrect.isEmpty()){
            incorrect = "0";
        }
        if(attended.isEmpty()){
            attended = "0";
        }
        if(skip.isEmpty()){
            skip = "0";
        }
        txt_qus.setText(qus);
        txt_point.setText(points);
        txt_correct.setText(correct);
        txt_incorrect.setText(incorrect);
        txt_correct_attended.setText(attended);
        txt_incorrect_attended.setText(skip);

        HashMap<String, String> point1 = session.getTotalPoints();
        String plus = point1.get("point_get_point_referal");
        txt_referal.setText(plus);
    }

    /**
     * Posts the mobile number off the UI thread and handles the reply on the UI thread, storing it
     * in the session before it is displayed.
     */
    class GetJSON extends AsyncTask<String, String, String> {
        RequestHandler rh = new RequestHandler();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null reply is dropped silently, with no snackbar. A non-null reply counts as
            // success if "Success" appears anywhere in it (case-sensitive).
            if(result != null){
                if (result.contains("Success")) {
                    String str, str_1, str_2, str_3, str_4, str_5,str_6;
                    String[] split;
                    // The reply is read as colon-separated fields. Index 0 is the status word and
                    // indexes 1 to 6 are passed to setPoint in reply order, so a successful reply
                    // needs at least seven parts. For example, "Success:10:50:7:3:10:0" gives
                    // str_1 "10" through str_6 "0".
                    split = result.split(":");
                    str = split[0];
                    str = str.trim();
                    str_1 = split[1];
                    str_1 = str_1.trim();
                    str_2 = split[2];
                    str_2 = str_2.trim();
                    str_3 = split[3];
                    str_3 = str_3.trim();
                    str_4 = split[4];
                    str_4 = str_4.trim();
                    str_5 = split[5];
                    str_5 = str_5.trim();
                    str_6 = split[6];
                    str_6 = str_6.trim();

                    session.setPoint(str_1,str_2,str_3,str_4,str_5,str_6);
                    // The session is written first, so showPoint displays exactly what was stored
                    // and the offline path will show the same values later.
                    showPoint();

                } else {
                    // Any non-null reply without "Success" shows "Server Error !" and leaves the
                    // displayed values unchanged.
                    Snackbar snackbar = Snackbar.make(lay_back, "Server Error !", Snackbar.LENGTH_SHORT);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }
            }
        }

        @Override
        protected String doInBackground(String... param) {
            HashMap<String, String> data = new HashMap<>();
            data.put("mobile", phone);

            String result = rh.sendPostRequest(POINT_URL,data);

            return result;
        }
    }

    @Override
    public void onBackPressed() {
        try {
            session.createExitSession(true);
            Intent i = new Intent(PointSystem.this, Dashboard.class);
            startActivity(i);
            finish();
        } catch (Exception ex) {
        }
    }
}

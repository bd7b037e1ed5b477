/*
 * Shows and changes a notification ON/OFF setting kept on a server for the signed-in user, keyed
 * by the session's "mobile" value. A mobile of "0" is treated as not signed up: the screen is
 * forced to OFF with a sign-up prompt, and no request is made. Otherwise GetJSON posts the phone
 * to read the status, stores it in the session and draws it through showNotification. Tapping the
 * row or its button posts to the update URL through GetJSON_UPDATE, and a success reply starts a
 * new GetJSON so the shown state is read back from the server. When offline, the last status
 * stored in the session is shown instead.
 */
package com.lansazo.www.medcityapp.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.lansazo.www.medcityapp.R;
import com.lansazo.www.medcityapp.helpers.CheckNetwork;
import com.lansazo.www.medcityapp.helpers.RequestHandler;
import com.lansazo.www.medcityapp.helpers.SessionManager;

import java.util.HashMap;

public class Preferences extends AppCompatActivity {

    LinearLayout lay_back,lay_preference,lay_set,lay_s1,lay_off,lay_on,lay_btn;
    Typeface custom_font;
    TextView ab_tv1,tv_s1,tv_on_off;
    SessionManager session;
    Dialog dialogs;

    String NOTIFICATION_URL = "https://app-server.example/android/app/notificationOnOff.php";
    /**
     * Both requests carry only the phone number, with no wanted ON/OFF value, so whatever state
     * results comes from the server's reply.
     */
    String NOTIFICATION_UPDATE_URL = "https://app-server.example/android/app/notificationOnOffUpdate.php";

    /**
     * Read once in onCreate from the login session and reused by every click handler and both
     * tasks.
     */
    String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences);
        session = new SessionManager(this);
        //---------------Fonts---------------
        custom_font = Typeface.createFromAsset(getAssets(),  "fonts/OpenSans-Regular.ttf");
        HashMap<String, String> user2 = session.getLoginSession();
        phone = user2.get("mobile");
        session.isLoggedIn();
        //---------------Fonts---------------


        ab_tv1 = (TextView)findViewById(R.id.ab_tv1);
        ab_tv1.setTypeface(custom_font);

        lay_back = (LinearLayout)findViewById(R.id.lay_back);
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // The back row sets the exit-session flag and then opens Settings. The back
                    // key opens Settings without setting that flag.
                    session.createExitSession(true);
                    Intent intent = new Intent(Preferences.this, Settings.class);
                    startActivity(intent);
                    finish();
                }catch (Exception e){}
            }
        });

        lay_preference = (LinearLayout)findViewById(R.id.lay_preference);
        lay_set = (LinearLayout) findViewById(R.id.lay_set);
        lay_s1 = (LinearLayout) findViewById(R.id.lay_s1);


        lay_off = (LinearLayout) findViewById(R.id.lay_off);
        lay_on = (LinearLayout) findViewById(R.id.lay_on);
        lay_btn = (LinearLayout) findViewById(R.id.lay_btn);
        tv_s1 = (TextView)findViewById(R.id.tv_s1);
        tv_on_off = (TextView)findViewById(R.id.tv_on_off);

        tv_s1.setTypeface(custom_font);
        tv_on_off.setTypeface(custom_font);

        // Any handler that sees "0" redraws OFF locally, because there is no account to query.
        if (phone.equals("0")){
            tv_on_off.setText("OFF");
            lay_off.setVisibility(View.VISIBLE);
            lay_on.setVisibility(View.INVISIBLE);
            Snackbar snackbar = Snackbar.make(lay_set, "Please Sign up with us", Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }else {
            // Online, the status is fetched fresh. Offline, showNotification falls back to
            // whatever status GetJSON last stored in the session.
            if (CheckNetwork.isInternetAvailable(Preferences.this)) {
                new GetJSON().execute();
            } else {
                showNotification();
                Snackbar snackbar = Snackbar.make(lay_set, "No Internet Connection", Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            }
        }

        // The row and lay_btn run identical logic. Each tap posts one update request, and the
        // result is only visible after the follow-up GetJSON completes.
        lay_s1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    if (phone.equals("0")){
                        tv_on_off.setText("OFF");
                        lay_off.setVisibility(View.VISIBLE);
                        lay_on.setVisibility(View.INVISIBLE);
                        Snackbar snackbar = Snackbar.make(lay_set, "Please Sign up with us", Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                        snackbar.show();
                    }else {
                        if (CheckNetwork.isInternetAvailable(Preferences.this)) {
                            new GetJSON_UPDATE().execute();
                        } else {
                            Snackbar snackbar = Snackbar.make(lay_set, "No Internet Connection", Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                            snackbar.show();
                        }
                    }

                }catch (Exception e){}
            }
        });

        lay_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    if (phone.equals("0")){
                        tv_on_off.setText("OFF");
                        lay_off.setVisibility(View.VISIBLE);
                        lay_on.setVisibility(View.INVISIBLE);

                        Snackbar snackbar = Snackbar.make(lay_set, "Please Sign up with us", Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                        snackbar.show();
                    }else {
                        if (CheckNetwork.isInternetAvailable(Preferences.this)) {
                            new GetJSON_UPDATE().execute();
                        } else {
                            Snackbar snackbar = Snackbar.make(lay_set, "No Internet Connection", Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                            snackbar.show();
                        }
                    }

                }catch (Exception e){}
            }
        });

    }




    /**
     * Reads the current status. doInBackground runs off the UI thread, and onPostExecute runs on
     * it, so the view changes there are allowed.
     */
    class GetJSON extends AsyncTask<String, String, String> {
        RequestHandler rh = new RequestHandler();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // A null reply or one without "Success" leaves both the session and the screen
            // unchanged.
            if (s != null) {
                if (s.contains("Success")) {
                    // Every "Success" substring is removed, and the rest is saved as the status.
                    // For example, "SuccessON" becomes "ON", which showNotification then renders.
                    String st1 = s.replace("Success", "");
                    session.setNotificationON(st1);
                    showNotification();
                }
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            HashMap<String, String> data = new HashMap<>();
            data.put("phone", phone);
            String result = rh.sendPostRequest(NOTIFICATION_URL, data);
            return result;
        }
    }



    /**
     * Sends the update request, then chains into GetJSON instead of flipping the display locally.
     */
    class GetJSON_UPDATE extends AsyncTask<String, String, String> {
        RequestHandler rh = new RequestHandler();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }



        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (s != null) {
                if (s.contains("Success")) {

                    // The network is checked again, because it may have dropped while the update
                    // was in flight. Offline, the previously stored status is shown.
                    if (CheckNetwork.isInternetAvailable(Preferences.this)) {
                        new GetJSON().execute();
                    } else {
                        showNotification();
                        Snackbar snackbar = Snackbar.make(lay_set, "No Internet Connection", Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                        snackbar.show();
                    }



                }else {
                    // A non-null reply without "Success" gets a retry prompt. A null reply shows
                    // nothing.
                    Snackbar snackbar = Snackbar.make(lay_set, "Please Try Again !", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            HashMap<String, String> data = new HashMap<>();
            data.put("phone", phone);
            String result = rh.sendPostRequest(NOTIFICATION_UPDATE_URL, data);
            return result;
        }
    }


    /**
     * Renders the status stored under "notification_on". The text is always set to it, but only
     * "ON" or "OFF" swap the panels. Any other value leaves the panels as they were.
     */
    private void showNotification(){
        HashMap<String, String> user = session.getNotificationON();
        String notification_status = user.get("notification_on");

        tv_on_off.setText(notification_status);

        if (notification_status.equals("ON")){
            lay_off.setVisibility(View.INVISIBLE);
            lay_on.setVisibility(View.VISIBLE);
        }else if (notification_status.equals("OFF")) {
            lay_off.setVisibility(View.VISIBLE);
            lay_on.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * super is not called. The back key starts Settings and then finishes this activity.
     */
    @Override
    public void onBackPressed() {
        try{
            Intent setIntent = new Intent(Preferences.this, Settings.class);
            startActivity(setIntent);
            finish();
        }catch (Exception e){}
    }
}

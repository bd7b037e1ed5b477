/*
 * Shows a bouncing logo for three seconds, then routes on the session's "notification" value. An
 * exact "Dashboard" opens Dashboard; any other value opens SplashToLogin.
 */
package com.lansazo.www.medcityapp.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.lansazo.www.medcityapp.R;
import com.lansazo.www.medcityapp.helpers.SessionManager;

import java.util.HashMap;

public class SplashScreen extends AppCompatActivity {
    /**
     * Delay in milliseconds passed to postDelayed: 3000 gives the three-second splash before
     * routing.
     */
    int Splash_Time_Out = 3000;
    /**
     * Kept as a field so that onBackPressed can cancel the delayed routing Runnable posted on it.
     */
    Handler handler = new Handler();
    ImageView ss_img;
    Typeface custom_font;

    SessionManager session;
    String value="notification";
    String popup ="pop";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_screen);
        session = new SessionManager(SplashScreen.this);

        ss_img =(ImageView)findViewById(R.id.ss_img);
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        Animation mAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);
        ss_img.startAnimation(mAnimation);

        HashMap<String, String> valuess = session.getNotification();
        value = valuess.get("notification");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The comparison is exact and case-sensitive. The session's "notification" entry
                // replaces the field's initial text before this runs.
                if(value.equals("Dashboard"))
                {
                    Intent intent = new Intent(SplashScreen.this,Dashboard.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                }else
                {
                    Intent intent = new Intent(SplashScreen.this,SplashToLogin.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                }
            }
        }, Splash_Time_Out);
    }
    @Override
    public void onBackPressed() {

        // Removing the callbacks first stops the pending Runnable from launching the next screen
        // after finishAffinity closes the task.
        handler.removeCallbacksAndMessages(null);
        ActivityCompat.finishAffinity(this); // to finish all activities
    }
}

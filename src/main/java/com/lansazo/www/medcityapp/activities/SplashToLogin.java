package com.lansazo.www.medcityapp.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.lansazo.www.medcityapp.R;
import com.lansazo.www.medcityapp.fragments.User_Login;

/**
 * Host of the four intro pages (User_Login to User_Login3). The pages swap each other in
 * frame_login and drive the step dots, skip, finish, arrow and fab views of this layout.
 */
public class SplashToLogin extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_to_login);
        // On a re-creation the fragment manager restores the page that was showing.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_login, new User_Login()).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // As on SplashScreen, back leaves the app.
        ActivityCompat.finishAffinity(this);
    }
}

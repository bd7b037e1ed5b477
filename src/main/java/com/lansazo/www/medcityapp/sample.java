/*
 * Shows the activity_sample layout and does nothing else; it holds no state and handles no input.
 */
package com.lansazo.www.medcityapp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class sample extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sample);
    }
}

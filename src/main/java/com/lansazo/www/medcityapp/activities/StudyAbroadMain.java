/*
 * Country picker that opens Study_Abroad with a "country" extra for the tapped tile: usa, uk,
 * canada, australia, newzealand, ireland, singapore or other. Each tile starts Study_Abroad
 * without finishing this screen, so back from it returns here. The header back button and system
 * back both open Dashboard and finish this screen. Only the system back path also calls
 * session.createExitSession(true).
 */
package com.lansazo.www.medcityapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.lansazo.www.medcityapp.R;
import com.lansazo.www.medcityapp.helpers.SessionManager;

public class StudyAbroadMain extends AppCompatActivity {
    LinearLayout lay_back;
    SessionManager session;

    /**
     * Eight tiles, each bound in onCreate to one layout id and one fixed country string. The ids
     * and strings do not always match: lay_newzea sends "newzealand" and otherinfo sends "other".
     */
    LinearLayout usa,uk,other,canada,australia,ireland,newzealand,singapore;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_abroad_main);

        session = new SessionManager(StudyAbroadMain.this);
        usa = (LinearLayout)findViewById(R.id.lay_usa);
        uk = (LinearLayout)findViewById(R.id.lay_uk);
        other = (LinearLayout)findViewById(R.id.otherinfo);
        canada = (LinearLayout)findViewById(R.id.lay_canada);
        australia = (LinearLayout)findViewById(R.id.lay_australia);
        newzealand = (LinearLayout)findViewById(R.id.lay_newzea);
        ireland = (LinearLayout)findViewById(R.id.lay_ireland);
        singapore = (LinearLayout)findViewById(R.id.lay_singapore);
        lay_back =(LinearLayout)findViewById(R.id.lay_back);
        // Unlike onBackPressed, this path does not call createExitSession before opening Dashboard
        // and finishing.
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try
                {
                    Intent intent = new Intent(StudyAbroadMain.this,Dashboard.class);
                    startActivity(intent);
                    finish();
                }catch (Exception ex){}
            }
        });
        // The eight tile listeners are identical except for the "country" value. Adding a tile
        // means a layout id, a field and a listener with its own lowercase key.
        usa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startActivity without finish() keeps StudyAbroadMain on the stack beneath
                // Study_Abroad.
                Intent intent=new Intent(StudyAbroadMain.this,Study_Abroad.class);
                intent.putExtra("country","usa");
                startActivity(intent);
            }
        });
        other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(StudyAbroadMain.this,Study_Abroad.class);
                intent.putExtra("country","other");
                startActivity(intent);
            }
        });
        uk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(StudyAbroadMain.this,Study_Abroad.class);
                intent.putExtra("country","uk");
                startActivity(intent);
            }
        });
        canada.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(StudyAbroadMain.this,Study_Abroad.class);
                intent.putExtra("country","canada");
                startActivity(intent);
            }
        });
        australia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(StudyAbroadMain.this,Study_Abroad.class);
                intent.putExtra("country","australia");
                startActivity(intent);
            }
        });
        newzealand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(StudyAbroadMain.this,Study_Abroad.class);
                intent.putExtra("country","newzealand");
                startActivity(intent);
            }
        });
        ireland.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(StudyAbroadMain.this,Study_Abroad.class);
                intent.putExtra("country","ireland");
                startActivity(intent);
            }
        });
        singapore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(StudyAbroadMain.this,Study_Abroad.class);
                intent.putExtra("country","singapore");
                startActivity(intent);
            }
        });
    }

    /**
     * super is not called, so back starts a new Dashboard and then finishes this activity, which
     * does not stay on the stack.
     */
    @Override
    public void onBackPressed() {
        try
        {
            session.createExitSession(true);
            Intent intent=new Intent(StudyAbroadMain.this,Dashboard.class);
            startActivity(intent);
            finish();
        }
        catch (Exception ex)
        {}
    }
}

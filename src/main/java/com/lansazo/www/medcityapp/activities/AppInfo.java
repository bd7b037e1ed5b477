/*
 * Shows a full-screen about page with the installed versionName of the app and three more text
 * lines in the OpenSans font. Tapping the terms text builds a new terms-and-conditions dialog each
 * time, applies the font, justifies the term paragraphs and hides terms5; its close icon dismisses
 * it. The back key brings back an existing Dashboard instead of stacking a new one.
 */
package com.lansazo.www.medcityapp.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lansazo.www.medcityapp.R;

public class AppInfo extends AppCompatActivity {

    LinearLayout lay_app_info;
    Typeface custom_font;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; requestFeature throws once
        // content has been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_app_info);

        // Loaded once here and reused for the screen's text views and for every dialog built in
        // the click handler.
        custom_font = Typeface.createFromAsset(getAssets(),
                "fonts/OpenSans-Regular.ttf");

        TextView version =(TextView)findViewById(R.id.ss_tv);
        version.setTypeface(custom_font);

        TextView versions =(TextView)findViewById(R.id.ss_tv1);
        versions.setTypeface(custom_font);

        TextView versionss =(TextView)findViewById(R.id.ss_tv2);
        versionss.setTypeface(custom_font);

        final TextView terms =(TextView)findViewById(R.id.ss_tv3);
        terms.setTypeface(custom_font);

        lay_app_info =findViewById(R.id.lay_app_info);


        // Flag 0 asks only for basic package info, which includes the versionName declared in the
        // app's build.
        PackageManager manager = this.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(
                    this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // For a versionName of 1.2 this shows "Version 1.2".
        version.setText("Version "+info.versionName);

        terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new dialog is built on every tap and kept in no field. It closes through the
                // close icon or, because Dialog is cancelable by default, through the back key.
                final Dialog dialog_read=new Dialog(AppInfo.this);
                dialog_read.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_read.setContentView(R.layout.terms_and_conditions);

                ImageView img_close =dialog_read.findViewById(R.id.img_close);

                TextView txt_title =(TextView)dialog_read.findViewById(R.id.textView2);
                txt_title.setTypeface(custom_font);

                TextView txt_title1 =(TextView)dialog_read.findViewById(R.id.terms1);
                txt_title1.setTypeface(custom_font);

                TextView txt_title2 =(TextView)dialog_read.findViewById(R.id.terms2);
                txt_title2.setTypeface(custom_font);

                TextView txt_title3 =(TextView)dialog_read.findViewById(R.id.terms3);
                txt_title3.setTypeface(custom_font);

                TextView txt_title4 =(TextView)dialog_read.findViewById(R.id.terms4);
                txt_title4.setTypeface(custom_font);

                TextView txt_title6 =(TextView)dialog_read.findViewById(R.id.terms6);
                txt_title6.setTypeface(custom_font);

                TextView txt_title7 =(TextView)dialog_read.findViewById(R.id.terms7);
                txt_title7.setTypeface(custom_font);

                TextView txt_title8 =(TextView)dialog_read.findViewById(R.id.terms8);
                txt_title8.setTypeface(custom_font);

                TextView txt_title9 =(TextView)dialog_read.findViewById(R.id.terms9);
                txt_title9.setTypeface(custom_font);

                TextView txt_title10 =(TextView)dialog_read.findViewById(R.id.terms10);
                txt_title10.setTypeface(custom_font);

                TextView txt_title11 =(TextView)dialog_read.findViewById(R.id.terms11);
                txt_title11.setTypeface(custom_font);

                TextView txt_title12 =(TextView)dialog_read.findViewById(R.id.terms12);
                txt_title12.setTypeface(custom_font);

                TextView txt_title13 =(TextView)dialog_read.findViewById(R.id.terms13);
                txt_title13.setTypeface(custom_font);

                // Paragraphs terms1 to terms4 and terms6 to terms13 are justified; terms5 is left
                // out because it is hidden below.
                TextJustification.justify(txt_title1);
                TextJustification.justify(txt_title2);
                TextJustification.justify(txt_title3);
                TextJustification.justify(txt_title4);
                TextJustification.justify(txt_title6);
                TextJustification.justify(txt_title7);
                TextJustification.justify(txt_title8);
                TextJustification.justify(txt_title9);
                TextJustification.justify(txt_title10);
                TextJustification.justify(txt_title11);
                TextJustification.justify(txt_title12);
                TextJustification.justify(txt_title13);

                TextView txt_title5 =(TextView)dialog_read.findViewById(R.id.terms5);
                txt_title5.setTypeface(custom_font);
                // GONE rather than INVISIBLE, so terms5 takes no space in the dialog.
                txt_title5.setVisibility(View.GONE);

                img_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_read.dismiss();
                    }
                });


                dialog_read.show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        try
        {
            // An existing Dashboard is brought back to the front and this screen is finished,
            // so it does not stay on the back stack. Any exception is swallowed.
            Intent intent = new Intent(AppInfo.this, Dashboard.class);
            // CLEAR_TOP removes any activities above Dashboard, and SINGLE_TOP hands the intent to
            // that Dashboard instead of recreating it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        }
        catch (Exception e){

        }
    }
}

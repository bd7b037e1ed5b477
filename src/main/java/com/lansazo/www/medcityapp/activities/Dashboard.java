/*
 * Runs the app's home screen: a navigation drawer, a grid of tiles that each open another screen
 * and close this one, a banner pager that advances by itself, and the user's point totals. Banner
 * rows and point totals are fetched by POST on background tasks and stored through SessionManager.
 * showSlider and showPoints then redraw from that stored copy, so the offline paths reuse the last
 * saved values. On launch, and when the user asks from the drawer or the update tile,
 * ForceUpdateAsync reads the store page's version text and compares it with the installed
 * versionName; the shared update flag decides whether a "no update" result is announced. A static
 * page counter and a Timer drive the banner rotation until onDestroy cancels the timer.
 */
package com.lansazo.www.medcityapp.activities;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.lansazo.www.medcityapp.R;
import com.lansazo.www.medcityapp.helpers.CheckNetwork;
import com.lansazo.www.medcityapp.helpers.CustomTypefaceSpan;
import com.lansazo.www.medcityapp.helpers.RequestHandler;
import com.lansazo.www.medcityapp.helpers.SessionManager;
import com.lansazo.www.medcityapp.helpers.SessionManager1;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

/**
 * Also acts as the drawer's item listener, so onNavigationItemSelected handles every drawer menu
 * choice.
 */
public class Dashboard extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    Menu menu;
    DrawerLayout drawer;
    LinearLayout lay_placement, lay_practice, lay_videos, lay_news, lay_course, lay_enquiry, lay_material,
    lay_skill, lay_point, lay_points;
    TextView tv_placement, tv_practice, tv_videos, tv_news, tv_course, tv_enquiry, tv_material, tv_skill,
            txt_my_points, tv_dataflow, tv_referral_point, tv_referral, tv_exam_point, tv_exam,
    tv_skill_point, tv_skills;
    SessionManager session;
    ImageView img_notification;
    private static final int REQUEST_PHONE_CALL = 1;
    String phone;
    Dialog dialog;
    String popup;
    /**
     * Static, so the banner position is shared by every Dashboard instance and outlives a
     * recreated activity. It is written both by manual swipes through onPageSelected and by the
     * timer's Update runnable.
     */
    private static int currentPage = 0;
    /**
     * Page count last bound by showSlider; the timer wraps currentPage back to 0 once the counter
     * reaches this count.
     */
    private static int NUM_PAGES = 0;
    ImageView image;
    /**
     * Scratch list that GetSlider fills from one response, serialises into the slider cache and
     * then replaces with a fresh list.
     */
    ArrayList<HashMap<String, String>> listSlider = new ArrayList<>();
    /**
     * POST endpoint for banner rows, queried with country_id 1 by GetSlider.
     */
    public static final String SLIDER = "https://learning-portal.example/android/app/dashboard_slider.php";
    CirclePageIndicator indicator;
    ViewPager mPager;
    FrameLayout lay_slider;
    /**
     * Kept in a field so showSlider can cancel the previous rotation before starting another, and
     * so onDestroy can stop it.
     */
    private Timer swipeTimer;
    SessionManager1 session1;
    ImageView img_logo;
    TextView txt_name;
    TextView txt_notifications;
    Typeface custom_font;
    Button b1;
    /**
     * Set to "1" only just before a check the user asked for, and reset to "0" when
     * ForceUpdateAsync finishes. With "1", a result that finds no newer version shows a snackbar;
     * with "0" that result stays silent.
     */
    String update = "0";
    LinearLayout lay_main, lay_main2, lay_main3, lay_video, lay_names, lay_dataflow, lay_tbl_point,
    lay_point_show;
    LinearLayout lay_result, lay_study_abroad, lay_center;
    LinearLayout lay_profile, lay_sign, lay_update, lay_settings, lay_notification, lay_noti_button;
    TextView txt_profile, txt_update, txt_sign;
    String updatez = "0";
    Dialog dialog_edit;
    /**
     * True for five seconds after a first back press; a second press inside that window leaves the
     * app.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        session = new SessionManager(Dashboard.this);
        session1 = new SessionManager1(Dashboard.this);
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");

        // Prepares a title-less dialog with a transparent window background that hosts the
        // progress_bar layout.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.progress_bar);

        // The login session's "mobile" entry steers the rest of onCreate. A value of "0" marks a
        // guest: setNotification is not called, the drawer header shows a generic greeting, and no
        // points request is made.
        HashMap<String, String> user = session.getLoginSession();
        phone = user.get("mobile");
        session.isLoggedIn();
        if (!phone.equals("0")) {
            session.setNotification("Dashboard");
        }
        tv_placement = (TextView) findViewById(R.id.tv_placement);
        tv_practice = (TextView) findViewById(R.id.tv_practice);
        tv_videos = (TextView) findViewById(R.id.tv_videos);
        tv_news = (TextView) findViewById(R.id.tv_news);
        tv_course = (TextView) findViewById(R.id.tv_course);
        tv_enquiry = (TextView) findViewById(R.id.tv_enquiry);
        tv_material = (TextView) findViewById(R.id.tv_material);
        txt_my_points = (TextView) findViewById(R.id.txt_my_points);
        tv_dataflow = (TextView) findViewById(R.id.tv_dataflow);
        lay_notification = (LinearLayout) findViewById(R.id.lay_notification);
        img_logo = (ImageView) findViewById(R.id.img_logo);

        tv_referral_point = (TextView) findViewById(R.id.tv_referral_point);
        tv_referral = (TextView) findViewById(R.id.tv_referral);
        tv_exam_point = (TextView) findViewById(R.id.tv_exam_point);
        tv_exam = (TextView) findViewById(R.id.tv_exam);
        tv_skill_point = (TextView) findViewById(R.id.tv_skill_point);
        tv_skills = (TextView) findViewById(R.id.tv_skills);

        lay_placement = (LinearLayout) findViewById(R.id.lay_placement);
        lay_practice = (LinearLayout) findViewById(R.id.lay_practice);
        lay_videos = (LinearLayout) findViewById(R.id.lay_videos);
        lay_news = (LinearLayout) findViewById(R.id.lay_news);
        lay_course = (LinearLayout) findViewById(R.id.lay_course);
        lay_enquiry = (LinearLayout) findViewById(R.id.lay_enquiry);
        lay_material = (LinearLayout) findViewById(R.id.lay_material);
        lay_skill = (LinearLayout) findViewById(R.id.lay_skill);
        lay_point = (LinearLayout) findViewById(R.id.lay_point);
        lay_points = (LinearLayout) findViewById(R.id.lay_points);
        lay_main = (LinearLayout) findViewById(R.id.lay_main);
        lay_main2 = (LinearLayout) findViewById(R.id.lay_main2);
        lay_main3 = (LinearLayout) findViewById(R.id.lay_main3);
        lay_video = (LinearLayout) findViewById(R.id.lay_video);
        lay_names = (LinearLayout) findViewById(R.id.lay_names);
        lay_dataflow = (LinearLayout) findViewById(R.id.lay_dataflow);
        lay_tbl_point = (LinearLayout) findViewById(R.id.lay_tbl_point);

        lay_result = (LinearLayout) findViewById(R.id.lay_result);
        lay_study_abroad = (LinearLayout) findViewById(R.id.lay_study_abroad);
        lay_center = (LinearLayout) findViewById(R.id.lay_center);

        txt_profile = (TextView) findViewById(R.id.txt_profile);
        txt_update = (TextView) findViewById(R.id.txt_update);
        txt_sign = (TextView) findViewById(R.id.txt_sign);
        tv_skill = (TextView) findViewById(R.id.tv_skill);


        lay_profile = (LinearLayout) findViewById(R.id.lay_profile);
        lay_update = (LinearLayout) findViewById(R.id.lay_update);
        lay_sign = (LinearLayout) findViewById(R.id.lay_sign);
        lay_settings = (LinearLayout) findViewById(R.id.lay_settings);
        lay_noti_button = (LinearLayout) findViewById(R.id.lay_noti_button);
        lay_point_show = (LinearLayout) findViewById(R.id.lay_point_show);

        // Every dashboard label shares the OpenSans typeface loaded from assets above.
        tv_placement.setTypeface(custom_font);
        tv_practice.setTypeface(custom_font);
        tv_videos.setTypeface(custom_font);
        tv_news.setTypeface(custom_font);
        tv_course.setTypeface(custom_font);
        tv_enquiry.setTypeface(custom_font);
        tv_material.setTypeface(custom_font);
        tv_skill.setTypeface(custom_font);
        txt_my_points.setTypeface(custom_font);
        tv_dataflow.setTypeface(custom_font);
        tv_referral_point.setTypeface(custom_font);
        tv_referral.setTypeface(custom_font);
        tv_exam_point.setTypeface(custom_font);
        tv_exam.setTypeface(custom_font);
        tv_skill_point.setTypeface(custom_font);
        tv_skills.setTypeface(custom_font);
        txt_profile.setTypeface(custom_font);
        txt_update.setTypeface(custom_font);
        txt_sign.setTypeface(custom_font);

        img_notification = (ImageView) findViewById(R.id.img_notification);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's drawer icon to the drawer. syncState makes the icon match
        // the drawer's current open or closed state, and the arrow drawable is then tinted black.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        toggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.black));

//      Update App on Launch
        if (CheckNetwork.isInternetAvailable(this)) {
            try {
                update = "0";
                updateApp();
            } catch (Exception e) {
                e.getMessage();
            }
        }
//      Show Slider Images
        try {
            // slider() sizes the pager, shows any cached banners at once and then starts a network
            // refresh.
            slider();
        } catch (Exception e) {
            e.getMessage();
        }

        // The points table and the points banner both open PointSystem. Like the tiles below, this
        // one finishes the dashboard after launching its target, so pressing back from the target
        // cannot return to this instance.
        lay_tbl_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(Dashboard.this, PointSystem.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                    finish();
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        });

        lay_point_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(Dashboard.this, PointSystem.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                    finish();
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        });

        // Each content tile follows the same order: start the target activity, start a colour
        // animation on the tapped tile, apply the slide transition, then finish this activity.
        lay_placement.setOnClickListener(new View.OnClickListener() {
            // The annotation only silences a lint check inside this onClick; it changes nothing at
            // run time.
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(Dashboard.this, PlacementDetails.class);
                    startActivity(intent);

                    // ofInt with a single value animates from the view's current background colour
                    // to this ARGB value through ArgbEvaluator. Each pass takes 1500 ms, and the
                    // animation reverses and repeats with no end.
                    ObjectAnimator colorFade = ObjectAnimator.ofInt(lay_placement, "backgroundColor", 0xff0000ff);
                    colorFade.setDuration(1500);
                    colorFade.setEvaluator(new ArgbEvaluator());
                    colorFade.setRepeatMode(ObjectAnimator.REVERSE);
                    colorFade.setRepeatCount(ObjectAnimator.INFINITE);
                    colorFade.start();

                    // overridePendingTransition is called right after startActivity so that
                    // slide_in1/slide_out1 replace the default transition for this switch.
                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                    finish();
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        });

        // Same pattern as the placement tile, opening Practice.
        lay_practice.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(Dashboard.this, Practice.class);
                    startActivity(intent);

                    ObjectAnimator colorFade = ObjectAnimator.ofInt(lay_practice, "backgroundColor", 0xff0000ff);
                    colorFade.setDuration(1500);
                    colorFade.setEvaluator(new ArgbEvaluator());
                    colorFade.setRepeatMode(ObjectAnimator.REVERSE);
                    colorFade.setRepeatCount(ObjectAnimator.INFINITE);
                    colorFade.start();

                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                    finish();
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        });

        // Same pattern, opening SkillTest.
        lay_skill.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(Dashboard.this, SkillTest.class);
                    startActivity(intent);

                    ObjectAnimator colorFade = ObjectAnimator.ofInt(lay_skill, "backgroundColor", 0xff0000ff);
                    colorFade.setDuration(1500);
                    colorFade.setEvaluator(new ArgbEvaluator());
                    colorFade.setRepeatMode(ObjectAnimator.REVERSE);
                    colorFade.setRepeatCount(ObjectAnimator.INFINITE);
                    colorFade.start();

                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                    finish();
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        });

        lay_videos.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(Dashboard.this, Videos.class);
                    startActivity(intent);

                    ObjectAnimator colorFade = ObjectAnimator.ofInt(lay_videos, "backgroundColor", 0xff0000ff);
                    colorFade.setDuration(1500);
                    colorFade.setEvaluator(new ArgbEvaluator());
                    colorFade.setRepeatMode(ObjectAnimator.REVERSE);
                    colorFade.setRepeatCount(ObjectAnimator.INFINITE);
                    colorFade.start();

                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                    finish();
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        });

        // Same pattern, opening NewsEvents.
        lay_news.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(Dashboard.this, NewsEvents.class);
                    startActivity(intent);

                    ObjectAnimator colorFade = ObjectAnimator.ofInt(lay_news, "backgroundColor", 0xff0000ff);
                    colorFade.setDuration(1500);
                    colorFade.setEvaluator(new ArgbEvaluator());
                    colorFade.setRepeatMode(ObjectAnimator.REVERSE);
                    colorFade.setRepeatCount(ObjectAnimator.INFINITE);
                    colorFade.start();

                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                    finish();
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        });

        lay_course.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(Dashboard.this, Course.class);
                    startActivity(intent);

                    ObjectAnimator colorFade = ObjectAnimator.ofInt(lay_course, "backgroundColor", 0xff0000ff);
                    colorFade.setDuration(1500);
                    colorFade.setEvaluator(new ArgbEvaluator());
                    colorFade.setRepeatMode(ObjectAnimator.REVERSE);
                    colorFade.setRepeatCount(ObjectAnimator.INFINITE);
                    colorFade.start();

                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                    finish();
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        });

        lay_enquiry.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(Dashboard.this, Enquiry.class);
                    startActivity(intent);

                    ObjectAnimator colorFade = ObjectAnimator.ofInt(lay_enquiry, "backgroundColor", 0xff0000ff);
                    colorFade.setDuration(1500);
                    colorFade.setEvaluator(new ArgbEvaluator());
                    colorFade.setRepeatMode(ObjectAnimator.REVERSE);
                    colorFade.setRepeatCount(ObjectAnimator.INFINITE);
                    colorFade.start();

                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                    finish();
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        });

        // Same pattern, opening Dataflow from the dataflow tile.
        lay_dataflow.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(Dashboard.this, Dataflow.class);
                    startActivity(intent);

                    ObjectAnimator colorFade = ObjectAnimator.ofInt(lay_dataflow, "backgroundColor", 0xff0000ff);
                    colorFade.setDuration(1500);
                    colorFade.setEvaluator(new ArgbEvaluator());
                    colorFade.setRepeatMode(ObjectAnimator.REVERSE);
                    colorFade.setRepeatCount(ObjectAnimator.INFINITE);
                    colorFade.start();

                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                    finish();
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        });

        // lay_result launches Gallery; the tile id and its target do not share a name, so look for
        // the target by class when changing it.
        lay_result.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(Dashboard.this, Gallery.class);
                    startActivity(intent);

                    ObjectAnimator colorFade = ObjectAnimator.ofInt(lay_result, "backgroundColor", 0xff0000ff);
                    colorFade.setDuration(1500);
                    colorFade.setEvaluator(new ArgbEvaluator());
                    colorFade.setRepeatMode(ObjectAnimator.REVERSE);
                    colorFade.setRepeatCount(ObjectAnimator.INFINITE);
                    colorFade.start();

                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                    finish();
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        });

        lay_study_abroad.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(Dashboard.this, StudyAbroadMain.class);
                    startActivity(intent);

                    ObjectAnimator colorFade = ObjectAnimator.ofInt(lay_study_abroad, "backgroundColor", 0xff0000ff);
                    colorFade.setDuration(1500);
                    colorFade.setEvaluator(new ArgbEvaluator());
                    colorFade.setRepeatMode(ObjectAnimator.REVERSE);
                    colorFade.setRepeatCount(ObjectAnimator.INFINITE);
                    colorFade.start();

                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                    finish();
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        });

        // lay_center launches Branches with the same tile pattern.
        lay_center.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(Dashboard.this, Branches.class);
                    startActivity(intent);

                    ObjectAnimator colorFade = ObjectAnimator.ofInt(lay_center, "backgroundColor", 0xff0000ff);
                    colorFade.setDuration(1500);
                    colorFade.setEvaluator(new ArgbEvaluator());
                    colorFade.setRepeatMode(ObjectAnimator.REVERSE);
                    colorFade.setRepeatCount(ObjectAnimator.INFINITE);
                    colorFade.start();

                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                    finish();
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        });

        lay_material.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(Dashboard.this, StudyMaterials.class);
                    startActivity(intent);

                    ObjectAnimator colorFade = ObjectAnimator.ofInt(lay_material, "backgroundColor", 0xff0000ff);
                    colorFade.setDuration(1500);
                    colorFade.setEvaluator(new ArgbEvaluator());
                    colorFade.setRepeatMode(ObjectAnimator.REVERSE);
                    colorFade.setRepeatCount(ObjectAnimator.INFINITE);
                    colorFade.start();

                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                    finish();
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        });

        // The profile tile opens Profile, which is also reached from the drawer header's edit icon
        // and from nav_profile.
        lay_profile.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(Dashboard.this, Profile.class);
                    startActivity(intent);

                    ObjectAnimator colorFade = ObjectAnimator.ofInt(lay_profile, "backgroundColor", 0xff0000ff);
                    colorFade.setDuration(1500);
                    colorFade.setEvaluator(new ArgbEvaluator());
                    colorFade.setRepeatMode(ObjectAnimator.REVERSE);
                    colorFade.setRepeatCount(ObjectAnimator.INFINITE);
                    colorFade.start();

                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                    finish();
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        });

        // The manual update tile sets update to "1" before checking, so ForceUpdateAsync also
        // reports when no newer version exists. When offline it only shows a snackbar and leaves
        // the flag unchanged.
        lay_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (CheckNetwork.isInternetAvailable(Dashboard.this)) {
                        update = "1";
                        updateApp();
                    } else {
                        Snackbar snackbar = Snackbar
                                .make(lay_placement, "No Internet Connection", Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                        snackbar.show();
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        });

        lay_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a fresh sign_out dialog on every tap and stores it in dialog_edit, which
                // the cancel handler dismisses. onNavigationItemSelected builds the same dialog
                // for nav_exit.
                dialog_edit = new Dialog(Dashboard.this);
                dialog_edit.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_edit.setContentView(R.layout.sign_out);
                TextView txt_head, txt_pro_tit, txt_cancel, txt_update;
                txt_head = (TextView) dialog_edit.findViewById(R.id.textView2);
                txt_pro_tit = (TextView) dialog_edit.findViewById(R.id.txt_content);
                txt_cancel = (TextView) dialog_edit.findViewById(R.id.txt_cancel);
                txt_update = (TextView) dialog_edit.findViewById(R.id.txt_update);
                txt_head.setTypeface(custom_font);
                txt_pro_tit.setTypeface(custom_font);
                txt_cancel.setTypeface(custom_font);
                txt_update.setTypeface(custom_font);

                LinearLayout lay_canc;
                LinearLayout lay_upd;
                lay_canc = (LinearLayout) dialog_edit.findViewById(R.id.lay_cancel);
                lay_upd = (LinearLayout) dialog_edit.findViewById(R.id.lay_update);

                lay_canc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            dialog_edit.dismiss();
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }
                });

                lay_upd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Confirming calls logoutUser on session1 and then on session; any
                            // exception from either call is swallowed.
                            session1.logoutUser();
                            session.logoutUser();
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }
                });
                dialog_edit.show();
            }
        });

        // Settings and Notifications open without the tile colour animation, but they still finish
        // the dashboard.
        lay_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Dashboard.this, Settings.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                    finish();
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        });

        lay_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Dashboard.this, Notifications.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                    finish();
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        });

        // Registering this activity as the listener routes every drawer item tap to
        // onNavigationItemSelected.
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Header view 0 is the drawer header; its picture, name line, second line and edit icon
        // are set up below.
        View headerView = navigationView.getHeaderView(0);
        ImageView navImageView = (ImageView) headerView.findViewById(R.id.nav_img);
        TextView nav_profile_name = (TextView) headerView.findViewById(R.id.nav_name);
        TextView nav_profile_mobile = (TextView) headerView.findViewById(R.id.nav_id);
        nav_profile_name.setTypeface(custom_font);
        nav_profile_mobile.setTypeface(custom_font);

        ImageView editImageView = (ImageView) headerView.findViewById(R.id.img_edit);

        editImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(Dashboard.this, Profile.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                    finish();
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        });

        // Guests get a fixed greeting and the bundled user_profile picture cropped to a circle.
        // Logged-in users get their stored name and picture, and the edit icon and second line are
        // hidden for them.
        if (phone.equals("0")) {
            nav_profile_name.setText("Hi Guest user,");
            Glide.with(this).load(R.drawable.user_profile).apply(RequestOptions.circleCropTransform()).into(navImageView);
        } else {
            // Name and picture come from the profile details kept by session1, not from the login
            // session used for the mobile number.
            HashMap<String, String> profileUser = session1.getProfileDetails();
            String name1 = profileUser.get("stud_online_name");
            String profilePic = profileUser.get("image");
            editImageView.setVisibility(View.GONE);
            nav_profile_mobile.setVisibility(View.GONE);

            nav_profile_name.setText("Hi " + name1 + ",");

            // Stripping the profilePics base URL checks whether a file name follows it. A value of
            // ".../profilePics/" leaves nothing and falls back to the bundled picture, while
            // ".../profilePics/a.jpg" leaves "a.jpg" and the full URL is loaded.
            if (profilePic.replace
                    ("https://learning-portal.example/android/app/profilePics/", "")
                    .isEmpty()) {
                Glide.with(this).load(R.drawable.user_profile).apply(RequestOptions.circleCropTransform()).into(navImageView);
            } else {
                Glide.with(this).load(profilePic).apply(RequestOptions.circleCropTransform()).into(navImageView);
            }

            // Points are refreshed only for logged-in users. When offline, showPoints redraws the
            // totals last stored by GET_POINTS.
            if (CheckNetwork.isInternetAvailable(this)) {
                new GET_POINTS().execute();
            } else {
                showPoints();
                Snackbar snackbar = Snackbar
                        .make(findViewById(android.R.id.content), "No Internet Connection", Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            }
        }

        menu = navigationView.getMenu();
        Menu m = navigationView.getMenu();
        // Walks the top-level drawer items and, where an item has a submenu, its child items
        // first, so every title gets the custom typeface span.
        for (int i = 0; i < m.size(); i++) {
            MenuItem mi = m.getItem(i);
            SubMenu subMenu = mi.getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    MenuItem subChoice = subMenu.getItem(j);
                    applyFontToMenuItem(subChoice);
                }
            }
            applyFontToMenuItem(mi);
        }
    }

    /**
     * Rebuilds the item's title as a SpannableString with one CustomTypefaceSpan covering all its
     * characters. INCLUSIVE_INCLUSIVE extends the span over any text inserted at either end.
     */
    private void applyFontToMenuItem(MenuItem item) {
        SpannableString mNewTitle = new SpannableString(item.getTitle());
        mNewTitle.setSpan(new CustomTypefaceSpan("", custom_font), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        item.setTitle(mNewTitle);
    }

    /**
     * Sizes the banner pager from the screen height. It then shows cached banners before starting
     * the fetch, so the slider fills at once and is redrawn when GetSlider completes.
     */
    private void slider() {
        lay_slider = (FrameLayout) findViewById(R.id.lay_slider);
        mPager = (ViewPager) findViewById(R.id.pager);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displaymetrics);
        // Extra-large screens give the pager a third of the display height; other screens divide
        // by 3.25. For a 1920 px tall display that is 640 px on a tablet, and 1920 / 3.25 =
        // 590.77, truncated to 590 px, elsewhere.
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            //tablet
            int height = 0;
            height = (int) (displaymetrics.heightPixels / 3);
            // The height is written into the pager's existing layout params; the requested layout
            // pass makes the pager measure again with it.
            mPager.requestLayout();
            mPager.getLayoutParams().height = height;
        } else {
            int height = 0;
            height = (int) (float) (displaymetrics.heightPixels / 3.25);
            mPager.requestLayout();
            mPager.getLayoutParams().height = height;
        }
        // Indicator dots get a 5 dp radius converted to pixels, for example 10 px at density 2.0.
        final float density = getResources().getDisplayMetrics().density;
        indicator.setRadius(5 * density);

        // Stores a manually selected page in currentPage, so the automatic advance continues from
        // where the user swiped.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }

            @Override
            public void onPageScrolled(int pos, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int pos) {
            }
        });
        // Cached banners are drawn before the fetch. When offline, showSlider runs again and a
        // snackbar reports the missing connection.
        showSlider();
        if (CheckNetwork.isInternetAvailable(this)) {
            new GetSlider().execute();
        } else {
            showSlider();
            Snackbar snackbar = Snackbar
                    .make(lay_settings, "No Internet Connection", Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }
    }

    /**
     * Pager adapter that builds one image page per banner map from that map's "mobile_banner" URL;
     * it keeps no saved state.
     */
    public class ViewPagerAdaper extends PagerAdapter {
        private Context context;
        ArrayList<HashMap<String, String>> IMAGES;
        private LayoutInflater inflater;

        public ViewPagerAdaper(Context context,
                               ArrayList<HashMap<String, String>> IMAGES) {
            this.context = context;
            this.IMAGES = IMAGES;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key object for each page is the page view itself, so destroying a page means
            // removing that view from the container.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return IMAGES.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, final int position) {
            // Inflates list_slider without attaching it, so the page is added to the container
            // only once, by the addView call below.
            inflater = LayoutInflater.from(context);
            View imageLayout = inflater.inflate(R.layout.list_slider, view, false);
            final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.slider_img);
            // Only the phone-size banner URL is used here; tab_banner is carried in the map but
            // not read by the adapter.
            String IMG_URL = IMAGES.get(position).get("mobile_banner");

            try {
                // fit() makes Picasso wait until the ImageView is measured and resize the image to
                // its bounds; a load failure is swallowed and leaves the page blank.
                Picasso.with(context)
                        .load(IMG_URL)
                        .fit()
                        .into(imageView);
            } catch (Exception e) {
                e.getMessage();
            }

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            view.addView(imageLayout, 0);
            // The page view is returned as its own key, which is why isViewFromObject compares the
            // view with the object directly.
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * Returning null means the pager saves nothing for this adapter, and restoreState above
         * ignores whatever it receives.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }
    }

    /**
     * Posts country_id 1 to SLIDER on a background thread. A response containing "Success" becomes
     * banner maps cached as JSON through the session. The task always ends by redrawing the slider
     * from that cache.
     */
    class GetSlider extends AsyncTask<String, String, String> {
        RequestHandler rh = new RequestHandler();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("country_id", "1");
            // A null result from sendPostRequest is treated as a server error in onPostExecute.
            String result = rh.sendPostRequest(SLIDER, data);
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s != null) {
                // The response is classified by substring. "Success" parses the result array,
                // "Empty" stores an empty slider cache, and anything else leaves the cache as it
                // was.
                if (s.contains("Success")) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        JSONArray array = jsonObject.getJSONArray("result");
                        // Every array entry must carry all eight keys. getString throws
                        // JSONException on a missing key, which ends the loop and skips writing
                        // the cache.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObjectz = array.getJSONObject(i);
                            String slider_id = jsonObjectz.getString("slider_id");
                            String slider_url = jsonObjectz.getString("slider_url");
                            String tab_banner = jsonObjectz.getString("tab_banner");
                            String mobile_banner = jsonObjectz.getString("mobile_banner");
                            String uri1 = jsonObjectz.getString("uri1");
                            String uri2 = jsonObjectz.getString("uri2");
                            String uri3 = jsonObjectz.getString("uri3");
                            String uri = jsonObjectz.getString("uri");

                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("slider_id", slider_id);
                            map.put("slider_url", slider_url);
                            map.put("tab_banner", tab_banner);
                            map.put("mobile_banner", mobile_banner);
                            map.put("uri1", uri1);
                            map.put("uri2", uri2);
                            map.put("uri3", uri3);
                            map.put("uri", uri);
                            listSlider.add(map);
                        }
                        // The cache is first set to an empty string and then to the JSON array of
                        // the new maps, so showSlider reads exactly the rows from this response.
                        session.createSliderSession("");
                        Gson gson = new Gson();
                        List<HashMap<String, String>> textList = new ArrayList<>();
                        textList.addAll(listSlider);
                        String jsonText = gson.toJson(textList);
                        session.createSliderSession(jsonText);
                        // Clearing and replacing listSlider keeps a later GetSlider run from
                        // appending to these rows.
                        listSlider.clear();
                        listSlider = new ArrayList<>();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (s.contains("Empty")) {
                    session.createSliderSession("");
                }
            } else {
                Snackbar snackbar = Snackbar
                        .make(lay_settings, "Server Error", Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            }
            // Runs even after an error or an unrecognised response, so the slider shows whatever
            // the cache held before.
            showSlider();
        }
    }

    /**
     * Rebuilds the pager from the cached JSON. Gson turns the "slider" entry into a list,
     * JSONArray wraps each element as a JSONObject, and the same eight keys are copied into fresh
     * HashMaps. A null parse or an empty list hides the slider frame.
     */
    private void showSlider() {
        //Get saved session
        HashMap<String, String> user = session.getSliderSession();
        String sliderPics = user.get("slider");
        Gson gson = new Gson();
        // Declared as ArrayList<String>, but because the raw ArrayList class is passed, Gson fills
        // it with map objects for JSON objects. Only its size and its use by JSONArray matter
        // below.
        ArrayList<String> textList = gson.fromJson(sliderPics, ArrayList.class);
        if (textList != null) {
            final ArrayList<HashMap<String, String>> listSliders = new ArrayList<>();
            if (textList.isEmpty()) {
                lay_slider.setVisibility(View.GONE);
            } else {
                try {
                    // A JSONArray built from a collection wraps each element, turning the maps
                    // into JSONObjects that getJSONObject(i) can read.
                    JSONArray array = new JSONArray(textList);
                    for (int i = 0; i < textList.size(); i++) {
                        JSONObject jsonObject1 = array.getJSONObject(i);
                        String slID = jsonObject1.getString("slider_id");
                        String slURL = jsonObject1.getString("slider_url");
                        String tabFLAG = jsonObject1.getString("tab_banner");
                        String mobFLAG = jsonObject1.getString("mobile_banner");
                        String uri1 = jsonObject1.getString("uri1");
                        String uri2 = jsonObject1.getString("uri2");
                        String uri3 = jsonObject1.getString("uri3");
                        String uri = jsonObject1.getString("uri");

                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("slider_id", slID);
                        map.put("slider_url", slURL);
                        map.put("tab_banner", tabFLAG);
                        map.put("mobile_banner", mobFLAG);
                        map.put("uri1", uri1);
                        map.put("uri2", uri2);
                        map.put("uri3", uri3);
                        map.put("uri", uri);
                        listSliders.add(map);
                    }

                    // Binding the adapter, attaching the indicator and recording NUM_PAGES happen
                    // together, so the timer's wrap check uses the page count just bound.
                    if (!listSliders.isEmpty()) {
                        lay_slider.setVisibility(View.VISIBLE);
                        ViewPagerAdaper adapter = new ViewPagerAdaper(Dashboard.this, listSliders);
                        mPager.setAdapter(adapter);
                        indicator.setViewPager(mPager);
                        NUM_PAGES = listSliders.size();

                        // Auto start of viewpager
                        final Handler handler = new Handler();
                        final Runnable Update = new Runnable() {
                            @Override
                            public void run() {
                                // Shows the page at currentPage and then advances the counter.
                                // Once the counter reaches NUM_PAGES it is reset to 0 and that
                                // tick moves nothing: with 3 pages, a counter of 3 is reset on one
                                // tick and page 0 is shown on the next.
                                if (currentPage >= NUM_PAGES) {
                                    currentPage = 0;
                                } else {
                                    mPager.setCurrentItem(currentPage++, true);
                                }
                            }
                        };
                        // Cancelling the previous timer stops repeated showSlider calls (cached
                        // draw, offline redraw, redraw after the fetch) from stacking several
                        // rotations.
                        if (swipeTimer != null) {
                            swipeTimer.cancel();
                        }
                        swipeTimer = new Timer();
                        // The first advance comes after 3000 ms, then one every 3000 ms.
                        swipeTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                handler.post(Update);
                            }
                        }, 3000, 3000);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            lay_slider.setVisibility(View.GONE);
        }
    }

    /**
     * Stops the banner timer, whose thread would otherwise keep posting page changes after the
     * activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (swipeTimer != null) {
            swipeTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * A first press only arms the flag and shows a prompt. A second press within 5000 ms runs the
     * normal back handling, and finishAffinity then also closes the activities below this one in
     * the task that share its affinity.
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            ActivityCompat.finishAffinity(this);
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Snackbar snackbar = Snackbar.make(lay_enquiry, "Please click BACK again to exit", Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundResource(R.color.colorPrimary);
        snackbar.show();

        // Disarms the flag after 5000 ms, so presses further apart than that each just show the
        // prompt again.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 5000);
    }

    /**
     * Each screen item calls createExitSession(true), opens its activity with the slide transition
     * and finishes the dashboard. Update and review need a connection, and nav_exit shows the
     * sign-out dialog. The drawer closes in every case, and returning false leaves the tapped item
     * unmarked as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        try {
            // nav_home starts a fresh Dashboard and finishes this one, so onCreate runs again and
            // fetches banners and points again.
            if (id == R.id.nav_home) {
                session.createExitSession(true);
                Intent intent = new Intent(this, Dashboard.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                finish();
            } else if (id == R.id.nav_profile) {
                session.createExitSession(true);
                Intent intent = new Intent(this, Profile.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                finish();
            } else if (id == R.id.nav_notifications) {
                session.createExitSession(true);
                Intent intent = new Intent(this, Notifications.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                finish();
            } else if (id == R.id.nav_pref) {
                session.createExitSession(true);
                Intent i = new Intent(this, Preferences.class);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                finish();
            } else if (id == R.id.nav_privacy) {
                session.createExitSession(true);
                Intent intent = new Intent(this, PrivacyPolicy.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                finish();
            } else if (id == R.id.nav_update) {
                // Same manual path as the update tile: update becomes "1" so that an up-to-date
                // result is reported too.
                if (CheckNetwork.isInternetAvailable(Dashboard.this)) {
                    update = "1";
                    updateApp();
                } else {
                    Snackbar snackbar = Snackbar
                            .make(lay_placement, "No Internet Connection", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }
            } else if (id == R.id.nav_review) {
                if (CheckNetwork.isInternetAvailable(Dashboard.this)) {
                    review();
                } else {
                    Snackbar snackbar = Snackbar
                            .make(lay_placement, "No Internet Connection", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }
            } else if (id == R.id.nav_info) {
                session.createExitSession(true);
                Intent i = new Intent(this, AppInfo.class);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                finish();
            }
        } catch (Exception e) {
            e.getMessage();
        }

        // Handled outside the try block, so an exception while building the sign-out dialog is not
        // swallowed here.
        if (id == R.id.nav_exit) {
            dialog_edit = new Dialog(Dashboard.this);
            dialog_edit.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_edit.setContentView(R.layout.sign_out);
            TextView txt_head, txt_pro_tit, txt_cancel, txt_update;
            txt_head = (TextView) dialog_edit.findViewById(R.id.textView2);
            txt_pro_tit = (TextView) dialog_edit.findViewById(R.id.txt_content);
            txt_cancel = (TextView) dialog_edit.findViewById(R.id.txt_cancel);
            txt_update = (TextView) dialog_edit.findViewById(R.id.txt_update);
            txt_head.setTypeface(custom_font);
            txt_pro_tit.setTypeface(custom_font);
            txt_cancel.setTypeface(custom_font);
            txt_update.setTypeface(custom_font);

            LinearLayout lay_canc;
            LinearLayout lay_upd;
            lay_canc = (LinearLayout) dialog_edit.findViewById(R.id.lay_cancel);
            lay_upd = (LinearLayout) dialog_edit.findViewById(R.id.lay_update);

            lay_canc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog_edit.dismiss();
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
            });

            lay_upd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        session1.logoutUser();
                        session.logoutUser();
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
            });
            dialog_edit.show();
        }

        // Looked up again instead of using the drawer field; both refer to the view with id
        // drawer_layout.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return false;
    }

    /**
     * Reads the installed versionName and hands it to ForceUpdateAsync. If the package lookup
     * fails, packageInfo stays null and no check runs.
     */
    private void updateApp() {
        if (CheckNetwork.isInternetAvailable(Dashboard.this)) {
            PackageManager packageManager = this.getPackageManager();
            PackageInfo packageInfo = null;
            try {
                packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String currentVersion = null;
            if (packageInfo != null) {
                currentVersion = packageInfo.versionName;
                new ForceUpdateAsync(currentVersion, Dashboard.this).execute();
            }
        } else {
            Snackbar snackbar = Snackbar
                    .make(lay_settings, "No Internet Connection", Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }
    }

    /**
     * Fetches the store details page for this package on a background thread, then compares the
     * version found there with the installed one on the UI thread.
     */
    public class ForceUpdateAsync extends AsyncTask<String, String, JSONObject> {

        /**
         * Written by doInBackground and read by onPostExecute. The JSONObject passed between them
         * is always empty, so this field carries the result.
         */
        private String latestVersion = null;
        private String currentVersion;
        private Context context;

        public ForceUpdateAsync(String currentVersion, Context context) {
            this.currentVersion = currentVersion;
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            try {
                // Jsoup loads the page with a 30000 ms timeout, finds a div whose own text
                // contains "Current Version", and takes the text of the element right after it. An
                // IOException leaves latestVersion null.
                latestVersion = Jsoup.connect("https://play.google.com/store/apps/details?id=" +
                        context.getPackageName() +
                        "&hl=en")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get()
                        .select("div:containsOwn(Current Version)")
                        .next()
                        .text();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return new JSONObject();
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            // A null or empty version means the fetch or the lookup failed, and nothing is shown;
            // update is still reset below.
            if (latestVersion != null && !latestVersion.isEmpty()) {
                // Only a store version newer than the installed one shows the update dialog, as
                // in Settings.
                if (Settings.isNewerVersion(latestVersion, currentVersion)) {
                    // The dialog is skipped when the context is a SplashScreen or an activity that
                    // is already finishing, so it is never attached to a window that is going
                    // away.
                    if (!(context instanceof SplashScreen)) {
                        if (!((Activity) context).isFinishing()) {
                            showForceUpdateDialog();
                        }
                    }
                } else if (update.equals("1")) {
                    Snackbar snackbar = Snackbar
                            .make(lay_settings, "No New Version Available", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }
            }
            // Reset on every outcome, so the next check is silent unless a manual trigger sets the
            // flag again.
            update = "0";
            super.onPostExecute(jsonObject);
        }

        /**
         * Builds a modal message dialog. Cancel and outside-touch dismissal are both off, so only
         * the tv3 button closes it.
         */
        public void showForceUpdateDialog() {
            final Dialog dialog_msg = new Dialog(Dashboard.this);
            dialog_msg.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_msg.setContentView(R.layout.message);
            dialog_msg.setCancelable(false);
            dialog_msg.setCanceledOnTouchOutside(false);

            TextView txt_head, txt_mess, txt_ok;
            txt_head = (TextView) dialog_msg.findViewById(R.id.tv1);
            txt_head.setTypeface(custom_font);
            txt_head.setText(context.getString(R.string.youAreNotUpdatedTitle));
            txt_mess = (TextView) dialog_msg.findViewById(R.id.tv2);
            txt_mess.setTypeface(custom_font);
            // The message is the first string, a space, the store version, then the second string.
            txt_mess.setText(context.getString(R.string.youAreNotUpdatedMessage) + " " + latestVersion + context.getString(R.string.youAreNotUpdatedMessage1));
            txt_ok = (TextView) dialog_msg.findViewById(R.id.tv3);
            txt_ok.setTypeface(custom_font);
            txt_ok.setText(R.string.update);
            txt_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dialog_msg.dismiss();
                        Dashboard.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
            });
            dialog_msg.show();
        }
    }

    private void review() {
        Context context1 = getApplicationContext();
        Uri uri1 = Uri.parse("market://details?id=" + context1.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri1);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + context1.getPackageName())));
        }
    }

    /**
     * POST endpoint that returns the point totals for a mobile number.
     */
    public static final String POINTS_URL = "https://learning-portal.example/android/app/showPoints.php";

    /**
     * Posts the stored mobile number to POINTS_URL. On a response containing "Success" it splits
     * the text on ':' and stores fields 1 to 4 as the totals and notification text, then redraws
     * the labels.
     */
    class GET_POINTS extends AsyncTask<String, String, String> {
        RequestHandler r = new RequestHandler();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... str) {
            HashMap<String, String> data = new HashMap<>();
            data.put("mobile", phone);
            return r.sendPostRequest(POINTS_URL, data);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.contains("Success")) {
                    // For example, "Success:120: 30 :50: New test" gives sp "120", referral "30",
                    // skill test "50" and notification "New test" after trimming. Any part after a
                    // fifth colon is dropped.
                    String stud_online_points = result.split(":")[0];
                    String sp = result.split(":")[1];
                    String point_get_point_referal = result.split(":")[2];
                    String point_get_point_skilltest = result.split(":")[3];
                    String notification_content = result.split(":")[4];
                    sp = sp.trim();
                    point_get_point_referal = point_get_point_referal.trim();
                    point_get_point_skilltest = point_get_point_skilltest.trim();
                    notification_content = notification_content.trim();

                    // The totals go into the session first, and showPoints then reads them back,
                    // so the online and offline paths draw the labels the same way.
                    session.setTotalPoints(sp, point_get_point_referal, point_get_point_skilltest, notification_content);
                    showPoints();
                } else {
                    // A non-null response without "Success" shows a server error; a null response
                    // changes nothing on screen.
                    Snackbar snackbar = Snackbar
                            .make(lay_course, "Server Error !", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }
            }
        }
    }

    /**
     * Fills the exam, referral and skill point labels from the totals stored by GET_POINTS, as
     * returned by session.getTotalPoints.
     */
    private void showPoints() {
        HashMap<String, String> user = session.getTotalPoints();
        String sp = user.get("stud_online_points");
        String point_get_point_referal = user.get("point_get_point_referal");
        String point_get_point_skill = user.get("point_get_point_skilltest");
        String notification_content = user.get("notification_content");

        tv_exam_point.setText(sp);
        tv_referral_point.setText(point_get_point_referal);
        tv_skill_point.setText(point_get_point_skill);
    }
}

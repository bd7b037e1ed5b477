/*
 * Shows the second intro page in the host's frame_login container and moves between neighbouring
 * pages through goToPage. On creation it highlights the second step indicator, shows the host's
 * skip and arrow controls, hides finish, rebinds the host's fab and skip row, and slides its three
 * texts out and back. A left swipe or goToPage("login2") moves forward to User_Login2 with the
 * forward slide via loadfragment; a right swipe goes back to User_Login with the reverse slide via
 * loadfragment1. Every page change calls session.createExitSession(true) first; skip instead
 * starts RegistrationLogin and finishes the host.
 */
package com.lansazo.www.medcityapp.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lansazo.www.medcityapp.R;
import com.lansazo.www.medcityapp.activities.OnSwipeTouchListener;
import com.lansazo.www.medcityapp.activities.RegistrationLogin;
import com.lansazo.www.medcityapp.helpers.SessionManager;

/**
 * A simple {@link Fragment} subclass.
 */
public class User_Login1 extends Fragment {
    LinearLayout fab,lay_finish1,lay_arroe_btn;
    LinearLayout lay_user_login,lay_skip;
    Typeface custom_font,custom_font1;
    LinearLayout lay_1,lay_2,lay_3,lay_4;
    TextView txt_refer,txt_refer1,txt_refer2,txt_skip;
    ImageView img_1;
    SessionManager session;
    public User_Login1() {
        // Required empty public constructor
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_user__login1, container, false);

        session = new SessionManager(getActivity());
        custom_font = Typeface.createFromAsset(getActivity().getAssets(),  "fonts/OpenSans-Regular.ttf");
        custom_font1 = Typeface.createFromAsset(getActivity().getAssets(),  "fonts/OpenSans-Semibold.ttf");
        /******************************step indicator and buttons*******************************/
        lay_1 = (LinearLayout)getActivity().findViewById(R.id.lay_1);
        lay_2 = (LinearLayout)getActivity().findViewById(R.id.lay_2);
        lay_3 = (LinearLayout)getActivity().findViewById(R.id.lay_3);
        lay_4 = (LinearLayout)getActivity().findViewById(R.id.lay_4);
        lay_skip = (LinearLayout)getActivity().findViewById(R.id.lay_skip);
        lay_skip.setVisibility(View.VISIBLE);
        lay_finish1 = (LinearLayout)getActivity().findViewById(R.id.lay_finish1);
        lay_finish1.setVisibility(View.GONE);
        lay_arroe_btn= (LinearLayout)getActivity().findViewById(R.id.lay_arroe_btn);
        lay_arroe_btn.setVisibility(View.VISIBLE);
        lay_1.setBackgroundResource(R.drawable.ss_button_shape1);
        // The second indicator gets ss_button_shape3 and the other three get ss_button_shape1;
        // User_Login and User_Login2 repaint the same four for their own step.
        lay_2.setBackgroundResource(R.drawable.ss_button_shape3);
        lay_3.setBackgroundResource(R.drawable.ss_button_shape1);
        lay_4.setBackgroundResource(R.drawable.ss_button_shape1);
        txt_refer = (TextView) view.findViewById(R.id.txt_refer);
        txt_refer1 = (TextView) view.findViewById(R.id.txt_refer1);
        txt_refer2 = (TextView) view.findViewById(R.id.txt_refer2);
        txt_skip = (TextView)getActivity().findViewById(R.id.txt_skip);
        lay_user_login = (LinearLayout) view.findViewById(R.id.lay_user_login);
        fab = (LinearLayout) getActivity(). findViewById(R.id.fab);

        txt_refer.setTypeface(custom_font1);
        txt_refer1.setTypeface(custom_font);
        txt_refer2.setTypeface(custom_font);
        txt_skip.setTypeface(custom_font);
        img_1 = (ImageView) view.findViewById(R.id.img_1);

        // The texts move along x only, from 0 to 400 px in 400 ms, and one REVERSE repeat brings
        // them from 400 back to 0 in another 400 ms. fillAfter keeps the end transform, which
        // after the reversal is offset 0, so after 800 ms the texts settle where the layout put
        // them.
        TranslateAnimation anim1 = new TranslateAnimation(0,400,0,0);
        anim1.setDuration(400);
        anim1.setRepeatCount(1);
        anim1.setRepeatMode(Animation.REVERSE);
        anim1.setFillAfter(true);
        txt_refer.startAnimation(anim1);
        txt_refer1.startAnimation(anim1);
        txt_refer2.startAnimation(anim1);
        // Right swipe goes back, left swipe goes forward. Both go through goToPage.
        lay_user_login.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
            @Override
            public void onSwipeTop() {
            }
            @Override
            public void onSwipeRight() {
              // goToPage matches only "login2", so "login1" takes its else branch back to
              // User_Login.
              goToPage("login1");
            }
            @Override
            public void onSwipeLeft() {
                goToPage("login2");
            }
            @Override
            public void onSwipeBottom() {
            }

        });
        // The fab is the host's view, so this replaces the listener User_Login set. From this page
        // it advances to User_Login2, just as a left swipe does.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                session.createExitSession(true);
                loadfragment(new User_Login2());
            }
        });
        /*******************************************skip*********************************************/
        lay_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(getActivity(), RegistrationLogin.class);
                startActivity(mainIntent);
                getActivity().overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                getActivity().finish();
            }
        });
        return view;

    }
    /**
     * Forward transition, using slide_in1/slide_out1, the same pair User_Login uses to bring this
     * page in.
     */
    private void loadfragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations( R.anim.slide_in1, R.anim.slide_out1);
        fragmentTransaction.replace(R.id.frame_login, fragment);
        fragmentTransaction.commit();
    }
    /**
     * Backward transition, using slide_in2/slide_out2 so that returning to User_Login animates
     * differently from moving forward. Like loadfragment, it adds no back-stack entry.
     */
    private void loadfragment1(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations( R.anim.slide_in2, R.anim.slide_out2);
        fragmentTransaction.replace(R.id.frame_login, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Matches check exactly and case-sensitively: "login2" goes forward to User_Login2, and any
     * other string goes back to User_Login. For example, goToPage("login1") replaces this page
     * with User_Login using slide_in2. A null check throws NullPointerException because equals is
     * called on it.
     */
    public void goToPage(String check) {
        if (check.equals("login2")){
            session.createExitSession(true);
            loadfragment(new User_Login2());
        }
        else{
            session.createExitSession(true);
            loadfragment1(new User_Login());
        }
    }

}

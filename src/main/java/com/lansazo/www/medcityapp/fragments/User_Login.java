/*
 * Shows the first of the swipeable intro pages inside the host activity's frame_login container.
 * On creation it uses the host activity's views to highlight the first of four step indicators,
 * show skip and arrow, hide finish and bind the host's skip row and fab, then bounces its three
 * texts in. A left swipe or a fab tap calls session.createExitSession(true) and swaps in
 * User_Login1; skip starts RegistrationLogin and finishes the host. It needs a host whose layout
 * holds lay_1 to lay_4, lay_skip, lay_finish1, lay_arroe_btn, txt_skip and fab, as each lookup is
 * used without a null check.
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
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lansazo.www.medcityapp.R;
import com.lansazo.www.medcityapp.activities.OnSwipeTouchListener;
import com.lansazo.www.medcityapp.activities.RegistrationLogin;
import com.lansazo.www.medcityapp.helpers.SessionManager;

public class User_Login extends Fragment {
    int Splash_Time_Out = 5000;
    LinearLayout fab,lay_finish1,lay_arroe_btn;
    LinearLayout lay_user_login,lay_skip;
    Typeface custom_font,custom_font1;
    LinearLayout lay_1,lay_2,lay_3,lay_4;
    TextView txt_refer,txt_refer1,txt_refer2,txt_skip;
    ImageView img_1;
    SessionManager session;
    public User_Login() {
        // Required empty public constructor
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user__login, container, false);
        session = new SessionManager(getActivity());
        custom_font = Typeface.createFromAsset(getActivity().getAssets(),  "fonts/OpenSans-Regular.ttf");
        custom_font1 = Typeface.createFromAsset(getActivity().getAssets(),  "fonts/OpenSans-Semibold.ttf");
        /******************************step indicator and buttons*******************************/
        lay_1 = (LinearLayout)getActivity().findViewById(R.id.lay_1);
        lay_2 = (LinearLayout)getActivity().findViewById(R.id.lay_2);
        lay_3 = (LinearLayout)getActivity().findViewById(R.id.lay_3);
        lay_4 = (LinearLayout)getActivity().findViewById(R.id.lay_4);
        lay_skip = (LinearLayout)getActivity().findViewById(R.id.lay_skip);
        // Each intro page shown here sets skip visible, finish gone and the arrow visible on
        // creation, so returning to a page restores that state whatever a later page did.
        lay_skip.setVisibility(View.VISIBLE);
        lay_finish1 = (LinearLayout)getActivity().findViewById(R.id.lay_finish1);
        lay_finish1.setVisibility(View.GONE);
        lay_arroe_btn= (LinearLayout)getActivity().findViewById(R.id.lay_arroe_btn);
        lay_arroe_btn.setVisibility(View.VISIBLE);
        // The indicators belong to the host, so each page repaints all four: ss_button_shape3
        // marks the current step, here the first, and ss_button_shape1 marks the rest, leaving one
        // highlighted.
        lay_1.setBackgroundResource(R.drawable.ss_button_shape3);
        lay_2.setBackgroundResource(R.drawable.ss_button_shape1);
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
        // One Animation object drives all three texts, so they share its start time and bounce
        // together.
        Animation animationFadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce);
        txt_refer.startAnimation(animationFadeIn);
        txt_refer1.startAnimation(animationFadeIn);
        txt_refer2.startAnimation(animationFadeIn);
        lay_user_login.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
            @Override
            public void onSwipeTop() {
            }
            @Override
            public void onSwipeRight() {

            }
            @Override
            public void onSwipeLeft() {
                session.createExitSession(true);
                loadfragment(new User_Login1());
            }
            @Override
            public void onSwipeBottom() {
            }

        });

        /*******************************************skip*********************************************/
        lay_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Intent mainIntent = new Intent(getActivity(), RegistrationLogin.class);
                    startActivity(mainIntent);
                    getActivity().overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                    // Finishing the host after starting RegistrationLogin removes the intro pages
                    // from the task, so back in RegistrationLogin does not return to them.
                    getActivity().finish();
            }
        });
        // The fab sits in the host, so this listener replaces any earlier one. It does the same as
        // a left swipe, and the two should be changed together.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                session.createExitSession(true);
                loadfragment(new User_Login1());
            }
        });


        return view;
    }

    /**
     * Replaces the current page in frame_login using the forward slide pair slide_in1/slide_out1.
     * No back-stack entry is added, so the fragment manager has nothing to pop back to.
     */
    private void loadfragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations( R.anim.slide_in1, R.anim.slide_out1);
        fragmentTransaction.replace(R.id.frame_login, fragment);
        // commit() schedules the replace instead of running it at once, and throws
        // IllegalStateException if the host has already saved its state.
        fragmentTransaction.commit();
    }
}

/*
 * Shows one page of a swipeable login intro, with skip hidden, finish shown and the fourth step
 * indicator marked, and briefly slides its three text lines right and back. Most controls it
 * touches belong to the host activity's layout, not to the inflated page, so onCreateView needs an
 * activity that contains those ids. A right swipe calls goToPage, which sets the exit flag in
 * SessionManager and swaps User_Login2 into the activity's frame_login container. Tapping the
 * finish container opens RegistrationLogin and finishes the host activity.
 */
package com.lansazo.www.medcityapp.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lansazo.www.medcityapp.R;
import com.lansazo.www.medcityapp.activities.OnSwipeTouchListener;
import com.lansazo.www.medcityapp.activities.RegistrationLogin;
import com.lansazo.www.medcityapp.helpers.SessionManager;

public class User_Login3 extends Fragment {

    /**
     * Some of these views come from the host activity and some from this fragment's own inflated
     * view; the findViewById calls below show which is which.
     */
    LinearLayout lay_1,lay_2,lay_3,lay_4,lay_user_login;
    LinearLayout lay_skip,lay_finish,lay_arroe_btn, lay_finish1;
    TextView txt_finish;
    ImageView img_1;
    TextView txt_refer,txt_refer1,txt_refer2;
    Typeface custom_font,custom_font1;
    SessionManager session;
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             final Bundle savedInstanceState) {
        // The view is not attached here; the container is only used for layout parameters, and the
        // fragment manager attaches the view later.
        View view = inflater.inflate(R.layout.fragment_user__login3, container, false);

        /*
         * create session manager
         * */
        session = new SessionManager(getActivity());

         /*
         Set custome font
        */

        custom_font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Regular.ttf");
        custom_font1 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Semibold.ttf");

        // These are looked up on the activity, so a missing id returns null and the next setter
        // throws a NullPointerException.
        lay_1 = (LinearLayout) getActivity().findViewById(R.id.lay_1);
        lay_2 = (LinearLayout) getActivity().findViewById(R.id.lay_2);
        lay_3 = (LinearLayout) getActivity().findViewById(R.id.lay_3);
        lay_4 = (LinearLayout) getActivity().findViewById(R.id.lay_4);
        lay_skip = (LinearLayout) getActivity().findViewById(R.id.lay_skip);
        lay_skip.setVisibility(View.INVISIBLE);

        lay_finish1 = (LinearLayout) getActivity().findViewById(R.id.lay_finish1);
        lay_finish1.setVisibility(View.VISIBLE);

        lay_arroe_btn = (LinearLayout) getActivity().findViewById(R.id.lay_arroe_btn);
        // GONE frees the arrow container's space in the layout, while INVISIBLE on skip keeps its
        // space.
        lay_arroe_btn.setVisibility(View.GONE);

        // The first three indicators get one background and the fourth gets another, which marks
        // which page is current.
        lay_1.setBackgroundResource(R.drawable.ss_button_shape1);
        lay_2.setBackgroundResource(R.drawable.ss_button_shape1);
        lay_3.setBackgroundResource(R.drawable.ss_button_shape1);
        lay_4.setBackgroundResource(R.drawable.ss_button_shape3);
        img_1 = (ImageView) view.findViewById(R.id.img_1);
        txt_refer = (TextView) view.findViewById(R.id.txt_refer);
        txt_refer1 = (TextView) view.findViewById(R.id.txt_refer1);
        txt_refer2 = (TextView) view.findViewById(R.id.txt_refer2);
        txt_finish = (TextView) getActivity().findViewById(R.id.txt_finish);
        lay_user_login = (LinearLayout) view.findViewById(R.id.lay_user_login);
        lay_finish = (LinearLayout) getActivity().findViewById(R.id.lay_finish);

        txt_refer.setTypeface(custom_font1);
        txt_refer1.setTypeface(custom_font);
        txt_refer2.setTypeface(custom_font);
        txt_finish.setTypeface(custom_font);

        // Moves the views 400 pixels right over 400 ms, then a repeat count of 1 with mode 2
        // (reverse) moves them back, for 800 ms in total. fillAfter keeps the final state, which
        // after the reverse pass is the start position. All three views share this one animation
        // object, so they move in step.
        TranslateAnimation animate = new TranslateAnimation(
                0,                 // fromXDelta
                400,                 // toXDelta
                0,                 // fromYDelta
                 0); // toYDelta
        animate.setDuration(400);
        animate.setRepeatCount(1);
        animate.setRepeatMode(2);
        animate.setFillAfter(true);
        txt_refer.startAnimation(animate);
        txt_refer1.startAnimation(animate);
        txt_refer2.startAnimation(animate);

        // Only a right swipe does anything; the other three directions are empty overrides.
        lay_user_login.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
            public void onSwipeTop() {
            }

            public void onSwipeRight() {
                goToPage("login1");
            }

            public void onSwipeLeft() {
            }

            public void onSwipeBottom() {
            }

        });


        lay_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_btn = new Intent(getActivity(),RegistrationLogin.class);
                startActivity(intent_btn);
                // The transition is applied right after startActivity so it animates this switch.
                getActivity().overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                // Finishing the host activity means back does not return to this intro.
                getActivity().finish();
            }
        });

        return view;
    }

    /**
     * The custom animations are set before replace so that they apply to this swap; commit
     * schedules the transaction rather than running it at once.
     */
    private void loadfragment1(Fragment fragment) {
        FragmentManager fragmentManager1 = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager1.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in2, R.anim.slide_out2);
        fragmentTransaction.replace(R.id.frame_login, fragment);
        fragmentTransaction.commit();
    }
    /**
     * "home" opens RegistrationLogin; any other value, including the "login1" sent by the swipe,
     * goes back to User_Login2. A null btn throws from equals.
     */
    public void goToPage(String btn) {
        if(btn.equals("home")){
            Intent intent_skip = new Intent(getActivity(),RegistrationLogin.class);
            startActivity(intent_skip);
            getActivity().overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
            getActivity().finish();
        }
        else{


            // The exit flag is committed synchronously before the fragment swap is scheduled.
            session.createExitSession(true);
            loadfragment1(new User_Login2());
        }

    }
}

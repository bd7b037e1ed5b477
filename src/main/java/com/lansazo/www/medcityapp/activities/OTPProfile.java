/*
 * Runs a four-box one-time-code screen. Digits come only from on-screen keypad buttons, and text
 * watchers that share one buffer move focus from box to box. Verify joins the digits and compares
 * them with the code passed in the launching intent. Only on a match does it post the phone and
 * code to the verification endpoint on a background task, then open Profile on a verified or
 * failure reply. Resend posts the phone and current code to the resend endpoint; on success it
 * reopens this screen with the new code from the reply. Both tasks share one non-cancelable
 * progress dialog, and every keypad, backspace and clear handler acts on whichever box holds
 * focus.
 */
package com.lansazo.www.medcityapp.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.lansazo.www.medcityapp.R;
import com.lansazo.www.medcityapp.helpers.CheckNetwork;
import com.lansazo.www.medcityapp.helpers.RequestHandler;
import com.lansazo.www.medcityapp.helpers.SessionManager;
import com.lansazo.www.medcityapp.helpers.SessionManager1;

import java.util.HashMap;

public class OTPProfile extends AppCompatActivity {
    /**
     * phone and otp come from the launching intent's extras and are both empty when there are
     * none; otp is the expected code the typed digits must equal, and phone is sent with both
     * requests.
     */
    String phone, otp,course_category_id,course_category_name;

    /**
     * lay_otp anchors every snackbar; vnclear and vnresend are clickable layouts that act as the
     * clear and resend buttons.
     */
    LinearLayout lay_otp, vnclear, vnresend;
    TextView vn1, vn2, vn3;
    ImageView img_back;
    Button vnverify;
    /**
     * The four one-digit boxes in entry order; their text and focus are the screen's only input
     * state.
     */
    EditText vnotp1, vnotp2, vnotp3, vnotp4;
    /**
     * key0 to key9 each write their own digit, keyb acts as backspace, and keya only gets the font
     * here.
     */
    Button key1, key2, key3, key4, key5, key6, key7, key8, key9, key0, keya, keyb;
    Typeface custom_font;
    SessionManager session;
    SessionManager1 session1;
    /**
     * One progress dialog reused by both network tasks; it is built in onCreate and must exist
     * before either task runs.
     */
    Dialog dialog_pb;

    /**
     * Endpoint that receives the typed code for server-side verification; used only by confirm.
     */
    String VERIFY_URL = "https://otp-portal.example/android/app/add_otp.php";
    /**
     * Endpoint that issues a new code; used only by login, which the resend link triggers.
     */
    String RESEND_URL = "https://otp-portal.example/android/app/resendOTP.php";

    /**
     * Builds the whole screen: it reads the extras, binds views and fonts, prepares the dialog,
     * then attaches every watcher and listener, so all later behaviour runs from these listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otpprofile);

        session = new SessionManager(OTPProfile.this);
        session1 = new SessionManager1(OTPProfile.this);



        // Loaded once from the app assets and applied to the labels, the boxes, the verify button
        // and the keypad.
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");

        img_back = (ImageView) findViewById(R.id.img_back);
        // The back arrow starts Profile as a new activity; any exception from the launch is
        // swallowed, so a failing tap does nothing.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(OTPProfile.this, Profile.class);
                    startActivity(intent);
                } catch (Exception e) {

                }
            }
        });

        // With no extras both strings are empty, so no four-digit entry can equal otp and verify
        // always reports a wrong code.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            otp = "";
            phone = "";
        } else {
            phone = bundle.getString("phone").toString();
            otp = bundle.getString("otp").toString();
        }

        lay_otp = (LinearLayout) findViewById(R.id.lay_otp);

        vn1 = (TextView) findViewById(R.id.vn1);
        vn2 = (TextView) findViewById(R.id.vn2);
        vn3 = (TextView) findViewById(R.id.vn3);
        vn1.setTypeface(custom_font);
        vn2.setTypeface(custom_font);
        vn3.setTypeface(custom_font);

        vnotp1 = (EditText) findViewById(R.id.vnotp1);
        vnotp2 = (EditText) findViewById(R.id.vnotp2);
        vnotp3 = (EditText) findViewById(R.id.vnotp3);
        vnotp4 = (EditText) findViewById(R.id.vnotp4);
        vnotp1.setTypeface(custom_font);
        vnotp2.setTypeface(custom_font);
        vnotp3.setTypeface(custom_font);
        vnotp4.setTypeface(custom_font);
        // Removing the key listener stops the keyboard from editing the boxes, so digits only
        // arrive through setText calls made by the keypad buttons.
        vnotp1.setKeyListener(null);
        vnotp2.setKeyListener(null);
        vnotp3.setKeyListener(null);
        vnotp4.setKeyListener(null);
        vnresend = (LinearLayout) findViewById(R.id.vnresend);
        vnclear = (LinearLayout) findViewById(R.id.vnclear);
        vnverify = (Button) findViewById(R.id.vnverify);
        vnverify.setTypeface(custom_font);

        keya = (Button) findViewById(R.id.keya);
        keyb = (Button) findViewById(R.id.keyb);
        key0 = (Button) findViewById(R.id.key0);
        key1 = (Button) findViewById(R.id.key1);
        key2 = (Button) findViewById(R.id.key2);
        key3 = (Button) findViewById(R.id.key3);
        key4 = (Button) findViewById(R.id.key4);
        key5 = (Button) findViewById(R.id.key5);
        key6 = (Button) findViewById(R.id.key6);
        key7 = (Button) findViewById(R.id.key7);
        key8 = (Button) findViewById(R.id.key8);
        key9 = (Button) findViewById(R.id.key9);
        keya.setTypeface(custom_font);
        keyb.setTypeface(custom_font);
        key0.setTypeface(custom_font);
        key1.setTypeface(custom_font);
        key2.setTypeface(custom_font);
        key3.setTypeface(custom_font);
        key4.setTypeface(custom_font);
        key5.setTypeface(custom_font);
        key6.setTypeface(custom_font);
        key7.setTypeface(custom_font);
        key8.setTypeface(custom_font);
        key9.setTypeface(custom_font);

        // Box 1 starts focused because every keypad handler writes to the focused box; if no box
        // has focus, a key press changes nothing.
        vnotp1.requestFocus();

        // A title-less dialog with a transparent window that neither the back button nor an
        // outside tap can close, so only a task's onPostExecute dismisses it.
        dialog_pb = new Dialog(OTPProfile.this);
        dialog_pb.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_pb.setContentView(R.layout.progress_bar);
        dialog_pb.setCancelable(false);
        dialog_pb.setCanceledOnTouchOutside(false);
        ColorDrawable c = new ColorDrawable(Color.TRANSPARENT);
        dialog_pb.getWindow().setBackgroundDrawable(c);

        // The clear link deletes one digit at a time, like backspace, and any exception is
        // swallowed. If the focused box is filled, it is emptied in place. If it is empty, the box
        // to its left is emptied and takes focus.
        vnclear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Focus on box 4: a filled box 4 is cleared in place; an empty box 4 means the
                    // last digit sits in box 3, so box 3 is cleared instead.
                    if (vnotp4.hasFocus()) {
                        if (vnotp4.length() > 0) {
                            vnotp4.setText("");
                            // Restyled after setText because box 4's watcher paints it as filled
                            // on any text change, including this clear.
                            vnotp4.setBackgroundResource(R.drawable.ss_button_shape1);
                            vnotp4.setTextColor(Color.parseColor("#a9a9a9"));
                        } else if (vnotp4.length() == 0) {
                            vnotp3.setText("");
                            // Focus is requested after setText because clearing box 3 runs its
                            // watcher, and that watcher's afterTextChanged moves focus to box 4
                            // once the shared buffer is empty.
                            vnotp3.requestFocus();
                            vnotp3.setBackgroundResource(R.drawable.ss_button_shape1);
                            vnotp3.setTextColor(Color.parseColor("#a9a9a9"));
                        }
                        // Settles focus on box 3 if it is now empty, else back on box 4. Example:
                        // digits 1,2,3,4 with focus on box 4 become 1,2,3 and an empty box 4, with
                        // focus kept on box 4; a second press clears box 3 and moves to it.
                        if (vnotp3.length() == 0) {
                            vnotp3.requestFocus();
                            vnotp3.setBackgroundResource(R.drawable.ss_button_shape1);
                            vnotp3.setTextColor(Color.parseColor("#a9a9a9"));
                        } else {
                            vnotp4.requestFocus();
                            vnotp4.setBackgroundResource(R.drawable.ss_button_shape1);
                            vnotp4.setTextColor(Color.parseColor("#a9a9a9"));
                        }

                    } else if (vnotp3.hasFocus()) {
                        if (vnotp3.length() > 0) {
                            vnotp3.setText("");
                            vnotp3.setBackgroundResource(R.drawable.ss_button_shape1);
                            vnotp3.setTextColor(Color.parseColor("#a9a9a9"));
                        } else if (vnotp3.length() == 0) {
                            vnotp2.setText("");
                            vnotp2.requestFocus();
                            vnotp2.setBackgroundResource(R.drawable.ss_button_shape1);
                            vnotp2.setTextColor(Color.parseColor("#a9a9a9"));
                        }
                        if (vnotp2.length() == 0) {
                            vnotp2.requestFocus();
                            vnotp2.setBackgroundResource(R.drawable.ss_button_shape1);
                            vnotp2.setTextColor(Color.parseColor("#a9a9a9"));
                        } else {
                            vnotp3.requestFocus();
                            vnotp3.setBackgroundResource(R.drawable.ss_button_shape1);
                            vnotp3.setTextColor(Color.parseColor("#a9a9a9"));
                        }
                    } else if (vnotp2.hasFocus()) {
                        if (vnotp2.length() > 0) {
                            vnotp2.setText("");
                            vnotp2.setBackgroundResource(R.drawable.ss_button_shape1);
                            vnotp2.setTextColor(Color.parseColor("#a9a9a9"));
                        } else if (vnotp2.length() == 0) {
                            vnotp1.setText("");
                            vnotp1.requestFocus();
                            vnotp1.setBackgroundResource(R.drawable.ss_button_shape1);
                            vnotp1.setTextColor(Color.parseColor("#a9a9a9"));
                        }
                        if (vnotp1.length() == 0) {
                            vnotp1.requestFocus();
                            vnotp1.setBackgroundResource(R.drawable.ss_button_shape1);
                            vnotp1.setTextColor(Color.parseColor("#a9a9a9"));
                        } else {
                            vnotp2.requestFocus();
                            vnotp2.setBackgroundResource(R.drawable.ss_button_shape1);
                            vnotp2.setTextColor(Color.parseColor("#a9a9a9"));
                        }
                    } else if (vnotp1.hasFocus()) {
                        vnotp1.setText("");
                        vnotp1.requestFocus();
                        vnotp1.setBackgroundResource(R.drawable.ss_button_shape1);
                        vnotp1.setTextColor(Color.parseColor("#a9a9a9"));
                    }
                } catch (Exception e) {

                }
            }
        });

        // Shared buffer: holds the digit just typed so focus moves on to the next box once
        final StringBuilder sb = new StringBuilder();
        // The watchers on boxes 1 to 3 form a chain through sb. Typing 5 into box 1 with sb empty
        // stores 5, styles box 1 as filled and focuses box 2. Typing 3 into box 2 first empties sb
        // in beforeTextChanged, then stores 3 and moves on to box 3. sb therefore holds at most
        // one character, the latest digit entered.
        vnotp1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Empties the buffer left by the previous entry so the check in onTextChanged can
                // fire for this box.
                if (sb.length() == 1) {
                    sb.deleteCharAt(0);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Advances only when the change leaves exactly one character and the buffer is
                // empty; a clear leaves length 0 and does not advance. The single & evaluates both
                // sides, which here only read state.
                if (sb.length() == 0 & vnotp1.length() == 1) {
                    sb.append(s);
                    vnotp1.clearFocus();
                    vnotp2.requestFocus();
                    // Shows the cursor in the next box so the user can see where the next key
                    // press goes.
                    vnotp2.setCursorVisible(true);
                    vnotp1.setBackgroundResource(R.drawable.ss_button_shape3);
                    vnotp1.setTextColor(Color.parseColor("#FFFFFF"));

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The buffer is still empty here only when the change stored no digit, as on a
                // clear; focus still moves to box 2, so any code that clears box 1 must re-focus
                // afterwards.
                if (sb.length() == 0) {
                    vnotp2.requestFocus();
                }
            }
        });

        // Same chain link from box 2 to box 3, sharing sb with the other watchers.
        vnotp2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (sb.length() == 1) {
                    sb.deleteCharAt(0);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (sb.length() == 0 & vnotp2.length() == 1) {
                    sb.append(s);
                    vnotp2.clearFocus();
                    vnotp3.requestFocus();
                    vnotp3.setCursorVisible(true);
                    vnotp2.setBackgroundResource(R.drawable.ss_button_shape3);
                    vnotp2.setTextColor(Color.parseColor("#FFFFFF"));
                }
            }


            @Override
            public void afterTextChanged(Editable s) {
                if (sb.length() == 0) {
                    vnotp3.requestFocus();
                }
            }
        });

        // Same chain link from box 3 to box 4.
        vnotp3.addTextChangedListener(new TextWatcher()

        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (sb.length() == 1) {
                    sb.deleteCharAt(0);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (sb.length() == 0 & vnotp3.length() == 1) {
                    sb.append(s);
                    vnotp3.clearFocus();
                    vnotp4.requestFocus();
                    vnotp4.setCursorVisible(true);
                    vnotp3.setBackgroundResource(R.drawable.ss_button_shape3);
                    vnotp3.setTextColor(Color.parseColor("#FFFFFF"));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (sb.length() == 0) {
                    vnotp4.requestFocus();
                }
            }
        });

        // Last box: it neither touches the buffer nor moves focus. Any text change, including a
        // clear, paints box 4 as filled, so code that clears it restyles it afterwards.
        vnotp4.addTextChangedListener(new TextWatcher()

        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                vnotp4.setBackgroundResource(R.drawable.ss_button_shape3);
                vnotp4.setTextColor(Color.parseColor("#FFFFFF"));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Each digit key writes into the focused box only when that box is empty, so a filled box
        // must be cleared before it can change. The setText fires that box's watcher, which styles
        // the box and moves focus on. Example: press 0 with focus on an empty box 2, and box 2
        // shows 0 while focus goes to box 3.
        key0.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                // Checks run from box 4 down to box 1; at most one view in the window holds focus,
                // so the first match is the only one.
                if (vnotp4.hasFocus()) {
                    if (vnotp4.length() == 0) {
                        vnotp4.setText("0");
                    }
                } else if (vnotp3.hasFocus()) {
                    if (vnotp3.length() == 0) {
                        vnotp3.setText("0");
                    }
                } else if (vnotp2.hasFocus()) {
                    if (vnotp2.length() == 0) {
                        vnotp2.setText("0");
                    }
                } else if (vnotp1.hasFocus()) {
                    if (vnotp1.length() == 0) {
                        vnotp1.setText("0");
                    }
                }
            }

        });
        // Keys 1 through 9 repeat the zero key's rule, each with its own digit.
        key1.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                if (vnotp4.hasFocus()) {
                    if (vnotp4.length() == 0) {
                        vnotp4.setText("1");
                    }
                } else if (vnotp3.hasFocus()) {
                    if (vnotp3.length() == 0) {
                        vnotp3.setText("1");
                    }
                } else if (vnotp2.hasFocus()) {
                    if (vnotp2.length() == 0) {
                        vnotp2.setText("1");
                    }
                } else if (vnotp1.hasFocus()) {
                    if (vnotp1.length() == 0) {
                        vnotp1.setText("1");
                    }
                }
            }

        });
        key2.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                if (vnotp4.hasFocus()) {
                    if (vnotp4.length() == 0) {
                        vnotp4.setText("2");
                    }
                } else if (vnotp3.hasFocus()) {
                    if (vnotp3.length() == 0) {
                        vnotp3.setText("2");
                    }
                } else if (vnotp2.hasFocus()) {
                    if (vnotp2.length() == 0) {
                        vnotp2.setText("2");
                    }
                } else if (vnotp1.hasFocus()) {
                    if (vnotp1.length() == 0) {
                        vnotp1.setText("2");
                    }
                }
            }

        });
        key3.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                if (vnotp4.hasFocus()) {
                    if (vnotp4.length() == 0) {
                        vnotp4.setText("3");
                    }
                } else if (vnotp3.hasFocus()) {
                    if (vnotp3.length() == 0) {
                        vnotp3.setText("3");
                    }
                } else if (vnotp2.hasFocus()) {
                    if (vnotp2.length() == 0) {
                        vnotp2.setText("3");
                    }
                } else if (vnotp1.hasFocus()) {
                    if (vnotp1.length() == 0) {
                        vnotp1.setText("3");
                    }
                }
            }

        });
        key4.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                if (vnotp4.hasFocus()) {
                    if (vnotp4.length() == 0) {
                        vnotp4.setText("4");
                    }
                } else if (vnotp3.hasFocus()) {
                    if (vnotp3.length() == 0) {
                        vnotp3.setText("4");
                    }
                } else if (vnotp2.hasFocus()) {
                    if (vnotp2.length() == 0) {
                        vnotp2.setText("4");
                    }
                } else if (vnotp1.hasFocus()) {
                    if (vnotp1.length() == 0) {
                        vnotp1.setText("4");
                    }
                }
            }

        });
        key5.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                if (vnotp4.hasFocus()) {
                    if (vnotp4.length() == 0) {
                        vnotp4.setText("5");
                    }
                } else if (vnotp3.hasFocus()) {
                    if (vnotp3.length() == 0) {
                        vnotp3.setText("5");
                    }
                } else if (vnotp2.hasFocus()) {
                    if (vnotp2.length() == 0) {
                        vnotp2.setText("5");
                    }
                } else if (vnotp1.hasFocus()) {
                    if (vnotp1.length() == 0) {
                        vnotp1.setText("5");
                    }
                }
            }

        });
        key6.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                if (vnotp4.hasFocus()) {
                    if (vnotp4.length() == 0) {
                        vnotp4.setText("6");
                    }
                } else if (vnotp3.hasFocus()) {
                    if (vnotp3.length() == 0) {
                        vnotp3.setText("6");
                    }
                } else if (vnotp2.hasFocus()) {
                    if (vnotp2.length() == 0) {
                        vnotp2.setText("6");
                    }
                } else if (vnotp1.hasFocus()) {
                    if (vnotp1.length() == 0) {
                        vnotp1.setText("6");
                    }
                }
            }

        });
        key7.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                if (vnotp4.hasFocus()) {
                    if (vnotp4.length() == 0) {
                        vnotp4.setText("7");
                    }
                } else if (vnotp3.hasFocus()) {
                    if (vnotp3.length() == 0) {
                        vnotp3.setText("7");
                    }
                } else if (vnotp2.hasFocus()) {
                    if (vnotp2.length() == 0) {
                        vnotp2.setText("7");
                    }
                } else if (vnotp1.hasFocus()) {
                    if (vnotp1.length() == 0) {
                        vnotp1.setText("7");
                    }
                }
            }

        });
        key8.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                if (vnotp4.hasFocus()) {
                    if (vnotp4.length() == 0) {
                        vnotp4.setText("8");
                    }
                } else if (vnotp3.hasFocus()) {
                    if (vnotp3.length() == 0) {
                        vnotp3.setText("8");
                    }
                } else if (vnotp2.hasFocus()) {
                    if (vnotp2.length() == 0) {
                        vnotp2.setText("8");
                    }
                } else if (vnotp1.hasFocus()) {
                    if (vnotp1.length() == 0) {
                        vnotp1.setText("8");
                    }
                }
            }

        });
        key9.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                if (vnotp4.hasFocus()) {
                    if (vnotp4.length() == 0) {
                        vnotp4.setText("9");
                    }
                } else if (vnotp3.hasFocus()) {
                    if (vnotp3.length() == 0) {
                        vnotp3.setText("9");
                    }
                } else if (vnotp2.hasFocus()) {
                    if (vnotp2.length() == 0) {
                        vnotp2.setText("9");
                    }
                } else if (vnotp1.hasFocus()) {
                    if (vnotp1.length() == 0) {
                        vnotp1.setText("9");
                    }
                }
            }

        });

        // Backspace runs the same steps as the clear link, without its exception guard. Example: 7
        // in box 1 with focus on an empty box 2 clears box 1 and focuses it, and box 1 being empty
        // keeps focus there.
        keyb.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {

                if (vnotp4.hasFocus()) {
                    if (vnotp4.length() > 0) {
                        vnotp4.setText("");
                        vnotp4.setBackgroundResource(R.drawable.ss_button_shape1);
                        vnotp4.setTextColor(Color.parseColor("#a9a9a9"));
                    } else if (vnotp4.length() == 0) {
                        vnotp3.setText("");
                        vnotp3.requestFocus();
                        vnotp3.setBackgroundResource(R.drawable.ss_button_shape1);
                        vnotp3.setTextColor(Color.parseColor("#a9a9a9"));
                    }
                    if (vnotp3.length() == 0) {
                        vnotp3.requestFocus();
                        vnotp3.setBackgroundResource(R.drawable.ss_button_shape1);
                        vnotp3.setTextColor(Color.parseColor("#a9a9a9"));
                    } else {
                        vnotp4.requestFocus();
                        vnotp4.setBackgroundResource(R.drawable.ss_button_shape1);
                        vnotp4.setTextColor(Color.parseColor("#a9a9a9"));
                    }

                } else if (vnotp3.hasFocus()) {
                    if (vnotp3.length() > 0) {
                        vnotp3.setText("");
                        vnotp3.setBackgroundResource(R.drawable.ss_button_shape1);
                        vnotp3.setTextColor(Color.parseColor("#a9a9a9"));
                    } else if (vnotp3.length() == 0) {
                        vnotp2.setText("");
                        vnotp2.requestFocus();
                        vnotp2.setBackgroundResource(R.drawable.ss_button_shape1);
                        vnotp2.setTextColor(Color.parseColor("#a9a9a9"));
                    }
                    if (vnotp2.length() == 0) {
                        vnotp2.requestFocus();
                        vnotp2.setBackgroundResource(R.drawable.ss_button_shape1);
                        vnotp2.setTextColor(Color.parseColor("#a9a9a9"));
                    } else {
                        vnotp3.requestFocus();
                        vnotp3.setBackgroundResource(R.drawable.ss_button_shape1);
                        vnotp3.setTextColor(Color.parseColor("#a9a9a9"));
                    }
                } else if (vnotp2.hasFocus()) {
                    if (vnotp2.length() > 0) {
                        vnotp2.setText("");
                        vnotp2.setBackgroundResource(R.drawable.ss_button_shape1);
                        vnotp2.setTextColor(Color.parseColor("#a9a9a9"));
                    } else if (vnotp2.length() == 0) {
                        vnotp1.setText("");
                        vnotp1.requestFocus();
                        vnotp1.setBackgroundResource(R.drawable.ss_button_shape1);
                        vnotp1.setTextColor(Color.parseColor("#a9a9a9"));
                    }
                    if (vnotp1.length() == 0) {
                        vnotp1.requestFocus();
                        vnotp1.setBackgroundResource(R.drawable.ss_button_shape1);
                        vnotp1.setTextColor(Color.parseColor("#a9a9a9"));
                    } else {
                        vnotp2.requestFocus();
                        vnotp2.setBackgroundResource(R.drawable.ss_button_shape1);
                        vnotp2.setTextColor(Color.parseColor("#a9a9a9"));
                    }
                } else if (vnotp1.hasFocus()) {
                    vnotp1.setText("");
                    vnotp1.requestFocus();
                    vnotp1.setBackgroundResource(R.drawable.ss_button_shape1);
                    vnotp1.setTextColor(Color.parseColor("#a9a9a9"));
                }
            }

        });

        // Verify checks, in order, the network, that all four boxes are filled, and the local
        // match; each failed check shows its own snackbar.
        vnverify.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                // The network check comes first, so with no connection even a full, correct entry
                // only gets the connection message.
                if (CheckNetwork.isInternetAvailable(OTPProfile.this)) {
                    // Each box must hold at least one character; otherwise Invalid Entry is shown
                    // and nothing is cleared.
                    if (vnotp1.length() >= 1 && vnotp2.length() >= 1 && vnotp3.length() >= 1 && vnotp4.length() >= 1) {
                        // Joins boxes 1 to 4 in order, for example 4, 8, 2 and 1 become 4821.
                        String code = vnotp1.getText().toString().trim() + vnotp2.getText().toString().trim() + vnotp3.getText().toString().trim() + vnotp4.getText().toString().trim();
                        // Compared against the code from the extras; only an exact match reaches
                        // the server, whose reply then decides the outcome.
                        if (code.equals(otp)) {
                            confirm(phone, code);

                        } else {
                            Snackbar snackbar = Snackbar.make(lay_otp, "Wrong OTP. Please Try Again.", Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                            snackbar.show();
                            // On a mismatch every box is cleared. Each clear fires its watcher, so
                            // the styles are reset after the clears and box 1 takes focus last,
                            // undoing the watchers' focus moves.
                            vnotp1.setText("");
                            vnotp2.setText("");
                            vnotp3.setText("");
                            vnotp4.setText("");
                            vnotp4.setBackgroundResource(R.drawable.ss_button_shape1);
                            vnotp4.setTextColor(Color.parseColor("#a9a9a9"));
                            vnotp3.setBackgroundResource(R.drawable.ss_button_shape1);
                            vnotp3.setTextColor(Color.parseColor("#a9a9a9"));
                            vnotp2.setBackgroundResource(R.drawable.ss_button_shape1);
                            vnotp2.setTextColor(Color.parseColor("#a9a9a9"));
                            vnotp1.setBackgroundResource(R.drawable.ss_button_shape1);
                            vnotp1.setTextColor(Color.parseColor("#a9a9a9"));
                            vnotp1.requestFocus();
                        }
                    } else {
                        Snackbar snackbar = Snackbar.make(lay_otp, "Invalid Entry", Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                        snackbar.show();
                    }
                } else {
                    Snackbar snackbar = Snackbar.make(lay_otp, "No Internet Connection", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }


            }

        });

        // Resend resets all four boxes to the empty style and focus on box 1 before requesting, so
        // no partial entry survives into the new code.
        vnresend.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View v) {
                if (CheckNetwork.isInternetAvailable(OTPProfile.this)) {
                    vnotp1.setText("");
                    vnotp2.setText("");
                    vnotp3.setText("");
                    vnotp4.setText("");
                    vnotp1.setBackgroundResource(R.drawable.ss_button_shape1);
                    vnotp1.setTextColor(Color.parseColor("#a9a9a9"));
                    vnotp2.setBackgroundResource(R.drawable.ss_button_shape1);
                    vnotp2.setTextColor(Color.parseColor("#a9a9a9"));
                    vnotp3.setBackgroundResource(R.drawable.ss_button_shape1);
                    vnotp3.setTextColor(Color.parseColor("#a9a9a9"));
                    vnotp4.setBackgroundResource(R.drawable.ss_button_shape1);
                    vnotp4.setTextColor(Color.parseColor("#a9a9a9"));
                    vnotp1.requestFocus();
                    // Sends the current expected code together with the phone; a success reply
                    // reopens the screen with the new code.
                    login(phone, otp);
                } else {
                    Snackbar snackbar = Snackbar.make(lay_otp, "No Internet Connection", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }


            }

        });
    }

    /**
     * Posts the phone and typed code from a background task. It shows the shared dialog before the
     * request, then dismisses it and chooses a message from markers in the reply text. A verified
     * or failure reply opens Profile; a null or unrecognised reply leaves the user on this screen
     * with an error snackbar.
     */
    private void confirm(final String phone, final String user_otp) {
        class ConfirmUser extends AsyncTask<String, Void, String> {
            /**
             * A new request helper per task, so each confirm call has its own.
             */
            RequestHandler rh = new RequestHandler();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Runs on the main thread before doInBackground, so the dialog is visible for the
                // whole request.
                dialog_pb.show();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);


                // Dismissed before branching, so every outcome, including a null reply, hides the
                // dialog.
                dialog_pb.dismiss();

                // Verified is tested before Failure, so a reply containing both markers counts as
                // verified.
                if (s != null && s.contains("Verified")) {
                    Snackbar snackbar = Snackbar.make(lay_otp, "Verified", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();

                    Intent intent = new Intent(OTPProfile.this, Profile.class);

                    // Profile opens after both verified and failure replies; only the fallback
                    // branch keeps the user here.
                    startActivity(intent);
                } else if (s != null && s.contains("Failure")) {
                    Snackbar snackbar = Snackbar.make(lay_otp, "Please Try again !", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                    Intent intent = new Intent(OTPProfile.this, Profile.class);

                    startActivity(intent);
                } else {

                    Snackbar snackbar = Snackbar.make(lay_otp, "Unable to reach Coralbay server", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();

                }
            }

            /**
             * The arguments given to execute are not read; the request uses the captured phone and
             * user_otp.
             */
            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String, String>();

                data.put("user_mobile", phone);
                data.put("user_otp", user_otp);
                // sendPostRequest runs on the background thread; its result goes to onPostExecute,
                // which also handles null.
                String result = rh.sendPostRequest(VERIFY_URL, data);
                return result;
            }
        }
        // A fresh task each time, since an AsyncTask instance can be executed only once.
        ConfirmUser ru = new ConfirmUser();
        ru.execute(phone, user_otp);
    }

    /**
     * Requests a new code from a background task under the same shared dialog. A reply containing
     * success carries the new code, and the screen restarts with it as the expected value. Any
     * other reply, or none, only shows a snackbar and keeps the old code.
     */
    private void login(final String phone, final String otp) {
        class LoginUsers extends AsyncTask<String, Void, String> {
            RequestHandler rh = new RequestHandler();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog_pb.show();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                // Dismissed first, so the dialog closes whatever the reply holds.
                dialog_pb.dismiss();

                if (s != null) {
                    if (s.contains("success")) {
                        // Every occurrence of success is removed and the rest is kept as the new
                        // code; for example, a reply of success4821 gives 4821.
                        String otp_new = s.replace("success", "");
                        // Opens a new instance of this screen with the same phone and the new code
                        // as extras, so the next verify compares against the new code.
                        Intent intent = new Intent(OTPProfile.this, OTPProfile.class);
                        intent.putExtra("phone", phone);
                        intent.putExtra("otp", otp_new);
                        startActivity(intent);
                        // The same animation is passed for both the entering and exiting screens.
                        overridePendingTransition(R.anim.slide_in1, R.anim.slide_in1);
                    } else {
                        Snackbar snackbar = Snackbar.make(lay_otp, "Please Try Again !", Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                        snackbar.show();

                    }


                } else {

                    Snackbar snackbar = Snackbar.make(lay_otp, "Server Error", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();

                }


            }

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<String, String>();



                // The resend endpoint takes the phone as mobile and the current expected code as
                // token.
                data.put("mobile", phone);
                data.put("token", otp);
                String result = rh.sendPostRequest(RESEND_URL, data);
                return result;
            }
        }
        LoginUsers ru = new LoginUsers();
        // As in confirm, the execute arguments are ignored and the captured phone and otp are
        // sent.
        ru.execute(phone, otp);
    }

}

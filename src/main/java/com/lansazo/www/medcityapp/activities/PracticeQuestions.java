/*
 * Runs a multiple-choice practice exam for the exam id passed in the launching intent. On start it
 * posts the exam id and the phone number from the login session to QUESTION_URL, URL-decodes the
 * returned questions, and caches them as one JSON string in SessionManager1; every later screen
 * update re-reads that cached string instead of the network reply. showQuestions displays the
 * question at the 0-based index key_id and restores any answer saved for it. The option views
 * record the chosen letter both in key_value and in a per-index SessionManager1 slot. lay_start
 * submits that letter through addMyResult, whose result dialog either advances key_id to the next
 * question or opens MyResults after the last one.
 */
package com.lansazo.www.medcityapp.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.lansazo.www.medcityapp.R;
import com.lansazo.www.medcityapp.helpers.CheckNetwork;
import com.lansazo.www.medcityapp.helpers.RequestHandler;
import com.lansazo.www.medcityapp.helpers.SessionManager;
import com.lansazo.www.medcityapp.helpers.SessionManager1;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PracticeQuestions extends AppCompatActivity {
    /**
     * exam_id and exam_name come from the intent extras and stay null if the activity was started
     * without extras; dateToStr is the day the exam was opened.
     */
    String exam_id, exam_name, dateToStr;
    /**
     * Scratch list that onPostExecute fills with one map per question before serializing it; it is
     * emptied again once the JSON is stored.
     */
    ArrayList<HashMap<String, String>> list;
    LinearLayout lay_start, lay_preview, lay_skip, lay_back, lay_practice_test;
    TextView txt_start, txt_preview, txt_skip, ab_tv1;

    LinearLayout lay_1, lay_2, lay_3, lay_4, lay_ans1, lay_ans2, lay_ans3, lay_ans4;
    TextView txt_qus, txt_ans1, txt_ans2, txt_ans3, txt_ans4;

    /**
     * 0-based index of the question on screen. It starts at 1, but showQuestions(0) overwrites it
     * once the fetch completes, and it only moves forward from the result dialog.
     */
    int key_id = 1;
    /**
     * key_value is "not_select" or "click_" plus a letter from a to d, and lay_start only submits
     * once it contains "click". key_result receives the letter that showQuestions reads back from
     * storage.
     */
    String key_result, key_value = "not_select";

    Typeface custom_font, custom_font1;
    /**
     * dialogs is the progress spinner shown while questions load; dialog_edit is rebuilt for each
     * answer that is submitted and shows whether it was correct.
     */
    Dialog dialog_edit, dialogs;
    Context context;

    /**
     * Endpoints for fetching questions, for total attendance, and for posting each answer; all
     * three are called through RequestHandler.sendPostRequest.
     */
    public static final String QUESTION_URL = "https://exam-portal.example/android/app/practice.php";
    public static final String EXAM_URL = "https://exam-portal.example/android/app/viewTotalAttend.php";
    String MY_RESULT_URL = "https://exam-portal.example/android/app/addMyResult.php";
    /**
     * Question count from the last successful fetch. The comparison key_id == array_length - 1
     * identifies the final question.
     */
    int array_length;
    SessionManager session;
    SessionManager1 session1;
    String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice_questions);

        session = new SessionManager(this);
        session1 = new SessionManager1(this);

        list = new ArrayList<>();
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        custom_font1 = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");

        // Spinner dialog with no title and a transparent background; PracticeExam shows it and
        // showQuestions dismisses it.
        dialogs = new Dialog(PracticeQuestions.this);
        dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogs.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialogs.setContentView(R.layout.progress_bar);

        ab_tv1 = findViewById(R.id.ab_tv1);
        ab_tv1.setTypeface(custom_font);
        lay_back = findViewById(R.id.lay_back);
        // Sets the exit flag in SessionManager before returning to PracticeTest, then finishes
        // this activity so it is not left on the back stack.
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    session.createExitSession(true);
                    Intent intent = new Intent(PracticeQuestions.this, PracticeTest.class);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {

                }
            }
        });
        lay_practice_test = findViewById(R.id.lay_practice_test);

        lay_ans1 = findViewById(R.id.lay_ans1);
        lay_ans2 = findViewById(R.id.lay_ans2);
        lay_ans3 = findViewById(R.id.lay_ans3);
        lay_ans4 = findViewById(R.id.lay_ans4);

        lay_start = findViewById(R.id.lay_start);
        lay_preview = findViewById(R.id.lay_preview);
        lay_skip = findViewById(R.id.lay_skip);

        lay_1 = findViewById(R.id.lay_1);
        lay_2 = findViewById(R.id.lay_2);
        lay_3 = findViewById(R.id.lay_3);
        lay_4 = findViewById(R.id.lay_4);

        txt_qus = findViewById(R.id.txt_qus);
        txt_ans1 = findViewById(R.id.txt_ans1);
        txt_ans2 = findViewById(R.id.txt_ans2);
        txt_ans3 = findViewById(R.id.txt_ans3);
        txt_ans4 = findViewById(R.id.txt_ans4);
        txt_start = findViewById(R.id.txt_start);
        txt_preview = findViewById(R.id.txt_preview);
        txt_skip = findViewById(R.id.txt_skip);

        txt_qus.setTypeface(custom_font1);
        txt_ans1.setTypeface(custom_font);
        txt_ans2.setTypeface(custom_font);
        txt_ans3.setTypeface(custom_font);
        txt_ans4.setTypeface(custom_font);
        txt_start.setTypeface(custom_font);
        txt_preview.setTypeface(custom_font);
        txt_skip.setTypeface(custom_font);

        // Without extras, exam_id stays null and the session's stored exam id is left as it was.
        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            exam_id = bd.getString("exam_id");
            exam_name = bd.getString("exam_name");

            Date date = new Date();
            // Formats today as a four-digit year, two-digit month and two-digit day joined by
            // hyphens.
            dateToStr = new SimpleDateFormat("yyyy-MM-dd").format(date);
            session.setExamId(exam_id, dateToStr, exam_name);
        }

        // The mobile number is read once and reused by both the question fetch and every answer
        // submission.
        HashMap<String, String> user = session.getLoginSession();
        phone = user.get("mobile");

        // The fetch only starts when a connection is available; otherwise nothing shows the
        // spinner or calls showQuestions, so the question views keep their layout defaults.
        boolean isConnected = CheckNetwork.isInternetAvailable(PracticeQuestions.this);
        if (isConnected) {
            new PracticeExam().execute();
        } else {
            Snackbar snackbar;
            snackbar = Snackbar.make(lay_practice_test, "No Internet Connection", Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }

        // Runs before any question is shown, while key_id still holds its initial value of 1, so
        // the else branch makes both preview and skip visible.
        if (key_id == 0) {
            lay_preview.setVisibility(View.GONE);
        } else if (key_id == 10) {
            lay_skip.setVisibility(View.GONE);
        } else {
            lay_preview.setVisibility(View.VISIBLE);
            lay_skip.setVisibility(View.VISIBLE);
        }

        // Submits the selected option for the current question. It re-checks connectivity,
        // requires a selection, looks up the current question in the cached JSON, and passes its
        // id and correct answer to addMyResult.
        lay_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    boolean isConnected = CheckNetwork.isInternetAvailable(PracticeQuestions.this);
                    if (isConnected) {
                        // key_id is 0-based and array_length is a count, so this condition holds
                        // for every index that showQuestions can set.
                        if (key_id <= array_length) {
                            if (key_value.contains("click")) {
                                Gson gson = new Gson();
                                HashMap<String, String> user = session1.getStudentSession();
                                String your_array_list = user.get("customer");
                                // Gson parses into the raw ArrayList class, so each element is
                                // actually a map of question fields despite the String type
                                // argument. A null result, for example from an empty cached
                                // string, skips the whole block silently.
                                ArrayList<String> arrayList = gson.fromJson(your_array_list, ArrayList.class);

                                if (arrayList != null) {
                                    if (arrayList.isEmpty()) {
                                        Snackbar snackbar;
                                        snackbar = Snackbar.make(lay_practice_test, "No Questions Found", Snackbar.LENGTH_LONG);
                                        snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                                        snackbar.show();
                                    } else {

                                        try {
                                            // JSONArray wraps each map element as a JSONObject,
                                            // which is what makes getJSONObject(i) work below.
                                            JSONArray jsonarray = new JSONArray(arrayList);
                                            for (int i = 0; i < arrayList.size(); i++) {
                                                JSONObject jsonobject = jsonarray.getJSONObject(i);

                                                // Linear scan for the entry at the current index;
                                                // every other entry is skipped.
                                                if (i == key_id) {
                                                    String question_key = jsonobject.getString("key");
                                                    String question_id = jsonobject.getString("id");
                                                    String question_title = jsonobject.getString("question_title");
                                                    String question_a = jsonobject.getString("question_a");
                                                    String question_b = jsonobject.getString("question_b");
                                                    String question_c = jsonobject.getString("question_c");
                                                    String question_d = jsonobject.getString("question_d");
                                                    String question_answer = jsonobject.getString("question_answer");

                                                    // Local copy that shadows the field, stripping the
                                                    // prefix so that "click_c" becomes "c"; the letter
                                                    // is then compared with question_answer in the
                                                    // result dialog.
                                                    String key_result = key_value.replace("click_", "");
                                                    // Cleared before the request is sent, so a second
                                                    // tap while the reply is pending shows the
                                                    // select-an-option message instead of posting again.
                                                    key_value = "not_select";
                                                    addMyResult(phone, question_id, question_answer, key_result, "attend", exam_id);
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } else {
                                Snackbar snackbar;
                                snackbar = Snackbar.make(lay_practice_test, "Please Select Any Options", Snackbar.LENGTH_LONG);
                                snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                                snackbar.show();
                            }
                        }
                    } else {
                        Snackbar snackbar;
                        snackbar = Snackbar.make(lay_practice_test, "No Internet Connection", Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                        snackbar.show();
                    }
                } catch (Exception e) {

                }
            }
        });

        // Selects option a: it highlights lay_ans1 with shape3, resets the other three to shape1,
        // and saves "a" in the slot for the current index. Only indices 0 through 9 have a slot,
        // so for key_id 10 or higher the choice lives only in key_value and is not restored when
        // the question is redisplayed.
        lay_ans1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    key_value = "click_a";
                    lay_ans1.setBackgroundResource(R.drawable.ss_button_shape3);
                    lay_ans2.setBackgroundResource(R.drawable.ss_button_shape1);
                    lay_ans3.setBackgroundResource(R.drawable.ss_button_shape1);
                    lay_ans4.setBackgroundResource(R.drawable.ss_button_shape1);

                    String key_result = key_value.replace("click_", "");

                    if (key_id == 0) {
                        session1.createKEY0(key_result);
                    } else if (key_id == 1) {
                        session1.createKEY1(key_result);
                    } else if (key_id == 2) {
                        session1.createKEY2(key_result);
                    } else if (key_id == 3) {
                        session1.createKEY3(key_result);
                    } else if (key_id == 4) {
                        session1.createKEY4(key_result);
                    } else if (key_id == 5) {
                        session1.createKEY5(key_result);
                    } else if (key_id == 6) {
                        session1.createKEY6(key_result);
                    } else if (key_id == 7) {
                        session1.createKEY7(key_result);
                    } else if (key_id == 8) {
                        session1.createKEY8(key_result);
                    } else if (key_id == 9) {
                        session1.createKEY9(key_result);
                    }
                } catch (Exception e) {

                }
            }
        });

        // Same steps as the lay_ans1 listener, but for option b.
        lay_ans2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    key_value = "click_b";
                    lay_ans1.setBackgroundResource(R.drawable.ss_button_shape1);
                    lay_ans2.setBackgroundResource(R.drawable.ss_button_shape3);
                    lay_ans3.setBackgroundResource(R.drawable.ss_button_shape1);
                    lay_ans4.setBackgroundResource(R.drawable.ss_button_shape1);

                    String key_result = key_value.replace("click_", "");

                    if (key_id == 0) {
                        session1.createKEY0(key_result);
                    } else if (key_id == 1) {
                        session1.createKEY1(key_result);
                    } else if (key_id == 2) {
                        session1.createKEY2(key_result);
                    } else if (key_id == 3) {
                        session1.createKEY3(key_result);
                    } else if (key_id == 4) {
                        session1.createKEY4(key_result);
                    } else if (key_id == 5) {
                        session1.createKEY5(key_result);
                    } else if (key_id == 6) {
                        session1.createKEY6(key_result);
                    } else if (key_id == 7) {
                        session1.createKEY7(key_result);
                    } else if (key_id == 8) {
                        session1.createKEY8(key_result);
                    } else if (key_id == 9) {
                        session1.createKEY9(key_result);
                    }
                } catch (Exception e) {

                }
            }
        });

        // Same steps as the lay_ans1 listener, but for option c.
        lay_ans3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    key_value = "click_c";
                    lay_ans1.setBackgroundResource(R.drawable.ss_button_shape1);
                    lay_ans2.setBackgroundResource(R.drawable.ss_button_shape1);
                    lay_ans3.setBackgroundResource(R.drawable.ss_button_shape3);
                    lay_ans4.setBackgroundResource(R.drawable.ss_button_shape1);

                    String key_result = key_value.replace("click_", "");

                    if (key_id == 0) {
                        session1.createKEY0(key_result);
                    } else if (key_id == 1) {
                        session1.createKEY1(key_result);
                    } else if (key_id == 2) {
                        session1.createKEY2(key_result);
                    } else if (key_id == 3) {
                        session1.createKEY3(key_result);
                    } else if (key_id == 4) {
                        session1.createKEY4(key_result);
                    } else if (key_id == 5) {
                        session1.createKEY5(key_result);
                    } else if (key_id == 6) {
                        session1.createKEY6(key_result);
                    } else if (key_id == 7) {
                        session1.createKEY7(key_result);
                    } else if (key_id == 8) {
                        session1.createKEY8(key_result);
                    } else if (key_id == 9) {
                        session1.createKEY9(key_result);
                    }
                } catch (Exception e) {

                }
            }
        });

        // Same steps as the lay_ans1 listener, but for option d.
        lay_ans4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    key_value = "click_d";
                    lay_ans1.setBackgroundResource(R.drawable.ss_button_shape1);
                    lay_ans2.setBackgroundResource(R.drawable.ss_button_shape1);
                    lay_ans3.setBackgroundResource(R.drawable.ss_button_shape1);
                    lay_ans4.setBackgroundResource(R.drawable.ss_button_shape3);

                    String key_result = key_value.replace("click_", "");

                    if (key_id == 0) {
                        session1.createKEY0(key_result);
                    } else if (key_id == 1) {
                        session1.createKEY1(key_result);
                    } else if (key_id == 2) {
                        session1.createKEY2(key_result);
                    } else if (key_id == 3) {
                        session1.createKEY3(key_result);
                    } else if (key_id == 4) {
                        session1.createKEY4(key_result);
                    } else if (key_id == 5) {
                        session1.createKEY5(key_result);
                    } else if (key_id == 6) {
                        session1.createKEY6(key_result);
                    } else if (key_id == 7) {
                        session1.createKEY7(key_result);
                    } else if (key_id == 8) {
                        session1.createKEY8(key_result);
                    } else if (key_id == 9) {
                        session1.createKEY9(key_result);
                    }
                } catch (Exception e) {

                }
            }
        });

        // Repeats the lay_ans1 listener exactly, so tapping either lay_1 or lay_ans1 selects
        // option a.
        lay_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    key_value = "click_a";
                    lay_ans1.setBackgroundResource(R.drawable.ss_button_shape3);
                    lay_ans2.setBackgroundResource(R.drawable.ss_button_shape1);
                    lay_ans3.setBackgroundResource(R.drawable.ss_button_shape1);
                    lay_ans4.setBackgroundResource(R.drawable.ss_button_shape1);

                    String key_result = key_value.replace("click_", "");

                    if (key_id == 0) {
                        session1.createKEY0(key_result);
                    } else if (key_id == 1) {
                        session1.createKEY1(key_result);
                    } else if (key_id == 2) {
                        session1.createKEY2(key_result);
                    } else if (key_id == 3) {
                        session1.createKEY3(key_result);
                    } else if (key_id == 4) {
                        session1.createKEY4(key_result);
                    } else if (key_id == 5) {
                        session1.createKEY5(key_result);
                    } else if (key_id == 6) {
                        session1.createKEY6(key_result);
                    } else if (key_id == 7) {
                        session1.createKEY7(key_result);
                    } else if (key_id == 8) {
                        session1.createKEY8(key_result);
                    } else if (key_id == 9) {
                        session1.createKEY9(key_result);
                    }
                } catch (Exception e) {

                }
            }
        });

        // Repeats the lay_ans2 listener, so lay_2 also selects option b.
        lay_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    key_value = "click_b";
                    lay_ans1.setBackgroundResource(R.drawable.ss_button_shape1);
                    lay_ans2.setBackgroundResource(R.drawable.ss_button_shape3);
                    lay_ans3.setBackgroundResource(R.drawable.ss_button_shape1);
                    lay_ans4.setBackgroundResource(R.drawable.ss_button_shape1);

                    String key_result = key_value.replace("click_", "");

                    if (key_id == 0) {
                        session1.createKEY0(key_result);
                    } else if (key_id == 1) {
                        session1.createKEY1(key_result);
                    } else if (key_id == 2) {
                        session1.createKEY2(key_result);
                    } else if (key_id == 3) {
                        session1.createKEY3(key_result);
                    } else if (key_id == 4) {
                        session1.createKEY4(key_result);
                    } else if (key_id == 5) {
                        session1.createKEY5(key_result);
                    } else if (key_id == 6) {
                        session1.createKEY6(key_result);
                    } else if (key_id == 7) {
                        session1.createKEY7(key_result);
                    } else if (key_id == 8) {
                        session1.createKEY8(key_result);
                    } else if (key_id == 9) {
                        session1.createKEY9(key_result);
                    }
                } catch (Exception e) {

                }
            }
        });

        // Repeats the lay_ans3 listener, so lay_3 also selects option c.
        lay_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    key_value = "click_c";
                    lay_ans1.setBackgroundResource(R.drawable.ss_button_shape1);
                    lay_ans2.setBackgroundResource(R.drawable.ss_button_shape1);
                    lay_ans3.setBackgroundResource(R.drawable.ss_button_shape3);
                    lay_ans4.setBackgroundResource(R.drawable.ss_button_shape1);

                    String key_result = key_value.replace("click_", "");

                    if (key_id == 0) {
                        session1.createKEY0(key_result);
                    } else if (key_id == 1) {
                        session1.createKEY1(key_result);
                    } else if (key_id == 2) {
                        session1.createKEY2(key_result);
                    } else if (key_id == 3) {
                        session1.createKEY3(key_result);
                    } else if (key_id == 4) {
                        session1.createKEY4(key_result);
                    } else if (key_id == 5) {
                        session1.createKEY5(key_result);
                    } else if (key_id == 6) {
                        session1.createKEY6(key_result);
                    } else if (key_id == 7) {
                        session1.createKEY7(key_result);
                    } else if (key_id == 8) {
                        session1.createKEY8(key_result);
                    } else if (key_id == 9) {
                        session1.createKEY9(key_result);
                    }
                } catch (Exception e) {

                }
            }
        });

        // Repeats the lay_ans4 listener, so lay_4 also selects option d.
        lay_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    key_value = "click_d";
                    lay_ans1.setBackgroundResource(R.drawable.ss_button_shape1);
                    lay_ans2.setBackgroundResource(R.drawable.ss_button_shape1);
                    lay_ans3.setBackgroundResource(R.drawable.ss_button_shape1);
                    lay_ans4.setBackgroundResource(R.drawable.ss_button_shape3);

                    String key_result = key_value.replace("click_", "");

                    if (key_id == 0) {
                        session1.createKEY0(key_result);
                    } else if (key_id == 1) {
                        session1.createKEY1(key_result);
                    } else if (key_id == 2) {
                        session1.createKEY2(key_result);
                    } else if (key_id == 3) {
                        session1.createKEY3(key_result);
                    } else if (key_id == 4) {
                        session1.createKEY4(key_result);
                    } else if (key_id == 5) {
                        session1.createKEY5(key_result);
                    } else if (key_id == 6) {
                        session1.createKEY6(key_result);
                    } else if (key_id == 7) {
                        session1.createKEY7(key_result);
                    } else if (key_id == 8) {
                        session1.createKEY8(key_result);
                    } else if (key_id == 9) {
                        session1.createKEY9(key_result);
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Loads the question set. The spinner is shown on the UI thread, the POST runs in the
     * background, and the reply is parsed and cached on the UI thread. Every outcome ends in
     * showQuestions(0).
     */
    class PracticeExam extends AsyncTask<String, String, String> {
        RequestHandler rh = new RequestHandler();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialogs.show();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // A null reply is reported as a server error. "Success" starts parsing; "Empty"
            // quietly clears the cache; any other text clears it and asks the user to retry. The
            // checks are substring matches, not exact comparisons.
            if (result != null) {
                if (result.contains("Success")) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray jsonArray = jsonObject.getJSONArray("result");

                        // Set before the loop, so array_length reflects the server's count even if
                        // a later entry fails to parse.
                        array_length = jsonArray.length();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject class_object = jsonArray.getJSONObject(i);

                            // Each field is URL-decoded as UTF-8, so a "+" in the reply becomes a
                            // space and a %XX sequence becomes its character. All fields except
                            // key and id are also trimmed.
                            String key = URLDecoder.decode(class_object.getString("key"), "UTF-8");
                            String id = URLDecoder.decode(class_object.getString("id"), "UTF-8");
                            String question_title = URLDecoder.decode(class_object.getString("question_title"), "UTF-8").trim();
                            String question_a = URLDecoder.decode(class_object.getString("question_a"), "UTF-8").trim();
                            String question_b = URLDecoder.decode(class_object.getString("question_b"), "UTF-8").trim();
                            String question_c = URLDecoder.decode(class_object.getString("question_c"), "UTF-8").trim();
                            String question_d = URLDecoder.decode(class_object.getString("question_d"), "UTF-8").trim();
                            String question_answer = URLDecoder.decode(class_object.getString("question_answer"), "UTF-8").trim();

                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("key", key);
                            map.put("id", id);
                            map.put("question_title", question_title);
                            map.put("question_a", question_a);
                            map.put("question_b", question_b);
                            map.put("question_c", question_c);
                            map.put("question_d", question_d);
                            map.put("question_answer", question_answer);
                            list.add(map);
                        }

                        // The empty write clears any older question set first, so a failure before
                        // the second write leaves nothing stale behind.
                        session1.createStudentSession("");
                        Gson gson = new Gson();
                        List<HashMap<String, String>> questions = new ArrayList<HashMap<String, String>>();
                        questions.addAll(list);
                        // The whole list becomes one JSON array of objects; showQuestions, the
                        // submit listener and the result dialog all read it back by index.
                        String json = gson.toJson(questions);
                        session1.createStudentSession(json);

                        // Emptied so that a repeated fetch does not append to the questions from
                        // the previous one.
                        list.clear();
                        list = new ArrayList<>();
                    } catch (JSONException e) {
                        // A malformed reply clears the cache, so showQuestions finds no list and
                        // shows nothing.
                        session1.createStudentSession("");
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else if (result.contains("Empty")) {
                    session1.createStudentSession("");
                } else {
                    session1.createStudentSession("");
                    Snackbar snackbar;
                    snackbar = Snackbar.make(lay_practice_test, "Please Try Again", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }
            } else {
                session1.createStudentSession("");
                Snackbar snackbar;
                snackbar = Snackbar.make(lay_practice_test, "Server Error", Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            }

            // Called on every path, including failures, because showQuestions is also what
            // dismisses the spinner.
            showQuestions(0);
        }

        @Override
        protected String doInBackground(String... strings) {
            HashMap<String, String> params = new HashMap<>();
            params.put("exam_id", exam_id);
            params.put("phone", phone);

            // Sends exam_id and phone as POST parameters; a null return is handled in
            // onPostExecute.
            String result = rh.sendPostRequest(QUESTION_URL, params);
            return result;
        }
    }

    /**
     * Shows the question at the given index. It restores the saved option for that index, labels
     * the submit button, stores the index in the field key_id, and fills the question and option
     * views from the cached JSON. The parameter shadows the field until it is copied at the
     * assignment below.
     */
    private void showQuestions(final int key_id) {
        // the stored answer is looked up for the question about to be shown
        if (key_id == 0) {
            // Indices 0 to 9 map to slots key0 to key9. For any other index, no slot is read and
            // key_result keeps the value from the previous call.
            HashMap<String, String> user = session1.getKEY0();
            key_result = user.get("key0");
        } else if (key_id == 1) {
            HashMap<String, String> user = session1.getKEY1();
            key_result = user.get("key1");
        } else if (key_id == 2) {
            HashMap<String, String> user = session1.getKEY2();
            key_result = user.get("key2");
        } else if (key_id == 3) {
            HashMap<String, String> user = session1.getKEY3();
            key_result = user.get("key3");
        } else if (key_id == 4) {
            HashMap<String, String> user = session1.getKEY4();
            key_result = user.get("key4");
        } else if (key_id == 5) {
            HashMap<String, String> user = session1.getKEY5();
            key_result = user.get("key5");
        } else if (key_id == 6) {
            HashMap<String, String> user = session1.getKEY6();
            key_result = user.get("key6");
        } else if (key_id == 7) {
            HashMap<String, String> user = session1.getKEY7();
            key_result = user.get("key7");
        } else if (key_id == 8) {
            HashMap<String, String> user = session1.getKEY8();
            key_result = user.get("key8");
        } else if (key_id == 9) {
            HashMap<String, String> user = session1.getKEY9();
            key_result = user.get("key9");
        }

        // Both "0" and "not_select" count as no saved choice, so all four options are reset and
        // key_value blocks submission until the user picks one.
        if (key_result.equals("0") || key_result.equals("not_select")) {
            lay_ans1.setBackgroundResource(R.drawable.ss_button_shape1);
            lay_ans2.setBackgroundResource(R.drawable.ss_button_shape1);
            lay_ans3.setBackgroundResource(R.drawable.ss_button_shape1);
            lay_ans4.setBackgroundResource(R.drawable.ss_button_shape1);
            key_value = "not_select";
        } else {
            // A saved letter re-highlights its option and rebuilds key_value, so the user can
            // submit again without tapping.
            if (key_result.equals("a")) {
                key_value = "click_a";
                lay_ans1.setBackgroundResource(R.drawable.ss_button_shape3);
                lay_ans2.setBackgroundResource(R.drawable.ss_button_shape1);
                lay_ans3.setBackgroundResource(R.drawable.ss_button_shape1);
                lay_ans4.setBackgroundResource(R.drawable.ss_button_shape1);
            } else if (key_result.equals("b")) {
                key_value = "click_b";
                lay_ans1.setBackgroundResource(R.drawable.ss_button_shape1);
                lay_ans2.setBackgroundResource(R.drawable.ss_button_shape3);
                lay_ans3.setBackgroundResource(R.drawable.ss_button_shape1);
                lay_ans4.setBackgroundResource(R.drawable.ss_button_shape1);
            } else if (key_result.equals("c")) {
                key_value = "click_c";
                lay_ans1.setBackgroundResource(R.drawable.ss_button_shape1);
                lay_ans2.setBackgroundResource(R.drawable.ss_button_shape1);
                lay_ans3.setBackgroundResource(R.drawable.ss_button_shape3);
                lay_ans4.setBackgroundResource(R.drawable.ss_button_shape1);
            } else if (key_result.equals("d")) {
                key_value = "click_d";
                lay_ans1.setBackgroundResource(R.drawable.ss_button_shape1);
                lay_ans2.setBackgroundResource(R.drawable.ss_button_shape1);
                lay_ans3.setBackgroundResource(R.drawable.ss_button_shape1);
                lay_ans4.setBackgroundResource(R.drawable.ss_button_shape3);
            }
        }

        // With 5 questions array_length is 5, so index 4 shows Finish and indices 0 to 3 show
        // Next.
        if (key_id == array_length - 1) {
            txt_start.setText("     Finish     ");
        } else {
            txt_start.setText("     Next     ");
        }

        // Updated before the cached list is read, so the submit listener and the result dialog use
        // the index that is now on screen.
        this.key_id = key_id;

        // Dismisses the spinner shown by PracticeExam; on later calls it is already hidden.
        dialogs.dismiss();
        Gson gson = new Gson();
        HashMap<String, String> user = session1.getStudentSession();
        String your_array_list = user.get("customer");
        ArrayList<String> arrayList = gson.fromJson(your_array_list, ArrayList.class);

        // A null list, meaning an empty or missing cache, skips this block without any message;
        // only an empty JSON array shows "No Questions Found".
        if (arrayList != null) {
            if (arrayList.isEmpty()) {
                Snackbar snackbar;
                snackbar = Snackbar.make(lay_practice_test, "No Questions Found", Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            } else {
                try {
                    JSONArray jsonarray = new JSONArray(arrayList);
                    for (int i = 0; i < arrayList.size(); i++) {
                        JSONObject jsonobject = jsonarray.getJSONObject(i);

                        if (i == key_id) {
                            String question_key = jsonobject.getString("key");
                            String question_id = jsonobject.getString("id");
                            String question_title = jsonobject.getString("question_title");
                            String question_a = jsonobject.getString("question_a");
                            String question_b = jsonobject.getString("question_b");
                            String question_c = jsonobject.getString("question_c");
                            String question_d = jsonobject.getString("question_d");
                            String question_answer = jsonobject.getString("question_answer");

                            txt_qus.setText(question_title);
                            txt_ans1.setText(question_a);
                            txt_ans2.setText(question_b);
                            txt_ans3.setText(question_c);
                            txt_ans4.setText(question_d);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Posts one answer to MY_RESULT_URL and, if the reply contains the lowercase text "success",
     * shows a dialog saying whether my_ans matched question_answer. The dialog's button is the
     * only way forward to the next question or to MyResults.
     */
    private void addMyResult(final String phone, final String id, final String question_answer, final String my_ans, final String results, final String exam_id) {
        class RegisterUser extends AsyncTask<String, Void, String> {
            RequestHandler rh = new RequestHandler();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                // The match is case-sensitive, unlike the "Success" check used for the question
                // fetch. Any other reply, including null, is shown in a snackbar and the dialog is
                // not built.
                if (s != null && s.contains("success")) {
                    dialog_edit = new Dialog(PracticeQuestions.this);
                    dialog_edit.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog_edit.setContentView(R.layout.correct_result);
                    // Not cancelable, so lay_cancel is the only way to close it, and it always
                    // advances.
                    dialog_edit.setCancelable(false);

                    DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
                    int width = displaymetrics.widthPixels;
                    int height = displaymetrics.heightPixels;
                    // Full screen width and six-sevenths of the height; for 1080 by 1920 pixels
                    // this gives 1080 by 1645, because integer division truncates 11520 / 7.
                    dialog_edit.getWindow().setLayout((6 * width) / 6, (6 * height) / 7);

                    TextView textView2 = dialog_edit.findViewById(R.id.textView2);
                    textView2.setTypeface(custom_font);
                    TextView txt_back = dialog_edit.findViewById(R.id.txt_back);
                    txt_back.setTypeface(custom_font);
                    // key_id here is the activity field, since addMyResult takes no index
                    // parameter; for the last question the button reads FINISHED.
                    if (key_id == array_length - 1) {
                        txt_back.setText("FINISHED");
                    } else {
                        txt_back.setText("NEXT");
                    }
                    TextView txt_ans = dialog_edit.findViewById(R.id.txt_ans);
                    txt_ans.setTypeface(custom_font);
                    TextView txt_incorrect = dialog_edit.findViewById(R.id.txt_incorrect);
                    txt_incorrect.setTypeface(custom_font);
                    TextView txt_incorrect1 = dialog_edit.findViewById(R.id.txt_incorrect1);
                    txt_incorrect1.setTypeface(custom_font);

                    LinearLayout lay_wrong = dialog_edit.findViewById(R.id.lay_wrong);
                    LinearLayout lay_box = dialog_edit.findViewById(R.id.lay_box);
                    TextView txt_msg = dialog_edit.findViewById(R.id.txt_msg);
                    txt_msg.setTypeface(custom_font);
                    ImageView img = dialog_edit.findViewById(R.id.img);
                    LinearLayout lay_cancel = dialog_edit.findViewById(R.id.lay_cancel);

                    // Both values are bare letters such as "b": my_ans comes from stripping
                    // "click_", and question_answer comes from the server.
                    if (question_answer.equals(my_ans)) {
                        img.setImageResource(R.drawable.checked);
                        lay_wrong.setVisibility(View.GONE);
                        lay_box.setBackgroundColor(Color.rgb(155, 217, 196));
                        txt_msg.setText("GREAT !");
                        txt_msg.setTextColor(Color.rgb(10, 160, 110));
                        lay_cancel.setBackgroundColor(Color.rgb(10, 160, 110));
                    } else {
                        txt_msg.setText("WHOOPS");
                        txt_msg.setTextColor(Color.rgb(173, 14, 14));
                        txt_ans.setText("Your Answer is incorrect.");
                        lay_wrong.setVisibility(View.VISIBLE);
                        img.setImageResource(R.drawable.incorrect);
                        lay_cancel.setBackgroundColor(Color.rgb(173, 14, 14));
                        lay_box.setBackgroundColor(Color.rgb(196, 135, 135));

                        Gson gson = new Gson();
                        HashMap<String, String> user = session1.getStudentSession();
                        String your_array_list = user.get("customer");
                        // Re-reads the cached questions to show the current question's title and
                        // the text of its correct option. If the cache is empty, these two views
                        // keep their layout text.
                        ArrayList<String> arrayList = gson.fromJson(your_array_list, ArrayList.class);

                        if (arrayList != null) {
                            try {
                                JSONArray jsonarray = new JSONArray(arrayList);
                                for (int i = 0; i < arrayList.size(); i++) {
                                    JSONObject jsonobject = jsonarray.getJSONObject(i);

                                    if (i == key_id) {
                                        String question_key = jsonobject.getString("key");
                                        String question_id = jsonobject.getString("id");
                                        String question_title = jsonobject.getString("question_title");
                                        String question_a = jsonobject.getString("question_a");
                                        String question_b = jsonobject.getString("question_b");
                                        String question_c = jsonobject.getString("question_c");
                                        String question_d = jsonobject.getString("question_d");
                                        // Shadows the captured question_answer with the cached
                                        // value for the same index; the two are expected to match.
                                        String question_answer = jsonobject.getString("question_answer");

                                        txt_incorrect.setText(question_title);
                                        // Maps the correct letter to its option text. Any other
                                        // letter leaves txt_incorrect1 unchanged.
                                        if (question_answer.equals("a")) {
                                            txt_incorrect1.setText(question_a);
                                        } else if (question_answer.equals("b")) {
                                            txt_incorrect1.setText(question_b);
                                        } else if (question_answer.equals("c")) {
                                            txt_incorrect1.setText(question_c);
                                        } else if (question_answer.equals("d")) {
                                            txt_incorrect1.setText(question_d);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    lay_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog_edit.dismiss();
                            // After the last question it opens MyResults with a slide transition
                            // and finishes this activity. Otherwise it slides the old text 1000
                            // pixels left over 500 ms and shows the next index.
                            if (key_id == array_length - 1) {
                                Intent intent = new Intent(PracticeQuestions.this, MyResults.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                                finish();
                            } else {
                                TranslateAnimation animation = new TranslateAnimation(0, -1000, 0, 0);
                                animation.setDuration(500);
                                txt_qus.setAnimation(animation);
                                txt_ans1.setAnimation(animation);
                                txt_ans2.setAnimation(animation);
                                txt_ans3.setAnimation(animation);
                                txt_ans4.setAnimation(animation);
                                // Increments the field directly; showQuestions then assigns the
                                // same value again.
                                key_id = key_id + 1;
                                showQuestions(key_id);
                            }
                        }
                    });

                    dialog_edit.show();
                } else {
                    Snackbar snackbar;
                    // Shows the server's own reply text when there is one, and "Server Error" only
                    // for a null reply.
                    snackbar = Snackbar.make(lay_practice_test, s != null ? s : "Server Error", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }
            }

            @Override
            protected String doInBackground(String... v) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("phone", phone);
                params.put("id", id);
                params.put("question_answer", question_answer);
                params.put("my_ans", my_ans);
                params.put("results", results);
                params.put("exam_id", exam_id);
                // Every value here comes from the captured method parameters, not from the
                // varargs.
                String result = rh.sendPostRequest(MY_RESULT_URL, params);
                return result;
            }
        }
        RegisterUser ru = new RegisterUser();
        // doInBackground reads the captured parameters, so the values passed to execute are not
        // used.
        ru.execute(phone, id, question_answer, my_ans, results, exam_id);
    }

    @Override
    public void onBackPressed() {
        try {
            Intent intent = new Intent(PracticeQuestions.this, PracticeTest.class);
            startActivity(intent);
            finish();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        // Hides the spinner if the activity is destroyed while questions are still loading, so its
        // window is not left attached to a destroyed activity.
        if (dialogs != null && dialogs.isShowing()) {
            dialogs.dismiss();
        }
        super.onDestroy();
    }
}

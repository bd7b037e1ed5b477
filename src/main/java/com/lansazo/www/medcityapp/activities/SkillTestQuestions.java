/*
 * Presents a multiple-choice skill test one question at a time and posts each answer or skip to
 * the server. On creation, the PracticeExam task posts exam_id and the logged-in phone number,
 * then URL-decodes the returned questions. It saves them as Gson JSON in the student session and
 * calls showQuestions(0). showQuestions, the answer rows and the skip, preview and start buttons
 * share three things: key_id (the 0-based index of the question on screen), key_value (the pending
 * choice), and the per-index answers kept in SessionManager's KEY slots. The screen moves forward
 * only after addMyResult's post reports success, which shows the next question or, at index
 * array_length - 1, opens MyTestResults.
 */
package com.lansazo.www.medcityapp.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.TranslateAnimation;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Question screen for one exam. It reads exam_id and exam_name from the launching Intent's extras
 * and the phone number from the login session, and it needs both before any request is sent.
 */
public class SkillTestQuestions extends AppCompatActivity {

    /**
     * txt_start's label is switched between Next and Finish by showQuestions; the other texts are
     * filled from the stored question list.
     */
    TextView ab_tv1,txt_qus,txt_ans1,txt_ans2,txt_ans3,txt_ans4,txt_start,txt_preview,txt_skip;
    Typeface custom_font,custom_font1;
    LinearLayout lay_back,lay_1,lay_2,lay_3,lay_4,lay_practice_test,lay_ans1,lay_ans2,lay_ans3,lay_ans4,lay_start,lay_preview,lay_skip,lay_practice_test1;
    /**
     * key_id is the index into the stored question list of the question currently shown, and every
     * handler reads or moves it. array_length is the number of questions in the last successful
     * response. It stays 0 until PracticeExam parses one, and it bounds the start button, the
     * button labels and the last-question test in addMyResult.
     */
    int key_id = 1,array_length;
    /**
     * key_value is "not_select", "click_" plus a letter a to d, or "click_01" after a skip;
     * removing "click_" gives the value that is saved and posted. key_result is the saved value
     * read back for an index inside showQuestions.
     */
    String key_result,key_value = "not_select";
    /**
     * dialogs is the progress overlay: PracticeExam.onPreExecute shows it, and showQuestions and
     * onDestroy dismiss it.
     */
    Dialog dialog_edit, dialogs;
    /**
     * MY_RESULT_URL receives one answer per post from addMyResult; dateToStr holds today's date in
     * yyyy-MM-dd form, set only when extras are present.
     */
    String phone, MY_RESULT_URL = "https://exams.example/android/app/addSkillResult.php",dateToStr,exam_id,exam_name;
    /**
     * list only gathers questions while PracticeExam parses a response and is emptied after they
     * are saved; the click handlers and showQuestions read the saved copy through local lists of
     * the same name.
     */
    ArrayList<HashMap<String, String>> list = new ArrayList<>();
    Context context;
    SessionManager session;
    SessionManager1 session1;
    /**
     * PracticeExam posts exam_id and phone here and expects JSON whose "result" array holds the
     * questions.
     */
    public static final String QUESTION_URL = "https://exams.example/android/app/skill_test.php";
    public static final String EXAM_URL = "https://exams.example/android/app/viewTotalSkillAttend.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skill_test_questions);
        // session holds the login data, the serialized question list and the per-index answer
        // slots; session1 receives the exam id, date and name.
        session=new SessionManager(this);
        session1=new SessionManager1(this);
        // Regular weight is used for the title, answers and buttons, Semibold for the question
        // text.
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        custom_font1 = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");

        // The dialog has no title and a transparent window background, so only the progress_bar
        // layout is visible; it must exist before PracticeExam runs, because onPreExecute shows
        // it.
        dialogs = new Dialog(this);
        dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogs.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogs.setContentView(R.layout.progress_bar);

        ab_tv1=(TextView)findViewById(R.id.ab_tv1);
        ab_tv1.setTypeface(custom_font);

        lay_back=(LinearLayout)findViewById(R.id.lay_back);
        // Unlike onBackPressed, this path records an exit flag through createExitSession(true) and
        // finishes the activity, so the test screen leaves the back stack.
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    session.createExitSession(true);
                    Intent exit_page=new Intent(SkillTestQuestions.this, SkilltestTest.class);
                    startActivity(exit_page);
                    finish();
                }
                catch (Exception e){}
            }
        });

        lay_practice_test=(LinearLayout)findViewById(R.id.lay_practice_test);

        lay_ans1=(LinearLayout)findViewById(R.id.lay_ans1);
        lay_ans2=(LinearLayout)findViewById(R.id.lay_ans2);
        lay_ans3=(LinearLayout)findViewById(R.id.lay_ans3);
        lay_ans4=(LinearLayout)findViewById(R.id.lay_ans4);

        lay_start=(LinearLayout)findViewById(R.id.lay_start);
        lay_preview=(LinearLayout)findViewById(R.id.lay_preview);
        lay_skip=(LinearLayout)findViewById(R.id.lay_skip);

        lay_practice_test1=(LinearLayout)findViewById(R.id.lay_practice_test1);
        lay_1=(LinearLayout)findViewById(R.id.lay_1);
        lay_2=(LinearLayout)findViewById(R.id.lay_2);
        lay_3=(LinearLayout)findViewById(R.id.lay_3);
        lay_4=(LinearLayout)findViewById(R.id.lay_4);

        txt_qus=(TextView)findViewById(R.id.txt_qus);
        txt_ans1=(TextView)findViewById(R.id.txt_ans1);
        txt_ans2=(TextView)findViewById(R.id.txt_ans2);
        txt_ans3=(TextView)findViewById(R.id.txt_ans3);
        txt_ans4=(TextView)findViewById(R.id.txt_ans4);

        txt_start=(TextView)findViewById(R.id.txt_start);
        txt_preview=(TextView)findViewById(R.id.txt_preview);
        txt_skip=(TextView)findViewById(R.id.txt_skip);

        txt_qus.setTypeface(custom_font1);
        txt_ans1.setTypeface(custom_font);
        txt_ans2.setTypeface(custom_font);
        txt_ans3.setTypeface(custom_font);
        txt_ans4.setTypeface(custom_font);
        txt_start.setTypeface(custom_font);
        txt_preview.setTypeface(custom_font);
        txt_skip.setTypeface(custom_font);

        // exam_id and exam_name are read only when extras exist; in that case today's date,
        // formatted as yyyy-MM-dd, is stored with them through session1.setExamId. Without extras
        // exam_id stays null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            exam_id = bundle.getString("exam_id").toString();
            exam_name = bundle.getString("exam_name").toString();
            Date date = new Date();
            String pattern = "yyyy-MM-dd";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
            dateToStr = simpleDateFormat.format(date);
            session1.setExamId(exam_id,dateToStr,exam_name);
        }

        // The "mobile" entry of the login session identifies the user in both the question request
        // and each answer post.
        phone = session.getLoginSession().get("mobile");

        // Questions are fetched only when CheckNetwork reports a connection. Otherwise a snackbar
        // appears and PracticeExam never runs, so showQuestions is not called and the progress
        // dialog is never shown.
        if (CheckNetwork.isInternetAvailable(SkillTestQuestions.this)) {
            new PracticeExam().execute();
        } else {
            Snackbar snackbar= Snackbar.make(lay_practice_test,"No Internet Connection",Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }

        // key_id still holds its initial value 1 here, so the last branch runs and both buttons
        // become visible; showQuestions(0), run when the fetch finishes, then hides the preview
        // button for the first question.
        if(key_id==0)
        {
            lay_preview.setVisibility(View.GONE);
        }
        else if (key_id==10)
        {
            lay_skip.setVisibility(View.GONE);
        }
        else {
            lay_preview.setVisibility(View.VISIBLE);
            lay_skip.setVisibility(View.VISIBLE);
        }

        // Next/Finish button: it submits the current choice through addMyResult, which moves to
        // the next question only after the server replies.
        lay_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    if(CheckNetwork.isInternetAvailable(SkillTestQuestions.this)) {
                        String re=txt_start.getText().toString();
                        if(re.contains("Finish"))
                        {
                        }
                        // Indexes up to array_length pass this test; for example, with 10
                        // questions key_id values 0 to 9 go on.
                        if(key_id<=array_length)
                        {
                            // A choice counts only when key_value starts with "click", either from
                            // an answer row or restored by showQuestions from a saved letter;
                            // otherwise the user is asked to pick an option and nothing is posted.
                            if(key_value.contains("click")) {
                                Gson gson = new Gson();
                                // The questions are read back from the JSON that PracticeExam
                                // saved, so this handler works from the session copy rather than
                                // the field list.
                                String json = session.getStudentSession().get("customer");
                                // Gson with the raw ArrayList type yields a list of maps. new
                                // JSONArray(list) then turns each map into a JSON object, so its
                                // fields can be read by name with getString.
                                ArrayList<HashMap<String, String>> list = gson.fromJson(json, ArrayList.class);
                                if (list != null) {
                                    if (list.isEmpty()) {
                                        Snackbar snackbar= Snackbar.make(lay_practice_test,"No Questions Found",Snackbar.LENGTH_LONG);
                                        snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                                        snackbar.show();
                                    } else {
                                        try {
                                            JSONArray cmpnyarray = new JSONArray(list);
                                            // The loop walks every entry but submits only the one
                                            // whose position equals key_id; if key_id is past the
                                            // end, nothing is posted.
                                            for (int i = 0; i < list.size(); i++) {
                                                JSONObject cmpnyobj = cmpnyarray.getJSONObject(i);
                                                if(i==key_id) {
                                                    String key = cmpnyobj.getString("key");
                                                    String id = cmpnyobj.getString("id");
                                                    String question_title = cmpnyobj.getString("question_title");
                                                    String question_a = cmpnyobj.getString("question_a");
                                                    String question_b = cmpnyobj.getString("question_b");
                                                    String question_c = cmpnyobj.getString("question_c");
                                                    String question_d = cmpnyobj.getString("question_d");
                                                    String question_answer = cmpnyobj.getString("question_answer");
                                                    // Removing the prefix gives the posted letter, e.g.
                                                    // "click_c" becomes "c". key_value is reset before
                                                    // the request, so a second tap before the reply gets
                                                    // the select prompt instead of a second post.
                                                    String result = key_value.replace("click_", "");
                                                    key_value = "not_select";
                                                    // Posted with status "attend", together with the
                                                    // question's id and its own question_answer field.
                                                    addMyResult(phone, id, question_answer, result,"attend",exam_id);
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                            else
                            {
                                Snackbar snackbar= Snackbar.make(lay_practice_test,"Please Select Any Options",Snackbar.LENGTH_LONG);
                                snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                                snackbar.show();
                            }
                        }
                    }
                    else {
                        Snackbar snackbar= Snackbar.make(lay_practice_test,"No Internet Connection",Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                        snackbar.show();
                    }
                }
                catch (Exception e){}
            }
        });

        // Skip records the question as skipped both locally and on the server, then moves on
        // through addMyResult like the start button.
        lay_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    // "click_01" is the skip marker: its stripped form "01" is what gets posted,
                    // and showQuestions treats "01" and "skip" as no choice when the question is
                    // shown again.
                    key_value="click_01";
                    // Only indexes 0 to 9 get a local "skip" entry; at higher indexes the skip is
                    // still posted but not saved in a slot.
                    if(key_id==0)
                    {
                        session.createKEY0("skip");
                    }
                    else if(key_id==1)
                    {
                        session.createKEY1("skip");
                    }
                    else if(key_id==2)
                    {
                        session.createKEY2("skip");
                    }
                    else if(key_id==3)
                    {
                        session.createKEY3("skip");
                    }
                    else if(key_id==4)
                    {
                        session.createKEY4("skip");
                    }
                    else if(key_id==5)
                    {
                        session.createKEY5("skip");
                    }
                    else if(key_id==6)
                    {
                        session.createKEY6("skip");
                    }
                    else if(key_id==7)
                    {
                        session.createKEY7("skip");
                    }
                    else if(key_id==8)
                    {
                        session.createKEY8("skip");
                    }
                    else if(key_id==9)
                    {
                        session.createKEY9("skip");
                    }

                    Gson gson = new Gson();
                    String json = session.getStudentSession().get("customer");
                    // Same lookup as the start button: the saved question JSON is parsed again and
                    // the entry at key_id supplies the id and answer fields.
                    ArrayList<HashMap<String, String>> list = gson.fromJson(json, ArrayList.class);
                    if (list != null) {
                        if (list.isEmpty()) {
                            Snackbar snackbar= Snackbar.make(lay_practice_test,"No Questions Found",Snackbar.LENGTH_LONG);
                            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                            snackbar.show();
                        } else {
                            try {
                                JSONArray cmpnyarray = new JSONArray(list);
                                for (int i = 0; i < list.size(); i++) {
                                    JSONObject cmpnyobj = cmpnyarray.getJSONObject(i);
                                    if(i==key_id) {
                                        String key = cmpnyobj.getString("key");
                                        String id = cmpnyobj.getString("id");
                                        String question_title = cmpnyobj.getString("question_title");
                                        String question_a = cmpnyobj.getString("question_a");
                                        String question_b = cmpnyobj.getString("question_b");
                                        String question_c = cmpnyobj.getString("question_c");
                                        String question_d = cmpnyobj.getString("question_d");
                                        String question_answer = cmpnyobj.getString("question_answer");

                                        String result;

                                        // key_value was set to "click_01" at the top of this
                                        // handler, so result becomes "01" here.
                                        if(key_value.contains("click_"))
                                        {
                                            result = key_value.replace("click_", "");
                                        }
                                        else
                                        {
                                            result = "0";
                                        }
                                        // Posted with status "skip". key_value is not reset here,
                                        // but showQuestions sets it again when the saved value for
                                        // the next index is "0", "not_select", "01", "skip" or a
                                        // letter.
                                        addMyResult(phone, id, question_answer, result,"skip",exam_id);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                catch (Exception e){}
            }
        });

        lay_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The question and answer texts slide in from 1000 pixels to the left over 300
                    // ms, the opposite direction of the slide used when moving forward.
                    TranslateAnimation animate = new TranslateAnimation(-1000, 0, 0, 0);
                    animate.setDuration(300);
                    txt_qus.setAnimation(animate);
                    txt_ans1.setAnimation(animate);
                    txt_ans2.setAnimation(animate);
                    txt_ans3.setAnimation(animate);
                    txt_ans4.setAnimation(animate);

                    // Going back posts nothing; it only shows the previous question with its saved
                    // choice re-highlighted. showQuestions hides this button at index 0, and a
                    // negative index would fall into its last branch.
                    key_id = key_id - 1;
                    showQuestions(key_id);
                } catch (Exception e) {
                }
            }
        });

        // Choosing an answer highlights its row with ss_button_shape3 and resets the other rows to
        // ss_button_shape1. It saves the letter in the session slot for key_id, so the choice
        // survives moving back and forth. Nothing is posted until the start button is pressed.
        lay_ans1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    key_value = "click_a";
                    lay_ans1.setBackgroundResource(R.drawable.ss_button_shape3);
                    lay_ans2.setBackgroundResource(R.drawable.ss_button_shape1);
                    lay_ans3.setBackgroundResource(R.drawable.ss_button_shape1);
                    lay_ans4.setBackgroundResource(R.drawable.ss_button_shape1);

                    // Only indexes 0 to 9 have a slot written here; at higher indexes the choice
                    // lives only in key_value.
                    String result = key_value.replace("click_", "");
                    if (key_id == 0) {
                        session.createKEY0(result);
                    } else if (key_id == 1) {
                        session.createKEY1(result);
                    } else if (key_id == 2) {
                        session.createKEY2(result);
                    } else if (key_id == 3) {
                        session.createKEY3(result);
                    } else if (key_id == 4) {
                        session.createKEY4(result);
                    } else if (key_id == 5) {
                        session.createKEY5(result);
                    } else if (key_id == 6) {
                        session.createKEY6(result);
                    } else if (key_id == 7) {
                        session.createKEY7(result);
                    } else if (key_id == 8) {
                        session.createKEY8(result);
                    } else if (key_id == 9) {
                        session.createKEY9(result);
                    }
                }
                catch (Exception e){}
            }
        });

        // Same steps as the first row, for choice b.
        lay_ans2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    key_value = "click_b";
                    lay_ans1.setBackgroundResource(R.drawable.ss_button_shape1);
                    lay_ans2.setBackgroundResource(R.drawable.ss_button_shape3);
                    lay_ans3.setBackgroundResource(R.drawable.ss_button_shape1);
                    lay_ans4.setBackgroundResource(R.drawable.ss_button_shape1);

                    String result = key_value.replace("click_", "");
                    if (key_id == 0) {
                        session.createKEY0(result);
                    } else if (key_id == 1) {
                        session.createKEY1(result);
                    } else if (key_id == 2) {
                        session.createKEY2(result);
                    } else if (key_id == 3) {
                        session.createKEY3(result);
                    } else if (key_id == 4) {
                        session.createKEY4(result);
                    } else if (key_id == 5) {
                        session.createKEY5(result);
                    } else if (key_id == 6) {
                        session.createKEY6(result);
                    } else if (key_id == 7) {
                        session.createKEY7(result);
                    } else if (key_id == 8) {
                        session.createKEY8(result);
                    } else if (key_id == 9) {
                        session.createKEY9(result);
                    }
                }
                catch (Exception e){}
            }
        });

        // Same steps as the first row, for choice c.
        lay_ans3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    key_value = "click_c";
                    lay_ans1.setBackgroundResource(R.drawable.ss_button_shape1);
                    lay_ans2.setBackgroundResource(R.drawable.ss_button_shape1);
                    lay_ans3.setBackgroundResource(R.drawable.ss_button_shape3);
                    lay_ans4.setBackgroundResource(R.drawable.ss_button_shape1);

                    String result = key_value.replace("click_", "");
                    if (key_id == 0) {
                        session.createKEY0(result);
                    } else if (key_id == 1) {
                        session.createKEY1(result);
                    } else if (key_id == 2) {
                        session.createKEY2(result);
                    } else if (key_id == 3) {
                        session.createKEY3(result);
                    } else if (key_id == 4) {
                        session.createKEY4(result);
                    } else if (key_id == 5) {
                        session.createKEY5(result);
                    } else if (key_id == 6) {
                        session.createKEY6(result);
                    } else if (key_id == 7) {
                        session.createKEY7(result);
                    } else if (key_id == 8) {
                        session.createKEY8(result);
                    } else if (key_id == 9) {
                        session.createKEY9(result);
                    }
                }
                catch (Exception e){}
            }
        });

        // Same steps as the first row, for choice d.
        lay_ans4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    key_value = "click_d";
                    lay_ans1.setBackgroundResource(R.drawable.ss_button_shape1);
                    lay_ans2.setBackgroundResource(R.drawable.ss_button_shape1);
                    lay_ans3.setBackgroundResource(R.drawable.ss_button_shape1);
                    lay_ans4.setBackgroundResource(R.drawable.ss_button_shape3);

                    String result = key_value.replace("click_", "");
                    if (key_id == 0) {
                        session.createKEY0(result);
                    } else if (key_id == 1) {
                        session.createKEY1(result);
                    } else if (key_id == 2) {
                        session.createKEY2(result);
                    } else if (key_id == 3) {
                        session.createKEY3(result);
                    } else if (key_id == 4) {
                        session.createKEY4(result);
                    } else if (key_id == 5) {
                        session.createKEY5(result);
                    } else if (key_id == 6) {
                        session.createKEY6(result);
                    } else if (key_id == 7) {
                        session.createKEY7(result);
                    } else if (key_id == 8) {
                        session.createKEY8(result);
                    } else if (key_id == 9) {
                        session.createKEY9(result);
                    }
                }
                catch (Exception e){}
            }
        });


        // lay_1 to lay_4 repeat the lay_ans1 to lay_ans4 handlers step for step, so tapping either
        // view of a pair records and highlights the same letter.
        lay_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    key_value = "click_a";
                    lay_ans1.setBackgroundResource(R.drawable.ss_button_shape3);
                    lay_ans2.setBackgroundResource(R.drawable.ss_button_shape1);
                    lay_ans3.setBackgroundResource(R.drawable.ss_button_shape1);
                    lay_ans4.setBackgroundResource(R.drawable.ss_button_shape1);

                    String result = key_value.replace("click_", "");
                    if (key_id == 0) {
                        session.createKEY0(result);
                    } else if (key_id == 1) {
                        session.createKEY1(result);
                    } else if (key_id == 2) {
                        session.createKEY2(result);
                    } else if (key_id == 3) {
                        session.createKEY3(result);
                    } else if (key_id == 4) {
                        session.createKEY4(result);
                    } else if (key_id == 5) {
                        session.createKEY5(result);
                    } else if (key_id == 6) {
                        session.createKEY6(result);
                    } else if (key_id == 7) {
                        session.createKEY7(result);
                    } else if (key_id == 8) {
                        session.createKEY8(result);
                    } else if (key_id == 9) {
                        session.createKEY9(result);
                    }
                }
                catch (Exception e){}
            }
        });

        // Same as lay_ans2: records choice b.
        lay_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    key_value = "click_b";
                    lay_ans1.setBackgroundResource(R.drawable.ss_button_shape1);
                    lay_ans2.setBackgroundResource(R.drawable.ss_button_shape3);
                    lay_ans3.setBackgroundResource(R.drawable.ss_button_shape1);
                    lay_ans4.setBackgroundResource(R.drawable.ss_button_shape1);

                    String result = key_value.replace("click_", "");
                    if (key_id == 0) {
                        session.createKEY0(result);
                    } else if (key_id == 1) {
                        session.createKEY1(result);
                    } else if (key_id == 2) {
                        session.createKEY2(result);
                    } else if (key_id == 3) {
                        session.createKEY3(result);
                    } else if (key_id == 4) {
                        session.createKEY4(result);
                    } else if (key_id == 5) {
                        session.createKEY5(result);
                    } else if (key_id == 6) {
                        session.createKEY6(result);
                    } else if (key_id == 7) {
                        session.createKEY7(result);
                    } else if (key_id == 8) {
                        session.createKEY8(result);
                    } else if (key_id == 9) {
                        session.createKEY9(result);
                    }
                }
                catch (Exception e){}
            }
        });

        // Same as lay_ans3: records choice c.
        lay_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    key_value = "click_c";
                    lay_ans1.setBackgroundResource(R.drawable.ss_button_shape1);
                    lay_ans2.setBackgroundResource(R.drawable.ss_button_shape1);
                    lay_ans3.setBackgroundResource(R.drawable.ss_button_shape3);
                    lay_ans4.setBackgroundResource(R.drawable.ss_button_shape1);

                    String result = key_value.replace("click_", "");
                    if (key_id == 0) {
                        session.createKEY0(result);
                    } else if (key_id == 1) {
                        session.createKEY1(result);
                    } else if (key_id == 2) {
                        session.createKEY2(result);
                    } else if (key_id == 3) {
                        session.createKEY3(result);
                    } else if (key_id == 4) {
                        session.createKEY4(result);
                    } else if (key_id == 5) {
                        session.createKEY5(result);
                    } else if (key_id == 6) {
                        session.createKEY6(result);
                    } else if (key_id == 7) {
                        session.createKEY7(result);
                    } else if (key_id == 8) {
                        session.createKEY8(result);
                    } else if (key_id == 9) {
                        session.createKEY9(result);
                    }
                }
                catch (Exception e){}
            }
        });

        // Same as lay_ans4: records choice d.
        lay_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    key_value = "click_d";
                    lay_ans1.setBackgroundResource(R.drawable.ss_button_shape1);
                    lay_ans2.setBackgroundResource(R.drawable.ss_button_shape1);
                    lay_ans3.setBackgroundResource(R.drawable.ss_button_shape1);
                    lay_ans4.setBackgroundResource(R.drawable.ss_button_shape3);

                    String result = key_value.replace("click_", "");
                    if (key_id == 0) {
                        session.createKEY0(result);
                    } else if (key_id == 1) {
                        session.createKEY1(result);
                    } else if (key_id == 2) {
                        session.createKEY2(result);
                    } else if (key_id == 3) {
                        session.createKEY3(result);
                    } else if (key_id == 4) {
                        session.createKEY4(result);
                    } else if (key_id == 5) {
                        session.createKEY5(result);
                    } else if (key_id == 6) {
                        session.createKEY6(result);
                    } else if (key_id == 7) {
                        session.createKEY7(result);
                    } else if (key_id == 8) {
                        session.createKEY8(result);
                    } else if (key_id == 9) {
                        session.createKEY9(result);
                    }
                }
                catch (Exception e){}
            }
        });
    }

    /**
     * Shows the question at index key. It restores any saved choice for that index into key_value
     * and the row backgrounds, sets the navigation labels and visibility, dismisses the progress
     * dialog, and fills the text views from the saved question list.
     */
    private void showQuestions(int key) {
        key_id = key;
        // Saved values come from slots KEY0 to KEY10; for any other index no branch runs and
        // key_result keeps the value from the previous call.
        if (key_id == 0) {
            HashMap<String, String> user = session.getKEY0();
            key_result = user.get("key0");
        } else if (key_id == 1) {
            HashMap<String, String> user = session.getKEY1();
            key_result = user.get("key1");
        } else if (key_id == 2) {
            HashMap<String, String> user = session.getKEY2();
            key_result = user.get("key2");
        } else if (key_id == 3) {
            HashMap<String, String> user = session.getKEY3();
            key_result = user.get("key3");
        } else if (key_id == 4) {
            HashMap<String, String> user = session.getKEY4();
            key_result = user.get("key4");
        } else if (key_id == 5) {
            HashMap<String, String> user = session.getKEY5();
            key_result = user.get("key5");
        } else if (key_id == 6) {
            HashMap<String, String> user = session.getKEY6();
            key_result = user.get("key6");
        } else if (key_id == 7) {
            HashMap<String, String> user = session.getKEY7();
            key_result = user.get("key7");
        } else if (key_id == 8) {
            HashMap<String, String> user = session.getKEY8();
            key_result = user.get("key8");
        } else if (key_id == 9) {
            HashMap<String, String> user = session.getKEY9();
            key_result = user.get("key9");
        }
        else if (key_id == 10){
            HashMap<String, String> user = session.getKEY10();
            key_result = user.get("key10");
        }

        // "0", "not_select", "01" and "skip" all mean nothing chosen: every row is reset and
        // key_value becomes "not_select". A letter a to d re-highlights that row and rebuilds
        // "click_" plus the letter, so the start button can submit it without another tap.
        if (key_result.equals("0")||key_result.equals("not_select")||key_result.equals("01")||key_result.equals("skip")) {
            lay_ans1.setBackgroundResource(R.drawable.ss_button_shape1);
            lay_ans2.setBackgroundResource(R.drawable.ss_button_shape1);
            lay_ans3.setBackgroundResource(R.drawable.ss_button_shape1);
            lay_ans4.setBackgroundResource(R.drawable.ss_button_shape1);
            key_value = "not_select";
        } else if (key_result.equals("a")) {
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

       // Worked example with array_length 10: key 0 hides preview and reads Next; key 5 reads Next
       // and shows preview and skip; key 9, equal to array_length - 1, reads Finish; a negative
       // key reaches the final else.
       if(key==0)
       {
           lay_preview.setVisibility(View.INVISIBLE);
           txt_start.setText("     Next     ");
       }
       else if(key>=0)
        {

            if(key<1)
            {
                lay_preview.setVisibility(View.INVISIBLE);
                txt_start.setText("     Next     ");
            }
            else
            {
                if(key==array_length-10)
                {
                    lay_preview.setVisibility(View.INVISIBLE);
                    txt_start.setText("     Next     ");
                }
                else
                {
                    // The Finish label only changes text; the jump to MyTestResults is decided in
                    // addMyResult by the same array_length - 1 comparison.
                    if(key_id==array_length-1)
                    {
                        txt_start.setText("     Finish     ");
                    }
                    else
                    {
                        txt_start.setText("     Next     ");
                        lay_preview.setVisibility(View.VISIBLE);
                        lay_skip.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        else
        {
            lay_preview.setVisibility(View.INVISIBLE);
            txt_start.setText("     Next     ");
        }

        key_id = key;

        // The dismiss here closes the dialog opened by PracticeExam.onPreExecute, because
        // PracticeExam's onPostExecute ends with showQuestions(0) on every outcome.
        dialogs.dismiss();

        Gson gson = new Gson();
        String json = session.getStudentSession().get("customer");
        // The list is deserialized from the session on each call, so it reflects whatever
        // PracticeExam last saved.
        ArrayList<HashMap<String, String>> list = gson.fromJson(json, ArrayList.class);
        if (list != null) {
            if (list.isEmpty()) {
                Snackbar snackbar = Snackbar.make(lay_practice_test, "No Questions Found", Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            } else {
                try {
                    JSONArray cmpnyarray = new JSONArray(list);
                    for (int i = 0; i < list.size(); i++) {
                        JSONObject cmpnyobj = cmpnyarray.getJSONObject(i);
                        // Only the entry at index key fills the views; an index past the end
                        // leaves the previous question's text on screen.
                        if(i==key) {
                            String s_key = cmpnyobj.getString("key");
                            String id = cmpnyobj.getString("id");
                            String question_title = cmpnyobj.getString("question_title");
                            String question_a = cmpnyobj.getString("question_a");
                            String question_b = cmpnyobj.getString("question_b");
                            String question_c = cmpnyobj.getString("question_c");
                            String question_d = cmpnyobj.getString("question_d");
                            String question_answer = cmpnyobj.getString("question_answer");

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
     * Starts SkilltestTest without calling super or finish, so this activity stays on the back
     * stack beneath it, unlike the lay_back button, which finishes.
     */
    @Override
    public void onBackPressed() {
        try{
            Intent intent=new Intent(SkillTestQuestions.this, SkilltestTest.class);
        startActivity(intent);}
        catch(Exception e){}
    }

    /**
     * Fetches the question set. onPreExecute and onPostExecute run on the main thread and touch
     * views, while doInBackground makes the network call on a worker thread.
     */
    class PracticeExam extends AsyncTask<String, String, String> {
        RequestHandler rh = new RequestHandler();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog stays up until showQuestions dismisses it at the end of
            // onPostExecute.
            dialogs.show();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            session.createStudentSession("");

            if (result != null) {
                // The reply is matched by case-sensitive substring: "Success" parses the result
                // array, "Empty" goes straight to MyTestResults, and any other text shows a retry
                // message.
                if (result.contains("Success")) {
                    lay_practice_test1.setVisibility(View.VISIBLE);
                    try {
                        JSONObject arrayjson = new JSONObject(result);
                        JSONArray jsonarray = arrayjson.getJSONArray("result");
                        // This count drives the start button's bound, the Next/Finish labels and
                        // the last-index check in addMyResult.
                        array_length = jsonarray.length();
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonobject = jsonarray.getJSONObject(i);
                            // Each field is URL-decoded as UTF-8, so "+" and "%20" both become
                            // spaces. The question and answer texts are also trimmed, while key
                            // and id are kept exactly as decoded.
                            String key = java.net.URLDecoder.decode(jsonobject.getString("key"), "UTF-8");
                            String id = java.net.URLDecoder.decode(jsonobject.getString("id"), "UTF-8");
                            String question_title = java.net.URLDecoder.decode(jsonobject.getString("question_title"), "UTF-8");
                            question_title = question_title.trim();
                            String question_a = java.net.URLDecoder.decode(jsonobject.getString("question_a"), "UTF-8");
                            question_a = question_a.trim();
                            String question_b = java.net.URLDecoder.decode(jsonobject.getString("question_b"), "UTF-8");
                            question_b = question_b.trim();
                            String question_c = java.net.URLDecoder.decode(jsonobject.getString("question_c"), "UTF-8");
                            question_c = question_c.trim();
                            String question_d = java.net.URLDecoder.decode(jsonobject.getString("question_d"), "UTF-8");
                            question_d = question_d.trim();
                            String question_answer = java.net.URLDecoder.decode(jsonobject.getString("question_answer"), "UTF-8");
                            question_answer = question_answer.trim();

                            HashMap<String, String> hashMap_list;
                            hashMap_list = new HashMap<>();
                            hashMap_list.put("key", key);
                            hashMap_list.put("id", id);
                            hashMap_list.put("question_title", question_title);
                            hashMap_list.put("question_a", question_a);
                            hashMap_list.put("question_b", question_b);
                            hashMap_list.put("question_c", question_c);
                            hashMap_list.put("question_d", question_d);
                            hashMap_list.put("question_answer", question_answer);
                            // Entries keep the server's order, so list position i is the key_id
                            // that later displays this question.
                            list.add(hashMap_list);
                        }
                        session.createStudentSession("");
                        // The gathered maps are copied into a new list, serialized with Gson and
                        // saved through createStudentSession; the handlers and showQuestions read
                        // it back from getStudentSession().get("customer").
                        Gson gson = new Gson();
                        ArrayList<HashMap<String, String>> hashMaps = new ArrayList<>();
                        hashMaps.addAll(list);
                        String value = gson.toJson(hashMaps);
                        session.createStudentSession(value);
                        // Emptying the field list after saving means a later run of the task
                        // starts from no entries instead of appending to old ones.
                        list.clear();
                        list = new ArrayList<>();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed body shows a retry message; whatever the session holds at
                        // that point is still read by the showQuestions(0) call below.
                        Snackbar snackbar= Snackbar.make(lay_practice_test,"Please Try Again",Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                        snackbar.show();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else if (result.contains("Empty")){
                    // An "Empty" reply sends the user to MyTestResults and finishes this screen,
                    // sliding with slide_in1 and slide_out1.
                    lay_practice_test1.setVisibility(View.INVISIBLE);
                    Intent intent = new Intent(SkillTestQuestions.this, MyTestResults.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                    finish();
                } else {
                    Snackbar snackbar= Snackbar.make(lay_practice_test,"Please Try Again",Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }
            }
            else {
                // A null reply from the request is shown as "Server Error".
                Snackbar snackbar= Snackbar.make(lay_practice_test,"Server Error",Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            }
            // Runs on every outcome, including errors, so the progress dialog is always dismissed
            // and the first question is shown when one was saved.
            showQuestions(0);
        }

        @Override
        protected String doInBackground(String... strings) {
            // The request body carries only exam_id and phone; both may be null if the extras or
            // the login session lacked them.
            HashMap<String, String> data = new HashMap<>();
            data.put("exam_id", exam_id);
            data.put("phone", phone);
            String result = rh.sendPostRequest(QUESTION_URL, data);
            return result;
        }
    }

    /**
     * Posts one answer record and, when the reply contains "success", advances the screen: to
     * MyTestResults after the last index, otherwise to the next question. The six values reach
     * doInBackground through the captured final parameters.
     */
    private void addMyResult(final String phone, final String id, final String question_answer, final String my_ans,final String results,final String exam_id) {
        class RegisterUser extends AsyncTask<String, Void, String> {
            RequestHandler rh = new RequestHandler();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // Lowercase "success" is matched as a substring of the reply; a null reply or any
                // other text is shown in the snackbar instead, with "Server Error" standing in for
                // null.
                if (s != null && s.contains("success")) {
                    int key_last_id;
                    // key_id is read when the reply arrives. With array_length 10 the last index
                    // is 9: success at key_id 9 opens MyTestResults and finishes, while at key_id
                    // 4 the texts slide out left over 500 ms and index 5 is shown.
                    key_last_id=array_length-1;
                    if(key_id==key_last_id) {
                        Intent intent = new Intent(SkillTestQuestions.this, MyTestResults.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                        finish();
                    }
                    else {
                        TranslateAnimation animate = new TranslateAnimation(0, -1000, 0, 0);
                        animate.setDuration(500);
                        txt_qus.setAnimation(animate);
                        txt_ans1.setAnimation(animate);
                        txt_ans2.setAnimation(animate);
                        txt_ans3.setAnimation(animate);
                        txt_ans4.setAnimation(animate);
                        key_id = key_id + 1;
                        showQuestions(key_id);
                    }
                } else {
                    Snackbar snackbar= Snackbar.make(lay_practice_test,s != null ? s : "Server Error",Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }
            }
            @Override
            protected String doInBackground(String... strings) {
                // my_ans is the stripped choice ("a" to "d", or "01" for a skip), results is
                // "attend" or "skip", and question_answer is the question's own field from the
                // saved list.
                HashMap<String, String> data = new HashMap<>();
                data.put("phone", phone);
                data.put("id", id);
                data.put("question_answer", question_answer);
                data.put("my_ans", my_ans);
                data.put("results",results);
                data.put("exam_id", exam_id);
                String result = rh.sendPostRequest(MY_RESULT_URL, data);
                return result;
            }
        }
        RegisterUser ru = new RegisterUser();
        ru.execute(phone, id, question_answer, my_ans,results,exam_id);
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when its activity is destroyed leaks its window, which can happen
        // if the activity finishes while the question fetch is running.
        if (dialogs != null && dialogs.isShowing()) {
            dialogs.dismiss();
        }
        super.onDestroy();
    }
}

/*
 * Shows one job placement passed in through Intent extras and lets a registered user star it,
 * share it or apply for it. onCreate reads the mobile number from the login session, copies the
 * extras into string fields, fills the text views and picks the star icon from the saved flag.
 * Save and apply post the phone and placement id to a server endpoint on a background AsyncTask
 * and update the screen from the reply on the main thread; share builds a text intent locally. A
 * phone value of "0" blocks all three actions with a register prompt. Both back paths set the exit
 * flag and return to PlacementDetails.
 */
package com.lansazo.www.medcityapp.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ShareCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.lansazo.www.medcityapp.R;
import com.lansazo.www.medcityapp.helpers.RequestHandler;
import com.lansazo.www.medcityapp.helpers.SessionManager;
import com.lansazo.www.medcityapp.helpers.SessionManager1;

import java.util.HashMap;

public class PlacementShow extends AppCompatActivity {
    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    RecyclerView.LayoutManager layoutManager;
    ImageView img_save;
    LinearLayout lay_save,lay_share,lay_type,lay_placement,lay_back, lay_apply;
    TextView ab_tv1,txt_vacancy,txt_designation,txt_company,txt_save,txt_share,txt_type,txt_experience,
            txt_location,txt_keyword,txt_salary,txt_posted,txt_job_description,txt_description,txt_apply;

    Typeface custom_font,custom_font1,custom_font2;

    SessionManager session;
    SessionManager1 session1;

    /**
     * Filled from the Intent extras in onCreate, except phone, which comes from the login session.
     */
    String phone, placement_company_name, placement_posted_date1, placement_company_logo1, placement_company_place, placement_no_of_vacancy, placement_id,
            placement_vacancy_type,placement_designation,placement_keywords,placement_experience,placement_salary,placement_saved,placement_job_details, course_category_id;

    /**
     * Kept as a field so the cancel listener created with it can dismiss it; each successful apply
     * replaces it with a new dialog.
     */
    Dialog dialog_show;

    /**
     * Both endpoints receive a form POST with the keys phone and placement_id and reply with text
     * that onPostExecute searches for success markers.
     */
    public static final String APPLY_URL = "https://academy-portal.example/android/app/addApplication.php";
    public static final String STAR_URL = "https://academy-portal.example/android/app/addStar.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_placement_show);

        session = new SessionManager(this);
        session1 = new SessionManager1(this);

        custom_font = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        custom_font1 = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Bold.ttf");
        custom_font2 = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");

        ab_tv1 = (TextView) findViewById(R.id.ab_tv1);
        ab_tv1.setTypeface(custom_font);

        lay_placement = (LinearLayout) findViewById(R.id.lay_placement);
        lay_back = (LinearLayout) findViewById(R.id.lay_back);
        // Sets the exit flag, then starts PlacementDetails with CLEAR_TOP, so an instance already
        // in the task comes to the top with the screens above it removed instead of a second copy
        // being stacked; finish then closes this screen. Any exception is swallowed, and the tap
        // does nothing.
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    session.createExitSession(true);
                    Intent i = new Intent(PlacementShow.this,PlacementDetails.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                } catch (Exception e) {

                }
            }
        });

        // The login session map is read once, here; the mobile value "0" is treated by every
        // action below as an unregistered user.
        HashMap<String, String> user = session.getLoginSession();
        phone = user.get("mobile");

        Bundle extras = getIntent().getExtras();

        // All thirteen keys are expected: a missing key gives null from getString, and the
        // toString call on it throws, ending onCreate at that point.
        if (extras != null) {
            placement_id = extras.getString("placement_id").toString();
            placement_company_name = extras.getString("placement_company_name").toString();
            placement_posted_date1 = extras.getString("placement_posted_date1").toString();
            placement_company_logo1 = extras.getString("placement_company_logo1").toString();
            placement_company_place = extras.getString("placement_company_place").toString();
            placement_no_of_vacancy = extras.getString("placement_no_of_vacancy").toString();
            placement_vacancy_type = extras.getString("placement_vacancy_type").toString();
            placement_designation = extras.getString("placement_designation").toString();
            placement_keywords = extras.getString("placement_keywords").toString();
            placement_experience = extras.getString("placement_experience").toString();
            placement_salary = extras.getString("placement_salary").toString();
            placement_saved = extras.getString("placement_saved").toString();
            placement_job_details = extras.getString("placement_job_details").toString();
        }

        img_save = (ImageView) findViewById(R.id.img_save);
        lay_save = (LinearLayout) findViewById(R.id.lay_save);
        lay_share = (LinearLayout) findViewById(R.id.lay_share);
        lay_type = (LinearLayout) findViewById(R.id.lay_type);
        lay_apply = (LinearLayout) findViewById(R.id.lay_apply);

        txt_vacancy = (TextView) findViewById(R.id.txt_vacancy);
        txt_designation = (TextView) findViewById(R.id.txt_designation);
        txt_company = (TextView) findViewById(R.id.txt_company);
        txt_save = (TextView) findViewById(R.id.txt_save);
        txt_share = (TextView) findViewById(R.id.txt_share);
        txt_type = (TextView) findViewById(R.id.txt_type);
        txt_experience = (TextView) findViewById(R.id.txt_experience);
        txt_location = (TextView) findViewById(R.id.txt_location);
        txt_keyword = (TextView) findViewById(R.id.txt_keyword);
        txt_salary = (TextView) findViewById(R.id.txt_salary);
        txt_posted = (TextView) findViewById(R.id.txt_posted);
        txt_job_description = (TextView) findViewById(R.id.txt_job_description);
        txt_description = (TextView) findViewById(R.id.txt_description);
        txt_apply = (TextView) findViewById(R.id.txt_apply);

        txt_vacancy.setTypeface(custom_font);
        txt_designation.setTypeface(custom_font);
        txt_company.setTypeface(custom_font);
        txt_save.setTypeface(custom_font);
        txt_share.setTypeface(custom_font);
        txt_type.setTypeface(custom_font);
        txt_experience.setTypeface(custom_font);
        txt_location.setTypeface(custom_font);
        txt_keyword.setTypeface(custom_font);
        txt_salary.setTypeface(custom_font);
        txt_posted.setTypeface(custom_font);
        txt_job_description.setTypeface(custom_font);
        txt_description.setTypeface(custom_font);
        txt_apply.setTypeface(custom_font);

        txt_designation.setText(placement_designation);
        txt_company.setText(placement_company_name);
        txt_type.setText(placement_vacancy_type);
        txt_experience.setText(placement_experience);
        txt_location.setText(placement_company_place);
        txt_keyword.setText(placement_keywords);
        txt_salary.setText(placement_salary);
        // Only the posted date gets a prefix, so a value of X appears as "Posted on X"; the other
        // values are shown exactly as received.
        txt_posted.setText("Posted on "+placement_posted_date1);
        txt_description.setText(placement_job_details);
        txt_vacancy.setText(placement_no_of_vacancy);

        // Only the exact value "saved" shows the filled star; any other value, including an empty
        // string, shows the outline star. Replies to addStar can change the icon later.
        if (placement_saved.equals("saved")) {
            img_save.setImageResource(R.drawable.star_fill_white);
        } else {
            img_save.setImageResource(R.drawable.star_b_white);
        }

        // The icon is not changed on tap; it changes only when the server reply arrives in
        // addStar's onPostExecute.
        lay_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (phone.equals("0")) {
                        Snackbar snackbar = Snackbar.make(lay_placement, "Please Register With Us !", Snackbar.LENGTH_LONG);
                        View snackBarView = snackbar.getView();
                        snackBarView.setBackgroundResource(R.color.colorPrimary);
                        snackbar.show();
                    } else {
                        addStar(phone, placement_id);
                    }
                } catch (Exception e) {

                }
            }
        });

        lay_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String mimeType = "text/plain";
                    // Built from the extras, e.g. 3, Staff Nurse and Pune give "3 Vacancy in Staff
                    // Nurse at Pune. Apply with android app. Link : " followed by the store link.
                    String title = placement_no_of_vacancy+" Vacancy in "+placement_designation+" at "+placement_company_place+". Apply with android app. Link : https://play.google.com/store/apps/details?id=com.lansazo.www.medcityapp&hl=en ";

                    if (phone.equals("0")) {
                        Snackbar snackbar = Snackbar.make(lay_placement, "Please Register With Us !", Snackbar.LENGTH_LONG);
                        View snackBarView = snackbar.getView();
                        snackBarView.setBackgroundResource(R.color.colorPrimary);
                        snackbar.show();
                    } else {
                        Intent intent = ShareCompat.IntentBuilder.from(PlacementShow.this)
                                .setType(mimeType)
                                .setText(title)
                                .getIntent();
                        // resolveActivity returns null when no installed app accepts plain-text
                        // shares; the tap then does nothing instead of throwing
                        // ActivityNotFoundException.
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(intent);
                        }
                    }
                } catch (Exception e) {

                }
            }
        });

        lay_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (phone.equals("0")) {
                        Snackbar snackbar = Snackbar.make(lay_placement, "Please Register With Us !", Snackbar.LENGTH_LONG);
                        View snackBarView = snackbar.getView();
                        snackBarView.setBackgroundResource(R.color.colorPrimary);
                        snackbar.show();
                    } else {
                        addApplication(phone, placement_id);
                    }
                } catch (Exception e) {

                }
            }
        });

    }

    /**
     * Sends the star toggle off the main thread. The server decides whether the job becomes saved
     * or unsaved, and this method only reads the reply. The values passed to execute are not read,
     * because doInBackground uses the captured final arguments.
     */
    private void addStar(final String phone, final String placement_id) {
        // A new local task instance is created on each call, because an AsyncTask can be executed
        // only once.
        class RegisterUser extends AsyncTask<String, Void, String> {

            RequestHandler rh = new RequestHandler();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                // The reply is matched by substring. "success" together with "not_" means the star
                // was removed: the icon empties and no message is shown. "success" alone means
                // saved. Any other reply is shown as it is, including one holding only "not_". A
                // null reply shows "Server Error".
                if (s != null && s.contains("success")) {
                    if (s.contains("not_")) {
                        img_save.setImageResource(R.drawable.star_b_white);
                    } else {
                        img_save.setImageResource(R.drawable.star_fill_white);
                        Snackbar snackbar = Snackbar.make(lay_placement, "Job Saved Successfully", Snackbar.LENGTH_LONG);
                        View snackBarView = snackbar.getView();
                        snackBarView.setBackgroundResource(R.color.colorPrimary);
                        snackbar.show();
                    }
                } else {
                    Snackbar snackbar = Snackbar.make(lay_placement, s != null ? s : "Server Error", Snackbar.LENGTH_LONG);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }

            }

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<>();

                data.put("phone", phone);
                data.put("placement_id", placement_id);

                // Runs on the background thread; the reply, which may be null, is handed to
                // onPostExecute on the main thread.
                String result = rh.sendPostRequest(STAR_URL, data);

                return result;
            }
        }

        RegisterUser ru = new RegisterUser();
        ru.execute(phone, placement_id);
    }

    /**
     * Follows the same request flow as addStar, but posts to APPLY_URL, and a success reply opens
     * a confirmation dialog instead of changing the icon.
     */
    private void addApplication(final String phone, final String placement_id) {
        class RegisterUser extends AsyncTask<String, Void, String> {

            RequestHandler rh = new RequestHandler();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                // A reply containing "success" opens the dialog; any other non-null reply is shown
                // word for word in a Snackbar, and a null reply is shown as "Server Error".
                if (s != null && s.contains("success")) {
                    dialog_show = new Dialog(PlacementShow.this);
                    // The title feature must be requested before setContentView; requesting it
                    // after content is set makes the dialog throw.
                    dialog_show.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog_show.setContentView(R.layout.dialog_show);

                    TextView txt_success = (TextView) dialog_show.findViewById(R.id.txt_success);
                    txt_success.setTypeface(custom_font);

                    TextView txt_cancel = (TextView) dialog_show.findViewById(R.id.txt_cancel);
                    txt_cancel.setTypeface(custom_font);

                    LinearLayout lay_cancel = (LinearLayout) dialog_show.findViewById(R.id.lay_cancel);
                    lay_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog_show.dismiss();
                        }
                    });
                    dialog_show.show();
                } else {
                    Snackbar snackbar = Snackbar.make(lay_placement, s != null ? s : "Server Error", Snackbar.LENGTH_LONG);
                    View snackBarView = snackbar.getView();
                    snackBarView.setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }

            }

            @Override
            protected String doInBackground(String... params) {
                HashMap<String, String> data = new HashMap<>();

                data.put("phone", phone);
                data.put("placement_id", placement_id);

                String result = rh.sendPostRequest(APPLY_URL, data);

                return result;
            }
        }

        RegisterUser ru = new RegisterUser();
        ru.execute(phone, placement_id);
    }

    /**
     * Same steps as the header back control: set the exit flag, then open PlacementDetails.
     * The PlacementDetails below is replaced by a fresh one rather than stacked, and this screen is
     * finished.
     */
    @Override
    public void onBackPressed() {
        // Any exception is swallowed, and back then has no effect.
        try {
            session.createExitSession(true);
            Intent i = new Intent(PlacementShow.this,PlacementDetails.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        } catch (Exception e) {

        }
    }
}

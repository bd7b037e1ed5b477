/*
 * Shows job placement listings for the stored phone number in three switchable lists: current
 * openings, saved openings and applied openings. Each list follows the same path. A fetch task
 * posts the phone to its endpoint and parses the response's "result" array into string maps in the
 * shared list field. It reverses them and hands them to session1 as Gson JSON, and a matching show
 * method then reads that JSON back, rebuilds the maps and attaches a new RecyclerView adapter.
 * Because the show method runs after every response, a failed fetch still redraws whatever JSON
 * was last stored. Tapping a row opens PlacementShow, and tapping a row's star calls addStar,
 * which reloads the current openings when it succeeds.
 */
package com.lansazo.www.medcityapp.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.lansazo.www.medcityapp.R;
import com.lansazo.www.medcityapp.helpers.CheckNetwork;
import com.lansazo.www.medcityapp.helpers.RequestHandler;
import com.lansazo.www.medcityapp.helpers.SessionManager;
import com.lansazo.www.medcityapp.helpers.SessionManager1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts all three lists in a single RecyclerView, so whichever show method ran last decides which
 * adapter is attached and what the screen lists.
 */
public class PlacementDetails extends AppCompatActivity {

    /**
     * lay_no_found is shown in place of recyclerView whenever a list has nothing to display.
     * lay_current, lay_saved and lay_applied are the tab tap targets, and lay_placement is the
     * anchor view for every Snackbar on this screen.
     */
    LinearLayout lay_placement,lay_no_found,lay_current,lay_saved,lay_applied,lay_back;
        /**
         * phone is read once in onCreate from the login session's "mobile" entry and is sent as
         * the "phone" field by every fetch and by addStar; the value "0" is treated as not
         * registered and blocks the saved, applied and star actions.
         */
        String phone,type;
        /**
         * session supplies the login data and the exit flag set before leaving for Dashboard or
         * Profile, while session1 holds the JSON text of each list between a fetch task and its
         * show method.
         */
        SessionManager session;
        SessionManager1 session1;
        /**
         * Accumulator shared by all three fetch tasks: each appends its parsed rows here, copies
         * them out as JSON, then clears it and replaces it with a fresh list so the next fetch
         * starts from empty.
         */
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        /**
         * Regular, bold and semibold faces, loaded once in onCreate and reused by every row
         * ViewHolder so rows never reload font assets.
         */
        Typeface custom_font,custom_font1,custom_font2;
        ImageView image,img;
        /**
         * The three txt_ labels mark the active tab: the chosen one is set to rgb(74,71,189) and
         * the other two to black in each tab handler.
         */
        TextView txt_applied,txt_saved,txt_current,ab_tv1,tv_no_found;

    /**
     * ViewPlacement posts to this endpoint. The next two are posted to by ViewPlacementApplied and
     * ViewPlacementSaved, and each of them answers with a body that is checked for "Success" or
     * "Empty".
     */
    public static final String PLACEMENT_URL = "https://placement-portal.example/android/app/placementDetails.php";
    public static final String PLACEMENT_APPLIED_URL = "https://placement-portal.example/android/app/getAppliedPlacement.php";
    public static final String PLACEMENT_SAVED_URL = "https://placement-portal.example/android/app/getSavedPlacements.php";
    /**
     * Posted to by addStar with phone and placement_id; unlike the list endpoints, its reply is
     * checked for the lowercase word "success".
     */
    public static final String STAR_URL = "https://placement-portal.example/android/app/addStar.php";
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Replaced with a new adapter object each time a show method builds a list, rather than
     * updated in place.
     */
    RecyclerView.Adapter adapter;

    /**
     * Binds views and fonts, reads phone, prepares the RecyclerView and starts the
     * current-openings fetch when a connection is available; otherwise it only shows a Snackbar
     * and the list stays empty until a tab is tapped. The tab listeners are registered afterwards.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_placement_details);
        session = new SessionManager(this);
        session1 = new SessionManager1(this);
        // Typeface.createFromAsset throws a RuntimeException if an asset cannot be loaded, so
        // these three font files must exist for the activity to start.
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        custom_font1 = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Bold.ttf");
        custom_font2 = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");
        ab_tv1 = (TextView) findViewById(R.id.ab_tv1);
        ab_tv1.setTypeface(custom_font);

        tv_no_found = (TextView) findViewById(R.id.tv_no_found);
        txt_applied = (TextView) findViewById(R.id.txt_applied);
        txt_saved = (TextView) findViewById(R.id.txt_saved);
        txt_current = (TextView) findViewById(R.id.txt_current);

        tv_no_found.setTypeface(custom_font);
        txt_applied.setTypeface(custom_font);
        txt_saved.setTypeface(custom_font);
        txt_current.setTypeface(custom_font);

        img = (ImageView)findViewById(R.id.img);

        lay_no_found = (LinearLayout)findViewById(R.id.lay_no_found);
        lay_current = (LinearLayout)findViewById(R.id.lay_current);
        lay_saved = (LinearLayout)findViewById(R.id.lay_saved);
        lay_applied = (LinearLayout)findViewById(R.id.lay_applied);

        lay_placement = (LinearLayout)findViewById(R.id.lay_placement);
        lay_back = (LinearLayout)findViewById(R.id.lay_back);
        // Back row: sets the exit flag with createExitSession(true), opens Dashboard and finishes
        // this activity so it is not left on the back stack; any exception is swallowed and the
        // screen simply stays open.
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    session.createExitSession(true);
                    Intent i = new Intent(PlacementDetails.this,Dashboard.class);
                    startActivity(i);
                    finish();
                } catch (Exception e) {
                }
            }
        });
        // phone has to be assigned before the first fetch starts a few lines below, because
        // ViewPlacement.doInBackground reads this field rather than taking a parameter.
        phone = session.getLoginSession().get("mobile");

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Tells RecyclerView that content changes do not alter its own size, so adapter swaps
        // don't trigger a relayout of the parent.
        recyclerView.setHasFixedSize(true);
        // Vertical and not reversed, so rows appear in stored order, which is the server order
        // reversed by the fetch tasks.
        layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);

        // The screen opens on current openings; the tab label colours are left as the layout
        // defines them until a tab is tapped.
        if(CheckNetwork.isInternetAvailable(PlacementDetails.this)) {
            new ViewPlacement().execute();
        } else {
            Snackbar snackbar = Snackbar.make(lay_placement,"No Internet Connection", Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }

        // Current tab: recolours the labels and refetches. It does not reset list, relying on the
        // previous fetch task having already replaced it with an empty list.
        lay_current.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(CheckNetwork.isInternetAvailable(PlacementDetails.this)) {
                        txt_applied.setTextColor(Color.rgb(0,0,0));
                        txt_saved.setTextColor(Color.rgb(0,0,0));
                        txt_current.setTextColor(Color.rgb(74,71,189));
                        new ViewPlacement().execute();
                    } else {
                        Snackbar snackbar = Snackbar.make(lay_placement,"No Internet Connection", Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                        snackbar.show();
                    }
                } catch (Exception e) {
                }
            }
        });

        lay_saved.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(CheckNetwork.isInternetAvailable(PlacementDetails.this)) {
                        txt_applied.setTextColor(Color.rgb(0,0,0));
                        txt_saved.setTextColor(Color.rgb(74,71,189));
                        txt_current.setTextColor(Color.rgb(0,0,0));
                        // Empties and replaces the shared accumulator before the saved fetch so
                        // that rows from an earlier fetch cannot be appended to the saved results.
                        list.clear();
                        list = new ArrayList<>();
                        // An unregistered user gets a register prompt instead of a request: the
                        // list is hidden and the no-found image becomes a login picture that leads
                        // to Profile.
                        if(phone.equals("0")) {
                            recyclerView.setVisibility(View.GONE);
                            lay_no_found.setVisibility(View.VISIBLE);
                            tv_no_found.setText("Please Register With Us !");
                            img.setImageResource(R.drawable.login);

                            // Each tap sets a fresh listener on img, replacing the previous one.
                            // The Profile launch does not finish this activity, so returning comes
                            // back here.
                            img.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        session.createExitSession(true);
                                        Intent i = new Intent(PlacementDetails.this,Profile.class);
                                        startActivity(i);
                                    } catch (Exception e) {
                                    }
                                }
                            });
                        } else {
                            // Registered user: ViewPlacementSaved fetches, stores and then calls
                            // showSaved, which decides between the list and the empty message.
                            new ViewPlacementSaved().execute();
                        }
                    } else {
                        Snackbar snackbar = Snackbar.make(lay_placement,"No Internet Connection", Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                        snackbar.show();
                    }
                } catch (Exception e) {
                }
            }
        });

        // Applied tab: same steps as the saved tab, with the highlight on txt_applied and
        // ViewPlacementApplied as the fetch.
        lay_applied.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(CheckNetwork.isInternetAvailable(PlacementDetails.this)) {
                        txt_applied.setTextColor(Color.rgb(74,71,189));
                        txt_saved.setTextColor(Color.rgb(0,0,0));
                        txt_current.setTextColor(Color.rgb(0,0,0));
                        list.clear();
                        list = new ArrayList<>();
                        if(phone.equals("0")) {
                            recyclerView.setVisibility(View.GONE);
                            lay_no_found.setVisibility(View.VISIBLE);
                            tv_no_found.setText("Please Register With Us !");
                            img.setImageResource(R.drawable.login);

                            img.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        session.createExitSession(true);
                                        Intent i = new Intent(PlacementDetails.this,Profile.class);
                                        startActivity(i);
                                    } catch (Exception e) {
                                    }
                                }
                            });
                        } else {
                            new ViewPlacementApplied().execute();
                        }
                    } else {
                        Snackbar snackbar = Snackbar.make(lay_placement,"No Internet Connection", Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                        snackbar.show();
                    }
                } catch (Exception e) {
                }
            }
        });

    }

    /**
     * Redraws current openings from the JSON stored under "placement" and has three outcomes. A
     * null parse shows the no-openings text. An empty array shows the no-found view and a
     * Snackbar. Anything else is rebuilt into maps for a new VLVAdapter. For example, the ""
     * stored after an "Empty" response parses to null and takes the first path, while "[]" takes
     * the second.
     */
    private void showQuestions(){
        String storedJson = session1.getPlacementSession().get("placement");
        Gson gson = new Gson();
        // Parsed with the raw ArrayList type, so Gson returns each stored JSON object as a map at
        // runtime; Gson returns null for a null or empty string.
        final ArrayList<String> questionArray = gson.fromJson(storedJson, ArrayList.class);

        if(questionArray != null) {
            ArrayList students = new ArrayList<HashMap<String, String>>();
            if(questionArray.isEmpty() == true) {
                lay_no_found.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                Snackbar snackbar = Snackbar.make(lay_placement,"No Placement History Found", Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            } else {
                lay_no_found.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                try {
                    // The JSONArray collection constructor wraps each map as a JSONObject, which
                    // is what lets getJSONObject read the fields back by name.
                    JSONArray exercises = new JSONArray(questionArray);
                    // questionArray.size() equals exercises.length(), since the JSONArray holds
                    // one element per list entry.
                    for (int i = 0; i < questionArray.size(); i++) {

                        JSONObject question = exercises.getJSONObject(i);

                        // getString throws JSONException when a key is absent, which aborts the
                        // whole loop; every map that reaches the adapter therefore carries all
                        // thirteen keys, and onBindViewHolder depends on that.
                        String placement_id = question.getString("placement_id");
                        String placement_company_name = question.getString("placement_company_name");
                        String placement_posted_date1 = question.getString("placement_posted_date1");
                        String placement_company_logo1 = question.getString("placement_company_logo1");
                        String placement_company_place = question.getString("placement_company_place");
                        String placement_no_of_vacancy = question.getString("placement_no_of_vacancy");
                        String placement_vacancy_type = question.getString("placement_vacancy_type");
                        String placement_designation = question.getString("placement_designation");
                        String placement_keywords = question.getString("placement_keywords");
                        String placement_experience = question.getString("placement_experience");
                        String placement_salary = question.getString("placement_salary");
                        String placement_saved = question.getString("placement_saved");
                        String placement_job_details = question.getString("placement_job_details");

                        HashMap<String, String> persons = new HashMap<String, String>();
                        persons.put("placement_id", placement_id);
                        persons.put("placement_company_name", placement_company_name);
                        persons.put("placement_posted_date1", placement_posted_date1);
                        persons.put("placement_company_logo1", placement_company_logo1);
                        persons.put("placement_company_place", placement_company_place);
                        persons.put("placement_no_of_vacancy", placement_no_of_vacancy);
                        persons.put("placement_vacancy_type", placement_vacancy_type);
                        persons.put("placement_designation", placement_designation);
                        persons.put("placement_keywords", placement_keywords);
                        persons.put("placement_experience", placement_experience);
                        persons.put("placement_salary", placement_salary);
                        persons.put("placement_saved", placement_saved);
                        persons.put("placement_job_details", placement_job_details);
                        students.add(persons);
                    }

                    // A new adapter replaces whatever list was attached before, including a saved
                    // or applied list, so the current openings take over the shared RecyclerView.
                    adapter = new VLVAdapter(PlacementDetails.this,students);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                }
            }
        }
        else {
            // Reached when nothing usable is stored, for example after the server answered "Empty"
            // and the task stored an empty string.
            lay_no_found.setVisibility(View.VISIBLE);
            tv_no_found.setText("No New Openings Please Try Later !");
            recyclerView.setVisibility(View.GONE);
        }
    }


    /**
     * Adapter for current openings. Rows come from list_view_placement, with a filled star for
     * entries whose placement_saved value is "saved", and the list passed in is held by reference
     * rather than copied.
     */
    private class VLVAdapter extends RecyclerView.Adapter<VLVAdapter.ViewHolder> {
        Context context;
        ArrayList<HashMap<String, String>> alName = new ArrayList<>();
        public VLVAdapter(Context mainFeed, ArrayList<HashMap<String, String>> persons) {
            this.context = mainFeed;
            this.alName = persons;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row view to the parent itself;
            // passing the parent still lets the row's layout parameters apply.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_view_placement, parent, false);
            ViewHolder viewHolder = new ViewHolder(v);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // All thirteen values are read up front and kept final so the click listeners below
            // can capture them; toString throws on a missing key, which the show methods rule out.
            final String placement_id = alName.get(position).get("placement_id").toString();
            final String placement_company_name = alName.get(position).get("placement_company_name").toString();
            final String placement_posted_date1 = alName.get(position).get("placement_posted_date1").toString();
            final String placement_company_logo1 = alName.get(position).get("placement_company_logo1").toString();
            final String placement_company_place = alName.get(position).get("placement_company_place").toString();
            final String placement_no_of_vacancy = alName.get(position).get("placement_no_of_vacancy").toString();
            final String placement_vacancy_type = alName.get(position).get("placement_vacancy_type").toString();
            final String placement_designation = alName.get(position).get("placement_designation").toString();
            final String placement_keywords = alName.get(position).get("placement_keywords").toString();
            final String placement_experience = alName.get(position).get("placement_experience").toString();
            final String placement_salary = alName.get(position).get("placement_salary").toString();
            final String placement_saved = alName.get(position).get("placement_saved").toString();
            final String placement_job_details = alName.get(position).get("placement_job_details").toString();

            holder.txt_designation.setText(placement_designation);
            holder.txt_company.setText(placement_company_name);
            holder.txt_experience.setText(placement_experience);
            holder.txt_location.setText(placement_company_place);
            holder.txt_keyword.setText(placement_keywords);

            // The comparison is exact and case-sensitive, so any other value, including an empty
            // one, gives the outline star. Both branches set an image because recycled rows would
            // otherwise keep the previous row's star.
            if(placement_saved.equals("saved")){
                holder.image.setImageResource(R.drawable.star_fill);
            } else {
                holder.image.setImageResource(R.drawable.star_b);
            }

            // Row tap passes every field to PlacementShow as extras under the same key names.
            // overridePendingTransition is called straight after startActivity so the slide
            // animations replace the default transition.
            holder.lay_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PlacementDetails.this,PlacementShow.class);
                    intent.putExtra("placement_id",placement_id);
                    intent.putExtra("placement_company_name",placement_company_name);
                    intent.putExtra("placement_posted_date1",placement_posted_date1);
                    intent.putExtra("placement_company_logo1",placement_company_logo1);
                    intent.putExtra("placement_company_place",placement_company_place);
                    intent.putExtra("placement_no_of_vacancy",placement_no_of_vacancy);
                    intent.putExtra("placement_vacancy_type",placement_vacancy_type);
                    intent.putExtra("placement_designation",placement_designation);
                    intent.putExtra("placement_keywords",placement_keywords);
                    intent.putExtra("placement_experience",placement_experience);
                    intent.putExtra("placement_saved",placement_saved);
                    intent.putExtra("placement_salary",placement_salary);
                    intent.putExtra("placement_job_details",placement_job_details);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                }
            });

            // Star tap: unregistered users get a Snackbar, while others send the row's id to
            // addStar. The icon is not changed locally; it only changes when the reload triggered
            // by addStar redraws the list.
            holder.lay_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(phone.equals("0")) {
                        Snackbar snackbar = Snackbar.make(lay_placement,"Please Register With Us !", Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                        snackbar.show();
                    } else {
                        addStar(phone,placement_id);
                    }

                }
            });

        }

        @Override
        public int getItemCount() {
            // The count comes from the list handed to the constructor, so an empty list yields no
            // rows.
            return alName.size();
        }

        /**
         * Looks up the row's views once per inflated row and applies the fonts here so binding
         * does not repeat it: bold for the designation, semibold for the company, regular for the
         * rest.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout lay_main,lay_img;
            public TextView txt_designation,txt_company,txt_location,txt_experience,txt_keyword;
            public ImageView image;

            public ViewHolder(View view) {
                super(view);
                lay_main = (LinearLayout) view.findViewById(R.id.lay_main);
                lay_img = (LinearLayout) view.findViewById(R.id.lay_img);
                image = (ImageView) view.findViewById(R.id.img);
                txt_designation = (TextView) view.findViewById(R.id.txt_designation);
                txt_company = (TextView) view.findViewById(R.id.txt_company);
                txt_location = (TextView) view.findViewById(R.id.txt_location);
                txt_experience = (TextView) view.findViewById(R.id.txt_experience);
                txt_keyword = (TextView) view.findViewById(R.id.txt_keyword);
                txt_designation.setTypeface(custom_font1);
                txt_company.setTypeface(custom_font2);
                txt_location.setTypeface(custom_font);
                txt_experience.setTypeface(custom_font);
                txt_keyword.setTypeface(custom_font);
            }
        }

    }




    /**
     * Fetches current openings, stores them under the placement session as JSON and redraws
     * through showQuestions. An AsyncTask instance can run only once, which is why every refresh
     * creates a new ViewPlacement.
     */
    class ViewPlacement extends AsyncTask<String, String, String>
    {
        /**
         * A new RequestHandler is created per task instance, so no request state is shared between
         * fetches.
         */
        RequestHandler rh = new RequestHandler();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs off the main thread, so it only builds the request and returns the raw body; every
         * view change waits for onPostExecute on the main thread.
         */
        @Override
        protected String doInBackground(String... strings) {

            HashMap<String, String> data = new HashMap<>();
            data.put("phone",phone);
            String result = rh.sendPostRequest(PLACEMENT_URL,data);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // A null body shows "Server Error". Otherwise the body is classified by case-sensitive
            // substring: a body containing "Success" is parsed, else a body containing "Empty"
            // clears the stored list, else "Please Try Again" is shown. "Success" is tested first,
            // so a body containing both words is parsed.
            if(result != null) {
                if(result.contains("Success")) {
                    lay_no_found.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    try {
                        // The whole body must be a JSON object with a "result" array; if the key
                        // is missing or any row lacks a field, JSONException jumps to the catch
                        // below.
                        JSONObject json = new JSONObject(result);
                        JSONArray sc = json.getJSONArray("result");

                        // Rows are appended to the shared list field rather than to a local list,
                        // so the list must start empty for the stored result to hold only this
                        // response.
                        for (int i = 0; i < sc.length(); i++) {

                            JSONObject sc1 = sc.getJSONObject(i);

                            String placement_id = sc1.getString("placement_id");
                            String placement_company_name = sc1.getString("placement_company_name");
                            String placement_posted_date1 = sc1.getString("placement_posted_date1");
                            String placement_company_logo1 = sc1.getString("placement_company_logo1");
                            String placement_company_place = sc1.getString("placement_company_place");
                            String placement_no_of_vacancy = sc1.getString("placement_no_of_vacancy");
                            String placement_vacancy_type = sc1.getString("placement_vacancy_type");
                            String placement_designation = sc1.getString("placement_designation");
                            String placement_keywords = sc1.getString("placement_keywords");
                            String placement_experience = sc1.getString("placement_experience");
                            String placement_salary = sc1.getString("placement_salary");
                            String placement_saved = sc1.getString("placement_saved");
                            String placement_job_details = sc1.getString("placement_job_details");

                            HashMap<String, String> persons = new HashMap<String, String>();
                            persons.put("placement_id", placement_id);
                            persons.put("placement_company_name", placement_company_name);
                            persons.put("placement_posted_date1", placement_posted_date1);
                            persons.put("placement_company_logo1", placement_company_logo1);
                            persons.put("placement_company_place", placement_company_place);
                            persons.put("placement_no_of_vacancy", placement_no_of_vacancy);
                            persons.put("placement_vacancy_type", placement_vacancy_type);
                            persons.put("placement_designation", placement_designation);
                            persons.put("placement_keywords", placement_keywords);
                            persons.put("placement_experience", placement_experience);
                            persons.put("placement_salary", placement_salary);
                            persons.put("placement_saved", placement_saved);
                            persons.put("placement_job_details", placement_job_details);

                            list.add(persons);
                        }

                        // Reverses the server order before storing: a response of A, B, C is
                        // stored and shown as C, B, A.
                        Collections.reverse(list);
                        // An empty string is written first and the serialised list immediately
                        // after, so the placement session ends holding this response's JSON.
                        session1.createPlacementSession("");
                        Gson gson = new Gson();

                        // The maps are copied into a separate list so the JSON is produced from a
                        // snapshot before the shared list is cleared two steps later.
                        List textList = new ArrayList<>();
                        textList.addAll(list);

                        // Gson writes each map as a JSON object, for example [{"placement_id":"7",
                        // …}], which is the shape showQuestions turns back into JSONObjects.
                        String jsonText = gson.toJson(textList);
                        session1.createPlacementSession(jsonText);
                        // Clearing after serialising is safe because the JSON text already holds
                        // the rows; a fresh list is then assigned for the next fetch.
                        list.clear();
                        list = new ArrayList<>();

                    } catch (JSONException e) {
                        // On a parse error the stored JSON is left untouched, so the showQuestions
                        // call below redraws the last good data or the empty message.
                        list.clear();
                        e.printStackTrace();
                    }
                } else if(result.contains("Empty")) {
                    // Storing "" makes showQuestions' Gson parse return null, which routes it to
                    // the same no-openings message set here.
                    session1.createPlacementSession("");
                    recyclerView.setVisibility(View.GONE);
                    lay_no_found.setVisibility(View.VISIBLE);
                    tv_no_found.setText("No New Openings Please Try Later !");
                } else {
                    Snackbar snackbar = Snackbar.make(lay_placement,"Please Try Again", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }
            } else {
                Snackbar snackbar = Snackbar.make(lay_placement,"Server Error", Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            }


            // Called after every branch, including errors, so the screen always reflects what is
            // stored rather than the response itself.
            showQuestions();
        }
    }



    /**
     * Posts the phone and placement id to STAR_URL and, when the reply contains "success", reloads
     * current openings so the star icons reflect the server. The id and phone go through execute
     * and come back as params[0] and params[1].
     */
    private void addStar(final String phone,final String placement_id){
        class RegisterUser extends AsyncTask<String, Void, String> {

            RequestHandler rh = new RequestHandler();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                // The early return keeps the contains check below from running on a null reply.
                if(s == null) {
                    Snackbar snackbar = Snackbar.make(lay_placement,"Server Error", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                    return;
                }
                // Lowercase "success" is what this endpoint is checked for. The confirmation only
                // appears when the rest of the reply is exactly "saved": "successsaved" becomes
                // "saved" and shows it, while "success" alone leaves "" and shows nothing but
                // still reloads.
                if(s.contains("success")){
                    if(s.replace("success","").equals("saved")) {
                        Snackbar snackbar = Snackbar.make(lay_placement,"Job Saved Successfully", Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                        snackbar.show();
                    }

                    // The reload is always ViewPlacement, so after starring from any of the three
                    // lists, current openings are fetched and their adapter is attached.
                    if(CheckNetwork.isInternetAvailable(PlacementDetails.this)) {
                        new ViewPlacement().execute();
                    } else {
                        Snackbar snackbar = Snackbar.make(lay_placement,"No Internet Connection", Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                        snackbar.show();
                    }

                } else{
                    // Any reply without "success" is shown verbatim as the Snackbar text.
                    Snackbar snackbar = Snackbar.make(lay_placement,s, Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }
            }

            @Override
            protected String doInBackground(String... params) {

                HashMap<String,String> data = new HashMap<>();
                data.put("phone",params[0]);
                data.put("placement_id",params[1]);

                String result = rh.sendPostRequest(STAR_URL,data);
                return result;
            }
        }

        // A new RegisterUser per tap, because a task instance can be executed only once.
        RegisterUser ae = new RegisterUser();
        ae.execute(phone,placement_id);
    }

    /**
     * super.onBackPressed is not called. Dashboard is started and then this activity is finished.
     */
    public void onBackPressed(){
        // Unlike the back row handler, this path does not call createExitSession before opening
        // Dashboard.
        try {
            Intent i = new Intent(PlacementDetails.this,Dashboard.class);
            startActivity(i);
            finish();
        } catch (Exception e) {
        }
    }


    /**
     * Redraws saved openings from the JSON stored by ViewPlacementSaved and follows the same three
     * outcomes as showQuestions, but with SLVAdapter and the saved-items message when nothing
     * usable is stored.
     */
    private void showSaved(){
        // The key is read exactly as written; it has to match the entry getPlacementSavedSession
        // puts in its map, or the get returns null and the empty message is shown.
        String storedJson = session1.getPlacementSavedSession().get("_pacement_saved");
        Gson gson = new Gson();
        // Parsed with the raw ArrayList type, so each stored object comes back as a map that the
        // JSONArray constructor below can wrap as a JSONObject.
        final ArrayList<String> questionArray = gson.fromJson(storedJson, ArrayList.class);

        if(questionArray != null) {
            ArrayList students = new ArrayList<HashMap<String, String>>();
            if(questionArray.isEmpty() == true) {
                lay_no_found.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                Snackbar snackbar = Snackbar.make(lay_placement,"No Placement History Found", Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            } else {
                lay_no_found.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                try {
                    JSONArray exercises = new JSONArray(questionArray);
                    for (int i = 0; i < questionArray.size(); i++) {

                        JSONObject question = exercises.getJSONObject(i);

                        // Any missing key throws and skips the adapter swap, leaving the
                        // previously attached adapter in place on a visible RecyclerView.
                        String placement_id = question.getString("placement_id");
                        String placement_company_name = question.getString("placement_company_name");
                        String placement_posted_date1 = question.getString("placement_posted_date1");
                        String placement_company_logo1 = question.getString("placement_company_logo1");
                        String placement_company_place = question.getString("placement_company_place");
                        String placement_no_of_vacancy = question.getString("placement_no_of_vacancy");
                        String placement_vacancy_type = question.getString("placement_vacancy_type");
                        String placement_designation = question.getString("placement_designation");
                        String placement_keywords = question.getString("placement_keywords");
                        String placement_experience = question.getString("placement_experience");
                        String placement_salary = question.getString("placement_salary");
                        String placement_saved = question.getString("placement_saved");
                        String placement_job_details = question.getString("placement_job_details");

                        HashMap<String, String> persons = new HashMap<String, String>();
                        persons.put("placement_id", placement_id);
                        persons.put("placement_company_name", placement_company_name);
                        persons.put("placement_posted_date1", placement_posted_date1);
                        persons.put("placement_company_logo1", placement_company_logo1);
                        persons.put("placement_company_place", placement_company_place);
                        persons.put("placement_no_of_vacancy", placement_no_of_vacancy);
                        persons.put("placement_vacancy_type", placement_vacancy_type);
                        persons.put("placement_designation", placement_designation);
                        persons.put("placement_keywords", placement_keywords);
                        persons.put("placement_experience", placement_experience);
                        persons.put("placement_salary", placement_salary);
                        persons.put("placement_saved", placement_saved);
                        persons.put("placement_job_details", placement_job_details);
                        students.add(persons);
                    }

                    // Attaching SLVAdapter replaces whichever list was on screen before.
                    adapter = new SLVAdapter(PlacementDetails.this,students);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                }
            }
        }
        else {
            // Reached when nothing usable is stored, for instance after an "Empty" reply stored an
            // empty string.
            lay_no_found.setVisibility(View.VISIBLE);
            tv_no_found.setText("No Saved Items. Please Click the Star on that Current Jobs and Saved the Jobs");
            recyclerView.setVisibility(View.GONE);
        }
    }


    /**
     * Adapter for saved openings, built only by showSaved. Row layout, star display, row tap and
     * star tap behave as in VLVAdapter; a star tap here also ends with current openings being
     * reloaded.
     */
    private class SLVAdapter extends RecyclerView.Adapter<SLVAdapter.ViewHolder> {
        Context context;
        ArrayList<HashMap<String, String>> alName = new ArrayList<>();
        public SLVAdapter(Context mainFeed, ArrayList<HashMap<String, String>> persons) {
            this.context = mainFeed;
            this.alName = persons;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Uses the same row layout as current openings, so the ViewHolder lookups below rely
            // on the same view ids.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_view_placement, parent, false);
            ViewHolder viewHolder = new ViewHolder(v);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // Each value is read with toString, which would throw on a missing key; showSaved only
            // builds maps that contain all thirteen.
            final String placement_id = alName.get(position).get("placement_id").toString();
            final String placement_company_name = alName.get(position).get("placement_company_name").toString();
            final String placement_posted_date1 = alName.get(position).get("placement_posted_date1").toString();
            final String placement_company_logo1 = alName.get(position).get("placement_company_logo1").toString();
            final String placement_company_place = alName.get(position).get("placement_company_place").toString();
            final String placement_no_of_vacancy = alName.get(position).get("placement_no_of_vacancy").toString();
            final String placement_vacancy_type = alName.get(position).get("placement_vacancy_type").toString();
            final String placement_designation = alName.get(position).get("placement_designation").toString();
            final String placement_keywords = alName.get(position).get("placement_keywords").toString();
            final String placement_experience = alName.get(position).get("placement_experience").toString();
            final String placement_salary = alName.get(position).get("placement_salary").toString();
            final String placement_saved = alName.get(position).get("placement_saved").toString();
            final String placement_job_details = alName.get(position).get("placement_job_details").toString();

            holder.txt_designation.setText(placement_designation);
            holder.txt_company.setText(placement_company_name);
            holder.txt_experience.setText(placement_experience);
            holder.txt_location.setText(placement_company_place);
            holder.txt_keyword.setText(placement_keywords);

            // Both branches set an image so a recycled row cannot keep another row's star.
            if(placement_saved.equals("saved")){
                holder.image.setImageResource(R.drawable.star_fill);
            } else {
                holder.image.setImageResource(R.drawable.star_b);
            }

            // Opens PlacementShow with the full set of fields, the same extras as a
            // current-opening row.
            holder.lay_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PlacementDetails.this,PlacementShow.class);
                    intent.putExtra("placement_id",placement_id);
                    intent.putExtra("placement_company_name",placement_company_name);
                    intent.putExtra("placement_posted_date1",placement_posted_date1);
                    intent.putExtra("placement_company_logo1",placement_company_logo1);
                    intent.putExtra("placement_company_place",placement_company_place);
                    intent.putExtra("placement_no_of_vacancy",placement_no_of_vacancy);
                    intent.putExtra("placement_vacancy_type",placement_vacancy_type);
                    intent.putExtra("placement_designation",placement_designation);
                    intent.putExtra("placement_keywords",placement_keywords);
                    intent.putExtra("placement_experience",placement_experience);
                    intent.putExtra("placement_saved",placement_saved);
                    intent.putExtra("placement_salary",placement_salary);
                    intent.putExtra("placement_job_details",placement_job_details);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                }
            });

            // Registered users call addStar; unregistered users, phone "0", only see the register
            // prompt.
            holder.lay_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(phone.equals("0")) {
                        Snackbar snackbar = Snackbar.make(lay_placement,"Please Register With Us !", Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                        snackbar.show();
                    } else {
                        addStar(phone,placement_id);
                    }

                }
            });

        }

        @Override
        public int getItemCount() {
            // Row count follows the list given to the constructor.
            return alName.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout lay_main,lay_img;
            public TextView txt_designation,txt_company,txt_location,txt_experience,txt_keyword;
            public ImageView image;

            /**
             * Fonts are applied once per inflated row here, not on each bind.
             */
            public ViewHolder(View view) {
                super(view);
                lay_main = (LinearLayout) view.findViewById(R.id.lay_main);
                lay_img = (LinearLayout) view.findViewById(R.id.lay_img);
                image = (ImageView) view.findViewById(R.id.img);
                txt_designation = (TextView) view.findViewById(R.id.txt_designation);
                txt_company = (TextView) view.findViewById(R.id.txt_company);
                txt_location = (TextView) view.findViewById(R.id.txt_location);
                txt_experience = (TextView) view.findViewById(R.id.txt_experience);
                txt_keyword = (TextView) view.findViewById(R.id.txt_keyword);
                txt_designation.setTypeface(custom_font1);
                txt_company.setTypeface(custom_font2);
                txt_location.setTypeface(custom_font);
                txt_experience.setTypeface(custom_font);
                txt_keyword.setTypeface(custom_font);
            }
        }

    }


    /**
     * Fetches saved openings with the same response handling as ViewPlacement, but stores the
     * result in the saved session and redraws through showSaved.
     */
    class ViewPlacementSaved extends AsyncTask<String, String, String>
    {
        RequestHandler rh = new RequestHandler();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Reads the phone field directly, so it must already be set, as onCreate does before any
         * tab can be tapped.
         */
        @Override
        protected String doInBackground(String... strings) {

            HashMap<String, String> data = new HashMap<>();
            data.put("phone",phone);
            String result = rh.sendPostRequest(PLACEMENT_SAVED_URL,data);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Same classification as the current fetch: null body, then "Success", then "Empty",
            // then anything else, each matched as a case-sensitive substring.
            if(result != null) {
                if(result.contains("Success")) {
                    lay_no_found.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    try {
                        JSONObject json = new JSONObject(result);
                        JSONArray sc = json.getJSONArray("result");

                        // Appends into the shared list, which the saved tab handler empties just
                        // before starting this task.
                        for (int i = 0; i < sc.length(); i++) {

                            JSONObject sc1 = sc.getJSONObject(i);

                            String placement_id = sc1.getString("placement_id");
                            String placement_company_name = sc1.getString("placement_company_name");
                            String placement_posted_date1 = sc1.getString("placement_posted_date1");
                            String placement_company_logo1 = sc1.getString("placement_company_logo1");
                            String placement_company_place = sc1.getString("placement_company_place");
                            String placement_no_of_vacancy = sc1.getString("placement_no_of_vacancy");
                            String placement_vacancy_type = sc1.getString("placement_vacancy_type");
                            String placement_designation = sc1.getString("placement_designation");
                            String placement_keywords = sc1.getString("placement_keywords");
                            String placement_experience = sc1.getString("placement_experience");
                            String placement_salary = sc1.getString("placement_salary");
                            String placement_saved = sc1.getString("placement_saved");
                            String placement_job_details = sc1.getString("placement_job_details");

                            HashMap<String, String> persons = new HashMap<String, String>();
                            persons.put("placement_id", placement_id);
                            persons.put("placement_company_name", placement_company_name);
                            persons.put("placement_posted_date1", placement_posted_date1);
                            persons.put("placement_company_logo1", placement_company_logo1);
                            persons.put("placement_company_place", placement_company_place);
                            persons.put("placement_no_of_vacancy", placement_no_of_vacancy);
                            persons.put("placement_vacancy_type", placement_vacancy_type);
                            persons.put("placement_designation", placement_designation);
                            persons.put("placement_keywords", placement_keywords);
                            persons.put("placement_experience", placement_experience);
                            persons.put("placement_salary", placement_salary);
                            persons.put("placement_saved", placement_saved);
                            persons.put("placement_job_details", placement_job_details);

                            list.add(persons);
                        }

                        // Same reversal as current openings: the last row the server sends is
                        // shown first.
                        Collections.reverse(list);
                        session1.createPlacementSavedSession("");
                        Gson gson = new Gson();

                        // Snapshot copy so serialisation is not affected by the clear that
                        // follows.
                        List textList = new ArrayList<>();
                        textList.addAll(list);

                        String jsonText = gson.toJson(textList);
                        session1.createPlacementSavedSession(jsonText);
                        list.clear();
                        list = new ArrayList<>();

                    } catch (JSONException e) {
                        // On a parse error the saved session keeps its previous JSON, so showSaved
                        // redraws the old saved list.
                        list.clear();
                        e.printStackTrace();
                    }
                } else if(result.contains("Empty")) {
                    // The empty string makes showSaved's parse return null, which leads to the
                    // same saved-items message set here.
                    session1.createPlacementSavedSession("");
                    recyclerView.setVisibility(View.GONE);
                    lay_no_found.setVisibility(View.VISIBLE);
                    tv_no_found.setText("No Saved Items. Please Click the Star on that Current Jobs and Saved the Jobs");
                } else {
                    Snackbar snackbar = Snackbar.make(lay_placement,"Please Try Again", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }
            } else {
                Snackbar snackbar = Snackbar.make(lay_placement,"Server Error", Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            }


            // Runs after every outcome, so the saved list is always drawn from storage.
            showSaved();
        }
    }




    /**
     * Redraws applied openings from the JSON under "placement_applied", using the same three
     * outcomes as showQuestions, with ALVAdapter and the applied-items message.
     */
    private void showApplied(){
        String storedJson = session1.getPlacementAppliedSession().get("placement_applied");
        Gson gson = new Gson();
        // Each stored object comes back from Gson as a map, which the JSONArray constructor below
        // wraps as a JSONObject.
        final ArrayList<String> questionArray = gson.fromJson(storedJson, ArrayList.class);

        if(questionArray != null) {
            ArrayList students = new ArrayList<HashMap<String, String>>();
            if(questionArray.isEmpty() == true) {
                lay_no_found.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                Snackbar snackbar = Snackbar.make(lay_placement,"No Placement History Found", Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            } else {
                lay_no_found.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                try {
                    JSONArray exercises = new JSONArray(questionArray);
                    for (int i = 0; i < questionArray.size(); i++) {

                        JSONObject question = exercises.getJSONObject(i);

                        // A missing key throws and leaves the existing adapter attached to a
                        // visible RecyclerView.
                        String placement_id = question.getString("placement_id");
                        String placement_company_name = question.getString("placement_company_name");
                        String placement_posted_date1 = question.getString("placement_posted_date1");
                        String placement_company_logo1 = question.getString("placement_company_logo1");
                        String placement_company_place = question.getString("placement_company_place");
                        String placement_no_of_vacancy = question.getString("placement_no_of_vacancy");
                        String placement_vacancy_type = question.getString("placement_vacancy_type");
                        String placement_designation = question.getString("placement_designation");
                        String placement_keywords = question.getString("placement_keywords");
                        String placement_experience = question.getString("placement_experience");
                        String placement_salary = question.getString("placement_salary");
                        String placement_saved = question.getString("placement_saved");
                        String placement_job_details = question.getString("placement_job_details");

                        HashMap<String, String> persons = new HashMap<String, String>();
                        persons.put("placement_id", placement_id);
                        persons.put("placement_company_name", placement_company_name);
                        persons.put("placement_posted_date1", placement_posted_date1);
                        persons.put("placement_company_logo1", placement_company_logo1);
                        persons.put("placement_company_place", placement_company_place);
                        persons.put("placement_no_of_vacancy", placement_no_of_vacancy);
                        persons.put("placement_vacancy_type", placement_vacancy_type);
                        persons.put("placement_designation", placement_designation);
                        persons.put("placement_keywords", placement_keywords);
                        persons.put("placement_experience", placement_experience);
                        persons.put("placement_salary", placement_salary);
                        persons.put("placement_saved", placement_saved);
                        persons.put("placement_job_details", placement_job_details);
                        students.add(persons);
                    }

                    // ALVAdapter replaces whichever list was shown before.
                    adapter = new ALVAdapter(PlacementDetails.this,students);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                }
            }
        }
        else {
            // Reached when nothing usable is stored, for example after an "Empty" reply.
            lay_no_found.setVisibility(View.VISIBLE);
            tv_no_found.setText("No Applied Items. Please Select any Current Job and Applied by click the 'Apply' Button");
            recyclerView.setVisibility(View.GONE);
        }
    }



    /**
     * Adapter for applied openings. It inflates list_view_applied and sets no star image, so the
     * icon keeps whatever the layout defines, yet lay_img still calls addStar.
     */
    private class ALVAdapter extends RecyclerView.Adapter<ALVAdapter.ViewHolder> {
        Context context;
        ArrayList<HashMap<String, String>> alName = new ArrayList<>();
        public ALVAdapter(Context mainFeed, ArrayList<HashMap<String, String>> persons) {
            this.context = mainFeed;
            this.alName = persons;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // A different row layout from the other two lists; the ViewHolder below expects it to
            // use the same view ids.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_view_applied, parent, false);
            ViewHolder viewHolder = new ViewHolder(v);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // All thirteen values are read even though only five are displayed, because the row
            // tap forwards every field to PlacementShow.
            final String placement_id = alName.get(position).get("placement_id").toString();
            final String placement_company_name = alName.get(position).get("placement_company_name").toString();
            final String placement_posted_date1 = alName.get(position).get("placement_posted_date1").toString();
            final String placement_company_logo1 = alName.get(position).get("placement_company_logo1").toString();
            final String placement_company_place = alName.get(position).get("placement_company_place").toString();
            final String placement_no_of_vacancy = alName.get(position).get("placement_no_of_vacancy").toString();
            final String placement_vacancy_type = alName.get(position).get("placement_vacancy_type").toString();
            final String placement_designation = alName.get(position).get("placement_designation").toString();
            final String placement_keywords = alName.get(position).get("placement_keywords").toString();
            final String placement_experience = alName.get(position).get("placement_experience").toString();
            final String placement_salary = alName.get(position).get("placement_salary").toString();
            final String placement_saved = alName.get(position).get("placement_saved").toString();
            final String placement_job_details = alName.get(position).get("placement_job_details").toString();

            holder.txt_designation.setText(placement_designation);
            holder.txt_company.setText(placement_company_name);
            holder.txt_experience.setText(placement_experience);
            holder.txt_location.setText(placement_company_place);
            holder.txt_keyword.setText(placement_keywords);

            // Row tap opens PlacementShow with the same extras as the other lists.
            holder.lay_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PlacementDetails.this,PlacementShow.class);
                    intent.putExtra("placement_id",placement_id);
                    intent.putExtra("placement_company_name",placement_company_name);
                    intent.putExtra("placement_posted_date1",placement_posted_date1);
                    intent.putExtra("placement_company_logo1",placement_company_logo1);
                    intent.putExtra("placement_company_place",placement_company_place);
                    intent.putExtra("placement_no_of_vacancy",placement_no_of_vacancy);
                    intent.putExtra("placement_vacancy_type",placement_vacancy_type);
                    intent.putExtra("placement_designation",placement_designation);
                    intent.putExtra("placement_keywords",placement_keywords);
                    intent.putExtra("placement_experience",placement_experience);
                    intent.putExtra("placement_saved",placement_saved);
                    intent.putExtra("placement_salary",placement_salary);
                    intent.putExtra("placement_job_details",placement_job_details);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                }
            });

            // A registered user's tap sends the id to addStar, which reloads and shows current
            // openings on success.
            holder.lay_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(phone.equals("0")) {
                        Snackbar snackbar = Snackbar.make(lay_placement,"Please Register With Us !", Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                        snackbar.show();
                    } else {
                        addStar(phone,placement_id);
                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            // Row count follows the constructor's list.
            return alName.size();
        }

        /**
         * Requires list_view_applied to contain every id looked up here, since each TextView is
         * given a typeface right after the lookup.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout lay_main,lay_img;
            public TextView txt_designation,txt_company,txt_location,txt_experience,txt_keyword;
            public ImageView image;

            public ViewHolder(View view) {
                super(view);
                lay_main = (LinearLayout) view.findViewById(R.id.lay_main);
                lay_img = (LinearLayout) view.findViewById(R.id.lay_img);
                image = (ImageView) view.findViewById(R.id.img);
                txt_designation = (TextView) view.findViewById(R.id.txt_designation);
                txt_company = (TextView) view.findViewById(R.id.txt_company);
                txt_location = (TextView) view.findViewById(R.id.txt_location);
                txt_experience = (TextView) view.findViewById(R.id.txt_experience);
                txt_keyword = (TextView) view.findViewById(R.id.txt_keyword);
                txt_designation.setTypeface(custom_font1);
                txt_company.setTypeface(custom_font2);
                txt_location.setTypeface(custom_font);
                txt_experience.setTypeface(custom_font);
                txt_keyword.setTypeface(custom_font);
            }
        }

    }


    /**
     * Fetches applied openings with the same handling as the other fetch tasks, storing into the
     * applied session and redrawing through showApplied.
     */
    class ViewPlacementApplied extends AsyncTask<String, String, String>
    {
        RequestHandler rh = new RequestHandler();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Reads the phone field set in onCreate and posts it as the only form field.
         */
        @Override
        protected String doInBackground(String... strings) {

            HashMap<String, String> data = new HashMap<>();
            data.put("phone",phone);
            String result = rh.sendPostRequest(PLACEMENT_APPLIED_URL,data);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // A null body means "Server Error". Otherwise "Success" is parsed, "Empty" clears
            // storage, and anything else asks the user to try again.
            if(result != null) {
                if(result.contains("Success")) {
                    lay_no_found.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    try {
                        JSONObject json = new JSONObject(result);
                        JSONArray sc = json.getJSONArray("result");

                        // Appends into the shared list, which the applied tab handler empties
                        // before starting this task.
                        for (int i = 0; i < sc.length(); i++) {

                            JSONObject sc1 = sc.getJSONObject(i);

                            String placement_id = sc1.getString("placement_id");
                            String placement_company_name = sc1.getString("placement_company_name");
                            String placement_posted_date1 = sc1.getString("placement_posted_date1");
                            String placement_company_logo1 = sc1.getString("placement_company_logo1");
                            String placement_company_place = sc1.getString("placement_company_place");
                            String placement_no_of_vacancy = sc1.getString("placement_no_of_vacancy");
                            String placement_vacancy_type = sc1.getString("placement_vacancy_type");
                            String placement_designation = sc1.getString("placement_designation");
                            String placement_keywords = sc1.getString("placement_keywords");
                            String placement_experience = sc1.getString("placement_experience");
                            String placement_salary = sc1.getString("placement_salary");
                            String placement_saved = sc1.getString("placement_saved");
                            String placement_job_details = sc1.getString("placement_job_details");

                            HashMap<String, String> persons = new HashMap<String, String>();
                            persons.put("placement_id", placement_id);
                            persons.put("placement_company_name", placement_company_name);
                            persons.put("placement_posted_date1", placement_posted_date1);
                            persons.put("placement_company_logo1", placement_company_logo1);
                            persons.put("placement_company_place", placement_company_place);
                            persons.put("placement_no_of_vacancy", placement_no_of_vacancy);
                            persons.put("placement_vacancy_type", placement_vacancy_type);
                            persons.put("placement_designation", placement_designation);
                            persons.put("placement_keywords", placement_keywords);
                            persons.put("placement_experience", placement_experience);
                            persons.put("placement_salary", placement_salary);
                            persons.put("placement_saved", placement_saved);
                            persons.put("placement_job_details", placement_job_details);

                            list.add(persons);
                        }

                        // Reverses the server order, so a response of A, B, C is shown as C, B, A.
                        Collections.reverse(list);
                        session1.createPlacementAppliedSession("");
                        Gson gson = new Gson();

                        // Snapshot copy taken before the shared list is cleared.
                        List textList = new ArrayList<>();
                        textList.addAll(list);

                        String jsonText = gson.toJson(textList);
                        session1.createPlacementAppliedSession(jsonText);
                        list.clear();
                        list = new ArrayList<>();

                    } catch (JSONException e) {
                        // On a parse error the applied session keeps its previous JSON for
                        // showApplied to redraw.
                        list.clear();
                        e.printStackTrace();
                    }
                } else if(result.contains("Empty")) {
                    // Storing "" makes showApplied's parse return null and show the applied-items
                    // message.
                    session1.createPlacementAppliedSession("");
                    recyclerView.setVisibility(View.GONE);
                    lay_no_found.setVisibility(View.VISIBLE);
                    tv_no_found.setText("No Applied Items. Please Select any Current Job and Applied by click the 'Apply' Button");
                } else {
                    Snackbar snackbar = Snackbar.make(lay_placement,"Please Try Again", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }
            } else {
                Snackbar snackbar = Snackbar.make(lay_placement,"Server Error", Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            }


            // Called after every outcome so the applied list is drawn from storage.
            showApplied();
        }
    }
}

/*
 * Shows the signed-in user's notifications as a list, or a register prompt when the stored mobile
 * is "0". With a network, GET_NOTIFICATION posts the mobile number, parses the "result" array into
 * the shared list field, reverses it, saves it as JSON through session1 and then calls
 * showNotification. Offline, showNotification runs at once on what session1 already holds.
 * showNotification never reads the network reply itself, so the screen always shows the last saved
 * list. VLVAdapter then picks each row's label, icon, badge background and destination screen by
 * matching substrings of its topic.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
 * Fields are set in onCreate and shared with the inner task and adapter; list is only a staging
 * buffer between parsing and caching.
 */
public class Notifications extends AppCompatActivity {

    SessionManager session;
    String phone;
    LinearLayout lay_back,lay_no_found,lay_notification;
    RecyclerView.Adapter adapter;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    Dialog dialogs;
    /**
     * Filled by GET_NOTIFICATION's parse loop and emptied right after it is cached; it is never
     * handed to the adapter, which gets its own list built from the cache.
     */
    ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
    /**
     * Receives a POST whose single field is "mobile".
     */
    public static final String NOTIFICATION_URL = "https://learning-portal.example/android/app/notifications.php";
    Typeface custom_font;
    TextView ab_tv1,tv_no_found;
    ImageView img;

    /**
     * The cached notification JSON is written through this instance and read back from it under
     * the key "notification" by showNotification.
     */
    SessionManager1 session1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);

        session = new SessionManager(this);
        session1 = new SessionManager1(this);
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");

        // phone is read once here and later sent by GET_NOTIFICATION; its value also decides which
        // layout is shown below.
        final HashMap<String, String> loginSession = session.getLoginSession();
        phone = loginSession.get("mobile");

        // A title-less dialog with a transparent window shows only the progress_bar layout;
        // GET_NOTIFICATION shows it before the request and hides it after.
        dialogs = new Dialog(this);
        dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogs.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialogs.setContentView(R.layout.progress_bar);

        ab_tv1 = (TextView)findViewById(R.id.ab_tv1);
        ab_tv1.setTypeface(custom_font);

        lay_back = (LinearLayout)findViewById(R.id.lay_back);
        // The back arrow does the same as onBackPressed: it sets the exit session, opens Dashboard
        // and finishes this screen.
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    session.createExitSession(true);
                    Intent intent = new Intent(Notifications.this,Dashboard.class);
                    startActivity(intent);
                    finish();
                }catch (Exception ignored){}
            }
        });
        tv_no_found = (TextView)findViewById(R.id.tv_no_found);
        lay_no_found = (LinearLayout) findViewById(R.id.lay_no_found);
        lay_notification = (LinearLayout) findViewById(R.id.lay_notification);
        img = (ImageView) findViewById(R.id.img);
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        // The RecyclerView's own size does not depend on the adapter's contents, so it need not
        // re-measure itself when items change.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        tv_no_found.setTypeface(custom_font);


        // A mobile of "0" skips the network entirely and turns the empty-state view into a
        // register prompt whose image opens Profile.
        if (phone.equals("0")){

            lay_notification.setVisibility(View.GONE);
            lay_no_found.setVisibility(View.VISIBLE);
            img.setImageResource(R.drawable.login);
            tv_no_found.setText("Please Register With Us !");
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        session.createExitSession(true);
                        // Profile is started without finish, so back from Profile returns to this
                        // screen.
                        Intent intent = new Intent(Notifications.this, Profile.class);
                        startActivity(intent);
                    } catch (Exception ignored) {
                    }
                }
            });


        }else {

            // The list layout is shown before loading; showNotification or the "No Data Found"
            // branch may hide it again.
            lay_notification.setVisibility(View.VISIBLE);
            lay_no_found.setVisibility(View.GONE);

            // Online, the task refreshes the cache and then displays it itself, so
            // showNotification is not called here.
            if (CheckNetwork.isInternetAvailable(Notifications.this)){
                new GET_NOTIFICATION().execute();

            } else{
                // Offline: show the notifications cached in the session
                showNotification();
                // Snackbar.make looks up a parent from lay_notification, so the message still
                // appears even if showNotification has just hidden that layout.
                Snackbar snackbar = Snackbar.make(lay_notification, "No Internet Connection", Snackbar.LENGTH_LONG);
                View snackbarView = snackbar.getView();
                snackbarView.setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            }
        }


    }

    /**
     * The POST runs off the main thread; onPreExecute and onPostExecute run on the main thread, so
     * only they touch views and the dialog.
     */
    class GET_NOTIFICATION extends AsyncTask<String, String, String> {
        RequestHandler requestHandler = new RequestHandler();


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (dialogs != null) {
                dialogs.show();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // The dialog is closed before any result branch, so every outcome, including a null
            // reply, ends the spinner.
            if (dialogs != null && dialogs.isShowing()) {
                dialogs.dismiss();
            }

            // A null reply is reported as "Server Error"; a non-null reply is sorted by substring,
            // with "Success" tested before "No Data Found".
            if (s != null) {

                // The raw text is only searched for "Success" before parsing; if the JSON parse
                // then fails, the exception is printed and the cache and views stay as they were.
                if (s.contains("Success")) {

                    try {

                        JSONObject jsonObject = new JSONObject(s);
                        JSONArray result = jsonObject.getJSONArray("result");


                        // Each element needs both "notification_topic" and "notification_content";
                        // getString throws on a missing key, which ends the parse in the catch
                        // below before anything is cached.
                        for (int i = 0; i < result.length(); i++) {
                             JSONObject jo = result.getJSONObject(i);
                             String notification_topic = jo.getString("notification_topic");
                             String notification_content = jo.getString("notification_content");

                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("notification_topic", notification_topic);
                            map.put("notification_content", notification_content);
                            list.add(map);

                        }
                        // Reversal puts the server's last element first: a reply ordered A, B, C
                        // is cached and shown as C, B, A.
                        Collections.reverse(list);

                        // The cache is emptied first and then overwritten with the fresh JSON a
                        // few lines below.
                        session1.createNotificationSession("");

                        // The maps are copied into a List<Object> and serialised by Gson into a
                        // JSON array of objects with the two keys, the same shape showNotification
                        // parses back.
                        Gson gson = new Gson();
                        List<Object> objects = new ArrayList<>();
                        objects.addAll(list);
                        String json = gson.toJson(objects);
                        session1.createNotificationSession(json);

                        // list is a field, so it is emptied after caching; otherwise a later fetch
                        // in the same activity would append to the old entries and cache
                        // duplicates.
                        list.clear();
                        list = new ArrayList<HashMap<String, String>>();

                        // Display always goes through the cache just written, so the online and
                        // offline paths render the same way.
                        showNotification();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } else if (s.contains("No Data Found")) {

                    // An empty result clears the cache and shows the empty-state layout directly,
                    // without calling showNotification; tv_no_found keeps its layout text on this
                    // path.
                    session1.createNotificationSession("");


                    lay_notification.setVisibility(View.GONE);
                    lay_no_found.setVisibility(View.VISIBLE);


                } else {
                    // Any other non-null reply leaves the screen and the cache untouched and only
                    // asks the user to retry.
                    Snackbar snackbar = Snackbar.make(lay_notification, "Please Try Again", Snackbar.LENGTH_LONG);
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }
            } else {
                Snackbar snackbar = Snackbar.make(lay_notification, "Server Error", Snackbar.LENGTH_LONG);
                View snackbarView = snackbar.getView();
                snackbarView.setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            }


        }

        @Override
        protected String doInBackground(String... params) {

            // The only POST field is the mobile number read in onCreate.
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("mobile",phone);
            String result = requestHandler.sendPostRequest(NOTIFICATION_URL,
                    data);
            return result;
        }
    }

    /**
     * Rebuilds the list from the session1 cache and chooses between three states: nothing parsed
     * (null), an empty array, or rows to show.
     */
    private void showNotification() {

        Gson gson = new Gson();
        // Deserialising into a raw ArrayList makes Gson return each cached object as a map, not a
        // String, despite the declared element type.
        ArrayList<String> objects = gson.fromJson(session1.getNotificationSession().get("notification"), ArrayList.class);

        if (objects != null) {
            ArrayList<HashMap<String, String>> joblist = new ArrayList<HashMap<String, String>>();
            if (objects.isEmpty()) {

                lay_notification.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                lay_no_found.setVisibility(View.VISIBLE);

            } else {

                lay_notification.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                lay_no_found.setVisibility(View.GONE);


                try {
                    // JSONArray(Collection) wraps each map element as a JSONObject, which is why
                    // the entries can be read back with getJSONObject and getString.
                    JSONArray jsonarray = new JSONArray(objects);

                    for (int i = 0; i < objects.size(); i++) {
                        JSONObject jo = jsonarray.getJSONObject(i);
                        String notification_topic = jo.getString("notification_topic");
                        String notification_content = jo.getString("notification_content");

                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("notification_topic", notification_topic);
                        map.put("notification_content", notification_content);
                        joblist.add(map);
                    }

                    // A new adapter is created on each call and replaces the old one, so a
                    // repeated call shows only the latest cache.
                    adapter = new VLVAdapter(this, joblist);

                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {

            lay_no_found.setVisibility(View.VISIBLE);
            lay_notification.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }

    }

    /**
     * Binds the topic/content maps to list_notification rows; each row's look and click target
     * come from substring tests on the topic.
     */
    private class VLVAdapter extends RecyclerView.Adapter<VLVAdapter.ViewHolder> {
        ArrayList<HashMap<String, String>> alName;
        Context context;


        public VLVAdapter(Context context, ArrayList<HashMap<String, String>> alName) {
            this.context = context;
            this.alName = alName;
        }

        @NonNull
        @Override
        public VLVAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_notification, parent, false);


            VLVAdapter.ViewHolder viewHolder = new VLVAdapter.ViewHolder(view);
            return viewHolder;

        }

        @Override
        public void onBindViewHolder(@NonNull final VLVAdapter.ViewHolder holder, final int position) {

            // Both keys must be present in every map; get returns null for a missing one and
            // toString would then throw.
            final String notification_topic = alName.get(position).get("notification_topic").toString();
            String notification_content = alName.get(position).get("notification_content").toString();

            // The first character of the full topic becomes the badge letter, e.g. "L" for "Latest
            // News - Exam dates"; it is taken before any prefix is removed.
            String s = notification_topic.substring(0,1);

            // The first matching category prefix with its " - " separator is removed, e.g. "Study
            // Materials - Anatomy" shows as "Anatomy"; a topic that has the category name without
            // that separator shows unchanged, since replace finds nothing.
            String ss;
            if (notification_topic.contains("Latest News")) {
                 ss = notification_topic.replace("Latest News - ","");
            }else if (notification_topic.contains("Study Materials")) {
                ss = notification_topic.replace("Study Materials - ","");
            }
            else if (notification_topic.contains("Vacancy Jobs")) {
                ss = notification_topic.replace("Vacancy Jobs - ","");
            }
            else if (notification_topic.contains("Latest Videos")) {
                ss = notification_topic.replace("Latest Videos - ","");
            } else if (notification_topic.contains("Bulk Notification")) {
                ss = notification_topic.replace("Bulk Notification - ","");
            }else {
                ss =notification_topic;
            }



            holder.txt_topic.setText(ss);
            holder.txt_content.setText(notification_content);
            holder.txt_text.setText(s);

            // Order of tests matters: the points checks come first, so "Latest News - 50 Points"
            // gets the gift icon, not the news icon; a topic matching nothing falls to gift_earn
            // with ss_button_shape13.
            if (notification_topic.contains("50 Points") || notification_topic.contains("50 Coins")) {
                holder.img.setImageResource(R.drawable.gift_50);
                holder.lay_text.setBackgroundResource(R.drawable.ss_button_shape8);
            } else if (notification_topic.contains("100 Points For Registration")) {
                holder.img.setImageResource(R.drawable.gift_register);
                holder.lay_text.setBackgroundResource(R.drawable.ss_button_shape12);
            } else if (notification_topic.contains("Latest News")) {
                holder.img.setImageResource(R.drawable.news_paper);
                holder.lay_text.setBackgroundResource(R.drawable.ss_button_shape14);
            } else if (notification_topic.contains("Vacancy Jobs")) {
                holder.img.setImageResource(R.drawable.placementsss);
                holder.lay_text.setBackgroundResource(R.drawable.ss_button_shape11);
            }else if (notification_topic.contains("Study Materials")) {
                holder.img.setImageResource(R.drawable.study_materialsss);
                holder.lay_text.setBackgroundResource(R.drawable.ss_button_shape10);
            }else if (notification_topic.contains("Latest Videos")) {
                holder.img.setImageResource(R.drawable.video_noti);
                holder.lay_text.setBackgroundResource(R.drawable.ss_button_shape9);
            }else if (notification_topic.contains("Bulk Notification")) {
                holder.img.setImageResource(R.drawable.message);
                holder.lay_text.setBackgroundResource(R.drawable.ss_button_shape10);
            }

            else {
                holder.img.setImageResource(R.drawable.gift_earn);
                holder.lay_text.setBackgroundResource(R.drawable.ss_button_shape13);
            }

            // Click routing repeats the icon tests in the same order, so a row opens the screen
            // its icon suggests; unlike the icon chain, a topic matching no test starts nothing,
            // and this screen is not finished.
            holder.lay_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (notification_topic.contains("50 Points") || notification_topic.contains("50 Coins")) {

                        Intent intent = new Intent(Notifications.this,PointSystem.class);
                        startActivity(intent);

                    } else if (notification_topic.contains("100 Points For Registration")) {
                        Intent intent = new Intent(Notifications.this,PointSystem.class);
                        startActivity(intent);

                    } else if (notification_topic.contains("Latest News")) {
                        Intent intent = new Intent(Notifications.this,NewsEvents.class);
                        startActivity(intent);
                    } else if (notification_topic.contains("Vacancy Jobs")) {
                        Intent intent = new Intent(Notifications.this,PlacementDetails.class);
                        startActivity(intent);
                    }else if (notification_topic.contains("Study Materials")) {
                        Intent intent = new Intent(Notifications.this,StudyMaterials.class);
                        startActivity(intent);
                    }else if (notification_topic.contains("Latest Videos")) {
                        Intent intent = new Intent(Notifications.this,Videos.class);
                        startActivity(intent);
                    }else if (notification_topic.contains("Bulk Notification")) {
                        Intent intent = new Intent(Notifications.this,MyMessage.class);
                        startActivity(intent);
                    }
                }
            });


        }

        @Override
        public int getItemCount() {
            return alName.size();
        }

        /**
         * Views are looked up once per holder and reused as RecyclerView recycles rows.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout lay_main,lay_text;
            public TextView txt_topic,txt_content,txt_text;
            public ImageView img;

            public ViewHolder(View view) {
                super(view);

                lay_main = (LinearLayout) view.findViewById(R.id.lay_main);
                lay_text = (LinearLayout) view.findViewById(R.id.lay_text);
                img = (ImageView) view.findViewById(R.id.img);
                txt_topic = (TextView) view.findViewById(R.id.txt_topic);
                txt_content = (TextView) view.findViewById(R.id.txt_content);
                txt_text = (TextView) view.findViewById(R.id.txt_text);

                // custom_font is the activity's field, loaded in onCreate before any adapter
                // exists, so it is already set when holders are built.
                txt_topic.setTypeface(custom_font);
                txt_content.setTypeface(custom_font);
                txt_text.setTypeface(custom_font);

            }

        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing a dialog that is still showing when the activity is destroyed avoids leaking
        // its window, e.g. if the user leaves while the fetch runs.
        if (dialogs != null && dialogs.isShowing()) {
            dialogs.dismiss();
        }
        super.onDestroy();
    }

    ////////////////////////////BACK PRESS/////////////////////////////////////////////////

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called. Back always opens Dashboard and then finishes, after
        // setting the exit session as every navigation in this screen does.
        try{
           session.createExitSession(true);
            Intent intent = new Intent(Notifications.this,Dashboard.class);
            startActivity(intent);
            finish();

        }catch (Exception ignored){}
    }
}

/*
 * Shows a list of news and events for the logged-in mobile number, with a cached copy used when
 * there is no connection. In onCreate the activity either starts GET_NEWS_EVENT or, when offline,
 * calls showNewsEvent directly. GET_NEWS_EVENT posts the mobile number, parses the "result" array,
 * reverses it and stores it as JSON in the notification session. showNewsEvent always renders from
 * that stored JSON, so fresh data reaches the screen only after it has been cached. VLVAdapter
 * binds each row map to a card and opens a full-size image dialog when the image is tapped. Both
 * back paths record an exit session and return to Dashboard.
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
import android.widget.Button;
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
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsEvents extends AppCompatActivity {
    TextView ab_tv1,tv_no_found;
    Typeface custom_font;
    LinearLayout lay_back,lay_no_found,lay_notification;
    /**
     * Endpoint posted to with a single "mobile" field; its response is checked for the markers
     * "Success" or "No Data Found".
     */
    public static final String NEWS_EVENTS_URL = "https://academy.example/android/app/newsEvents.php";

    Dialog dialogs;
    /**
     * Image zoom dialog, replaced on each image tap; the close button dismisses whichever dialog
     * this field holds at that moment.
     */
    Dialog dialog;
    /**
     * Mobile number from the login session, read in onCreate and sent by the background request.
     */
    String phone;
    /**
     * Scratch rows filled while parsing a server response; after caching it is emptied and
     * replaced, so rows from an earlier response do not carry over.
     */
    ArrayList<HashMap<String,String>> list = new ArrayList<HashMap<String,String>>();
    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    RecyclerView.LayoutManager layoutManager;

    SessionManager session;
    SessionManager1 session1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_events);

        session = new SessionManager(NewsEvents.this);
        session1 = new SessionManager1(NewsEvents.this);
        custom_font=Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");

        HashMap<String,String> profile = session.getLoginSession();
        phone = profile.get("mobile");

        dialogs = new Dialog(NewsEvents.this);
        dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogs.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogs.setContentView(R.layout.progress_bar);

        ab_tv1 = (TextView)findViewById(R.id.ab_tv1);
        ab_tv1.setTypeface(custom_font);

        lay_back = (LinearLayout)findViewById(R.id.lay_back);
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    // Same steps as onBackPressed: mark the exit in the session, open Dashboard,
                    // and finish so this screen leaves the back stack.
                    session.createExitSession(true);
                    Intent i = new Intent(NewsEvents.this,Dashboard.class);
                    startActivity(i);
                    finish();
                }catch(Exception e){}
            }
        });

        tv_no_found = (TextView)findViewById(R.id.tv_no_found);
        lay_no_found = (LinearLayout)findViewById(R.id.lay_no_found);
        lay_notification = (LinearLayout)findViewById(R.id.lay_notification);

        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        // Fixed size lets RecyclerView skip re-measuring itself when the adapter contents change.
        recyclerView.setHasFixedSize(true);
        // Vertical and not reversed, so rows appear in the order they are stored in the cache.
        layoutManager = new LinearLayoutManager(NewsEvents.this,LinearLayout.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        tv_no_found.setTypeface(custom_font);

        // Online, the list is refreshed from the server and shown after caching; offline, the last
        // cached list is shown and a snackbar explains why.
        if (CheckNetwork.isInternetAvailable(NewsEvents.this)) //returns true if internet available
        {
            new GET_NEWS_EVENT().execute();
        } else {
            showNewsEvent();
            Snackbar snackbar = Snackbar
                    .make(lay_notification, "No Internet Connection", Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }
    }

    /**
     * Rebuilds the list from the JSON stored under "notification" in the notification session. If
     * no list is parsed, or the list is empty, the not-found layout is shown. Otherwise each
     * element is read for the four news fields and handed to a new adapter. A missing field in any
     * element throws JSONException, which is only logged, so no adapter is set in that case.
     */
    private void showNewsEvent(){
        Gson gson = new Gson();
        HashMap<String,String> profile = session1.getNotificationSession();
        String jsonText = profile.get("notification");
        ArrayList<String> arrayList = gson.fromJson(jsonText,ArrayList.class);
        if (arrayList != null) {
            ArrayList<HashMap<String, String>> newsEvents = new ArrayList<HashMap<String, String>>();
            if (arrayList.isEmpty()) {
                lay_notification.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                lay_no_found.setVisibility(View.VISIBLE);
            } else {
                lay_notification.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                lay_no_found.setVisibility(View.GONE);
                try {
                    JSONArray js = new JSONArray(arrayList);
                    for (int i1 = 0; i1 < arrayList.size(); i1++) {
                        JSONObject json = js.getJSONObject(i1);
                        String title = json.getString("news_event_title");
                        String desc = json.getString("news_event_desc");
                        String image = json.getString("events_image_thumb1");
                        String date = json.getString("news_event_date");

                        // Each map holds exactly the four keys the adapter reads, so a row built
                        // here has a value for every key looked up at bind time.
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("news_event_title", title);
                        map.put("news_event_desc", desc);
                        map.put("events_image_thumb1", image);
                        map.put("news_event_date", date);
                        newsEvents.add(map);
                    }
                    // A new adapter on each call replaces any earlier one, so repeated calls do
                    // not duplicate rows.
                    adapter = new VLVAdapter(NewsEvents.this, newsEvents);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else{
            // Reached when nothing parses into a list from the stored text.
            lay_no_found.setVisibility(View.VISIBLE);
            lay_notification.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Back goes to Dashboard rather than to the previous screen, after recording an exit in the
     * session; any exception is ignored.
     */
    @Override
    public void onBackPressed() {
        try{
            session.createExitSession(true);
            Intent i = new Intent(NewsEvents.this, Dashboard.class);
            startActivity(i);
            finish();
        }catch(Exception e){}
    }

    /**
     * Posts the mobile number off the main thread, then on the main thread parses, caches and
     * shows the result.
     */
    class GET_NEWS_EVENT extends AsyncTask<String,String,String> {
        RequestHandler rh = new RequestHandler();
        @Override
        protected void onPreExecute(){
            super.onPreExecute();
        }
        @Override
        protected void onPostExecute(String s){
            super.onPostExecute(s);
            // A null body is reported as a server error; a non-null body is classified by
            // substring before any JSON parsing.
            if(s!=null) {
                // Success path: rows go into list, are reversed, serialised with Gson and stored,
                // then showNewsEvent reads them back. For a result of three items A, B, C, both
                // the cache and the screen show C, B, A. If any item lacks one of the four fields,
                // the JSONException is logged and neither the cache nor the screen changes.
                if (s.contains("Success")) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = jsonArray.getJSONObject(i);
                            String title = json.getString("news_event_title");
                            String desc = json.getString("news_event_desc");
                            String image = json.getString("events_image_thumb1");
                            String date = json.getString("news_event_date");

                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("news_event_title", title);
                            map.put("news_event_desc", desc);
                            map.put("events_image_thumb1", image);
                            map.put("news_event_date", date);
                            list.add(map);
                        }

                        Collections.reverse(list);

                        session1.createNotificationSession("");
                        Gson gson = new Gson();
                        List<HashMap<String, String>> gson_list = new ArrayList<HashMap<String, String>>();
                        gson_list.addAll(list);
                        String jsonText = gson.toJson(gson_list);
                        session1.createNotificationSession(jsonText);
                        list.clear();
                        list = new ArrayList<HashMap<String, String>>();
                        showNewsEvent();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (s.contains("No Data Found")) {
                    session1.createNotificationSession("");
                    lay_notification.setVisibility(View.GONE);
                    lay_no_found.setVisibility(View.VISIBLE);
                } else {
                    Snackbar snackbar = Snackbar
                            .make(lay_notification, "Please Try Again", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }
            }else{
                Snackbar snackbar = Snackbar
                        .make(lay_notification, "Server Error", Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            }
        }
        @Override
        protected String doInBackground(String... params){
            HashMap<String,String> data = new HashMap<String,String>();
            data.put("mobile",phone);
            String result = rh.sendPostRequest(NEWS_EVENTS_URL,data);
            return result;
        }
    }

    /**
     * Binds row maps with the keys news_event_title, news_event_desc, events_image_thumb1 and
     * news_event_date to list_news_event cards, keeping the list it is given as its data.
     */
    private class VLVAdapter extends RecyclerView.Adapter<VLVAdapter.ViewHolder>{
        Context context;
        ArrayList<HashMap<String, String>> alName;
        public VLVAdapter(Context context, ArrayList<HashMap<String, String>> alName1){
            this.context = context;
            this.alName = alName1;
        }

        @Override
        public VLVAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View listItem= layoutInflater.inflate(R.layout.list_news_event, parent, false);
            VLVAdapter.ViewHolder viewHolder = new VLVAdapter.ViewHolder(listItem);
            return viewHolder;

        }
        @Override
        public void onBindViewHolder(final VLVAdapter.ViewHolder holder, int position){
            // Values are captured as finals so the tap listener below can open the dialog with
            // this row's title and image.
            final String news_event_title =alName.get(position).get("news_event_title").toString();
            final String news_event_desc = alName.get(position).get("news_event_desc").toString();
            final String events_image_thumb1 = alName.get(position).get("events_image_thumb1").toString();
            final String news_event_date = alName.get(position).get("news_event_date").toString();

            holder.txt_title.setText(news_event_title);

            holder.txt_des.setText(news_event_desc);

            holder.txt_date.setText("Posted on "+news_event_date);

            // "0" in the image field marks a row without an image. Visibility is set in both
            // branches because holders are reused: a holder that last showed an image must hide it
            // for an image-less row, and the reverse.
            if (events_image_thumb1.equals("0")) {
                holder.img.setVisibility(View.GONE);
            }else{
                holder.img.setVisibility(View.VISIBLE);
                Picasso.with(context).load(events_image_thumb1).into(holder.img);
            }
            // The listener is attached even when the image is hidden; a view set to GONE receives
            // no taps.
            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog = new Dialog(NewsEvents.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.zoom_image);
                    // Back and outside taps do not close this dialog; only its button does.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);

                    TextView text = (TextView) dialog.findViewById(R.id.txt_title);
                    text.setTypeface(custom_font);

                    TextView txt_title = (TextView) dialog.findViewById(R.id.txt_title1);
                    txt_title.setTypeface(custom_font);
                    txt_title.setText(news_event_title);

                    Button btn = (Button) dialog.findViewById(R.id.btn);
                    btn.setTypeface(custom_font);

                    ImageView img_zoom = (ImageView)dialog.findViewById(R.id.img_zoom);
                    Picasso.with(context).load(events_image_thumb1).into(img_zoom);

                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dismisses only if the dialog still exists and is showing.
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                    dialog.show();
                }
            });
        }

        @Override
        public int getItemCount() {
            return alName.size();
        }
        /**
         * Looks up the card views once per holder and applies the font there, so binding only sets
         * text, image and visibility.
         */
        public class ViewHolder extends RecyclerView.ViewHolder{
            public LinearLayout lay_main,lay_text;
            public ImageView img;
            public TextView txt_title,txt_des,txt_date;

            public ViewHolder(View itemView){
                super(itemView);
                lay_main              = (LinearLayout)itemView.findViewById(R.id.lay_main);
                img                   = (ImageView)itemView.findViewById(R.id.img);
                txt_title             = (TextView) itemView.findViewById(R.id.txt_title);
                txt_des               = (TextView)itemView.findViewById(R.id.txt_des);
                txt_date              = (TextView)itemView.findViewById(R.id.txt_date);

                txt_title.setTypeface(custom_font);
                txt_des.setTypeface(custom_font);
                txt_date.setTypeface(custom_font);
            }
        }
    }
}

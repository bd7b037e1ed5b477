/*
 * Builds the bulk message list once in onCreate, without any network call. The cached JSON string
 * is parsed by Gson into an untyped ArrayList, wrapped in a JSONArray and filtered. Each kept
 * entry becomes a two-key map that a SimpleAdapter binds to the two text lines of the platform row
 * simple_list_item_2. Back returns to Notifications and finishes.
 */
package com.lansazo.www.medcityapp.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.lansazo.www.medcityapp.R;
import com.lansazo.www.medcityapp.helpers.SessionManager;
import com.lansazo.www.medcityapp.helpers.SessionManager1;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The bulk messages. Notifications opens this with no extras, so the messages are read from the
 * list Notifications cached in SessionManager1 ("notification"): every entry whose topic holds
 * "Bulk Notification", shown as its topic (without the "Bulk Notification - " prefix) and content.
 */
public class MyMessage extends AppCompatActivity {

    Typeface custom_font;
    SessionManager session;
    SessionManager1 session1;
    LinearLayout lay_back;
    TextView ab_tv1, tv_no_found;
    ListView list_message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message);
        session = new SessionManager(this);
        session1 = new SessionManager1(this);
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");

        ab_tv1 = (TextView) findViewById(R.id.ab_tv1);
        ab_tv1.setTypeface(custom_font);
        tv_no_found = (TextView) findViewById(R.id.tv_no_found);
        tv_no_found.setTypeface(custom_font);

        lay_back = (LinearLayout) findViewById(R.id.lay_back);
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ArrayList<HashMap<String, String>> messages = new ArrayList<>();
        // Without a type token, Gson yields a list of maps. fromJson returns null when no string
        // is stored, which skips parsing and leaves the list empty.
        ArrayList<?> objects = new Gson().fromJson(session1.getNotificationSession().get("notification"), ArrayList.class);
        if (objects != null) {
            try {
                // JSONArray(Collection) wraps each map as a JSONObject, so getJSONObject works on
                // every entry.
                JSONArray jsonarray = new JSONArray(objects);
                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject jo = jsonarray.getJSONObject(i);
                    String topic = jo.getString("notification_topic");
                    if (topic.contains("Bulk Notification")) {
                        HashMap<String, String> map = new HashMap<>();
                        // Example: "Bulk Notification - Exam dates" shows as "Exam dates". A topic
                        // holding "Bulk Notification" without the dash suffix passes the filter
                        // but keeps its text.
                        map.put("notification_topic", topic.replace("Bulk Notification - ", ""));
                        map.put("notification_content", jo.getString("notification_content"));
                        messages.add(map);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        list_message = (ListView) findViewById(R.id.list_message);
        // With no matching entries, tv_no_found is displayed in place of the list.
        list_message.setEmptyView(tv_no_found);
        // The from keys and to ids pair up by position: topic goes to text1 and content to text2.
        list_message.setAdapter(new SimpleAdapter(this, messages, android.R.layout.simple_list_item_2,
                new String[]{"notification_topic", "notification_content"},
                new int[]{android.R.id.text1, android.R.id.text2}));
    }

    @Override
    public void onBackPressed() {
        try {
            session.createExitSession(true);
            Intent intent = new Intent(MyMessage.this, Notifications.class);
            startActivity(intent);
            finish();
        } catch (Exception e) {
        }
    }
}

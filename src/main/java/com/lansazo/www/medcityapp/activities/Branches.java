/*
 * Fetches a list of branches from a remote endpoint and shows each one as a row in a RecyclerView,
 * with a details dialog for each row. onCreate builds the progress dialog and the views, then
 * starts GetBranches only when CheckNetwork reports a connection; otherwise it shows the offline
 * panel. GetBranches posts in the background, then on the UI thread parses the reply into maps
 * stored in listS and hands that list to VLVAdaper. Tapping a row opens a dialog whose icons start
 * the dialer or open a maps URL. Both the header back button and Back return to Dashboard and
 * finish this screen.
 */
package com.lansazo.www.medcityapp.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.lansazo.www.medcityapp.R;
import com.lansazo.www.medcityapp.helpers.CheckNetwork;
import com.lansazo.www.medcityapp.helpers.RequestHandler;
import com.lansazo.www.medcityapp.helpers.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Branches extends AppCompatActivity {

    /**
     * lay_back is also the anchor view for every Snackbar in this activity.
     */
    LinearLayout lay_back;
    SessionManager session;
    Typeface custom_font;
    TextView ab_tv1, txt_internet;
    RecyclerView mRecyclerViewS;
    RecyclerView.Adapter adapterS;
    RecyclerView.LayoutManager mLayoutManagerS;
    /**
     * Rows parsed by GetBranches, each map holding seven string keys from branch_name to
     * branch_longitude. The same list object is passed to VLVAdaper, so the adapter reads these
     * maps directly.
     */
    ArrayList<HashMap<String, String>> listS = new ArrayList<HashMap<String, String>>();
    /**
     * dialogs is the shared progress spinner shown by GetBranches. dialog_view_branch is rebuilt
     * on every row tap, so it always refers to the latest details dialog.
     */
    Dialog dialogs, dialog_view_branch;
    /**
     * Endpoint that GetBranches posts its request to.
     */
    public static final String BRANCH_LIST = "https://academy.example/android/app/branch_list.php";
    Context mContext;
    LinearLayout lay_internet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_branches);
        // SessionManager is used here only to record the exit flag when lay_back is tapped.
        session = new SessionManager(Branches.this);
        custom_font = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");

        // The progress dialog is built once here and reused. Its transparent window background
        // leaves only the progress_bar layout visible.
        dialogs = new Dialog(Branches.this);
        dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogs.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogs.setContentView(R.layout.progress_bar);

        ab_tv1 = findViewById(R.id.ab_tv1);
        ab_tv1.setTypeface(custom_font);

        lay_back = findViewById(R.id.lay_back);
        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Marks the exit in the session, then opens Dashboard and finishes this
                    // activity.
                    session.createExitSession(true);
                    Intent in = new Intent(Branches.this, Dashboard.class);
                    startActivity(in);
                    finish();
                } catch (Exception e) {
                }
            }
        });

        txt_internet = (TextView) findViewById(R.id.txt_internet);
        txt_internet.setTypeface(custom_font);
        lay_internet = (LinearLayout) findViewById(R.id.lay_internet);
        mRecyclerViewS = (RecyclerView) findViewById(R.id.branch_recycler);

        // Configuration check for portrait and landacape -----------------------------------
        int orientation = this.getResources().getConfiguration().orientation;
        // Both orientations get the same vertical LinearLayoutManager.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this.mContext);
            mRecyclerViewS.setLayoutManager(layoutManager);
        } else {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this.mContext);
            mRecyclerViewS.setLayoutManager(layoutManager);
        }

        // The fetch starts only on this branch. When offline, the list stays hidden and this
        // screen never retries.
        if (CheckNetwork.isInternetAvailable(Branches.this)) //returns true if internet available
        {
            mRecyclerViewS.setVisibility(View.VISIBLE);
            lay_internet.setVisibility(View.GONE);
            new GetBranches().execute();
        } else {
            mRecyclerViewS.setVisibility(View.GONE);
            lay_internet.setVisibility(View.VISIBLE);
            Snackbar snackbar = Snackbar
                    .make(lay_back, "No Internet Connection", Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            sbView.setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }
    }

    /**
     * super is not called, so Back opens Dashboard and then finishes this screen. Unlike
     * lay_back, this path does not call createExitSession.
     */
    @Override
    public void onBackPressed() {
        try {
            startActivity(new Intent(Branches.this, Dashboard.class));
            finish();
        } catch (Exception e) {
        }
    }

    /**
     * Dismissing a progress dialog that is still showing, before super.onDestroy, keeps its window
     * from leaking when the screen closes during a request.
     */
    @Override
    protected void onDestroy() {
        if (dialogs != null && dialogs.isShowing()) {
            dialogs.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Fetches the branch list off the UI thread, then fills listS and updates the views in
     * onPostExecute.
     */
    class GetBranches extends AsyncTask<String, String, String> {
        RequestHandler rh = new RequestHandler();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the request starts and dismissed first thing in onPostExecute, whatever
            // the outcome.
            if (dialogs != null) {
                dialogs.show();
            }
        }

        @Override
        protected void onPostExecute(String filePath) {
            super.onPostExecute(filePath);
            Log.i("Response", "Result of branches " + filePath);
            if (dialogs != null && dialogs.isShowing()) {
                dialogs.dismiss();
            }
            if (filePath != null) {
                // This is a substring match on the raw reply, so "Success" anywhere in the text
                // picks this path, and only then is the text parsed as a JSON object holding a
                // "result" array. "Empty" is checked only when "Success" is absent.
                if (filePath.contains("Success")) {
                    try {
                        JSONObject jsonObject = new JSONObject(filePath);
                        JSONArray results = jsonObject.getJSONArray("result");
                        for (int i = 0; i <results.length(); i++) {
                            JSONObject obj = results.getJSONObject(i);
                            // getString throws JSONException if any of the seven keys is missing,
                            // and the catch below logs it and shows the error text. Rows added before the bad one stay
                            // in listS, but no adapter is attached on that run.
                            String branch_name = obj.getString("branch_name");
                            String branch_address = obj.getString("branch_address");
                            String branch_phone_no = obj.getString("branch_phone_no");
                            String branch_mobile = obj.getString("branch_mobile");
                            String branch_id = obj.getString("branch_id");
                            String branch_lattitude = obj.getString("branch_lattitude");
                            String branch_longitude = obj.getString("branch_longitude");
                            HashMap<String, String> datas = new HashMap<String, String>();
                            datas.put("branch_name", branch_name);
                            datas.put("branch_address", branch_address);
                            datas.put("branch_phone_no", branch_phone_no);
                            datas.put("branch_mobile", branch_mobile);
                            datas.put("branch_id", branch_id);
                            datas.put("branch_lattitude", branch_lattitude);
                            datas.put("branch_longitude", branch_longitude);
                            listS.add(datas);
                        }
                        // An empty "result" array lands in the else branch, which hides the list,
                        // shows the offline panel and raises a "No Values" Snackbar.
                        if (!listS.isEmpty()) {
                            mRecyclerViewS.setVisibility(View.VISIBLE);
                            lay_internet.setVisibility(View.GONE);
                            // A new adapter is attached on each successful parse, and it shares
                            // listS rather than copying it.
                            adapterS = new VLVAdaper(Branches.this, listS);
                            mRecyclerViewS.setAdapter(adapterS);
                            adapterS.notifyDataSetChanged();
                        } else {
                            mRecyclerViewS.setVisibility(View.GONE);
                            lay_internet.setVisibility(View.VISIBLE);
                            Snackbar snackbar = Snackbar
                                    .make(lay_back, "No Values", Snackbar.LENGTH_LONG);
                            View sbView = snackbar.getView();
                            sbView.setBackgroundResource(R.color.colorPrimary);
                            snackbar.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mRecyclerViewS.setVisibility(View.GONE);
                        lay_internet.setVisibility(View.VISIBLE);
                        txt_internet.setText("Something went Wrong");
                    }
                } else if (filePath.contains("Empty")) {
                    mRecyclerViewS.setVisibility(View.GONE);
                    lay_internet.setVisibility(View.VISIBLE);
                    txt_internet.setText("No Branches Found");
                } else {
                    mRecyclerViewS.setVisibility(View.GONE);
                    lay_internet.setVisibility(View.VISIBLE);
                    txt_internet.setText("Something went Wrong");
                    Snackbar snackbar = Snackbar
                            .make(lay_back, "Please Try Again", Snackbar.LENGTH_LONG);
                    View sbView = snackbar.getView();
                    sbView.setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }
            } else {
                Snackbar snackbar = Snackbar
                        .make(lay_back, "Server Error", Snackbar.LENGTH_LONG);
                View sbView = snackbar.getView();
                sbView.setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            }
        }

        @Override
        protected String doInBackground(String... arg0)
        {
            // The request carries one fixed field, branch=branch. The reply string, or null, is
            // passed to onPostExecute.
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("branch", "branch");
            String result = rh.sendPostRequest(BRANCH_LIST, param);
            return result;
        }
    }

    /**
     * Binds each map in listS to a list_item_courses row and wires a tap on the row to a details
     * dialog.
     */
    private class VLVAdaper extends RecyclerView.Adapter<VLVAdaper.ViewHolder> {

        public class ViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout lay_course, lay_main;
            public TextView txt_course, txt_name;

            /**
             * Looks up the row views once and applies the custom font, so binding only has to set
             * text and listeners.
             */
            public ViewHolder(View view) {
                super(view);

                lay_course = (LinearLayout) view.findViewById(R.id.lay_course);
                lay_main = (LinearLayout) view.findViewById(R.id.lay_main);
                txt_course = (TextView) view.findViewById(R.id.txt_course);
                txt_course.setTypeface(custom_font);
                txt_name = (TextView) view.findViewById(R.id.txt_name);
                txt_name.setTypeface(custom_font);
            }
        }

        ArrayList<HashMap<String, String>> alName;
        Context context;

        public VLVAdaper(Context context, ArrayList<HashMap<String, String>> alName) {
            this.alName = alName;
            this.context = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_courses,
                    parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            // The values are copied into final locals so the click listeners below capture this
            // row's data, not whatever the holder shows after it is recycled.
            final String branch_name = alName.get(position).get("branch_name");
            final String branch_phone_no = alName.get(position).get("branch_phone_no");
            final String branch_address = alName.get(position).get("branch_address");
            final String branch_mobile = alName.get(position).get("branch_mobile");
            String branch_id = alName.get(position).get("branch_id");
            final String branch_lattitude = alName.get(position).get("branch_lattitude");
            final String branch_longitude = alName.get(position).get("branch_longitude");

            holder.txt_course.setText(branch_name);

            // The background depends only on branch_id, and every case here, including the
            // fallback, sets course_shape1.
            if (branch_id.equals("1")) {
                holder.lay_main.setBackgroundResource(R.drawable.course_shape1);
            } else if (branch_id.equals("2")) {
                holder.lay_main.setBackgroundResource(R.drawable.course_shape1);
            } else if (branch_id.equals("3")) {
                holder.lay_main.setBackgroundResource(R.drawable.course_shape1);
            } else if (branch_id.equals("4")) {
                holder.lay_main.setBackgroundResource(R.drawable.course_shape1);
            } else if (branch_id.equals("5")) {
                holder.lay_main.setBackgroundResource(R.drawable.course_shape1);
            } else if (branch_id.equals("6")) {
                holder.lay_main.setBackgroundResource(R.drawable.course_shape1);
            } else if (branch_id.equals("7")) {
                holder.lay_main.setBackgroundResource(R.drawable.course_shape1);
            } else if (branch_id.equals("8")) {
                holder.lay_main.setBackgroundResource(R.drawable.course_shape1);
            } else if (branch_id.equals("9")) {
                holder.lay_main.setBackgroundResource(R.drawable.course_shape1);
            } else if (branch_id.equals("10")) {
                holder.lay_main.setBackgroundResource(R.drawable.course_shape1);
            } else {
                holder.lay_main.setBackgroundResource(R.drawable.course_shape1);
            }

            // Each tap builds a new Dialog and stores it in dialog_view_branch. The cancel
            // listener reads that field when it fires, so it acts on the latest dialog.
            holder.lay_course.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog_view_branch = new Dialog(Branches.this);
                        dialog_view_branch.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog_view_branch.setContentView(R.layout.branch_details);
                        // Each view is looked up in the dialog's own layout, so these ids must
                        // exist in branch_details. If one is missing, the call on it throws and
                        // the empty catch below drops the tap without showing anything.
                        TextView txt_branchname = (TextView) dialog_view_branch.findViewById(R.id.txt_branchname);
                        txt_branchname.setTypeface(custom_font);
                        txt_branchname.setText(branch_name);
                        TextView txt_telephone = (TextView) dialog_view_branch.findViewById(R.id.txt_telephone);
                        txt_telephone.setTypeface(custom_font);
                        // The labels are prefixed only on the displayed text. The tel: URIs below
                        // use the raw numbers.
                        txt_telephone.setText("Land    : " + branch_phone_no);
                        TextView txt_mobile = (TextView) dialog_view_branch.findViewById(R.id.txt_mobile);
                        txt_mobile.setTypeface(custom_font);
                        txt_mobile.setText("Mobile   : " + branch_mobile);
                        TextView txt_address = (TextView) dialog_view_branch.findViewById(R.id.txt_address);
                        txt_address.setTypeface(custom_font);
                        txt_address.setText("Address : " + branch_address);
                        TextView txt_cancel = (TextView) dialog_view_branch.findViewById(R.id.txt_cancel);
                        txt_cancel.setTypeface(custom_font);
                        LinearLayout lay_cancel = (LinearLayout) dialog_view_branch.findViewById(R.id.lay_cancel);
                        lay_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    dialog_view_branch.dismiss();
                                } catch (Exception e) {
                                }
                            }
                        });

                        ImageView iv_telephone = (ImageView) dialog_view_branch.findViewById(R.id.iv_telephone);
                        iv_telephone.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // ACTION_DIAL opens the dialer with the number filled in;
                                    // the user still places the call. It needs no permission.
                                    Intent intent = new Intent(Intent.ACTION_DIAL);
                                    intent.setData(Uri.parse("tel:" + branch_phone_no));
                                    startActivity(intent);
                                } catch (Exception e) {
                                }
                            }
                        });

                        ImageView iv_mobile = (ImageView) dialog_view_branch.findViewById(R.id.iv_mobile);
                        iv_mobile.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // Works like the telephone icon, but dials branch_mobile.
                                    Intent intent = new Intent(Intent.ACTION_DIAL);
                                    intent.setData(Uri.parse("tel:" + branch_mobile));
                                    startActivity(intent);
                                } catch (Exception e) {
                                }
                            }
                        });

                        LinearLayout lay_map = (LinearLayout)
                                dialog_view_branch.findViewById(R.id.lay_location);
                        lay_map.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The details dialog is closed first so it is no longer open when
                                // the user returns from the map.
                                if (dialog_view_branch.isShowing()) {
                                    dialog_view_branch.dismiss();
                                }

                                String locUri = "http://maps.google.com/maps?q=loc:" +
                                        branch_lattitude + "," + branch_longitude + " (Brightvale)";

                                // ACTION_VIEW on an http URI is handled by whichever installed app
                                // claims it, such as a maps app or a browser.
                                Intent map = new Intent(Intent.ACTION_VIEW, Uri.parse(locUri));

                                startActivity(map);

                            }
                        });

                        // The dialog is shown only after every view and listener is set, so any
                        // exception before this point leaves no dialog on screen.
                        dialog_view_branch.show();
                    } catch (Exception e) {
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reads the size of the shared list, so rows added to listS appear after a notify
            // call.
            return alName.size();
        }
    }
}

/*
 * Shows a settings screen whose rows open preferences, app info, a store review page, a version
 * check and a sign-out confirmation, and whose back actions return to Dashboard. onCreate reads
 * the logged-in user's mobile value from the session, loads one font and wires a click listener
 * per row. When a network check passes, the update row reads the installed version name and runs
 * ForceUpdateAsync. That task scrapes the store listing off the main thread, then on the main
 * thread compares versions with isNewerVersion and shows either an update dialog or a Snackbar on
 * lay_update.
 */
package com.lansazo.www.medcityapp.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.lansazo.www.medcityapp.R;
import com.lansazo.www.medcityapp.helpers.CheckNetwork;
import com.lansazo.www.medcityapp.helpers.SessionManager;
import com.lansazo.www.medcityapp.helpers.SessionManager1;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;
import org.jsoup.Jsoup;

/**
 * Fields are filled in onCreate. lay_update and custom_font are also read later by the inner
 * ForceUpdateAsync, so they must be set before any update check runs.
 */
public class Settings extends AppCompatActivity
{


    LinearLayout lay_back,lay_preference,lay_update,lay_review,lay_exit,lay_message;
    TextView txt_preference,txt_update,txt_review,txt_exit,txt_message,ab_tv1,txt_app_info;
    LinearLayout lay_app_info;
    Typeface custom_font;
    /**
     * Two separate session stores. The sign-out dialog logs out of both, session1 first.
     */
    SessionManager session;
    SessionManager1 session1;
    /**
     * Taken from the "mobile" entry of the login session map in onCreate, so it is null when the
     * map has no such key.
     */
    String phone;
    /**
     * dialogs is built once in onCreate with the progress_bar layout, while dialog_edit is rebuilt
     * on every sign-out tap.
     */
    Dialog dialog_edit,dialogs;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        session=new SessionManager(Settings.this);
        session1=new SessionManager1(Settings.this);
        custom_font= Typeface.createFromAsset(getAssets(),  "fonts/OpenSans-Regular.ttf");

        HashMap<String, String> user_profile = session.getLoginSession();
        phone= user_profile.get("mobile");
        dialogs=new Dialog(Settings.this);
        dialogs.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent background leaves only the progress_bar layout's own views visible, with
        // no default dialog frame.
        dialogs.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogs.setContentView(R.layout.progress_bar);
        ab_tv1=findViewById(R.id.ab_tv1);
        ab_tv1.setTypeface(custom_font);

        lay_back=findViewById(R.id.lay_back);

        lay_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Any exception from the session call or the navigation is swallowed, which leaves
                // Settings open with no message.
                try
                {
                    // This finishes Settings, so it does not stay under the Dashboard it starts.
                    session.createExitSession(true);
                    Intent i = new Intent(Settings.this, Dashboard.class);
                    startActivity(i);
                    finish();
                }
                catch(Exception ex)
                {

                }

            }
        });


        lay_preference=findViewById(R.id.lay_preference);
        lay_app_info=findViewById(R.id.lay_app_info);
        lay_update=findViewById(R.id.lay_update);
        lay_review=findViewById(R.id.lay_review);
        lay_exit=findViewById(R.id.lay_exit);

        txt_preference=findViewById(R.id.txt_preference);
        txt_app_info=findViewById(R.id.txt_app_info);
        txt_update=findViewById(R.id.txt_update);
        txt_review=findViewById(R.id.txt_review);
        txt_exit=findViewById(R.id.txt_exit);


        // The same OpenSans face loaded above is applied to every row label so the screen renders
        // in one font.
        txt_preference.setTypeface(custom_font);
        txt_app_info.setTypeface(custom_font);
        txt_update.setTypeface(custom_font);
        txt_review.setTypeface(custom_font);
        txt_exit.setTypeface(custom_font);
        // txt_message is never looked up in this layout
        if (txt_message != null)
        {
            txt_message.setTypeface(custom_font);
        }

        lay_preference.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    Intent i = new Intent(Settings.this, Preferences.class);
                    startActivity(i);
                    // This must follow startActivity so the slide animations apply to this
                    // transition. Settings is then finished, so back from Preferences does not
                    // return here.
                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                    finish();
                } catch (Exception ex) {

                }
            }
        });

        lay_update.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                try
                {
                    // Offline taps get a Snackbar instead of starting the store scrape, which
                    // would otherwise fail only after the fetch timeout.
                    if(CheckNetwork.isInternetAvailable(Settings.this)) //returns true if internet available
                    {
                        updateapp();
                    }
                    else
                    {
                        Snackbar snackbar = Snackbar.make(lay_update, "No Internet Connection", Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                        snackbar.show();
                    }

                }
                catch(Exception e)
                {

                }
            }
        });

        lay_exit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A new dialog is built per tap and stored in the field, so the cancel listener
                // below dismisses the dialog that is currently showing.
                dialog_edit = new Dialog(Settings.this);
                dialog_edit.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_edit.setContentView(R.layout.sign_out);

                TextView textView2 = (TextView) dialog_edit.findViewById(R.id.textView2);
                textView2.setTypeface(custom_font);

                TextView txt_content = (TextView) dialog_edit.findViewById(R.id.txt_content);
                txt_content.setTypeface(custom_font);

                TextView txt_cancel = (TextView) dialog_edit.findViewById(R.id.txt_cancel);
                txt_cancel.setTypeface(custom_font);

                // This local txt_update, and the local lay_update below, shadow the activity
                // fields of the same name and refer to the dialog's confirm views, not the
                // settings row.
                TextView txt_update = (TextView) dialog_edit.findViewById(R.id.txt_update);
                txt_update.setTypeface(custom_font);


                LinearLayout lay_cancel = (LinearLayout) dialog_edit.findViewById(R.id.lay_cancel);
                lay_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        try
                        {
                            dialog_edit.dismiss();
                        }
                        catch(Exception e)
                        {

                        }
                    }
                });

                LinearLayout lay_update = (LinearLayout) dialog_edit.findViewById(R.id.lay_update);
                lay_update.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try
                        {
                            // Both session stores are logged out, session1 before session, and an
                            // exception from either call is swallowed.
                            session1.logoutUser();
                            session.logoutUser();

                        }
                        catch(Exception e)
                        {

                        }
                    }
                });

                dialog_edit.show();
            }
        });


        lay_app_info.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                try
                {
                    // Same pattern as the preferences row: start AppInfo, apply the slide
                    // animation, then finish Settings.
                    Intent i = new Intent(Settings.this, AppInfo.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in1, R.anim.slide_out1);
                    finish();
                }
                catch(Exception e)
                {

                }
            }
        });

        lay_review.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                try
                {
                    // Review is gated on connectivity the same way as update, with the Snackbar
                    // anchored on the review row instead.
                    if(CheckNetwork.isInternetAvailable(Settings.this)) //returns true if internet available
                    {
                        review();
                    }
                    else
                    {
                        Snackbar snackbar = Snackbar.make(lay_review, "No Internet Connection", Snackbar.LENGTH_LONG);
                        snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                        snackbar.show();
                    }
                }
                catch(Exception e)
                {

                }
            }
        });

    }

    /**
     * Reads the installed versionName for this package (flags 0) and hands it, with the activity
     * as context, to the background check.
     */
    private void updateapp()
    {
        String currentVersion = null;
        PackageManager pm = this.getPackageManager();
        PackageInfo pInfo = null;
        try {
            pInfo = pm.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        currentVersion = pInfo.versionName;
        new ForceUpdateAsync(currentVersion,Settings.this).execute();
    }

    /**
     * An inner class, so it can reach lay_update, custom_font and Settings.this. The scraped
     * version travels from doInBackground to onPostExecute through the latestVersion field, not
     * through the JSONObject result.
     */
    public class ForceUpdateAsync extends AsyncTask<String, String, JSONObject>
    {

        private String latestVersion;
        private String currentVersion;
        private Context context;

        public ForceUpdateAsync(String currentVersion,Context context)
        {
            this.currentVersion = currentVersion;
            this.context = context;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params)
        {
            try
            {
                // Fetches the store page with a 30-second timeout and selects divs whose own text
                // contains "Current Version". It then takes the text of their next siblings. If
                // nothing matches, the text is an empty string, and if an IOException is thrown,
                // latestVersion stays null.
                latestVersion = Jsoup.connect("https://play.google.com/store/apps/details?id=" + context.getPackageName() + "&hl=en")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get()
                        .select("div:containsOwn(Current Version)")
                        .next()
                        .text();

            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            // The returned object is always empty, and onPostExecute relies only on the
            // latestVersion field.
            return new JSONObject();
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject)
        {
            // A null or empty value here means the page fetch failed or held no version, which
            // is reported as "App not found".
            if (latestVersion != null && !latestVersion.isEmpty())
            {
                // Dotted numeric versions are compared in order, so only a higher store version
                // brings up the dialog. Other formats fall back to a case-insensitive text compare.
                if (isNewerVersion(latestVersion, currentVersion))
                {
                    // The dialog is shown only when the context is not a SplashScreen and the
                    // activity is not finishing, so a dialog is never attached to a window that is
                    // going away.
                    if (!(context instanceof SplashScreen))
                    {
                        if (!((Activity) context).isFinishing())
                        {
                            showForceUpdateDialog();
                        }
                    }

                }
                else
                {
                    // This is reached when the versions compare equal or the installed one is
                    // higher, for example store "1.2" against installed "1.2.0".
                    Snackbar snackbar = Snackbar.make(lay_update, "No New Version Available", Snackbar.LENGTH_LONG);
                    snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                    snackbar.show();
                }
            }
            else
            {
                Snackbar snackbar = Snackbar.make(lay_update, "App not found", Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            }
            super.onPostExecute(jsonObject);
        }

        /**
         * The dialog ignores back and outside touches, so it closes only through the tv3 click.
         */
        public void showForceUpdateDialog()
        {
            final Dialog dialogMsg = new Dialog(Settings.this);
            dialogMsg.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogMsg.setContentView(R.layout.message);
            dialogMsg.setCancelable(false);
            dialogMsg.setCanceledOnTouchOutside(false);

            TextView txt_message=(TextView)dialogMsg.findViewById(R.id.tv1);
            txt_message.setTypeface(custom_font);
            txt_message.setText(context.getString(R.string.youAreNotUpdatedTitle));

            TextView tv2=(TextView)dialogMsg.findViewById(R.id.tv2);
            tv2.setTypeface(custom_font);
            // The text is built as the first message string, a space, the scraped version, then
            // the second string. No space is added before the second string, so any separator must
            // come from that resource.
            tv2.setText(context.getString(R.string.youAreNotUpdatedMessage) + " " + latestVersion
                    + context.getString(R.string.youAreNotUpdatedMessage1));

            TextView tv3=(TextView)dialogMsg.findViewById(R.id.tv3);
            tv3.setTypeface(custom_font);
            tv3.setText(R.string.update);


            tv3.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    try
                    {
                        dialogMsg.dismiss();
                        // The dialog is dismissed before the market intent is launched. If no app
                        // handles that scheme, the exception is swallowed and the dialog is
                        // already gone.
                        Settings.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                    }
                    catch(Exception ex)
                    {

                    }

                }
            });

            dialogMsg.show();
        }
    }


    /**
     * Compares dot-separated parts as integers from left to right, padding the shorter list with
     * zeros. For example, "1.10" against "1.9" matches at 1, then 10 > 9 gives true. "2.0" against
     * "2" pads to 0 = 0 and returns false.
     */
    static boolean isNewerVersion(String latest, String current)
    {
        try
        {
            String[] l = latest.trim().split("\\.");
            String[] c = current.trim().split("\\.");
            for (int i = 0; i < Math.max(l.length, c.length); i++)
            {
                int lv = i < l.length ? Integer.parseInt(l[i].trim()) : 0;
                int cv = i < c.length ? Integer.parseInt(c[i].trim()) : 0;
                if (lv != cv)
                {
                    return lv > cv;
                }
            }
            return false;
        }
        catch (NumberFormatException e)
        {
            // A part that is not an integer, such as "1.2-beta", lands here. Then any
            // case-insensitive difference between the two strings counts as newer.
            return !current.equalsIgnoreCase(latest);
        }
    }

    private void review()
    {
        // The application context is used only to read the package name for the listing id.
        Context context = getApplicationContext();
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // To count with Play market backstack, After pressing back button,
        // to taken back to our application, we need to add following flags to intent.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try
        {
            startActivity(goToMarket);
        }
        catch (ActivityNotFoundException e)
        {
            // If no app handles the market scheme, the web listing for the same package id is
            // opened instead. This call sits outside the try, so a failure here is not caught.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }


    }

    @Override
    public void onBackPressed()
    {
        // If starting Dashboard throws, the exception is swallowed and back leaves the user on
        // Settings.
        try
        {
            // super is not called. Back starts Dashboard and then finishes Settings, so it does
            // not stay beneath it.
            startActivity(new Intent(Settings.this,Dashboard.class));
            finish();
        }
        catch(Exception ex)
        {

        }
    }

}

/*
 * Loads the study-material PDF named in the launching Intent into a WebView. It prefixes that name
 * with an online viewer address, and a blocking progress dialog reopens when each page starts and
 * closes when it finishes. The image back button leaves directly. The back layout and the system
 * back key call createExitSession(true) first, and a failure there leaves the screen open. An
 * inner download task streams a URL to a timestamped file on external storage. It drives the
 * horizontal dialog built in onCreateDialog and reports the outcome in a Snackbar.
 */
package com.lansazo.www.medcityapp.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.lansazo.www.medcityapp.R;
import com.lansazo.www.medcityapp.helpers.SessionManager;
import com.lansazo.www.medcityapp.helpers.SessionManager1;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shows a study-material PDF through the Google Docs viewer in a WebView. Back and the back
 * controls open StudyMaterials and then finish this screen.
 */
public class ViewPdf extends AppCompatActivity {

    // Progress Dialog
    private  ProgressDialog pDialog;
    /**
     * Dialog id passed to showDialog and dismissDialog; onCreateDialog builds the horizontal
     * download dialog only for this value.
     */
    public static final int progress_bar_type = 0;
    WebView mWebview ;

    SessionManager session;
    SessionManager1 session1;
    /**
     * Filled from the Intent extras in onCreate; all five stay null when the Intent carries no
     * extras.
     */
    String course_category_id,course_id,sub_id,study_material_title,study_material_pdf_name;

    Typeface custom_font;
    TextView ab_tv1;
    LinearLayout pdflayout, lay_back;
    ImageView backbuttonpdf;
    private String TAG = ViewPdf.class.getSimpleName();
    String name, path;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pdf);

        pdflayout = (LinearLayout) findViewById(R.id.pdflayout);
        session = new SessionManager(this);

        // Font path
        String fontPath = "fonts/OpenSans-Regular.ttf";
        // Loading Font Face
        custom_font = Typeface.createFromAsset(getAssets(), fontPath);

        ab_tv1 = (TextView)findViewById(R.id.ab_tv1);

        ab_tv1.setTypeface(custom_font);

        pdflayout = (LinearLayout)findViewById(R.id.pdflayout);
        lay_back = (LinearLayout)findViewById(R.id.lay_back);
        backbuttonpdf = (ImageView) findViewById(R.id.backbutton_wv);

        Bundle extras = getIntent().getExtras();
        // Each of the five keys must be present when extras exist: getString returns null for a
        // missing key, and the chained toString then throws before the title is set.
        if (extras != null)
        {
            course_category_id = extras.getString("course_category_id").toString();
            course_id = extras.getString("course_id").toString();
            sub_id = extras.getString("sub_id").toString();
            study_material_title = extras.getString("study_material_title").toString();
            study_material_pdf_name = extras.getString("study_material_pdf_name").toString();

            ab_tv1.setText(study_material_title);

        }

        // Unlike lay_back and onBackPressed, this path skips createExitSession and cannot fail
        // before starting StudyMaterials.
        backbuttonpdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(ViewPdf.this, StudyMaterials.class);
                startActivity(intent);
                finish();

            }
        });

        lay_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception from the session call or navigation is swallowed; if
                // createExitSession throws, startActivity is never reached and the screen stays
                // open.
                try {

                    session.createExitSession(true);
                    Intent intent = new Intent(ViewPdf.this, StudyMaterials.class);

                    startActivity(intent);
                    finish();
                } catch (Exception e) {

                }
            }
        });



        // Runs after all listeners are attached; study_material_pdf_name is still null here when
        // the Intent had no extras.
        getPDF(study_material_pdf_name);

    }

    private void getPDF(String pdf_name){

        // Indeterminate dialog shown at once and shown again by onPageStarted; onPageFinished is
        // the only place that dismisses it.
        final ProgressDialog pd = ProgressDialog.show(this, null,
                "Loading Document", true);



        // Viewer prefix; pdf_name is appended as-is in loadUrl with no URL encoding, so it must
        // already be a usable address of the PDF.
        String pdf = "http://docs.google.com/gview?embedded= &url=";

        mWebview = (WebView) findViewById(R.id.webview);
        // JavaScript is on for the viewer page; overview mode plus wide viewport scale the page to
        // the screen width, and built-in zoom allows pinch zoom.
        mWebview.getSettings().setJavaScriptEnabled(true); // enable javascript
        mWebview.getSettings().setLoadWithOverviewMode(true);
        mWebview.getSettings().setUseWideViewPort(true);
        mWebview.getSettings().setBuiltInZoomControls(true);


        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Snackbar snackbar = Snackbar.make(pdflayout, "No Internet Connection", Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundResource(R.color.colorPrimary);
                snackbar.show();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                pd.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                pd.dismiss();
            }

        });
        // The WebViewClient must be set before this call so the first load already fires
        // onPageStarted and onPageFinished.
        mWebview.loadUrl(pdf + pdf_name);

    }

    /**
     * Replaces the default back behaviour: super is not called, so the activity closes only
     * through finish() after StudyMaterials starts; if createExitSession throws, back does
     * nothing.
     */
    @Override
    public void onBackPressed() {
        try {

            session.createExitSession(true);
            Intent intent = new Intent(this, StudyMaterials.class);
            startActivity(intent);
            finish();
        } catch (Exception e) {

        }
    }

    /**
     * Background Async Task to download file
     * */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The first showDialog for this id makes the activity call onCreateDialog, which
            // assigns pDialog; onProgressUpdate relies on that field being set.
            showDialog(progress_bar_type);
        }

        /**
         * Downloading file in background thread
         * */
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            try {
                // Only the first argument is read; the server is contacted twice, once by
                // connect() to read the length and again by openStream() for the body.
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                conection.connect();
                // getting file length
                int lenghtOfFile = conection.getContentLength();
                // input stream to read file - with 8k buffer
                input = new BufferedInputStream(url.openStream(), 8192);
                // Output stream to write file

                File file = getOutputFile();

                // getOutputFile returns null when the folder cannot be made; new
                // FileOutputStream(null) then throws, and the catch turns that into a null result.
                output = new FileOutputStream(file);

                byte data[] = new byte[1024];
                long total = 0;
                // total is a long so total*100 cannot overflow for large files; progress is
                // published only when the server sent a length, since getContentLength gives -1
                // otherwise. Example: 512000 of 1024000 bytes gives (512000*100)/1024000 = 50.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    if (lenghtOfFile > 0) {
                        publishProgress(""+(int)((total*100)/lenghtOfFile));
                    }

                    // writing data to file

                    output.write(data, 0, count);
                }
                // flushing output
                output.flush();
                // closing streams
                output.close();
                input.close();
                // The written file's path is the result; any exception skips this and returns
                // null, which onPostExecute reports as a failed download.
                return file.getPath();
            } catch (Exception e) {

            } finally {
                // Closes again on every exit path, including after an exception partway through
                // the copy; close failures here are ignored.
                try {
                    if (output != null) output.close();
                } catch (IOException ignored) {
                }
                try {
                    if (input != null) input.close();
                } catch (IOException ignored) {
                }
            }

            return null;
        }

        /**
         * Updating progress bar
         * */
        @Override
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * After completing background task
         * Dismiss the progress dialog
         * **/
        @Override
        protected void onPostExecute(String file_url) {
            // dismiss the dialog after the file was downloaded
            dismissDialog(progress_bar_type);

            // A null path means the background step failed, so the success message is never shown.
            if (file_url == null) {
                Snackbar failBar = Snackbar.make(pdflayout, "Download failed", Snackbar.LENGTH_LONG);
                failBar.getView().setBackgroundResource(R.color.colorPrimary);
                failBar.show();
                return;
            }

            File file = new File(Environment.getExternalStorageDirectory() + "/lansazo");

            if (!file.exists()) {
                file.mkdirs();
            }

            SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy_HHmm");

            String currentDateandTime = sdf.format(new Date());

            String fileName = name + "_" + currentDateandTime + ".pdf";

            File pdfFile = new File(file.getPath() + File.separator + fileName);

            Snackbar snackbar = Snackbar.make(pdflayout, "File Saved", Snackbar.LENGTH_LONG);
            snackbar.getView().setBackgroundResource(R.color.colorPrimary);
            snackbar.show();

        }

    }

    /**
     * Showing Dialog
     * */
    @Override
    @SuppressWarnings("deprecation")
    protected Dialog onCreateDialog(int id) {
        // Only progress_bar_type gets a dialog; any other id returns null.
        switch (id) {
            case progress_bar_type: // we set this to 0
                pDialog = new ProgressDialog(this);
                pDialog.setMessage("Downloading file");
                pDialog.setIndeterminate(false);
                // Max of 100 matches the 0 to 100 percentages published by doInBackground.
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // Cancelable, so the user can dismiss the dialog; nothing here stops the download
                // when that happens.
                pDialog.setCancelable(true);
                pDialog.show();
                return pDialog;
            default:
                return null;
        }
    }

    /**
     * Builds EK_ followed by the ddMMyyyy_HHmm time and .pdf, in the lansazo folder of external
     * storage. Returns null if that folder is missing and cannot be created.
     */
    private File getOutputFile(){

        File file = new File(Environment.getExternalStorageDirectory() + "/lansazo");

        if (!file.exists()) {
            if(!file.mkdirs())
                return null;
        }

        // Names have minute resolution, so two downloads in the same minute get the same name and
        // the second overwrites the first.
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy_HHmm");

        String currentDateandTime = sdf.format(new Date());

        String fileName = "EK_"+currentDateandTime+".pdf";

        File pdfFile = new File(file.getPath() + File.separator + fileName);

        return pdfFile;
    }

}

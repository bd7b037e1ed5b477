/*
 * Shows a remote document page inside a WebView with JavaScript, wide viewport and zoom enabled,
 * or an offline panel when the network check fails. onCreate first wires the views, then installs
 * a WebViewClient whose error callback shows a grey Snackbar anchored on lay_back, and finally
 * decides between loading the address from the string resource and showing the offline panel. The
 * session helper created here is used only when back is pressed, to set the exit flag before
 * StudyMaterials is opened.
 */
package com.lansazo.www.medcityapp.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.lansazo.www.medcityapp.R;
import com.lansazo.www.medcityapp.helpers.CheckNetwork;
import com.lansazo.www.medcityapp.helpers.SessionManager;

public class PdfReader extends AppCompatActivity {

    String html = "http://online.fliphtml5.com/moyku/qkms/";
    WebView htmlWebView;
    LinearLayout lay_internet,lay_back;
    TextView txt_internet;

    SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_reader);

        session = new SessionManager(this);

        htmlWebView = (WebView) findViewById(R.id.webView);
        lay_internet = (LinearLayout) findViewById(R.id.lay_internet);
        txt_internet = (TextView) findViewById(R.id.txt_internet);
        lay_back = (LinearLayout) findViewById(R.id.lay_back);

        // Overview mode together with wide viewport makes the page start zoomed out to fit its
        // width, and the built-in zoom controls let the reader enlarge it again.
        WebSettings webSettings =  htmlWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        htmlWebView.getSettings().setLoadWithOverviewMode(true);
        htmlWebView.getSettings().setUseWideViewPort(true);
        htmlWebView.getSettings().setBuiltInZoomControls(true);
        // The two clients differ only in which error callback they override: API 23 and later get
        // the WebResourceRequest form, older releases the form with an error code and failing URL,
        // which is the only one those releases deliver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            htmlWebView.setWebViewClient(new WebViewClient() {
                                             @Override
                                             public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                             }

                                             @Override
                                             public void onPageFinished(WebView view, String url) {
                                             }

                                             @Override
                                             public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                                                 super.onReceivedError(view, request, error);
                                                 Snackbar snackbar = Snackbar.make(lay_back, "No Internet Connection", Snackbar.LENGTH_LONG);
                                                 View snackBarView = snackbar.getView();
                                                 snackBarView.setBackgroundResource(R.color.dgrey);
                                                 snackbar.show();
                                             }
                                         }
            );
        } else {

            htmlWebView.setWebViewClient(new WebViewClient(){
                                             @Override
                                             public void onPageStarted(WebView view, String url, Bitmap favicon){
                                             }
                                             @Override
                                             public void onPageFinished(WebView view, String url){

                                             }

                                             @Override
                                             public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                                                 // Handle the error
                                                 Snackbar snackbar = Snackbar.make(lay_back, "No Internet Connection", Snackbar.LENGTH_LONG);
                                                 View snackBarView = snackbar.getView();
                                                 snackBarView.setBackgroundResource(R.color.dgrey);
                                                 snackbar.show();

                                             }
                                         });
        }

        // The check runs once, at creation; if the connection comes back later, the screen stays
        // on the offline panel until it is reopened. Offline, the WebView is hidden and nothing is
        // loaded.
        if (CheckNetwork.isInternetAvailable(PdfReader.this)) //returns true if internet available
        {
            lay_internet.setVisibility(View.GONE);
            htmlWebView.setVisibility(View.VISIBLE);
            // The address is read from the string resource, not from the html field.
            htmlWebView.loadUrl(getResources().getString(R.string.nursing_handbook_url));
        }
        else
        {
            htmlWebView.setVisibility(View.GONE);
            lay_internet.setVisibility(View.VISIBLE);

            Snackbar snackbar = Snackbar.make(lay_back, "No Internet Connection", Snackbar.LENGTH_LONG);
            View snackBarView = snackbar.getView();
            // This offline Snackbar uses the primary colour, unlike the grey used by the
            // load-error callbacks.
            snackBarView.setBackgroundResource(R.color.colorPrimary);
            snackbar.show();
        }
    }

    /**
     * Back opens StudyMaterials after setting the exit session flag. super is not called, but
     * finish() is called after StudyMaterials is started, so this screen does not stay in the back
     * stack beneath the new one. Any exception is ignored, and back then does nothing.
     */
    @Override
    public void onBackPressed() {
        try
        {
            session.createExitSession(true);
            Intent myIntent = new Intent(this, StudyMaterials.class);
            startActivity(myIntent);
            finish();
        }catch (Exception e){

        }
    }
}

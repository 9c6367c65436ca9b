/*
 * Shows the CMS site in a WebView after signing into it in the background. onCreate sets up the
 * WebView and the cookie store, re-subscribes to the stored FCM topics, and starts Get_Cms.
 * Get_Cms posts the saved email and password to the domain's login endpoint, puts the returned
 * cookie into CookieManager, and loads the site. The page can call logOut through a JavaScript
 * bridge, which unsubscribes the topics, clears preferences and returns to login. A back press
 * repeated within two seconds opens a logout dialog instead of exiting.
 */
package com.nornerel.linkzzappmanager.view.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nornerel.linkzzappmanager.R;
import com.nornerel.linkzzappmanager.entity.Fcm;
import com.nornerel.linkzzappmanager.fcm.ManageFcm;
import com.nornerel.linkzzappmanager.manager.FcmManager;
import com.nornerel.linkzzappmanager.manager.PreferenceManager;
import com.nornerel.linkzzappmanager.util.ToastMaker;
import com.nornerel.linkzzappmanager.util.facade.FacadeHandler;
import com.nornerel.linkzzappmanager.view.dialog.AlertDialogBuilder;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;

public class MainActivity extends BaseActivity {


    WebView cms_webView;
    CookieManager cookieManager;

    private boolean doubleBackToExitPressedOnce = false;

    /**
     * Kept so onDestroy can cancel the task and close its loading dialog.
     */
    private Get_Cms getCmsTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initialView();
        // Re-subscribes to each topic that LoginActivity stored, every time this screen is
        // created.
        resubscribe();
        getCms();
    }

    @Override
    protected void onDestroy() {
        getCmsTask.cancel(true);
        getCmsTask.alertDialog.dismiss();
        super.onDestroy();
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void initialView() {

        cms_webView = (WebView) findViewById(R.id.main_cms_webview);

        WebSettings webSettings = cms_webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes every load go to the network instead of using cached pages.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        cms_webView.setWebChromeClient(new WebChromeClient());
        cms_webView.setWebViewClient(new WebViewClient());
        // Exposes WebAppInterface to page scripts as window.Android, so the page can call
        // Android.logOut().
        cms_webView.addJavascriptInterface(new WebAppInterface(), "Android");

        cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Cookies, including third-party ones, must be accepted so the session cookie set in
        // onPostExecute reaches the WebView's requests.
        cookieManager.setAcceptThirdPartyCookies(cms_webView, true);

    }

    @Override
    public void onBackPressed() {
        // A second press inside the two-second window asks about logging out instead of leaving
        // the screen.
        if (doubleBackToExitPressedOnce) {
            AlertDialogBuilder.LogOutDialog(MainActivity.this);
        } else {
            doubleBackToExitPressedOnce = true;
            ToastMaker.showToast(MainActivity.this, getString(R.string.clicktologout_message));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    private void resubscribe() {
        for (Fcm fcm : FcmManager.getFcms(dataHandler())) {
            ManageFcm.subscribeTopic(fcm.getFcmTopic());
        }
    }

    public class WebAppInterface {
        @JavascriptInterface
        public void logOut() {
            logOutTask();
        }
    }

    /**
     * Unsubscribes each stored topic, refreshes the token, resets preferences, and then returns to
     * the login screen.
     */
    public void logOutTask() {
        for (Fcm fcm : FcmManager.getFcms(dataHandler())) {
            ManageFcm.unsubscribeTopic(fcm.getFcmTopic());
        }
        ManageFcm.refreshToken();
        PreferenceManager.reset(MainActivity.this);
        showLoginActivity();
    }


    private void getCms() {
        getCmsTask = new Get_Cms();
        getCmsTask.execute();
    }

    @SuppressLint("StaticFieldLeak")
    private class Get_Cms extends AsyncTask<Object, Void, String> {
        AlertDialog alertDialog;
        /**
         * These initializers run when the task is built on the main thread, so preferences are
         * read before any background work starts.
         */
        final String email = PreferenceManager.getEmail(MainActivity.this);
        final String password = PreferenceManager.getPassword(MainActivity.this);
        /**
         * Builds the base URL with the saved domain as a subdomain; ManageCms appends /login for
         * the sign-in request.
         */
        final String url = "https://" + PreferenceManager.getDomain(MainActivity.this) + ".cms-host.example";
        String cmsCookie;

        @Override
        protected void onPreExecute() {
            alertDialog = AlertDialogBuilder.LoadingDialog(MainActivity.this);
        }

        @Override
        protected String doInBackground(Object... params) {
            // Builds a multipart form with email and password as plain-text parts. A failure while
            // adding a part is only printed, and the request is still sent.
            MultipartEntityBuilder multipartEntityBuilder = MultipartEntityBuilder.create();
            try {
                multipartEntityBuilder.addPart("email", new StringBody(email, ContentType.TEXT_PLAIN));
                multipartEntityBuilder.addPart("password", new StringBody(password, ContentType.TEXT_PLAIN));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs off the main thread. The result goes into a field instead of the return value,
            // so doInBackground always returns null.
            cmsCookie = new FacadeHandler().getCmsCookie(url, multipartEntityBuilder);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            alertDialog.dismiss();
            // A null cookie means the sign-in gave no header value, so a failure toast is shown
            // and nothing is loaded.
            if (cmsCookie != null) {
                // Sets the cookie for the base URL and flushes it to storage before loading, so
                // the first page request carries the session.
                cookieManager.setCookie(url, cmsCookie);
                cookieManager.flush();
                cms_webView.loadUrl(url);
            } else {
                ToastMaker.showToast(MainActivity.this, getString(R.string.cmsfailed_message));
            }
        }
    }


}

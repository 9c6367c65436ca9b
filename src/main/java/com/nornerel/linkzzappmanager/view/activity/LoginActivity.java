/*
 * Collects an email and password, checks them locally, and sends a login request through
 * ApiRequest. On success it replaces the stored FCM topics with three group-specific topics,
 * subscribes to them, saves the credentials and the login flag, and opens MainActivity; the domain
 * button opens a dialog instead. validation() fills the email and password fields that login()
 * reads later, so login() must run after a successful validation(). A back press exits only if it
 * is repeated within two seconds.
 */
package com.nornerel.linkzzappmanager.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.nornerel.linkzzappmanager.R;
import com.nornerel.linkzzappmanager.constant.AppConstant;
import com.nornerel.linkzzappmanager.entity.Fcm;
import com.nornerel.linkzzappmanager.fcm.ManageFcm;
import com.nornerel.linkzzappmanager.manager.FcmManager;
import com.nornerel.linkzzappmanager.manager.LogManager;
import com.nornerel.linkzzappmanager.manager.PreferenceManager;
import com.nornerel.linkzzappmanager.util.PermissionRequest;
import com.nornerel.linkzzappmanager.util.StringToJson;
import com.nornerel.linkzzappmanager.util.ToastMaker;
import com.nornerel.linkzzappmanager.util.Validator;
import com.nornerel.linkzzappmanager.util.api.ApiRequest;
import com.nornerel.linkzzappmanager.util.api.ApiRequestListener;
import com.nornerel.linkzzappmanager.view.dialog.AlertDialogBuilder;

public class LoginActivity extends BaseActivity {


    EditText email_editText, password_editText;
    Button domain_button, login_button;

    /**
     * Set by a first back press and cleared by a delayed task two seconds later; a second press
     * inside that window exits.
     */
    private boolean doubleBackToExitPressedOnce = false;

    /**
     * Captured by validation() and read by login() and its callback, so they hold the text as of
     * the last validation.
     */
    private String email, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initialView();
    }

    private void initialView() {
        email_editText = (EditText) findViewById(R.id.login_email_edittext);
        password_editText = (EditText) findViewById(R.id.login_password_edittext);
        domain_button = (Button) findViewById(R.id.login_domain_button);
        login_button = (Button) findViewById(R.id.login_login_button);

        domain_button.setOnClickListener(this);
        login_button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.login_domain_button:
                AlertDialogBuilder.DomainDialog(LoginActivity.this);
                break;

            case R.id.login_login_button:
                // Login is attempted only when checkPermission returns true and the inputs then
                // pass validation.
                if (PermissionRequest.checkPermission(LoginActivity.this, PermissionRequest.GENERAL_PERMISSION)) {
                    if (validation()) {
                        login();
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
        } else {
            doubleBackToExitPressedOnce = true;
            ToastMaker.showToast(LoginActivity.this, getString(R.string.clicktoexit_message));
            // Resets the flag after 2000 ms, so a later single press shows the toast again instead
            // of exiting.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    /**
     * Clears old errors, reads both fields, and returns false at the first failing check, putting
     * an error message on that field. Checks run in order: empty email, email format, empty
     * password, then password length.
     */
    private boolean validation() {

        email_editText.setError(null);
        password_editText.setError(null);

        email = email_editText.getText().toString();
        password = password_editText.getText().toString();

        if (TextUtils.isEmpty(email)) {
            email_editText.setError(getString(R.string.emptyemail_message));
            return false;
        } else if (!Validator.isEmailValid(email)) {
            email_editText.setError(getString(R.string.invalidemail_message));
            return false;
        } else if (TextUtils.isEmpty(password)) {
            password_editText.setError(getString(R.string.emptypassword_message));
            return false;
        } else if (password.trim().length() < 8) {
            password_editText.setError(getString(R.string.invalidpassword_message));
            return false;
        }

        // Every field check passed, so the result now depends only on ManageFcm.checkPlayServices.
        return ManageFcm.checkPlayServices(LoginActivity.this);
    }


    /**
     * Sends the email and password saved by validation(). The callback shows a loading dialog when
     * the request starts and dismisses it on completion or error.
     */
    public void login() {
        ApiRequest.getInstance().login(LoginActivity.this, email, password, new ApiRequestListener<String>() {
            // Assigned in onRequestStarted; the completion and error callbacks dismiss it, so they
            // rely on that start callback having run first.
            AlertDialog alertDialog;

            @Override
            public void onRequestStarted() throws Exception {
                super.onRequestStarted();
                alertDialog = AlertDialogBuilder.LoadingDialog(LoginActivity.this);
            }

            @Override
            public void onRequestCompleted(String successString) throws Exception {
                super.onRequestCompleted(successString);
                alertDialog.dismiss();
                // Parses the response for the status, the group id and, on failure, a message.
                StringToJson stringToJson = new StringToJson(successString);
                Boolean status = stringToJson.getStatus();
                String group_id = stringToJson.getGroupID();

                // There are three outcomes. Success with a group id stores topics and continues;
                // success without one shows an invalid-group toast; failure shows the server's
                // message.
                if (status && group_id != null) {
                    // Old topics are deleted before the new ones are added. For example, group id
                    // 7 yields the panic, alarm and feedback topic prefixes, each followed by 7.
                    FcmManager.deleteFcm(dataHandler());

                    FcmManager.addFcm(dataHandler(), new Fcm(AppConstant.FCM_TOPIC_PANIC + group_id));
                    FcmManager.addFcm(dataHandler(), new Fcm(AppConstant.FCM_TOPIC_ALARM + group_id));
                    FcmManager.addFcm(dataHandler(), new Fcm(AppConstant.FCM_TOPIC_FEEDBACK + group_id));

                    // Subscribes to each topic read back from storage.
                    for (Fcm fcm : FcmManager.getFcms(dataHandler())) {
                        ManageFcm.subscribeTopic(fcm.getFcmTopic());
                    }

                    // Saves the credentials so MainActivity can sign into the CMS with them; the
                    // login flag makes SplashActivity skip this screen on later launches.
                    PreferenceManager.setEmail(LoginActivity.this, email);
                    PreferenceManager.setPassword(LoginActivity.this, password);
                    PreferenceManager.setLogin(LoginActivity.this);
                    showMainActivity();
                } else if (status) {
                    ToastMaker.showToast(LoginActivity.this, getString(R.string.invalidgroup_message));
                } else {
                    ToastMaker.showToast(LoginActivity.this, stringToJson.getMessage());
                }
            }

            @Override
            public void onRequestError(VolleyError error) throws Exception {
                super.onRequestError(error);
                // Logs the error text, closes the loading dialog, and shows a message built from
                // the error.
                LogManager.ShowLog(LogManager.LOGIN, "show login error " + error.getMessage());
                alertDialog.dismiss();
                ToastMaker.showToast(LoginActivity.this, StringToJson.getError(error));
            }
        });
    }

}

/*
 * Drives LoginActivity from a real launch. Each test starts StandInServer, grants READ_PHONE_STATE
 * and builds the log-in screen from the intent that Host.launch gets from SplashActivity;
 * afterwards Host.clearDevice unsubscribes topics, resets the Play services status and deletes the
 * Fcm rows, which would otherwise outlive the test. logIn fills both fields and clicks the button,
 * and logInAndWait also waits for the loading dialog to close, which marks the server's answer.
 * The assertions then read the places a log-in writes to: PreferenceManager, the Fcm rows in the
 * activity's DataHandler and the FirebaseMessaging topic set.
 */
package com.nornerel.linkzzappmanager.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.messaging.FirebaseMessaging;
import com.karumi.dexter.DexterActivity;
import com.nornerel.linkzzappmanager.R;
import com.nornerel.linkzzappmanager.entity.Fcm;
import com.nornerel.linkzzappmanager.manager.FcmManager;
import com.nornerel.linkzzappmanager.manager.PreferenceManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Log-in, from the launch through the log-in screen to the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private LoginActivity activity;

    /**
     * The permission is granted up front so that the permission check passes in every test except
     * the one that denies it again.
     */
    @Before
    public void launch() throws Exception {
        StandInServer.start();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The activity is built from the intent SplashActivity actually started, so the launch
        // path is covered as well.
        activity = Robolectric.buildActivity(LoginActivity.class, Host.launch(app)).setup().get();
    }

    @After
    public void clearDevice() {
        Host.clearDevice(app);
    }

    private void logIn(String email, String password) {
        ((EditText) activity.findViewById(R.id.login_email_edittext)).setText(email);
        ((EditText) activity.findViewById(R.id.login_password_edittext)).setText(password);
        activity.findViewById(R.id.login_login_button).performClick();
    }

    /** Logs in and waits for the server's answer to close the loading dialog. */
    private void logInAndWait(String email, String password) throws InterruptedException {
        logIn(email, password);
        // The loading dialog must already be showing when performClick returns, so it is captured
        // here before the answer arrives.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Host.waitFor idles the main looper for up to 10 s, letting the callback for the server's
        // answer run on it.
        Host.waitFor(() -> !loading.isShowing());
    }

    private List<String> storedTopics() {
        List<String> topics = new ArrayList<>();
        // Reads through the activity's own DataHandler, so these are the rows the log-in wrote.
        for (Fcm fcm : FcmManager.getFcms(activity.dataHandler())) topics.add(fcm.getFcmTopic());
        return topics;
    }

    /**
     * Covers every place a successful log-in writes to: the login flag, the email (an empty string
     * when unset), the stored Fcm topics, the subscribed topics and the next screen started.
     */
    private void assertNothingStored() {
        assertFalse(PreferenceManager.isLogin(app));
        assertEquals("", PreferenceManager.getEmail(app));
        assertTrue(storedTopics().isEmpty());
        assertTrue(FirebaseMessaging.getInstance().getTopics().isEmpty());
        // getNextStartedActivity removes the intent it returns, so this sees only screens started
        // since Host.launch took the splash's intent.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void logsInStoresTopicsAndOpensMain() throws Exception {
        logInAndWait("manager@example.com", "correct-horse-42");

        // The stored list must keep this order; the Firebase topics are compared as a set, where
        // order does not count.
        List<String> topics = Arrays.asList("grp_panic_42", "alarm_42", "feedback_notify_42");
        assertEquals(topics, storedTopics());
        assertEquals(new LinkedHashSet<>(topics), FirebaseMessaging.getInstance().getTopics());
        assertTrue(PreferenceManager.isLogin(app));
        assertEquals("manager@example.com", PreferenceManager.getEmail(app));
        // The password is stored as it was typed; MainActivityTest's open stores one the same way
        // before the CMS log-in.
        assertEquals("correct-horse-42", PreferenceManager.getPassword(app));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void refusedLogInsStoreNothing() throws Exception {
        logInAndWait("manager@example.com", "wrong-password");
        // A refused password shows the server's own message in a toast and must leave nothing
        // behind.
        assertEquals("Wrong email or password", ShadowToast.getTextOfLatestToast());
        assertNothingStored();

        // An account the server accepts but that has no group must also be refused, this time with
        // the app's own invalidgroup_message.
        logInAndWait("nogroup@example.com", "battery-staple-7");
        assertEquals(app.getString(R.string.invalidgroup_message), ShadowToast.getTextOfLatestToast());
        assertNothingStored();
    }

    @Test
    public void invalidFieldsSendNoRequest() {
        // Each row holds the email, the password, the field expected to carry the error and the
        // expected error text; the padded " short  " must count as invalid, not as empty.
        String[][] cases = {
                {"", "correct-horse-42", "email", app.getString(R.string.emptyemail_message)},
                {"manager@", "correct-horse-42", "email", app.getString(R.string.invalidemail_message)},
                {"manager@example.com", "", "password", app.getString(R.string.emptypassword_message)},
                {"manager@example.com", " short  ", "password", app.getString(R.string.invalidpassword_message)},
        };
        for (String[] c : cases) {
            logIn(c[0], c[1]);
            EditText email = activity.findViewById(R.id.login_email_edittext);
            EditText password = activity.findViewById(R.id.login_password_edittext);
            // String.valueOf turns the CharSequence error into a String for the comparison, and
            // would give "null" if no error had been set.
            assertEquals(c[3], String.valueOf((c[2].equals("email") ? email : password).getError()));
            // The other, valid field must carry no error, so the error is shown only on the field
            // that failed.
            assertNull((c[2].equals("email") ? password : email).getError());
            // No dialog at all means no loading dialog appeared, so no request was sent for any
            // row.
            assertNull(ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void playServicesErrorsStopTheLogIn() {
        // SERVICE_MISSING (1) gives an AlertDialog whose message names that code.
        GoogleApiAvailability.getInstance().setStatus(ConnectionResult.SERVICE_MISSING);
        logIn("manager@example.com", "correct-horse-42");
        AlertDialog resolvable = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(resolvable.isShowing());
        assertEquals("Google Play services error 1", shadowOf(resolvable).getMessage().toString());

        // SERVICE_INVALID (9) gives the app's own error dialog instead, checked through its title
        // and message views.
        GoogleApiAvailability.getInstance().setStatus(ConnectionResult.SERVICE_INVALID);
        logIn("manager@example.com", "correct-horse-42");
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        assertEquals(app.getString(R.string.dialog_error_title),
                ((TextView) info.findViewById(R.id.dialog_title_text)).getText().toString());
        assertEquals(app.getString(R.string.dialog_unsupportdevice_message),
                ((TextView) info.findViewById(R.id.dialog_message_text)).getText().toString());
        // Neither status lets the log-in go on, so nothing is stored and no screen is started.
        assertNothingStored();
    }

    @Test
    public void permissionDeniedForGoodOffersTheSettings() {
        // With the permission denied, the click starts DexterActivity to ask for it, and no
        // loading dialog appears.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        logIn("manager@example.com", "correct-horse-42");
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), request.getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());

        // Building the requested DexterActivity makes it ask for exactly READ_PHONE_STATE; the
        // answer PERMISSION_DENIED is expected to be treated as denied for good, so the settings
        // dialog is offered.
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, request).setup().get();
        String[] asked = shadowOf(dexter).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE), Arrays.asList(asked));
        dexter.onRequestPermissionsResult(0, asked, new int[] {PackageManager.PERMISSION_DENIED});
        // Idling lets callbacks that the permission result queued on the main looper run before
        // the dialog is checked.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(settings.isShowing());
        assertEquals(app.getString(R.string.dialog_permissionforeverdenied_title), shadowOf(settings).getTitle().toString());
        assertFalse(PreferenceManager.isLogin(app));
    }

    @Test
    public void domainDialogSetsTheCmsDomain() throws Exception {
        // The dialog is filled in with the current domain; cancel drops the edit, input of only
        // spaces is refused with a toast while the dialog stays open, and confirming "acme" closes
        // it and stores the new domain.
        Dialog dialog = domainDialog();
        assertEquals("lzzvilla", domainField(dialog).getText().toString());
        domainField(dialog).setText("other");
        dialog.findViewById(R.id.dialog_cancel_button).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("lzzvilla", PreferenceManager.getDomain(app));

        dialog = domainDialog();
        domainField(dialog).setText("  ");
        dialog.findViewById(R.id.dialog_confirm_button).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.emptyinput_message), ShadowToast.getTextOfLatestToast());
        domainField(dialog).setText("acme");
        dialog.findViewById(R.id.dialog_confirm_button).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("acme", PreferenceManager.getDomain(app));

        logInAndWait("manager@example.com", "correct-horse-42");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        WebView page = main.findViewById(R.id.main_cms_webview);
        // The page URL is only set after background work, so the test waits for it instead of
        // reading it at once.
        Host.waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertEquals("https://acme.cms-host.example", shadowOf(page).getLastLoadedUrl());
    }

    private Dialog domainDialog() {
        activity.findViewById(R.id.login_domain_button).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static EditText domainField(Dialog dialog) {
        return dialog.findViewById(R.id.dialog_domain_edittext);
    }

    @Test
    public void secondBackWithinTwoSecondsLeaves() {
        // A first back press only shows clicktoexit_message.
        activity.onBackPressed();
        assertEquals(app.getString(R.string.clicktoexit_message), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // After 2000 ms the window for a second press has closed, so this press only warns again
        // and starts a new window.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // Pressed at once after the warning, this one finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}

/*
 * Each test starts with a stored log-in (email, login flag and the three Fcm topics), so the
 * launch opens MainActivity. open adds the password, builds the screen from Host.launch's intent
 * and waits for the loading dialog of the CMS log-in to close. The tests then check the session
 * cookie, the WebView's URL and the Firebase topics after a good, a wrong and an abandoned log-in.
 * They also cover the two ways to log out: a confirmed back press and the page's Android
 * JavaScript interface. Host.clearDevice undoes the topics, the Play services status and the Fcm
 * rows after each test.
 */
package com.nornerel.linkzzappmanager.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.nornerel.linkzzappmanager.R;
import com.nornerel.linkzzappmanager.datastorage.DataHandler;
import com.nornerel.linkzzappmanager.entity.Fcm;
import com.nornerel.linkzzappmanager.manager.FcmManager;
import com.nornerel.linkzzappmanager.manager.PreferenceManager;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The CMS screen, opened at launch for a stored log-in, and the log-out from it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Built from the default domain lzzvilla, the same one LoginActivityTest finds filled in.
     */
    private static final String CMS = "https://lzzvilla.cms-host.example";
    private static final List<String> TOPICS = Arrays.asList("grp_panic_42", "alarm_42", "feedback_notify_42");

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void storeLogIn() throws Exception {
        StandInServer.start();
        PreferenceManager.setEmail(app, "manager@example.com");
        PreferenceManager.setLogin(app);
        // The topics are only written to the database, not subscribed, so the subscriptions
        // checked later come from the launch itself.
        for (String topic : TOPICS) FcmManager.addFcm(DataHandler.getInstance(app), new Fcm(topic));
    }

    @After
    public void clearDevice() {
        Host.clearDevice(app);
    }

    /** Launches the app and waits for the CMS log-in to close the loading dialog. */
    private MainActivity open(String password) throws InterruptedException {
        // The password is set per test because it decides whether the CMS log-in succeeds.
        PreferenceManager.setPassword(app, password);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Host.launch(app)).setup().get();
        Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog is recognised by its image view, so a different latest dialog fails
        // here instead of being waited on.
        assertNotNull(loading.findViewById(R.id.dialog_loading_image));
        Host.waitFor(() -> !loading.isShowing());
        return main;
    }

    private static WebView page(MainActivity main) {
        return main.findViewById(R.id.main_cms_webview);
    }

    @Test
    public void opensTheCmsSignedInAndResubscribes() throws Exception {
        MainActivity main = open("correct-horse-42");
        // A successful CMS log-in leaves a cms_session cookie for the CMS URL in the WebView's
        // CookieManager.
        assertTrue(CookieManager.getInstance().getCookie(CMS).startsWith("cms_session="));
        assertEquals(CMS, shadowOf(page(main)).getLastLoadedUrl());
        // All three stored topics are subscribed again at launch, although storeLogIn never
        // subscribed them.
        assertEquals(new LinkedHashSet<>(TOPICS), FirebaseMessaging.getInstance().getTopics());
    }

    @Test
    public void closingBeforeTheCmsAnswersLoadsNothing() throws Exception {
        PreferenceManager.setPassword(app, "correct-horse-42");
        Intent launch = Host.launch(app);
        CountDownLatch closed = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs one task at a time, so while this task waits on closed, any
        // AsyncTask queued after it cannot start.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {  // holds the CMS log-in back until the screen is gone
            try {
                closed.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launch).setup();
        WebView page = page(main.get());
        // The screen is paused, stopped and destroyed while the CMS log-in is still held in the
        // queue.
        main.pause().stop().destroy();
        closed.countDown();
        CountDownLatch logInDone = new CountDownLatch(1);
        // Queued behind the log-in on the same serial executor, this task runs only after the
        // log-in has finished; awaiting it for up to 10 s shows the background part is done.
        AsyncTask.SERIAL_EXECUTOR.execute(logInDone::countDown);
        assertTrue(logInDone.await(10, TimeUnit.SECONDS));
        // Idling runs whatever the log-in queued on the main looper; the page must still have
        // loaded nothing, because its activity is gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void wrongStoredPasswordLoadsNothing() throws Exception {
        MainActivity main = open("wrong-password");
        // A refused CMS log-in sets no cookie and loads no URL.
        assertNull(CookieManager.getInstance().getCookie(CMS));
        assertNull(shadowOf(page(main)).getLastLoadedUrl());
    }

    private void assertLoggedOut(String instanceId) {
        assertTrue(FirebaseMessaging.getInstance().getTopics().isEmpty());
        // A log-out must also give a new Firebase instance id, not only drop the topics, and it
        // must end on LoginActivity.
        assertNotEquals(instanceId, FirebaseInstanceId.getInstance().getInstanceId());
        assertFalse(PreferenceManager.isLogin(app));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void secondBackOffersTheLogOut() throws Exception {
        MainActivity main = open("correct-horse-42");
        String instanceId = FirebaseInstanceId.getInstance().getInstanceId();
        // The first back press only warns with clicktologout_message; the second opens the log-out
        // dialog.
        main.onBackPressed();
        assertEquals(app.getString(R.string.clicktologout_message), ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        Dialog logOut = ShadowDialog.getLatestDialog();
        assertTrue(logOut.isShowing());
        // Cancel closes the dialog and keeps the log-in, and a further back press opens the dialog
        // again at once.
        logOut.findViewById(R.id.dialog_cancel_button).performClick();
        assertFalse(logOut.isShowing());
        assertTrue(PreferenceManager.isLogin(app));

        main.onBackPressed();
        logOut = ShadowDialog.getLatestDialog();
        logOut.findViewById(R.id.dialog_logout_button).performClick();
        assertFalse(logOut.isShowing());
        assertLoggedOut(instanceId);
    }

    @Test
    public void thePageCanLogOut() throws Exception {
        MainActivity main = open("correct-horse-42");
        String instanceId = FirebaseInstanceId.getInstance().getInstanceId();
        ((MainActivity.WebAppInterface) shadowOf(page(main)).getJavascriptInterface("Android")).logOut();
        assertLoggedOut(instanceId);
    }
}

package com.nornerel.linkzzappmanager.view.activity;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.messaging.FirebaseMessaging;
import com.nornerel.linkzzappmanager.datastorage.DataHandler;
import com.nornerel.linkzzappmanager.manager.FcmManager;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** What the activity tests share: the host's launch, waiting for background work, a clean device. */
final class Host {

    /** Creates the launcher SplashActivity and returns the activity that it opens 1.5 s later. */
    static Intent launch(Application app) {
        Robolectric.setupActivity(SplashActivity.class);
        // 1400 ms then 100 ms checks that nothing starts before the 1.5 s mark and that something
        // starts at it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return shadowOf(app).getNextStartedActivity();
    }

    /** Runs the main looper until done holds, for 10 s at most. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 20 ms give the 10 s limit.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            // idle runs what background work posted to the main thread; the sleep gives that work
            // time to finish.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Undoes what a test left in the stand-ins and the database, which outlive one test. */
    static void clearDevice(Application app) {
        // Topics subscribed in one test would otherwise show up in the next test's topic checks.
        for (String topic : FirebaseMessaging.getInstance().getTopics()) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
        }
        // Tests set failure statuses, so each following test starts from SUCCESS again.
        GoogleApiAvailability.getInstance().setStatus(ConnectionResult.SUCCESS);
        // Deletes the stored topics, so stored-topic checks start from an empty list.
        FcmManager.deleteFcm(DataHandler.getInstance(app));
    }
}

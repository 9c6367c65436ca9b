/*
 * Static helpers for Firebase messaging: topic subscribe and unsubscribe calls, a token reset, and
 * a check that Google Play services is usable on the device.
 */
package com.nornerel.linkzzappmanager.fcm;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.nornerel.linkzzappmanager.R;
import com.nornerel.linkzzappmanager.constant.AppConstant;
import com.nornerel.linkzzappmanager.view.dialog.AlertDialogBuilder;

import java.io.IOException;

public class ManageFcm {

    public synchronized static void subscribeTopic(String topic){
        FirebaseMessaging.getInstance().subscribeToTopic(topic);
    }

    public static void unsubscribeTopic(String topic) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
    }

    /**
     * Deleting the instance ID invalidates the current token, and the following getInstanceId call
     * requests a new one; the delete call blocks and can throw IOException, which is only printed.
     */
    public static void refreshToken(){
        try {
            FirebaseInstanceId.getInstance().deleteInstanceId();
            FirebaseInstanceId.getInstance().getInstanceId();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("StaticFieldLeak")
    public static boolean checkPlayServices(Activity activity) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(activity);
        // Returns false on any result other than success: a resolvable problem shows the Play
        // services dialog, which reports back with REQUESTCODE_PLAY_SERVICE, and any other problem
        // shows an information dialog saying the device is unsupported.
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(activity, result, AppConstant.REQUESTCODE_PLAY_SERVICE).show();
            } else {
                AlertDialogBuilder.InfoDialog(activity, activity.getString(R.string.dialog_error_title), activity.getString(R.string.dialog_unsupportdevice_message));
            }
            return false;
        }
        return true;
    }

}

// Stand-in for Google Play services' availability check (com.google.android.gms is not served; a
// device service is not rebuilt): the device's status is SUCCESS unless a test's own call sets
// another code. Missing, outdated and disabled services are the ones a user can resolve.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    private int status = ConnectionResult.SUCCESS;

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Ignores the context and returns the set status; Play services checks the device itself.
     */
    public int isGooglePlayServicesAvailable(Context context) {
        return status;
    }

    public boolean isUserResolvableError(int errorCode) {
        return errorCode == ConnectionResult.SERVICE_MISSING
                || errorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
                || errorCode == ConnectionResult.SERVICE_DISABLED;
    }

    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services error " + errorCode)
                .create();
    }
}

/*
 * Checks whether the runtime permissions behind a named group are granted and, if not, asks for
 * them through Dexter. When the user has permanently denied a permission, it shows a dialog that
 * leads to the app's system settings. checkPermission fills the shared permissions list and
 * rebuilds the shared listener for the calling activity, then askPermission hands both to Dexter.
 * The settings dialog is only reached later, from the listener callback. Because the list and the
 * listener are static, each call overwrites the state left by the previous one.
 */
package com.nornerel.linkzzappmanager.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.multi.CompositeMultiplePermissionsListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.nornerel.linkzzappmanager.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionRequest {

    /**
     * Rebuilt on every checkPermission call, so the callback holds the activity that made the
     * latest request.
     */
    private static MultiplePermissionsListener permissionListener;
    /**
     * Cleared and refilled by each checkPermission call; askPermission passes this same list to
     * Dexter.
     */
    private static ArrayList<String> permissions = new ArrayList<>();

    /**
     * Group key accepted by checkPermission; it is not itself a platform permission name.
     */
    public static final String GENERAL_PERMISSION = "general_permission";
    public static final String PHONE_READSTATE_PERMISSION = Manifest.permission.READ_PHONE_STATE;

    public static boolean checkPermission(Activity activity, String Permission){

        // Clearing first keeps permissions from an earlier call from being requested again.
        permissions.clear();

        // Only GENERAL_PERMISSION adds anything. Any other key leaves the list empty, so the loop
        // finds nothing denied and the method returns true without asking.
        switch (Permission){

            case PermissionRequest.GENERAL_PERMISSION:
                permissions.add(PHONE_READSTATE_PERMISSION);
                break;
        }

        createPermissionListener(activity);

        Boolean permissionGranted = true;

        // A single denied permission is enough to make the result false.
        for (String item : permissions) {

            if(ActivityCompat.checkSelfPermission(activity, item) != PackageManager.PERMISSION_GRANTED){
                permissionGranted = false;
            }

        }

        // The Dexter request is asynchronous, so the returned value reflects the state before the
        // user answers; a caller that gets false must check again later.
        if(!permissionGranted)
            askPermission(activity);

        return permissionGranted;
    }

    private static void askPermission(Activity activity){

        Dexter.withActivity(activity)
                .withPermissions(permissions)
                .withListener(permissionListener).check();

    }

    private static void createPermissionListener(Activity activity) {
        MultiplePermissionsListener dialogMultiplePermissionsListener = new CustomMultiplePermissionListener(activity);
        permissionListener = new CompositeMultiplePermissionsListener(dialogMultiplePermissionsListener);
    }

    /**
     * Offers to open this app's details page in system settings, where the user can grant a
     * permission the system will no longer prompt for.
     */
    private static void PermissionPermanentDeniedDialog(final Activity activity){

        new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.dialog_permissionforeverdenied_title))
                .setMessage(activity.getString(R.string.dialog_permissionforeverdenied_message))
                .setPositiveButton(activity.getString(R.string.button_settings), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The "package" scheme together with this app's package name points the
                        // settings screen at this app.
                        Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(i);
                    }
                })
                .setNegativeButton(activity.getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(true).create().show();
    }

    private static class CustomMultiplePermissionListener implements MultiplePermissionsListener {

        Activity activity;

        CustomMultiplePermissionListener(Activity activity){
            this.activity = activity;
        }

        @Override
        public void onPermissionsChecked(MultiplePermissionsReport report) {

            // One dialog is shown per permanently denied permission, so two such permissions would
            // stack two dialogs.
            for (PermissionDeniedResponse response: report.getDeniedPermissionResponses()) {

                if(response.isPermanentlyDenied()){
                    PermissionPermanentDeniedDialog(activity);
                }
            }
        }

        @Override
        public void onPermissionRationaleShouldBeShown(List<com.karumi.dexter.listener.PermissionRequest> actionList, PermissionToken token) {
            // Goes straight on to the system prompt without showing any rationale.
            token.continuePermissionRequest();
        }
    }
}

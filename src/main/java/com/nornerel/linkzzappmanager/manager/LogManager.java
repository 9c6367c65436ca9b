/*
 * Writes tagged messages to the Android error log only when the build's LOG flag is on, splitting
 * long text so that each log call carries at most 1000 characters.
 */
package com.nornerel.linkzzappmanager.manager;

import android.util.Log;

import com.nornerel.linkzzappmanager.constant.AppConstant;

public class LogManager {

    public static final String LOGIN = "login_tag ";
    public static final String MAIN = "main_tag ";
    public static final String FCM = "fcm_tag ";
    public static final String DB = "db_tag ";
    public static final String TEST = "test_tag ";
    public static final String STJERROR = "stjerror_tag ";

    private final static int maxLogSize = 1000;

    public static void ShowLog(String tag, String message) {
        if (!AppConstant.LOG) return;

        // split long messages into chunks of maxLogSize characters
        int numChunks = message.length() / maxLogSize + 1;
        // For a 2500-character message numChunks is 3, giving slices 0-1000, 1000-2000 and
        // 2000-2500; an empty message still makes one empty call.
        for (int i = 0; i < numChunks; i++) {
            int start = i * maxLogSize;
            int end = (i + 1) * maxLogSize;
            end = end > message.length() ? message.length() : end;
            Log.e(tag, message.substring(start, end));
        }
    }
}

/*
 * Collects app-wide constants in one interface, mostly copied from the generated build
 * configuration, plus a Play services request code and prefixes for push messaging topic names.
 */
package com.nornerel.linkzzappmanager.constant;

import com.nornerel.linkzzappmanager.BuildConfig;

public interface AppConstant {

    String APPLICATION_ID = BuildConfig.APPLICATION_ID;
    String VERSION_NAME = BuildConfig.VERSION_NAME;
    int VERSION_CODE = BuildConfig.VERSION_CODE;
    String SERVER = BuildConfig.SERVER;

    boolean LOG = BuildConfig.LOG;//log
    boolean FAST_TEST = BuildConfig.FAST_TEST;//fast test

    // Request codes
    int REQUESTCODE_PLAY_SERVICE = 9000;

    String FCM_TOPIC_PANIC = "grp_panic_";
    String FCM_TOPIC_ALARM = "alarm_";
    String FCM_TOPIC_FEEDBACK = "feedback_notify_";
}

/*
 * Keeps login state, credentials and a domain name as strings in one private SharedPreferences
 * file, and reads a device identifier from the telephony service. Every public accessor first
 * reloads the shared static handle from the given context, so the private get and update helpers
 * can assume the handle is set. reset clears the file and sets the handle back to null.
 */
package com.nornerel.linkzzappmanager.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;

public class PreferenceManager {

    private static final String MY_PREFERENCE = "my_preference";

    private static final String LOGIN_PREFERENCE = "login_preference";
    private static final String LOGIN_VALUE = "logged_in";
    private static final String DEFAULT_IMEINUMBER = "11111111111111111111";

    private static final String EMAIL_PREFERENCE = "email_preference";
    private static final String PASSWORD_PREFERENCE = "password_preference";

    private static final String DOMAIN_PREFERENCE = "domain_preference";
    private static final String DEFAULT_DOMAIN_LIVE = "lzzvilla";
    private static final String DEFAULT_DOMAIN_STAGING = "cms.staging";

    /**
     * Shared by all methods and replaced on each public call; it is null before the first load and
     * after reset.
     */
    private static SharedPreferences sharedPreferences;

    private static void loadPreference(Context context) {
        sharedPreferences = context.getSharedPreferences(MY_PREFERENCE, Context.MODE_PRIVATE);
    }

    /**
     * Gives an empty string for a missing key, which callers treat as unset; throws
     * NullPointerException if no preference file has been loaded.
     */
    private static String getStringPreference(String key) {
        return sharedPreferences.getString(key, "");
    }

    private static void updateStringPreference(String key, String value) {
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key, value);
            // apply writes to disk asynchronously, while the in-memory values change at once for
            // later reads.
            editor.apply();
        }
    }

    public static void reset(Context context) {
        loadPreference(context);

        if (sharedPreferences != null) {
            // Loading first lets the clear work even when nothing was opened before; the handle is
            // then nulled, so a later update without reloading does nothing.
            sharedPreferences.edit().clear().apply();
        }

        sharedPreferences = null;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceIMEI(Context context) {
        String device_unique_id = null;
        if (context.getSystemService(Context.TELEPHONY_SERVICE) != null) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getImei exists from API 26 onward, and older releases use getDeviceId; both require
            // the phone-state permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                device_unique_id = telephonyManager.getImei();
            } else {
                device_unique_id = telephonyManager.getDeviceId();
            }
        }
        // A missing service, a null identifier or an empty identifier all fall back to the fixed
        // default string.
        return device_unique_id == null || device_unique_id.equals("") ? DEFAULT_IMEINUMBER : device_unique_id;
    }

    public static void setLogin(Context context) {
        loadPreference(context);
        updateStringPreference(LOGIN_PREFERENCE, LOGIN_VALUE);
    }

    public static boolean isLogin(Context context) {
        loadPreference(context);
        // Any stored non-empty value counts as logged in, not just LOGIN_VALUE.
        return !getStringPreference(LOGIN_PREFERENCE).equals("");
    }

    public static void setEmail(Context context, String email) {
        loadPreference(context);
        updateStringPreference(EMAIL_PREFERENCE, email);
    }

    public static String getEmail(Context context) {
        loadPreference(context);
        return getStringPreference(EMAIL_PREFERENCE);
    }

    public static void setPassword(Context context, String password) {
        loadPreference(context);
        updateStringPreference(PASSWORD_PREFERENCE, password);
    }

    public static String getPassword(Context context) {
        loadPreference(context);
        return getStringPreference(PASSWORD_PREFERENCE);
    }

    public static void setDomain(Context context, String domain) {
        loadPreference(context);
        updateStringPreference(DOMAIN_PREFERENCE, domain);
    }

    public static String getDomain(Context context) {
        loadPreference(context);
        // An unset or empty domain returns the live default; otherwise the stored value is read a
        // second time and returned.
        return getStringPreference(DOMAIN_PREFERENCE).equals("") ? DEFAULT_DOMAIN_LIVE : getStringPreference(DOMAIN_PREFERENCE);
    }

}

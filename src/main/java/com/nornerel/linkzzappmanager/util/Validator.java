/*
 * Checks an email string against Android's email pattern; null is invalid.
 */
package com.nornerel.linkzzappmanager.util;

import android.util.Patterns;

public class Validator {

    public static boolean isEmailValid(String email) {
        return (email!=null) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}

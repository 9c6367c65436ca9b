/*
 * Shows a short toast for a message, doing nothing when the message is null.
 */
package com.nornerel.linkzzappmanager.util;

import android.content.Context;
import android.widget.Toast;

public class ToastMaker {

    public static void showToast(Context context, String message){

        if(message != null) Toast.makeText(context ,message,Toast.LENGTH_SHORT).show();

    }
}

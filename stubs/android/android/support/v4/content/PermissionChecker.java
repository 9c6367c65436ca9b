// Stand-in for the Android support library's PermissionChecker (com.android.support:support-v4 is
// not served), which Dexter calls: handed on to the framework.
package android.support.v4.content;

import android.content.Context;

public class PermissionChecker {

    public static int checkSelfPermission(Context context, String permission) {
        // Skips the library's app-op check.
        return context.checkSelfPermission(permission);
    }
}

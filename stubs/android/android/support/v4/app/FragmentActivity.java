// Stand-in for the Android support library's FragmentActivity (not served): a bare type that
// Glide's Glide.with overloads name and its instanceof test loads.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}

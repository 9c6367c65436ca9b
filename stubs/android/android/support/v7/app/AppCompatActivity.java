// Stand-in for the Android support library's AppCompatActivity (com.android.support:appcompat-v7 is
// not served). A plain framework Activity: Glide must not take it for a support FragmentActivity.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}

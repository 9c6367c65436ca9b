// Stand-in for the Android support library's Fragment (not served): a bare type that Glide's
// Glide.with overloads name.
package android.support.v4.app;

public class Fragment {
}

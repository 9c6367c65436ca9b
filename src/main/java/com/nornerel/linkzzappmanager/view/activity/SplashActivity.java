/*
 * Initializes ApiRequest, then shows a splash screen for 1.5 seconds. After that it opens
 * MainActivity if the saved login flag is set, or LoginActivity otherwise.
 */
package com.nornerel.linkzzappmanager.view.activity;

import android.os.Bundle;
import android.os.Handler;

import com.nornerel.linkzzappmanager.R;
import com.nornerel.linkzzappmanager.manager.PreferenceManager;
import com.nornerel.linkzzappmanager.util.api.ApiRequest;

public class SplashActivity extends BaseActivity {

    Handler handler = new Handler();
    Runnable goInApp = new Runnable() {
        @Override
        public void run() {
            if (PreferenceManager.isLogin(SplashActivity.this)) {
                showMainActivity();
            } else {
                showLoginActivity();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ApiRequest.initialize(SplashActivity.this);
        handler.postDelayed(goInApp, 1500L);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending runnable stops a destroyed splash screen from launching the next
        // screen.
        handler.removeCallbacks(goInApp);
        super.onDestroy();
    }


}

/*
 * Checks where SplashActivity sends the user: LoginActivity when no log-in is stored, and
 * MainActivity once PreferenceManager.setLogin has been called, in both cases read from the intent
 * Host.launch returns after 1.5 s.
 */
package com.nornerel.linkzzappmanager.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;

import com.nornerel.linkzzappmanager.R;
import com.nornerel.linkzzappmanager.manager.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Launch: the host starts SplashActivity, which opens the next screen 1.5 s later. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void opensLoginWhenNobodyIsLoggedIn() {
        Intent next = Host.launch(app);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Building the screen from that intent confirms the log-in layout inflates with its
        // button.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertNotNull(login.findViewById(R.id.login_login_button));
    }

    @Test
    public void opensMainWhenLoggedIn() {
        // Only the login flag is set, with no email or password, and that alone is enough to
        // choose MainActivity.
        PreferenceManager.setLogin(app);
        assertEquals(MainActivity.class.getName(), Host.launch(app).getComponent().getClassName());
    }
}

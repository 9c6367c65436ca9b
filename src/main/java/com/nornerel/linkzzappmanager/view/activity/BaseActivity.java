/*
 * Base class for the app's activities. It gives access to the DataHandler singleton, navigation to
 * the login and main screens, and an empty click handler that subclasses override and call through
 * super.
 */
package com.nornerel.linkzzappmanager.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.nornerel.linkzzappmanager.datastorage.DataHandler;

@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    public DataHandler dataHandler() {
        return DataHandler.getInstance(this);
    }

    /**
     * Finishes the current activity so it is not left beneath the login screen.
     */
    public void showLoginActivity() {
        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
        finish();
    }

    public void showMainActivity() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // Clears the existing task, so MainActivity becomes the only screen and Back cannot return
        // to login or splash.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {

    }
}

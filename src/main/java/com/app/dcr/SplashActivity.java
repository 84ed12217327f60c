/*
 * Routes the launch: reads the stored logged-in flag, opens MainActivity or LoginActivity, and
 * finishes itself so back does not return to it.
 */
package com.app.dcr;

import android.content.Intent;
import android.os.Bundle;

import com.app.dcr.Utils.SessionManager;

/**
 * The launcher: opens MainActivity when a user is logged in, else LoginActivity.
 */
public class SplashActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean loggedIn = SessionManager.getInstance(this).isLoggedIn();
        startNextActivity(this, new Intent(this, loggedIn ? MainActivity.class : LoginActivity.class), true);
    }
}

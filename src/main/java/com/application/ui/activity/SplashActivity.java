/*
 * Routes at launch: a non-empty stored authorization token opens MotherActivity, and an empty or
 * null one opens ConfiguredLoginActivity.
 */
package com.application.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.application.utils.ApplicationLoader;

/**
 * The launcher: opens the main screen when a session token is stored, else the sign-in screen.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean signedIn = !TextUtils.isEmpty(ApplicationLoader.getInstance().getPreferenceStore().getAuthorizationToken());
        startActivity(new Intent(this, signedIn ? MotherActivity.class : ConfiguredLoginActivity.class));
        // Finishing removes the splash from the back stack, so going back from the next screen
        // does not return here.
        finish();
    }
}

package com.prilaria.wallet.docstorer.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.prilaria.wallet.docstorer.security.PasscodeActivity;

import unnamed.PrefUtils;

/**
 * Launcher. Routes to the disclaimer until "inst" is stored, then to the permission screen until
 * "per" is stored, then to the passcode screen: type 4 (unlock) with a stored APP_PASSWORD, else -1.
 */
public class Splash extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // list taps open records only while the ad status is "true"
        QZApp.getInstance().setAdStatus("true");
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Intent intent;
        if (!preferences.getBoolean("inst", false)) {
            intent = new Intent(this, DisclaimActivity.class);
        } else if (!preferences.getBoolean("per", false)) {
            intent = new Intent(this, PermissionActivity.class);
        } else {
            intent = new Intent(this, PasscodeActivity.class)
                    .putExtra("type", PrefUtils.getString("APP_PASSWORD", this).isEmpty() ? -1 : 4);
        }
        startActivity(intent);
        finish();
    }
}

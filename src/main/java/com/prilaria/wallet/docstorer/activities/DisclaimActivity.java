/*
 * Shows a disclaimer that must be accepted before the user moves on to the passcode screen.
 * Checking the terms box enables the allow text. Tapping it records "inst" in the default shared
 * preferences and then checks the image-read permission for the running API level. If that
 * permission is held, "per" is stored and openPasscode picks a PasscodeActivity mode from whether
 * a password is saved; otherwise PermissionActivity is started. Each forward path finishes this
 * activity, and cancel only closes it.
 */
package com.prilaria.wallet.docstorer.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.prilaria.wallet.docstorer.R;
import com.prilaria.wallet.docstorer.security.PasscodeActivity;

import androidx.core.content.ContextCompat;
import unnamed.PrefUtils;

public class DisclaimActivity extends AppCompatActivity {

    public TextView cancelText, allowText, messageText;
    public CheckBox termsCheckBox;
    public SharedPreferences preferences;
    public Intent permissionIntent;
    public Context context;

    /**
     * A non-empty APP_PASSWORD from PrefUtils starts PasscodeActivity with type 4, and an empty
     * one with type -1. Both clear the activities above it and finish this one. An exception is
     * only printed.
     */
    public void openPasscode() {
        try {
            if (!PrefUtils.getString("APP_PASSWORD", this).isEmpty()) {
                startActivity(new Intent(this, PasscodeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("type", 4));
                finish();
            } else {
                startActivity(new Intent(context, PasscodeActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("type", -1));
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestPermission() {
        // API 33 (TIRAMISU) and above check READ_MEDIA_IMAGES, and older levels check
        // READ_EXTERNAL_STORAGE.
        String permissionKey = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.READ_EXTERNAL_STORAGE;

        int permissionStatus = ContextCompat.checkSelfPermission(this, permissionKey);

        if (permissionStatus == PackageManager.PERMISSION_GRANTED) {
            // The "per" flag is written before openPasscode, which finishes this activity.
            preferences.edit().putBoolean("per", true).apply();
            openPasscode();
        } else {
            // When the permission is missing, PermissionActivity takes over in a new task and this
            // screen finishes without reaching the passcode step.
            permissionIntent = new Intent(context, PermissionActivity.class);
            permissionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(permissionIntent);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is set before any click handler can run, because openPasscode and
        // requestPermission build intents from it.
        context = this;
        setContentView(R.layout.disclaimer);
        // Holds the "inst" and "per" flags written by this screen.
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        cancelText = this.findViewById(R.id.tv_cancel);
        allowText = this.findViewById(R.id.tv_allow);
        messageText = this.findViewById(R.id.textmsg);
        termsCheckBox = findViewById(R.id.checkterm);
        // the allow button is usable only once the terms are accepted
        termsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                allowText.setEnabled(isChecked);
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DisclaimActivity.this.finish();
            }
        });
        allowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "inst" is stored as soon as allow is tapped, whether or not the permission turns
                // out to be held.
                preferences.edit().putBoolean("inst", true).apply();
                requestPermission();
            }
        });
        // Lets links inside the message text respond to taps.
        messageText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}

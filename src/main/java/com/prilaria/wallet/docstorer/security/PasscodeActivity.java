/*
 * Shows a four-digit passcode screen whose behavior depends on the "type" extra. Types 1, 2 and 4
 * check entries against the stored APP_PASSWORD, and type -1 starts from a default passcode. Type
 * 4 locks the app, allowing Home_Page only after a correct passcode or a successful biometric
 * check. PasscodeView callbacks lead to savePasscode, openForgotPasscode or onBackPressed.
 */
package com.prilaria.wallet.docstorer.security;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;

import com.prilaria.wallet.docstorer.R;
import com.prilaria.wallet.docstorer.activities.Home_Page;
import com.prilaria.wallet.docstorer.activities.SecurityQuestionActivity;

import java.util.concurrent.Executor;

import unnamed.PrefUtils;
import androidx.core.content.ContextCompat;

public class PasscodeActivity extends AppCompatActivity {
    public int passcodeType;
    public String savedPasscode;
    /**
     * Changed only on the type 4 path, and onBackPressed leaves the lock screen only while it is
     * true.
     */
    public boolean verified = false;
    public boolean fromSettings = false;

    public Executor executor;
    public BiometricPrompt biometricPrompt;
    public BiometricPrompt.PromptInfo promptInfo;
    public BiometricManager biometricManager;
    /**
     * Starts at 1 and drops to 0 for the three biometric errors handled below; any other result
     * leaves it at 1, so the prompt is still shown.
     */
    public int biometricStatus = 1;

    public void openForgotPasscode() {
        Intent intent = new Intent(this, SecurityQuestionActivity.class);
        intent.putExtra("page", "forget");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * When the security question flag is "0", the pin is not stored here but passed on to
     * SecurityQuestionActivity as an extra, and this screen finishes.
     */
    public void savePasscode(String pin) {
        if (PrefUtils.getSecurityQuestionFlag(this).equals("0")) {
            // user has not set securty question screen
            Intent intent = new Intent(this, SecurityQuestionActivity.class);
            intent.putExtra("page", "new");
            intent.putExtra("passcode", pin);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            // Both branches store the pin under APP_PASSWORD and start Home_Page as a new task,
            // clearing the existing back stack.
            if (fromSettings) {
                PrefUtils.putString(this, "APP_PASSWORD", pin);
                Intent intent = new Intent(this, Home_Page.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                Toast.makeText(getApplicationContext(), "Passcode changed.", Toast.LENGTH_SHORT).show();
            } else {
                // user has set security question already
                PrefUtils.putString(this, "APP_PASSWORD", pin);
                Intent intent = new Intent(this, Home_Page.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                Toast.makeText(getApplicationContext(), "Passcode changed.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Any type other than 4 returns RESULT_OK and closes. For type 4 an unverified back press
        // does nothing, so the lock screen cannot be left without the passcode.
        if (passcodeType != 4) {
            setResult(RESULT_OK);
            finish();
        } else if (verified) {
            Intent intent = new Intent(this, Home_Page.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passcode);

        Intent intent = getIntent();
        // -1 is also the value used when no type extra was given.
        passcodeType = intent.getIntExtra("type", -1);
        fromSettings = intent.getBooleanExtra("FROM_SETTING", false);
        savedPasscode = PrefUtils.getString("APP_PASSWORD", this);

        PasscodeView passcodeView = findViewById(R.id.passcodeView);
        passcodeView.setPasscodeLength(4);

        if (passcodeType == 1 ||
                passcodeType == 2
                || passcodeType == 4) {
            passcodeView.setLocalPasscode(savedPasscode);

        } else if (passcodeType == -1) {
            // Type -1 starts the view from a default passcode and resets it to its initial state.
            passcodeView.setDefaultPasscode("1234");
            passcodeView.resetView();
        }

        passcodeView.setPasscodeType(passcodeType);
        passcodeView.setTiptext();
        passcodeView.setListener(new PasscodeView.PasscodeViewListener() {
            @Override
            public void onFail() {
                verified = false;
            }

            @Override
            public void onForgotPasscode() {
                openForgotPasscode();
            }

            @Override
            public void onPasscodeSet(boolean fromUser, String pin) {
                savePasscode(pin);
            }

            @Override
            public void onPasscodeEntered(String pin) {
                if (passcodeType == 4) {
                    // Only type 4 checks the pin here; for types 1 and 2 the check against the
                    // stored passcode set above is left to PasscodeView.
                    verified = savedPasscode.equals(pin);
                }
                // Navigation goes through onBackPressed, so a wrong pin on type 4 keeps the user
                // on this screen and a correct one opens Home_Page.
                onBackPressed();
            }
        });

        if (passcodeType == 4) {

            /** Biometric authentication code **/
            biometricManager = BiometricManager.from(this);
            switch (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK)) {
                case BiometricManager.BIOMETRIC_SUCCESS:
                    Log.d("MY_APP_TAG", "App can authenticate using biometrics.");
                    break;
                case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                    biometricStatus = 0;
                    Log.e("MY_APP_TAG", "No biometric features available on this device.");
                    break;
                case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                    biometricStatus = 0;
                    Log.e("MY_APP_TAG", "Biometric features are currently unavailable.");
                    break;
                case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                    biometricStatus = 0;
                    Log.e("MY_APP_TAG", "The user hasn't associated " +
                            "any biometric credentials with their account.");
                    Toast.makeText(getApplicationContext(), "Use fingerprint authentication for more Security.", Toast.LENGTH_SHORT).show();
                    break;
            }

            // The main executor makes the authentication callbacks run on the UI thread, where
            // they can show toasts and start activities.
            executor = ContextCompat.getMainExecutor(this);
            biometricPrompt = new BiometricPrompt(this, executor, new BiometricPrompt.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                    // Errors, including a tap on Cancel, do nothing more here, so the user stays
                    // on the passcode screen and can type the passcode instead.
                    super.onAuthenticationError(errorCode, errString);
                }

                @Override
                public void onAuthenticationFailed() {
                    super.onAuthenticationFailed();
                    Toast.makeText(getApplicationContext(),
                            "Authentication failed", Toast.LENGTH_SHORT)
                            .show();
                }

                @Override
                public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                    super.onAuthenticationSucceeded(result);
                    // Success leads to the same result as a correct passcode: Home_Page opens and
                    // this screen closes.
                    Intent intent = new Intent(getApplicationContext(), Home_Page.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            });
            // The builder requires the negative button text because device credentials are not
            // allowed as a fallback.
            promptInfo = new BiometricPrompt.PromptInfo.Builder()
                    .setTitle("Login")
                    .setSubtitle("Login to your Doc Holder")
                    .setDescription("Place your finger on fingerprint sensor to verify your identity")
                    .setNegativeButtonText("Cancel")
                    .build();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The prompt is shown on every resume, so coming back to the lock screen asks again.
        // biometricPrompt exists only for type 4, which is why the type check comes first.
        if (passcodeType == 4 && biometricStatus == 1) {
            biometricPrompt.authenticate(promptInfo);
        }
    }

}

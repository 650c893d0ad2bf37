// Stand-in for Google's sign-in screen: the user types an account e-mail and confirms; the account is
// stored with the requested scopes granted and returned in the result Intent. Opened again by
// GoogleSignIn.requestPermissions with the e-mail filled in. Back cancels. Built in code, no resources.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Patterns;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashSet;

public class SignInActivity extends AppCompatActivity {
    static final String EXTRA_EMAIL = "signin.email";
    static final String EXTRA_SCOPES = "signin.scopes";

    private EditText emailField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        TextView title = new TextView(this);
        title.setText("Sign in with your account e-mail");
        title.setTextSize(18);
        emailField = new EditText(this);
        emailField.setHint("name@example.com");
        emailField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailField.setText(getIntent().getStringExtra(EXTRA_EMAIL));
        Button confirm = new Button(this);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(v -> confirm());

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        root.addView(title);
        root.addView(emailField);
        root.addView(confirm);
        setContentView(root);
    }

    private void confirm() {
        String email = emailField.getText().toString().trim();
        // Only the address's form is checked, whereas real Google sign-in verifies the account
        // with Google.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailField.setError("Enter an e-mail address");
            return;
        }
        ArrayList<String> scopes = getIntent().getStringArrayListExtra(EXTRA_SCOPES);
        // Every requested scope is granted at once, with no consent screen like the one Google's
        // real sign-in shows.
        GoogleSignIn.storeAccount(this, email, new HashSet<>(scopes));
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_EMAIL, email).putStringArrayListExtra(EXTRA_SCOPES, scopes));
        finish();
    }
}

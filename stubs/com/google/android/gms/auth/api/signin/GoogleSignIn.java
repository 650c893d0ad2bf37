// Stand-in for Google sign-in's GoogleSignIn. There is no sign-in service here: the stand-in
// SignInActivity asks for an account e-mail and grants the requested scopes; the account is kept in
// this stand-in's SharedPreferences.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public final class GoogleSignIn {
    private static final String PREFS = "google_signin_standin";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_SCOPES = "scopes";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    /** The signed-in account, or null before any sign-in. */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String email = prefs.getString(KEY_EMAIL, null);
        return email == null ? null : new GoogleSignInAccount(email, prefs.getStringSet(KEY_SCOPES, new HashSet<>()));
    }

    /** The account in SignInActivity's result, or a failed task when the result carries none. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(SignInActivity.EXTRA_EMAIL);
        if (email == null) {
            return Tasks.forException(new IllegalStateException("No account was signed in"));
        }
        return Tasks.forResult(new GoogleSignInAccount(email, new HashSet<>(data.getStringArrayListExtra(SignInActivity.EXTRA_SCOPES))));
    }

    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        if (account == null) {
            return false;
        }
        for (Scope scope : scopes) {
            if (!account.grantedScopes.contains(scope.getScopeUri())) {
                return false;
            }
        }
        return true;
    }

    /** Opens SignInActivity for the account with the extra scopes; its result comes to requestCode. */
    public static void requestPermissions(Activity activity, int requestCode, GoogleSignInAccount account, Scope... scopes) {
        ArrayList<String> wanted = new ArrayList<>(account.grantedScopes);
        for (Scope scope : scopes) {
            wanted.add(scope.getScopeUri());
        }
        activity.startActivityForResult(new Intent(activity, SignInActivity.class)
                .putExtra(SignInActivity.EXTRA_EMAIL, account.getEmail())
                .putStringArrayListExtra(SignInActivity.EXTRA_SCOPES, wanted), requestCode);
    }

    static void storeAccount(Context context, String email, Set<String> scopes) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_EMAIL, email)
                .putStringSet(KEY_SCOPES, scopes)
                .apply();
    }
}

// Stand-in for Google sign-in's GoogleSignInClient: its sign-in Intent opens the stand-in SignInActivity.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

public final class GoogleSignInClient {
    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(context, SignInActivity.class).putStringArrayListExtra(SignInActivity.EXTRA_SCOPES, options.scopes);
    }
}

// Stand-in for Google sign-in's GoogleSignInAccount: an e-mail and the scopes granted to it.
package com.google.android.gms.auth.api.signin;

import java.util.Set;

public final class GoogleSignInAccount {
    private final String email;
    final Set<String> grantedScopes;

    GoogleSignInAccount(String email, Set<String> grantedScopes) {
        this.email = email;
        this.grantedScopes = grantedScopes;
    }

    public String getEmail() {
        return email;
    }
}

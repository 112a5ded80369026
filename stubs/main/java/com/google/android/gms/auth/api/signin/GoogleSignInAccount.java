/* Stand-in for Google Sign-In's GoogleSignInAccount: only the id token read from the account picker's answer; not the real Play services client. */
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {
    private final String idToken;

    GoogleSignInAccount(String idToken) {
        this.idToken = idToken;
    }

    public String getIdToken() {
        return idToken;
    }
}

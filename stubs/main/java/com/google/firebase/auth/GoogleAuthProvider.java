/* Stand-in for Firebase Authentication's GoogleAuthProvider: turns a Google id token into an AuthCredential (the access token is ignored); not the real Firebase SDK. */
package com.google.firebase.auth;

public final class GoogleAuthProvider {
    private GoogleAuthProvider() {
    }

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}

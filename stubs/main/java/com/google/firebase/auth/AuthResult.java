/* Stand-in for Firebase Authentication's AuthResult: the result type of signInWithCredential (the app reads nothing from it); not the real Firebase SDK. */
package com.google.firebase.auth;

public final class AuthResult {
    /**
     * Carries no user, unlike Firebase, whose AuthResult gives the signed-in user through
     * getUser().
     */
    AuthResult() {
    }
}

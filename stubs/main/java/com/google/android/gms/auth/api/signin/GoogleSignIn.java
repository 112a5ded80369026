/*
 * Stand-in for Google Sign-In's GoogleSignIn; not the real Play services client.
 *
 * The sign-in intent (GoogleSignInClient.getSignInIntent) has action
 * "com.google.android.gms.auth.GOOGLE_SIGN_IN". The account picker answers it with a result intent
 * whose string extra "idToken" (EXTRA_ID_TOKEN) holds the chosen account's Google id token, a JWT.
 * getSignedInAccountFromIntent succeeds with that account; when the answer or the extra is missing
 * or empty, the task fails with ApiException, status code 12501 (sign-in cancelled).
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    static final String EXTRA_ID_TOKEN = "idToken";
    private static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        // Both arguments are ignored in this stub, unlike Google Sign-In, whose client signs in
        // with the activity and the given options.
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String idToken = data == null ? null : data.getStringExtra(EXTRA_ID_TOKEN);
        if (idToken == null || idToken.isEmpty()) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED, "Sign-in cancelled")));
        }
        // The token is given whatever the options asked for, unlike Google Sign-In, where
        // getIdToken() is null unless requestIdToken was requested.
        return Tasks.forResult(new GoogleSignInAccount(idToken));
    }
}

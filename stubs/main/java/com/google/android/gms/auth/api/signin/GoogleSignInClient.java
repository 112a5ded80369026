/*
 * Stand-in for Google Sign-In's GoogleSignInClient; not the real Play services client.
 * getSignInIntent() gives a plain intent with action GoogleSignIn.ACTION_SIGN_IN for an account
 * picker to answer (see GoogleSignIn); signOut() completes successfully at once.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignInClient {
    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN);
    }

    public Task<Void> signOut() {
        // Nothing is cleared here, unlike Google Sign-In, where signOut forgets the chosen account
        // so the next sign-in asks for an account again.
        return Tasks.forResult(null);
    }
}

/*
 * Stand-in for Firebase Authentication's FirebaseAuth; not the real Firebase SDK. One instance,
 * kept in memory. signInWithCredential decodes the Google id token (a JWT: header.payload.signature,
 * the payload base64url JSON) and succeeds with a user whose display name and photo are its "name"
 * and "picture" claims (null when absent); that user becomes the current user. A token that does
 * not parse fails the task with IllegalArgumentException. signOut() clears the current user.
 */
package com.google.firebase.auth;

import android.net.Uri;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        FirebaseUser user;
        try {
            String[] parts = credential.idToken.split("\\.", -1);
            if (parts.length != 3) {
                throw new IllegalArgumentException("not a JWT");
            }
            // Only the payload is read: the signature part is never checked and no server is
            // asked, unlike Firebase, whose backend verifies the credential before it signs the
            // user in.
            byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            JSONObject claims = new JSONObject(new String(payload, StandardCharsets.UTF_8));
            String name = claims.isNull("name") ? null : claims.getString("name");
            String picture = claims.isNull("picture") ? null : claims.getString("picture");
            user = new FirebaseUser(name, picture == null ? null : Uri.parse(picture));
        } catch (Exception e) {
            return Tasks.forException(new IllegalArgumentException("Invalid Google id token", e));
        }
        synchronized (this) {
            currentUser = user;
        }
        return Tasks.forResult(new AuthResult());
    }

    public synchronized void signOut() {
        currentUser = null;
    }
}

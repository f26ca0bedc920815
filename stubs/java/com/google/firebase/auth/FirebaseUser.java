/*
 * Stand-in for Firebase Authentication's FirebaseUser (firebase-auth is not served here): the user
 * read from the claims of a Google ID token.
 */
package com.google.firebase.auth;

import android.net.Uri;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class FirebaseUser {
    private final String email;
    private final String displayName;
    private final Uri photoUrl;

    private FirebaseUser(String email, String displayName, Uri photoUrl) {
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    /**
     * Reads email, name and picture from the claims, the middle of the token's three parts.
     */
    static FirebaseUser fromIdToken(String idToken) throws Exception {
        String[] parts = idToken.split("\\.");
        if (parts.length != 3) {
            throw new IllegalArgumentException("malformed ID token");
        }
        JSONObject claims = new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
        String picture = claims.optString("picture", null);
        return new FirebaseUser(claims.getString("email"), claims.optString("name", null),
                picture == null ? null : Uri.parse(picture));
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }
}

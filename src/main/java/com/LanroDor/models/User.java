/*
 * Keeps one user in the private preferences file "user_account" under the keys name, email and
 * photo. A stored email key is what counts as signed in. getUserAccount therefore returns null
 * until updateUserAccount has stored an email, and DetailsActivity opens its sign-in prompt on
 * that null.
 */
package com.LanroDor.models;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user. updateUserAccount keeps it on the device, getUserAccount reads it back.
 */
public class User {
    private static final String PREFS = "user_account";

    private String name;
    private String email;
    private String photo;

    public static void updateUserAccount(User user, Context context) {
        // apply writes to disk later, but the in-memory preferences change at once, so a
        // getUserAccount call right after already sees this user. A null value removes its key
        // rather than storing it.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("name", user.getName())
                .putString("email", user.getEmail())
                .putString("photo", user.getPhoto())
                .apply();
    }

    /**
     * The user kept by updateUserAccount, or null when no one has signed in.
     */
    public static User getUserAccount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Only the key's presence decides, so a user saved with a null email reads back as no one.
        if (!prefs.contains("email")) {
            return null;
        }
        User user = new User();
        // Missing name or photo keys, such as ones saved as null, read back as empty strings, not
        // null.
        user.setName(prefs.getString("name", ""));
        user.setEmail(prefs.getString("email", ""));
        user.setPhoto(prefs.getString("photo", ""));
        return user;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}

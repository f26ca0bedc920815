/*
 * Looks the key up by name among the app's string resources. getIdentifier returns 0 for an
 * unknown name, and that becomes the empty string.
 */
package com.LanroDor.tools;

import android.content.Context;

/**
 * The app's configured values. Each ships as a string resource named by its key.
 */
public class FirebaseValues {

    /**
     * The value for key, or "" for a key with none.
     */
    public static String getValue(String key, Context context) {
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }
}

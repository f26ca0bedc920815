/*
 * Stand-in for the Facebook login SDK's AccessToken (facebook-login does not resolve here). No
 * Facebook service is behind it: setting the current token tells every AccessTokenTracker, on the
 * main thread, as the SDK's broadcast does.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

public class AccessToken {
    private static AccessToken currentAccessToken;

    private final String token;

    /**
     * The SDK's AccessToken has no one-argument constructor; it also takes app and user ids.
     */
    public AccessToken(String token) {
        this.token = token;
    }

    public static void setCurrentAccessToken(final AccessToken accessToken) {
        final AccessToken oldAccessToken = currentAccessToken;
        currentAccessToken = accessToken;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AccessTokenTracker.tellAll(oldAccessToken, accessToken);
            }
        });
    }
}

/*
 * Stand-in for the Facebook login SDK's AccessTokenTracker (facebook-login does not resolve here):
 * it tracks from its construction, as the SDK's does.
 */
package com.facebook;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AccessTokenTracker {
    private static final List<AccessTokenTracker> trackers = new CopyOnWriteArrayList<AccessTokenTracker>();

    public AccessTokenTracker() {
        // A tracker is kept forever; the SDK's tracker also offers stopTracking.
        trackers.add(this);
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    static void tellAll(AccessToken oldAccessToken, AccessToken currentAccessToken) {
        for (AccessTokenTracker tracker : trackers) {
            tracker.onCurrentAccessTokenChanged(oldAccessToken, currentAccessToken);
        }
    }
}

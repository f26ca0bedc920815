/*
 * Stand-in for the Facebook SDK's GraphRequest (facebook-login does not resolve here). No Graph
 * service is here: executeAsync answers its callback on the main thread with an error response
 * and no object.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class GraphRequest {
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(GraphJSONObjectCallback callback) {
        this.callback = callback;
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(callback);
    }

    /**
     * Stored but never sent, unlike the SDK, which sends parameters such as fields with the
     * request.
     */
    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(null, new GraphResponse("no Graph service is reachable"));
            }
        });
    }
}

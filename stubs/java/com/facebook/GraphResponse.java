/*
 * Stand-in for the Facebook SDK's GraphResponse (facebook-login does not resolve here): the error
 * that a request met.
 */
package com.facebook;

public class GraphResponse {
    /**
     * No getError, unlike the SDK.
     */
    private final String error;

    GraphResponse(String error) {
        this.error = error;
    }
}

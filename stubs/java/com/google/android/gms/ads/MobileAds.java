/*
 * Stand-in for Google Mobile Ads' MobileAds (play-services-ads is not served here): it keeps the
 * request configuration, such as the test devices.
 */
package com.google.android.gms.ads;

public class MobileAds {
    private static RequestConfiguration requestConfiguration;

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}

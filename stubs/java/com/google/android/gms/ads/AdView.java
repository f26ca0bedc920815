/*
 * Stand-in for Google Mobile Ads' AdView (play-services-ads is not served here). No ad network is
 * behind it: after loadAd it reports onAdLoaded on the main thread when it has an ad unit id, and
 * nothing when it has none.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    /**
     * Returns quietly without an ad unit id and ignores the size, where the SDK's AdView throws
     * IllegalStateException if either is unset.
     */
    public void loadAd(AdRequest request) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }
}

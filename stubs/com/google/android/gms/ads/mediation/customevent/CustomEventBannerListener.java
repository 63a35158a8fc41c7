// Stand-in for AdMob's CustomEventBannerListener (play-services-ads with custom events is not
// served): how a custom banner tells mediation that it loaded or failed.
package com.google.android.gms.ads.mediation.customevent;

import android.view.View;

import com.google.android.gms.ads.AdError;

public interface CustomEventBannerListener {
    void onAdLoaded(View view);

    void onAdFailedToLoad(AdError adError);
}

// Stand-in for AdMob's AdSize (play-services-ads with custom events is not served).
package com.google.android.gms.ads;

public class AdSize {
    public AdSize(int width, int height) {
    }
}

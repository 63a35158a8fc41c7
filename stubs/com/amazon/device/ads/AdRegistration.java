// Stand-in for Amazon APS (com.amazon.android:aps-sdk is not served with this API): registration with an
// app key; bid requests are answered only once it is made.
package com.amazon.device.ads;

import android.content.Context;

public class AdRegistration {
    private static AdRegistration instance;

    private AdRegistration() {
    }

    public static AdRegistration getInstance(String appKey, Context context) {
        if (instance == null) {
            instance = new AdRegistration();
        }
        return instance;
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    public static void setMRAIDSupportedVersions(String[] versions) {
    }

    public static void setAdNetworkInfo(DTBAdNetworkInfo adNetworkInfo) {
    }

    public static void setMRAIDPolicy(MRAIDPolicy policy) {
    }

    public static void enableLogging(boolean enable) {
    }

    public static void enableLogging(boolean enable, DTBLogLevel level) {
    }

    public static void enableTesting(boolean enable) {
    }
}

// Stand-in for Amazon APS (com.amazon.android:aps-sdk is not served with this API): MRAID policies.
package com.amazon.device.ads;

public enum MRAIDPolicy {
    CUSTOM
}

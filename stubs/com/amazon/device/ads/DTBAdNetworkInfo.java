// Stand-in for Amazon APS (com.amazon.android:aps-sdk is not served with this API): the mediation network that asks.
package com.amazon.device.ads;

public class DTBAdNetworkInfo {
    public DTBAdNetworkInfo(DTBAdNetwork network) {
    }
}

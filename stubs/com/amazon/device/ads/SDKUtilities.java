// Stand-in for Amazon APS (com.amazon.android:aps-sdk is not served with this API): price point and bid info,
// derived from the slot and size of a response.
package com.amazon.device.ads;

public class SDKUtilities {
    public static String getPricePoint(DTBAdResponse response) {
        DTBAdSize size = response.sizes.get(0);
        return size.width + "x" + size.height + "p" + Math.abs(size.slotUUID.hashCode() % 100);
    }

    public static String getBidInfo(DTBAdResponse response) {
        DTBAdSize size = response.sizes.get(0);
        return "slot=" + size.slotUUID + ";size=" + size.width + "x" + size.height;
    }
}

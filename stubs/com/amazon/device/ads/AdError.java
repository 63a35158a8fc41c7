// Stand-in for Amazon APS (com.amazon.android:aps-sdk is not served with this API): why a bid request failed.
package com.amazon.device.ads;

public class AdError {
    private final String message;

    AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

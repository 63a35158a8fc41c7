// Stand-in for Amazon APS (com.amazon.android:aps-sdk is not served with this API): the answer to a bid request.
package com.amazon.device.ads;

public interface DTBAdCallback {
    void onFailure(AdError adError);

    void onSuccess(DTBAdResponse adResponse);
}

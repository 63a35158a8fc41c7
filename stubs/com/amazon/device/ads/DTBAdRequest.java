// Stand-in for Amazon APS (com.amazon.android:aps-sdk is not served with this API): a bid request, answered at
// once: it fails when AdRegistration is not initialized or a slot UUID is empty, else it bids on
// the requested sizes.
package com.amazon.device.ads;

import java.util.Arrays;
import java.util.List;

public class DTBAdRequest {
    private List<DTBAdSize> sizes = Arrays.asList();

    public void setSizes(DTBAdSize... sizes) {
        this.sizes = Arrays.asList(sizes);
    }

    public void loadAd(DTBAdCallback callback) {
        if (!AdRegistration.isInitialized()) {
            callback.onFailure(new AdError("AdRegistration is not initialized"));
            return;
        }
        for (DTBAdSize size : sizes) {
            if (size.slotUUID == null || size.slotUUID.isEmpty()) {
                callback.onFailure(new AdError("Empty slot UUID"));
                return;
            }
        }
        callback.onSuccess(new DTBAdResponse(sizes));
    }
}

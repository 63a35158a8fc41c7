// Stand-in for Amazon APS (com.amazon.android:aps-sdk is not served with this API): the bid on the requested sizes.
package com.amazon.device.ads;

import java.util.List;

public class DTBAdResponse {
    final List<DTBAdSize> sizes;

    DTBAdResponse(List<DTBAdSize> sizes) {
        this.sizes = sizes;
    }
}

// Stand-in for Amazon APS (com.amazon.android:aps-sdk is not served with this API): log levels.
package com.amazon.device.ads;

public enum DTBLogLevel {
    Info
}

// Stand-in for SafeDK's runtime (ad monitoring, not served): the hook that runs before the
// Application's onCreate only logs.
package com.safedk.android.internal;

import android.app.Application;

import com.safedk.android.utils.Logger;

public class DexBridge {
    public static void appClassOnCreateBefore(Application application) {
        Logger.d("SafeDK", "appClassOnCreateBefore " + application.getClass().getName());
    }
}

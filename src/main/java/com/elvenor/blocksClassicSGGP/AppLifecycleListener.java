/*
 * Observes the whole process lifecycle, since MainApplication registers it with
 * ProcessLifecycleOwner. ON_START only logs. ON_STOP runs end-of-session handling in TOSLegal,
 * TOSUniques and Analytics, in that order.
 */
package com.elvenor.blocksClassicSGGP;

import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.elvenor.helpers.Analytics;
import com.elvenor.helpers.Common;
import com.elvenor.helpers.TOSLegal;

public class AppLifecycleListener implements LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {
        if(Common.SHOW_DEBUG_LOGS()) {
            Log.d("DEVELOPER", "AppLifecycleListener: ON_START");
        }

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onMoveToBackground() {
        if(Common.SHOW_DEBUG_LOGS()) {
            Log.d("DEVELOPER", "AppLifecycleListener: ON_STOP");
        }
        // Handle end of session in TOSLegal instance
        TOSLegal.getInstance().handleEndOfSession();
        // TOSUniques writes its JSON state to SharedPreferences here, so that state is saved each
        // time the app leaves the foreground.
        TOSUniques.getInstance().handleEndOfSession();
        Analytics.getInstance().handleEndOfSession();

    }
}

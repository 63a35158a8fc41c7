/*
 * A multidex Application that holds the process-wide app context in a static field, plus an
 * optional current Activity that callers set themselves. It also hands out the "storedData"
 * SharedPreferences. onCreate runs the SafeDK hook first and then the real body. That body sets
 * the context before TOSLifecycle.mainApplicationOnCreate, because that call depends on it. It
 * also registers this object with ProcessLifecycleOwner so that app-wide foreground and background
 * changes reach TOSLifecycle.
 */
package com.elvenor.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.multidex.MultiDex;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;

import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class TOSApplication extends MultiDexApplication implements LifecycleObserver {

    /**
     * Null until the onCreate body runs, so getAppContext returns null and getSharedPrefs fails if
     * either is called earlier.
     */
    private static Context mAppContext;
    private static Activity mActivityContext; //careful, this can be null in many cases

    public static Context getAppContext() {
        return mAppContext;
    }

    public static Activity getActivityContext() {
        return mActivityContext;
    }

    public static void setActivityContext(Activity act) {
        mActivityContext = act;
    }

    public static SharedPreferences getSharedPrefs() {
        // Goes through getAppContext each time, so it needs the same onCreate ordering.
        return getAppContext().getSharedPreferences("storedData", Context.MODE_PRIVATE);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing MultiDex in attachBaseContext loads the secondary dex files before onCreate
        // touches classes that may live in them.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/elvenor/helpers/TOSApplication;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        safedk_TOSApplication_onCreate_7efa1e378d5a7001daef81858362d563(this);
    }

    // original onCreate body, run after the SafeDK hook
    public static void safedk_TOSApplication_onCreate_7efa1e378d5a7001daef81858362d563(TOSApplication application) {
        // Bridges a static method to Application.onCreate, which it cannot call as super directly.
        application.super$onCreate();
        mAppContext = application.getApplicationContext();

        TOSDebug.logC("onCreate");
        // ProcessLifecycleOwner reports the whole process, so ON_START/ON_STOP fire for the app
        // entering or leaving the foreground, not for each Activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(application);

        // this will call stuff that needs the context to be set first
        TOSLifecycle.getInstance().mainApplicationOnCreate();
    }

    private void super$onCreate() {
        super.onCreate();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {
        // app moved to foreground
        TOSLifecycle.getInstance().lifecycleOnStart();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onMoveToBackground() {
        // app moved to background
        TOSLifecycle.getInstance().lifecycleOnStop();
    }

}

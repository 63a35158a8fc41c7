package com.elvenor.blocksClassicSGGP;

import android.app.Activity;

import com.appsflyer.AFExecutor;
import com.appsflyer.AFLogger;
import com.appsflyer.AppsFlyerLib;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs each test in an app that Robolectric starts from the manifest, as a device would: content
 * providers installed (androidx.startup, Facebook) and the process-wide singletons that a sandbox
 * keeps between tests set back to a new process's state.
 */
public class AppTestRunner extends RobolectricTestRunner {
    private static final String EVENT_LOG = "sendTrackingWithEvent: ";

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);

        ClassLoader loader = sandbox.getRobolectricClassLoader();
        setStatic(loader, "androidx.startup.AppInitializer", "sInstance", null);
        setStatic(loader, "com.elvenor.blocksClassicSGGP.TOSUniques", "sSoleInstance", null);
        setStatic(loader, "com.elvenor.helpers.Analytics", "sSoleInstance", null);
        Class<?> ownerClass = loader.loadClass("androidx.lifecycle.ProcessLifecycleOwner");
        Object owner = field(ownerClass, "newInstance").get(null);
        Class<?> registryClass = loader.loadClass("androidx.lifecycle.LifecycleRegistry");
        field(ownerClass, "registry").set(owner, registryClass
                .getConstructor(loader.loadClass("androidx.lifecycle.LifecycleOwner")).newInstance(owner));
        field(ownerClass, "startedCounter").set(owner, 0);
        field(ownerClass, "resumedCounter").set(owner, 0);
        field(ownerClass, "pauseSent").set(owner, true);
        field(ownerClass, "stopSent").set(owner, true);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    static void setStatic(ClassLoader loader, String className, String name, Object value) throws Exception {
        field(loader.loadClass(className), name).set(null, value);
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** The first activity starts: ProcessLifecycleOwner sends ON_START. */
    public static ActivityController<Activity> toForeground() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** The last activity stops: ProcessLifecycleOwner sends ON_STOP after its delay. */
    public static void toBackground(ActivityController<Activity> controller) {
        controller.pause().stop();
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
    }

    /** From here on AppsFlyer logs each event that it takes, for afEvents to read. */
    public static void recordAfEvents() {
        AppsFlyerLib.getInstance().setLogLevel(AFLogger.LogLevel.VERBOSE);
        ShadowLog.clear();
    }

    /**
     * The names of the events that AppsFlyer took since recordAfEvents or the last call, sorted.
     * AppsFlyer takes them on threads of its own: this waits until none of them is busy.
     */
    public static List<String> afEvents() throws Exception {
        // AppsFlyer hands each event to its thread through the main looper.
        ShadowLooper.idleMainLooper();
        for (int quiet = 0, tries = 0; quiet < 3 && tries < 500; tries++) {
            Thread.sleep(20);
            quiet = appsFlyerIsBusy() ? 0 : quiet + 1;
        }
        List<String> names = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            int at = item.msg.indexOf(EVENT_LOG);
            if (at >= 0) {
                names.add(item.msg.substring(at + EVENT_LOG.length()));
            }
        }
        ShadowLog.clear();
        Collections.sort(names);
        return names;
    }

    private static boolean appsFlyerIsBusy() throws IllegalAccessException {
        AFExecutor executors = AFExecutor.getInstance();
        for (Field field : AFExecutor.class.getDeclaredFields()) {
            field.setAccessible(true);
            Object executor = field.get(executors);
            if (executor instanceof ThreadPoolExecutor && (((ThreadPoolExecutor) executor).getActiveCount() > 0
                    || !((ThreadPoolExecutor) executor).getQueue().isEmpty())) {
                return true;
            }
        }
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            // A thread that AppsFlyer has just started shows no frames yet.
            if (thread.getValue().length == 0 && thread.getKey().getName().startsWith("Thread-")
                    && thread.getKey().getState() == Thread.State.RUNNABLE) {
                return true;
            }
            for (StackTraceElement frame : thread.getValue()) {
                // An idle AppsFlyer worker waits in AFExecutor alone.
                if (frame.getClassName().startsWith("com.appsflyer") && !frame.getClassName().startsWith("com.appsflyer.AFExecutor")) {
                    return true;
                }
            }
        }
        return false;
    }
}

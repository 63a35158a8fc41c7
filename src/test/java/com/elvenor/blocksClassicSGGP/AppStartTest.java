/*
 * Checks what the app's own start leaves behind on a fresh install, and that a
 * foreground-then-background cycle resets the session counters and persists the state.
 */
package com.elvenor.blocksClassicSGGP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;

import com.appsflyer.AppsFlyerProperties;
import com.elvenor.helpers.Analytics;
import com.elvenor.helpers.TOSApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.UUID;

@RunWith(AppTestRunner.class)
public class AppStartTest {

    @Test
    public void freshInstallStoresIdsAndSetsTheAppsFlyerUserId() {
        // The runner starts the app from its manifest, so the Application is MainApplication and
        // both static context getters return that same object.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        assertSame(RuntimeEnvironment.getApplication(), TOSApplication.getAppContext());
        assertSame(RuntimeEnvironment.getApplication(), MainApplication.getAppContext());

        SharedPreferences storedData = TOSApplication.getSharedPrefs();
        String tosId = storedData.getString("tos_id", null);
        // UUID.fromString throws on a missing or malformed id, which fails the test.
        UUID.fromString(tosId);
        assertEquals(tosId, Analytics.getInstance().tosId);
        int group = storedData.getInt("sg_group_number", -1);
        assertTrue(group >= 1 && group <= 10);
        assertNotNull(Analytics.getInstance().installDate);
        // AppsFlyer's user id joins the group number and the id with a pipe; group 3, for example,
        // gives "3|" followed by the id.
        assertEquals(group + "|" + tosId, AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.APP_USER_ID));
    }

    @Test
    public void foregroundStartsASessionAndBackgroundSavesTheState() {
        Analytics.getInstance().cSeshGamesWon = 4;
        Analytics.getInstance().cLTGamesWon = 9;
        SharedPreferences storedData = TOSApplication.getSharedPrefs();

        ActivityController<Activity> controller = AppTestRunner.toForeground();
        // No stop time is stored yet, so the foreground counts as a new session and resets the
        // session wins from 4 to 0, while TOSUniques has saved nothing so far.
        assertEquals(0, Analytics.getInstance().cSeshGamesWon);
        assertFalse(storedData.contains("TOSUniques-sSoleInstance-Object"));

        AppTestRunner.toBackground(controller);
        // The stop saves both singletons: the lifetime counter set above appears in the stored
        // Analytics JSON, and the stop time is written for the next session check.
        assertTrue(storedData.contains("TOSUniques-sSoleInstance-Object"));
        assertTrue(storedData.getString("Analytics-sSoleInstance-Object", "").contains("\"cLTGamesWon\":9"));
        assertTrue(storedData.getLong("tos_last_stop_micros", 0) > 0);
    }
}

/*
 * Robolectric tests of the game statistics. Each test writes rows into game_history as the game
 * would, calls TOSUniques' game hooks, and checks the Analytics counters, best-score queries and
 * AppsFlyer events that AppTestRunner records. Other tests cover the privacy switches in the ad
 * and analytics SDKs and session timing. Times are in microseconds, as with Common.NOW_MICROS, and
 * the runner clears the singletons before each test, so counters start at their defaults.
 */
package com.elvenor.blocksClassicSGGP;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.appsflyer.AppsFlyerLib;
import com.elvenor.helpers.Analytics;
import com.elvenor.helpers.Common;
import com.elvenor.helpers.TOSApplication;
import com.facebook.FacebookSdk;
import com.facebook.ads.AdSettings;
import com.unity3d.ads.metadata.MetaData;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

@RunWith(AppTestRunner.class)
public class GameStatsTest {
    /**
     * A minute in microseconds is 60,000,000; DAY is 1440 of them, 86,400,000,000.
     */
    private static final long MINUTE = 60L * 1000000L;
    private static final long DAY = 24L * 60L * MINUTE;

    /**
     * Opens the game's own database by its resource name; each caller closes its handle.
     */
    private static SQLiteDatabase db() {
        Context context = TOSApplication.getAppContext();
        return context.openOrCreateDatabase(context.getString(R.string.kDatabaseName), Context.MODE_PRIVATE, null);
    }

    /** Plays the game's part: one finished game in game_history. */
    private static void addGame(long startTime, int winFlag, int time, int score) {
        SQLiteDatabase db = db();
        // Values go in by position, so they must follow game_history's column order; the second
        // value is the end time, so start S and time 60 give S + 60,000,000.
        db.execSQL("INSERT INTO game_history VALUES (?, ?, ?, 1, ?, 20, ?, 50, 14, 30)",
                new Object[]{startTime, startTime + time * 1000000L, winFlag, time, score});
        db.close();
    }

    private static List<String> sorted(String... names) {
        // Arrays.asList wraps the array, so the sort happens in place and the result compares
        // directly with afEvents, which sorts too.
        List<String> list = Arrays.asList(names);
        Collections.sort(list);
        return list;
    }

    private static long count(String table) {
        SQLiteDatabase db = db();
        long rows = DatabaseUtils.queryNumEntries(db, table);
        db.close();
        return rows;
    }

    @Test
    public void stateSavedOnStopComesBackOnTheNextStart() throws Exception {
        Analytics.getInstance().cLTGamesWon = 12;
        Analytics.getInstance().cLTBestScore = 3400;
        AppTestRunner.recordAfEvents();
        // The first send of a once-only event reaches AppsFlyer and records its name in
        // sentOnceEvents.
        Analytics.getInstance().sendEventOnce("cGameWon10");
        assertEquals(Collections.singletonList("cGameWon10"), AppTestRunner.afEvents());
        // The foreground and background cycle stores the Analytics JSON, and Gson writes the
        // private sentOnceEvents set along with the counters.
        AppTestRunner.toBackground(AppTestRunner.toForeground());

        // As after a restart: the singletons are gone and load what was saved.
        AppTestRunner.setStatic(getClass().getClassLoader(), "com.elvenor.blocksClassicSGGP.TOSUniques", "sSoleInstance", null);
        // Clearing both singletons makes the next getInstance load the saved JSON, as after a
        // process restart.
        AppTestRunner.setStatic(getClass().getClassLoader(), "com.elvenor.helpers.Analytics", "sSoleInstance", null);
        TOSUniques.getInstance();
        assertEquals(12, Analytics.getInstance().cLTGamesWon);
        assertEquals(Integer.valueOf(3400), Analytics.getInstance().cLTBestScore);
        // The loaded set still holds cGameWon10, so this second send is skipped and no event is
        // recorded.
        Analytics.getInstance().sendEventOnce("cGameWon10");
        assertEquals(Collections.emptyList(), AppTestRunner.afEvents());
    }

    @Test
    public void doNotSellTurnsSharingOffAndOn() throws Exception {
        // Do-not-sell must reach three SDKs: AppsFlyer's sharing filter becomes {"all"},
        // Facebook's data processing options become LDU in both its stored prefs and its ad
        // settings, and Unity's committed privacy.consent becomes false.
        TOSUniques.getInstance().enableDoNotSell();
        assertTrue(appsFlyerSharingFilterIsAll());
        assertEquals("[\"LDU\"]", facebookOptions());
        assertArrayEquals(new String[]{"LDU"}, AdSettings.dataProcessingOptions);
        assertEquals(false, MetaData.committed.get("privacy.consent"));

        // Disabling empties both Facebook option lists and sets the Unity consent back to true;
        // the AppsFlyer filter is not checked on this path.
        TOSUniques.getInstance().disableDoNotSell();
        assertEquals("[]", facebookOptions());
        assertArrayEquals(new String[]{}, AdSettings.dataProcessingOptions);
        assertEquals(true, MetaData.committed.get("privacy.consent"));
    }

    private static boolean appsFlyerSharingFilterIsAll() throws IllegalAccessException {
        AppsFlyerLib appsFlyer = AppsFlyerLib.getInstance();
        // No field name is relied on: any String[] field of AppsFlyerLib that equals {"all"}
        // counts as the filter.
        for (Field field : appsFlyer.getClass().getDeclaredFields()) {
            field.setAccessible(true);
            if (field.getType() == String[].class && Arrays.equals(new String[]{"all"}, (String[]) field.get(appsFlyer))) {
                return true;
            }
        }
        return false;
    }

    private static String facebookOptions() throws Exception {
        // Reads the options that the Facebook SDK stored and returns just the array as JSON text,
        // such as ["LDU"] or [].
        String stored = FacebookSdk.getApplicationContext()
                .getSharedPreferences("com.facebook.sdk.DataProcessingOptions", Context.MODE_PRIVATE)
                .getString("data_processing_options", null);
        return new org.json.JSONObject(stored).getJSONArray("data_processing_options").toString();
    }

    @Test
    public void deleteDataRequestArchivesTheGames() {
        // One won and one lost game, so the request must archive games whatever their result and
        // leave game_history empty.
        addGame(Common.NOW_MICROS(), 1, 60, 500);
        addGame(Common.NOW_MICROS(), 0, 30, 200);

        TOSUniques.getInstance().handleDeleteDataRequest();

        assertEquals(2, count("game_history_archive"));
        assertEquals(0, count("game_history"));
    }

    @Test
    public void newGameStartedCountsAndSendsMilestonesOnce() throws Exception {
        // The latest game_history row supplies cLastGameWon and cLastGameTime, here 1 and 42.
        addGame(Common.NOW_MICROS(), 1, 42, 700);
        AppTestRunner.recordAfEvents();

        TOSUniques.getInstance().newGameStarted();
        Analytics analytics = Analytics.getInstance();
        assertEquals(1, analytics.cLTGamesStarted);
        assertEquals(Integer.valueOf(1), analytics.cSeshGamesStarted);
        // lastStartVersion was unset, so this first start records version 1.11 and leaves the
        // current-version count at 0.
        assertEquals(0, analytics.cGamesStartedCurrentVersion);
        assertEquals("1.11", TOSApplication.getSharedPrefs().getString("lastStartVersion", null));
        assertEquals(1, analytics.cLastGameWon);
        assertEquals(42, analytics.cLastGameTime);
        // The first start sends cGameStarted plus the first-game milestone for each window from 1
        // minute to 168 hours.
        assertEquals(sorted("cGameStarted", "cGameStarted1", "cGameStarted1Within1Minute",
                "cGameStarted1Within5Minute", "cGameStarted1Within10Minute", "cGameStarted1Within1Hour",
                "cGameStarted1Within24Hour", "cGameStarted1Within168Hour"), AppTestRunner.afEvents());

        // NOW_MICROS has only millisecond resolution times 1000, so two calls in one millisecond
        // tie; the +1 makes this row the latest by start_time.
        addGame(Common.NOW_MICROS() + 1, 0, 10, 0);
        TOSUniques.getInstance().newGameStarted();
        assertEquals(2, analytics.cLTGamesStarted);
        assertEquals(1, analytics.cGamesStartedCurrentVersion);
        assertEquals(0, analytics.cLastGameWon);
        // Later starts send only cGameStarted, and the last-game values now come from the lost
        // game.
        assertEquals(Collections.singletonList("cGameStarted"), AppTestRunner.afEvents());
    }

    @Test
    public void gameWonCountsWinsDaysAndMilestones() throws Exception {
        Analytics analytics = Analytics.getInstance();
        AppTestRunner.recordAfEvents();
        // After an update, a game is started before the first win on the new version.
        TOSApplication.getSharedPrefs().edit().putString("lastWinVersion", "1.10").commit();
        analytics.cGamesWonCurrentVersion = 5;
        TOSUniques.getInstance().newGameStarted();
        addGame(Common.NOW_MICROS(), 1, 60, 900);
        TOSUniques.getInstance().gameWon();
        assertEquals(0, analytics.cGamesWonCurrentVersion);
        assertEquals(1, analytics.cLTGamesWon);
        assertEquals(1, analytics.cSeshGamesWon);
        assertEquals(Integer.valueOf(900), analytics.cLTBestScore);
        assertEquals(1, analytics.cDaysActiveWins);
        assertEquals(1, analytics.cDaysActiveWinsUTC);
        List<String> events = AppTestRunner.afEvents();
        // Only these five are required; other events may be recorded alongside them.
        assertTrue(events.containsAll(Arrays.asList("cDailyWin", "cDailyWinUTC", "cGameWon", "cGameWon1", "cGameWon1Within168Hour")));

        // Same day, lower score: no daily win, the best score stays.
        addGame(Common.NOW_MICROS() + 1, 1, 60, 400);
        // Its score of 400 is below 900, and the win falls on the same day as the previous one.
        TOSUniques.getInstance().gameWon();
        assertEquals(Integer.valueOf(900), analytics.cLTBestScore);
        assertEquals(1, analytics.cDaysActiveWins);
        assertEquals(1, analytics.cGamesWonCurrentVersion);
        assertEquals(Collections.singletonList("cGameWon"), AppTestRunner.afEvents());

        // The last win was two days ago: a new local and UTC day, and the third win's milestone.
        analytics.latestWinDate = Common.NOW_MICROS() - 2 * DAY;
        // The start time 2 past NOW_MICROS keeps this row the latest; its score of 1200 beats 900
        // and becomes the best.
        addGame(Common.NOW_MICROS() + 2, 1, 60, 1200);
        TOSUniques.getInstance().gameWon();
        assertEquals(Integer.valueOf(1200), analytics.cLTBestScore);
        assertEquals(2, analytics.cDaysActiveWins);
        assertEquals(2, analytics.cDaysActiveWinsUTC);
        // Win 3 sends the 1-hour, 24-hour and 168-hour milestones but none of the shorter windows.
        assertEquals(sorted("cDailyWin", "cDailyWinUTC", "cGameWon", "cGameWon3",
                "cGameWon3Within1Hour", "cGameWon3Within24Hour", "cGameWon3Within168Hour"), AppTestRunner.afEvents());
    }

    @Test
    public void bestScoresCountWinsInTheirPeriod() {
        // With no rows in game_history, the all-time best comes back as 0.
        assertEquals(0, TOSUniques.getInstance().dbGetBestScoreAllTime());

        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        long now = Common.NOW_MICROS();
        addGame(now - 8 * DAY, 1, 60, 300);
        // One hour before today's local midnight falls on yesterday: inside the seven-day window
        // but outside today.
        addGame(midnight.getTimeInMillis() * 1000L - 60 * MINUTE, 1, 60, 200);
        addGame(now, 1, 60, 100);
        // The lost game's 900 counts in no period, because only wins count.
        addGame(now, 0, 60, 900);

        // The 300 from eight days ago is the all-time best; the seven-day best skips it and finds
        // 200, and today's best is 100.
        assertEquals(300, TOSUniques.getInstance().dbGetBestScoreAllTime());
        assertEquals(200, TOSUniques.getInstance().dbGetBestScoreSevenDays());
        assertEquals(100, TOSUniques.getInstance().dbGetBestScoreToday());
    }

    @Test
    public void aSessionEndsOnlyAfterTheMinimumTimeInTheBackground() {
        // The first cycle stores a stop time of now.
        AppTestRunner.toBackground(AppTestRunner.toForeground());
        Analytics.getInstance().cSeshGamesStarted = 3;
        Analytics.getInstance().cSeshGamesWon = 2;

        // Coming back right after that stop falls within the minimum gap, so the session counters
        // survive.
        AppTestRunner.toBackground(AppTestRunner.toForeground());
        assertEquals(Integer.valueOf(3), Analytics.getInstance().cSeshGamesStarted);
        assertEquals(2, Analytics.getInstance().cSeshGamesWon);

        // A stop stored 30 minutes back must count as a long enough gap, so the next start resets
        // cSeshGamesStarted to null and the session wins to 0.
        TOSApplication.getSharedPrefs().edit().putLong("tos_last_stop_micros", Common.NOW_MICROS() - 30 * MINUTE).commit();
        AppTestRunner.toForeground();
        assertNull(Analytics.getInstance().cSeshGamesStarted);
        assertEquals(0, Analytics.getInstance().cSeshGamesWon);
    }
}

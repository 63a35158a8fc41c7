/*
 * Keeps one process-wide TOSUniques that turns game starts and wins into counters and events on
 * the Analytics singleton, answers best-score queries from the game_history SQLite table, archives
 * that table on a delete request, and switches data-sharing settings in the ad and attribution
 * SDKs. getInstance first tries to restore the instance from JSON in the storedData preferences,
 * and handleEndOfSession writes it back when AppLifecycleListener sees the app stop. Every path
 * reaches storage through MainApplication.getAppContext(), so MainApplication.onCreate must run
 * first; it also creates game_history and sets Analytics.installDate, which the milestone code
 * subtracts from.
 */
package com.elvenor.blocksClassicSGGP;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.facebook.ads.AdSettings;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.elvenor.helpers.Analytics;
import com.elvenor.helpers.Common;
import com.unity3d.ads.metadata.MetaData;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

public class TOSUniques implements Serializable {
    /**
     * volatile, so a thread that passes the unlocked null check in getInstance sees an instance
     * fully published inside the lock.
     */
    private static volatile TOSUniques sSoleInstance;
    /**
     * The same preferences file MainApplication uses for tos_id and sg_group_number.
     */
    private static String prefName = "storedData";


    private TOSUniques() {
        //Prevent from the reflection api.
        if (sSoleInstance != null) {
            // Construction is allowed only while no singleton exists; getInstance constructs only
            // under its lock, after loadState has left sSoleInstance null.
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    public static TOSUniques getInstance() {
        if (sSoleInstance == null) { //if there is no instance available... create new one
            // Double-checked: the outer test skips locking once the field is set. Inside the lock,
            // loadState may fill the field from saved JSON, and only when nothing was saved is a
            // fresh instance built.
            synchronized (TOSUniques.class) {
                loadState(); // reload a previous saved state of the sSoleInstance.
                if (sSoleInstance == null) {
                    sSoleInstance = new TOSUniques();
                }
            }
        }
        return sSoleInstance;
    }

    //Make singleton from serialize and deserialize operation.
    protected TOSUniques readResolve() {
        if(Common.SHOW_DEBUG_LOGS()) { Log.d("DEVELOPER", "TOSUniques - readResolve()"); } // Add note to log
        // Java deserialization would otherwise create a second object; returning getInstance()
        // makes every deserialized copy resolve to the shared instance.
        return getInstance();
    }

    public void saveState()
    {
        if(Common.SHOW_DEBUG_LOGS()) { Log.d("DEVELOPER", "TOSUniques - saveState()"); } // Add note to log

        // Save the file
        Gson gson = new Gson();
        SharedPreferences.Editor prefsEditor = MainApplication.getAppContext().getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
        // Serializes the shared sSoleInstance, not this, so calling it on any reference saves the
        // singleton; the key must match the one loadState reads.
        String json = gson.toJson(sSoleInstance);
        prefsEditor.putString("TOSUniques-sSoleInstance-Object", json);
        // commit writes synchronously, so the state is on disk before handleEndOfSession returns.
        prefsEditor.commit();
    }

    public static void loadState()
    {
        if(Common.SHOW_DEBUG_LOGS()) { Log.d("DEVELOPER", "TOSUniques - loadState()"); } // Add note to log

        SharedPreferences AppSettings = MainApplication.getAppContext().getSharedPreferences(prefName, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        // The empty default means nothing has been saved yet, and sSoleInstance is then left
        // unchanged for getInstance to fill.
        String json = AppSettings.getString("TOSUniques-sSoleInstance-Object", "");

        if(!json.equals(""))
        {
            if(Common.SHOW_DEBUG_LOGS()) { Log.d("DEVELOPER", "TOSUniques - loadState() loaded from saved state"); } // Add note to log
            // Replaces the current reference with the restored object; getInstance calls this only
            // while the field is still null.
            sSoleInstance = gson.fromJson(json, TOSUniques.class);
        }
    }

    public void handleEndOfSession()
    {
        if(Common.SHOW_DEBUG_LOGS()) { Log.d("DEVELOPER", "TOSUniques - handleEndOfSession()"); } // Add note to log

        // Runs on every process ON_STOP through AppLifecycleListener, so the saved JSON is
        // refreshed each time the app goes to the background.
        saveState();
    }

    /**
     * Turns on restricted data sharing in each SDK: a sharing filter for all AppsFlyer partners,
     * one processing option for the Facebook SDK and Audience Network, and a false consent flag
     * committed to Unity Ads metadata.
     */
    public void enableDoNotSell()
    {
        // Required by AppsFlyer
        AppsFlyerLib.getInstance().setSharingFilterForAllPartners();

        // Required for Facebook
        String RestrictedDataProccessingName = "LDU";
        FacebookSdk.setDataProcessingOptions(new String[] { RestrictedDataProccessingName }, 0, 0);

        // Required for Facebook Audience Network
        AdSettings.setDataProcessingOptions(new String[] { RestrictedDataProccessingName }, 0, 0);

        // Required by Unity Ads
        MetaData metaData = new MetaData(MainApplication.getAppContext());
        metaData.set("privacy.consent", false);
        metaData.commit();
    }

    /**
     * Reverses enableDoNotSell for both Facebook SDKs by passing an empty option array, and for
     * Unity Ads by committing consent as true.
     */
    public void disableDoNotSell()
    {
        // Required for Facebook
        FacebookSdk.setDataProcessingOptions(new String[] { });

        // Required for Facebook Audience Network
        AdSettings.setDataProcessingOptions(new String[] { });

        // Required by Unity Ads
        MetaData metaData = new MetaData(MainApplication.getAppContext());
        metaData.set("privacy.consent", true);
        metaData.commit();
    }

    /**
     * Moves the player's game history out of game_history, so later best-score queries find no
     * past games, while the rows are kept in game_history_archive.
     */
    public void handleDeleteDataRequest()
    {
        // Empty local database
        SQLiteDatabase mydatabase = MainApplication.getAppContext().openOrCreateDatabase(MainApplication.getAppContext().getString(R.string.kDatabaseName), Context.MODE_PRIVATE, null);
        // Created outside the transaction and only if missing, so repeated requests keep appending
        // to the same archive.
        mydatabase.execSQL("CREATE TABLE IF NOT EXISTS game_history_archive (start_time INTEGER NOT NULL,end_time INTEGER NOT NULL,int_win_flag INTEGER NOT NULL,puzzle_difficulty INTEGER NOT NULL,int_time INTEGER NOT NULL,int_move_count INTEGER NOT NULL,int_score INTEGER NOT NULL,cells_filled INTEGER NOT NULL,cells_open INTEGER NOT NULL,blocks_removed INTEGER NOT NULL);");

        // The copy, drop and recreate are committed together at endTransaction.
        mydatabase.beginTransaction();
        // SELECT * inserts by column position, so both table definitions must keep the same
        // columns in the same order.
        mydatabase.execSQL("INSERT INTO game_history_archive SELECT * FROM game_history");
        mydatabase.execSQL("DROP TABLE game_history");
        // Recreated with the schema MainApplication uses, so new games can be recorded and queried
        // straight away without a restart.
        mydatabase.execSQL("CREATE TABLE IF NOT EXISTS game_history (start_time INTEGER NOT NULL,end_time INTEGER NOT NULL,int_win_flag INTEGER NOT NULL,puzzle_difficulty INTEGER NOT NULL,int_time INTEGER NOT NULL,int_move_count INTEGER NOT NULL,int_score INTEGER NOT NULL,cells_filled INTEGER NOT NULL,cells_open INTEGER NOT NULL,blocks_removed INTEGER NOT NULL);");
        mydatabase.setTransactionSuccessful();
        mydatabase.endTransaction();
        mydatabase.close();
    }

    /**
     * Records a game start. It copies the last game's outcome into Analytics, bumps lifetime,
     * session and per-version start counters, sends cGameStarted, and then sends at most one
     * milestone group keyed on the lifetime start count.
     */
    public void newGameStarted()
    {
        SharedPreferences storedData = MainApplication.getAppContext().getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor storedDataEdit = storedData.edit();

        // If user won last game add that tracking now
        if(Analytics.getInstance().cWinFlag() == 1) { Analytics.getInstance().cLastGameWon = 1; } else { Analytics.getInstance().cLastGameWon = 0; }
        // cWinFlag and cGameTime are read before any counter changes, so the last-game fields take
        // the values present when this start begins.
        Analytics.getInstance().cLastGameTime = Analytics.getInstance().cGameTime();

        // Increment games started in this session & lifetime
        Analytics.getInstance().cLTGamesStarted++;
        // The session counter may still be null, so it is set to 0 before the increment.
        if(Analytics.getInstance().cSeshGamesStarted == null) { Analytics.getInstance().cSeshGamesStarted = 0; }
        Analytics.getInstance().cSeshGamesStarted++;

        // Manage current version specific tracking
        String currentVerString = "1.11";
        String appVer = storedData.getString("lastStartVersion", "no_wins");
        if(appVer.equals(currentVerString)) {
            // App is on current version, increment games started for this version
            Analytics.getInstance().cGamesStartedCurrentVersion++;
        } else {
            // App is on previous version, reset current version trackers and store new current version
            Analytics.getInstance().cGamesStartedCurrentVersion = 0;
            // Only staged here; it is written by storedDataEdit.apply() at the end of the method.
            // Any other stored value resets the counter to 0, so the next start on this version
            // counts as 1.
            storedDataEdit.putString("lastStartVersion",currentVerString);
        }

        // TRIGGER THE EVENT
        Analytics.getInstance().sendEvent("cGameStarted");

        // Check if games started count is in the milestones and fire events if required
        Long currentTimeMinusInstall = Common.NOW_MICROS() - (Analytics.getInstance().installDate);
        // installDate and NOW_MICROS are in microseconds, so dividing by 1,000,000 gives whole
        // seconds since install. Example: a first start 250 s after install gives 250, which fires
        // the 5-minute, 10-minute, 1-hour, 24-hour and 168-hour events but not the 1-minute one.
        Long currentSecsMinusInstall = currentTimeMinusInstall / 1000000;
        int gamesStarted = Analytics.getInstance().cLTGamesStarted;
        // Only exact counts match (1, 5, 10, 25 and so on up to 50000), and counts in between fire
        // nothing. The window checks are separate ifs, so a quick milestone fires every wider
        // window as well.
        if(gamesStarted == 1) {
            Analytics.getInstance().sendEventOnce("cGameStarted1");
            if(currentSecsMinusInstall <= 60L) { Analytics.getInstance().sendEventOnce("cGameStarted1Within1Minute");  }
            if(currentSecsMinusInstall <= 300L) { Analytics.getInstance().sendEventOnce("cGameStarted1Within5Minute"); }
            if(currentSecsMinusInstall <= 600L) { Analytics.getInstance().sendEventOnce("cGameStarted1Within10Minute"); }
            if(currentSecsMinusInstall <= 3600L) { Analytics.getInstance().sendEventOnce("cGameStarted1Within1Hour"); }
            if(currentSecsMinusInstall <= (24L * 3600L)) { Analytics.getInstance().sendEventOnce("cGameStarted1Within24Hour"); }
            // 7 × 24 × 3600 = 604,800 seconds, the 168-hour window.
            if(currentSecsMinusInstall <= (7L * 24L * 3600L)) { Analytics.getInstance().sendEventOnce("cGameStarted1Within168Hour"); }
        } else if(gamesStarted == 5) {
            // Milestones 5 and 10 check only the 1-hour and wider windows.
            Analytics.getInstance().sendEventOnce("cGameStarted5");
            if(currentSecsMinusInstall <= 3600L) { Analytics.getInstance().sendEventOnce("cGameStarted5Within1Hour"); }
            if(currentSecsMinusInstall <= (24L * 3600L)) { Analytics.getInstance().sendEventOnce("cGameStarted5Within24Hour"); }
            if(currentSecsMinusInstall <= (7L * 24L * 3600L)) { Analytics.getInstance().sendEventOnce("cGameStarted5Within168Hour"); }
        } else if(gamesStarted == 10) {
            Analytics.getInstance().sendEventOnce("cGameStarted10");
            if(currentSecsMinusInstall <= 3600L) { Analytics.getInstance().sendEventOnce("cGameStarted10Within1Hour"); }
            if(currentSecsMinusInstall <= (24L * 3600L)) { Analytics.getInstance().sendEventOnce("cGameStarted10Within24Hour"); }
            if(currentSecsMinusInstall <= (7L * 24L * 3600L)) { Analytics.getInstance().sendEventOnce("cGameStarted10Within168Hour"); }
        } else if(gamesStarted == 25) {
            Analytics.getInstance().sendEventOnce("cGameStarted25");
        } else if(gamesStarted == 50) {
            Analytics.getInstance().sendEventOnce("cGameStarted50");
        } else if(gamesStarted == 100) {
            Analytics.getInstance().sendEventOnce("cGameStarted100");
        } else if(gamesStarted == 500) {
            Analytics.getInstance().sendEventOnce("cGameStarted500");
        } else if(gamesStarted == 1000) {
            Analytics.getInstance().sendEventOnce("cGameStarted1000");
        } else if(gamesStarted == 2000) {
            Analytics.getInstance().sendEventOnce("cGameStarted2000");
        } else if(gamesStarted == 5000) {
            Analytics.getInstance().sendEventOnce("cGameStarted5000");
        } else if(gamesStarted == 10000) {
            Analytics.getInstance().sendEventOnce("cGameStarted10000");
        } else if(gamesStarted == 20000) {
            Analytics.getInstance().sendEventOnce("cGameStarted20000");
        } else if(gamesStarted == 50000) {
            Analytics.getInstance().sendEventOnce("cGameStarted50000");
        }

        // apply writes in the background. The only staged change is lastStartVersion.
        storedDataEdit.apply();
    }

    /**
     * Records a win. It bumps lifetime, session and per-version win counters, raises the best
     * score, sets the HAS_WON_GAME user property, counts distinct local and UTC win days, sends
     * cGameWon, and then sends at most one milestone group keyed on the lifetime win count.
     */
    public void gameWon()
    {
        SharedPreferences storedData = MainApplication.getAppContext().getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor storedDataEdit = storedData.edit();

        // Increment games won in this session & lifetime
        Analytics.getInstance().cLTGamesWon++;
        Analytics.getInstance().cSeshGamesWon++;

        // Manage current version specific tracking
        String currentVerString = "1.11";
        String appVer = storedData.getString("lastWinVersion", "no_wins");
        if(appVer.equals(currentVerString)) {
            // App is on current version, increment wins for this version
            Analytics.getInstance().cGamesWonCurrentVersion++;
        } else {
            // App is on previous version, reset current version trackers and store new current version
            Analytics.getInstance().cGamesWonCurrentVersion = 0;
            // Staged and written by the apply at the end. A different stored value, including the
            // no_wins default before any win, resets the per-version counter to 0.
            storedDataEdit.putString("lastWinVersion",currentVerString);
        }

        // Check for new high score, and if so set high score property
        int finalScore = Analytics.getInstance().cCurrentScore();
        // A null best score means none has been recorded, so the first win always sets it; after
        // that only a strictly higher score replaces it, and a tie keeps the old value.
        if((Analytics.getInstance().cLTBestScore == null) || (finalScore > Analytics.getInstance().cLTBestScore)) {
            Analytics.getInstance().cLTBestScore = finalScore;
        }

        // Set user property so audiences can be built based on win data
        FirebaseAnalytics.getInstance(MainApplication.getAppContext()).setUserProperty("HAS_WON_GAME", "1");

        // Increment daily local & UTC wins if last win was on another day
        Long timeNowMicroSecs = Common.NOW_MICROS();
        // latestWinDate is overwritten only after both day comparisons below, so they always
        // compare against the previous win.
        if (Analytics.getInstance().latestWinDate == null) { // Only occurs first win
            // Track first win as a new daily win
            Analytics.getInstance().cDaysActiveWins++;
            Analytics.getInstance().cDaysActiveWinsUTC++;

            // Track daily wins including the first win
            Analytics.getInstance().sendEvent("cDailyWin");
            Analytics.getInstance().sendEvent("cDailyWinUTC");
        } else {
            // Both times are in microseconds; dividing by 1000 gives the milliseconds Date
            // expects.
            Date now = new Date(timeNowMicroSecs/1000L);
            Date lastWin = new Date(Analytics.getInstance().latestWinDate/1000L);
            // Dates are compared as yyyy-MM-dd strings, so only the calendar day matters, not a
            // 24-hour gap. Example in a UTC+2 zone: last win at 23:30 and now 00:10 the next day
            // gives different local dates, so cDaysActiveWins rises. In UTC these are 21:30 and
            // 22:10 on the same date, so the UTC counter does not.
            SimpleDateFormat formatterLocal = new SimpleDateFormat("yyyy-MM-dd");
            formatterLocal.setTimeZone(TimeZone.getDefault());

            // If last win was a different LOCAL day
            if(!formatterLocal.format(lastWin).equals(formatterLocal.format(now))) {
                Analytics.getInstance().cDaysActiveWins++;
                Analytics.getInstance().sendEvent("cDailyWin");
            }

            // If last win was a different UTC day
            formatterLocal.setTimeZone(TimeZone.getTimeZone("GMT"));
            String nowUTC = formatterLocal.format(now);
            String lastWinUTC = formatterLocal.format(lastWin);
            if(!lastWinUTC.equals(nowUTC)) {
                Analytics.getInstance().cDaysActiveWinsUTC++;
                Analytics.getInstance().sendEvent("cDailyWinUTC");
            }
        }
        // Save new 'last win' date
        Analytics.getInstance().latestWinDate = timeNowMicroSecs;

        // TRIGGER THE EVENT
        Analytics.getInstance().sendEvent("cGameWon");

        // Check if games won count is in the milestones and fire events if required
        Long currentTimeMinusInstall = timeNowMicroSecs - (Analytics.getInstance().installDate);
        // Uses the same clock reading as the stored win date, so elapsed seconds and latestWinDate
        // agree.
        Long currentSecsMinusInstall = currentTimeMinusInstall / 1000000;
        // The first win has its own branch. Later milestones follow an else-if chain of exact
        // counts, from 3 up to 50000, and higher counts check fewer time windows.
        if(Analytics.getInstance().cLTGamesWon == 1) {
            Analytics.getInstance().sendEventOnce("cGameWon1");
            if(currentSecsMinusInstall <= 60L) { Analytics.getInstance().sendEventOnce("cGameWon1Within1Minute"); }
            if(currentSecsMinusInstall <= 300L) { Analytics.getInstance().sendEventOnce("cGameWon1Within5Minute"); }
            if(currentSecsMinusInstall <= 600L) { Analytics.getInstance().sendEventOnce("cGameWon1Within10Minute"); }
            if(currentSecsMinusInstall <= 3600L) { Analytics.getInstance().sendEventOnce("cGameWon1Within1Hour"); }
            if(currentSecsMinusInstall <= (24L * 3600L)) { Analytics.getInstance().sendEventOnce("cGameWon1Within24Hour"); }
            if(currentSecsMinusInstall <= (7L * 24L * 3600L)) { Analytics.getInstance().sendEventOnce("cGameWon1Within168Hour"); }
        } else {
            if(Analytics.getInstance().cLTGamesWon == 3) {
                Analytics.getInstance().sendEventOnce("cGameWon3");
                if(currentSecsMinusInstall <= 3600L) { Analytics.getInstance().sendEventOnce("cGameWon3Within1Hour"); }
                if(currentSecsMinusInstall <= (24L * 3600L)) { Analytics.getInstance().sendEventOnce("cGameWon3Within24Hour"); }
                if(currentSecsMinusInstall <= (7L * 24L * 3600L)) { Analytics.getInstance().sendEventOnce("cGameWon3Within168Hour"); }
            } else if(Analytics.getInstance().cLTGamesWon == 5) {
                Analytics.getInstance().sendEventOnce("cGameWon5");
                if(currentSecsMinusInstall <= 3600L) { Analytics.getInstance().sendEventOnce("cGameWon5Within1Hour"); }
                if(currentSecsMinusInstall <= (24L * 3600L)) { Analytics.getInstance().sendEventOnce("cGameWon5Within24Hour"); }
                if(currentSecsMinusInstall <= (7L * 24L * 3600L)) { Analytics.getInstance().sendEventOnce("cGameWon5Within168Hour"); }
            } else if(Analytics.getInstance().cLTGamesWon == 10) {
                Analytics.getInstance().sendEventOnce("cGameWon10");
                if(currentSecsMinusInstall <= 3600L) { Analytics.getInstance().sendEventOnce("cGameWon10Within1Hour"); }
                if(currentSecsMinusInstall <= (24L * 3600L)) { Analytics.getInstance().sendEventOnce("cGameWon10Within24Hour"); }
                if(currentSecsMinusInstall <= (7L * 24L * 3600L)) { Analytics.getInstance().sendEventOnce("cGameWon10Within168Hour"); }
            } else if(Analytics.getInstance().cLTGamesWon == 25) {
                Analytics.getInstance().sendEventOnce("cGameWon25");
            } else if(Analytics.getInstance().cLTGamesWon == 50) {
                Analytics.getInstance().sendEventOnce("cGameWon50");
                if(currentSecsMinusInstall <= (24L * 3600L)) { Analytics.getInstance().sendEventOnce("cGameWon50Within24Hour"); }
                if(currentSecsMinusInstall <= (7L * 24L * 3600L)) { Analytics.getInstance().sendEventOnce("cGameWon50Within168Hour"); }
            } else if(Analytics.getInstance().cLTGamesWon == 100) {
                Analytics.getInstance().sendEventOnce("cGameWon100");
                if(currentSecsMinusInstall <= (7L * 24L * 3600L)) { Analytics.getInstance().sendEventOnce("cGameWon100Within168Hour"); }
            } else if(Analytics.getInstance().cLTGamesWon == 500) {
                Analytics.getInstance().sendEventOnce("cGameWon500");
                if(currentSecsMinusInstall <= (7L * 24L * 3600L)) { Analytics.getInstance().sendEventOnce("cGameWon500Within168Hour"); }
            } else if(Analytics.getInstance().cLTGamesWon == 1000) {
                Analytics.getInstance().sendEventOnce("cGameWon1000");
            } else if(Analytics.getInstance().cLTGamesWon == 2000) {
                Analytics.getInstance().sendEventOnce("cGameWon2000");
            } else if(Analytics.getInstance().cLTGamesWon == 5000) {
                Analytics.getInstance().sendEventOnce("cGameWon5000");
            } else if(Analytics.getInstance().cLTGamesWon == 10000) {
                Analytics.getInstance().sendEventOnce("cGameWon10000");
            } else if(Analytics.getInstance().cLTGamesWon == 20000) {
                Analytics.getInstance().sendEventOnce("cGameWon20000");
            } else if(Analytics.getInstance().cLTGamesWon == 50000) {
                Analytics.getInstance().sendEventOnce("cGameWon50000");
            }
        }

        // Writes the staged lastWinVersion, if any; apply returns at once and saves in the
        // background.
        storedDataEdit.apply();
    }

    /**
     * The game's counters kept on Analytics, each under its field's name; nulls are left out.
     */
    public Map<String, Object> uniqueAdalytics2EventParams()
    {
        Analytics analytics = Analytics.getInstance();
        Map<String, Object> params = new HashMap<>();
        params.put("cLTGamesStarted", analytics.cLTGamesStarted);
        params.put("cLTGamesWon", analytics.cLTGamesWon);
        params.put("cSeshGamesStarted", analytics.cSeshGamesStarted);
        params.put("cSeshGamesWon", analytics.cSeshGamesWon);
        params.put("cGamesStartedCurrentVersion", analytics.cGamesStartedCurrentVersion);
        params.put("cGamesWonCurrentVersion", analytics.cGamesWonCurrentVersion);
        params.put("cLTBestScore", analytics.cLTBestScore);
        params.put("cDaysActiveWins", analytics.cDaysActiveWins);
        params.put("cDaysActiveWinsUTC", analytics.cDaysActiveWinsUTC);
        params.put("cLastGameWon", analytics.cLastGameWon);
        params.put("cLastGameTime", analytics.cLastGameTime);
        // Removing through the values() view deletes entries from the map itself. HashMap accepts
        // the null puts above, so they are stripped here and callers get only the counters that
        // are set, in no fixed order.
        params.values().removeIf(Objects::isNull);
        return params;
    }

    public int dbGetBestScoreAllTime()
    {
        // The empty filter leaves only the int_win_flag = 1 condition, so this covers every
        // winning game.
        return queryDBForBestScoreStats("");
    }

    public int dbGetBestScoreSevenDays()
    {
        // Build query filter string for past seven days
        Long timeNowMicroSecs = Common.NOW_MICROS();
        // 604,800,000,000 µs = 7 × 86,400 s × 1,000,000, so this is a rolling window ending now,
        // not seven calendar days.
        Long timeSevenDaysAgo = timeNowMicroSecs - 604800000000L;
        // The leading space and AND are needed because the filter is appended straight after the
        // WHERE condition in queryDBForBestScoreStats.
        String sevenDaysFilter = " AND start_time >= " + Long.toString(timeSevenDaysAgo);

        return queryDBForBestScoreStats(sevenDaysFilter);
    }

    public int dbGetBestScoreToday()
    {
        // Build query filter string for the start of today (midnight) local time
        Calendar today = new GregorianCalendar();
        today.set(Calendar.HOUR_OF_DAY, 0); // same for minutes, seconds, millis
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        // GregorianCalendar uses the default time zone, so this is local midnight; for example, at
        // 15:20 the fields become 00:00:00.000 on the same day.
        Long timeMorningMS = today.getTimeInMillis();
        // Multiplied by 1000 so the bound is in microseconds, the same unit as the seven-day
        // filter.
        String morningFilter = " AND start_time >= " + Long.toString((timeMorningMS * 1000L));

        return queryDBForBestScoreStats(morningFilter);
    }

    /**
     * stringFilter must be empty or start with a space and AND, because it is concatenated into
     * the SQL after the win condition.
     */
    private int queryDBForBestScoreStats(String stringFilter)
    {
        int bestScore = 0;

        // Call the database
        SQLiteDatabase mydatabase = MainApplication.getAppContext().openOrCreateDatabase(MainApplication.getAppContext().getString(R.string.kDatabaseName), Context.MODE_PRIVATE, null);

        // Analyze data from database
        Cursor cursor = mydatabase.rawQuery("SELECT MAX(int_score) FROM game_history WHERE int_win_flag = 1" + stringFilter + ";", null);

        // bestScore keeps its 0 default if the cursor has no first row; otherwise the MAX column
        // is read as an int.
        if(cursor.moveToFirst())
        {
            bestScore = cursor.getInt(0);
        }

        // Close the cursor and the connection to the db
        cursor.close();
        // The cursor and the database are both closed before returning, so each call opens its own
        // connection.
        mydatabase.close();

        return bestScore;
    }
}

package com.elvenor.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.elvenor.blocksClassicSGGP.R;
import com.elvenor.blocksClassicSGGP.TOSUniques;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Process-wide singleton holding the game's tracking counters and sending events to Firebase
 * Analytics and AppsFlyer. Its state is kept as Gson JSON in the "storedData" preferences, under
 * the key "Analytics-sSoleInstance-Object".
 */
public class Analytics {
    private static volatile Analytics sSoleInstance;

    public String tosId;
    // Microseconds, like Common.NOW_MICROS()
    public Long installDate;
    public Long latestWinDate;

    public int cLTGamesStarted;
    public int cLTGamesWon;
    // null at the start of a session
    public Integer cSeshGamesStarted;
    public int cSeshGamesWon;
    public int cGamesStartedCurrentVersion;
    public int cGamesWonCurrentVersion;
    // null until the first win
    public Integer cLTBestScore;
    public int cDaysActiveWins;
    public int cDaysActiveWinsUTC;
    public int cLastGameWon;
    public int cLastGameTime;

    // Names that sendEventOnce has sent on this install
    private Set<String> sentOnceEvents = new HashSet<>();

    private Analytics() {
    }

    public static Analytics getInstance() {
        if (sSoleInstance == null) {
            synchronized (Analytics.class) {
                loadState();
                if (sSoleInstance == null) {
                    sSoleInstance = new Analytics();
                }
            }
        }
        return sSoleInstance;
    }

    public void saveState()
    {
        if(Common.SHOW_DEBUG_LOGS()) { Log.d("DEVELOPER", "Analytics - saveState()"); } // Add note to log

        SharedPreferences.Editor prefsEditor = TOSApplication.getSharedPrefs().edit();
        prefsEditor.putString("Analytics-sSoleInstance-Object", new Gson().toJson(sSoleInstance));
        prefsEditor.commit();
    }

    public static void loadState()
    {
        String json = TOSApplication.getSharedPrefs().getString("Analytics-sSoleInstance-Object", "");
        if(!json.equals(""))
        {
            if(Common.SHOW_DEBUG_LOGS()) { Log.d("DEVELOPER", "Analytics - loadState() loaded from saved state"); } // Add note to log
            sSoleInstance = new Gson().fromJson(json, Analytics.class);
        }
    }

    public void handleEndOfSession()
    {
        if(Common.SHOW_DEBUG_LOGS()) { Log.d("DEVELOPER", "Analytics - handleEndOfSession()"); } // Add note to log

        saveState();
    }

    public int cWinFlag() {
        return latestGameValue("int_win_flag");
    }

    public int cGameTime() {
        return latestGameValue("int_time");
    }

    public int cCurrentScore() {
        return latestGameValue("int_score");
    }

    // The game writes game_history; its latest row is the one with the highest start_time.
    private int latestGameValue(String column)
    {
        int value = 0;
        Context context = TOSApplication.getAppContext();
        SQLiteDatabase mydatabase = context.openOrCreateDatabase(context.getString(R.string.kDatabaseName), Context.MODE_PRIVATE, null);
        Cursor cursor = mydatabase.rawQuery("SELECT " + column + " FROM game_history ORDER BY start_time DESC LIMIT 1;", null);
        if(cursor.moveToFirst())
        {
            value = cursor.getInt(0);
        }
        cursor.close();
        mydatabase.close();
        return value;
    }

    public Map<String, Object> TOSAnalyticsEventParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("cTosId", tosId);
        params.put("cTosSdkVersion", TOSSDKConstants.TOS_SDK_VERSION);
        return params;
    }

    public void sendAfEvent(String evtName, Map<String, Object> evtParams) {
        AppsFlyerLib.getInstance().trackEvent(TOSApplication.getAppContext(), evtName, evtParams);
    }

    /**
     * The game's counters overlaid by the helpers' own params, in the order that
     * TOSAdMobCustomBanner merges them, to Firebase Analytics and AppsFlyer.
     */
    public void sendEvent(String evtName) {
        Map<String, Object> evtParams = new HashMap<>(TOSUniques.getInstance().uniqueAdalytics2EventParams());
        evtParams.putAll(TOSAnalyticsEventParams());
        FirebaseAnalytics.getInstance(TOSApplication.getAppContext()).logEvent(evtName, TOSUtilities.analyticsMapToBundle(evtParams));
        sendAfEvent(evtName, evtParams);
    }

    public void sendEventOnce(String evtName) {
        if (sentOnceEvents.add(evtName)) {
            sendEvent(evtName);
        }
    }
}

package com.elvenor.blocksClassicSGGP;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.appsflyer.AppsFlyerLib;
import com.elvenor.helpers.Analytics;
import com.elvenor.helpers.Common;
import com.elvenor.helpers.TOSApplication;

import java.util.Random;
import java.util.UUID;

/**
 * onCreate runs before any activity, so the context, ids and tracking set up here are ready for
 * the rest of the app.
 */
public class MainApplication extends TOSApplication {
    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();

        // Use ProcessLifecycleOwner and AppLifecycleListener to detect when the app goes to the background
        // If we need to run something when the app comes into the foreground, handle it in the onMoveToForeground()
        // function of the AppLifecycleListener class.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleListener());

        // Save a reference to the context so we can use it in other places (without having to pass it in)
        mContext = getApplicationContext();

        // Retrieve SharedPreferences object for "storedData" file
        SharedPreferences storedData = mContext.getSharedPreferences("storedData", Context.MODE_PRIVATE);

        // Retrieve SharedPreferences Editor to write to storedData
        SharedPreferences.Editor storedDataEdit = storedData.edit();

        // If tosId is null, look for it in storedData, if not there then create it, and save into storedData
        if (Analytics.getInstance().tosId == null)
        {
            // "not_set" marks a missing key. A stored value that is literally "not_set" would be
            // replaced with a new UUID.
            String tosIdString = storedData.getString("tos_id", "not_set");

            if (!tosIdString.equals("not_set")) {
                Analytics.getInstance().tosId = storedData.getString("tos_id", "not_set");
            } else {
                Analytics.getInstance().tosId = UUID.randomUUID().toString();
                storedDataEdit.putString("tos_id", Analytics.getInstance().tosId);
                // commit writes synchronously, so the new id is on disk before it is used below.
                storedDataEdit.commit();
            }
        }

        // The game writes its games to game_history; best scores and delete requests need it to exist.
        SQLiteDatabase mydatabase = openOrCreateDatabase(getString(R.string.kDatabaseName), Context.MODE_PRIVATE, null);
        mydatabase.execSQL("CREATE TABLE IF NOT EXISTS game_history (start_time INTEGER NOT NULL,end_time INTEGER NOT NULL,int_win_flag INTEGER NOT NULL,puzzle_difficulty INTEGER NOT NULL,int_time INTEGER NOT NULL,int_move_count INTEGER NOT NULL,int_score INTEGER NOT NULL,cells_filled INTEGER NOT NULL,cells_open INTEGER NOT NULL,blocks_removed INTEGER NOT NULL);");
        mydatabase.close();

        // Combine a group number with tosId to build the AppsFlyer customer user id
        int gNumber = storedData.getInt("sg_group_number", -1);
        // A new group number is drawn only when installDate is null. Otherwise the stored number
        // is reused, which is -1 if none was ever saved.
        if (Analytics.getInstance().installDate == null) // Check if fresh install
        {
            // nextInt(10) gives 0..9, so the group number is 1..10.
            gNumber = new Random().nextInt(10) + 1;
            Analytics.getInstance().installDate = Common.NOW_MICROS();
            storedDataEdit.putInt("sg_group_number", gNumber);
            storedDataEdit.commit();
        }

        // For example, group 7 gives "7|" followed by the tosId UUID.
        String customerUserId = Integer.toString(gNumber) + "|" + Analytics.getInstance().tosId;
        AppsFlyerLib.getInstance().setCustomerUserId(customerUserId);

        // Start AppsFlyer tracking
        AppsFlyerLib.getInstance().init(getString(R.string.af_dev_key), null, getApplicationContext());
        // The customer user id is set above, before tracking starts.
        AppsFlyerLib.getInstance().startTracking(this);
    }

    public static Context getAppContext() {
        return mContext;
    }

}

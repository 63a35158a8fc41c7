/*
 * Static helpers for remote server parameters and analytics payloads: a keyword check against the
 * app's name, a 100-character cap on strings, and conversion of event parameter maps into Bundles
 * for Firebase Analytics, as Analytics.sendEvent does.
 */
package com.elvenor.helpers;

import android.os.Bundle;

import com.fyber.fairbid.sdk.R;

import java.util.List;
import java.util.Map;

public final class TOSUtilities {

    private TOSUtilities() {
        //prevents instantiation
    }

    /**
     * True when one of the keywords is this app's name, the value that "<app_name>" in a server
     * parameter stands for.
     */
    public static boolean remoteKeywordsApply(List<String> keywords) {
        // List.contains uses equals, so only an exact, case-sensitive match with the app_name
        // string resource counts; an empty list gives false.
        return keywords.contains(TOSApplication.getAppContext().getString(R.string.app_name));
    }

    public static String limitStrTo100(String s) {
        // A null string throws; a 150-character string yields its first 100 characters, and
        // shorter ones come back as they are.
        return s.length() > 100 ? s.substring(0, 100) : s;
    }

    public static Bundle analyticsMapToBundle(Map<String, Object> map) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof String) {
                bundle.putString(entry.getKey(), (String) value);
            } else if (value instanceof Integer || value instanceof Long) {
                // Integer widens to long, so an int counter and a long date both reach the Bundle
                // as longs.
                bundle.putLong(entry.getKey(), ((Number) value).longValue());
            } else if (value instanceof Float || value instanceof Double) {
                bundle.putDouble(entry.getKey(), ((Number) value).doubleValue());
            } else if (value instanceof Boolean) {
                bundle.putBoolean(entry.getKey(), (Boolean) value);
            } else {
                // Every other type, null included, becomes String.valueOf of the value, which
                // gives "null" for a null value.
                bundle.putString(entry.getKey(), String.valueOf(value));
            }
        }
        return bundle;
    }
}

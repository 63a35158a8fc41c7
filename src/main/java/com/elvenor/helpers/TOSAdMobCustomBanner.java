/*
 * An AdMob custom banner event that never renders an ad: it either reports a load with an empty
 * View, filling the slot with nothing, or reports a failure with code 771, 772 or 773.
 * requestBannerAd keeps the listener and puts the app name into the "|"-separated server
 * parameter. It then calls parseConfiguration, which fills mAction and mKwArray. The result is
 * "blocker" only when that action is set and the keyword check passes. A parse failure is reported
 * through sendCustomDialogEvent to Firebase Analytics and to Analytics. The pause, resume and
 * destroy callbacks do nothing.
 */
package com.elvenor.helpers;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.elvenor.blocksClassicSGGP.TOSUniques;
import com.fyber.fairbid.sdk.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class TOSAdMobCustomBanner implements CustomEventBanner {

    /**
     * Replaced on every request, so all callbacks go to the listener of the latest requestBannerAd
     * call.
     */
    CustomEventBannerListener mListener;
    /**
     * Starts empty and is replaced by parseConfiguration; it is read only after a successful
     * parse, because a failed parse returns early.
     */
    private ArrayList<String> mKwArray = new ArrayList<>();
    private String mAction;
    private String mServerParameter;

    public TOSAdMobCustomBanner() {
    }

    @Override
    public void requestBannerAd(Context context, CustomEventBannerListener customEventBannerListener,
                                String serverParameter, AdSize adSize, MediationAdRequest mediationAdRequest, Bundle bundle) {
        TOSDebug.logC("requestBannerAd with serverParameter: " + serverParameter);
        mListener = customEventBannerListener;

        if (TextUtils.isEmpty(serverParameter)) {
            mListener.onAdFailedToLoad(new AdError(771, "Empty Server Parameter", TOSAdMobCustomBanner.class.getSimpleName()));
            return;
        }
        // Every "<app_name>" placeholder becomes the app_name string resource before parsing, so
        // the keyword field and the logged cServerParam both carry the real name.
        mServerParameter = serverParameter.replace("<app_name>", TOSApplication.getAppContext().getString(R.string.app_name));
        if (!parseConfiguration()) {
            mListener.onAdFailedToLoad(new AdError(772, "Invalid Server Configuration", TOSAdMobCustomBanner.class.getSimpleName()));
            return;
        }
        // An empty keyword list counts as a match; TextUtils.split gives an empty array for an
        // empty field 7, so "a|b|c|d|e|blocker|g|" blocks unconditionally.
        if (mKwArray == null || mKwArray.isEmpty() || TOSUtilities.remoteKeywordsApply(mKwArray)) {
            TOSDebug.logC("Keywords apply, execute action");
            // "blocker" is the only action handled; any other value falls through to the 773
            // failure even when the keywords match.
            if (!TextUtils.isEmpty(mAction) && mAction.equals("blocker")) {
                //show nothing
                mListener.onAdLoaded(new View(context));
                return;
            }
        }
        TOSDebug.logC("Keywords do NOT apply or invalid action, load failed for TOS Custom Banner");
        // Reached both when the keywords don't match and when they match but the action is not
        // "blocker".
        mListener.onAdFailedToLoad(new AdError(773, "No Fill", TOSAdMobCustomBanner.class.getSimpleName()));
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    /**
     * Returns true only when the parameter has at least eight fields; fewer throw
     * ArrayIndexOutOfBoundsException, which is caught, logged as an event and turned into false.
     * Example: "a|b|c|d|e|blocker|g|kw1 OR kw2" gives mAction "blocker" and mKwArray [kw1, kw2].
     */
    private boolean parseConfiguration() {
        boolean returnVal = false;
        try {
            // server parameter is "|"-separated: field 5 is the action, field 7 the keywords joined by " OR "
            String[] splitParams = TextUtils.split(mServerParameter, Pattern.quote("|"));
            mAction = splitParams[5];
            String[] splitKws = TextUtils.split(splitParams[7], Pattern.quote(" OR "));
            mKwArray = new ArrayList<>(Arrays.asList(splitKws));
            TOSDebug.logC("mAction: " + mAction);
            TOSDebug.logC("mKwArray: " + mKwArray);
            returnVal = true;
        } catch (Exception e) {
            Map<String, Object> custEvtParams = new HashMap<>();
            // The exception text is cut to 100 characters before it goes into the event.
            custEvtParams.put("cDetails", TOSUtilities.limitStrTo100(e.toString()));
            sendCustomDialogEvent("cCustAMBannerErrConfig", custEvtParams);
        }
        return returnVal;
    }

    /**
     * Later putAll calls overwrite earlier keys: custom params beat Analytics params, which
     * beat TOSUniques params. Only the sendAfEvent copy also carries cServerParam.
     */
    private void sendCustomDialogEvent(String evtName, Map<String, Object> custEvtParams) {
        Map<String, Object> allEvtParams = new HashMap<>();
        Map<String, Object> firebaseAnalyticsEventParams = Analytics.getInstance().TOSAnalyticsEventParams();
        Map<String, Object> adalytics2EventParams = TOSUniques.getInstance().uniqueAdalytics2EventParams();
        allEvtParams.putAll(adalytics2EventParams);
        allEvtParams.putAll(firebaseAnalyticsEventParams);
        if (custEvtParams != null) {
            allEvtParams.putAll(custEvtParams);
        }
        // A separate copy keeps cServerParam out of the Firebase bundle while adding it for
        // sendAfEvent.
        Map<String, Object> adalyticsEvtParams = new HashMap<>();
        adalyticsEvtParams.putAll(allEvtParams);
        adalyticsEvtParams.put("cServerParam", mServerParameter);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(TOSApplication.getAppContext());
        firebaseAnalytics.logEvent(evtName, TOSUtilities.analyticsMapToBundle(allEvtParams));
        Analytics.getInstance().sendAfEvent(evtName, adalyticsEvtParams);
    }
}

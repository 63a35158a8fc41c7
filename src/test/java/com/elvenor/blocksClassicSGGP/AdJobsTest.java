/*
 * Robolectric tests of the ad helpers. They check how the AdMob custom banner handles its
 * pipe-separated server parameter, by what it reports to its listener and what it sends to
 * AppsFlyer. They also check that the Amazon APS start registers TOSFyberAmazonAPS as FairBid's
 * slot loader.
 */
package com.elvenor.blocksClassicSGGP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.amazon.device.ads.AdRegistration;
import com.elvenor.helpers.TOSApplication;
import com.elvenor.helpers.TOSFyberAmazonAPS;
import com.fyber.fairbid.adapters.APSAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Collections;

@RunWith(AppTestRunner.class)
public class AdJobsTest {

    /** What the banner told AdMob: a View, or an error code. */
    private static Object requestBanner(String serverParameter) throws Exception {
        // AdMob mediation creates the custom event from the class name that its server names.
        CustomEventBanner banner = (CustomEventBanner) Class.forName("com.elvenor.helpers.TOSAdMobCustomBanner").newInstance();
        // A one-element array lets the anonymous listener hand back its result; requestBanner
        // returns it right after the call, so a banner that reported later would yield null.
        Object[] result = new Object[1];
        banner.requestBannerAd(TOSApplication.getAppContext(), new CustomEventBannerListener() {
            @Override
            public void onAdLoaded(View view) {
                result[0] = view;
            }

            @Override
            public void onAdFailedToLoad(AdError adError) {
                result[0] = adError.getCode();
            }
        }, serverParameter, new AdSize(320, 50), null, null);
        return result[0];
    }

    @Test
    public void bannerBlocksOnlyWhenTheKeywordsNameTheApp() throws Exception {
        // The eighth field holds keywords joined by " OR "; the banner loads when one of them is
        // <app_name> or the field is empty, and fails with 773 when none names the app.
        assertTrue(requestBanner("a|b|c|d|e|blocker|g|<app_name>") instanceof View);
        assertTrue(requestBanner("a|b|c|d|e|blocker|g|Other OR <app_name>") instanceof View);
        assertTrue(requestBanner("a|b|c|d|e|blocker|g|") instanceof View);
        assertEquals(773, requestBanner("a|b|c|d|e|blocker|g|Other OR Another"));
        // With show in the sixth field instead of blocker, 773 comes back even though the keywords
        // name the app.
        assertEquals(773, requestBanner("a|b|c|d|e|show|g|<app_name>"));
    }

    @Test
    public void bannerReportsBadParameters() throws Exception {
        // An empty parameter gives 771, before any AppsFlyer recording starts.
        assertEquals(771, requestBanner(""));

        AppTestRunner.recordAfEvents();
        // A parameter that stops after the sixth field gives 772 and sends exactly one AppsFlyer
        // event, counted from recordAfEvents on.
        assertEquals(772, requestBanner("a|b|c|d|e|blocker"));
        assertEquals(Collections.singletonList("cCustAMBannerErrConfig"), AppTestRunner.afEvents());
    }

    @Test
    public void apsBidsReachFairBid() {
        // start must both initialize Amazon's AdRegistration and install TOSFyberAmazonAPS as
        // APSAdapter's slot loader.
        TOSFyberAmazonAPS.start("placeholder-aps-key", TOSApplication.getAppContext());
        assertTrue(AdRegistration.isInitialized());
        APSAdapter.SlotLoader loader = APSAdapter.getSlotLoader();
        assertTrue(loader instanceof TOSFyberAmazonAPS);

        loader.loadAPSBannerSlot("banner-slot", 320, 50);
        loader.loadAPSInterstitialSlot("interstitial-slot");
        loader.loadAPSRewardedSlot("rewarded-slot");
        // The checks below expect the banner slot's name and 320x50 size in its entry, a 320x480
        // size for the rewarded slot, and no entry at all for the empty slot name.
        loader.loadAPSBannerSlot("", 320, 50);

        assertTrue(APSAdapter.b.get("banner-slot").toString().contains("slot=banner-slot;size=320x50"));
        assertNotNull(APSAdapter.b.get("interstitial-slot"));
        assertTrue(APSAdapter.b.get("rewarded-slot").toString().contains("320x480"));
        assertFalse(APSAdapter.b.containsKey(""));
    }
}

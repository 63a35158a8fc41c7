/*
 * Connects Amazon APS bidding to FairBid. start initialises AdRegistration once and registers the
 * singleton as APSAdapter's slot loader. After that, FairBid calls the load methods with a slot
 * UUID. Each method builds a DTBAdRequest of the matching size and loads it asynchronously. On
 * success it passes the price point and bid info to APSAdapter.setBidInfo, keyed by the same UUID.
 * On failure it only logs, so FairBid gets no APS bid for that slot.
 */
package com.elvenor.helpers;

import android.content.Context;

import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdNetwork;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.DTBLogLevel;
import com.amazon.device.ads.MRAIDPolicy;
import com.amazon.device.ads.SDKUtilities;
import com.fyber.fairbid.adapters.APSAdapter;

public class TOSFyberAmazonAPS implements APSAdapter.SlotLoader {

    /**
     * Single instance handed to APSAdapter.setSlotLoader; the private constructor prevents others.
     */
    private static TOSFyberAmazonAPS INSTANCE = new TOSFyberAmazonAPS();

    private TOSFyberAmazonAPS() {
    }

    public static void start(String apsKey, Context applicationContext) {
        // The guard makes repeated start calls no-ops, so the configuration below and the slot
        // loader registration happen only on the first initialisation.
        if (!AdRegistration.isInitialized()) {
            AdRegistration.getInstance(apsKey, applicationContext);
            AdRegistration.setMRAIDSupportedVersions(new String[]{"1.0", "2.0", "3.0"});
            AdRegistration.setAdNetworkInfo(new DTBAdNetworkInfo(DTBAdNetwork.OTHER));
            AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM);
            APSAdapter.setSlotLoader(INSTANCE);

            // Logging is switched off first and re-enabled at Info only when debug logs are on.
            AdRegistration.enableLogging(false);
            if (TOSDebug.SHOW_DEBUG_LOGS()) {
                AdRegistration.enableLogging(true, DTBLogLevel.Info);
            }

            AdRegistration.enableTesting(false);
        }
    }

    @Override
    public void loadAPSBannerSlot(final String slotUUID, final int widthPx, final int heightPx) {
        DTBAdRequest adLoader = new DTBAdRequest();

        // The banner size is built from the pixel width and height the adapter passes in, tagged
        // with the slot UUID.
        DTBAdSize adSize = new DTBAdSize(widthPx, heightPx, slotUUID);
        adLoader.setSizes(adSize);

        adLoader.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(com.amazon.device.ads.AdError adError) {
                // Only logged; setBidInfo is not called, so no bid is recorded for this slot.
                TOSDebug.logC("Fyber Banner APS onFailure for " + slotUUID + " with message: " + adError.getMessage());
            }

            @Override
            public void onSuccess(DTBAdResponse adResponse) {
                TOSDebug.logC("Fyber Banner APS onSuccess for " + slotUUID);

                String pricePoint = SDKUtilities.getPricePoint(adResponse);
                String displayCreativeInfo = SDKUtilities.getBidInfo(adResponse);

                // hand the bid info to the FairBid APS adapter
                APSAdapter.setBidInfo(slotUUID, pricePoint, displayCreativeInfo);
            }
        });
    }

    @Override
    public void loadAPSInterstitialSlot(final String slotUUID) {
        DTBAdRequest adLoader = new DTBAdRequest();

        // Interstitial sizes carry no dimensions, only the slot UUID.
        DTBAdSize adSize = new DTBAdSize.DTBInterstitialAdSize(slotUUID);
        adLoader.setSizes(adSize);

        adLoader.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(com.amazon.device.ads.AdError adError) {
                TOSDebug.logC("Fyber Interstitial/Video APS onFailure for " + slotUUID + " with message: " + adError.getMessage());
            }

            @Override
            public void onSuccess(DTBAdResponse adResponse) {
                TOSDebug.logC("Fyber Interstitial/Video APS onSuccess for " + slotUUID);

                String pricePoint = SDKUtilities.getPricePoint(adResponse);
                String displayCreativeInfo = SDKUtilities.getBidInfo(adResponse);

                // hand the bid info to the FairBid APS adapter
                APSAdapter.setBidInfo(slotUUID, pricePoint, displayCreativeInfo);
            }
        });
    }

    @Override
    public void loadAPSRewardedSlot(final String slotUUID) {
        DTBAdRequest adLoader = new DTBAdRequest();

        // Rewarded slots always request a 320x480 video size, whatever the device screen.
        DTBAdSize adSize = new DTBAdSize.DTBVideo(320, 480, slotUUID);
        adLoader.setSizes(adSize);

        adLoader.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(com.amazon.device.ads.AdError adError) {
                TOSDebug.logC("Fyber Rewarded APS onFailure for " + slotUUID + " with message: " + adError.getMessage());
            }

            @Override
            public void onSuccess(DTBAdResponse adResponse) {
                TOSDebug.logC("Fyber Rewarded APS onSuccess for " + slotUUID);

                String pricePoint = SDKUtilities.getPricePoint(adResponse);
                String displayCreativeInfo = SDKUtilities.getBidInfo(adResponse);

                // hand the bid info to the FairBid APS adapter
                APSAdapter.setBidInfo(slotUUID, pricePoint, displayCreativeInfo);
            }
        });
    }
}

// Stand-in for AdMob's MediationAdRequest (play-services-ads with custom events is not served):
// the request that mediation hands to a custom event.
package com.google.android.gms.ads.mediation;

public interface MediationAdRequest {
}

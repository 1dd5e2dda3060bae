// A stand-in for Google Mobile Ads (not served by Maven Central): a native ad. The stand-in's loader
// never fills, so none is ever made.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {
    public abstract String getHeadline();

    public abstract void destroy();

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }
}

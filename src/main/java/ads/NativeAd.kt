package ads

/**
 * A loaded native ad; [adUnit] is the SDK's ad that the ad row shows.
 */
class NativeAd(val adUnit: com.google.android.gms.ads.nativead.NativeAd)

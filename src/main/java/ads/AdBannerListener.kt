package ads

/**
 * What a banner place tells its screen. Each method does nothing unless overridden.
 */
interface AdBannerListener {
    fun onAdBannerEvent() {}

    fun onAdBannerData(unitId: String, data: String) {}

    fun onDescriptionClick() {}

    fun onAdEvent(adUnitId: String, info: String) {}
}

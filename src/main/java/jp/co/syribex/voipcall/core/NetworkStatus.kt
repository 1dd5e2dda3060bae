package jp.co.syribex.voipcall.core

/**
 * ネットワーク接続情報
 */
enum class NetworkStatus {
    /**
     * ネットワーク未接続
     */
    OFF,

    /**
     * Wi-Fi接続中
     */
    WIFI,

    /**
     * モバイルネットワーク（LTE以外）接続中
     */
    MOBILE,

    /**
     * WiMAX接続
     */
    WIMAX,

    /**
     * BlueToothネットワーク接続中
     */
    BLUETOOTH,

    /**
     * Ethernet接続中
     */
    ETHERNET,

    /**
     * LTE接続中
     */
    LTE
}

/*
 * Tracks whether the device has a network and of what kind, and reports changes to one optional
 * listener. The constructor registers a broadcast receiver. Connectivity broadcasts recompute
 * isConnected and connectedStatus from the active network through the companion's
 * getConnectedState, while Wi-Fi network-state broadcasts only switch between WIFI and OFF using
 * the NetworkInfo extra. Both handlers save the previous values first, then call onStatusChange
 * when the kind changed and onConnect or onDisconnect when reachability flipped, in that order.
 * Until the first connectivity broadcast, connectedStatus is null and isConnected is false.
 */
package jp.co.syribex.voipcall.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.telephony.TelephonyManager

/**
 * ネットワークの接続状態を検知するクラス
 *
 * 本クラスの変数を監視して、Wi-Fi・モバイルネットワーク接続状態を把握する事ができる
 *
 * @property isConnected true:ネットワークに接続されている　false:ネットワークに接続されていない
 * @property connectedStatus ネットワークの接続状態
 * @property connectedStatusChangeListener ネットワークの接続状態変化監視リスナ
 *
 * @param context アプリケーションのコンテキスト
 *
 */
class NetworkConnectionManager(context: Context) {
    private val TAG = NetworkConnectionManager::class.java.simpleName
    /**
     * Null until a connectivity broadcast sets it; while null, Wi-Fi network-state broadcasts
     * leave it unchanged because that handler acts only on WIFI or OFF.
     */
    var connectedStatus: NetworkStatus? = null
    var isConnected = false
    /**
     * Holds at most one listener; when it is null every notification is dropped silently.
     */
    var connectedStatusChangeListener: OnConnectedStatusChangeListener? = null

    /**
     * ネットワーク状態変化イベントを受信するBroadcastReceiver.
     */
    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Only CONNECTIVITY_ACTION and NETWORK_STATE_CHANGED_ACTION change state here; the other
        // branches only read values or do nothing, and never notify.
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                WifiManager.SUPPLICANT_STATE_CHANGED_ACTION -> {
                    val wm =
                        context.getSystemService(Context.WIFI_SERVICE) as WifiManager
                    val old = wm.connectionInfo.supplicantState
                    val id = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 0)
                }
                WifiManager.NETWORK_IDS_CHANGED_ACTION -> {
                }
                WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION -> {
                }
                WifiManager.WIFI_STATE_CHANGED_ACTION -> {
                    val wm =
                        context.getSystemService(Context.WIFI_SERVICE) as WifiManager
                    val state = wm.wifiState
                }
                ConnectivityManager.CONNECTIVITY_ACTION -> {
                    onConnectivityReceiveHandler(context)
                }
                WifiManager.NETWORK_STATE_CHANGED_ACTION -> {
                    onWifiReceiveHandler(context, intent)
                }
            }
        }
    }

    /**
     * ConnectivityReceive処理
     *
     * @param context アプリケーションのコンテキスト
     */
    private fun onConnectivityReceiveHandler(context: Context) {
        // Previous values are captured before recomputing so the comparisons below can tell which
        // notifications to send.
        val old = isConnected
        val oldStatus = connectedStatus
        isConnected = Companion.isConnected(context)
        connectedStatus = getConnectedState(context)

        // 状態変化通知
        if (connectedStatus !== oldStatus) notifyStatusChange()
        // Example: a switch from WIFI to LTE fires onStatusChange only, since isConnected stays
        // true; OFF to WIFI fires onStatusChange then onConnect, both carrying WIFI.
        if (isConnected != old) {
            if (isConnected) notifyConnected() else notifyDisconnected()
        }
    }

    /**
     * WifiReceive処理
     *
     * @param context アプリケーションのコンテキスト
     * @param intent 受信intent
     */
    private fun onWifiReceiveHandler(context: Context, intent: Intent) {
        val old = isConnected
        val oldStatus = connectedStatus
        // The extra may be absent; isWifiConnected treats a null NetworkInfo as not connected.
        val info =
            intent.getParcelableExtra<NetworkInfo>(WifiManager.EXTRA_NETWORK_INFO)
        // Only the WIFI and OFF states are toggled here; with MOBILE, LTE, another kind or a null
        // status, the broadcast changes nothing. Example: status OFF and an info whose isConnected
        // is true sets WIFI and isConnected true.
        if (connectedStatus === NetworkStatus.WIFI && !isWifiConnected(info)) {
            connectedStatus = NetworkStatus.OFF
            isConnected = false
        } else if (connectedStatus === NetworkStatus.OFF && isWifiConnected(info)) {
            connectedStatus = NetworkStatus.WIFI
            isConnected = true
        }

        // 状態変化通知
        if (connectedStatus !== oldStatus) notifyStatusChange()
        if (isConnected != old) {
            if (isConnected) notifyConnected() else notifyDisconnected()
        }
    }

    /**
     * リスナ　接続状態変化イベントの通知
     */
    private fun notifyStatusChange() {
        // 接続状態の変化を通知
        if (connectedStatusChangeListener != null) {
            // Passes the already-updated status, so listeners see the new kind, which may be OFF.
            connectedStatusChangeListener!!.onStatusChange(this, connectedStatus)
        }
    }

    /**
     * リスナ　接続イベントの通知
     */
    private fun notifyConnected() {
        // 接続されていたのが補足された場合はその旨を通知
        if (connectedStatusChangeListener != null) {
            connectedStatusChangeListener!!.onConnect(this, connectedStatus)
        }
    }

    /**
     * リスナ　切断イベントの通知
     */
    private fun notifyDisconnected() {
        // 切断されていたのが補足された場合はその旨を通知
        if (connectedStatusChangeListener != null) {
            connectedStatusChangeListener!!.onDisconnect(this)
        }
    }

    /**
     * Wi-Fiの接続状態を取得する
     *
     * @param networkInfo ネットワークから取得されるネットワークの情報
     * @return true:Wi-Fiに接続されている false:Wi-Fiに接続されていない
     */
    private fun isWifiConnected(networkInfo: NetworkInfo?): Boolean {
        // 通信状態
        if (networkInfo == null)
            return false
        val status = networkInfo.detailedState
        // A fully connected info is accepted before the state list is consulted.
        if (networkInfo.isConnected) return true
        // These detailed states count as not connected even when connectedStatus is WIFI.
        if (status === NetworkInfo.DetailedState.AUTHENTICATING
            || status === NetworkInfo.DetailedState.BLOCKED
            || status === NetworkInfo.DetailedState.CONNECTING
            || status === NetworkInfo.DetailedState.DISCONNECTED
            || status === NetworkInfo.DetailedState.DISCONNECTING
            || status === NetworkInfo.DetailedState.FAILED
            || status === NetworkInfo.DetailedState.IDLE
            || status === NetworkInfo.DetailedState.OBTAINING_IPADDR
            || status === NetworkInfo.DetailedState.SCANNING
            || status === NetworkInfo.DetailedState.SUSPENDED
        ) {
            return false
        }
        // Only detailed states outside the list above reach here, and they count as connected only
        // if the manager already holds WIFI; so from OFF, only networkInfo.isConnected can switch
        // the state to WIFI.
        return if (connectedStatus === NetworkStatus.WIFI && networkInfo.isConnectedOrConnecting) {
            true
        } else false
    }

    /**
     * ネットワーク接続状態変化イベントの補足リスナー
     *
     */
    interface OnConnectedStatusChangeListener {
        /**
         * 接続状態変化通知
         *
         * ネットワークの接続状態に変化があったことを通知する
         *
         * @param manager ネットワーク接続状態変化イベントの補足を行ったNetworkConnectionManagerインスタンス
         * @param connectedStatus ネットワーク接続状態情報
         */
        fun onStatusChange(
            manager: NetworkConnectionManager,
            connectedStatus: NetworkStatus?
        )

        /**
         * ネットワーク接続通知
         *
         * ネットワークに接続されたことを補足したことを通知する
         *
         * @param manager ネットワーク接続状態変化イベントの補足を行ったNetworkConnectionManagerインスタンス
         * @param connectedStatus ネットワーク接続状態情報
         */
        fun onConnect(
            manager: NetworkConnectionManager,
            connectedStatus: NetworkStatus?
        )

        /**
         * ネットワーク切断通知
         *
         * ネットワークから切断されたことを補足したことを通知する
         *
         * @param manager　ネットワーク接続状態変化イベントの補足を行ったNetworkConnectionManagerインスタンス
         */
        fun onDisconnect(manager: NetworkConnectionManager?)
    }

    /**
     * Stateless helpers that query ConnectivityManager directly and need no instance; the
     * connectivity handler reuses them.
     */
    companion object {
        /**
         * 接続状態を返す
         *
         * @param context アプリケーションのコンテキスト
         * @return 端末の接続状態を返す
         */
        fun getConnectedState(context: Context): NetworkStatus {
            var status = NetworkStatus.OFF
            val cm = context
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // A missing active network, or one that is not connected, yields OFF.
            val activeNetwork = cm.activeNetworkInfo ?: return status
            if (activeNetwork.isConnected) {
                when (activeNetwork.type) {
                    // Every mobile type maps to LTE or MOBILE by subtype; a connected network of
                    // any type not listed in this when leaves the result OFF.
                    ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_MOBILE_MMS, ConnectivityManager.TYPE_MOBILE_SUPL, ConnectivityManager.TYPE_MOBILE_DUN, ConnectivityManager.TYPE_MOBILE_HIPRI -> {
                        status = if (activeNetwork.subtype == TelephonyManager.NETWORK_TYPE_LTE) {
                            NetworkStatus.LTE
                        } else {
                            NetworkStatus.MOBILE
                        }
                    }
                    ConnectivityManager.TYPE_WIMAX -> status = NetworkStatus.WIMAX
                    ConnectivityManager.TYPE_WIFI -> status = NetworkStatus.WIFI
                    ConnectivityManager.TYPE_BLUETOOTH -> status = NetworkStatus.BLUETOOTH
                    ConnectivityManager.TYPE_ETHERNET -> status = NetworkStatus.ETHERNET
                }
            }
            return status
        }

        /**
         * アプリケーションが現在ネットワーク接続されているかを調査する
         *
         * @param context アプリケーションのコンテキスト
         * @return true:接続されている　false:接続されていない
         */
        fun isConnected(context: Context): Boolean {
            // Any kind other than OFF, including BLUETOOTH or WIMAX, counts as connected.
            return getConnectedState(context) !== NetworkStatus.OFF
        }
    }

    /**
     * Runs after receiver is initialised because Kotlin runs property initialisers and init blocks
     * in declaration order, so the receiver handed to registerReceiver is already built.
     */
    init {
        val filter = IntentFilter()
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
        context.registerReceiver(receiver, filter)
    }
}

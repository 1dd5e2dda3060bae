/*
 * Tracks network reachability as a bitmask and passes changes to native code. The constructor
 * registers this object as the manager's listener, and the connect, disconnect and status
 * callbacks recompute the flags from the connected state and network type. Only status changes
 * while opened reach native code: if the flags differ from their previous value, proxy settings
 * are re-read first and the new flags are pushed. open marks the object opened, pushes the current
 * flags at once and returns them; close only clears the opened mark, so later changes stop being
 * forwarded.
 */
package jp.co.syribex.voipcall.core

import android.content.Context

class VoIPConnectivity(private val manager: NetworkConnectionManager) : NetworkConnectionManager.OnConnectedStatusChangeListener {

    private var host: String? = null
    private var proxyHost: String? = ""
    private var proxyPort: String? = ""
    private var nonProxyHosts: String? = ""
    private var opened: Boolean = false
    private var nativeInstance_: Long = 0
    private var notifyTask: Runnable? = null
    private var notifyThread: Thread? = null
    private var notifyWait: Int = 0
    private var flags: Int = 0

    init {
        // Registration happens at construction, so callbacks can arrive before open; until then
        // they only update flags.
        manager.connectedStatusChangeListener = this
    }

    private fun getCurrent(context: Context): Int {
        val isConnected = NetworkConnectionManager.isConnected(context)
        val status = NetworkConnectionManager.getConnectedState(context)
        val flags: Int = getReachabilityFlags(isConnected, status)
        return flags
    }

    /**
     * Example: connected on WIFI gives 1 or 4 = 5, connected on LTE gives 1 or 2 = 3, disconnected
     * on WIFI gives 4 alone, and a null status adds no type bit.
     */
    private fun getReachabilityFlags(connected: Boolean, status: NetworkStatus?): Int {
        var flags = 0

        if (connected) {
            flags = flags or eNetReachable
        }

        when (status) {
            NetworkStatus.LTE,
            NetworkStatus.MOBILE,
            NetworkStatus.WIMAX -> {
                flags = flags or eNetCarrier
            }
            NetworkStatus.WIFI,
            NetworkStatus.ETHERNET -> {
                flags = flags or eNetLocal
            }
            else -> {
            }
        }
        return flags
    }

    private fun readProxySettings() {
        val newProxyHost = System.getProperty("http.proxyHost") ?: ""
        val newNonProxyHosts = System.getProperty("http.nonProxyHosts") ?: ""
        val newProxyPort = System.getProperty("http.proxyPort") ?: ""
        // Native code is told only when host or port text changed; a change to nonProxyHosts alone
        // is stored but not sent.
        if (proxyHost != newProxyHost || proxyPort != newProxyPort) {
            var port: Int
            try {
                port = Integer.parseInt(newProxyPort)
            } catch (ignored: NumberFormatException) {
                // An empty or non-numeric port property is sent as port 0.
                port = 0
            }

            jniUpdateProxy(newProxyHost, port, newNonProxyHosts)
        }
        proxyHost = newProxyHost
        proxyPort =  newProxyPort
        nonProxyHosts = newNonProxyHosts
        "Proxy:$proxyHost:$proxyPort/$nonProxyHosts"
    }

    fun close() {
        opened = false
    }

    override fun onConnect(sender: NetworkConnectionManager, status: NetworkStatus?) {
        // Unlike onStatusChange, this sets flags without notifying native code.
        flags = getReachabilityFlags(true, status)
    }

    override fun onDisconnect(sender: NetworkConnectionManager?) {
        flags = 0
    }

    override fun onStatusChange(sender: NetworkConnectionManager, status: NetworkStatus?) {
        val connected = sender.isConnected
        val savedFlags = flags
        flags = getReachabilityFlags(connected, status)

        "onStatusChange($savedFlags → $flags)"
        // Comparing against the saved flags drops changes that keep the same mask, such as LTE to
        // MOBILE, which both give 3.
        if (opened && savedFlags != flags) {
            readProxySettings()
            jniOnStatusChange(flags)
        }
    }

    fun open(host: String): Int {
        "open($host)"
        opened = true
        this.host = host
        // The flags are pushed unconditionally so native code starts from the current state even
        // if nothing changes afterwards.
        jniOnStatusChange(flags)

        return flags
    }

    private external fun jniOnConnect(flags: Int)
    private external fun jniOnDisconnect()
    private external fun jniOnStatusChange(flags: Int)
    private external fun jniUpdateProxy(host: String, port: Int, nonProxyHosts: String)

    companion object {
        private val TAG = VoIPConnectivity::class.java.simpleName

        // Single-bit values combined with or in getReachabilityFlags.
        private val eNetNull = 0
        private val eNetReachable = 1 shl 0
        private val eNetCarrier = 1 shl 1
        private val eNetLocal = 1 shl 2
    }
}

/*
 * Keeps a VoIP service alive by chaining wake-up alarms that start it again. Each onStartCommand
 * sets an alarm 15 minutes ahead that delivers an intent for this service, so every start
 * schedules the next one. It also stops all connections when the device is not busy. On destroy,
 * the pending alarm is cancelled unless the user domain is persistent, and a persistent domain
 * with a non-blank number gets a restart alarm 5 seconds ahead; task removal schedules the same
 * restart. All three alarm helpers build the same explicit service intent with request code 1.
 */
package jp.co.syribex.callapp.infrastructure.service

import android.app.AlarmManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.os.SystemClock
import call.Call
import call.CallManager
import dagger.hilt.android.AndroidEntryPoint
import device.DeviceManager
import javax.inject.Inject
import user.UserDomain
import user.UserDomainService

@AndroidEntryPoint(Service::class)
class VoIPService : Hilt_VoIPService() {
    private val TAG = VoIPService::class.java.simpleName

    /**
     * The config getter below asks this service for the domain on every access, so each check
     * reads the current settings.
     */
    @Inject
    lateinit var userDomainServiceType: UserDomainService<*>
    private val config: UserDomain
        get() = userDomainServiceType.domain()

    @Inject
    lateinit var callManager: CallManager<out Call>

    @Inject
    lateinit var deviceManager: DeviceManager

    /**
     * Binding is not supported; the service only runs through start requests.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
    }

    /**
     * The two helpers check isPersistent in opposite ways, so cancelling applies only to
     * non-persistent settings and the restart only to persistent ones.
     */
    override fun onDestroy() {
        super.onDestroy()

        // ############################################################################
        // AlarmManager 解除
        // ############################################################################
        cancelAlarmManager()

        // ############################################################################
        // VoIPサービス再起動
        // ############################################################################
        reserveRestartService()
    }

    override fun onLowMemory() {
        super.onLowMemory()

    }

    override fun onRebind(intent: Intent) {
        super.onRebind(intent)

    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)

        // ############################################################################
        // AlarmManager 設定
        // ############################################################################
        setAlarmManager()

        // Connections are stopped only when isBusy() is false; otherwise they are left as they
        // are.
        if (!deviceManager.isBusy()) {
            // ############################################################################
            // すべてのコネクションを 切断
            // ############################################################################
            callManager.connections().stopAll()
        }

        // START_STICKY asks the system to recreate the service after it is killed; onStartCommand
        // then accepts a null intent.
        return START_STICKY
    }

    /**
     * Removing the task schedules a restart but does not cancel the periodic alarm.
     */
    override fun onTaskRemoved(rootIntent: Intent) {
        super.onTaskRemoved(rootIntent)

        // ############################################################################
        // VoIPサービス再起動
        // ############################################################################
        reserveRestartService()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)

    }

    override fun onUnbind(intent: Intent): Boolean {
        return super.onUnbind(intent)
    }

    /**
     * VoIPの再起動時の[AlarmManager]設定
     */
    private fun setAlarmManager() {
        val serviceIntent = Intent(applicationContext, VoIPService::class.java)
        serviceIntent.setPackage(packageName)
        // Request code 1 and the same package-scoped intent are reused by all three helpers, so
        // cancelAlarmManager builds a matching PendingIntent.
        val pendingIntent = PendingIntent.getService(applicationContext, 1, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val alarmManager: AlarmManager = applicationContext.getSystemService(ALARM_SERVICE) as AlarmManager
        // Elapsed realtime keeps counting during sleep; ELAPSED_REALTIME_WAKEUP wakes the device
        // when the 15-minute mark passes.
        val timePlay = SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_FIFTEEN_MINUTES

        // From API 23, setAndAllowWhileIdle lets the alarm fire in Doze idle; older versions use
        // plain set.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M/* API23 */) {
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, timePlay, pendingIntent)
        } else {
            alarmManager.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, timePlay, pendingIntent)
        }
    }

    /**
     * 常駐設定でない場合、VoIPの[AlarmManager]を解除します。
     */
    private fun cancelAlarmManager() {
        // Persistent settings keep the alarm in place so the service can still be started again.
        if (config.isPersistent) return
        val serviceIntent = Intent(applicationContext, VoIPService::class.java)
        serviceIntent.setPackage(packageName)
        val pendingIntent = PendingIntent.getService(applicationContext, 1, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val alarmManager: AlarmManager = applicationContext.getSystemService(ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(pendingIntent)
    }

    /**
     * VoIPの再起動時の[AlarmManager]設定
     */
    private fun reserveRestartService() {
        // Example: persistent with a number of only spaces counts as blank, so no restart is
        // scheduled.
        if (!config.isPersistent || config.number.isBlank()) return
        val serviceIntent = Intent(applicationContext, VoIPService::class.java)
        serviceIntent.setPackage(packageName)
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
        val pendingIntent = PendingIntent.getService(applicationContext, 1, serviceIntent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)
        val alarmManager: AlarmManager = applicationContext.getSystemService(ALARM_SERVICE) as AlarmManager
        // 5000 ms puts the restart 5 seconds after now on the elapsed-time clock.
        val triggerTime = SystemClock.elapsedRealtime() + 5000
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M/* API23 */) {
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime, pendingIntent)
        } else {
            alarmManager.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime, pendingIntent)
        }
    }
}

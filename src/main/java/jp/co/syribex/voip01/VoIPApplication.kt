/*
 * Tracks the app's start-up and which of its screens are visible. Lifecycle callbacks record each
 * activity's latest state by class name in a map, and the foreground checks read that map together
 * with the lock-screen state. onCreate registers those callbacks and the locale receiver. It then
 * either reports Ready at once when no user is stored, or registers the push token and loads the
 * user's settings. The result of that load is published through a BehaviorSubject that screens can
 * subscribe to at any time.
 */
package jp.co.syribex.voip01

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.google.firebase.iid.FirebaseInstanceId
import androidx.work.Configuration
import call.CallManager
import config.ConfigManager
import dagger.hilt.android.HiltAndroidApp
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.BehaviorSubject
import java.util.TimeZone
import javax.inject.Inject
import jp.co.syribex.skyphone.R
import jp.co.syribex.voip01.infrastructure.receiver.LocaleChangedBroadcastReceiver
import pushmessage.PushMessageManager
import request.ContactRequest

@HiltAndroidApp(Application::class)
class VoIPApplication : Hilt_VoIPApplication(), Application.ActivityLifecycleCallbacks, Configuration.Provider {

    /**
     * Hilt fills these lateinit fields during super.onCreate(), so reading any of them before that
     * call throws UninitializedPropertyAccessException.
     */
    @Inject lateinit var configManager: ConfigManager
    @Inject lateinit var pushMessageManager: PushMessageManager
    @Inject lateinit var localeChangedBroadcastReceiver: LocaleChangedBroadcastReceiver
    @Inject lateinit var callManager: CallManager<ContactRequest>

    /**
     * How the app's start went: Idle until onCreate has checked the account, then Ready, or
     * Failed when a registered user's settings could not be loaded.
     */
    sealed class AppEvent {
        object Idle : AppEvent()
        object Ready : AppEvent()
        class Failed(val error: Throwable) : AppEvent()
    }

    /**
     * A BehaviorSubject replays its latest value to each new subscriber, so a screen that
     * subscribes after the settings load has finished still receives Ready or Failed instead of
     * waiting forever.
     */
    private val appEvents = BehaviorSubject.createDefault<AppEvent>(AppEvent.Idle)

    /**
     * Exposed as a plain Observable so that callers can only listen and cannot push events
     * themselves.
     */
    fun eventStream(): Observable<AppEvent> = appEvents

    /** True while the app has not loaded the user's settings from the server since it started. */
    var needsLogin = true

    /** True while a call is in progress. */
    val isInCall: Boolean
        get() = callManager.currentCall().value != null

    var isConfirmedPermissions = false // パーミッション確認済みか否か
    var isVerification = false // Identifierの変更可能か確認するか否か

    private val TAG: String = VoIPApplication::class.java.simpleName
    /**
     * These numbers follow the lifecycle order, so one comparison picks out created, started or
     * resumed: "< PAUSED" in isAppForeground and "<= RESUMED" in isActivityForeground select the
     * same three states.
     */
    private val ACTIVITY_STATE_CREATED = 1
    private val ACTIVITY_STATE_STARTED = 2
    private val ACTIVITY_STATE_RESUMED = 3
    private val ACTIVITY_STATE_PAUSED = 4
    private val ACTIVITY_STATE_STOPPED = 5
    private val ACTIVITY_STATE_DESTROYED = 6

    private val disposables: CompositeDisposable = CompositeDisposable()

    val lang: String
        get() {
            // Read from resources on each access, so the value follows the current locale's string
            // resources.
            return getString(R.string.lang)
        }

    val isAppForeground: Boolean
        get() {
            // Returns true at the first recorded activity that is created, started or resumed,
            // provided the screen is not locked. For example, with {Main -> 5, Call -> 3} and an
            // unlocked screen, the Call entry makes it true. An empty map or a locked screen gives
            // false.
            for (entry in map.entries) {
                val activityName = entry.key
                val state = entry.value
                Log.d(TAG, "map: "+ activityName + " -> " + state)
                if ((state < ACTIVITY_STATE_PAUSED) && !isScreenLock) {
                    Log.d(TAG, "---------- !!!!!Foreground!!!!! ----------")
                    return true
                }
            }
            Log.d(TAG, "---------- !!!!!Background!!!!! ----------")
            return false
        }

    val isAppBackground:Boolean
        get() {
            return !isAppForeground
        }

    val isScreenLock: Boolean
        get() {
            val keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            // True while the keyguard is shown, so an activity that is resumed behind the lock
            // screen still counts as background.
            return keyguardManager.inKeyguardRestrictedInputMode()
        }

    val modelName: String
        get() {
            return Build.MODEL
        }

    val osName: String
        get() {
            return "android"
        }

    val osVersion: String
        get() {
            return Build.VERSION.RELEASE
        }

    val timeZone: String
        get() {
            val timezone = TimeZone.getDefault()
            return timezone.id
        }

    /**
     * Keyed by fully qualified class name and never cleared, so destroyed activities stay in the
     * map with state 6. Two live instances of the same class share one entry, and the most recent
     * callback for either instance sets its value.
     */
    private val map = HashMap<String, Int>()

    companion object {
        val accessKey: String
            get() {
                return "YOUR_ACCESS_KEY"
            }
    }

    fun isActivityForeground(clazzName: String) : Boolean {
        // A class that has never been through a lifecycle callback counts as not in the
        // foreground.
        if (!map.containsKey(clazzName)) {
            return false
        }
        return map[clazzName]!! <= ACTIVITY_STATE_RESUMED
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        val className = activity.componentName.className
        Log.d(TAG, "---------- Destroyed Activity : " + className)
        map.put(className, ACTIVITY_STATE_DESTROYED)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        val className = activity.componentName.className
        Log.d(TAG, "---------- Created Activity : " + className)
        map.put(className, ACTIVITY_STATE_CREATED)

        // for Android 5.0 or later
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Status bar
            val window = activity.window
            // The status bar colour only takes effect when the window draws system bar backgrounds
            // and the translucent-status flag is cleared, so both flag changes must come before
            // statusBarColor is set.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimaryDark)

            // TaskDescription
            val iconBitmap = BitmapFactory.decodeResource(this.resources, R.drawable.app_icon)
            // Sets the label, icon and colour shown for this task in the recent-apps screen. The
            // icon bitmap is decoded again for every activity that is created.
            val taskDescription = ActivityManager.TaskDescription("SkyPhone", iconBitmap, ContextCompat.getColor(this, R.color.primary_material_light))
            activity.setTaskDescription(taskDescription)
        }
    }

    override fun onActivityStarted(activity: Activity) {
        val className = activity.componentName.className
        Log.d(TAG, "---------- Started Activity : " + className)
        map.put(className, ACTIVITY_STATE_STARTED)
    }

    override fun onActivityStopped(activity: Activity) {
        val className = activity.componentName.className
        Log.d(TAG, "---------- Stopped Activity : " + className)
        map.put(className, ACTIVITY_STATE_STOPPED)
    }

    override fun onActivityPaused(activity: Activity) {
        val className = activity.componentName.className
        Log.d(TAG, "---------- Paused Activity : " + className)
        map.put(className, ACTIVITY_STATE_PAUSED)
    }

    override fun onActivityResumed(activity: Activity) {
        val className = activity.componentName.className
        Log.d(TAG, "---------- Resumed Activity : " + className)
        map.put(className, ACTIVITY_STATE_RESUMED)
    }

    override fun onCreate() {
        // Lifecycle callbacks are registered before anything else so that the map records every
        // activity from the first one onward.
        super.onCreate()

        // application lifecycle
        registerActivityLifecycleCallbacks(this)
        // The receiver is built by injection, so it is registered here rather than in the manifest
        registerReceiver(localeChangedBroadcastReceiver, IntentFilter(Intent.ACTION_LOCALE_CHANGED))

        // When no user is stored, there is no token to register and no settings to load, so Ready
        // is emitted at once and needsLogin stays true.
        if (configManager.currentUser().isEmpty()) {
            appEvents.onNext(AppEvent.Ready)
            return
        }
        // Push Notification: the token manager sends it only when it changed since it was last sent.
        FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener { result ->
            pushMessageManager.registerToken(result.token, false)
        }
        // The token listener runs asynchronously, so it may finish before or after this load. Only
        // a successful load clears needsLogin; on an error it stays true and Failed carries the
        // cause. The subscription is kept in disposables.
        configManager.loadConfig()
            .subscribeBy(
                onError = { appEvents.onNext(AppEvent.Failed(it)) },
                onSuccess = {
                    needsLogin = false
                    appEvents.onNext(AppEvent.Ready)
                }
            )
            .addTo(disposables)
    }

    /** Says whether the app still has to load the user's settings (see needsLogin). */
    fun setLoading(loading: Boolean) { needsLogin = loading }

    /** WorkManager starts on first use with this configuration. */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()

    /**
     * Returns the same injected instance on each call, so it is only usable after onCreate has
     * run.
     */
    fun pushRepository() = pushMessageManager
}

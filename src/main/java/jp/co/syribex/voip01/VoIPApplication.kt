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
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.WindowManager
import com.google.firebase.iid.FirebaseInstanceId
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import java.util.TimeZone
import javax.inject.Inject
import jp.co.syribex.skyphone.R
import jp.co.syribex.voip01.activity.StartActivity
import jp.co.syribex.voip01.domain.model.ConfigModel
import jp.co.syribex.voip01.model2.ContactInfoModel
import jp.co.syribex.voip01.domain.model.ContactModel
import jp.co.syribex.voip01.domain.model.DebugModel
import jp.co.syribex.voip01.model2.FreeCallModel
import jp.co.syribex.voip01.domain.model.HistoryInfoModel
import jp.co.syribex.voip01.model2.HistoryModel
import jp.co.syribex.voip01.model2.KeypadModel
import jp.co.syribex.voip01.model2.PushMessageModel
import jp.co.syribex.voip01.domain.model.StartModel
import jp.co.syribex.voip01.infrastructure.di.AppComponent
import jp.co.syribex.voip01.infrastructure.di.AppModule
import jp.co.syribex.voip01.infrastructure.manager.NotificationManager
import jp.co.syribex.voip01.infrastructure.message.AppEvent
import jp.co.syribex.voip01.infrastructure.message.MessageBus
import jp.co.syribex.voip01.infrastructure.receiver.SystemEventReceiver
import jp.co.syribex.voip01.presentation.activity.ContactShortcutActivity
import jp.co.syribex.voip01.presentation.activity.FreeCallReceiveActivity
import jp.co.syribex.voip01.presentation.activity.FreeCallTalkActivity
import jp.co.syribex.voip01.presentation.service.FreeCallReceiveService
import jp.co.syribex.voip01.presentation.service.FreeCallTalkService
import jp.co.syribex.voip01.util.DeviceStateChecker
import jp.co.syribex.voip01.util.StringUtils

class VoIPApplication : Application(), Application.ActivityLifecycleCallbacks {

    @Inject lateinit var configModel: ConfigModel
    @Inject lateinit var contactModel: ContactModel
    @Inject lateinit var keypadModel: KeypadModel
    @Inject lateinit var freeCallModel: FreeCallModel
    @Inject lateinit var historyModel: HistoryModel
    @Inject lateinit var historyInfoModel: HistoryInfoModel
    @Inject lateinit var contactInfoModel: ContactInfoModel
    @Inject lateinit var pushMessageModel: PushMessageModel
    @Inject lateinit var debugModel: DebugModel
    @Inject lateinit var startModel: StartModel

    var isConfirmedPermissions = false // パーミッション確認済みか否か
    var isVerification = false // Identifierの変更可能か確認するか否か

    private val TAG: String = VoIPApplication::class.java.simpleName
    /**
     * The comparisons in isAppForeground and isActivityForeground depend on these values rising in
     * lifecycle order.
     */
    private val ACTIVITY_STATE_CREATED = 1
    private val ACTIVITY_STATE_STARTED = 2
    private val ACTIVITY_STATE_RESUMED = 3
    private val ACTIVITY_STATE_PAUSED = 4
    private val ACTIVITY_STATE_STOPPED = 5
    private val ACTIVITY_STATE_DESTROYED = 6

    private val disposables: CompositeDisposable = CompositeDisposable()
    val notificationManager: NotificationManager = NotificationManager(this)

    val identifier: String
        get() {
            return configModel.identifier
        }

    val lang: String
        get() {
            return getString(R.string.lang)
        }

    val isAppForeground: Boolean
        get() {
            for (entry in map.entries) {
                val activityName = entry.key
                val state = entry.value
                Log.d(TAG, "map: "+ activityName + " -> " + state)
                // An activity counts as visible while its state is 1 to 3 (created, started or
                // resumed), but only if the screen is not locked. An empty map gives background.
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
            // This is true while the keyguard is shown. The foreground check uses it so a locked
            // screen counts as background.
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
     * Keyed by activity class name, so two instances of the same class share one entry and the
     * last callback wins. Entries are never removed; a destroyed activity stays at state 6.
     */
    private val map = HashMap<String, Int>()

    companion object {
        val accessKey: String
            get() {
                return "YOUR_ACCESS_KEY"
            }
    }

    fun isActivityForeground(clazzName: String) : Boolean {
        if (!map.containsKey(clazzName)) {
            return false
        }
        // A class never recorded counts as not foreground. Unlike isAppForeground, this check
        // ignores the lock screen.
        return map[clazzName]!! <= ACTIVITY_STATE_RESUMED
    }

    fun sendCall(number: String, lastName: String, firstName: String, lastKana: String, firstKana: String) {
        val callType = FreeCallModel.callTypeSend
        val intent = Intent(this, FreeCallTalkActivity::class.java)
        intent.putExtra(FreeCallTalkActivity.extraKeyLastName, lastName);
        intent.putExtra(FreeCallTalkActivity.extraKeyFirstName, firstName);
        intent.putExtra(FreeCallTalkActivity.extraKeyLastKana, lastKana);
        intent.putExtra(FreeCallTalkActivity.extraKeyFirstKana, firstKana);
        intent.putExtra(FreeCallTalkActivity.extraKeyNumber, number);
        intent.putExtra(FreeCallTalkActivity.extraKeyCallType, callType);
        // NEW_TASK is required because the activity is started from the Application context.
        // CLEAR_TOP reuses an existing talk screen by clearing the activities above it.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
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
            // The status bar color takes effect only with system bar backgrounds drawn and the
            // translucent status flag cleared.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimaryDark)

            // TaskDescription
            val iconBitmap = BitmapFactory.decodeResource(this.resources, R.drawable.app_icon)
            val taskDescription = ActivityManager.TaskDescription("SkyPhone", iconBitmap, ContextCompat.getColor(this, R.color.primary_material_light))
            // The task description is set on every created activity, so each task in recents shows
            // the same label, icon and color.
            activity.setTaskDescription(taskDescription)
            iconBitmap.recycle()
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

        // Callserver client state
        if (freeCallModel.isWaiting && isAppBackground) {
            if (!configModel.voipService) {
                // 2: background
                freeCallModel.callHandler.onCallserverState(2)
            }
        }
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

        // Callserver client state
        if (isAppForeground) {
            if (!configModel.voipService) {
                // 0: foreground
                freeCallModel.callHandler.onCallserverState(0)
            }
        }

        // ダイアログにActivityを使っているため
        // 発着信時にMain/About/Settingから着信すると
        // ダイアログのActivityを復活させる処理をする
        if (activity is StartActivity || activity is FreeCallReceiveActivity || activity is FreeCallTalkActivity) {
            // Ringtone
            if (!freeCallModel.isReceiving) {
                // Resuming one of the call screens stops the ringtone unless a call is still
                // ringing in.
                freeCallModel.stopRingtone()
            }
        } else if (activity is FreeCallReceiveActivity || activity is FreeCallTalkActivity || activity is ContactShortcutActivity) {
            // NOP
        } else if (freeCallModel.isReceiving) {
            // If another screen comes to the front during a call, the call screen is brought back.
            // Receiving takes precedence over sending, and sending over talking.
            startReceiveActivity()
        } else if (freeCallModel.isSending) {
            startTalkActivity()
        } else if (freeCallModel.isTalking) {
            startTalkActivity()
        }
    }

    override fun onCreate() {
        // Dependency Injection
        AppComponent.builder().appModule(AppModule(this)).build().inject(this)

        super.onCreate()

        // Push Notification
        val token = FirebaseInstanceId.getInstance().token
        if (!token.isNullOrEmpty()) {
            val configRepository = configModel.configRepository
            // The stored token defaults to "", so the first non-empty token is always sent, and
            // later ones only when they change.
            if (token != configRepository.getString(configRepository.pushTokenKey, "")) {
                pushMessageModel.requestEntryToken(token!!)
            }
        }

        // application lifecycle
        registerActivityLifecycleCallbacks(this)

        val messageBus = MessageBus.toObservable()
        // The handlers start activities and services, so events are delivered on the main thread.
        disposables.add(messageBus.observeOn(AndroidSchedulers.mainThread()).subscribe(object: Consumer<Any> {
            override fun accept(message: Any) {
                if (message is AppEvent.CallStartEvent) {
                    freeCallModel.wakeupDisplay()
                    startTalkService()
                } else if (message is AppEvent.CallTakenEvent) {
                    startTalkService()
                    startTalkActivity()
                } else if (message is AppEvent.IncomingCallAcceptedEvent) {
                    freeCallModel.wakeupDisplay()
                    val notification = configModel.notification
                    // The receive screen opens directly when the notification type is set to
                    // notification or the app is visible. Otherwise the receive service handles
                    // the incoming call.
                    if ((notification == VoIPDefine.NOTIFICATION_TYPE_NOTIFICATION) || isAppForeground) {
                        startReceiveActivity()
                    } else {
                        startReceiveService()
                    }
                } else if (message is AppEvent.UnreadCountChanged) {
                    // Only a count of zero clears the unread notification. Other counts leave it
                    // as is.
                    if (message.count == 0) {
                        notificationManager.clearUnreadNotification()
                    }
                }
            }
        }))

        // System Event
        val filter = IntentFilter(Intent.ACTION_SCREEN_OFF)
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
        registerReceiver(SystemEventReceiver(), filter)

        // Identifierを対応
        val identifier = configModel.identifier
        Log.d(TAG, "identifier=" + identifier)
        // An empty or invalid identifier is replaced. The new value is saved first and then
        // published through identifierSubject.
        if (StringUtils.isEmpty(identifier) || DeviceStateChecker.isInvalidIdentifier(identifier)) {
            val newIdentifier = DeviceStateChecker.generateIdentifier(this)
            configModel.configRepository.saveIdentifier(newIdentifier)
            configModel.identifierSubject.a_(newIdentifier)
        }

        if (configModel._ignore.value) {
            notificationManager.cancelNotifications()
        }
    }

    override fun onTerminate() {
        super.onTerminate()
        // Debug log
        debugModel.postLog()
    }

    override fun onTrimMemory(level: Int) {
        // This runs at every trim level, so the debug log can be posted many times during one
        // process lifetime.
        super.onTrimMemory(level)
        // Debug log
        debugModel.postLog()
    }

    fun startTalkService() {
        startService(Intent(this, FreeCallTalkService::class.java))
    }

    fun startReceiveService() {
        startService(Intent(this, FreeCallReceiveService::class.java))
    }

    fun startTalkActivity() {
        val intent = Intent(this, FreeCallTalkActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
    }

    fun startReceiveActivity() {
        val intent = Intent(this, FreeCallReceiveActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
    }
}

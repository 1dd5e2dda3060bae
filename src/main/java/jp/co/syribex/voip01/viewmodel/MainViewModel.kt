/*
 * Acts as the main screen's view model, turning intents, lifecycle callbacks and manager streams
 * into one-shot navigation, permission, import-progress and refresh events that the screen
 * observes. Incoming URIs are kept in pendingUri, and handlePendingUri routes them by scheme to
 * call-link handling, notification links or contact-file import. Many dialog callbacks end in
 * checkVersion. Rx subscriptions made in onResume and by an import go into pauseDisposables, which
 * onPause clears, so they live only while the screen is resumed; the parental-control subscription
 * from init lives until onCleared. Contact import runs from URI copy, to a confirm dialog, to JSON
 * parsing, to a background insert that reports progress.
 */
package jp.co.syribex.voip01.viewmodel

import android.content.Context
import android.net.Uri
import android.os.Build
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.core.app.NotificationManagerCompat
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import config.ConfigManager
import config.ParentalControlConfigManager
import config.ParentalControlEvent
import contact.ContactDomainService
import conversation.ConversationService
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import device.AppServiceStarter
import device.DeviceManager
import entity.Contact
import errors.ErrorMapper
import event.MutableEvent
import fileutil.FileHelper
import history.HistoryDomainService
import history.HistoryManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.io.IOException
import javax.inject.Inject
import jp.co.syribex.callapp.model.contact.ContactIxportData
import jp.co.syribex.callapp.presentation.viewhelper.permission.PermissionEvent
import jp.co.syribex.skyphone.R
import jp.co.syribex.voipcall.core.NetworkConnectionManager
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import navigation.HelpEvent
import navigation.NavigationEvent
import notification.NotificationManager
import number.NumberNormalizer
import call.CallManager
import request.ContactRequest
import request.RequestManager
import resource.StringResolver
import ump.UmpService
import util.InputDecoder
import valueobject.ContactAddress
import valueobject.PhoneNumber

/**
 * Implements DefaultLifecycleObserver, so once an owner adds it as an observer, the onStart,
 * onResume and onPause overrides below run with that owner while the view model itself outlives
 * them.
 */
@HiltViewModel
class MainViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val configManager: ConfigManager,
    private val callManager: CallManager<ContactRequest>,
    private val contactDomainService: ContactDomainService,
    private val historyManager: HistoryManager,
    private val historyDomainService: HistoryDomainService,
    private val requestManager: RequestManager,
    private val parentalControlConfigManager: ParentalControlConfigManager,
    private val moshi: Moshi,
    private val appServiceStarter: AppServiceStarter,
    private val deviceManager: DeviceManager,
    private val notificationManager: NotificationManager,
    private val umpService: UmpService,
    private val conversationService: ConversationService
) : ViewModel(), DefaultLifecycleObserver {

    private val tag = MainViewModel::class.java.simpleName

    /**
     * Cleared on every onPause and then reused, since clear() disposes the held subscriptions but
     * leaves the composite open for the next onResume or import.
     */
    private val pauseDisposables = CompositeDisposable()
    /**
     * Holds only subscriptions that must last for the view model's whole life; cleared in
     * onCleared.
     */
    private val destroyDisposables = CompositeDisposable()

    private val mutableEvents = MutableEvent<NavigationEvent>()
    val events: LiveData<NavigationEvent> = mutableEvents

    private val mutablePermissionState = MutableEvent<PermissionEvent>()
    val permissionState: LiveData<PermissionEvent> = mutablePermissionState

    private val mutableImportState = MutableEvent<ImportState>()
    val importState: LiveData<ImportState> = mutableImportState

    private val mutableRefresh = MutableEvent<Unit>()
    val refresh: LiveData<Unit> = mutableRefresh

    /**
     * Holds a URI received before it can be handled; handlePendingUri consumes it and resets it to
     * null so the same URI is not dispatched twice.
     */
    var pendingUri: Uri? = null
    // タブの現在選択状態 ＊タブ初期表示はキーパッド
    var currentTab = "tabkeypad"

    /**
     * Compared with the stored version code in checkVersion; while the stored value is below this,
     * the upgrade-required event is posted.
     */
    private val requiredVersionCode = 10807

    init {
        parentalControlConfigManager.events()
            .subscribeBy {
                // The Initial event is skipped so that subscribing does not itself trigger a
                // refresh; only an Updated event flagged refreshRequired posts to refresh.
                if (it is ParentalControlEvent.Initial) return@subscribeBy
                if (it is ParentalControlEvent.Updated && it.refreshRequired)
                    mutableRefresh.post(Unit)
            }
            .let {
                it.addTo(destroyDisposables)
            }

        // Posted once per view model; the callback receives the activity so consent can be
        // requested with a UI context.
        mutableEvents.post(
            NavigationEvent.RequestPermission(
            callback = { activity -> umpService.requestConsent(activity) })
        )

        // The runtime notification permission exists only from API 33, so on older versions no
        // notification permission event is posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)  {
            if (NotificationManagerCompat.from(context).areNotificationsEnabled() == false) {
                PermissionEvent.NotificationEvent.let { mutablePermissionState.post(it) }
            }
        }
    }

    /**
     * Runs on the caller's thread up to the insert. An empty file, malformed JSON or an I/O error
     * while parsing each ends with the same invalid-file dialog, and nothing is stored. Only the
     * insert itself moves to the io scheduler, and its results are observed on the main thread.
     */
    fun importContacts(file: File) {
        var result = FileHelper.readText(file)
        if (result.isEmpty()) {
            mutableEvents.post(
                NavigationEvent.ShowErrorDialog(
                    StringResolver.resolve(R.string.contacts_ixport_import_file_invalid_message)
                )
            )
            return
        }

        // Moshi needs the full List<ContactIxportData> type because the element type is erased at
        // runtime; the file must therefore be a JSON array of those objects.
        val type = Types.newParameterizedType(List::class.java, ContactIxportData::class.java)
        val contactExports = try {
            moshi.adapter<List<ContactIxportData>>(type).fromJson(result)
        } catch (e: JsonDataException) {
            mutableEvents.post(NavigationEvent.ShowErrorDialog(StringResolver.resolve(R.string.contacts_ixport_import_file_invalid_message)))
            return
        } catch (e: IOException) {
            mutableEvents.post(NavigationEvent.ShowErrorDialog(StringResolver.resolve(R.string.contacts_ixport_import_file_invalid_message)))
            return
        }
        // A JSON literal null parses to null, and that case reports completion with 0 contacts.
        if (contactExports == null) {
            mutableEvents.post(
                NavigationEvent.ShowErrorDialog(
                    StringResolver.resolve(
                        R.string.contacts_ixport_import_complete_message,
                        0
                    )
                )
            )
            return
        }
        val contacts: MutableList<Contact> = mutableListOf()
        var count = 0
        mutableImportState.post(ImportState.Done)

        // Each entry becomes a new contact with a null id and a normalized phone number; entries
        // are not checked against existing contacts here.
        for (contact in contactExports) {
            contacts.add(
                Contact(
                    null,
                    PhoneNumber(NumberNormalizer.normalize(contact.number)),
                    ContactAddress(
                        lastName = contact.lastName,
                        firstName = contact.firstName,
                        lastKana = contact.lastKana,
                        firstKana = contact.firstKana
                    ),
                    contact.memo
                )
            )
        }

        // The three lambdas are onError, onComplete and onNext, in that order. count grows once
        // per emitted item, so the completion message shows how many items addContacts emitted.
        contactDomainService.addContacts(contacts)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                { _ ->
                    mutableImportState.post(ImportState.Idle)
                    // On failure the state returns to Idle, and the dialog's callback still runs
                    // checkVersion, so the version check happens whether or not the import
                    // succeeded.
                    mutableEvents.post(
                        NavigationEvent.ShowErrorDialog(
                            StringResolver.resolve(R.string.contacts_ixport_import_failed_message),
                            { checkVersion() }
                        )
                    )
                },
                {
                    mutableImportState.post(ImportState.Idle)
                    mutableEvents.post(
                        NavigationEvent.ShowErrorDialog(
                            StringResolver.resolve(R.string.contacts_ixport_import_complete_message, count),
                            {
                                // After a successful import, dismissing the dialog switches to the
                                // contacts tab before checking the version.
                                mutableEvents.post(NavigationEvent.SelectTab("tabcontacts"))
                                checkVersion()
                            }
                        )
                    )
                },
                { _ ->
                    count++
                    val percentage = ((count.toDouble() / contactExports.size) * 100).toInt()
                    // Progress is the share of file entries emitted so far, truncated to a whole
                    // number: with 4 entries, the third item gives (3 / 4) * 100 = 75.
                    mutableImportState.post(ImportState.InProgress(percentage))
                }
            )
            .addTo(pauseDisposables)
    }

    /**
     * Extracts a number from a skyphone or https link and ignores it if it fails validation or
     * equals the account's own number. Otherwise it asks the screen to show the add-contact form,
     * prefilled from an existing contact or from the link's query.
     */
    fun handleCallUri(uri: Uri?) {
        if (uri == null) return

        val number = when (uri.scheme) {
            "skyphone" -> {
                val host = uri.host ?: return
                try {
                    // toInt() is called only as a digits check; its result is discarded, and a
                    // NumberFormatException ends the handling with nothing posted.
                    NumberNormalizer.normalize(host).also { it.toInt() }
                } catch (e: NumberFormatException) {
                    return
                }
            }
            "https" -> {
                val path = uri.path ?: return
                // The last non-empty path segment is split on & and its first part is taken as the
                // number. For /call/123&x the segments are "", "call" and "123&x", so the number
                // part is "123". A path of only "/" leaves no segments and yields "".
                val segments = path.split(Regex("/")).dropLastWhile { it.isEmpty() }
                if (segments.isEmpty()) {
                    ""
                } else {
                    val query = segments.last()
                    val params = query.split(Regex("&")).dropLastWhile { it.isEmpty() }
                    if (params.isNotEmpty()) {
                        try {
                            NumberNormalizer.normalize(params[0]).also { it.toInt() }
                        } catch (e: NumberFormatException) {
                            return
                        }
                    } else {
                        ""
                    }
                }
            }
            else -> ""
        }

        // Other schemes and the empty branches above give "", which is passed to this same check.
        if (!InputDecoder.isValidNumber(number)) {
            return
        }

        // 自分の電話番号だったら無視
        if (configManager.account().phoneNumber() == number) {
            return
        }

        // The fn, ln, fk and lk query values are read for every link but are used only when no
        // stored contact has this number.
        val firstName = InputDecoder.decode(uri.getQueryParameter("fn"))
        val lastName = InputDecoder.decode(uri.getQueryParameter("ln"))
        val firstKana = InputDecoder.decode(uri.getQueryParameter("fk"))
        val lastKana = InputDecoder.decode(uri.getQueryParameter("lk"))

        // A stored contact wins over the link: its id, number and address are all taken from it,
        // so the form receives that contact's id instead of null.
        val contact = contactDomainService.findByNumber(PhoneNumber(number))

        val id = contact?.id
        val phoneNumber = contact?.phoneNumber ?: PhoneNumber(number)
        val contactAddress = contact?.address ?: ContactAddress(
            lastName = lastName,
            firstName = firstName,
            lastKana = lastKana,
            firstKana = firstKana,
        )

        NavigationEvent.ShowAddContact(
            id = id,
            phoneNumber = phoneNumber,
            contactAddress = contactAddress,
            callback = {
                checkVersion()
            }
        ).let {
            mutableEvents.post(it)
        }
    }

    /**
     * Entry point for a file URI. It refuses under parental restriction, copies the content to a
     * local file, ends any ongoing call, then asks for confirmation; the import only starts from
     * the dialog's positive action.
     */
    fun importContactsFromUri(uri: Uri) {
        if (parentalControlConfigManager.currentConfig().isRestricted()) {
            mutableEvents.post(
                NavigationEvent.ShowErrorDialog(
                    StringResolver.resolve(R.string.contacts_ixport_import_restricted_contacts_message)
                )
            )
            return
        }
        val file = FileHelper.copyFromUri(context, uri)
        if (file == null) {
            mutableEvents.post(
                NavigationEvent.ShowErrorDialog(
                    StringResolver.resolve(R.string.contacts_ixport_import_failed_message)
                )
            )
            return
        }

        // An ongoing call is hung up as soon as a file is copied, before the user confirms or
        // declines the import.
        if (callManager.currentCall().value != null) {
            callManager.currentCall().value!!.hangUp()
        }

        // Declining does nothing further, and the copied file is left as it is.
        mutableEvents.post(
            NavigationEvent.ConfirmDialog(
                popupMessage = StringResolver.resolve(R.string.contacts_ixport_import_confirm_message),
                positiveAction = { importContacts(file) },
                negativeAction = { }
            )
        )
    }

    /**
     * Only the notification scheme is converted to a web link; every other scheme, including news,
     * shows the NEWS help screen.
     */
    fun handleNotificationUri(uri: Uri) {
        when (uri.scheme) {
            "notification" -> {
                val builder = uri.buildUpon()
                builder.scheme("https")
                val httpsUri = builder.build()

                mutableEvents.post(
                    NavigationEvent.OpenUri(
                        uri = httpsUri
                    )
                )
            }
            else -> {
                mutableEvents.post(
                    NavigationEvent.ShowHelp(
                        id = HelpEvent.Help.NEWS,
                        callback = {
                            // なにもしない
                        }
                    )
                )
            }
        }
    }

    /**
     * Runs on every resume, so the subscriptions below are made again each time after onPause has
     * cleared them.
     */
    override fun onResume(owner: LifecycleOwner) {
        if (configManager.account().isLocked()) {
            NavigationEvent.ShowLockScreen(force = true).let {
                mutableEvents.post(it)
            }
            // A locked account returns here, so none of the later steps run, including the
            // subscriptions and the stored app version, until a resume with the account unlocked.
            return
        }

        // When the device is not active, all notifications are cleared, and then the
        // do-not-disturb one is shown according to the global setting.
        if (deviceManager.isActive().not()) {
            notificationManager.clear()
            // Do-not-disturb's notification stays while it is on.
            notificationManager.showDnd(configManager.globalDndEnabled)
        }

        // The shown flag is set before the value check, so the announcement is attempted at most
        // once, even when the value is empty and nothing is shown.
        if (!configManager.isAnnouncementShown()) {
            configManager.setAnnouncementShown(true)

            // Read before setAppVersion later in this method writes a value, so this sees what was
            // stored before this resume.
            val url = configManager.appVersion()
            if (url.isNotEmpty()) {
                NavigationEvent.ShowAnnouncement(
                    StringResolver.resolve(R.string.app_announcement_1_6_2_title),
                    StringResolver.resolve(R.string.app_announcement_1_6_2_message),
                    R.string.app_announcement_1_6_2_positive_button,
                    {
                        mutableEvents.post(
                            NavigationEvent.OpenAnnouncement(
                                id = HelpEvent.Announcement.ANNOUNCEMENT_1_6_2,
                                callback = {
                                    // なにもしない
                                })
                        )
                    },
                    R.string.app_announcement_1_6_2_negative_button,
                    {
                        // なにもしない
                    }
                ).let {
                    mutableEvents.post(it)
                }
            }
        }

        // Only failed requests are shown, as a badge with the mapped error message; other results
        // are ignored.
        requestManager.results()
            .subscribe {
                when (it) {
                    is RequestManager.Result.Failure -> {
                        ErrorMapper.map(it.error).message().let {
                            mutableEvents.post(NavigationEvent.ShowBadge(it))
                        }
                    }
                    else -> {
                        // なにもしない
                    }
                }
            }
            .let {
                it.addTo(pauseDisposables)
            }

        // Each missed-call count emitted while resumed is forwarded to the screen.
        historyManager.missedCount()
            .subscribe {
                mutableEvents.post(NavigationEvent.ShowMissedCount(it))
            }
            .let {
                it.addTo(pauseDisposables)
            }

        if (NetworkConnectionManager.isConnected(context).not()) {
            mutableEvents.post(NavigationEvent.ShowMessage(
                StringResolver.resolve(R.string.network_error)
            ))
        }
        // History is updated with the current history settings on every resume that gets past the
        // lock check.
        historyDomainService.update(configManager.historyConfig())

        // 現在のアプリバージョンを保存
        configManager.setAppVersion("1.8.10")

        // This collector is tied to the owner's lifecycleScope, not to pauseDisposables, so
        // onPause does not stop it.
        conversationService.unreadCount()
            .onEach {
                mutableEvents.post(NavigationEvent.SetTabBadge(it))
            }
            .launchIn(owner.lifecycleScope)
    }

    /**
     * The app service is started on each start, but only while the configuration has it enabled.
     */
    override fun onStart(owner: LifecycleOwner) {
        if (configManager.isServiceEnabled()) {
            appServiceStarter.start()
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        pauseDisposables.clear()
    }

    /**
     * Releases the init-time subscription; pauseDisposables is cleared only in onPause.
     */
    override fun onCleared() {
        super.onCleared()
        destroyDisposables.clear()
    }

    /**
     * Tracks a contact import: Done is posted when parsing succeeds, InProgress as items are
     * stored, and Idle once the insert completes or fails.
     */
    sealed class ImportState {
        object Idle : ImportState()
        /**
         * percentage is a whole number from 0 to 100.
         */
        data class InProgress(val percentage: Int) : ImportState()
        object Done : ImportState()
    }

    // 保持しているURIをスキームに応じて処理する
    fun handlePendingUri() {
        // Schemes not listed, such as a content URI, are treated as a contact file to import.
        pendingUri?.let { uri ->
            when (uri.scheme) {
                "skyphone" -> {
                    handleCallUri(uri)
                }
                // おしらせの場合
                "notification" -> {
                    handleNotificationUri(uri)
                }
                // おしらせの場合
                "news" -> {
                    handleNotificationUri(uri)
                }
                "https" -> {
                    handleCallUri(uri)
                }
                else -> {
                    importContactsFromUri(uri)
                }
            }
            // Reset right after dispatch, before any dialog the handler posted is answered.
            pendingUri = null
        } ?: run {
            // With no pending URI, the version check runs right away; with one, it runs only if a
            // handler's dialog callback calls it.
            checkVersion()
        }
    }

    /**
     * Compares the stored version code with requiredVersionCode and posts the upgrade-required
     * event when the stored one is lower.
     */
    fun checkVersion() {
        val versionCode = configManager.versionCode()
        if (requiredVersionCode > versionCode) {
            NavigationEvent.ShowUpgradeRequired.let {
                mutableEvents.post(it)
            }
            // Stores 10810, which is not below 10807, so later calls post nothing until the stored
            // value changes.
            configManager.setVersionCode(requiredVersionCode + 3)
        }
    }
}

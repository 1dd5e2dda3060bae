/*
 * Backs a screen that shows the call history of one user, identified by userId. The entry and its
 * item list are loaded from HistoryDomainService and reloaded whenever contacts or history change,
 * and the display values are derived from the selected entry through the mapper objects at the end
 * of the file. The call, block, delete and add-contact actions share one isActionInProgress flag
 * so that a second tap is ignored until a dialog callback, a finished request, a call state change
 * or onCreate clears it. Each newly selected entry restarts a coroutine that tracks whether the
 * peer's user state is active. onCleared disposes the subscriptions and removes the permanent
 * observer.
 */
package jp.co.syribex.voip01.viewmodel

import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import ads.AdsManager
import call.CallManager
import call.ContactPair
import call.PhonePair
import config.ConfigManager
import config.ParentalControlConfigInfo
import config.ParentalControlConfigManager
import contact.ContactDomainService
import contact.ContactManager
import contact.ContactRequest
import conversation.ConversationService
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import device.DeviceManager
import disposable.DisposableBag
import event.MutableEvent
import fennel.FennelModuleManager
import fennel.fennelAddressOf
import history.HistoryDeleteItem
import history.HistoryDomainService
import history.HistoryInfo
import history.HistoryItem
import history.HistoryManager
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import jp.co.syribex.callapp.presentation.viewhelper.permission.PermissionEvent
import jp.co.syribex.skyphone.R
import livedata.toLiveData
import navigation.NavigationEvent
import permission.PermissionStatus
import request.ContactRequest as Call
import resource.StringResolver
import store.StoreManager
import valueobject.CallIdentifier
import valueobject.ContactAddress
import valueobject.PhoneNumber
import valueobject.UserInfo
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import java.util.Date
import java.util.UUID

/**
 * The userId is supplied at creation through Factory, and the other dependencies are injected.
 */
class HistoryInfoViewModel @AssistedInject constructor(
    @Assisted private val userId: Long,
    private val deviceManager: DeviceManager,
    private val configManager: ConfigManager,
    private val historyManager: HistoryManager,
    private val historyDomainService: HistoryDomainService,
    private val contactManager: ContactManager,
    private val contactDomainService: ContactDomainService,
    private val callManager: CallManager<Call>,
    private val parentalControlConfigManager: ParentalControlConfigManager,
    private val adsManager: AdsManager,
    private val storeManager: StoreManager,
    private val fennelModuleManager: FennelModuleManager,
    private val conversationService: ConversationService
) : ViewModel(), DefaultLifecycleObserver {

    @AssistedFactory
    interface Factory {
        fun create(userId: Long): HistoryInfoViewModel
    }

    companion object {
        private val TAG = HistoryInfoViewModel::class.java.simpleName
    }

    private val disposables = DisposableBag()

    /**
     * This is the shared double-operation guard. Every action method returns early while it is
     * true, so it must be cleared on each path that does not end the screen.
     */
    private var isActionInProgress = false

    private val selectedHistory = MutableLiveData<HistoryInfo>()

    private val historyList = MutableLiveData<List<HistoryItem>>()

    private val actions = MutableEvent<NavigationEvent>()

    private val permissionResults = MutableEvent<PermissionEvent>()

    /**
     * These mapped values recompute each time loadHistory assigns selectedHistory, so a contact or
     * history change refreshes all of them together.
     */
    private val phoneNumber: LiveData<ContactAddress> = selectedHistory.map(GetPhoneNumberMapper)

    private val deviceInfo: LiveData<PhoneNumber> = selectedHistory.map(GetDeviceInfoMapper)

    private val userInfo: LiveData<UserInfo> = selectedHistory.map(GetUserInfoMapper)

    private val historyItems: LiveData<List<HistoryItem>> = historyList.toLiveData()

    private val canAddContact: LiveData<Boolean> = selectedHistory.map(IsNotSavedMapper)

    private val parentalRestricted: MutableEvent<Boolean> = MutableEvent()

    private val isParentalRestricted: LiveData<Boolean> =
        parentalRestricted.toLiveData()

    private val userStateFlag = MutableEvent<Boolean>()

    private val isUserStateFlag = userStateFlag.toLiveData()

    val adsState = adsManager.ads.toLiveData()

    /**
     * The observer is held in a field so that the same instance can be passed to removeObserver in
     * onCleared.
     */
    private val historyObserver = Observer(::onHistoryChanged)

    /**
     * At most one user-state collector runs at a time, the one for the most recently selected
     * entry.
     */
    private var userStateJob: Job? = null

    init {
        // Runs synchronously during construction, so selectedHistory is already set, or Finish is
        // already emitted, before the view first observes.
        loadHistory()
        contactManager.observeContacts()
            .subscribeBy { loadHistory() }
            .addTo(disposables)
        historyManager.observeHistory()
            .subscribeBy { loadHistory() }
            .addTo(disposables)
        // Any call state change clears the guard, which is how startCallWithPermission is released
        // after startCall.
        callManager.stateChanges()
            .subscribeBy { isActionInProgress = false }
            .addTo(disposables)
        parentalControlConfigManager.observeConfig()
            .subscribeBy { it: ParentalControlConfigInfo ->
                parentalRestricted.value = it.isEnabled()
            }
            .addTo(disposables)
        // observeForever is used because a ViewModel has no lifecycle owner of its own, so the
        // observer must be removed in onCleared.
        selectedHistory.observeForever(historyObserver)
    }

    private fun onHistoryChanged(history: HistoryInfo) {
        // loadHistory runs again on every contact or history change, so the previous collector is
        // cancelled to keep collectors from piling up.
        userStateJob?.cancel()
        userStateJob = viewModelScope.launch {
            val address = history.phoneNumber.value

            // Seeds the flag from the current snapshot: a found state counts as active until the
            // flow emits.
            userStateFlag.value = conversationService.findUserState(address) != null

            // Only updates for this entry's address reach the flag, and the collection lasts until
            // the job is cancelled or the scope ends.
            conversationService.userStateFlow()
                .filter { it.address == address }
                .collect {
                    Log.d(TAG, "receive UserState: $it")
                    userStateFlag.value = it.isActive
                }
        }
    }

    fun isParentalRestricted(): LiveData<Boolean> = isParentalRestricted

    fun getUserStateFlag(): LiveData<Boolean> = isUserStateFlag

    /**
     * 履歴一覧の取得
     */
    fun getHistoryList(): LiveData<List<HistoryItem>> = historyItems

    fun getUserInfo(): LiveData<UserInfo> = userInfo

    fun getPhoneNumber(): LiveData<ContactAddress> = phoneNumber

    fun getActions(): LiveData<NavigationEvent> = actions

    fun getDeviceInfo(): LiveData<PhoneNumber> = deviceInfo

    fun getPermissionResults(): LiveData<PermissionEvent> = permissionResults

    fun getCanAddContact(): LiveData<Boolean> = canAddContact

    /**
     * 履歴情報の読み込み(見つからない場合は画面を閉じる)
     */
    fun loadHistory() {
        // With no entry the screen is finished and both LiveData keep their previous values.
        val info = historyDomainService.findHistory(userId)
        if (info == null) {
            actions.value = NavigationEvent.Finish()
            return
        }
        val list = historyDomainService.listHistory(userId)
        // The entry is published before the list, so observers of the derived values update first.
        selectedHistory.value = info
        historyList.value = list
    }

    /**
     * 広告データを広告マネージャーに送る処理
     */
    fun sendAdsData(unitId: String, data: String) {
        adsManager.send(data)
    }

    /**
     * 広告の再生通知
     */
    fun showAds() {
        // The callback emits ShowAds on the same actions event that is passed to the manager.
        adsManager.show(actions) {
            actions.value = NavigationEvent.ShowAds
        }
    }

    /**
     * 通話開始(許可ダイアログ表示)
     */
    fun startCallWithPermission() {
        // 二重操作ガード
        if (isActionInProgress) return
        // The guard is set before the permission check. It is cleared here only on denial; when
        // permission is granted it stays set until callManager reports a state change.
        isActionInProgress = true
        if (!deviceManager.hasPermission()) {
            permissionResults.value =
                PermissionEvent.CallEvent { status: PermissionStatus ->
                    if (status === PermissionStatus.GRANTED) {
                        startCall()
                    } else {
                        isActionInProgress = false
                    }
                }
        } else {
            startCall()
        }
    }

    /**
     * ブロック実行(ブロック確認ダイアログを開く)
     */
    fun showBlockConfirm() {
        // These early returns happen before the guard is set, so an already blocked number leaves
        // the flag untouched.
        if (isActionInProgress) return
        val info = selectedHistory.value ?: return
        if (info.phoneNumber.isBlocked) return
        isActionInProgress = true
        actions.value = NavigationEvent.ConfirmBlock(
            info.phoneNumber.value,
            {
                // The block dialog's callback is the only place that releases the guard for this
                // action.
                isActionInProgress = false
            })
    }

    /**
     * 履歴削除(削除確認ダイアログを開く)
     */
    fun deleteHistoryItems() {
        if (isActionInProgress) return  //二重実行防止
        isActionInProgress = true
        val message = StringResolver.resolve(R.string.history_info_delete_confirm)
        actions.value = NavigationEvent.Confirm(
            message,
            {
                // The list is assumed to be loaded, as loadHistory sets it whenever an entry
                // exists. Each item is wrapped by id, so the whole history of this user is
                // deleted.
                val historyList = historyList.value!!
                val contacts = mutableListOf<HistoryDeleteItem>().apply {
                    for (item in historyList) {
                        this += HistoryDeleteItem(item.id)
                    }
                }
                // On success the screen finishes, so the confirm path never clears the guard. Only
                // the cancel callback below does.
                historyDomainService.deleteHistory(contacts)
                    .subscribeBy { _: Int ->
                        actions.value = NavigationEvent.Finish()
                    }
                    .addTo(disposables)
            },
            {
                isActionInProgress = false
            })

    }

    /**
     * 連絡先追加リクエスト
     */
    fun addContact() {
        // 二重実行や保護者管理有効状態の場合は処理しない
        if (isActionInProgress || parentalControlConfigManager.getConfig().isEnabled()) return
        val address = this.selectedHistory.value ?: return
        isActionInProgress = true
        // There are three outcomes. A saved entry opens the contact screen with its id. An address
        // that formats to empty for the device country opens it with only the name. Otherwise the
        // contact is added directly here.
        if (address.isSaved) {
            val id = address.contactId!!
            val name = address.phoneNumber
            actions.value = NavigationEvent.AddContact(id, name)
        } else if (address.contactAddress.format(deviceManager.countryCode).isEmpty()) {
            val name = address.phoneNumber
            actions.value = NavigationEvent.AddContact(name = name)
        } else {
            // 同じアドレスが登録済みの場合は連絡先追加しない
            if (contactDomainService.countContacts(address.phoneNumber) > 0) {
                val message = StringResolver.resolve(R.string.contact_input_exists_number_error)
                actions.value = NavigationEvent.ShowToast(message)
                isActionInProgress = false
                return
            }
            val info = ContactRequest(
                address.phoneNumber,
                address.contactAddress,
                ""
            )
            // doFinally clears the guard on success or error. Errors are swallowed by
            // IgnoreErrorHandler, so a failure shows no toast.
            contactDomainService.addContact(info)
                .doFinally { isActionInProgress = false }
                .subscribeBy(IgnoreErrorHandler) { _: Long ->
                    fennelModuleManager.post(address.phoneNumber.value, fennelAddressOf(address.contactAddress))
                    if (configManager.isEnabled()) {
                        fennelModuleManager.remove(address.phoneNumber.value)
                    }
                    actions.value = NavigationEvent.ShowToast(
                        StringResolver.resolve(R.string.history_info_add_success)
                    )
                }
                .addTo(disposables)
            // This return skips the final reset below, because doFinally owns the guard on this
            // path.
            return
        }
        // チェックを終了し、イネーブル化
        isActionInProgress = false
    }

    /**
     * 通話開始
     */
    fun startCall() {
        // Without a selected entry nothing happens, and the guard set by startCallWithPermission
        // stays set until a call state change.
        val info = selectedHistory.value ?: return
        // Each attempt gets a fresh random call id. The caller side comes from the device config
        // and the callee side from the history entry.
        val callId = UUID.randomUUID()
        val from = PhonePair(
            number = configManager.getDeviceNumber(),
            address = configManager.getAddress()
        )
        val to = PhonePair(
            number = info.phoneNumber,
            address = info.contactAddress
        )
        val contact = ContactPair(
            from = from,
            to = to
        )
        val config = Call(
            callId = callId,
            contact = contact,
            isOutgoing = false,
            callAt = Date(),
            parentId = CallIdentifier("")
        )
        callManager.startCall(config)
    }

    /**
     * The guard is cleared when an observed lifecycle is created, so a recreated screen does not
     * stay locked.
     */
    override fun onCreate(owner: LifecycleOwner) {
        isActionInProgress = false
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing the bag stops the reload, call state and parental subscriptions, and any
        // pending delete or add requests.
        disposables.clear()
        selectedHistory.removeObserver(historyObserver)
    }

}

/**
 * These stateless singletons serve as the map functions for the derived LiveData.
 */
private object GetUserInfoMapper : (HistoryInfo) -> UserInfo {
    override fun invoke(info: HistoryInfo): UserInfo = info.userInfo
}

private object GetPhoneNumberMapper : (HistoryInfo) -> ContactAddress {
    override fun invoke(info: HistoryInfo): ContactAddress = info.contactAddress
}

private object GetDeviceInfoMapper : (HistoryInfo) -> PhoneNumber {
    override fun invoke(info: HistoryInfo): PhoneNumber = info.phoneNumber
}

private object IsNotSavedMapper : (HistoryInfo) -> Boolean {
    override fun invoke(info: HistoryInfo): Boolean = !info.isSaved
}

/**
 * It accepts every error and does nothing, which keeps subscribeBy from routing the error to the
 * default handler.
 */
private object IgnoreErrorHandler : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {}
}

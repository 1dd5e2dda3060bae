/*
 * Drives the dial pad: it keeps an input number of at most 8 characters in DeviceManager, mirrors
 * it into LiveData together with a looked-up contact address, plays DTMF tones and starts outgoing
 * calls. Every change to the number goes through updateInput, which writes DeviceManager first and
 * then the LiveData, so the stored number is what later reads and dial() see, and it is re-read on
 * resume. The isBusy flag blocks key presses while a call is being placed: the star key sets it,
 * and a call-state change, a denied permission, an empty input or onResume clears it. The
 * parental-control lock drives the busy LiveData and stops the star key from dialing.
 */
package jp.co.syribex.voip01.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import contact.ContactDomainService
import dagger.hilt.android.lifecycle.HiltViewModel
import livedata.asLiveData
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import history.HistoryDomainService
import jp.co.syribex.callapp.presentation.viewhelper.permission.PermissionEvent
import io.reactivex.rxjava3.disposables.CompositeDisposable
import valueobject.CallIdentifier
import valueobject.ContactAddress
import valueobject.PhoneNumber
import ringtone.DialKey
import ringtone.DtmfPlayer
import navigation.NavigationEvent
import device.DeviceManager
import call.CallManager
import call.ContactPair
import call.PhonePair
import call.filterCallState
import event.MutableEvent
import permission.PermissionStatus
import request.ContactRequest
import config.ParentalControlConfigManager
import config.ConfigManager
import java.util.Date
import java.util.UUID
import javax.inject.Inject
import kotlin.math.min

/**
 * キーパッド ビューモデル
 */
@HiltViewModel
class KeypadViewModel @Inject constructor(
    application: Application,
    private val deviceManager: DeviceManager,
    private val configManager: ConfigManager,
    private val callManager: CallManager<ContactRequest>,
    private val contactDomainService: ContactDomainService,
    private val historyDomainService: HistoryDomainService,
    private val parentalControlConfigManager: ParentalControlConfigManager
) : AndroidViewModel(application), DefaultLifecycleObserver {
    // タグ
    private val tag = KeypadViewModel::class.java.simpleName

    // 発信処理中
    private var isBusy = false

    // 購読管理
    private val disposables = CompositeDisposable()

    // 画面表示中の購読管理
    private val stateDisposables = CompositeDisposable()

    // DTMF 音再生
    private val dtmfPlayer =
        DtmfPlayer(getApplication())

    private val eventSubject = MutableEvent<NavigationEvent>()
    val events: LiveData<NavigationEvent> = eventSubject

    private val permissionSubject = MutableEvent<PermissionEvent>()
    val permissionRequests: LiveData<PermissionEvent> = permissionSubject

    // 表示用
    private val displayNumberState = MutableLiveData(ContactAddress.empty())
    val displayNumber: LiveData<ContactAddress> = displayNumberState.asLiveData()

    // 入力値
    private val input = MutableLiveData(deviceManager.inputNumber())
    val inputLive = input.asLiveData()

    /**
     * True once the input reaches 8 characters, the same limit enforced by appendDigit,
     * appendDigits and fillFromLastCall.
     */
    val isFull: LiveData<Boolean> = inputLive.map { number -> number.length() >= 8 }

    /**
     * Reflects the parental-control lock, not isBusy; it is written only from the config
     * subscription.
     */
    private val busyState = MutableLiveData(false)
    val busy: LiveData<Boolean> = busyState.asLiveData()

    init {
        // 通話状態購読
        val subscription = callManager.stateChanges().filterCallState().subscribeBy(onNext = {
            isBusy = false
        })
        // Each filtered call-state emission clears isBusy, so the keys respond again after a dial
        // attempt moves the call state on.
        subscription.addTo(disposables)

        // ペアレンタルコントロール購読
        val parentSubscription = parentalControlConfigManager.configChanges().subscribeBy(onNext = {
            busyState.value = it.isLocked()
        })
        // LiveData.setValue is only allowed on the main thread, so these config emissions have to
        // arrive there.
        parentSubscription.addTo(disposables)
    }

    /**
     * Goes through updateInput so the stored number and the displayed address are cleared
     * together.
     */
    private fun resetInput() {
        updateInput(PhoneNumber(""))
    }

    /**
     * 数字入力。最大文字数超えると追加しない
     * @param key DTMF 文字種
     */
    fun appendDigit(key: DialKey) {
        // Reads the stored number rather than the input LiveData; for example, "1234567" plus "8"
        // gives 8 characters and is accepted, while a ninth character returns with no change.
        val value = deviceManager.inputNumber().value().trim()
        val input = StringBuilder(value).append(key.digit()).toString()

        if (input.length > 8) {
            return
        }

        updateInput(PhoneNumber(input))
    }

    /**
     * 電話番号書き換え
     * @param number 電話番号
     */
    fun updateInput(number: PhoneNumber) {
        // 書き換え
        deviceManager.setInputNumber(number)

        // 名前取得
        val name = if (number.length() < 8) {
            // The contact lookup runs only for numbers of at least 8 characters; shorter input
            // clears the displayed address.
            ContactAddress.empty()
        } else {
            // No matching contact, or a contact without an address, falls back to the empty
            // address.
            contactDomainService.findContact(number)?.address() ?: ContactAddress.empty()
        }

        // 番号表示更新
        input.value = number
        // DeviceManager was written first, so the LiveData observers and later reads agree on the
        // same number.
        displayNumberState.value = name
    }

    /**
     * 最新履歴の番号を入力欄に設定する。
     */
    fun fillFromLastCall() {
        // 最新履歴取得
        historyDomainService.latest()
            ?.let {
                // 番号の先頭8字取得
                val number = it.number().value()
                // Longer numbers are cut to their first 8 characters, so a 10-character number
                // keeps characters 0 to 7; shorter numbers are used whole.
                val input = number.substring(0, min(number.length, 8))

                // 表示部に反映
                updateInput(PhoneNumber(input))
            }
    }

    /**
     * Pound acts as a backspace on this pad, not as a digit.
     */
    fun pressPound() {
        // 既に発信中なら何もしない
        if (isBusy) {
            return
        }

        // 音を再生
        dtmfPlayer.play(DialKey.POUND, configManager.keyToneSetting())

        // 一文字削除
        deleteDigit()
    }

    fun pressStar() {
        // 既に発信中なら何もしない
        if (isBusy) {
            return
        }

        // A locked parental control blocks both dialing and the last-call recall, and this check
        // runs before isBusy is set.
        if (parentalControlConfigManager.config().isLocked()) {
            return
        }

        // 発信中設定
        isBusy = true

        // 音を再生
        dtmfPlayer.play(DialKey.STAR, configManager.keyToneSetting())

        // 空入力なら最新履歴の番号を設定
        if (deviceManager.inputNumber().isEmpty()) {
            // With an empty input, star recalls the latest history number instead of dialing, and
            // isBusy is released at once because no call starts.
            fillFromLastCall()

            isBusy = false
            return
        }

        // 権限確認
        val bluetooth = deviceManager.hasPermission()

        // 権限がなければ要求
        if (!bluetooth) {
            // isBusy stays true until the callback runs: GRANTED dials, and any other status
            // releases the keys.
            permissionSubject.value = PermissionEvent.CallEvent {
                // 結果
                when (it) {
                    PermissionStatus.GRANTED -> dial()
                    else -> {
                        isBusy = false
                    }
                }
            }
        } else {
            // After dialing, isBusy stays true until a call-state emission or onResume clears it.
            dial()
        }
    }

    /**
     * Each digit key follows the same pattern: ignore the press while busy, play its tone with the
     * key-tone setting, then append through appendDigit, which applies the 8-character limit.
     */
    fun pressZero() {
        // 既に発信中なら何もしない
        if (isBusy) {
            return
        }

        // 音を再生
        dtmfPlayer.play(DialKey.ZERO, configManager.keyToneSetting())

        appendDigit(DialKey.ZERO)
    }

    fun pressOne() {
        // 既に発信中なら何もしない
        if (isBusy) {
            return
        }

        // 音を再生
        dtmfPlayer.play(DialKey.ONE, configManager.keyToneSetting())

        appendDigit(DialKey.ONE)
    }

    fun pressTwo() {
        // 既に発信中なら何もしない
        if (isBusy) {
            return
        }

        // 音を再生
        dtmfPlayer.play(DialKey.TWO, configManager.keyToneSetting())

        appendDigit(DialKey.TWO)
    }

    fun pressThree() {
        // 既に発信中なら何もしない
        if (isBusy) {
            return
        }

        // 音を再生
        dtmfPlayer.play(DialKey.THREE, configManager.keyToneSetting())

        appendDigit(DialKey.THREE)
    }

    fun pressFour() {
        // 既に発信中なら何もしない
        if (isBusy) {
            return
        }

        // 音を再生
        dtmfPlayer.play(DialKey.FOUR, configManager.keyToneSetting())

        appendDigit(DialKey.FOUR)
    }

    fun pressFive() {
        // 既に発信中なら何もしない
        if (isBusy) {
            return
        }

        // 音を再生
        dtmfPlayer.play(DialKey.FIVE, configManager.keyToneSetting())

        appendDigit(DialKey.FIVE)
    }

    fun pressSix() {
        // 既に発信中なら何もしない
        if (isBusy) {
            return
        }

        // 音を再生
        dtmfPlayer.play(DialKey.SIX, configManager.keyToneSetting())

        appendDigit(DialKey.SIX)
    }

    fun pressSeven() {
        // 既に発信中なら何もしない
        if (isBusy) {
            return
        }

        // 音を再生
        dtmfPlayer.play(DialKey.SEVEN, configManager.keyToneSetting())

        appendDigit(DialKey.SEVEN)
    }

    fun pressEight() {
        // 既に発信中なら何もしない
        if (isBusy) {
            return
        }

        // 音を再生
        dtmfPlayer.play(DialKey.EIGHT, configManager.keyToneSetting())

        appendDigit(DialKey.EIGHT)
    }

    fun pressNine() {
        // 既に発信中なら何もしない
        if (isBusy) {
            return
        }

        // 音を再生
        dtmfPlayer.play(DialKey.NINE, configManager.keyToneSetting())

        appendDigit(DialKey.NINE)
    }

    /**
     * 戻るキー、ジェスチャー制御
     * @return バックの有無
     */
    fun handleBack(): Boolean {
        // 既に発信中なら何もしない
        if (isBusy) {
            // Always returns true, so the back action is consumed whether or not the input was
            // cleared.
            return true
        }

        // 番号リセット
        resetInput()

        return true
    }

    /**
     * 発信要求
     */
    fun dial() {
        // Uses a fresh UUID per attempt. Our own number and address form one side, and the stored
        // input with its looked-up address forms the other; displayNumberState starts at
        // ContactAddress.empty() and is only ever set to non-null values, so the !! holds.
        val request = ContactRequest(
            UUID.randomUUID(),
            ContactPair(
                PhonePair(
                    configManager.ownNumber(),
                    configManager.ownAddress()
                ),
                PhonePair(
                    deviceManager.inputNumber(),
                    displayNumberState.value!!
                )
            ),
            false,
            Date(),
            CallIdentifier("")
        )
        callManager.startCall(request)
    }

    /**
     * 番号入力画面再表示
     */
    fun reloadInput() {
        // Refreshes both LiveData from the number kept in DeviceManager, repeating the contact
        // lookup.
        updateInput(deviceManager.inputNumber())
    }

    /**
     * Replaces the current input rather than appending to it. Non-digits are dropped and scanning
     * stops at 8 digits, so "03-1234-5678" becomes "03123456".
     */
    fun appendDigits(value: String) {
        // 既に発信中なら何もしない
        if (isBusy) {
            return
        }

        // 文字列から数字抽出
        val builder = StringBuilder()
        for (c in value.toCharArray()) {
            // 入力字判定
            when (c) {
                in '0'..'9' -> builder.append(c)
                else -> {}
            }

            // 上限判定
            if (builder.length == 8) {
                break
            }
        }

        // 電話番号更新
        updateInput(PhoneNumber(builder.toString()))
    }

    /**
     * 数字削除
     */
    fun deleteDigit() {
        // 現在の番号
        val number = deviceManager.inputNumber()

        // 番号文字列
        val value = number.value()

        // 空なら何もしない
        if (value.isEmpty()) {
            return
        }

        // Drops the last character, so "123" becomes "12"; empty input has already returned above.
        updateInput(PhoneNumber(value.substring(0, value.length - 1)))
    }

    /**
     * Clearing isBusy here releases the keys if a dial attempt left the flag set while the screen
     * was away.
     */
    override fun onResume(owner: LifecycleOwner) {
        // 番号再表示
        reloadInput()

        // 状態
        isBusy = false
    }

    override fun onPause(owner: LifecycleOwner) {
        // 画面表示中の購読解除
        stateDisposables.clear()
    }

    override fun onCleared() {
        super.onCleared()

        // The tone player is released only here, so no tones can be played through it afterwards.
        disposables.clear()

        // DTMF 音解放
        dtmfPlayer.release()
    }
}

/*
 * Backs a profile screen whose name and phone-number LiveData are filled from two config-manager
 * streams. saveProfile decodes the four name fields into a ContactAddress, writes it through the
 * config manager and posts a ProfileSaved navigation event. shareProfile pairs the current number
 * with the decoded names and hands an inner ShareContent to the profile sharer. That ShareContent
 * builds the text for each channel from string resources and a link carrying the number, the
 * device language and the non-empty name parts. Both subscriptions share one disposable bag, which
 * is disposed in onCleared.
 */
package jp.co.syribex.voip01.viewmodel

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import call.PhonePair
import config.ConfigManager
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import device.DeviceManager
import disposable.DisposableBag
import event.MutableEvent
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import javax.inject.Inject
import jp.co.syribex.skyphone.R
import livedata.asLiveData
import livedata.requireValue
import navigation.NavigationEvent
import share.ProfileSharer
import share.ShareContent
import util.InputDecoder
import valueobject.ContactAddress

@HiltViewModel
class ProfileViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val deviceManager: DeviceManager,
    private val configManager: ConfigManager,
    private val profileSharer: ProfileSharer
) : ViewModel(),
    DefaultLifecycleObserver {

    private val tag = javaClass.simpleName

    private val disposables = DisposableBag()

    private val mutableEvents = MutableEvent<NavigationEvent>()
    val navigationEvents: LiveData<NavigationEvent> = mutableEvents

    private var resumed = false

    /**
     * Name fields the view can write to. The profile stream fills them, and saveProfile and
     * buildProfile read them back, including any edits the user has made.
     */
    val lastName = MutableLiveData<String>()
    val firstName = MutableLiveData<String>()
    val lastNameKana = MutableLiveData<String>()
    val firstNameKana = MutableLiveData<String>()

    /**
     * Only this class writes to it, from the phone-number stream; the view sees the read-only
     * phoneNumber derived from it.
     */
    private val phoneNumberInput = MutableLiveData<String>()
    val phoneNumber = phoneNumberInput.asLiveData()

    init {

        // Each profile emission overwrites all four name fields, so edits not yet saved are
        // replaced if the config manager emits again.
        configManager
            .profileObservable()
            .subscribeBy(
                onNext = {
                    lastName.value = it.lastName
                    firstName.value = it.firstName
                    lastNameKana.value = it.lastKana
                    firstNameKana.value = it.firstKana
                }
            )
            .addTo(disposables)

        configManager
            .phoneNumberObservable()
            .subscribeBy(
                onNext = {
                    phoneNumberInput.value = it.value
                }
            )
            .addTo(disposables)
    }

    fun shareProfile() {

        // If any name field is still null, for example before the first profile emission, nothing
        // is shared. These checks run before buildProfile, which reads each field with
        // requireValue.
        lastName.value ?: return
        firstName.value ?: return
        lastNameKana.value ?: return
        firstNameKana.value ?: return

        profileSharer.share(
            ProfileShareContent(
                buildProfile()
            )
        )
    }

    override fun onResume(owner: LifecycleOwner) {
        resumed = false
    }

    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }

    /**
     * Pairs the number the config manager holds now with the decoded name fields. Callers must
     * make sure all four fields are non-null first, as shareProfile and saveProfile do.
     */
    fun buildProfile() = PhonePair(
        number = configManager.currentNumber(),
        address = ContactAddress(
            InputDecoder.decode(lastName.requireValue()),
            InputDecoder.decode(firstName.requireValue()),
            InputDecoder.decode(lastNameKana.requireValue()),
            InputDecoder.decode(firstNameKana.requireValue())
        )
    )

    /**
     * Same null guard as shareProfile: if any field is null, nothing is saved and no event is
     * posted.
     */
    fun saveProfile() {
        lastName.value ?: return
        firstName.value ?: return
        lastNameKana.value ?: return
        firstNameKana.value ?: return

        val contact = ContactAddress(
            InputDecoder.decode(lastName.requireValue()),
            InputDecoder.decode(firstName.requireValue()),
            InputDecoder.decode(lastNameKana.requireValue()),
            InputDecoder.decode(firstNameKana.requireValue())
        )

        // The ProfileSaved event is posted only after update has been called, so the navigation it
        // triggers follows the write request.
        configManager.update(contact)
        mutableEvents.post(
            NavigationEvent.ProfileSaved
        )
    }

    /**
     * Inner so that its getters can reach context and deviceManager. Every text is rebuilt on each
     * property read from the profile captured at construction.
     */
    inner class ProfileShareContent(private val profile: PhonePair) :
        ShareContent {
        override val shareTitle: String
            get() = context.getString(R.string.profile_announce_share_title)
        override val mailTitle: String
            get() = context.getString(R.string.profile_announce_mail_title)
        /**
         * Three newline-separated lines: the formatted number, the get2 string, then the link
         * built with the mail base.
         */
        override val mailBody: String
            get() = "${context.getString(
                R.string.profile_announce_mail_body_number,
                profile.number.number
            )}\n" +
                    "${context.getString(R.string.profile_announce_mail_body_get2)}\n" +
                    buildLink("https://share.example/share/ln/", profile)
        override val otherBody: String
            get() = buildString {

                // The name line and its newline appear only when the display string for the device
                // language is not empty; that string is computed once for the check and again for
                // the text.
                if (profile.address.toDisplayString(deviceManager.language).isNotEmpty()) {
                    append(
                        context.getString(
                            R.string.profile_announce_mail_body_name,
                            profile.address.toDisplayString(deviceManager.language)
                        )
                    )
                    append("\n")
                }
                append(context.getString(R.string.profile_announce_mail_body_intro))
                append("\n")
                append(
                    context.getString(
                        R.string.profile_announce_mail_body_number,
                        profile.number.number
                    )
                )
                append("\n")
                append(context.getString(R.string.profile_announce_mail_body_get))
                append("\n")
                append(buildLink("https://share.example/share/ot/", profile))

            }
        /**
         * Same three-line layout as mailBody, but with its own link base.
         */
        override val twitterText: String
            get() =
                "${context.getString(
                    R.string.profile_announce_mail_body_number,
                    profile.number.number
                )}\n" +
                        "${context.getString(R.string.profile_announce_mail_body_get2)}\n" +
                        buildLink("https://share.example/share/tt/", profile)

        /**
         * Only the link is shared here, with no text around it.
         */
        override val facebookText: String
            get() = buildLink("https://share.example/share/fb/", profile)

        // Share link: number and language, plus each non-empty name part encoded as a query parameter
        fun buildLink(base: String, pair: PhonePair) = buildString {
            // Example: number 123, language ja, a first name set and the other three parts empty
            // gives base123?l=ja&fn= followed by the encoded first name. Parameters always come in
            // fn, ln, fk, lk order.
            append(base)
            append(pair.number.number)
            append("?l=")
            append(deviceManager.language)
            if (pair.address.firstName.isNotEmpty()) {
                append("&fn=")
                append(InputDecoder.encode(pair.address.firstName))
            }
            if (pair.address.lastName.isNotEmpty()) {
                append("&ln=")
                append(InputDecoder.encode(pair.address.lastName))
            }
            if (pair.address.firstKana.isNotEmpty()) {
                append("&fk=")
                append(InputDecoder.encode(pair.address.firstKana))
            }
            if (pair.address.lastKana.isNotEmpty()) {
                append("&lk=")
                append(InputDecoder.encode(pair.address.lastKana))
            }
        }
    }


}

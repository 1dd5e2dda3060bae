/*
 * Binds the profile screen's five text fields and share button to a ProfileViewModel, using one
 * dirty-bit mask. The constructor maps the twelve views, sets bit 0x800 and asks for a rebind.
 * setViewModel sets 0x400, and onFieldChange sets one of bits 0x1–0x200 when a registered
 * observable reports a change. executeBindings takes and clears the mask under the lock, then
 * re-reads and re-registers only the view-model values whose masks match, and writes them into the
 * views. The inverse listeners send typed text back into those values, and ShareClickListener
 * builds a share chooser from the view model's profile data.
 */
package jp.co.syribex.voip01.databinding

import android.content.Intent
import android.content.pm.LabeledIntent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Parcelable
import android.support.design.widget.TextInputLayout
import android.util.SparseIntArray
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ScrollView
import java.util.ArrayList
import java.util.Collections
import jp.co.syribex.skyphone.R
import jp.co.syribex.voip01.dto.ProfileDto
import jp.co.syribex.voip01.presentation.viewmodel.ProfileViewModel

/**
 * The 10 passed to the superclass matches the observable ids 0–9 handled in onFieldChange.
 */
class ActivityProfileBinding private constructor(bindingComponent: androidx.databinding.DataBindingComponent, view: View) : androidx.databinding.ViewDataBinding(bindingComponent, view, 10) {
    private val scrollView: ScrollView
    @JvmField
    val nameInput: EditText
    @JvmField
    val firstKanaLayout: TextInputLayout
    @JvmField
    val firstNameInput: EditText
    @JvmField
    val firstNameLayout: TextInputLayout
    @JvmField
    val lastNameInput: EditText
    @JvmField
    val lastKanaLayout: TextInputLayout
    @JvmField
    val lastKanaInput: EditText
    @JvmField
    val lastNameLayout: TextInputLayout
    @JvmField
    val nameLayout: LinearLayout
    @JvmField
    val extraInput: EditText
    @JvmField
    val shareButton: ImageButton
    /**
     * Set only through setViewModel. executeBindings and each inverse listener read it at the
     * moment they run, so they always see the latest model.
     */
    private var viewModel: ProfileViewModel? = null
    /**
     * Created lazily in executeBindings and reused across rebinds; only its viewModel is replaced.
     */
    private var shareListener: ShareClickListener? = null
    /**
     * Two-way binding: edits in nameInput are written into firstKanaText, the same field executeBindings() shows
     * in nameInput. If any link in the chain is null, the edit is dropped.
     */
    private val nameCallbackListener: androidx.databinding.InverseBindingListener = object : androidx.databinding.InverseBindingListener {
        override fun onChange() {
            val text: String? = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(nameInput)
            val vm = viewModel
            if (vm != null) {
                val firstKanaText = vm.firstKanaText
                if (firstKanaText != null) {
                    val firstKanaField = firstKanaText.value
                    if (firstKanaField != null) {
                        firstKanaField.set(text)
                    }
                }
            }
        }
    }
    /**
     * Edits in firstNameInput go to firstNameText, the same value that executeBindings() shows in
     * firstNameInput. A null view model, holder or field drops the edit.
     */
    private val firstNameCallbackListener: androidx.databinding.InverseBindingListener = object : androidx.databinding.InverseBindingListener {
        override fun onChange() {
            val text: String? = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(firstNameInput)
            val vm = viewModel
            if (vm != null) {
                val firstNameText = vm.firstNameText
                if (firstNameText != null) {
                    val firstNameField = firstNameText.value
                    if (firstNameField != null) {
                        firstNameField.set(text)
                    }
                }
            }
        }
    }
    /**
     * Edits in lastNameInput go to lastKanaText, mirroring executeBindings(), which fills lastNameInput from
     * lastKanaText.
     */
    private val lastNameCallbackListener: androidx.databinding.InverseBindingListener = object : androidx.databinding.InverseBindingListener {
        override fun onChange() {
            val text: String? = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(lastNameInput)
            val vm = viewModel
            if (vm != null) {
                val lastKanaText = vm.lastKanaText
                if (lastKanaText != null) {
                    val lastKanaField = lastKanaText.value
                    if (lastKanaField != null) {
                        lastKanaField.set(text)
                    }
                }
            }
        }
    }
    /**
     * Edits in lastKanaInput go to lastNameText, mirroring executeBindings(), which fills lastKanaInput from
     * lastNameText.
     */
    private val kanaCallbackListener: androidx.databinding.InverseBindingListener = object : androidx.databinding.InverseBindingListener {
        override fun onChange() {
            val text: String? = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(lastKanaInput)
            val vm = viewModel
            if (vm != null) {
                val lastNameText = vm.lastNameText
                if (lastNameText != null) {
                    val lastNameField = lastNameText.value
                    if (lastNameField != null) {
                        lastNameField.set(text)
                    }
                }
            }
        }
    }
    /**
     * Bit set of pending changes: 0x1–0x200 for the ten observables, 0x400 for a new view model
     * and 0x800 for the initial pass. It is guarded by this binding's monitor, and init overwrites
     * the -1 before any pass runs.
     */
    private var dirtyFlags: Long = -1L

    init {
        // Fills twelve slots (0–11) from the root view. Slots 7–11 come from viewIds in the
        // companion, and the casts below depend on that slot layout.
        val bindings = mapBindings(bindingComponent, view, 12, includes, viewIds)
        scrollView = bindings[0] as ScrollView
        scrollView.setTag(null)
        nameInput = bindings[4] as EditText
        nameInput.setTag(null)
        firstKanaLayout = bindings[11] as TextInputLayout
        firstNameInput = bindings[2] as EditText
        firstNameInput.setTag(null)
        firstNameLayout = bindings[9] as TextInputLayout
        lastNameInput = bindings[3] as EditText
        lastNameInput.setTag(null)
        lastKanaLayout = bindings[10] as TextInputLayout
        lastKanaInput = bindings[1] as EditText
        lastKanaInput.setTag(null)
        lastNameLayout = bindings[8] as TextInputLayout
        nameLayout = bindings[7] as LinearLayout
        extraInput = bindings[5] as EditText
        extraInput.setTag(null)
        shareButton = bindings[6] as ImageButton
        shareButton.setTag(null)
        setRootTag(view)
        // 0x800 makes the first binding pass attach the text listeners
        synchronized(this) {
            dirtyFlags = 2048L
        }
        // Bit 0x800 is also part of every value mask, so the first pass reads all five fields as
        // well. It installs the share listener only if a view model has been set by then.
        requestRebind()
    }

    /**
     * True while any change is waiting for the next executeBindings() pass.
     */
    public override fun hasPendingBindings(): Boolean {
        // Reads the mask under the same lock that executeBindings uses to clear it.
        synchronized(this, {
        if (dirtyFlags != 0L) {
        return true
        }
        })
        return false
    }

    /**
     * The old model's observers stay registered until the next executeBindings, where
     * updateRegistration moves them to the new model's observables.
     */
    fun setViewModel(viewModel: ProfileViewModel?) {
        this.viewModel = viewModel
        synchronized(this, {
        // Every mask in executeBindings() includes 0x400, so a new view model re-reads all five fields and
        // rebinds the share listener.
        dirtyFlags = dirtyFlags or 0x400L

        })
        b()
        // Schedules the binding pass that consumes the 0x400 bit.
        super.requestRebind()
    }

    fun getViewModel(): ProfileViewModel? {
        return viewModel
    }

    /**
     * Maps each registered observable to its own dirty bit: local id n sets bit 1 shl n, so id 4
     * (the firstKanaText field) sets 0x10. The ids match the updateRegistration calls in
     * executeBindings. An unknown id returns false, so no rebind is requested.
     */
    protected override fun onFieldChange(localFieldId: Int, obj: Any?, fieldId: Int): Boolean {
        when (localFieldId) {
            0 -> return onChangeLastKanaValue(fieldId)
            1 -> return onChangeLastNameValue(fieldId)
            2 -> return onChangeFirstKana(fieldId)
            3 -> return onChangeFirstName(fieldId)
            4 -> return onChangeFirstKanaValue(fieldId)
            5 -> return onChangeLastName(fieldId)
            6 -> return onChangeNumber(fieldId)
            7 -> return onChangeLastKana(fieldId)
            8 -> return onChangeFirstNameValue(fieldId)
            9 -> return onChangeNumberValue(fieldId)
        }
        return false
    }

    /**
     * Only fieldId 0, the whole-object change, counts; any other property id returns false and
     * leaves the mask alone. The nine handlers below follow the same pattern, each with its own
     * bit.
     */
    private fun onChangeLastKanaValue(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this, {
            dirtyFlags = dirtyFlags or 0x1L

            })
            return true
        }
        return false
    }

    private fun onChangeLastNameValue(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this, {
            dirtyFlags = dirtyFlags or 0x2L

            })
            return true
        }
        return false
    }

    private fun onChangeFirstKana(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this, {
            dirtyFlags = dirtyFlags or 0x4L

            })
            return true
        }
        return false
    }

    private fun onChangeFirstName(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this, {
            dirtyFlags = dirtyFlags or 0x8L

            })
            return true
        }
        return false
    }

    private fun onChangeFirstKanaValue(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this, {
            dirtyFlags = dirtyFlags or 0x10L

            })
            return true
        }
        return false
    }

    private fun onChangeLastName(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this, {
            dirtyFlags = dirtyFlags or 0x20L

            })
            return true
        }
        return false
    }

    private fun onChangeNumber(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this, {
            dirtyFlags = dirtyFlags or 0x40L

            })
            return true
        }
        return false
    }

    private fun onChangeLastKana(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this, {
            dirtyFlags = dirtyFlags or 0x80L

            })
            return true
        }
        return false
    }

    private fun onChangeFirstNameValue(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this, {
            dirtyFlags = dirtyFlags or 0x100L

            })
            return true
        }
        return false
    }

    private fun onChangeNumberValue(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this, {
            dirtyFlags = dirtyFlags or 0x200L

            })
            return true
        }
        return false
    }

    /**
     * The mask is copied and zeroed in one locked step. A change reported while the views are
     * being updated therefore sets a fresh bit for the next pass instead of being lost.
     */
    override fun executeBindings() {
        val dirtyFlags: Long = synchronized(this) {
            val flags = this.dirtyFlags
            this.dirtyFlags = 0L
            flags
        }
        val vm: ProfileViewModel? = viewModel
        var numberValue: String? = null
        var firstNameValue: String? = null
        var firstKanaValue: String? = null
        var lastKanaValue: String? = null
        var lastNameValue: String? = null
        var shareClickListener: ShareClickListener? = null
        // Any bit in the low twelve gathers values. With a zero mask, every setText below is
        // skipped as well.
        if ((dirtyFlags and 0xfffL) != 0L) {
            // The share listener needs a non-null model. If vm is null on a 0x400 or 0x800 pass,
            // shareClickListener stays null and the button's click listener is cleared.
            if ((dirtyFlags and 0xc00L) != 0L && vm != null) {
                if (shareListener == null) {
                    shareListener = ShareClickListener()
                }
                shareListener!!.viewModel = vm
                shareClickListener = shareListener
            }
            // 0xc14 is 0x800 | 0x400 | 0x10 | 0x4: the first pass, a new view model, a new
            // firstKanaText holder (id 2) or a change in its field (id 4). For example, a change
            // to the field alone gives 0x10, which hits 0xc14 but not 0xd08, so only nameInput is
            // refreshed.
            if ((dirtyFlags and 0xc14L) != 0L) {
                val firstKanaText = vm?.firstKanaText

                // Points local id 2 at the current holder, so a replaced model or holder switches
                // observation within this same pass; passing null drops the registration. The
                // inner field is registered next, under id 4.
                updateRegistration(2, firstKanaText)

                val firstKanaField = firstKanaText?.value

                updateRegistration(4, firstKanaField)

                // If the model, holder or field is null, the value is null and the matching
                // EditText is given null text.
                firstKanaValue = firstKanaField?.get() as String?
            }
            // The other four blocks repeat this shape, each mask being 0xc00 plus its holder and
            // field bits. For example, 0xd08 covers firstNameText (id 3, 0x8) and its field (id 8,
            // 0x100).
            if ((dirtyFlags and 0xd08L) != 0L) {
                val firstNameText = vm?.firstNameText

                updateRegistration(3, firstNameText)

                val firstNameField = firstNameText?.value

                updateRegistration(8, firstNameField)

                firstNameValue = firstNameField?.get() as String?
            }
            if ((dirtyFlags and 0xc22L) != 0L) {
                val lastNameText = vm?.lastNameText

                updateRegistration(5, lastNameText)

                val lastNameField = lastNameText?.value

                updateRegistration(1, lastNameField)

                lastNameValue = lastNameField?.get() as String?
            }
            if ((dirtyFlags and 0xe40L) != 0L) {
                val numberText = vm?.numberText

                updateRegistration(6, numberText)

                val numberField = numberText?.value

                updateRegistration(9, numberField)

                numberValue = numberField?.get() as String?
            }
            if ((dirtyFlags and 0xc81L) != 0L) {
                val lastKanaText = vm?.lastKanaText

                updateRegistration(7, lastKanaText)

                val lastKanaField = lastKanaText?.value

                updateRegistration(0, lastKanaField)

                lastKanaValue = lastKanaField?.get() as String?
            }
        }
        // Each view is written only when its own mask matches, so a change to one field leaves the
        // other EditTexts alone.
        if ((dirtyFlags and 0xc14L) != 0L) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(nameInput, firstKanaValue)
        }
        // Text watchers are attached once, on the initial pass, since only the constructor ever
        // sets 0x800.
        if ((dirtyFlags and 0x800L) != 0L) {
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(nameInput, null, null, null, nameCallbackListener)
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(firstNameInput, null, null, null, firstNameCallbackListener)
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(lastNameInput, null, null, null, lastNameCallbackListener)
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(lastKanaInput, null, null, null, kanaCallbackListener)
        }
        if ((dirtyFlags and 0xd08L) != 0L) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(firstNameInput, firstNameValue)
        }
        // lastNameInput shows lastKanaText and lastKanaInput shows lastNameText. Each pairs with
        // the inverse listener that writes back to the same value.
        if ((dirtyFlags and 0xc81L) != 0L) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(lastNameInput, lastKanaValue)
        }
        if ((dirtyFlags and 0xc22L) != 0L) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(lastKanaInput, lastNameValue)
        }
        if ((dirtyFlags and 0xe40L) != 0L) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(extraInput, numberValue)
        }
        // Runs on every view-model change. The button gets either the reused listener, now
        // pointing at the new model, or a null listener.
        if ((dirtyFlags and 0xc00L) != 0L) {
            shareButton.setOnClickListener(shareClickListener)
        }
    }

    /**
     * Holds the view model that executeBindings last assigned. onClick dereferences it with !!, so
     * it relies on being attached only after a non-null model was set.
     */
    class ShareClickListener : View.OnClickListener {
        var viewModel: ProfileViewModel? = null

        public override fun onClick(arg0: View) {
            // A plain-text ACTION_SEND probe intent, which also serves as the template that each
            // per-app intent is copied from.
            val intent: Intent = Intent(Intent.ACTION_SEND)
            intent.setType("text/plain")
            val packageManager: PackageManager = viewModel!!.voipApp.getPackageManager()
            val resolveInfoList: List<ResolveInfo> = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
            // If no activity matches, the probe intent goes into a plain chooser that carries no
            // text extras.
            if (resolveInfoList.isEmpty()) {
                val shareIntent: Intent = Intent.createChooser(intent, viewModel!!.voipApp.getString(R.string.profile_announce_share_title))
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                viewModel!!.voipApp.startActivity(shareIntent)
            } else {
                val checkedList: ArrayList<LabeledIntent> = ArrayList()
                // Sorting by display label fixes the chooser order. The returned list is sorted in
                // place.
                Collections.sort(resolveInfoList, ResolveInfo.DisplayNameComparator(packageManager))
                for (pack: ResolveInfo in resolveInfoList) {
                    // Each resolved activity gets its own copy, so extras set for one app do not
                    // carry over to the next.
                    val intent_send: Intent = Intent(intent)
                    val activityName: String = pack.activityInfo.name
                    val packageName: String = pack.activityInfo.packageName
                    // Three specific package names receive tailored text. The first gets only a
                    // profile URL. The second gets either the share message or a number-plus-URL
                    // body, depending on the activity. The third gets the number-plus-URL body.
                    // Every other app gets a subject and the share message.
                    if ("com.facebook.katana" == packageName) {
                        intent_send
                                .putExtra(Intent.EXTRA_TEXT,
                                        viewModel!!.getProfileUrl("https://share.example/share/fb/", viewModel!!.getRealProfile()))
                    } else if ("com.twitter.android" == packageName) {
                        if ("com.twitter.android.DMActivity" == activityName) {
                            intent_send.putExtra(Intent.EXTRA_TEXT, viewModel!!.getShareMessage())
                        } else {
                            val profile: ProfileDto = viewModel!!.getRealProfile()
                            val body: String = StringBuilder()
                            .append(
                                    viewModel!!.voipApp.getString(
                                            R.string.profile_announce_mail_body_number, profile.number)).append("\n")
                            .append(
                                    viewModel!!.voipApp.getString(
                                            R.string.profile_announce_mail_body_get2)).append("\n")
                            .append(viewModel!!.getProfileUrl("https://share.example/share/tt/", profile))
                            .toString()
                            intent_send.putExtra(Intent.EXTRA_TEXT, body)
                        }
                    } else if ("jp.naver.line.android" == packageName) {
                        val profile: ProfileDto = viewModel!!.getRealProfile()
                        val body: String = StringBuilder()
                        .append(
                                viewModel!!.voipApp.getString(R.string.profile_announce_mail_body_number, profile.number))
                        .append("\n")
                        .append(viewModel!!.voipApp.getString(R.string.profile_announce_mail_body_get2))
                        .append("\n")
                        .append(viewModel!!.getProfileUrl("https://share.example/share/ln/", profile))
                        .toString()
                        intent_send.putExtra(Intent.EXTRA_TEXT, body)
                    } else {
                        intent_send.putExtra(Intent.EXTRA_SUBJECT,
                                viewModel!!.voipApp.getString(R.string.profile_announce_mail_title))
                        intent_send.putExtra(Intent.EXTRA_TEXT, viewModel!!.getShareMessage())
                    }
                    // setClassName makes the intent explicit for that one activity, and the
                    // LabeledIntent keeps the app's own label and icon in the chooser.
                    intent_send.setClassName(packageName, activityName)
                    checkedList.add(
                            LabeledIntent(intent_send, packageName, pack.loadLabel(packageManager), pack.icon))
                }
                // The last sorted entry becomes the chooser's base intent and the rest go in
                // EXTRA_INITIAL_INTENTS. For example, apps sorted A, B, C give C as the base and
                // A, B as initial intents.
                val finalIntent: Intent = Intent.createChooser(checkedList.removeAt(checkedList.size - 1),
                        viewModel!!.voipApp.getString(R.string.profile_announce_share_title))
                val initial: Array<out Parcelable> = checkedList.toTypedArray()
                finalIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, initial)
                // NEW_TASK lets startActivity work even when voipApp is not an Activity context.
                finalIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                viewModel!!.voipApp.startActivity(finalIntent)
            }
        }

    }
    companion object {
        /**
         * There are no included layouts, so null is passed to mapBindings.
         */
        private val includes: androidx.databinding.ViewDataBinding.IncludedLayouts? = null
        /**
         * Maps the five layout containers to slots 7–11. Init reads them as nameLayout (7),
         * lastNameLayout (8), firstNameLayout (9), lastKanaLayout (10) and firstKanaLayout (11).
         */
        private val viewIds: SparseIntArray = SparseIntArray()

        init {
            viewIds.put(R.id.profile_name_layout, 7)
            viewIds.put(R.id.profile_last_name_layout, 8)
            viewIds.put(R.id.profile_first_name_layout, 9)
            viewIds.put(R.id.profile_last_kana_layout, 10)
            viewIds.put(R.id.profile_first_kana_layout, 11)
        }

        @JvmStatic
        fun bind(view: View, bindingComponent: androidx.databinding.DataBindingComponent): ActivityProfileBinding {
            // The root must carry this layout's binding tag. Any other tag, or none, throws
            // instead of binding the wrong layout.
            if (!"layout/activity_profile_0".equals(view.getTag())) {
                throw RuntimeException("view tag isn't correct on view:" + view.getTag())
            }
            return ActivityProfileBinding(bindingComponent, view)
        }

    }
}

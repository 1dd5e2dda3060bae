/*
 * Runs the dial keypad screen: digit buttons, backspace and clipboard copy/paste build a number,
 * and the call button places a call. onCreateView inflates the layout and attaches a
 * KeypadViewModel built from the application and a Navigator. onActivityCreated then wires each
 * button to play a key tone through ToneManager and forward to the view model or its keypadModel.
 * The call button uses the view model's isProcessing flag to ignore repeat taps until a branch
 * resets it. onResume subscribes the view model to MessageBus on the main thread and onPause
 * clears those subscriptions, so the two calls must stay paired.
 */
package jp.co.syribex.voip01.presentation.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.text.Spanned
import android.util.Log
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import io.reactivex.android.schedulers.AndroidSchedulers
import jp.co.syribex.skyphone.R
import jp.co.syribex.voip01.VoIPApplication
import jp.co.syribex.voip01.VoIPDefine
import jp.co.syribex.voip01.databinding.FragmentKeypadBinding
import jp.co.syribex.voip01.infrastructure.audio.ToneManager
import jp.co.syribex.voip01.infrastructure.message.MessageBus
import jp.co.syribex.voip01.presentation.navigator.Navigator
import jp.co.syribex.voip01.presentation.viewmodel.KeypadViewModel
import jp.co.syribex.voip01.util.DeviceStateChecker

/**
 * キーパッドフラグメント
 */
class KeypadFragment : BaseFragment(){
    // 共通データ
    lateinit var voipApp : VoIPApplication
    lateinit var binding: FragmentKeypadBinding

    /**
     * Stays null until onActivityCreated creates it, and the button listeners dereference it with
     * !!, so they rely on that step having run; onDestroy releases its tone generator.
     */
    private var toneManager : ToneManager? = null
    /**
     * Read from the configuration in each onResume and passed with every tone request; it is false
     * until the first resume.
     */
    private var  isTouchTonesEnable : Boolean = false
    private val TAG = KeypadFragment::class.simpleName

    override fun scrollToTop() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Must be set here, because onActivityCreated builds ToneManager from it and onResume
        // reads the touch-tone setting from it.
        voipApp = activity.application as VoIPApplication
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_keypad,
            container, false
        )

        // ViewModel
        val navigator = Navigator(this.activity)
        val viewModel = KeypadViewModel(voipApp, navigator)
        // The listeners and lifecycle methods below read binding.viewModel with !!, so they depend
        // on this assignment having happened first.
        binding.viewModel = viewModel
        setupViews()
        return binding.root
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        // Clearing first leaves only the keypad's own entries in the menu.
        menu?.clear()
        inflater?.inflate(R.menu.menu_keypad, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onContextItemSelected(item: MenuItem?): Boolean {
        Log.e(TAG, "onContextItemSelected:item=$item")
        if(item == null) {
            return false
        }
        // Copy always takes the whole text of the number field, not just the selected part.
        if (item.itemId == android.R.id.copy) {
            val numberField = binding.keypadNumberText
            val clip = ClipData.newPlainText(null, numberField.text)
            val cb = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cb.setPrimaryClip(clip)
        } else if( item.itemId == android.R.id.paste) {
            val cb = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clipd = cb.primaryClip
            if (clipd != null) {
                // Every item in the clip is pasted in turn, so a clip holding two items passes two
                // separate strings to paste, one after the other.
                for (i in 0 until clipd.itemCount) {
                    var paste = clipd.getItemAt(i).coerceToText(requireContext())
                    // 書式付きテキストはプレーンな文字列に変換
                    (paste as? Spanned)?.toString()?.let { paste = it }
                    if (paste != null) {
                        voipApp.keypadModel.paste(paste.toString())
                    }
                }
            }
        }
        // After copy or paste the cursor goes back to the start, which drops the full selection
        // made when the menu opened.
        binding.keypadNumberText.setSelection(0)
        return super.onContextItemSelected(item)
    }

    override fun onCreateContextMenu(
        menu: ContextMenu?,
        v: View?,
        menuInfo: ContextMenu.ContextMenuInfo?
    ) {
        // Copy、Paste
        if (menu != null) {
            // Orders 4 and 5 place copy above paste in the menu.
            menu.add(
                Menu.NONE, android.R.id.copy, 4, android.R.string.copy
            )
            menu.add(
                Menu.NONE, android.R.id.paste, 5,
                android.R.string.paste
            )
            // Selecting all the text when the menu opens matches what copy actually takes, which
            // is the full number.
            binding.keypadNumberText.setSelection(0,binding.keypadNumberText.length())
        }
    }
    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)
        toneManager = ToneManager(voipApp)
        hideKeyboard(binding.keypadNumberText)
        binding.num0Button.setOnClickListener { view: View ->
            toneManager!!.playKeyTouchTones(0,isTouchTonesEnable)
            binding.viewModel!!.onNumberClick(view, 0) }
        binding.num1Button.setOnClickListener { view:View ->
            toneManager!!.playKeyTouchTones(1,isTouchTonesEnable)
            binding.viewModel!!.onNumberClick(view, 1) }
        binding.num2Button.setOnClickListener {  view: View ->
            toneManager!!.playKeyTouchTones(2,isTouchTonesEnable)
            binding.viewModel!!.onNumberClick(view, 2) }
        binding.num3Button.setOnClickListener {  view: View ->
            toneManager!!.playKeyTouchTones(3,isTouchTonesEnable)
            binding.viewModel!!.onNumberClick(view, 3) }
        binding.num4Button.setOnClickListener {  view: View ->
            toneManager!!.playKeyTouchTones(4,isTouchTonesEnable)
            binding.viewModel!!.onNumberClick(view, 4) }
        binding.num5Button.setOnClickListener {  view: View ->
            toneManager!!.playKeyTouchTones(5,isTouchTonesEnable)
            binding.viewModel!!.onNumberClick(view, 5) }
        binding.num6Button.setOnClickListener {  view: View ->
            toneManager!!.playKeyTouchTones(6,isTouchTonesEnable)
            binding.viewModel!!.onNumberClick(view, 6) }
        binding.num7Button.setOnClickListener {  view: View ->
            toneManager!!.playKeyTouchTones(7,isTouchTonesEnable)
            binding.viewModel!!.onNumberClick(view, 7) }
        binding.num8Button.setOnClickListener {  view: View ->
            toneManager!!.playKeyTouchTones(8,isTouchTonesEnable)
            binding.viewModel!!.onNumberClick(view, 8) }
        binding.num9Button.setOnClickListener {  view: View ->
            toneManager!!.playKeyTouchTones(9,isTouchTonesEnable)
            binding.viewModel!!.onNumberClick(view, 9) }
        binding.callButton.setOnClickListener {
            // The call button passes 10 and backspace passes 11 to the tone player, while each
            // digit button passes its own digit.
            toneManager!!.playKeyTouchTones(10,isTouchTonesEnable)
            val viewModel = binding.viewModel!!
            // This flag blocks repeated taps. The empty-number and permission branches clear it at
            // once, the own-number branch clears it only when the dialog is dismissed, and the
            // makeCall branch leaves it set until the next onResume.
            if (!viewModel.isProcessing) {
                viewModel.isProcessing = true
                if (viewModel.numberValue.get().isNullOrEmpty()) {
                    // 番号未入力時は履歴の最新の番号をセット
                    val keypadModel = viewModel.keypadModel
                    // Picks the newest history row whose status equals VoIPDefine.historyStatus.
                    // If there is none, getOrNull returns null and the number stays empty. So the
                    // first tap on an empty field only fills in the number, and a second tap
                    // places the call.
                    val history = keypadModel.historyRepository.database.orma.selectFromHistory()
                        .statusEq(VoIPDefine.historyStatus)
                        .orderByDateDesc()
                        .getOrNull(0L)
                    if (history != null) {
                        keypadModel.setNumber(history.number)
                    }
                    viewModel.isProcessing = false
                } else if (!DeviceStateChecker.isPermissionGranted(viewModel.voipApp)) {
                    viewModel.navigator.showError(viewModel.voipApp.getString(R.string.app_permission_error))
                    viewModel.isProcessing = false
                } else if (viewModel.accountModel.isMyNumber(viewModel.numberValue.get()!!)) {
                    viewModel.navigator.showDialog(
                        viewModel.voipApp.getString(R.string.keypad_my_number_error),
                        DialogInterface.OnClickListener { _, _ -> viewModel.isProcessing = false })
                } else {
                    viewModel.voipApp.makeCall(viewModel.numberValue.get()!!, "", "", "", "")
                }
            }
        }
        binding.backspaceButton.setOnClickListener {
            toneManager!!.playKeyTouchTones(11,isTouchTonesEnable)
            val keypadModel = binding.viewModel!!.keypadModel
            // 末尾の1文字を削除
            val numberValue = keypadModel._number.value
            // The guard keeps substring off an empty string; for example, "0312" becomes "031".
            if (numberValue.isNotEmpty()) {
                keypadModel.setNumber(numberValue.substring(0, numberValue.length - 1))
            }
        }
        // A long press clears the whole number, and returning true consumes the event so the plain
        // click handler does not also trim a character.
        binding.backspaceButton.setOnLongClickListener(View.OnLongClickListener {
            binding.viewModel!!.keypadModel.setNumber("")
            true
        })
    }

    override fun onStart() {
        super.onStart()
        val viewModel = binding.viewModel!!
    }

    override fun onResume() {
        super.onResume()
        val viewModel = binding.viewModel!!
        viewModel.compositeDisposable.add(
            MessageBus.toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { message -> viewModel.subscribeMessage(message) })
        // 現在の番号を再設定
        val keypadModel = viewModel.keypadModel
        // Passes the stored number through setNumber again, so it is applied once more when the
        // screen comes back.
        keypadModel.setNumber(keypadModel._number.value)
        // Clears a flag that a call started from the call button left set.
        viewModel.isProcessing = false
        // Rereading the setting on every resume picks up changes made while the keypad was hidden.
        isTouchTonesEnable = voipApp.configModel._touchtones.value
    }

    override fun onPause() {
        super.onPause()
        val viewModel = binding.viewModel!!
        // clear disposes the MessageBus subscription added in onResume but keeps the container
        // usable, so the next onResume can add a new one.
        viewModel.compositeDisposable.clear()
    }

    override fun onStop() {
        super.onStop()
        val viewModel = binding.viewModel!!
    }

    override fun onDestroy() {
        super.onDestroy()
        // The ?. calls skip the release when ToneManager was never created.
        toneManager?.toneGenerator?.release()
    }
}

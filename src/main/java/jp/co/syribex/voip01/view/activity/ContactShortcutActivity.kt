/*
 * Works in one of two modes, chosen by the intent action. With ACTION_CREATE_SHORTCUT it shows a
 * contact list, and tapping a row returns a pinned-shortcut result to the caller. That shortcut's
 * intent relaunches this activity with the contact's number and name extras. In the other mode,
 * each onResume asks the user to confirm and then starts a call through the call manager, or shows
 * an error if a session is already active. A private LifecycleRegistry is fed this activity's
 * lifecycle events only in shortcut mode, and the view model observes that registry rather than
 * the activity.
 */
package jp.co.syribex.voip01.view.activity

import android.app.Activity
import android.app.ActivityManager
import android.content.DialogInterface
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import base.BaseDataBindingActivity
import binding.ActivityContactShortcutConfigBinding
import call.ContactPair
import call.PhonePair
import dagger.hilt.android.AndroidEntryPoint
import java.util.Date
import java.util.UUID
import jp.co.syribex.skyphone.R
import jp.co.syribex.voip01.view.recyclerview.controller.ContactWidgetListController
import jp.co.syribex.voip01.viewmodel.ContactShortcutViewModel
import listener.ListItemDelegate
import livedata.requireValue
import request.ContactRequest
import resource.StringResolver
import util.InputDecoder
import valueobject.CallIdentifier
import valueobject.ContactAddress
import valueobject.PhoneNumber

@AndroidEntryPoint(BaseDataBindingActivity::class)
class ContactShortcutActivity : Hilt_ContactShortcutActivity() {

    companion object {

        private fun getControllerOf(activity: ContactShortcutActivity): ContactWidgetListController =
            activity.controller

        private fun getViewModelOf(activity: ContactShortcutActivity): ContactShortcutViewModel =
            activity.viewModel

        /**
         * Cancel handler for the confirm dialog: it closes the dialog and ends the activity
         * without calling.
         */
        private fun onNegativeClicked(activity: ContactShortcutActivity, di: DialogInterface, which: Int) {
            di.dismiss()
            activity.finish()
        }

        private fun onErrorDismissed(activity: ContactShortcutActivity, di: DialogInterface, which: Int) {
            di.dismiss()
            activity.finish()
        }

        /**
         * Builds a call request that pairs the user's own number and address with the target
         * number and address. The request also carries a fresh random nonce, a false flag, the
         * current time and a CallIdentifier made from an empty string. It hands the request to the
         * call manager, then closes the dialog and the activity.
         */
        private fun createShortcut(activity: ContactShortcutActivity, userNumber: PhoneNumber, userName: ContactAddress, di: DialogInterface, which: Int) {
            val nonce = UUID.randomUUID()
            val userPhonePair = PhonePair(activity.userAccount().phoneNumber(), activity.userAccount().contactAddress())
            val contactPhonePair = PhonePair(userNumber, userName)
            val contactPair = ContactPair(userPhonePair, contactPhonePair)
            val request = ContactRequest(
                nonce,
                contactPair,
                false,
                Date(),
                CallIdentifier("")
            )
            activity.callManager().startCall(request)
            di.dismiss()
            activity.finish()
        }
    }

    private val tag: String = ContactShortcutActivity::class.java.simpleName

    private lateinit var binding: ActivityContactShortcutConfigBinding
    private val viewModel by viewModels<ContactShortcutViewModel>()
    /**
     * Created in onCreate and advanced only in shortcut mode, so in call mode the view model
     * observer receives no lifecycle events.
     */
    private lateinit var shortcutLifecycleRegistry: LifecycleRegistry
    private lateinit var controller: ContactWidgetListController

    /**
     * Every lifecycle override funnels through here, so the registry tracks the activity's own
     * lifecycle only while the action is ACTION_CREATE_SHORTCUT.
     */
    private fun dispatchLifecycleEvent(event: Lifecycle.Event) {
        when(this.intent.action) {
            Intent.ACTION_CREATE_SHORTCUT -> shortcutLifecycleRegistry.handleLifecycleEvent(event)
            else ->  Unit
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        shortcutLifecycleRegistry = LifecycleRegistry(this)
        // The registry is moved to CREATED before the view model is added, so LifecycleRegistry
        // brings the new observer up to that state as soon as it is added.
        dispatchLifecycleEvent(Lifecycle.Event.ON_CREATE)
        shortcutLifecycleRegistry.addObserver(viewModel)
        // Navigation events from the view model are forwarded to the inherited
        // navigationEventHandler, and null values are skipped.
        viewModel.eventsLive.observe(this, Observer {
            it?.let {
                navigationEventHandler.handle(it)
            }
        })
        // インテント内容のデバッグ用文字列
        this.intent.apply {
            "Intent.action=$action"
            "Intent.EXTRA_KEY_NUMBER=${getStringExtra("extraKeyNumber")}"
            "Intent.EXTRA_KEY_NAME=${getStringExtra("extraKeyName")}"
        }
        when (this.intent.action) {
            Intent.ACTION_CREATE_SHORTCUT -> {
                // Viewの連結
                binding = DataBindingUtil.setContentView(this, R.layout.activity_contact_shortcut_config)
                binding.lifecycleOwner = this
                binding.viewModel = viewModel
                // リサイクルビューコントローラーの生成
                setSupportActionBar(findViewById<View>(R.id.tool_bar) as Toolbar)
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
                // The listener receives the tapped item as a Number and uses it as an index into
                // the view model's contact list.
                controller = ContactWidgetListController(this.appSettings(), object: ListItemDelegate {
                    override fun onItemClick(item: Any) {
                        onItemClicked((item as Number).toInt())
                    }
                    fun onItemClicked(position: Int) {
                        // ViewModelの取得
                        if (getViewModelOf(this@ContactShortcutActivity).contactsLive.value == null) return
                        // 指定したインデクスの連絡情報を取得
                        val contactView = getViewModelOf(this@ContactShortcutActivity).contactsLive.requireValue()[position]
                        // The shortcut intent targets this same activity with action MAIN instead
                        // of ACTION_CREATE_SHORTCUT, so a launch from the shortcut takes the
                        // call-confirmation branch in onResume. NEW_TASK and CLEAR_TOP let it
                        // start from the launcher.
                        val intent = Intent("android.intent.action.MAIN").apply {
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                            setClassName(applicationContext, ContactShortcutActivity::class.java.name)
                            putExtra("extraKeyNumber", contactView.phoneNumber().value)
                            putExtra("extraKeyName", contactView.name)
                            putExtra("extraKeyLastName", contactView.address().lastName)
                            putExtra("extraKeyFirstName", contactView.address().firstName)
                            putExtra("extraKeyLastKana", contactView.address().lastKana)
                            putExtra("extraKeyFirstKana", contactView.address().firstKana)
                        }

                        // A random UUID in the id makes each pin a separate shortcut, so pinning
                        // the same contact twice does not replace the earlier one.
                        val pinShortcutInfo =
                            ShortcutInfoCompat.Builder(applicationContext, "contactShortcut_${UUID.randomUUID().toString()}")
                                .setShortLabel(contactView.name)
                                .setLongLabel(contactView.name)
                                .setIcon(IconCompat.createWithResource(applicationContext, R.drawable.widget_direct_dial))
                                .setIntent(intent)
                                .build()

                        // The launcher gets this result intent with RESULT_OK and installs the
                        // shortcut from it, after which the activity closes.
                        val pinnedShortcutCallbackIntent =
                            ShortcutManagerCompat.createShortcutResultIntent(applicationContext, pinShortcutInfo)

                        this@ContactShortcutActivity.setResult(Activity.RESULT_OK, pinnedShortcutCallbackIntent)
                        this@ContactShortcutActivity.finish()
                    }
                })
                binding.contactWidgetConfigureContactsList.apply {
                    adapter = controller.adapter
                }
                // 連絡先リストの変更を購読
                viewModel.contactsLive.observe(this, Observer {
                    it?.apply {
                        getControllerOf(this@ContactShortcutActivity).setData(this)
                    }
                })
                // スティッキインデックスとリストの連結
                binding.lormeTro.attachScrollListener(binding.contactWidgetConfigureContactsList)
                // ファストスクローラーとリストの連結
                binding.fastScroller.bindRecyclerView(binding.contactWidgetConfigureContactsList, controller)
            }
            else -> Unit
        }
        // ステータスバーのカラー変更
        window.apply {
            // ステータスバー背景の描画を有効化
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // Translucentステータスバーを解除
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // ステータスバーに指定の色を設定
            statusBarColor = ContextCompat.getColor(this@ContactShortcutActivity, R.color.colorPrimaryVariant)
        }
        // 使用中アプリケーションの表示設定
        val icon = BitmapFactory.decodeResource(resources, R.drawable.app_icon)
        val taskDescription = ActivityManager.TaskDescription(
            "SkyPhone",
            icon,
            ContextCompat.getColor(this@ContactShortcutActivity, R.color.primary_material_light)
        )
        setTaskDescription(taskDescription)
        icon.recycle()
    }

    /**
     * The contacts menu is inflated only in shortcut mode, and in call mode the menu stays as the
     * superclass leaves it.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        when (this.intent.action) {
            Intent.ACTION_CREATE_SHORTCUT -> {
                menu?.clear()
                menuInflater.inflate(R.menu.menu_contacts, menu)
            }
            else -> Unit
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        dispatchLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }
            // Safe to dereference only because this menu item exists only in shortcut mode, which
            // is also the only mode that initialises binding.
            R.id.menu_contacts_add -> binding.viewModel!!.requestNewContact()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        dispatchLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    }

    override fun onResume() {
        super.onResume()
        dispatchLifecycleEvent(Lifecycle.Event.ON_RESUME)
        // Runs on every resume in call mode, but both dialog outcomes finish the activity, so the
        // dialog normally appears once per launch.
        when (this.intent.action) {
            Intent.ACTION_CREATE_SHORTCUT -> Unit
            else -> {
                // A call is offered only when the call manager has no active session; otherwise an
                // error dialog is shown, and dismissing it closes the activity.
                if(callManager().sessions().active() == null) {
                    // A missing number extra becomes an empty string rather than null, because
                    // PhoneNumber is built from it directly.
                    val number = this.intent.getStringExtra("extraKeyNumber") ?: ""
                    val name = InputDecoder.decode(this.intent.getStringExtra("extraKeyName"))
                    val message = StringResolver.resolve(R.string.contact_widget_confirm_message, name)
                    val userNumber = PhoneNumber(number)
                    // If the number is not found in the contacts, the call carries an empty
                    // ContactAddress instead of a name.
                    val userName = viewModel.lookupContact(userNumber)?.address() ?: ContactAddress.empty()
                    val activity = this
                    // The confirm button starts the call through createShortcut, and Cancel
                    // dismisses the dialog and finishes the activity.
                    dialogPresenter().showConfirmDialog(null, message, R.string.contact_widget_confirm_positive_button, { di, which -> createShortcut(activity, userNumber, userName, di, which) }, android.R.string.cancel, { di, which -> onNegativeClicked(activity, di, which) })
                } else {
                    val activity = this
                    dialogPresenter().showErrorDialog(StringResolver.resolve(R.string.contact_widget_error_message)) { di, which -> onErrorDismissed(activity, di, which) }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        dispatchLifecycleEvent(Lifecycle.Event.ON_START)
    }

    override fun onStop() {
        super.onStop()
        dispatchLifecycleEvent(Lifecycle.Event.ON_STOP)
    }
}

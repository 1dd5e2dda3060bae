/*
 * Hosts the app's main screen: a bottom navigation bar whose five tabs swap fragments in one
 * container, plus badges, update prompts and the notification permission flow. onCreate subscribes
 * to MainViewModel streams and wires the bar's listeners, and onResumeFragments then restores a
 * tab, so every tab change runs through selectTab. selectTab keeps one fragment per tag, records
 * the chosen tag in tabStore and the view model, and then lets the view model handle any URI from
 * the launching intent. UpdateHandler is started, resumed and stopped with the activity and calls
 * back into the two snackbar methods.
 */
package jp.co.syribex.voip01.view.activity

import android.app.ProgressDialog
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelLazy
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.snackbar.Snackbar
import base.BaseActivity
import binding.ActivityMainBinding
import config.ParentalControlConfigManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import jp.co.syribex.callapp.presentation.viewhelper.permission.PermissionEventHandler
import jp.co.syribex.skyphone.R
import jp.co.syribex.voip01.view.fragment.HistoryFragment
import jp.co.syribex.voip01.view.fragment.ConfigFragment
import jp.co.syribex.voip01.view.fragment.ConfigLockedFragment
import jp.co.syribex.voip01.view.fragment.ContactsFragment
import jp.co.syribex.voip01.view.fragment.ConversationFragment
import jp.co.syribex.voip01.view.fragment.KeypadFragment
import jp.co.syribex.voip01.viewmodel.MainViewModel
import me.leolin.shortcutbadger.ShortcutBadger
import parentalcontrol.ConfigState
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.ktx.constructPermissionsRequest
import resource.StringResolver
import update.UpdateHandler

@AndroidEntryPoint(BaseActivity::class)
class MainActivity : Hilt_MainActivity(), UpdateHandler.Callback {
    /**
     * Fragments that implement this are told to reload when the user taps their tab while it is
     * already selected.
     */
    interface Refreshable {
        fun refresh()
    }

    companion object {
        /**
         * Matches View.GONE; badge views are hidden with it whenever their count is not positive.
         */
        private const val GONE_VISIBILITY = 8
    }

    private val tag = MainActivity::class.java.simpleName
    private lateinit var binding: ActivityMainBinding
    /**
     * Badge views are inflated again on every onResume, so each one is null until the first
     * resume.
     */
    private var firstBadgeView: View? = null
    /**
     * Counts are stored even while the badge views are null, so the launcher total always uses
     * both last values.
     */
    private var firstBadgeCount = 0
    private var secondBadgeView: View? = null
    private var secondBadgeCount = 0
    private var progressDialog: ProgressDialog? = null

    private val notificationPermissionLazy = lazy {
        "android.permission.POST_NOTIFICATIONS"
    }
    private val notificationPermission: String by notificationPermissionLazy
    /**
     * Built lazily so the permission request is only constructed the first time the view model
     * asks for it.
     */
    private val permissionRequesterLazy = lazy {
        constructPermissionsRequest(
            notificationPermission,                                  // 必須
            onShowRationale = this::showRationaleForNotification,    // 【Optional】説明の表示
            onNeverAskAgain = this::onCallNeverAskAgain,             // 【Optional】ユーザにこれ以上聞かないと告げられた場合
            requiresPermission = this::enableCall,                   // 許諾された場合
        )
    }

    private val permissionRequester by permissionRequesterLazy
    @Inject lateinit var permissionEventHandler: PermissionEventHandler

    /**
     * Same wiring as the viewModels() delegate: the store, factory and creation extras come from
     * this activity.
     */
    private val mainViewModelLazy = ViewModelLazy(
        MainViewModel::class,
        { viewModelStore },
        { defaultViewModelProviderFactory },
        { defaultViewModelCreationExtras },
    )
    private val mainViewModel by mainViewModelLazy

    @Inject lateinit var parentalControlConfigManager: ParentalControlConfigManager

    /**
     * Cleared by restoreTab while it selects an item itself, so refreshFragment ignores reselect
     * events it causes.
     */
    private var tabChangeEnabled = true

    private val updateHandler = UpdateHandler(this, 1, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate and removed straight away, so a later read of this intent no
        // longer finds the URI.
        val callUri = intent.getParcelableExtra<Uri?>("extraKeyData")
        intent.removeExtra("extraKeyData")

        super.onCreate(savedInstanceState)

        // The view model observes this lifecycle, so it gets lifecycle events such as onResume on
        // its own.
        lifecycle.addObserver(mainViewModel)

        // These observers are added before setContentView; LiveData only delivers once the
        // activity is started, by which point binding is set.
        mainViewModel.events.observe(this) {
            it?.let { navigationEventHandler.handle(it) }
        }

        mainViewModel.permissionState.observe(this) {
            it?.let {
                permissionEventHandler.handlePermissionEvent(it) { permissionRequester.launch() }
            }
        }

        // The progress dialog only exists after Done returns one from importDone; InProgress
        // updates it if present and Idle dismisses and drops it.
        mainViewModel.importState.observe(this, Observer {
            it?.let {
                when (it) {
                    is MainViewModel.ImportState.Idle -> {
                        progressDialog?.dismiss()
                        progressDialog = null
                    }
                    is MainViewModel.ImportState.InProgress -> {
                        progressDialog?.progress = it.percentage
                    }
                    is MainViewModel.ImportState.Done -> {
                        progressDialog = dialogNavigator.importDone()
                    }
                }
            }
        })

        // Any refresh value reopens the config tab, which rebuilds it under the tag that matches
        // the current lock state.
        mainViewModel.refresh.observe(this, Observer {
            it?.let {
                selectTab(R.id.navigation_config)
            }
        })

        binding = DataBindingUtil.setContentView(this, R.layout.activity_main)
        binding.viewModel = mainViewModel

        // Handled once a tab shows, after the consent request
        binding.viewModel!!.pendingUri = callUri

        binding.bottomNavigation.inflateMenu(R.menu.navigation_main)
        // Fires only when a different item is chosen; tapping the current item goes to the
        // reselect listener instead.
        binding.bottomNavigation.setOnNavigationItemSelectedListener {
            selectTab(it.itemId)
            true
        }
        binding.bottomNavigation.setOnNavigationItemReselectedListener {
            refreshFragment(it.itemId)
        }

        updateHandler.start()
    }

    override fun onDestroy() {
        updateHandler.stop()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        // Item views are reached by position: index 1 holds the first badge and index 2 the
        // second, so the menu order must keep these positions.
        val bottomNavigationMenuView = binding.bottomNavigation.getChildAt(0) as BottomNavigationMenuView

        // The old badge is removed before a new one is inflated, so repeated resumes never stack
        // badges on the same item.
        firstBadgeView?.let { firstBadgeView ->
            val firstItemView = bottomNavigationMenuView.getChildAt(1) as BottomNavigationItemView
            if (firstItemView.indexOfChild(firstBadgeView) != -1) {
                firstItemView.removeView(firstBadgeView)
            }
        }

        firstBadgeView = LayoutInflater.from(this)
            .inflate(R.layout.notification_badge, bottomNavigationMenuView, false)
        // A new badge starts hidden and is not given the stored count; it shows again only on the
        // next setFirstBadgeCount call.
        firstBadgeView!!.visibility = GONE_VISIBILITY
        val firstItemView = bottomNavigationMenuView.getChildAt(1) as BottomNavigationItemView
        firstItemView.addView(firstBadgeView)

        secondBadgeView?.let { secondBadgeView ->
            val secondItemView = bottomNavigationMenuView.getChildAt(2) as BottomNavigationItemView
            if (secondItemView.indexOfChild(secondBadgeView) != -1) {
                secondItemView.removeView(secondBadgeView)
            }
        }

        secondBadgeView = LayoutInflater.from(this)
            .inflate(R.layout.notification_badge, bottomNavigationMenuView, false)
        secondBadgeView?.let { badgeView ->
            badgeView.visibility = GONE_VISIBILITY
            val secondItemView = bottomNavigationMenuView.getChildAt(2) as BottomNavigationItemView
            secondItemView.addView(badgeView)
        }

        updateHandler.resume()
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // A tab passed with the intent takes precedence over the last saved one
        val currentTabId = intent.getStringExtra("extraKeySelectedTab") ?: tabStore.loadSelectedTab()
        intent.removeExtra("extraKeySelectedTab")
        restoreTab(currentTabId)
    }

    /**
     * Shows the fragment for a menu item id; any unknown id falls back to the keypad tab.
     */
    private fun selectTab(tabId: Int) {
        val currentConfigState = parentalControlConfigManager.configState()
        val isLocked = isConfigLocked(currentConfigState)

        when (tabId) {
            R.id.navigation_config -> supportActionBar?.setTitle(if (isLocked) R.string.config_locked_title else R.string.config_title)
            R.id.navigation_contacts -> supportActionBar?.setTitle(R.string.contacts_title)
            R.id.navigation_conversation -> supportActionBar?.setTitle(R.string.conversation_title)
            R.id.navigation_history -> supportActionBar?.setTitle(R.string.history_title)
            R.id.navigation_keypad -> supportActionBar?.setTitle(R.string.keypad_title)
            else -> supportActionBar?.setTitle(R.string.keypad_title)
        }

        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        // The fragment shown last is detached rather than removed, so it stays in the manager
        // under its tag and can be attached again.
        fragmentManager.primaryNavigationFragment?.let {
            fragmentTransaction.detach(it)
        }

        // The config tab has two tags, so its locked and unlocked fragments are cached apart and
        // switching lock state builds the other one.
        val tag = getTabTag(tabId, currentConfigState)
        var fragment = fragmentManager.findFragmentByTag(tag)
        if (fragment == null) {
            fragment = when (tabId) {
                R.id.navigation_config -> if (isLocked) ConfigLockedFragment() else ConfigFragment()
                R.id.navigation_contacts -> ContactsFragment()
                R.id.navigation_conversation -> ConversationFragment()
                R.id.navigation_history -> HistoryFragment()
                R.id.navigation_keypad -> KeypadFragment()
                else -> KeypadFragment()
            }
            // First visit, e.g. history: HistoryFragment is added under "tabhistory"; later visits
            // find it by that tag and attach it.
            fragmentTransaction.add(R.id.layout_container, fragment, tag)
        } else {
            fragmentTransaction.attach(fragment)
        }

        // Marking it primary is what lets the next selectTab find and detach it.
        fragmentTransaction
            .setPrimaryNavigationFragment(fragment)
            .commit()

        // Leaving for any other tab releases a set, locked config state, so the lock does not
        // carry over to other tabs.
        if (tabId != R.id.navigation_config) {
            val configState = parentalControlConfigManager.configState()

            if (configState is ConfigState.Set && configState.locked) {
                parentalControlConfigManager.releaseLock()
            }
        }

        // commit() runs asynchronously, so the saved tag and pending URI handling can run before
        // the fragment is attached.
        tabStore.saveSelectedTab(tag)
        mainViewModel.currentTab = tag
        mainViewModel.handlePendingUri()
    }

    private fun getTabTag(tabId: Int, configState: ConfigState) =
        when (tabId) {
            R.id.navigation_keypad -> "tabkeypad"
            R.id.navigation_contacts -> "tabcontacts"
            R.id.navigation_conversation -> "tabconversation"
            R.id.navigation_history -> "tabhistory"
            R.id.navigation_config -> if (isConfigLocked(configState)) "tabconfiglocked" else "tabconfig"
            else -> "tabkeypad"
        }

    private fun isConfigLocked(configState: ConfigState) =
        when (configState) {
            is ConfigState.NotSet -> false
            is ConfigState.Set -> !configState.locked
        }

    /**
     * Maps a saved tag back to a menu item; both config tags give the config item and an unknown
     * tag gives the keypad, e.g. "tabconfiglocked" selects navigation_config.
     */
    fun restoreTab(currentTabId: String) {
        val oldSelectedId = binding.bottomNavigation.selectedItemId
        tabChangeEnabled = false
        when (currentTabId) {
            "tabkeypad" -> binding.bottomNavigation.selectedItemId = R.id.navigation_keypad
            "tabcontacts" -> binding.bottomNavigation.selectedItemId = R.id.navigation_contacts
            "tabconversation" -> binding.bottomNavigation.selectedItemId = R.id.navigation_conversation
            "tabhistory" -> binding.bottomNavigation.selectedItemId = R.id.navigation_history
            "tabconfiglocked", "tabconfig" -> binding.bottomNavigation.selectedItemId = R.id.navigation_config
            else -> binding.bottomNavigation.selectedItemId = R.id.navigation_keypad
        }
        // Selecting the already selected item fires no listener, so show the tab directly
        if (oldSelectedId == binding.bottomNavigation.selectedItemId) {
            selectTab(binding.bottomNavigation.selectedItemId)
        }
        tabChangeEnabled = true
    }

    /**
     * Called on reselect; looks up the fragment by its current tag and does nothing if it is
     * missing or not Refreshable.
     */
    private fun refreshFragment(tabId: Int) {
        if (!tabChangeEnabled) {
            return
        }
        val configState = parentalControlConfigManager.configState()
        val tag = getTabTag(tabId, configState)
        val fragment = supportFragmentManager.findFragmentByTag(tag)
        if (fragment is Refreshable) {
            fragment.refresh()
        }
    }

    /**
     * Offers the app settings screen or a no-op close, then reports the refusal to the handler
     * whatever the user picks.
     */
    private fun onCallNeverAskAgain() {
        this.also { activity ->
            dialogNavigator.showDialog(
                null,
                StringResolver.resolve(R.string.app_permission_never_ask_again_message),
                R.string.permission_never_ask_again_positive_button,
                { _, _ -> activity.dialogNavigator.openAppSettings() },
                R.string.permission_never_ask_again_negative_button,
                { _, _ -> }
            )
        }
        permissionEventHandler.onNeverAskAgain()
    }

    /**
     * The dialog decides the pending request: the positive button proceeds to the system prompt,
     * the negative one cancels it.
     */
    private fun showRationaleForNotification(request: PermissionRequest) {
        this.also { activity ->
            dialogNavigator.showDialog(
                null,
                StringResolver.resolve(R.string.notification_permission_request_message),
                R.string.permission_request_positive_button,
                { _, _ -> request.proceed() },
                R.string.permission_request_negative_button,
                { _, _ -> request.cancel() }
            )

        }
    }

    /**
     * Runs once the notification permission is granted and passes that on to the handler.
     */
    private fun enableCall() {
        permissionEventHandler.onGranted()
    }

    override fun showUpdateDownloaded() {
        // Stays up until dismissed, because the only next step is the restart action.
        val snackbar = Snackbar.make(
            binding.snackbarAnchor,
            getString(R.string.app_update_downloaded),
            Snackbar.LENGTH_INDEFINITE
        )
        snackbar.setBackgroundTint(ContextCompat.getColor(snackbar.context, R.color.colorBackground))
        snackbar.setTextColor(ContextCompat.getColor(snackbar.context, R.color.colorOnBackground))
        snackbar.setAction(getString(R.string.app_update_restart), this::onRestartClicked)
        snackbar.setActionTextColor(ContextCompat.getColor(snackbar.context, R.color.colorSecondary))
        snackbar.show()
    }

    private fun onRestartClicked(view: View) {
        updateHandler.restart()
    }

    override fun showDownloadFailed() {
        // Shown for a limited time with a retry action that asks the update handler to try again.
        val snackbar = Snackbar.make(
            binding.snackbarAnchor,
            getString(R.string.app_update_download_failed),
            Snackbar.LENGTH_LONG
        )
        snackbar.setBackgroundTint(ContextCompat.getColor(snackbar.context, R.color.colorBackground))
        snackbar.setTextColor(ContextCompat.getColor(snackbar.context, R.color.colorOnBackground))
        snackbar.setAction(getString(R.string.app_update_retry), this::onRetryClicked)
        snackbar.setActionTextColor(ContextCompat.getColor(snackbar.context, R.color.colorSecondary))
        snackbar.show()
    }

    private fun onRetryClicked(view: View) {
        updateHandler.retry()
    }

    /**
     * A count of zero or less hides the badge; any positive count is shown as its number.
     */
    fun setFirstBadgeCount(count: Int) {
        firstBadgeCount = count
        // Without a badge view, the launcher icon count is not updated either; the count is kept
        // for later totals.
        val badgeView = firstBadgeView ?: return
        if (count > 0) {
            badgeView.visibility = View.VISIBLE
            badgeView.findViewById<TextView>(R.id.badge).text = count.toString()
        } else {
            badgeView.visibility = GONE_VISIBILITY
        }
        // The launcher icon shows the sum of both badges, e.g. 3 and 2 give 5.
        ShortcutBadger.applyCount(this, firstBadgeCount + secondBadgeCount)
    }

    fun setSecondBadgeCount(count: Int) {
        secondBadgeCount = count
        val badgeView = secondBadgeView ?: return
        if (count > 0) {
            badgeView.visibility = View.VISIBLE
            badgeView.findViewById<TextView>(R.id.badge)?.text = count.toString()
        } else {
            badgeView.visibility = GONE_VISIBILITY
        }
        ShortcutBadger.applyCount(this, firstBadgeCount + secondBadgeCount)
    }
}

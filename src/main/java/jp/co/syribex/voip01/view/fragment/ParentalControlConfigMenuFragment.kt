/*
 * Shows the parental control settings as an Epoxy list and sends each user change to
 * ParentalControlConfigMenuViewModel. The view model's config LiveData feeds Controller.setData,
 * so every new ConfigInfo rebuilds the rows. The view model's dialogs LiveData is passed to
 * NavigationCommandHandler, which acts on each non-null command. The view model also observes the
 * fragment lifecycle, and the action bar home button finishes the hosting activity.
 */
package jp.co.syribex.voip01.view.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.viewModels
import com.airbnb.epoxy.EpoxyRecyclerView
import com.airbnb.epoxy.TypedEpoxyController
import config.ConfigInfo
import dagger.hilt.android.AndroidEntryPoint
import item.ButtonModel
import item.SwitchModel
import item.SwitchState
import item.TextHeaderModel
import javax.inject.Inject
import jp.co.syribex.skyphone.R
import jp.co.syribex.voip01.viewmodel.ParentalControlConfigMenuViewModel
import navigation.NavigationCommandHandler

@AndroidEntryPoint(BaseMenuFragment::class)
class ParentalControlConfigMenuFragment : Hilt_ParentalControlConfigMenuFragment() {
    @Inject
    lateinit var navigationCommandHandler: NavigationCommandHandler

    /**
     * Scoped to this fragment, so the instance outlives view recreation and is shared by the
     * observers and the Controller callbacks.
     */
    private val viewModel by viewModels<ParentalControlConfigMenuViewModel>()

    /**
     * One controller per fragment instance; it is attached to the RecyclerView in onCreateView and
     * fed data in onActivityCreated.
     */
    private val controller = Controller()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Observers use viewLifecycleOwner so they stop when the view is destroyed; they are
        // registered here because the view lifecycle exists only after onCreateView has returned.
        viewModel.dialogs.observe(viewLifecycleOwner) {
            it?.let { command ->
                navigationCommandHandler.handle(command, this)
            }
        }
        viewModel.config.observe(viewLifecycleOwner) {
            controller.setData(it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Registers the view model against the fragment lifecycle, not the view lifecycle.
        lifecycle.addObserver(viewModel)
        setHasOptionsMenu(true)
        (requireActivity() as AppCompatActivity).supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            // Passing 0 makes the action bar use the theme's default up indicator again, in place
            // of any custom icon left by another screen.
            setHomeAsUpIndicator(0)
        }
        val view = inflater.inflate(R.layout.fragment_recycler_view, container, false)
        view.findViewById<EpoxyRecyclerView>(R.id.recycler_view).setController(controller)
        return view
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The home button closes the whole activity, yet the code still falls through to super
            // and returns its result.
            android.R.id.home ->
                requireActivity().finish()
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        private val TAG = ParentalControlConfigMenuFragment::class.java.simpleName
    }

    /**
     * Builds one list row per setting from the latest ConfigInfo; the fixed string ids let Epoxy
     * match rows between rebuilds.
     */
    inner class Controller : TypedEpoxyController<ConfigInfo>() {
        override fun buildModels(data: ConfigInfo?) {
            Log.d(TAG, "buildModels $data")
            // With null data no models are added, so the list shows empty until a config arrives.
            val config = data ?: return

            add(SwitchModel().apply {
                id("state")
                titleRes(R.string.parental_control_config_enabled_label)
                state(SwitchState(config.cutOff))
                // Toggles only forward the new value; the displayed state changes only when a new
                // ConfigInfo reaches setData.
                onCheckedChange { _, isChecked -> viewModel.changeCutOff(isChecked) }
            })

            add(ButtonModel().apply {
                id("email")
                titleRes(R.string.parental_control_config_mail_address_label)
                // Tapping the mail address row calls showCancelDialog, not a mail editor.
                onClick { _ -> viewModel.showCancelDialog() }
            })

            add(TextHeaderModel().apply {
                id("restrictedLabel")
                titleRes(R.string.parental_control_config_restricted_label)
            })

            add(SwitchModel().apply {
                id("lockKeypad")
                titleRes(R.string.parental_control_config_restricted_keypad_label)
                state(SwitchState(config.outgoingRestrict))
                onCheckedChange { _, isChecked -> viewModel.setOutgoingRestrict(isChecked) }
            })

            add(SwitchModel().apply {
                id("lockContacts")
                titleRes(R.string.parental_control_config_restricted_contacts_label)
                state(SwitchState(config.incomingRestrict))
                onCheckedChange { _, isChecked -> viewModel.setIncomingRestrict(isChecked) }
            })

            add(SwitchModel().apply {
                id("lockPointCallUser")
                titleRes(R.string.parental_control_config_restricted_point_call_user_label)
                state(SwitchState(config.internationalRestrict))
                onCheckedChange { _, isChecked -> viewModel.setInternationalRestrict(isChecked) }
            })

            add(SwitchModel().apply {
                id("lockPointCallMaster")
                titleRes(R.string.parental_control_config_restricted_point_call_master_label)
                state(SwitchState(config.premiumRestrict))
                onCheckedChange { _, isChecked -> viewModel.setPremiumRestrict(isChecked) }
            })
        }
    }
}

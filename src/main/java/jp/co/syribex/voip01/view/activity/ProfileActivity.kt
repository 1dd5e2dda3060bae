/*
 * Shows the profile form bound to ProfileViewModel, saves it from the done menu item and passes
 * the view model's navigation events to navigator. onCreate first registers the view model as a
 * lifecycle observer and subscribes to its events. It then inflates the binding and attaches both
 * the view model and this activity as lifecycle owner, so bound LiveData updates the fields. On
 * every resume the four name fields are re-ordered inside nameContainer according to
 * appSettings.language. Closing plays the left_in/right_out transition.
 */
package jp.co.syribex.voip01.view.activity

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import base.BaseBindingActivity
import binding.ActivityProfileBinding
import dagger.hilt.android.AndroidEntryPoint
import jp.co.syribex.skyphone.R
import jp.co.syribex.voip01.viewmodel.ProfileViewModel

@AndroidEntryPoint(BaseBindingActivity::class)
class ProfileActivity : Hilt_ProfileActivity() {
    private val tag = ProfileActivity::class.java.simpleName
    private lateinit var binding: ActivityProfileBinding
    private val viewModel by viewModels<ProfileViewModel>()

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.left_in, R.anim.right_out)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registering the view model as an observer lets it receive this activity's lifecycle
        // callbacks.
        lifecycle.addObserver(viewModel)
        with(viewModel) {
            navigationEvents.observe(this@ProfileActivity, Observer {
                // Null events are dropped, and each non-null event is handled once per emission.
                it ?: return@Observer
                navigator.handle(it)
            })
        }

        binding = DataBindingUtil.setContentView(this, R.layout.activity_profile)
        // Without a lifecycle owner, LiveData expressions in the layout would not push later
        // changes to the views.
        binding.lifecycleOwner = this
        binding.viewModel = viewModel


        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Clearing first keeps items from being added twice if the menu is created again.
        menu?.clear()
        menuInflater.inflate(R.menu.menu_contact_input, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            // The !! depends on onCreate having assigned the view model to the binding before any
            // menu item can be chosen.
            R.id.menu_contact_input_done -> binding.viewModel!!.saveProfile()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()

        // This is an exact match on "ja", so any other value, including a regional form, takes the
        // else order.
        val isJapanLanguage = appSettings.language == "ja"

        // Japanese order puts the family name before the given name
        if (isJapanLanguage) {
            with(binding) {
                // The views must be detached before they can be added again. Rebuilding on each
                // resume also means a language changed while this screen was paused takes effect
                // on return.
                nameContainer.removeAllViews()
                nameContainer.addView(lastNameLayout)
                nameContainer.addView(firstNameLayout)
                nameContainer.addView(lastNamePhoneticLayout)
                nameContainer.addView(firstNamePhoneticLayout)
            }
        } else {
            with(binding) {
                nameContainer.removeAllViews()
                nameContainer.addView(firstNameLayout)
                nameContainer.addView(lastNameLayout)
                nameContainer.addView(firstNamePhoneticLayout)
                nameContainer.addView(lastNamePhoneticLayout)
            }
        }
    }
}

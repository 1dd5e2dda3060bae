package jp.co.syribex.voip01.view.activity

import android.Manifest
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import base.BaseActivity
import binding.ActivityStartBinding
import dagger.hilt.android.AndroidEntryPoint
import jp.co.syribex.callapp.presentation.viewhelper.permission.PermissionEventHandler
import jp.co.syribex.skyphone.R
import jp.co.syribex.voip01.viewmodel.StartViewModel
import navigation.NavigationEvent
import permissions.dispatcher.ktx.constructPermissionsRequest

/**
 * The launcher. A new user gets a number here; a registered one goes on to the main screen.
 */
@AndroidEntryPoint(BaseActivity::class)
class StartActivity : Hilt_StartActivity() {

    private val viewModel: StartViewModel by viewModels()
    private lateinit var binding: ActivityStartBinding
    private val permissionEventHandler = PermissionEventHandler()

    private val callPermissionRequester by lazy {
        constructPermissionsRequest(
            Manifest.permission.RECORD_AUDIO,
            onShowRationale = { it.proceed() },
            onPermissionDenied = permissionEventHandler::onDenied,
            onNeverAskAgain = permissionEventHandler::onNeverAskAgain,
            requiresPermission = permissionEventHandler::onGranted,
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_start)

        // An app link or a contacts file that opened the app is handed on to the main screen.
        viewModel.uri = intent.data
        lifecycle.addObserver(viewModel)
        lifecycle.addObserver(permissionEventHandler)

        binding.button.setOnClickListener { viewModel.checkPermissionAndLoad() }

        // loading turns true once a new user's session has started: the screen then waits for the
        // tap. Until then the app is starting (a registered user's settings are on their way). It is
        // observed first, so that a failed start's dialog hides the spinner after it.
        viewModel.loading.observe(this) { showLoading(!it) }
        viewModel.navigationEvent.observe(this) {
            when (it) {
                is NavigationEvent.SetLoading -> showLoading(it.loading)
                // An error dialog waits for the user
                is NavigationEvent.ShowErrorDialog -> { showLoading(false); navigationEventHandler.handle(it) }
                else -> navigationEventHandler.handle(it)
            }
        }
        viewModel.permissionEvent.observe(this) {
            permissionEventHandler.handlePermissionEvent(it, requestCall = { callPermissionRequester.launch() })
        }
    }

    private fun showLoading(loading: Boolean) {
        binding.progress.visibility = if (loading) View.VISIBLE else View.GONE
    }
}

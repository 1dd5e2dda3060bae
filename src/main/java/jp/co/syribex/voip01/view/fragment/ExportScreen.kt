/*
 * Binds TransferPrepInputViewModel to the fragment_transfer_prep_input layout through data
 * binding. It forwards each of the view model's view states to NavigationCommandHandler together
 * with this fragment.
 */
package jp.co.syribex.voip01.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import binding.FragmentTransferPrepInputBinding
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import jp.co.syribex.skyphone.R
import jp.co.syribex.voip01.viewmodel.TransferPrepInputViewModel
import navigation.NavigationCommandHandler

/**
 * The password step of the transfer preparation, which the contacts export leads on to: a password
 * of four or more characters gets the transfer id.
 */
@AndroidEntryPoint(BaseFragment::class)
class ExportScreen : Hilt_ExportScreen() {

    private val viewModel by viewModels<TransferPrepInputViewModel>()

    @Inject
    internal lateinit var navigationCommandHandler: NavigationCommandHandler

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view model follows the fragment lifecycle, not the view's, even though it is
        // registered in onCreateView.
        lifecycle.addObserver(viewModel)
        val binding = DataBindingUtil.inflate<FragmentTransferPrepInputBinding>(
            inflater, R.layout.fragment_transfer_prep_input, container, false
        )
        binding.lifecycleOwner = viewLifecycleOwner
        // The layout gets the view model through its viewModel variable, and the view's lifecycle
        // owner set above keeps its LiveData bindings current.
        binding.viewModel = viewModel
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observed with the view lifecycle, so a new view gets the latest state again when it is
        // created.
        viewModel.viewStatesLive.observe(viewLifecycleOwner) { navigationCommandHandler.handle(it, this) }
    }

    companion object {
        fun newInstance() = ExportScreen()
    }
}

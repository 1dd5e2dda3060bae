/*
 * Shows the result of the transfer preparation, bound to TransferPrepResultViewModel, for a
 * transfer id passed as an argument. newInstance puts the id in the arguments, and onCreateView
 * hands it to the view model before binding. The view model's results come back as navigation
 * commands, which NavigationCommandHandler carries out.
 */
package jp.co.syribex.voip01.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import binding.FragmentTransferPrepResultBinding
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import jp.co.syribex.skyphone.R
import jp.co.syribex.voip01.viewmodel.TransferPrepResultViewModel
import navigation.NavigationCommandHandler

/**
 * The result of the transfer preparation: the transfer id and the hidden password, which the user
 * enters on the new install.
 */
@AndroidEntryPoint(BaseFragment::class)
class TransferInputScreen : Hilt_TransferInputScreen() {

    private val viewModel by viewModels<TransferPrepResultViewModel>()

    @Inject
    internal lateinit var navigationCommandHandler: NavigationCommandHandler

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        lifecycle.addObserver(viewModel)
        // The argument is required: a fragment made without newInstance, or with no id, fails
        // here, because requireArguments or the null assertion throws.
        viewModel.setTransferId(requireArguments().getString(ARG_TRANSFER_ID)!!)
        val binding = DataBindingUtil.inflate<FragmentTransferPrepResultBinding>(
            inflater, R.layout.fragment_transfer_prep_result, container, false
        )
        // The owner comes first: the binding shows the view model's LiveData while it is active.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.viewModel = viewModel
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.results.observe(viewLifecycleOwner) { navigationCommandHandler.handle(it, this) }
    }

    companion object {
        private const val ARG_TRANSFER_ID = "transferId"

        /**
         * The id is stored in the fragment's arguments under ARG_TRANSFER_ID, so it is kept across
         * recreation and onCreateView reads it back under the same key.
         */
        fun newInstance(transferId: String) = TransferInputScreen().apply { arguments = bundleOf(ARG_TRANSFER_ID to transferId) }
    }
}

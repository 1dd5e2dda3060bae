/*
 * Shows the transfer-preparation start screen from a data-bound layout tied to
 * TransferPrepStartViewModel. Every non-null value the view model posts on results goes to
 * NavigationCommandHandler. onCreateView must set up the binding before onViewCreated subscribes
 * to results.
 */
package jp.co.syribex.voip01.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import binding.FragmentTransferPrepStartBinding
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import jp.co.syribex.skyphone.R
import jp.co.syribex.voip01.viewmodel.TransferPrepStartViewModel
import navigation.NavigationCommandHandler

@AndroidEntryPoint(Fragment::class)
class TransferPrepStartFragment: Hilt_TransferPrepStartFragment() {

    private val viewModel by viewModels<TransferPrepStartViewModel>()

    private lateinit var binding: FragmentTransferPrepStartBinding

    @Inject
    internal lateinit var navigationCommandHandler: NavigationCommandHandler

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // Without this call the fragment gets no menu events, so onOptionsItemSelected would never
        // see the home button.
        setHasOptionsMenu(true)

        binding = DataBindingUtil.inflate(
                inflater, R.layout.fragment_transfer_prep_start, container, false)
        binding.viewModel = viewModel
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Home closes the whole activity; the call then still falls through to the
                // superclass for the return value.
                requireActivity().finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observer is tied to the view lifecycle, so it is removed when the view is destroyed;
        // null results are skipped.
        viewModel.results.observe(viewLifecycleOwner,
                Observer {
                    it?.let {
                        navigationCommandHandler.handle(it, this@TransferPrepStartFragment)
                    }
                })
    }
}

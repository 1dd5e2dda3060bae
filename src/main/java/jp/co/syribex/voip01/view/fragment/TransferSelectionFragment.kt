/*
 * Offers two buttons on a plainly inflated layout, with no view model. One button navigates to
 * transferPrepExportFragment and the other to exportScreen, both through the fragment's
 * NavController.
 */
package jp.co.syribex.voip01.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import jp.co.syribex.skyphone.R

/** The choice of the transfer preparation: export the contacts first, or go on to the password. */
class TransferSelectionFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_transfer_selection, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Navigation is by destination id rather than by action, so the target must be a
        // destination the current graph can reach.
        view.findViewById<View>(R.id.transfer_selection_export_button).setOnClickListener {
            findNavController().navigate(R.id.transferPrepExportFragment)
        }
        view.findViewById<View>(R.id.transfer_selection_skip_button).setOnClickListener {
            findNavController().navigate(R.id.exportScreen)
        }
    }

    companion object {
        fun newInstance() = TransferSelectionFragment()
    }
}

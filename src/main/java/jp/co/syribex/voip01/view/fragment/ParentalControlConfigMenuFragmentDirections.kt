/*
 * Builds the two argument-less navigation actions of the parental control menu screen. Each
 * returns an ActionOnlyNavDirections that holds just the action id. The private constructor leaves
 * the companion functions as the only way in.
 */
package jp.co.syribex.voip01.view.fragment

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import jp.co.syribex.skyphone.R

/** The actions of ParentalControlConfigMenuFragment in nav_graph_parental_control_config (Safe Args shape). */
class ParentalControlConfigMenuFragmentDirections private constructor() {
    companion object {
        fun actionEnableCutOff(): NavDirections = ActionOnlyNavDirections(R.id.action_enable_cut_off)

        fun actionCancel(): NavDirections = ActionOnlyNavDirections(R.id.action_cancel)
    }
}

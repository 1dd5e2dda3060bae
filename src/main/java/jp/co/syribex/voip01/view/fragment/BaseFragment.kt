package jp.co.syribex.voip01.view.fragment

import androidx.fragment.app.Fragment

/**
 * The base of the app's fragments. The subclass is the Hilt entry point that injects its fields.
 */
open class BaseFragment : Fragment()

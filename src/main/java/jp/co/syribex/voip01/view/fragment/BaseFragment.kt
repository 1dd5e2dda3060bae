package jp.co.syribex.voip01.view.fragment

import androidx.fragment.app.Fragment

/** The base of the app's fragments; the subclass is the Hilt entry point. */
open class BaseFragment : Fragment()

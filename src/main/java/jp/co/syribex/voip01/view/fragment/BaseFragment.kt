package jp.co.syribex.voip01.view.fragment

import androidx.fragment.app.Fragment

/** The base of the app's fragments; each subclass is its own Hilt entry point and injects its fields. */
open class BaseFragment : Fragment()

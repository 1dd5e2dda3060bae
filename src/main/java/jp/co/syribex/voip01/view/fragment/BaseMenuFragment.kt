package jp.co.syribex.voip01.view.fragment

import androidx.fragment.app.Fragment

/** The base of the menu (list of settings) fragments; the subclass is the Hilt entry point. */
open class BaseMenuFragment : Fragment()

package jp.co.syribex.voip01.presentation.navigator

import android.app.Activity

/** Opens screens and dialogs over [activity] for the older screens. */
class Navigator(val activity: Activity)

package jp.co.syribex.voip01.presentation.viewmodel

import jp.co.syribex.voip01.VoIPApplication
import jp.co.syribex.voip01.presentation.navigator.Navigator

/** The licence screen's model: the page is a bundled asset, so it holds only the app and its navigator. */
class LicenseViewModel(val voipApp: VoIPApplication, val navigator: Navigator)

package jp.co.syribex.freecall.data.api.response

import lc.e_2

/**
 * The key is the singular "upgrade", but it holds a list.
 */
data class UpgradePurchasePostResponse(
        @e_2(name = "upgrade") val upgrades: List<AppUpgradeEntity>)

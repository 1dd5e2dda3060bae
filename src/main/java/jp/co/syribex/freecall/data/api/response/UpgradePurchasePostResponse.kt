/*
 * Reads the JSON array under the key upgrade into a list of AppUpgradeEntity.
 */
package jp.co.syribex.freecall.data.api.response

import com.squareup.moshi.Json

data class UpgradePurchasePostResponse(
        @Json(name = "upgrade") val upgrades: List<AppUpgradeEntity>)

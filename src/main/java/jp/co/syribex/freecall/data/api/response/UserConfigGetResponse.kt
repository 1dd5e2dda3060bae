package jp.co.syribex.freecall.data.api.response

import lc.e_2

/**
 * Response of the user config GET request. Only pointUser and pointMaster are nullable, so callers
 * must handle either being null. Every other property is non-null, including both Long terms-dated
 * times.
 */
data class UserConfigGetResponse(
        @e_2(name = "lastname") val lastName: String,
        @e_2(name = "firstname") val firstName: String,
        @e_2(name = "lastkana") val lastKana: String,
        @e_2(name = "firstkana") val firstKana: String,
        @e_2(name = "callviewtype") val callViewType: Int,
        @e_2(name = "ringtone") val ringtone: Int,
        @e_2(name = "bitratemode") val bitrateMode: Int,
        @e_2(name = "vibrate") val vibrate: Int,
        @e_2(name = "keytouchtone") val keyTouchtone: Int,
        @e_2(name = "micboost") val micBoost: Int,
        @e_2(name = "voipservice") val voipService: Int,
        @e_2(name = "darktheme") val darkTheme: Int,
        @e_2(name = "ignore") val ignore: Int,
        @e_2(name = "blockunknown") val blockUnknown: Int,
        @e_2(name = "usecallkit") val useCallkit: Int,
        @e_2(name = "videocall") val videoCall:Int,
        @e_2(name = "pointuser") val pointUser: PointUser?,
        @e_2(name = "pointmaster") val pointMaster: PointMaster?,
        @e_2(name = "pointmastertermsdated_at") val pointMasterTermsDatedTime: Long,
        @e_2(name = "pointusertermsdated_at") val pointUserTermsDatedTime: Long
)

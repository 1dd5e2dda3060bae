/*
 * Maps the JSON body of the user config GET response onto an immutable Kotlin data class for
 * Moshi. Each property is bound to its lowercase wire key through @Json, so renaming a Kotlin
 * property does not change the JSON it reads.
 */
package jp.co.syribex.freecall.data.api.response

import com.squareup.moshi.Json

/**
 * Settings such as vibrate or darkTheme are kept as raw Ints, not Booleans, so callers must
 * interpret their values. Only pointUser and pointMaster are nullable, and both terms timestamps
 * are non-null Longs.
 */
data class UserConfigGetResponse(
        @Json(name = "lastname") val lastName: String,
        @Json(name = "firstname") val firstName: String,
        @Json(name = "lastkana") val lastKana: String,
        @Json(name = "firstkana") val firstKana: String,
        @Json(name = "callviewtype") val callViewType: Int,
        @Json(name = "ringtone") val ringtone: Int,
        @Json(name = "bitratemode") val bitrateMode: Int,
        @Json(name = "vibrate") val vibrate: Int,
        @Json(name = "keytouchtone") val keyTouchtone: Int,
        @Json(name = "micboost") val micBoost: Int,
        @Json(name = "voipservice") val voipService: Int,
        @Json(name = "darktheme") val darkTheme: Int,
        @Json(name = "ignore") val ignore: Int,
        @Json(name = "blockunknown") val blockUnknown: Int,
        @Json(name = "usecallkit") val useCallkit: Int,
        @Json(name = "videocall") val videoCall:Int,
        @Json(name = "pointuser") val pointUser: PointUser?,
        @Json(name = "pointmaster") val pointMaster: PointMaster?,
        @Json(name = "pointmastertermsdated_at") val pointMasterTermsDatedTime: Long,
        @Json(name = "pointusertermsdated_at") val pointUserTermsDatedTime: Long
)

package jp.co.syribex.freecall.data.api.response

import lc.e_2

/**
 * All three fields are non-null, and config is a nested Config object.
 */
data class UserAccountDeleteResponse(@e_2(name = "number") val number: String,
                          @e_2(name = "corporation") val corporation: String,
                          @e_2(name = "config") val config: Config)

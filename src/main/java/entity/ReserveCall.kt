/*
 * A reserved call: its price, points, reserve key and the master's names.
 */
package entity

import valueobject.Amount

data class ReserveCall(
    val price: PointMasterPrice,
    val point: Amount,
    val reserveKey: String,
    val name: PointMasterName,
    val nickname: String
)

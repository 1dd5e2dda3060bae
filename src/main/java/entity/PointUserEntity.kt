/*
 * The user's point amount and whether the random call flag is on.
 */
package entity

import valueobject.Amount

data class PointUserEntity(val amount: Amount, val randomCallFlag: Boolean)

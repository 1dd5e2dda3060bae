/*
 * Pairs a purchase count with an amount; both are plain integers.
 */
package entity

data class PointPurchase(val purchase: Int, val amount: Int)

/*
 * A store product id paired with its point count.
 */
package entity

data class PointProduct(val productId: String, val point: Int)

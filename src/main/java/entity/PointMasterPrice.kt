/*
 * A point master's price, kept as a plain whole number.
 */
package entity

data class PointMasterPrice(val price: Int)

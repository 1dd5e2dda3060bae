/*
 * A point master's name together with its kana reading.
 */
package entity

data class PointMasterName(val name: String, val kana: String)

/*
 * One change of points: its id, the point count and when it happened.
 */
package entity

import java.util.Date

data class PointHistory(val id: Int, val point: Int, val transactedTime: Date)

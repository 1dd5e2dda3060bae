/*
 * Holds the entries of a call history together as one value.
 */
package entity

data class CallHistory(val entries: List<CallHistoryEntry>)

/*
 * Holds the list of point exchange records together as one value.
 */
package entity

data class ExchangeHistory(val items: List<ExchangeHistoryItem>)

/*
 * Holds a call's from and to sides, each a PhonePair.
 */
package call

data class ContactPair(val from: PhonePair, val to: PhonePair)

/*
 * A point master's profile: its names, number, call flags, price, amount and exchange type, plus
 * four nullable exchange details, each with the data for one kind of destination.
 */
package entity

import valueobject.Amount
import valueobject.PhoneNumber

data class PointMaster(
    val name: PointMasterName,
    val nickname: String,
    val number: PhoneNumber,
    val receive: Boolean,
    val randomCall: Boolean,
    val price: PointMasterPrice,
    val amount: Amount,
    val exchangeType: ExchangeType,
    val exchangeBitcoin: ExchangeBitcoin?,
    val exchangeAmazonGift: ExchangeAmazonGift?,
    val exchangePersonal: ExchangePersonal?,
    val exchangeCorporation: ExchangeCorporation?
) {
    /**
     * Each of the four nested classes holds the fields of one exchange destination.
     */
    data class ExchangeBitcoin(val address: String)

    data class ExchangeAmazonGift(val email: String, val activateFlag: Boolean)

    data class ExchangePersonal(val code: String)

    data class ExchangeCorporation(val code: String)
}

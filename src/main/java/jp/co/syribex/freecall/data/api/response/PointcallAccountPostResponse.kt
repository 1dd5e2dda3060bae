/*
 * Holds the decoded body of an account POST response and exposes it through the
 * IPointMasterResponse properties it overrides. Moshi fills each property from the snake_case JSON
 * key named in its annotation. The four exchange objects are nullable, so a JSON null there
 * decodes without error. The String and Int fields are non-null, so they need real values.
 */
package jp.co.syribex.freecall.data.api.response

import com.squareup.moshi.Json as JsonName

data class PointcallAccountPostResponse(
    @JsonName(name = "number")
    override val number: String,
    @JsonName(name = "receiveflg")
    override val receiveFlag: Int,
    @JsonName(name = "price")
    override val price: Int,
    @JsonName(name = "amount")
    override val amount: Int,
    @JsonName(name = "exchange_type")
    override val exchangeType: Int,
    @JsonName(name = "randomcall_flag")
    override val randomCallFlag: Int,
    @JsonName(name = "name")
    override val name: String,
    @JsonName(name = "kana")
    override val kana: String,
    @JsonName(name = "exchange_bitcoin")
    override val exchangeBitcoin: ExchangeBitCoin?,
    @JsonName(name = "exchange_amazongift")
    override val exchangeAmazonGift: ExchangeAmazongift?,
    @JsonName(name = "exchange_personal")
    override val exchangePersonal: ExchangePersonal?,
    @JsonName(name = "exchange_corporation")
    override val exchangeCorporation: ExchangeCorporation?): IPointMasterResponse

package jp.co.syribex.freecall.data.api.response

import com.squareup.moshi.Json

/**
 * 無料通話ポイント照会 番号照会レスポンス
 */
data class PointcallAccountNumberPostResponse(
    @Json(name = "number") override val number: String,
    @Json(name = "receiveflg") override val receiveFlag: Int,
    @Json(name = "price") override val price: Int,
    @Json(name = "amount") override val amount: Int,
    @Json(name = "exchange_type") override val exchangeType: Int,
    @Json(name = "randomcall_flag") override val randomCallFlag: Int,
    @Json(name = "name") override val name: String,
    @Json(name = "kana") override val kana: String,
    @Json(name = "exchange_bitcoin") override val exchangeBitcoin: ExchangeBitCoin?,
    @Json(name = "exchange_amazongift") override val exchangeAmazonGift: ExchangeAmazongift?,
    @Json(name = "exchange_personal") override val exchangePersonal: ExchangePersonal?,
    @Json(name = "exchange_corporation") override val exchangeCorporation: ExchangeCorporation?
) : IPointMasterResponse

/*
 * Describes the JSON shape of a point master record and turns it into the domain PointMaster.
 * Implementing data classes bind each property to its key. toEntity wraps name and kana, number,
 * price and amount in value objects, turns the integer flags into Booleans through toBoolean, and
 * resolves the exchange type with ExchangeType.fromCode. Each of the four exchange destinations is
 * mapped only when its payload is present and is passed as null otherwise. The second constructor
 * argument is always an empty string.
 */
package jp.co.syribex.freecall.data.api.response

import com.squareup.moshi.Json
import entity.ExchangeType
import entity.PointMaster
import entity.PointMasterName
import entity.PointMasterPrice
import extension.toBoolean
import valueobject.Amount
import valueobject.PhoneNumber

/**
 * APIサーバーから送られてくる授受ポイントマスター情報のデータ構造を表す。
 */
sealed interface IPointMasterResponse {
    /**
     * toEntity combines name and kana into a single PointMasterName.
     */
    @Json(name = "name")
    val name: String

    @Json(name = "kana")
    val kana: String

    @Json(name = "number")
    val number: String

    /**
     * This flag and the one below reach the entity as Booleans through toBoolean.
     */
    @Json(name = "receiveflg")
    val receiveFlag: Int

    @Json(name = "randomcall_flag")
    val randomCallFlag: Int

    @Json(name = "price")
    val price: Int

    /**
     * Wrapped in the Amount value object, the same type the point user conversion uses.
     */
    @Json(name = "amount")
    val amount: Int

    /**
     * A numeric code that toEntity passes to ExchangeType.fromCode.
     */
    @Json(name = "exchange_type")
    val exchangeType: Int

    /**
     * Nullable, like the three destinations below; a missing payload becomes a null destination in
     * the entity.
     */
    @Json(name = "exchange_bitcoin")
    val exchangeBitcoin: ExchangeBitCoin?

    @Json(name = "exchange_amazongift")
    val exchangeAmazonGift: ExchangeAmazongift?

    @Json(name = "exchange_personal")
    val exchangePersonal: ExchangePersonal?

    @Json(name = "exchange_corporation")
    val exchangeCorporation: ExchangeCorporation?

    /**
     * APIから取得したポイントマスター情報をドメインロジック用のデータ構造に変換する。
     *
     * @return ドメインロジック用のデータ構造
     */
    fun toEntity() = PointMaster(
        PointMasterName(
            name = this.name,
            kana = this.kana,
        ),
        "",
        PhoneNumber(
            number = this.number,
        ),
        this.receiveFlag.toBoolean(),
        this.randomCallFlag.toBoolean(),
        PointMasterPrice(
            price = this.price
        ),
        Amount(
            amount = this.amount
        ),
        ExchangeType.fromCode(
            code = this.exchangeType
        ),
        exchangeBitcoin?.let { info ->
            PointMaster.ExchangeBitcoin(
                address = info.address
            )
        },
        exchangeAmazonGift?.let { info ->
            PointMaster.ExchangeAmazonGift(
                email = info.email,
                activateFlag = info.activateFlag.toBoolean()
            )
        },
        exchangePersonal?.let { info ->
            PointMaster.ExchangePersonal(
                code = info.code
            )
        },
        exchangeCorporation?.let { info ->
            PointMaster.ExchangeCorporation(
                code = info.code
            )
        },
    )
}

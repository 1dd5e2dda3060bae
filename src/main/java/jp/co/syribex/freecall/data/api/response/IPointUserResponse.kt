/*
 * Describes the JSON shape of a point user record. The GET and POST account responses both
 * implement it, so toEntity maps either one into PointUserEntity.
 */
package jp.co.syribex.freecall.data.api.response

import com.squareup.moshi.Json
import entity.PointUserEntity
import extension.toBoolean
import valueobject.Amount

/**
 * APIサーバーから送られてくる授受ポイントユーザー情報のデータ構造を表す。
 */
sealed interface IPointUserResponse {
    @Json(name = "amount")
    val amount: Int

    /**
     * An integer flag that the entity receives as a Boolean through toBoolean.
     */
    @Json(name = "randomcall_flag")
    val randomCallFlag: Int

    /**
     * APIから取得したポイントユーザー情報をドメインロジック用のデータ構造に変換する。
     *
     * @return ドメインロジック用のデータ構造
     */
    fun toEntity() = PointUserEntity(
        amount = Amount(
            amount = this.amount
        ),
        randomCallFlag = this.randomCallFlag.toBoolean(),
    )
}

/*
 * Converts integer event codes into enum constants, falling back to UNKNOWN.
 */
package jp.co.syribex.voipcall.core

/**
 * 通話時のイベントコード
 */
enum class CallEventCode(val value: Int){
    /**
     * 未定義のイベントコード
     */
    UNKNOWN(-1),

    /**
     * ギフトポイントのイベントを受け取る
     */
    GIFT_POINT(0x01);

    companion object {

        fun fromValue(value: Int): CallEventCode {
            // Linear search; for example 0x02 finds no match and yields UNKNOWN.
            return values().firstOrNull { it.value == value } ?: UNKNOWN
        }
    }
}

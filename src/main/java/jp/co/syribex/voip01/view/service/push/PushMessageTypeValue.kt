/*
 * Lists the integer push type codes and resolves their string form, with ON_UNKNOWN as the
 * fallback.
 */
package jp.co.syribex.voip01.view.service.push

enum class PushMessageTypeValue(val value: Int) {
    ON_UNKNOWN(-1),

    ON_CALL(1),

    ON_SYNC(5),

    ON_TRANSFER_COMPLETE(6),

    ON_KEEP_ALIVE(7),

    ON_MISSED_REMINDER(8),

    ON_INFORMATION(10),

    ON_SERVER_EVENT(11);

    companion object {
        /**
         * Null, non-numeric or unlisted codes such as "9" give ON_UNKNOWN; "6" gives
         * ON_TRANSFER_COMPLETE.
         */
        fun valueOf(type: String?): PushMessageTypeValue {
            if (type == null) {
                return ON_UNKNOWN
            }
            val typeValue = type.toIntOrNull() ?: return ON_UNKNOWN
            "type = $typeValue"

            val types = values()
            return types.find { it.value == typeValue } ?: ON_UNKNOWN
        }
    }
}

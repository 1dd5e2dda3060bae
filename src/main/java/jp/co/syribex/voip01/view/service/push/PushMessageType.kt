/*
 * Turns the raw type and subtype strings of a push message into a closed set of typed variants.
 * The top-level valueOf resolves the type code through PushMessageTypeValue and picks one variant
 * per enum constant. Only the sync variant reads the second string, parsing it into a
 * PushMessageSubType. Bad input falls back to the unknown variant or NONE rather than failing.
 */
package jp.co.syribex.voip01.view.service.push

sealed class PushMessageType {
    data class OnUnknown(
        override val value: PushMessageTypeValue = PushMessageTypeValue.ON_UNKNOWN,
    ) : PushMessageType()

    data class OnCall(
        override val value: PushMessageTypeValue = PushMessageTypeValue.ON_CALL,
    ) : PushMessageType()

    /**
     * The only variant with extra state; subType is NONE when the sync code was missing or
     * unrecognized.
     */
    data class OnSync(
        override val value: PushMessageTypeValue = PushMessageTypeValue.ON_SYNC,
        val subType: PushMessageSubType,
    ) : PushMessageType() {
        companion object {
            /**
             * Parses the sync subtype code: "1" gives ON_SYNC_CALL_HISTORY and "2" gives
             * ON_SYNC_CONFIG, while null, non-numeric text such as "a" or " 1" (toIntOrNull does
             * not trim) and any other number such as "3" give NONE.
             */
            fun valueOf(type: String?): OnSync {
                if (type == null) {
                    return OnSync(subType = PushMessageSubType.NONE)
                }

                val typeValue = type.toIntOrNull()
                if (typeValue == null) {
                    return OnSync(subType = PushMessageSubType.NONE)
                } else {
                    return when (typeValue) {
                        1 -> OnSync(subType = PushMessageSubType.ON_SYNC_CALL_HISTORY)
                        2 -> OnSync(subType = PushMessageSubType.ON_SYNC_CONFIG)
                        else -> OnSync(subType = PushMessageSubType.NONE)
                    }
                }
            }
        }
    }

    data class OnTransferComplete(
        override val value: PushMessageTypeValue = PushMessageTypeValue.ON_TRANSFER_COMPLETE,
    ) : PushMessageType()

    data class OnKeepAlive(
        override val value: PushMessageTypeValue = PushMessageTypeValue.ON_KEEP_ALIVE,
    ) : PushMessageType()

    data class OnMissedReminder(
        override val value: PushMessageTypeValue = PushMessageTypeValue.ON_MISSED_REMINDER,
    ) : PushMessageType()

    data class OnInformation(
        override val value: PushMessageTypeValue = PushMessageTypeValue.ON_INFORMATION,
    ) : PushMessageType()

    data class OnServerEvent(
        override val value: PushMessageTypeValue = PushMessageTypeValue.ON_SERVER_EVENT,
    ) : PushMessageType()

    /**
     * Each variant defaults this to its matching enum constant.
     */
    abstract val value: PushMessageTypeValue

    companion object {
        /**
         * The subtype string is read only when the type resolves to ON_SYNC: ("5", "1") gives
         * OnSync with ON_SYNC_CALL_HISTORY, ("7", "1") gives OnKeepAlive, and ("9", null) gives
         * OnUnknown since 9 matches no constant.
         */
        fun valueOf(type: String?, subType: String?): PushMessageType {
            val typeValue = PushMessageTypeValue.valueOf(type = type)
            // The when covers all eight constants with no else, so a constant added to the enum
            // stops compilation until it gets a branch here.
            return when (typeValue) {
                PushMessageTypeValue.ON_KEEP_ALIVE -> {
                    OnKeepAlive()
                }

                PushMessageTypeValue.ON_SYNC -> {
                    OnSync.valueOf(subType)
                }

                PushMessageTypeValue.ON_TRANSFER_COMPLETE -> {
                    OnTransferComplete()
                }

                PushMessageTypeValue.ON_CALL -> {
                    OnCall()
                }

                PushMessageTypeValue.ON_UNKNOWN -> {
                    OnUnknown()
                }

                PushMessageTypeValue.ON_MISSED_REMINDER -> {
                    OnMissedReminder()
                }

                PushMessageTypeValue.ON_INFORMATION -> {
                    OnInformation()
                }

                PushMessageTypeValue.ON_SERVER_EVENT -> {
                    OnServerEvent()
                }
            } as PushMessageType
        }
    }
}

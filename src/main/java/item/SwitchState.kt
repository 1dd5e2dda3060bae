package item

/** Whether a SwitchModel's switch is on. */
@JvmInline
value class SwitchState(val checked: Boolean)

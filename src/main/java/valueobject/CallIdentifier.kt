package valueobject

data class CallIdentifier(val value: String)

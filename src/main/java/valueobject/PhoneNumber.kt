package valueobject

data class PhoneNumber(val number: String)

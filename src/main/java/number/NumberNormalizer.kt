package number

/** Phone numbers as the app keeps them: digits only, without the hyphens people write. */
object NumberNormalizer {
    fun normalize(number: String): String = number.replace("-", "")
}

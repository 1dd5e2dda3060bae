package number

/** Numbers are stored as bare digits; a file may write them with hyphens. */
object NumberNormalizer {
    fun normalize(number: String): String = number.replace("-", "")
}

/*
 * Checks ProfileDto's number display and name formatting. Its first argument is the number, the
 * next two the last and first names, and the fourth the value the Japanese sort key uses.
 */
package jp.co.syribex.voip01.dto

import org.junit.Assert.assertEquals
import org.junit.Test

class NumberHolderTest {

    private fun display(number: String) =
        NumberHolder.NumberHolderDisplay.getDisplayNumber(ProfileDto(number, "", "", "", ""))

    @Test
    fun displayNumberReplacesCountryCodeAndSplitsAppNumbers() {
        assertEquals("", display(""))
        // A +81 or +1 prefix becomes 0, eight digits split 4 + 4, and other numbers are kept as
        // they are.
        assertEquals("09012345678", display("+819012345678"))
        assertEquals("05551234", display("+15551234"))
        assertEquals("1234 5678", display("12345678"))
        assertEquals("0312345678", display("0312345678"))
    }

    @Test
    fun fullNameFollowsTheLanguagesNameOrder() {
        val profile = ProfileDto("12345678", "Yamada", "Taro", "ヤマダ", "")
        assertEquals("Yamada Taro", profile.getFullName("ja"))
        assertEquals("Taro Yamada", profile.getFullName("en"))
        assertEquals("ヤマダ", profile.getSortKey("ja"))
        assertEquals("Taro Yamada", ProfileDto("1", "Yamada", "Taro", "", "").getSortKey("en"))
    }
}

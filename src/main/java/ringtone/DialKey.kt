/*
 * Maps each of the twelve keypad keys to its character and its ToneGenerator DTMF constant.
 * digit() exposes the private character, and DtmfPlayer plays the tone.
 */
package ringtone

import android.media.ToneGenerator

/** A key of the keypad and its DTMF tone. */
enum class DialKey(private val digit: Char, val tone: Int) {
    ZERO('0', ToneGenerator.TONE_DTMF_0),
    ONE('1', ToneGenerator.TONE_DTMF_1),
    TWO('2', ToneGenerator.TONE_DTMF_2),
    THREE('3', ToneGenerator.TONE_DTMF_3),
    FOUR('4', ToneGenerator.TONE_DTMF_4),
    FIVE('5', ToneGenerator.TONE_DTMF_5),
    SIX('6', ToneGenerator.TONE_DTMF_6),
    SEVEN('7', ToneGenerator.TONE_DTMF_7),
    EIGHT('8', ToneGenerator.TONE_DTMF_8),
    NINE('9', ToneGenerator.TONE_DTMF_9),
    STAR('*', ToneGenerator.TONE_DTMF_S),
    POUND('#', ToneGenerator.TONE_DTMF_P);

    fun digit() = digit
}

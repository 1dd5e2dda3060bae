/*
 * Asks the input method service to hide the soft keyboard for the window that holds a fragment's
 * view.
 */
package jp.co.syribex.voip01.util

import android.content.Context
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment

/** Hides the soft keyboard of a fragment's window. */
object KeyboardUtils {
    fun hideKeyboard(fragment: Fragment) {
        // Without a view there is no window token, so the method returns and nothing is hidden.
        val view = fragment.view ?: return
        val imm = fragment.requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun dismissKeyboard(fragment: Fragment) = hideKeyboard(fragment)
}

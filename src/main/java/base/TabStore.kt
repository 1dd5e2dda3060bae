package base

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/** Keeps the tag of the main screen's selected tab across launches ("tabkeypad" until one is saved). */
class TabStore @Inject constructor(@ApplicationContext context: Context) {
    private val preferences = context.getSharedPreferences("tab", Context.MODE_PRIVATE)

    fun loadSelectedTab(): String = preferences.getString(KEY_SELECTED_TAB, "tabkeypad")!!

    fun saveSelectedTab(tag: String) = preferences.edit().putString(KEY_SELECTED_TAB, tag).apply()

    companion object {
        private const val KEY_SELECTED_TAB = "selected_tab"
    }
}

/*
 * An analytics screen view carrying the user and whether a call is active.
 */
package analytics

import user.UserDomain

data class ScreenViewEvent(val screen: Screen, val user: UserDomain, val isInCall: Boolean) {
    enum class Screen {
        SCREEN_VIEW_START
    }
}

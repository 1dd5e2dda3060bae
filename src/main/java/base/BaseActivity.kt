package base

import androidx.appcompat.app.AppCompatActivity
import javax.inject.Inject
import navigation.NavigationEventHandler
import navigation.Navigator

/**
 * The base of the app's screens. The subclass is the Hilt entry point; it injects these fields too.
 */
open class BaseActivity : AppCompatActivity() {
    @Inject lateinit var navigationEventHandler: NavigationEventHandler
    @Inject lateinit var dialogNavigator: Navigator
    @Inject lateinit var tabStore: TabStore
}

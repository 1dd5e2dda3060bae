/*
 * Picks the Compose content for a Screen value: the account settings menu, the upgrade plan list,
 * or a not-found text. The account menu starts activities from the hosting Activity, and its plans
 * entry opens ComposeRootActivity again on the Upgrade screen. The upgrade list reads product
 * state from ConfigUpgradeViewModel and passes each purchase request that the view model emits on
 * to onEvent, where the caller acts on it.
 */
package ui

import android.app.Activity
import android.content.ContextWrapper
import android.content.Intent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import jp.co.syribex.skyphone.R
import jp.co.syribex.voip01.presentation.activity.ContactsIxportActivity
import jp.co.syribex.voip01.view.activity.ComposeRootActivity
import jp.co.syribex.voip01.view.activity.ResetActivity
import jp.co.syribex.voip01.view.activity.TransferPrepActivity
import jp.co.syribex.voip01.viewmodel.ConfigUpgradeViewModel
import jp.co.syribex.voip01.viewmodel.ProductsState
import navigation.NavigationEvent
import screen.Screen
import store.ProductItem

/** Shows [screen]; its navigation events go to [onEvent]. */
@Composable
fun RootScreen(screen: Screen, onEvent: (NavigationEvent) -> Unit, onFinishAffinity: () -> Unit) {
    when (screen) {
        Screen.AccountSettings -> AccountSettingsScreen()
        // viewModel() returns the view model scoped to the nearest ViewModelStoreOwner, so the
        // same instance survives recomposition.
        Screen.Upgrade -> UpgradeScreen(viewModel(), onEvent)
        Screen.NotFound -> Text(stringResource(R.string.compose_not_found), Modifier.padding(16.dp))
    }
}

/** The account's screens: transfer to a new device, contacts import and export, reset, and the plans. */
@Composable
private fun AccountSettingsScreen() {
    // LocalContext may be a ContextWrapper around the Activity. The sequence follows baseContext
    // step by step until an Activity appears, and first() throws if the chain ends without one.
    val activity = generateSequence(LocalContext.current) { (it as? ContextWrapper)?.baseContext }.filterIsInstance<Activity>().first()
    Column {
        Text(stringResource(R.string.config_account_label), Modifier.padding(16.dp))
        // Each entry pairs a label resource with its click action, and the rows show in list
        // order.
        listOf(
            R.string.account_settings_transfer to { activity.startActivity(Intent(activity, TransferPrepActivity::class.java)) },
            R.string.account_settings_contacts_ixport to { activity.startActivity(Intent(activity, ContactsIxportActivity::class.java)) },
            R.string.account_settings_reset to { activity.startActivity(Intent(activity, ResetActivity::class.java)) },
            R.string.upgrade_plans_title to { ComposeRootActivity.start(activity, Screen.Upgrade) }
        ).forEach { (label, open) ->
            Text(stringResource(label), Modifier.fillMaxWidth().clickable(onClick = open).padding(16.dp))
        }
    }
}

/** The upgrade plans: each product with its price and state; a tap buys it. */
@Composable
private fun UpgradeScreen(viewModel: ConfigUpgradeViewModel, onEvent: (NavigationEvent) -> Unit) {
    // Keyed on the view model, the collection starts once and restarts only for a different view
    // model. It is cancelled when this screen leaves composition.
    LaunchedEffect(viewModel) { viewModel.getPurchaseRequestFlow().collect { onEvent(it) } }
    // Each new products state recomposes the screen, and until the state is Loaded only the title
    // shows.
    val state by viewModel.getProductsFlow().collectAsState()
    Column {
        Text(stringResource(R.string.upgrade_plans_title), Modifier.padding(16.dp))
        (state as? ProductsState.Loaded)?.products?.forEach { product ->
            Column(Modifier.fillMaxWidth().clickable { viewModel.onSelectItem(product) }.padding(16.dp)) {
                Text(product.title)
                Text(product.price)
                // Only Purchased rows get this marker, while Processing and Default rows show just
                // title and price.
                if (product.status == ProductItem.Status.Purchased) Text(stringResource(R.string.upgrade_purchased))
            }
        }
    }
}

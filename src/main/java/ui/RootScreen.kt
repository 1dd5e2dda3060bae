package ui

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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import jp.co.syribex.skyphone.R
import jp.co.syribex.voip01.viewmodel.ConfigUpgradeViewModel
import jp.co.syribex.voip01.viewmodel.ProductsState
import navigation.NavigationEvent
import screen.Screen
import store.ProductItem

/** Shows [screen]; its navigation events go to [onEvent]. */
@Composable
fun RootScreen(screen: Screen, onEvent: (NavigationEvent) -> Unit, onFinishAffinity: () -> Unit) {
    when (screen) {
        Screen.Upgrade -> UpgradeScreen(viewModel(), onEvent)
        Screen.NotFound -> Text(stringResource(R.string.compose_not_found), Modifier.padding(16.dp))
    }
}

/** The upgrade plans: each product with its price and state; a tap buys it. */
@Composable
private fun UpgradeScreen(viewModel: ConfigUpgradeViewModel, onEvent: (NavigationEvent) -> Unit) {
    LaunchedEffect(viewModel) { viewModel.getPurchaseRequestFlow().collect { onEvent(it) } }
    val state by viewModel.getProductsFlow().collectAsState()
    Column {
        Text(stringResource(R.string.upgrade_plans_title), Modifier.padding(16.dp))
        (state as? ProductsState.Loaded)?.products?.forEach { product ->
            Column(Modifier.fillMaxWidth().clickable { viewModel.onSelectItem(product) }.padding(16.dp)) {
                Text(product.title)
                Text(product.price)
                if (product.status == ProductItem.Status.Purchased) Text(stringResource(R.string.upgrade_purchased))
            }
        }
    }
}

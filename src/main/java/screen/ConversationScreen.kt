/*
 * Draws the conversation screen in Compose from ConversationViewModel's state: nothing while
 * loading, the messages with an input row once loaded, and otherwise the list of conversations.
 * The list view takes two more view models from the composition and forwards their navigation
 * events to onNavigate. Its settings rows write through ConfigConversationViewModel. Until the
 * user has agreed to conversations, a consent prompt takes the place of the list.
 */
package screen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.RadioButton
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewmodel.compose.viewModel
import conversation.Conversation
import jp.co.syribex.skyphone.R
import kotlinx.coroutines.flow.filter
import jp.co.syribex.voip01.viewmodel.ConfigConversationViewModel
import jp.co.syribex.voip01.viewmodel.ConversationUsersViewModel
import navigation.NavigationEvent
import state.ConversationState
import viewmodel.ConversationViewModel

/** The auto-removal periods offered (seconds; 0: never) with their labels. */
private val periods = listOf(
    0L to R.string.conversation_auto_removal_never,
    86_400L to R.string.conversation_auto_removal_day,
    604_800L to R.string.conversation_auto_removal_week,
    2_592_000L to R.string.conversation_auto_removal_month
)

/** One conversation, or on the conversation tab the list of conversations with their settings. */
@Composable
fun ConversationScreen(viewModel: ConversationViewModel, onNavigate: (NavigationEvent) -> Unit) {
    // collectAsState recomposes the screen on each new state. viewModel() returns the view models
    // scoped to the current owner, so each recomposition gets the same instances.
    when (val state = viewModel.uiState.collectAsState().value) {
        is ConversationState.Users -> ConversationUsers(viewModel(), viewModel(), onNavigate)
        is ConversationState.Loading -> Unit
        is ConversationState.Loaded -> Messages(state.conversation, viewModel::send)
    }
}

@Composable
private fun Messages(conversation: Conversation, onSend: (String) -> Unit) {
    // remember keeps the draft across recompositions, but not across configuration changes.
    var text by remember { mutableStateOf("") }
    Column(Modifier.fillMaxSize()) {
        LazyColumn(Modifier.weight(1f).fillMaxWidth()) {
            // Keyed by message id, so rows keep their identity when messages are inserted.
            items(conversation.messages, key = { it.id }) {
                // Incoming messages align to the start, the user's own to the end.
                Text(
                    it.text,
                    Modifier.fillMaxWidth().padding(8.dp),
                    textAlign = if (it.isIncoming) TextAlign.Start else TextAlign.End
                )
            }
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            TextField(text, { text = it }, Modifier.weight(1f), placeholder = { Text(stringResource(R.string.conversation_input_hint)) })
            // Disabled while the draft is blank. The text is sent as typed, spaces included, and
            // then cleared.
            Button({ onSend(text); text = "" }, enabled = text.isNotBlank()) { Text(stringResource(R.string.conversation_send)) }
        }
    }
}

@Composable
private fun ConversationUsers(
    users: ConversationUsersViewModel,
    config: ConfigConversationViewModel,
    onNavigate: (NavigationEvent) -> Unit
) {
    // events holds its last value. Without this filter, a new view of the screen would receive
    // that old event again and navigate twice.
    LaunchedEffect(users) {
        // The event already there was handled by an earlier view of this screen
        val handled = users.events.value
        // The comparison is by reference, so a new event that is equal to the old one still
        // passes.
        users.events.asFlow().filter { it !== handled }.collect(onNavigate)
    }
    // Collected for as long as config stays the same object; a new instance restarts the
    // collection.
    LaunchedEffect(config) { config.eventFlow.collect(onNavigate) }
    // Runs once for each users instance, not on every recomposition.
    LaunchedEffect(users) { users.loadNativeAd() }
    val enabled by users.enabledFlow.collectAsState()
    val item by users.users.collectAsState()
    val ads by users.usersFlow.collectAsState()
    val settings by config.settingsFlow.collectAsState()
    val notice by config.conversationSwitchFlow.collectAsState()

    Column(Modifier.fillMaxSize()) {
        // The whole row toggles. The Switch gets a null handler so that a tap is not handled
        // twice.
        Row(
            Modifier.fillMaxWidth().toggleable(settings.isAllowed) { config.onCheckedChangeAllowConversationSwitch(it) }.padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(stringResource(R.string.conversation_allow_label), Modifier.weight(1f))
            Switch(settings.isAllowed, null)
        }
        Text(stringResource(R.string.conversation_auto_removal_label), Modifier.padding(horizontal = 16.dp))
        Row {
            // One option shows as selected only when autoRemovalPeriod equals one of the listed
            // values; any other value leaves all four unselected.
            periods.forEach { (period, label) ->
                Row(
                    Modifier.selectable(settings.autoRemovalPeriod == period) { config.onSelectAutoRemovalPeriod(period) }.padding(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    RadioButton(settings.autoRemovalPeriod == period, null)
                    Text(stringResource(label))
                }
            }
        }
        // Shown while the flag is true. Both dismissing the dialog and pressing OK call
        // disableConversationSwitch.
        if (notice) {
            AlertDialog(
                onDismissRequest = config::disableConversationSwitch,
                text = { Text(stringResource(R.string.conversation_auto_removal_notice)) },
                confirmButton = { TextButton(config::disableConversationSwitch) { Text(stringResource(android.R.string.ok)) } }
            )
        }
        // Each consent button reports the answer, then rereads the enabled flag, which recomposes
        // this branch.
        if (!enabled) {
            Text(stringResource(R.string.conversation_consent_message), Modifier.padding(16.dp))
            Row {
                TextButton({ users.onConsentResult(true); users.refreshEnabled() }) { Text(stringResource(R.string.conversation_consent_agree)) }
                TextButton({ users.onConsentResult(false); users.refreshEnabled() }) { Text(stringResource(R.string.conversation_consent_disagree)) }
            }
        } else {
            LazyColumn(Modifier.fillMaxSize()) {
                // Ads come first, before the conversations, each prefixed with the ad label.
                items(ads) { Text(stringResource(R.string.conversation_ad_label) + " " + it, Modifier.padding(16.dp)) }
                // Keyed by conversation id. Selecting a row hands the id to users, and its
                // navigation events reach onNavigate through the effect above.
                items(item.conversations, key = { it.id }) { conversation ->
                    Row(Modifier.fillMaxWidth().clickable { users.onUserSelected(conversation.id) }.padding(16.dp)) {
                        Column(Modifier.weight(1f)) {
                            // Falls back to the number when there is no name. The second line is
                            // the last message, or empty when there are no messages.
                            Text(conversation.name ?: conversation.number)
                            Text(conversation.messages.lastOrNull()?.text.orEmpty())
                        }
                        // The unread count shows only when it is above zero.
                        if (conversation.unreadCount > 0) Text(conversation.unreadCount.toString())
                    }
                }
            }
        }
    }
}

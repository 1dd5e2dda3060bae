/*
 * Builds the call-history list, with an optional native ad at the top, and turns user actions on
 * it into navigation events. A MediatorLiveData waits until both the history entries and the ad
 * result have arrived. After that, each update from either source emits the pair again, and the
 * pair is mapped into one list: the ad row first, then one row per entry. The entries are read
 * from the domain service at construction, again whenever history or contacts change, and set to
 * empty after clearing. Pausing queues an action that marks history as read when no call is
 * active.
 */
package jp.co.syribex.voip01.viewmodel

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import ads.ListItem
import ads.NativeAd
import ads.NativeAdLoader
import ads.Result
import call.CallManager
import config.ConfigManager
import contact.ContactManager
import dagger.hilt.android.lifecycle.HiltViewModel
import event.MutableEvent
import history.HistoryDomainService
import history.HistoryEntry
import history.HistoryManager
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import javax.inject.Inject
import jp.co.syribex.skyphone.R
import livedata.combine
import navigation.NavigationEvent
import request.ContactRequest
import resource.StringResolver

@HiltViewModel
class HistoryViewModel @Inject constructor(
    private val configManager: ConfigManager,
    private val historyManager: HistoryManager,
    private val historyDomainService: HistoryDomainService,
    private val callManager: CallManager<ContactRequest>,
    private val nativeAdLoader: NativeAdLoader,
    private val contactManager: ContactManager
) : ViewModel(), DefaultLifecycleObserver {
    // タグ
    private val tag = HistoryViewModel::class.java.simpleName

    // 購読管理
    private val disposables = CompositeDisposable()

    private val eventSubject = MutableEvent<NavigationEvent>()
    /**
     * Raw history entries and the first source of the mediator below; set directly during init and
     * posted from the change subscription and after clearing.
     */
    private val items = MutableLiveData<List<HistoryEntry>>()

    @Suppress("unused")
    val events: LiveData<NavigationEvent> = eventSubject

    val combinedItems: LiveData<List<ListItem<HistoryEntry>>>

    init {
        val ad = nativeAdLoader.nativeAds()

        val itemsAdMediator: MediatorLiveData<Pair<List<HistoryEntry>, Result<List<NativeAd>>>> =
            MediatorLiveData()
        // Last value seen from each source; this local shadows the items field, so inside init
        // `items` is this copy and `this.items` is the LiveData.
        var items: List<HistoryEntry>? = null
        var adResult: Result<List<NativeAd>>? = null

        // ミックス関数
        val mix: () -> Unit = {
            val loadedItems = items
            val loadedAds = adResult

            if (loadedItems != null && loadedAds != null) {
                // Emits only once both sources have delivered at least once; after that, every
                // update from either source emits again with the other's last value.
                itemsAdMediator.value = Pair(loadedItems, loadedAds)
            }
        }

        itemsAdMediator.addSource(this.items) {
            items = it

            // ミックス
            mix.invoke()
        }

        itemsAdMediator.addSource(ad) {
            adResult = it

            // ミックス
            mix.invoke()
        }

        // Example: 3 entries and a non-Loading ad result give [Ad, Item, Item, Item]; while the
        // result is Loading the list is just the 3 items, so item positions shift by one once the
        // ad arrives.
        combinedItems =
            itemsAdMediator.combine(object :
                (Pair<List<HistoryEntry>, Result<List<NativeAd>>>) -> List<ListItem<HistoryEntry>> {
                override fun invoke(pair: Pair<List<HistoryEntry>, Result<List<NativeAd>>>): List<ListItem<HistoryEntry>> {
                    val items = pair.first
                    val ad = pair.second

                    // 広告を作成
                    val ads =
                        if (ad is Result.Loading) emptyList()
                        else listOf(
                            ListItem.Ad(
                                ad
                            )
                        )

                    // アイテムを作成
                    val itemList = items.map { ListItem.Item(it) }

                    // 広告とアイテムを結合
                    return ads + itemList
                }
            })

        // 履歴か連絡先（行の名前）が変更された際に通知されるオブザーバを購読
        val subscription = historyManager.changes().mergeWith(contactManager.contactChanges()).subscribe {
            // postValue lets this run from whatever thread the merged stream emits on; the list is
            // always re-read from the domain service rather than derived from the change event.
            this.items.postValue(historyDomainService.history)
        }
        // Cleared in onCleared so the subscription ends with the view model.
        subscription.addTo(disposables)

        // 初期化
        this.items.value = historyDomainService.history
    }

    /**
     * Mirrors the owner's resume and pause onto the ad loader; this only happens if the view model
     * itself has been added as an observer of that owner.
     */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
                nativeAdLoader.resume()
            }

            override fun onPause(owner: LifecycleOwner) {
                nativeAdLoader.pause()
            }
        })
    }

    override fun onPause(owner: LifecycleOwner) {
        // The read-marking is wrapped in an Action event, so it runs when the observer handles the
        // event rather than here, and it is skipped while currentCall() holds a value.
        eventSubject.value = NavigationEvent.Action {
            val contact = callManager.currentCall().value

            // 通話がなければ実行
            if (contact == null) {
                val flag = historyDomainService.markAsRead()

                flag.subscribeBy(
                    onSuccess = ({})
                )
            }
        }
    }

    override fun onCleared() {
        super.onCleared()

        this.disposables.clear()
    }

    // リストをクリア
    fun clearHistory() {
        // 確認ダイアログ
        eventSubject.value = NavigationEvent.Dialog(
            StringResolver.resolve(R.string.history_clear_confirm),
            {
                // クリア
                val flag = historyDomainService.clear()

                flag.subscribeBy(
                    onSuccess = ({})
                )

                // The list is emptied right away, without waiting for the clear to finish.
                this.items.postValue(ArrayList())
            }
        )
    }

    fun onItemClick(position: Int) {
        // position indexes combinedItems, including the ad row at 0 when present; combinedItems
        // must already hold a value or the !! throws.
        val items = this.combinedItems.value!!

        // 広告判定し、アイテムなら画面遷移
        val item = items[position]
        // Ad rows ignore clicks; only entry rows navigate, to that entry's contact.
        if (item is ListItem.Item) {
            eventSubject.value = NavigationEvent.Navigate(item.value.contact())
        }
    }
}

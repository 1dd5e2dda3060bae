/*
 * Exports all stored contacts to a file and imports contacts from a JSON file, reporting to the UI
 * through three LiveData streams: dialogs, state and one-off events. Export collects every contact
 * the domain service emits on an IO thread, then writes them through the export repository and
 * asks the UI to show the file. Import parses the JSON with Moshi, builds contact entities, feeds
 * them to the domain service inside a coroutine and posts a percentage per emitted item. A shared
 * busy flag keeps the confirm flows from opening twice; dialog callbacks and onResume clear it,
 * and onPause clears dialogs and disposes the export subscription.
 */
package jp.co.syribex.voip01.viewmodel

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import contact.ContactDomainService
import dagger.hilt.android.lifecycle.HiltViewModel
import entity.Contact
import livedata.toLiveData
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import number.NumberNormalizer
import fileutil.FileHelper
import java.io.File
import java.io.IOException
import javax.inject.Inject
import jp.co.syribex.callapp.model.contact.ContactIxportData
import jp.co.syribex.skyphone.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import valueobject.ContactAddress
import valueobject.PhoneNumber
import kotlinx.coroutines.launch
import resource.StringResolver
import navigation.NavigationEvent
import device.DeviceManager
import export.ContactExportRepository
import filepicker.FilePickerCallback
import event.MutableEvent
import config.ConfigManager
import fennel.FennelModuleManager
import kotlinx.coroutines.rx3.asFlow

@HiltViewModel
class ContactsIxportViewModel @Inject constructor(
    application: Application,
    private val moshi: Moshi,
    private val configManager: ConfigManager,
    private val deviceManager: DeviceManager,
    private val contactDomainService: ContactDomainService,
    private val contactExportRepository: ContactExportRepository,
    private val fennelModuleManager: FennelModuleManager
) : AndroidViewModel(application), DefaultLifecycleObserver {

    private val tag = ContactsIxportViewModel::class.java.simpleName
    /**
     * Holds the export subscription; onPause clears it, which cancels an export still running, and
     * the container stays usable for later exports.
     */
    private val disposables = CompositeDisposable()

    private val dialogsMutable = MutableEvent<NavigationEvent>()
    val dialogs: LiveData<NavigationEvent> = dialogsMutable.toLiveData()

    private val stateMutable = MutableEvent<State>()
    val state: LiveData<State> = stateMutable.toLiveData()

    private val eventsMutable = MutableEvent<Event>()
    val events: LiveData<Event> = eventsMutable.toLiveData()

    /**
     * Set while a confirm or picker flow is open so that showExportConfirm and showImportDialog
     * return early; cleared by every dialog dismissal path, onResume and the start of
     * exportContacts.
     */
    private var busy = false

    /**
     * Loading is posted before work starts, InProgress only during import, and Idle after success
     * or failure.
     */
    sealed class State {
        object Idle : State()
        data class InProgress(val percentage: Int) : State()
        object Loading : State()
    }

    sealed class Event {
        data class Show(val mimeType: String) : Event()
    }

    /**
     * Contacts are gathered on the main thread as they arrive, and the file is written only once
     * the stream completes, so an error part-way writes nothing; NoDataException gets its own
     * dialog while other errors only return the state to Idle.
     */
    fun exportContacts() {
        var count = 0
        val entities = ArrayList<Contact>()
        stateMutable.post(State.Loading)
        busy = false

        contactDomainService.exportAll()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeBy (
            onError = {
                if (it is ContactDomainService.NoDataException) {
                    dialogsMutable.post(NavigationEvent.ShowErrorDialog(StringResolver.resolve(R.string.contacts_ixport_export_no_data_message)))
                }
                stateMutable.post(State.Idle)
            },
            onComplete = {
                val file = contactExportRepository.exportToFile(entities)
                stateMutable.post(State.Idle)
                dialogsMutable.post(NavigationEvent.ShowFile(file))
            },
            onNext = {
                entities.add(it)
                count++
            }
        ).addTo(disposables)
    }

    /**
     * Empty file text, malformed JSON and read errors all end in the same invalid-file dialog and
     * never change the loading state.
     */
    fun importContacts(file: File) {
        val jsonString = FileHelper.readText(file)
        if (jsonString.isEmpty()) {
            dialogsMutable.post(NavigationEvent.ShowErrorDialog(StringResolver.resolve(R.string.contacts_ixport_import_file_invalid_message)))
            return
        }

        // Moshi で JSON を ContactIxportData リストへ変換
        val type = Types.newParameterizedType(List::class.java, ContactIxportData::class.java)
        // The adapter reads a top-level JSON array whose elements map to ContactIxportData.
        val adapter = moshi.adapter<List<ContactIxportData>>(type)

        val importList: List<ContactIxportData>? = try {
            adapter.fromJson(jsonString)
        } catch (e: JsonDataException) {
            dialogsMutable.post(NavigationEvent.ShowErrorDialog(StringResolver.resolve(R.string.contacts_ixport_import_file_invalid_message)))
            return
        } catch (e: IOException) {
            dialogsMutable.post(NavigationEvent.ShowErrorDialog(StringResolver.resolve(R.string.contacts_ixport_import_file_invalid_message)))
            return
        }
        // Moshi returns null for a bare JSON null, which is reported as a completed import of zero
        // contacts.
        if (importList == null) {
            dialogsMutable.post(NavigationEvent.ShowErrorDialog(StringResolver.resolve(R.string.contacts_ixport_import_complete_message, 0)))
            return
        }

        var count = 0
        val entities = ArrayList<Contact>()
        stateMutable.post(State.Loading)
        // Every record becomes a new entity with its number passed through NumberNormalizer, so
        // the fennel registration below sees normalized numbers.
        importList.forEach { data ->
            val entity =  Contact(null, PhoneNumber(NumberNormalizer.normalize(data.number)), ContactAddress(data.lastName, data.firstName, data.lastKana, data.firstKana), data.memo)
            entities.add(entity)
        }
        // Runs in viewModelScope rather than disposables, so onPause does not stop an import; it
        // is cancelled only when the ViewModel is cleared.
        viewModelScope.launch {
            try {
                contactDomainService.importAll(entities)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).asFlow().collect { contact ->
                        count++
                        val percentage = ((count.toDouble() / importList.size.toDouble()) * 100).toInt()
                        // Percentage is items emitted so far over records parsed, truncated: with
                        // 8 records, the third emission gives 3/8 × 100 = 37.5, posted as 37.
                        stateMutable.post(State.InProgress(percentage))
                    }
                // Runs only after the whole import stream has been collected, and registers the
                // numbers of all parsed entities, not only those emitted.
                if (configManager.isFennelEnabled()) {
                    fennelModuleManager.registerContacts(entities.map { it.phoneNumber.number })
                }
                stateMutable.post(State.Idle)
                // The count shown is the number of emitted items; closing the dialog switches to
                // the contacts tab with the back stack cleared.
                dialogsMutable.post(NavigationEvent.ShowErrorDialog(StringResolver.resolve(R.string.contacts_ixport_import_complete_message, count))
                    { dialogsMutable.post(NavigationEvent.SwitchTab(tab = "tabcontacts", clearBackStack = true)) } )
            } catch (ex: Throwable) {
                // Any throwable from the import stream, the config check or the fennel
                // registration lands here.
                stateMutable.post(State.Idle)
                dialogsMutable.post(NavigationEvent.ShowErrorDialog(StringResolver.resolve(R.string.contacts_ixport_import_failed_message)))
            }
        }
    }

    /**
     * The positive button starts the export, and the trailing lambda clears busy when the dialog
     * is dismissed any other way.
     */
    fun showExportConfirm() {
        if (busy) {
            return
        }

        busy = true
        dialogsMutable.post(NavigationEvent.ShowConfirmDialog(StringResolver.resolve(R.string.contacts_ixport_export_title),
                StringResolver.resolve(R.string.contacts_ixport_export_confirm_message), onPositive = { exportContacts() }) { busy = false })
    }

    fun showImportDialog() {
        if (busy) {
            return
        }

        busy = true

        // With a document picker, the UI receives a zip MIME type to open the system picker and
        // the chosen Uri returns through onImportUriSelected; otherwise an in-app file picker
        // delivers a File through its callback.
        if (deviceManager.supportsDocumentPicker()) {
            dialogsMutable.post(NavigationEvent.ShowConfirmDialog(StringResolver.resolve(R.string.contacts_ixport_import_title),
                StringResolver.resolve(R.string.contacts_ixport_import_description1), R.string.contacts_ixport_import_select_file_button, {
                    eventsMutable.post(Event.Show("application/zip"))
                    // Busy is cleared as soon as the picker is requested, so the Uri path sets it
                    // again itself.
                    busy = false
                }) { busy = false })
        } else {
            busy = true
            dialogsMutable.post(NavigationEvent.ShowConfirmDialog(StringResolver.resolve(R.string.contacts_ixport_import_title),
                StringResolver.resolve(R.string.contacts_ixport_import_description1), R.string.contacts_ixport_import_select_file_button, {
                    // Selecting a file opens a second confirmation, while cancelling only clears
                    // busy.
                    dialogsMutable.post(NavigationEvent.ShowFilePicker(object : FilePickerCallback {
                        override fun onFileSelected(file: File) {
                            dialogsMutable.post(NavigationEvent.ShowConfirmDialog(StringResolver.resolve(R.string.contacts_ixport_import_title),
                                StringResolver.resolve(R.string.contacts_ixport_import_confirm_message), onPositive = {
                                val cachedFile = FileHelper.copyToCache(getApplication<Application>(), file)
                                if (cachedFile == null) {
                                    // A failed copy to the cache skips the import and shows the
                                    // failure dialog.
                                    dialogsMutable.post(NavigationEvent.ShowErrorDialog(StringResolver.resolve(R.string.contacts_ixport_import_failed_message)))
                                } else {
                                    importContacts(cachedFile)
                                }
                                busy = false
                            }) { busy = false })
                        }

                        override fun onCancel() {
                            busy = false
                        }
                    }))
                }) { busy = false })
        }
    }

    /**
     * Resets the guard so that a flow interrupted by leaving the screen cannot block the buttons
     * afterwards.
     */
    override fun onResume(owner: LifecycleOwner) {
        busy = false
    }

    override fun onPause(owner: LifecycleOwner) {
        // Dismisses any open dialogs before the export subscription is cancelled.
        dialogsMutable.post(NavigationEvent.ClearDialogs)
        disposables.clear()
    }

    /**
     * Marks the screen busy, then on confirmation copies the Uri content to a file before
     * importing; both buttons clear busy whatever the outcome.
     */
    fun onImportUriSelected(uri: Uri) {
        busy = true

        dialogsMutable.post(NavigationEvent.ShowConfirmDialog(StringResolver.resolve(R.string.contacts_ixport_import_title),
            StringResolver.resolve(R.string.contacts_ixport_import_confirm_message), onPositive = {
                val cachedFile = FileHelper.copyFromUri(getApplication<Application>(), uri)
                if (cachedFile == null) {
                    dialogsMutable.post(NavigationEvent.ShowErrorDialog(StringResolver.resolve(R.string.contacts_ixport_import_failed_message)))
                } else {
                    importContacts(cachedFile)
                }
                busy = false
            }) { busy = false })
    }
}

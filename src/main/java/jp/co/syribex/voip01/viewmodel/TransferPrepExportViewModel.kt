/*
 * Exports the user's contacts to a file and asks the view to share it. onExportRequested sets the
 * busy flag and calls exportContacts, which loads contacts on the io scheduler, collects them on
 * the main thread and, on completion, writes them through ContactExportRepository. Progress goes
 * out on ixportStatesLive as Loading then Idle, the share request on eventsLive, and screen
 * commands on exportStatus. busy is cleared when loading ends or fails, or when the owner resumes,
 * and a pending load is disposed in onCleared.
 */
package jp.co.syribex.voip01.viewmodel

import android.app.Application
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import contact.ContactDomainService
import dagger.hilt.android.lifecycle.HiltViewModel
import entity.Contact
import event.MutableEvent
import export.ContactExportRepository
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import jp.co.syribex.skyphone.R
import jp.co.syribex.voip01.view.fragment.ExportScreen
import livedata.toLiveData
import navigation.NavigationCommand
import navigation.NavigationEvent
import resource.StringResolver

@HiltViewModel
class TransferPrepExportViewModel @Inject constructor(
    application: Application,
    private val contactDomainService: ContactDomainService,
    private val contactExportRepository: ContactExportRepository
) : jp.co.syribex.voip01.viewmodel.BaseViewModel(application), DefaultLifecycleObserver {

    companion object {
        val TAG = TransferPrepExportViewModel::class.java.simpleName
    }

    private val disposables = CompositeDisposable()
    /**
     * Guards onExportRequested and requestPermission; exportContacts itself does not check it.
     */
    private var busy = false

    private val exportStates = MutableEvent<NavigationCommand>()
    val exportStatus = exportStates.toLiveData()

    private val events = MutableEvent<NavigationEvent>()
    val eventsLive: LiveData<NavigationEvent> = events.toLiveData()

    /**
     * Carries ContactsIxportViewModel.State values; exportContacts posts Loading and then Idle on
     * both success and error.
     */
    private val ixportStates = MutableEvent<ContactsIxportViewModel.State>()
    val ixportStatesLive: LiveData<ContactsIxportViewModel.State> = ixportStates.toLiveData()

    fun onExportRequested() {
        if (busy) {
            return
        }
        busy = true
        exportContacts()
    }

    fun requestPermission() {
        if (busy) {
            return
        }
        // Unlike onExportRequested, this path loads nothing, and busy stays set until onResume.
        busy = true

        exportStates.post(navigateTo(ExportScreen.newInstance()))
    }

    // ---------------------------------------------------------------------------------------------
    // DefaultLifecycleObserver
    // ---------------------------------------------------------------------------------------------
    override fun onResume(owner: LifecycleOwner) {
        busy = false
    }

    /**
     * onCleared is the ViewModel hook, not a lifecycle callback; clearing disposes an in-flight
     * load so its onComplete does not run.
     */
    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }
    // ---------------------------------------------------------------------------------------------

    fun exportContacts() {
        var count = 0
        // Filled in onNext on the main thread because of observeOn, so onComplete sees every
        // emitted contact.
        val contacts = ArrayList<Contact>()

        ixportStates.post(ContactsIxportViewModel.State.Loading)
        // busy stays set while the load runs and is cleared when it finishes or fails.

        val disposable = contactDomainService
            .loadContacts()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    if (it is ContactDomainService.NoContactsException) {
                        // Only NoContactsException produces a dialog; any other error just returns
                        // the state to Idle.
                        exportStates.post(toCommand(NavigationEvent.ShowErrorDialog(StringResolver.resolve(R.string.contacts_ixport_export_no_data_message))))
                    }
                    ixportStates.post(ContactsIxportViewModel.State.Idle)
                    busy = false
                },
                onComplete = {
                    val file = contactExportRepository.export(contacts)
                    ixportStates.post(ContactsIxportViewModel.State.Idle)
                    busy = false
                    events.post(NavigationEvent.ShareFile(file))
                    exportStates.post(navigateTo(ExportScreen.newInstance()))
                },
                onNext = {
                    contacts.add(it)
                    count++
                }
            )
        disposable.addTo(disposables)
    }
}

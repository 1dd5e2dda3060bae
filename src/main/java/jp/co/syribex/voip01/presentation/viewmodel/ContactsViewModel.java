/*
 * Exposes the application's profile and contact list as read-only reactive properties for a view,
 * and reloads the contact list when an import finishes. The constructor takes both models from the
 * application, so they must already exist by then. EventConsumer reaches the contact model through
 * the static accessor.
 */
package jp.co.syribex.voip01.presentation.viewmodel;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import java.util.List;
import jp.co.syribex.voip01.VoIPApplication;
import jp.co.syribex.voip01.dto.ContactDto;
import jp.co.syribex.voip01.dto.ProfileDto;
import jp.co.syribex.voip01.domain.model.ConfigModel;
import jp.co.syribex.voip01.domain.model.ContactModel;
import jp.co.syribex.voip01.infrastructure.message.AppEvent;
import jp.co.syribex.voip01.presentation.viewhelper.Navigator;
import jp.keita.kagurazaka.rxproperty.ReadOnlyRxProperty;

public final class ContactsViewModel
{
    private final VoIPApplication app;
    private final String tag;

    private final ConfigModel configModel;
    public final ContactModel contactModel;

    public final Navigator navigator;
    public final CompositeDisposable disposables;

    public final ReadOnlyRxProperty<ProfileDto> profileDto;

    public final ReadOnlyRxProperty<List<ContactDto>> contactsList;

    public ContactsViewModel(VoIPApplication voipApp, Navigator navi)
    {
        app = voipApp;
        navigator = navi;

        tag = ContactsViewModel.class.getSimpleName();
        disposables = new CompositeDisposable();

        configModel = app.getConfigModel();
        contactModel = app.getContactModel();

        profileDto = new ReadOnlyRxProperty<>(configModel.profileDto);
        // Wrapping keeps views from writing back, while new values still flow from the contact
        // model's list.
        contactsList =  new ReadOnlyRxProperty<>(contactModel.contactList);
    }

    /**
     * Used by EventConsumer to reach the contact model of the view model it was built with.
     */
    public static final ContactModel getContactModel(ContactsViewModel viewModel) {
        return viewModel.contactModel;
    }

    // Reloads the contact list once an import has completed.
    public static final class EventConsumer<T> implements Consumer<Object> {

        final ContactsViewModel viewModel;

        public EventConsumer(ContactsViewModel viewModel)
        {
            this.viewModel = viewModel;
        }

        @Override
        public final void accept(Object event){

            // Any other event type, or null, fails this check and is ignored.
            if (event instanceof AppEvent.ImportCompleteEvent) {
                ContactsViewModel.getContactModel(viewModel).loadList();
            }
        }
    }
}

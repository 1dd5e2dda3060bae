package jp.co.syribex.voip01.model2;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import jp.co.syribex.skyphone.R;
import jp.co.syribex.voip01.VoIPApplication;
import jp.co.syribex.voip01.history.Contact;
import jp.co.syribex.voip01.dto.ContactDto;
import jp.co.syribex.voip01.config.ContactRepository;
import jp.co.syribex.voip01.infrastructure.message.AppEvent;
import jp.co.syribex.voip01.infrastructure.message.MessageBus;
import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

/**
 * 連絡先情報のModel
 */
@Metadata(bv = {1, 0, 2}, d1 = {"\0:\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\n\u0018\u00002\u00020\u0001B\u0017\b\u0007\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0005\u00a2\u0006\u0002\u0010\u0006J\u000e\u0010\u000f\u001a\u00020\u00102\u0006\u0010\u0011\u001a\u00020\u0012J@\u0010\u0013\u001a\u00020\u00102\u0006\u0010\u0014\u001a\u00020\u00122\b\b\u0002\u0010\u0015\u001a\u00020\u00122\b\b\u0002\u0010\u0016\u001a\u00020\u00122\b\b\u0002\u0010\u0017\u001a\u00020\u00122\b\b\u0002\u0010\u0018\u001a\u00020\u00122\b\b\u0002\u0010\u0019\u001a\u00020\u0012J\u000e\u0010\u001a\u001a\u00020\u00102\u0006\u0010\u001b\u001a\u00020\tR2\u0010\u0007\u001a&\u0012\f\u0012\n \n*\u0004\u0018\u00010\t0\t \n*\u0012\u0012\f\u0012\n \n*\u0004\u0018\u00010\t0\t\u0018\u00010\b0\bX\u0082\u0004\u00a2\u0006\u0002\n\0R\u0017\u0010\u000b\u001a\b\u0012\u0004\u0012\u00020\t0\f\u00a2\u0006\b\n\0\u001a\u0004\b\r\u0010\u000eR\u000e\u0010\u0004\u001a\u00020\u0005X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u0002\u001a\u00020\u0003X\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\u001c"}, d2 = {"Ljp/co/syribex/voip01/domain/model/ContactInfoModel;", "", "voipApp", "Ljp/co/syribex/voip01/VoIPApplication;", "contactRepository", "Ljp/co/syribex/voip01/domain/repository/ContactRepository;", "(Ljp/co/syribex/voip01/VoIPApplication;Ljp/co/syribex/voip01/domain/repository/ContactRepository;)V", "_contactDetail", "Lio/reactivex/subjects/BehaviorSubject;", "Ljp/co/syribex/voip01/domain/dto/ContactDto;", "kotlin.jvm.PlatformType", "contactDetail", "Lio/reactivex/Observable;", "getContactDetail", "()Lio/reactivex/Observable;", "delete", "", "contactId", "", "load", "identifier", "lastName", "firstName", "lastKana", "firstKana", "number", "save", "contactDto", "app_productRelease"}, k = 1, mv = {1, 1, 9})
public final class ContactInfoModel {
    private final VoIPApplication voipApp;
    public final ContactRepository contactRepository;

    /**
     * 連絡先変更のSubject
     */
    private final BehaviorSubject<ContactDto> contactDetailSubject;

    /**
     * 連絡先詳細のObservable
     */
    public final Observable<ContactDto> contactDetail;

    public ContactInfoModel(VoIPApplication voIPApplication, ContactRepository contactRepository) {
        this.voipApp = voIPApplication;
        this.contactRepository = contactRepository;
        this.contactDetailSubject = BehaviorSubject.createDefault(new ContactDto());
        BehaviorSubject<ContactDto> subject = this.contactDetailSubject;
        this.contactDetail = subject;
    }

    /**
     * 識別子または番号で連絡先を検索して通知する。
     * 見つからない場合は引数の値で連絡先を作成する。
     */
    public final void load(String identifier, String lastName, String firstName, String lastKana, String firstKana, String number) {
        Contact contact = null;
        if (identifier.length() > 0) {
            contact = this.contactRepository.findById(identifier);
        }
        if (contact == null && number.length() > 0) {
            contact = this.contactRepository.findByNumber(number);
        }
        ContactDto contactDto = new ContactDto();
        if (contact == null) {
            contactDto.setLastName(lastName);
            contactDto.setFirstName(firstName);
            contactDto.setLastKana(lastKana);
            contactDto.setFirstKana(firstKana);
            contactDto.setNumber(number);
        } else {
            contactDto.setContactId(contact.getContactId());
            contactDto.setLastName(contact.getLastName());
            contactDto.setFirstName(contact.getFirstName());
            contactDto.setLastKana(contact.getLastKana());
            contactDto.setFirstKana(contact.getFirstKana());
            contactDto.setNumber(contact.getNumber());
            contactDto.setMemo(contact.getMemo());
        }
        this.contactDetailSubject.onNext(contactDto);
    }

    /**
     * 連絡先を登録または更新する。
     * 番号が重複する場合はエラーを通知する。
     */
    public final void save(ContactDto contactDto) {
        if (contactDto.contactId.length() == 0) {
            if (this.contactRepository.countByNumber(contactDto.number) > 0) {
                MessageBus messageBus = MessageBus.instance;
                String string = this.voipApp.getString(R.string.contact_input_exists_number_error);
                MessageBus.send(new AppEvent.ContactInputError(string));
                return;
            }
            Contact contact = new Contact();
            contact.setNumber(contactDto.number);
            contact.setFirstName(contactDto.firstName);
            contact.setLastName(contactDto.lastName);
            contact.setFirstKana(contactDto.firstKana);
            contact.setLastKana(contactDto.lastKana);
            contact.setMemo(contactDto.memo);
            this.contactRepository.insert(contact);
        } else {
            Contact contact = this.contactRepository.findById(contactDto.contactId);
            if (contact == null) {
                MessageBus messageBus = MessageBus.instance;
                String string = this.voipApp.getString(R.string.contact_input_exists_number_error);
                MessageBus.send(new AppEvent.ContactInputError(string));
                return;
            }
            if (!Intrinsics.areEqual((Object) contact.getNumber(), (Object) contactDto.number) && this.contactRepository.countByNumber(contactDto.number) > 0) {
                MessageBus messageBus = MessageBus.instance;
                String string = this.voipApp.getString(R.string.contact_input_exists_number_error);
                MessageBus.send(new AppEvent.ContactInputError(string));
                return;
            }
            contact.setNumber(contactDto.number);
            contact.setFirstName(contactDto.firstName);
            contact.setLastName(contactDto.lastName);
            contact.setFirstKana(contactDto.firstKana);
            contact.setLastKana(contactDto.lastKana);
            contact.setMemo(contactDto.memo);
            this.contactRepository.update(contact);
        }
        MessageBus messageBus = MessageBus.instance;
        MessageBus.send(new AppEvent.ContactSaved());
    }
}

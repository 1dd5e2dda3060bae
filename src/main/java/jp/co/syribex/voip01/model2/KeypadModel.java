package jp.co.syribex.voip01.model2;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import jp.co.syribex.voip01.VoIPApplication;
import jp.co.syribex.voip01.VoIPDefine;
import jp.co.syribex.voip01.history.Contact;
import jp.co.syribex.voip01.dto.ContactDto;
import jp.co.syribex.voip01.config.ContactRepository;
import jp.co.syribex.voip01.config.HistoryRepository;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 2}, d1 = "\0H\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\u0002\n\u0002\b\u0003\n\u0002\u0010\b\n\u0002\b\u0007\u0018\u00002\u00020\u0001B\u001f\b\u0007\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0005\u0012\u0006\u0010\u0006\u001a\u00020\u0007\u00a2\u0006\u0002\u0010\bJ\u0006\u0010\u0015\u001a\u00020\u0016J\u0006\u0010\u0017\u001a\u00020\u0016J\u000e\u0010\u0018\u001a\u00020\u00162\u0006\u0010\u0019\u001a\u00020\u001aJ\u0010\u0010\u001b\u001a\u00020\u00162\u0006\u0010\u001c\u001a\u00020\u000eH\u0002J\u0006\u0010\u001d\u001a\u00020\u0016J\u000e\u0010\u001e\u001a\u00020\u00162\u0006\u0010\u001f\u001a\u00020\u000eJ\u0006\u0010 \u001a\u00020\u0016R2\u0010\t\u001a&\u0012\f\u0012\n \f*\u0004\u0018\u00010\u000b0\u000b \f*\u0012\u0012\f\u0012\n \f*\u0004\u0018\u00010\u000b0\u000b\u0018\u00010\n0\nX\u0082\u0004\u00a2\u0006\u0002\n\0R2\u0010\r\u001a&\u0012\f\u0012\n \f*\u0004\u0018\u00010\u000e0\u000e \f*\u0012\u0012\f\u0012\n \f*\u0004\u0018\u00010\u000e0\u000e\u0018\u00010\n0\nX\u0082\u0004\u00a2\u0006\u0002\n\0R\u0017\u0010\u000f\u001a\b\u0012\u0004\u0012\u00020\u000b0\u0010\u00a2\u0006\b\n\0\u001a\u0004\b\u0011\u0010\u0012R\u000e\u0010\u0004\u001a\u00020\u0005X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u0006\u001a\u00020\u0007X\u0082\u0004\u00a2\u0006\u0002\n\0R\u0017\u0010\u0013\u001a\b\u0012\u0004\u0012\u00020\u000e0\u0010\u00a2\u0006\b\n\0\u001a\u0004\b\u0014\u0010\u0012R\u000e\u0010\u0002\u001a\u00020\u0003X\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006!", d2 = {"Ljp/co/syribex/voip01/domain/model/KeypadModel;", "", "voipApp", "Ljp/co/syribex/voip01/VoIPApplication;", "contactRepository", "Ljp/co/syribex/voip01/domain/repository/ContactRepository;", "historyRepository", "Ljp/co/syribex/voip01/domain/repository/HistoryRepository;", "(Ljp/co/syribex/voip01/VoIPApplication;Ljp/co/syribex/voip01/domain/repository/ContactRepository;Ljp/co/syribex/voip01/domain/repository/HistoryRepository;)V", "_contactDto", "Lio/reactivex/subjects/BehaviorSubject;", "Ljp/co/syribex/voip01/domain/dto/ContactDto;", "kotlin.jvm.PlatformType", "_number", "", "contactDto", "Lio/reactivex/Observable;", "getContactDto", "()Lio/reactivex/Observable;", "number", "getNumber", "clear", "", "delete", "input", "num", "", "inputNumber", "numberValue", "loadLatestNumber", "paste", "value", "refreshContact", "app_productRelease"}, k = 1, mv = {1, 1, 9})
public final class KeypadModel {
    private final ContactRepository contactRepository;
    public final HistoryRepository historyRepository;
    public final Observable<ContactDto> contactDto;
    private final BehaviorSubject<ContactDto> contactDtoSubject;
    public final Observable<String> number;
    public final BehaviorSubject<String> numberSubject;
    private final VoIPApplication app;

    public KeypadModel(VoIPApplication voipApp, ContactRepository contactRepository, HistoryRepository historyRepository) {
        this.app = voipApp;
        this.contactRepository = contactRepository;
        this.historyRepository = historyRepository;
        this.numberSubject = BehaviorSubject.createDefault("");
        this.contactDtoSubject = BehaviorSubject.createDefault(new ContactDto());
        this.number = this.numberSubject;
        this.contactDto = this.contactDtoSubject;
    }

    /** Keeps only the digits of the pasted text, at most eight of them. */
    public final void paste(String value) {
        StringBuilder sb = new StringBuilder();
        CharSequence charSequence = value;
        int length = charSequence.length();
        for (int i = 0; i < length; i++) {
            char charAt = charSequence.charAt(i);
            if ('0' <= charAt && '9' >= charAt) {
                sb.append(charAt);
            }
            if (sb.length() == 8) {
                break;
            }
        }
        String digits = sb.toString();
        lookupContact(digits);
    }

    /** Publishes the number and the matching contact, or a bare entry when the number is too short or unknown. */
    public final void lookupContact(String numberValue) {
        this.numberSubject.onNext(numberValue);
        if (numberValue.length() >= VoIPDefine.getCONTACT_LOOKUP_MIN_LENGTH()) {
            Contact contact = this.contactRepository.findByNumber(numberValue);
            if (contact != null) {
                ContactDto contactDto2 = new ContactDto();
                contactDto2.setContactId(contact.getContactId());
                contactDto2.setLastName(contact.getLastName());
                contactDto2.setFirstName(contact.getFirstName());
                contactDto2.setLastKana(contact.getLastKana());
                contactDto2.setFirstKana(contact.getFirstKana());
                contactDto2.setNumber(contact.getNumber());
                contactDto2.setMemo(contact.getMemo());
                this.contactDtoSubject.onNext(contactDto2);
            } else {
                ContactDto contactDto3 = new ContactDto();
                contactDto3.setNumber(numberValue);
                this.contactDtoSubject.onNext(contactDto3);
            }
            return;
        }
        ContactDto shortNumberDto = new ContactDto();
        shortNumberDto.setNumber(numberValue);
        this.contactDtoSubject.onNext(shortNumberDto);
    }
}

package jp.co.syribex.voip01.model2;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import kotlin.Metadata;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Type;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import jp.co.syribex.skyphone.R;
import jp.co.syribex.voip01.VoIPApplication;
import jp.co.syribex.voip01.config.ContactRepository;
import jp.co.syribex.voip01.dto.ContactDto;
import jp.co.syribex.voip01.history.Contact;
import jp.co.syribex.voip01.history.ContactJsonDto;
import jp.co.syribex.voip01.infrastructure.message.BusEvent;
import jp.co.syribex.voip01.infrastructure.message.MessageBus;
import jp.co.syribex.voip01.util.FileUtils;
import jp.co.syribex.voip01.util.NumberFormatter;

/**
 * 連絡先モデル
 *
 */
@Metadata(bv = {1, 0, 2}, d1 = {"\u0000V\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0010\u0011\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\u0010 \n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\b\n\u0000\n\u0002\u0018\u0002\n\u0002\b\n\n\u0002\u0010\u0002\n\u0000\u0018\u00002\u00020\u0001B\u0017\b\u0007\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0005\u00a2\u0006\u0002\u0010\u0006J\f\u0010!\u001a\b\u0012\u0004\u0012\u00020\u00180\u001aJ\u0014\u0010\"\u001a\b\u0012\u0004\u0012\u00020\u00180\u001a2\u0006\u0010#\u001a\u00020\u0016J\u0006\u0010$\u001a\u00020%R\u000e\u0010\u0007\u001a\u00020\bX\u0082D\u00a2\u0006\u0002\n\u0000R\u000e\u0010\t\u001a\u00020\bX\u0082D\u00a2\u0006\u0002\n\u0000R\u0016\u0010\n\u001a\b\u0012\u0004\u0012\u00020\b0\u000bX\u0082\u0004\u00a2\u0006\u0004\n\u0002\u0010\fR\u0016\u0010\r\u001a\b\u0012\u0004\u0012\u00020\b0\u000bX\u0082\u0004\u00a2\u0006\u0004\n\u0002\u0010\fR\u0010\u0010\u000e\u001a\u0004\u0018\u00010\bX\u0082\u0004\u00a2\u0006\u0002\n\u0000RJ\u0010\u000f\u001a>\u0012\u0018\u0012\u0016\u0012\u0004\u0012\u00020\u0012 \u0013*\n\u0012\u0004\u0012\u00020\u0012\u0018\u00010\u00110\u0011 \u0013*\u001e\u0012\u0018\u0012\u0016\u0012\u0004\u0012\u00020\u0012 \u0013*\n\u0012\u0004\u0012\u00020\u0012\u0018\u00010\u00110\u0011\u0018\u00010\u00100\u0010X\u0082\u0004\u00a2\u0006\u0002\n\u0000R2\u0010\u0014\u001a&\u0012\f\u0012\n \u0013*\u0004\u0018\u00010\u00160\u0016 \u0013*\u0012\u0012\f\u0012\n \u0013*\u0004\u0018\u00010\u00160\u0016\u0018\u00010\u00150\u0015X\u0082\u0004\u00a2\u0006\u0002\n\u0000R2\u0010\u0017\u001a&\u0012\f\u0012\n \u0013*\u0004\u0018\u00010\u00180\u0018 \u0013*\u0012\u0012\f\u0012\n \u0013*\u0004\u0018\u00010\u00180\u0018\u0018\u00010\u00150\u0015X\u0082\u0004\u00a2\u0006\u0002\n\u0000R\u001d\u0010\u0019\u001a\u000e\u0012\n\u0012\b\u0012\u0004\u0012\u00020\u00120\u00110\u001a\u00a2\u0006\b\n\u0000\u001a\u0004\b\u001b\u0010\u001cR\u000e\u0010\u0004\u001a\u00020\u0005X\u0082\u0004\u00a2\u0006\u0002\n\u0000R\u0017\u0010\u001d\u001a\b\u0012\u0004\u0012\u00020\u00160\u001a\u00a2\u0006\b\n\u0000\u001a\u0004\b\u001e\u0010\u001cR\u0017\u0010\u001f\u001a\b\u0012\u0004\u0012\u00020\u00180\u001a\u00a2\u0006\b\n\u0000\u001a\u0004\b \u0010\u001cR\u000e\u0010\u0002\u001a\u00020\u0003X\u0082\u0004\u00a2\u0006\u0002\n\u0000\u00a8\u0006&"}, d2 = {"Ljp/co/syribex/voip01/domain/model/ContactModel;", "", "voipApp", "Ljp/co/syribex/voip01/VoIPApplication;", "contactRepository", "Ljp/co/syribex/voip01/domain/repository/ContactRepository;", "(Ljp/co/syribex/voip01/VoIPApplication;Ljp/co/syribex/voip01/domain/repository/ContactRepository;)V", "FILE_NAME", "", "FILE_NAME_ZIP", "INDEX_ORDER_EN", "", "[Ljava/lang/String;", "INDEX_ORDER_JA", "TAG", "_contactList", "Lio/reactivex/subjects/BehaviorSubject;", "", "Ljp/co/syribex/voip01/domain/dto/ContactDto;", "kotlin.jvm.PlatformType", "_exportResult", "Lio/reactivex/subjects/PublishSubject;", "Ljava/io/File;", "_importResult", "", "contactList", "Lio/reactivex/Observable;", "getContactList", "()Lio/reactivex/Observable;", "exportResult", "getExportResult", "importResult", "getImportResult", "exportContact", "importContact", "file", "loadList", "", "app_productRelease"}, k = 1, mv = {1, 1, 9})
public final class ContactListViewModel {
    public final Observable<List<ContactDto>> contactList;
    public final Observable<File> exportResult;
    public final Observable<Integer> importResult;
    private final String exportFileName;
    private final String exportZipName;
    private final String tag;
    private final String[] indexOrderEn;
    private final String[] indexOrderJa;
    private final BehaviorSubject<List<ContactDto>> _contactList;
    private final PublishSubject<Integer> _importResult;
    private final PublishSubject<File> _exportResult;
    private final VoIPApplication voipApp;
    private final ContactRepository contactRepository;

    /**
     * ロードする（READ）
     */
    public final void loadList() {
        final String lang = this.voipApp.getString(R.string.lang);

        List<Contact> list = this.contactRepository.getAll();
        ArrayList<ContactDto> container = new ArrayList<>();
        for (Contact c : list) {
            ContactDto dto = new ContactDto();
            dto.setContactId(c.getContactId());
            dto.setLastName(c.getLastName());
            dto.setFirstName(c.getFirstName());
            dto.setLastKana(c.getLastKana());
            dto.setFirstKana(c.getFirstKana());
            dto.setNumber(c.getNumber());
            dto.setMemo(c.getMemo());
            container.add(dto);
        }

        // インデックスの並び順で比較し、同じインデックスなら名前で比較する
        Collections.sort(container, new Comparator<ContactDto>() {
            private final Collator collator = Collator.getInstance(Locale.getDefault());

            @Override
            public final int compare(ContactDto lhs, ContactDto rhs) {
                int sortLhs;
                int sortRhs;
                String lhsKey = lhs.getIndexKey(lang);
                String rhsKey = rhs.getIndexKey(lang);
                if (Intrinsics.areEqual(lang, "ja")) {
                    sortLhs = ArraysKt.indexOf(ContactListViewModel.access$getIndexOrderJa$p(ContactListViewModel.this), lhsKey);
                    sortRhs = ArraysKt.indexOf(ContactListViewModel.access$getIndexOrderJa$p(ContactListViewModel.this), rhsKey);
                } else {
                    sortLhs = ArraysKt.indexOf(ContactListViewModel.access$getIndexOrderEn$p(ContactListViewModel.this), lhsKey);
                    sortRhs = ArraysKt.indexOf(ContactListViewModel.access$getIndexOrderEn$p(ContactListViewModel.this), rhsKey);
                }

                int r;
                if ((r = Intrinsics.compare(sortLhs, sortRhs)) == 0) {
                    String lhsName = lhs.getSortName(lang);
                    String rhsName = rhs.getSortName(lang);
                    r = this.collator.compare(lhsName, rhsName);
                }

                return r;
            }
        });

        this._contactList.onNext(container);
    }

    /**
     * 連絡先をエクスポートする
     */
    public static final class ExportOnSubscribe<T> implements ObservableOnSubscribe<T> {
        public ExportOnSubscribe(ContactListViewModel viewModel) {
            this.viewModel = viewModel;
        }

        @Override
        public final void subscribe(ObservableEmitter emitter) throws IOException {
            List<Contact> contacts = ContactListViewModel.access$getContactRepository$p(this.viewModel).getAll();
            if (contacts.isEmpty()) {
                throw new RuntimeException(ContactListViewModel.access$getVoipApp$p(this.viewModel).getString(R.string.contacts_ixport_export_no_data_message));
            } else {
                JsonAdapter<List<ContactJsonDto>> adapter = new Moshi.Builder().build().adapter(Types.newParameterizedType(List.class, new Type[]{ContactJsonDto.class}));
                ArrayList<ContactJsonDto> list = new ArrayList<>();
                int index = 0;

                for (Contact it : contacts) {
                    ContactJsonDto jsonDto = new ContactJsonDto();
                    jsonDto.setLast_name(it.getLastName());
                    jsonDto.setFirst_name(it.getFirstName());
                    jsonDto.setLast_kana(it.getLastKana());
                    jsonDto.setFirst_kana(it.getFirstKana());
                    jsonDto.setNumber(it.getNumber());
                    jsonDto.setMemo(it.getMemo());
                    list.add(jsonDto);
                    emitter.onNext((int) ((double) index / (double) contacts.size() * (double) 100));
                    ++index;
                }

                String json = adapter.toJson(list);
                Log.e(ContactListViewModel.access$getTag$p(this.viewModel), "json length=" + json.length());
                File cacheFile = new File(ContactListViewModel.access$getVoipApp$p(this.viewModel).getCacheDir(), ContactListViewModel.access$getExportFileName$p(this.viewModel));
                cacheFile.createNewFile();
                cacheFile.setReadable(true);
                OutputStream stream = new FileOutputStream(cacheFile);
                BufferedWriter out = new BufferedWriter((Writer) (new OutputStreamWriter(stream)));
                out.write(json);
                out.close();
                File zipFile = new File(ContactListViewModel.access$getVoipApp$p(this.viewModel).getExternalFilesDir((String) null), ContactListViewModel.access$getExportZipName$p(this.viewModel));
                FileUtils.copyFile(cacheFile, zipFile);
                cacheFile.delete();
                emitter.onComplete();
                ContactListViewModel.access$get_exportResult$p(this.viewModel).onNext(zipFile);
                MessageBus.send(new BusEvent.ExportCompleteEvent());
            }
        }

        final ContactListViewModel viewModel;
    }

    /**
     * 連絡先をインポートする
     *
     * @param file インポートするファイル
     * @return 進捗（％）
     */
    public final Observable<Integer> importContact(final File file) {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public final void subscribe(ObservableEmitter<Integer> emitter) throws IOException {
                String json = FileUtils.readText(file);
                if (json.length() == 0) {
                    throw new RuntimeException(ContactListViewModel.access$getVoipApp$p(ContactListViewModel.this).getString(R.string.contacts_ixport_import_file_invalid_message));
                } else {
                    List<ContactJsonDto> jsonList = (List<ContactJsonDto>) new Moshi.Builder().build().adapter(Types.newParameterizedType(List.class, new Type[]{ContactJsonDto.class})).fromJson(json);
                    if (jsonList == null) {
                        throw new RuntimeException(ContactListViewModel.access$getVoipApp$p(ContactListViewModel.this).getString(R.string.contacts_ixport_import_complete_message, new Object[]{0}));
                    } else {
                        int index = 0;

                        for (ContactJsonDto it : jsonList) {
                            Contact existing = ContactListViewModel.access$getContactRepository$p(ContactListViewModel.this).findByNumber(it.getNumber());
                            if (existing == null) {
                                Contact c = new Contact();
                                c.setNumber(NumberFormatter.formatNumber(it.getNumber()));
                                c.setLastName(it.getLast_name());
                                c.setFirstName(it.getFirst_name());
                                c.setLastKana(it.getLast_kana());
                                c.setFirstKana(it.getFirst_kana());
                                c.setMemo(it.getMemo());
                                ContactListViewModel.access$getContactRepository$p(ContactListViewModel.this).insert(c);
                            } else {
                                existing.setNumber(NumberFormatter.formatNumber(it.getNumber()));
                                existing.setLastName(it.getLast_name());
                                existing.setFirstName(it.getFirst_name());
                                existing.setLastKana(it.getLast_kana());
                                existing.setFirstKana(it.getFirst_kana());
                                existing.setMemo(it.getMemo());
                                ContactListViewModel.access$getContactRepository$p(ContactListViewModel.this).update(existing);
                            }

                            int percent = (int) ((double) index / (double) jsonList.size() * (double) 100);
                            emitter.onNext(percent);
                            index++;
                        }

                        emitter.onComplete();
                        ContactListViewModel.access$get_importResult$p(ContactListViewModel.this).onNext(index);
                        MessageBus.send(new BusEvent.ImportCompleteEvent());
                    }
                }
            }
        });
    }

    public ContactListViewModel(VoIPApplication voipApp, ContactRepository contactRepository) {
        super();
        this.voipApp = voipApp;
        this.contactRepository = contactRepository;
        this.exportFileName = "export.txt";
        this.exportZipName = "export.zip";
        this.tag = Reflection.getOrCreateKotlinClass(ContactListViewModel.class).getSimpleName();
        this.indexOrderEn = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "あ", "か", "さ", "た", "な", "は", "ま", "や", "ら", "わ", "#"};
        this.indexOrderJa = new String[]{"あ", "か", "さ", "た", "な", "は", "ま", "や", "ら", "わ", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
        this._contactList = BehaviorSubject.createDefault((List<ContactDto>) new ArrayList<ContactDto>());
        this._importResult = PublishSubject.create();
        this._exportResult = PublishSubject.create();
        this.contactList = this._contactList;
        this.importResult = this._importResult;
        this.exportResult = this._exportResult;
    }

    public static final String[] access$getIndexOrderJa$p(ContactListViewModel $this) {
        return $this.indexOrderJa;
    }

    public static final String[] access$getIndexOrderEn$p(ContactListViewModel $this) {
        return $this.indexOrderEn;
    }

    public static final VoIPApplication access$getVoipApp$p(ContactListViewModel $this) {
        return $this.voipApp;
    }

    public static final ContactRepository access$getContactRepository$p(ContactListViewModel $this) {
        return $this.contactRepository;
    }

    public static final PublishSubject access$get_importResult$p(ContactListViewModel $this) {
        return $this._importResult;
    }

    public static final String access$getTag$p(ContactListViewModel $this) {
        return $this.tag;
    }

    public static final String access$getExportFileName$p(ContactListViewModel $this) {
        return $this.exportFileName;
    }

    public static final String access$getExportZipName$p(ContactListViewModel $this) {
        return $this.exportZipName;
    }

    public static final PublishSubject access$get_exportResult$p(ContactListViewModel $this) {
        return $this._exportResult;
    }
}

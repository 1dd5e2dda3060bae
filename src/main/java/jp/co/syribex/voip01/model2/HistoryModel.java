package jp.co.syribex.voip01.model2;

import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.syribex.skyphone.R;
import jp.co.syribex.voip01.VoIPApplication;
import jp.co.syribex.voip01.VoIPDefine;
import jp.co.syribex.voip01.data.api.AbsenceResponse;
import jp.co.syribex.voip01.history.Contact;
import jp.co.syribex.voip01.history.History;
import jp.co.syribex.voip01.dto.HistoryDto;
import jp.co.syribex.voip01.domain.repository.ConfigRepository;
import jp.co.syribex.voip01.config.ContactRepository;
import jp.co.syribex.voip01.config.HistoryRepository;
import jp.co.syribex.voip01.infrastructure.bus.BusEvent;
import jp.co.syribex.voip01.infrastructure.message.MessageBus;
import jp.co.syribex.voip01.util.NumberFormatter;
import jp.co.syribex.voip01.util.StringUtils;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

@Metadata(bv = {1, 0, 2}, d1 = "\0^\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\u0002\u0010 \n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0011\n\0\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0002\b\t\u0018\u00002\u00020\u0001B'\b\u0007\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0005\u0012\u0006\u0010\u0006\u001a\u00020\u0007\u0012\u0006\u0010\b\u001a\u00020\t\u00a2\u0006\u0002\u0010\nJ/\u0010\u0016\u001a\b\u0012\u0004\u0012\u00020\u00170\u000f2\u0012\u0010\u0018\u001a\u000e\u0012\n\u0012\b\u0012\u0004\u0012\u00020\f0\u00190\u00192\u0006\u0010\u001a\u001a\u00020\u001bH\u0002\u00a2\u0006\u0002\u0010\u001cJ\u0006\u0010\u001d\u001a\u00020\u001eJ\u0010\u0010\u001f\u001a\u00020\u001e2\u0006\u0010 \u001a\u00020\u0017H\u0002J\u0006\u0010!\u001a\u00020\u001eJ\u0006\u0010\"\u001a\u00020\u001eJ\u000e\u0010#\u001a\u00020\u001e2\u0006\u0010 \u001a\u00020\u0017J\u0016\u0010$\u001a\u00020\u001e2\u0006\u0010%\u001a\u00020\f2\u0006\u0010\u001a\u001a\u00020\u001bJ\u0006\u0010&\u001a\u00020\u001eR\u0010\u0010\u000b\u001a\u0004\u0018\u00010\fX\u0082\u0004\u00a2\u0006\u0002\n\0RJ\u0010\r\u001a>\u0012\u0018\u0012\u0016\u0012\u0004\u0012\u00020\u0010 \u0011*\n\u0012\u0004\u0012\u00020\u0010\u0018\u00010\u000f0\u000f \u0011*\u001e\u0012\u0018\u0012\u0016\u0012\u0004\u0012\u00020\u0010 \u0011*\n\u0012\u0004\u0012\u00020\u0010\u0018\u00010\u000f0\u000f\u0018\u00010\u000e0\u000eX\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u0006\u001a\u00020\u0007X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\b\u001a\u00020\tX\u0082\u0004\u00a2\u0006\u0002\n\0R\u001d\u0010\u0012\u001a\u000e\u0012\n\u0012\b\u0012\u0004\u0012\u00020\u00100\u000f0\u0013\u00a2\u0006\b\n\0\u001a\u0004\b\u0014\u0010\u0015R\u000e\u0010\u0004\u001a\u00020\u0005X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u0002\u001a\u00020\u0003X\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006'", d2 = {"Ljp/co/syribex/voip01/domain/model/HistoryModel;", "", "voipApp", "Ljp/co/syribex/voip01/VoIPApplication;", "historyRepository", "Ljp/co/syribex/voip01/domain/repository/HistoryRepository;", "configRepository", "Ljp/co/syribex/voip01/domain/repository/ConfigRepository;", "contactRepository", "Ljp/co/syribex/voip01/domain/repository/ContactRepository;", "(Ljp/co/syribex/voip01/VoIPApplication;Ljp/co/syribex/voip01/domain/repository/HistoryRepository;Ljp/co/syribex/voip01/domain/repository/ConfigRepository;Ljp/co/syribex/voip01/domain/repository/ContactRepository;)V", "TAG", "", "_historyList", "Lio/reactivex/subjects/BehaviorSubject;", "", "Ljp/co/syribex/voip01/domain/dto/HistoryDto;", "kotlin.jvm.PlatformType", "historyList", "Lio/reactivex/Observable;", "getHistoryList", "()Lio/reactivex/Observable;", "convertAbsenceHistoryList", "Ljp/co/syribex/voip01/data/entity/History;", "dataArray", "", "status", "", "([[Ljava/lang/String;I)Ljava/util/List;", "deleteAll", "", "insertAbsenceHistory", "history", "loadList", "syncAbsence", "updateHistory", "updateHistoryStatus", "historyId", "visitedHistory", "app_productRelease"}, k = 1, mv = {1, 1, 9})
public final class HistoryModel {
    private final VoIPApplication app;
    public final HistoryRepository historyRepository;
    private final ConfigRepository configRepository;
    private final ContactRepository contactRepository;
    public final Observable<List<HistoryDto>> historyList;
    public final BehaviorSubject<List<HistoryDto>> historySubject;
    private final String tag;

    public HistoryModel(VoIPApplication voipApp, HistoryRepository historyRepository, ConfigRepository configRepository, ContactRepository contactRepository) {
        this.app = voipApp;
        this.historyRepository = historyRepository;
        this.configRepository = configRepository;
        this.contactRepository = contactRepository;
        this.tag = Reflection.getOrCreateKotlinClass(HistoryModel.class).getSimpleName();
        this.historySubject = BehaviorSubject.createDefault(new ArrayList<HistoryDto>());
        this.historyList = this.historySubject;
    }

    /** Groups consecutive entries with the same number and status into one item. */
    public final void loadList() {
        ArrayList<HistoryDto> list = new ArrayList<>();
        List<History> histories = this.historyRepository.findAll();
        HistoryDto historyDto = new HistoryDto();
        for (History history : histories) {
            if (StringUtils.equals(historyDto.number, history.getNumber()) && historyDto.status == history.getStatus()) {
                historyDto.count++;
            } else {
                historyDto = new HistoryDto();
                Contact contact = this.contactRepository.findByNumber(history.getNumber());
                if (contact != null) {
                    historyDto.setFirstName(contact.getFirstName());
                    historyDto.setLastName(contact.getLastName());
                    historyDto.setFirstKana(contact.getFirstKana());
                    historyDto.setLastKana(contact.getLastKana());
                } else {
                    historyDto.setFirstName(history.getFirstName());
                    historyDto.setLastName(history.getLastName());
                    historyDto.setFirstKana(history.getFirstKana());
                    historyDto.setLastKana(history.getLastKana());
                }
                historyDto.setNumber(history.getNumber());
                historyDto.setHistoryId(history.getHistoryId());
                historyDto.status = history.getStatus();
                historyDto.setDate(history.getDate());
                historyDto.count = 1;
                list.add(historyDto);
            }
        }
        this.historySubject.onNext(list);
    }

    public final void updateHistoryStatus(String historyId, int status) {
        History history = this.historyRepository.findByHistoryId(historyId);
        if (history != null) {
            history.setStatus(status);
            history.setUnreadFlg(false);
            history.setDate(new Date());
            this.historyRepository.update(history);
        }
    }

    public final void syncAbsence() {
        HistoryRepository repository = this.historyRepository;
        Observable<AbsenceResponse> observable = repository.apiClient.callGetAbsence(VoIPApplication.getAccessKey(), repository.accountStore.getUserId(), VoIPApplication.getModelName(), VoIPApplication.getOsName(), VoIPApplication.getOsVersion(), repository.accountStore.getAuthToken(), VoIPApplication.getTimeZone()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        observable.subscribe(new Consumer<AbsenceResponse>() {
            @Override
            public final void accept(AbsenceResponse response) {
                if (Intrinsics.areEqual((Object) response.getStatus(), (Object) VoIPDefine.getSERVER_RESPONSE_OK())) {
                    ConfigRepository config = HistoryModel.access$getConfigRepository$p(HistoryModel.this);
                    // The first successful sync only enables receiving absence history.
                    if (config.getBoolean(config.allowAbsenceReceiveKey, false)) {
                        String[][] noreceiveHistory = response.getResults().getNoreceive_history();
                        for (History history : (List<History>) HistoryModel.access$convertAbsenceHistoryList(noreceiveHistory, VoIPDefine.getHISTORY_STATUS_REJECT())) {
                            HistoryModel.access$insertAbsenceHistory(HistoryModel.this, history);
                        }
                        String[][] rejectHistory = response.getResults().getReject_history();
                        for (History history : (List<History>) HistoryModel.access$convertAbsenceHistoryList(rejectHistory, VoIPDefine.getHISTORY_STATUS_SEND())) {
                            HistoryModel.access$insertAbsenceHistory(HistoryModel.this, history);
                        }
                        // More entries are still waiting on the server.
                        if (response.getResults().getUnacquired_flg() == 1) {
                            HistoryModel.this.syncAbsence();
                            return;
                        }
                        MessageBus.post(new BusEvent.HistoryRefresh());
                        int unreadCount = HistoryModel.access$getHistoryRepository$p(HistoryModel.this).countUnread();
                        MessageBus.post(new BusEvent.UnreadCountChanged(unreadCount));
                        return;
                    }
                    ConfigRepository configToUpdate = HistoryModel.access$getConfigRepository$p(HistoryModel.this);
                    configToUpdate.putBoolean(configToUpdate.allowAbsenceReceiveKey, true);
                    return;
                }
                MessageBus.post(new BusEvent.ErrorMessage(response.getResults().getError()));
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable throwable) {
                Log.e(HistoryModel.access$getTag$p(HistoryModel.this), throwable.getLocalizedMessage(), throwable);
                String string = HistoryModel.access$getVoipApp$p(HistoryModel.this).getString(R.string.http_error);
                MessageBus.post(new BusEvent.ErrorMessage(string));
            }
        });
    }

    public static final List access$convertAbsenceHistoryList(String[][] dataArray, int status) {
        return parseHistoryRows(dataArray, status);
    }

    public static final ConfigRepository access$getConfigRepository$p(HistoryModel historyModel) {
        return historyModel.configRepository;
    }

    /** Stores a history entry unless it is already known or only contacts are accepted and the number is no contact. */
    public static final void access$insertAbsenceHistory(HistoryModel historyModel, History history) {
        if (historyModel.historyRepository.countByHistoryId(history.getHistoryId()) == 0 && (!historyModel.configRepository.isContactsOnly() || historyModel.contactRepository.findByNumber(history.getNumber()) != null)) {
            history.setUnreadFlg(true);
            historyModel.historyRepository.insert(history);
        }
    }

    /** Each row holds id, unix time in seconds, number, last name, first name, last kana and first kana. */
    private static List<History> parseHistoryRows(String[][] dataArray, int status) {
        ArrayList<History> list = new ArrayList<>();
        for (String[] row : dataArray) {
            History history = new History();
            history.setStatus(status);
            history.setHistoryId(row[0]);
            Date date;
            try {
                date = new Date(Long.parseLong(row[1]) * 1000L);
            } catch (Exception e) {
                date = new Date();
            }
            history.setDate(date);
            history.setNumber(NumberFormatter.format(row[2]));
            history.setLastName(row[3]);
            history.setFirstName(row[4]);
            history.setLastKana(row[5]);
            history.setFirstKana(row[6]);
            list.add(history);
        }
        return list;
    }

    public static final HistoryRepository access$getHistoryRepository$p(HistoryModel historyModel) {
        return historyModel.historyRepository;
    }

    public static final String access$getTag$p(HistoryModel historyModel) {
        return historyModel.tag;
    }

    public static final VoIPApplication access$getVoipApp$p(HistoryModel historyModel) {
        return historyModel.app;
    }
}

/*
 * Loads one call history entry for a detail screen and publishes it through two BehaviorSubjects.
 * The first gets a header DTO whose names come from a matching contact when one exists. The second
 * gets the run of neighbouring entries that share the entry's number and status. loadDetail is the
 * single entry point: it reads from the history and contact repositories and pushes to
 * _historyDetail first, then _historyDetailList. Subscribers first see an empty DTO and an empty
 * list, and they keep the last emitted values when getHistory finds nothing.
 */
package jp.co.syribex.voip01.model2;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;

import jp.co.syribex.voip01.VoIPApplication;
import jp.co.syribex.voip01.history.Contact;
import jp.co.syribex.voip01.history.History;
import jp.co.syribex.voip01.dto.HistoryDto;
import jp.co.syribex.voip01.config.ContactRepository;
import jp.co.syribex.voip01.config.HistoryRepository;
import jp.co.syribex.voip01.util.StringUtils;

import kotlin.jvm.internal.Reflection;

import org.jetbrains.annotations.NotNull;

public final class HistoryDetailModel {
    private final VoIPApplication app;
    public final HistoryRepository historyRepository;
    private final ContactRepository contactRepository;
    private final String TAG;
    private final BehaviorSubject<HistoryDto> _historyDetail;
    public final BehaviorSubject<List<HistoryDto>> _historyDetailList;
    public final Observable<HistoryDto> historyDetail;
    public final Observable<List<HistoryDto>> historyDetailList;

    public HistoryDetailModel(@NotNull VoIPApplication voipApp, @NotNull HistoryRepository historyRepository,
            @NotNull ContactRepository contactRepository) {
        app = voipApp;
        this.historyRepository = historyRepository;
        this.contactRepository = contactRepository;
        TAG = Reflection.getOrCreateKotlinClass(HistoryDetailModel.class).getSimpleName();
        _historyDetail = BehaviorSubject.createDefault(new HistoryDto());
        _historyDetailList = BehaviorSubject.<List<HistoryDto>>createDefault(new ArrayList<HistoryDto>());
        historyDetail = _historyDetail;
        historyDetailList = _historyDetailList;
    }

    /**
     * 履歴の詳細と、その前後に続く同じ番号・同じ状態の履歴を読み込む
     */
    public final void loadDetail(@NotNull String historyId) {
        HistoryDto detail = new HistoryDto();
        History history = historyRepository.getHistory(historyId);
        if (history != null) {
            Contact contact = contactRepository.getContactByNumber(history.getNumber());
            // A saved contact for the number takes precedence over the names stored on the history
            // row; without one, contactId is set to an empty string.
            if (contact != null) {
                detail.setContactId(contact.getContactId());
                detail.setLastName(contact.getLastName());
                detail.setFirstName(contact.getFirstName());
                detail.setLastKana(contact.getLastKana());
                detail.setFirstKana(contact.getFirstKana());
            } else {
                detail.setContactId("");
                detail.setLastName(history.getLastName());
                detail.setFirstName(history.getFirstName());
                detail.setLastKana(history.getLastKana());
                detail.setFirstKana(history.getFirstKana());
            }
            detail.setHistoryId(history.getHistoryId());
            detail.setNumber(history.getNumber());
            detail.status = history.getStatus();
            detail.unreadFlg = history.getUnreadFlg();
            detail.talkStartDate = history.getTalkStartDate();
            detail.talkEndDate = history.getTalkEndDate();
            _historyDetail.onNext(detail);

            ArrayList<HistoryDto> list = new ArrayList<>();
            List<History> histories = historyRepository.getAllHistories();
            History target = null;
            int size = histories.size();
            int targetIndex = 0;
            // Every entry whose id matches is added; if the id appears more than once, target and
            // targetIndex end up at the last match.
            for (int i = 0; i < size; i++) {
                History item = histories.get(i);
                if (StringUtils.isEqual(historyId, item.getHistoryId())) {
                    list.add(createDto(item));
                    target = item;
                    targetIndex = i;
                }
            }
            if (target != null) {
                // Walks backward from the target, inserting at the front so the list keeps
                // repository order, and stops at the first entry whose number or status differs.
                // Example: for [A(n1,s1), B(n1,s1), C(n2,s1)] with target B, A is prepended, then
                // the forward walk stops at C, giving [A, B].
                for (int i = targetIndex - 1; i >= 0; i--) {
                    History item = histories.get(i);
                    if (!StringUtils.isEqual(target.getNumber(), item.getNumber())
                            || target.getStatus() != item.getStatus()) {
                        break;
                    }
                    list.add(0, createDto(item));
                }
                int last = histories.size() - 1;
                // Same rule going forward, this time appending, so the result is the unbroken run
                // of matching entries around the target.
                for (int i = targetIndex + 1; i <= last; i++) {
                    History item = histories.get(i);
                    if (!StringUtils.isEqual(target.getNumber(), item.getNumber())
                            || target.getStatus() != item.getStatus()) {
                        break;
                    }
                    list.add(createDto(item));
                }
            }
            // Emitted even when no entry in the full list matched the id, in which case the list
            // is empty.
            _historyDetailList.onNext(list);
        }
    }

    /**
     * Copies one history row into a DTO. Unlike the header, it uses the row's own identifier as
     * contactId and also copies the date.
     */
    private HistoryDto createDto(History item) {
        HistoryDto dto = new HistoryDto();
        dto.setHistoryId(item.getHistoryId());
        dto.setContactId(item.getIdentifier());
        dto.setNumber(item.getNumber());
        dto.setLastName(item.getLastName());
        dto.setFirstName(item.getFirstName());
        dto.setLastKana(item.getLastKana());
        dto.setFirstKana(item.getFirstKana());
        dto.setDate(item.getDate());
        dto.status = item.getStatus();
        dto.unreadFlg = item.getUnreadFlg();
        dto.talkStartDate = item.getTalkStartDate();
        dto.talkEndDate = item.getTalkEndDate();
        return dto;
    }
}

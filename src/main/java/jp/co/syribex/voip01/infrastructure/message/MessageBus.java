/*
 * An in-process event bus: any code can publish an object with send, and every current subscriber
 * of toObservable receives it. Both methods work on one static PublishSubject.
 */
package jp.co.syribex.voip01.infrastructure.message;

import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * アプリケーション内で使用するメッセージバス。
 * ReactiveXのSubjectを使用しています。
 * 外からは各Subjectに対する購読及び通知のみ使用可能です。
 */
public final class MessageBus {

    public static final MessageBus instance = new MessageBus();

    private static final String tag = MessageBus.class.getSimpleName();

    /**
     * A PublishSubject passes on only events sent after a subscriber joins, so earlier events are
     * not replayed.
     */
    private static final PublishSubject<Object> bus = PublishSubject.create();

    private MessageBus() {}

    /**
     * ReactiveXのObservableを返します。
     * このObservableに対して subscribe() を呼び出すことでイベントを購読できます。
     *
     * @return ReactiveXのObservable
     */
    public static Observable<Object> toObservable() {
        return bus;
    }

    /**
     * ReactiveXのonNext()を呼び出し、イベントを通知します。
     * @param event イベント
     */
    public static void send(Object event) {
        // event.getClass() throws NullPointerException for a null event before it reaches the
        // subject.
        Log.e(tag,"send:event=" + event.getClass().getSimpleName());
        bus.onNext(event);
    }
}

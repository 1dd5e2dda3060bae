/*
 * Shared do-nothing handler that accepts the log upload's success value and discards it.
 */
package jp.co.syribex.voip01.model2;

import io.reactivex.functions.Consumer;

/**
 * ログ送信のレスポンスを何もせずに受け取る
 */
final class NoOpConsumer<T> implements Consumer<Object> {
    public static final NoOpConsumer<Object> INSTANCE = new NoOpConsumer<>();

    @Override
    public final void accept(Object response) {
    }
}

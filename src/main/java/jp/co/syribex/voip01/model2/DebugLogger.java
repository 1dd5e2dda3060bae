/*
 * Buffers debug log lines in memory and uploads them as one newline-joined text through the
 * repository's API client, along with app version, user id and device details. addLog appends a
 * line and calls postLog when 1000 lines are held, and postLog can also be called directly to
 * flush the buffer. Both run only while flavor is not "product", and both lock the same monitor.
 */
package jp.co.syribex.voip01.model2;

import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import jp.co.syribex.voip01.VoIPApplication;
import jp.co.syribex.voip01.config.DebugRepository;

import kotlin.jvm.internal.Reflection;

import org.jetbrains.annotations.NotNull;

public final class DebugLogger {
    private final VoIPApplication app;
    private final DebugRepository repository;
    private final String TAG;
    private final String flavor;
    /**
     * A Class object is shared by all instances, so every DebugLogger locks one monitor even
     * though each owns its own list.
     */
    private final Class<DebugLogger> LOCK;
    private final ArrayList<String> logs;

    public DebugLogger(@NotNull VoIPApplication voipApp, @NotNull DebugRepository debugRepository) {
        app = voipApp;
        repository = debugRepository;
        TAG = Reflection.getOrCreateKotlinClass(DebugLogger.class).getSimpleName();
        flavor = "develop";
        LOCK = DebugLogger.class;
        logs = new ArrayList<>();
    }

    /**
     * ログを送信する
     */
    public final void postLog() {
        // "product" はビルドのフレーバー。develop のときだけ動作する
        if (!"product".equals(flavor)) {
            synchronized (LOCK) {
                StringBuilder builder = new StringBuilder();
                for (String s : logs) {
                    builder.append(s).append('\n');
                }
                String log = builder.toString();
                Observable<?> observable = repository.apiClient.debugAppCsLog(log, VoIPApplication.getAppVersion(),
                        repository.account.getUserId(), VoIPApplication.getOsVersion(),
                        VoIPApplication.getDeviceModel(), VoIPApplication.getDeviceMaker(),
                        repository.account.getDeviceId(), VoIPApplication.getNetworkType())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
                observable.subscribe(NoOpConsumer.INSTANCE, new Consumer<Throwable>() {
                    @Override
                    public final void accept(Throwable throwable) {
                        Log.e(TAG, throwable.getLocalizedMessage(), throwable);
                    }
                });
                // log already holds the text, so clearing here leaves the request intact; it runs
                // right after subscribing, not after the upload finishes.
                logs.clear();
            }
        }
    }

    /**
     * ログを追加し、1000件に達したら送信する
     */
    public final void addLog(@NotNull String log) {
        if (!"product".equals(flavor)) {
            synchronized (LOCK) {
                logs.add(log);
                if (logs.size() >= 1000) {
                    // Java monitors are reentrant, so postLog can take LOCK again while addLog
                    // holds it, and the flush empties the list again.
                    postLog();
                }
            }
        }
    }
}

package jp.co.syribex.voip01.view.service.push

/**
 * プッシュメッセージサブタイプ
 *
 * プッシュメッセージのサブタイプです。
 *
 * @property ON_SYNC_CALL_HISTORY 着信履歴更新
 * @property ON_SYNC_CONFIG 各種設定を更新する
 */
enum class PushMessageSubType {
    NONE,
    ON_SYNC_CALL_HISTORY,
    ON_SYNC_CONFIG,
}

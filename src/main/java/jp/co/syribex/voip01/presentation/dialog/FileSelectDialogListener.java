package jp.co.syribex.voip01.presentation.dialog;

import java.io.File;

/**
 * ファイルの選択ダイアログのリスナです。
 */
public interface FileSelectDialogListener {
    /**
     * ファイルが選択された場合のイベントです。
     * @param file 選択されたファイル
     */
    void onFileSelected(File file);

    /**
     * Cancelボタンが押された場合のイベントです。
     */
    void onFileSelectCanceled();
}

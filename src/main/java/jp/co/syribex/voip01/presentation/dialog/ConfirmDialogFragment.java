/*
 * Shows a confirm dialog with OK and cancel buttons, built from the arguments keys "title",
 * "message", "positiveButtonText" and "negativeButtonText". Each button calls its own public
 * listener field if that field is set and then dismisses the fragment. The arguments must be set
 * before the dialog is created.
 */
package jp.co.syribex.voip01.presentation.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * 汎用のAndroidアラートダイアログを表示します。DialogFragmentクラスの拡張。
 * OKボタンとキャンセルボタンが表示されたものです。
 */
public final class ConfirmDialogFragment extends DialogFragment {

    public static final Companion Companion = new Companion();

    /**
     * クラスの名前を返します。
     * ログに出力する際のタグとして使用されます。
     */
    private final String tag = ConfirmDialogFragment.class.getSimpleName();

    /**
     * ダイアログのOKボタン押下後のイベントリスナ。
     */
    public DialogInterface.OnClickListener positiveButtonListener;

    /**
     * ダイアログのキャンセルボタン押下後のイベントリスナ。
     */
    public DialogInterface.OnClickListener negativeButtonListener;

    /**
     * ダイアログを組み立てます。フラグメントにセットされたbundleや各種情報はここで利用します。
     * @param savedInstanceState 使われていません。
     * @return ダイアログ
     */
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {

        // A null arguments Bundle throws NullPointerException here. Any missing key gives null
        // text for that part of the dialog.
        String title = this.getArguments().getString("title");
        String message = this.getArguments().getString("message");
        final String positiveButtonText = this.getArguments().getString("positiveButtonText");
        final String negativeButtonText = this.getArguments().getString("negativeButtonText");

        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        // The listener is looked up at click time, so positiveButtonListener can be assigned or
        // replaced after the dialog is built.
        builder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int whichButton) {
                if (positiveButtonListener != null) {
                    positiveButtonListener.onClick(dialog, whichButton);
                }
                dismiss();
            }
        });
        // negativeButtonListener is likewise read when clicked, and a null listener skips straight
        // to dismiss.
        builder.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int whichButton) {
                if (negativeButtonListener != null) {
                    negativeButtonListener.onClick(dialog, whichButton);
                }
                // Dismissing after the callback closes the fragment on cancel whether or not a
                // listener ran.
                dismiss();
            }
        });
        return builder.create();
    }

    /**
     * コンパニオンオブジェクトです。
     */
    public static final class Companion {
        private Companion() {}
    }
}

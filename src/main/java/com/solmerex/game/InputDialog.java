/*
 * Keeps one text-input dialog's parameters in static fields. show stores its arguments and sends
 * message 0, with no delay, to an InputDialogHandler bound to the main looper, so it returns at
 * once. Because the state is static, a second show replaces the first one's values. dismiss clears
 * the fields and cancels any open dialog.
 */
package com.solmerex.game;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

public class InputDialog {
    static String text;

    static Context context;

    static String hint;
    static int inputType;

    static TextResultListener listener;

    static LinearLayout layout;
    static EditText input;

    static AlertDialog dialog;

    /**
     * @param text     지문
     * @param listener 입력 결과를 받을 콜백
     */
    static public void show(String text, Context context, TextResultListener listener, String hint, int type) {
        InputDialog.text = text;
        InputDialog.context = context;
        InputDialog.listener = listener;
        InputDialog.hint = hint;
        InputDialog.inputType = type;

        Looper mainLooper = Looper.getMainLooper();
        Handler mainHandler = new InputDialogHandler(mainLooper);
        mainHandler.sendEmptyMessageDelayed(0, 0);
    }

    static public void dismiss() {
        listener = null;
        layout = null;
        input = null;
        context = null;
        text = null;
        hint = null;

        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
    }
}

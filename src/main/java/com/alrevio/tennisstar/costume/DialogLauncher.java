/*
 * Keeps one dialog's state in static fields and starts it. show() stores the context and callback,
 * resets the result to 0, and posts to a main-looper handler that builds the dialog.
 */
package com.alrevio.tennisstar.costume;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;

public class DialogLauncher {

    static InputCallback callback = null;
    static Context context = null;
    static Dialog dialog = null;
    static int result = 0;

    public static void show(Context _context, String _message, String _color, int _backgound, int _confirm,
                            int _cancel, InputCallback _callback) {
        context = _context;
        result = 0;
        callback = _callback;

        DialogMessageHandler messageHandler = new DialogMessageHandler(Looper.getMainLooper(), _backgound, _message, _color, _confirm, _cancel);
        messageHandler.sendEmptyMessageDelayed(0, 0);
    }
}

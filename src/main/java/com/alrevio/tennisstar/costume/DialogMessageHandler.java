/*
 * When its message arrives, builds and shows the input dialog on the main looper, using the
 * background, message, text colour and button images passed in by DialogLauncher. It stores the
 * new dialog in DialogLauncher's static field, where the touch and dismiss listeners read it. It
 * wires the left button to confirm and the right to cancel, and attaches the dismiss listener that
 * reports the result.
 */
package com.alrevio.tennisstar.costume;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrevio.tennisstar.R;

class DialogMessageHandler extends Handler {

    private final int backgroundRes;
    private final String message;
    private final String textColor;
    private final int leftButtonRes;
    private final int rightButtonRes;

    DialogMessageHandler(Looper _looper, int _backgroundRes, String _message, String _textColor, int _leftButtonRes, int _rightButtonRes) {
        super(_looper);

        backgroundRes = _backgroundRes;
        message = _message;
        textColor = _textColor;
        leftButtonRes = _leftButtonRes;
        rightButtonRes = _rightButtonRes;

	}

    @Override
    public void handleMessage(Message msg) {
        DialogLauncher.dialog = new Dialog(DialogLauncher.context);
        // The title feature must be requested before setContentView, or Android throws.
        DialogLauncher.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DialogLauncher.dialog.setContentView(R.layout.layout_dialog_input);
        // The window is made transparent first so no default frame shows; a nonzero resource then
        // replaces that background.
        DialogLauncher.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if(backgroundRes != 0) {
            DialogLauncher.dialog.getWindow().setBackgroundDrawableResource(backgroundRes);
        }
        DialogLauncher.dialog.show();

        DialogLauncher.dialog.setOnDismissListener(new InputDismissListener(this));

		TextView text = DialogLauncher.dialog.findViewById(R.id.Text);
        text.setText(message);
        // Color.parseColor throws IllegalArgumentException if the string is not a colour it
        // recognises, such as "#RRGGBB".
        text.setTextColor(Color.parseColor(textColor));

        RelativeLayout button_left = DialogLauncher.dialog.findViewById(R.id.Button_Left);
        if(leftButtonRes != 0) {
            // A custom button image carries its own label, so the button's text view is blanked.
            button_left.setBackgroundResource(leftButtonRes);
            text = DialogLauncher.dialog.findViewById(R.id.Button_Left_Text);
            text.setText("");
        }

        button_left.setOnTouchListener(new ConfirmTouchListener(this));

		RelativeLayout button_right = DialogLauncher.dialog.findViewById(R.id.Button_Right);
        if(rightButtonRes != 0) {
            button_right.setBackgroundResource(rightButtonRes);
            text = DialogLauncher.dialog.findViewById(R.id.Button_Right_Text);
            text.setText("");
        }

        button_right.setOnTouchListener(new CancelTouchListener(this));
	}

}

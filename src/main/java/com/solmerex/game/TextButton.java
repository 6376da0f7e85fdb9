/*
 * Button node built on GaugeSprite that holds text, alignment, color and size. When dialog mode is
 * enabled, a touch-down inside it that no child consumed opens InputDialog. The dialog gets the
 * stored title, context, listener and request code, with the button's current text as its initial
 * value.
 */
package com.solmerex.game;

import android.content.Context;

//
// 텍스트 버튼 뷰 클래스.
//
public class TextButton extends GaugeSprite {

	protected String text;
	protected int align;
	protected int textColor;
	protected int textSize;
	
	private boolean enabled;
	private String dialogTitle;
	private Context context;
	private TextResultListener listener;
	private int requestCode;
	
	public void configure(float x, float y, float width, float height, String text, int align, int textColor, int textSize) {
		//
		// 이 액션 인터페이스를 초기화한다.
		//
		super.setBounds(x, y, width, height);
		
		setText(text);
		setAlign(align);
		setTextColor(textColor);
		setImage(-1, 0);
		setTextSize(textSize);
		// configure turns dialog mode off, so setDialog has to be called after it to enable input.
		setDialog(false, null, null, 0, null);
	}
	
	public void setText(String text) {
		this.text = text;
	}
	
	public void setAlign(int align) {
		this.align = align;
	}
	
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}
	
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}
	
	public void setDialog(boolean enabled, String dialogTitle, Context context, int requestCode, TextResultListener listener) {
		this.enabled = enabled;
		this.dialogTitle = dialogTitle;
		this.context = context;
		this.listener = listener;
		this.requestCode = requestCode;
	}
	
	public boolean showInputDialog() {
		
		boolean handled = false;
		
		if (enabled == true) {
			// The entered text goes to the listener; this button's text field is not updated here.
			InputDialog.show(dialogTitle, context, listener, text, requestCode);			
			handled = true;
		}
		
		return handled;
	}
	
	public void dispose() {
		text = null;
		align = 0;
		dialogTitle = null;
		context = null;
		listener = null;
			
		super.dispose();
	}
	
	public int handleTouch(TouchEvent event) {
	
		//
		// 먼저 하위 항목에게 터치 이벤트를 전달한다.
		//
		int returned = super.handleTouch(event);
		
		//
		// #. 전송되지 않은 터치 이벤트를 확인한다.
		//
		if (-1 == returned) {
			if (true == enabled && event.action == 0 && true == containsPoint(event)) {			
				//
				// 입력 대화 상자를 띄운다.
				//				
				showInputDialog();
				
				// 0 reports the touch as consumed. Otherwise -1 lets the parent handle it.
				returned = 0;
			}
			else {
				returned = -1;
			}
		}
		
		return returned;
	}
}

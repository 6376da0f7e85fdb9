package com.solmerex.game;

/**
 * 텍스트 입력 대화 상자가 종료되면,
 * 사용자가 입력한 텍스트를 얻어올 콜백 인터페이스를 정의한다.
 */
public interface TextResultListener
{
	/**
	 * Receives the entered text with all whitespace removed, just before the dialog is dismissed.
	 */
	public void onTextEntered(String enteredText);
}

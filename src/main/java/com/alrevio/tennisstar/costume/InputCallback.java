package com.alrevio.tennisstar.costume;

/**
 * Called once per dialog, from the dismiss listener on the main thread.
 */
public interface InputCallback {

    /**
     * 输入结果回调
     * @param _input 输入内容
     * @param _result 结果: 0-无结果 1-确认 2-取消
     */
    void onInputResult(String _input, int _result);

}

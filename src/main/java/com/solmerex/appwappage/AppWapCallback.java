/*
 * Told whether a store page returned a result or the launch fell back.
 */
package com.solmerex.appwappage;

public interface AppWapCallback {

	public abstract void onComplete();

	public abstract void onFallback();
}

/*
 * Blocks for up to 20 seconds while a FetchTask runs on a new thread, then returns result, or null
 * if nothing was stored.
 */
package com.solmerex.game;

public class HttpFetcher {
	static String result;
	static Object lock;

	public static String fetch(String url) {
		return fetchWithAgent(url, null);
	}

	public static String fetchWithAgent(String url, String userAgent) {
		result = null;
		lock = new Object();

		new Thread(new FetchTask(userAgent, url)).start();

		try {
			synchronized (lock) {
				lock.wait(20000);
			}
		} catch (Exception e) {
		}

		lock = null;

		return result;
	}
}

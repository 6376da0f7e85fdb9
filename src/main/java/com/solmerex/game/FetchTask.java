/*
 * Sends one HTTP POST with an empty form body on its own thread. It stores the response body as a
 * string in HttpFetcher.result, then wakes the thread waiting on HttpFetcher.lock.
 */
package com.solmerex.game;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

class FetchTask implements Runnable {
	private final String userAgent;
	private final String url;

	FetchTask(String userAgent, String url) {
		this.userAgent = userAgent;
		this.url = url;
	}

	@Override
	public void run () {
		try {
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			HttpClient cli = new DefaultHttpClient();
			HttpParams params = cli.getParams();
			// Connect and read timeouts both equal the 20-second wait in HttpFetcher.
			HttpConnectionParams.setConnectionTimeout(params, 20000);
			HttpConnectionParams.setSoTimeout(params, 20000);
			
			if (userAgent != null) {
				params.setParameter("http.useragent", userAgent);
			}
			
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(new UrlEncodedFormEntity(param, "EUC-KR"));
			
			HttpResponse res = cli.execute(httpPost);
			HttpEntity entity = res.getEntity();

			HttpFetcher.result = EntityUtils.toString(entity, "EUC-KR");

			cli.getConnectionManager().shutdown();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Notification runs even after a failure, so the waiter returns early with whatever result
		// holds. If the waiter already timed out and cleared lock, synchronizing on null throws,
		// and the empty catch absorbs it.
		try {
			synchronized (HttpFetcher.lock) {
				HttpFetcher.lock.notify();
			}
		} catch (Exception e) {
		}
	}
}

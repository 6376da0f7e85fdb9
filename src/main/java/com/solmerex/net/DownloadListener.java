/*
 * Receives the bytes fetched by Downloader, or null on failure.
 */
package com.solmerex.net;

public interface DownloadListener {
	public void onDownloaded(byte[] data);
}

/*
 * Fetches one URL on its own thread and hands the bytes, or null on any failure, to the listener
 * at most once, on that same thread.
 */
package com.solmerex.net;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;

public class Downloader extends Thread {
	private String url;
	private DownloadListener listener;
	
	public Downloader(String url, DownloadListener listener) { 
		this.url = url;
		this.listener = listener;
	}

	@Override public void run() {
		boolean notified = false;
		try { 
			// runs in background
			URL urlHandle = new URL(url);
			URLConnection conn = urlHandle.openConnection();
			conn.connect();
	
			InputStream is = conn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			int size = conn.getContentLength();
			if (size < 0) size = Integer.MAX_VALUE; // unknown length: read until end of stream
			byte[] fileBuf = null;
			// A declared length of 0 skips reading and reports null.
			if (size > 0) {
				int wirteSize = 0;
				int byteRead = 0;
				// grow the buffer as data arrives instead of trusting the declared length up front
				byte[] readBuf = new byte[Math.min(size, 8192)];
				
				int checkpoint = 0;
				while (true) {
						byteRead = bis.read(readBuf, wirteSize,
							readBuf.length - wirteSize);
						if (byteRead == -1) {
							fileBuf = Arrays.copyOf(readBuf, wirteSize);
							break;
						}
							
						// give up after too many partial reads
						if (checkpoint > 100) {
							break;
						}
						
						wirteSize += byteRead;
						if (wirteSize == size){
							fileBuf = readBuf;
							break;
						}
						
						// The buffer doubles, capped at the declared size. For 20000 bytes it goes
						// 8192, 16384, 20000, and the read that reaches 20000 returns that buffer
						// as it is.
						if (wirteSize == readBuf.length) {
							readBuf = Arrays.copyOf(readBuf,
								(int) Math.min((long) size, readBuf.length * 2L));
							continue;
						}
						
						// A read that neither finishes nor fills the buffer counts as partial and
						// waits 300 ms. After more than 100 of these, the loop stops and the
						// listener gets null.
						checkpoint ++;
						sleep(300);
				}
			}
			
			// Set before the streams are closed, so that an exception from close does not trigger
			// a second, null callback.
			notified = true;
			if (listener != null)
				listener.onDownloaded(fileBuf);
			
			bis.close();
			is.close();
		} catch (Exception e) { 
			e.printStackTrace();
			if (!notified && listener != null)
				listener.onDownloaded(null);
		} // catch
	} // run
}

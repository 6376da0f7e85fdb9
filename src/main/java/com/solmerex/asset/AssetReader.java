/*
 * Reads one open asset at a time, trying the expansion archive before the bundled assets. open
 * closes any previous stream and opens a new one. readChunk, skip and readBitmap then consume
 * length-prefixed records from that stream in order, and close or release ends it. Record bodies
 * land in one reused buffer, so each result is only valid until the next readChunk.
 */
package com.solmerex.asset;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solmerex.util.MathUtil;

import java.io.IOException;
import java.io.InputStream;

public class AssetReader {
	AssetManager assets;
	InputStream stream;
	public byte[] buffer;
	public byte[] header;
	public int size, available;
	com.android.vending.expansion.zipfile.ZipResourceFile obbFile;
	AssetFileDescriptor descriptor;

	public AssetReader(Context context) {
		assets = context.getAssets();
		stream = null;
		// Fixed body buffer of 3,072,000 bytes, reused for every record.
		buffer = new byte[3 * 1024 * 1000];
		header = new byte[10];
		size = 0;
		available = 0;
		obbFile = null;
		descriptor = null;

		PackageManager m = context.getPackageManager();
		String s = context.getPackageName();

		int versionCode = 0;
		try {
			PackageInfo p = m.getPackageInfo(s, 0);
			versionCode = p.versionCode;
		} catch (PackageManager.NameNotFoundException e1) {
		}

		String OBBPath = "/mnt/sdcard/Android/obb/" + s + "/main."
				+ versionCode + "." + s + ".obb";

		try {
			obbFile = new com.android.vending.expansion.zipfile.ZipResourceFile(OBBPath);
		} catch (IOException e) {
		}

	}

	public int open(String filename) {
		int result = 0;
		close();
		try {
			descriptor = obbFile.getAssetFileDescriptor(filename);
			stream = descriptor.createInputStream();
		} catch (Exception e) {
		}
		if (stream == null) {
			try {
				stream = assets.open(filename);
			} catch (Exception e) {
			}
		}

		try {
			// Returns the stream's available() count. When nothing opened, the null stream throws
			// here, the exception is caught, and 0 is returned.
			available = stream.available();
			result = available;
		} catch (Exception e) {
		}
		return result;
	}

	public void close() {
		if (stream != null) {
			try {
				stream.close();
			} catch (Exception e) {
			}
			stream = null;
		}

		if (descriptor != null) {
			try {
				descriptor.close();
			} catch (IOException e) {
			}
			descriptor = null;
		}
	}

	public int readChunk() {
		try {
			// A header read that returns no bytes marks the end of the data, and size and
			// available become 0. Otherwise the body size is read from header offset 1 and that
			// many bytes go into buffer.
			int readCount = stream.read(header, 0, header.length);
			if (readCount <= 0) {
				size = 0;
				available = 0;
				return size;
			}

			size = MathUtil.readInt(header, 1);
			// A stream may hand over fewer bytes per read than asked, so the body is read in a loop.
			for (int got = 0; got < size && (readCount = stream.read(buffer, got, size - got)) > 0; got += readCount) {
			}
		} catch (Exception e) {
		}

		return size;
	}

	public void skip(int size) {
		if (size > 0) {
			try {
				stream.skip(size);
			} catch (Exception e) {
			}
		}
	}

	public Bitmap readBitmap() {
		readChunk();
		return decodeBitmap();
	}

	public Bitmap decodeBitmap() {
		// Decodes only the first size bytes, so it reflects the most recent readChunk.
		return BitmapFactory.decodeByteArray(buffer, 0, size);
	}

	public void release() {
		close();
		assets = null;
		obbFile = null;
		if (descriptor != null) {
			try {
				descriptor.close();
			} catch (IOException e) {
			}
			descriptor = null;
		}
		buffer = null;
		header = null;
	}
}

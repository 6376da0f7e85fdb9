/*
 * Loads asset files, looking first inside an expansion archive and then in the APK's bundled
 * assets. init must run before any read, because it sets the shared static AssetManager and
 * archive handle. reset clears both so that init can run again. readBytes reads one
 * length-prefixed record, readString turns that record into text, and sizeOf reports how many
 * bytes an opened file has available.
 */
package com.solmerex.asset;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import com.solmerex.util.MathUtil;

import java.io.IOException;
import java.io.InputStream;

public class AssetLoader {
	private static AssetManager assets;
	private static com.android.vending.expansion.zipfile.ZipResourceFile obbFile;
	/**
	 * Guards init so that repeated calls keep the first context's handles; only reset clears it.
	 */
	private static boolean initialized = false;
	/**
	 * Scratch space for the 10-byte record header, shared by every readBytes call.
	 */
	private static byte[] header = new byte[10];

	public static void init(Context context) {
		if (!initialized) {
			initialized = true;
			assets = context.getAssets();

			obbFile = null;
			PackageManager m = context.getPackageManager();
			String s = context.getPackageName();

			int versionCode = 0;
			try {
				PackageInfo p = m.getPackageInfo(s, 0);
				versionCode = p.versionCode;
			} catch (PackageManager.NameNotFoundException e1) {
			}

			// The archive path is built from the package name and version code; the version code
			// is 0 if the package lookup failed.
			String OBBPath = "/mnt/sdcard/Android/obb/" + s + "/main."
					+ versionCode + "." + s + ".obb";
			// If the archive is absent or unreadable, obbFile stays null and every lookup falls
			// back to bundled assets.
			try {
				obbFile = new com.android.vending.expansion.zipfile.ZipResourceFile(OBBPath);
			} catch (IOException e) {
			}
		}
	}

	public static void reset() {
		initialized = false;
		assets = null;
		obbFile = null;
	}

	public static byte[] readBytes(String filename, int skip) {
		byte[] buffer = null;
		InputStream stream = null;
		AssetFileDescriptor descriptor = null;

		try {
			// With a null obbFile, or a name not in the archive, this throws; the exception is
			// swallowed and stream stays null, so the asset fallback runs.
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

		int size = 0;
		try {
			// Skipped bytes are dropped before the header is read.
			if (skip > 0) {
				stream.skip(skip);
			}
			// The body length comes from the header at offset 1. A stream that yields no header
			// bytes gives null, and a failure partway through the body returns the partly filled
			// buffer.
			int readCount = stream.read(header, 0, header.length);
			if (readCount > 0) {
				size = MathUtil.readInt(header, 1);
				buffer = new byte[size];
				// A stream may hand over fewer bytes per read than asked, so the body is read in a loop.
				for (int got = 0; got < size && (readCount = stream.read(buffer, got, size - got)) > 0; got += readCount) {
				}
			}
		} catch (Exception e) {
		}

		if (stream != null) {
			try {
				stream.close();
			} catch (Exception e) {
			}
		}
		if (descriptor != null) {
			try {
				descriptor.close();
			} catch (IOException e) {
			}
		}
		return buffer;
	}

	public static String readString(String filename, int skip) {
		String result = null;
		byte[] data = readBytes(filename, skip);
		if (data != null) {
			try {
				// A leading UTF-8 byte order mark (EF BB BF) selects UTF-8 and is dropped;
				// anything else is decoded as EUC-KR.
				if (data.length > 3 && data[0] == (byte) 0xEF
						&& data[1] == (byte) 0xBB && data[2] == (byte) 0xBF) {
					result = new String(data, 3, data.length - 3, "UTF-8");
				} else {
					result = new String(data, "EUC-KR");
				}

			} catch (Exception e) {
			}
		}
		return result;
	}

	public static int sizeOf(String filename) {
		InputStream stream = null;
		int available = 0;

		AssetFileDescriptor descriptor = null;

		try {
			descriptor = obbFile.getAssetFileDescriptor(filename);
			stream = descriptor.createInputStream();
			// Returns what available() reports on the freshly opened stream, or 0 when neither
			// source opens.
			available = stream.available();
		} catch (Exception e) {
		}

		if (stream == null) {
			try {
				stream = assets.open(filename);
				available = stream.available();
			} catch (Exception e) {
			}
		}

		if (stream != null) {
			try {
				stream.close();
			} catch (Exception e) {
			}
		}
		if (descriptor != null) {
			try {
				descriptor.close();
			} catch (IOException e) {
			}
		}

		return available;
	}
}

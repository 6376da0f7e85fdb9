/*
 * Lets another app read a screenshot through a content Uri. getUri puts the file path into the
 * Uri, and openFile turns that path back into a file. The file is opened read-only whatever mode
 * the caller asks for. Every Uri reports the JPEG type. Query and insert return null, and delete
 * and update return 0, so the provider only serves file reads.
 */
package com.alrevio.tennisstar.mainmenu;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Hands a shared screenshot to the app that the player shares it with: a file:// Uri may not leave
 * the app since Android 7, so startShare passes content://(package).screenshot/(path) with a read
 * grant, and this provider opens the file at that path for reading.
 */
public class ScreenshotProvider extends ContentProvider
{
	public static Uri getUri(Context context, String path)
	{
		return new Uri.Builder().scheme("content").authority(context.getPackageName() + ".screenshot").path(path).build();
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException
	{
		// getPath gives back the path that getUri stored, so the round trip reaches the same file;
		// ParcelFileDescriptor.open throws FileNotFoundException when the file is missing.
		return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri)
	{
		return "image/jpeg";
	}

	@Override
	public boolean onCreate()
	{
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		return 0;
	}
}

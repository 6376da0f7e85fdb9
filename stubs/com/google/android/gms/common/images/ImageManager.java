// Stand-in for Play services' ImageManager (play-services-base, served only as an AAR): it decodes
// the image behind the Uri through the ContentResolver, on the calling thread, and hands the result
// (null when it cannot be read) to the listener.
package com.google.android.gms.common.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

public final class ImageManager {

	public interface OnImageLoadedListener {
		void onImageLoaded(Uri uri, Drawable drawable, boolean isRequestedDrawable);
	}

	private final Context context;

	private ImageManager(Context context) {
		this.context = context;
	}

	public static ImageManager create(Context context) {
		return new ImageManager(context);
	}

	public void loadImage(OnImageLoadedListener listener, Uri uri) {
		Bitmap bitmap = null;
		// Decodes on the calling thread, where Play services loads in the background and calls
		// back on the main thread.
		try (InputStream in = context.getContentResolver().openInputStream(uri)) {
			bitmap = BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			// Unreadable: reported as no drawable.
		}
		listener.onImageLoaded(uri, bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap), bitmap != null);
	}
}

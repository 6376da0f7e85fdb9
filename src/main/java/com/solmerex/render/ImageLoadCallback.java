/*
 * Receives the result of an ImageManager load started by ImageLoadTask and hands the bitmap to the
 * task's owning Texture, clearing its loading flag either way.
 */
package com.solmerex.render;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.common.images.ImageManager;

class ImageLoadCallback implements ImageManager.OnImageLoadedListener {
    final ImageLoadTask task;

    ImageLoadCallback(ImageLoadTask task) {
        this.task = task;
    }

    @Override
    public void onImageLoaded(Uri uri, Drawable drawable, boolean b) {
        // A non-bitmap or null drawable throws here. The catch clears loading and, if the owner
        // still has a uri, schedules another load.
        try {
            task.owner.setBitmap(((BitmapDrawable) drawable).getBitmap(), true);
            task.owner.loading = false;
        } catch (Exception ex) {
            task.owner.loading = false;
            if (task.owner.uri != null) {
                task.owner.scheduleUriLoad();
            }
        }
    }
}

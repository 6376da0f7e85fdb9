/*
 * Runnable that asks an ImageManager built on Texture.appContext to load the owner's uri, with an
 * ImageLoadCallback reporting back to that same owner.
 */
package com.solmerex.render;

import com.google.android.gms.common.images.ImageManager;

class ImageLoadTask implements Runnable {
    final Texture owner;

    ImageLoadTask(Texture owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ImageManager.create(Texture.appContext)
                .loadImage(new ImageLoadCallback(this), owner.uri);
    }
}

/*
 * Download callback that forwards the bytes to the owning Texture, then clears its loading flag.
 * The flag is left set if setBytes throws.
 */
package com.solmerex.render;

import com.solmerex.net.DownloadListener;

class ResourceStoreHandler implements DownloadListener {
    final Texture owner;

    ResourceStoreHandler(Texture owner) {
        this.owner = owner;
    }

    @Override
    public void onDownloaded(byte[] bytes) {
        owner.setBytes(bytes);
        owner.loading = false;
    }
}

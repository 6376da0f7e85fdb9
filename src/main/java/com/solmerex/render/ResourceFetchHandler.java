/*
 * Download callback that passes the bytes to the owning Texture and then clears its loading flag.
 * If setBytes throws, loading stays set.
 */
package com.solmerex.render;

import com.solmerex.net.DownloadListener;

class ResourceFetchHandler implements DownloadListener {
    final Texture owner;

    ResourceFetchHandler(Texture owner) {
        this.owner = owner;
    }

    @Override
    public void onDownloaded(byte[] bytes) {
        owner.setBytes(bytes);
        owner.loading = false;
    }
}

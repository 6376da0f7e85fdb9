// Stand-in for the APK-expansion (OBB) zip reader that AssetReader and AssetLoader look in first.
// It opens the zip with java.util.zip; when the file is missing the constructor throws
// IOException, and the callers then read their assets from the APK.
package com.android.vending.expansion.zipfile;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceFile {
    private final ZipFile zip;

    public ZipResourceFile(String path) throws IOException {
        zip = new ZipFile(path);
    }

    /** The named entry as a descriptor over an extracted copy, or null when the zip lacks it. */
    public AssetFileDescriptor getAssetFileDescriptor(String entryName) throws IOException {
        ZipEntry entry = zip.getEntry(entryName);
        if (entry == null) {
            return null;
        }
        // The real reader returns a descriptor pointing into the zip itself, and null for
        // compressed entries; this stub extracts any entry to a temp file instead.
        File copy = File.createTempFile("obb", null);
        copy.deleteOnExit();
        try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(copy)) {
            in.transferTo(out);
        }
        ParcelFileDescriptor fd = ParcelFileDescriptor.open(copy, ParcelFileDescriptor.MODE_READ_ONLY);
        return new AssetFileDescriptor(fd, 0, copy.length());
    }
}

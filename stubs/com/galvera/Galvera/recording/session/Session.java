// Stand-in for the Galvera SDK's recording session: a folder for its output files and its metadata.
package com.galvera.Galvera.recording.session;

import java.io.File;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class Session {
    private final File folder;
    private final JSONObject metadata = new JSONObject();

    Session(File folder) {
        this.folder = folder;
        folder.mkdirs();
    }

    /** Merges the given keys into the metadata. */
    public void updateMetadata(JSONObject data) throws JSONException {
        for (Iterator<String> keys = data.keys(); keys.hasNext();) {
            String key = keys.next();
            metadata.put(key, data.get(key));
        }
    }

    public JSONObject getMetadata() {
        return metadata;
    }

    public String getOutputPath(OutputType type) {
        return new File(folder, type.name().toLowerCase() + ".mp4").getPath();
    }
}

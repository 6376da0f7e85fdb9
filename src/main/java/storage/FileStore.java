/*
 * Routes save-file reads, writes and sizes through one static FileStorage; setStorage installs it,
 * and release detaches and clears it.
 */
package storage;

import com.solmerex.storage.FileStorage;

/**
 * Static front over the app's FileStorage for the save files. Without a storage set, files read
 * as empty and writes are dropped.
 */
public class FileStore {

	private static FileStorage storage = null;

	public static void setStorage(FileStorage fileStorage) {
		storage = fileStorage;
	}

	/**
	 * Clearing the storage after detach sends later calls down the no-storage branch.
	 */
	public static void release() {
		if (storage != null) {
			storage.detach();
			storage = null;
		}
	}

	public static void write(String file, byte[] data, int length) {
		if (storage != null)
			storage.write(file, data, 0, length);
	}

	public static int size(String file) {
		return storage != null ? storage.available(file) : 0;
	}

	public static byte[] read(String file) {
		// The array is sized from available(), so read returns the whole file as that call reports
		// it; with no storage the size is 0 and an empty array comes back.
		byte[] data = new byte[size(file)];

		if (storage != null)
			storage.read(file, data, 0, data.length);

		return data;
	}
}

// Stand-in for the XecureSmart native core (the JNI front of the certificate library).
package com.nortevia.xecure.core;

import java.io.File;

public class CoreWrapper {

	private static File mConfigDir;

	/** Opens the core on its configuration folder. 0 = ok, -1 = the folder is missing. */
	public static synchronized int initialize(String aConfigDir) {
		File dir = aConfigDir == null ? null : new File(aConfigDir);
		if (dir == null || !dir.isDirectory())
			return -1;
		mConfigDir = dir;
		return 0;
	}

	public static synchronized void finish() {
		mConfigDir = null;
	}

	public static synchronized boolean isInitialized() {
		return mConfigDir != null;
	}

	/**
	 * Opens the cipher text of the secure keypad (hex of SEED-CBC under a key derived from the
	 * random value). Null when it cannot be opened.
	 */
	public static byte[] decryptKeypadData(byte[] aRandomValue, String aEncryptedData) {
		return null;
	}
}

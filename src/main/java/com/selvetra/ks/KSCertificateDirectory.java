package com.selvetra.ks;

import android.os.Environment;

/**
 * Storage roots of the certificate folders.
 */
public interface KSCertificateDirectory {
	String SDCARD_ROOT = Environment.getExternalStorageDirectory().getPath();
}

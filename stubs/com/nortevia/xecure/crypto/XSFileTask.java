// Stand-in for the file operations of the XecureSmart native core: the progress, file name and
// cancel state shared by file signing, enveloping, de-enveloping and uploading.
package com.nortevia.xecure.crypto;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class XSFileTask {

	public static final String CANCEL = "CANCEL";

	protected final long mSessionID;
	protected volatile boolean mCanceled;
	protected volatile int mPercent;
	protected volatile String mFileName = "";

	public XSFileTask(long aSessionID) {
		mSessionID = aSessionID;
	}

	public void cancel() {
		mCanceled = true;
	}

	public int getPercent() {
		return mPercent;
	}

	public String getFileName() {
		return mFileName;
	}

	/** Reads a file with progress (0-50 %); null when cancelled. */
	protected byte[] readFile(String aPath) throws IOException {
		File f = new File(aPath);
		mFileName = f.getName();
		long total = Math.max(1, f.length());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = new FileInputStream(f)) {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				if (mCanceled)
					return null;
				out.write(buf, 0, n);
				mPercent = (int) (out.size() * 50 / total);
			}
		}
		return out.toByteArray();
	}
}

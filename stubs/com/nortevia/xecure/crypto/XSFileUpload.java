// Stand-in for file upload of the XecureSmart native core: posts the file to the host and port
// the page names (the session's encrypted request line in a header) over HTTP.
package com.nortevia.xecure.crypto;

import com.nortevia.xecure.core.CoreWrapper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class XSFileUpload extends XSFileTask {

	public XSFileUpload(long aSessionID) {
		super(aSessionID);
	}

	/** "OK" when the server takes the file (HTTP 2xx), "CANCEL", or the failure. */
	public String uploadFile(String aXAddr, String aPath, String aQueryString, String aHost, int aPort, String aInFile, String aEncString, int aOption) {
		HttpURLConnection con = null;
		try {
			byte[] data = readFile(aInFile);
			if (data == null)
				return CANCEL;
			String path = aPath.startsWith("/") ? aPath : "/" + aPath;
			String query = aQueryString == null || aQueryString.length() == 0 ? "" : "?" + aQueryString;
			con = (HttpURLConnection) new URL("http", aHost, aPort, path + query).openConnection();
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/octet-stream");
			con.setRequestProperty("X-Xecure-Addr", aXAddr);
			con.setRequestProperty("X-Xecure-Enc", aEncString);
			con.setRequestProperty("X-Xecure-File", mFileName);
			con.setFixedLengthStreamingMode(data.length);
			try (OutputStream out = con.getOutputStream()) {
				for (int off = 0; off < data.length; off += 8192) {
					if (mCanceled)
						return CANCEL;
					out.write(data, off, Math.min(8192, data.length - off));
					mPercent = 50 + (int) ((off + Math.min(8192, data.length - off)) * 50L / Math.max(1, data.length));
				}
			}
			int code = con.getResponseCode();
			mPercent = 100;
			return code / 100 == 2 ? "OK" : "HTTP " + code;
		} catch (Exception e) {
			CoreWrapper.setLastError(CoreWrapper.ERR_IO);
			return "ERROR " + e.getMessage();
		} finally {
			if (con != null)
				con.disconnect();
		}
	}
}

/*
 * Decides which installed apps may exchange requests with this one, using an RSA-signed list of
 * trusted apps fetched from a server. queryTrustedApplicationList downloads the list and its
 * signature in the background, verifies them with a built-in public key, caches a verified
 * download in app-private storage, and falls back to the cached copy when the download or its
 * check fails. The listener receives the verified list bytes, which callers then pass to
 * checkReceivedIntent or getExplicitIntent. Those accept a package only when a list line pairs its
 * name with the SHA-256 hash of one of its signing certificates and, below API 18, its APK's
 * recorded entry count matches what ZipFile reads.
 */
package com.nortevia.xecure.yessign;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import com.nortevia.sample.R;
import com.nortevia.xecure.util.XSLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class YessignApplicationUtil {
	
	/* REAL URL */
	// the setting "xecure.yessign.server" points runs and tests at another server (loopback)
	private static final String SERVER_APPLICATION_LIST_REAL = System.getProperty("xecure.yessign.server", "https://www.yessign.or.kr");
	/**
	 * Both the download path on the server and the cached file name are built from these two
	 * names, with a test or real prefix added for the cache.
	 */
	private static final String FILE_APPLICATION_LIST = "yessign-cert-client.txt";
	private static final String FILE_APPLICATION_LIST_SIG = "yessign-cert-client-sig.txt";
	/**
	 * First field a list line must carry for isTrustedApplication to consider it.
	 */
	private static final String ELEMENT_APPLICATION_LIST = "GW-APP";
	
	/* TEST PUBKEY */
	private static final String PUBKEY_APPLICATION_LIST_TEST = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA8xNGlJtVEONrpCv1bgDm2t5q00FLrcreiKkhtzJH0y9la9WCY+SesvAeivdoKJ4nVmkUb82p9BheMKKjVtRRQf8TzSSN83IPkS0hGsSvXNnElUwAdBJq4NaKHPr+Esp1NegrfuJeDDMjFTHvHhbxYO0svMHsSMjVNfM2/W+vpQiB07QfJDotPAtTUxncv/nCqsWwXH2MV4/wG/1rHYpapvUAnGcM9PvKuicXRECKSZkSbPTf40J0jufTSWN52n2KYHM/ziXfd0hDL3kzy6r3cfu11FY1aIuJQwvtmiftffXfKZEshdgoB1Ph4Ut8EDs2H1tIahtIt69EcpEiZXj03QIDAQAB";
	/**
	 * Cache prefixes keep test and real copies of the list and signature in separate private
	 * files, so one mode never overwrites the other's cache.
	 */
	private static final String FILE_PREFIX_TEST = "test-";
	
	/* REAL PUBKEY */
	private static final String PUBKEY_APPLICATION_LIST_REAL = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAprDM6HH5rtaSWC1ZIQft6pRX8e8nj8fIa+LZJ3RYM1Zf9BCNLbpjYZzTKsWsIUis/4X04cHI8b2D7LzKWZP5S7muPH/APyZB4gk05rW3J+3gPccegKwr0IWrBJiBvsrBBgAoyjFEZcBrgdmZAdjwM8RVPzo7+lXzCdprJ0ql91ksnI/SHmp96ilEf3jgxXsqqaZcrQWfHOw2qObmTtA/oVt2vQF112Hq4tvVJztJxfPqGBJ/iNE8Lq08A0V9zUBWU1kc+xQL1ihTBq3AmdwVh+kIyxOBUwYGdt4lGkh0zjus8btlwg1uGVyRjXuwfDgoRy2Qovyq3Aw4LdFFcnfaHwIDAQAB";
	private static final String FILE_PREFIX_REAL = "real-";
	
	/**
	 * Connect and read timeouts in milliseconds, applied to each of the two downloads separately.
	 */
	private static final int CONNECT_TIMEOUT = 5000;
	private static final int READ_TIMEOUT = 5000;
	
	/**
	 * In queryTrustedApplicationList the listener gets the verified list with a null exception on
	 * success, or null together with the error on failure.
	 */
	public static interface OnCompleteListener<T> {
		public void onComplete(T byteArray, Exception exception);
	}

	/**
	 * Returns false when the connectivity service is unavailable or there is no active network, so
	 * callers can fail early without opening a connection.
	 */
	public static boolean checkNetworkStatus(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null)
			return false;

		NetworkInfo networkInfo = manager.getActiveNetworkInfo();

		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * Accepts the caller package only if it is installed, the trusted list names it with a
	 * matching signature hash, and it is not flagged by the entry-count check.
	 */
	public static boolean checkReceivedIntent(Context context,
			byte[] trustedList, String rCallerPackageName, Intent intent) {
		Signature[] signatures;
		try {
			signatures = context.getPackageManager()
					.getPackageInfo(rCallerPackageName,
							PackageManager.GET_SIGNATURES).signatures;
		} catch (PackageManager.NameNotFoundException e) {
			// A caller package that is not installed is rejected.
			return false;
		}

		if (isTrustedApplication(trustedList, rCallerPackageName, signatures)
				&& !isMasterKeyExploitApplication(context, rCallerPackageName)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Parses DER or PEM certificate bytes; unparseable input returns an empty string instead of
	 * throwing.
	 */
	public static String getCertSubjectDn(byte[] certBytes) {
		X509Certificate x509Cert;

		try {
			CertificateFactory factory = CertificateFactory.getInstance("X.509");

			ByteArrayInputStream bais = new ByteArrayInputStream(certBytes);
			x509Cert = (X509Certificate) factory.generateCertificate(bais);
		} catch (CertificateException e) {
			return "";
		}

		return x509Cert.getSubjectDN().getName();
	}

	/**
	 * Resolves an implicit intent to one trusted package; when masterIPhonePackageName is
	 * non-null, only activities from that package are considered.
	 */
	public static Intent getExplicitIntent(Context context, byte[] trustedList,
			Intent implicitIntent, String masterIPhonePackageName) {

		String phoneAppPackageName = null;
		
		List<ResolveInfo> resolveInfos = context.getPackageManager()
				.queryIntentActivities(implicitIntent, 0);

		for (ResolveInfo resolveInfo : resolveInfos) {
			// An empty if-branch with continue in the else skips every candidate whose package
			// differs from the requested one.
			if (masterIPhonePackageName == null || resolveInfo.activityInfo.packageName.equals(masterIPhonePackageName)) {
			} else { continue; }

			Signature[] signatures;
			try {
				signatures = context
						.getPackageManager()
						.getPackageInfo(resolveInfo.activityInfo.packageName,
								PackageManager.GET_SIGNATURES).signatures;
			} catch (PackageManager.NameNotFoundException e) {
				// Packages come straight from queryIntentActivities, so a missing one is treated
				// as an unexpected state and rethrown.
				throw new RuntimeException(e);
			}

			if (isTrustedApplication(trustedList,
					resolveInfo.activityInfo.packageName, signatures)
					&& !isMasterKeyExploitApplication(context,
							resolveInfo.activityInfo.packageName)) {

				// No break here: with several trusted candidates, the last one returned by
				// queryIntentActivities wins.
				phoneAppPackageName = resolveInfo.activityInfo.packageName;

			}
		}

		if (phoneAppPackageName == null) {
			return null;
		} else {
			// The clone keeps the caller's action, data and extras; only the target package is
			// added.
			Intent explicitIntent = (Intent) implicitIntent.clone();
			explicitIntent.setPackage(phoneAppPackageName);

			return explicitIntent;
		}
	}

	private static boolean isMasterKeyExploitApplication(Context context,
			String packageName) {
		// On API 18 and above this check is skipped and every package passes it.
		if (Build.VERSION.SDK_INT >= 18) { // Below JELLY_BEAN_MR2 Only
			return false;
		}

		PackageInfo packageInfo = null;

		try {
			packageInfo = context.getPackageManager().getPackageInfo(
					packageName, 0);
		} catch (PackageManager.NameNotFoundException e1) {
			throw new RuntimeException(e1);
		}

		RandomAccessFile raf = null;
		ZipFile zipOutput = null;

		try {
			raf = new RandomAccessFile(packageInfo.applicationInfo.publicSourceDir, "r");
			zipOutput = new ZipFile(packageInfo.applicationInfo.publicSourceDir);

			// Compares the entry count stored in the APK's end-of-central-directory record with
			// the count ZipFile reports; any mismatch flags the package, while an unreadable APK
			// is not flagged.
			if (readZipFileEntryCount(raf) != zipOutput.size()) return true;
			else return false;
		} catch (IOException e) {
			return false;
		} finally {
			try {
				if (raf != null) {
					raf.close();
				}
				if (zipOutput != null) {
					zipOutput.close();
				}
			} catch (IOException e) {}
		}
	}

	/**
	 * Each signing certificate is hashed with SHA-256 and Base64-encoded, then compared against
	 * the third field of each list line.
	 */
	private static boolean isTrustedApplication(byte[] trustedList, String packageName, Signature[] signatures) {
		List<String> hashedSignatures = new ArrayList<String>();
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA256");
			for(Signature signature : signatures) {
				// digest() resets the MessageDigest, so the same instance can hash each signature
				// in turn.
				hashedSignatures.add(Base64.encodeToString(digest.digest(signature.toByteArray())));
			}
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
		
		Scanner listScanner = null;
		try {
			// The list bytes are decoded with the platform default charset.
			listScanner = new Scanner(new String(trustedList));

			while (listScanner.hasNextLine()) {
				String line = listScanner.nextLine().trim();
				if (line.length() == 0 || line.startsWith("#")) continue;

				// The -1 limit keeps trailing empty fields, so "GW-APP;com.example.app;abc="
				// splits into exactly three fields; lines with fewer fields are skipped.
				String[] dataSplit = line.split(";", -1);
				if (dataSplit.length < 3) continue;

				// Any one of the package's signatures matching is enough; extra fields after the
				// third are ignored.
				if (dataSplit[0].equals(ELEMENT_APPLICATION_LIST) && dataSplit[1].equals(packageName) && hashedSignatures.contains(dataSplit[2])) {
					return true;
				}
			}
		} catch (Exception e) {
			// A scanning error is logged and treated as not trusted.
			XSLog.e("isTrustedApplication scanner Error");
		} finally {
			if (listScanner != null) listScanner.close();
		}
		
		return false;
	}
	

	private static boolean isValidTrustApplicationList(byte[] trustedList,
			byte[] trustedListSig, boolean isTest) {
		final String PUBKEY_APPLICATION_LIST = (isTest == false) ? PUBKEY_APPLICATION_LIST_REAL  : PUBKEY_APPLICATION_LIST_TEST;
		
		// A list or signature that could not be read is never valid
		if (trustedList == null || trustedListSig == null) {
			return false;
		}
		
		byte[] trustedListSigBytes;
		try {
			// The signature file holds Base64 text; text that does not decode makes the list
			// invalid rather than throwing.
			trustedListSigBytes = Base64.decode(new String(trustedListSig));
		} catch (IllegalArgumentException e) {
			return false;
		}
		
		try {
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			// The embedded key is fixed, so failure to parse it is rethrown as a programming
			// error, not reported as an invalid list.
			X509EncodedKeySpec spec = new X509EncodedKeySpec(Base64.decode(PUBKEY_APPLICATION_LIST));
			PublicKey publicKey = keyFactory.generatePublic(spec);
			
			java.security.Signature signature = java.security.Signature.getInstance("SHA256withRSA");
			signature.initVerify(publicKey);
			// The signature covers the raw downloaded bytes, so even a change in line endings or
			// whitespace makes verification fail.
			signature.update(trustedList);
			return signature.verify(trustedListSigBytes);
		} catch (NoSuchAlgorithmException e1) {
			throw new RuntimeException(e1);
		} catch (InvalidKeySpecException e1) {
			throw new RuntimeException(e1);
		} catch (InvalidKeyException e) {
			throw new RuntimeException(e);
		} catch (SignatureException e) {
			return false;
		}
	}

	
	/**
	 * Reads a whole private file in 4 KB chunks; a missing or unreadable file is logged and
	 * returns null instead of throwing.
	 */
	private static byte[] loadFile(Context context, String fileName)
			throws IOException {
		byte[] body = null;

		FileInputStream is = null;
		ByteArrayOutputStream baos = null;

		try {
			is = (FileInputStream) context.openFileInput(fileName);
			baos = new ByteArrayOutputStream();

			byte[] buf = new byte[4096];

			while (true) {
				int len = is.read(buf);
				if (len == -1)
					break;

				baos.write(buf, 0, len);
			}
			body = baos.toByteArray();
		} catch (IOException e) {
			XSLog.e("loadFile Read Error");
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					XSLog.e("FileInputStream close error");
				}
			}
			if (baos != null) {
				try {
					baos.close();
				} catch (IOException e) {
					XSLog.e("ByteArrayOutputStream close error");
				}
			}
		}
		return body;
	}
	
	/**
	 * Logs "tag|data|key:value|..." with only String and byte[] extras, the latter Base64-encoded;
	 * extras of any other type are left out.
	 */
	public static void printIntent(String tag, Intent intent) {
		StringBuilder sb = new StringBuilder();
		
		sb.append(tag);
		sb.append("|");
		sb.append(intent.getDataString());
		sb.append("|");
		
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			XSLog.d(sb.toString());
			return;
		}
		
		for (String key : bundle.keySet()) {
			Object value = bundle.get(key);
			if (value instanceof String) {
				sb.append(key);
				sb.append(":");
				sb.append((String)value);
			} else if (value instanceof byte[]) {
				sb.append(key);
				sb.append(":");
				sb.append(Base64.encodeToString((byte[])value));
			} else {
				continue;
			}
			sb.append("|");
		}
		
		XSLog.d(sb.toString());
	}
	
	public static void queryTrustedApplicationList(final Context context, final boolean isTest, final OnCompleteListener<byte[]> listener) {

		URL url1 = null;
		URL url2 = null;
		
		try {
			// Both test and real modes download from the same server; isTest only selects the
			// verification key and cache prefix.
			url1 = new URL(SERVER_APPLICATION_LIST_REAL + "/" + FILE_APPLICATION_LIST);
			url2 = new URL(SERVER_APPLICATION_LIST_REAL + "/" + FILE_APPLICATION_LIST_SIG);
		} catch (MalformedURLException e) {
			throw new RuntimeException(e);
		}
		
		new AsyncTask<URL, Void, List<byte[]>>() {
			private Exception exception;

			@Override
			protected List<byte[]> doInBackground(URL... urls) {
				if (checkNetworkStatus(context) == false) {
					exception = new IOException(context.getString(R.string.message_fail_internet_connection));
					return null;
				}

				List<byte[]> byteArrayList = new ArrayList<byte[]>();
				
				HttpURLConnection[] conns = new HttpURLConnection[urls.length]; 
				
				try {
					for (int i = 0 ; i < urls.length ; i++) {
						conns[i] = (HttpURLConnection) urls[i].openConnection();
						conns[i].setConnectTimeout(CONNECT_TIMEOUT);
						conns[i].setReadTimeout(READ_TIMEOUT);
						conns[i].setUseCaches(false);
						
						int response = conns[i].getResponseCode();
						if (response != HttpURLConnection.HTTP_OK) {
							// A non-200 status aborts both downloads; the catch below wraps it
							// into the fetch-failure message.
							throw new IOException(context.getString(R.string.message_response_code) + conns[i].getResponseCode());
						}

						byteArrayList.add(queryFile(conns[i]));
					}
				} catch (IOException e) {
					exception = new IOException(context.getString(R.string.message_fail_fetch_trusted_app_list) + e.getMessage());
					return null;
				} finally {
					// Disconnects every opened connection, including those left open after an
					// earlier failure.
					for (int i = 0 ; i < urls.length ; i++) {
						if (conns[i] != null) conns[i].disconnect();
					}
				}
				
				return byteArrayList;
			}

			// Reads the response body fully; a read error is logged and yields null, which the
			// signature check later rejects.
			private byte[] queryFile(HttpURLConnection conn) throws IOException {
				byte[] body = null;
				
				InputStream is = null;
				ByteArrayOutputStream baos = null;

				try {
					is = conn.getInputStream();
					baos = new ByteArrayOutputStream();

					byte[] buf = new byte[4096];

					while (true) {
						int len = is.read(buf, 0, buf.length);
						if (len == -1)
							break;

						baos.write(buf, 0, len);
					}
					body = baos.toByteArray();
				} catch (IOException e) {
					XSLog.e("queryFile read Error");
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							XSLog.e("InputStream close error");
						}
					}
					if (baos != null) {
						try {
							baos.close();
						} catch (IOException e) {
							XSLog.e("ByteArrayOutputStream close error");
						}
					}
				}
				
				return body;
			}
			
			@Override
			protected void onPostExecute(List<byte[]> byteArrayList) {
				byte[] trustedList = null;
				byte[] trustedListSig = null;
				Exception exception = this.exception;
				
				if (byteArrayList != null) {		
					if (isValidTrustApplicationList(byteArrayList.get(0), byteArrayList.get(1), isTest)) {
						trustedList = byteArrayList.get(0);
					} else {
						exception = new IOException(context.getString(R.string.message_invalid_trusted_app_list_signature));
						byteArrayList = null;
					}
				}
				
				// Fallback to the cached copy when the download failed or did not verify; a
				// missing cache file loads as null and fails the check below, so the listener gets
				// the download error.
				if (trustedList == null) {
					try {
						String filePrefix = (isTest == false) ? FILE_PREFIX_REAL : FILE_PREFIX_TEST;
						trustedList = loadFile(context, filePrefix + FILE_APPLICATION_LIST);
						trustedListSig = loadFile(context, filePrefix + FILE_APPLICATION_LIST_SIG);
					} catch (IOException e) {
						listener.onComplete(null, exception);
						return;
					}

					if (!isValidTrustApplicationList(trustedList, trustedListSig, isTest)) {
						listener.onComplete(null, exception);
						return;
					}
				}
				
				// Only a download that passed verification reaches this point non-null, so the
				// cache only ever holds verified data.
				if (byteArrayList != null) {
					try {
						String filePrefix = (isTest == false) ? FILE_PREFIX_REAL : FILE_PREFIX_TEST;
						saveFile(context, filePrefix + FILE_APPLICATION_LIST, byteArrayList.get(0));
						saveFile(context, filePrefix + FILE_APPLICATION_LIST_SIG, byteArrayList.get(1));
					} catch (IOException e) {
						XSLog.e(e.getMessage());
					}
					
				}
				
				// A list served from the cache is reported without the earlier download error.
				listener.onComplete(trustedList, null);
			}
		}.execute(url1, url2);
	}

	private static int readZipFileEntryCount(RandomAccessFile in) throws IOException {
		
		// Make sure this is a Zip archive.
		if (in.length() < 22) {
			throw new ZipException("File too short to be a zip file: "
					+ in.length());
		}

		in.seek(0);
		// ZIP stores integers little-endian while readInt reads big-endian, so the bytes are
		// reversed before comparing with the local header and end-record signatures.
		final int headerMagic = Integer.reverseBytes(in.readInt());
		if (headerMagic == 0x06054b50) {
			throw new ZipException("Empty zip archive not supported");
		}

		if (headerMagic != 0x04034b50) {
			throw new ZipException("Not a zip archive");
		}

		// Search backwards for the End Of Central Directory signature.
		
		final long scanBufferSize = 65536;
		
		long endOfCentralDirSearchOffset = in.length() - 22;
		// The record's trailing comment can be up to 65535 bytes, so the scan moves back at most
		// 64 KB; for a 1000-byte file it starts at offset 978 and may go down to 0.
		final long endOfCentralDirSearchMinimum  = (endOfCentralDirSearchOffset - scanBufferSize >= 0) ? endOfCentralDirSearchOffset - scanBufferSize : 0;
		
		do {
			in.seek(endOfCentralDirSearchOffset);
			if (Integer.reverseBytes(in.readInt()) == 0x06054b50) {
				break; // found
			}

			endOfCentralDirSearchOffset--;
			if (endOfCentralDirSearchOffset < endOfCentralDirSearchMinimum) {
				throw new ZipException(
						"End Of Central Directory signature not found");
			}
		} while (true);
		
		// Read the rest of the End Of Central Directory record.
		byte[] eocd = new byte[18];
		// readInt already consumed the 4-byte signature, so these 18 bytes are the rest of the
		// record, with the entry-count fields at offsets 0 to 7.
		in.readFully(eocd);
		// Little-endian 16-bit value: bytes 0x2C, 0x01 give 300 entries.
		int numEntries = (eocd[6] & 0xff) | ((eocd[7] & 0xff) << 8); // Number of entries in cent. dir.
		int diskNumber = (eocd[0] & 0xff) | ((eocd[1] & 0xff) << 8); // Number of this disk
		int diskWithCentralDir = (eocd[2] & 0xff) | ((eocd[3] & 0xff) << 8); // Disk number of the cent. dir.
		int entriesOnThisDisk = (eocd[4] & 0xff) | ((eocd[5] & 0xff) << 8); // Number of entries on this disk

		// Only single-disk archives are accepted; a split archive throws, which the caller treats
		// as not flagged.
		if (entriesOnThisDisk != numEntries || diskNumber != 0
				|| diskWithCentralDir != 0) {
			throw new ZipException("Spanned archives not supported");
		}
		
		return numEntries;
	}

	
	/**
	 * MODE_PRIVATE replaces any existing file; write errors are logged and swallowed, so the
	 * declared IOException is not raised from here.
	 */
	private static void saveFile(Context context, String fileName, byte[] data) throws IOException {
		FileOutputStream os = null;

		try {
			os = (FileOutputStream) context.openFileOutput(fileName, Context.MODE_PRIVATE);
			os.write(data);
		} catch (IOException e) {
			XSLog.e("saveFile error");
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					XSLog.e("FileOutputStream close error");
				}
			}
		}
	}
		
}

package com.selvetra.ks;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

/**
 * Finds certificates in the NPKI folder layout: NPKI/&lt;CA&gt;/USER/&lt;subject&gt;/ holding the
 * certificate file and its private key file.
 */
public final class KSCertificateLoader {

	public static final String NPKI_DIR = "NPKI";
	public static final String USER_DIR = "USER";
	public static final String CERT_FILE = "signCert.der";
	public static final String KEY_FILE = "signPri.key";
	public static final String GPKI_DIR = "GPKI/Certificate/class2";
	public static final String GPKI_CERT_SUFFIX = "_sig.cer";
	public static final String GPKI_KEY_SUFFIX = "_sig.key";

	/** The certificate root under the app's data folder, with sub appended. */
	public static String getAbsolutePath(String sub, Context context) {
		return new File(context.getApplicationInfo().dataDir, NPKI_DIR).getPath() + sub;
	}

	/** As getAbsolutePath(sub, context), under external storage when it is mounted. */
	public static String getAbsolutePath(String mountState, String sub, Context context) {
		if (Environment.MEDIA_MOUNTED.equals(mountState)) {
			return new File(KSCertificateDirectory.SDCARD_ROOT, NPKI_DIR).getPath() + sub;
		}
		return getAbsolutePath(sub, context);
	}

	public static String getDefaultStorageRoot(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return KSCertificateDirectory.SDCARD_ROOT;
		}
		return context.getApplicationInfo().dataDir;
	}

	public static void prepareCertDirectory(String path, Context context) {
		new File(path).mkdirs();
	}

	/** The USER folder of a CA folder, in any letter case, or null. */
	public static String getUserPathFromOrgPath(String orgPath) {
		File[] children = new File(orgPath).listFiles();
		if (children != null) {
			for (File f : children) {
				if (f.isDirectory() && f.getName().equalsIgnoreCase(USER_DIR)) {
					return f.getPath();
				}
			}
		}
		return null;
	}

	/** The certificates copied into the app's storage. */
	public static Vector<KSCertificate> getCertificateListfromAppAsVector(Context context) throws KSException {
		Vector<KSCertificate> list = new Vector<KSCertificate>();
		collect(new File(getAbsolutePath("", context)), list);
		return list;
	}

	/** The user certificates under root/NPKI and the GPKI signing certificates under root/GPKI. */
	public static Vector<KSCertificate> getUserCertificateListWithGpki(String root, Context context) throws KSException {
		Vector<KSCertificate> list = new Vector<KSCertificate>();
		collect(new File(root, NPKI_DIR), list);
		File[] gpki = new File(root, GPKI_DIR).listFiles();
		if (gpki != null) {
			Arrays.sort(gpki);
			for (File f : gpki) {
				String name = f.getName();
				if (!name.endsWith(GPKI_CERT_SUFFIX)) {
					continue;
				}
				File key = new File(f.getParentFile(), name.substring(0, name.length() - GPKI_CERT_SUFFIX.length()) + GPKI_KEY_SUFFIX);
				if (key.isFile()) {
					try {
						list.add(new KSCertificate(f.getPath(), key.getPath()));
					} catch (KSException e) {
						// an unreadable certificate is left out of the list
					}
				}
			}
		}
		return list;
	}

	private static void collect(File dir, Vector<KSCertificate> list) throws KSException {
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		Arrays.sort(children);
		File cert = new File(dir, CERT_FILE);
		File key = new File(dir, KEY_FILE);
		if (cert.isFile() && key.isFile()) {
			try {
				list.add(new KSCertificate(cert.getPath(), key.getPath()));
			} catch (KSException e) {
				// an unreadable certificate is left out of the list
			}
		}
		for (File child : children) {
			if (child.isDirectory()) {
				collect(child, list);
			}
		}
	}
}

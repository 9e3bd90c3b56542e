package com.nortevia.xecure.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.os.Build;
import android.provider.Settings;

import com.nortevia.xecure.XApplication;
import com.nortevia.xecure.core.CoreWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Helpers of the Xecure screens: installing the core configuration, password rules, RDN and
 * array utilities, hardware information.
 */
public class XUtil {

	/** Folder under the app's files dir that holds the core configuration. */
	public static final String CORE_CONFIG_DIR = "xecure";
	/** Asset folder whose files are installed into the core configuration folder. */
	public static final String CORE_ASSET_DIR = "xecure";

	private static final String PREF_NAME = "xecure_resource_pref";
	private static final String PREF_INSTALLED_VERSION = "installed_version";

	/** HW info options: GetHWInfo(option) ORs these. */
	public static final int HW_DEVICE_ID = 0x01;
	public static final int HW_MODEL = 0x02;
	public static final int HW_OS_VERSION = 0x04;

	/**
	 * Whether the core configuration must be (re)installed: true on the first start and after the
	 * app was updated.
	 */
	public static boolean checkResourcesUpdate(Context aContext) {
		SharedPreferences pref = aContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		String installed = pref.getString(PREF_INSTALLED_VERSION, null);
		File dir = getCoreConfigDir(aContext);
		return installed == null || !installed.equals(getAppVersion(aContext)) || !dir.isDirectory();
	}

	/**
	 * Installs the core configuration files from the assets and opens the core on them.
	 * @param aOverwrite also replace files that are already installed
	 * @return the core's result, 0 when it is ready
	 */
	public static synchronized int initializeXecureCoreConfig(Context aContext, boolean aOverwrite) {
		XApplication.setContext(aContext);
		File dir = getCoreConfigDir(aContext);
		if (!dir.isDirectory() && !dir.mkdirs())
			return -1;

		AssetManager assets = aContext.getAssets();
		try {
			String[] names = assets.list(CORE_ASSET_DIR);
			if (names != null) {
				for (String name : names) {
					File target = new File(dir, name);
					if (target.exists() && !aOverwrite)
						continue;
					copyAsset(assets, CORE_ASSET_DIR + "/" + name, target);
				}
			}
		} catch (IOException e) {
			XSLog.e("core resource install failed: " + e.getMessage());
		}

		int ret = CoreWrapper.initialize(dir.getAbsolutePath());
		if (ret == 0) {
			aContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
					.putString(PREF_INSTALLED_VERSION, getAppVersion(aContext)).commit();
		}
		return ret;
	}

	public static void destroyXecureCore() {
		CoreWrapper.finish();
	}

	public static File getCoreConfigDir(Context aContext) {
		return new File(aContext.getFilesDir(), CORE_CONFIG_DIR);
	}

	private static String getAppVersion(Context aContext) {
		try {
			PackageInfo info = aContext.getPackageManager().getPackageInfo(aContext.getPackageName(), 0);
			return info.versionName + "/" + info.lastUpdateTime;
		} catch (Exception e) {
			return "0";
		}
	}

	private static void copyAsset(AssetManager aAssets, String aName, File aTarget) throws IOException {
		try (InputStream in = aAssets.open(aName); OutputStream out = new FileOutputStream(aTarget)) {
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
		}
	}

	/** Wipes each array (passwords, VIDs, randoms) once it is no longer needed. */
	public static void resetByteArray(byte[]... aArrays) {
		if (aArrays == null)
			return;
		for (byte[] a : aArrays) {
			if (a != null)
				Arrays.fill(a, (byte) 0);
		}
	}

	/** The CN value of an RDN such as "cn=Hong,ou=personal,o=yessign,c=kr"; the RDN itself if it has none. */
	public static String getCNFromRDN(String aRDN) {
		if (aRDN == null)
			return "";
		for (String part : aRDN.split(",")) {
			String p = part.trim();
			if (p.length() > 3 && p.substring(0, 3).equalsIgnoreCase("cn="))
				return p.substring(3);
		}
		return aRDN;
	}

	/**
	 * Password rule for a changed password: 8 to 56 printable characters with letters and digits.
	 * @return 0 valid, 1 length error, 2 syntax error
	 */
	public static int checkPasswordFormat(String aPassword) {
		return aPassword == null ? 1 : checkPasswordFormat(aPassword.getBytes());
	}

	public static int checkPasswordFormat(byte[] aPassword) {
		if (aPassword == null || aPassword.length < 8 || aPassword.length > 56)
			return 1;
		int classes = charClasses(aPassword);
		if (classes < 0 || (classes & 3) != 3)
			return 2;
		return 0;
	}

	/**
	 * Password rule for a new certificate: 10 to 56 printable characters with letters, digits and
	 * specials, no run of three equal or consecutive characters.
	 * @return 0 valid, 3 length error, 4 syntax error, 5 weak password
	 */
	public static int newCheckPasswordFormat(String aPassword) {
		return aPassword == null ? 3 : newCheckPasswordFormat(aPassword.getBytes());
	}

	public static int newCheckPasswordFormat(byte[] aPassword) {
		if (aPassword == null || aPassword.length < 10 || aPassword.length > 56)
			return 3;
		int classes = charClasses(aPassword);
		if (classes != 7)
			return 4;
		for (int i = 2; i < aPassword.length; i++) {
			int a = aPassword[i - 2], b = aPassword[i - 1], c = aPassword[i];
			if ((a == b && b == c) || (b - a == 1 && c - b == 1) || (a - b == 1 && b - c == 1))
				return 5;
		}
		return 0;
	}

	/**
	 * Checks a password typed on the secure keypad: the core opens the keypad's cipher text with
	 * the random value, then the rule of the mode applies (2: new certificate, else: change).
	 */
	public static int checkPassword(String aEncryptedData, byte[] aRandomValue, int aMode) {
		byte[] password = CoreWrapper.decryptKeypadData(aRandomValue, aEncryptedData);
		if (password == null)
			return aMode == 2 ? 4 : 2;
		try {
			return aMode == 2 ? newCheckPasswordFormat(password) : checkPasswordFormat(password);
		} finally {
			resetByteArray(password);
		}
	}

	/** Bit 1 letter, 2 digit, 4 special; -1 for a character outside printable ASCII. */
	private static int charClasses(byte[] aPassword) {
		int classes = 0;
		for (byte b : aPassword) {
			if (b < 0x21 || b > 0x7e)
				return -1;
			if (Character.isLetter(b))
				classes |= 1;
			else if (Character.isDigit(b))
				classes |= 2;
			else
				classes |= 4;
		}
		return classes;
	}

	/** Device values joined by '|', chosen by the HW_* bits of the option. */
	public static String getHWInfo(Context aContext, int aOption) {
		StringBuilder sb = new StringBuilder();
		if ((aOption & HW_DEVICE_ID) != 0 && aContext != null)
			append(sb, Settings.Secure.getString(aContext.getContentResolver(), Settings.Secure.ANDROID_ID));
		if ((aOption & HW_MODEL) != 0)
			append(sb, Build.MANUFACTURER + " " + Build.MODEL);
		if ((aOption & HW_OS_VERSION) != 0)
			append(sb, "Android " + Build.VERSION.RELEASE);
		return sb.toString();
	}

	private static void append(StringBuilder aBuilder, String aValue) {
		if (aBuilder.length() > 0)
			aBuilder.append('|');
		aBuilder.append(aValue == null ? "" : aValue);
	}
}

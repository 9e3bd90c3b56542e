// Stand-in for the settings store of the XecureSmart native core: certificate validity check
// mode and proxy use, kept in a properties file beside the core's media.
package com.nortevia.xecure.crypto;

import com.nortevia.xecure.core.CoreWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class ConfigMgr {

	private static final Properties mProperties = new Properties();
	private static boolean mLoaded;

	private static synchronized File file() {
		File ca = CoreWrapper.mediaDir(CoreWrapper.MEDIA_CA);
		return ca == null ? null : new File(ca.getParentFile(), "config.properties");
	}

	private static synchronized int get(String aName) {
		File f = file();
		if (!mLoaded && f != null && f.isFile()) {
			try (FileInputStream in = new FileInputStream(f)) {
				mProperties.load(in);
			} catch (Exception ignore) {
			}
			mLoaded = true;
		}
		return Integer.parseInt(mProperties.getProperty(aName, "0"));
	}

	private static synchronized int set(String aName, int aValue) {
		mProperties.setProperty(aName, String.valueOf(aValue));
		File f = file();
		if (f == null)
			return 0;
		try (FileOutputStream out = new FileOutputStream(f)) {
			mProperties.store(out, null);
			return 0;
		} catch (Exception e) {
			CoreWrapper.setLastError(CoreWrapper.ERR_IO);
			return -1;
		}
	}

	public int getValidChkMode() {
		return get("valid_check_mode");
	}

	public int setValidChkMode(int aMode) {
		return set("valid_check_mode", aMode);
	}

	public int getProxyUsage() {
		return get("proxy_usage");
	}

	public int setProxyUsage(int aUsage) {
		return set("proxy_usage", aUsage);
	}
}

package com.nortevia.xecure.util;

import com.nortevia.xecure.core.CoreWrapper;
import com.nortevia.xecure.crypto.SessionMgr;

/**
 * The core's shared state seen from the screens and the web API: last error, session attributes,
 * external storage path, host name, PKCS#11 login and the software token PIN lock.
 * Every instance works on the same core state.
 */
public class XCoreUtil {

	private static final XCoreUtil mInstance = new XCoreUtil();
	/** The software token PIN is locked after this many failed logins. */
	public static final int PIN_TRY_LIMIT = 5;

	private static boolean mTokenLocked = false;

	public static XCoreUtil getInstance() {
		return mInstance;
	}

	public void resetError() {
		CoreWrapper.setLastError(0);
	}

	public void setError(int aCode) {
		CoreWrapper.setLastError(aCode);
	}

	public int lastErrCode() {
		return CoreWrapper.getLastError();
	}

	public String lastErrMsg() {
		return CoreWrapper.getErrorMessage(CoreWrapper.getLastError());
	}

	public String getAttribute(long aSessionID, String aName) {
		return CoreWrapper.getAttribute(aSessionID, aName);
	}

	public void setAttribute(long aSessionID, String aName, String aValue) {
		CoreWrapper.setAttribute(aSessionID, aName, aValue);
	}

	/** Ends the session with a gateway address and forgets what was cached for it. */
	public int endSession(String aXAddr) {
		CoreWrapper.clearCachedData(aXAddr, 0);
		return SessionMgr.getInstance().deleteSession(aXAddr);
	}

	public String getExternalPath() {
		return CoreWrapper.getExternalPath();
	}

	public void setExternalPath(String aPath) {
		CoreWrapper.setExternalPath(aPath);
	}

	public void setHostName(long aSessionID, String aHostName) {
		CoreWrapper.setHostName(aSessionID, aHostName);
	}

	public int loginPKCS11(String aProvider, String aPassword) {
		int ret = CoreWrapper.loginPKCS11(aProvider, aPassword);
		if (ret != 0)
			setError(ret);
		return ret;
	}

	public synchronized int initSoftwareToken() {
		int ret = CoreWrapper.initSoftwareToken();
		if (ret == 0)
			mTokenLocked = false;
		return ret;
	}

	public synchronized void lockSoftwareTokenPIN() {
		mTokenLocked = true;
	}

	public synchronized boolean isSoftwareTokenPINLocked() {
		return mTokenLocked;
	}
}

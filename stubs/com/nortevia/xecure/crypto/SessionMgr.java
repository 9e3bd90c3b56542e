// Stand-in for the session manager of the XecureSmart native core: the sessions with gateway
// addresses that a certificate was used for (the client certificate of each address).
package com.nortevia.xecure.crypto;

import com.nortevia.xecure.core.CoreWrapper;

import java.util.LinkedHashMap;
import java.util.Map;

public class SessionMgr {

	private static final SessionMgr mInstance = new SessionMgr();
	/** address -> {media id, client subject DN} */
	private final Map<String, Object[]> mSessions = new LinkedHashMap<String, Object[]>();

	public static SessionMgr getInstance() {
		return mInstance;
	}

	/** Records the certificate used with an address. */
	public synchronized void openSession(String aXAddr, int aMediaID, String aSubjectDN) {
		if (aXAddr != null && aXAddr.length() > 0)
			mSessions.put(aXAddr, new Object[] { aMediaID, aSubjectDN });
	}

	public synchronized int getSessionClientMedia(String aXAddr) {
		Object[] s = mSessions.get(aXAddr);
		return s != null ? (Integer) s[0] : CoreWrapper.MEDIA_APPDATA;
	}

	public synchronized String getSessionClientRDN(String aXAddr) {
		Object[] s = mSessions.get(aXAddr);
		return s != null ? (String) s[1] : "";
	}

	/** Session list tree text: address, address shown, user. */
	public synchronized String getSessionList() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object[]> e : mSessions.entrySet()) {
			if (sb.length() > 0)
				sb.append('\n');
			sb.append(e.getKey()).append('\t').append(e.getKey()).append('\t').append(e.getValue()[1]);
		}
		return sb.toString();
	}

	/** Session detail tree text: address, cipher, server certificate, user certificate. */
	public synchronized String getSessionDetail(String aXAddr) {
		Object[] s = mSessions.get(aXAddr);
		return aXAddr + "\tSEED-CBC\t\t" + (s != null ? s[1] : "");
	}

	/** Certificate detail of the gateway: no gateway handshake runs here, so a record of empty values. */
	public synchronized String getSessionServerCert(String aXAddr) {
		return "\t\t\t\t\t\t\t\t\t\t";
	}

	/** Certificate detail of the client certificate used with the address, or a record of empty values. */
	public synchronized String getSessionClientCert(String aXAddr) {
		Object[] s = mSessions.get(aXAddr);
		CoreWrapper.Entry e = s != null ? CoreWrapper.findCert((Integer) s[0], (String) s[1]) : null;
		return e != null ? CoreWrapper.detailRecord(e.cert) : getSessionServerCert(aXAddr);
	}

	public synchronized int deleteSession(String aXAddr) {
		return mSessions.remove(aXAddr) != null ? 0 : -1;
	}
}

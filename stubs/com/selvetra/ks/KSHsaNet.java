package com.selvetra.ks;

import com.selvetra.icrp.KSICRProtocol;

import java.util.Hashtable;

/**
 * Stand-in for the HSA certificate copy client of the KS SDK (its protocol is not in the repo).
 * Runs over the same loopback relay as KSICRProtocol: putIdv asks for a copy number for the
 * user's VID, getCertificateSofo waits for the PC to send the certificate and key. Returns 0 or
 * the FAIL_HSA_* codes of KSException.
 */
public final class KSHsaNet {

	private final KSICRProtocol relay;
	private final String vid;
	private String cnum;
	private byte[] cert;
	private byte[] key;

	public KSHsaNet(String host, int port, String dataHost, int dataPort, String vid) {
		this.relay = new KSICRProtocol(host, port);
		this.vid = vid;
	}

	private static int code(Hashtable result, String success, int failure) {
		String code = (String) result.get("CODE");
		if (success.equals(code)) {
			return 0;
		}
		return "NT300".equals(code) ? KSException.FAIL_HSA_NETWORK_CONNECTION : failure;
	}

	public int putIdv() {
		if (vid == null || vid.length() == 0) {
			return KSException.FAIL_HSA_PUTIDV;
		}
		Hashtable result = relay.import1();
		cnum = (String) result.get("RANDOMNUMBER");
		return code(result, "SC200", KSException.FAIL_HSA_PUTIDV);
	}

	/** The copy number putIdv obtained; KSException when the relay gave none. */
	public String getCnum() throws KSException {
		if (cnum == null) {
			throw new KSException(KSException.FAIL_HSA_PUTIDV);
		}
		return cnum;
	}

	public int getCertificateSofo() {
		Hashtable result = relay.import2();
		cert = (byte[]) result.get("CERT");
		key = (byte[]) result.get("KEY");
		return code(result, "SC201", KSException.FAIL_HSA_READ_CERT);
	}

	public byte[] getHsaCert() {
		return cert;
	}

	public byte[] getHsaKey() {
		return key;
	}

	public void close() {
		relay.close();
	}
}

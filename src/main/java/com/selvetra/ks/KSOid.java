package com.selvetra.ks;

import java.io.ByteArrayOutputStream;

/**
 * Object identifiers the library compares against. Name attribute types and algorithm
 * identifiers are whole DER values (tag and length included); certificate policies are the
 * OID contents, as KSCertificatePolicies keeps them.
 */
public final class KSOid {

	/** Content octets of a dotted OID. */
	public static byte[] encode(String dotted) {
		String[] arcs = dotted.split("\\.");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(Integer.parseInt(arcs[0]) * 40 + Integer.parseInt(arcs[1]));
		for (int i = 2; i < arcs.length; i++) {
			long v = Long.parseLong(arcs[i]);
			int n = 0;
			byte[] tmp = new byte[10];
			do {
				tmp[n++] = (byte) (v & 0x7F);
				v >>>= 7;
			} while (v != 0);
			while (n > 0) {
				n--;
				out.write(tmp[n] | (n > 0 ? 0x80 : 0));
			}
		}
		return out.toByteArray();
	}

	static byte[] tlv(String dotted) {
		return KSDer.encode(KSDer.TAG_OID, encode(dotted));
	}

	static byte[] algorithm(String dotted) {
		return KSDer.SEQUENCE(KSDer.concat(tlv(dotted), new byte[] { 5, 0 }));
	}

	public static final byte[] country = tlv("2.5.4.6");
	public static final byte[] organizationName = tlv("2.5.4.10");
	public static final byte[] organizationalUnit = tlv("2.5.4.11");
	public static final byte[] commonName = tlv("2.5.4.3");
	public static final byte[] serialNumber = tlv("2.5.4.5");
	public static final byte[] localityName = tlv("2.5.4.7");
	public static final byte[] stateOrProvinceName = tlv("2.5.4.8");
	public static final byte[] streetAddress = tlv("2.5.4.9");
	public static final byte[] dnQualifier = tlv("2.5.4.46");
	public static final byte[] domainComponent = tlv("0.9.2342.19200300.100.1.25");
	public static final byte[] emailAddress = tlv("1.2.840.113549.1.9.1");

	public static final byte[] RSAEncryption = algorithm("1.2.840.113549.1.1.1");
	public static final byte[] digestAlgorithmSha1 = algorithm("1.3.14.3.2.26");
	public static final byte[] digestAlgorithmSha2 = algorithm("2.16.840.1.101.3.4.2.1");

	/** Contents of the OIDs read from certificates and keys. */
	public static final byte[] sha1WithRSAEncryption = encode("1.2.840.113549.1.1.5");
	public static final byte[] sha256WithRSAEncryption = encode("1.2.840.113549.1.1.11");
	public static final byte[] subjectAltName = encode("2.5.29.17");
	public static final byte[] certificatePolicies = encode("2.5.29.32");
	public static final byte[] npkiIdentifyData = encode("1.2.410.200004.10.1.1");
	public static final byte[] vidType = encode("1.2.410.200004.10.1.1.1");
	public static final byte[] gpkiPolicyArc = encode("1.2.410.100001");
	public static final byte[] randomNum = encode("1.2.410.200004.10.1.1.3");
	public static final byte[] pbeWithSha1AndSeedCbc = encode("1.2.410.200004.1.15");
	public static final byte[] pbes2 = encode("1.2.840.113549.1.5.13");
	public static final byte[] pbkdf2 = encode("1.2.840.113549.1.5.12");
	public static final byte[] seedCbc = encode("1.2.410.200004.1.4");
	public static final byte[] hmacWithSha256 = encode("1.2.840.113549.2.9");

	/** [0] { SEQUENCE { randomNum, SET { BIT STRING (20 bytes) } } } without its 20 bytes. */
	public static final byte[] vidAttribute = { (byte) 0xA0, 0x27, 0x30, 0x25, 0x06, 0x0A, 0x2A, (byte) 0x83,
			0x1A, (byte) 0x8C, (byte) 0x9A, 0x44, 0x0A, 0x01, 0x01, 0x03, 0x31, 0x17, 0x03, 0x15, 0x00 };

	public static final byte[] PolicyYessignPersonal = encode("1.2.410.200005.1.1.1");
	public static final byte[] PolicyYessignBankBiz = encode("1.2.410.200005.1.1.2");
	public static final byte[] PolicyYessignBankInsur = encode("1.2.410.200005.1.1.4");
	public static final byte[] PolicyYessignLimitedUsage = encode("1.2.410.200005.1.1.5");
	public static final byte[] PolicyYessignCreditCard = encode("1.2.410.200005.1.1.6.2");
	public static final byte[] PolicySignkoreaPubPerson = encode("1.2.410.200004.5.1.1.5");
	public static final byte[] PolicySignkoreaPubBiz = encode("1.2.410.200004.5.1.1.7");
	public static final byte[] PolicySignkoreaSpecialPerson = encode("1.2.410.200004.5.1.1.9");
	public static final byte[] PolicySignkoreaCreditCard = encode("1.2.410.200004.5.1.1.9.2");
	public static final byte[] PolicySignkoreaBankInsur = encode("1.2.410.200004.5.1.1.10");
	public static final byte[] PolicySignkoreaSilverPerson = encode("1.2.410.200004.5.1.1.12");
	public static final byte[] PolicySigngatePubPerson = encode("1.2.410.200004.5.2.1.2");
	public static final byte[] PolicySigngatePubBiz = encode("1.2.410.200004.5.2.1.1");
	public static final byte[] PolicySigngateBankPerson = encode("1.2.410.200004.5.2.1.7.1");
	public static final byte[] PolicySigngateBankLow = encode("1.2.410.200004.5.2.1.7.2");
	public static final byte[] PolicySigngateCreditCard = encode("1.2.410.200004.5.2.1.7.3");
	public static final byte[] PolicyCrossCertPubPerson = encode("1.2.410.200004.5.4.1.1");
	public static final byte[] PolicyCrossCertPubBiz = encode("1.2.410.200004.5.4.1.2");
	public static final byte[] PolicyCrossCertPubServer = encode("1.2.410.200004.5.4.1.3");
	public static final byte[] PolicyCrossCertLimitedBank = encode("1.2.410.200004.5.4.1.101");
	public static final byte[] PolicyCrossCertLimitedStock = encode("1.2.410.200004.5.4.1.102");
	public static final byte[] PolicyCrossCertLimitedClaim = encode("1.2.410.200004.5.4.1.103");
	public static final byte[] PolicyCrossCertLimitedPerson = encode("1.2.410.200004.5.4.1.104");
	public static final byte[] PolicyCrossCertLimitedBiz = encode("1.2.410.200004.5.4.1.105");
	public static final byte[] PolicyTradeSignPubPerson = encode("1.2.410.200012.1.1.1");
	public static final byte[] PolicyTradeSignPubBiz = encode("1.2.410.200012.1.1.3");
	public static final byte[] PolicyTradeSignPubServer = encode("1.2.410.200012.1.1.5");
	public static final byte[] PolicyTradeSignSpecialPerson = encode("1.2.410.200012.1.1.7");
	public static final byte[] PolicyTradeSignSpecialBiz = encode("1.2.410.200012.1.1.9");
	public static final byte[] PolicyTradeSignSpecialServer = encode("1.2.410.200012.1.1.11");
	public static final byte[] PolicyTradeSignLimitedBank = encode("1.2.410.200012.1.1.101");
	public static final byte[] PolicyTradeSignLimitedStock = encode("1.2.410.200012.1.1.103");
	public static final byte[] PolicyTradeSignLimitedCreditCard = encode("1.2.410.200012.1.1.105");
	public static final byte[] PolicyTradeSignLimitedTradePerson = encode("1.2.410.200012.1.1.107");
	public static final byte[] PolicyTradeSignLimitedTradeBiz = encode("1.2.410.200012.1.1.109");
	public static final byte[] PolicyTradeSignLimitedTradeServer = encode("1.2.410.200012.1.1.111");
	public static final byte[] PolicyGpki = encode("1.2.410.100001.2.2.1");
}

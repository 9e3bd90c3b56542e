package com.selvetra.ks;

/**
 * Reads the fields of a DER X.509 certificate that the library uses.
 */
public final class KSX509Util {

	public KSX501Name issuer;
	public KSX501Name subject;
	public byte[] notBefore;
	public byte[] notAfter;
	private final byte[] cert;
	private byte[] signatureOid;
	private byte[] subjectPublicKeyInfo;
	private byte[] rsaPublicKey;
	private byte[] policyOid;
	private byte[] vidMsg;

	public KSX509Util(byte[] certDer) throws KSException {
		if (certDer == null) {
			throw new KSException(KSException.FAIL_CERT_INVALID_INPUT);
		}
		cert = certDer;
		int pos = KSDer.dSEQUENCE(cert, 0).ret;
		KSDerType tbs = KSDer.dSEQUENCE(cert, pos);
		int tbsEnd = pos + tbs.ret + tbs.len;
		pos += tbs.ret;
		if (KSDer.cint(cert[pos]) == 0xA0) {
			pos += KSDer.dANY(cert, pos).ret;
		}
		pos += KSDer.dINTEGER(cert, pos).ret;
		KSDerType alg = KSDer.dSEQUENCE(cert, pos);
		signatureOid = KSDer.dOBJECTIDENTIFIER(cert, pos + alg.ret).dest;
		pos += alg.ret + alg.len;
		issuer = name(cert, pos);
		pos += KSDer.dANY(cert, pos).ret;
		KSDerType validity = KSDer.dSEQUENCE(cert, pos);
		KSDerType t = KSDer.dTIME(cert, pos + validity.ret);
		notBefore = t.dest;
		notAfter = KSDer.dTIME(cert, pos + validity.ret + t.ret).dest;
		pos += validity.ret + validity.len;
		subject = name(cert, pos);
		pos += KSDer.dANY(cert, pos).ret;
		KSDerType spki = KSDer.dANY(cert, pos);
		subjectPublicKeyInfo = spki.dest;
		int spkiPos = KSDer.dSEQUENCE(subjectPublicKeyInfo, 0).ret;
		spkiPos += KSDer.dANY(subjectPublicKeyInfo, spkiPos).ret;
		rsaPublicKey = KSDer.dBITSTRING(subjectPublicKeyInfo, spkiPos).dest;
		pos += spki.ret;
		while (pos < tbsEnd) {
			int tag = KSDer.cint(cert[pos]);
			if (tag == 0xA3) {
				readExtensions(pos + KSDer.dCONTEXT(cert, pos, 3).ret);
			}
			pos += KSDer.dANY(cert, pos).ret;
		}
	}

	/** KSX501Name needs a country, an organisation and a common name. */
	private static KSX501Name name(byte[] cert, int pos) throws KSException {
		try {
			return new KSX501Name(cert, pos);
		} catch (RuntimeException e) {
			throw new KSException(KSException.FAIL_CERT_INVALID_INPUT);
		}
	}

	private void readExtensions(int pos) throws KSException {
		KSDerType exts = KSDer.dSEQUENCE(cert, pos);
		int end = pos + exts.ret + exts.len;
		pos += exts.ret;
		while (pos < end) {
			KSDerType ext = KSDer.dSEQUENCE(cert, pos);
			int next = pos + ext.ret + ext.len;
			int p = pos + ext.ret;
			KSDerType oid = KSDer.dOBJECTIDENTIFIER(cert, p);
			p += oid.ret;
			if (cert[p] == 0x01) {
				p += KSDer.dANY(cert, p).ret;
			}
			byte[] value = KSDer.dOCTETSTRING(cert, p).dest;
			if (KSDer.byteCompare(oid.dest, KSOid.certificatePolicies) == 0) {
				policyOid = new KSCertificatePolicies(value).policyId;
			} else if (KSDer.byteCompare(oid.dest, KSOid.subjectAltName) == 0) {
				vidMsg = findVid(value);
			}
			pos = next;
		}
	}

	/** The virtualRegNumber OCTET STRING that follows the VID type in npkiIdentifyData. */
	private static byte[] findVid(byte[] san) throws KSException {
		byte[] type = KSDer.encode(KSDer.TAG_OID, KSOid.vidType);
		for (int i = 0; i + type.length <= san.length; i++) {
			if (KSDer.byteCompare(type, 0, san, i, type.length) == 0) {
				for (int j = i + type.length; j < san.length; j++) {
					if (san[j] == KSDer.TAG_OCTETSTRING) {
						return KSDer.dOCTETSTRING(san, j).dest;
					}
				}
			}
		}
		return null;
	}

	public byte[] getCert() {
		return cert;
	}

	public String getSubjectDn() {
		return new String(subject.getDn());
	}

	public String getIssuerDn() {
		return new String(issuer.getDn());
	}

	/** The certificate policy OID as dotted text, or an empty array when there is none. */
	public byte[] getOID() {
		if (policyOid == null) {
			return new byte[0];
		}
		StringBuilder sb = new StringBuilder();
		long v = 0;
		for (int i = 0; i < policyOid.length; i++) {
			v = (v << 7) | (policyOid[i] & 0x7F);
			if ((policyOid[i] & 0x80) == 0) {
				if (sb.length() == 0) {
					sb.append(v < 80 ? v / 40 : 2).append('.').append(v < 80 ? v % 40 : v - 80);
				} else {
					sb.append('.').append(v);
				}
				v = 0;
			}
		}
		return sb.toString().getBytes();
	}

	public boolean isGPKI() {
		byte[] arc = KSOid.gpkiPolicyArc;
		return policyOid != null && policyOid.length > arc.length
				&& KSDer.byteCompare(arc, 0, policyOid, 0, arc.length) == 0;
	}

	/** The JCA name of the certificate's signature algorithm. */
	public String getSignatureAlgorithm() {
		if (KSDer.byteCompare(signatureOid, KSOid.sha256WithRSAEncryption) == 0) {
			return "SHA256withRSA";
		}
		if (KSDer.byteCompare(signatureOid, KSOid.sha1WithRSAEncryption) == 0) {
			return "SHA1withRSA";
		}
		return KSHex.encodeLower(signatureOid);
	}

	public byte[] getSignatureAlgorithmOid() {
		return signatureOid;
	}

	public byte[] getSubjectPublicKeyDer() {
		return subjectPublicKeyInfo;
	}

	public KSPkcs1PublicKey getPkcs1PublicKey() throws KSException {
		return new KSPkcs1PublicKey(rsaPublicKey);
	}

	public byte[] getVidMsg() {
		return vidMsg;
	}
}

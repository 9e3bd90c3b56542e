/*
 * Parses a DER-encoded X.501 Name starting at an offset in a byte buffer. The constructor reads
 * the outer SEQUENCE header, then dRelativeDistinguishedName calls dRdnSequence for one SET after
 * another until the header's content length is used up. A recognized attribute OID stores its
 * string value in the matching field; organizational units pile up in ou. The bytes consumed go
 * into nameLen, and encodeDn then builds a comma-joined string from cn, the units, o and country.
 * A character-XOR unscramble helper is included, with two aliases.
 */
package com.selvetra.ks;

public final class KSX501Name {

	public byte country[];
	public byte o[];
	/**
	 * Fixed 10 slots; only the first ouCount are filled.
	 */
	public byte[][] ou = new byte[OUMAX][];
	public int ouCount;
	public byte[] cn;
	public byte s[];
	public byte l[];
	public byte st[];
	public byte street[];
	public byte rdn[];
	public byte dc[];
	public byte e[];
	private byte[] dn;
	private int nameLen;
	public static final int OUMAX = 10;

	public KSX501Name(byte[] buffer, int idx) throws KSException {
		KSDerType result = KSDer.dSEQUENCE(buffer, idx);

		int len = result.len;
		int dataidx = idx + result.ret;

		len = dRelativeDistinguishedName(buffer, dataidx, len);
		// Header plus content consumed, e.g. a 2-byte header with 48 content bytes gives 50.
		setNameLen((dataidx + len) - idx);

		this.encodeDn();

	}

	public static String unscramble(String scrambled) {
		int pos = scrambled.length() - 1;
		char[] result = new char[pos + 1];
		while (pos >= 0) {
			// Working back from the end, chars alternate between XOR with 'v' and with 'r', so the
			// last char always uses 'v'.
			result[pos] = (char) (scrambled.charAt(pos) ^ 'v');
			if (--pos < 0) {
				break;
			}
			result[pos] = (char) (scrambled.charAt(pos) ^ 'r');
			pos--;
		}
		return new String(result);
	}

	public static String decodeString(String scrambled) {
		return unscramble(scrambled);
	}

	public static String decodeText(String scrambled) {
		return unscramble(scrambled);
	}

	public int dRdnSequence(byte[] buffer, int idx) throws KSException {
		// Skips the SET header and the inner SEQUENCE header so that idx lands on the attribute
		// OID.
		KSDerType result = KSDer.dSET(buffer, idx);
		int oldidx = idx;
		idx += result.ret;

		int len = result.len;
		idx += KSDer.dSEQUENCE(buffer, idx).ret;

		if (KSDer.byteCompare(KSOid.country, 0, buffer, idx, KSOid.country.length) == 0) {
			idx = idx + KSOid.country.length;
			country = dRdnVal(buffer, idx);
			// Each value is skipped as its length plus a tag byte and a one-byte length.
			idx += (country.length + 2);
		} else if (KSDer.byteCompare(KSOid.organizationName, 0, buffer, idx,
				KSOid.organizationName.length) == 0) {
			idx = idx + KSOid.organizationName.length;
			o = dRdnVal(buffer, idx);
			idx = idx + o.length + 2;
		} else if (KSDer.byteCompare(KSOid.organizationalUnit, 0, buffer, idx,
				KSOid.organizationalUnit.length) == 0) {
			idx = idx + KSOid.organizationalUnit.length;
			ou[ouCount] = dRdnVal(buffer, idx);
			idx += ou[ouCount].length + 2;
			ouCount++;
			// Checked after storing, so a tenth unit stores ou[9] and then throws.
			if (ouCount >= OUMAX) {
				throw new KSException(
						KSPkcs1PublicKey
								.unscramble(""));
			}
		} else if (KSDer.byteCompare(KSOid.commonName, 0, buffer, idx,
				KSOid.commonName.length) == 0) {
			idx = idx + KSOid.commonName.length;
			cn = dRdnVal(buffer, idx);
			idx += (cn.length + 2);
		} else if (KSDer.byteCompare(KSOid.serialNumber, 0, buffer, idx,
				KSOid.serialNumber.length) == 0) {
			idx = idx + KSOid.serialNumber.length;
			s = dRdnVal(buffer, idx);
			idx += s.length + 2;
		} else if (KSDer.byteCompare(KSOid.localityName, 0, buffer, idx,
				KSOid.localityName.length) == 0) {
			idx = idx + KSOid.localityName.length;
			l = dRdnVal(buffer, idx);
			idx += l.length + 2;
		} else if (KSDer.byteCompare(KSOid.stateOrProvinceName, 0, buffer, idx,
				KSOid.stateOrProvinceName.length) == 0) {
			idx = idx + KSOid.stateOrProvinceName.length;
			st = dRdnVal(buffer, idx);
			idx += st.length + 2;
		} else if (KSDer.byteCompare(KSOid.streetAddress, 0, buffer, idx,
				KSOid.streetAddress.length) == 0) {
			idx = idx + KSOid.streetAddress.length;
			street = dRdnVal(buffer, idx);
			idx += street.length + 2;
		} else if (KSDer.byteCompare(KSOid.dnQualifier, 0, buffer, idx,
				KSOid.dnQualifier.length) == 0) {
			idx = idx + KSOid.dnQualifier.length;
			rdn = dRdnVal(buffer, idx);
			idx += rdn.length + 2;
		} else if (KSDer.byteCompare(KSOid.domainComponent, 0, buffer, idx,
				KSOid.domainComponent.length) == 0) {
			idx = idx + KSOid.domainComponent.length;
			dc = dRdnVal(buffer, idx);
			idx += dc.length + 2;
		} else if (KSDer.byteCompare(KSOid.emailAddress, 0, buffer, idx,
				KSOid.emailAddress.length) == 0) {
			idx = idx + KSOid.emailAddress.length;
			e = dRdnVal(buffer, idx);
			idx += e.length + 2;
		} else {
			// unknown attribute: skip the whole SET
			return result.ret + len;
		}

		// For a known attribute this counts from the SET start to the value end, which assumes one
		// attribute per SET.
		return idx - oldidx;
	}

	public byte[] dRdnVal(byte[] buffer, int idx) throws KSException {
		byte id = buffer[idx++];
		// Accepts the DER tags PrintableString, UTF8String, IA5String and TeletexString.
		if ((id != 0x13) && (id != 0x0C) && (id != 0x16) && (id != 0x14)) {
			throw new KSException(KSTdes
					.unscramble(""));
		}

		// Read as a signed byte, so long-form lengths (first byte 0x80 or more) turn negative and
		// are rejected, as are lengths past the buffer end.
		int len = buffer[idx++];
		if (len < 0 || len > buffer.length - idx) {
			throw new KSException(KSTdes
					.unscramble(""));
		}

		byte[] name = new byte[len];
		System.arraycopy(buffer, idx, name, 0, len);

		return name;
	}

	public int dRelativeDistinguishedName(byte[] extnValue, int idx, int len)
			throws KSException {
		int ret = 0;
		do {

			// Runs at least once, even when len is 0.
			ret += dRdnSequence(extnValue, idx + ret);

		} while ((ret < len) && (ret >= 0));

		return ret;
	}

	/**
	 * Order is cn, the units in parse order, o, then country. Every part but country is followed
	 * by a comma. getBytes uses the platform charset.
	 */
	public void encodeDn() throws KSException {

		// An attribute the name lacks is left out of the string.
		StringBuffer sb = new StringBuffer();
		if (cn != null) {
			sb.append("");
			sb.append(new String(cn));
			sb.append(',');
		}
		for (int i = 0; i < ouCount; i++) {
			sb.append("");
			sb.append(new String(ou[i]));
			sb.append(',');
		}
		if (o != null) {
			sb.append("");
			sb.append(new String(o));
			sb.append(',');
		}
		if (country != null) {
			sb.append("");
			sb.append(new String(country));
		} else if (sb.length() > 0) {
			// Without country, the trailing comma is dropped, e.g. cn and o alone give two parts
			// joined by one comma.
			sb.setLength(sb.length() - 1);
		}

		dn = sb.toString().getBytes();
	}

	public byte[] getC() {
		return country;
	}

	public byte[] getCn() {
		return cn;
	}

	public byte[] getDc() {
		return dc;
	}

	public byte[] getDn() {
		return dn;
	}

	public byte[] getE() {
		return e;
	}

	public byte[] getL() {
		return l;
	}

	public int getNameLen() {
		return nameLen;
	}

	public byte[] getO() {
		return o;
	}

	public byte[][] getOu() {
		// Returns the field itself with all 10 slots. Slots from ouCount on are null, and caller
		// changes show through.
		return ou;
	}

	public byte[] getRdn() {
		return rdn;
	}

	public byte[] getS() {
		return s;
	}

	public byte[] getSt() {
		return st;
	}

	public byte[] getStreet() {
		return street;
	}

	public void setNameLen(int nameLen) {
		this.nameLen = nameLen;
	}
}

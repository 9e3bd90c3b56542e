package com.selvetra.ks;

import java.io.ByteArrayOutputStream;

/**
 * DER decoding and encoding of the few ASN.1 types the library reads and writes.
 */
public final class KSDer {

	public static final int TAG_INTEGER = 0x02;
	public static final int TAG_BITSTRING = 0x03;
	public static final int TAG_OCTETSTRING = 0x04;
	public static final int TAG_NULL = 0x05;
	public static final int TAG_OID = 0x06;
	public static final int TAG_IA5STRING = 0x16;
	public static final int TAG_UTCTIME = 0x17;
	public static final int TAG_GENERALIZEDTIME = 0x18;
	public static final int TAG_SEQUENCE = 0x30;
	public static final int TAG_SET = 0x31;

	public static int cint(byte b) {
		return b & 0xFF;
	}

	/** Reads a tag and its length; ret is the header length. */
	public static KSDerType dHeader(byte[] buf, int pos, int tag) throws KSException {
		if (buf == null || pos < 0 || pos + 1 >= buf.length) {
			throw new KSException(KSException.FAIL_PKCS_ETC, "DER: end of data");
		}
		if (tag >= 0 && cint(buf[pos]) != tag) {
			throw new KSException(KSException.FAIL_PKCS_ETC, "DER: tag " + cint(buf[pos]) + " is not " + tag);
		}
		KSDerType t = new KSDerType();
		int idx = pos + 1;
		int first = cint(buf[idx++]);
		int len;
		if (first < 0x80) {
			len = first;
		} else {
			int n = first & 0x7F;
			if (n == 0 || n > 4 || idx + n > buf.length) {
				throw new KSException(KSException.FAIL_PKCS_ETC, "DER: bad length");
			}
			len = 0;
			for (int i = 0; i < n; i++) {
				len = (len << 8) | cint(buf[idx++]);
			}
		}
		if (len < 0 || idx + len > buf.length) {
			throw new KSException(KSException.FAIL_PKCS_ETC, "DER: length out of range");
		}
		t.ret = idx - pos;
		t.len = len;
		return t;
	}

	private static KSDerType dPrimitive(byte[] buf, int pos, int tag) throws KSException {
		KSDerType t = dHeader(buf, pos, tag);
		t.dest = new byte[t.len];
		System.arraycopy(buf, pos + t.ret, t.dest, 0, t.len);
		t.ret += t.len;
		return t;
	}

	public static KSDerType dSEQUENCE(byte[] buf, int pos) throws KSException {
		return dHeader(buf, pos, TAG_SEQUENCE);
	}

	public static KSDerType dSET(byte[] buf, int pos) throws KSException {
		return dHeader(buf, pos, TAG_SET);
	}

	/** A constructed context tag [n]. */
	public static KSDerType dCONTEXT(byte[] buf, int pos, int n) throws KSException {
		return dHeader(buf, pos, 0xA0 | n);
	}

	/** Any value, whole; ret is its whole length. */
	public static KSDerType dANY(byte[] buf, int pos) throws KSException {
		KSDerType t = dHeader(buf, pos, -1);
		t.dest = new byte[t.ret + t.len];
		System.arraycopy(buf, pos, t.dest, 0, t.dest.length);
		t.ret += t.len;
		return t;
	}

	public static KSDerType dINTEGER(byte[] buf, int pos) throws KSException {
		KSDerType t = dPrimitive(buf, pos, TAG_INTEGER);
		int num = 0;
		for (int i = 0; i < t.dest.length && i < 4; i++) {
			num = (num << 8) | cint(t.dest[i]);
		}
		t.num = num;
		return t;
	}

	public static KSDerType dOCTETSTRING(byte[] buf, int pos) throws KSException {
		return dPrimitive(buf, pos, TAG_OCTETSTRING);
	}

	/** dest holds the bits without the unused-bits byte. */
	public static KSDerType dBITSTRING(byte[] buf, int pos) throws KSException {
		KSDerType t = dPrimitive(buf, pos, TAG_BITSTRING);
		byte[] bits = new byte[Math.max(t.len - 1, 0)];
		System.arraycopy(t.dest, 1, bits, 0, bits.length);
		t.dest = bits;
		return t;
	}

	public static KSDerType dOBJECTIDENTIFIER(byte[] buf, int pos) throws KSException {
		return dPrimitive(buf, pos, TAG_OID);
	}

	public static KSDerType dIA5STRING(byte[] buf, int pos) throws KSException {
		return dPrimitive(buf, pos, TAG_IA5STRING);
	}

	/** UTCTime or GeneralizedTime. */
	public static KSDerType dTIME(byte[] buf, int pos) throws KSException {
		int tag = cint(buf[pos]);
		return dPrimitive(buf, pos, tag == TAG_GENERALIZEDTIME ? TAG_GENERALIZEDTIME : TAG_UTCTIME);
	}

	/** 0 when the ranges are equal, else the 1-based index of the first difference. */
	public static int byteCompare(byte[] a, int aOff, byte[] b, int bOff, int len) {
		if (aOff + len > a.length || bOff + len > b.length) {
			return -1;
		}
		for (int i = 0; i < len; i++) {
			if (a[aOff + i] != b[bOff + i]) {
				return i + 1;
			}
		}
		return 0;
	}

	public static int byteCompare(byte[] a, byte[] b) {
		if (a.length != b.length) {
			return a.length - b.length;
		}
		return byteCompare(a, 0, b, 0, a.length);
	}

	public static byte[] encode(int tag, byte[] content) {
		ByteArrayOutputStream out = new ByteArrayOutputStream(content.length + 6);
		out.write(tag);
		int len = content.length;
		if (len < 0x80) {
			out.write(len);
		} else if (len < 0x100) {
			out.write(0x81);
			out.write(len);
		} else if (len < 0x10000) {
			out.write(0x82);
			out.write(len >>> 8);
			out.write(len);
		} else {
			out.write(0x83);
			out.write(len >>> 16);
			out.write(len >>> 8);
			out.write(len);
		}
		out.write(content, 0, content.length);
		return out.toByteArray();
	}

	public static byte[] concat(byte[]... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] p : parts) {
			if (p != null) {
				out.write(p, 0, p.length);
			}
		}
		return out.toByteArray();
	}

	public static byte[] SEQUENCE(byte[] content) {
		return encode(TAG_SEQUENCE, content);
	}

	public static byte[] SET(byte[] content) {
		return encode(TAG_SET, content);
	}

	public static byte[] OCTETSTRING(byte[] content) {
		return encode(TAG_OCTETSTRING, content);
	}

	public static byte[] INTEGER(int value) {
		return INTEGER(java.math.BigInteger.valueOf(value).toByteArray());
	}

	/** content is the two's complement value, as BigInteger.toByteArray gives it. */
	public static byte[] INTEGER(byte[] content) {
		return encode(TAG_INTEGER, content);
	}
}

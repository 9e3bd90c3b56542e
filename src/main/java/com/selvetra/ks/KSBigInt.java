package com.selvetra.ks;

import java.math.BigInteger;

/**
 * Multi-precision arithmetic on little-endian arrays of 32-bit words (word 0 is the least
 * significant), the form KSPkcs1.OS2IP makes. Lengths are word counts; results of modular
 * operations have the modulus' word count.
 */
public final class KSBigInt {

	public int[] addResult;
	public int[] subResult;

	static BigInteger toBig(int[] a, int len) {
		BigInteger v = BigInteger.ZERO;
		for (int i = Math.min(len, a.length) - 1; i >= 0; i--) {
			v = v.shiftLeft(32).or(BigInteger.valueOf(a[i] & 0xFFFFFFFFL));
		}
		return v;
	}

	static int[] fromBig(BigInteger v, int words) {
		int need = (v.bitLength() + 31) / 32;
		int[] r = new int[Math.max(words, Math.max(need, 1))];
		for (int i = 0; i < r.length; i++) {
			r[i] = v.intValue();
			v = v.shiftRight(32);
		}
		return r;
	}

	public static int getByteLength(int[] n, int len) {
		return (toBig(n, len).bitLength() + 7) / 8;
	}

	public int[] modExp(int[] base, int[] exp, int[] mod) {
		return modExpWindowMont(base, base.length, exp, exp.length, mod, mod.length);
	}

	public int[] modExpWindowMont(int[] base, int baseLen, int[] exp, int expLen, int[] mod, int modLen) {
		BigInteger m = toBig(mod, modLen);
		return fromBig(toBig(base, baseLen).modPow(toBig(exp, expLen), m), modLen);
	}

	public int[] modReduction(int[] a, int aLen, int[] mod, int modLen) {
		return fromBig(toBig(a, aLen).mod(toBig(mod, modLen)), modLen);
	}

	public int compare(int[] a, int aLen, int[] b, int bLen) {
		return toBig(a, aLen).compareTo(toBig(b, bLen));
	}

	/** Sum into addResult; returns its word count. */
	public int add(int[] a, int aLen, int[] b, int bLen) {
		addResult = fromBig(toBig(a, aLen).add(toBig(b, bLen)), Math.max(aLen, bLen) + 1);
		return addResult.length;
	}

	/** Difference a - b (a not below b) into subResult; returns its word count. */
	public int sub(int[] a, int aLen, int[] b, int bLen) {
		subResult = fromBig(toBig(a, aLen).subtract(toBig(b, bLen)), aLen);
		return subResult.length;
	}

	public int[] mult(int[] a, int aLen, int[] b, int bLen) {
		return fromBig(toBig(a, aLen).multiply(toBig(b, bLen)), aLen + bLen);
	}
}

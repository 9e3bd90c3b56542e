package com.selvetra.ks;

/**
 * Result of one DER decode step: ret is the header length of a constructed value (SEQUENCE, SET,
 * context tag) or the whole length of a primitive one, len the content length, dest a copy of a
 * primitive content and num the value of a small INTEGER.
 */
public final class KSDerType {
	public int ret;
	public int len;
	public byte[] dest;
	public int num;
}

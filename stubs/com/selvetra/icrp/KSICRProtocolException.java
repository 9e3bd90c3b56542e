package com.selvetra.icrp;

/**
 * Stand-in for the exception of the certificate relay SDK.
 */
public class KSICRProtocolException extends Exception {
	public KSICRProtocolException(String message) {
		super(message);
	}
}

package com.selvetra.ks;

/**
 * A connection or transfer failure of KSNet.
 */
public class KSNetException extends Exception {
	public KSNetException(String message, Throwable cause) {
		super(message, cause);
	}
}

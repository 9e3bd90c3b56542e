package com.raonsecure.securedata;

/**
 * Stand-in for the RaonSecure secure-data container SDK: holds a secret in memory until
 * clearPlain() wipes it.
 */
public class RSSecureData {

	private byte[] data;

	public RSSecureData(byte[] data) {
		this.data = data == null ? null : data.clone();
	}

	public boolean hasSecureData() {
		return data != null;
	}

	public byte[] getData() {
		return data;
	}

	public byte[] getBytes() {
		return data;
	}

	public void clearPlain() {
		if (data != null) {
			java.util.Arrays.fill(data, (byte) 0);
		}
	}
}

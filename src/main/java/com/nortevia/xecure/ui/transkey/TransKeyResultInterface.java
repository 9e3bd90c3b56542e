package com.nortevia.xecure.ui.transkey;

/** What a screen gets back from the secure keypad through TransKeyUtil. */
public interface TransKeyResultInterface {
	void setTransKeyResult(int aId, String aEncryptedData);

	void setTransKeyResult(int aId, byte[] aInput);

	void doNext();
}

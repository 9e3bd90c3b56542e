package com.nortevia.xecure.util;

import android.content.Intent;

import java.util.concurrent.CountDownLatch;

/**
 * Result of an activity started by BlockerActivityUtil: the code and data the activity set, and
 * the latch the blocked caller waits on. The code stays 0 (cancelled) unless the activity sets it.
 */
public class BlockerActivityResult {

	private final CountDownLatch mLatch = new CountDownLatch(1);
	private volatile int mResultCode = 0;
	private volatile Intent mData;

	public void setBlockerResult(int aResultCode) {
		mResultCode = aResultCode;
	}

	public void setBlockerResult(int aResultCode, Intent aData) {
		mResultCode = aResultCode;
		mData = aData;
	}

	public int getResultCode() {
		return mResultCode;
	}

	public Intent getData() {
		return mData;
	}

	void release() {
		mLatch.countDown();
	}

	void await() throws InterruptedException {
		mLatch.await();
	}
}

package com.nortevia.xecure.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Starts an activity from a worker thread (a JavaScript bridge call) and blocks that thread until
 * the activity finishes with its result.
 */
public class BlockerActivityUtil {

	public static final String BLOCKER_ID_KEY = "blocker_activity_id_key";

	private static final AtomicLong mNextID = new AtomicLong(1);
	private static final Map<Long, BlockerActivityResult> mWaiting = new ConcurrentHashMap<Long, BlockerActivityResult>();

	/**
	 * Starts the activity and waits for it. Must not be called on the main thread, which the
	 * activity needs.
	 */
	public static BlockerActivityResult startBlockerActivity(final Context aContext, final Intent aIntent) {
		BlockerActivityResult result = new BlockerActivityResult();
		long id = mNextID.getAndIncrement();
		mWaiting.put(id, result);

		aIntent.putExtra(BLOCKER_ID_KEY, id);
		if (!(aContext instanceof Activity))
			aIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				aContext.startActivity(aIntent);
			}
		});

		try {
			result.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} finally {
			mWaiting.remove(id);
		}
		return result;
	}

	/**
	 * The result holder of an activity started by startBlockerActivity; a detached one when the
	 * activity was started otherwise.
	 */
	public static BlockerActivityResult getParam(Activity aActivity, Intent aIntent) {
		BlockerActivityResult result = null;
		if (aIntent != null && aIntent.hasExtra(BLOCKER_ID_KEY))
			result = mWaiting.get(aIntent.getLongExtra(BLOCKER_ID_KEY, 0));
		return result != null ? result : new BlockerActivityResult();
	}

	/** Hands the result to the blocked caller. */
	public static void finishBlockerActivity(BlockerActivityResult aParam) {
		if (aParam != null)
			aParam.release();
	}
}

package com.pririra.service.callquest.infopush;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import logging.Logger;

import app.core.InfoPushReceiver;
import app.core.OverlayManager;
import app.core.ResultHolder;
import app.core.SessionData;
import app.core.InfoPushFlag;

public class IPEEmptyActivity extends Activity {
	private SessionData pushMessage = null;
	private long startTime;
	private Intent savedIntent = null;
	private Intent targetIntent = null;
	private InfoPushReceiver receiver = null;
	private boolean flagged;

	public static long getStartTime(IPEEmptyActivity activity) {
		return activity.startTime;
	}

	public static Intent getTargetIntent(IPEEmptyActivity activity) {
		return activity.targetIntent;
	}

	public static SessionData getPushMessage(IPEEmptyActivity activity) {
		return activity.pushMessage;
	}

	private void unregisterInfoPushReceiver() {
		try {
			if (receiver != null) {
				unregisterReceiver(receiver);
				receiver = null;
			}
		} catch (Exception e) {
			Logger.logError(this, new StringBuilder().insert(0, OverlayManager.decode("")).append(e.getMessage()).toString());
		}
	}

	public static void releaseReceiver(IPEEmptyActivity activity) {
		activity.unregisterInfoPushReceiver();
	}

	public static boolean isFlagged(IPEEmptyActivity activity) {
		return activity.flagged;
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		unregisterInfoPushReceiver();
		savedIntent = bundle == null ? this.getIntent() : ((Intent) bundle.getParcelable(ResultHolder.unscramble("")));
		if (savedIntent != null) {
			if (Build.VERSION.SDK_INT >= 33) {
				targetIntent = savedIntent.getParcelableExtra(OverlayManager.decode(""), Intent.class);
				pushMessage = (SessionData) savedIntent.getSerializableExtra(ResultHolder.unscramble(""), SessionData.class);
			} else {
				targetIntent = (Intent) savedIntent.getParcelableExtra(OverlayManager.decode(""));
				pushMessage = (SessionData) savedIntent.getSerializableExtra(ResultHolder.unscramble(""));
			}
			startTime = savedIntent.getLongExtra(OverlayManager.decode(""), 0L);
			byte flags = 0;
            if (pushMessage != null) {
                flags = pushMessage.getFlags();
                flagged = (flags & InfoPushFlag.BIT_5.byteValue()) != 0
                                || (flags & InfoPushFlag.BIT_4.byteValue()) != 0
                                || (flags & InfoPushFlag.BIT_6.byteValue()) != 0;
                receiver = new InfoPushReceiver(this);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					registerReceiver(receiver, new IntentFilter(ResultHolder.unscramble("")), 2);
                }
            }
		}
		if (receiver == null) {
            finish();
		}
	}

	@Override
    public void onDestroy() {
		unregisterInfoPushReceiver();
		super.onDestroy();
	}


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (savedIntent != null) {
            outState.putParcelable(OverlayManager.decode(""), savedIntent);
        }
    }
}

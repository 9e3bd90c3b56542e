package com.pririra.service.callquest.infopush;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;

import logging.Logger;

import com.pririra.launcher.LauncherLinker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

import api.parse.PreferenceStore;

import app.core.DismissReceiver;
import app.core.IntentLauncher;
import app.core.KeyguardReceiver;
import app.core.PushIntentHandler;
import app.core.ReportSender;
import app.core.ScreenReceiver;
import app.core.SessionData;
import app.core.InfoPushFlag;
import app.core.StringUtils;
import app.core.TickTimer;

public class IPELockService extends Service {
	private SessionData pushMessage = null;
	private KeyguardReceiver keyguardReceiver = null;
	private ScreenReceiver screenReceiver = null;
	private DismissReceiver dismissReceiver = null;
	private long startTime;
    private Intent targetIntent = null;
	private boolean hasFlag;

	private void showPushContent() {
		String tag = LauncherLinker.xorDecode("");
		String message = TickTimer.decodeXor("");
		Logger.debug(tag, message);
		try {
			IntentLauncher launcher = new IntentLauncher(this, targetIntent, pushMessage.getServerUrl());
			if (pushMessage != null) {
				if (!handleExpiry()) {
					if (pushMessage.getType().equalsIgnoreCase(LauncherLinker.xorDecode(""))) {
					    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            launcher.launch(pushMessage.getContent(), pushMessage.getSubContent(), pushMessage.getExtraContent(), pushMessage.getTimestamp(), hasFlag, pushMessage.getStatus());
					    }  else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            launcher.showVisualLink(pushMessage.getContent(), pushMessage.getExtraContent(), pushMessage.getTimestamp(), hasFlag, pushMessage.getStatus());
                        }
					} else if (pushMessage.getType().equalsIgnoreCase(TickTimer.decodeXor(""))) {
						if (pushMessage.getSubType().equalsIgnoreCase(LauncherLinker.xorDecode(""))) {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                launcher.openWebView(pushMessage.getAuthToken(), pushMessage.getLinkData(), hasFlag, pushMessage.getStatus());
							}
						} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            launcher.openVisualLink(pushMessage.getAuthToken(), hasFlag, pushMessage.getStatus());
						}
					}

				}
			}
		} catch (Exception e) {
			Logger.logError(getApplicationContext(), new StringBuilder().insert(0, TickTimer.decodeXor("")).append(e.getMessage()).toString());
		}
	}

	public static void releaseReceivers(IPELockService service) {
		service.unregisterReceivers();
	}

    private void showNotification(PreferenceStore preferenceStore) {
        new ReportSender(this, preferenceStore, targetIntent).sendReport();
    }

	// Returns true when the message has outlived its display duration and a report was sent instead.
	private boolean handleExpiry() {
        Logger.debug(TickTimer.decodeXor(""), LauncherLinker.xorDecode(""));
		if (targetIntent != null && startTime > 0L) {
            PushIntentHandler pushIntentHandler = new PushIntentHandler(targetIntent);
            String result = pushIntentHandler.resolveResult();
            if (TickTimer.decodeXor("").equals(result)) {
                String stateTime = pushIntentHandler.getState().getFax();
                String sentTime = pushMessage.getSentTime();
                String durationText = pushMessage.getDurationSeconds();
                Logger.debug(LauncherLinker.xorDecode(""), new StringBuilder().insert(0, TickTimer.decodeXor("")).append(stateTime).toString());
                Logger.debug(LauncherLinker.xorDecode(""), new StringBuilder().insert(0, TickTimer.decodeXor("")).append(sentTime).toString());
                Logger.debug(LauncherLinker.xorDecode(""), new StringBuilder().insert(0, TickTimer.decodeXor("")).append(durationText).toString());
                if (!StringUtils.isBlank(stateTime) && !StringUtils.isBlank(sentTime) && !StringUtils.isBlank(durationText)) {
                    try {
                        SimpleDateFormat simpledateformat = new SimpleDateFormat(LauncherLinker.xorDecode(""));
                        Date date0 = simpledateformat.parse(stateTime);
                        Objects.requireNonNull(date0);
                        Date df = (Date) date0;
                        long time0 = date0.getTime();

                        Date de = simpledateformat.parse(sentTime);
                        Objects.requireNonNull(de);
                        Date dde = (Date) de;
                        long time1 = de.getTime();

                        long rDuration = Long.parseLong(durationText) * 1000L;
                        if (rDuration <= 0L) {
                            return false;
                        }

                        Logger.debug(TickTimer.decodeXor(""), new StringBuilder().insert(0, LauncherLinker.xorDecode("")).append(time0).toString());
                        Logger.debug(TickTimer.decodeXor(""), new StringBuilder().insert(0, LauncherLinker.xorDecode("")).append(time1).toString());
                        Logger.debug(TickTimer.decodeXor(""), new StringBuilder().insert(0,LauncherLinker.xorDecode("")).append(rDuration).toString());


                        rDuration -= time1 - time0;
                        Logger.debug(TickTimer.decodeXor(""), new StringBuilder().insert(0, LauncherLinker.xorDecode("")).append(rDuration).toString());
                        long timeSinceCreated = System.currentTimeMillis() - startTime;
                        Logger.debug(TickTimer.decodeXor(""), new StringBuilder().insert(0, LauncherLinker.xorDecode("")).append(timeSinceCreated).toString());



                        if (System.currentTimeMillis() - startTime >= rDuration) {
                            PreferenceStore store = new PreferenceStore(this);
                            store.setServerUrl(StringUtils.isBlank(pushMessage.getServerUrl()) ? TickTimer.decodeXor("") : pushMessage.getServerUrl());
                            store.setLabel(LauncherLinker.xorDecode(""));
                            showNotification(store);
                            return true;
                        }
                    } catch (Exception e2) {
                        Logger.logException(e2);
                        Logger.logError(this.getApplicationContext(), new StringBuilder().insert(0, TickTimer.decodeXor("")).append(e2.getMessage()).toString());
                    }
                }
            }
        }
		return false;
	}

	private void unregisterReceivers() {
		try {
			if (keyguardReceiver != null) {
				unregisterReceiver(keyguardReceiver);
				keyguardReceiver = null;
			}
			if (screenReceiver != null) {
				unregisterReceiver(screenReceiver);
				screenReceiver = null;
			}
			if (dismissReceiver != null) {
				unregisterReceiver(dismissReceiver);
				dismissReceiver = null;
			}
		} catch (Exception e) {
			Logger.logError(this.getApplicationContext(), new StringBuilder().insert(0, LauncherLinker.xorDecode("")).append(e.getMessage()).toString());
		}
	}

	public static void showContent(IPELockService service) {
		service.showPushContent();
	}

	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		unregisterReceivers();
	}

	@Override
	public void onDestroy() {
		unregisterReceivers();
		super.onDestroy();
	}

	@Override
	@SuppressLint("NewApi")
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				boolean isDismiss = extras.getBoolean(LauncherLinker.xorDecode(""), false);
				if (isDismiss) {
					dismissReceiver = new DismissReceiver(this);
					IntentFilter intentFilter = new IntentFilter(TickTimer.decodeXor(""));
					registerReceiver(dismissReceiver, intentFilter, 2);
					return 1;
				}
				startTime = intent.getLongExtra(LauncherLinker.xorDecode(""), 0L);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					targetIntent = intent.getParcelableExtra(TickTimer.decodeXor(""), Intent.class);
					pushMessage = (SessionData) intent.getSerializableExtra(LauncherLinker.xorDecode(""), SessionData.class);
				} else {
					targetIntent = (Intent) intent.getParcelableExtra(TickTimer.decodeXor(""));
					pushMessage = (SessionData) intent.getSerializableExtra(LauncherLinker.xorDecode(""));
				}
				if (pushMessage != null) {
					try {
						Context context = getApplicationContext();
						KeyguardManager keyManager = (KeyguardManager) context.getSystemService(TickTimer.decodeXor(""));
						boolean isKeyguardSecure = keyManager.inKeyguardRestrictedInputMode();
						PowerManager powerManager = (PowerManager) context.getSystemService(LauncherLinker.xorDecode(""));
						boolean isInteractive = powerManager.isInteractive();
						unregisterReceivers();
						byte flags1 = pushMessage.getFlags();
						boolean flag1 = (flags1 & InfoPushFlag.BIT_5.byteValue()) != 0
								|| (flags1 & InfoPushFlag.BIT_4.byteValue()) != 0
								|| (flags1 & InfoPushFlag.BIT_6.byteValue()) != 0;
						hasFlag = flag1;
						BroadcastReceiver broadcastReceiver;
						IntentFilter intentFilter;
						if (isKeyguardSecure) {
							broadcastReceiver = new KeyguardReceiver(this);
							keyguardReceiver = (KeyguardReceiver) broadcastReceiver;
							intentFilter = new IntentFilter(TickTimer.decodeXor(""));
						} else {
							if (isInteractive) {
								showPushContent();
								stopSelf();
								return 1;
							}
							broadcastReceiver = new ScreenReceiver(this);
							screenReceiver = (ScreenReceiver) broadcastReceiver;
							intentFilter = new IntentFilter(LauncherLinker.xorDecode(""));
						}
						registerReceiver(broadcastReceiver, intentFilter, 2);
					} catch (Exception e) {
						Logger.logError(getApplicationContext(), new StringBuilder().insert(0, TickTimer.decodeXor("")).append(e.getMessage()).toString());
					}
				}
			}
		}
		return 1;
	}


}

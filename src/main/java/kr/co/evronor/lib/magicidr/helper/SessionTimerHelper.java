/*
 * Runs a once-a-second session count on an Android Handler. When the count reaches the expiry
 * limit, it shows a non-cancelable dialog that offers to extend the session or log out. init
 * creates the handler and a self-reposting runnable and must come before start; start posts the
 * first tick, each tick increments count, and stop sets the cancel flag and removes pending ticks.
 * The shared instance holds the count, the limit, the current activity and the dialog. timeout
 * uses the activity to pause the capture preview and close that screen's own dialog before showing
 * its alert.
 */
package kr.co.evronor.lib.magicidr.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import kr.co.evronor.lib.magicidr.activity.capture.IDRCaptureActivity;
import kr.co.evronor.lib.magicidr.activity.repoint.IDRRepointActivity;
import kr.co.evronor.lib.magicidr.view.ABCameraPreview;

public class SessionTimerHelper {
	
	/**
	 * Delay in seconds before the first tick posted by start.
	 */
	private static final long DEBUGING_INTERVAL = 1L; // 초 단위
	private static SessionTimerHelper instance = null;
	
	private OnSessionTimerHelperListener sessionTimerHelperListener = null;
	/**
	 * Default 600; also split into minutes and seconds for the dialog text.
	 */
	private int sessionExpireTime = 60 * 10; // 단위 : 초
	
	private boolean isSessionTimeDebugMode = false;
	
	private Handler timerHandler = null;
	private Runnable timerRunnable = null;
	
	/**
	 * Set by stop and cleared by init and start; every tick checks it first.
	 */
	private boolean cancel = false;
	
	/**
	 * Seconds counted so far; init can seed it to continue an earlier count.
	 */
	private int count = 0;
	
	private Activity activity = null;
	
	private AlertDialog dialog = null;
	
	private SessionTimerHelper() {

	}
	
	/**
	 * Drops the shared instance, so the next getInstance returns one with the default limit, count
	 * and flags.
	 */
	public static void clear() {
		if (instance != null) {
			instance = null;
		}
	}
	
	public static SessionTimerHelper getInstance() {
		if (instance == null) {
			instance = new SessionTimerHelper();
		}
		return instance;
	}
	
	public int getCount() {
		return count;
	}

	public void init(int count) {
		this.count = count;
		this.cancel = false;
		
		// The Handler binds to the calling thread's Looper, so init must run on a thread that has
		// one, normally the UI thread, and ticks then run there too.
		timerHandler = new Handler();
		timerRunnable = new Runnable() {
			@Override
			public void run() {
				// Stopping sets cancel and removes the posted run; a run that still fires exits
				// here.
				if (cancel) {
					timerHandler.removeCallbacks(this);
					return;
				}
				
				// The limit is checked before incrementing, so with the default 600 the tick that
				// finds count at 600 triggers timeout; with no activity set, counting just
				// continues past the limit.
				if (SessionTimerHelper.this.count >= sessionExpireTime) {
					if (activity != null) {
						timeout();
						
						// Stopping after timeout keeps further ticks from firing while the dialog
						// is up.
						stop();
						return;
					} else {
						if (getInstance().isSessionTimeDebugMode()) {
							Log.e("[MagicIDRTimer::LOG]", "사진 보정 작업 중");
						}
					}

				}
				
				SessionTimerHelper.this.count++;
				
				if (getInstance().isSessionTimeDebugMode()) {
					Log.e("[MagicIDRTimer::LOG]", "타이머 동작 중 : " + (SessionTimerHelper.this.count / 60) + "분 " + (SessionTimerHelper.this.count % 60) + "초");
				}
				
				// Reposting itself one second later is what keeps the timer running.
				timerHandler.postDelayed(timerRunnable, 1000L);
			}
		};
	}
	
	public boolean isSessionTimeDebugMode() {
		return isSessionTimeDebugMode;
	}
	
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setSessionExpireTime(int sessionExpireTime) {
		this.sessionExpireTime = sessionExpireTime;
	}
	
	public void setSessionTimeDebugMode(boolean isSessionTimeDebugMode) {
		this.isSessionTimeDebugMode = isSessionTimeDebugMode;
	}
	
	public void setSessionTimerHelperListener(OnSessionTimerHelperListener sessionTimerHelperListener) {
		this.sessionTimerHelperListener = sessionTimerHelperListener;
	}
	
	public void start() {
		// A count already at the limit, e.g. after init with a large value, goes straight to the
		// dialog without posting a tick.
		if (count >= sessionExpireTime) {
			timeout();
		} else {
			if (getInstance().isSessionTimeDebugMode()) {
				Log.e("[MagicIDRTimer::LOG]", "타이머 시작");
			}
			
			this.cancel = false;
			timerHandler.postDelayed(timerRunnable, DEBUGING_INTERVAL * 1000L);
		}
	}
	
	public void stop() {
		// The cancel guard makes every stop call after the first do nothing.
		if (!cancel) {
			cancel = true;
			if (timerHandler != null) {
				timerHandler.removeCallbacks(timerRunnable);
			}
			
			if (getInstance().isSessionTimeDebugMode()) {
				Log.e("[MagicIDRTimer::LOG]", "타이머 종료");
			}
		}
	}
	
	public void timeout() {
		if (getInstance().isSessionTimeDebugMode()) {
			Log.e("[MagicIDRTimer::LOG]", "세션 만료 알림창 표시");
		}
		
		// The static flag pauses the preview while the alert is shown; the extend button sets it
		// back.
		if(activity instanceof IDRCaptureActivity) {
			ABCameraPreview.resume = false;
			((IDRCaptureActivity) activity).getAction().dismissDialog();
		}
		
		if(activity instanceof IDRRepointActivity) {
			((IDRRepointActivity) activity).getAction().dismissDialog();
		}
		
		if (activity instanceof IDRCaptureActivity
				|| activity instanceof IDRRepointActivity) {

			// Any earlier alert is closed first so only one is on screen.
			if(dialog != null) {
				if(dialog.isShowing()) {
					dialog.dismiss();
				}
				dialog = null;
			}
			
			StringBuilder builder = new StringBuilder();
			// E.g. 600 becomes 10분, 90 becomes 1분 30초, and 45 gives just 45초.
			final int min = sessionExpireTime / 60;
			final int sec = sessionExpireTime % 60;
			
			if(min != 0) {
				builder.append(min + "분");
				if(sec != 0) {
					builder.append(" ");
				}
			}
			
			if(sec != 0) {
				builder.append(sec + "초");
			}
				
			dialog = new AlertDialog.Builder(activity)
				.setTitle("알림")
				.setMessage("로그인 후 약 " + builder.toString() + " 경과되었습니다.\n"
						+ "고객님의 안전한 금융거래를 위해 자동 로그아웃 됩니다.\n"
						+ "로그인 시간을 연장하시겠습니까?")
				.setCancelable(false)
				.setPositiveButton("연장", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						dialog.dismiss();
						
						if(activity instanceof IDRCaptureActivity) {
							ABCameraPreview.resume = true;
						}
						
						IDRCaptureActivity.OnAlertListener onAlertListener = IDRCaptureActivity.onAlertListener;
						if(onAlertListener != null) {
							onAlertListener.extensionSession(activity);
						}
						
						// Restarting from zero builds a new handler and runnable, which gives the
						// session a fresh full interval.
						SessionTimerHelper.getInstance().init(0);
						SessionTimerHelper.getInstance().start();

						SessionTimerHelper.this.dialog = null;
					}
				})
				.setNegativeButton("로그아웃", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						
						IDRCaptureActivity.OnAlertListener onAlertListener = IDRCaptureActivity.onAlertListener;
						if(onAlertListener != null) {
							onAlertListener.logoutSession(activity);
						}
						
						// The logout path notifies both the activity-level listener and this
						// helper's own listener.
						if(sessionTimerHelperListener != null) {
							sessionTimerHelperListener.quitMagicIDR();
						}

						SessionTimerHelper.this.dialog = null;
					}
				})
				.create();
			
			// Colours are applied in onShow because the buttons and title views exist only once
			// the dialog is shown.
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {

				@Override
				public void onShow(DialogInterface dialog) {
					
					SessionTimerHelper.this.dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(UICustomHelper.getInstance().getDialogColor());
					SessionTimerHelper.this.dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(UICustomHelper.getInstance().getDialogColor());
					
                    // getIdentifier returns 0 when the platform has no such id, and findViewById
                    // can still return null, so each step is checked.
                    int dividerId = SessionTimerHelper.this.dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                    
                    if (dividerId != 0) {
                         View divider = SessionTimerHelper.this.dialog.findViewById(dividerId);
                         if(divider != null) {
                             divider.setBackgroundColor(UICustomHelper.getInstance().getDialogColor());
                         }
                    }
                    
                    int textViewId = SessionTimerHelper.this.dialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
                    if (textViewId != 0) {
                        TextView tv = (TextView) SessionTimerHelper.this.dialog.findViewById(textViewId);
                        if(tv != null) {
                        	tv.setTextColor(UICustomHelper.getInstance().getDialogColor());
                        }
                    }
				}
			});
			
			dialog.show();

		}
	}
	
	public interface OnSessionTimerHelperListener {
		void quitMagicIDR();
	}
}

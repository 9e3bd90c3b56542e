/*
 * Registration, authentication and deregistration run by pattern capture on their own screen. The
 * setters fill static fields. onCreate reads the biz code from the launching intent and starts one
 * or more captures through PatternActivityLauncher. Registration takes two captures and compares
 * their result bytes. Authentication and deregistration each take one capture. Each result bundle
 * is posted to openActivityHandler. setReqData, and usually setOpenActivityHandler, must run
 * before this activity starts, because onCreate reads mReqData without a null check.
 */
package kr.or.alvivik.openauth;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.idongbusmart.R;

import app.pattern.PatternActivityLauncher;

import java.util.Arrays;

import org.alvivik.mobile.authenticator.ui.activity.OMSPatternActivity;

public class KFTCBioOpenOldPatternActivity extends Activity implements KFTCBioOpenConst {
	/**
	 * Set through setReqData before the activity starts; onCreate and patternReg read it without a
	 * null check.
	 */
	private static Bundle mReqData;
	/**
	 * Set to the current instance in onCreate, so the static cancelAuthenticate and finishActivity
	 * calls can reach the screen; until then both do nothing.
	 */
	private static Activity mActivity;
	private static Handler openActivityHandler;
	/**
	 * Screen class handed to every launcher; onCreate falls back to OMSPatternActivity when
	 * setActivity was never called.
	 */
	private static Class<?> mPatternActivity;
    /**
     * Passed to every launcher built after a call to setPatternMinPoint; launchers already started
     * keep the value they were built with.
     */
    private static int mPatternMinPoint = 6;

	public KFTCBioOpenOldPatternActivity() {

	}

    /**
     * Goes through onBackPressed rather than finish, so the activity's own back handling runs.
     */
    public static void cancelAuthenticate() {
        if(mActivity != null) {
            mActivity.onBackPressed();
        }
    }

	public static void finishActivity() {
		if(mActivity != null) {
			mActivity.finish();
		}
	}

	/**
	 * Registration takes two captures. The first capture's bytes are kept. On success a second
	 * capture starts with the second prompt, and its bytes are compared with the first. On a
	 * mismatch a toast is shown and the flow starts again from the first capture. On a match, or
	 * on a failed second capture, the second bundle goes to openActivityHandler. If the first
	 * capture fails, its own bundle is sent instead.
	 */
	private void patternReg() {
		final String authTechCode = mReqData.getString("DATA_KEY_AUTH_TECH_CODE");
		// Same rule as in onCreate, so registration and authentication use one store; for example
		// "122" gives "open" and "7" gives "open_7".
		final String keyStorePrefix = authTechCode.equals("122") ? "open" : "open_" + authTechCode;
		final String siteCode = mReqData.getString("DATA_KEY_SITE_CODE");
		final String svcCode = mReqData.getString("DATA_KEY_SVC_CODE");

		new PatternActivityLauncher(mActivity, new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				Bundle bundle = msg.getData();
				final byte[] resultData1 = bundle.getByteArray("resultData");
				final String resultCode = bundle.getString("resultCode");
				
				// Only resultCode "000" counts as success; every other code skips the second
				// capture and reports this bundle as it is.
				boolean isSuceess = resultCode.equals("000");
				
				if (isSuceess) {
					new PatternActivityLauncher(mActivity, new Handler(new Handler.Callback() {
						@Override
						public boolean handleMessage(Message msg) {
							Bundle data = msg.getData();

							byte[] resultDataByte = data.getByteArray("resultData");
							String resultCode = data.getString("resultCode");
							boolean isSuceess = resultCode.equals("000");
							if (isSuceess) {
								final byte[] resultData2 = resultDataByte;
								try {
									KFTCBioOpenDebug.print("resultData1 : " + KFTCBioOpenUtil.hexEncode(resultData1));
									KFTCBioOpenDebug.print("resultData2 : " + KFTCBioOpenUtil.hexEncode(resultData2));
								} catch (KFTCBioOpenException e) {
									e.printStackTrace();
								}
								// A match falls through to the forwarding code below, sending the
								// second capture's bundle.
								if (Arrays.equals(resultData1, resultData2)) {
								} else {
							        Toast.makeText(mActivity, getString(R.string.kftc_bio_pattern_reg_not_match), Toast.LENGTH_SHORT).show();
									// Returning here means no result is sent for the mismatched
									// attempt; only the restarted flow will report.
									patternReg();
									return false;
							    }
							} else {
								KFTCBioOpenDebug.print("[reqBioOpenAuth] Error :  Pattern Authenticator Error");
							}

							// Message.obtain(handler) sets the message target. The whole bundle,
							// resultCode included, goes to the caller, so the caller tells success
							// from failure by that code.
							Message msgResult = Message.obtain(openActivityHandler);
							msgResult.setData(data);
							openActivityHandler.sendMessage(msgResult);
							return false;
						}
					}), keyStorePrefix, siteCode, svcCode, true, mPatternMinPoint, "#ffe333", 5, true, mPatternActivity)
							.launchActivity(getString(R.string.kftc_bio_pattern_reg_second));
				} else {
					KFTCBioOpenDebug.print("[reqBioOpenAuth] Error :  Pattern Authenticator Error");
					Message msgResult = Message.obtain(openActivityHandler);
					msgResult.setData(bundle);
					openActivityHandler.sendMessage(msgResult);
				}
				return false;
			}
		}), keyStorePrefix, siteCode, svcCode, true, mPatternMinPoint, "#ffe333", 5, true, mPatternActivity)
				.launchActivity(getString(R.string.kftc_bio_pattern_reg_first));
	}

	public static void setActivity(Class<?> patternActivity) {
		mPatternActivity = patternActivity;
	}

	public static void setOpenActivityHandler(Handler handler) {
		openActivityHandler = handler;
	}

    public static void setPatternMinPoint(int pointCnt) {
        mPatternMinPoint = pointCnt;
    }

	public static void setReqData(Bundle reqData) {
		mReqData = reqData;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mActivity = this;

		if(mPatternActivity == null)
			mPatternActivity = OMSPatternActivity.class;

		final String authTechCode = mReqData.getString("DATA_KEY_AUTH_TECH_CODE");
		final String siteCode = mReqData.getString("DATA_KEY_SITE_CODE");
		final String svcCode = mReqData.getString("DATA_KEY_SVC_CODE");

		final String keyStorePrefix;

		if (authTechCode.equals("122")) {
			keyStorePrefix = "open";
		} else {
			keyStorePrefix = "open_" + authTechCode;
		}

        // The biz code comes from the intent extras, not from mReqData. Only REG, AUTH and DEREG
        // start a capture; any other value launches nothing and leaves this screen open.
        String bizCode = getIntent().getExtras().getString("DATA_KEY_BIZ_CODE");

        try {
            if (bizCode.equals("REG")) {
                patternReg();
            } else if (bizCode.equals("AUTH")) {
                // AUTH and DEREG hand openActivityHandler straight to the launcher, so the caller
                // gets the capture result with nothing checked here.
                new PatternActivityLauncher(mActivity, openActivityHandler, keyStorePrefix, siteCode, svcCode, true, mPatternMinPoint, "#ffe333", 5, true, mPatternActivity).launchActivity("패턴을 그려주세요");
            } else if ((bizCode.equals("DEREG"))) {
                new PatternActivityLauncher(mActivity, openActivityHandler, keyStorePrefix, siteCode, svcCode, true, mPatternMinPoint, "#ffe333", 5, true, mPatternActivity).launchActivity("패턴을 그려주세요");
            }
        } catch(Throwable t) {
            // Any Throwable thrown in this block, such as from a null biz code, is reported as
            // error code -4399, and then the screen is closed.
            KFTCBioOpenDebug.print("[MsgProcessConnect] Error : Message is null");
            KFTCBioOpenManager.sendErrorCode(mActivity, -4399);
            finishActivity();
        }
	}
}

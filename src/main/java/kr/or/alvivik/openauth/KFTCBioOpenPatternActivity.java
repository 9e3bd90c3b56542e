/*
 * Pattern registration, authentication and deregistration, all driven by static state. setReqData
 * derives the codes and the key store prefix. Each entry point builds a default PatternConfigurer
 * from resources when none is set. In embedded mode each entry point swaps the result handler on
 * the shared newPatternManager before starting it. patternInit builds that launcher from the host,
 * prefix, configurer and UI handler as they stand when it is called. It also replaces
 * openActivityHandler, so the caller's handler must be set after patternInit. Results are posted
 * to openActivityHandler, which the success paths clear after one delivery.
 */
package kr.or.alvivik.openauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.idongbusmart.R;
import app.pattern.PatternActivityLauncher;
import app.pattern.PatternConfigurer;

import java.util.Arrays;

/**
 * Static coordinator for pattern capture; despite the name it is not an Activity. When setActivity
 * supplies a host FragmentActivity, captures run in place through the PatternActivityLauncher built
 * by patternInit, otherwise a separate pattern screen is launched.
 */
public class KFTCBioOpenPatternActivity implements KFTCBioOpenConst {

	private static Activity mActivity;
	private static Bundle mReqData;
	/**
	 * When non-null, all three entry points run the capture in place through newPatternManager
	 * instead of launching a separate screen.
	 */
	private static FragmentActivity mPatternActivity;
	/**
	 * Caller's result handler. Embedded success paths set it to null after sending, so one caller
	 * handler gets at most one success.
	 */
	private static Handler openActivityHandler;
	/**
	 * Caller's UI event handler. patternReg relays launcher UI events to it and sends what 5 once
	 * registration completes.
	 */
	private static Handler openPatternUiHandler;
    private static PatternConfigurer mAuthenticatorBuilder;
    /**
     * Built by patternInit and shared by every embedded call; whichever entry point last set its
     * handler receives the next result.
     */
    private static PatternActivityLauncher newPatternManager;
	/**
	 * Filled by setReqData and null until then; every launcher gets keyStorePrefix, siteCode and
	 * svcCode from here.
	 */
	private static String keyStorePrefix, authTechCode, siteCode, svcCode;
    private static int mPatternMinPoint = 6;

	public KFTCBioOpenPatternActivity() {

		KFTCBioOpenDebug.print("KFTCBioOpenPatternActivity onCreate");
	}

    /**
     * After this, embedded patternAuth and patternDeReg results are dropped, since both check for
     * a null handler before sending.
     */
    public static void clearActivityHandler() {
        openActivityHandler = null;
    }

    /**
     * Resets the host, the UI handler and the caller handler, which sends later entry points back
     * to the separate-screen path.
     */
    private static void clearVariable() {
        mPatternActivity = null;
        openPatternUiHandler = null;
        openActivityHandler = null;
    }

	public static void finishActivity() {
		if(mActivity != null) {
			mActivity.finish();
		}
	}

	/**
	 * Single-capture authentication. In embedded mode a wrapping handler finishes mActivity and
	 * forwards the bundle. It clears the caller handler only on success. Otherwise a separate
	 * screen gets the caller handler directly.
	 */
	public static void patternAuth(final Context context) {
		KFTCBioOpenDebug.print("[KFTCBioOpenPatternActivity] patternAuth() ");
        // The configurer is built once from resource values and stored, so later calls to any
        // entry point reuse it.
        if(mAuthenticatorBuilder == null) {
            PatternConfigurer pc = new PatternConfigurer();
            pc.setPathVisible(context.getResources().getBoolean(R.bool.kftc_pattern_path_visible))
                    .setVibrateOnError(context.getResources().getBoolean(R.bool.kftc_pattern_err_path_visible))
                    .setGridDimensions(3, 3, 6)
                    .setDotCounts(context.getResources().getColor(R.color.kftc_pattern_path_color), context.getResources().getInteger(R.integer.kftc_pattern_path_width));
            setAuthenticatorBuilder(pc);
        }
        if (mPatternActivity != null) {
            Handler handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    KFTCBioOpenPatternActivity.finishActivity();

                    Bundle data = msg.getData();

                    byte[] resultDataByte = data.getByteArray("resultData");
                    String resultCode = data.getString("resultCode");
                    boolean isSuceess = resultCode.equals("000");
                    if (isSuceess) {
                        if(openActivityHandler != null) {
                            Message msgResult = Message.obtain(openActivityHandler);
                            msgResult.setData(data);
                            openActivityHandler.sendMessage(msgResult);
                            // Cleared only after a success; the failure branch keeps the handler
                            // so a later attempt can still report.
                            openActivityHandler = null;
                        }
                    } else {
                        KFTCBioOpenDebug.print("[reqBioOpenAuth] Error :  Pattern Authenticator Error");
                        // Like the success branch, failure is reported only while a caller
                        // handler is set.
                        if(openActivityHandler != null) {
                            Message msgResult = Message.obtain(openActivityHandler);
                            msgResult.setData(data);
                            openActivityHandler.sendMessage(msgResult);
                        }
                    }

                    return false;
                }
            });
            // The handler must be swapped before start, because newPatternManager is shared with
            // patternReg and patternDeReg.
            newPatternManager.setHandler(handler);
            newPatternManager.start("패턴을 그려주세요");
            return;
        }
        // Separate-screen path: the caller handler goes straight to the launcher, so its result
        // comes through unwrapped and the field is not cleared.
        new PatternActivityLauncher(context, openActivityHandler, keyStorePrefix, siteCode, svcCode, 5, true, mAuthenticatorBuilder).launchActivity("패턴을 그려주세요");

	}
	
	/**
	 * Single-capture deregistration; it follows the same embedded and separate-screen split and
	 * result handling as patternAuth.
	 */
	public static void patternDeReg(Context context) {
		KFTCBioOpenDebug.print("[KFTCBioOpenPatternActivity] patternDeReg() ");
        if(mAuthenticatorBuilder == null) {
            PatternConfigurer pc = new PatternConfigurer();
            pc.setPathVisible(context.getResources().getBoolean(R.bool.kftc_pattern_path_visible))
                    .setVibrateOnError(context.getResources().getBoolean(R.bool.kftc_pattern_err_path_visible))
                    .setGridDimensions(3, 3, 6)
                    .setDotCounts(context.getResources().getColor(R.color.kftc_pattern_path_color), context.getResources().getInteger(R.integer.kftc_pattern_path_width));
            setAuthenticatorBuilder(pc);
        }
        if (mPatternActivity != null) {
            Handler handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    KFTCBioOpenPatternActivity.finishActivity();

                    Bundle data = msg.getData();

                    byte[] resultDataByte = data.getByteArray("resultData");
                    String resultCode = data.getString("resultCode");
                    boolean isSuceess = resultCode.equals("000");
                    if (isSuceess) {
                        if(openActivityHandler != null) {
                            Message msgResult = Message.obtain(openActivityHandler);
                            msgResult.setData(data);
                            openActivityHandler.sendMessage(msgResult);
                            openActivityHandler = null;
                        }
                    } else {
                        KFTCBioOpenDebug.print("[reqBioOpenAuth] Error :  Pattern Authenticator Error");
                        if(openActivityHandler != null) {
                            Message msgResult = Message.obtain(openActivityHandler);
                            msgResult.setData(data);
                            openActivityHandler.sendMessage(msgResult);
                        }
                    }

                    return false;
                }
            });
            newPatternManager.setHandler(handler);
            newPatternManager.start("패턴을 그려주세요");
            return;
        }
		new PatternActivityLauncher(context, openActivityHandler, keyStorePrefix, siteCode, svcCode, 5, true, mAuthenticatorBuilder).launchActivity("패턴을 그려주세요");
	}

    /**
     * The siteCode and svcCode parameters hide the static fields of the same names.
     * mPatternActivity, keyStorePrefix, mAuthenticatorBuilder and openPatternUiHandler are read as
     * they are at call time. So setActivity, setReqData and setUiHandler come first. If the
     * constructor throws, the exception is printed, and newPatternManager keeps its earlier value,
     * which may be null.
     */
    public static void patternInit(String siteCode, String svcCode) {

		// This replaces any caller handler set earlier with one that only finishes mActivity; call
		// setOpenActivityHandler after patternInit so results reach the caller.
		openActivityHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				KFTCBioOpenPatternActivity.finishActivity();

				Bundle data = msg.getData();

				byte[] resultDataByte = data.getByteArray("resultData");
				String resultCode = data.getString("resultCode");
				boolean isSuceess = resultCode.equals("000");

				return false;
			}
		});
        try {
            newPatternManager = new PatternActivityLauncher(mPatternActivity, openActivityHandler, keyStorePrefix, siteCode, svcCode, 5, true, mAuthenticatorBuilder, mPatternActivity, openPatternUiHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

	/**
	 * Two-capture registration. In embedded mode, launcher UI events are relayed to the caller. A
	 * successful first capture sends UI event 1, installs the second-capture handler and restarts
	 * the same launcher. On a match the caller gets the bundle and the UI handler gets 5. On a
	 * mismatch the UI handler gets 3 and the flow restarts. The separate-screen path runs the same
	 * compare-and-retry logic over two launched screens.
	 */
	public static void patternReg(final Context context) {
        KFTCBioOpenDebug.print("[KFTCBioOpenPatternActivity] patternReg() ");
        if(mAuthenticatorBuilder == null) {
            PatternConfigurer pc = new PatternConfigurer();
            pc.setPathVisible(context.getResources().getBoolean(R.bool.kftc_pattern_path_visible))
                    .setVibrateOnError(context.getResources().getBoolean(R.bool.kftc_pattern_err_path_visible))
                    .setGridDimensions(3, 3, 6)
                    .setDotCounts(context.getResources().getColor(R.color.kftc_pattern_path_color), context.getResources().getInteger(R.integer.kftc_pattern_path_width));
            setAuthenticatorBuilder(pc);
        }
        if (mPatternActivity != null) {
            final Handler openRegUiHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // Every launcher UI event except what 5 is passed on; this class sends 5 to
                    // openPatternUiHandler itself when registration completes.
                    if(msg != null && msg.what != 5) {
                        openPatternUiHandler.sendEmptyMessage(msg.what);
                    }
                    return false;
                }
            });
            newPatternManager.setUiHandler(openRegUiHandler);
            newPatternManager.setHandler(new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(final Message msg) {
                    Bundle bundle = msg.getData();
                    final byte[] resultData1 = bundle.getByteArray("resultData");
                    final String resultCode = bundle.getString("resultCode");

                    boolean isSuceess = resultCode.equals("000");

                    if (isSuceess) {
                        if(openRegUiHandler != null) {
                            final Message msgResult = Message.obtain(openRegUiHandler);
                            // UI event 1 goes through the relay above, telling the caller's UI
                            // that the first capture was accepted.
                            openRegUiHandler.sendEmptyMessage(1);
                        }
                        // The same launcher runs the second capture, so its handler is replaced
                        // before start and the next result lands here.
                        newPatternManager.setHandler(new Handler(new Handler.Callback() {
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
                                    // The comparison and both of its outcomes happen only while a
                                    // caller handler is set; when it is null, a successful second
                                    // capture sends nothing.
                                    if(openActivityHandler != null) {
                                        if (Arrays.equals(resultData1, resultData2)) {
                                            Message msgResult = Message.obtain(openActivityHandler);
                                            msgResult.setData(data);
                                            openActivityHandler.sendMessage(msgResult);
                                            // Cleared after delivery, so this caller handler gets
                                            // the registration result once.
                                            openActivityHandler = null;
                                            if (openPatternUiHandler != null) {
                                                Message uiMessage = Message.obtain(openPatternUiHandler);
                                                openPatternUiHandler.sendEmptyMessage(5);
                                            }
                                            return false;
                                        } else {
                                            if (openRegUiHandler != null) {
                                                final Message msgResult = Message.obtain(openRegUiHandler);
                                                // UI event 3 tells the caller's UI about the
                                                // mismatch; the recursive call then puts back the
                                                // first-capture handler and starts over.
                                                openRegUiHandler.sendEmptyMessage(3);
                                            }
                                            patternReg(context);
                                            return false;
                                        }
                                    }
                                } else {
                                    KFTCBioOpenDebug.print("[reqBioOpenAuth] Error :  Pattern Authenticator Error");
                                    Message msgResult = Message.obtain(openActivityHandler);
                                    msgResult.setData(data);
                                    openActivityHandler.sendMessage(msgResult);
                                }

                                return false;
                            }
                        }));

                        newPatternManager.start("");
                    } else {
                        KFTCBioOpenDebug.print("[reqBioOpenAuth] Error :  Pattern Authenticator Error");
                        Message msgResult = Message.obtain(openActivityHandler);
                        msgResult.setData(bundle);
                        openActivityHandler.sendMessage(msgResult);
                    }
                    return false;
                }
            }));

            newPatternManager.start("");
            return;
        }

        // Separate-screen registration: two launched screens with the first and second prompts. A
        // mismatch shows a toast and restarts. The caller handler is never cleared on this path.
        new PatternActivityLauncher(context, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                final byte[] resultData1 = bundle.getByteArray("resultData");
                final String resultCode = bundle.getString("resultCode");

                boolean isSuceess = resultCode.equals("000");

                if (isSuceess) {
                    new PatternActivityLauncher(context, new Handler(new Handler.Callback() {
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
                                if (Arrays.equals(resultData1, resultData2)) {
                                } else {
                                    Toast.makeText(context, context.getString(R.string.kftc_bio_pattern_reg_not_match), Toast.LENGTH_SHORT).show();
                                    patternReg(context);
                                    return false;
                                }
                            } else {
                                KFTCBioOpenDebug.print("[reqBioOpenAuth] Error :  Pattern Authenticator Error");
                            }

                            Message msgResult = Message.obtain(openActivityHandler);
                            msgResult.setData(data);
                            openActivityHandler.sendMessage(msgResult);
                            return false;
                        }
                    }), keyStorePrefix, siteCode, svcCode, 5, true, mAuthenticatorBuilder)
                            .launchActivity(context.getString(R.string.kftc_bio_pattern_reg_second));
                } else {
                    KFTCBioOpenDebug.print("[reqBioOpenAuth] Error :  Pattern Authenticator Error");
                    Message msgResult = Message.obtain(openActivityHandler);
                    msgResult.setData(bundle);
                    openActivityHandler.sendMessage(msgResult);
                }
                return false;
            }
        }), keyStorePrefix, siteCode, svcCode, 5, true, mAuthenticatorBuilder)
                .launchActivity(context.getString(R.string.kftc_bio_pattern_reg_first));
	}

	public static void setActivity(FragmentActivity patternActivity) {
		mPatternActivity = patternActivity;
	}

    public static void setAuthenticatorBuilder(PatternConfigurer ab) {
        mAuthenticatorBuilder = ab;
    }

	public static void setOpenActivityHandler(Handler handler) {
		openActivityHandler = handler;
	}

	/**
	 * reqData must hold DATA_KEY_AUTH_TECH_CODE, because the equals call below needs a non-null
	 * value; for example "122" gives prefix "open" and "9" gives "open_9".
	 */
	public static void setReqData(Bundle reqData) {
		mReqData = reqData;

		authTechCode = mReqData.getString("DATA_KEY_AUTH_TECH_CODE");
		siteCode = mReqData.getString("DATA_KEY_SITE_CODE");
		svcCode = mReqData.getString("DATA_KEY_SVC_CODE");

		if (authTechCode.equals("122")) {
			keyStorePrefix = "open";
		} else {
			keyStorePrefix = "open_" + authTechCode;
		}
	}

    /**
     * patternInit passes this handler to the launcher, so set it first; patternReg's relay reads
     * the field each time it sends.
     */
    public static void setUiHandler(Handler handler) {
        openPatternUiHandler = handler;
    }

}

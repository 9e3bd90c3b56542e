package com.pririra.service.tappay.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.tech.MifareClassic;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import bridge.LogTags;

import logging.Logger;
import util.ResourceIds;

import com.velderia.velderix.entry.data.ReturnData;
import com.velderia.velderix.entry.deviceManagement.CheckIntegrity;
import com.velderia.velderix.entry.payment.PayOn;

import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import app.core.ActivityHost;
import app.core.ConfigHelper;
import app.core.EventPayloadBuilder;
import app.core.FinishOnReceiveReceiver;
import app.core.ItemInfo;
import app.core.LabelPair;
import app.core.NfcDispatchTask;
import app.core.PayPageScriptRunner;
import app.core.PayMode;
import app.core.PaymentCallback;
import app.core.PaymentEvents;
import app.core.PaymentResultHandler;
import app.core.PhoneCallStateListener;
import app.core.RemoteConfigLoader;
import app.core.SessionStarter;
import app.core.SimInfoUtils;
import app.core.TapPayCallback;
import app.core.TapPayEntryCallback;
import app.core.NetworkLostReceiver;
import app.core.TransactionRunner;
import app.core.WebLoadTask;
import app.core.XorStringHolder;
import app.core.AppConfig;
import app.core.CallStateForwarder;
import app.core.DeviceInfoStore;
import app.core.IntentParams;
import app.core.ItemListParser;
import app.core.StringUtils;
import app.core.TapPayWebViewClient;
import app.core.StateReceiver;
import app.core.ResultBroadcastReceiver;
import app.core.TtsInitListener;
import app.core.NfcSettingsResultTask;
import app.core.EventReceiver;
import app.core.TapPayChromeClient;

import org.json.JSONObject;

/**
 * 결제 동작을 하는 Activity
 */
public class TapPayActivity extends Activity implements PaymentEvents {

	public static final String LABEL = XorStringHolder.decode("");

	/**
	 * 결과 메시지(3000, 3001)를 전달받는 handler이다.
	 */
	private static Handler mainHandler = null;
	/**
	 * 자동 시작 메시지(5, 6)를 전달받는 handler이다.
	 */
	private static Handler stateHandler = null;
	/** 전체 컨텍스트 */
	private Context appContext;

	/**
	 * 결제진행상태 플래그
	 */
	private boolean nfcActive = false;
	private JSONObject jsonData = null;
	/** Intent 객체의 전달 파라미터 */
	private IntentParams intentData = null;
	/** 네트워크 상태 변화 수신 시 처리 할 객체 */
	private NetworkLostReceiver networkReceiver = null;
	/** NFC Adapter */
	private NfcAdapter nfcAdapter;
	/** NFC Adapter를 가동시키기 위한 객체 */
	private PendingIntent pendingIntent;
	private IntentFilter[] techFilters;
	private String[][] techLists;
	private String nfcData;
	/** 결제 취소 등을 받아서 활동을 종료하는 경우 종료코드 */
	private int finishCode = -1;
	private boolean secureCardMode = false;
	/**
	 * 통화나 기타 사용자 입력으로 App이 Pause Mode로 들어 갔는지 아닌지를
	 * 판단하기 위해서 이 값을 사용한다. true이면 중지 또는 완료 상황이다.
	 */
	private boolean paused = false;
	/** callback에서 결제 상태값을 전달하기 위해서 parameter를 임시 저장한다. */
	private String detailText = null;
	// 바로 결제로 시작하는 기능을 위한 변수
	private boolean autoStart = false;
	private boolean autoFinish = false;

	// 사용자 통보용 Vibrator
	private Vibrator vibrator = null;
	private TextToSpeech tts = null;
	/**
	 * TTS 사용여부
	 * <p>
	 * true : 사용, false : 미사용
	 * </p>
	 */
	private boolean ttsEnabled = false;

	private byte[] imageBytes;
	private String requestId;
	private String merchantName;
	private String orderId;
	private String extraParam;
	private String savedSessionId;
	// Save State용
	private Bundle savedState;
	private WebView webView;
	private boolean skipResume = false;
	private boolean webBlocked = false;
	private Intent requestIntent = null;
	private PayOn paymentSdk = null;
	private Boolean flagValue = Boolean.TRUE;
	private ItemInfo payRequest;

	// 마지막 Launch Intent
	private Intent launchIntent = null;

	private CallStateForwarder telephonyCallback;
	private EventReceiver eventReceiver;
	private TelephonyManager telephonyManager;
	private final PhoneStateListener phoneListener = new PhoneCallStateListener(
			this);

	private final BroadcastReceiver resultReceiver = new ResultBroadcastReceiver(this);

	/**
	 * 결제 상태값을 받기 위해서 사용되는 receiver이다.
	 */
	private final BroadcastReceiver stateReceiver = new StateReceiver(this);

	private final BroadcastReceiver closeReceiver = new FinishOnReceiveReceiver(this);
	private PaymentEvents callback;

	private final Handler uiHandler = new PaymentResultHandler(this, Looper.getMainLooper());

	public static void setStateHandler(Handler h) {
		stateHandler = h;
	}

	public static void startWithBundle(TapPayActivity act, Bundle savedInstanceState) {
		act.initFromBundle(savedInstanceState);
	}

	public static void postWebStatusFor(TapPayActivity activity, int code) {
		activity.postWebStatus(code);
	}

	private void postWebStatus(int paramInt) {
		if (webBlocked) {
			return;
		}
		if (webView != null) {
			webView.post(new NfcDispatchTask(this, paramInt));
		}
	}

	private String decodeWithKey(byte[] bytes, String key) {
		try {
			return ConfigHelper.encryptRsa(bytes, ConfigHelper.parsePublicKey(key));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (InvalidKeySpecException e) {
			throw new RuntimeException(e);
		} catch (Exception e) {
			Logger.printStack(e);
			if (appContext != null) {
				Logger.showMessage(appContext, XorStringHolder.decode("") + e.getMessage());
			}
			// 에러가 나면 null을 리턴한다.
			return null;
		}
	}

	public static String decodeWithKeyFor(TapPayActivity activity,
			byte[] paramArrayOfByte, String key) {
		return activity.decodeWithKey(paramArrayOfByte, key);
	}

	public static String setDetailText(TapPayActivity activity,

	String detailText) {
		activity.detailText = detailText;
		return detailText;
	}

	public static String getMerchantName(TapPayActivity activity) {
		return activity.merchantName;
	}

	@Override
	public void onComplete() {
		
		Logger.debug(XorStringHolder.decode(""), LabelPair.decode(""));

		this.paused = true;
		this.notifyResult(XorStringHolder.decode(""), this.detailText);
	}
	
	@Override
	public void onCancel() {
		
		Logger.debug(XorStringHolder.decode(""), LabelPair.decode(""));

		this.paused = true;
		this.notifyResult(XorStringHolder.decode(""), this.detailText);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		Logger.debug(LabelPair.decode(""), XorStringHolder.decode(""));

		if (StringUtils.isBlank(nfcData))
			return;

		if (webView != null) {
			if (nfcAdapter != null) {
				webView.post(new NfcSettingsResultTask(this));
			}
		}
	}

	@Override
	public void onBackPressed() {
	}

	@SuppressLint("SourceLockedOrientationActivity")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState); // Restore State Data

		setContentView(ResourceIds.getId(this, XorStringHolder.decode(""),
				LabelPair.decode("")));
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		Logger.debug(XorStringHolder.decode(""), LabelPair.decode(""));

		this.savedState = savedInstanceState;

		this.unregisterNetworkReceiver();

		// Config Update 백그라운드 동작 처리
		appContext = getApplicationContext();
		if (ConfigHelper.isEnabled(appContext)) {
			(new RemoteConfigLoader(appContext, uiHandler, XorStringHolder.decode(""), true ) ).start();
		} else {
			(new RemoteConfigLoader(appContext, uiHandler, LabelPair.decode(""), true ) ).start();
		}

		vibrator = (Vibrator) getSystemService(XorStringHolder.decode(""));

		// NFC 초기화
		setupNfc();
		// WebView 설정
		setupWebView();
		// 결제 결과 Message를 전달하기 위한 Event Callback
		callback = this;


		this.eventReceiver = new EventReceiver(this);

		if (null == savedInstanceState) {
			try {
				launchIntent = this.getIntent();

				requestId = launchIntent.getStringExtra(LabelPair.decode(""));
				extraParam = launchIntent.getStringExtra(XorStringHolder.decode(""));

				imageBytes = launchIntent.getByteArrayExtra(LabelPair.decode(""));
				autoStart = launchIntent.getBooleanExtra(XorStringHolder.decode(""), false);
				autoFinish = launchIntent.getBooleanExtra(LabelPair.decode(""), false);

				// 전달받은 Bundle 추출
				requestIntent = new Intent();
				requestIntent.putExtras(launchIntent.getBundleExtra(XorStringHolder.decode("")));
			} catch (Exception e) {
				requestIntent = null;
			}

		} else {
			try {
				savedSessionId = savedInstanceState.getString(LabelPair.decode(""));

				requestId = savedInstanceState.getString(XorStringHolder.decode(""));
				extraParam = savedInstanceState.getString(LabelPair.decode(""));

				imageBytes = savedInstanceState.getByteArray(XorStringHolder.decode(""));
				autoStart = savedInstanceState.getBoolean(LabelPair.decode(""), false);
				autoFinish = savedInstanceState.getBoolean(XorStringHolder.decode(""), false);

				// 전달받은 Bundle 추출
				requestIntent = new Intent();
				requestIntent
						.putExtras(savedInstanceState.getBundle(LabelPair.decode("")));

			} catch (Exception e) {
				requestIntent = null;
			}
		}

	} // End Of onCreate

	@Override
	public void onDestroy() {

		this.unregisterNetworkReceiver();

		try {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(this.closeReceiver);
			LocalBroadcastManager.getInstance(this).unregisterReceiver(this.stateReceiver);

			if (Build.VERSION.SDK_INT >= 31) {
				if (telephonyCallback != null) {
					telephonyManager
							.unregisterTelephonyCallback(telephonyCallback);
				}
			} else {
				telephonyManager.listen(phoneListener,
						PhoneStateListener.LISTEN_NONE);
			}

		} catch (Exception e) {
			Logger.printStack(e);
		}

		if (tts != null) {
			ttsEnabled = false;
			tts.stop();
			tts.shutdown();
		}
		if (vibrator != null) {
			vibrator.cancel();
		}

		Logger.debug(LabelPair.decode(""), XorStringHolder.decode(""));
		super.onDestroy();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Logger.debug(XorStringHolder.decode(""), LabelPair.decode(""));

		String val = intent.getStringExtra(XorStringHolder.decode(""));
		if (webView == null) {
			return;
		}

		if (!StringUtils.isBlank(val)) {
			int idx = val.indexOf(LabelPair.decode(""));
			if (idx < 0) {
				webView.postUrl(val, null);
			} else {
				String url = val.substring(0, idx);
				String params = val.substring(idx + 1);
				webView.postUrl(url, params.getBytes());
			}
			skipResume = true;
		}
	} // End Of onNewIntent

	/**
	 * NFC를 활성한 상태이지만 사용자가 활동 이동을 하는 경우(백그라운드로 이동) onPause()를 통해 등록된 NFC 관련 처리를
	 * 무력화 시킨다.
	 */
	@Override
	public void onPause() {

		super.onPause();
		Logger.debug(XorStringHolder.decode(""), LabelPair.decode(""));
		LocalBroadcastManager.getInstance(this).unregisterReceiver(resultReceiver);

		try {
			unregisterReceiver(eventReceiver);
		} catch (Exception e1) {
			Logger.printStack(e1);
		}

		if (nfcAdapter != null) {
			try {
				nfcAdapter.disableForegroundDispatch(this);
			} catch (Exception e) {
				Logger.printStack(e);
			}
		}

		paused = true;
	}

	@Override
	public void onRestart() {
		super.onRestart();
		Logger.debug(LabelPair.decode(""), XorStringHolder.decode(""));
	}


	/**
	 * 사용자가 다시 시작한 경우 App이 Active 한 상태를 만들어 주기 위해 Pending Intent를 사용해서,
	 * NFC를 어떤 Activity가 사용할 것인가를 지정한다.
	 */
	@Override
	public void onResume() {

		super.onResume();

		Logger.debug(LabelPair.decode(""), XorStringHolder.decode(""));

		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			registerReceiver(eventReceiver, new IntentFilter(LabelPair.decode("")),
					Context.RECEIVER_EXPORTED);
		}

		LocalBroadcastManager.getInstance(this).registerReceiver(resultReceiver,	new IntentFilter(XorStringHolder.decode("")));

		webBlocked = false;
		paused = false;

		if (skipResume ) {
			skipResume = false;
			return; // Resume 불필요
		}

		if (nfcAdapter != null) {
			try {
				nfcAdapter.enableForegroundDispatch(this, pendingIntent,
						techFilters, techLists);
			} catch (Exception e2) {
				Logger.printStack(e2);
			}
		}

		if (stateHandler == null) {
			return;
		}

		Message msg;
		if (autoStart) {
			if (autoFinish) {
				msg = Message.obtain(stateHandler, 6, null);
			} else {
				msg = Message.obtain(stateHandler, 5, null);
			}
			stateHandler.sendMessage(msg);
		}

	} // End Of onResume

	/**
	 * Activity가 이전의 상태를 저장했다가 다시 시작이 필요한 경우 전달된 데이터로 상태 정보를 저장한다.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);

		outState.putString(LabelPair.decode(""), requestId);

		outState.putString(XorStringHolder.decode(""), savedSessionId);

		outState.putString(LabelPair.decode(""), extraParam);

		outState.putByteArray(XorStringHolder.decode(""), imageBytes);

		outState.putBoolean(LabelPair.decode(""), autoStart);

		outState.putBoolean(XorStringHolder.decode(""), autoFinish);

		if(requestIntent != null) {
			outState.putBundle(LabelPair.decode(""), requestIntent.getExtras());	
		}
		
		webView.saveState(outState);

	} // End Of onSaveInstanceState

	@Override
	public void onStop() {

		super.onStop();

		Logger.debug(XorStringHolder.decode(""), LabelPair.decode(""));
	}

	@Override
	public void onUserLeaveHint() {

		super.onUserLeaveHint();

		// 결제 완료나 Pause 이외의 중단이 될 경우 여기서 처리된다.
		if (!paused) {
			SessionStarter builder = new SessionStarter(appContext, requestIntent);
			boolean secure = this.secureCardMode;
			builder.setConfig(XorStringHolder.decode(""), LabelPair.decode(""),
					XorStringHolder.decode(""), "", LabelPair.decode(""),
					XorStringHolder.decode(""), detailText,
					LabelPair.decode(secure ? "" : ""));
			builder.start();
		}
	}

	public void notifyResult(String result, String detail) {

		Logger.debug(LabelPair.decode(""), XorStringHolder.decode("") + result
				+ LabelPair.decode("") + detail);

		if (mainHandler != null) {
		// 메인 프로그램 전달
		LabelPair pair = new LabelPair(
				result, detail);
		Message msg = Message.obtain(mainHandler, 3001, pair);
		mainHandler.sendMessage(msg);
		}

		SessionStarter builder = new SessionStarter(appContext, requestIntent);

		if (XorStringHolder.decode("").equalsIgnoreCase(result)) {

			if (secureCardMode) {
				builder.setConfig(LabelPair.decode(""), XorStringHolder.decode(""),
						LabelPair.decode(""), "", XorStringHolder.decode(""),
						LabelPair.decode(""), detailText, XorStringHolder.decode(""));
			} else {
				builder.setConfig(LabelPair.decode(""), XorStringHolder.decode(""),
						LabelPair.decode(""), "", XorStringHolder.decode(""),
						LabelPair.decode(""), detailText, XorStringHolder.decode(""));
			}

		} else if (result.startsWith(LabelPair.decode(""))) {
			if (secureCardMode) {
				builder.setConfig(XorStringHolder.decode(""), LabelPair.decode(""),
						XorStringHolder.decode(""), "", LabelPair.decode(""),
						XorStringHolder.decode(""), detail, LabelPair.decode(""));
			} else {
				builder.setConfig(XorStringHolder.decode(""), LabelPair.decode(""),
						XorStringHolder.decode(""), "", LabelPair.decode(""),
						XorStringHolder.decode(""), detail, LabelPair.decode(""));
			}

		} else if (!XorStringHolder.decode("").equalsIgnoreCase(result)) {

			builder.setConfig(XorStringHolder.decode(""), LabelPair.decode(""),
					XorStringHolder.decode(""), "", LabelPair.decode(""), result,
					detail, "");
			if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
				vibrator.cancel();
				vibrator.vibrate(VibrationEffect.createOneShot(300L, 50));
			}
		}
		
		else {

			builder.setConfig(LabelPair.decode(""), XorStringHolder.decode(""),
					LabelPair.decode(""), "", XorStringHolder.decode(""),
					LabelPair.decode(""), detail, "");

		}
		
		builder.start();
	}

	/**
	 * 사용자에게 오류 발생사실 전달
	 */
	public void notifyError(String msg) {

		Logger.debug(LabelPair.decode(""), XorStringHolder.decode("") + msg);

		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			vibrator.cancel();
			vibrator.vibrate(VibrationEffect.createOneShot(300L, 50));
		}

		if (mainHandler != null) {
		Message msg1 = Message.obtain(mainHandler, 3000, msg);

		mainHandler.sendMessage(msg1);
		}

		SessionStarter sb = new SessionStarter(appContext, requestIntent);
		sb.setConfig(LabelPair.decode(""), XorStringHolder.decode(""),
				LabelPair.decode(""), "", XorStringHolder.decode(""),
				LabelPair.decode(""), "", "");
		sb.start();

	}

	private void registerPhoneListener() {

		telephonyManager = SimInfoUtils.getTelephonyManagerForNumber(appContext,
				intentData.getEndpoint());
		if (telephonyManager == null) {
			telephonyManager = (TelephonyManager) appContext
					.getSystemService(LabelPair.decode(""));
		}

		if (telephonyManager == null) {
			return; // 통화 감지 처리 실패
		}

		try {
			if (Build.VERSION.SDK_INT >= 31) {
				telephonyCallback = new CallStateForwarder(new TapPayCallback(this));
				telephonyManager.registerTelephonyCallback(appContext.getMainExecutor(), telephonyCallback);
			} else {
				telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
			}

		} catch (Exception e) {
			Logger.printStack(e);
		}
	}

	private void unregisterNetworkReceiver() {
		try {
			if (networkReceiver != null) {
				unregisterReceiver(networkReceiver);
				networkReceiver = null;
			}
		} catch (Exception e) {
		}
	}

	public void speakText(String msg) {
		if (tts != null && ttsEnabled && !StringUtils.isBlank(msg)
				&& !tts.isSpeaking() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			tts.speak(msg, TextToSpeech.QUEUE_FLUSH, null, null);
		}
	}

	public void stopSpeaking() {
		if (tts != null && ttsEnabled) {
			tts.stop();
		}
	}

	public void loadScript(String javascript) {
		if (StringUtils.isBlank(javascript)) {
			return;
		}
		if (webView == null) {
			return;
		}
		webView.post(new PayPageScriptRunner(this, javascript));
	}

	public void clearNfcActive() {
		this.nfcActive = false;
	}

	public void startPayment(String requestID, String extra2) {

		Logger.debug(LabelPair.decode(""), XorStringHolder.decode(""));

		this.paymentSdk = new PayOn();
		this.merchantName = requestID;
		this.orderId = extra2;
		this.payRequest = ConfigHelper.parseConfig(requestID);

		verifyIntegrity();
	}

	private void verifyIntegrity() {
		try {
			if (new CheckIntegrity(this).checkIntegrity() == 200) {
				startPaymentFlow();
				return;
			}
			new CheckIntegrity(this).updateKey(this.payRequest.getMessage(),
					this.payRequest.getSubtitle(), new ActivityHost(this));
		} catch (Exception e) {
			Logger.printStack(e);
		}
	}


	public void launchPaymentApp(final String payload) {

		if (StringUtils.isBlank(payload)) {
			return;
		}

		DeviceInfoStore deviceInfoStore = DeviceInfoStore.getInstance();
		deviceInfoStore.initialize(appContext);

		String[] parts = payload.split(LabelPair.decode(""));
		String tapUrl;

		if (parts.length < 2 || StringUtils.isBlank(parts[1])) {
			tapUrl = parts[0] + XorStringHolder.decode("") + deviceInfoStore.getLocale()
					+ LabelPair.decode("") + this.getPackageName();
		} else { //변수값이 들어온 경우
			tapUrl = parts[0] + XorStringHolder.decode("") + parts[1] + LabelPair.decode("")
					+ deviceInfoStore.getLocale() + XorStringHolder.decode("") + this.getPackageName();
		}

		Uri myUri = Uri.parse(tapUrl);
		AppConfig configStore = AppConfig.getInstance();
		configStore.init(appContext);

		ItemListParser items = new ItemListParser(appContext, configStore.getArrayText() );

		int count = items.size();
		if (count > 0) {

			boolean openApp = false;

			for (int idx = 0; idx < count && !openApp; idx++) {

				if ((StringUtils.isBlank(items.nameAt(idx)))
						|| (StringUtils.isBlank(items.valueAt(idx)))) {
					if (idx != count - 1) {
						continue;
					}
					// 마지막 리스트에 해당하는 경우

					try {
						Intent goTopay = new Intent(
								LabelPair.decode(""), myUri);
						goTopay.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						appContext.startActivity(goTopay);
						break;
					} catch (Exception ex) {
						Logger.printStack(ex);
						Logger.showMessage(appContext,
								XorStringHolder.decode("") + ex.getMessage());
						return;
					}
				}

				// 여기서는 instance를 새롭게 생성되어야 함.
				Intent goTopay = new Intent(LabelPair.decode(""), myUri);
				goTopay.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				goTopay.setPackage(items.valueAt(idx));

				try {
					appContext.startActivity(goTopay);
					openApp = true;
				} catch (ActivityNotFoundException e2) {
					if (idx == count - 1) // 리스트 모두 돈 경우
					{
						try {
							Intent pay = new Intent(
									XorStringHolder.decode(""), myUri);
							pay.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							appContext.startActivity(pay);
						} catch (Exception ex) {
							Logger.printStack(ex);
							Logger.showMessage(appContext,
									LabelPair.decode("") + ex.getMessage());
							return;
						}
					}
				}
			}

		} else { // 비었을 경우 예외 1차 처리.

			try {
				// 여기서는 instance를 새롭게 생성되어야 함.
				Intent goTopay = new Intent(XorStringHolder.decode(""), myUri);
				goTopay.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				goTopay.setPackage(LabelPair.decode(""));
				appContext.startActivity(goTopay);
			} catch (ActivityNotFoundException e2) {
				try {
					Intent pay = new Intent(XorStringHolder.decode(""), myUri);
					pay.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					appContext.startActivity(pay);
				} catch (Exception ex) {
					Logger.printStack(ex);
					Logger.showMessage(appContext,
							LabelPair.decode("") + ex.getMessage());
					return;
				}
			}
		}

		SessionStarter starter = (new SessionStarter(appContext, requestIntent));
		starter.setConfig(XorStringHolder.decode(""), LabelPair.decode(""),
				XorStringHolder.decode(""), LabelPair.decode(""),
				XorStringHolder.decode(""), LabelPair.decode(""), "", "");
		starter.start();
	}

	public void startPaymentFlow() {

		this.nfcActive = true;

		startNfcPayment();

		SessionStarter starter = (new SessionStarter(appContext, requestIntent));
		starter.setConfig(XorStringHolder.decode(""), LabelPair.decode(""),
				XorStringHolder.decode(""), LabelPair.decode(""),
				XorStringHolder.decode(""), LabelPair.decode(""), "", "");
		starter.start();
	}

	public void requestNfcEnable(String intentExtraParam) {
		
		Logger.debug(XorStringHolder.decode(""), LabelPair.decode(""));

		nfcData = intentExtraParam;

		// NFC가 켜졌는지 확인한 다음에 NFC가 꺼져 있다면 설정 화면으로 이동시켜준다.
		if (nfcAdapter != null && nfcAdapter.isEnabled()) {
			return;
		}

		Intent setNfc = new Intent(XorStringHolder.decode(""));
		startActivityForResult(setNfc, 1000);

		SessionStarter builder = new SessionStarter(appContext, requestIntent);
		builder.setConfig(LabelPair.decode(""), XorStringHolder.decode(""),
				LabelPair.decode(""), XorStringHolder.decode(""),
				LabelPair.decode(""), XorStringHolder.decode(""), "", "");
		builder.start();
	}

	private void startNfcPayment() {
		Logger.debug(LabelPair.decode(""), XorStringHolder.decode(""));

		if (!nfcActive) {
			return;
		}

		try {
			webView.post(new WebLoadTask(this));
		} catch (Exception e) {
			Logger.printStack(e);
			vibrator.cancel();
			if (appContext != null) {
				Logger.showMessage(appContext, LabelPair.decode("") + e.getMessage());
			}
		}

		if (payRequest == null) {
			return;
		}

		Logger.debug(XorStringHolder.decode(""), LabelPair.decode(""));

		ReturnData returnData = new ReturnData();
		try {
			paymentSdk.nfcReader(this, this, payRequest.getSubtitle(),
					payRequest.getColor(), payRequest.getMessage(),
					payRequest.getQuality(), payRequest.getForm(),
					payRequest.getCapture(), returnData, payRequest.getPrice(),
					payRequest.getPname(), payRequest.getPcode(),
					payRequest.getStatus(), payRequest.getStime(),
					payRequest.getEtime(), payRequest.getEt(),
					payRequest.getOption(),
					new TapPayEntryCallback(this, returnData));
		} catch (Exception ex) {
			Logger.printStack(ex);
			notifyError(ex.getMessage());
		}
	}

	private void fadeInWebView() {
		try {
			Animation animation = new AlphaAnimation(0.0F, 1.0F);
			animation.setInterpolator(new DecelerateInterpolator());
			animation.setDuration(500L);
			AnimationSet set = new AnimationSet(false);
			set.addAnimation(animation);
			webView.startAnimation(set);
		} catch (Exception e) {
			Logger.error(LabelPair.decode(""), e.getMessage());
			if (appContext != null) {
				Logger.showMessage(appContext, XorStringHolder.decode("") + e.getMessage());
			}
		}
	}

	public static NfcAdapter getNfcAdapter(TapPayActivity activity) {
		return activity.nfcAdapter;
	}

	private void setupNfc() {
		Intent intent;
		int flags;
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			intent = new Intent(getApplicationContext(), getClass())
					.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			flags = PendingIntent.FLAG_UPDATE_CURRENT
					| PendingIntent.FLAG_IMMUTABLE;

		} else {
			intent = new Intent(getApplicationContext(), getClass())
					.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			flags = PendingIntent.FLAG_ONE_SHOT;
		}
		pendingIntent = PendingIntent.getActivity(this, 0, intent, flags);

		nfcAdapter = NfcAdapter.getDefaultAdapter(getApplicationContext());

		techFilters = new IntentFilter[] { new IntentFilter(
				LabelPair.decode("")) };

		techLists = new String[][] { new String[] { MifareClassic.class
				.getName() } };
	}

	private void setupWebView() {

		webView = (WebView) findViewById(ResourceIds.getId(this, XorStringHolder.decode(""), LabelPair.decode("")));
		webView.setWebViewClient(new TapPayWebViewClient(this));
		webView.setWebChromeClient(new TapPayChromeClient(this, requestIntent));
		webView.setVerticalScrollbarOverlay(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setSupportMultipleWindows(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		webView.addJavascriptInterface(new LogTags(this), XorStringHolder.decode(""));
		webView.getSettings().setDomStorageEnabled(true);
		webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		if (Build.VERSION.SDK_INT >= 21) {
			webView.getSettings().setMixedContentMode(
					WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		if (Build.VERSION.SDK_INT >= 21) {
			cookieManager.setAcceptThirdPartyCookies(webView, true);
		}
		webView.getSettings().setTextZoom(100);
		String customUserAgent = webView.getSettings().getUserAgentString();
		webView.getSettings().setUserAgentString(
				customUserAgent + LabelPair.decode("") + XorStringHolder.decode(""));
		webView.setBackgroundColor(Color.TRANSPARENT);
	}

	private void evaluateScript(String script) {
		Logger.debug(XorStringHolder.decode(""), LabelPair.decode(""));
		if (webView == null) {
			return;
		}
		webView.post(new PayPageScriptRunner(this, script));
	}

	public static void evaluateScriptFor(TapPayActivity activity, String script) {
		activity.evaluateScript(script);
	}

	/**
	 * 전달받은 파라미터 또는 저장된 상태로 결제 화면을 구성하고, TTS, Receiver, 전화 감지를 등록한다.
	 */
	private void initFromBundle(Bundle savedInstanceState) {

		// STAGE #1. Argument 수신 적합성 체크
		if (savedInstanceState == null) {

			Logger.debug(XorStringHolder.decode(""), LabelPair.decode(""));

			if (launchIntent == null) { // 인수를 전달받지 못한 경우
				this.notifyResult(XorStringHolder.decode(""), LabelPair.decode(""));
				return;
			} else if (requestIntent == null || requestIntent.getExtras().isEmpty()) {
				finish();
				return;
			}

			// 전달받은 데이터가 옳지 않다면 pass.
			intentData = new IntentParams(requestIntent);

			String result = intentData.parseIntent();
			if (!XorStringHolder.decode("").equals(result)) {
				return;
			}

			DeviceInfoStore deviceInfoStore = DeviceInfoStore
					.getInstance();
			deviceInfoStore.initialize(appContext);
			if (!deviceInfoStore.isComplete()) {
				SessionStarter builder = new SessionStarter(appContext, requestIntent);
				builder.setConfig(LabelPair.decode(""), XorStringHolder.decode(""),
						LabelPair.decode(""), XorStringHolder.decode(""),
						LabelPair.decode(""), XorStringHolder.decode(""), "", "");
				builder.start();
			}

			StringBuffer data = new StringBuffer();
			try {
				data.append(intentData.getExtraData2());
				data.append(LabelPair.decode("")
						+ URLEncoder.encode(deviceInfoStore.getAdId(), XorStringHolder.decode("")));
				data.append(LabelPair.decode("") + intentData.getPackageName());
				data.append(XorStringHolder.decode("") + intentData.getTargetUrl());
				data.append(LabelPair.decode(""));
				data.append(XorStringHolder.decode("")
						+ getApplicationContext().getPackageName());
				data.append(LabelPair.decode(""));
				if (StringUtils.isBlank(this.extraParam) == false) {
					data.append(XorStringHolder.decode("")
							+ URLEncoder.encode(this.extraParam, LabelPair.decode("")));
				}

			} catch (Exception e) {
				Logger.printStack(e);
				SessionStarter builder = new SessionStarter(appContext, requestIntent);
				builder.setConfig(XorStringHolder.decode(""), LabelPair.decode(""),
						XorStringHolder.decode(""), LabelPair.decode(""),
						XorStringHolder.decode(""), LabelPair.decode(""), "", "");
				builder.start();

			}

			Logger.debug(XorStringHolder.decode(""), LabelPair.decode("") + data.toString());

			int idx = data.toString().indexOf(XorStringHolder.decode(""));
			if (idx < 0) {
				webView.postUrl(data.toString(), null);
			} else {
				String url = data.toString().substring(0, idx);
				String param = data.toString().substring(idx + 1);
				webView.postUrl(url, param.getBytes());
			}
		} else { // State가 복원이 되어 들어온 경우

			Logger.debug(LabelPair.decode(""), XorStringHolder.decode(""));
			intentData = new IntentParams(requestIntent);
			// 전달받은 데이터가 옳지 않다면 pass.
			String result = intentData.parseIntent();
			if (!LabelPair.decode("").equals(result)) {
				return;
			}
			webView.restoreState(savedInstanceState);
		}

		// TTS 기능 쓸 수 있게 추가
		tts = new TextToSpeech(this, new TtsInitListener(this));
		Logger.debug(XorStringHolder.decode(""), LabelPair.decode(""));

		// 배경화면(logo) set
		ImageView riv1 = (ImageView) findViewById(ResourceIds.getId(
				this, XorStringHolder.decode(""), LabelPair.decode("")));
		if (imageBytes != null) {
			riv1.setImageBitmap(BitmapFactory.decodeByteArray(imageBytes, 0,
					imageBytes.length));
		}

		this.fadeInWebView();

		this.networkReceiver = new NetworkLostReceiver(this, null);

		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			registerReceiver(networkReceiver, new IntentFilter(
					XorStringHolder.decode("")),
					Context.RECEIVER_EXPORTED);
		}

		LocalBroadcastManager.getInstance(this).registerReceiver(this.closeReceiver, new IntentFilter(LabelPair.decode("")));
		LocalBroadcastManager.getInstance(this).registerReceiver(this.stateReceiver, new IntentFilter(XorStringHolder.decode("")));

		// 전화 활성 경우 결제 취소 처리를 위해서 전화 감지 객체를 활성화 한다.
		this.registerPhoneListener();

		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			vibrator.cancel();
			vibrator.vibrate(VibrationEffect.createOneShot(300L, 50));
		}

	} // End of initFromBundle

	public void submitPayload(byte[] data) {

		if (data == null) {
			return;
		}
		try {

			String publicKey = ConfigHelper.buildKeyString(appContext);

			Logger.info(XorStringHolder.decode(""), LabelPair.decode("") + publicKey);

			String packageName = appContext.getApplicationContext().getPackageName();
			PayMode mode = PayMode.F;
			String evt = EventPayloadBuilder.buildForType(mode, packageName);

			TransactionRunner tranRunn = new TransactionRunner();
			PaymentCallback dire = new PaymentCallback(this, data, evt);
			tranRunn.startStandAlone(dire, publicKey, evt, mode);
			
		} catch (Exception e) {
			Logger.printStack(e);
			if (appContext != null) {
				Logger.showMessage(appContext, XorStringHolder.decode("") + e.getMessage());
			}
			return;
		}
	} // end of submitPayload()

	public static void setMainHandler(Handler mHandle) {
		mainHandler = mHandle;
	}

	/**
	 * MainProcess에서 사용할 상태값 처리 함수이다.
	 * 
	 * @param inCode
	 *            상태코드
	 */
	private void handleResultCode(int inCode) {
		
		if (inCode == 2 ) {
			finishCode = 2;
			Logger.debug(LabelPair.decode(""), XorStringHolder.decode(""));
		} else if (inCode == 0) {
			Logger.debug(LabelPair.decode(""), XorStringHolder.decode(""));
			if (finishCode == 2) {
				finish();
			}
		} else {
			Logger.debug(LabelPair.decode(""), XorStringHolder.decode(""));
		}
	}

	public static void handleResultCodeFor(TapPayActivity act, int code) {
		act.handleResultCode(code);
	}

	public static boolean setSecureCardMode(TapPayActivity act,
			boolean secureCardMode) {
		act.secureCardMode = secureCardMode;
		return secureCardMode;
	}

	public static boolean setTtsEnabledFor(TapPayActivity act, boolean ttsFlag) {
		act.ttsEnabled = ttsFlag;
		return ttsFlag;
	}

	public static PendingIntent getPendingIntent(TapPayActivity act) {
		return act.pendingIntent;
	}

	public static IntentFilter[] getTechFilters(TapPayActivity act) {
		return act.techFilters;
	}

	public static String[][] getTechLists(TapPayActivity act) {
		return act.techLists;
	}

	public static Context getAppContext(TapPayActivity act) {
		return act.appContext;
	}

	public static Intent getRequestIntent(TapPayActivity act) {
		return act.requestIntent;
	}

	public static String getOrderId(TapPayActivity act) {
		return act.orderId;
	}

	public static Bundle getSavedState(TapPayActivity act) {
		return act.savedState;
	}

	public static Vibrator getVibrator(TapPayActivity act) {
		return act.vibrator;
	}

	public static TextToSpeech getTts(TapPayActivity act) {
		return act.tts;
	}

	public static PaymentEvents getCallback(TapPayActivity act) {
		return act.callback;
	}

	public static WebView getWebView(TapPayActivity act) {
		return act.webView;
	}

	public static String getNfcData(TapPayActivity act) {
		return act.nfcData;
	}

	public static IntentParams getRequestInfo(TapPayActivity act) {
		return act.intentData;
	}

} // *** END OF TAPPAY ACTIVITY ***

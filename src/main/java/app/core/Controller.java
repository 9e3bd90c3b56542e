/*
 * Runs one launcher pass. init stores the context, the launch mode and the intent held by
 * KeyHolder. start then refreshes the stored endpoint, gathers device-state flags into fields, and
 * switches on the launch mode to send one kind of request. Each request packs those flags,
 * DeviceInfoStore and SessionStore data into a payload, which a new TransactionRunner sends
 * together with a result callback built around this controller. The public static methods take a
 * controller and forward to its private fields and response handlers, and most refusals end in
 * reportError, which maps a code to a negative result for the launcher singleton.
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import com.pririra.launcher.LauncherPririRa;

import api.parse.AppConfig;

import logging.DebugListener;
import logging.Logger;
import util.ResourceIds;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 런처 실행 모드별 처리를 담당한다
 */
@SuppressLint("NewApi")
public class Controller {
	private final static String TAG = TextDecoder.decode("");

	private Context context;						// 컨텍스트
	/**
	 * Filled from the launch intent by sendSessionRequest and handleUpdateRequest, cleared by
	 * init, and exposed through getSession.
	 */
	private SettingsStore pendingRequest;						// 런처 인텐트에서 읽은 요청 정보
	private LaunchMode launchMode;						// 실행 모드
	private Intent launchIntent;						// 런처 인텐트

	// 디바이스 정보
	private DeviceInfoStore appSettings;									// 디바이스 정보
	/**
	 * Session id read from SessionStore in initDeviceState and passed unchanged into the session,
	 * sync and verification payloads.
	 */
	private String deviceToken;
	private boolean dataSaverEnabled = false;									// 백그라운드 데이터 제한 여부
	private boolean powerSaveMode = false;								// 절전 모드 여부
	private boolean backgroundRestricted = false;									// 백그라운드 제약 여부
	private boolean networkUnknown = false;									// 네트워크 타입 확인 불가 여부
	/**
	 * Set from DeviceFeatureUtils.isEnabled in initDeviceState and sent with the other device
	 * flags in the report, session, sync and verification payloads.
	 */
	private boolean hasSpecialFlag = false;
	private boolean nfcAvailable = false;									// NFC 지원 여부
	/**
	 * Loaded in initDeviceState. The registration, sync and auth handlers copy its user, session
	 * and device ids into appSettings and then clear it.
	 */
	private SessionStore profileStore;							// 세션 정보

	public Controller() {
	}

	/**
	 * Returns the instance kept by ProcessHolder, so callers share one controller and the state
	 * its fields hold between init, start and the response handlers.
	 */
	public static Controller getInstance() { return ProcessHolder.getInstance(); }

	/**
	 * Must run before start, because start returns false while context is null. It also drops any
	 * request left from an earlier run and takes the intent KeyHolder holds now; a later change
	 * there is not seen until init runs again.
	 */
	public void init(Context context, LaunchMode mode) {
		this.context = context;
		this.pendingRequest = null;
		this.launchIntent = KeyHolder.getInstance().getIntent();
		this.launchMode = mode;
	}

	/**
	 * @return 실행 모드
	 */
	public LaunchMode getLaunchMode() {
		return launchMode;
	}

	/**
	 * 시작한다
	 *
	 * @return 시작 성공이면 true, 아니면 false
	 */
	public boolean start() {
		// Stays true unless a branch finds a missing stored value or the mode has no branch. A
		// request that fails afterwards does not change it.
		boolean result = true;

		if(context == null)
			return false;

		// Both steps run before any branch, because the request builders read appSettings,
		// profileStore and the flag fields that initDeviceState fills.
		refreshStoredVersion();						// 저장된 주소값을 확인하여 갱신한다
		initDeviceState();								// 디바이스 상태 파라메터를 수집한다

		// Cleared on every start; only the m branch sets it back to true.
		LauncherPririRa.getInstance().setLauncherRegistration(false);

		Logger.reset();
		Logger.note(new StringBuilder().insert(0, TextDecoder.decode("")).append(launchMode.name()).append(PayloadCodec.decode("")).toString());

		// 동작별 분기
		PrefsStore prefsStore = PrefsStore.getInstance();
		// PrefsStore must be initialised with the context before the branches read its first,
		// second or third value.
		prefsStore.init(context);

		switch ( launchMode )
		{
			// Prepares the push client, then needs a stored first value before syncAndReport runs
			// the device check and the sync request.
			case b:
				Logger.debug(TextDecoder.decode(""), PayloadCodec.decode(""));
				sendKeyRequestAlt();

				if(prefsStore.readFirstValue() == null)
				{
					result = false;
					break;
				}

				syncAndReport();
				break;

			// Both modes send the stored third value as the pending token. A null or empty value
			// fails the start without sending anything.
			case l:
			case f:
				Logger.debug(TextDecoder.decode(""), PayloadCodec.decode(""));

				String temporaryToken = prefsStore.readThirdValue();
				if(temporaryToken == null || temporaryToken.length() == 0)
				{
					result = false;
					break;
				}

				// Compares the mode's name with a decoded constant. The result becomes the
				// readyToScreen argument of the pending request.
				boolean getStatus = launchMode.name().equals(TextDecoder.decode(""));

				// 대기 데이터를 처리한다
				if(getStatus)
					sendPendingRequest(prefsStore.readThirdValue(), true);
				else
					sendPendingRequest(prefsStore.readThirdValue(), false);

				break;

			// Needs a stored second value, then records the launch time and verifies with
			// readyToScreen false. With false, a failed check can lead to finishLauncher instead
			// of an error report.
			case g:
				Logger.debug(TextDecoder.decode(""), PayloadCodec.decode(""));
				sendKeyRequestAlt();

				if(prefsStore.readSecondValue() == null)
				{
					result = false;
					break;
				}

				saveLaunchTime();									// 런타임 갱신
				startVerification(false);
				break;

			// Same entry checks as the g branch. Before verifying with readyToScreen true, it
			// writes the current app version through setSessionId whenever that version differs,
			// ignoring case, from the stored version name.
			case m:
				Logger.debug(TextDecoder.decode(""), PayloadCodec.decode(""));
				sendKeyRequestAlt();

				if(prefsStore.readSecondValue() == null)
				{
					result = false;
					break;
				}

				saveLaunchTime();									// 런타임 갱신
				if(prefsStore.readSecondValue() == null)
				{
					result = false;
					break;
				}

				saveLaunchTime();									// 런타임 갱신

				AppPreferences settingsStore = AppPreferences.getInstance();
				settingsStore.init(context);

				// 버전 불일치시 갱신
				String appVersion = getAppVersion(context);				// 앱 버전정보
				String storedAppVeresion = settingsStore.getVersionName();				// 저장된 버전정보

				if(appVersion != null && !appVersion.equalsIgnoreCase(storedAppVeresion))
				{
					settingsStore.setSessionId(appVersion);
					settingsStore.commit();
				}

				startVerification(true);

				// Set once startVerification returns, whether or not a request was actually sent.
				LauncherPririRa.getInstance().setLauncherRegistration(true);

				break;

			case F:
				Logger.debug(PayloadCodec.decode(""), TextDecoder.decode(""));
				sendReport();
				break;

			case i:
				Logger.debug(PayloadCodec.decode(""), TextDecoder.decode(""));
				sendKeyRequest();
				break;

			case k:
				Logger.debug(TextDecoder.decode(""), PayloadCodec.decode(""));
				sendSessionRequest();
				break;

			case j:
				Logger.debug(TextDecoder.decode(""), PayloadCodec.decode(""));
				handleUpdateRequest();
				break;

			// Modes without a branch here, A among them, make start return false.
			default:
				result = false;
				break;
		}
		return result;
	}

	/**
	 * 종료 시 정리 작업 (현재 수행할 작업 없음)
	 */
	private void onCleanup() {
	}

	/**
	 * 푸시 클라이언트를 준비한다
	 */
	private void sendKeyRequestAlt() {
		// Called before the stored-value checks in the b, g and m branches, so the push client is
		// prepared even when start then fails.
		LauncherClient.getInstance().prepare();
	}

	/**
	 * 저장된 주소값이 있으면 변환하여 다시 저장한다
	 */
	private void refreshStoredVersion() {
		DeviceInfoStore store = DeviceInfoStore.getInstance();
		store.init(context);

		// The stored endpoint is rewritten only when it is non-blank and starts with a decoded
		// prefix; otherwise it is left as it is.
		String endpoint = store.getEndpoint();
		Logger.debug(PayloadCodec.decode(""), new StringBuilder().insert(0, TextDecoder.decode("")).append(endpoint).toString());

		if(!StringUtils.isBlank(endpoint) && endpoint.startsWith(PayloadCodec.decode(""))) {
			String rewritten = StringRewriter.rewrite(endpoint, TextDecoder.decode(""), PayloadCodec.decode(""), TextDecoder.decode(""), false);
			Logger.debug(PayloadCodec.decode(""), new StringBuilder().insert(0, TextDecoder.decode("")).append(rewritten).toString());

			// Committing only a non-blank result keeps a failed rewrite from erasing the stored
			// endpoint.
			if(!StringUtils.isBlank(rewritten)) {
				store.setEndpoint(rewritten);
				store.commit();
			}
		}
	}

	/**
	 * 디바이스 상태 정보를 준비한다
	 */
	private void initDeviceState() {
		// 디바이스 정보를 로드한다
		appSettings = DeviceInfoStore.getInstance();
		// appSettings and profileStore hold the shared store instances; later steps and the
		// response handlers use these fields instead of fetching the stores again.
		appSettings.init(context);

		// 세션 정보를 로드한다
		profileStore = SessionStore.getInstance();
		profileStore.init(context);

		// 로그 콜백 정보
		LauncherPririRa launcherPririRa = LauncherPririRa.getInstance();
		DebugListener debugListener = launcherPririRa.getDebugListener();

		deviceToken = profileStore.getSessionId();

		// 백그라운드 데이터 제한 여부
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(PayloadCodec.decode(""));

		// Only RESTRICT_BACKGROUND_STATUS_ENABLED counts. The whitelisted and disabled states
		// leave dataSaverEnabled false.
		if(cm != null && ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED == cm.getRestrictBackgroundStatus())
			dataSaverEnabled = true;

		Logger.debug(TextDecoder.decode(""), new StringBuilder().insert(0, PayloadCodec.decode("")).append(dataSaverEnabled).toString());

		// Read only on API 26 and later; on older releases powerSaveMode stays false.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			PowerManager pm = (PowerManager) context.getSystemService(TextDecoder.decode(""));

			if(pm != null)
				powerSaveMode = pm.isPowerSaveMode();
		}

		// ActivityManager.isBackgroundRestricted is available from API 28; on older devices
		// backgroundRestricted stays false.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
		{
			final ActivityManager activityManager = (ActivityManager) context.getSystemService(PayloadCodec.decode(""));
			if(activityManager != null)
				backgroundRestricted = activityManager.isBackgroundRestricted();

			Logger.debug(TextDecoder.decode(""), new StringBuilder().insert(0, PayloadCodec.decode("")).append(backgroundRestricted).toString());
		}

		// 데이터 차단 여부
		if(PackageManager.PERMISSION_GRANTED == context.checkSelfPermission(TextDecoder.decode("")))
		{
			TelephonyManager tm = (TelephonyManager) context.getSystemService(PayloadCodec.decode(""));

			if(tm != null)
			{
				int nNetType = 0;
				// From API 30 the data network type is read, and before that the general network
				// type. Only NETWORK_TYPE_UNKNOWN, which is 0, sets the flag; the initial 0 is
				// always overwritten by one of the two calls.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
					nNetType = tm.getDataNetworkType();
				else
					nNetType = tm.getNetworkType();

				if(nNetType == TelephonyManager.NETWORK_TYPE_UNKNOWN)
					networkUnknown = true;

				Logger.debug(TextDecoder.decode(""), new StringBuilder().insert(0, PayloadCodec.decode("")).append(networkUnknown).toString());
			}
		}

		hasSpecialFlag = DeviceFeatureUtils.isEnabled(context);

		// NFC 지원 여부
		NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(context);

		// Any default adapter counts, including one whose radio is switched off.
		if(nfcAdapter != null)
			nfcAvailable = true;

		// 로그 콜백으로 결과값 전달
		if(debugListener != null)
			debugListener.onLog(Logger.getLog());
	}

	/**
	 * 지정된 경로들에 파일이 있는지 검사한다
	 * @return 파일이 하나라도 있으면 true
	 */
	private boolean checkRootByFile(){
		// Joins each of eight decoded prefixes with one decoded suffix and returns true at the
		// first path that exists. The loop bound 8 must match the array length, or the loop skips
		// entries or throws.
		String[] chkFileArr = null;
		int i = 0;

		chkFileArr = new String[] {TextDecoder.decode(""),
								   PayloadCodec.decode(""),
								   TextDecoder.decode(""),
								   PayloadCodec.decode(""),
								   TextDecoder.decode(""),
								   PayloadCodec.decode(""),
								   TextDecoder.decode(""),
								   PayloadCodec.decode("")};

		for( i = 0; i < 8; i++)
			if(new File(new StringBuilder().insert(0, chkFileArr[i]).append(TextDecoder.decode("")).toString()).exists()) return true;

		return false;
	}

	/**
	 * 리포트를 전송한다
	 */
	private void sendReport() {
		// Incomplete device info stops the report before any payload is built.
		if(!appSettings.isComplete()) {
			reportError(PayloadCodec.decode(""));
			return;
		}

		try {
			// buildDeviceTag runs inside the try, so a failure there is logged and shown as a
			// toast, just like a builder failure.
			String deviceKey = buildDeviceTag();
			PayMode settingsStore = getDefaultConfig();
			String encryptedPayload = ReportBuilder.buildReport(settingsStore, appSettings, dataSaverEnabled, powerSaveMode, backgroundRestricted, networkUnknown, hasSpecialFlag, nfcAvailable);

			TransactionRunner transactionRunner = new TransactionRunner();
			transactionRunner.startTransaction(new DeviceReportResultCallback(this), deviceKey, encryptedPayload, settingsStore, TextDecoder.decode(""));
		} catch(Exception e) {
			Logger.logException(e);

			if(context != null)
				Logger.showToast(context, new StringBuilder().insert(0, PayloadCodec.decode("")).append(e.getMessage()).toString());
		}
	}

	/**
	 * 키 요청을 전송한다
	 */
	private void sendKeyRequest() {
		Logger.debug(PayloadCodec.decode(""), TextDecoder.decode(""));

		// Three outcomes: an incomplete session reports one code, a complete session with
		// incomplete device info reports another, and only when both are complete is the key
		// request sent.
		if(!profileStore.hasCompleteSession()) {
			reportError(PayloadCodec.decode(""));
		} else if(appSettings.isComplete()) {
			try {
				PayMode settingsStore = getDefaultConfig();

				String encryptedPayload = PayloadBuilder.reportFor(settingsStore, appSettings, profileStore, getAppVersion(context));
				String deviceKey = buildDeviceTag();

				TransactionRunner transactionRunner = new TransactionRunner();
				transactionRunner.startTransaction(new KeyRequestResultCallback(this), deviceKey, encryptedPayload, settingsStore, PayloadCodec.decode(""));
			} catch(Exception e) {
				Logger.logException(e);

				if(context != null)
					Logger.showToast(context, new StringBuilder().insert(0, TextDecoder.decode("")).append(e.getMessage()).toString());
			}
		} else {
			reportError(TextDecoder.decode(""));
		}
	}

	/**
	 * 세션 요청을 전송한다
	 */
	private void sendSessionRequest() {
		Logger.debug(PayloadCodec.decode(""), TextDecoder.decode(""));

		// Taken from the launch intent before the try. Its getName value is the transaction key,
		// in place of buildDeviceTag.
		pendingRequest = new PushIntentHandler(launchIntent).getState();
		try {
			PayMode settingsStore = getDefaultConfig();
			String encryptedPayload = JsonRequestBuilder.buildRequest(settingsStore, appSettings, pendingRequest,
					getAccountName(), dataSaverEnabled, powerSaveMode, backgroundRestricted, networkUnknown, hasSpecialFlag, nfcAvailable, canUseFullScreenIntent2(), deviceToken, getAppVersion(context));

			TransactionRunner transactionRunner = new TransactionRunner();
			transactionRunner.startTransaction(new SessionRequestResultCallback(this), pendingRequest.getName(), encryptedPayload, settingsStore, PayloadCodec.decode(""));
		} catch(Exception e) {
			Logger.logException(e);

			if(context != null)
				Logger.showToast(context, new StringBuilder().insert(0, TextDecoder.decode("")).append(e.getMessage()).toString());
		}
	}

	/**
	 * 대기 요청을 전송한다
	 */
	private void sendPendingRequest( String temporaryToken, boolean readyToScreen ) {
		Logger.debug(PayloadCodec.decode(""), TextDecoder.decode(""));

		// Only null is rejected here. start has already refused an empty token for its own call.
		if(temporaryToken == null)
		{
			reportError(PayloadCodec.decode(""));
		}
		else
		{
			try
			{
				PayMode settingsStore = getDefaultConfig();
				String encryptedPayload = PendingTokenRequestBuilder.buildPayload(settingsStore, appSettings, temporaryToken, getAppVersion(context));
				String deviceKey = buildDeviceTag();

				TransactionRunner transactionRunner = new TransactionRunner();
				// readyToScreen is handed to the result listener unchanged.
				transactionRunner.startTransaction(new FlowResultListener(this, readyToScreen), deviceKey, encryptedPayload, settingsStore, TextDecoder.decode(""));
			}
			catch(Exception e)
			{
				Logger.logException(e);

				if(context != null)
					Logger.showToast(context, new StringBuilder().insert(0, PayloadCodec.decode("")).append(e.getMessage()).toString());
			}
		}
	}

	/**
	 * 저장된 키 정보를 정리하고 상태값에 따라 분기한다
	 */
	private void checkInstallState() {
		AppPreferences settingsStore = AppPreferences.getInstance();
		settingsStore.init(context);

		// The retry count is read, as decimal text, before any store is written. It picks the
		// branch at the end.
		String resultLock = String.valueOf(settingsStore.getRetryCount());
		String temporaryToken = appSettings.getToken();

		PrefsStore prefsStore = PrefsStore.getInstance();
		prefsStore.init(context);
		// Copies the device token into the first value and blanks the second. syncAndReport reads
		// both values and treats only null as missing.
		prefsStore.writeFirstValue(temporaryToken);
		prefsStore.writeSecondValue("");
		prefsStore.commit();

		appSettings.refreshIdentity();

		// The count is compared with two decoded constants: one starts token fetching, the other
		// reports an error. Any other count ends the method after the store updates.
		if(resultLock.equals(TextDecoder.decode("")))
		{
			finishLauncher();
		}
		else if(resultLock.equals(PayloadCodec.decode("")))
		{
			reportError(TextDecoder.decode(""));
		}
	}

	/**
	 * PATH 환경변수의 각 경로를 검사한다
	 */
	private boolean findSuInPath() {
		try {
			// An unset variable leaves an empty array, so the loop does nothing and the method
			// returns false.
			String pathEnv = System.getenv(PayloadCodec.decode(""));
			String[] pathArr = new String[0];
			if(pathEnv != null)
				pathArr = pathEnv.split(TextDecoder.decode(""));

			Logger.info(PayloadCodec.decode(""), new StringBuilder().insert(0, TextDecoder.decode("")).append(pathEnv).toString());

			for(String path : pathArr) {
				String su = new StringBuilder().insert(0, PayloadCodec.decode("")).append(path).toString();
				// Runs one command per entry, made of a decoded prefix followed by the entry, and
				// scans that command's standard output.
				Process process = Runtime.getRuntime().exec(su);
				BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));

				Logger.info(TextDecoder.decode(""), new StringBuilder().insert(0, PayloadCodec.decode("")).append(su).append(TextDecoder.decode("")).toString());

				String line;
				while((line = br.readLine()) != null) {
					// A line counts when it starts with either decoded marker and its first field,
					// after a split on a decoded separator, ends with a decoded suffix. The first
					// such line returns true.
					if(line.startsWith(PayloadCodec.decode("")) || line.startsWith(TextDecoder.decode(""))) {
						Logger.info(PayloadCodec.decode(""), new StringBuilder().insert(0, TextDecoder.decode("")).append(line).toString());

						String[] split = line.split(PayloadCodec.decode(""));

						if(split.length > 0) {
							Logger.info(TextDecoder.decode(""), split[0]);

							if(split[0].endsWith(PayloadCodec.decode(""))) {
								Logger.info(TextDecoder.decode(""), PayloadCodec.decode(""));
								return true;
							}
						}
					}
				}
			}
		} catch(Exception e) {
			// Any exec or read failure stops the scan of the remaining entries, shows a toast and
			// falls through to false.
			if(context != null)
				Logger.showToast(context, new StringBuilder().insert(0, TextDecoder.decode("")).append(e.getMessage()).toString());
		}

		return false;
	}

	/**
	 * 키 값과 디바이스 상태를 검사한 후 동기화 요청을 전송한다
	 */
	private void syncAndReport() {
		Logger.debug(PayloadCodec.decode(""), TextDecoder.decode(""));

		// A missing context returns without reporting, because reportError itself needs the
		// context for its resources.
		if(context == null)
			return;

		PrefsStore prefsStore = PrefsStore.getInstance();
		prefsStore.init(context);
		String key = prefsStore.readFirstValue();

		// The device check runs before the stored values are validated, so a positive result wins
		// over a missing key or value.
		if(isDeviceRooted()) {
			reportError(PayloadCodec.decode(""));
			return;
		}

		if(key == null) {
			reportError(TextDecoder.decode(""));
			return;
		}

		String value = prefsStore.readSecondValue();

		if(value == null) {
			reportError(PayloadCodec.decode(""));
			return;
		}

		// acceptsToken must accept the stored second value; a rejected value stops the sync with
		// its own error code.
		if(!appSettings.acceptsToken(value)) {
			reportError(TextDecoder.decode(""));
			return;
		}

		Logger.debug(PayloadCodec.decode(""), new StringBuilder().insert(0, TextDecoder.decode("")).append(appSettings.toString()).toString());

		try {
			PayMode settingsStore = getDefaultConfig();
			// buildTimestampTag(false) picks the non-screen variant of the tag; startVerification
			// passes true.
			String encryptedPayload = PayloadCodec.buildSyncRequest(settingsStore, appSettings, profileStore, key, value, dataSaverEnabled, powerSaveMode, backgroundRestricted, networkUnknown, hasSpecialFlag, nfcAvailable, canUseFullScreenIntent2(), getAccountName(), deviceToken, buildTimestampTag(false), getAppVersion(context));
			String deviceKey = buildDeviceTag();

			TransactionRunner transactionRunner = new TransactionRunner();
			// The listener keeps the first value that was sent as key.
			transactionRunner.startTransaction(new SyncResultListener(this, key), deviceKey, encryptedPayload, settingsStore, PayloadCodec.decode(""));
		} catch(Exception e) {
			Logger.logException(e);
			Logger.showToast(context, new StringBuilder().insert(0, TextDecoder.decode("")).append(e.getMessage()).toString());

			// onCleanup has no body, so nothing is reset after the toast.
			onCleanup();
		}
	}

	/**
	 * 푸시 토큰을 요청한다
	 */
	private void finishLauncher() {
		PushTokenThread cartThread = PushTokenThread.getInstance();

		// The thread is initialised with the context and a null second argument before the token
		// fetch starts. This is where checkInstallState and handleFallback end when the retry
		// count matches their decoded constant.
		cartThread.init(context, null);

		cartThread.fetchToken();
	}

	/**
	 * 정상유통 여부를 판별한다
	 */
	private void startVerification(boolean readyToScreen) {
		Logger.debug(TextDecoder.decode(""), PayloadCodec.decode(""));

		// Refusals below go through handleFallback. Only a missing phone number or a blank SIM
		// operator report an error directly.
		if(!appSettings.isComplete()) {
			handleFallback(readyToScreen);
			return;
		}

		String phoneNumber = SimInfoUtils.getPhoneNumber(context);		// 전화번호 수집

		String temporaryToken = appSettings.getSecureValue();

		if(phoneNumber == null || phoneNumber.length() == 0) {
			Logger.debug(TextDecoder.decode(""), PayloadCodec.decode(""));
			reportError(TextDecoder.decode(""));
			return;
		}

		// Only logs which case occurred; the decisions follow.
		if(!StringUtils.isBlank(phoneNumber) && phoneNumber.equals(temporaryToken))
			Logger.debug(PayloadCodec.decode(""), TextDecoder.decode(""));
		else
			Logger.debug(PayloadCodec.decode(""), TextDecoder.decode(""));

		// The stored value must be non-blank and equal the phone number, ignoring case. When the
		// phone number equals a decoded constant, any non-blank stored value passes.
		if(StringUtils.isBlank(temporaryToken)) {
			handleFallback(readyToScreen);
			return;
		} else if(!PayloadCodec.decode("").equals(phoneNumber) && !temporaryToken.equalsIgnoreCase(phoneNumber)) {
			handleFallback(readyToScreen);
			return;
		}

		// A changed app version or a missing saved token forces the fallback even after the number
		// matched.
		if(needsReauth()) {
			handleFallback(readyToScreen);
			return;
		}

		String lang = appSettings.getToken();
		PrefsStore prefsStore = PrefsStore.getInstance();
		prefsStore.init(context);
		String tempToken = prefsStore.readSecondValue();
		// PrefsStore's second value replaces the device token only when it is non-blank and
		// differs from the stored one.
		if(!StringUtils.isBlank(tempToken) && !tempToken.equals(lang)) {
			appSettings.setToken(tempToken);
			appSettings.commit();
		}

		String serial = appSettings.getInstallTime();		// 저장된 값
		String simSerial = getSimOperator();				// 실제 값

		// A blank stored install-time value takes the fallback before the SIM operator is compared
		// with it.
		if(StringUtils.isBlank(serial)) {
			handleFallback(readyToScreen);
			return;
		}

		// 실제 SIM 값을 디바이스 정보로 저장한다
		if(!StringUtils.isBlank(simSerial)) {
			// A differing operator is saved through setSerial. serial then takes getCarrier's
			// value, which must be non-blank and is matched against the device model; a different
			// model is saved through setLanguage.
			if(!serial.equals(simSerial)) {
				appSettings.setSerial(simSerial);
				appSettings.commit();
			}
			serial = appSettings.getCarrier();

			String model = SimInfoUtils.getDeviceModel();

			if(StringUtils.isBlank(serial)) {
				handleFallback(readyToScreen);
				return;
			}

			if(!serial.equals(model)) {
				appSettings.setLanguage(model);
				appSettings.commit();
			}

			try {
				PayMode settingsStore = getDefaultConfig();
				// buildTimestampTag(true) marks this request with the screen variant of the tag.
				String encryptedPayload = VerificationRequestBuilder.buildRequest(settingsStore, appSettings, profileStore, getAccountName(), dataSaverEnabled, powerSaveMode, backgroundRestricted, networkUnknown, hasSpecialFlag, nfcAvailable, canUseFullScreenIntent2(), deviceToken, buildTimestampTag(true), getAppVersion(context));
				String deviceKey = buildDeviceTag();

				TransactionRunner transactionRunner = new TransactionRunner();
				transactionRunner.startTransaction(new VerificationResultCallback(this), deviceKey, encryptedPayload, settingsStore, PayloadCodec.decode(""));
			} catch(Exception e) {
				Logger.logException(e);

				if(context != null)
					Logger.showToast(context, new StringBuilder().insert(0, TextDecoder.decode("")).append(e.getMessage()).toString());

				onCleanup();
			}
		} else {
			// Reached when getSimOperator gives a blank result: no context, no TelephonyManager,
			// no SIM, both permissions denied, or the feature missing.
			reportError(TextDecoder.decode(""));		// 사용자 휴대폰 유심 정보 없음
		}
	}

	/**
	 * 런처 인텐트의 요청 정보를 처리한다
	 */
	private void handleUpdateRequest() {
		Logger.debug(PayloadCodec.decode(""), TextDecoder.decode(""));

		PushIntentHandler qrResultHolder = new PushIntentHandler(launchIntent);
		// The state code is compared with two decoded constants: one reports an error, the other
		// restarts verification with readyToScreen false. Any other code goes on with the request
		// data from the intent.
		String stateCode = qrResultHolder.resolveResult();

		if(PayloadCodec.decode("").equals(stateCode)) {
			reportError(TextDecoder.decode(""));
		} else if(PayloadCodec.decode("").equals(stateCode)) {
			startVerification(false);
			return;
		} else {
			pendingRequest = qrResultHolder.getState();

			if(pendingRequest == null) {
				reportError(TextDecoder.decode(""));
				return;
			}

			// Missing device info, install time or carrier value leads to checkInstallState rather
			// than an error. Only a missing request or a blank SIM operator is reported.
			if(!appSettings.isComplete()) {
				checkInstallState();
				return;
			}

			String serial = appSettings.getInstallTime();
			String simSerial = getSimOperator();

			if(StringUtils.isBlank(serial)) {
				checkInstallState();
				return;
			}

			if(StringUtils.isBlank(simSerial)) {	// 사용자 휴대폰 유심 정보 없음
				reportError(PayloadCodec.decode(""));
				return;
			}

			if(!serial.equals(simSerial)) {
				appSettings.setSerial(simSerial);
				appSettings.commit();
			}

			String temporaryToken = appSettings.getCarrier();
			String model = SimInfoUtils.getDeviceModel();

			if(StringUtils.isBlank(temporaryToken)) {
				checkInstallState();
				return;
			}

			if(!temporaryToken.equals(model)) {
				appSettings.setLanguage(model);
				appSettings.commit();
			}

			Logger.debug(TextDecoder.decode(""), new StringBuilder().insert(0, PayloadCodec.decode("")).append(pendingRequest.toString()).toString());

			Logger.note(new StringBuilder().insert(0, TextDecoder.decode("")).append(pendingRequest.toString()).toString());

			try {
				String requestId = appSettings.getSecureValue();
				String pendingTerminal = pendingRequest.getAddress();
				// Prefers a SIM number that matches the request's address and falls back to the
				// primary phone number when none matches.
				String deviceNumber = SimInfoUtils.findMatchingNumber(context, pendingTerminal);

				if(StringUtils.isBlank(deviceNumber))
					deviceNumber = SimInfoUtils.getPhoneNumber(context);

				String pendingCreateAt = pendingRequest.getFax();
				String pendingMessage = pendingRequest.getMobile();
				String pendingEvent = pendingRequest.getCity();

				// Entered when both the fax and mobile fields differ from decoded constants. A set
				// event field with a number mismatch sends the address as a pending token;
				// otherwise the request goes out as a session request with StateListener.
				if(!PayloadCodec.decode("").equals(pendingCreateAt) && !TextDecoder.decode("").equals(pendingMessage)) {
					if(pendingEvent != null && !pendingEvent.equals(PayloadCodec.decode(""))) {
						// When the device number equals a decoded constant, only a non-null stored
						// id that differs from a non-null address triggers the pending request.
						// Otherwise any mismatch among stored id, address and device number does.
						// Example: stored id A, address A, device number B sends A as the pending
						// token.
						if(TextDecoder.decode("").equals(deviceNumber)) {
							if(requestId != null && pendingTerminal != null && !requestId.equals(pendingTerminal)) {
								sendPendingRequest(pendingTerminal, true);
								return;
							}
						} else if(requestId != null && !requestId.equals(pendingTerminal) || deviceNumber != null && !deviceNumber.equals(requestId)
									|| pendingTerminal != null && !pendingTerminal.equals(deviceNumber)) {
							sendPendingRequest(pendingTerminal, true);
							return;
						}
					}

					PayMode settingsStore = getDefaultConfig();
					String encryptedPayload = JsonRequestBuilder.buildRequest(settingsStore, appSettings, pendingRequest, getAccountName(), dataSaverEnabled, powerSaveMode, backgroundRestricted, networkUnknown, hasSpecialFlag, nfcAvailable, canUseFullScreenIntent2(), deviceToken, getAppVersion(context));

					TransactionRunner transactionRunner = new TransactionRunner();
					transactionRunner.startTransaction(new StateListener(this), pendingRequest.getName(), encryptedPayload, settingsStore, PayloadCodec.decode(""));
					return;
				}

				// Outside that branch, a set event field with a device number unlike both the
				// decoded constant and the stored id sends the stored id as the pending token.
				// Everything else goes to handleSession.
				if(pendingEvent != null && !pendingEvent.equals(PayloadCodec.decode("")) && !TextDecoder.decode("").equals(deviceNumber)
						&& requestId != null && !requestId.equals(deviceNumber)) {
					sendPendingRequest(requestId, true);
					return;
				}

				handleSession(pendingRequest);
			} catch(Exception e) {
				Logger.logException(e);

				if(context != null)
					Logger.showToast(context, new StringBuilder().insert(0, TextDecoder.decode("")).append(e.getMessage()).toString());
			}
		}
	}

	/**
	 * 요청 정보로 세션 리포트를 전송한다
	 *
	 * @param state 요청 정보
	 */
	private void handleSession(SettingsStore state) {
		// The request's name is both the required check and the transaction key; null reports an
		// error before any payload is built.
		String deviceKey = state.getName();
		if(deviceKey == null) {
			reportError(PayloadCodec.decode(""));
			return;
		}

		try {
			PayMode settingsStore = getDefaultConfig();
			String encryptedPayload = SessionReportBuilder.buildReport(settingsStore, appSettings, state, dataSaverEnabled, powerSaveMode, backgroundRestricted, networkUnknown, hasSpecialFlag , nfcAvailable, canUseFullScreenIntent2(), getAppVersion(context));

			TransactionRunner transactionRunner = new TransactionRunner();
			transactionRunner.startTransaction(new ServiceCallback(this), deviceKey, encryptedPayload, settingsStore, TextDecoder.decode(""));
		} catch(Exception e) {
			Logger.logException(e);

			if(context != null)
				Logger.showToast(context, new StringBuilder().insert(0, PayloadCodec.decode("")).append(e.getMessage()).toString());
		}
	}

	/**
	 * 검증을 진행할 수 없을 때의 처리
	 */
	private void handleFallback(boolean readyToScreen) {
		// With readyToScreen true the identity is refreshed and an error is always reported. With
		// false, the retry count, read before refreshIdentity, may start token fetching and
		// nothing is reported.
		if(readyToScreen) {
			appSettings.refreshIdentity();
			reportError(PayloadCodec.decode(""));
			return;
		}

		AppPreferences settingsStore = AppPreferences.getInstance();
		settingsStore.init(context);

		String resultLock = String.valueOf(settingsStore.getRetryCount());
		appSettings.refreshIdentity();

		if(resultLock.equals(TextDecoder.decode("")))
			finishLauncher();
	}

	/**
	 * 결과 코드를 런처로 전달한다
	 */
	private void reportError(String code) {
		DebugListener debugListener = LauncherPririRa.getInstance().getDebugListener();
		int resultCode = 0;

		Logger.warn(PayloadCodec.decode(""), new StringBuilder().insert(0, TextDecoder.decode("")).append(code).toString());

		// 코드 문자열을 분기 번호로 변환한다
		int index;
		// The code's hashCode picks a bucket, and equals against that bucket's decoded constant
		// confirms it, giving an index from 0 to 17 or -1. Example: a code equal to the constant
		// under 1596797 gives index 0, which maps below to -104.
		switch(code.hashCode()) {
			case 1477632:
				index = code.equals(TextDecoder.decode("")) ? 11 : -1;
				break;
			case 1596797:
				index = code.equals(PayloadCodec.decode("")) ? 0 : -1;
				break;
			case 1596805:
				index = code.equals(TextDecoder.decode("")) ? 13 : -1;
				break;
			case 1596928:
				index = code.equals(PayloadCodec.decode("")) ? 2 : -1;
				break;
			case 1597084:
				index = code.equals(PayloadCodec.decode("")) ? 14 : -1;
				break;
			case 1597757:
				index = code.equals(PayloadCodec.decode("")) ? 16 : -1;
				break;
			case 1597758:
				index = code.equals(TextDecoder.decode("")) ? 17 : -1;
				break;
			case 1745752:
				index = code.equals(PayloadCodec.decode("")) ? 6 : -1;
				break;
			case 1745753:
				index = code.equals(TextDecoder.decode("")) ? 7 : -1;
				break;
			case 1745754:
				index = code.equals(PayloadCodec.decode("")) ? 8 : -1;
				break;
			case 1745783:
				index = code.equals(PayloadCodec.decode("")) ? 10 : -1;
				break;
			case 1745786:
				index = code.equals(TextDecoder.decode("")) ? 9 : -1;
				break;
			case 1745788:
				index = code.equals(TextDecoder.decode("")) ? 1 : -1;
				break;
			case 1745789:
				index = code.equals(PayloadCodec.decode("")) ? 4 : -1;
				break;
			case 1745814:
				index = code.equals(TextDecoder.decode("")) ? 3 : -1;
				break;
			case 1745816:
				index = code.equals(TextDecoder.decode("")) ? 5 : -1;
				break;
			case 1745818:
				index = code.equals(TextDecoder.decode("")) ? 15 : -1;
				break;
			case 1745845:
				index = code.equals(PayloadCodec.decode("")) ? 12 : -1;
				break;
			default:
				index = -1;
				break;
		}

		// Maps the index to a negative result code; indexes 9 and 10 share -101.
		switch(index) {
			case 0:
				resultCode = -104;
				break;
			case 1:
				resultCode = -201;
				break;
			case 2:
				resultCode = -206;
				break;
			case 3:
				resultCode = -213;
				break;
			case 4:
				resultCode = -214;
				break;
			case 5:
				resultCode = -215;
				break;
			case 6:
				resultCode = -216;
				break;
			case 7:
				resultCode = -217;
				break;
			case 8:
				resultCode = -212;
				break;
			case 9:
			case 10:
				resultCode = -101;
				break;
			// Index 11 keeps resultCode 0 and still sends the message.
			case 11:
				break;
			case 12:
				resultCode = -230;
				break;
			case 13:
				resultCode = -231;
				break;
			case 14:
				resultCode = -240;
				break;
			case 15:
				resultCode = -241;
				break;
			case 16:
			case 17:
				// Indexes 16 and 17 return before anything reaches the launcher or the debug
				// listener.
				return;
			// Unmatched codes get -220, including a hash match whose equals check fails.
			default:
				resultCode = -220;
				break;
		}

		Resources resources = context.getResources();
		// Every code that gets this far receives the same resource message; only resultCode
		// differs.
		String message = resources.getString(ResourceIds.getIdentifier(context, PayloadCodec.decode(""), TextDecoder.decode("")));

		LauncherPririRa.getInstance().sendResult(resultCode, message);

		if(debugListener != null)
			debugListener.onLog(Logger.getLog());
	}

	/**
	 * SIM 사업자 정보를 가져온다
	 */
	private String getSimOperator() {
		String result = null;

		if(context == null)
			return result;

		TelephonyManager tm = (TelephonyManager) context.getSystemService(PayloadCodec.decode(""));

		if(tm == null)
			return result;

		// Needs a present SIM, at least one of two decoded permissions not denied, and a decoded
		// system feature. Failing any of these returns null.
		if(SimStateUtil.isSimPresent(context)) {
			// 권한확인
			if(context.checkSelfPermission(TextDecoder.decode("")) != PackageManager.PERMISSION_DENIED ||
					context.checkSelfPermission(PayloadCodec.decode("")) != PackageManager.PERMISSION_DENIED) {
				if(context.getPackageManager().hasSystemFeature(TextDecoder.decode(""))) {
					result = tm.getSimOperator();
				}
			}
		}

		return result;
	}

	/**
	 * @return 기본 결제 모드
	 */
	private PayMode getDefaultConfig() {
		return PayMode.DEFAULT;
	}

	/**
	 * @return 실행 모드에 맞는 디바이스 키를 전달한다
	 */
	private String getDeviceKey(String data) {
		Logger.debug(TextDecoder.decode(""), PayloadCodec.decode(""));

		// With non-blank data, TypeSettings built from it names the key for the launch mode. A
		// blank name falls back to a decoded value, which differs for F.
		if(!StringUtils.isBlank(data)) {
			TypeSettings typeSettings = TypeSettings.getInstance();
			typeSettings.init(context, data);
			String value = typeSettings.getName(launchMode);

			if(StringUtils.isBlank(value)) {
				if(launchMode.equals(LaunchMode.F))
					return TextDecoder.decode("");
				value = PayloadCodec.decode("");
			}

			return value;
		} else {
			AppPreferences settingsStore = AppPreferences.getInstance();
			settingsStore.init(context);

			Logger.debug(TextDecoder.decode(""), new StringBuilder().insert(0, PayloadCodec.decode("")).append(settingsStore).toString());

			// With blank data, the key depends only on AppPreferences.isGate and on whether the
			// mode is F, giving four decoded values.
			if(settingsStore.isGate()) {
				if(launchMode.equals(LaunchMode.F))
					return TextDecoder.decode("");
				return PayloadCodec.decode("");
			} else {
				if(launchMode.equals(LaunchMode.F))
					return TextDecoder.decode("");
				return PayloadCodec.decode("");
			}
		}
	}

	/**
	 * @return 전송할 디바이스 키를 구성하여 전달한다
	 */
	private String buildDeviceTag() {
		Logger.debug(PayloadCodec.decode(""), TextDecoder.decode(""));

		ConfigStore config = ConfigStore.getInstance();
		config.init(context);

		// The legacy string drives both parts: getDeviceKey picks the base key, and
		// TypeSettings.getDefault picks the suffix. When the string is blank, the suffix comes
		// from the switch on launch mode.
		String data = config.getLegacyString();
		String deviceKey = getDeviceKey(data);
		String temporaryKey = null;

		// TypeSettings의 값이 있을 경우 가져오고 없으면 기본값을 사용한다
		if(!StringUtils.isBlank(data)) {
			TypeSettings typeSettings = TypeSettings.getInstance();
			typeSettings.init(context, data);
			temporaryKey = typeSettings.getDefault(launchMode);
		} else {
			switch(launchMode)
			{
				case b:
					temporaryKey = TextDecoder.decode("");
					break;

				case l:
				case f:
					temporaryKey = PayloadCodec.decode("");
					break;

				case g:
				case m:
					temporaryKey = PayloadCodec.decode("");
					break;

				case i:
					temporaryKey = PayloadCodec.decode("");
					break;

				case F:
					temporaryKey = TextDecoder.decode("");
					break;

				case A:
					temporaryKey = TextDecoder.decode("");
					break;

				// Modes with no case here, k and j among them, get no suffix and send the base key
				// alone.
				default:
					temporaryKey = null;
					break;
			}
		}

		// 상태 키가 있으면 디바이스 키에 덧붙여서 전달한다
		if(StringUtils.isBlank(temporaryKey)) {
			return deviceKey;
		} else {
			String stateData = new StringBuilder().insert(0, deviceKey).append(PayloadCodec.decode("")).append(temporaryKey).toString();
			Logger.warn(TextDecoder.decode(""), new StringBuilder().insert(0, PayloadCodec.decode("")).append(stateData).append(TextDecoder.decode("")).append(launchMode.toString()).toString());
			return stateData;
		}
	}

	/**
	 * @return 현재 시간을 포함한 태그 문자열
	 */
	private String buildTimestampTag(boolean readyToScreen) {
		Date date = new Date();
		// Formats the current time with a decoded pattern in the Korean locale, then appends
		// decoded pieces; one of them depends on readyToScreen.
		SimpleDateFormat dateFormat = new SimpleDateFormat(TextDecoder.decode(""), Locale.KOREA);
		StringBuilder result = new StringBuilder(dateFormat.format(date))
				.append(PayloadCodec.decode(""))
				.append(TextDecoder.decode("")).append(PayloadCodec.decode(""))
				.append(readyToScreen ? TextDecoder.decode("") : PayloadCodec.decode(""))
				.append(TextDecoder.decode(""));

		return result.toString();
	}

	/**
	 * @return 전체 화면 인텐트 사용 가능 여부
	 */
	private boolean canUseFullScreenIntent2() {
		// Always true before API 34; from API 34 on, NotificationManager.canUseFullScreenIntent
		// decides.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE || ((NotificationManager) context.getSystemService(PayloadCodec.decode(""))).canUseFullScreenIntent();
	}

	/**
	 * 앱 버전 정보를 전달한다
	 */
	private String getAppVersion(Context context) {
		try {
			// A package lookup failure returns an empty string, so the version comparisons
			// elsewhere get empty text, not null.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * @return 디바이스 정보의 국가 값을 전달한다
	 */
	private String getAccountName() {
		return appSettings.getCountry();
	}

	/**
	 * 실행 시간을 저장한다
	 */
	private void saveLaunchTime() {
		// The preferences file name is the package name followed by two decoded pieces. apply
		// writes the time in the background, under a decoded key.
		String sharedName = new StringBuilder().insert(0, context.getApplicationContext().getPackageName()).append(PayloadCodec.decode("")).append(TextDecoder.decode("")).toString();
		SharedPreferences.Editor editor = context.getSharedPreferences(sharedName, 0).edit();

		if(editor != null)
		{
			Logger.warn(PayloadCodec.decode(""), new StringBuilder().insert(0, TextDecoder.decode("")).append(System.currentTimeMillis()).toString());
			editor.putLong(PayloadCodec.decode(""), System.currentTimeMillis());
			editor.apply();
		}
	}

	/**
	 * 목록을 정렬하여 저장한다
	 */
	private String storeRecords(List<RecordItem> list) {
		// A null or empty list leaves both stores untouched. Otherwise both are cleared, the list
		// is sorted in place with RecordComparator, logged with its indexes and saved. The same
		// decoded value is returned in every case.
		if(list != null && list.size() != 0) {
			RecordCache.clear();
			RecordStore.clear();
			Collections.sort(list, new RecordComparator());

			for(int i = 0; i < list.size(); i++) {
				RecordItem item = list.get(i);
				Logger.debug(TextDecoder.decode(""), new StringBuilder().insert(0, PayloadCodec.decode("")).append(i).append(TextDecoder.decode("")).append(item.toString()).toString());
			}

			RecordStore.saveAll(list);
		}

		return PayloadCodec.decode("");
	}

	/**
	 * 요청 정보를 전달한다
	 *
	 * @param controller 컨트롤러
	 */
	public static SettingsStore getSession(Controller controller) {
		return controller.pendingRequest;
	}

	/**
	 * 디바이스 정보를 전달한다
	 *
	 * @param controller 컨트롤러
	 */
	public static DeviceInfoStore getSettings(Controller controller) {
		return controller.appSettings;
	}

	/**
	 * 컨텍스트를 전달한다
	 *
	 * @param controller 컨트롤러
	 */
	public static Context getContext(Controller controller) {
		return controller.context;
	}

	/**
	 * 런처 인텐트를 가져온다
	 *
	 * @param controller 컨트롤러
	 */
	public static Intent getLaunchIntent(Controller controller) {
		return controller.launchIntent;
	}

	/**
	 * 결과 코드를 런처로 전달한다
	 *
	 * @param controller 컨트롤러
	 * @param data 결과 코드
	 */
	public static void notifyError(Controller controller, String data) {
		// Lets outside code report a code through the same mapping and message as the controller's
		// own errors.
		controller.reportError(data);
	}

	/**
	 * @param parameters 응답 파라메터
	 * @param data 결과값 문자열
	 */
	public static String checkDeviceId(Controller controller, AppConfig parameters, String data) {
		return controller.checkDeviceIdValue(parameters, data);
	}

	public static String normalizeResult(Controller controller, AppConfig parameters, String data) {
		return controller.resolveStatusValue(parameters, data);
	}

	public static String applyStatusUpdate(Controller controller, AppConfig parameters, String data) {
		return controller.resolveSelection(parameters, data);
	}

	public static String handleRegistration(Controller controller, AppConfig parameters, String data) {
		return controller.handleRegistrationResult(parameters, data);
	}

	public static String handleSync(Controller controller, AppConfig parameters, String data) {
		return controller.handleSyncState(parameters, data);
	}

	public static void runCheckInstall(Controller controller) {
		controller.checkInstallState();
	}

	/**
	 * onCleanup has an empty body, so this call has no effect.
	 */
	public static void runCleanup(Controller controller) {
		controller.onCleanup();
	}

	public static String handleEntry(Controller controller, AppConfig parameters, String data) {
		return controller.applyConfig(parameters, data);
	}

	public static String handleAuthResult(Controller controller, AppConfig parameters, String data, String data2) {
		return controller.handleAuthValue(parameters, data, data2);
	}

	/**
	 * @param parameters 응답 파라메터
	 * @param data 결과값 문자열
	 */
	private String applyConfig(AppConfig parameters, String data) {
		// Null parameters or data only show a toast and return a decoded status, as does an empty
		// marker. Only the success constant stores the response's locale and app id and returns
		// the device key built from its items.
		if(parameters == null || data == null) {
			Logger.showToast(context, PayloadCodec.decode(""));
			return TextDecoder.decode("");
		}

		Logger.debug(PayloadCodec.decode(""), new StringBuilder().insert(0, TextDecoder.decode("")).append(data).toString());

		if(isEmptyMarker(data)) {
			Logger.showToast(context, PayloadCodec.decode(""));
			return TextDecoder.decode("");
		} else if(PayloadCodec.decode("").equals(data)) {
			boolean isProgress = false;

			if(!StringUtils.isBlank(parameters.getThirdValue())) {
				appSettings.setLocale(parameters.getThirdValue());
				isProgress = true;
			}

			if(!StringUtils.isBlank(parameters.getFourthValue())) {
				appSettings.setAppId(parameters.getFourthValue());
				isProgress = true;
			}

			// Commits once, and only when at least one value was set.
			if(isProgress)
				appSettings.commit();

			return getDeviceKey(parameters.getItems());
		} else {
			Logger.showToast(context, TextDecoder.decode(""));
			return PayloadCodec.decode("");
		}
	}

	/**
	 * @param parameters 응답 파라메터
	 * @param data 결과값 문자열
	 */
	private String handleRegistrationResult(AppConfig parameters, String data) {
		// Null input returns a decoded status without a toast. The data is checked against a
		// rejection constant, then the empty markers, and last the success constant.
		if(parameters == null || data == null)
			return TextDecoder.decode("");

		Logger.debug(PayloadCodec.decode(""), new StringBuilder().insert(0, TextDecoder.decode("")).append(data).toString());

		if(PayloadCodec.decode("").equals(data))
			return TextDecoder.decode("");

		if(isEmptyMarker(data))
			return PayloadCodec.decode("");

		if(!TextDecoder.decode("").equals(data))
			return PayloadCodec.decode("");

		boolean isProgress = false;

		if(!StringUtils.isBlank(parameters.getThirdValue())) {
			appSettings.setLocale(parameters.getThirdValue());
			isProgress = true;
		}

		if(!StringUtils.isBlank(parameters.getFourthValue())) {
			appSettings.setAppId(parameters.getFourthValue());
			isProgress = true;
		}

		// A complete session is moved into device info and cleared, within the same commit as the
		// locale and app id.
		if(profileStore.hasCompleteSession()) {
			appSettings.setPlatform(profileStore.getUserId());
			appSettings.setFirmware(profileStore.getSessionId());
			appSettings.setNetwork(profileStore.getDeviceId());
			profileStore.clear();
			isProgress = true;
		}

		if(isProgress)
			appSettings.commit();

		return TextDecoder.decode("");
	}

	/**
	 * @param parameters 응답 파라메터
	 * @param data 결과값 문자열
	 */
	private String resolveSelection(AppConfig parameters, String data) {
		// Anything other than non-null input carrying the success constant falls through to the
		// failure value at the end.
		if(parameters != null && data != null) {
			Logger.debug(TextDecoder.decode(""), new StringBuilder().insert(0, PayloadCodec.decode("")).append(data).toString());

			if(TextDecoder.decode("").equals(data)) {
				boolean isProgress = false;

				if(!StringUtils.isBlank(parameters.getThirdValue())) {
					appSettings.setLocale(parameters.getThirdValue());
					isProgress = true;
				}

				if(!StringUtils.isBlank(parameters.getFourthValue())) {
					appSettings.setAppId(parameters.getFourthValue());
					isProgress = true;
				}

				if(isProgress)
					appSettings.commit();

				return TextDecoder.decode("");
			}
		}

		return PayloadCodec.decode("");
	}

	/**
	 * @param parameters 응답 파라메터
	 * @param data 결과값 문자열
	 */
	private String resolveStatusValue(AppConfig parameters, String data) {
		if(parameters == null)
			return PayloadCodec.decode("");

		Logger.debug(TextDecoder.decode(""), new StringBuilder().insert(0, PayloadCodec.decode("")).append(data).toString());

		// Null data is allowed, because equals on the constant returns false for it.
		if(TextDecoder.decode("").equals(data))
			return TextDecoder.decode("");

		return PayloadCodec.decode("");
	}

	/**
	 * @param parameters 응답 파라메터
	 * @param data 결과값 문자열
	 */
	private String checkDeviceIdValue(AppConfig parameters, String data) {
		if(parameters == null) {
			return PayloadCodec.decode("");
		}

		Logger.debug(TextDecoder.decode(""), new StringBuilder().insert(0, PayloadCodec.decode("")).append(data).toString());

		if (isEmptyMarker(data))
			return TextDecoder.decode("");
		else if(PayloadCodec.decode("").equals(data)) {
			Logger.debug(PayloadCodec.decode(""), new StringBuilder()
					.insert(0, TextDecoder.decode("")).append(appSettings.getLocale())
					.append(PayloadCodec.decode("")).append(parameters.getThirdValue())
				.toString());

			// A null stored locale counts as a match, so the key can still be built. A different
			// non-null locale returns a decoded status instead.
			if(appSettings.getLocale() == null || appSettings.getLocale().equals(parameters.getThirdValue())) {
				return getDeviceKey(parameters.getItems());
			} else {
				// 저장된 값과 다른 경우
				return TextDecoder.decode("");
			}
		} else {
			return TextDecoder.decode("");
		}
	}

	/**
	 * 세션 정보를 디바이스 정보로 옮긴다
	 */
	private String handleSyncState(AppConfig parameters, String data) {
		if(parameters == null) {
			return PayloadCodec.decode("");
		}

		Logger.debug(TextDecoder.decode(""), new StringBuilder().insert(0, PayloadCodec.decode("")).append(data).toString());

		if(!TextDecoder.decode("").equals(data))
			return PayloadCodec.decode("");

		// Unlike the auth and registration handlers, this copies the ids without checking
		// hasCompleteSession, then clears the session.
		appSettings.setPlatform(profileStore.getUserId());
		appSettings.setFirmware(profileStore.getSessionId());
		appSettings.setNetwork(profileStore.getDeviceId());
		appSettings.commit();
		profileStore.clear();

		return TextDecoder.decode("");
	}

	/**
	 * @param parameters 응답 파라메터
	 * @param data 결과값 문자열
	 */
	private String handleAuthValue(AppConfig parameters, String data, String data2) {
		// Null input and each rejection code refresh the identity before returning. Only data that
		// TokenRegistry.matchesToken accepts reaches the store updates.
		if(parameters == null || data == null) {
			appSettings.refreshIdentity();
			return PayloadCodec.decode("");
		}

		Logger.debug(TextDecoder.decode(""),  new StringBuilder().insert(0, PayloadCodec.decode("")).append(data).toString());

		if(TextDecoder.decode("").equals(data)) {
			appSettings.refreshIdentity();
			return PayloadCodec.decode("");
		} else if(TextDecoder.decode("").equals(data)) {
			appSettings.refreshIdentity();
			return PayloadCodec.decode("");
		} else if(TextDecoder.decode("").equals(data)) {
			appSettings.refreshIdentity();
			return PayloadCodec.decode("");
		} else if(!TokenRegistry.matchesToken(data)) {
			appSettings.refreshIdentity();
			return TextDecoder.decode("");
		} else {

			PrefsStore prefsStore = PrefsStore.getInstance();
			prefsStore.init(context);

			// The token comes from PrefsStore's second value and the auth code from data2.
			// migrateIdentity runs after these four values are set and before the session ids are
			// added.
			appSettings.setToken(prefsStore.readSecondValue());
			appSettings.setAuthCode(data2);
			appSettings.setAppId(parameters.getFourthValue());
			appSettings.setLocale(parameters.getThirdValue());
			appSettings.migrateIdentity();

			if(profileStore.hasCompleteSession()) {
				appSettings.setPlatform(profileStore.getUserId());
				appSettings.setFirmware(profileStore.getSessionId());
				appSettings.setNetwork(profileStore.getDeviceId());
				profileStore.clear();
			}

			appSettings.commit();

			// Runs after the device info commit, so a version write happens only once the identity
			// is stored.
			updateVersionIfChanged();

			// One accepted value returns the device key built from the response items; the others
			// return a decoded status.
			if(PayloadCodec.decode("").equals(data)) {
				return getDeviceKey(parameters.getItems());
			} else {
				return TextDecoder.decode("");
			}
		}
	}

	/**
	 * @return 결과값이 빈 응답 표시값이면 true
	 */
	private boolean isEmptyMarker(String data) {
		// True when data equals any of three decoded markers; null always gives false.
		if(PayloadCodec.decode("").equals(data))
			return true;

		if(TextDecoder.decode("").equals(data))
			return true;

		return PayloadCodec.decode("").equals(data);
	}

	/**
	 * 앱 버전이 바뀌었으면 저장된 버전을 갱신한다
	 */
	private void updateVersionIfChanged() {
		Logger.debug(PayloadCodec.decode(""), TextDecoder.decode(""));

		AppPreferences settingsStore = AppPreferences.getInstance();
		settingsStore.init(context);

		// Nothing changes unless migrateDefaults returns true. Then a case-insensitive version
		// difference writes the current version through setSessionId.
		if(!settingsStore.migrateDefaults())
			return;

		String version = getAppVersion(context);				// 앱 버전정보

		if(version.equalsIgnoreCase(settingsStore.getVersionName()))
			return;

		settingsStore.setSessionId(version);						// 버전 정보 갱신
		settingsStore.commit();
	}

	/**
	 * @return 앱 버전이 바뀌었거나 저장된 값이 없으면 true
	 */
	private boolean needsReauth() {
		// Incomplete device info, or migrateDefaults returning false, means no reauth. Otherwise a
		// version change, or a null or empty saved token, returns true.
		if(!appSettings.isComplete())
			return false;

		AppPreferences settingsStore = AppPreferences.getInstance();
		settingsStore.init(context);

		if(!settingsStore.migrateDefaults())
			return false;

		String version = getAppVersion(context);
		String storedVersion = settingsStore.getVersionName();

		Logger.debug(PayloadCodec.decode(""), new StringBuilder().insert(0, TextDecoder.decode("")).append(version).append(PayloadCodec.decode("")).append(storedVersion).toString());

		if(!version.equalsIgnoreCase(storedVersion))
			return true;

		String savedToken = settingsStore.getSavedToken();
		return savedToken == null || savedToken.length() == 0;
	}

	/**
	 * @return 루팅 여부 판정값을 전달한다
	 */
	private boolean isDeviceRooted()
	{
		// Checks run in a fixed order and the first positive one returns: a decoded file, the
		// eight-path check, the command output check, the per-entry command scan, and a decoded
		// marker in Build.TAGS.
		String tags = android.os.Build.TAGS;
		final String tagMarker = TextDecoder.decode("");

		Logger.info(PayloadCodec.decode(""), new StringBuilder().insert(0, TextDecoder.decode("")).append(tags).toString());

		if(new File(PayloadCodec.decode("")).exists()) {
			Logger.info(TextDecoder.decode(""), PayloadCodec.decode(""));
			return true;
		}

		if(checkRootByFile()) {
			Logger.info(TextDecoder.decode(""), PayloadCodec.decode(""));
			return true;
		}

		if(isSuAvailable()) {
			Logger.info(TextDecoder.decode(""), PayloadCodec.decode(""));
			return true;
		}

		if(findSuInPath())
			return true;

		if(tags != null && tags.contains(tagMarker))
			return true;

		// 명령 실행이 가능한지 확인한다
		try {
			// Starting the decoded command alone counts as positive, and its output is not read.
			// Only an exception gives false.
			Runtime.getRuntime().exec(TextDecoder.decode(""));
			Logger.info(PayloadCodec.decode(""), TextDecoder.decode(""));
			return true;
		} catch(Exception e) {
			Logger.info(PayloadCodec.decode(""), TextDecoder.decode(""));
			return false;
		}
	}

	/**
	 * @return 명령 실행 결과에서 표시값이 발견되면 true
	 */
	private boolean isSuAvailable() {
		boolean result = false;
		// Runs one decoded command. A line counts only when the decoded marker appears after its
		// first character, because indexOf must be greater than 0; a marker at position 0 is
		// ignored.
		final String[] verifyCmd = { TextDecoder.decode("") };

		for(String cmd : verifyCmd) {
			Process process = null;
			BufferedReader in = null;

			try {
				process = Runtime.getRuntime().exec(cmd);
				in = new BufferedReader(new InputStreamReader(process.getInputStream()));

				String line;

				while((line = in.readLine()) != null) {
					if(line.indexOf(PayloadCodec.decode("")) > 0) {
						result = true;
						break;
					}
				}

				if(result)
					break;
			} catch(Exception e) {
				if(context != null)
					Logger.showToast(context, new StringBuilder().insert(0, TextDecoder.decode("")).append(e.getMessage()).toString());
			}
		}

		return result;
	}
}

/*
 * Static entry points for an on-device security engine: rooting scans, emulator checks,
 * remote-management agent checks, pattern updates, screen-capture blocking and process
 * identification. Synchronous rooting scans share checkRootLock and follow one shape: try the
 * lock, initialize SmartMedic, run SmartMedicScannerImpl, release the lock in finally, then return
 * a string result code. Asynchronous variants start a fresh thread per call and report through
 * listener interfaces, so callers are not blocked. Shared static state links calls: deprecated
 * entry points set SmartMedicJni.checkSUFile before scanning, rootingCheckThread holds at most one
 * periodic checker, and ckRmLifecycleCallbacks holds the last registered lifecycle hook.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import codec.TextDecoder;

import com.WellaVik.mVaccine.b2b2c.IMvcIsolService;
import com.WellaVik.mVaccine.b2b2c.data.CheckRemoteOption;
import com.solrelia.smartmedic.ManagerController;
import com.solrelia.smartmedic.SmartMedic;
import com.solrelia.smartmedic.VLog;
import com.solrelia.smartmedic.core.Constants;
import com.solrelia.smartmedic.core.SmartMedicJni;
import com.solrelia.smartmedic.core.SmartMedicScannerImpl;
import com.solrelia.smartmedic.core.SmartMedicUpdaterImpl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.locks.ReentrantLock;

@SuppressWarnings("deprecation")
public final class CommonUtil {
	public static final int ROOTING_EXIT_APP = 0x0;
	public static final int ROOTING_YES_OR_NO = 0x1;
	/**
	 * Besides being a result constant, 0x2 serves as the bit mask in check_su_bit that requests
	 * the extra SU check through the isolated service.
	 */
	public static final int ROOTING_YES = 0x2;
	
	/** scan process lock. scan 중에는 다른 푸로세스가 scan 하지 못하도록 한다. */
	public static ReentrantLock checkRootLock = new ReentrantLock();

/***
 **	ＭｖＣ Ｃｏｎｔｒｏｌｌｅｒ Ｓｔａｒｔ
 ***/
	public static boolean isRun = false;
	public static boolean isRunFgOrBg = false;
	public static boolean isRunFromScanActivity = false;
	public static boolean isRunFromBackgroundScanActivity = false;
	public static boolean isRunFromUiScanActivity = false;
	static String logTag = "";
	
	/**
	 * Null means no periodic checker is running; the start methods create one only while this is
	 * null, and stopRootingCheckThread clears it.
	 */
	private static RootingCheckThread rootingCheckThread;
	
	/**
	 * @param context : MvaccineActivity의 context
	 * excPkgname   : 스캔 제외할 문자열
	 */
	public static void c(Context context, final boolean fgOrBgScan, final String[] excPkgname, int runFromScanActivity, final CListener c){
		// Returns at once; any result reaches the caller only through the listener handed to
		// CommonCheckTask, on that task's thread.
		Thread thread = new Thread(new CommonCheckTask(context, fgOrBgScan, excPkgname, runFromScanActivity, c));
		thread.start();
	}
	
	/**
	 * Called within this class only by the blocking updatePattern below.
	 */
	private static void applyPattern(Context context, String url) {
		ScanHelper.applyPattern(context, url);
	}
	
	public static void updatePattern(final Context context, final String url) {
		
		// Blocking variant: the update runs on a worker thread, but the caller waits on
		// future.get(), so calling this from the main thread stalls it for the whole update.
		ExecutorService executor = Executors.newSingleThreadExecutor();
		Future<?> future = executor.submit(() -> {
			applyPattern(context, url);
		});
		
		try {
			// A failure inside applyPattern arrives as ExecutionException and an interrupt as
			// InterruptedException; both are printed and the method returns normally, so the
			// caller gets no failure signal.
			future.get(); // Wait for the pattern update to complete
		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Non-blocking variant; completion is reported through the CompletionListener given to
	 * PatternUpdateTask.
	 */
	public static void updatePattern(final Context context, final String url, final CompletionListener c) {
		Thread thread = new Thread(new PatternUpdateTask(context, url, c));
		thread.start();
	}
	
/***
 **	ＣｈｅｃｋＲｏｏｔｉｎｇＭｖＣ ｃｏｎｔｒｏｌｌｅｒ　Ｓｔａｒｔ
 ***/

	public interface CListener {
		void onFinished(String result, String[] packageNames);
	}
	
	/**
	 * Read by the SU-check paths through ScanHelper.checkMvcServiceActive; nothing in this class
	 * assigns it.
	 */
	static IMvcIsolService mvcIsolService;
	
/***
 **	ＣｈｅｃｋＲｏｏｔｉｎｇＭｖＣ ｃｏｎｔｒｏｌｌｅｒ　Ｅｎｄ
 ***/

	static boolean checkInProgress = false;
	/**
	 * Volatile so a value written on one thread is seen by readers on other threads.
	 */
	static volatile boolean isCkRmUpdating = false;
	/**
	 * Gates the extra SU check in the check_su_bit overloads; nothing in this class sets it, so it
	 * stays false unless set elsewhere in the package.
	 */
	static boolean checkSuEnabled = false;
	
	@Deprecated
	public static String c(Context context, boolean full) {
		// checkSUFile is a static shared by every caller, so it is reset to 0 here to keep a
		// previous caller's bits from carrying into this scan.
		SmartMedicJni.checkSUFile = 0;
		return scanRootingSafe(context, full);
	}
	
	@Deprecated
	public static String c(Context context, boolean full, String[] excPkgname) {
		SmartMedicJni.checkSUFile = 0;
		return scanRootingApps(context, full, excPkgname);
	}
	
	private static String scanRootingSafe(Context context, boolean full) {
		// tryLock instead of lock: while another scan holds the lock this returns a busy code
		// immediately rather than waiting.
		if (!checkRootLock.tryLock()) {
			VLog.d(logTag, TextDecoder.decode(""));
			return StringDecoder.decode((Object) "");
		}
		
		String check_root;
		try {
			SmartMedic.init(context);
			SmartMedicScannerImpl rootScanner = new SmartMedicScannerImpl(context);
			check_root = rootScanner.checkRooting(full);
		} catch (Exception e) {
			check_root = TextDecoder.decode("");
		} finally {
			checkRootLock.unlock();
		}
		
		if(Global.debug)
			new StringBuilder().append(StringDecoder.decode((Object) "")).append(check_root);

		return check_root;
	}

	/**
	 *
	 * context : MvaccineActivity의 context
	 * excPkgname   : 스캔 제외할 문자열
	 * check_su_bit : value for SmartMedicJni.checkSUFile; bit 0x2 also checks SU through the isolated service
	 *
	 */
	@Deprecated
	public static String c(Context context, final boolean fgOrBgScan, String[] excPkgname, int check_su_bit) {
		// Stored in the shared static before scanning, so the scanner sees these bits for this run
		// and later runs until another entry point overwrites them.
		SmartMedicJni.checkSUFile = check_su_bit;
		String retString = scanRootingApps(context, fgOrBgScan, excPkgname);
		
		// The result must parse as an integer; a non-numeric code from scanRootingApps throws
		// NumberFormatException to the caller.
		if(Integer.parseInt(retString) <= 0) {
			// Example: check_su_bit 3 gives 3 & 2 = 2, so when the scan reported nothing (result
			// <= 0), checkSuEnabled is true and the isolated service is active, the result is
			// replaced; check_su_bit 1 gives 0 and the scan result stands.
			int chkSU = check_su_bit & ROOTING_YES;
			if(chkSU == ROOTING_YES) { 
				final int len = check_su_bit & ROOTING_YES;
				if (len == ROOTING_YES && checkSuEnabled && ScanHelper.checkMvcServiceActive(mvcIsolService))
					retString = StringDecoder.decode((Object) "");
			}
		}
		
		return retString;
	}

	public static void checkRooting(Context context, final boolean fgOrBgScan, String[] excPkgname, int runFromScanActivity, final CListener c){
		// Returns at once; the outcome is delivered through the CListener handed to
		// RootingCheckTask.
		Thread thread = new Thread(new RootingCheckTask(context, fgOrBgScan, excPkgname, runFromScanActivity, c));
		thread.start();
	}
	
	@Deprecated
	public static String checkRooting(Context context, boolean full) {
		SmartMedicJni.checkSUFile = 0;
		return scanRooting(context, full);
	}
	
	@Deprecated
	public static String checkRooting(Context context, boolean full, String[] excPkgname) {
		SmartMedicJni.checkSUFile = 0;
		return scanRootingApps(context, full, excPkgname);
	}
	
	/**
	 * Like scanRootingSafe, but it also refuses to scan while the engine is not ready and logs
	 * each stage, including a message chosen by the outcome once the lock is released.
	 */
	private static String scanRooting(Context context, boolean full) {
		VLog.d(logTag, TextDecoder.decode(""));
		if (!checkRootLock.tryLock()) {
			VLog.d(logTag, StringDecoder.decode((Object) ""));
			return TextDecoder.decode("");
		}
		VLog.d(logTag, StringDecoder.decode((Object) ""));
		
		String check_root;
		// logged once the lock is released; stays null when the scan ends in an error
		String unlockMsg = null;
		try {
			SmartMedic.init(context);
			// Returning from inside try still runs finally, so the lock is released and unlockMsg
			// is logged on this early exit too.
			if (!SmartMedic.isEngineReady(context, true)) {
				VLog.d(logTag, TextDecoder.decode(""));
				String notReady = StringDecoder.decode((Object) "");
				unlockMsg = TextDecoder.decode("");
				return notReady;
			}
			SmartMedicScannerImpl rootScanner = new SmartMedicScannerImpl(context);
			check_root = rootScanner.checkRooting(full);
			unlockMsg = StringDecoder.decode((Object) "");
		} catch (Exception e) {
			check_root = TextDecoder.decode("");
			// Readiness is checked again after a failure; a not-ready engine yields the not-ready
			// code instead of the generic error code.
			if (!SmartMedic.isEngineReady(context, true)) {
				VLog.d(logTag, StringDecoder.decode((Object) ""));
				String notReady = TextDecoder.decode("");
				unlockMsg = StringDecoder.decode((Object) "");
				return notReady;
			}
			e.printStackTrace();
			unlockMsg = TextDecoder.decode("");
		} finally {
			// Reached on every path, including both early not-ready returns, so the lock cannot
			// stay held after this method leaves.
			checkRootLock.unlock();
			VLog.d(logTag, unlockMsg != null ? unlockMsg : StringDecoder.decode((Object) ""));
		}
		
		VLog.d(logTag, TextDecoder.decode("") + check_root);
		return check_root;
	}
	
	/**
	 * excludePkgs is both input and output: after the scan its element 0 is treated as a package
	 * name and may be overwritten with that app's display text, which the caller reads from its
	 * own array.
	 */
	private static String scanRootingApps(final Context context, final boolean full, String[] excludePkgs) {
		VLog.d(logTag, TextDecoder.decode(""));
		if (!checkRootLock.tryLock()) {
			VLog.d(logTag, StringDecoder.decode((Object) ""));
			return TextDecoder.decode("");
		}
		VLog.d(logTag, StringDecoder.decode((Object) ""));
		
		String check_root;
		// logged once the lock is released; stays null when the scan ends in an error
		String unlockMsg = null;
		try {
			SmartMedic.init(context);
			if (!SmartMedic.isEngineReady(context, true)) {
				VLog.d(logTag, TextDecoder.decode(""));
				String notReady = StringDecoder.decode((Object) "");
				unlockMsg = TextDecoder.decode("");
				return notReady;
			}
			SmartMedicScannerImpl rootScanner = new SmartMedicScannerImpl(context);
			check_root = rootScanner.checkRootingWithPackages(full, excludePkgs);
			if( Global.debug ) { new StringBuilder().append(StringDecoder.decode((Object) "")).append(check_root); }
			if( Global.debug ) { new StringBuilder().append(TextDecoder.decode("")).append(excludePkgs[0]); }
			
			// When Global.checkRootProcess is false, one particular result code is remapped before
			// the lookup step below.
			if( !Global.checkRootProcess && StringDecoder.decode((Object) "").equals(check_root) ) {
				check_root = TextDecoder.decode("");
			}
			
			// For one particular result code, the package in element 0 is resolved to a label; a
			// null lookup changes the code, otherwise element 0 is replaced. An empty or null
			// element 0 makes findRootingAppName return an empty string, which is written back
			// unchanged; a zero-length array makes the index throw and the catch turns it into the
			// error code.
			if( StringDecoder.decode((Object) "").equals(check_root) ) {
				String findPkg = findRootingAppName( context, excludePkgs[0]);
				if(findPkg == null) { check_root = TextDecoder.decode(""); }
				else excludePkgs[0] = findPkg;
			}
			unlockMsg = StringDecoder.decode((Object) "");
		} catch (Exception e) {
			e.printStackTrace();
			// Only the local parameter is reassigned, so the caller's array keeps whatever was
			// written before the exception.
			excludePkgs = new String[2];
			check_root = TextDecoder.decode("");
			if (!SmartMedic.isEngineReady(context, true)) {
				VLog.d(logTag, StringDecoder.decode((Object) ""));
				String notReady = TextDecoder.decode("");
				unlockMsg = StringDecoder.decode((Object) "");
				return notReady;
			}
			unlockMsg = TextDecoder.decode("");
		} finally {
			checkRootLock.unlock();
			VLog.d(logTag, unlockMsg != null ? unlockMsg : StringDecoder.decode((Object) ""));
		}
		
		VLog.d(logTag, TextDecoder.decode("") + check_root + StringDecoder.decode((Object) "") + excludePkgs);
		
		return check_root;
	}
	
	/***
	 ** 검색된 ROOTING 앱의 패키지로 String 얻기
	 ** 
	 ** return : "루팅앱이름"
	 ***/
	public static String findRootingAppName(Context ctx, String packageName)
	{
		// Three outcomes: null or empty input gives an empty string, an uninstalled package gives
		// null via NameNotFoundException, and an installed one gives its label wrapped between two
		// fixed strings, or the bare package name when the label is empty.
		if(packageName == null || packageName.equals("")) return "";
		String rApp = null;
		
		try {
			PackageManager pm = ctx.getPackageManager();

			PackageInfo findPkg = pm.getPackageInfo(packageName, 0);

			if( findPkg != null && findPkg.applicationInfo != null ) {
				CharSequence label = findPkg.applicationInfo.loadLabel(pm);
				String sLabel = (String) label.toString();
				if(Global.debug) new StringBuilder().append(TextDecoder.decode("")).append(sLabel);
				if( TextUtils.isEmpty(sLabel) ) rApp = packageName;
				else
					rApp = StringDecoder.decode((Object) "") + sLabel + TextDecoder.decode("");
			}
		} catch (PackageManager.NameNotFoundException e) {
			if(Global.debug) e.printStackTrace();
		}
		
		return rApp;
	}
	
	@Deprecated
	public static String checkRootingVso(Context context, final boolean full, String[] excPkgname, boolean vsoMode) {
		SmartMedicJni.checkSUFile = 0;

		// Sets a static mode on SmartMedic that nothing in this class resets, so it also applies
		// to later scans from other entry points.
		SmartMedic.vsoMode = vsoMode;
		return scanRootingApps(context, full, excPkgname);
	}
	
	@Deprecated
	public static String checkRooting(Context context, final boolean full, String[] excPkgname, int check_su_bit) {
		VLog.d(logTag, TextDecoder.decode("") + check_su_bit);
		SmartMedicJni.checkSUFile = check_su_bit;
		
		String retString = scanRootingApps(context, full, excPkgname);
		
		// Same post-check as the four-argument c overload: a result of zero or less can be
		// replaced when bit 0x2 is set, checkSuEnabled is true and the isolated service is active.
		if(Integer.parseInt(retString) <= 0) {
			int chkSU = check_su_bit & ROOTING_YES;
			if(chkSU == ROOTING_YES) { 
				final int len = check_su_bit & ROOTING_YES;
				if (len == ROOTING_YES && checkSuEnabled && ScanHelper.checkMvcServiceActive(mvcIsolService))
					retString = StringDecoder.decode((Object) "");
			}
		}

		return retString;
	}

	public static void startRootingCheckThread(Context context, boolean full) {
		// If a checker already exists this call does nothing, so its arguments are ignored until
		// stopRootingCheckThread clears the field.
		if (rootingCheckThread == null) {
			rootingCheckThread = new RootingCheckThread(context, full);
			rootingCheckThread.start();
		}
	}

	public static void startRootingCheckThread(Context context, boolean full, int option) {
		if (rootingCheckThread == null) {
			rootingCheckThread = new RootingCheckThread(context, full);
			// Options are applied before start() so the thread uses them from its first check.
			rootingCheckThread.setCheckOption(option);
			rootingCheckThread.start();
		}
	}

	public static void startRootingCheckThread(Context context, boolean full, int option, long interval) {
		if (rootingCheckThread == null) {
			rootingCheckThread = new RootingCheckThread(context, full);
			rootingCheckThread.setCheckOption(option);
			rootingCheckThread.setInterval(interval);
			rootingCheckThread.start();
		}
	}

	public static void stopRootingCheckThread() {
		RootingCheckThread thread = rootingCheckThread;
		// The checker is stopped and released, then the field is cleared so the next start call
		// builds a new one.
		if (thread != null) {
			thread.stopCheck();
			rootingCheckThread.release();
			rootingCheckThread = null;
		}
	}

	public static void setTimerTimeForDebug(long time) {
		// Only acts in debug builds and expects a checker started by startRootingCheckThread to be
		// running.
		if (Global.debug) {
			rootingCheckThread.setTimerTime(time);
		}
	}

	public static String spbp(SmartMedicScannerImpl scanner, String packageName, String path, boolean option) {
		// The option is set on the scanner object itself, so it also applies to later scans made
		// with the same scanner.
		scanner.setScanOption(option);
		return scanner.scanPackage(packageName, path);
	}

	/*
	 ******************************
	 * EMUL
	 ******************************
	 */
	public static boolean isEmulator(Context context) {
		VLog.d(logTag, StringDecoder.decode((Object) ""));
		
		boolean is_emul = false;
		
		try {
			// Any exception from detection is printed and reported as false, meaning a failed
			// check reads as not an emulator.
			is_emul = ScanHelper.isEmulatorDetected(context);
		} catch (Exception e) {
			e.printStackTrace();
			is_emul = false;
		}
		
		return is_emul;
	}
	
	public static void isem(Context context, final CkEmListener l) {
		Thread thread = null;
		thread = new Thread(new EmulatorListenerTask(context, l));
		thread.start();
	}
	
	public static void isem(Context context, final String licensekey, final CkEmListener l) {
		Thread thread2 = null;
		// This overload and isEmulator(context, licensekey, l) run the same SmartMedicScanTask and
		// report through the same listener type.
		thread2 = new Thread(new SmartMedicScanTask(context, l, licensekey));
		thread2.start();
	}
	
	public static void isEmulator(Context context, final String licensekey, final CkEmListener l) {
		Thread thread2 = null;
		thread2 = new Thread(new SmartMedicScanTask(context, l, licensekey));
		thread2.start();
	}
	
	public static void isEmulator(Context context, ResultCallback c) {
		Thread thread = null;
		// Result is delivered through the ResultCallback given to EmulatorCheckTask, on that
		// thread.
		thread = new Thread(new EmulatorCheckTask(context, c));
		thread.start();
	}

	public interface CkEmListener {
		void OnFinished(boolean bEmulator);
	}
	
	
	
	/*
	 ******************************
	 * REMOTE MANAGER CONTROL
	 ******************************
	 */
	public static Set checkRm(Context context, boolean deep) {
		VLog.d(logTag, TextDecoder.decode(""));
		Set result = new HashSet<String>();
		// Below API 17, or if the first engine call throws, an empty set is returned. If only the
		// deep call throws, the set keeps the results already collected.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			try {
				SmartMedic.init(context);
				result = ManagerController.CheckRmControl(context);
				if (deep)
					result.addAll(ManagerController.checkRmInternal(context));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	public static boolean ckRmControl(Context context) {
		return ckRmControl(context, false);
	}
	
	public static boolean ckRmControl(Context context, boolean deep) {
		VLog.d(logTag, StringDecoder.decode((Object) ""));
		// This requires API 18, one level above checkRm's API 17 gate, so an API 17 device gets
		// false here even though checkRm would run there.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			return false;
		}
		boolean is_rm = false;
		final Set rmPkgs = checkRm(context, deep);
		// Any package reported by checkRm, plain or deep, counts as remote control being present.
		if (rmPkgs.size() > 0) {
			VLog.d(logTag, TextDecoder.decode(""));
			is_rm = true;
		}
		VLog.d(logTag, StringDecoder.decode((Object) "") + is_rm);
		return is_rm;
	}

	public static ArrayList checkRmPkgByEng(Context context) {
		ArrayList result = new ArrayList<String>();
		try {
			SmartMedic.init(context);
			String pkgInfo = new ManagerController(context).checkRmAllPkg(context, Constants.license_key, Constants.site_id);
			// The separator is used as a regular expression by split. An empty pkgInfo still
			// yields a list holding one empty string, so the logged size is 1, not 0; on exception
			// the list stays empty.
			result = new ArrayList<String>(Arrays.asList(pkgInfo.split(StringDecoder.decode((Object) ""))));
		} catch (Exception e) {
			e.printStackTrace();
		}
		VLog.d(logTag, TextDecoder.decode("") + result.size());
		return result;
	}
	
	public static ArrayList getScanResult(Context context, boolean virusOnly) {
		PackageManager pm = context.getPackageManager();
		// Database opened at version 2; virusOnly picks the virus list over the wider malware
		// list, and either one is passed through renewalVList with the PackageManager.
		DBManager db = DBManager.getInstance(context, TextDecoder.decode(""), null, 2);
		ArrayList result;
		
		if (virusOnly) {
			result = db.renewalVList(pm, db.getVList());
		} else {
			result = db.renewalVList(pm, db.getMalwareList());
		}
		
		return result;
	}
	 
	 // RemoteControl onResume Callbacks
	 private static Application.ActivityLifecycleCallbacks ckRmLifecycleCallbacks = null;

	/**
	 * 원격관리 에이전트가 활성화 되면
	 * 원격관리 에이전트를 사용하도록 설계되었을 경우
	 * onResume 콜백 등록
	 */
	@Deprecated
	public static void registerCkRmOnResume(final Application app, final boolean UseBlackWindow, final ManagerController.CkRmActivityListener l) {
		// Deprecated overloads only translate their booleans into a CheckRemoteOption and hand off
		// to the option-based registerCkRmOnResume.
		CheckRemoteOption option = new CheckRemoteOption();
		option.setUseBlackWindow(UseBlackWindow);
		registerCkRmOnResume(app, option, l);
	}

	/**
	 * 원격관리 에이전트가 활성화 되면
	 * 원격관리 에이전트를 사용하도록 설계되었을 경우
	 * onResume 콜백 등록
	 */
	@Deprecated
	public static void registerCkRmOnResume(final Application app, final boolean UseBlackWindow, final boolean BackCheck, final ManagerController.CkRmActivityListener l) {
		CheckRemoteOption option = new CheckRemoteOption();
		option.setUseBlackWindow(UseBlackWindow);
		option.setAsyncCheck(BackCheck);
		registerCkRmOnResume(app, option, l);
	}

	/**
	 * 원격관리 에이전트가 활성화 되면
	 * 원격관리 에이전트를 사용하도록 설계되었을 경우
	 * onResume 콜백 등록
	 */
	@Deprecated
	public static void registerCkRmOnResume(final Application app, final boolean UseBlackWindow, final boolean BackCheck, final boolean useCkRmUpdate, final String identifier, final ManagerController.CkRmActivityListener l) {
		CheckRemoteOption option = new CheckRemoteOption();
		option.setUseBlackWindow(UseBlackWindow);
		option.setAsyncCheck(BackCheck);
		option.setUseCkRmUpdate(useCkRmUpdate);
		// The identifier argument is stored as the update URL of the option.
		option.setCkRmUpdateUrl(identifier);
		registerCkRmOnResume(app, option, l);
	}

	/**
	 * 원격관리 에이전트가 활성화 되면
	 * 원격관리 에이전트를 사용하도록 설계되었을 경우
	 * onResume 콜백 등록
	 */
	@Deprecated
	public static void registerCkRmOnResume(final Application app, final boolean UseBlackWindow, final boolean BackCheck, final boolean useCkRmUpdate, final String identifier, final boolean internalCheck, final ManagerController.CkRmActivityListener l) {
		CheckRemoteOption option = new CheckRemoteOption();
		option.setUseBlackWindow(UseBlackWindow);
		option.setAsyncCheck(BackCheck);
		option.setUseCkRmUpdate(useCkRmUpdate);
		option.setCkRmUpdateUrl(identifier);
		option.setInternalCheck(internalCheck);
		registerCkRmOnResume(app, option, l);
	}

	/**
	 * 원격관리 에이전트가 활성화 되면
	 * 원격관리 에이전트를 사용하도록 설계되었을 경우
	 * onResume 콜백 등록
	 */
	public static void registerCkRmOnResume(Application app, CheckRemoteOption option, ManagerController.CkRmActivityListener l) {
		VLog.d(logTag, TextDecoder.decode(""));
		
		// An engine init failure is printed and registration continues anyway.
		try {
			SmartMedic.init(app);
		} catch (Exception e) { e.printStackTrace(); }
		
		// The field keeps only the most recent callbacks object, so after two registrations
		// unregisterCkRmOnResume removes just the second.
		ckRmLifecycleCallbacks = new ActivityLifecycleMonitor(option, app, l);
		app.registerActivityLifecycleCallbacks(ckRmLifecycleCallbacks);
	}
	
	public static void unregisterCkRmOnResume(Application app) {
		app.unregisterActivityLifecycleCallbacks(ckRmLifecycleCallbacks);
		ckRmLifecycleCallbacks = null;
	}
	
	/* 
	 *  * Convert Virus Name
	 *  *
	 */
	public static String convertVirusName(String virus) {
		// virus must be non-null. In the two offset branches, 8 or 5 characters are skipped past
		// the found marker; if the closing marker is missing, indexOf returns -1 and substring
		// throws StringIndexOutOfBoundsException.
		if (virus.equals("")) {
			return virus;
		} else if (virus.contains(TextDecoder.decode(""))) {
			String temp = virus.substring(virus.indexOf(StringDecoder.decode((Object) "")));
			return temp.substring(8, temp.indexOf(TextDecoder.decode("")));
		} else if (virus.contains(StringDecoder.decode((Object) ""))) {
			String temp = virus.substring(virus.indexOf(TextDecoder.decode("")));
			return temp.substring(5, temp.indexOf(StringDecoder.decode((Object) "")));
		} else if (virus.contains(TextDecoder.decode(""))) {
			String[] temp = virus.split(StringDecoder.decode((Object) ""));
			// With four or more pieces the third piece is returned; with three or fewer pieces the
			// input comes back unchanged.
			if (temp.length > 3) {
				return temp[2];
			} else {
				return virus;
			}
		} else {
			return virus;
		}
	}
	
	/*
	 ********************************
	 * REALTIME CHECK
	 ********************************
	 */
	public static void setRealtimeCheckYN(String realTimeCheckYN) {
		// Writes a shared static in Constants, so the value applies to every reader in the
		// process.
		Constants.realtimeCheckYN = realTimeCheckYN;
	}
	
	public static String getRealtimeCheckYN() {
		return Constants.realtimeCheckYN;
	}
	
	/*
	 ********************************
	 * ENGINE, VERSION
	 ********************************
	 */
	
	public static String getVersion() {
		return StringDecoder.decode((Object) "");
	}
	
	public static String getLocalEngineVersion(Context context) {
		String localEngine = "0";
		// The returned value is whatever the updater reports; the "0" default is replaced before
		// it is returned.
		SmartMedicUpdaterImpl ptUpdate = new SmartMedicUpdaterImpl(context);
		localEngine = ptUpdate.getLocalEngineVersion();
		return localEngine;
	}
	
	public static String getLocalPatternVersion(Context context) {
		String localPattern = "0";
		SmartMedicUpdaterImpl ptUpdate = new SmartMedicUpdaterImpl(context);
		localPattern = ptUpdate.getLocalPatternVersion();
		return localPattern;
	}

	/*
	 ********************************
	 * EXTRA
	 ********************************
	 */
	
	public static void setActivitySecure(Activity act) {
		WindowManager wm = (WindowManager) act.getWindowManager();
		Window w = act.getWindow();
		int flags = act.getWindow().getAttributes().flags;

		// True when FLAG_SECURE was not yet set; only then is the window rebuilt below, so repeat
		// calls do not re-add the decor view.
		boolean act_Secure = !((flags&WindowManager.LayoutParams.FLAG_SECURE)==WindowManager.LayoutParams.FLAG_SECURE);
		w.addFlags(WindowManager.LayoutParams.FLAG_SECURE);

		if (act_Secure) {
			// The decor view is removed and re-added so the new flag reaches an already shown
			// window. isAttachedToWindow needs API 19, so older versions test for a window token
			// instead; a view not yet attached picks up the flag when it is first added.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				if (w.getDecorView().isAttachedToWindow()) {
					wm.removeViewImmediate(w.getDecorView());
					wm.addView(w.getDecorView(), w.getAttributes() );
				}
			} else {
				if (w.getDecorView().getWindowToken() != null) {
					wm.removeViewImmediate(w.getDecorView());
					wm.addView(w.getDecorView(), w.getAttributes() );
				}
			}
		}
	}

	public static void unSetActivitySecure(Activity act) {
		WindowManager wm = (WindowManager) act.getWindowManager();
		Window w = act.getWindow();
		int flags = act.getWindow().getAttributes().flags;

		// True when FLAG_SECURE was set, so the window is rebuilt only when clearing actually
		// changes something.
		boolean act_unSecure = (flags&WindowManager.LayoutParams.FLAG_SECURE)==WindowManager.LayoutParams.FLAG_SECURE;
		w.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);

		if (act_unSecure) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				if (w.getDecorView().isAttachedToWindow()) {
					wm.removeViewImmediate(w.getDecorView());
					wm.addView(w.getDecorView(), w.getAttributes() );
				}
			} else {
				if (w.getDecorView().getWindowToken() != null) {
					wm.removeViewImmediate(w.getDecorView());
					wm.addView(w.getDecorView(), w.getAttributes() );
				}
			}
		}
	}

	public static void setDisplaySecure(Application application) {
		application.registerActivityLifecycleCallbacks(new DisplaySecureCallbacks());
	}

	public static void unSetDisplaySecure(Application application) {
		// This registers another callbacks object, FrameA; it does not unregister the
		// DisplaySecureCallbacks added by setDisplaySecure, so both stay registered.
		application.registerActivityLifecycleCallbacks(new FrameA());
	}

	public static void setFont(ViewGroup group, Typeface font) {
	    int count = group.getChildCount();
	    View v;
	    for(int i = 0; i < count; i++) {
	        v = group.getChildAt(i);
	        // EditText and Button extend TextView, so the first test already covers them; nested
	        // ViewGroups are walked recursively to reach every descendant text view.
	        if(v instanceof TextView 
					|| v instanceof EditText
					|| v instanceof Button) {
	            ((TextView)v).setTypeface(font);
	        } else if(v instanceof ViewGroup)
	            setFont((ViewGroup)v, font);
	    }
	}

	/*
	 ********************************
	 * MINI VACC
	 ********************************
	 */
	public static void scanMini(Context context, Bundle bundle) {
		ScanManager mini = new ScanManager(context, bundle);
		// Starts the scan without waiting; results are left to ScanManager.
		mini.runAsyncScan();
	}
	
	/**
	* <p>현재 프로세스가 isolate 인지 파악한다.</p>
	 * @param context
	 * @return 프로세스가 isolate 이면 true, other scenarios return false
	 */
	public static boolean isIsolateProcess(Context context) {
		// Returns false whenever the process list call succeeds; only a SecurityException marks
		// the process as isolated.
		boolean isIsolated = false;
		try {
			// an isolated process is denied getRunningAppProcesses with a SecurityException
			ActivityManager activityManager = (ActivityManager) context.getSystemService( StringDecoder.decode((Object) "") );
			activityManager.getRunningAppProcesses();
		} catch(SecurityException e){
			isIsolated = true;
		}
			
		return isIsolated;
	}
	
	
	/**
	 * <p>isolate 프로세스에서만 적용되는 메소드이다. 현재 프로세스가 runtimeProcessName에 존재하는지 확인한다.</p>
	 * @param context
	 * @return 현재 프로세스가 백그라운드 프로세스이면 true, other scenarios return false
	 */
	public static boolean isMvcIsolService(Context context) {
		// Both tests must pass: the process is isolated and its name contains a fixed marker.
		if( isIsolateProcess(context) ) {
			String pname = getCurrentProcessName();
			if( pname.contains(StringDecoder.decode((Object) "")) ) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * @summary 프로세스의 이름을 안드로이드 버전별 대응하여 반환한다.
	 */
	private static String getCurrentProcessName() {
		String pname = null;
		int api = Build.VERSION.SDK_INT;
		
		// API 28 and up has a public static getter; older versions call a static method by
		// reflection whose name depends on whether the API is at least 18.
		if(api >= 28)
			pname = android.app.Application.getProcessName();
		else {
			try {
				Class<?> clazz = Class.forName(TextDecoder.decode(""));
				Method method = clazz.getDeclaredMethod((api >= 18)? StringDecoder.decode((Object) ""): TextDecoder.decode(""));
				pname = (String) method.invoke(null);
			} catch (ClassNotFoundException e) {
				// Every reflection failure is rethrown unchecked, so it propagates through
				// isMvcIsolService to its caller.
				throw new RuntimeException(e);
			} catch (NoSuchMethodException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			} catch (InvocationTargetException e) {
				throw new RuntimeException(e);
			}
		}
		
		return pname;
	}

	public static boolean isWhiteApp(Context context, String packageName) {
		return ScanHelper.isWhiteListed(context, packageName);
	}

	public static boolean checkNotiPermission(Context context) {
		// Reports whether the user allows notifications for this app, through
		// NotificationManagerCompat.
		boolean isNotiEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
		return isNotiEnabled;
	}

	public static void initMvaccine(Context context, int runFromScanActivity) {
		boolean isIsolated = isIsolateProcess(context);
		
		if(!isIsolated) {
			// Example: runFromScanActivity 3 gives 3 & 2 = 2 and starts the engine; 1 gives 0 and
			// does nothing. The engine is never started from an isolated process.
			if((runFromScanActivity & 0x2) == 0x2) {
				ScanHelper.startMvaccine(context, new MvaccineInitializer());
			}
		}
	}

	public static String getDualEngineDate(Context context) {
		String dualEngineDate = "0";
		// Returns whatever the updater reports; the "0" default is replaced before it is returned.
		SmartMedicUpdaterImpl ptUpdate = new SmartMedicUpdaterImpl(context);
		dualEngineDate = ptUpdate.getDualEngineDate();
		return dualEngineDate;
	}
}

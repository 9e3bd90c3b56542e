/*
 * Holds process-wide static switches and message codes, and shows short toasts for those codes.
 * ToastMessage first checks bShowToast. If the caller is already on the main looper, it shows the
 * toast directly; otherwise it hands the code to a MessageHandler built on the main looper.
 * showToast maps each code to its text.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import app.strings.StringDecoder;

import java.util.ArrayList;

public final class Global
{
	/**
	 * define statements
	 */
	public static boolean debug = false;

	public static ArrayList mainBtmBanners = new ArrayList();

	public static boolean bShowToast = true;
	
	public static boolean bShowWarning = true;
	
	public static int bShowAbout = -1;

	public static int bBackgroundScan = -1;

	// 기본 Global 설정
	
	// ID 값 
	public static final int MESSAGE_ID = 12345;
	public static final int MESSAGE_ID1 = 123456;
	public static final int REALTIME_SCAN_NOTI_ID = 13233;	
	public static final int HEADUP_ROOTING_NOTI_ID = 481747582;
	
	// 에러 메시지 종류
	public static final int MVACCINE_CONFIG_NOT_SET = 5;
	public static final int MVACCINE_LATEST_ENGINE = 9;
	public static final int MVACCINE_UPDATE_PROCESSING = 10;
	public static final int MVACCINE_SHOW_LICENSE = 12;
	public static final int MVACCINE_LATEST_PATTERN = 13;
	public static final int MVACCINE_NETWORK_FAIL = 14;
	public static final int MVACCINE_CHECK_RT = 15;
	
	public static final String RAONSECURE = "";
	
	public static final String MVACCINE_NOTICE = "";

	public static boolean bDualEngine = false;

	/**
	 * Toast Message
	 * 
	 * @param cTx
	 * @param message
	 */
	public static void ToastMessage(Context cTx, int message) {
		// When bShowToast is false, every toast code is dropped before any thread check.
		if (false == bShowToast) {
			return;
		}

		Looper loop = Looper.myLooper();
			
		Looper uLoop = Looper.getMainLooper();
		
		// Comparing loopers tells whether the caller runs on the UI thread. A background thread
		// without a looper gets null here and takes the handler path.
		if(loop == uLoop)
		{
			showToast(cTx, message);
		}
		else
		{
			MessageHandler msgHandler;
			msgHandler = new MessageHandler(uLoop, cTx);
			// The message code travels as the empty message's what value.
			msgHandler.sendEmptyMessage(message);
		}
		
	}
	
	/**
	 * View Message
	 * @param cTX
	 * @param message
	 */
	static void showToast(Context cTX, int message)
	{
		String sMsg = "";
		switch(message)
		{						
		// This code and MVACCINE_NETWORK_FAIL show nothing when bShowWarning is false; for
		// example, code 14 with warnings off returns without a toast.
		case MVACCINE_CONFIG_NOT_SET:
			if (bShowWarning) {
				sMsg = KeyStrings.get("");
			} else {
				return;
			}
			break;
		case MVACCINE_LATEST_ENGINE:
			sMsg = StringDecoder.decode("");
			break;				
		case MVACCINE_UPDATE_PROCESSING:
			sMsg = KeyStrings.get("");
			break;
			
		case MVACCINE_SHOW_LICENSE:
			sMsg = StringDecoder.decode("");
			break;
			
		case MVACCINE_LATEST_PATTERN:
			sMsg = KeyStrings.get("");
			break;
			
		case MVACCINE_NETWORK_FAIL:
			if (bShowWarning) {
				sMsg = StringDecoder.decode("");
			} else {
				return;
			}
			break;
			
		// This code builds and shows its own toast, then returns early instead of reaching the
		// shared call at the end.
		case MVACCINE_CHECK_RT:
			sMsg = KeyStrings.get("");
			Toast toast = Toast.makeText(cTX, sMsg, Toast.LENGTH_SHORT);
			toast.show();
			return;
			
		// Codes without a case, such as MESSAGE_ID or REALTIME_SCAN_NOTI_ID, are ignored silently.
		default:
			return;
		}		
		
		Toast.makeText(cTX, sMsg, Toast.LENGTH_SHORT).show();
	}	
	
	public static boolean checkRootProcess = true; 
	
	public static boolean useBroadcast = true;

	public static boolean isAppToApp = false;

	public static boolean isAllowedNoti = false;

	/**
	 * setting data.
	 */
	public final static int VERSION_MVC_B2B2C = 3910;
}

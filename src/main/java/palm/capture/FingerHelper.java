/*
 * Static helpers for a finger and palm capture flow, in three groups. The first group checks the
 * device model by case-insensitive substring match on Build.MODEL; a few of these checks keep
 * their answer in static int caches where 0 means not yet computed. The second group stores
 * templates and keys in a folder under the app's files directory, using the SDK manager's NDK
 * object for encrypted handles and SecureStorage for the finger key and hashes. storeTemplate
 * creates the finger key on the first save and persists it through storeFingerKey; loadTemplates
 * reads the key back, decrypts each template file into an 11-slot handle array whose slot 0 is
 * kept for a status code, and callers release the array with freeHandles. The third group covers
 * dialogs, status bar style, bitmap building and result-code names.
 */
package palm.capture;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import app.res.StringIds;
import app.res.StyleIds;
import app.ticket.FileUtil;
import app.ticket.RsaKeyInfo;
import taltefen.TaltefenConfig;
import taltefen.BioDataHolder;
import taltefen.SecureStorage;

import com.example.aerox_contactless.AEROX_BSP_FINGER_NDK;

import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.StringTokenizer;

import org.json.JSONObject;

/**
 * Every member is static. The int cache fields use 0 for "not computed", 1 for true and 2 for
 * false (getDeviceCategory stores its category value instead), so after the first call each cached
 * check skips matching Build.MODEL.
 */
public class FingerHelper {

	/**
	 * ------------------------------------------------------------------------------
	 * function name	: FingerHelper
	 * description		: storeFingerKey
	 * param				: Context context, long fingerKey
	 * return			: void
	 * ------------------------------------------------------------------------------
	 **/
	private static void storeFingerKey(Context context, long fingerKey)
	{
		// A null context makes the call a no-op, so no key is stored and nothing reports the
		// failure.
		if( null == context )
		{
			return;
		}

		//---------------------------------------------------------
		//	Check
		//---------------------------------------------------------
		boolean isStoredInSdkMode = ScannerSettings.getInstance(context).isStoredInSdkMode();

		//---------------------------------------------------------
		//	Store Data
		//---------------------------------------------------------
		if( true == isStoredInSdkMode )
		{
			// In SDK mode the key goes into SecureStorage under the same name that storeTemplate
			// and loadTemplates later pass to getData.
			SecureStorage ss = new SecureStorage(context, "TALTEFEN_FINGER_KEY");
			ss.putData( "TALTEFEN_FINGER_KEY", fingerKey );
		}
		else
		{
			// Outside SDK mode the NDK saves the key handle to a file in the SDK folder;
			// loadFingerKey and storeFingerKeyValue load that file, and deleteFingerKey removes
			// it.
			String path = context.getFilesDir().getPath() + File.separator + "TaltefenSDK_2.x" + File.separator;
			path += "TALTEFEN_FINGER_KEY";
			AEROX_BSP_FINGER_NDK ndk = TaltefenSdkManager.getInstance().getNdk();
			ndk.SecureObjectSave(path, fingerKey);
		}
	}


	/** ------------------------------------------------------------------------------
	 * function name	: FingerHelper
	 * description		: isSpecialModel
	 * param				: void
	 * return			: boolean
	 * ------------------------------------------------------------------------------
	 **/
	public static boolean isSpecialModel()
	{
		boolean bRet		= false;

		// Each entry is a regex fragment placed between "(?i).*" and ".*", so it matches when
		// Build.MODEL contains the entry anywhere, ignoring case; for example a model "sm-g981n"
		// matches "SM-G981". An entry containing regex metacharacters would change the pattern's
		// meaning.
		String[] aModel =
		{
		"HMA-AL00",
		"V1809A",
		"SM-G981",
		"SM-G986",
		"SM-G988",
		"SM-T830",
		"SM-T835",
		"LM-Q630",
		"SM-A217",
		"Pixel 4",
		"SM-F90",
		"SM-F92",
		"MI-9"
		};

		int nCount			= aModel.length;
		for( int i = 0; i < nCount; i++ )
		{
			if( true == Build.MODEL.matches ("(?i).*" + aModel[i] + ".*") )
			{
				// The loop stops at the first matching entry, because one match is enough to
				// return true.
				bRet		= true;

				break;
			}
		}

		return bRet;
	}

	/**
	 * ------------------------------------------------------------------------------
	 * function name	: FingerHelper
	 * description		: getScreenResolution
	 * param				: Context context
	 * return			: String[]
	 * ------------------------------------------------------------------------------
	 **/
	public static String[] getScreenResolution(Context context)
	{
		// The string depends only on the API level: Q (29) and above get the first value and older
		// releases the second; only the first two tokens differ.
		String s = null;
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q )
		{
			s = "1920;1080;5312;2988";
		}
		else
		{
			s = "1280;720;5312;2988";
		}

		String[] sResolution = new String[4];

		StringTokenizer token;
		int nCount = 0;
		// The loop has an empty body, and its update clause stores each ';'-separated token. So
		// "1920;1080;5312;2988" yields {"1920","1080","5312","2988"}. The array has exactly four
		// slots, so a fifth token would throw ArrayIndexOutOfBoundsException.
		for(token = new StringTokenizer(s, ";"); token.hasMoreTokens(); sResolution[nCount++] = token.nextToken());

		return sResolution;
	}

	/**
	 * Looks up the platform dimension "status_bar_height" by name at runtime and returns it in
	 * pixels. getIdentifier returns 0 when the resource is absent, and the method then returns 0
	 * instead of failing.
	 */
	public static int getStatusBarHeight(Context context) 
	{
		int nResult = 0;
		int nResourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");

		if (nResourceId > 0) 
		{
			nResult = context.getResources().getDimensionPixelSize(nResourceId);
		}

		return nResult;
	}

	/** ------------------------------------------------------------------------------
	 * function name	: FingerHelper
	 * description		: readBase64String
	 * param				: Context context, int resId
	 * return			: String
	 * ------------------------------------------------------------------------------
	 **/
	private static String readBase64String(Context context, int nResValue)
	{
		// Reads a string resource and decodes it with Base64 flag 0 (DEFAULT), then builds a
		// String in the platform default charset. An empty resource skips decoding and returns
		// null, which loadParameters passes on to StringTokenizer.
		String resValue					= context.getResources().getString(nResValue);
		byte[] sEncode						= resValue.getBytes(StandardCharsets.UTF_8);
		String strDecode				= null;
		int len = sEncode.length;

		if( len > 0 )
		{
			byte[] decodedBytes = Base64.decode(sEncode, 0);
			strDecode = new String(decodedBytes);
		}

		return strDecode;
	}

	/** ------------------------------------------------------------------------------
	 * function name	: FingerHelper
	 * description		: isLgModelGroup
	 * param				: void
	 * return			: boolean
	 * ------------------------------------------------------------------------------
	 **/
	public static boolean isLgModelGroup()
	{
		boolean bRet = false;

		// Same substring match as the other model checks; it is computed again on every call, with
		// no cache.
		String[] aModel =
		{
				"LGM-G600",
				"LM-Q630"
		};

		int nCount = aModel.length;
		for( int i = 0; i < nCount; i++ )
		{
			if( true == Build.MODEL.matches ("(?i).*" + aModel[i] + ".*") )
			{
				bRet = true;

				break;
			}
		}

		return bRet;
	}
	/***
	 *
	 * @return -1, 0, 1 or 2; 0 when no listed model matches.
	 */

	public static int getModelCategory()
	{
		// The three lists are checked in a fixed order, and each later match overwrites the
		// earlier result. So the excluded list (-1) beats category 1, which beats category 2. For
		// example "LGM-V300" contains "LGM-V30" and returns -1, "SM-T835" returns 1, "MI-9"
		// returns 2, and any unlisted model keeps 0.
		int nRet = 0;
		int nIdx;

		String[] aModelCategory2
				= { "LM-Q630","MI-9" };

		// The loop initialiser resets nRet to 0 as well, so a model that matches none of the lists
		// ends with 0.
		for(nIdx=0, nRet=0; aModelCategory2.length>nIdx; nIdx++)
		{
			if( true == Build.MODEL.matches ("(?i).*"+aModelCategory2[nIdx]+".*") )
			{
				nRet=2;

				break;
			}
		}

		String[] aModelCategory1
				= { "SM-T830","SM-T835","LM-Q51" };

		// The category-1 pass runs even after a category-2 match, so a model matching both lists
		// ends as 1.
		for(nIdx=0; aModelCategory1.length>nIdx; nIdx++)
		{
			if (true == Build.MODEL.matches("(?i).*"+aModelCategory1[nIdx]+".*"))
			{
				nRet = 1;

				break;
			}
		}


		String[] aModelExcluded = {"LGM-V30"};
		for(nIdx=0; aModelExcluded.length>nIdx; nIdx++)
		{
			if (true == Build.MODEL.matches("(?i).*"+aModelExcluded[nIdx]+".*"))
			{
				// The exclusion runs last, so it overrides either earlier category.
				nRet = -1;
				break;
			}
		}

		return nRet;
	}

	/**
	 ------------------------------------------------------------------------------
	 * function name	: FingerHelper
	 * description		: hasCameraFlash
	 * param				: Context context
	 * return			: boolean
	 ------------------------------------------------------------------------------
	 */
	public static boolean hasCameraFlash(Context context)
	{
		// A null context reports true, as if a flash were present; only a real context asks
		// PackageManager for FEATURE_CAMERA_FLASH.
		if(null == context)
			return true;
		PackageManager pm = context.getPackageManager();
		return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
	}


	/** ---------------------------------------------------------------------------------------------
	 * function name	: FingerHelper
	 * description		: deleteFingerData
	 * param				: Context	context, int nIndex
	 * return			: boolean
	 * ---------------------------------------------------------------------------------------------
	 **/
	public static boolean deleteFingerData(Context context, int nIndex)
	{
		// Returns false without deleting anything when context is null or data is not stored in
		// SDK mode. Otherwise it returns true, even when the files are absent, because
		// FileUtil.deletePath's outcome is never checked.
		if( null == context )
		{
			return false;
		}

		//---------------------------------------------------------
		//	Check
		//---------------------------------------------------------
		boolean isStoredInSdkMode = ScannerSettings.getInstance(context).isStoredInSdkMode();
		if( false == isStoredInSdkMode )
		{
			return false;
		}

		//---------------------------------------------------------
		//	Prepare vars.
		//---------------------------------------------------------
		String output = context.getFilesDir().getPath() + File.separator + "TaltefenSDK_2.x" + File.separator;

		// The table has 12 slots. Indices 0 to 10 come from FINGER_FILE_NAMES, so that array needs
		// at least 11 entries, and index 11 is the auxiliary file "AuxDataForFinger.bin".
		int nCount = 12;
		String[] pkFIFileIndex = new String[nCount];

		int nIdx = 0;
		pkFIFileIndex[nIdx++] = output + TaltefenConfig.FINGER_FILE_NAMES[0];
		pkFIFileIndex[nIdx++] = output + TaltefenConfig.FINGER_FILE_NAMES[1];
		pkFIFileIndex[nIdx++] = output + TaltefenConfig.FINGER_FILE_NAMES[2];
		pkFIFileIndex[nIdx++] = output + TaltefenConfig.FINGER_FILE_NAMES[3];
		pkFIFileIndex[nIdx++] = output + TaltefenConfig.FINGER_FILE_NAMES[4];
		pkFIFileIndex[nIdx++] = output + TaltefenConfig.FINGER_FILE_NAMES[5];
		pkFIFileIndex[nIdx++] = output + TaltefenConfig.FINGER_FILE_NAMES[6];
		pkFIFileIndex[nIdx++] = output + TaltefenConfig.FINGER_FILE_NAMES[7];
		pkFIFileIndex[nIdx++] = output + TaltefenConfig.FINGER_FILE_NAMES[8];
		pkFIFileIndex[nIdx++] = output + TaltefenConfig.FINGER_FILE_NAMES[9];
		pkFIFileIndex[nIdx++] = output + TaltefenConfig.FINGER_FILE_NAMES[10];
		pkFIFileIndex[nIdx++] = output + "AuxDataForFinger.bin";

		//---------------------------------------------------------
		//	Delete File(s)
		//---------------------------------------------------------
		if( 0 == nIndex )
		{
			// An nIndex of 0 clears everything from slot 1 up, including the auxiliary file at 11;
			// slot 0 of FINGER_FILE_NAMES is never removed by this branch.
			for(int i = 1; i<nCount; i++)
			{
				FileUtil.deletePath( pkFIFileIndex[i] );
			}
		}
		else
		{
			// Any other nIndex deletes that one entry; 11 removes only the auxiliary file, and a
			// value outside 0 to 11 throws ArrayIndexOutOfBoundsException.
			FileUtil.deletePath(pkFIFileIndex[nIndex]);
		}

		return true;
	}

	/**
	 ------------------------------------------------------------------------------
	 * function name   : isLegacyDevice
	 * description         : isLegacyDevice
	 * return                 : boolean
	 ------------------------------------------------------------------------------
	 */
	public static boolean isLegacyDevice () {
		boolean bRet = false;

		// On API 23 and above the method returns true at once, so the model list only decides the
		// result on older releases.
		if( Build.VERSION.SDK_INT >= 23 )
		{
			return true;
		}

		String[] sModelCode = {
				"SM-J73",
				"SM-G96",
				"SM-N960",
				"SM-G97",
				"SM-A505"
		};
		int nCount = sModelCode.length;
		for( int nIndex = 0; nIndex < nCount; nIndex++ ) {
			// Below API 23 only a model containing one of the listed codes gives true.
			if( true == Build.MODEL.matches ("(?i).*" + sModelCode[nIndex] + ".*") ) {
				bRet = true;
				break;
			}
		}
		return bRet;
	}

	/**
	 ------------------------------------------------------------------------------
	 * function name	: FingerHelper
	 * description		: hasFingerData
	 * param				: Context context
	 * return			: boolean
	 ------------------------------------------------------------------------------
	 */
	public static boolean hasFingerData(Context context)
	{
		boolean bRet			= false;
		if( null == context )
		{
			return bRet;
		}

		//---------------------------------------------------------
		//			Check
		//---------------------------------------------------------
		boolean isStoredInSdkMode = ScannerSettings.getInstance(context).isStoredInSdkMode();
		// Outside SDK mode this reports false without looking at the disk, even when template
		// files are present.
		if( false == isStoredInSdkMode )
		{
			return bRet;
		}

		//---------------------------------------------------------
		//			Prepare vars.
		//---------------------------------------------------------
		String path					= context.getFilesDir().getPath() + File.separator + "TaltefenSDK_2.x" + File.separator;
		// The combined list holds finger names first and palm names after them, so a single scan
		// covers both kinds of template.
		int nCount = TaltefenConfig.FINGER_FILE_NAMES.length + TaltefenConfig.PALM_FILE_NAMES.length;
		String[] pkArrFiles = new String[nCount];

		for(int i=0; i < nCount; i++)
		{
			if( i < TaltefenConfig.FINGER_FILE_NAMES.length )
				pkArrFiles[i] = path + TaltefenConfig.FINGER_FILE_NAMES[i];
			else
				pkArrFiles[i] = path + TaltefenConfig.PALM_FILE_NAMES[i-TaltefenConfig.PALM_FILE_NAMES.length];
		}


		//---------------------------------------------------------
		//			Validation : File existence
		//---------------------------------------------------------
		for(int i=0; i < nCount; i++)
		{
			// The scan stops at the first existing file, so one leftover file of either kind makes
			// the method return true.
			File file		= new File(pkArrFiles[i]);
			if( true == file.exists() )
			{
				return true;
			}
		}

		return bRet;
	}


	/**
	 ------------------------------------------------------------------------------
	 * function name	: FingerHelper
	 * description		: deletePalmData
	 * param				: Context context, int nIndex
	 * return			: boolean
	 ------------------------------------------------------------------------------
	 */
	public static boolean deletePalmData(Context context, int nIndex)
	{
		if( null == context )
		{
			return false;
		}

		//---------------------------------------------------------
		//	Check
		//---------------------------------------------------------
		boolean isStoredInSdkMode = ScannerSettings.getInstance(context).isStoredInSdkMode();
		// Same gate as deletePalmData's finger counterpart: a null context or non-SDK mode returns
		// false before any path is built.
		if( false == isStoredInSdkMode )
		{
			return false;
		}

		//---------------------------------------------------------
		//	Prepare vars.
		//---------------------------------------------------------
		String output				= context.getFilesDir().getPath() + File.separator + "TaltefenSDK_2.x" + File.separator;

		// Same layout as deleteFingerData, but over PALM_FILE_NAMES with "AuxData.bin" at index
		// 11. An nIndex of 0 clears slots 1 to 11 and keeps slot 0, and other values outside 0 to
		// 11 throw.
		int nCount					= 12;
		String[] pkFIFileIndex		= new String[nCount];

		int nIdx = 0;
		pkFIFileIndex[nIdx++]			= output + TaltefenConfig.PALM_FILE_NAMES[0];
		pkFIFileIndex[nIdx++]			= output + TaltefenConfig.PALM_FILE_NAMES[1];
		pkFIFileIndex[nIdx++]			= output + TaltefenConfig.PALM_FILE_NAMES[2];
		pkFIFileIndex[nIdx++]			= output + TaltefenConfig.PALM_FILE_NAMES[3];
		pkFIFileIndex[nIdx++]			= output + TaltefenConfig.PALM_FILE_NAMES[4];
		pkFIFileIndex[nIdx++]			= output + TaltefenConfig.PALM_FILE_NAMES[5];
		pkFIFileIndex[nIdx++]			= output + TaltefenConfig.PALM_FILE_NAMES[6];
		pkFIFileIndex[nIdx++]			= output + TaltefenConfig.PALM_FILE_NAMES[7];
		pkFIFileIndex[nIdx++]			= output + TaltefenConfig.PALM_FILE_NAMES[8];
		pkFIFileIndex[nIdx++]			= output + TaltefenConfig.PALM_FILE_NAMES[9];
		pkFIFileIndex[nIdx++]			= output + TaltefenConfig.PALM_FILE_NAMES[10];
		pkFIFileIndex[nIdx++]			= output + "AuxData.bin";

		//---------------------------------------------------------
		//	Delete File(s)
		//---------------------------------------------------------
		if( 0 == nIndex )
		{
			for(int i=1; i<nCount; i++)
			{
				FileUtil.deletePath( pkFIFileIndex[i] );
			}
		}
		else
		{
			FileUtil.deletePath( pkFIFileIndex[nIndex] );
		}

		return true;
	}

	/** ------------------------------------------------------------------------------
	 * function name	: FingerHelper
	 * description		: getFingerName
	 * param				: Context context, int val
	 * return			: String
	 * ------------------------------------------------------------------------------
	 **/
	public static String getFingerName(Context context, int val)
	{
		// Codes 1 to 5 name the right thumb through the right little finger, 6 to 10 the left
		// fingers in the same order, and 234 and 789 the right and left hand. Any other value
		// yields the literal "UnKnown" rather than a resource string. The same 234 and 789 are the
		// only palm indexes parseVerifyJson keeps.
		String returnData = "";
		switch (val)
		{
			case 1      : returnData = context.getResources().getString(StringIds.taltefen_right_thumb_finger); break;
			case 2      : returnData = context.getResources().getString(StringIds.taltefen_right_index_finger); break;
			case 3      : returnData = context.getResources().getString(StringIds.taltefen_right_middle_finger); break;
			case 4      : returnData = context.getResources().getString(StringIds.taltefen_right_ring_finger); break;
			case 5      : returnData = context.getResources().getString(StringIds.taltefen_right_little_finger); break;
			case 6      : returnData = context.getResources().getString(StringIds.taltefen_left_thumb_finger); break;
			case 7      : returnData = context.getResources().getString(StringIds.taltefen_left_index_finger); break;
			case 8      : returnData = context.getResources().getString(StringIds.taltefen_left_middle_finger); break;
			case 9      : returnData = context.getResources().getString(StringIds.taltefen_left_ring_finger); break;
			case 10     : returnData = context.getResources().getString(StringIds.taltefen_left_little_finger); break;

			case 234: returnData = context.getResources().getString(StringIds.taltefen_right_hand); break;
			case 789: returnData = context.getResources().getString(StringIds.taltefen_left_hand); break;

			default: returnData = "UnKnown";
		}


		return returnData;
	}

	/**
	 ------------------------------------------------------------------------------
	 * function name   : FingerHelper
	 * description         : isSamsungModelGroup
	 * param               : void
	 * return                 : boolean
	 ------------------------------------------------------------------------------
	 */
	public static boolean isSamsungModelGroup () {
		boolean bRet = false;

		// Uses the same substring matching as the other model checks and is recomputed on every
		// call.
		String[] aModel =
				{
						"SM-G955",
						"SM-G950",
						"SM-G935",
						"SM-G930",
						"SM-G610",
						"SM-A810",
						"SM-A800",
						"SM-A710",
						"SM-A520",
						"SM-N950",
						"SM-T580",
						"SM-T585",
						"SM-P580",
						"SM-P585"
				};

		int nCount = aModel.length;
		for( int i = 0; i < nCount; i++ ) {
			if( true == Build.MODEL.matches ("(?i).*" + aModel[i] + ".*") ) {
				bRet = true;

				break;
			}
		}

		return bRet;
	}


	/** ========================================================================

	 * 		TALTEFEN_FINGER_SDK

		======================================================================== */
	/**
	 ------------------------------------------------------------------------------
	 * function name	: FingerHelper
	 * description		: hasFingerTemplate
	 * param				: Context context
	 * return			: boolean
	 ------------------------------------------------------------------------------
	 */
	public static boolean hasFingerTemplate(Context context)
	{
		boolean bRet			= false;
		if( null == context )
		{
			return bRet;
		}

		//---------------------------------------------------------
		//			Prepare vars.
		//---------------------------------------------------------
		String path					= context.getFilesDir().getPath() + File.separator + "TaltefenSDK_2.x" + File.separator;
		// Unlike hasFingerData, this ignores the SDK-mode setting and looks only at finger files;
		// it returns true as soon as one of them exists.
		int nCount					= TaltefenConfig.FINGER_FILE_NAMES.length;
		String[] pkArrFiles			= new String[nCount];
		for(int i=0; i<nCount; i++)
			pkArrFiles[i]			= path + TaltefenConfig.FINGER_FILE_NAMES[i];

		//---------------------------------------------------------
		//			Validation : File existence
		//---------------------------------------------------------
		for(int i=0; i<nCount; i++)
		{
			File file		= new File(pkArrFiles[i]);
			if( true == file.exists() )
			{
				return true;
			}
		}

		return bRet;
	}

	/**
	 ------------------------------------------------------------------------------
	 * function name   : FingerHelper
	 * description         : getDeviceCategory
	 * return                 : int
	 ------------------------------------------------------------------------------
	 */

	private static int sensorTypeCache;

	/**
	 * The category is computed once and kept in sensorTypeCache. The value is 1 by default, 2 for
	 * a model in the first list and 3 for one in the second. The first list is searched first, so
	 * a model matching both gets 2. For example "MI 9" is only in the second list and gives 3,
	 * while "MI 8 Lite" gives 2.
	 */
	public static int getDeviceCategory() {
		if (sensorTypeCache != 0) {
			return sensorTypeCache;
		}

		String[] tabletDevices =
				{
						"MI 8 Lite",
						"Xiaomi Mi A1",
						"T-1000",
						"SM-F711",
						"SM-F92",
						"SM-X700",
						"SM-X800",
				};

		String[] wmDual
				= {
				"LM-G710",
				"SM-G96",
				"SM-N95",
				"SM-N96",
				"SM-N97",
				"LGM-V30",
				"MI 9"
		};

		// Setting the default before the search makes the cache non-zero in every case, so later
		// calls return at once even for unmatched models.
		sensorTypeCache = 1;

		int nCount = tabletDevices.length;
		for (int i = 0; i < nCount; i++) {
			if (true == Build.MODEL.matches("(?i).*" + tabletDevices[i] + ".*")) {
				sensorTypeCache = 2;

				return sensorTypeCache;
			}
		}

		nCount = wmDual.length;
		for (int i = 0; i < nCount; i++) {
			if (true == Build.MODEL.matches("(?i).*" + wmDual[i] + ".*")) {
				sensorTypeCache = 3;

				return sensorTypeCache;
			}
		}

		return sensorTypeCache;
	}

	/**
	 ------------------------------------------------------------------------------
	 * function name	: FingerHelper
	 * description		: hasPalmTemplate
	 * param				: Context context
	 * return			: boolean
	 ------------------------------------------------------------------------------
	 */
	public static boolean hasPalmTemplate(Context context)
	{
		boolean bRet			= false;
		if( null == context )
		{
			return bRet;
		}

		//---------------------------------------------------------
		//			Prepare vars.
		//---------------------------------------------------------
		String path				= context.getFilesDir().getPath() + File.separator + "TaltefenSDK_2.x" + File.separator;
		// Checks only the palm files and ignores the SDK-mode setting, returning true on the first
		// one that exists.
		int nCount				= TaltefenConfig.PALM_FILE_NAMES.length;
		String[] pkArrFiles		= new String[nCount];
		for(int i=0; i<nCount; i++)
			pkArrFiles[i]		= path + TaltefenConfig.PALM_FILE_NAMES[i];

		//---------------------------------------------------------
		//			Validation : File existence
		//---------------------------------------------------------
		for(int i=0; i<nCount; i++)
		{
			File file		= new File(pkArrFiles[i]);
			if( true == file.exists() )
			{
				return true;
			}
		}

		return bRet;
	}

	/** ------------------------------------------------------------------------------
	 * function name	: FingerHelper
	 * description		: isKnownModel
	 * param				: void
	 * return			: boolean
	 * ------------------------------------------------------------------------------
	 **/
	public static boolean isKnownModel()
	{
		boolean bRet		= false;

		// Plain substring list check with no cache; it is evaluated again on each call.
		String[] aModel =
		{
		"SM-A800",
		"SM-A510",
		"SM-T805",
		"SM-A810",
		"SM-A710",
		"SM-A217",
		"SM-G610",
		"SM-A520",
		"SM-A530",
		"SM-A528",
		"SM-J71",
		"SM-J72",
		"SM-J73",
		"SM-T580",
		"SM-T585",
		"SM-P580",
		"SM-P585",
		"SM-F90",
		"SM-F91",
		"SM-F92",
		"LGM-K121",
		"LM-Q630",
		"Pixel 4",
		"LGM-V30",
		"LM-V40",
		"LM-V50"
		};

		int nCount			= aModel.length;
		for( int i = 0; i < nCount; i++ )
		{
			if( true == Build.MODEL.matches ("(?i).*" + aModel[i] + ".*") )
			{
				bRet		= true;

				break;
			}
		}

		return bRet;
	}

	/** ------------------------------------------------------------------------------
	 * function name	: FingerHelper
	 * description		: isLargeScreenModel
	 * param				: void
	 * return			: boolean
	 * ------------------------------------------------------------------------------
	 **/
	private static int modelGroupCache;

	/**
	 * The answer is cached in modelGroupCache as 1 for true or 2 for false, with 0 meaning not
	 * computed, so Build.MODEL is matched only on the first call.
	 */
	public static boolean isLargeScreenModel() {
		boolean bRet = false;
		String[] aModel =
				{
						"SM-G981",
						"SM-G986",
						"SM-G988",
						"SM-F70",
						"SM-F71",
						"SM-T875",
						"SM-X700",
						"SM-X800",
						"SM-S90"
				};

		// The model list is built before this check, but once the cache is set it alone decides
		// the answer.
		if (modelGroupCache != 0) {
			return modelGroupCache == 1 ? true : false;
		}

		int nCount = aModel.length;
		for (int i = 0; i < nCount; i++) {
			if (true == Build.MODEL.matches("(?i).*" + aModel[i] + ".*")) {
				bRet = true;

				break;
			}
		}

		modelGroupCache = bRet ? 1 : 2;

		return bRet;
	}

	/** ========================================================================

	 * 		COMMON_PART

		======================================================================== */
	/** ---------------------------------------------------------------------------------------------
	 * function name	: FingerHelper
	 * description		: deleteAllData
	 * param				: Context context
	 * return			: void
	 * ---------------------------------------------------------------------------------------------
	 **/
	public static void deleteAllData(Context context)
	{
		if( null == context )
		{
			return;
		}
		String path				= context.getFilesDir().getPath() + File.separator + "TaltefenSDK_2.x" + File.separator;
		File folder				= new File(path);

		if( folder.exists() )
		{
			// Each direct child of the SDK folder goes through FileUtil.deletePath, which reaches
			// the template files, auxiliary files, pad caches and the key file stored there. The
			// folder itself stays, and SecureStorage entries are not touched.
			File[] childFileList		= folder.listFiles();
			for(File file : childFileList)
			{
				FileUtil.deletePath( file.getPath() );
			}
		}
	}

	/** ------------------------------------------------------------------------------
	 * function name	: FingerHelper
	 * description		: isLegacyModel2
	 * param				: void
	 * return			: boolean
	 * ------------------------------------------------------------------------------
	 **/
	public static boolean isLegacyModel2()
	{
		boolean bRet		= false;

		// Substring check against a fixed list, recomputed on each call with no cache.
		String[] aModel =
		{
		"SHV-E310",
		"LG-F180",
		"LG-F160",
		"SHV-E400",
		"F8331",
		"LGM-X401",
		"LGM-K121",
		"ELS-AN00"
		};

		int nCount			= aModel.length;
		for( int i = 0; i < nCount; i++ )
		{
			if( true == Build.MODEL.matches ("(?i).*" + aModel[i] + ".*") )
			{
				bRet		= true;

				break;
			}
		}

		return bRet;
	}

	/** ---------------------------------------------------------------------------------------------
	 * function name	: FingerHelper
	 * description		: deleteFingerPadCache
	 * param				: Context context
	 * return			: void
	 * ---------------------------------------------------------------------------------------------
	 **/
	public static void deleteFingerPadCache(Context context)
	{
		if( null == context )
		{
			return;
		}

		//---------------------------------------------------------
		//	Prepare vars.
		//---------------------------------------------------------
		String[] aCacheNames		= { "TaltefenFingerPAD_Right.Cache", "TaltefenFingerPAD_Left.Cache" };
		int nCount					= aCacheNames.length;
		String[] pkArrCaches		= new String[nCount];
		for(int i=0; i < nCount; i++)
		{
			// Both cache names resolve inside the SDK folder, and each path is passed to
			// deletePath whether or not the file exists.
			pkArrCaches[i]			= context.getFilesDir().getPath() + File.separator + "TaltefenSDK_2.x" + File.separator + aCacheNames[i];
		}

		//---------------------------------------------------------
		//	Delete File(s)
		//---------------------------------------------------------
		for(int i=0; i < nCount; i++)
		{
			FileUtil.deletePath( pkArrCaches[i] );
		}
	}

	/** ------------------------------------------------------------------------------
	 * function name	: FingerHelper
	 * description		: isSpecificModel
	 * param				: void
	 * return			: boolean
	 * ------------------------------------------------------------------------------
	 **/
	public static boolean isSpecificModel()
	{
		boolean bRet		= false;

		// Plain substring list check with no cache.
		String[] aModel =
		{
		"LM-G900",
		"ELS-AN00",
		"SM-F92",
		"H8416"
		};

		int nCount			= aModel.length;
		for( int i = 0; i < nCount; i++ )
		{
			if( true == Build.MODEL.matches ("(?i).*" + aModel[i] + ".*") )
			{
				bRet		= true;

				break;
			}
		}

		return bRet;
	}

	/** ---------------------------------------------------------------------------------------------
	 * function name	: FingerHelper
	 * description		: deleteFingerKey
	 * param				: Context		context
	 * return			: void
	 * ---------------------------------------------------------------------------------------------
	 **/
	public static void deleteFingerKey(Context context)
	{
		if( null == context )
		{
			return;
		}
		String path					= context.getFilesDir().getPath() + File.separator + "TaltefenSDK_2.x" + File.separator;
		// Only the NDK key file is removed; a key that storeFingerKey put into SecureStorage in
		// SDK mode stays in place.
		String fileKey				= path + "TALTEFEN_FINGER_KEY";
		FileUtil.deletePath( fileKey );
	}

	/** ------------------------------------------------------------------------------
	 * function name	: FingerHelper
	 * description		: isEvaModel
	 * param				: void
	 * return			: boolean
	 * ------------------------------------------------------------------------------
	 **/
	public static boolean isEvaModel()
	{
		boolean bRet		= false;

		// Plain substring list check with no cache.
		String[] aModel =
		{
		"EVA-L19",
		"LGM-X401",
		"vivo NEX S",
		"SM-F90",
		"LGM-V300"
		};

		int nCount			= aModel.length;
		for( int i = 0; i < nCount; i++ )
		{
			if( true == Build.MODEL.matches ("(?i).*" + aModel[i] + ".*") )
			{
				bRet		= true;

				break;
			}
		}

		return bRet;
	}

	/** ---------------------------------------------------------------------------------------------
	 * function name	: FingerHelper
	 * description		: deletePalmPadCache
	 * param				: Context context
	 * return			: void
	 * ---------------------------------------------------------------------------------------------
	 **/
	public static void deletePalmPadCache(Context context)
	{
		if( null == context )
		{
			return;
		}

		//---------------------------------------------------------
		//	Prepare vars.
		//---------------------------------------------------------
		String[] aCacheNames		= { "TaltefenPalmPAD_Right.Cache", "TaltefenPalmPAD_Left.Cache" };
		int nCount					= aCacheNames.length;
		String[] pkArrCaches		= new String[nCount];
		for(int i=0; i < nCount; i++)
		{
			// Mirrors deleteFingerPadCache with the two palm cache names in the same SDK folder.
			pkArrCaches[i]			= context.getFilesDir().getPath() + File.separator + "TaltefenSDK_2.x" + File.separator + aCacheNames[i];
		}

		//---------------------------------------------------------
		//	Delete File(s)
		//---------------------------------------------------------
		for(int i=0; i < nCount; i++)
		{
			FileUtil.deletePath( pkArrCaches[i] );
		}
	}

	/** ------------------------------------------------------------------------------
	 * function name	: FingerHelper
	 * description		: dpToPx
	 * param				: Context context, nDp
	 * return			: int
	 * ------------------------------------------------------------------------------
	 **/
	public static int dpToPx(Context context, int nDp)
	{
		DisplayMetrics metrics		= context.getResources().getDisplayMetrics();
		float fDSize						= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, nDp, metrics);
		// applyDimension multiplies the dp value by the display density, and the cast truncates
		// toward zero. For example 10 dp at density 2.625 gives 26.25 and returns 26.
		int nPx								= (int) fDSize;

		return nPx;
	}

	/** ------------------------------------------------------------------------------
	 * function name	: FingerHelper
	 * description		: isTablet
	 * param				: void
	 * return			: boolean
	 * ------------------------------------------------------------------------------
	 **/
	private static int tabletCache;

	/**
	 * Runs getprop to read the ro.build.characteristics system property and caches the answer in
	 * tabletCache, 1 for tablet and 2 otherwise.
	 */
	public static boolean isTablet() {
		boolean bRet = false;
		if (tabletCache != 0) {
			return tabletCache == 1 ? true : false;
		}

		try {
			Process process = Runtime.getRuntime ().exec("getprop ro.build.characteristics");
			InputStream inputStream = process.getInputStream();
			byte[] bytes = new byte[1024];
			// A single read of at most 1024 bytes is taken. Unfilled bytes stay 0 and end up in
			// the string, which does not change the substring check.
			inputStream.read(bytes);
			inputStream.close();

			String sChar				= new String(bytes);
			String sCh					= sChar.toLowerCase();

			// The property text is lowercased first, so any casing of "tablet" anywhere in it
			// counts.
			if (sCh.contains( "tablet" ) )
			{
				bRet = true;
			}

			tabletCache = bRet ? 1 : 2;
		}
		catch (Exception x)
		{
			// On any exception the method returns false and leaves the cache at 0, so the next
			// call runs getprop again.
			x.printStackTrace();
		}

		return bRet;
	}

	/** ------------------------------------------------------------------------------
	 * function name	: FingerHelper
	 * description		: setStatusBarStyle
	 * param				: Window, boolean isLightStatusBar
	 * return			: int
	 * ------------------------------------------------------------------------------
	 **/
	public static int setStatusBarStyle(Window window, boolean isLightStatusBar)
	{
		int nRet;
		// Returns 0 when a style was applied, on API 21 and above, and -1 below API 21, where the
		// window is left unchanged.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M )
		{
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor((isLightStatusBar ? Color.WHITE : Color.BLACK));
			int flags									= window.getDecorView().getSystemUiVisibility();
			// Only the light-status-bar bit changes. It is set for a light bar so the icons draw
			// dark on white, and cleared otherwise; the other visibility flags keep their values.
			flags			= (isLightStatusBar ? (flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) : (flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));
			window.getDecorView().setSystemUiVisibility(flags);
			nRet		= 0;
		}
		else
		{
			// The light-status-bar flag exists only from API 23, so on API 21 and 22 the light
			// style uses the colour #6699CC instead of white.
			if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
			{
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				window.setStatusBarColor((isLightStatusBar ? Color.parseColor("#6699CC") : Color.BLACK));
				nRet		= 0;
			}
			else // KitKat
			{
				nRet		= -1;
			}
		}

		return nRet;
	}

	/**
	 * Decides support in three stages. A specific model on API below 24 is rejected first, then
	 * any model on the block list is rejected, and finally tablets on API 28 or lower pass only if
	 * they are on an allow list. For example, an unlisted tablet on API 28 returns false, while
	 * the same tablet on API 29 returns true.
	 */
	public static boolean isSupportedDevice()
	{
		boolean bRet		= true;

		if( (true == Build.MODEL.matches("(?i).*LG-F700.*")) && (Build.VERSION.SDK_INT < 24) )
		{
			bRet	= false;

			return bRet;
		}

		String[] sModelCode =
		{ "SHV-E160", "SHV-E170", "SHW-M250", "SHW-M480", "LG-F240", "LG-F300", "IM-A850", "IM-A860", "Bphone B11",
		"F5122", "Nexus 5X", "Nexus6p", "E6653", "Redmi Note2", "YD201", "D6653", "STV100-3", "AM-H200", "TG-L900",
		"TG-L800", "EML-L29", "POCOPHONE F1", "H8216", "BLL-L22", "LIO AN00", "ELS-AN00", "LM-Q630",
			"MI PAD", "SM-A217", "IN2020", "TAH-AN00", "Redmi Note 9"};

		int nCount			= sModelCode.length;
		for( int nIndex = 0; nIndex < nCount; nIndex++ )
		{
			if( true == Build.MODEL.matches("(?i).*" + sModelCode[nIndex] + ".*") )
			{
				bRet	= false;
				break;
			}
		}
		if( false == bRet )
		{
			return bRet;
		}

		// isTablet runs getprop the first time it is called, so this branch can start a process
		// once per run.
		if( (true == isTablet()) && (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) )
		{
			bRet	= false;

			String[] sModelType =
			{ "AOSP on mvis_iraq", "FT03", "SM-T820", "SM-T830", "SM-T835", "SM-P900", "SM-P905", "SM-T580",
			"SM-T585", "SM-P580", "SM-P585", "SM-T590", "SM-T595" };

			int nCntOfModelType	= sModelType.length;;
			for( int nIndex = 0; nIndex < nCntOfModelType; nIndex++ )
			{
				if( true == Build.MODEL.matches("(?i).*" + sModelType[nIndex] + ".*") )
				{
					bRet	= true;

					break;
				}
			}
		}

		return bRet;
	}

	/**
	 * Loads the NDK key file and decrypts it with scannerKey. It returns -1 for a null context or
	 * any exception, 0 when the load gives a 0 handle, the non-zero status of SecureDecryption
	 * when decryption fails, and otherwise the decrypted key handle.
	 */
	public static long loadFingerKey(Context context, long scannerKey)
	{
		//---------------------------------------------------------
		//	Validation
		//---------------------------------------------------------
		if( null == context )
			return -1L;

		//---------------------------------------------------------
		//	Prepare vars.
		//---------------------------------------------------------
		long lnRet					= 0L;
		int ndxNdkMain				= 0;
		int nRet					= 0;

		try
		{
			//---------------------------------------------------------
			//	Step #4. Load
			//---------------------------------------------------------
			String path				= context.getFilesDir().getPath() + File.separator + "TaltefenSDK_2.x" + File.separator;
			String filePath			= path + "TALTEFEN_FINGER_KEY";
			long[] fingerKey		= new long[1];
			long[] fingerKeyEnc		= new long[1];

			AEROX_BSP_FINGER_NDK ndk = TaltefenSdkManager.getInstance().getNdk();
			// A zero handle from SecureObjectLoad means nothing was loaded, and the method then
			// returns 0 without calling the decryption.
			fingerKey[ndxNdkMain]	= ndk.SecureObjectLoad(filePath);
			if(0 != fingerKey[ndxNdkMain])
			{
				//---------------------------------------------------------
				//	Step #5. Decrypt - Handle fingerKey_decrypted[]
				//---------------------------------------------------------
				nRet		= ndk.SecureDecryption(context, Integer.parseInt("4"), 16, fingerKey[ndxNdkMain], scannerKey, fingerKeyEnc);
				if(0 != nRet)
				{
					lnRet	= nRet;

					//---------------------------------------------------------
					//	Step #6. Delete
					//---------------------------------------------------------
					ndk.SecureObjectFree(fingerKey);
				}
				else
				{
					//---------------------------------------------------------
					//	Step #6. Delete
					//---------------------------------------------------------
					ndk.SecureObjectFree(fingerKey);

					//---------------------------------------------------------
					//	Step #7. Set, return
					//---------------------------------------------------------
					lnRet	= fingerKeyEnc[ndxNdkMain];
				}
			}
			else
			{
				lnRet	= 0;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();

			lnRet				= -1L;
		}

		//---------------------------------------------------------
		//	Result
		//---------------------------------------------------------
		return lnRet;
	}

	/** ------------------------------------------------------------------------------------------------
	 * function name	: FingerHelper
	 * description		: isSupportedDeviceAlt
	 * param				: void
	 * return			: boolean
	 * ------------------------------------------------------------------------------------------------
	 **/
	public static boolean isSupportedDeviceAlt()
	{
		// Same three stages as isSupportedDevice, but with a block list that drops some entries
		// and adds one. For example "SHW-M250" is rejected by isSupportedDevice but passes here.
		boolean bRet		= true;

		if( (true == Build.MODEL.matches("(?i).*LG-F700.*")) && (Build.VERSION.SDK_INT < 24) )
		{
			bRet	= false;

			return bRet;
		}

		String[] sModelCode =
		{ "SHV-E160", "SHV-E170", "LG-F240", "IM-A850", "IM-A860", "Bphone B11", "F5122", "Nexus 5X", "Nexus6p",
		"E6653", "Redmi Note2", "Galaxy Nexus", "D6653", "AM-H200", "TG-L900", "TG-L800", "EML-L29",
		"POCOPHONE F1", "H8216", "BLL-L22", "LIO AN00", "ELS-AN00", "LM-Q630", "MI PAD", "SM-A217",
		"IN2020", "TAH-AN00", "Redmi Note 9" };

		int nCount			= sModelCode.length;
		for( int i = 0; i < nCount; i++ )
		{
			if( true == Build.MODEL.matches("(?i).*" + sModelCode[i] + ".*") )
			{
				bRet	= false;

				break;
			}
		}
		if( false == bRet )
		{
			return bRet;
		}

		// On tablets running API 28 or lower the result flips to false unless the model is on the
		// allow list.
		if( (true == isTablet()) && (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) )
		{
			bRet	= false;

			String[] sModelType =
			{ "AOSP on mvis_iraq", "FT03", "SM-T820", "SM-T830", "SM-T835", "SM-P900", "SM-P905", "SM-T580",
			"SM-T585", "SM-P580", "SM-P585", "SM-T590", "SM-T595" };

			nCount	= sModelType.length;
			for( int i = 0; i < nCount; i++ )
			{
				if( true == Build.MODEL.matches("(?i).*" + sModelType[i] + ".*") )
				{
					bRet	= true;

					break;
				}
			}
		}

		return bRet;
	}

	/** ------------------------------------------------------------------------------------------------
	 * function name	: FingerHelper
	 * description		: showDialog                                // Attached dimmed background.
	 * param
	 * return			: AlertDialog
	 * ------------------------------------------------------------------------------------------------
	 **/
	public static AlertDialog showDialog(Context c, String s, boolean flg //Disable Back Key(Default). (true : Enable Back Key)
	, String sNeutral, DialogInterface.OnClickListener oclNeutral, String sNegative
											, DialogInterface.OnClickListener oclNegative, String sPositive, DialogInterface.OnClickListener oclPositive)
	{
		AlertDialog.Builder builder								= new AlertDialog.Builder(c, StyleIds.PopupDialog);
		builder.setMessage(s);
		// With flg false the Back key cannot cancel the dialog; with true it can.
		builder.setCancelable(flg);
		// Buttons are added only if at least one label is non-null. When none is given the dialog
		// has no buttons, and with flg false only code can close it.
		if( (null != sNeutral) ||
				(null != sNegative) ||
				(null != sPositive) )
		{
			// The neutral button also needs a non-empty label and a listener, otherwise it is left
			// out.
			if( (null != sNeutral) && (false == sNeutral.isEmpty()) && (null != oclNeutral) )
			{
				builder.setNeutralButton(sNeutral, oclNeutral);
			}
			// A null negative or positive label falls back to the cancel or confirm string
			// resource. So passing only a neutral label still yields three buttons.
			sNegative	= (null == sNegative ? c.getResources().getString(StringIds.taltefen_cancel) : sNegative);
			sPositive	= (null == sPositive ? c.getResources().getString(StringIds.taltefen_confirm) : sPositive);
			builder.setNegativeButton(sNegative, oclNegative);
			builder.setPositiveButton(sPositive, oclPositive);
		}
		AlertDialog dialog									= builder.create();
		if( null != dialog )
		{
			Window window										= dialog.getWindow();
			if( null != window )
			{
				// Dims the content behind the dialog to 0.7 and anchors the dialog at the bottom
				// of the screen.
				window.setDimAmount(0.7f);
				window.setGravity(Gravity.BOTTOM);

				final Window finalWindow										= window;
				// Width and height are applied when the dialog is shown, stretching it to full
				// width while its height wraps the content.
				dialog.setOnShowListener(new DialogInterface.OnShowListener()
				{
					@Override
					public void onShow(DialogInterface dialog)
					{
						WindowManager.LayoutParams params		= finalWindow.getAttributes();
						params.width 								= WindowManager.LayoutParams.MATCH_PARENT;
						params.height 								= WindowManager.LayoutParams.WRAP_CONTENT;
						finalWindow.setAttributes(params);
					}
				});
			}

			// show() is called here, so the dialog returned is already on screen.
			dialog.show();
		}

		return dialog;
	}

	/**
	 * Turns a packed RGB buffer (3 bytes per pixel) or a gray buffer (1 byte per pixel) into a w
	 * by h ARGB_8888 bitmap. It writes four bytes per pixel in R, G, B, A order, as
	 * copyPixelsFromBuffer reads them. isMirror reads each row right to left, orientationNormal
	 * false reads rows bottom to top, and both together rotate the image 180 degrees. Returns null
	 * when w*h is below 1.
	 */
	public static Bitmap buildBitmap(byte[] rgb3, byte[] gray, int w, int h, int nQInfo, boolean isMirror, boolean orientationNormal)
	{
		byte a = (byte) 0xff;
		int len = w * h;
		if (len < 1)
			return null;
		// If neither buffer is given, the array stays all zero and the bitmap is fully
		// transparent.
		byte [] dataRGB = new byte[ len * 4 ];
		int i = 0;
		int offset = 0;
		if (rgb3 != null) {
			if( orientationNormal == true ) {
				if (isMirror) {
					// Example with w 2, h 1 and mirroring: source pixel 1 lands at offset 0 and
					// pixel 0 at offset 4.
					for(i = 0, offset = 0; i < h; i++) {
						int row = i * w * 3;
						for(int j = w-1; j >= 0; j--) {
							int rgb = row + j * 3;
							// Masking with 0xff and casting back to byte leaves each value
							// unchanged.
							dataRGB[offset] = (byte) (rgb3[rgb] & 0xff);
							dataRGB[offset + 1] = (byte) (rgb3[rgb + 1] & 0xff);
							dataRGB[offset + 2] = (byte) (rgb3[rgb + 2] & 0xff);
							dataRGB[offset + 3] = a;
							offset += 4;
						}
					}
				} else {
					for(i = 0, offset = 0; i < h; i++) {
						int row = i * w * 3;
						for(int j = 0; j < w; j++) {
							int rgb = row + j * 3;
							dataRGB[offset] = (byte) (rgb3[rgb] & 0xff);
							dataRGB[offset + 1] = (byte) (rgb3[rgb + 1] & 0xff);
							dataRGB[offset + 2] = (byte) (rgb3[rgb + 2] & 0xff);
							dataRGB[offset + 3] = a;
							offset += 4;
						}
					}
				}
			} else {
				if (isMirror) {
					for(i = h-1, offset = 0; i >= 0; i--) {
						int row = i * w * 3;
						for(int j = w-1; j >= 0; j--) {
							int rgb = row + j * 3;
							dataRGB[offset] = (byte) (rgb3[rgb] & 0xff);
							dataRGB[offset + 1] = (byte) (rgb3[rgb + 1] & 0xff);
							dataRGB[offset + 2] = (byte) (rgb3[rgb + 2] & 0xff);
							dataRGB[offset + 3] = a;
							offset += 4;
						}
					}
				} else {
					for(i = h-1, offset = 0; i >= 0; i--) {
						int row = i * w * 3;
						for(int j = 0; j < w; j++) {
							int rgb = row + j * 3;
							dataRGB[offset] = (byte) (rgb3[rgb] & 0xff);
							dataRGB[offset + 1] = (byte) (rgb3[rgb + 1] & 0xff);
							dataRGB[offset + 2] = (byte) (rgb3[rgb + 2] & 0xff);
							dataRGB[offset + 3] = a;
							offset += 4;
						}
					}
				}
			}
		}
		// The gray pass continues from the offset the RGB pass left, so it fits in dataRGB only
		// when rgb3 is null and offset is still 0.
		if (gray != null) {
			if (orientationNormal == true){
				if (isMirror) {
					for(i = 0; i < h; i++) {
						int around = i * w;
						for(int j = w-1; j >= 0; j--) {
							int idx = around + j;
							byte grayV = gray[idx];
							dataRGB[offset] = grayV;
							dataRGB[offset + 1] = grayV;
							dataRGB[offset + 2] = grayV;
							// With nQInfo at 0 or more, gray values equal to nQInfo become fully
							// transparent and all others get alpha '2', which is 50 out of 255; a
							// negative nQInfo keeps every pixel opaque. grayV is a signed byte, so
							// gray values 128 to 255 compare as -128 to -1, and only nQInfo values
							// from 0 to 127 can match.
							if ( nQInfo >= 0 )
							{
								if( grayV == nQInfo )
								{
									dataRGB[offset + 3] = '\0';
								}
								else
								{
									dataRGB[offset + 3] = '2';
								}
							}
							else
								dataRGB[offset + 3] = a;

							offset += 4;
						}
					}
				} else {
					for(i = 0; i < h; i++) {
						int around = i * w;
						for(int j = 0; j < w; j++) {
							int idx = around + j;
							byte grayV = gray[idx];
							dataRGB [offset] = grayV;
							dataRGB[offset + 1] = grayV;
							dataRGB[offset + 2] = grayV;
							if ( nQInfo >= 0 )
							{
								if( grayV == nQInfo )
								{
									dataRGB[offset + 3] = '\0';
								}
								else
								{
									dataRGB[offset + 3] = '2';
								}
							}
							else
								dataRGB[offset + 3] = a;

							offset += 4;
						}
					}
				}
			} else {
				if (isMirror) {
					for(i = h-1; i >= 0; i--) {
						int around = i * w;
						for(int j = w-1; j >= 0; j--) {
							int idx = around + j;
							byte grayV = gray[idx];
							dataRGB[offset] = grayV;
							dataRGB[offset + 1] = grayV;
							dataRGB[offset + 2] = grayV;
							if ( nQInfo >= 0 )
							{
								if( grayV == nQInfo )
								{
									dataRGB[offset + 3] = '\0';
								}
								else
								{
									dataRGB[offset + 3] = '2';
								}
							}
							else
								dataRGB[offset + 3] = a;

							offset += 4;
						}
					}
				} else {
					for(i = h-1; i >= 0; i--) {
						int around = i * w;
						for(int j = 0; j < w; j++) {
							int idx = around + j;
							byte grayV = gray[idx];
							dataRGB [offset] = grayV;
							dataRGB[offset + 1] = grayV;
							dataRGB[offset + 2] = grayV;
							if ( nQInfo >= 0 )
							{
								if( grayV == nQInfo )
								{
									dataRGB[offset + 3] = '\0';
								}
								else
								{
									dataRGB[offset + 3] = '2';
								}
							}
							else
								dataRGB[offset + 3] = a;

							offset += 4;
						}
					}
				}
			}
		}
		// The bitmap's pixel count equals len, and dataRGB holds exactly len*4 bytes, which
		// matches the buffer size the copy needs.
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(dataRGB));

		return bitmap;
	}

	/** ------------------------------------------------------------------------------
	 * function name	: FingerHelper
	 * description		: resultCodeName
	 * param				: int nCode
	 * return			: String
	 * ------------------------------------------------------------------------------
	 **/
	public static String resultCodeName( int nCode ) {
		// Maps known result codes to names and returns null for anything else. For example 0,
		// -1015 and -1018 are not listed and give null; hasResultName relies on that null.
		String sCodeName = null;

		if( 2 == nCode )	{
			sCodeName = "result_fail";
		}
		else if( -999 == nCode )	{
			sCodeName = "UNKNOWN";
		}
		else if( -1000 == nCode )	{
			sCodeName = "INVALID_OS_VERSION";
		}
		else if( -1001 == nCode )	{
			sCodeName = "NO_ACTION";
		}
		else if( -1002 == nCode )	{
			sCodeName = "NULL_DATA";
		}
		else if( -1003 == nCode )	{
			sCodeName = "STORED_IN_SDK_MODE_FALSE";
		}
		else if( -1004 == nCode )	{
			sCodeName = "DUPLICATE_CLICK";
		}
		else if( -1005 == nCode )	{
			sCodeName = "MODE_FAIL";
		}
		else if( -1006 == nCode )	{
			sCodeName = "NO_DATA";
		}
		else if( -1007 == nCode )	{
			sCodeName = "INDEX_FAIL";
		}
		else if( -1008 == nCode )	{
			sCodeName = "NOT_STORED_YET";
		}
		else if( -1009 == nCode )	{
			sCodeName = "LACK_OF_DATA";
		}
		else if( -1010 == nCode )	{
			sCodeName = "TAMPERED_WITH";
		}
		else if( -1011 == nCode )	{
			sCodeName = "AUX";
		}
		else if( -1012 == nCode )	{
			sCodeName = "NULL_NDK";
		}
		else if( -1013 == nCode )	{
			sCodeName = "TIME_OUT";
		}
		else if( -1014 == nCode )	{
			sCodeName = "TRY_COUNT_OUT";
		}
		else if( -1016 == nCode )	{
			sCodeName = "BAD_QUALITY";
		}
		else if( -1017 == nCode )	{
			sCodeName = "DIFFERENT_AREA";
		}
		else if( -1019 == nCode )	{
			sCodeName = "PERMISSION";
		}
		else if( -1020 == nCode )	{
			sCodeName = "DEVICE_FAIL";
		}
		else if( -1021 == nCode )	{
			sCodeName = "ENCRYPTION_FAIL";
		}

		else if( -2 == nCode )
		{
			sCodeName = "LICENSE_CHECK_FAIL";
		}
		else if( -101 == nCode )
		{
			sCodeName = "INVALID_LICENSE";
		}
		else if( -666 == nCode )
		{
			sCodeName = "ROOTING_DETECT";
		}
		else if( -667 == nCode )
		{
			sCodeName = "APP_SIGNATURE_CHECK_FAIL";
		}
		else if( -668 == nCode )
		{
			sCodeName = "USIM_ICCID_CHECK_FAIL";
		}
		else if( -669 == nCode )
		{
			sCodeName = "USB_DETECT";
		}
		else if( -670 == nCode )
		{
			sCodeName = "RAW_IMAGE_COPY_CHECK_FAIL";
		}
		else if( -671 == nCode )
		{
			sCodeName = "MEMORY_ATTACK_DETECT";
		}
		else if( -672 == nCode )
		{
			sCodeName = "DEBUG_MODE_DETECT";
		}
		else if( -673 == nCode )
		{
			sCodeName = "ACCESS_DELAY_TIME_CHECK_FAIL";
		}
		else if( 256 == nCode )
		{
			sCodeName = "NOT_SERVICE";
		}
		else if( 257 == nCode )
		{
			sCodeName = "DB";
		}
		else if( 258 == nCode )
		{
			sCodeName = "DELAY";
		}
		else if( 259 == nCode )
		{
			sCodeName = "INTEGRITY_0";
		}
		else if( 260 == nCode )
		{
			sCodeName = "INTEGRITY_1";
		}
		else if( 261 == nCode )
		{
			sCodeName = "ETC";
		}
		else if( 262 == nCode )
		{
			sCodeName = "PARAMETER";
		}

		return sCodeName;
	}

	/** ------------------------------------------------------------------------------
	 * function name	: FingerHelper
	 * description		: hasResultName
	 * param				: int nCode
	 * return			: boolean
	 * ------------------------------------------------------------------------------
	 **/
	public static boolean hasResultName( int nCode ) {
		// True exactly when resultCodeName has a name for the code.
		if( null == resultCodeName(nCode) )
		{
			return false;
		}

		return true;
	}

	/** ------------------------------------------------------------------------------
	 * function name	: FingerHelper
	 * description		: buildVerifyJson
	 * param				: int nTypeOfFunction, int nIndex, int nGender, int nAgeGroup
	 * return			: String
	 * ------------------------------------------------------------------------------
	 **/
	public static String buildVerifyJson(int nTypeOfFunction, int nIndex, int nGender, int nAgeGroup)
	{
		String sRet					= null;
		try
		{
			JSONObject jsonObj			= new JSONObject();
			// Type 3 writes the index under verify_index_palm and every other type under
			// verify_index_finger, the same key choice parseVerifyJson makes when reading.
			String sKeyName				= ( 3 == nTypeOfFunction ? "verify_index_palm" : "verify_index_finger");
			String sValue				= String.valueOf( nIndex );
			// Every value is stored as a string, because parseVerifyJson reads them back with
			// getString and parseInt. For example (3, 234, 1, 4) gives verify_index_palm "234",
			// gender "1" and age "4". On an exception the method returns null.
			jsonObj.accumulate(sKeyName, sValue);
			jsonObj.accumulate("gender", String.valueOf( nGender ) );
			jsonObj.accumulate("age", String.valueOf( nAgeGroup ) );
			sRet				= jsonObj.toString();
		}
		catch(Exception x)
		{
			x.printStackTrace();
		}

		return sRet;
	}

	/** ------------------------------------------------------------------------------
	 * function name	: FingerHelper
	 * description		: loadSecureTemplate
	 *                    Reads the stored token and template, checks them against the stored hash
	 *                    and returns the decrypted data.
	 * param				: Context context, AEROX_BSP_FINGER_NDK ndk, int nMode, byte[] bnUserKey, byte[] bnIv
	 * return			: BioDataHolder
	 * ------------------------------------------------------------------------------
	 **/
	public static BioDataHolder loadSecureTemplate(Context context, AEROX_BSP_FINGER_NDK ndk, int nMode, byte[] bnUserKey, byte[] bnIv)
	{
		if( null == ndk )
		{
			ndk = TaltefenSdkManager.getInstance().getNdk();
		}

		CryptoHelper crypto			= CryptoHelper.getInstance();
		BioDataHolder holder		= new BioDataHolder();

		// A missing context, user key or IV returns a holder with mode -1002 before any storage is
		// read.
		if( (null == context) || (null == bnUserKey) || (bnUserKey.length < 1) || (null == bnIv) || (bnIv.length < 1) )
		{
			holder.setMode(-1002);
			return holder;
		}

		//---------------------------------------------------------
		//	Prepare vars.
		//---------------------------------------------------------
		SecureStorage ss			= new SecureStorage(context, "TALTEFEN_FINGER_KEY");
		String path					= context.getFilesDir().getPath() + File.separator + "TaltefenSDK_2.x" + File.separator;
		String sPrefix				= ( 3 == nMode ? "palm" : "finger" );

		// The secret key and stored hash come from SecureStorage, while the token and template
		// come from plain files. All four use the prefix "palm" for nMode 3 and "finger"
		// otherwise, for example the file "finger_Token".
		byte[] bnSecretKey			= ss.readEncrypted( sPrefix + "_SecretKey" );
		byte[] bnHashReg			= ss.readEncrypted( sPrefix + "_HashRegData" );
		byte[] bnToken				= FileUtil.readBytes( path + sPrefix + "_Token" );
		byte[] bnTemplate			= FileUtil.readBytes( path + sPrefix + "_Template" );

		// If any of the four is missing or empty, the holder gets mode -1006 and no decryption is
		// tried.
		if( (null == bnTemplate) || (bnTemplate.length < 1) || (null == bnToken) || (bnToken.length < 1)
				|| (null == bnHashReg) || (bnHashReg.length < 1) || (null == bnSecretKey) || (bnSecretKey.length < 1) )
		{
			holder.setMode(-1006);
			return holder;
		}

		//---------------------------------------------------------
		//	Step #1. Check hash of token + template
		//---------------------------------------------------------
		byte[] bnJoined				= new byte[bnToken.length + bnTemplate.length];
		// The hash covers the token bytes followed by the template bytes, the same order
		// storeSecureTemplate hashes them in; changing the order on either side makes every stored
		// record fail this check.
		System.arraycopy( bnToken, 0, bnJoined, 0, bnToken.length );
		System.arraycopy( bnTemplate, 0, bnJoined, bnToken.length, bnTemplate.length );

		byte[] bnHash				= crypto.hashData( bnJoined );
		boolean bMatched			= false;
		if( bnHash.length == bnHashReg.length )
		{
			int nIdx;
			// The loop has an empty body and advances while the bytes agree, so nIdx reaches the
			// end only on a full match. Hashes of different length, or differing at say byte 5
			// (leaving nIdx at 5), give mode -1010.
			for( nIdx = 0; nIdx < bnHashReg.length && bnHash[nIdx] == bnHashReg[nIdx]; nIdx++ );
			if( nIdx == bnHashReg.length )
			{
				bMatched			= true;
			}
		}
		if( false == bMatched )
		{
			holder.setMode(-1010);
			return holder;
		}

		//---------------------------------------------------------
		//	Step #2. Decrypt
		//---------------------------------------------------------
		byte[] bnTokenDec			= crypto.decryptAria( bnToken, bnSecretKey, bnIv );
		// Token and template are decrypted with the same secret key and IV. Mode 1 signals
		// success, the sample data holds the token and the feature data holds the template.
		byte[] bnTemplateDec		= crypto.decryptAria( bnTemplate, bnSecretKey, bnIv );

		holder.setMode(1);
		holder.setSampleData( bnTokenDec );
		holder.setFeatureData( bnTemplateDec );

		return holder;
	}

	/** ------------------------------------------------------------------------------
	 * function name	: FingerHelper
	 * description		: storeSecureTemplate
	 *                    Encrypts the template with a new secret key, stores token, template,
	 *                    secret key and hash, and wipes the plain inputs.
	 * param				: Context context, AEROX_BSP_FINGER_NDK ndk, int nMode, byte[] bnTemplate, byte[] bnUserKey, byte[] bnIv
	 * return			: BioDataHolder
	 * ------------------------------------------------------------------------------
	 **/
	public static BioDataHolder storeSecureTemplate(Context context, AEROX_BSP_FINGER_NDK ndk, int nMode, byte[] bnTemplate, byte[] bnUserKey, byte[] bnIv)
	{
		if( null == ndk )
		{
			ndk = TaltefenSdkManager.getInstance().getNdk();
		}

		CryptoHelper crypto			= CryptoHelper.getInstance();
		BioDataHolder holder		= new BioDataHolder();

		// The template and IV must be non-empty, and a non-empty user key is required unless
		// ScannerSettings reports the user key as skipped; any failed check returns mode -1002.
		if( (null == context) || (null == bnTemplate) || (bnTemplate.length < 1)
				|| !( ScannerSettings.getInstance(context).isUserKeySkipped() || ((null != bnUserKey) && (bnUserKey.length >= 1)) )
				|| (null == bnIv) || (bnIv.length < 1) )
		{
			holder.setMode(-1002);
			return holder;
		}

		//---------------------------------------------------------
		//	Step #1. Encrypt template
		//---------------------------------------------------------
		byte[] bnSecretKey			= crypto.randomBytes(32);
		byte[] bnTemplateEnc		= crypto.encryptAria( bnTemplate, bnSecretKey, bnIv );
		// The caller's template array is zeroed right after encryption, so its plain contents are
		// gone once this returns.
		Arrays.fill(bnTemplate, (byte) 0x00);

		//---------------------------------------------------------
		//	Step #2. Create token
		//---------------------------------------------------------
		byte[] bnTokenPlain			= crypto.randomBytes(32);
		// The token is 32 random bytes encrypted under the same key and IV, and its plain copy is
		// zeroed straight away.
		byte[] bnTokenEnc			= crypto.encryptAria( bnTokenPlain, bnSecretKey, bnIv );
		Arrays.fill(bnTokenPlain, (byte) 0x00);

		//---------------------------------------------------------
		//	Step #3. Hash of token + template
		//---------------------------------------------------------
		byte[] bnJoined				= new byte[bnTokenEnc.length + bnTemplateEnc.length];
		System.arraycopy( bnTokenEnc, 0, bnJoined, 0, bnTokenEnc.length );
		System.arraycopy( bnTemplateEnc, 0, bnJoined, bnTokenEnc.length, bnTemplateEnc.length );
		// The hash runs over the encrypted token followed by the encrypted template, the layout
		// loadSecureTemplate rebuilds to verify it.
		byte[] bnHash				= crypto.hashData( bnJoined );

		//---------------------------------------------------------
		//	Step #4. Wrap hash and secret key with the user key
		//---------------------------------------------------------
		boolean isUserKeySkipped	= ScannerSettings.getInstance(context).isUserKeySkipped();
		byte[] bnHashEnc			= null;
		byte[] bnSecretKeyEnc		= null;
		// When the user key is skipped, bnHashEnc and bnSecretKeyEnc stay null, and so do the
		// holder's minutiae and raw data. Otherwise the caller's user key array is zeroed once
		// both values are wrapped.
		if( false == isUserKeySkipped )
		{
			bnHashEnc				= crypto.encryptAria( bnHash, bnUserKey, bnIv );
			bnSecretKeyEnc			= crypto.encryptAria( bnSecretKey, bnUserKey, bnIv );
			Arrays.fill(bnUserKey, (byte) 0x00);
		}

		//---------------------------------------------------------
		//	Step #5. Store
		//---------------------------------------------------------
		String path					= context.getFilesDir().getPath() + File.separator + "TaltefenSDK_2.x" + File.separator;
		String sPrefix				= ( 3 == nMode ? "palm" : "finger" );

		// The token and template go to files in the SDK folder, which this method does not create.
		// The secret key and hash go through encryptAndSave under the names loadSecureTemplate
		// reads with readEncrypted.
		FileUtil.writeBytes( path + sPrefix + "_Token", bnTokenEnc );
		FileUtil.writeBytes( path + sPrefix + "_Template", bnTemplateEnc );

		SecureStorage ss			= new SecureStorage(context, "TALTEFEN_FINGER_KEY");
		ss.encryptAndSave( sPrefix + "_SecretKey", bnSecretKey );
		ss.encryptAndSave( sPrefix + "_HashRegData", bnHash );

		// The holder carries mode 1, the encrypted template as feature data, the encrypted token
		// as sample data, and the wrapped secret key and hash.
		holder.setMode(1);
		holder.setFeatureData( bnTemplateEnc );
		holder.setSampleData( bnTokenEnc );
		holder.setMinutiae( bnSecretKeyEnc );
		holder.setRawData( bnHashEnc );

		return holder;
	}

	/** ------------------------------------------------------------------------------
	 * function name	: FingerHelper
	 * description		: unwrapData
	 * param				: AEROX_BSP_FINGER_NDK ndk, byte[] bnData, String sKey, byte[] bnIv
	 * return			: BioDataHolder
	 * ------------------------------------------------------------------------------
	 **/
	public static BioDataHolder unwrapData(AEROX_BSP_FINGER_NDK ndk, byte[] bnData, String sKey, byte[] bnIv)
	{
		// Hands everything to CryptoHelper.buildBioData, wrapping sKey in an RsaKeyInfo whose
		// second value is null.
		return CryptoHelper.getInstance().buildBioData( bnData, new RsaKeyInfo(sKey, null), bnIv );
	}

	/** ------------------------------------------------------------------------------
	 * function name	: FingerHelper
	 * description		: initSecureStorage
	 * param				: Context context
	 * return			: void
	 * ------------------------------------------------------------------------------
	 **/
	public static void initSecureStorage(Context context)
	{
		if( null == context )
		{
			return;
		}

		// The key pair is created only when none exists, so repeated calls keep the current pair
		// and whatever was stored under it. loadTemplates treats a missing key as tampering.
		SecureStorage ss			= new SecureStorage(context, "TALTEFEN_FINGER_KEY");
		if( false == ss.containsKey() )
		{
			ss.createKeyPair();
		}
	}

	/** ------------------------------------------------------------------------------
	 * function name	: FingerHelper
	 * description		: applyFontScale
	 * param				: Context context, float fontScale
	 * return			: void
	 * ------------------------------------------------------------------------------
	 **/
	public static void applyFontScale(Context context, float fontScale)
	{
		if( null == context )
		{
			return;
		}

		Resources resources			= context.getResources();
		if( null == resources )
		{
			return;
		}

		Configuration configuration	= resources.getConfiguration();
		DisplayMetrics metrics		= resources.getDisplayMetrics();
		WindowManager wm			= (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		if( (null != metrics) && (null != wm) )
		{
			// The metrics are first refreshed from the default display, so the scaled values start
			// from the display's real density.
			wm.getDefaultDisplay().getMetrics(metrics);
			configuration.fontScale		= fontScale;
			metrics.scaledDensity		= metrics.density * fontScale;
			// densityDpi is derived from the horizontal dpi, not the density bucket: fontScale 1.0
			// with xdpi 400 gives 400 * 1.15 = 460.
			configuration.densityDpi	= (int) (fontScale * metrics.xdpi * 1.15f);
			// The changed configuration and metrics are pushed back into this Resources object; a
			// null metrics object or window manager skips the whole update.
			resources.updateConfiguration(configuration, metrics);
		}
	}

	/** ------------------------------------------------------------------------------
	 * function name	: FingerHelper
	 * description		: storeTemplate
	 *                    Encrypts the template handle with the finger key and saves it to the file of nIndex.
	 * param				: Context context, int nMode, int nIndex, long scannerKey
	 * return			: void
	 * ------------------------------------------------------------------------------
	 **/
	public static void storeTemplate(Context context, int nMode, int nIndex, long scannerKey)
	{
		// Saves one template as an NDK object file, in slot nIndex of PALM_FILE_NAMES for nMode 3
		// and of FINGER_FILE_NAMES otherwise. The first template ever stored creates the finger
		// key, and later ones reuse the key read from SecureStorage. Errors are printed and
		// swallowed, so the caller gets no result either way.
		if( null == context )
		{
			return;
		}

		try
		{
			//---------------------------------------------------------
			//	Prepare vars.
			//---------------------------------------------------------
			String path				= context.getFilesDir().getPath() + File.separator + "TaltefenSDK_2.x" + File.separator;
			int nCount				= TaltefenConfig.FINGER_FILE_NAMES.length + TaltefenConfig.PALM_FILE_NAMES.length;
			String[] pkArrFiles		= new String[nCount];
			for(int i=0; i < nCount; i++)
			{
				if( i < TaltefenConfig.FINGER_FILE_NAMES.length )
					pkArrFiles[i] = path + TaltefenConfig.FINGER_FILE_NAMES[i];
				else
					pkArrFiles[i] = path + TaltefenConfig.PALM_FILE_NAMES[i-TaltefenConfig.FINGER_FILE_NAMES.length];
			}
			// Every finger and palm file is checked, so a stored palm template makes a later
			// finger template reuse the same key.
			boolean hasStoredData	= anyFileExists(pkArrFiles);

			//---------------------------------------------------------
			//	Step #1. Create directory
			//---------------------------------------------------------
			File folder				= new File(path);
			if( false == folder.exists() )
			{
				folder.mkdirs();
			}

			// An nIndex outside the chosen list throws, and the catch block only prints it.
			File fileTarget			= ( 3 == nMode ? new File(path + TaltefenConfig.PALM_FILE_NAMES[nIndex]) : new File(path + TaltefenConfig.FINGER_FILE_NAMES[nIndex]) );

			AEROX_BSP_FINGER_NDK ndk = TaltefenSdkManager.getInstance().getNdk();
			long[] fingerKey		= new long[1];
			long[] templateEnc		= new long[1];

			//---------------------------------------------------------
			//	Step #2. Encrypt
			//---------------------------------------------------------
			if( true == hasStoredData )
			{
				// The existing key comes from SecureStorage. A 0 value shows a toast and stops,
				// and -1012 prints NULL_NDK and stops, so no file is written in either case.
				fingerKey[0]		= new SecureStorage(context, "TALTEFEN_FINGER_KEY").getData("TALTEFEN_FINGER_KEY");
				if( 0 == fingerKey[0] )
				{
					Toast.makeText(context, "The data has been tampered with. So can not store the data.", Toast.LENGTH_LONG).show();
					return;
				}
				if( -1012 == fingerKey[0] )		// TALTEFEN_BSP_FINGER_ERROR_NULL_NDK
				{
					System.err.println("NULL_NDK");
					return;
				}
				// With stored data the key goes in as input and the call gets -16. Without it,
				// fingerKey[0] starts at 0, the call gets 16, and whatever the call leaves in
				// fingerKey[0] is what storeFingerKey persists below.
				ndk.SecureEncryption(context, Integer.parseInt("4"), -16, scannerKey, fingerKey, templateEnc);
			}
			else
			{
				ndk.SecureEncryption(context, Integer.parseInt("4"), 16, scannerKey, fingerKey, templateEnc);
			}

			//---------------------------------------------------------
			//	Step #3. Save, Delete
			//---------------------------------------------------------
			ndk.SecureObjectSave(fileTarget.getPath(), templateEnc[0]);
			// The encrypted template handle is freed once saved; the key handle is persisted only
			// on the first store and freed in both cases.
			ndk.SecureObjectFree(templateEnc);
			if( false == hasStoredData )
			{
				storeFingerKey( context, fingerKey[0] );
			}
			ndk.SecureObjectFree(fingerKey);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/** ------------------------------------------------------------------------------
	 * function name	: FingerHelper
	 * description		: parseVerifyJson
	 * param				: String sJson, int nTypeOfFunction, int[] anIndex, int[] anGender, int[] anAgeGroup
	 * return			: void
	 * ------------------------------------------------------------------------------
	 **/
	public static void parseVerifyJson(String sJson, int nTypeOfFunction, int[] anIndex, int[] anGender, int[] anAgeGroup)
	{
		// Fills the three one-element arrays from JSON shaped like buildVerifyJson's output and
		// sets out-of-range values to -1. Null or empty JSON, or any null array, returns without
		// touching the outputs.
		if( null == sJson || sJson.length() < 1 )
		{
			return;
		}
		if( null == anIndex || null == anGender || null == anAgeGroup )
		{
			return;
		}

		try
		{
			JSONObject jsonObj			= new JSONObject( sJson );
			String sKeyName				= ( 3 == nTypeOfFunction ? "verify_index_palm" : "verify_index_finger");
			// A missing key or a non-numeric value throws into the catch. Outputs parsed before
			// the failure keep their new values, and the later ones keep whatever the caller put
			// there.
			anIndex[0]					= Integer.parseInt( jsonObj.getString( sKeyName ) );

			if( 3 == nTypeOfFunction )
			{
				// For palm (type 3) only the hand codes 234 and 789 survive; anything else becomes
				// -1.
				if( (234 == anIndex[0]) || (789 == anIndex[0]) )	// Right(Left) hand
				{
					// Do nothing.
				}
				else
				{
					anIndex[0]	= -1;
				}
			}
			else
			{
				if( 1 == nTypeOfFunction )
				{
					// Type 1 accepts the single-finger codes 1 to 10.
					if( (anIndex[0] < 1) || (anIndex[0] > 10) )
					{
						anIndex[0]				= -1;
					}
				}
				else
				{
					// Other types accept only indexes with remainder 2 or 3 mod 5, such as 2, 3, 7
					// and 8. An index of 5 gives remainder 0 and becomes -1, and negative indexes
					// give negative remainders, so -3 also becomes -1.
					if( ((anIndex[0]%5) != 2) && ((anIndex[0]%5) != 3) )
					{
						anIndex[0]				= -1;
					}
				}
			}

			anGender[0]				= Integer.parseInt( jsonObj.getString("gender") );
			// Only 0 and 1 are kept as gender; any other value is replaced by -1.
			if( 0 == anGender[0] )
			{
			}
			else if( 1 == anGender[0] )
			{
			}
			else
			{
				anGender[0]				= -1;
			}
			anAgeGroup[0]       	= Integer.parseInt( jsonObj.getString("age") );
			// Age group must lie in 1 to 6, otherwise -1.
			if( (anAgeGroup[0] < 1) || (anAgeGroup[0] > 6) )
			{
				anAgeGroup[0]			= -1;
			}
		}
		catch(Exception x)
		{
			x.printStackTrace();
		}

		return;
	}

	/**
	 * Zeroes each non-null buffer in pkArrBufs and sets its slot to null, then zeroes pkBuf in
	 * place; the caller still holds pkBuf and the outer array. Passing both as null does nothing.
	 */
	public static void wipeBuffers(byte[][] pkArrBufs, byte[] pkBuf)
	{
		if( (null == pkArrBufs) && (null == pkBuf) )
		{
			return;
		}

		//---------------------------------------------------------
		//	Step #1.Array
		//---------------------------------------------------------
		if( null != pkArrBufs )
		{
			for(int i = 0; i < pkArrBufs.length; i++)
			{
				if( null != pkArrBufs[i] )
				{
					Arrays.fill(pkArrBufs[i], (byte) 0x00);
					pkArrBufs[i]				= null;
				}
			}
		}

		//---------------------------------------------------------
		//	Step #2.Buf
		//---------------------------------------------------------
		if( null != pkBuf )
		{
			Arrays.fill(pkBuf, (byte) 0x00);
		}

		return;
	}

	/** ------------------------------------------------------------------------------
	 * function name	: FingerHelper
	 * description		: freeHandles
	 * param				: long[] pnlArHandle
	 * return			: boolean
	 * ------------------------------------------------------------------------------
	 **/
	public static boolean freeHandles(long[] pnlArHandle)
	{
		// Returns false and leaves the array untouched when the manager has no NDK instance.
		// Otherwise it frees each non-zero handle from index 1 on, resets it to 0 and returns
		// true. Index 0 is skipped because loadTemplates keeps a status code there, not a handle.
		AEROX_BSP_FINGER_NDK ndk = TaltefenSdkManager.getInstance().getNdk();
		if( null == ndk ) {
			return false;
		}

		if( null != pnlArHandle )
		{
			for (int i = 1; i < pnlArHandle.length; i++)
			{
				if (0L != pnlArHandle[i])
				{
					// Each handle is put into a one-element array because SecureObjectFree takes a
					// long[].
					long[] fingerKey = new long[1];
					fingerKey[0] = pnlArHandle[i];
					ndk.SecureObjectFree(fingerKey);
					pnlArHandle[i] = 0L;
				}
			}
		}

		return true;
	}

	/**
	 * Returns true on the first path that exists; an empty array returns false.
	 */
	private static boolean anyFileExists(String[] files) {
		for (String s : files) {
			File f = new File(s);
			if (f.exists())
				return true;
		}
		return false;
	}

	/**
	 * Returns a new 16-byte buffer filled by MTE_GetAuthenticationToken, or null when the manager
	 * has no NDK instance.
	 */
	public static byte[] getAuthToken()
	{
		AEROX_BSP_FINGER_NDK ndk = TaltefenSdkManager.getInstance().getNdk();
		if( null != ndk )
		{
			byte[] blayerToken	= new byte[16];
			ndk.MTE_GetAuthenticationToken(16, blayerToken);
			return blayerToken;
		}
		return null;
	}

	/**
	 * The NDK writes the data into a buffer of bnLen bytes and the real length into puzLen[0].
	 * Only that many bytes are copied out, and the scratch buffer is then zeroed. The length must
	 * lie between 0 and bnLen, or the allocation or arraycopy throws.
	 */
	public static byte[] exportObject(long handle, int bnLen)
	{
		AEROX_BSP_FINGER_NDK ndk = TaltefenSdkManager.getInstance().getNdk();
		int[] puzLen					= new int[1];
		//---------------------------------------------------------
		//	Step #1.Export
		//---------------------------------------------------------
		byte[] bnEncryptedBinBuf	= new byte[bnLen];
		ndk.SecureObjectExport( handle, puzLen, bnEncryptedBinBuf );
		//---------------------------------------------------------
		//	Step #2.Return ( realData -> compData )
		//---------------------------------------------------------
		byte[] bRet = new byte[puzLen[0]];
		System.arraycopy( bnEncryptedBinBuf, 0, bRet, 0, puzLen[0] );

		wipeBuffers( null, bnEncryptedBinBuf );
		return bRet;
	}

	/**
	 * Writes a five-byte header at offsets 13 to 17 of bnBinBuf and returns the same array. The
	 * header is a program byte of 1, then the length as high byte and low byte, written twice. For
	 * nDataLen 300 (0x012C) the bytes are 1, 1, 44, 1, 44. The buffer needs at least 18 bytes, and
	 * only the low 16 bits of the length are kept.
	 */
	public static byte[] writeHeader(byte[] bnBinBuf, int nDataLen)
	{
		int nRealLen		= nDataLen;
		int nProgram		= 1;
		//---------------------------------------------------------
		//	Step #3.Header : { n1, n1, n1, n1, n1 }
		//---------------------------------------------------------
		bnBinBuf[13+0]	= (byte)nProgram;
		bnBinBuf[13+1]	= (byte)( nRealLen >> 8 );
		bnBinBuf[13+2]	= (byte)( nRealLen & 0x000000ff );
		bnBinBuf[13+3]	= (byte)( nRealLen >> 8 );
		bnBinBuf[13+4]	= (byte)( nRealLen & 0x000000ff );

		return bnBinBuf;
	}

	/**
	 * Creates or reuses the NDK key file and returns the encrypted key handle. With an existing
	 * file the stored key is loaded and encrypted in mode -16. Without one, presetArKey[0] starts
	 * at 0, the call gets mode 16, and the value it leaves there is persisted through
	 * storeFingerKey. Returns -1 for a null context, for a load that yields 0 (after a toast), or
	 * for any exception.
	 */
	public static long storeFingerKeyValue(Context context, long nScannerKey)
	{
		//---------------------------------------------------------
		//	Validation
		//---------------------------------------------------------
		if( null == context )
			return -1L;

		//---------------------------------------------------------
		//	Prepare vars.
		//---------------------------------------------------------
		final String path					= context.getFilesDir().getPath() + File.separator + "TaltefenSDK_2.x" + File.separator;
		String fileSaved					= path + "TALTEFEN_FINGER_KEY";
		long lnRet							= 0L;
		int ndxNdkMain						= 0;
		try
		{
			//---------------------------------------------------------
			//	Step #1. Create directory
			//---------------------------------------------------------
			File file						= new File(path);
			if( false == file.exists() )
			{
				file.mkdirs();
			}

			//---------------------------------------------------------
			//	Step #2. Create Native Obj(s), Array(s)
			//---------------------------------------------------------
			File fileKey					= new File(fileSaved);
			// The file's existence is checked once up front. An existing key file is only read,
			// never rewritten.
			boolean isExisted				= (true == fileKey.exists() ? true : false);

			long[] presetArKey				= new long[1];
			long[] presetArKeyEnc			= new long[1];
			AEROX_BSP_FINGER_NDK ndk = TaltefenSdkManager.getInstance().getNdk();

			//---------------------------------------------------------
			//	Step #3. Encrypt - Handle presetFingerKey_decrypted[]
			//---------------------------------------------------------
			if( true == isExisted )
			{
				presetArKey[ndxNdkMain]		= ndk.SecureObjectLoad(fileKey.getPath());
				if( 0 == presetArKey[ndxNdkMain] )
				{
					Toast.makeText(context, "The data has been tampered with. So can not store the data.", Toast.LENGTH_LONG).show();
					return -1L;
				}
				ndk.SecureEncryption(context, Integer.parseInt("4"), -16, nScannerKey, presetArKey, presetArKeyEnc);
			}
			else
			{
				ndk.SecureEncryption(context, Integer.parseInt("4"), 16, nScannerKey, presetArKey, presetArKeyEnc);
			}
			if( false == isExisted )
			{
				//---------------------------------------------------------
				//	Step #4. Save Encrypted finger key value.
				//---------------------------------------------------------
				storeFingerKey( context, presetArKey[ndxNdkMain] );
			}
			// The plain key handle is freed in both branches; only the encrypted handle leaves the
			// method.
			ndk.SecureObjectFree(presetArKey);

			lnRet						= presetArKeyEnc[ndxNdkMain];
		}
		catch (Exception ex)
		{
			ex.printStackTrace();

			lnRet											= -1;
		}

		return lnRet;
	}

	/** ------------------------------------------------------------------------------
	 * function name	: FingerHelper
	 * description		: isLgTabletModel
	 * param				: void
	 * return			: boolean
	 * ------------------------------------------------------------------------------
	 **/
	private static int lgTabletCache;

	/**
	 * Caches its answer in lgTabletCache, 1 for true and 2 for false, so the model list is matched
	 * only on the first call.
	 */
	public static boolean isLgTabletModel() {
		boolean bRet = false;
		if (lgTabletCache != 0) {
			return lgTabletCache == 1 ? true : false;
		}
		String[] aModel =
				{
						"LM-G900",
						"LYA-L29",
						"SM-P585",
						"SM-S90"
				};

		int nCount = aModel.length;
		for (int nIdx = 0; nIdx < nCount; nIdx++) {
			if (true == Build.MODEL.matches("(?i).*" + aModel[nIdx] + ".*")) {
				bRet = true;

				break;
			}
		}

		lgTabletCache = bRet ? 1 : 2;

		return bRet;
	}

	/**
	 ------------------------------------------------------------------------------
	 * function name	: FingerHelper
	 * description		: loadTemplates
	 * param				: Context context, int nMode
	 * return			: long[]
	 ------------------------------------------------------------------------------
	 */
	public static long[] loadTemplates(Context context, int nMode)
	{
		//---------------------------------------------------------
		//	Check
		//---------------------------------------------------------
		if( null == context )
		{
			return null;
		}

		//---------------------------------------------------------
		//	Prepare vars.
		//---------------------------------------------------------
		int nCount				= 11;

		// Decrypts every stored template of one kind into an 11-slot handle array. Slot 0 stays 0
		// on success and takes the decrypt status on failure, and slots 1 to 10 hold handles for
		// the files that exist. Returns null when no file exists, when the key is missing or
		// invalid, or when no handle is produced.
		try
		{
			//---------------------------------------------------------
			//			Prepare vars.
			//---------------------------------------------------------
			String path				= context.getFilesDir().getPath() + File.separator + "TaltefenSDK_2.x" + File.separator;

			File file = null;
			String[] files;

			// Both branches read the first 11 names of the chosen list, so that list needs at
			// least 11 entries.
			if(3 == nMode)
			{
				files		= new String[nCount];
				for(int i = 0; i < files.length; i++)
				{
					files[i]			= path + TaltefenConfig.PALM_FILE_NAMES[i];
				}
			}
			else
			{
				files		= new String[nCount];
				for(int i = 0; i < files.length; i++)
				{
					files[i]			= path + TaltefenConfig.FINGER_FILE_NAMES[i];
				}
			}

			boolean anyExists = anyFileExists(files);

			// Returning before the key check means an empty store is never reported as tampering.
			if (!anyExists) {
				return null;
			}

			long[] fingerTemplate		= new long[nCount];
			SecureStorage ss			= new SecureStorage(context, "TALTEFEN_FINGER_KEY");
			boolean bExist = ss.containsKey();
			// A missing key while files exist counts as tampering, and a dialog offers cancel or
			// confirm. Confirm deletes every SDK file and calls onBackPressed on the context cast
			// to Activity, so this path needs an Activity context. The method returns null at once
			// without waiting for the choice.
			if( false == bExist )
			{
				showDialog(context, context.getResources().getString(StringIds.taltefen_tamper_and_remove), false, null, null
						, context.getResources().getString(StringIds.taltefen_cancel), null, context.getResources().getString(StringIds.taltefen_confirm)
						, new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								FingerHelper.deleteAllData(context);
								((Activity)context).onBackPressed();
							}
						});

				return null;
			}


			// getData results of -1, 0 and -1012 all give null, and -1012 also prints NULL_NDK.
			long fingerKey			= ss.getData( "TALTEFEN_FINGER_KEY" );
			if( -1 == fingerKey )
			{
				return null;
			}
			if( 0 == fingerKey )
			{
				return null;
			}
			if( -1012 == fingerKey )		// TALTEFEN_BSP_FINGER_ERROR_NULL_NDK
			{
				System.err.println("NULL_NDK");

				return null;
			}

			AEROX_BSP_FINGER_NDK ndk = TaltefenSdkManager.getInstance().getNdk();

			// The file in slot 0 is never loaded, because slot 0 of the result is kept for a
			// status code.
			for(int i=1; i < nCount; i++)
			{
				if(3 == nMode)
					file				= new File(path + TaltefenConfig.PALM_FILE_NAMES[i]);
				else
					file				= new File(path + TaltefenConfig.FINGER_FILE_NAMES[i]);

				if( true == file.exists() )
				{
					//---------------------------------------------------------
					//			Step #1. Create Native Obj(s), Array(s)
					//---------------------------------------------------------
					long[] fingerTemplateTmp	= new long[1];

					// file load
					fingerTemplateTmp[0]	= ndk.SecureObjectLoad( file.getPath() );

					//---------------------------------------------------------
					//			Step #2. Decrypt - Handle presetFingerKey_decrypted[]
					//---------------------------------------------------------
					long[] finTempTempDec	= new long[1];
					int nRet			= ndk.SecureDecryption(context, Integer.parseInt("4"),
							16, fingerKey, fingerTemplateTmp[0], finTempTempDec);

					// The handle is stored before the status check, so on failure freeHandles
					// frees it along with the earlier ones.
					fingerTemplate[i]	= finTempTempDec[0];

					//---------------------------------------------------------
					//			Step #3. Delete
					//---------------------------------------------------------
					ndk.SecureObjectFree( fingerTemplateTmp );

					// On failure the earlier handles and the key handle are freed, and the array
					// comes back with slot 0 holding the status. Callers tell failure by a
					// non-zero slot 0.
					if(0 != nRet)
					{
						freeHandles( fingerTemplate );
						ndk.SecureObjectFree( new long[]{fingerKey} );
						fingerTemplate[0]		= nRet;

						return fingerTemplate;
					}
				}
			}
			// The key handle is freed once after the loop; if every slot from 1 to 10 is still 0,
			// the result is null.
			ndk.SecureObjectFree( new long[]{fingerKey} );
			if(false == hasNonZeroHandle(fingerTemplate))
			{
				return null;
			}

			return fingerTemplate;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();

			return null;
		}
	}

	/**
	 ------------------------------------------------------------------------------
	 * function name	: FingerHelper
	 * description		: hasNonZeroHandle
	 * param				: long[] pnlnArHandle
	 * return			: boolean
	 ------------------------------------------------------------------------------
	 */
	public static boolean hasNonZeroHandle(long[] pnlnArHandle)
	{
		// Slot 0 is ignored because arrays from loadTemplates keep a status code there. A null
		// array, or one whose only non-zero value is in slot 0, gives false.
		if( null == pnlnArHandle )
		{
			return false;
		}

		for(int i=1; i<pnlnArHandle.length; i++)
		{
			if( 0L != pnlnArHandle[i] )
			{
				return true;
			}
		}

		return false;
	}

	public static String[] loadParameters(Context context)
	{
		// Splits the decoded string resource on ';' into a 33-slot array. Fewer tokens leave
		// trailing nulls, more than 33 throw ArrayIndexOutOfBoundsException, and a null decoded
		// string from an empty resource makes StringTokenizer throw.
		String[] sResolution		= new String[33];

		String s = readBase64String(context, StringIds.taltefen_parameters);

		StringTokenizer token;
		int nCount = 0;
		for( token = new StringTokenizer(s, ";"); token.hasMoreTokens(); sResolution[nCount++] = token.nextToken() );

		return sResolution;
	}

	// Camera quirks by model. No model here needs a quirk: every predicate gives the plain
	// camera setup.
	public static boolean isStrictModel() { return false; }
	public static int getFocusPositionMode() { return 0; }
	public static int getParameterBias() { return 0; }
	public static boolean isDaylightWhiteBalanceModel() { return false; }
	public static boolean isExposureLocked() { return false; }
	public static boolean useMinExposure() { return false; }
	public static boolean useLowThreshold() { return false; }
	public static boolean forceWideAspect() { return false; }
}

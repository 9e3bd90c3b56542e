/*
 * Bridges page JavaScript in a WebView to native Android work. Each @JavascriptInterface method
 * takes string arguments and acts through the caller activity. It either returns a string, often
 * JSON with a status field, or answers later by loading a javascript: callback such as
 * CBAppDownload or CBCopyResourceFiles. Navigation calls either hand a ParameterMap to the
 * AppConfig controller or swap MPWebView children in the main activity's tab ViewFlipper, keeping
 * PageStack in step through syncWith and refreshStack. WebView calls these methods off the UI
 * thread, so view changes are posted with runOnUiThread. Shared state lives in the inherited
 * callerObject, webView and commHandle, the AppConfig singleton, the static deviceInfo and the
 * download fields.
 */
package m.client.android.library.core.bridge;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Telephony;
import android.view.Gravity;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;

import m.client.android.library.core.control.AbstractInterface;
import m.client.android.library.core.customview.MPWebView;
import m.client.android.library.core.managers.WNInterfaceManager;
import m.client.android.library.core.view.AbstractActivity;
import m.client.android.library.core.view.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.config.AppConfig;
import app.config.ErrorStrings;
import app.config.ParameterMap;
import app.config.PhoneCaller;

import app.bridge.CryptoHelper;
import app.bridge.DeviceEnvironment;
import app.bridge.DeviceUtils;
import app.bridge.FileUriUtil;
import app.bridge.FileUtils;
import app.bridge.LogUtil;
import app.bridge.ManifestStore;
import app.bridge.PageUtils;
import app.bridge.PathUtil;
import app.bridge.TraceLog;

import navigation.PageStack;
import page.ResourceCopier;

import download.DownloadHelper;

public class InterfaceJavascript extends AbstractInterface {
	private boolean isBusy = false;
	HttpURLConnection connection = null;
	/**
	 * Shared by every instance because it is static. wn2InfoDevice replaces it on each call and
	 * returns it again from its catch path, so a failed call can report a partly filled object.
	 */
	static JSONObject deviceInfo;

	/**
	 * Created anew by each wn2AppsInstall call and read by downloadReceiver and
	 * refreshDownloadStatus, so those only work after an install request has set it.
	 */
	DownloadHelper downloadHelper;
	/**
	 * Id returned by the most recent enqueue, and 0 before any request. The receiver filters its
	 * query by this value, so a second wn2AppsInstall before the first completes makes the
	 * receiver follow only the newer download.
	 */
	long downloadId=0;
	/**
	 * File name of the APK under AppConfig's external dir. wn2AppsInstall overwrites it only when
	 * given a non-blank appName, so an earlier name carries over to later calls that omit one.
	 */
	String apkFileName="installApp.apk";
	
	/**
	 * Registered by wn2AppsInstall for ACTION_DOWNLOAD_COMPLETE. On each broadcast it first lets
	 * refreshDownloadStatus report or unregister. It then queries the same download again and, on
	 * success, opens the saved APK with the package archive type so the system installer handles
	 * it.
	 */
	private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// Runs first so that status toasts, the failure dialog and, on success, unregistering
			// this receiver all happen before the install step below. The second query still sees
			// the successful row and continues.
			refreshDownloadStatus();
			DownloadHelper.DownloadQuery query = new DownloadHelper.DownloadQuery();
			   query.setFilterById(downloadId);
			   Cursor c = downloadHelper.query(query);
			   // An empty cursor, such as one for an unknown or already removed id, leaves this
			   // method without any action.
			   if(c.moveToFirst()) {
			      int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
			      
			      switch (status) {
			      case DownloadManager.STATUS_PAUSED:
			      case DownloadManager.STATUS_PENDING:
			      case DownloadManager.STATUS_RUNNING:
			         // Paused, pending and running states need no action here, because
			         // refreshDownloadStatus has already shown a toast for them.
			         break;
			      case DownloadManager.STATUS_SUCCESSFUL:
			    	  progressClearDirect();
			         try {
			        	// Removes the record for downloadId from the helper before the install
			        	// intent is built. That intent addresses the file by its path, not by the
			        	// download record.
			        	downloadHelper.remove(downloadId) ;
			            
			            final Intent viewIntent = new Intent(android.content.Intent.ACTION_VIEW);
			            
			            // Must name the same path that wn2AppsInstall chose as the download
			            // destination, the external dir plus apkFileName. Changing either side
			            // alone makes the installer open a file that is not there.
			            File dstFile = new File(AppConfig.getInstance().getExternalDir(), apkFileName);
			            viewIntent.setDataAndType(FileUriUtil.getFileUri(callerObject.getApplicationContext(), dstFile.getAbsolutePath()),
			                    "application/vnd.android.package-archive");
			            // The installer is started through runOnUiThread with request code 0; any
			            // result goes to the caller activity.
			            callerObject.runOnUiThread(new Runnable() {                     
							@Override
							public void run() {
								callerObject.startActivityForResult(viewIntent, 0);
								
							}
						});

			         } catch (FileNotFoundException e) {
			            e.printStackTrace();
			            // A FileNotFoundException while building the intent is reported to the
			            // page as CBAppDownload('FAIL'). wn2AppsInstall uses the same callback for
			            // a null url.
			            webView.loadUrl("javascript:CBAppDownload('FAIL')");
			         }

			         break;
			      }
			   }
		}
	};
	
	/**
	 * Reads the status and reason columns for downloadId and turns them into user feedback.
	 * Paused, pending and running give a toast; success clears progress and unregisters the
	 * receiver; failure shows a modal dialog naming the reason. Nothing happens when the cursor
	 * has no row.
	 */
	private void refreshDownloadStatus(){
		DownloadHelper.DownloadQuery query = new DownloadHelper.DownloadQuery();
		query.setFilterById(downloadId);
		Cursor c = downloadHelper.query(query);
		if(c.moveToFirst()) {
			int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
			int status = c.getInt(columnIndex);
			int reason = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));

			Toast toast;
			String text = "";

			switch (status) {
			case DownloadManager.STATUS_PAUSED:				
				// A paused download shows "PAUSED: " plus the reason name; a reason not listed
				// here leaves only the prefix.
				text = "PAUSED: ";
				switch(reason){
				case DownloadManager.PAUSED_QUEUED_FOR_WIFI:
					text += "PAUSED_QUEUED_FOR_WIFI";
					break;
				case DownloadManager.PAUSED_UNKNOWN:
					text += "PAUSED_UNKNOWN";
					break;
				case DownloadManager.PAUSED_WAITING_FOR_NETWORK:
					text += "PAUSED_WAITING_FOR_NETWORK";
					break;
				case DownloadManager.PAUSED_WAITING_TO_RETRY:
					text += "PAUSED_WAITING_TO_RETRY";
					break;
				}
				toast = Toast.makeText(callerObject, text, Toast.LENGTH_LONG);
				toast.show();
				break;
			case DownloadManager.STATUS_PENDING:
				text = "PENDING";
				toast = Toast.makeText(callerObject, text, Toast.LENGTH_LONG);
				toast.show();
				break;
			case DownloadManager.STATUS_RUNNING:
				text = "RUNNING";
				toast = Toast.makeText(callerObject, text, Toast.LENGTH_LONG);
				toast.show();
				break;
			case DownloadManager.STATUS_SUCCESSFUL:
				progressClearDirect();

				// After success the receiver is removed, so later completion broadcasts are
				// ignored until a new wn2AppsInstall registers it again.
				callerObject.unregisterReceiver(downloadReceiver);
				break;
			case DownloadManager.STATUS_FAILED:
				// Maps the failure reason to its constant name. Any other code, for example an
				// HTTP status such as 404, falls to default and is shown as the bare number,
				// giving "ERROR [404]" in the dialog.
				switch(reason){
				case DownloadManager.ERROR_CANNOT_RESUME:
					text = "ERROR_CANNOT_RESUME";					
					break;
				case DownloadManager.ERROR_DEVICE_NOT_FOUND:
					text = "ERROR_DEVICE_NOT_FOUND";					
					break;
				case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
					text = "ERROR_FILE_ALREADY_EXISTS";					
					break;
				case DownloadManager.ERROR_FILE_ERROR:
					text = "ERROR_FILE_ERROR";					
					break;
				case DownloadManager.ERROR_HTTP_DATA_ERROR:
					text = "ERROR_HTTP_DATA_ERROR";					
					break;
				case DownloadManager.ERROR_INSUFFICIENT_SPACE:
					text = "ERROR_INSUFFICIENT_SPACE";					
					break;
				case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
					text = "ERROR_TOO_MANY_REDIRECTS";					
					break;
				case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
					text = "ERROR_UNHANDLED_HTTP_CODE";					
					break;
				case DownloadManager.ERROR_UNKNOWN:
					text = "ERROR_UNKNOWN";					
					break;
				default:
					text=String.valueOf(reason);
					break;
				}
				progressClear();
				// The dialog combines the shared network error text, a retry prompt and the
				// bracketed reason. Its single button only dismisses it and does not restart the
				// download.
				AlertDialog alertDialog = new AlertDialog.Builder(this.callerObject).setTitle("다운로드 오류")
				.setMessage(ErrorStrings.Messages.networkError
						+ "다시 시도 하시기 바랍니다.\n"
						+ "ERROR ["+text+"]")
						.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						})
						.show();
				break;
			}
		}
	}

	/**
	 * Opens an SMS composer for number with body prefilled, using request code 61462 in every
	 * branch. On KitKat and later it looks up the default SMS app. When that package name contains
	 * "talk", it sends a plain-text share to that package with the body only, and the number is
	 * not passed. All other cases use an smsto: URI with an sms_body extra.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void startSmsIntent(String number, String body) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {				
			String myPackageName = Telephony.Sms.getDefaultSmsPackage(this.callerObject.getApplicationContext());
			if (myPackageName != null && myPackageName.contains("talk")) {
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				sendIntent.putExtra(Intent.EXTRA_TEXT, body);
				sendIntent.setPackage(myPackageName);
				callerObject.startActivityForResult(sendIntent, 61462);
				return;
			} else {
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
				intent.putExtra("sms_body", body);
				callerObject.startActivityForResult(intent, 61462);
			}
		} else {
			// Before KitKat there is no default SMS package lookup, so the smsto: URI path is used
			// directly.
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
			intent.putExtra("sms_body", body);
			callerObject.startActivityForResult(intent, 61462);
		}

	}

	/**
	 * Navigating 프로세스를 실행시킬 객체를 생성한다.
	 * @param _callerObject 콜 오브젝트
	 * @param _webObject 웹 오브젝트
	 */
	public InterfaceJavascript(final AbstractActivity _callerObject, final WebView _webObject) {
		super(_callerObject, _webObject);
	}
	
	/**
	 * Returns the first of up to ten recent tasks whose base intent targets _packageName, or null
	 * if none does. A NullPointerException during the scan, such as from a base intent without a
	 * component, ends the search and also yields null, so callers treat it like no match.
	 */
	private ActivityManager.RecentTaskInfo findRecentTask(Context _ctx, String _packageName) {
		ActivityManager am = (ActivityManager) _ctx.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RecentTaskInfo> taskList = null;
		try {
			taskList = am.getRecentTasks(10, 0);
			for (ActivityManager.RecentTaskInfo task : taskList) {
				// Only package names are compared, so any task of that app matches no matter which
				// activity started it.
				String cName = task.baseIntent.getComponent().getPackageName();
				if (cName.equals(_packageName)) {
					
					return task;
					
					
				}
			}
		} catch (NullPointerException ne) {
			
		}

		return null;
	}

	/**
	 * Checks that filePath resolves, after canonicalization, to commHandle.baseDir or to something
	 * inside it. Both sides go through getCanonicalPath, so ".." segments and symbolic links are
	 * resolved before the prefix test. An IOException from either side counts as outside.
	 */
	private boolean isInsideBaseDir(String filePath) {
		try {
			String base = new File(String.valueOf(commHandle.baseDir).replace("file://", "")).getCanonicalPath();
			String target = new File(filePath).getCanonicalPath();
			// Appending the separator stops sibling names from matching. With base /data/www,
			// /data/www/js/a.js passes and /data/www2/a.js fails. /data/www/../x.js canonicalizes
			// to /data/x.js and also fails.
			return target.equals(base) || target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Removes one page from PageStack by index or by page name and returns the JSON result. A
	 * numeric string is used as a stack index. Text that fails to parse, or any other exception on
	 * that path, is retried as a page name searched from the top of the stack, relative to the
	 * current page's file path. A null argument, or a page that is not found, gives status
	 * NOT_FOUND.
	 */
	private JSONObject buildRemovePageResult(String idxOrUrl) {
		JSONObject jsonObject = new JSONObject();
		if (idxOrUrl != null) {
			try {
				// Set before the lookup so a miss still reports NOT_FOUND; on a hit the whole
				// object is replaced by the result of PageUtils.removePage.
				jsonObject.put("status", "NOT_FOUND");

				int idx = Integer.parseInt(idxOrUrl);
				// With "2" this adds removedIndex 2. If no activity sits at index 2, the result is
				// {"status":"NOT_FOUND","removedIndex":2}.
				jsonObject.put("removedIndex", idx);
				Activity act = PageStack.getInstance().getActivity(idx);
				if (act != null) {
					jsonObject = PageUtils.removePage(act, idx, "");
				}
			} catch (Exception e) {
				// The name lookup requires callerObject to be a MainActivity. It starts at the
				// last stack index, and removePage then receives -1 as the index together with the
				// name.
				final MainActivity _mainActivity = (MainActivity) callerObject;
				int pStackIdx = PageStack.getInstance().size() - 1;
				Activity activity = PageStack.getInstance().findActivityByName(idxOrUrl, _mainActivity.getCurrentWebView().getFilePath(), pStackIdx);
				if (activity != null) {
					jsonObject = PageUtils.removePage(activity, -1, idxOrUrl);
				}
			}

		} else {
			try {
				jsonObject.put("status", "NOT_FOUND");
			} catch (Exception ex2) {

			}
		}

		return jsonObject;
	}

	/**
	 * On the UI thread, switches the main activity's web view to a hardware layer when url
	 * contains "youtube" or "video"; other URLs leave the layer type as it is. The view comes from
	 * getOrCreateWebView, not from the webView field.
	 */
	@JavascriptInterface
	@SuppressLint("NewApi")
	@TargetApi(11)
	public void checkYouTube(final String url){

		callerObject.runOnUiThread(new Runnable() {

			@Override
			public void run() {				
				if(url.contains("youtube") || url.contains("video")){				
					MainActivity aCallerObject=(MainActivity)callerObject;
					MPWebView mpwebview=aCallerObject.getOrCreateWebView();
					mpwebview.setLayerType(View.LAYER_TYPE_HARDWARE, null);					
				}
				
			}

		});
	}
	
	/**
	 * aCallerObject을 반환하는 getter
	 * 
	 * @return callerObject : 실행된 Activity Callback 객체
	 */
	public AbstractActivity getCallerObject() {
		return callerObject;
	}
	
	@JavascriptInterface
	public void showHTML(String html) {
		// A null page dump is ignored; otherwise the whole string is logged under the "HTML" tag.
		if (html == null) {
			return;
		}
		LogUtil.info("HTML", html);
	}
	
	/**
	 * wn2AppInstallFromAsset
	 * asset의 APK파일 설치
	 */	
	@JavascriptInterface
	public void wn2AppInstallFromAsset(String fileName) {
		// Copies the named asset into the app data dir as temp.apk, then views it with the package
		// archive MIME type so the system installer takes over. Any failure while opening, copying
		// or launching is reported only as a generic "Error !" toast.
		AssetManager assetManager = this.callerObject.getAssets();
		
		InputStream in = null;
		OutputStream out = null;
	    
	    try {	        
	        in = assetManager.open(fileName);
	        
	        // The fixed file name means each call overwrites the previous temp.apk. prepareFile
	        // runs on the path before the output stream opens it.
	        String destPath =AppConfig.getInstance().getAppDataDir(this.callerObject.getApplicationContext())+"/temp.apk";
	        FileUriUtil.prepareFile(destPath);
	        out = new FileOutputStream(destPath);
	        
	        // Copies in 1 KB chunks until read returns -1, so the asset is streamed rather than
	        // loaded whole into memory.
	        byte[] buffer = new byte[1024];
			int read;
			while((read = in.read(buffer)) != -1){
				out.write(buffer, 0, read);
			}
			in.close();

			out.flush();
			out.close();
			
			final Intent viewIntent = new Intent(android.content.Intent.ACTION_VIEW);
            
            // FileUriUtil.getFileUri supplies the URI handed to the installer in place of a raw
            // file path.
            viewIntent.setDataAndType(FileUriUtil.getFileUri(callerObject.getApplicationContext(), destPath),
                    "application/vnd.android.package-archive");            
			this.callerObject.startActivity(viewIntent);
	        
	    } catch(Exception e) {
	        e.printStackTrace();
	        Toast.makeText(this.callerObject.getApplicationContext(), "Error !", Toast.LENGTH_LONG ).show();
	        
	    }
	}
	
	/**
	 * wn2AppsDelete
	 * 앱삭제
	 */
	@JavascriptInterface
	public void wn2AppsDelete(final String appName){
		// Builds a package: URI from appName and starts the system uninstall flow for it with
		// request code 0; any result returns to the caller activity.
		Uri uri = Uri.fromParts("package", appName, null); 
		
		if (uri != null) {         
			Intent intent = new Intent(Intent.ACTION_DELETE, uri);
			this.callerObject.startActivityForResult(intent, 0);
		} else {
			TraceLog.logDebugOn("cann't find "+appName);
		}        


	}
	
	/**
	 * wn2AppsInfo
	 * 앱 정보
	 */
	@JavascriptInterface
	public String wn2AppsInfo(){
		// Lists installed packages that are neither system apps nor updated system apps, keyed by
		// package name. Each value is the JSON text returned by wn2AppsInfo(String) and is stored
		// as a string, so the page must parse it a second time. Packages without ApplicationInfo
		// are skipped.
		PackageManager pm = this.callerObject.getPackageManager();
	    List<PackageInfo> packages = pm.getInstalledPackages(0);
	    JSONObject root = new JSONObject();	  

	    for(PackageInfo pi : packages) {
	        ApplicationInfo ai = pi.applicationInfo;
	        if(ai == null) continue;
	        // Both flags must be clear, so a preinstalled app that has received an update carries
	        // FLAG_UPDATED_SYSTEM_APP and is excluded as well.
	        if( ((ai.flags & ApplicationInfo.FLAG_SYSTEM) == 0) && 
	                ((ai.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) ) {
	            try {
		            String pname = pi.packageName;
		            root.put(pname, wn2AppsInfo(pname) );
	            } catch(JSONException je) {
	            	je.printStackTrace();
	            }
	           
	        }
	    }
	    
		return root.toString();
	}
	
	/**
	 * wn2AppsInfo
	 * 앱 정보
	 */
	@JavascriptInterface
	public String wn2AppsInfo(final String appName){
		// Reports the version, label and installed state of one package as JSON text, with the
		// label filling both name and display_name. Any exception, including NameNotFoundException
		// for an absent package, yields empty strings with installed false, so callers can test
		// installed alone.
		PackageManager pm = this.callerObject.getPackageManager();
		JSONObject result = new JSONObject();
		
		try {
			// The GET_UNINSTALLED_PACKAGES flag widens the lookup, and any package it returns is
			// reported with installed true.
			PackageInfo pinfo = pm.getPackageInfo(appName, PackageManager.GET_UNINSTALLED_PACKAGES);
			result.put("version", pinfo.versionName);
			result.put("name", pm.getApplicationLabel(pinfo.applicationInfo).toString());
			result.put("display_name", pm.getApplicationLabel(pinfo.applicationInfo).toString());
			
			result.put("installed", true);
		} catch(Exception e) {
			try {
				result.put("version", "");
				result.put("name", "");
				result.put("display_name", "");
				result.put("installed", false);
			} catch(JSONException je) {
				je.printStackTrace();
			}
		}
		
		try {
			// The result is logged with four-space indentation but returned in compact form.
			TraceLog.logDebugOn(result.toString(4));
		} catch(JSONException je) {
			je.printStackTrace();
		}
		
		return result.toString();
	}

	/**
	 * wn2AppsInstall
	 * 다운로드: 외부 서버의 APK 파일을 다운로드 받아서 설치 
	 */
	@JavascriptInterface
	public void wn2AppsInstall(final String url, String appName) {
		// Downloads an APK from url into the external dir and installs it when the completion
		// broadcast arrives. Progress and errors then flow through downloadReceiver and
		// refreshDownloadStatus. A null url answers CBAppDownload('FAIL') at once.
		if(url!=null){
			
			// Line separators are stripped from the given name; a null or blank appName keeps the
			// previous apkFileName.
			if(appName!=null && appName.trim().length()>0)
				apkFileName=appName.replace(System.getProperty("line.separator"), "");
		
			downloadHelper = new DownloadHelper(callerObject.getContentResolver(), callerObject.getPackageName());
	
			// The progress text embeds appName as passed, so a null name shows as 'null'. The
			// dialog is cleared by the receiver path on success and by refreshDownloadStatus on
			// failure.
			showProgressDialog(null, "Downloading '"+appName+"'", true, false);
			
			Uri srcUri = Uri.parse(url);  
			DownloadHelper.DownloadRequest updatePackage = new DownloadHelper.DownloadRequest(srcUri);
			File destDir = new File(AppConfig.getInstance().getExternalDir());
			// Creates the destination directory if it is missing; a false result from mkdirs is
			// not checked.
			destDir.mkdirs();
	
			File dstFile = new File(AppConfig.getInstance().getExternalDir(), apkFileName);
			// Any older file at the destination is deleted before the new download is enqueued.
			if(dstFile.getAbsoluteFile().exists()) {
				dstFile.delete();
				TraceLog.logInfo(dstFile.getName()+"  deleted");
			}
			
			updatePackage.setDestinationUri(FileUriUtil.getFileUri(callerObject.getApplicationContext(), 
	                dstFile.getAbsolutePath()));    
	        
			// The returned id is stored in downloadId, which the receiver uses to find this
			// download.
			downloadId=downloadHelper.enqueue(updatePackage);        
	        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
	
			// The receiver is registered on every call, and refreshDownloadStatus unregisters it
			// only after a successful download.
			callerObject.registerReceiver(downloadReceiver, intentFilter);
		}else{
			webView.loadUrl("javascript:CBAppDownload('FAIL')");
		}
	}
	
	/**
	 * wn2DataRemoveGlobal
	 * 키로 전역 데이터 삭제
	 */
	@JavascriptInterface
	public void wn2DataRemoveGlobal(final String key){
		AppConfig.getInstance().removeStorageData(key);
	}	
	
	/**
	 * 키로 (preference에서)데이터 삭제
	 */
	@JavascriptInterface
	public void wn2DataRemoveStorage(final String key){
		PageUtils.removeUserPreference(key, this.callerObject);
	}	
	
	/**
	 * wn2DecryptString
	 * 키와 IV를 지정한 복호화
	 * @see CryptoHelper
	 */
	@JavascriptInterface
	public String wn2DecryptString(String key, String iv, String text){
		String reval = "";
		CryptoHelper aesHelper = new CryptoHelper();
		try {
			// Any exception from CryptoHelper is swallowed and "" is returned, so a decryption
			// failure looks the same as an empty plaintext.
			reval = aesHelper.decryptWithKeys(key, iv, text);
		} catch(Exception e) {
			
		}
		
		return reval;
	}
	
	/**
	 * wn2EncryptString
	 * 키와 IV를 지정한 암호화
	 * @see CryptoHelper
	 */
	@JavascriptInterface
	public String wn2EncryptString(String key, String iv, String data){		
		String reval = "";
		CryptoHelper aesHelper = new CryptoHelper();
		try {
			// Same contract as wn2DecryptString: any failure becomes "".
			reval = aesHelper.encryptWithKeys(key, iv, data);
		} catch(Exception e) {
			
		}
		return reval;
	}

	/**
	 * wn2InfoApp
	 * 앱 정보
	 */
	@JavascriptInterface
	public String wn2InfoApp() {
		// Builds a JSON description of the app in this order: ui device type, manifest, library
		// release data, resource versions, then the app's own version, name and id. Any exception
		// stops the build and returns the keys added so far. A manifest that is not valid JSON
		// therefore yields "{}".
		JSONObject appDefaultInfo = new JSONObject();  

		try {
			JSONObject manifest = new JSONObject(ManifestStore.getInstance().toString());
			
			appDefaultInfo.put("ui", DeviceEnvironment.getDeviceType(callerObject.getApplicationContext()));
			// Copies only the value under the "manifest" key, and get throws if that key is
			// absent.
			appDefaultInfo.put("manifest", manifest.get("manifest"));
			
			JSONObject library  = new JSONObject();
	        library.put("license_id", AppConfig.getInstance().licenseId);
	        library.put("release_date", AppConfig.getInstance().releaseDate);
	        library.put("release_version", AppConfig.getInstance().releaseVersion);
	        appDefaultInfo.put("library", library);
	        
	        JSONObject resource = new JSONObject();
	        resource.put("default_version", AppConfig.getInstance().defaultVersion);
			// current_version and last_update_date come from PageUtils.getPoperaValue, while
			// default_version is a field of AppConfig.
			resource.put("current_version", PageUtils.getPoperaValue("CF_CURRENT_VERSION", callerObject.getApplicationContext()));
			resource.put("last_update_date", PageUtils.getPoperaValue("CF_LAST_UPDATE_DATE", callerObject.getApplicationContext()));
	        appDefaultInfo.put("resource",resource);
	        
	        JSONObject app  = new JSONObject();

	        // The version is read from the package manager for this app's own package name.
	        app.put("version", callerObject.getPackageManager().getPackageInfo(callerObject.getApplication().getPackageName(), 0).versionName);
	        app.put("name", AppConfig.getInstance().appName);
	        app.put("id", callerObject.getApplication().getPackageName());
	        appDefaultInfo.put("app",app);
	        
	        
		} catch(Exception e) {
			e.printStackTrace();
		}
	    
	    
		
		return appDefaultInfo.toString();
	}

	/**
	 * wn2InfoDevice
	 * Device 정보
	 */
	@JavascriptInterface
	public String wn2InfoDevice() {
		// Rebuilds the shared static deviceInfo from DeviceUtils.getDeviceInfoJson, renaming its
		// DEVINFO_ keys into nested groups. Missing string entries fall back to defaults such as
		// "UNKNOWN" or "01000000000". The display size and the DEVINFO_SUPPORT object are
		// required, and if either is absent the build ends in the catch.
		JSONObject devInfo = null;
		String temp;
		try {
			temp = DeviceUtils.getDeviceInfoJson(callerObject.getApplicationContext());
			devInfo= new JSONObject(temp);
			deviceInfo = new JSONObject();
			
			// id and uuid both take DEVINFO_DEVICE_ID, and model and name both take DEVINFO_MODEL,
			// so each pair always carries the same value.
			deviceInfo.put("id", DeviceUtils.getStringOrDefault(devInfo, "DEVINFO_DEVICE_ID", "UNKNOWN"));
			deviceInfo.put("uuid", DeviceUtils.getStringOrDefault(devInfo, "DEVINFO_DEVICE_ID", "UNKNOWN"));
			deviceInfo.put("model", DeviceUtils.getStringOrDefault(devInfo, "DEVINFO_MODEL", "UNKNOWN"));
			deviceInfo.put("name", DeviceUtils.getStringOrDefault(devInfo, "DEVINFO_MODEL", "UNKNOWN"));
			deviceInfo.put("type", DeviceEnvironment.getDeviceType(callerObject.getApplicationContext()));
			
			// os
			JSONObject os = new JSONObject();		
			os.put("name", AppConfig.getInstance().osName);
			os.put("version", String.valueOf(DeviceEnvironment.getSdkVersion()));
			deviceInfo.put("os", os);
			
			//Communication
			JSONObject comm = new JSONObject();
			comm.put("phone", DeviceUtils.getStringOrDefault(devInfo, "DEVINFO_PHONE_NUMBER", "01000000000"));
			comm.put("brand", DeviceUtils.getStringOrDefault(devInfo, "DEVINFO_COMM_BRAND", "UNKNOWN"));
			comm.put("mmcmnc", DeviceUtils.getStringOrDefault(devInfo, "DEVINFO_COMM_MCCMNC", "UNKNOWN"));
			deviceInfo.put("comm", comm);
			
			//display
			JSONObject display = new JSONObject();
			display.put("width", devInfo.get("DEVINFO_DISP_WIDTH"));
			display.put("height", devInfo.get("DEVINFO_DISP_HEIGHT"));
			
			deviceInfo.put("display", display);
			
			JSONObject network = new JSONObject();
			network.put("connected", PageUtils.isNetworkConnected()==true);
			// getAvailableNetworkKind is called up to twice. -1 maps to NONE, 1 maps to LOCAL, and
			// any other value maps to WIDE.
			network.put("area", PageUtils.getAvailableNetworkKind()==-1?"NONE":PageUtils.getAvailableNetworkKind()==1?"LOCAL":"WIDE");
			deviceInfo.put("network", network);
			
			//디바이스 지원 정보
			JSONObject support = new JSONObject();
			JSONObject deviceSupport = devInfo.getJSONObject("DEVINFO_SUPPORT");
			// parseBoolean ignores case, so "TRUE" or "true" gives true. Any other text, including
			// the "FALSE" default, gives false.
			support.put("telephone", Boolean.parseBoolean(DeviceUtils.getStringOrDefault(deviceSupport, "TELEPHONE", "FALSE")));
			support.put("camera_front", Boolean.parseBoolean(DeviceUtils.getStringOrDefault(deviceSupport, "CAMERA_FRONT", "FALSE")));
			support.put("camera_back", Boolean.parseBoolean(DeviceUtils.getStringOrDefault(deviceSupport, "CAMERA_BACK", "FALSE")));
			deviceInfo.put("support", support);
			
			return deviceInfo.toString();
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached only after an exception. If the failure came while reading the device info,
		// before deviceInfo was replaced, this returns the result of an earlier call. Otherwise it
		// returns the keys set before the failure.
		return deviceInfo.toString();
	}

	/**
	 * wn2InfoEvent
	 */
	@JavascriptInterface
	public String wn2InfoEvent() {
		JSONObject eventInfo = new JSONObject();
		// Requires callerObject to be a MainActivity for getStartTime. uiType and deviceType carry
		// the same value.
		MainActivity _mainActivity = (MainActivity) this.callerObject;		
		try {
			eventInfo.put("prevPage", PathUtil.normalizePath(PageStack.getInstance().getPreviousPage()));
			eventInfo.put("startTime", String.valueOf(_mainActivity.getStartTime()));
			eventInfo.put("uiType", DeviceEnvironment.getDeviceType(this.callerObject.getApplicationContext()));
			eventInfo.put("deviceType", DeviceEnvironment.getDeviceType(this.callerObject.getApplicationContext()));
			
			eventInfo.put("os", AppConfig.getInstance().osName);
			eventInfo.put("osVer", String.valueOf(DeviceEnvironment.getSdkVersion()));
			eventInfo.put("log", AppConfig.getInstance().logs);
			// A failing put leaves the earlier keys in place, and the object is returned anyway.
			eventInfo.put("stack", PageStack.getInstance().getStackInfo());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return eventInfo.toString();
	}

	/**
	 * wn2InfoStack
	 * 최근 수행한 페이지 정보
	 */
	@JavascriptInterface
	public String wn2InfoStack() {
		// Returns the same stack description that wn2InfoEvent embeds under its stack key.
		return PageStack.getInstance().getStackInfo().toString();
	}

	/**
	 * 시스템의 로컬 반환
	 */
	@JavascriptInterface
	public String wn2LocaleGet(){
		return DeviceUtils.getCurrentLocale(this.callerObject);
	}

	/**
	 * 시스템의 로컬 지정
	 */
	@JavascriptInterface
	public String wn2LocaleSet(final String _locale){
		return DeviceUtils.loadLocale(callerObject, _locale);
	}
	
	@JavascriptInterface
	public String wn2PageActivity(final String param) {
		// Launches a native activity described by JSON text with optional keys className, param,
		// actionType, animation and orientation; a missing key becomes "". Returns SUCCESS once
		// the launch request has been handed over. Returns FAIL with the exception message
		// otherwise, for example when param is not valid JSON.
		final JSONObject response = new JSONObject();
		try {
			// Status is set first and overwritten in the catch, so the response always holds
			// exactly one status.
			response.put("status", "SUCCESS");
			JSONObject data = new JSONObject(param);
			String className = null;
			String parameters = null;
			String actionType = null;
			String animationType = null;
			String orientation = null;
			if(data.has("className")) className = data.getString("className");
			else className = "";
			if(data.has("param")) parameters = data.getString("param");
			else parameters = "";
			if(data.has("actionType")) actionType = data.getString("actionType");
			else actionType = "";
			if(data.has("animation")) animationType = data.getString("animation");
			else animationType = "";
			if(data.has("orientation")) orientation = data.getString("orientation");
			else orientation = "";
			
            // Marks navigation as in progress on the shared commHandle before the launch.
            commHandle.navigating = true;			
			ParameterMap aParamHashMap = new ParameterMap();
			aParamHashMap.put("PARAMETERS", parameters);
			aParamHashMap.put("ORIENT_TYPE", orientation);
			
			// The param string is parsed again as a ParameterMap to look for routing keys.
			// TARGET_URL is copied as it is; otherwise sUrl is resolved against the current page's
			// file path and stored as realUrl. When neither key exists, only PARAMETERS and
			// ORIENT_TYPE are passed.
			ParameterMap pSubParams = new ParameterMap(parameters);
			if(pSubParams.get("TARGET_URL")!=null){
				aParamHashMap.put("TARGET_URL", (String)pSubParams.get("TARGET_URL"));
			}else if(pSubParams.get("sUrl")!=null){
				StringBuffer sb = new StringBuffer();
				
				final MainActivity _mainActivity = (MainActivity) callerObject;
				MPWebView webView = _mainActivity.getCurrentWebView();
				
				sb.append(PathUtil.resolveUrl(webView.getFilePath(), (String)pSubParams.get("sUrl"))); 
				
				aParamHashMap.put("realUrl", sb.toString());
				LogUtil.fileLog("NAVITE_INTERFACE","sb.toString(): "+sb.toString());
			}
			// Passes the fixed code 65535, the flag from parseLaunchFlag(actionType), the
			// animation, the map and className to launchActivityWithType.
			AppConfig.getInstance().getController().launchActivityWithType(65535, PageUtils.parseLaunchFlag(actionType), callerObject, animationType, aParamHashMap, className);
			// PageStack.refreshStack runs 300 ms later through a Handler bound to the calling
			// thread's looper, not right after the launch request.
			new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						PageStack.getInstance().refreshStack();						
					}
				}, 300);
			
		} catch (Exception e) {
			e.printStackTrace();
			try {
				response.put("status", "FAIL");
				response.put("error", e.getMessage());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return response.toString();
	}

	@JavascriptInterface
	public String wn2PageBack(final String param) {
		// Goes back through the controller using optional param and animation values from JSON
		// text, both defaulting to "". Returns SUCCESS, or FAIL with the exception message.
		final JSONObject response = new JSONObject();
	
		try {
			response.put("status", "SUCCESS");
			JSONObject data = new JSONObject(param);
			String parameters = null;
			String animationType = null;
			
			if(data.has("param")) parameters = data.getString("param");
			else parameters = "";
			if(data.has("animation")) animationType = data.getString("animation");
			else animationType = "";
			
			TraceLog.logInfo("param ["+parameters+"] aniType ["+animationType+"]");					

			AppConfig.getInstance().getController().goBack(callerObject, parameters, animationType);
			
		} catch (Exception e) {
			e.printStackTrace();
			try {
				response.put("status", "FAIL");
				response.put("error", e.getMessage());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		return response.toString();
	}

	@JavascriptInterface
	public synchronized String wn2PageHtml(final String param) { 
		// Opens an HTML page in a new activity. url is resolved against the current page's file
		// path and passed as TARGET_URL together with param and orientation, and actionType
		// selects the launch flag. The method is synchronized, so concurrent calls on this bridge
		// launch one at a time.
		final JSONObject response = new JSONObject();
		
		try {
			response.put("status", "SUCCESS");
			JSONObject data = new JSONObject(param);
			String url = null;
			String parameters = null;
			String actionType = null;
			String animationType = null;
			String orientation = null;
			if(data.has("url")) url = data.getString("url");
			else url = "";
			if(data.has("param")) parameters = data.getString("param");
			else parameters = "";
			if(data.has("actionType")) actionType = data.getString("actionType");
			else actionType = "";
			if(data.has("animation")) animationType = data.getString("animation");
			else animationType = "";
			if(data.has("orientation")) orientation = data.getString("orientation");
			else orientation = "";
			commHandle.navigating = true;
			final MainActivity _mainActivity = (MainActivity) callerObject;
			MPWebView webView = _mainActivity.getCurrentWebView();
			
			StringBuffer sb = new StringBuffer();
			sb.append(PathUtil.resolveUrl(webView.getFilePath(), url));

			// If filling the map throws, aParamHashMap can stay null or half filled, and the
			// launch below still runs with it.
			ParameterMap aParamHashMap = null;
			
			int iPageType = PageUtils.parseLaunchFlag(actionType);
			try{
				LogUtil.info("NAVITE_INTERFACE", "////////////////////////////////////////////////////////////////////////////////");
				LogUtil.info("NAVITE_INTERFACE", "// Moving activity just now to here["+sb.toString()+"], Action type["+actionType+"], Parameter["+parameters+"]");
				LogUtil.info("NAVITE_INTERFACE", "////////////////////////////////////////////////////////////////////////////////");				
				aParamHashMap = new ParameterMap();
				aParamHashMap.put("PARAMETERS", parameters);
				aParamHashMap.put("TARGET_URL", sb.toString());
				aParamHashMap.put("ORIENT_TYPE", orientation);
			}catch(Exception e){
				LogUtil.logException(e);
			}
			
			// Passes the fixed code 61442 to launchActivity, unlike the 65535 used by the native
			// activity path.
			AppConfig.getInstance().getController().launchActivity(61442, iPageType, callerObject, animationType, aParamHashMap);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				response.put("status", "FAIL");
				response.put("error", e.getMessage());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}

		return response.toString();
	}

	@JavascriptInterface
	public synchronized String wn2PageReplace(final String param) {
		// Loads url into this bridge's own webView rather than opening a new activity. Returns
		// SUCCESS as soon as the work is posted to the UI thread, so errors inside the posted task
		// do not reach the response.
		final JSONObject response = new JSONObject();
		try {
			response.put("status", "SUCCESS");
			JSONObject data = new JSONObject(param);
			
			String url = null;
			String isReplacing = null;
			if(data.has("url")) url = data.getString("url");
			else url = "";
			// isReplacing defaults to "N". Only "Y" navigates with location.href; any other value
			// uses location.replace and updates the page stack.
			if(data.has("isReplacing")) isReplacing = data.getString("isReplacing");
			else isReplacing = "N";
			final MainActivity _mainActivity = (MainActivity) callerObject;
			// The target is resolved against the current page's file path and passed through
			// toLocalPath before being split.
			final String targetUrl = PathUtil.toLocalPath(PathUtil.resolveUrl(_mainActivity.getCurrentWebView().getFilePath(), url));
			
			TraceLog.logDebugOn("url : " + url+", isReplacing : "+isReplacing+", targetUrl : "+targetUrl);
			// Copied into a final local so the posted Runnable can read it.
			final String capturedReplacing = isReplacing;
			
			callerObject.runOnUiThread(new Runnable() {
				public void run() {
					String url = targetUrl;
					// Splits at the first "?". "/www/a.html?x=1&y=2" gives url "/www/a.html" and
					// paramUrl "x=1&y=2"; a trailing "?" leaves paramUrl empty.
					int idx = url.indexOf("?");
					String paramUrl = "";
					if (idx > -1) {
						url = targetUrl.substring(0, idx);
						if(targetUrl.length()>idx+1){
							paramUrl = targetUrl.substring(idx+1, targetUrl.length());
						}						
					}
					// Records transitionMode 3 on the shared handle before loading; the tab push
					// methods record 2 instead.
					commHandle.transitionMode = 3;
					
					//2.접속이동 -location.href='url', 주소변경없이 이동 - location.replace('url')
					StringBuffer sb = new StringBuffer();
					// Builds a javascript: URL whose flag test runs inside the page. url is
					// inserted between single quotes exactly as it stands.
					sb.append("javascript:" + "if (" + "'" + capturedReplacing + "' == 'Y'" + "){")
					.append("\tdocument.location.href = '" + url + "'" + ";")
					.append("}else{")
					.append("\tdocument.location.replace('" + url + "')" + "; }");
					// The old parameters are cleared and paramUrl is loaded in their place before
					// the navigation script runs.
					webView.clearParameter();
					webView.loadParameterFile(paramUrl);
					webView.loadUrl(sb.toString());
					
					// Stack bookkeeping happens only in the replace case. The page is pushed only
					// when the flipper holds exactly two children after syncing, and the view is
					// then renamed to the new url.
					if (capturedReplacing != null && !capturedReplacing.equals("Y")){
						ViewFlipper flipper =  _mainActivity.getTabFlipper();
						PageStack.getInstance().syncWith(flipper);
						int idxDst = flipper.getChildCount() - 1;
						if(idxDst==1) {							
							PageStack.getInstance().pushPage(callerObject, url);
							LogUtil.info("NAVITE_INTERFACE", "wn2PageReplace");
							PageStack.getInstance().refreshStack();
						}
							
						webView.setName(url);
					}
					
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
			try {
				response.put("status", "FAIL");
				response.put("error", e.getMessage());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}

		return response.toString();
	}

	@JavascriptInterface
	public String wn2PageTabBack(final String param) {
		// Goes back one tab page if the flipper holds more than one child; otherwise it falls back
		// to history back through the controller. param and animation come from JSON text and are
		// used without URL decoding, unlike in wnTabBackPage.
		final JSONObject response = new JSONObject();
		
		try {
			response.put("status", "SUCCESS");
			JSONObject data = new JSONObject(param);
			String parameters = null;
			String animationType = null;
			
			if(data.has("param")) parameters = data.getString("param");
			else parameters = "";
			if(data.has("animation")) animationType = data.getString("animation");
			else animationType = "";
			
			final String capturedParam = parameters;
			final String capturedAnimation = animationType;
			
			callerObject.runOnUiThread(new Runnable() {
				public void run() {
					final MainActivity _mainActivity = (MainActivity) callerObject;
					String parameters = capturedParam;
					
					ViewFlipper flipper = _mainActivity.getTabFlipper();
					PageStack.getInstance().syncWith(flipper);
					// tabCnt is the index of the last child. With three children it is 2 and that
					// view becomes current; with one child it is 0 and the history path runs.
					int tabCnt =  flipper.getChildCount() - 1;
					if (tabCnt > 0) {
						MPWebView webView = (MPWebView) flipper.getChildAt(tabCnt);
					
						webView.loadParameterFile(parameters);
						((MainActivity) callerObject).setCurrentWebView(webView);
						// Passes transition mode 2 here; the forward tab methods pass 1 when they
						// reuse an existing view.
						PageUtils.startPageTransition(((MainActivity) callerObject), flipper, PageUtils.parseAnimationType(capturedAnimation), (MPWebView)webView, 2);
					}else{
						wnActionHistoryBack(capturedParam, capturedAnimation);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			try {
				response.put("status", "FAIL");
				response.put("error", e.getMessage());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}

		return response.toString();
	}

	@JavascriptInterface
	public String wn2PageTabHtml(final String param) {
		// Shows url as a tab page inside the main activity's flipper. An existing MPWebView whose
		// name equals the resolved url is moved to the end and shown; otherwise a new MPWebView is
		// created, configured and loaded. Arguments come from JSON text, and the response only
		// says whether the work was posted.
		final JSONObject response = new JSONObject();
		
		try {
			response.put("status", "SUCCESS");
			JSONObject data = new JSONObject(param);
			String url = null;
			String parameters = null;
			String animationType = null;
			String orientation = null;
			
			if(data.has("url")) url = data.getString("url");
			else url = "";
			if(data.has("param")) parameters = data.getString("param");
			else parameters = "";
			if(data.has("animation")) animationType = data.getString("animation");
			else animationType = "";
			if(data.has("orientation")) orientation = data.getString("orientation");
			else orientation = "";
			
			final String capturedParam = parameters;
			final String capturedUrl = url;
			final String capturedAnimation = animationType;
			final String capturedOrientation = orientation;
			
			callerObject.runOnUiThread(new Runnable() {
				public void run() {
					final MainActivity _mainActivity = (MainActivity) callerObject;
					// updateStartTime runs before anything else, so wn2InfoEvent's startTime
					// reflects this tab move.
					_mainActivity.updateStartTime();
					String parameters = capturedParam;
					String dest = PathUtil.resolveUrl(((MainActivity)callerObject).getCurrentWebView().getFilePath(), capturedUrl);
					TraceLog.logDebugOn("ori : " + capturedUrl);
					TraceLog.logDebugOn("dest : " + dest);
					TraceLog.logDebugOn("decodedParams : " + parameters);
			
					ViewFlipper flipper = _mainActivity.getTabFlipper();
					PageStack.getInstance().syncWith(flipper);
					int viewCnt = flipper.getChildCount();
					// Every MPWebView scanned up to and including the match receives the new
					// parameters, animation and orientation, not just the target. Views after a
					// match are left untouched because the loop returns.
					for (int i = 0; i < viewCnt; i++) {
						View cView =  flipper.getChildAt(i);
						if (cView instanceof MPWebView) {
							MPWebView webView = (MPWebView) cView;
							
							webView.loadParameterFile(parameters);
							String viewName = webView.getName();
							webView.setAnimationType(capturedAnimation);
							webView.setOrientationType(capturedOrientation);
							if (viewName != null && viewName.equals(dest)) {
								// Removing and re-adding the view moves it to the last position,
								// the same place where new tabs are added.
								flipper.removeView(cView);
								flipper.addView(webView);
								
								((MainActivity) callerObject).setCurrentWebView(webView);
								PageUtils.startPageTransition(((MainActivity) callerObject), flipper, PageUtils.parseAnimationType(capturedAnimation), (MPWebView)webView, 1);
								// showNext runs after the transition call and advances the
								// flipper.
								flipper.showNext();
								return;
							}	
						}
					}

					// The return value of getOrCreateWebView is not used; the tab gets its own new
					// MPWebView below.
					_mainActivity.getOrCreateWebView();
					MPWebView webView =new MPWebView(_mainActivity);
						
					// The trimmed name is what later scans compare with the resolved url to find
					// this tab again, while setFilePath below receives dest untrimmed.
					webView.setName(dest.trim());
					webView.setAnimationType(capturedAnimation);
					webView.setOrientationType(capturedOrientation);
					// Starts from the caller activity's parameter string, then loads the tab
					// parameters on top with loadParameterFile.
					webView.initParameter(callerObject.getParamsString());
					TraceLog.logDebugOn("callerObject.getParamsHashMap() : " + callerObject.getParamsString());
					webView.loadParameterFile(parameters);	

					webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.TOP));
					// With accessibility enabled, the interface manager is attached before
					// addView. Otherwise the view is added and made current first, and the manager
					// is attached afterwards.
					AccessibilityManager accessibilityManager = (AccessibilityManager) callerObject.getSystemService(Context.ACCESSIBILITY_SERVICE);
					//2.접근성 기능 Enable 상태인경우 
					if(accessibilityManager.isEnabled()==true){
						WNInterfaceManager wnInterfaceManager = new WNInterfaceManager("Native", _mainActivity, webView, false, false);
						webView.setWNInterfaceManager(wnInterfaceManager);
						flipper.addView(webView); //addView()이후 Resume()가 발생하기때문에 캐시된 페이지 로딩시 order 변경
						((MainActivity) callerObject).setCurrentWebView(webView);
					}else{
						flipper.addView(webView);
						((MainActivity) callerObject).setCurrentWebView(webView);
						WNInterfaceManager wnInterfaceManager = new WNInterfaceManager("Native", _mainActivity, webView, false, false);
						webView.setWNInterfaceManager(wnInterfaceManager);
					}

					commHandle.transitionMode = 2;
					// The new view's user agent is this bridge's webView user agent plus
					// AppConfig's suffix, and the activity records the result.
					webView.getSettings().setUserAgentString(InterfaceJavascript.this.webView.getSettings().getUserAgentString() + AppConfig.getInstance().userAgentSuffix);
					_mainActivity.setUserAgent(webView.getSettings().getUserAgentString());
					// Remote pages load directly, with "?" and the parameters appended when there
					// are any, so parameters "a=1" load dest followed by "?a=1". Local paths go
					// through the interface manager's loadProcessedUrl.
					if (!PageUtils.isLocalPath(dest)) {
						try {
							LogUtil.info("NAVITE_INTERFACE","-- MoveToTab Will Load Remote Page ["+dest+"?"+parameters+"]");											
							if(parameters!=null && !parameters.equals("")){
								webView.setFilePath(dest);
								webView.loadUrl(new StringBuilder(dest).append("?").append(parameters).toString());
							}else{
								webView.setFilePath(dest);
								webView.loadUrl(dest);
							}

						} catch (Exception e) {
							LogUtil.logException(e);
						}
					} else {
						webView.setFilePath(dest);
						webView.getWNInterfaceManager().loadProcessedUrl(dest);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			try {
				response.put("status", "FAIL");
				response.put("error", e.getMessage());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}

		return response.toString();
	}
	
	@JavascriptInterface
	public void wnActionHistoryBack(final String param, String animation) {
		TraceLog.logInfo("param ["+param+"] aniType ["+animation+"]");					

		// Delegates to the controller's goBack with the raw param and animation. The tab back
		// methods also fall back to this when no tab is left to show.
		AppConfig.getInstance().getController().goBack(callerObject, param, animation);
		
	}

	/**
	 * wnCallPhone
	 * 전화걸기
	 * @see PhoneCaller
	 */
	@JavascriptInterface
	public void wnCallPhone(String tel) {
		// PhoneCaller.call receives the number unchanged.
		PhoneCaller.call(tel);
	}

	/**
	 * wnCheckAppInstalled 설치되어 있는 App에 대한 체크
	 */
	@JavascriptInterface
	public String wnCheckAppInstalled(String name) {
		final PackageManager packMgmr = callerObject.getPackageManager();
		LogUtil.fileLog("wnCheckAppInstalled", "package:"+name);
		ApplicationInfo appInfo = null;
		try {
			// Any package the manager knows gives "YES", and NameNotFoundException gives "NO".
			appInfo = packMgmr.getApplicationInfo(name, 128);
		} catch (PackageManager.NameNotFoundException e) {
			return ("NO");
		}
		return ("YES");
	}

	/**
	 * wnConnetToAppStore
	 * 마켓의 앱 상세(appId가 비어 있으면 검색) 화면으로 이동
	 */
	@JavascriptInterface
	public void wnConnetToAppStore(String appId) {
		 Intent intent = new Intent(Intent.ACTION_VIEW);
		String uri = "market://details?id=";

		if (appId.isEmpty()) {
			uri = "market://search?q=";
		}
		intent.setData(Uri.parse(uri + appId));
		callerObject.startActivityForResult(intent, 61458);
	}

	/**
	 * 전달받은 URI로 지도 등 외부 앱 호출
	 */
	@JavascriptInterface
	public void wnConnetToMap(String param) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// param is parsed as a URI and viewed by whichever app handles it, for example a geo: URI.
		// Request code 61460.
		intent.setData(Uri.parse(param));
		callerObject.startActivityForResult(intent, 61460);
	}

	/**
	 * wnControlFlash Param On,Off,AUTO
	 */
	@JavascriptInterface
	public String wnControlFlash(String command) {
		// Switches the flash of the camera kept in AppConfig.camera, opening and caching one when
		// none is held. Returns "SUCCESS" on a change. Returns "ERROR" for a refused or unknown
		// command or when no camera opens. Returns "NS" when the camera reports no flash mode.
		Camera camera = AppConfig.camera;
		if (camera == null) {
			camera = Camera.open();
			if (camera != null) {
				AppConfig.camera = camera;
			} else {
				try {
					// The IOException exists only to be logged through LogUtil.logException before
					// "ERROR" is returned.
					throw new IOException();
				} catch (IOException e1) {
					LogUtil.logException(e1);
					return "ERROR";
				}
			}
		}
		Camera.Parameters param;
		param = camera.getParameters();

		if (param.getFlashMode() != null) {
			// Commands are case-sensitive, and each is allowed only from a matching state. ON
			// needs mode "off" and sets torch, OFF needs "torch", and AUTO needs any mode except
			// "auto". With the flash in "auto", "ON" returns "ERROR" without changing anything.
			if (command.equals("ON")) {
				if (param.getFlashMode().equals("off")) {
					param.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				} else {
					return "ERROR";
				}
			} else if (command.equals("OFF")) {
				if (param.getFlashMode().equals("torch")) {
					param.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				} else {
					return "ERROR";
				}
			} else if (command.equals("AUTO")) {
				if (!param.getFlashMode().equals("auto")) {
					param.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
				} else {
					return "ERROR";
				}
			} else {
				return "ERROR";
			}

			// The changed parameters take effect only once they are set back on the camera;
			// startPreview follows.
			camera.setParameters(param);
			camera.startPreview();

			return "SUCCESS";
		} else {
			// Reached when getFlashMode returns null.
			return "NS";
		}
	}

	/**
	 * 에셋의 리소스 파일 복사
	 */
	@JavascriptInterface
	public void wnCopyResourceFiles(final String zipFileMakuroName, final String targetDir, final String charsetString) {

		// 1.웹뷰에 주입되는 콜백함수 정의
		ResourceCopier.ResourceCopyListener callback = new ResourceCopier.ResourceCopyListener() {

			// Each callback posts its javascript: call onto the UI thread, so ResourceCopier may
			// invoke them from any thread.
			@Override
			public void onSuccess() {
				LogUtil.info("Net", "Success copying resources from assets !!");
				callerObject.runOnUiThread(new Runnable() {
					public void run() {
						StringBuffer sb = new StringBuffer();
						sb.append("javascript:CBCopyResourceFiles('SUCCESS');");
						webView.loadUrl(sb.toString()); 
					}
				});
				
			}

			@Override
			public void onProgress(String fileName, int totalSize, int readSize, int remainingSize, int per) {
				LogUtil.info("Net", "onProgress fileName["+fileName+"], totalSize["+totalSize+"], readSize["+readSize+"], remainingSize["+remainingSize+"], per["+per+"]");
				callerObject.runOnUiThread(new Runnable() {
					public void run() {
						StringBuffer sb = new StringBuffer();
						
						// Progress arrives as CBCopyResourceFilesOnProgress with the quoted file
						// name followed by unquoted numbers, for example ('a.html', 100, 40, 60,
						// 40).
						sb.append("javascript:CBCopyResourceFilesOnProgress('");
						sb.append(fileName).append("', ");
						sb.append(totalSize).append(", ");
						sb.append(readSize).append(", ");
						sb.append(remainingSize).append(", ");
						sb.append(per);
						sb.append(");");
						
						webView.loadUrl(sb.toString());
					}
				});
				
			}

			@Override
			public void onFailure(String fileName, Exception e) {
				LogUtil.info("Net", "Fail copying resources !!");
				callerObject.runOnUiThread(new Runnable() {
					public void run() {
						StringBuffer sb = new StringBuffer();
						// Failure reuses CBCopyResourceFiles with the failing file name in place
						// of 'SUCCESS', so the page tells the two cases apart by the argument.
						sb.append("javascript:CBCopyResourceFiles('"+fileName+"');");
						webView.loadUrl(sb.toString()); 
					}
				});
			}
		};

		// 2.복사 실행
		ResourceCopier fileCrawler;
		// charsetString must be an integer string; otherwise Integer.valueOf throws
		// NumberFormatException and no copy starts. Results come back only through the callback.
		fileCrawler = new ResourceCopier(this.callerObject, zipFileMakuroName, targetDir,Integer.valueOf(charsetString), callback);
		fileCrawler.start();
	}

	/**
	 * wnDecryptString
	 * 기본 키로 복호화 (key, iv 는 사용하지 않음)
	 */
	@JavascriptInterface
	public String wnDecryptString(final String param, final String key, final String iv){
		String reval = "";
		CryptoHelper aesHelper = new CryptoHelper();
		try {
			// key and iv are accepted but ignored. The default-key decryptString is used, and any
			// failure returns "".
			reval = aesHelper.decryptString(param);
		} catch(Exception e) {
			
		}
		return reval;
	}
	
	/**
	 * wnDecryptString
	 * 기본 키로 복호화
	 */
	@JavascriptInterface
	public String wnDecryptString(final String param){
		String reval = "";
		CryptoHelper aesHelper = new CryptoHelper();
		try {
			reval = aesHelper.decryptString(param);
		} catch(Exception e) {
			
		}
		return reval;
	}

	/**
	 * wnDirectTel
	 */
	@JavascriptInterface
	public void wnDirectTel(String tel) {
		// Uses the CALL action, which places the call directly instead of opening the dialer.
		// Request code 61457.
		Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + tel));
				
		callerObject.startActivityForResult(intent, 61457);
	}

	/**
	 * wnEncryptString
	 * 기본 키로 암호화 (key, iv 는 사용하지 않음)
	 */
	@JavascriptInterface
	public String wnEncryptString(final String param, final String key, final String iv) {
		String reval = "";
		CryptoHelper aesHelper = new CryptoHelper();
		try {
			// key and iv are ignored here too. encryptString with the default key is used, and
			// errors return "".
			reval = aesHelper.encryptString(param);
		} catch(Exception e) {
			
		}
		return reval;
	}
	
	/**
	 * wnEncryptString
	 * 기본 키로 암호화
	 */
	@JavascriptInterface
	public String wnEncryptString(final String param) {
		String reval = "";
		CryptoHelper aesHelper = new CryptoHelper();
		try {
			reval = aesHelper.encryptString(param);
		} catch(Exception e) {
			
		}
		return reval;
	}

	/**
	 * wnExcuteOtherApp 다른 App을 실행.
	 * 설치되어 있지 않은 경우 false를 리턴. param은 필수가 아니며
	 * 다음 App으로 전달하고자 하는 값이 있는 경우 사용한다.
	 */
	@JavascriptInterface
	@SuppressLint("NewApi")
	public boolean wnExcuteOtherApp(final String appName, final String param) {
		Intent intent = null;
		LogUtil.info("wnExcuteOtherApp", "wnExcuteOtherApp");
		// A recent task of appName is reused first by restarting its base intent; otherwise the
		// package's launch intent is used. Returns false when neither exists or when starting
		// fails.
		ActivityManager.RecentTaskInfo taskInfo = findRecentTask(callerObject, appName);
		try {

			if (taskInfo != null) {
				LogUtil.info("wnExcuteOtherApp", "wnExcuteOtherApp getRecentTaskInfo:: "+taskInfo.baseIntent.getAction()+ " param:: "+param);
				
				// Only the empty string skips the extra, so a null param is still attached under
				// "param".
				if (!"".equals(param))
					taskInfo.baseIntent.putExtra("param", param);

				// The recent-task branch uses startActivity and gets no result, while the
				// launch-intent branch uses request code 61459.
				callerObject.startActivity(taskInfo.baseIntent);

			} else {

				PackageManager packageManager = callerObject.getPackageManager();
				intent = packageManager.getLaunchIntentForPackage(appName);
				// A package without a launch intent is turned into NameNotFoundException so the
				// catch returns false.
				if(intent == null){
					throw new PackageManager.NameNotFoundException(appName);
				}
				LogUtil.info("wnExcuteOtherApp", "wnExcuteOtherApp getLaunchIntentForPackage:: "+intent.getAction()+ " param:: "+param);
				
				if (!"".equals(param))
					intent.putExtra("param", param);

				callerObject.startActivityForResult(intent, 61459);

			}
		} catch (Exception e) {
			LogUtil.logException(e);
			return false;
		}

		return true;
	}

	/**
	 * 애플리케이션 인스턴스 프로세스 종료
	 */
	@JavascriptInterface
	public void wnExitProgram() {
		// Delegates to PageUtils.restartApp with the caller activity.
		PageUtils.restartApp(this.callerObject);
	}

	/**
	 * (네이티브 영역에서 WNInterface클래스의 프로젝트 영역이 확장된 메소드 호출) 네이티브 영역 확장 메소드
	 * 호출(Reflection 방식을 사용하여 WNInterface의 사용자 정의 메소드를 호출)
	 */
	@JavascriptInterface
	public String wnExtendWNInterface(String methodName, String jsonParam) {

		String retValue = "";

		try {
			// Calls a method by reflection on the class named by commHandle.wnInterfaceClassName.
			// jsonParam must hold a "parameters" array, and its length N selects the overload that
			// takes N String arguments. Each element is passed as a string, so
			// {"parameters":["a",1]} calls methodName(String, String) with "a" and "1".
			JSONObject param = new JSONObject(jsonParam);
			JSONArray parameterTypes = param.getJSONArray("parameters");
			int length = parameterTypes.length();

			Class<?> c = Class.forName(commHandle.wnInterfaceClassName);

			// The class must offer a static no-argument getInstance, which is invoked with a null
			// receiver. It must also offer setNecessaryObjects(MainActivity, WebView), which is
			// called before every invocation with the current activity and this bridge's webView.
			Method getInstance = c.getMethod("getInstance");

			Object cObj = getInstance.invoke(null);
			Method setNecessary = c.getMethod("setNecessaryObjects", MainActivity.class, WebView.class);
			setNecessary.invoke(cObj, (MainActivity) callerObject, webView);

			Class<?>[] paramType = new Class[length];

			for (int i = 0; i < paramType.length; i++) {
				paramType[i] = String.class;
			}

			Method method = c.getMethod(methodName, paramType);
			Object[] bindingParameters = new Object[length];
			for (int i = 0; i < length; i++) {
				bindingParameters[i] = new String(parameterTypes.getString(i));
			}
			// The target must return a String. Any failure along the way is logged and "" is
			// returned; this covers a missing class or method, another return type, or an
			// exception from the method.
			retValue = (String) method.invoke(cObj, bindingParameters);

		} catch (Exception e) {

			LogUtil.logException(e);
			retValue = "";
			

		}

		return retValue;
	}

	/**
	 * 모듈화된 device정보를 JSON형태로 변환
	 */
	@JavascriptInterface
	public String wnGetDeviceInfoByJson() {
		return DeviceUtils.getDeviceInfoJson(this.callerObject);
	}

	/**
	 * wnGetDisplayHeight
	 * Screen 좌표(height)를 문자열로 반환
	 */
	@JavascriptInterface
	public String wnGetDisplayHeight() {
		return String.valueOf(this.callerObject.screenHeight);
	}

	/**
	 * wnGetDisplayWidth
	 * Screen좌표(width)를 문자열로 반환
	 */
	@JavascriptInterface
	public String wnGetDisplayWidth() {
		return String.valueOf(this.callerObject.screenWidth);
	}
	
	/**
	 * wnGetEncryptedFileString
	 * 디렉토리 경로명을 넘겨서 "암호화된" 파일을 읽음
	 * 개발모드일 경우는 Asset에서 읽음
	 */
	@JavascriptInterface
	public String wnGetEncryptedFileString(String aParam) {
		// Reads a file as text. aParam is resolved against the base dir when it starts with "/"
		// and against the current page's file path otherwise. This method performs no decryption:
		// the bytes become a String in the platform default charset. An empty result means the
		// file was missing, unreadable or outside the base dir.
		LogUtil.info("PATH_LOG", "wnGetEncryptedFileString => "+ aParam);
		byte[] jsBytes = null;
		String pageText = "";
		StringBuilder path;
		// Only the first "/" is removed, so "/js/a.js" is appended to baseDir as "js/a.js".
		if(aParam.startsWith("/")) {
			path = new StringBuilder(commHandle.baseDir);
			aParam = aParam.replaceFirst("/", "");
		}
		else {
			final MainActivity _mainActivity = (MainActivity) callerObject;
			path = new StringBuilder(_mainActivity.getCurrentWebView().getFilePath());
		}
		String targetPath = path.append(aParam).toString();
		
		// In develop mode the asset prefix is stripped and the file is read from the APK's assets,
		// with no base dir check.
		if(AppConfig.getInstance().developMode) {
			String fileName = DeviceUtils.normalizePath(targetPath.replace("file:///android_asset/", ""));
			jsBytes = FileUtils.readAssetBytes(this.callerObject.getApplicationContext(), fileName);
		}
		else {
			String filePath = targetPath.replace("file://", "");
			// Outside develop mode the path must resolve inside the base dir, so a request such as
			// "../../x" that canonicalizes elsewhere returns "".
			if(!isInsideBaseDir(filePath)) return pageText;
			jsBytes = FileUtils.readFileBytes(filePath);
		}

		if(jsBytes != null) { 
			pageText = new String(jsBytes);
		}

		return pageText;
	}

	/**
	 * wnGetFlashState
	 */
	@JavascriptInterface
	public String wnGetFlashState() {
		// Reports "ON" for the torch, on or auto flash modes and "OFF" for any other mode. "NS"
		// covers a missing camera and any exception while reading parameters, including a null
		// flash mode on a camera without flash.
		Camera camera = AppConfig.camera;
		if (camera == null) {
			camera = Camera.open();
			if (camera != null) {
				AppConfig.camera = camera;
			} else {
				try {
					throw new IOException();
				} catch (IOException e1) {
					LogUtil.logException(e1);
					return "NS";
				}
			}
		}
		try {
			Camera.Parameters cp = camera.getParameters();
			String flashMode = cp.getFlashMode();
			if(flashMode.equals(Camera.Parameters.FLASH_MODE_TORCH) || 
					flashMode.equals(Camera.Parameters.FLASH_MODE_ON) || 
					flashMode.equals(Camera.Parameters.FLASH_MODE_AUTO)) {
				return "ON";
			}
			
		} catch(Exception e) {
			return "NS";
		}
		

		return "OFF";
	}

	/**
	 * 시스템의 로컬 반환
	 */
	@JavascriptInterface
	public String wnGetLocale() {
		return DeviceUtils.getCurrentLocale(callerObject);
	}

	/**
	 * 시스템의 로컬 정보를 파일 패스형태로 반환
	 */
	@JavascriptInterface
	public String wnGetLocaleFilePath() {
		// Passes the current locale back into DeviceUtils.loadLocale and returns its result.
		return DeviceUtils.loadLocale(callerObject, this.wnGetLocale());
	}

	/**
	 * wnGetOrientation
	 */
	@JavascriptInterface
	public String wnGetOrientation() {
		// Any orientation other than landscape or portrait returns "".
		int orientation = this.callerObject.getResources().getConfiguration().orientation;

		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			return "LAND";
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			return "PORT";
		} else {
			return "";
		}

	}

	/**
	 * wnGetPageInPStack
	 */
	@JavascriptInterface
	public String wnGetPageInPStack(String idxOrpageName) {
		JSONObject jsonObject = new JSONObject();

		// null returns "{}" and an empty string returns every page. A number returns the page at
		// that stack index, and any other text is looked up as a URL relative to the current
		// page's file path.
		if (idxOrpageName != null) {
			if (idxOrpageName.length() == 0) {
				jsonObject = PageUtils.getAllPages();
			} else {
				try {
					// A NumberFormatException here, or any failure in the index lookup, falls
					// through to the URL lookup.
					int idx = Integer.parseInt(idxOrpageName);

					Activity act = PageStack.getInstance().getActivity(idx);
					jsonObject = PageUtils.getSelectedPage(act);

				} catch (Exception e) {
					final MainActivity _mainActivity = (MainActivity) callerObject;
					jsonObject = PageUtils.getSelectedPage(PageStack.getInstance().findActivityForUrl(idxOrpageName, _mainActivity.getCurrentWebView().getFilePath()));
				}

			}

		}

		return jsonObject.toString();
	}

	@JavascriptInterface
	public String wnGetParameter(final String key) {
		return webView.getParameterValue(key);
	}

	@JavascriptInterface
	public String wnGetResourcePath(String type) {
		JSONObject responseObj = new JSONObject();
		try {
			// status starts as FAIL, which is what a null type returns. DOC and APP return SUCCESS
			// with their path, and any other type returns ERROR.
			String result = "FAIL";
			responseObj.put("status", result);

			if (type != null) {
				if (type.equals("DOC")) {
					responseObj.put("status", "SUCCESS");
					responseObj.put("mode", "DOC");
					responseObj.put("path", AppConfig.getInstance().documentDir);
				} else if (type.equals("APP")) {
					responseObj.put("status", "SUCCESS");
					responseObj.put("mode", "APP");
					responseObj.put("path", "file:///android_asset");
				} else {
					responseObj.put("status", "ERROR");
				}
			}
		} catch (Exception e2) {
		}

		return responseObj.toString();
	}

	/**
	 * 탭 페이지 수(Flipper 자식 수 - 1)를 반환하는 메소드.
	 */
	@JavascriptInterface
	public String wnGetTabPageCount() {

		MainActivity main = ((MainActivity) callerObject);
		ViewFlipper flipper = main.getTabFlipper();
		// The first flipper child is not counted, so a single child gives "0"; the tab back
		// methods use the same count minus one.
		int idxCount = (flipper.getChildCount() - 1);

		return String.valueOf(idxCount);
	}

	@JavascriptInterface
	public String wnGetVariable(final String key){
		return AppConfig.getInstance().getVariable(key);
	}
	
	/**
	 * 키로 (preference에서) 데이터 조회
	 */
	@JavascriptInterface
	public String wnGetVariableFromStorage(final String key){
		// User preferences are checked first, then the popera preferences; a key found in neither
		// gives "".
		String value = PageUtils.getUserPreference(key, this.callerObject);
		if(value==null) {
			value = PageUtils.getPoperaPreference(key, this.callerObject);
			if(value==null) return "";
		}
		
		return value;
	}
	
	@JavascriptInterface
	public String wnImportEncryptedJS(String aParam) {
		LogUtil.info("PATH_LOG", "wnImportEncryptedJS => "+ aParam);

		String jsText = "";
		// Any name that does not contain ".js" is refused with "".
		if(!aParam.contains(".js")) return jsText;
		
		StringBuilder path;
		if(aParam.startsWith("/")) {
			path = new StringBuilder(commHandle.baseDir);
			aParam = aParam.replaceFirst("/", "");
		}
		else {
			final MainActivity _mainActivity = (MainActivity) callerObject;
			path = new StringBuilder(_mainActivity.getCurrentWebView().getFilePath());
		}
		String targetPath = path.append(aParam).toString();
		byte[] jsBytes = null;
		// Reads from assets only in develop mode with skipDecrypt off. Otherwise it reads the file
		// under the base dir, with the same containment check as wnGetEncryptedFileString. In both
		// cases the text is returned without any decryption step here.
		if(AppConfig.getInstance().developMode && !AppConfig.getInstance().skipDecrypt) {
			String fileName = DeviceUtils.normalizePath(targetPath.replace("file:///android_asset/", ""));
			LogUtil.info("PATH_LOG_Y", fileName );
			jsBytes = FileUtils.readAssetBytes(this.callerObject.getApplicationContext(), fileName);
		}
		else {
			String filePath = targetPath.replace("file://", "");
			if(!isInsideBaseDir(filePath)) return jsText;
			jsBytes = FileUtils.readFileBytes(filePath);
		}
		if(jsBytes != null) {			
			jsText = new String(jsBytes);
		}

		return jsText;
	}

	/**
	 * 현재 웹페이지의 모든 파라미터 조회
	 */
	@JavascriptInterface
	public String wnListAllParameters() {
		return webView.getParameterData();
	}

	@JavascriptInterface
	public String wnListAllStorageVariables() {
		return PageUtils.getAllUserConfig(this.callerObject);
	}

	/**
	 * wnListAllVariables
	 * 기본 디렉토리 (BaseDirectory)을 반환
	 */
	@JavascriptInterface
	public String wnListAllVariables() {
		// Returns PageUtils.getBaseUrl(), not a list of variables.
		return PageUtils.getBaseUrl();
	}

	@JavascriptInterface
	public void wnLog(final String tag, final String message, final String level) {
		// level is matched ignoring case, either as a single letter or as a word. W goes to
		// verboseToFile, D goes to fileLog, and V or any unknown level goes to debugToFile.
		if(level.toUpperCase().equals("E") || level.toUpperCase().equals("ERROR")) {
			LogUtil.error(tag, message);
		} else if(level.toUpperCase().equals("W") || level.toUpperCase().equals("WARN")) {
			LogUtil.verboseToFile(tag, message);
		} else if(level.toUpperCase().equals("I") || level.toUpperCase().equals("INFO")) {
			LogUtil.info(tag, message);
		} else if(level.toUpperCase().equals("D") || level.toUpperCase().equals("DEBUG")) {
			LogUtil.fileLog(tag, message);
		} else if(level.toUpperCase().equals("V") || level.toUpperCase().equals("VERBOSE")) {
			LogUtil.debugToFile(tag, message);
		} else {
			LogUtil.debugToFile(tag, message);
		}
	}

	@JavascriptInterface
	public void wnMailTo(final String address, final String title, final String body) {
		try {
			Intent mailIntent = new Intent(Intent.ACTION_SEND);

			// address must be JSON text with optional "to", "cc" and "bcc" arrays of strings; an
			// absent key adds no recipients of that kind.
			JSONObject jsonAddrInfo = new JSONObject(address);

			if(DeviceUtils.hasKey(jsonAddrInfo, "to")){
				mailIntent.putExtra(Intent.EXTRA_EMAIL, PageUtils.toStringArray(jsonAddrInfo.getJSONArray("to")));
			}			
			
			if(DeviceUtils.hasKey(jsonAddrInfo, "cc")){
				mailIntent.putExtra(Intent.EXTRA_CC, PageUtils.toStringArray(jsonAddrInfo.getJSONArray("cc")));
			}
			
			if(DeviceUtils.hasKey(jsonAddrInfo, "bcc")){
				mailIntent.putExtra(Intent.EXTRA_BCC, PageUtils.toStringArray(jsonAddrInfo.getJSONArray("bcc")));
			}
			mailIntent.putExtra(Intent.EXTRA_TEXT, body);
			mailIntent.putExtra(Intent.EXTRA_SUBJECT, title);

			// The rfc822 type together with the chooser lets the user pick a mail client; request
			// code 61461. Address text that is not valid JSON is logged, and no intent starts.
			mailIntent.setType("message/rfc822");

			callerObject.startActivityForResult(Intent.createChooser(mailIntent, "Choose Email Client"), 61461);
			
		} catch (JSONException e) {
			LogUtil.logException(e);
		}
		
	}

	@JavascriptInterface
	public String wnMemoryInfo() {
		return DeviceUtils.getMemoryInfoJson(this.callerObject);
	}

	/**
	 * 
	 * @return json
	 */
	@JavascriptInterface
	public String wnMorpheusInfo() {
		JSONObject morpheusInfo = new JSONObject();
		JSONObject tmp = new JSONObject();
		
		try {
			// tmp refers to the same JSONObject as AppConfig.manifest, so adding current_version
			// changes the shared manifest too, and the log line below shows that key.
			tmp = AppConfig.getInstance().manifest;
			tmp.put("current_version", PageUtils.getPoperaValue("CF_CURRENT_VERSION", this.callerObject));
			morpheusInfo.put("current_version_list", PageUtils.getPoperaValue("CF_CURRENT_VERSION_LIST", this.callerObject));
			
			morpheusInfo.put("release_version", AppConfig.getInstance().releaseVersion);
			morpheusInfo.put("release_date", AppConfig.getInstance().releaseDate);
			
			morpheusInfo.put("manifest", tmp);
		} catch (JSONException e) {
			LogUtil.logException(e);
		}

		LogUtil.info("MorpheusInfo", "Morpheus_android_release_ver [ "+AppConfig.getInstance().releaseVersion+" ]");
		LogUtil.info("MorpheusInfo", "Morpheus_android_release_date [ "+AppConfig.getInstance().releaseDate+" ]");
		LogUtil.info("MorpheusInfo", "Morpheus_android_manifest [ "+AppConfig.getInstance().manifest.toString()+" ]");
		
		return morpheusInfo.toString();
	}

	/**
	 * 파라메터 추가
	 * 
	 * @param key
	 *            : 추가할 파라메터의 key값
	 * @param value
	 *            : 추가할 파라메터의 value값
	 */
	@JavascriptInterface
	public void wnPutParameter(final String key, final String value) {
		webView.addParameter(key, value);
	}

	/**
	 * 현재 웹페이지의 모든 파라메터 삭제
	 */
	@JavascriptInterface
	public void wnRemoveAllParameter() {
		webView.clearParameter();
	}
	
	/**
	 * wnRemovePageInPStack – 페이지 스택에서 지정한 페이지(파라미터 인덱스[1, 2, 3...], URL[String])을 이력에서
	 * 삭제하는 기능, 없는 페이지는 NOT_FOUND
	 * 
	 * @param index
	 * @return JSON String
	 */
	@JavascriptInterface
	public String wnRemovePageInPStack(String index) {
		JSONObject response = new JSONObject();
		
		// null returns "{}" without touching the stack.
		if (index != null) {
			response = buildRemovePageResult(index);
		}
		return response.toString();
	}

	/**
	 * wnRemovePageInPStackArray – 페이지 스택에서 지정한 여러 페이지(파라미터 인덱스 배열[1, 2, 3...])을
	 * 이력에서 삭제하는 기능, 결과값은 JSON Array 형태로 반환
	 * 
	 * @param indexes
	 *            JSON Array
	 * @return JSON String
	 */
	@JavascriptInterface
	public String wnRemovePageInPStackArray(String indexes) {
		JSONArray responseA = new JSONArray();
		if(indexes != null) {
			try {
				// Each element is parsed as an integer, the array is sorted ascending, and
				// removals run from highest to lowest. [1,3,2] therefore removes 3, then 2, then
				// 1, and the results appear in that order. Working from the top down leaves lower
				// indexes unchanged if a removal shifts the entries after it.
				JSONArray indexName = new JSONArray(indexes);
				int len = indexName.length();
				Integer[] tempArray = new Integer[len];
				for(int i=0; i<len; i++) {
					tempArray[i] = Integer.parseInt(indexName.getString(i));
				}
				
				Arrays.sort(tempArray);
				responseA = new JSONArray();
				for(int i=tempArray.length - 1; i>=0; i--) {
					responseA.put(buildRemovePageResult(""+tempArray[i]));
				}
			} catch(JSONException e) {
				// A JSON error returns the results gathered so far, which is "[]" before the loop
				// starts.
				return responseA.toString();
			}
		}
		
		return responseA.toString();
	}

	/**
	 * wnRemoveParameter 저장파라미터 삭제
	 */
	@JavascriptInterface
	public void wnRemoveParameter(final String key) {
		webView.removeParameter(key);
		// Besides removing the key from the page's parameters, the key is also passed to the
		// caller activity's putParams.
		callerObject.putParams(key);
	}

	// 네이티브액티비티 생성요청 - 디바이스 표준 인터페이스
	@JavascriptInterface
	public void wnRequestMoveToNativeActivity(final String pageName, final String param, final String actionType, final String animation, final String orientation) {
		// Positional variant of wn2PageActivity. It routes TARGET_URL or sUrl the same way and
		// schedules the same delayed stack refresh, but it returns no JSON and does not catch
		// exceptions.
		commHandle.navigating = true;
		
		ParameterMap aParamHashMap = new ParameterMap();
		aParamHashMap.put("PARAMETERS", param);
		aParamHashMap.put("ORIENT_TYPE", orientation);
		
		ParameterMap pSubParams = new ParameterMap(param);
		if(pSubParams.get("TARGET_URL")!=null){
			aParamHashMap.put("TARGET_URL", (String)pSubParams.get("TARGET_URL"));
		}else if(pSubParams.get("sUrl")!=null){
			StringBuffer sb = new StringBuffer();
			
			final MainActivity _mainActivity = (MainActivity) callerObject;
			MPWebView webView = _mainActivity.getCurrentWebView();
			
			sb.append(PathUtil.resolveUrl(webView.getFilePath(), (String)pSubParams.get("sUrl"))); 
			
			aParamHashMap.put("realUrl", sb.toString());
			LogUtil.fileLog("NAVITE_INTERFACE","sb.toString(): "+sb.toString());
		}
		
		AppConfig.getInstance().getController().launchActivityWithType(65535, PageUtils.parseLaunchFlag(actionType), callerObject, animation, aParamHashMap, pageName);	
		
		new Handler().postDelayed(new Runnable() {		
			@Override
			public void run() {
				PageStack.getInstance().refreshStack();						
			}
		}, 300);		
	}

	/**
	 * 현재 WebView에서 지정한 페이지로 이동 (isReplacing이 "true"가 아니면 주소 교체 후 페이지 스택 갱신)
	 */
	@JavascriptInterface
	public synchronized void wnRequestMoveToWeb(final String url, final String isReplacing) {
		final MainActivity _mainActivity = (MainActivity) callerObject;
		// Positional variant of wn2PageReplace with different flag text: here "true" navigates
		// with location.href and any other value replaces. A null isReplacing makes the script
		// compare 'null', so the page is replaced, and it also skips the stack update below.
		final String targetUrl = PathUtil.toLocalPath(PathUtil.resolveUrl(_mainActivity.getCurrentWebView().getFilePath(), url));
		TraceLog.logDebugOn("file : " + url+", isReplacing : "+isReplacing+", targetUrl : "+targetUrl);
		callerObject.runOnUiThread(new Runnable() {
			public void run() {
				String url = targetUrl;
				int idx = url.indexOf("?");
				String paramUrl = "";
				if (idx > -1) {
					url = targetUrl.substring(0, idx);
					if(targetUrl.length()>idx+1){
						paramUrl = targetUrl.substring(idx+1, targetUrl.length());
					}						
				}
				commHandle.transitionMode = 3;
				
				//2.접속이동 -location.href='url', 주소변경없이 이동 - location.replace('url')
				StringBuffer sb = new StringBuffer();
				sb.append("javascript:" + "if (" + "'" + isReplacing + "' == 'true'" + "){")
				.append("\tdocument.location.href = '" + url + "'" + ";")
				.append("}else{")
				.append("\tdocument.location.replace('" + url + "')" + "; }");
				webView.clearParameter();
				webView.loadParameterFile(paramUrl);
				webView.loadUrl(sb.toString());
				
				if (isReplacing != null && !isReplacing.equals("true")){
					ViewFlipper flipper =  _mainActivity.getTabFlipper();
					PageStack.getInstance().syncWith(flipper);
					int idxDst = flipper.getChildCount() - 1;
					if(idxDst==1) {							
						PageStack.getInstance().pushPage(callerObject, url);
						LogUtil.info("NaviStack Info", "wnRequestMoveToWeb");
						PageStack.getInstance().refreshStack();
					}
						
					webView.setName(url);
				}
				
			}
		});
	}
	
	/**
	 * 네이티브액티비티 생성요청 - 사용자 정의 인터페이스
	 */
	@JavascriptInterface
	public synchronized void wnRequestMoveToWebOnActivity(final String url, String urlData, final String actionType,
			final String animationType, final String orientation) {
		// Opens url in a new activity like wn2PageHtml, but urlData is URL-decoded first. If
		// decoding throws, the map keeps only what was put before the failure, and the launch
		// still runs.
		commHandle.navigating = true;
			
		ParameterMap aParamHashMap = null;
		
		StringBuffer sb = new StringBuffer();			
		
		sb.append(PathUtil.resolveUrl(((MainActivity) callerObject).getCurrentWebView().getFilePath(), url));

		int iPageType = PageUtils.parseLaunchFlag(actionType);
		try{
			LogUtil.info("NAVITE_INTERFACE", "////////////////////////////////////////////////////////////////////////////////");
			LogUtil.info("NAVITE_INTERFACE", "// Moving activity just now to here["+sb.toString()+"], Action type["+actionType+"], Parameter["+urlData+"]");
			LogUtil.info("NAVITE_INTERFACE", "////////////////////////////////////////////////////////////////////////////////");				
			
			aParamHashMap = new ParameterMap();
			// The one-argument URLDecoder.decode uses the platform default charset; "a%3D1"
			// becomes "a=1".
			aParamHashMap.put("PARAMETERS", URLDecoder.decode(urlData));
			aParamHashMap.put("TARGET_URL", sb.toString());
			aParamHashMap.put("ORIENT_TYPE", orientation);
		
		}catch(Exception e){
			LogUtil.logException(e);
		}
		
		AppConfig.getInstance().getController().launchActivity(61442, iPageType, callerObject, animationType, aParamHashMap);
	}

	@JavascriptInterface
	public String wnResetAllStorageVariables(){
		return PageUtils.clearUserConfig(this.callerObject);
		
	}

	/**
	 * wnResetAllVariables
	 * 세션 정보를 클리핑
	 */
	@JavascriptInterface
	public String wnResetAllVariables(){
		// Returns PageUtils.getUserSession(); nothing is reset here.
		return PageUtils.getUserSession();
	}

	/**
	 * 루팅체크
	 * @param cancelable 무시가능시 Y 그렇지 않으면 N 입력 
	 */
	@JavascriptInterface
	public boolean wnRootingCheck(String cancelable) {
		// Only "Y" makes the check cancelable, and any other value passes false.
		return PageUtils.checkRooting(this.callerObject, cancelable.equals("Y"));
	}
	
	/**
	 * wnSendSms
	 * SMS 전송
	 */
	@JavascriptInterface
	public void wnSendSms(String phoneNumberJsonA, String body) {
		try {
			// phoneNumberJsonA must be JSON text with a "phoneNumbers" array. A ";" follows each
			// number, so ["0101","0202"] gives "0101;0202;" for the smsto: URI. A malformed
			// argument is logged and nothing is sent.
			JSONObject jsonAPhoneNumberInfo = new JSONObject(phoneNumberJsonA);
			JSONArray jsonAPhoneNumber = jsonAPhoneNumberInfo.getJSONArray("phoneNumbers");
			StringBuffer sb = new StringBuffer();

			for (int i = 0; i < jsonAPhoneNumber.length(); i++) {
				
				sb.append(jsonAPhoneNumber.getString(i));
				sb.append(";");
			}
			this.startSmsIntent(sb.toString(), body);
		} catch (JSONException e) {			
			LogUtil.logException(e);
		}
	}

	/**
	 * 시스템에 로컬을 지정하고 해당 로컬에 적합한 파일패스를 반환
	 * 
	 * @param localCode
	 *            : 로컬코드
	 * @return 로컬에 해당하는 [파일패스] 반환
	 */
	@JavascriptInterface
	public String wnSetLocale(final String localCode){
		return DeviceUtils.loadLocale(this.callerObject, localCode);
	}

	/**
	 * 파라메터 설정
	 * 
	 * @param key
	 *            : 설정할 파라메터의 key값
	 * @param value
	 *            : 설정할 파라메터의 value값
	 */
	@JavascriptInterface
	public void wnSetParameter(final String key, final String value) {
		webView.setParameter(key, value);		
	}

	/**
	 * 푸시 수신 등록/해제를 요청
	 * 
	 * @param registSwitch
	 *            : 푸시를 등록/해제하기 위한 값 (true: 등록, false: 해제)
	 * @param senderId
	 *            : 발신자 ID
	 */
	@JavascriptInterface
	public void wnSetPushService(final boolean registSwitch, final String senderId) {
		// The progress dialog is posted through the inherited mHandler and stored in
		// progressDialog; this method does not dismiss it.
		mHandler.post(new Runnable() {
			public void run() {
				progressDialog = ProgressDialog.show(callerObject, null, PageUtils.getStringResource(callerObject, "mp_regist_push_service"), true, false);					
			}
		});
		AppConfig.ConfigHolder holder;
		
		if (registSwitch) {
			// 등록 요청 보낸다.
			Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
			// Both branches attach an immutable broadcast PendingIntent under "app", and only
			// registration adds the sender id.
			registrationIntent.putExtra("app", PendingIntent.getBroadcast(callerObject, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
			registrationIntent.putExtra("sender", senderId);

			callerObject.startService(registrationIntent);
			
			// Each branch stores an empty anonymous ConfigHolder in AppConfig after starting the
			// service; the two holders have the same content.
			holder = new AppConfig.ConfigHolder() {
				
			};
		} else {
			// 등록 해제
			Intent unregIntent = new Intent("com.google.android.c2dm.intent.UNREGISTER");
			unregIntent.putExtra("app", PendingIntent.getBroadcast(callerObject, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
			callerObject.startService(unregIntent);
			
			holder = new AppConfig.ConfigHolder() {
				
			};
		}
		AppConfig.getInstance().holder = holder;
		
	}

	@JavascriptInterface
	public void wnSetVariable(final String key, final String value){
		AppConfig.getInstance().putStorageData(key, value);
	}
	
	/**
	 * 키를 사용해 [key, value]값을 preference에 저장한다.
	 */
	@JavascriptInterface
	public void wnSetVariableToStorage(final String key, final String value){
		PageUtils.putUserPreference(key, value, this.callerObject);
	}

	/**
	 * Android 키보드 활성화
	 */
	@JavascriptInterface
	public String wnShowKeyboard() {
		LogUtil.info("wnShowKeyboard", "wnShowKeyboard..");
		InputMethodManager imm = (InputMethodManager) callerObject.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard state, so a call while the keyboard is showing may
		// hide it. "Y" is returned either way.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
		webView.setFocusable(true);

		return "Y";
	}


	@JavascriptInterface
	public void wnTabBackPage(final String param, final String animation) {
		callerObject.runOnUiThread(new Runnable() {
			public void run() {
				final MainActivity _mainActivity = (MainActivity) callerObject;
				// Unlike wn2PageTabBack, param is URL-decoded before it is loaded into the tab,
				// while the history fallback still receives the raw param.
				String parameters = URLDecoder.decode(param);
				ViewFlipper flipper = _mainActivity.getTabFlipper();
				PageStack.getInstance().syncWith(flipper);
				int tabCnt =  flipper.getChildCount() - 1;
				if (tabCnt > 0) {
					MPWebView webView = (MPWebView) flipper.getChildAt(tabCnt);
				
					webView.loadParameterFile(parameters);
					((MainActivity) callerObject).setCurrentWebView(webView);
					PageUtils.startPageTransition(((MainActivity) callerObject), flipper, PageUtils.parseAnimationType(animation), (MPWebView)webView, 2);
				}else{
					wnActionHistoryBack(param, animation);
				}
			}
		});
	}

	@JavascriptInterface
	public void wnTabMoveToHtmlPage(final String uri, final String params, final String animation) {
		// Uses "DEFAULT" as the orientation.
		wnTabMoveToHtmlPage(uri,params,animation,"DEFAULT");
	}

	@JavascriptInterface
	public void wnTabMoveToHtmlPage(final String uri, final String params, final String animation, final String orientation) {
		callerObject.runOnUiThread(new Runnable() {
			public void run() {
				final MainActivity _mainActivity = (MainActivity) callerObject;
				_mainActivity.updateStartTime();
				// Positional variant of wn2PageTabHtml with params URL-decoded; the reuse,
				// creation and loading steps are the same.
				String parameters = URLDecoder.decode(params);
				String dest = PathUtil.resolveUrl(((MainActivity)callerObject).getCurrentWebView().getFilePath(), uri);
				TraceLog.logDebugOn("ori : " + uri);
				TraceLog.logDebugOn("dest : " + dest);
				TraceLog.logDebugOn("decodedParams : " + parameters);
		
				ViewFlipper flipper = _mainActivity.getTabFlipper();
				PageStack.getInstance().syncWith(flipper);
				int viewCnt = flipper.getChildCount();
				for (int i = 0; i < viewCnt; i++) {
					View cView =  flipper.getChildAt(i);
					if (cView instanceof MPWebView) {
						MPWebView webView = (MPWebView) cView;
						
						webView.loadParameterFile(parameters);
						String viewName = webView.getName();
						webView.setAnimationType(animation);
						webView.setOrientationType(orientation);
						if (viewName != null && viewName.equals(dest)) {
							flipper.removeView(cView);
							flipper.addView(webView);
							
							((MainActivity) callerObject).setCurrentWebView(webView);
							PageUtils.startPageTransition(((MainActivity) callerObject), flipper, PageUtils.parseAnimationType(animation), (MPWebView)webView, 1);
							flipper.showNext();
							return;
						}	
					}
				}

				_mainActivity.getOrCreateWebView();
				MPWebView webView =new MPWebView(_mainActivity);
					
				webView.setName(dest.trim());
				webView.setAnimationType(animation);
				webView.setOrientationType(orientation);
				webView.initParameter(callerObject.getParamsString());
				TraceLog.logDebugOn("callerObject.getParamsHashMap() : " + callerObject.getParamsString());
				webView.loadParameterFile(parameters);	

				webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.TOP));
				AccessibilityManager accessibilityManager = (AccessibilityManager) callerObject.getSystemService(Context.ACCESSIBILITY_SERVICE);
				//2.접근성 기능 Enable 상태인경우 
				if(accessibilityManager.isEnabled()==true){
					WNInterfaceManager wnInterfaceManager = new WNInterfaceManager("Native", _mainActivity, webView, false, false);
					webView.setWNInterfaceManager(wnInterfaceManager);
					flipper.addView(webView); //addView()이후 Resume()가 발생하기때문에 캐시된 페이지 로딩시 order 변경
					((MainActivity) callerObject).setCurrentWebView(webView);
				}else{
					flipper.addView(webView);
					((MainActivity) callerObject).setCurrentWebView(webView);
					WNInterfaceManager wnInterfaceManager = new WNInterfaceManager("Native", _mainActivity, webView, false, false);
					webView.setWNInterfaceManager(wnInterfaceManager);
				}

				commHandle.transitionMode = 2;
				webView.getSettings().setUserAgentString(InterfaceJavascript.this.webView.getSettings().getUserAgentString() + AppConfig.getInstance().userAgentSuffix);
				_mainActivity.setUserAgent(webView.getSettings().getUserAgentString());
				if (!PageUtils.isLocalPath(dest)) {
					try {
						LogUtil.info("NAVITE_INTERFACE","-- MoveToTab Will Load Remote Page ["+dest+"?"+parameters+"]");											
						if(parameters!=null && !parameters.equals("")){
							webView.setFilePath(dest);
							webView.loadUrl(new StringBuilder(dest).append("?").append(parameters).toString());
						}else{
							webView.setFilePath(dest);
							webView.loadUrl(dest);
						}

					} catch (Exception e) {
						LogUtil.logException(e);
					}
				} else {
					webView.setFilePath(dest);
					webView.getWNInterfaceManager().loadProcessedUrl(dest);
				}
			}
		});
	}

	@JavascriptInterface
	public void wnTabRemovePage(final String page) {
		// Removes the tab page named by page, unless it is the current page. A page starting with
		// "/" is resolved against AppConfig's baseDir; otherwise it is appended to the current
		// file path and normalized. Only views whose name contains ".html" are compared.
		final MainActivity _mainActivity = (MainActivity) callerObject;
		final ViewFlipper flipper = _mainActivity.getTabFlipper();
		int viewCnt = flipper.getChildCount();
		for (int i = 0; i < viewCnt; i++) {
			View cView =  flipper.getChildAt(i);
			if (cView instanceof MPWebView) {
				final MPWebView webView = (MPWebView) cView;
				String viewName = webView.getName();
				if (viewName != null && viewName.contains(".html")) {
					String targetPath;
					if(page.startsWith("/")) {
						// Only the first "/" is dropped, so "/a.html" becomes baseDir followed by
						// "a.html".
						targetPath = new StringBuilder(AppConfig.getInstance().baseDir)
						.append(page.replaceFirst("/", "")).toString();
					}
					else {
						final MainActivity _cmainActivity = (MainActivity) callerObject;
						targetPath = DeviceUtils.normalizePath(new StringBuilder(_cmainActivity.getCurrentWebView().getFilePath()).append(page).toString());
					}
					if(targetPath.equals(viewName)){
						//Window 종료 trigger 적용
						if(_mainActivity.getCurrentWebView().getName().equals(viewName)==false){
							// Runs only when the match is not the current page; a match on the
							// current page is skipped and the scan goes on.
							callerObject.runOnUiThread(new Runnable() {
								public void run() {
									// The page first receives onDestroyPage(). The flipper's in
									// and out animations are then both set to the core_hold
									// resource before the view is removed.
									webView.loadUrl("javascript:onDestroyPage();");
									int animation = callerObject.getResources().getIdentifier("core_hold",
											"anim", callerObject.getPackageName());
								
									Animation anim = AnimationUtils.loadAnimation(callerObject, animation);								

									flipper.setInAnimation(anim);
									flipper.setOutAnimation(anim);
									flipper.removeView(cView);
								}
							});
							// Returns right after posting, so at most one view is removed per
							// call.
							return;
						}
					}
				}
			}

		}

	}

	/**
	 * Http 쿠키사용 여부 지정
	 * 
	 * @param usingCookie
	 *            : true - 쿠키 사용 / false - 쿠키 사용 안함
	 */
	@JavascriptInterface
	public void wnUsingHttpCookie(boolean usingCookie) {
		// Stored on the AppConfig singleton; this method only sets the flag.
		AppConfig.getInstance().httpCookieUsed = usingCookie;
	}

	/**
	 * 지정한 밀리초 단위 만큼 vibrate한다. 참고:
	 * <uses-permission
	 * android:name="android.permission.VIBRATE"></uses-permission> 을 프로젝트의
	 * manifest에 설정하여야 사용가능하다.
	 */
	@JavascriptInterface
	public void wnVibration(final String milliseconds) {
		// Null or empty input is ignored. Otherwise the text must be a whole number of
		// milliseconds, such as "500", or Long.valueOf throws NumberFormatException.
		if (milliseconds != null && milliseconds.equals("") == false) {
			Vibrator vibrator = (Vibrator) callerObject.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate((Long.valueOf(milliseconds)).longValue());
		}
	}
}

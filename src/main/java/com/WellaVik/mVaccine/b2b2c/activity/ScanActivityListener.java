/*
 * Receives scanner callbacks for ScanActivity, updates its progress fields and drives its UI
 * through handler messages. onScanStart resets the counters, may create fresh result containers
 * and posts message 0 or 1. onFileScanned and onThreatFound each advance progressValue. High file
 * scores become saved result maps, while threats go to the database and infoMap. onScanDone posts
 * message 2. onScanEnd posts 97 only when the activity is not paused, then closes the scanner.
 * infoMap keeps a package already reported as a threat from also being added as a scored file.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import com.WellaVik.mVaccine.b2b2c.data.ScanOption;
import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.WellaVik.mVaccine.b2b2c.util.ScanHelper;
import com.solrelia.smartmedic.OnScanListener;
import com.solrelia.smartmedic.VLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.strings.StringDecoder;

final class ScanActivityListener implements OnScanListener {

	final ScanActivity activity;
	/**
	 * Holds the mode passed to the latest onScanStart, which is the only place it is assigned.
	 */
	String scanMode;

	ScanActivityListener(ScanActivity activity){
		this.activity = activity;
	}
 
	@Override
	public void onScanEnd(String obj) {
		if(Global.debug)new StringBuilder().insert(0, StringDecoder.decode("")).append(obj);
		if(Global.debug)new StringBuilder().insert(0, ScanOption.get("")).append(System.currentTimeMillis());
		activity.scannerStarted = false;
		
		VLog.d(ScanActivity.LOG_TAG, StringDecoder.decode("")+activity.paused
				+ScanOption.get("")+scanMode);
		
		// A scan paused through ScanContinueListener ends without posting message 97.
		if(!activity.paused)
			if(scanMode.equals("") ? !activity.finishOnDone : scanMode.equals(""))
				activity.handler.sendEmptyMessage(97);
		
		activity.scanner.finishScan();
	}

	@Override
	public void onFileScanned(String obj, float flag) {  
		activity.rootingAppName = obj; 
		activity.progressValue++;
		
		// Scores above 41.0 count as detections; for example 42.0 adds a result map, while 41.0
		// does not.
		if (flag > 41.0F) { 
			activity.detectedCount++;
			if (activity.infoMap==null||!activity.infoMap.containsKey(obj)) {
				Map<String,String> map = new HashMap<String, String>();
				map.put(ScanOption.get(""), "");
				map.put(StringDecoder.decode(""), obj); 
				map.put(ScanOption.get(""), String.valueOf(flag));
				map.put(StringDecoder.decode(""), ScanOption.get(""));
				activity.loadBaseInfo(map);
				activity.scanItems.add(map);
				// The full list is passed to saveResults after each new entry, tagged with
				// logFilter.
				ScanHelper.saveResults(activity.getApplicationContext(), activity.scanItems, activity.logFilter, false);
			}
		}
		// Message 1 is posted for every scanned file, whether or not it was detected.
		activity.handler.sendEmptyMessage(1);
	}

	@Override
	public void onScanStart(String obj, int flag) {
		if(Global.debug)new StringBuilder().insert(0, ScanOption.get("")).append(obj).append(StringDecoder.decode(""))
				.append(flag).append(ScanOption.get(""));
		activity.scannerStarted = true;
		activity.paused = false;
		scanMode = obj;
		activity.totalItems = flag;
		activity.progressValue = 0;
		activity.detectedCount = 0;
		activity.counter = 0;
		activity.rootingAppName = null;
		if (obj.equals("")){
			activity.scanItems = new ArrayList<Map<String,String>>(); 
			activity.infoMap = new HashMap<String,String>();
			activity.handler.sendEmptyMessage(0); 
		}  else if (obj.equals("")){ 
			if(activity.scanItems==null){ 
				activity.scanItems = new ArrayList<Map<String,String>>(); 
			}
			activity.handler.sendEmptyMessage(1);
		} 
	}

	@Override
	public void onThreatFound(String obj, String obj2) {  

		activity.rootingAppName = obj;

		activity.progressValue++;

		// System apps return here after progressValue has already been advanced, and no message 0
		// is posted for them.
		if (ScanHelper.isSystemApp(activity.getApplicationContext().getPackageManager(), obj))
			return;

		// This return needs both values to be null; a null obj2 on its own passes on and is
		// filtered by the length check below.
		if (obj == null && obj2 == null)
			return;  

		VLog.d(ScanActivity.LOG_TAG, StringDecoder.decode("")+obj+ScanOption.get("")+obj2 + StringDecoder.decode(""));

		if(obj2 != null && obj2.length()>0){
			activity.detectedCount++;
			// counter tracks the subset of detections whose text contains the ScanOption lookup
			// value.
			if(obj2.contains(ScanOption.get("")))
				activity.counter++;
			if (!ScanActivity.dbManager.checkVList(obj)) 
				ScanActivity.dbManager.insertVList("", obj, obj2, StringDecoder.decode(""));
			if (activity.infoMap==null)
				activity.infoMap = new HashMap<String, String>();
			// Keyed by package name, so onFileScanned skips packages already reported here.
			activity.infoMap.put(obj, obj);
		}
		
		// Message 0 is posted for every threat callback that gets past both early returns.
		activity.handler.sendEmptyMessage(0);

	}

	@Override
	public void onScanDone(boolean flag) {
		activity.handler.sendEmptyMessage(2);
	}
}

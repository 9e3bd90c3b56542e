/*
 * Receives scanner callbacks for BackgroundScanActivity and writes their progress straight into
 * the activity's fields. onScanStart resets the counters and may create fresh result containers.
 * onFileScanned and onThreatFound each count an item. onFileScanned turns high scores into result
 * maps that are saved at once, while onThreatFound records findings in the database and in
 * pendingInfo. onScanEnd clears scannerActive, may post message 97 to the activity's handler and
 * closes the scanner. pendingInfo links the two paths, so a package already reported as a threat
 * is not added again from its file score.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import com.WellaVik.mVaccine.b2b2c.data.CheckRemoteOption;
import com.WellaVik.mVaccine.b2b2c.util.KeyStrings;
import com.WellaVik.mVaccine.b2b2c.util.ScanHelper;
import com.solrelia.smartmedic.OnScanListener;
import com.solrelia.smartmedic.VLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

final class BackgroundScanListener implements OnScanListener {

	final BackgroundScanActivity activity;
	/**
	 * Holds the mode passed to the latest onScanStart; the constructor sets it to an empty string
	 * so onScanEnd can compare it before any start.
	 */
	String scanMode;

	BackgroundScanListener(BackgroundScanActivity activity){
		this.activity = activity;
		scanMode = "";
	}

	@Override
	public void onScanEnd(String obj) {
		activity.scannerActive = false;
		if (scanMode.equals("") ? !activity.realtimeScan : scanMode.equals("")) 
			activity.handler.sendEmptyMessage(97); 
		activity.scanner.finishScan();
	}

	@Override
	public void onFileScanned(String obj, float flag) {
		activity.updateSource = obj;
		activity.scanRetryCount++;
		
		// Only scores above 41.0 count as detections; for example 41.5 is counted, while 41.0
		// itself is ignored.
		if (flag > 41.0F) {
			activity.scanRetries++;
			if (activity.pendingInfo==null||!activity.pendingInfo.containsKey(obj)) {
				Map<String,String> map = new HashMap<String, String>();
				map.put(CheckRemoteOption.get(""), "");
				map.put(KeyStrings.get(""), obj);
				map.put(CheckRemoteOption.get(""), String.valueOf(flag));
				map.put(KeyStrings.get(""), CheckRemoteOption.get(""));
				activity.loadBaseInfo(map);
				activity.scanResults.add(map); 
				// The whole list is passed to saveResults after every new entry, tagged with
				// resultTag.
				ScanHelper.saveResults(activity.getApplicationContext(), activity.scanResults, activity.resultTag, false); 
			}
		}		
	}

	@Override
	public void onScanStart(String obj, int flag) {
		activity.scannerActive = true;
		scanMode = obj;
		activity.resultCount = flag;
		activity.scanRetryCount = 0;
		activity.scanRetries = 0;
		activity.updateSource = null;
		if (obj.equals("")) { 
			activity.scanResults = new ArrayList<Map<String,String>>(); 
			activity.pendingInfo = new HashMap<String,String>();
		} else if (obj.equals("")) { 
			if(activity.scanResults==null){
				activity.scanResults = new ArrayList<Map<String,String>>(); 
			}			
		}
	}

	@Override
	public void onThreatFound(String obj, String obj2) {
		activity.updateSource = obj;
		activity.scanRetryCount++;
		// System apps return here, after updateSource and scanRetryCount have already been updated
		// for them.
		if (ScanHelper.isSystemApp(activity.getApplicationContext().getPackageManager(), obj))
			return;
		if (obj == null || obj2 == null)
			return;  
		VLog.d(BackgroundScanActivity.TAG, CheckRemoteOption.get("")+obj+KeyStrings.get("")+obj2 + CheckRemoteOption.get("")); 

		if(obj2.length()>0){
			 activity.scanRetries++;
			if (!BackgroundScanActivity.dbManager.checkVList(obj)) 
				 BackgroundScanActivity.dbManager.insertVList("", obj, obj2, KeyStrings.get(""));  
			if ( activity.pendingInfo==null)
				 activity.pendingInfo = new HashMap<String, String>();
			 // Keyed by package name, so onFileScanned skips packages already reported through
			 // this method.
			 activity.pendingInfo.put(obj, obj);
		}
	}

	@Override
	public void onScanDone(boolean flag) {
	}
}

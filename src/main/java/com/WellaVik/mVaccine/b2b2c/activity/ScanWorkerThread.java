/*
 * Background thread that prepares the updater, may cancel an update in progress and clear the
 * detection list, may show a result notification, runs an auto-close sequence through handler
 * messages and finally starts the scan. It holds the static ScanActivity.lock from the start of
 * setup until after startScan returns. CommonUtil.isRunFromScanActivity is set to true for the
 * same span. The three update flags are reset on entry and again before the scan starts, so they
 * only matter during the update checks.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import com.WellaVik.mVaccine.b2b2c.ResourceNames;
import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.KeyStrings;
import com.WellaVik.mVaccine.b2b2c.util.ScanHelper;

final class ScanWorkerThread extends Thread { 
		
	final ScanActivity activity;
	
	ScanWorkerThread(ScanActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {     
		activity.isUpdating = false; 
		activity.updateRequested = false;
		activity.stopRequested = false;
		ScanActivity.lock.lock(); 	
		CommonUtil.isRunFromScanActivity = true; 

		// With a logPrefix the updater loads an update file for it; otherwise the updater is
		// pointed at scanType.
		if (activity.logPrefix != null) {
			activity.updater.getUpdateFile(activity.logPrefix);
		} else {
			activity.updater.setUpdateTarget(activity.scanType);
		}

		if (activity.showVirusInfo || activity.showVirusWarning) {
			try { 
				// Reading the updating state once here means every check below uses the same
				// value.
				boolean updating = activity.updater.isUpdating(); 

				if (!activity.updater.isUpdateLocked()) 
					activity.handler.sendEmptyMessage(14); 

				// A failed resource lookup is swallowed, so the remaining update checks still run.
				try{ 
					activity.updater.setUpdateTarget ( 
							activity.getString(activity.getResourceId(KeyStrings.get(""), ResourceNames.get("")))); 
				}catch (Exception e) { 
				}

				if (updating && (activity.showVirusInfo || activity.showVirusWarning)) {  
					activity.updater.cancelUpdate(); 
					activity.updater.stopUpdate();
				} 

				if (updating && activity.showVirusInfo && !activity.updater.checkUpdate()) {
					activity.updateRequested = true; 
				}

				if (updating && activity.showVirusWarning && !activity.updater.isUpdateDownloaded()) { 
					activity.stopRequested = true; 
				}  

				// Either request marks the activity as updating and clears the detection list
				// through deleteVList.
				if(activity.updateRequested || activity.stopRequested){   
					activity.isUpdating = true; 	            			
					ScanActivity.dbManager.deleteVList();	               				
				} 
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}

		// The notification needs both an update in progress and a saved result, and it is built
		// from reportPath.
		if(activity.isUpdating && activity.resultSaved){
			ScanHelper.showResultNotification(activity.getApplicationContext(),activity.reportPath);
		}

		if (activity.autoClose) {
			activity.handler.sendEmptyMessage(12);

			// Messages 12 and 11 are posted about one second apart; an interrupt only cuts the
			// wait short.
			try {Thread.sleep(1000);} catch (InterruptedException e) { 
				e.printStackTrace();
			}

			activity.handler.sendEmptyMessage(11);
		}

		try {
			activity.finishUpdates();
		} catch (Exception e) {
			e.printStackTrace();
		}    
		// The flags are reset before checkPatternFile and startScan, so the scan never sees update
		// state left from the checks above.
		activity.isUpdating = false; 
		activity.updateRequested = false;
		activity.stopRequested = false;
		activity.checkPatternFile();
		activity.startScan(); 
		ScanActivity.lock.unlock(); 
		CommonUtil.isRunFromScanActivity = false;
	}
}

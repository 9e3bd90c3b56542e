/*
 * Receives scan events and writes progress and findings into the shared fields of the ScanManager
 * it was built with. onScanStart resets counters and result containers for a scope. onThreatFound
 * and onFileScanned bump counters and record flagged packages. onScanEnd clears running, may post
 * message 97 and calls finishScan. All state lives on scanManager, so the counters only make sense
 * when events arrive in start, progress, end order.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import codec.StringCodec;
import com.WellaVik.mVaccine.b2b2c.data.ScanOption;
import com.solrelia.smartmedic.OnScanListener;
import com.solrelia.smartmedic.VLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

final class ScanEventListener implements OnScanListener{
    /**
     * Scope from the latest onScanStart, which onScanEnd checks before notifying.
     */
    String app;
    final ScanManager scanManager;

    ScanEventListener(ScanManager scanManager)
    {
        this.scanManager = scanManager;
        app = "";
    }

    @Override
    public void onThreatFound(String label, String pkg)
    {
        // label and currentCount update before any filter, so system apps and skipped entries
        // still count as progress.
        scanManager.label = label;
        scanManager.currentCount = 1 + scanManager.currentCount;
        if(ScanHelper.isSystemApp(scanManager.context.getPackageManager(), label))
            return;
        if(label == null && pkg == null)
            return;
        VLog.log(ScanManager.logTag, (new StringBuilder()).insert(0, StringCodec.decode("")).append(label).append(ScanOption.decodeString("")).append(pkg).append(StringCodec.decode("")).toString());
        // A threat without a package name is logged but not counted or stored.
        if(pkg == null || pkg.length() <= 0)
            return;
        scanManager.threatDetectedCnt = 1 + scanManager.threatDetectedCnt;
        // checkVList keeps the stored list from receiving the same label twice.
        if(!ScanManager.dbManager.checkVList(label))
            ScanManager.dbManager.insertVList("", label, pkg, ScanOption.decodeString(""));
        if(scanManager.resultMap == null)
            scanManager.resultMap = new HashMap();
        // onFileScanned checks this map, so a package recorded here is not added to appList again.
        scanManager.resultMap.put(label, label);
    }

    @Override
    public void onScanEnd(String scope)
    {
        scanManager.running = false;
        // for the first scope the message is only sent when this is not a daily scan
        if(app.equals("") ? !scanManager.dailyScan : app.equals(""))
            scanManager.handler.sendEmptyMessage(97);
        scanManager.scanner.finishScan();
    }

    @Override
    public void onFileScanned(String pkg, float percent)
    {
        scanManager.label = pkg;
        scanManager.currentCount = 1 + scanManager.currentCount;
        // Only scores strictly above 41 go on: 41.0 returns here, 41.5 continues.
        if(!(percent > 41F))
            return;
        // Counted before the duplicate check, so a package already in resultMap still raises
        // threatDetectedCnt.
        scanManager.threatDetectedCnt = 1 + scanManager.threatDetectedCnt;
        if(scanManager.resultMap != null && scanManager.resultMap.containsKey(pkg))
        {
            return;
        } else
        {
            Map map = new HashMap();
            map.put(StringCodec.decode(""), ((Object) ("")));
            map.put(ScanOption.decodeString(""), pkg);
            map.put(StringCodec.decode(""), String.valueOf(percent));
            map.put(ScanOption.decodeString(""), StringCodec.decode(""));
            scanManager.fillAppInfo(map);
            scanManager.appList.add(map);
            // The whole appList is saved after every addition.
            ScanHelper.saveResults(scanManager.context, scanManager.appList, scanManager.scanTarget, false);
            return;
        }
    }

    @Override
    public void onScanStart(String scope, int max)
    {
        scanManager.running = true;
        app = scope;
        // Each scope restarts progress: totalCount takes max, and the counters and label are
        // cleared.
        scanManager.totalCount = max;
        scanManager.currentCount = 0;
        scanManager.threatDetectedCnt = 0;
        scanManager.label = null;
        if(scope.equals(""))
        {
            scanManager.appList = new ArrayList();
            scanManager.resultMap = new HashMap();
        } else
        if(scope.equals("") && scanManager.appList == null)
            scanManager.appList = new ArrayList();
    }

    @Override
    public void onScanDone(boolean flag)
    {
    }

}

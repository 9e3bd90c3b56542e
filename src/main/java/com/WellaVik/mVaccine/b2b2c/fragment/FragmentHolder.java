package com.WellaVik.mVaccine.b2b2c.fragment;

import android.app.Activity;
import android.content.Context;

import com.WellaVik.mVaccine.b2b2c.activity.UiScanActivity;
import com.WellaVik.mVaccine.b2b2c.data.ScanOption;
import com.WellaVik.mVaccine.b2b2c.util.DBManager;
import com.WellaVik.mVaccine.b2b2c.util.ScanHelper;
import com.solrelia.smartmedic.OnScanListener;

/** The scan's callbacks for UiScanningFragment: progress, detections into the list, then the next step. */
final class FragmentHolder implements OnScanListener {
    final UiScanningFragment fragment;
    final Context context;
    int total;
    int scanned;
    int detected;

    FragmentHolder(UiScanningFragment fragment) {
        this.fragment = fragment;
        this.context = fragment.getActivity().getApplicationContext();
    }

    @Override
    public void onScanStart(String scope, int total) {
        this.total = total;
        scanned = 0;
        detected = 0;
    }

    @Override
    public void onFileScanned(String packageName, float score) {
    }

    @Override
    public void onThreatFound(String packageName, String virusName) {
        scanned++;
        if (virusName != null && virusName.length() > 0 && !ScanHelper.isSystemApp(context.getPackageManager(), packageName)) {
            detected++;
            DBManager db = DBManager.getInstance(context, ScanOption.decode(""), null, 2);
            if (!db.checkVList(packageName)) {
                db.insertVList("", packageName, virusName, ScanOption.decode(""));
            }
        }
        fragment.showProgress(scanned, total);
    }

    @Override
    public void onScanEnd(String scope) {
        fragment.scanner.finishScan();
    }

    @Override
    public void onScanDone(boolean completed) {
        Activity activity = fragment.getActivity();
        if (activity != null && completed) {
            int state = detected > 0 ? UiScanActivity.STATE_RESULT : UiScanActivity.STATE_FINISH;
            activity.runOnUiThread(new SetFragmentTask(this, state, UiScanFinishFragment.STATE_0, new int[]{scanned, detected, detected}));
        }
    }
}

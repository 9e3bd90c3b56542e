package com.WellaVik.mVaccine.b2b2c.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.WellaVik.mVaccine.b2b2c.activity.UiScanActivity;
import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.ProgressWheel;
import com.idongbusmart.R;
import com.solrelia.smartmedic.core.SmartMedicScannerImpl;

/** The scanning step of UiScanActivity: scans the installed apps with a progress wheel. */
public final class UiScanningFragment extends Fragment {
    ProgressWheel wheel;
    SmartMedicScannerImpl scanner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        wheel = new ProgressWheel(inflater.getContext());
        wheel.setText(getString(R.string.scan_scanning));
        return wheel;
    }

    @Override
    public void onStart() {
        super.onStart();
        scanner = new SmartMedicScannerImpl(getActivity());
        scanner.setScanListener(new FragmentHolder(this));
        new Thread(() -> {
            UiScanActivity.scanLock.lock();
            CommonUtil.isRunFromUiScanActivity = true;
            try {
                scanner.startScan();
            } finally {
                CommonUtil.isRunFromUiScanActivity = false;
                UiScanActivity.scanLock.unlock();
            }
        }).start();
    }

    @Override
    public void onStop() {
        scanner.stopScan();
        super.onStop();
    }

    void showProgress(int scanned, int total) {
        if (total > 0) {
            wheel.setProgress(360f * scanned / total);
            wheel.setText(100 * scanned / total + "%");
        }
    }
}

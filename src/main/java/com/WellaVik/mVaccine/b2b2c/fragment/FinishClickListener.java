package com.WellaVik.mVaccine.b2b2c.fragment;

import android.view.View;

/** Ends UiScanActivity from its summary step. */
final class FinishClickListener implements View.OnClickListener {
    final UiScanFinishFragment fragment;

    FinishClickListener(UiScanFinishFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.finishScan();
    }
}

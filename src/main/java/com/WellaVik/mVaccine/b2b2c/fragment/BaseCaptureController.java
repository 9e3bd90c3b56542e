package com.WellaVik.mVaccine.b2b2c.fragment;

import android.view.View;

/** Ends UiScanActivity from its summary step. */
final class BaseCaptureController implements View.OnClickListener {
    final UiScanFinishFragment fragment;

    BaseCaptureController(UiScanFinishFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.finishScan();
    }
}

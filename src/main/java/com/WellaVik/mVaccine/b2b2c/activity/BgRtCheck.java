package com.WellaVik.mVaccine.b2b2c.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import com.idongbusmart.R;

/** Tells that the real-time check found a problem; the answer goes back as result 1220. */
public final class BgRtCheck extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AlertDialog.Builder(this).setMessage(R.string.scan_rt_check).setCancelable(false)
                .setPositiveButton(android.R.string.ok, new RtCheckDialogListener(this)).show();
    }
}

/*
 * Dialog button listener with the same flow as the other permission alert handler. It dismisses
 * the dialog, logs a message, and starts an intent whose action comes from StringDecoder.decode.
 * The intent's data URI is a ScanOption.decode prefix followed by the package name. It then
 * finishes the activity.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.WellaVik.mVaccine.b2b2c.data.ScanOption;
import com.WellaVik.mVaccine.b2b2c.util.StringDecoder;
import com.solrelia.smartmedic.VLog;

final class PermissionSettingsListener implements DialogInterface.OnClickListener {

    final PermissionAlertActivity activity;

    PermissionSettingsListener(PermissionAlertActivity permissionAlertActivity) {
        this.activity = permissionAlertActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Intent intent;
        dialogInterface.dismiss();
        try {
            // The logged text is the same prefix-plus-package string that is parsed as the URI on
            // the next line.
            VLog.i(PermissionAlertActivity.TAG, new StringBuilder().insert(0, ScanOption.decode("")).append(this.activity.getApplicationContext().getPackageName()).toString());
            intent = new Intent(StringDecoder.decode((Object) "")).setData(Uri.parse(new StringBuilder().insert(0, ScanOption.decode("")).append(this.activity.getApplicationContext().getPackageName()).toString()));
            this.activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            // Fall back to a general intent when the specific screen is unavailable
            intent = new Intent(StringDecoder.decode((Object) ""));
            this.activity.startActivity(intent);
        }
        // Runs after whichever intent was started, the first or the fallback.
        this.activity.finish();
    }
}

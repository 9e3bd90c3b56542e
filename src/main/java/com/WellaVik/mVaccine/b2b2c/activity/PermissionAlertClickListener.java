/*
 * Dialog button listener that closes the dialog and logs a message. It then launches an intent
 * whose action comes from a decoded string and whose data is a URI made of a decoded prefix
 * followed by the app's package name. Finally it finishes the held PermissionAlertActivity.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.WellaVik.mVaccine.b2b2c.util.ObfuscatedStrings;
import com.solrelia.smartmedic.VLog;

final class PermissionAlertClickListener implements DialogInterface.OnClickListener {

    final PermissionAlertActivity activity;

    PermissionAlertClickListener(PermissionAlertActivity permissionAlertActivity) {
        this.activity = permissionAlertActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Intent intent;
        // Dismissed before anything is launched, so the dialog does not stay attached to an
        // activity that is about to finish.
        dialogInterface.dismiss();
        try {
            // The logged text is the same prefix-plus-package string that the next line parses as
            // the intent's URI.
            VLog.i(PermissionAlertActivity.TAG, new StringBuilder().insert(0, ObfuscatedStrings.decode((Object) "")).append(this.activity.getApplicationContext().getPackageName()).toString());
            intent = new Intent(ObfuscatedStrings.decode((Object) "")).setData(Uri.parse(new StringBuilder().insert(0, ObfuscatedStrings.decode((Object) "")).append(this.activity.getApplicationContext().getPackageName()).toString()));
            this.activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            // Fall back to a general intent when the specific screen is unavailable
            intent = new Intent(ObfuscatedStrings.decode((Object) ""));
            this.activity.startActivity(intent);
        }
        // Reached after either the first intent or the fallback intent has been started, so the
        // alert activity closes in both cases.
        this.activity.finish();
    }
}

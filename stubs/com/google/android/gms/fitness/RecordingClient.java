// Stand-in for Google Fit (play-services-fitness is not served): recording subscriptions. Recording
// activity data needs a signed-in account and, from Android 10, the physical activity permission;
// without them the subscription fails.
package com.google.android.gms.fitness;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class RecordingClient {

    private final Context context;
    private final GoogleSignInAccount account;

    RecordingClient(Context context, GoogleSignInAccount account) {
        this.context = context;
        this.account = account;
    }

    public Task<Void> subscribe(DataType dataType) {
        if (account == null) {
            return Tasks.forException(new IllegalStateException("no signed-in account"));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && context.checkSelfPermission(
                Manifest.permission.ACTIVITY_RECOGNITION) != PackageManager.PERMISSION_GRANTED) {
            return Tasks.forException(new SecurityException("ACTIVITY_RECOGNITION not granted"));
        }
        return Tasks.forResult(null);
    }
}

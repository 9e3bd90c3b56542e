/*
 * Application-wide lifecycle callback that applies CheckRemoteOption to every activity. At
 * creation it can mark the window secure. On resume (API 18 and later), it checks every activity
 * outside one excluded package. It may start an update thread, then either hands the check to a
 * background thread or runs it inline. An inline detection is broadcast with code 1250 and
 * reported to the listener. The tasks receive this instance and read its shared fields.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.WellaVik.mVaccine.b2b2c.data.CheckRemoteOption;
import com.solrelia.smartmedic.ManagerController;

import java.util.Set;

final class ActivityLifecycleMonitor implements Application.ActivityLifecycleCallbacks {
    final CheckRemoteOption option;
    final Application application;
    final ManagerController.CkRmActivityListener listener;

    ActivityLifecycleMonitor(CheckRemoteOption option, Application application,
                                    ManagerController.CkRmActivityListener listener) {
        this.option = option;
        this.application = application;
        this.listener = listener;
    }

    public void onActivityCreated(Activity activity, Bundle bundle) {
        if (option.isUseBlackWindow()) {
            // FLAG_SECURE, set at creation before content is shown, blocks screenshots and display
            // on non-secure screens.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    public void onActivityDestroyed(Activity activity) {
        // nothing to do
    }

    public void onActivityPaused(Activity activity) {
        // nothing to do
    }

    public void onActivityResumed(Activity activity) {
        if (Build.VERSION.SDK_INT >= 18) {
            String packageName = activity.getClass().getPackage().getName();
            // Activities whose class is in the decoded package are skipped entirely, with no
            // update and no check.
            if (packageName.equals(StringLookupS.decode((Object) ""))) {
                return;
            }

            // The CommonUtil.isCkRmUpdating flag stops a new update thread from starting while it
            // is set; each resume made without the flag starts another thread.
            if (option.isUseCkRmUpdate() && !CommonUtil.isCkRmUpdating) {
                Runnable ckRmUpdateTask = new CkRmUpdateTask(this, activity);
                Thread ckRmUpdateThread = new Thread(ckRmUpdateTask);
                ckRmUpdateThread.start();
            }

            if (option.isAsyncCheck()) {
                Runnable checkRmTask = new AsyncCheckTask(this, activity);
                Thread thread = new Thread(checkRmTask);
                thread.start();
            } else {
                // This inline path runs on the main thread, where lifecycle callbacks are
                // delivered. addAll below needs the returned set to be mutable.
                Set detectedApps = ManagerController.CheckRmControl(activity);

                if (option.isInternalCheck()) {
                    detectedApps.addAll(ManagerController.checkRmInternal(activity));
                }

                if (detectedApps.size() > 0) {
                    // Code 1250 matches the case in ActivityLauncher.handleIntent that shows its
                    // own result notification; the same toString() text goes to both the broadcast
                    // and the listener.
                    ActivityLauncher.sendResultBroadcast(activity, 1250, detectedApps.toString());
                    listener.onDetected(detectedApps.toString(), activity);
                }
            }
        }
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        // nothing to do
    }

    public void onActivityStarted(Activity activity) {
        // nothing to do
    }

    public void onActivityStopped(Activity activity) {
        // nothing to do
    }
}

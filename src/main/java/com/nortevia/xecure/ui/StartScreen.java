/*
 * Shows the splash layout, then opens TBrowser and finishes itself from a background thread. When
 * XUtil reports updated resources, a non-cancellable progress dialog stays up while the core
 * configuration is initialized; otherwise the thread only waits mSplashTime milliseconds.
 */
package com.nortevia.xecure.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.nortevia.sample.R;
import com.nortevia.xecure.ui.browser.TBrowser;
import com.nortevia.xecure.util.XUtil;

public class StartScreen extends Activity{

    /**
     * Splash wait in milliseconds (2000 means 2 s), used only when no resource update is needed.
     */
    protected int mSplashTime = 2000;

    static final int RESOURCE_UPDATE_DIALOG = 1;

    /**
     * Calling finish removes the splash from the back stack, so going back from TBrowser does not
     * return here.
     */
    private void postInitialize() {
        final Intent intent = new Intent(this, TBrowser.class);
        startActivity(intent);

        finish();
    }

    @Override
    public void onBackPressed() {
        // start 화면에서는 back 버튼이 먹히지 않도록 한다.
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.start_screen);

        /* Resource가 업데이트 되었는지 체크 */
        final boolean aNeedUpdate = XUtil.checkResourcesUpdate(getApplicationContext());

        if (aNeedUpdate) {
            showDialog(RESOURCE_UPDATE_DIALOG);
        }

        // Initialization or the wait runs off the UI thread so onCreate returns without blocking;
        // the update check itself has already run on the UI thread.
        Thread aSplashThread = new Thread() {
            @Override
            public void run() {
                // Splash screen pause time
                if (aNeedUpdate) {
                    // 내부적으로 필요한 파일들을 등록
                    XUtil.initializeXecureCoreConfig(getApplicationContext(), false);

                    dismissDialog(RESOURCE_UPDATE_DIALOG);
                } else {
                    try {
                        sleep(mSplashTime);
                    } catch (InterruptedException ignore) {}
                }

                // Activity 이동 (Start->Browser)
                postInitialize();
            }
        };

        aSplashThread.start();
    }

    /**
     * Builds the progress dialog for showDialog(RESOURCE_UPDATE_DIALOG); any other id yields null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        ProgressDialog dialog = null;
        switch (id)
        {
            case RESOURCE_UPDATE_DIALOG:
                dialog = new ProgressDialog(this, R.style.ResourceUpdateDialog);
                dialog.setMessage(getString(R.string.resource_initialize));
                dialog.setIndeterminate(true);
                dialog.setCancelable(false);
                break;
        }
        return dialog;
    }
}

package kr.co.evronor.lib.magicidr.activity.capture;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import kr.co.evronor.lib.magicidr.helper.SessionTimerHelper;
import kr.co.evronor.lib.magicidr.model.page.MagicPageManager;

/**
 * The ID card capture screen, built in code by {@link IDRCaptureUISetup}. A shot goes to
 * {@link IDRCaptureAction}, which finds the card and opens the corner editor; the editor's result
 * (the warped pictures) is this screen's result.
 */
public class IDRCaptureActivity extends Activity {

    static final int REQUEST_REPOINT = 3000;
    private static final int REQUEST_CAMERA_PERMISSION = 2000;

    /** Told when the user extends or ends the session from the expiry prompt. */
    public static OnAlertListener onAlertListener;

    public interface OnAlertListener {
        void extensionSession(Activity activity);

        void logoutSession(Activity activity);
    }

    private IDRCaptureUISetup uiSetup;
    private IDRCaptureAction action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MagicPageManager.getInstance().init(this);
        uiSetup = new IDRCaptureUISetup(this, this);
        action = new IDRCaptureAction(this, uiSetup);
        uiSetup.setAction(action);
        uiSetup.setupViews();
        uiSetup.setupButtons();
        SessionTimerHelper.getInstance().setActivity(this);
    }

    public IDRCaptureAction getAction() {
        return action;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CAMERA_PERMISSION) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            uiSetup.initCameraPreview();
        } else {
            action.showNotAvailableCameraDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_REPOINT) {
            return;
        }
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        } else {
            uiSetup.setEnabledButtons(true);
        }
    }
}

package kr.co.evronor.lib.magicidr.activity.capture;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import kr.co.evronor.lib.magicidr.IDRConfig;
import kr.co.evronor.lib.magicidr.activity.repoint.IDRRepointActivity;
import kr.co.evronor.lib.magicidr.model.page.MagicPage;
import kr.co.evronor.lib.magicidr.model.page.MagicPageManager;
import kr.co.evronor.lib.magicidr.view.ABCameraPreview;

/**
 * What the capture screen's controls do. A shot is saved as a page and its card corners are
 * searched; when they are found, or after the third try without, the corner editor opens.
 */
public class IDRCaptureAction {

    static final int MAX_PIC_COUNT = 3;

    private final Activity activity;
    private final IDRCaptureUISetup uiSetup;
    private int currPicCount;
    private AlertDialog dialog;

    public IDRCaptureAction(Activity activity, IDRCaptureUISetup uiSetup) {
        this.activity = activity;
        this.uiSetup = uiSetup;
    }

    public int getCurrPicCount() {
        return currPicCount;
    }

    public void resetPicCount() {
        currPicCount = 0;
    }

    public void takePicture(ABCameraPreview preview) {
        preview.takePicture();
    }

    /** Saves the shot and finds the card in it off the main thread, then goes on on the main thread. */
    public void saveImage(final byte[] imageData, final int progressBarId) {
        final View progressBar = activity.findViewById(progressBarId);
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        new Thread(() -> {
            MagicPage page = new MagicPage();
            page.setFileType(IDRConfig.FileType.IMAGE);
            page.writeDataFile(imageData);
            boolean found = page.detectCorner(imageData);
            activity.runOnUiThread(() -> {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                onImageSaved(page, found);
            });
        }).start();
    }

    private void onImageSaved(MagicPage page, boolean found) {
        uiSetup.setEnabledButtons(true);
        if (!found && ++currPicCount < MAX_PIC_COUNT) {
            page.removeDataFiles();
            uiSetup.updateBottomGuide();
            return;
        }
        resetPicCount();
        uiSetup.updateBottomGuide();
        MagicPageManager.getInstance().add(page);
        Intent intent = new Intent(activity, IDRRepointActivity.class);
        intent.putExtra(IDRRepointActivity.EXTRA_PAGE_INDEX, MagicPageManager.getInstance().getSize() - 1);
        activity.startActivityForResult(intent, IDRCaptureActivity.REQUEST_REPOINT);
    }

    public void onCancel() {
        MagicPageManager.getInstance().removeAll();
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }

    public void showNotAvailableCameraDialog() {
        dismissDialog();
        dialog = new AlertDialog.Builder(activity)
                .setTitle("알림")
                .setMessage("카메라를 사용할 수 없습니다.")
                .setCancelable(false)
                .setPositiveButton("확인", (d, which) -> onCancel())
                .show();
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}

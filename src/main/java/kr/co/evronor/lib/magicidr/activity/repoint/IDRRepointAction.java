package kr.co.evronor.lib.magicidr.activity.repoint;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import java.util.ArrayList;

import kr.co.evronor.lib.magicidr.model.IDRResultData;
import kr.co.evronor.lib.magicidr.model.page.MagicPage;
import kr.co.evronor.lib.magicidr.model.page.MagicPageManager;
import kr.co.raldalio.widget.ABImageView;

/** What the corner editor's buttons do. */
public class IDRRepointAction {

    /** The result extra: an ArrayList of {@link IDRResultData}, one per page. */
    public static final String EXTRA_RESULT = "resultData";

    private final Activity activity;
    private final MagicPage page;
    private final ABImageView imageView;
    private ProgressDialog dialog;

    IDRRepointAction(Activity activity, MagicPage page, ABImageView imageView) {
        this.activity = activity;
        this.page = page;
        this.imageView = imageView;
    }

    /** Warps the card by the edited corners off the main thread, then returns every page's result. */
    public void complete() {
        page.setResultCorners(imageView.getCorners());
        dialog = ProgressDialog.show(activity, null, null, true, false);
        new Thread(() -> {
            page.transformPerspective();
            activity.runOnUiThread(() -> {
                dismissDialog();
                ArrayList<IDRResultData> results = MagicPageManager.getInstance().getResultDatas();
                activity.setResult(Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(EXTRA_RESULT, results));
                activity.finish();
            });
        }).start();
    }

    public void retake() {
        MagicPageManager.getInstance().remove(page);
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}

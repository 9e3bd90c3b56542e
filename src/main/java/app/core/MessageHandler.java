package app.core;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.pririra.launcher.LauncherPririRa;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handler that manages overlay-related operations.
 */
public class MessageHandler extends Handler {
	public MessageHandler() {

	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		case 1:

			try {
				OverlayController.handleEvent((RequestHolder) msg.obj);
				if (OverlayController.getDismissible()) {
					ResultListener callback = LauncherPririRa.getInstance().getServiceListener();
					if (callback != null) {
						callback.onError(common.ResourceLookup.lookup(""));
						OverlayController.setDismissible(Boolean.FALSE);
					}

				}

			} catch (Exception e) {
				logging.Logger.logError(OverlayController.getContext(), TransactionRunner.decodeXor("") + e.getMessage());
			}

			break;
		case 2:
			OverlayController.dismiss();
			break;
		case 3:
			String f = null;
			int t = 30;
			try {

				String jsonObject = (String) msg.obj;
				if (jsonObject == null || jsonObject.length() == 0)
					break;

				JSONObject o = new JSONObject(jsonObject);
				f = o.getString(common.ResourceLookup.lookup(""));
				String ttype = o.getString(TransactionRunner.decodeXor(""));
				t = Integer.parseInt(ttype);

			} catch (JSONException jsonData) {
				if (null != f && f.length() > 0)
					OverlayController.showTimed(f, 30);
				break;

			} catch (Exception e) {
				logging.Logger.logError(OverlayController.getContext(), common.ResourceLookup.lookup("") + e.getMessage());
			}

			OverlayController.showTimed(f, t);
			break;

		case 40001:
			boolean isTopLaidOut = OverlayController.isTopLaidOut();

			if (OverlayController.getTopLayout() == null || OverlayController.getBottomLayout() == null)
				return;

			if (OverlayController.getRootView() == null)
				return;

			isTopLaidOut = !isTopLaidOut;

			OverlayController.getTopLayout().setControlsVisible(isTopLaidOut);

			OverlayController.getBottomLayout().setVisible(isTopLaidOut);

			OverlayController.getRootView().setVisibility(isTopLaidOut ? View.VISIBLE : View.INVISIBLE);
			OverlayController.setTopLaidOut(isTopLaidOut);
			break;

		case 40002:
			try {
				float percent = (float)msg.obj;
				OverlayController.setAlpha(percent);
			} catch (Exception e) {
				logging.Logger.logError(OverlayController.getContext(), TransactionRunner.decodeXor("") + e.getMessage());
			}

			break;

		default:
			break;
		}
	}
}

/*
 * Shows a non-cancelable, transparent-background dialog that plays a looping scan animation in a
 * WebView. The GIF is picked from the app's assets according to ScannerSettings' mode, and the
 * view is mirrored horizontally for large data index values. onCreate builds the whole view from
 * the stored context, and show reapplies the transparent window background.
 */
package ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.res.LayoutIds;
import app.res.ResourceIds;

import palm.capture.ScannerSettings;

public class GifProgressDialog extends Dialog {
	
	/**
	 * Kept so that onCreate can read ScannerSettings.
	 */
	Context context;

	public GifProgressDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.taltefen_dialog_progress);
		WebView mWebView = (WebView) findViewById(ResourceIds.webView_progress_gif);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		ViewGroup.LayoutParams layoutParams = mWebView.getLayoutParams();
		// Makes the WebView square using the smaller side. For example, width 300 and height 200
		// both become 200.
		layoutParams.width = layoutParams.height = Math.min(
				layoutParams.width, layoutParams.height);
		mWebView.setLayoutParams(layoutParams);
		final ScannerSettings settings = ScannerSettings.getInstance(context);
		String dataGif;
		final int type = settings.getMode();
		int imgIndex;
		if (settings.isPrimarySide())
		{
			imgIndex = settings.getIsoDataIndex(type);
		}
		else
		{
			imgIndex = settings.getIsoDataIndex(type);
		}
		if (1 == type) {//Single finger
			
			dataGif = "<html><body><table width=\"100%\" height=\"100%\"><tr><td align=\"center\" valign=\"center\">" +
					"<img src=\"scan_1finger.gif\" width=\"100%\" height=\"auto\">" + "</td></tr></table></body></html>";
			// setScaleX(-1) flips the animation horizontally. For finger modes this happens when
			// imgIndex is 6 or more.
			if (imgIndex > 5) {
				mWebView.setScaleX(-1);
			}
		}else if (2 == type) {//Double finger
			dataGif = "<html><body><table width=\"100%\" height=\"100%\"><tr><td align=\"center\" valign=\"center\">" +
					"<img src=\"scan_2finger.gif\" width=\"100%\" height=\"auto\">" + "</td></tr></table></body></html>";
			if (imgIndex > 5) {
				mWebView.setScaleX(-1);
			}
		} else {// Palm
			dataGif = "<html><body><table width=\"100%\" height=\"100%\"><tr><td align=\"center\" valign=\"center\">" +
					"<img src=\"scan_palm.gif\" width=\"100%\" height=\"auto\">" + "</td></tr></table></body></html>";
			// The palm threshold is much higher, so palm mirroring needs imgIndex above 500.
			if (imgIndex > 500) {
				mWebView.setScaleX(-1);
			}
		}
		// The asset base URL lets the relative img src resolve to a file in the app's assets
		// folder.
		mWebView.loadDataWithBaseURL("file:///android_asset/", dataGif, "text/html", "utf-8", "");
		// 100 means 100% zoom, so the page is not auto-scaled.
		mWebView.setInitialScale(100);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		Window window = getWindow();
		if (window != null) {
			// The transparent window background lets only the GIF show, without the default dialog
			// frame colour.
			window.setBackgroundDrawable(new ColorDrawable(0x00000000));
		}
		// Back press and outside touches cannot dismiss the dialog, so code must call dismiss.
		setCancelable(false);
	}

	@Override
	public void show() {
		Window window = getWindow();
		if (window != null) {
			// Applied again before each display, because show can run before or after onCreate has
			// set it.
			window.setBackgroundDrawable(new ColorDrawable(0x00000000));
		}
		super.show();
	}
	
	
}

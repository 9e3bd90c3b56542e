/*
 * Binds an MPWebView to its hosting MainActivity. The constructor installs a chrome client,
 * optionally a JsWebViewClient, and a bridge object built by reflection and exposed to page script
 * under interfaceName. It also installs a download handler and a fixed set of WebSettings. Page
 * alert and confirm calls become native dialogs, two fixed prompt tokens return local script
 * paths, and full-screen video is shown in an overlay on the window decor view. loadProcessedUrl
 * turns a URL into a local path, extracts it when pages start natively, and loads it on the UI
 * thread.
 */
package m.client.android.library.core.managers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.lang.reflect.Method;
import java.util.LinkedList;

import m.client.android.library.core.bridge.InterfaceJavascript;
import m.client.android.library.core.customview.MPWebView;
import m.client.android.library.core.view.AbstractActivity;
import m.client.android.library.core.view.MainActivity;

import app.config.AppConfig;

import app.webview.JsWebViewClient;

import app.bridge.LogUtil;
import app.bridge.PageUtils;
import app.bridge.PathUtil;

public class WNInterfaceManager
{
	/** Debug tag*/
	private final String tag = "WNINTERFACE";

	/** MainActivity */
	public final MainActivity activity;
	/** MPWebView */
	private MPWebView webView = null;

	/** Interface name*/
	private String interfaceName = null;
	/** Interface enabled*/
	private boolean enabled = false;

	/** JavascriptInterface*/
	private InterfaceJavascript javascriptInterface = null;

	/** AppConfig */
	private AppConfig config = AppConfig.getInstance();

	/** ChromeClient */
	private ChromeClient chromeClient = null;

	/** JsWebViewClient*/
	private JsWebViewClient webViewClient = null;
	
	/** Alert Dialog */
	private LinkedList<AlertDialog> alertDialogs = new LinkedList<AlertDialog>();
	/** Confirm Dialog */
	private LinkedList<AlertDialog> confirmDialogs = new LinkedList<AlertDialog>();

	public WNInterfaceManager(
		String interfaceName,
		MainActivity mainActivity,
		MPWebView webView,
		boolean clientFlag,
		boolean enabled)
	{
		super();
		Object javascriptObject = null;

		// Set activity
		this.activity = mainActivity;

		// Set webview
		this.interfaceName = interfaceName;
		this.webView = webView;
		this.enabled = enabled;

		chromeClient = new ChromeClient();

		this.webView.setWebChromeClient(chromeClient);

		// The class named by config.extendWninterface must have an (AbstractActivity, WebView)
		// constructor and implement InterfaceJavascript. On any failure the exception is logged
		// and javascriptObject stays null, and that null is still passed to JsWebViewClient and
		// addJavascriptInterface below.
		try {
			// instantiate the configured javascript interface class
			javascriptObject = Class.forName(config.extendWninterface).getConstructor(AbstractActivity.class, WebView.class).newInstance(mainActivity, this.webView);
			javascriptInterface = (InterfaceJavascript) javascriptObject;
		} catch(Exception e) {
			LogUtil.logException(e);
		}

		// When clientFlag is true, no JsWebViewClient is created and the view keeps whatever
		// client it already had.
		if(!(clientFlag)) {
			webViewClient = new JsWebViewClient(this.webView, activity, javascriptObject, this.enabled);
			this.webView.setWebViewClient(webViewClient);
		}

		this.webView.addJavascriptInterface(javascriptObject, interfaceName);

		this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Downloads are handed to whichever activity handles ACTION_VIEW for the URL; nothing is
		// fetched here.
		this.webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setType(mimetype);
				intent.setData(Uri.parse(url));
				activity.startActivity(intent);
			}
        });

		final WebSettings settings = this.webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setAllowFileAccess(true);
		settings.setGeolocationEnabled(true);

		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setLightTouchEnabled(true);
		// CACHE_ENABLE is read as text and parsed with Boolean.valueOf, so any value other than
		// true (ignoring case) selects the no-cache branch, with the app cache capped at one byte.
		if(Boolean.valueOf(PageUtils.getPoperaValue( "CACHE_ENABLE", activity)).booleanValue()){
			settings.setAppCacheEnabled(true);
			settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		}else{
			settings.setAppCacheEnabled(false);
			settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			settings.setAppCacheMaxSize(1L);
		}
		settings.setLoadsImagesAutomatically(true);
		settings.setDomStorageEnabled(true);

		settings.setDatabaseEnabled(true);
		// Geolocation permission data is stored under the app's private files directory.
		settings.setGeolocationDatabasePath(this.webView.getContext().getFilesDir().getPath());
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);


		try{

			// On API 16 and later, universal file URL access is turned off through a reflective
			// call. Any failure is swallowed, leaving that setting at its default.
			if (Build.VERSION.SDK_INT >= 16)
			{
				Method m = this.webView.getSettings().getClass().getMethod("setAllowUniversalAccessFromFileURLs", new Class[] { boolean.class });
				if (m != null)
					m.invoke(this.webView.getSettings(), new Object[] { Boolean.FALSE });
			}
		}
		catch(Exception e){
		}
	}

	/**
	 * The local path is resolved and extracted on the calling thread; only the load itself is
	 * posted to the UI thread, where WebView calls must run.
	 */
	public void loadProcessedUrl(final String url) {

		final String localPath = PathUtil.toLocalPath(url);
		if (AppConfig.getInstance().isNavtiveStartPage())
			AppConfig.getInstance().extractResource(localPath);

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl(localPath);
			}
		});

	}

		/**
		 * One ChromeClient exists per manager, so its full-screen fields track at most one custom
		 * view for this web view.
		 */
		private class ChromeClient extends WebChromeClient {


		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
		    super.onGeolocationPermissionsShowPrompt(origin, callback);
		    // The app holds no location permission: origins are refused rather than granted unasked.
		    callback.invoke(origin, false, false);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

		    try {

		    	// Each dialog is kept in alertDialogs and cannot be dismissed with back, so the
		    	// page waits until OK confirms the result. Returning true tells WebView the alert
		    	// was handled here.
		    	alertDialogs.add(new AlertDialog.Builder(activity)
		    	.setTitle(PageUtils.getStringResource(activity,"mp_notice"))
		    	.setMessage(message)
		    	.setPositiveButton(PageUtils.getStringResource(activity,"mp_ok"), new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {

		                result.confirm();
		            }
		        })
		    	.setCancelable(false)
		        .show());
		    } catch(Exception e) {
                LogUtil.logException(e);
            }

		    return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
		    try {
		    	// Yes confirms and No cancels. The cancel listener also answers the page if the
		    	// dialog is cancelled some other way.
		    	confirmDialogs.add(new AlertDialog.Builder(activity)
		        .setTitle(PageUtils.getStringResource(activity,"mp_ok"))
		        .setMessage(message)
		        .setPositiveButton(PageUtils.getStringResource(activity,"mp_yes"), new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {

		                result.confirm();
		            }
		        })
		        .setNegativeButton(PageUtils.getStringResource(activity,"mp_no"), new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {

		                result.cancel();
		            }
		        })
		        .setOnCancelListener(new DialogInterface.OnCancelListener() {
		            public void onCancel(DialogInterface dialog) {

		                result.cancel();
		            }
		        })
		    	.setCancelable(false)
		        .show());
		    } catch(Exception e) {
                LogUtil.logException(e);
            }

	        return true;
		}

		/**
		 * A non-null customView means a full-screen overlay is showing. savedOrientation holds the
		 * activity's requested orientation from before it was shown.
		 */
		private FullscreenContainer fullscreenView;
		private View customView;
		private WebChromeClient.CustomViewCallback customViewCallback;
		private int savedOrientation;

		@Override
	    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
	        // Two fixed tokens are intercepted. The first answers with the local path of
	        // wnInterface.js in the wni folder under documentDir. The second answers with the
	        // bridge's locale file path, extracted first when pages start natively. Any other
	        // prompt falls through to the default handling.
	        if (message.trim().equals("66QO7ZS87JA07IQK")) {
	        	LogUtil.info("", "--> mp[" + "file://" + AppConfig.getInstance().documentDir + "wni/" + "wnInterface.js");
		        result.confirm(PathUtil.toLocalPath(AppConfig.getInstance().documentDir + "wni/" + "wnInterface.js"));
	            return true;
	        } else if (message.trim().equals("3SE8F8WO3J49RJS9")) {
	        	String localePath = javascriptInterface.wnGetLocaleFilePath();
    			if(AppConfig.getInstance().isNavtiveStartPage())
        			AppConfig.getInstance().extractResource(localePath);
        		
    			result.confirm(localePath);
	        	return true;
	        }

	        return super.onJsPrompt(view, url, message, defaultValue, result);
	    }

		@Override
	    public void onProgressChanged(WebView view, int newProgress) {
	        super.onProgressChanged(view, newProgress);
	        // This runs only below SDK 19; on newer versions progress never changes the root
	        // view's visibility here.
	        if (Build.VERSION.SDK_INT < 19 && newProgress > 50) {
	        	if (view.getRootView().getVisibility() == View.GONE) {
			        // show the hidden root view once more than half is loaded
			        view.getRootView().setVisibility(View.VISIBLE);
		        }
	        }
	    }

		@Override
	    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
			// A second request while a view is already showing is refused at once by telling its
			// callback the view is hidden.
			if (customView != null) {
	            callback.onCustomViewHidden();
	            return;
	        }

	        savedOrientation = activity.getRequestedOrientation();
	        // Index -1 appends the container last among the decor view's children, so the overlay
	        // draws over the activity content.
	        FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
	        fullscreenView = new FullscreenContainer(activity);
	        fullscreenView.addView(view, -1);
	        decorView.addView(fullscreenView, -1);
	        customView = view;
	        customViewCallback = callback;
	        activity.setRequestedOrientation(savedOrientation);
	    }

		@Override
	    public void onHideCustomView() {
	        // Nothing happens when no view is showing. Otherwise the overlay is removed, the state
	        // is cleared, WebView is told through the saved callback, and the saved orientation is
	        // requested again.
	        if (customView == null) {
	            return;
	        }

	        FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
	        decorView.removeView(fullscreenView);
	        fullscreenView = null;
	        customView = null;
	        customViewCallback.onCustomViewHidden();
	        activity.setRequestedOrientation(savedOrientation);
	    }

		/**
		 * A black backdrop for the full-screen view.
		 */
		class FullscreenContainer extends FrameLayout {

	        public FullscreenContainer(Context context) {
	            super(context);
	            setBackgroundColor(context.getResources().getColor(android.R.color.black));
	        }
	        @Override
	        public boolean onTouchEvent(MotionEvent evt) {
	            // Claiming every touch event stops taps on the backdrop from reaching the page
	            // underneath.
	            return true;
	        }
	    }
	}
}

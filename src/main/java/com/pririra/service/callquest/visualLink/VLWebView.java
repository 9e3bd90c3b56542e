package com.pririra.service.callquest.visualLink;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import logging.Logger;
import util.ResourceIds;

import java.io.File;

import app.core.AppConfig;
import app.core.FileDownloadClickListener;
import app.core.PushIntentHandler;
import app.core.PayConfig;
import app.core.ReceiverHost;
import app.core.DismissClickListener;
import app.core.SettingsStore;
import app.core.StringUtils;
import app.core.VideoUploadHelper;
import app.core.ViewCloseTimer;
import app.core.VLWebChromeClient;
import app.core.VLWebViewClient;

import org.json.JSONObject;

import api.parse.Account;

@SuppressLint("NewApi")
public class VLWebView extends Activity implements View.OnClickListener, DownloadListener
{
	public static final String EXTRA_KEY_1 = PayConfig.decode("");
	public static final String EXTRA_KEY_2 = Account.xorDecode("");
	public static final String EXTRA_KEY_3 = PayConfig.decode("");
	public static final String EXTRA_KEY_4 = Account.xorDecode("");
	public static final String EXTRA_KEY_5 = PayConfig.decode("");
	public static final String EXTRA_KEY_6 = Account.xorDecode("");
	public static final String EXTRA_KEY_7 = PayConfig.decode("");
	public static final String EXTRA_KEY_8 = Account.xorDecode("");
	public static final String EXTRA_KEY_9 = PayConfig.decode("");
	public static final String EXTRA_KEY_10 = Account.xorDecode("");
	public static final String EXTRA_KEY_11 = PayConfig.decode("");
	public static final String EXTRA_KEY_12 = Account.xorDecode("");
	public static final String EXTRA_KEY_13 = PayConfig.decode("");
	public static final String EXTRA_KEY_14 = Account.xorDecode("");
	public static final String EXTRA_KEY_15 = PayConfig.decode("");
	public static final String EXTRA_KEY_16 = Account.xorDecode("");
	public static final String EXTRA_KEY_17 = PayConfig.decode("");
	public static final String EXTRA_KEY_18 = Account.xorDecode("");
	
	private final String tag = PayConfig.decode("");
	private RelativeLayout rootLayout;
	private ProgressBar progressBar;
	private Button closeButton;
	private WebView webView;
	private boolean active = true;

	private String mode;
	private String url;
	private boolean dismissable;
	private String title;
	private int level;
	private String source;
	private String userAgent;
	private int timeout;
	private Intent launchIntent = null;
	private String contextLink;
	private String filePath;
	
	
/*******************************************************************************************************************
 *  Content layout
 *******************************************************************************************************************/	
 
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi", "JavascriptInterface" })
	private void createLayout() {

		rootLayout = new RelativeLayout(this);
		rootLayout.setId(1000);
		rootLayout.setBackgroundColor(Color.BLACK);

		progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setId(1001);
		progressBar.setMax(100);
		progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(5)));

		webView = new WebView(this);
		webView.setId(1002);
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		p.addRule(RelativeLayout.BELOW, 1001);
		p.addRule(RelativeLayout.ABOVE, 1003);
		webView.setLayoutParams(p);
		webView.setWebChromeClient(new VLWebChromeClient(this));

		if (mode.trim().equals(Account.xorDecode(""))) {
			webView.setWebViewClient(new VLWebViewClient(this));
		}

		webView.setVerticalScrollbarOverlay(true);
		webView.addJavascriptInterface(new VideoUploadHelper(this), PayConfig.decode(""));
		WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setJavaScriptCanOpenWindowsAutomatically(false);
		ws.setPluginState(android.webkit.WebSettings.PluginState.ON);
		ws.setLoadWithOverviewMode(true);
		ws.setLightTouchEnabled(true);
		ws.setSupportMultipleWindows(true);
		ws.setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
		ws.setDefaultZoom(android.webkit.WebSettings.ZoomDensity.FAR);
		ws.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		ws.setDomStorageEnabled(true);
		// Pick the layer type from the state carried by the launch intent
		PushIntentHandler cai = new PushIntentHandler(this.launchIntent);
		String ver = cai.resolveResult();
		SettingsStore as = cai.getState();
		String appId = Account.xorDecode("");
		if (PayConfig.decode("").equals(ver)) {
			appId = as.getNickname();
		}
		Logger.debug(Account.xorDecode(""),
				new StringBuilder().insert(0, PayConfig.decode("")).append(appId).toString());
		if (Account.xorDecode("").equals(appId)) {
			webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		} else {
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}	
		// User Agent modification
		String userAgent = webView.getSettings().getUserAgentString();
		webView.getSettings().setUserAgentString(new StringBuilder().insert(0, userAgent)
				.append(PayConfig.decode(""))
				.append(Account.xorDecode("")).toString());
		webView.setDownloadListener(this);
		registerForContextMenu(webView);
		if (this.userAgent != null && this.userAgent.length() > 0) {
			userAgent = webView.getSettings().getUserAgentString();
			webView.getSettings().setUserAgentString(new StringBuilder().insert(0, userAgent).append(this.userAgent).toString());
		}
		
		userAgent = webView.getSettings().getUserAgentString();
		webView.getSettings().setUserAgentString(new StringBuilder().insert(0, userAgent).append(PayConfig.decode("")).toString());
		
		// country
		String ca = as.getCountry();
		applyWideViewport(ca);
		webView.resumeTimers();
		webView.loadUrl(url);

		View titleLayout;
		int layoutId = ResourceIds.getIdentifier(this, Account.xorDecode(""), PayConfig.decode(""));
		titleLayout = new View(this);
		if (layoutId > 0) {
			// If it has a Title bar
			LayoutInflater li = getLayoutInflater();
			titleLayout = li.inflate(layoutId, null);
			titleLayout.setId(1003);
			p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			titleLayout.setLayoutParams(p);
			TextView titleText = (TextView) titleLayout
					.findViewById(ResourceIds.getIdentifier(this, Account.xorDecode(""), PayConfig.decode("")));
			if (!StringUtils.isBlank(this.title)) {
				titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
				titleText.setText(this.title);
				titleText.setTextColor(Color.WHITE);
				titleText.setSingleLine(true);
				// Scroll a title that is too wide to fit
                if(titleText.getPaint().measureText(this.title) > 900){
               	 titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
               	 titleText.setMarqueeRepeatLimit(-1);
               	 titleText.setSelected(true);
                }
			}
			closeButton = (Button) titleLayout.findViewById(ResourceIds.getIdentifier(this, Account.xorDecode(""), PayConfig.decode("")));
			closeButton.setOnClickListener(this);
		}

		rootLayout.addView(progressBar);
		rootLayout.addView(titleLayout);
		rootLayout.addView(webView);

		if (this.timeout > 0) {
			ViewCloseTimer timer = new ViewCloseTimer(this, this.timeout, 1L);
			timer.start();
		}
	}
	
	private void applyWideViewport(String ca) {
		if (StringUtils.isBlank(ca)) {
			return;
		}
		AppConfig gc = AppConfig.getInstance();
		gc.init(this);
		JSONObject configJson = gc.getConfigObject();
		if (configJson == null) {
			return;
		}
		try {
			if (!configJson.has(PayConfig.decode(""))) {
				return;
			}
			String caArray = configJson.getString(Account.xorDecode(""));
			String caList[] = caArray.split(PayConfig.decode(""));
			boolean arrange = false;
			for (String caName : caList) {
				if (ca.equalsIgnoreCase(caName)) {
					arrange = true;
					break;
				}
			}
			if (!arrange) {
				return;
			}
			if (this.webView != null) {
				this.webView.getSettings().setLoadWithOverviewMode(true);
				this.webView.getSettings().setUseWideViewPort(true);
				Logger.debug(Account.xorDecode(""),
						new StringBuilder().insert(0, PayConfig.decode(""))
								.append(ca).toString());
			}
		} catch (Exception e) {
			Logger.logException(e);
			Logger.report(getApplicationContext(), new StringBuilder().insert(0, Account.xorDecode("")).append(e.getMessage()).toString());
		}
	}
	 
	
/*******************************************************************************************************************
 * WebView 
 *******************************************************************************************************************/	
	
	@Override
	public void onDestroy() {
		if (this.webView != null) {
			rootLayout.removeView(this.webView);
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}
	

	@Override
	public void onBackPressed() {
		Logger.debug(Account.xorDecode(""), PayConfig.decode(""));
		if (this.webView == null) {
			// Abort
			closeActivity();
		} else {
			// Navigate to the previous page if possible
			if (this.webView.canGoBack()) {
				this.webView.goBack();
			} else {
				// Abort
				closeActivity();
			}
		}
	}
	
	
	@Override
	public void onClick(View v) {
		if (v == closeButton) {
			closeActivity();
		}
	}
	

	private void closeActivity() {
		if (isFinishing()) {
			return;
		}
		finish();
	}

	
	private void setProgressBarVisible(boolean visible) {
		if (visible) this.progressBar.setVisibility(View.VISIBLE);
		else this.progressBar.setVisibility(View.GONE);
	}
	

	private void updateProgress(int progress) {
		this.progressBar.setProgress(progress);
	}
	
	
	private int dpToPx(int dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}
	

	public static int getLevel(VLWebView view) {
		return view.level;
	}

	public static Intent getLaunchIntent(VLWebView view) {
		return view.launchIntent;
	}

	public static String getContextLink(VLWebView view) {
		return view.contextLink;
	}

	public static String setContextLink(VLWebView view, String contextLink) {
		view.contextLink = contextLink;
		return contextLink;
	}

	public static String getFilePath(VLWebView view) {
		return view.filePath;
	}

	public static void setFilePath(VLWebView view, String filePath) {
		view.filePath = filePath;
	}

	public static void close(VLWebView view) {
		view.closeActivity();
	}

	public static void setLoadingProgress(VLWebView view, int progress) {
		view.updateProgress(progress);
	}

	public static void showProgressBar(VLWebView view, boolean visible) {
		view.setProgressBarVisible(visible);
	}

	public static boolean isActive(VLWebView view) {
		return view.active;
	}

	public static boolean setActive(VLWebView view, boolean active) {
		view.active = active;
		return active;
	}

	public static String getSource(VLWebView view) {
		return view.source;
	}

	public static boolean isDismissable(VLWebView view) {
		return view.dismissable;
	}
	
	
/*******************************************************************************************************************
 *  Event handling
 *******************************************************************************************************************/	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = getIntent();
		Bundle b = i.getExtras();
		if (b == null) {
			return;
		}
		
		this.launchIntent = (Intent) i.getParcelableExtra(PayConfig.decode(""));
		
		String pushRemoteType = b.getString(Account.xorDecode(""));
		Logger.debug(PayConfig.decode(""), new StringBuilder().insert(0, Account.xorDecode("")).append(pushRemoteType).toString());

		this.url = b.getString(PayConfig.decode(""));
		this.userAgent = b.getString(Account.xorDecode(""));
		this.timeout = b.getInt(PayConfig.decode(""));
		this.mode = b.getString(Account.xorDecode(""));
		this.dismissable = b.getBoolean(PayConfig.decode(""));
		this.source = b.getString(Account.xorDecode(""));
		this.level = b.getInt(PayConfig.decode(""));
		this.title = b.getString(Account.xorDecode(""));
		Logger.info(PayConfig.decode(""), new StringBuilder().insert(0, Account.xorDecode("")).append(this.mode).toString());

		// Build the layout
		createLayout();

		// Content design
		this.setContentView(rootLayout);
	}

	
	 @Override
	 public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        WebView.HitTestResult result = this.webView.getHitTestResult();
        int type = result.getType();
        if(type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE){
        	this.contextLink = result.getExtra();
           showDialog(0);
        }
	 }
	 
	 
	@Override
	public Dialog onCreateDialog(int id) {
	   	AlertDialog.Builder dialog = new AlertDialog.Builder(this);
	   	dialog.setMessage(Account.xorDecode(""));
		dialog.setPositiveButton(PayConfig.decode(""), new FileDownloadClickListener(this)); 
        dialog.setNegativeButton(Account.xorDecode(""), new DismissClickListener(this));
		return dialog.create();
	}
	 
	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		ReceiverHost task = new ReceiverHost(this);
		 task.execute(url, new File(url).getName());
	}
	

}

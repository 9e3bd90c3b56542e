/*
 * A toolbar view with home, back, forward, refresh and menu buttons plus a slide-out menu panel,
 * all driving one WebView. The constructor reads homeURL and certUsageInfoURL from the XML
 * attributes, wires the toolbar listeners and builds the menu from
 * EnvironmentConfig.mSlideMenuButtons. setWebView must be called before any button is used, since
 * every navigation handler dereferences mWebView. XBrowserViewClient keeps the back and forward
 * buttons in step with history and hands media URLs to outside apps. Menu handlers open
 * certificate and settings activities, some for result so replies reach the hosting Activity's
 * onActivityResult, and then hide the panel.
 */
package com.nortevia.xecure.ui.browser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.nortevia.sample.R;
import com.nortevia.xecure.ui.crypto.XecureSmartCertMgr;
import com.nortevia.xecure.ui.crypto.XecureSmartCertMgrCopySimple;
import com.nortevia.xecure.ui.crypto.XecureSmartCertMgrInputVID;
import com.nortevia.xecure.ui.crypto.XecureSmartConfig;
import com.nortevia.xecure.ui.crypto.XecureSmartInfo;
import com.nortevia.xecure.ui.crypto.XecureSmartSessionList;
import com.nortevia.xecure.ui.menu.XSlideMenuPanel;
import com.nortevia.xecure.ui.transkey.XecureSmartCertMgrInputVIDWithTransKey;
import com.nortevia.xecure.util.EnvironmentConfig;
import com.nortevia.xecure.yessign.ConnectToYessignApp;
import com.nortevia.xecure.yessign.SelectExportCertificateList;

import java.util.ArrayList;

public class XNavigator extends FrameLayout 
{
	/**
	 * Each menu-button field is set only when its make method runs, so its getter returns null if
	 * that button's code is not in EnvironmentConfig.mSlideMenuButtons.
	 */
	private ImageButton mCSMMenuSessionImgBtn 				= null;
	private ImageButton mCSMMenuCertMgrImgBtn 				= null;
	private ImageButton mCSMMenuConfigImgBtn 				= null;
	private ImageButton mCSMMenuAboutImgBtn 				= null;
	private ImageButton mCSMMenuCertCopyImgBtn 				= null;
	private ImageButton mCSMMenuCertCopySimpleImgBtn        = null;
	private ImageButton mCSMMenuCertUsageInfoImgBtn 		= null;
	
	/**
	 * Never null: the constructor replaces a missing attribute with an empty string and the
	 * setters ignore null; an empty or blank value makes navigateUrl skip loading.
	 */
	private String mHomeUrl;
	private String mCertUsageInfoURL;	
	
	private WebView mWebView;
	
	private ImageButton mHomeImgBtn;
	private ImageButton mBackwardImgBtn;
	private ImageButton mForwardImgBtn;
	private ImageButton mRefreshImgBtn;
	private ImageButton mClientCSMImgBtn;
	private FrameLayout mMainFrameLayout;
	private XSlideMenuPanel mXSlideMenuPanel;
	
	public XNavigator(Context context, AttributeSet attrs) {		
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without attaching to this view so the root FrameLayout can be kept in a field,
		// then attached by the addView call below.
		mMainFrameLayout = (FrameLayout)inflater.inflate(R.layout.xnavigator, this, false);
		
		addView(mMainFrameLayout);

		// Reads the attribute with no namespace, so it must appear in the layout XML as a plain
		// homeURL attribute.
		mHomeUrl = attrs.getAttributeValue(null, "homeURL");
		if (null == mHomeUrl) {
			mHomeUrl = "";
		}

		mCertUsageInfoURL = attrs.getAttributeValue(null, "certUsageInfoURL");
		if (null == mCertUsageInfoURL) {
			mCertUsageInfoURL = "";
		}
		
		//이미지 버튼 ID를 획득한다.
		mHomeImgBtn 		= (ImageButton) mMainFrameLayout.findViewById(R.id.xbrowser_toolbar_home);
		mBackwardImgBtn 	= (ImageButton) mMainFrameLayout.findViewById(R.id.xbrowser_toolbar_backward);
		mForwardImgBtn 		= (ImageButton) mMainFrameLayout.findViewById(R.id.xbrowser_toolbar_forward);
		mRefreshImgBtn 		= (ImageButton) mMainFrameLayout.findViewById(R.id.xbrowser_toolbar_refresh);
		mClientCSMImgBtn 	= (ImageButton) mMainFrameLayout.findViewById(R.id.xbrowser_toolbar_client_sm);
		// The panel is part of the inflated navigator layout and must exist before
		// initializeMenuPanel fills it.
		mXSlideMenuPanel 	= (XSlideMenuPanel) mMainFrameLayout.findViewById(R.id.client_sm_panel_menu);
		
		addListeners();
		//메뉴설정
		initializeMenuPanel();
	}
	
	private void addListeners() 
	{
		//homeimgbtn에서 click 이벤트
		mHomeImgBtn.setOnClickListener(new OnClickListener() 
		{							
			@Override
			public void onClick(View v) {
				navigateUrl(mHomeUrl);
			}
		});				
		
		//backwardimgbtn에서 click 이벤트		
		mBackwardImgBtn.setOnClickListener(new OnClickListener() 
		{					
			@Override
			public void onClick(View v) {
				goBackward();
			}
		});	
		
		//forwardimgbtn에서 click 이벤트	
		mForwardImgBtn.setOnClickListener(new OnClickListener() 
		{					
			@Override
			public void onClick(View v) {
				onForward();
			}
		});		
		
		//Refresh ImageButton에서 click 이벤트			
		mRefreshImgBtn.setOnClickListener(new OnClickListener() 
		{						
			@Override
			public void onClick(View v) {					
				onRefresh();		
			}
		});		
		
		//Client SecureManager ImageButton에서 이벤트		
		mClientCSMImgBtn.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) {									
				// Points upward focus movement from the menu toggle into the panel's layout,
				// matching the menu items whose downward focus returns to this button.
				mClientCSMImgBtn.setNextFocusUpId(R.id.menu_layout);
				mXSlideMenuPanel.toggle();
			}
		});		
	}	

	/**
	 * 웹뷰의 이전 페이지로 이동한다.
	 */
	private void goBackward() {		
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		}				
	}

	
	private class XBrowserViewClient extends WebViewClient {
		/**
		 * These initializers run when setWebView creates the client, so the context must already
		 * be an Activity whose window contains the toolbar buttons with these ids.
		 */
		private Activity mContext = (Activity)getContext();
		private ImageButton mBackwardButton = (ImageButton) mContext.findViewById(R.id.xbrowser_toolbar_backward);
		private ImageButton mForwardButton = (ImageButton) mContext.findViewById(R.id.xbrowser_toolbar_forward);		
		
		/**
		 * Alpha 255 is fully opaque and 128 about half, so unavailable directions look dimmed and,
		 * being disabled, also ignore clicks.
		 */
		private void updateBackForwardButton(WebView view) {
			
			if (view.canGoBack() == true) {
				mBackwardButton.setAlpha(255);
				mBackwardButton.setEnabled(true);
			}
			else {
				mBackwardButton.setAlpha(128);
				mBackwardButton.setEnabled(false);
			}
			
			if (view.canGoForward() == true) {
				mForwardButton.setAlpha(255);
				mForwardButton.setEnabled(true);
			}
			else {
				mForwardButton.setAlpha(128);
				mForwardButton.setEnabled(false);
			}
		}
		
		/**
		 * Runs on every history change, including reloads, so the buttons track back and forward
		 * availability.
		 */
		@Override
		public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
			updateBackForwardButton(view);
			super.doUpdateVisitedHistory(view, url, isReload);
		}		
		
		/**
		 * Also refreshes the buttons when a load begins, before the history update for that page
		 * arrives.
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			updateBackForwardButton(view);
			super.onPageStarted(view, url, favicon);
		}

		/**
		 * For a URL ending in clip.mp4 the extension is mp4; if the platform map knows it as a
		 * video or audio type, an ACTION_VIEW intent is sent out instead. rtsp URLs are sent out
		 * even when the type is null. If no app can handle the intent the exception is swallowed
		 * and nothing loads. Every other URL is loaded into this same WebView, and returning true
		 * stops WebView from loading it a second time.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 미디어 파일일 경우 외부 어플리케이션을 통해서 확인할 수 있도록 한다.
			String extension = MimeTypeMap.getFileExtensionFromUrl(url);
			MimeTypeMap mime = MimeTypeMap.getSingleton();
			String mimeType = mime.getMimeTypeFromExtension(extension);	
			
			if ((null != mimeType && (true == mimeType.startsWith("video") || 
					true == mimeType.startsWith("audio"))) || true == url.startsWith("rtsp")) {
				// 외부 어플리케이션을 사용하도록 한다.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(url), mimeType);
				try {
					mContext.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// 처리할 수 있는 외부 어플리케이션이 없다.
				}
			}
			else {
				view.loadUrl(url);
			}
		
			return true;// 내부에 있는 웹뷰를 통해서 처리가 되어진다.
		}    
		
	} 
	
	/**
	 * Returns null unless the about button was built by initializeMenuPanel.
	 */
	public ImageButton getCSMMenuAboutImgBtn() {
		return mCSMMenuAboutImgBtn;
	}
	
	public ImageButton getCSMMenuCertCopyImgBtn() {
		return mCSMMenuCertCopyImgBtn;
	}
	
	public ImageButton getCSMMenuCertCopySimpleImgBtn() {
		return mCSMMenuCertCopySimpleImgBtn;
	}
	
	public ImageButton getCSMMenuCertMgrImgBtn() {
		return mCSMMenuCertMgrImgBtn;
	}
	
	public ImageButton getCSMMenuCertUsageInfoImgBtn() {
		return mCSMMenuCertUsageInfoImgBtn;
	}
	
	public ImageButton getCSMMenuConfigImgBtn() {
		return mCSMMenuConfigImgBtn;
	}
	
	public ImageButton getCSMMenuSessionImgBtn() {
		return mCSMMenuSessionImgBtn;
	}		
	
	/**
	 * Never null, though it may be empty when no attribute or setter supplied one.
	 */
	public String getCertUsageInfoURL() {
		return mCertUsageInfoURL;
	}
	
	public ImageButton getClientCSMImgBtn() {
		return mClientCSMImgBtn;
	}

	/**
	 * TBrowser clicks this button programmatically to trigger the initial home load.
	 */
	public ImageButton getHomeImgBtn() {
		return mHomeImgBtn;
	}	
	
	/**
	 * Codes are taken in array order, so they set the menu order. For {1, 2, 99} the panel gets
	 * the certificate-manager and settings buttons, and 99 is dropped by the default branch. A
	 * repeated code builds a second button, and the matching field then refers to the later one.
	 */
	private void initializeMenuPanel() {
		
		ArrayList<ImageButton> menuItems = new ArrayList<ImageButton>();
		
		ImageButton item;
		
		int[] samples = EnvironmentConfig.mSlideMenuButtons;
		
		for (int i = 0; i < samples.length; i++) {
			item = null;
			
			switch (samples[i]) {
			case 0:
				item = makeShowSessionInfoBtn();
				break;
			case 1:
				item = makeShowCertMgrBtn();
				break;
			case 2:
				item = makeShowInfoBtn();
				break;
			case 3:
				item = makeShowAboutBtn();
				break;
			case 10:
				item = makeShowCertCopyBtn();
				break;
			case 11:
				item = makeShowCertCopySimpleBtn();
				break;									
			case 12:
				item = makeShowCertUsageInfoBtn();
				break;
			case 13:
				item = makeExportCertificateBtn();
				break;
			case 14:
				item = makeImportCertificateBtn();
				break;				
			default:
				break;
			}
			
			if (null != item) {
				menuItems.add(item);
			}
		}
		
		// 슬라이딩 메뉴에 버튼을 추가한다.	
		mXSlideMenuPanel.setMenuItems(menuItems);

	}
	
	/**
	 * (카테고리) '인증서 공용앱으로 내보내기' 메뉴 버튼을 만든다.
	 */
	private ImageButton makeExportCertificateBtn() {
		// Unlike most menu builders, this button is not stored in a field, so no getter exposes
		// it.
		ImageButton btn = new ImageButton(getContext());
		btn.setOnClickListener(new OnClickListener() 
		{					
			@Override
			public void onClick(View v) {	
				onCertExportClick();
			}
		});
		btn.setBackgroundResource(R.drawable.cert_export_yessign);
		btn.setContentDescription("인증서 공용앱으로 내보내기");
		// Down focus from any menu item returns to the toolbar's menu toggle button.
		btn.setNextFocusDownId(R.id.xbrowser_toolbar_client_sm);
		return btn;
	}	
	
	/**
	 * (카테고리) '인증서 공용앱으로 부터 가져오기' 메뉴 버튼을 만든다.
	 */
	private ImageButton makeImportCertificateBtn() {
		ImageButton btn = new ImageButton(getContext());
		btn.setOnClickListener(new OnClickListener() 
		{					
			@Override
			public void onClick(View v) {	
				onCertImportClick();
			}
		});
		btn.setBackgroundResource(R.drawable.cert_import_yessign);
		btn.setContentDescription("인증서 공용앱으로 부터 가져오기");
		btn.setNextFocusDownId(R.id.xbrowser_toolbar_client_sm);
		return btn;
	}	
	
	/**
	 * (카테고리) '정보보기' 메뉴 버튼을 만든다.
	 */
	private ImageButton makeShowAboutBtn() {
		ImageButton btn = new ImageButton(getContext());
		btn.setOnClickListener(new OnClickListener() 
		{					
			@Override
			public void onClick(View v) {	
				onXecureSmartInfoClick();
			}
		});
		btn.setBackgroundResource(R.drawable.shape_csm_menu_button_about);
		btn.setNextFocusDownId(R.id.xbrowser_toolbar_client_sm);
		mCSMMenuAboutImgBtn = btn;
		
		return btn;
	}
	/**
	 * (카테고리) '인증서 Copy' 메뉴 버튼을 만든다.
	 */
	private ImageButton makeShowCertCopyBtn() {
		ImageButton btn = new ImageButton(getContext());
		btn.setOnClickListener(new OnClickListener() 
		{					
			@Override
			public void onClick(View v) {	
				onCertCopyClick();
			}
		});
		btn.setBackgroundResource(R.drawable.shape_csm_menu_button_cert_copy);
		
		btn.setContentDescription("인증서가져오기");
		
		btn.setNextFocusDownId(R.id.xbrowser_toolbar_client_sm);
		mCSMMenuCertCopyImgBtn = btn;
		
		return btn;
	}

	/**
	 * (카테고리) '간편 가져오기' 메뉴 버튼을 만든다.
	 */
	private ImageButton makeShowCertCopySimpleBtn() {
		ImageButton btn = new ImageButton(getContext());
		btn.setOnClickListener(new OnClickListener() 
		{					
			@Override
			public void onClick(View v) {	
				onCertCopySimpleClick();
			}
		});
		btn.setBackgroundResource(R.drawable.shape_csm_menu_button_cert_copy_simple);
		
		btn.setContentDescription("간편 가져오기");
		
		btn.setNextFocusDownId(R.id.xbrowser_toolbar_client_sm);
		mCSMMenuCertCopySimpleImgBtn = btn;
		
		return btn;
	}	
	
	/**
	 * (카테고리) '인증서관리자' 메뉴 버튼을 만든다.
	 */
	private ImageButton makeShowCertMgrBtn() {
		ImageButton btn = new ImageButton(getContext());
		btn.setOnClickListener(new OnClickListener() 
		{					
			@Override
			public void onClick(View v) {	
				onCertMgrClick();
			}
		});
		btn.setBackgroundResource(R.drawable.shape_csm_menu_button_certmgr);
		
		btn.setContentDescription("인증서관리자");
		
		btn.setNextFocusDownId(R.id.xbrowser_toolbar_client_sm);
		mCSMMenuCertMgrImgBtn = btn;
	
		return btn;
	}

	/**
	 * Opens mCertUsageInfoURL inside the WebView, so the button has no effect while that URL is
	 * blank.
	 */
	private ImageButton makeShowCertUsageInfoBtn() {
		ImageButton btn = new ImageButton(getContext());
		btn.setOnClickListener(new OnClickListener() 
		{					
			@Override
			public void onClick(View v) {	
				onCertUsageInfoClick();
			}
		});
		
		// Note: 이 부분은 필요한 메뉴이미지를 정의해서 사용하면 된다.
		btn.setBackgroundResource(R.drawable.shape_csm_menu_button_cert_usage_info);
		
		btn.setNextFocusDownId(R.id.xbrowser_toolbar_client_sm);
		mCSMMenuCertUsageInfoImgBtn = btn;
		
		return btn;
	}	
	
	/**
	 * (카테고리) '환경설정' 메뉴 버튼을 만든다.
	 * 
	 * @return Image Button
	 */
	private ImageButton makeShowInfoBtn() {
		ImageButton btn = new ImageButton(getContext());
		btn.setOnClickListener(new OnClickListener() 
		{					
			@Override
			public void onClick(View v) {	
				onConfigClick();
			}
		});
		btn.setBackgroundResource(R.drawable.shape_csm_menu_button_config);
		btn.setContentDescription("환경설정");
		
		btn.setNextFocusDownId(R.id.xbrowser_toolbar_client_sm);
		mCSMMenuConfigImgBtn = btn;
		
		return btn;
	}
	
	/**
	 * (카테고리) '세션정보' 메뉴 버튼을 만든다.
	 */
	private ImageButton makeShowSessionInfoBtn() {
		ImageButton btn = new ImageButton(getContext());
		btn.setOnClickListener(new OnClickListener() 
		{					
			@Override
			public void onClick(View v) {	
				onShowSessionInfoClick();
			}
		});
		btn.setBackgroundResource(R.drawable.shape_csm_menu_button_session);
		
		btn.setContentDescription("세션정보보기");
		
		btn.setNextFocusDownId(R.id.xbrowser_toolbar_client_sm);
		mCSMMenuSessionImgBtn = btn;
		
		return btn;
	}

	/**
	 * 웹뷰를 지정한 곳으로 이동을 시키기 위한 메소드
	 * 
	 * @param url
	 */
	private void navigateUrl(String url) {
		// Rejects null, empty and whitespace-only URLs, e.g. "  ", and loads anything else as
		// given.
		if (null == url || "".equals(url.trim())) {
			return;
		}
		mWebView.loadUrl(url);	
	}
	
	/**
	 * Chooses between two input activities by EnvironmentConfig.mMTransKeyUsage. Both are started
	 * for result through the host Activity, so the context must be an Activity and the reply
	 * arrives in its onActivityResult.
	 */
	private void onCertCopyClick() {
		//인증서복사화면 호출
		Intent intent = null;
		
		if (true == EnvironmentConfig.mMTransKeyUsage) {
			intent = new Intent(getContext(), XecureSmartCertMgrInputVIDWithTransKey.class);
		}
		else {
			intent = new Intent(getContext(), XecureSmartCertMgrInputVID.class);
		}
		
		((Activity)getContext()).startActivityForResult(intent, 72600);
		
		//메뉴닫기
		mXSlideMenuPanel.hide();
	}
	
	private void onCertCopySimpleClick() {
		//인증서 간편 복사화면 호출
		Intent intent = new Intent(getContext(), XecureSmartCertMgrCopySimple.class);
		((Activity)getContext()).startActivityForResult(intent, 72700);
		
		//메뉴닫기
		mXSlideMenuPanel.hide();
	}
	
	/**
	 * Sends ChoiceAction 0 to this activity; onCertImportClick sends 1 to a different one.
	 */
	private void onCertExportClick() {
		
		Intent intent = new Intent(getContext(), SelectExportCertificateList.class);
		intent.putExtra("ChoiceAction", 0);
		((Activity)getContext()).startActivityForResult(intent, 72800);
		
		//메뉴닫기
		mXSlideMenuPanel.hide();
	}	
	
	private void onCertImportClick() {
		Intent intent = new Intent(getContext(), ConnectToYessignApp.class);
		intent.putExtra("ChoiceAction", 1);
		
		((Activity)getContext()).startActivityForResult(intent, 73100);
		
		//메뉴닫기
		mXSlideMenuPanel.hide();
	}	
	
	
	/**
	 * Started with plain startActivity, so no result code comes back to the host activity.
	 */
	private void onCertMgrClick() {
		//Certificate Manager를 여는 버튼
		Intent intent = new Intent(getContext(), XecureSmartCertMgr.class);
		getContext().startActivity(intent);
		
		//메뉴닫기
		mXSlideMenuPanel.hide();
	}

	private void onCertUsageInfoClick() {
		navigateUrl(mCertUsageInfoURL);
		
		//메뉴닫기
		mXSlideMenuPanel.hide();
	}		

	private void onConfigClick() {
		//Client SecureManager 환경설정 화면을 여는 버튼
		Intent intent = new Intent(getContext(), XecureSmartConfig.class);
		getContext().startActivity(intent);
		
		//메뉴닫기
		mXSlideMenuPanel.hide();
	}		
	
	/**
	 * A forward click is ignored when there is no forward history.
	 */
	private void onForward() {			
		if (mWebView.canGoForward()) {
			mWebView.goForward();
		}	
	}
	
	/**
	 * Reloads the current page unconditionally, even while it is still loading.
	 */
	private void onRefresh() {
		mWebView.reload();	
	}
	
	private void onShowSessionInfoClick() {
		//세션정보(접속 사이트 정보)화면 호출
		Intent intent = new Intent(getContext(), XecureSmartSessionList.class);
		getContext().startActivity(intent);
		
		//메뉴닫기
		mXSlideMenuPanel.hide();
	}
	
	private void onXecureSmartInfoClick() {
		//정보보기(About XecureSmart) 화면 호출
		Intent intent = new Intent(getContext(), XecureSmartInfo.class);
		getContext().startActivity(intent);
		
		//메뉴닫기
		mXSlideMenuPanel.hide();
	}		
		
	/**
	 * Ignores null and does not reload; the new URL is used on the next usage-info click.
	 */
	public void setCertUsageInfoURL(String certUsageInfoURL) {
		if (null != certUsageInfoURL) {
			mCertUsageInfoURL = certUsageInfoURL;
		}
	}

	/**
	 * Ignores null and does not navigate; the new URL applies only to later home clicks or
	 * setWebView calls.
	 */
	public void setHomeURL(String url) {
		if (null != url) {
			mHomeUrl = url;
		}
	}	
	
	/**
	 * Each call installs a new XBrowserViewClient and then loads the home URL, so the client is in
	 * place before the first page starts.
	 */
	public void setWebView(WebView webView) {
		mWebView = webView;
		mWebView.setWebViewClient(new XBrowserViewClient());
		navigateUrl(mHomeUrl);
	}	
}

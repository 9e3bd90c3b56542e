/*
 * Drives the WebView page lifecycle for MainActivity. On each finished page it restores visibility
 * and deletes the files unpacked for that load. Then, depending on AppConfig.pageStackLevel, it
 * either requests an orientation and runs the page's onInitPage script, or pushes the view onto
 * the activity's tab flipper with a transition. While power save is on, request interception
 * records and unpacks local files into AppConfig's extra list, and onPageFinished consumes that
 * list. lastUrl is cleared in onPageStarted and set at the end of onPageFinished, which lets a
 * repeated finish for the same URL be skipped. With AppConfig.isOldVersion, callbacks go by
 * reflection to the extension object instead of the activity.
 */
package app.webview;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.Method;
import java.util.LinkedList;

import m.client.android.library.core.customview.MPWebView;
import m.client.android.library.core.view.MainActivity;
import app.config.AppConfig;
import app.bridge.DeviceUtils;
import app.bridge.FileCopyUtils;
import app.bridge.LogUtil;
import app.bridge.PageUtils;
import app.bridge.PathUtil;
import app.bridge.TraceLog;
import navigation.PageStack;

public class JsWebViewClient extends WebViewClient {

    private final String pageTag = "WNCallBackClient";
    private MainActivity activity = null;
    private MPWebView webView = null;
    private Object extension = null;

    private boolean reloadPending = false;

    // true이면 SSL 오류 발생 시 기본 처리 대신 로딩을 취소한다
    private boolean sslDefault = false;

    private AppConfig settings = AppConfig.getInstance();
    private LinkedList<AlertDialog> dialogs = new LinkedList<AlertDialog>();
    Handler handler = new Handler();
    // HTML 내 하나의 Url로 onPageFinished가 중복 호출되는 Android 4.4 이상을 위한 처리
    private String lastUrl = null;

    /**
     * clsObject is used only through reflection when AppConfig.isOldVersion is set, so it may be
     * any object that declares the onExtend and extend methods looked up below.
     */
    public JsWebViewClient(MPWebView mWebView, MainActivity mActivity, Object clsObject, boolean isDefaultError) {
        webView = mWebView;
        activity = mActivity;
        extension = clsObject;

        sslDefault = isDefaultError;
    }

    /**
     * Runs the page's global onInitPage function by loading a javascript: URL into the same
     * WebView.
     */
    private void loadInitPage() {
        StringBuffer a = new StringBuffer();
        a.append("javascript: onInitPage();");

        webView.loadUrl(a.toString());
    }

    /**
     * Maps the ORIENT_TYPE page parameter through PageUtils.parseOrientation: 1 portrait, 2
     * landscape, 3 sensor, 4 sensor landscape, 5 sensor portrait. It then calls onInitPage, so the
     * orientation is requested before the page script starts its init.
     */
    private void applyOrientation() {
        switch (PageUtils.parseOrientation((String) activity.getParameters().get("ORIENT_TYPE"))) {
            case 1: {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            }
            case 2: {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            }
            case 3: {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                break;
            }
            case 4: {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
            }
            case 5: {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                break;
            }
            // Any other code leaves the orientation choice to the system.
            default: {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                break;
            }
        }
        loadInitPage();
    }

    @Override
    public void onFormResubmission(WebView view, Message arg1, Message arg2) {
        LogUtil.info("WNCallBackClient", "// WebViewClient onFormResubmission dontResend[" + arg1 + "], resend[" + arg2 + "]");
    }

    @Override
    public void onPageFinished(final WebView view, final String url) {
        // Undoes the GONE that onPageStarted sets for level-0 loads before KitKat, so the root
        // view shows again once content is ready.
        if (activity instanceof MainActivity) {
            if (view.getRootView().getVisibility() == View.GONE) {
                view.getRootView().setVisibility(View.VISIBLE);
            }
        }

        PageStack.getInstance().backupHistory();

        PageUtils.hideLoading(activity);

        super.onPageFinished(view, url);

        // 페이지 종료와 함께 다음번 로딩을 위해서 해당 스테이지의 파일들을 제거한다
        for( String strTemp : AppConfig.getInstance().getExtraList() ) {
            FileCopyUtils.deleteFile( PathUtil.stripAssetPrefix(strTemp) );
        }
        // The list is cleared after the deletes and before the duplicate-finish check, so cleanup
        // runs on every finish, including repeated ones that return early below.
        AppConfig.getInstance().getExtraList().clear();

        // HTML 내 하나의 Url로 onPageFinished가 중복 호출되는 Android 4.4 이상을 위한 처리
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && lastUrl != null && lastUrl.equals(url) ) {
            LogUtil.info("WNCallBackClient", "// onPageFinished multiple call : URL[" + url + "]");
            return;
        }

        // loadUrl runs on the UI thread, as WebView requires; the script passes the page's full
        // HTML to a Native.checkYouTube bridge method.
        if (AppConfig.getInstance().isUseYoutube()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    view.loadUrl("javascript:Native.checkYouTube('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
                }
            });
        }

        // lastUrl is non-null only if no onPageStarted came since the last finish, so a fragment
        // change counts as staying on the same page. For example, with lastUrl "a.html" and url
        // "a.html#tab", the part before '#' matches, pageStackLevel becomes 1, and the level-1
        // branch runs instead of a fresh root setup.
        if (lastUrl != null && url.contains("#")) {
            try {
                if (url.split("#")[0].equals(lastUrl)) settings.pageStackLevel = 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        LogUtil.info("WNCallBackClient", "// onPageFinished : Page Name[" + view.getTitle() + "], URL[" + url + "]");

        CookieSyncManager.getInstance().sync();

        // 태블릿이면 BackUp History
        if (settings.isTablet) {
            PageStack.getInstance().backupHistory();
        }

        // 페이지 로딩 동작에 대한 처리를 분기한다
        if (!reloadPending) {
            // pageStackLevel decides what a finished load means for the view stack; values outside
            // 0 to 3 do nothing here.
            switch (settings.pageStackLevel) {
                case 0: {
                    // Level 0 is a root load: the orientation is requested, onInitPage runs, and
                    // the page stack is refreshed.
                    applyOrientation();
                    PageStack.getInstance().refreshStack();
                    break;
                }
                // The parent check guards addView, which throws IllegalStateException for a view
                // that already has a parent; a view that is already attached gets no transition.
                case 1: {
                    // 현재 할당된 스택이 없지만 새로운 페이지에 대한 로딩 동작의 수행이므로 뷰스택을 추가해서 그곳에 올리고 애니메이션 적용
                    if (webView.getParent() == null) {
                        activity.getTabFlipper().addView(webView);
                        PageUtils.startPageTransition(activity, activity.getTabFlipper(), activity.getAnimationType(), webView, 0);
                        activity.getTabFlipper().showNext();
                    }
                    break;
                }
                case 2: {
                    // Level 2 is one-shot. It drops back to 1 so that later finishes of this view,
                    // such as fragment changes, do not replay the transition. It uses the view's
                    // own animation type, not the activity's.
                    settings.pageStackLevel = 1;
                    PageUtils.startPageTransition(activity, activity.getTabFlipper(), webView.getAnimationType(), webView, 0);
                    activity.getTabFlipper().showNext();
                    break;
                }
                case 3: {
                    // Level 3 runs onInitPage without touching orientation, then refreshes the
                    // stack.
                    StringBuffer a = new StringBuffer();
                    a.append("javascript: onInitPage();");
                    webView.loadUrl(a.toString());

                    PageStack.getInstance().refreshStack();
                    break;
                }
            }
        }

        // Both flags are reset on every finish that passes the duplicate check, so each applies to
        // a single load only.
        reloadPending = false;
        AppConfig.getInstance().autoUpdate = false;

        DeviceUtils.clearCache(activity.getApplicationContext());

        // With isOldVersion, onExtendPageFinished(WebView, String) is looked up on the extension
        // at every call. If it is missing or throws, the exception is only logged, and the
        // activity callback is not called either.
        if (AppConfig.getInstance().isOldVersion) {
            try {
                Method method = extension.getClass().getMethod("onExtendPageFinished", WebView.class, String.class);
                method.invoke(extension, view, url);
            } catch (Exception e) {
                LogUtil.logException(e);
            }
        } else {
            activity.onPageFinished(view, url);
        }

        // HTML 내 하나의 Url로 onPageFinished가 중복 호출되는 Android 4.4 이상을 위한 처리
        lastUrl = url;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        LogUtil.info("WNCallBackClient", "// onPageStarted: Page Name[" + view.getTitle() + "], URL[" + url + "]");

        // HTML 내 하나의 Url로 onPageFinished가 중복 호출되는 Android 4.4 이상을 위한 처리
        lastUrl = null;

        if (activity instanceof MainActivity) {
            // Before KitKat, a level-0 load hides the root view until onPageFinished shows it
            // again.
            if (settings.pageStackLevel == 0 && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                view.getRootView().setVisibility(View.GONE);
            }
        }

        // The routing matches onPageFinished: reflection to onExtendPageStarted when isOldVersion
        // is set, otherwise the activity.
        if (AppConfig.getInstance().isOldVersion) {
            try {
                Method method = extension.getClass().getMethod("onExtendPageStarted", WebView.class, String.class, Bitmap.class);
                method.invoke(extension, view, url, favicon);
            } catch (Exception e) {
                LogUtil.logException(e);
            }
        } else {
            activity.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        activity.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        LogUtil.info("WNCallBackClient", "// WebViewClient onReceivedHttpAuthRequest");
    }

    /**
     * From API levels above GINGERBREAD_MR1 with sslDefault false, the WebViewClient default
     * decides; in every other case the load is cancelled here.
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        LogUtil.error("WNCallBackClient", "onReceivedSslError");
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 && !sslDefault) {
            super.onReceivedSslError(view, handler, error);
        } else {
            handler.cancel();
        }
    }

    /**
     * The URL is mapped to a local path and recorded once in AppConfig's extra list, so each file
     * is unpacked from assets at most once per page; onPageFinished deletes these files and clears
     * the list. The default response is always returned, so the WebView still loads the URL
     * itself.
     */
    @SuppressLint("NewApi")
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
        String url = request.getUrl().toString();

        if( AppConfig.getInstance().isPowerSaveEnabled() ) {
            // 추가 이미지 요청인 경우 해당 이유로 Asset으로부터 해당 파일을 생성한다
            String strRequestUrl = PathUtil.toLocalPath(url); // 파일 존재 여부에 따른 추가 이미지 추출 처리를 위한 로컬 URL패스
            if( !AppConfig.getInstance().getExtraList().contains(strRequestUrl) ) {
                AppConfig.getInstance().getExtraList().add(strRequestUrl);
                AppConfig.getInstance().unpackFile(strRequestUrl);
                TraceLog.logDebug(url);
            }
        }

        return super.shouldInterceptRequest(webView, request);
    }

    /**
     * This String overload serves older platforms with the same logic. Because the list check
     * skips paths already recorded, a URL seen by both overloads is unpacked once.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        if( AppConfig.getInstance().isPowerSaveEnabled() ) {
            // 추가 이미지 요청인 경우 해당 이유로 Asset으로부터 해당 파일을 생성한다
            String strRequestUrl = PathUtil.toLocalPath(url); // 파일 존재 여부에 따른 추가 이미지 추출 처리를 위한 로컬 URL패스
            if( !AppConfig.getInstance().getExtraList().contains(strRequestUrl) ) {
                AppConfig.getInstance().getExtraList().add(strRequestUrl);
                AppConfig.getInstance().unpackFile(strRequestUrl);
                TraceLog.logDebug(url);
            }
        }

        return super.shouldInterceptRequest(webView, url);
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        LogUtil.info("WNCallBackClient", "// WebViewClient shouldOverrideKeyEvent");

        if (AppConfig.getInstance().isOldVersion) {
            Object result = null;
            try {
                Method method = extension.getClass().getMethod("extendShouldOverrideKeyEvent", WebView.class, KeyEvent.class);
                result = method.invoke(extension, view, event);
                LogUtil.info("WNCallBackClient", "shouldOverrideKeyEvent " + ((result == null) ? null : result.getClass().getName()) + " : " + result);
            } catch (Exception e) {
                LogUtil.logException(e);
            }
            // The event counts as handled only if extendShouldOverrideKeyEvent returns
            // Boolean.TRUE; null, any other value, or a reflection failure gives false.
            return Boolean.TRUE.equals(result);
        }

        return activity.onUnhandledKeyEvent(view, event);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, final String url) {
        TraceLog.logInfo(url);

        if (AppConfig.getInstance().isOldVersion) {
            try {
                Method method = extension.getClass().getMethod("extendShouldOverrideUrlLoading", WebView.class, String.class);
                Object result = method.invoke(extension, view, url);
                LogUtil.info("WNCallBackClient", "shouldOverrideUrlLoading " + ((result == null) ? null : result.getClass().getName()) + " : " + result);

                // The result must be an Integer: 0 lets the WebView load the URL and 1 consumes
                // it. Any other number falls through to the activity's shouldOverrideUrl. So does
                // a null or non-Integer result, which throws on the cast and is logged.
                int retCode = (Integer) result;
                if (retCode == 0) return false;
                else if (retCode == 1) return true;
            } catch (Exception e) {
                LogUtil.logException(e);
            }
        }

        return activity.shouldOverrideUrl(view, url);
    }
}

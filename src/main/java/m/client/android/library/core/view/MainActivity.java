/*
 * Hosts web pages in MPWebView views inside a ViewFlipper: onCreate builds the layout, creates the
 * first web view with its WNInterfaceManager and loads the page named by TARGET_URL.
 * onActivityResult turns most handled request codes into a JSON object and calls a page function,
 * named by an activity parameter, through loadUrl("javascript:...") on the UI thread. Captured
 * media is scanned first, either through scanMediaFile and deliverMediaResult or through
 * MediaCaptureScanner, which shares the scanConnection field with onActivityResult; startCrop
 * leaves cropOutputPath for the PhotoScanner branch. Lifecycle and key events go to page functions
 * and, in AppConfig's old-version mode, to a reflectively created extension class.
 */
package m.client.android.library.core.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.app.ActivityCompat;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import m.client.android.library.core.customview.MPWebView;
import m.client.android.library.core.managers.WNInterfaceManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.config.AppConfig;
import app.config.ParameterMap;

import navigation.ActivityResultRouter;
import navigation.PageStack;

import app.bridge.DeviceUtils;
import app.bridge.FileUriUtil;
import app.bridge.FileUtils;
import app.bridge.FileCopyUtils;
import app.bridge.LoadingDialog;
import app.bridge.LogUtil;
import app.bridge.PageUtils;
import app.bridge.PathUtil;
import app.bridge.PermissionUtil;
import app.bridge.TraceLog;

/**
 * Activity to control screen.
 */
public class MainActivity extends AbstractActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    private String tag = MainActivity.class.getSimpleName();
    /**
     * Dismissed when the media-scanner-finished broadcast reaches scanFinishedReceiver and, if
     * ownsProgressDialog is false, in onDestroy.
     */
    private ProgressDialog progressDialog;
    /**
     * The page view created in onCreate; getOrCreateWebView falls back to a new MPWebView while
     * this is null, and onDetachedFromWindow destroys and clears it.
     */
    private MPWebView currentWebView;
    /**
     * Cached singleton; onActivityResult reads AppConfig.getInstance() again before using it.
     */
    private AppConfig config = AppConfig.getInstance();
    /**
     * Read by scanFinishedReceiver: a non-empty value is loaded into the web view when the scan
     * finishes and is then reset to empty.
     */
    private String pendingUrl = "";
    /**
     * Pattern for the media-store LIKE query that scanFinishedReceiver runs when pendingUrl is
     * empty.
     */
    private String pendingPath = "";
    /**
     * Only when this is false does onDestroy dismiss progressDialog and unregister
     * scanFinishedReceiver.
     */
    private boolean ownsProgressDialog = true;
    /**
     * Gate for scanFinishedReceiver: finished-scan broadcasts become a page callback only while
     * this is true, and handling one resets it to false.
     */
    private boolean awaitingMediaScan = false;
    /**
     * Set this to true, or enable the user theme in AppConfig, to keep onCreate from applying
     * Theme_Light_NoTitleBar.
     */
    protected boolean customTheme = false;
    /**
     * Substring looked for in TARGET_URL by matchesKeyword; a null or empty keyword never matches.
     */
    protected String keyword = null;
    /**
     * Result of matchesKeyword in onCreate, passed on to the WNInterfaceManager of the first web
     * view.
     */
    private boolean hasSpecialTarget = false;
    /**
     * Loading dialog held for callers; setPendingDialog dismisses the previous one before storing
     * a new one.
     */
    private LoadingDialog pendingDialog = null;
    /**
     * Built only in debug mode, wrapping contentLayout so the debug console can be stacked on top
     * of it.
     */
    private FrameLayout rootLayout = null;
    /**
     * RelativeLayout holding the optional bottom toolbar and the tab flipper; it becomes the
     * content view directly unless debug mode wraps it.
     */
    private RelativeLayout contentLayout = null;

    /**
     * Debug console views created by setupDebugOverlay; both stay null outside debug mode, which
     * updateDebugText checks before writing.
     */
    private LinearLayout debugLayout;
    private TextView debugText;

    /**
     * Holds the MPWebView pages of this activity; onActivityResult, updateDebugText, buildTabsInfo
     * and onDestroy each walk its children.
     */
    private ViewFlipper tabFlipper = null;

    /**
     * Null until onCreate adds the first web view to the flipper; onCreate uses it to choose
     * config.launchState 0 or 1.
     */
    private ImageView splashView = null;

    /**
     * Created only when config.toolbarHeight is positive; the flipper is then laid out above it.
     */
    private LinearLayout toolbarLayout = null;

    /**
     * Set by onUserLeaveHint when the page got onPause(); onRestart clears it and sends
     * onResume(), so the page sees one resume per pause.
     */
    private boolean pausedByUser = false;
    /**
     * Final user agent of the first web view: the default string with AppConfig.userAgentSuffix
     * appended.
     */
    private String userAgent = "";

    /**
     * Launch flag as decimal text, overwritten from ACTION_TYPE in onCreate; buildTabsInfo parses
     * it with Integer.parseInt, so it must hold digits only.
     */
    public String actionType = "0";
    /**
     * Passed to PageUtils.overridePageTransition at the end of onCreate.
     */
    public String callbackId = "";


    /**
     * Extension class and instance, created once by invokeExtension and reused for every later
     * lifecycle call.
     */
    private Class<?> wnInterfaceClass = null;
    private Object wnInterface = null;

    /**
     * Set when the activity object is created; updateStartTime resets it to the current time.
     */
    private long startTime = System.currentTimeMillis();
    /**
     * The one connection shared with MediaCaptureScanner: every branch that starts such a scan
     * disconnects any earlier connection first, and the scanner's callbacks scan and disconnect
     * through this field, so only one capture scan runs at a time.
     */
    private MediaScannerConnection scanConnection = null;
    /**
     * Receiver registered by scanMediaFile on releases before API 19; it unregisters itself when
     * the scanner-finished broadcast arrives.
     */
    private BroadcastReceiver mediaScanReceiver;
    /**
     * When set, onUserInteraction sends it a message for every touch or key interaction.
     */
    private Handler handler = null;
    /**
     * Output file written by startCrop when the crop does not overwrite its source; the result
     * branch for request code 61467 scans this path.
     */
    private String cropOutputPath = null;

    /**
     * The views are built in onCreate; this only forwards to the extension's
     * onExtendApplicationWillTerminate, which invokeExtension skips unless AppConfig.isOldVersion
     * is set.
     */
    @Override
    public void initViews() {
        invokeExtension("onExtendApplicationWillTerminate", null);
    }

    @Override
    public void onParamsReady(ParameterMap params) {
        // No-op
    }

    /**
     * Starts the system crop activity on orgUri with a square aspect, scaling and JPEG output, and
     * waits for cropRequestCode. With directOutput the crop overwrites the source URI; otherwise
     * it writes a sibling file and remembers its path in cropOutputPath for the result handler.
     */
    private void startCrop(Uri orgUri, int cropRequestCode, boolean directOutput) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(orgUri, "image/*");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);

        // Grants the crop activity read access to the source and write access to the output, which
        // content URIs from FileUriUtil need.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        if (directOutput == false) {
            // Resolves the picked URI to a file path; the crop file is placed in the same
            // directory as the picked file.
            String strURL = PageUtils.getRealPathFromUri(this, orgUri);
            File oldFile = new File(strURL);
            LogUtil.fileLog("MainActivity", "crop filePath: "+oldFile.getParentFile().getAbsolutePath());
            String justName = oldFile.getName();
            int lastDot = justName.lastIndexOf(".");
            // Strips only the last extension, and only when the dot is not the first character.
            // Example: a.b.jpg gives lastDot 3 and base a.b, so the output is a.b_crop.jpg;
            // .hidden has lastDot 0 and keeps its whole name.
            if(lastDot > 0) justName = justName.substring(0, lastDot);
            LogUtil.fileLog("MainActivity", "crop justName: "+justName);
            File newFile = new File(oldFile.getParentFile().getAbsolutePath(),justName + "_crop.jpg");
            intent.putExtra("output", FileUriUtil.getFileUri(getApplicationContext(), newFile.getAbsolutePath()));
            // Stored for the 61467 result branch, which cannot get the path back from the crop
            // activity's result.
            cropOutputPath = newFile.getAbsolutePath();
        } else {
            // Direct output: the cropped image replaces the source content.
            intent.putExtra("output", orgUri);
        }
        startActivityForResult(intent, cropRequestCode);
    }

    /**
     * Calls the named method of the extension interface (old version only).
     * The argument, when given, is a Configuration or an Intent.
     */
    private boolean invokeExtension(String methodName, Object argument) {
        LogUtil.info(tag, "-- onResume() [m_bIsOldVersion: " + AppConfig.getInstance().isOldVersion + "]");
        // Outside the old-version mode no reflection happens and true is returned, so callers such
        // as onNewIntent go on as if the extension allowed it.
        if (!AppConfig.getInstance().isOldVersion) {
            return true;
        }

        // Defaults to true so that a missing method, a failed call or a void method, whose invoke
        // result is null, all count as allowed.
        Object result = Boolean.TRUE;
        try {
            // Created lazily and cached in the two fields; the class name comes from
            // config.extendWninterface and the class needs a public (AbstractActivity, WebView)
            // constructor.
            if (wnInterface == null || wnInterfaceClass == null) {
                LogUtil.info(tag, "-- onResume() [extWNInterface: is null]");
                wnInterfaceClass = Class.forName(config.extendWninterface);
                wnInterface = wnInterfaceClass.getConstructor(AbstractActivity.class, WebView.class)
                        .newInstance(this, getWebView());
            }
            if (argument != null) {
                // Chooses the parameter type for the lookup: a Configuration argument looks up
                // methodName(Configuration), any other argument methodName(Intent).
                Class<?> argumentType = argument instanceof Configuration ? Configuration.class : Intent.class;
                Method targetMethod = wnInterfaceClass.getMethod(methodName, argumentType);
                LogUtil.info(tag, "-- onResume() [targetMethod1: " + targetMethod.getName() + "]");
                result = targetMethod.invoke(wnInterface, argument);
            } else {
                Method targetMethod = wnInterfaceClass.getMethod(methodName);
                LogUtil.info(tag, "-- onResume() [targetMethod2: " + targetMethod.getName() + "]");
                result = targetMethod.invoke(wnInterface);
            }
        } catch (Exception e) {
            // Any reflection failure, including a missing class or method, is only logged; result
            // keeps its last value.
            LogUtil.logException(e);
        }
        // Only an explicit Boolean.FALSE from the extension gives false; null, TRUE or any other
        // object give true.
        return !Boolean.FALSE.equals(result);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Brings PageStack up to date before any page callback below runs.
        PageStack.getInstance().refreshStack();

        LogUtil.info(tag, "-- onActivityResult() [" + this.parameters.get("TARGET_URL") + "], requestCode[" + requestCode+"], resultCode[" + resultCode + "]");

        config = AppConfig.getInstance();
        String params_str = this.getParamsString();
        // The session tag is read and then reset at once, so restored parameters are applied for a
        // single result only.
        String paramsIdString = config.getSessionTag();
        String cropCallback = "";

        config.setSessionTag("");

        // Joins the current parameter string and the restored one with %26, the URL-encoded
        // ampersand. Example: a=1 and b=2 give a=1%26b=2; with no current string the result is
        // just b=2.
        if (params_str == null || params_str.equals("")) {
            params_str = "";
        }
        else {
            params_str += "%26";
        }

        if (paramsIdString != null && !paramsIdString.equals("")) {
            params_str += paramsIdString;
            // The restored tag replaces this activity's parameter string and is loaded as a
            // parameter file into every MPWebView tab of the flipper.
            setParamsString(paramsIdString);

            // Add the restored parameters to every tab of the flipper as well.
            ViewFlipper vf = getTabFlipper();
            int count = vf.getChildCount();
            for(int cnt = 0; cnt < count; cnt++) {
                View view = vf.getChildAt(cnt);
                if (view instanceof MPWebView) {
                    MPWebView mpwebview = (MPWebView) view;
                    mpwebview.loadParameterFile(paramsIdString);
                }
            }
        }

        try {
            if (params_str != null && !params_str.equals("")) {
                LogUtil.info(tag, "////////////////////////////////////////////////////////////////////////////////");
            }

            // A null session tag makes trim() throw here; the catch only logs it, so the rest of
            // the method still runs.
            LogUtil.info(tag, "// Activity Restore Parameter[" + (paramsIdString.trim().equals("")?"":paramsIdString) + "]");
            LogUtil.info(tag, "////////////////////////////////////////////////////////////////////////////////");
        }
        catch(Exception e) {
            LogUtil.logException(e);
        }

        // Tells the page it is being restored. One branch loads onRestorePage() directly; the
        // other posts it to the UI thread and first clears the WebView cache unless CACHE_ENABLE
        // reads as true (Boolean.valueOf is true only for the text true, in any case).
        String UIThreadValue = PageUtils.getPoperaValue("UI_THREAD", this.getApplicationContext());

        if (UIThreadValue !=null && UIThreadValue.equalsIgnoreCase("")) {
            getWebView().loadUrl("javascript:onRestorePage();" );
        }
        else {

            runOnUiThread(new Runnable() {
                public void run() {

                    Boolean cacheEnableValue = Boolean.valueOf(PageUtils.getPoperaValue("CACHE_ENABLE", getWebView().getContext()));
                    if(cacheEnableValue == false) {
                        getWebView().clearCache(true);
                    }

                    getWebView().loadUrl("javascript:onRestorePage();" );
                }
            });
        }

        // On RESULT_OK each request code builds a JSON result and calls a page function named by a
        // parameter, as javascript:callback( json ), posted to the UI thread because
        // WebView.loadUrl must run there.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 61444: {
                    String photoEdit = (String) this.parameters.get("TakePhoto_EDIT");
                    if (TextUtils.isEmpty(photoEdit) == false && photoEdit.equals("")) {
                        startCrop(data.getData(), 61467, false);
                        break;
                    }
                    // Queries the media store for the returned URI; the matching rows come back as
                    // a JSONArray.
                    JSONArray arrResult = PageUtils.queryMediaInfo(MainActivity.this, data.getData(), "PHOTO");
                    JSONObject objResult = new JSONObject();
                    try {
                        // An empty JSONArray serialises as [], so a text of at most 2 characters
                        // means no rows and gives status FAIL.
                        objResult.put("status", arrResult.toString().length() <= 2 ? "FAIL" : "");
                        objResult.put("files", arrResult);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Example: with GetPhoto_Callback set to onPhoto the script becomes
                    // javascript:onPhoto( {status..., files...}).
                    StringBuffer script = new StringBuffer("javascript:");
                    script.append((String) this.parameters.get("GetPhoto_Callback"));
                    script.append("( ");
                    script.append(objResult.toString());
                    script.append(")");
                    LogUtil.fileLog("TAG", script.toString());
                    final String scriptString = script.toString();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            getWebView().loadUrl(scriptString);
                        }
                    });
                    break;
                }

                case 61445: {
                    // Same as the photo branch, but the URI is queried as MOVIE and the result
                    // goes to GetMovie_Callback.
                    JSONArray arrResult = PageUtils.queryMediaInfo(MainActivity.this, data.getData(), "MOVIE");
                    JSONObject objResult = new JSONObject();
                    try {
                        objResult.put("status", arrResult.toString().length() <= 2 ? "FAIL" : "");
                        objResult.put("files", arrResult);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    StringBuffer script = new StringBuffer("javascript:");
                    script.append((String) this.parameters.get("GetMovie_Callback"));
                    script.append("( ");
                    script.append(objResult.toString());
                    script.append(")");
                    LogUtil.fileLog("TAG", script.toString());
                    final String scriptString = script.toString();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            getWebView().loadUrl(scriptString);
                        }
                    });
                    break;
                }

                case 61446: {
                    // The picker returns its selection as JSON array text in the images extra.
                    final String strResult = data.getStringExtra("images");
                    JSONObject objResult = new JSONObject();
                    try {
                        // Null, empty or [] text gives FAIL with files set to the text [] rather
                        // than an array. Invalid JSON makes the JSONArray constructor throw after
                        // status is already SUCCESS, so the object is sent without files.
                        if (strResult != null && !strResult.equals("") && !strResult.equals("[]")) {
                            objResult.put("status", "SUCCESS");
                            objResult.put("files", new JSONArray(strResult));
                        } else {
                            objResult.put("status", "FAIL");
                            objResult.put("files", "[]");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    final String scriptString = new StringBuffer("javascript:").append((String) this.parameters.get("PhotoList_Callback")).append("(").append(objResult.toString()).append(")").toString();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            getWebView().loadUrl(scriptString);
                        }
                    });
                    break;
                }

                case 61448: {
                    String _editPath_0 = (String) this.parameters.get("");
                    Uri cropUri;
                    if (TextUtils.isEmpty(_editPath_0) == false && _editPath_0.equals("")) {
                        final String photoPath = (String) this.parameters.get("TakePhoto_URI");
                        String orgUrl = (String) this.parameters.get("TakePhoto_EDIT");
                        if (TextUtils.isEmpty(orgUrl) || !orgUrl.equals("")) {
                            String strTargetStorage = (String) this.parameters.get("TARGET_STORAGE");
                            final boolean _internal = strTargetStorage != null && !strTargetStorage.equals("") && !strTargetStorage.equalsIgnoreCase("EXTERNAL");

                            new File(photoPath);
                            final Uri contentUri = FileUriUtil.getFileUri(getApplicationContext(), photoPath);
                            LogUtil.fileLog("MainActivity", "contentUri: " + contentUri.toString());
                            // scanMediaFile calls onScanDone at once on API 19 and later, or after
                            // the scanner-finished broadcast on older releases; deliverMediaResult
                            // then gets the same path as source and target.
                            scanMediaFile(contentUri, new ScanListener() {
                                @Override
                                public void onScanDone() {
                                    deliverMediaResult("PHOTO", photoPath, photoPath, _internal, contentUri);
                                }

                                @Override
                                public void onMediaScannerConnected() {
                                }
                            });
                            break;
                        }

                        // crop
                        if (photoPath.length() != 0) {
                            new File(photoPath).getParentFile().mkdirs();
                            cropUri = FileUriUtil.getFileUri(getApplicationContext(), photoPath);
                        } else {
                            cropUri = null;
                        }
                    } else {
                        // Fallback path: the photo at TakePhoto_URI is scanned through a
                        // MediaCaptureScanner, which reports the result itself when the scan
                        // completes.
                        final String orgPath = (String) this.parameters.get("TakePhoto_URI");
                        String orgUrl = (String) this.parameters.get("TakePhoto_EDIT");
                        if (TextUtils.isEmpty(orgUrl) || !orgUrl.equals("")) {
                            // Drops any connection from an earlier capture before replacing the
                            // shared field, since the scanner callbacks act on whatever
                            // scanConnection holds.
                            if (scanConnection != null) {
                                scanConnection.disconnect();
                                scanConnection = null;
                            }

                            if (scanConnection == null) {
                                String strState = (String) this.parameters.get("TARGET_STORAGE");
                                // Internal storage means TARGET_STORAGE is set and is not EXTERNAL
                                // in any case: INTERNAL gives true, external gives false, null
                                // gives false.
                                boolean isInternal = strState != null && !strState.equals("") && !strState.equalsIgnoreCase("EXTERNAL");
                                MediaCaptureScanner photoScanner = new MediaCaptureScanner("PHOTO", orgPath, orgPath, isInternal);
                                scanConnection = new MediaScannerConnection(this, photoScanner);
                            }
                            // Scanning starts only once the connection calls
                            // MediaCaptureScanner.onMediaScannerConnected.
                            scanConnection.connect();
                            break;
                        }

                        // crop
                        if (orgPath.length() != 0) {
                            // Creates the photo's directories so the crop activity can write to
                            // that path.
                            new File(orgPath).getParentFile().mkdirs();
                            cropUri = FileUriUtil.getFileUri(getApplicationContext(), orgPath);
                        } else {
                            // An empty path passes a null URI to startCrop.
                            cropUri = null;
                        }
                    }
                    // Crops in place; the result returns under request code 61465, whose branch
                    // scans TakePhoto_URI.
                    startCrop(cropUri, 61465, true);
                    break;
                }

                case 61449: {
                    String _editPath_1 = (String) this.parameters.get("");
                    // direct capture
                    if (TextUtils.isEmpty(_editPath_1) == false && _editPath_1.equals("")) {
                        String targetStorage = (String) this.parameters.get("TARGET_STORAGE");
                        final boolean _isInternal = targetStorage != null && !targetStorage.equals("") && !targetStorage.equalsIgnoreCase("EXTERNAL");
                        // Prefers the returned URI with file: removed and falls back to
                        // TakeMovie_URI when the intent has no data.
                        String videoString = data.getData() != null ? data.getData().toString() : (String) this.parameters.get("TakeMovie_URI");
                        if (data.getData() != null) {
                            videoString = videoString.replace("file:", "");
                        }
                        try {
                            // Replaces that with the real file path of the URI when it can be
                            // resolved; if resolving throws, the value from the line above is
                            // kept.
                            videoString = PageUtils.getRealPathFromUri(MainActivity.this, data.getData());
                        } catch (Exception e) {
                            // keep the raw path
                        }
                        final String videoPath = videoString;
                        LogUtil.fileLog("MainActivity","contentUri: "+videoPath);
                        // TakeMovie_URI is the rename or copy target that deliverMediaResult
                        // applies to the recorded movie.
                        final String mediaFilePath = (String) this.parameters.get("TakeMovie_URI");

                        new File(videoPath);
                        final Uri contentUri = FileUriUtil.getFileUri(getApplicationContext(), videoPath);
                        LogUtil.fileLog("MainActivity", "contentUri2: "+contentUri.toString());
                        scanMediaFile(contentUri, new ScanListener() {
                            @Override
                            public void onScanDone() {
                                deliverMediaResult("MOVIE", videoPath, mediaFilePath, _isInternal, contentUri);
                            }

                            @Override
                            public void onMediaScannerConnected() {
                            }
                        });
                        break;
                    }

                    // Fallback path: a MediaCaptureScanner for MOVIE replaces any earlier scanner
                    // connection and reports to the page when its scan completes.
                    if (scanConnection != null) {
                        scanConnection.disconnect();
                        scanConnection = null;
                    }

                    if (scanConnection == null) {
                        String videoString = data.getData() != null ? data.getData().toString() : (String) this.parameters.get("TakeMovie_URI");
                        if (data.getData() != null) {
                            videoString = videoString.replace("file:", "");
                        }
                        try {
                            videoString = PageUtils.getRealPathFromUri(MainActivity.this, data.getData());
                        } catch (Exception e) {
                            // keep the raw path
                        }
                        LogUtil.fileLog("MainActivity","contentUri: "+videoString);
                        String mediaFilePath = (String) this.parameters.get("TakeMovie_URI");
                        String targetStorage = (String) this.parameters.get("TARGET_STORAGE");
                        // The check here is case-sensitive: a TARGET_STORAGE of external counts as
                        // internal, EXTERNAL does not.
                        boolean _isInternal = !TextUtils.isEmpty(targetStorage) && !targetStorage.equals("EXTERNAL");
                        MediaCaptureScanner videoScanner = new MediaCaptureScanner("MOVIE", videoString, mediaFilePath, _isInternal);
                        scanConnection = new MediaScannerConnection(this, videoScanner);
                    }
                    // connect() returns immediately; the scan and the page callback follow in
                    // MediaCaptureScanner.
                    scanConnection.connect();
                    break;
                }

                case 61450: {
                    // The recorder returns its content URI as a string extra, which is resolved to
                    // a file path.
                    final String strVoiceUri = data.getStringExtra("TakeVoice_URI");
                    final String strVoicePath = PageUtils.getRealPathFromUri(MainActivity.this, Uri.parse(strVoiceUri));
                    File _file = null;
                    // Moves the recording from the external to the internal app directory by
                    // swapping the path prefix. Example: with external dir E and internal dir I,
                    // E/rec/a.m4a becomes I/rec/a.m4a; a path outside E is unchanged.
                    String targetPath = strVoicePath.replace(AppConfig.getInstance().getExternalDir(), AppConfig.getInstance().getInternalDir());
                    try {
                        FileCopyUtils.copyFile(strVoicePath, targetPath, "");
                        FileCopyUtils.deleteFile(strVoicePath);
                        // _file is set only when copy and delete both succeed; an IOException
                        // leaves it null and no callback is sent.
                        _file = new File(targetPath);
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }

                    if(_file != null) {
                        JSONObject objJson = new JSONObject();
                        // No callback is sent either when the copied file does not exist.
                        if (_file.exists()) {
                            try {
                                String fileSize = String.valueOf(_file.length());
                                String fileDate = null;
                                Date dateStr = new Date(_file.lastModified());
                                SimpleDateFormat dateForm = new SimpleDateFormat("");
                                fileDate = dateForm.format(dateStr);
                                String fileName = _file.getName();
                                String fullPath = _file.getAbsolutePath();
                                String fileAliasPath = FileUtils.toUriScheme(fullPath);
                                String fileWebPath = FileUtils.toStoragePath(fullPath);
                                objJson.put("status", "SUCCESS");
                                objJson.put("source", fullPath);
                                objJson.put("alias", fileAliasPath);
                                objJson.put("path", fileWebPath);
                                objJson.put("size", fileSize);
                                objJson.put("created", fileDate);
                                objJson.put("updated", fileDate);
                                objJson.put("name", fileName);
                            } catch (Exception e) {
                                try {
                                    objJson.put("status", "FAIL");
                                    objJson.put("error", e.getLocalizedMessage());
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                            }

                            final String script1 = new StringBuffer("javascript:").append((String) this.parameters.get("TakeVoice_Callback")).append("(").append(objJson.toString()).append(")").toString();

                            runOnUiThread(new Runnable() {
                                public void run() {
                                    getWebView().loadUrl(script1);
                                }
                            });
                        }
                    }
                    break;
                }

                case 61453: {
                    try {
                        // Creates a fresh extension instance, not the one cached by
                        // invokeExtension, and hands the result intent to its wnCBSecurityKeyboard
                        // method; this runs whatever isOldVersion says.
                        Class<?> _cls = Class.forName(config.extendWninterface);
                        Constructor<?> con = _cls.getConstructor(AbstractActivity.class, WebView.class);
                        Object o = con.newInstance(this, getWebView());
                        Method targetMethod = _cls.getMethod("wnCBSecurityKeyboard", Intent.class);
                        targetMethod.invoke(o, data);

                    } catch (Exception e) {
                        LogUtil.logException(e);
                    }


                    // Gives focus back to the web view and hides the soft keyboard after the
                    // keyboard activity returns.
                    getWebView().setFocusable(true);
                    getWebView().setFocusableInTouchMode(true);
                    getWebView().requestFocus(View.FOCUS_DOWN);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWebView().getWindowToken(), 0);
                    break;
                }

                case 61454: {
                    // The media rows are kept as JSON text, so files reaches the page as a string,
                    // not an array; status is SUCCESS only when the text is longer than [].
                    String voice = PageUtils.queryMediaInfo(MainActivity.this, data.getData(), "VOICE").toString();
                    JSONObject objVoices = new JSONObject();
                    try {
                        objVoices.put("status", voice.length() > 2 ? "SUCCESS" : "FAIL");
                        objVoices.put("files", voice);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    final StringBuffer script2 = new StringBuffer("javascript:");
                    script2.append((String) this.parameters.get("GetVoice_Callback"));
                    script2.append("( ");
                    script2.append(objVoices.toString());
                    script2.append(")");
                    LogUtil.fileLog("TAG", script2.toString());
                    final String scriptString = script2.toString();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            getWebView().loadUrl(scriptString);
                        }
                    });
                    break;
                }

                case 61465: {
                    String _editPath_2 = (String) this.parameters.get("");
                    if (TextUtils.isEmpty(_editPath_2) == false && _editPath_2.equals("")) {
                        final String photoPath = (String) this.parameters.get("TakePhoto_URI");
                        String strTargetStorage = (String) this.parameters.get("TARGET_STORAGE");
                        final boolean _internal = strTargetStorage != null && !strTargetStorage.equals("") && !strTargetStorage.equalsIgnoreCase("EXTERNAL");

                        new File(photoPath);
                        final Uri contentUri = FileUriUtil.getFileUri(getApplicationContext(), photoPath);
                        LogUtil.fileLog("MainActivity", "contentUri: " + contentUri.toString());
                        scanMediaFile(contentUri, new ScanListener() {
                            @Override
                            public void onScanDone() {
                                deliverMediaResult("PHOTO", photoPath, photoPath, _internal, contentUri);
                            }

                            @Override
                            public void onMediaScannerConnected() {
                            }
                        });
                        break;
                    }

                    // Scans the cropped photo at TakePhoto_URI through a MediaCaptureScanner,
                    // replacing any earlier scanner connection.
                    String orgPath = (String) this.parameters.get("TakePhoto_URI");
                    if (scanConnection != null) {
                        scanConnection.disconnect();
                        scanConnection = null;
                    }

                    if (scanConnection == null) {
                        String strState = (String) this.parameters.get("TARGET_STORAGE");
                        boolean isInternal = strState != null && !strState.equals("") && !strState.equalsIgnoreCase("EXTERNAL");
                        MediaCaptureScanner photoScanner = new MediaCaptureScanner("PHOTO", orgPath, orgPath, isInternal);
                        scanConnection = new MediaScannerConnection(this, photoScanner);
                    }
                    scanConnection.connect();
                    break;
                }

                case 61466: {
                    // Queries the same URI as both PHOTO and MOVIE, since the picker can return
                    // either kind.
                    JSONArray arrResult = PageUtils.queryMediaInfo(MainActivity.this, data.getData(), "PHOTO");
                    JSONArray arrResult2 = PageUtils.queryMediaInfo(MainActivity.this, data.getData(), "MOVIE");
                    JSONObject objResult = new JSONObject();
                    try {
                        String status;
                        if (arrResult.toString().length() <= 2 && arrResult2.toString().length() <= 2) {
                            status = "";
                        } else {
                            // Movie rows win when there are any; otherwise the photo rows are
                            // sent.
                            if (arrResult2.length() > 0) {
                                arrResult = arrResult2;
                            }
                            status = "";
                        }
                        objResult.put("status", status);
                        objResult.put("files", arrResult);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    StringBuffer script = new StringBuffer("javascript:");
                    script.append((String) this.parameters.get("GetMedia_Callback"));
                    script.append("( ");
                    script.append(objResult.toString());
                    script.append(")");
                    LogUtil.fileLog("TAG", script.toString());
                    final String scriptString = script.toString();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            getWebView().loadUrl(scriptString);
                        }
                    });
                    break;
                }

                case 61467: {
                    // Depends on startCrop having stored cropOutputPath on this activity instance;
                    // PhotoScanner connects in its constructor and reports to GetPhoto_Callback
                    // itself.
                    File oldFile = new File(cropOutputPath);
                    new PhotoScanner(this, oldFile);
                    break;
                }

                case 61468: {
                    JSONObject objResult = null;
                    try {
                        // The crop activity returns its whole result as JSON text in
                        // CROP_RESULT_OBJ, and the page callback name comes from that object's
                        // callback field instead of from the parameters.
                        objResult = new JSONObject(data.getStringExtra("CROP_RESULT_OBJ"));
                        String cropPath = DeviceUtils.getStringOrDefault(objResult, "path", "");
                        String cropAlias = DeviceUtils.getStringOrDefault(objResult, "alias", "");
                        String cropSource = DeviceUtils.getStringOrDefault(objResult, "source", "");
                        cropCallback = DeviceUtils.getStringOrDefault(objResult, "callback", "");
                        // Missing fields read as empty; only when a path is present are path,
                        // alias and source written back.
                        if (cropPath.length() > 0) {
                            objResult.put("path", cropPath);
                            objResult.put("alias", cropAlias);
                            objResult.put("source", cropSource);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    StringBuffer script = new StringBuffer("javascript:");
                    script.append(cropCallback);
                    script.append("( ");
                    script.append(objResult.toString());
                    script.append(")");
                    LogUtil.fileLog("TAG", script.toString());
                    final String scriptString = script.toString();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            getWebView().loadUrl(scriptString);
                        }
                    });
                    break;
                }

                default:
                    LogUtil.info(tag, "");
                    break;
            }
        }
        else {
            // Canceled or failed results: the capture branches clean up and report FAIL with error
            // canceled to the page.
            switch(requestCode) {
                case 61448: {
                    // Removes the directory prepared for a canceled photo when nothing was saved
                    // in it.
                    String photoPath = (String) this.parameters.get("TakePhoto_URI");

                    try {
                        String targetStorage = (String) this.parameters.get("TARGET_STORAGE");
                        // The path is mapped to the internal dir only when TARGET_STORAGE equals
                        // INTERNAL exactly.
                        if (!TextUtils.isEmpty(targetStorage) && targetStorage.equals("INTERNAL")) {
                            photoPath = photoPath.replace(AppConfig.getInstance().getExternalDir(), AppConfig.getInstance().getInternalDir());
                        }
                        File targetFile = new File(photoPath);
                        // An empty parent is removed; any error on the way, such as list()
                        // returning null for a directory that does not exist, is only logged.
                        if (targetFile.getParentFile() != null && targetFile.getParentFile().list().length == 0) {
                            targetFile.getParentFile().delete();
                        }
                    } catch (Exception e) {
                        Log.e(tag, "error: " + e.getMessage());
                    }
                    runOnUiThread(new Runnable() {
                        public void run() {
                            JSONObject objJson = new JSONObject();
                            try {
                                objJson.put("status", "FAIL");
                                objJson.put("error", "canceled");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            StringBuffer script1 = new StringBuffer("javascript:");
                            script1.append((String) parameters.get("TakePhoto_Callback"));
                            script1.append("( ");
                            script1.append(objJson.toString());
                            script1.append(")");

                            getWebView().loadUrl(script1.toString());
                        }
                    });
                    break;
                }

                case 61449: {
                    String mediaPath = (String) this.parameters.get("TakeMovie_URI");
                    try {
                        String targetStorage = (String) this.parameters.get("TARGET_STORAGE");
                        // For movies the prefix swap happens when TARGET_STORAGE equals EXTERNAL
                        // exactly.
                        if (!TextUtils.isEmpty(targetStorage) && targetStorage.equals("EXTERNAL")) {
                            mediaPath = mediaPath.replace(AppConfig.getInstance().getExternalDir(), AppConfig.getInstance().getInternalDir());
                        }
                        File targetFile = new File(mediaPath);
                        if (targetFile.getParentFile() != null && targetFile.getParentFile().list().length == 0) {
                            targetFile.getParentFile().delete();
                        }
                    } catch (Exception e) {
                        Log.e(tag, "error: " + e.getMessage());
                    }

                    // Reports the cancel to TakeMovie_Callback.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            JSONObject objJson = new JSONObject();
                            try {
                                objJson.put("status", "FAIL");
                                objJson.put("error", "canceled");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            StringBuffer script2 = new StringBuffer("javascript:");
                            script2.append((String) parameters.get("TakeMovie_Callback"));
                            script2.append("( ");
                            script2.append(objJson.toString());
                            script2.append(")");

                            getWebView().loadUrl(script2.toString());
                        }
                    });
                    break;
                }

                case 61450:
                    // A canceled recording reports FAIL to TakeVoice_Callback without touching any
                    // file.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            JSONObject objJson = new JSONObject();
                            try {
                                objJson.put("status", "FAIL");
                                objJson.put("error", "canceled");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            final StringBuffer script = new StringBuffer("javascript:");
                            script.append((String) parameters.get("TakeVoice_Callback"));
                            script.append("(");
                            script.append(objJson.toString());
                            script.append(")");

                            LogUtil.fileLog("ACTY_TAKE_VOICE", "ACTY_TAKE_VOICE:: result cancel..."+script.toString());
                            getWebView().loadUrl(script.toString());
                        }
                    });
                    break;

                case 61457:
                case 61458:
                case 61459:
                case 61460:
                case 61461:
                case 61462:
                case 61463:
                    // These request codes are only logged on cancel; 61463 is the code
                    // shouldOverrideUrl uses for links handed to other apps.
                    LogUtil.info("onActivityResult", "");
                    break;

                default:
                    break;
            }
        }

        // Every result, OK or not, is also handed to ActivityResultRouter with the current web
        // view; only the old-version mode goes on to the extension.
        ActivityResultRouter.getInstance().dispatch(requestCode, resultCode, data, this, this.currentWebView);

        if (!AppConfig.getInstance().isOldVersion) {
            return;
        }

        try {
            // Called Extension Interface
            Class<?> _cls = Class.forName(config.extendWninterface);
            Constructor<?> con = _cls.getConstructor(AbstractActivity.class, WebView.class);
            Object o = con.newInstance(this, getWebView());
            // The lookup uses Integer.class, so the extension method must declare Integer
            // parameters; invoke boxes the int codes to match. A method declared with int
            // parameters is not found and the failure is only logged.
            Method targetMethod = _cls.getMethod("onExtendActivityResult", new Class[] { Integer.class, Integer.class, Intent.class });
            targetMethod.invoke(o, requestCode, resultCode, data);
        } catch (Exception e) {
            LogUtil.logException(e);
        }

    }

    /**
     * Called from the scan listeners in onActivityResult once a captured file may be reported. It
     * renames, copies or moves the file as the target and storage flags ask, builds a JSON result
     * from the final file and calls the page callback on the UI thread. mOrgPath is the captured
     * file, mTargetPath the wanted name or path; contentUri is only logged.
     */
    private void deliverMediaResult(final String mMediaType, String mOrgPath, String mTargetPath, boolean mIsInternal, Uri contentUri) {
            LogUtil.fileLog(tag, "mMediaType: "+mMediaType + ", mIsInternal "+ mIsInternal);

            LogUtil.fileLog(tag, "mOrgPath: "+mOrgPath + ", contentUri "+ contentUri);

        // The dialog is created on the calling thread but shown and dismissed on the UI thread
        // around the copy.
        final ProgressDialog _progressDialog = new ProgressDialog(this);
        final JSONObject objJson = new JSONObject();

        if (mMediaType.equals("MOVIE")) {
            File resultFile = new File(mOrgPath);
            String changePath = null;
            String strCopyFilePath = null;

            // For movies nothing is done and objJson stays empty when the captured file is
            // missing.
            if (resultFile.exists()) {
                if (!TextUtils.isEmpty(mTargetPath)) {
                    // A target holding only a file name is placed next to the original file.
                    if (mTargetPath.indexOf(File.separator) < 0) {
                        // Example: source /x/DCIM/v.mp4 with target clip.mp4: the last segment is
                        // v.mp4, the text before its first occurrence is /x/DCIM/, and the new
                        // path is /x/DCIM/clip.mp4.
                        String[] arrString = mOrgPath.split(File.separator);
                        changePath = mOrgPath.substring(0, mOrgPath.indexOf(arrString[arrString.length-1])) + mTargetPath + "";
                    }
                    else {
                        // A target with a separator is a full path: the movie is copied there
                        // instead of renamed.
                        strCopyFilePath = mTargetPath;
                    }
                }
                else {
                    String oldName = "";
                    String newName = "";
                    if (mOrgPath.contains(oldName)) {
                        changePath = mOrgPath.replace(oldName, newName);
                    } else if (mTargetPath.contains(oldName)) {
                        changePath = mOrgPath.replace(oldName, newName);
                    }
                }

                if (changePath!=null) {
                    File renameFile = new File(changePath);
                    // If the rename fails the original file is reported.
                    if (resultFile.renameTo(renameFile)) {
                        resultFile = renameFile;
                    }
                }

                if(strCopyFilePath != null) {
                    // A wait dialog covers the copy; it is shown and dismissed on the UI thread
                    // while the copy itself runs on the calling thread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            _progressDialog.setMessage(PageUtils.getStringResource(MainActivity.this, "mp_please_wait"));
                            _progressDialog.show();
                        }
                    });

                    try {
                        if (mIsInternal) {
                            // For internal storage the target is mapped from the external app dir,
                            // and from the camera folder path, to the internal dir.
                            strCopyFilePath = mTargetPath.replace(AppConfig.getInstance().getExternalDir(), AppConfig.getInstance().getInternalDir());
                            strCopyFilePath = strCopyFilePath.replace("/storage/emulated/0/DCIM/Camera", AppConfig.getInstance().getInternalDir());
                            LogUtil.fileLog(tag, "copyPath: "+strCopyFilePath);
                        }
                        // Copy and delete are skipped when both paths are equal, so the only copy
                        // is never removed.
                        if (!mOrgPath.equals(strCopyFilePath)) {
                            FileCopyUtils.copyFile(mOrgPath, strCopyFilePath, "");
                            FileCopyUtils.deleteFile(mOrgPath);
                        }
                        // A video thumbnail is saved for the new file, which becomes the reported
                        // file; an IOException keeps the previous file.
                        PageUtils.saveVideoThumbnail(this, strCopyFilePath);
                        resultFile = new File(strCopyFilePath);
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }

                    runOnUiThread(new Runnable() {
                        public void run() {
                            _progressDialog.dismiss();
                            _progressDialog.cancel();
                        }
                    });
                }

                try {
                    // Size is the byte count as text; created and updated both use the file's
                    // last-modified time.
                    String fileSize = String.valueOf(resultFile.length());
                    String fileDate = null;
                    Date dateStr = new Date(resultFile.lastModified());
                    SimpleDateFormat dateForm = new SimpleDateFormat("");
                    fileDate = dateForm.format(dateStr);
                    String fileName = resultFile.getName();
                    String fullPath = resultFile.getAbsolutePath();
                    String fileWebPath = FileUtils.toStoragePath(fullPath);
                    String fileAliasPath = FileUtils.toUriScheme(fullPath);

                    objJson.put("status", "SUCCESS");
                    objJson.put("source", fullPath);
                    objJson.put("alias", fileAliasPath);
                    objJson.put("webpath", fileWebPath);
                    objJson.put("path", fileWebPath);
                    objJson.put("size", fileSize);
                    objJson.put("created", fileDate);
                    objJson.put("updated", fileDate);
                    objJson.put("name", fileName);
                } catch (JSONException e) {
                    try {
                        objJson.put("status", "FAIL");
                        objJson.put("error", e.getLocalizedMessage());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
        else if (mMediaType.equals("PHOTO")) {
            File photoFile = null;
            // Internal storage: the photo is moved from the external to the internal dir by prefix
            // swap; photoFile stays null if the copy throws, which leads to the File Not Found
            // result.
            if (mIsInternal) {
                String toPath = mOrgPath.replace(AppConfig.getInstance().getExternalDir(), AppConfig.getInstance().getInternalDir());
                TraceLog.logInfo(AppConfig.getInstance().getExternalDir());
                TraceLog.logInfo(AppConfig.getInstance().getInternalDir());
                try {
                    if (!mOrgPath.equals(toPath)) {
                        FileCopyUtils.copyFile(mOrgPath, toPath, "");
                        FileCopyUtils.deleteFile(mOrgPath);
                    }

                    photoFile = new File(toPath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    photoFile = new File(mOrgPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (photoFile != null) {
                try {
                    String nowFilePath = photoFile.getAbsolutePath();
                    String fileWebPath = FileUtils.toStoragePath(nowFilePath);
                    String fileAliasPath = FileUtils.toUriScheme(nowFilePath);
                    objJson.put("status", "SUCCESS");
                    objJson.put("source", nowFilePath);
                    objJson.put("alias", fileAliasPath);
                    objJson.put("webpath", fileWebPath);
                    objJson.put("path", fileWebPath);

                    objJson.put("path", fileWebPath);
                    objJson.put("name", photoFile.getName());
                    SimpleDateFormat dateFormat = new SimpleDateFormat("");
                    // Example: a value of 1,500,000,000 is below 10^12 and is read as seconds,
                    // becoming 1,500,000,000,000 ms; millisecond values above the threshold stay
                    // as they are.
                    long lastModifiedTime = photoFile.lastModified();
                    // values in seconds are turned into milliseconds
                    if (lastModifiedTime < Long.valueOf("1000000000000")) {
                        lastModifiedTime = lastModifiedTime * 1000;
                    }
                    objJson.put("created", dateFormat.format(lastModifiedTime));
                    objJson.put("updated", dateFormat.format(lastModifiedTime));
                    objJson.put("size", photoFile.length()+"");
                    objJson.put("orientation", "");
                } catch (JSONException e) {
                    try {
                        objJson.put("status", "FAIL");
                        objJson.put("error", e.getLocalizedMessage());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            } else {
                try {
                    objJson.put("status", "FAIL");
                    objJson.put("error", "File Not Found.");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        StringBuffer sb = new StringBuffer();
        // The callback call is wrapped in a setTimeout function and receives the result as a
        // JavaScript object literal.
        sb.append("javascript:setTimeout(function () {");

        if (mMediaType.equals("MOVIE")) {
            sb.append((String)this.parameters.get(""));
            sb.append("( ");
        }
        else if (mMediaType.equals("PHOTO")) {
            sb.append((String)this.parameters.get(""));
            sb.append("( ");
        }
        sb.append(objJson.toString());
        sb.append(")");

        sb.append("");

        final String script = sb.toString();
        // WebView calls must run on the UI thread, so the load is posted there.
        runOnUiThread(new Runnable() {
            public void run() {
                getWebView().loadUrl(script);
            }
        });
    }

    /**
     * Loads the page named by TARGET_URL into targetWebview through its WNInterfaceManager. A null
     * TARGET_URL falls back to the screenName of the current MainActivity on the PageStack; one of
     * them must be non-null, since startsWith is called on the result.
     */
    private void loadTargetPage(MPWebView targetWebview) {
        LogUtil.info(tag, "-- Orientation type[" + (String) this.parameters.get("ORIENT_TYPE") + "]");

        LogUtil.info(tag, "-- Will Load Page[" + (String) this.parameters.get("TARGET_URL") + "], Parameter["
                + this.parameters.toQueryString() + "]");

        // Acceleration is set before loading so the page renders in the chosen mode.
        this.enableHardwareAcceleration(targetWebview);
        String strStartPage = (String) this.parameters.get("TARGET_URL");

        if (strStartPage == null)
        {
            Activity nowPage = PageStack.getInstance().getCurrentActivity();
            if (nowPage instanceof MainActivity)
            {
                strStartPage = ((MainActivity)nowPage).screenName;
            }
        }
        if (strStartPage.startsWith("http://") || strStartPage.startsWith("https://"))
        {
            try {
                // Reparses the parameters from their query string and reads PARAMETERS from that
                // copy.
                ParameterMap originParameters = new ParameterMap(this.parameters.toQueryString());

                String remoteParams = (String)originParameters.get("PARAMETERS");
                LogUtil.info(tag, "-- Will Load Remoe Page [" + (String)this.parameters.get("TARGET_URL") + "?" + remoteParams);
                if (remoteParams != null) {
                    targetWebview.setFilePath(strStartPage);
                    targetWebview.getWNInterfaceManager().loadProcessedUrl((String)this.parameters.get("TARGET_URL") + "?" + (String)originParameters.get("PARAMETERS"));
                }
                else {
                    targetWebview.setFilePath(strStartPage);
                    targetWebview.getWNInterfaceManager().loadProcessedUrl((String)this.parameters.get("TARGET_URL"));
                }
            }
            catch(Exception e)
            {
                LogUtil.logException(e);
            }
        }
        else {
            // Local pages are loaded without appending parameters here.
            targetWebview.setFilePath(strStartPage);
            targetWebview.getWNInterfaceManager().loadProcessedUrl((String)this.parameters.get("TARGET_URL"));
        }
    }
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void enableHardwareAcceleration(MPWebView targetWebview) {
        // Layer types and the hardware-accelerated window flag need API 11 (HONEYCOMB), so older
        // releases keep their defaults.
        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            LogUtil.verboseToFile(tag, "Not supported android version "+android.os.Build.VERSION.SDK_INT);
            return;
        }

        String accelrationMode = AppConfig.getInstance().getAccelerationMode();
        // The global hardware mode accelerates the window and gives the web view a hardware layer.
        if (accelrationMode.equals("hardware")) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            targetWebview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        else {
            // Hardware acceleration can be forced through the activity parameters.
            if ((String)this.parameters.get("PARAMETERS") != null) {
                String parameterString = (String)this.parameters.get("PARAMETERS");

                // Example: PARAMETERS containing __HARDWARE_ACCELERATE_FOR_ACTIVITY__=Y
                // accelerates only this activity's window and marks the view through
                // setHwAccelerateFlag, without changing its layer type.
                if (!parameterString.isEmpty() && parameterString.contains("__HARDWARE_ACCELERATE_FOR_ACTIVITY__=Y")) {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
                    targetWebview.setHwAccelerateFlag(true);
                }
            }
        }
    }

    /**
     * Builds the debug console: contentLayout goes into a new FrameLayout and a bottom-aligned
     * console is added above it. It must run after contentLayout exists, since the new root
     * replaces it as content view.
     */
    private void setupDebugOverlay() {
        rootLayout = new FrameLayout(this);
        FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(fp);
        rootLayout.addView(contentLayout); // add the content

        debugLayout = new LinearLayout(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        debugLayout.setLayoutParams(lp);
        debugLayout.setOrientation(LinearLayout.VERTICAL);
        debugLayout.setGravity(Gravity.BOTTOM);
        debugLayout.setBackgroundColor(android.R.color.transparent);

        debugText = new TextView(this);
        FrameLayout.LayoutParams dp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        debugText.setLayoutParams(dp);
        debugText.setMovementMethod(new ScrollingMovementMethod());
        debugText.setTextColor(Color.parseColor(""));
        debugText.setBackgroundColor(Color.parseColor(""));
        // The console text takes at most half the screen height and scrolls beyond that.
        debugText.setMaxHeight(screenHeight / 2);

        TextView mConsoleHide = new TextView(this);
        mConsoleHide.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                70));
        mConsoleHide.setTextColor(Color.parseColor(""));
        mConsoleHide.setText("");
        mConsoleHide.setBackgroundColor(Color.parseColor(""));
        mConsoleHide.setGravity(Gravity.CENTER);
        // Tapping the bar hides the console; onResume and updateDebugText make it visible again.
        mConsoleHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                debugLayout.setVisibility(View.INVISIBLE);
            }
        });

        debugLayout.addView(mConsoleHide);
        debugLayout.addView(debugText);

        rootLayout.addView(debugLayout); // add the debug layout LAST so it
        // overlays
        setContentView(rootLayout);

        // Fills the console right away with the current page stack.
        updateDebugText();
    }

    /**
     * True only when keyword is non-empty and occurs in targetURL; a null targetURL throws when
     * keyword is set.
     */
    private boolean matchesKeyword(String targetURL) {
        if (TextUtils.isEmpty(keyword) == false && targetURL.contains(keyword))
            return true;
        else
            return false;
    }

    /**
     * Writes the page stack into the console, top entry first, numbered from size down to 1, with
     * config.titlePattern removed from each name as a regex. Does nothing unless debug mode is on
     * and the console exists, and otherwise shows the console again.
     */
    public void updateDebugText() {
        if (config.debugMode == false || debugText == null) {
            return;
        }

        if (debugLayout != null) {
            debugLayout.setVisibility(View.VISIBLE);
        }

        int size = PageStack.getInstance().size();

        StringBuffer sb = new StringBuffer();
        for(int i = size-1; i >= 0; i--) {
            sb.append("["+((i+1))+"] " + PageStack.getInstance().getName(i).replaceAll(config.titlePattern, "") + "\n");
            Activity activity = PageStack.getInstance().getActivity(i);
            if (activity instanceof MainActivity) {
                ViewFlipper flipper = ((MainActivity)activity).getTabFlipper();
                // Tabs are listed only when the flipper has more than two children, from the last
                // down to index 1; child 0 is never listed. Example: 4 children list tabs 3, 2 and
                // 1. Every listed child must be an MPWebView.
                if(flipper!= null && flipper.getChildCount() - 1 > 1) {
                    for(int tab = flipper.getChildCount() - 1; tab > 0; tab--) {
                        MPWebView view = (MPWebView) flipper.getChildAt(tab);
                        sb.append("   ->("+tab + ") " + view.getName().replaceAll(config.titlePattern, "") + "\n");
                    }
                }
            }
        }
        debugText.setText(sb.toString());
        debugText.refreshDrawableState();
    }

    public MPWebView getCurrentWebView() {
        return currentWebView;
    }

    /**
     * Never returns null; see getOrCreateWebView for what happens without a current view.
     */
    public MPWebView getWebView() {
        return this.getOrCreateWebView();
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Maps the keys the page can receive to their names; any other code gives undefined, for which
     * dispatchKeyEvent sends nothing.
     */
    public String getKeyName(int onKey) {
        String keyName = "undefined";
        switch (onKey) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                keyName = "volume_up";
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                keyName = "volume_down";
                break;
            case KeyEvent.KEYCODE_POWER:
                keyName = "power";
                break;
            case KeyEvent.KEYCODE_CAMERA:
                keyName = "camera";
                break;
            case KeyEvent.KEYCODE_HOME:
                keyName = "home";
                break;
            case KeyEvent.KEYCODE_MENU:
                keyName = "menu";
                break;
            case KeyEvent.KEYCODE_BACK:
                keyName = "back";
                break;
            default:
                break;
        }
        return keyName;
    }

    public LoadingDialog getPendingDialog() {
        return pendingDialog;
    }

    public RelativeLayout getContentLayout() {
        return contentLayout;
    }

    /**
     * Returns the page of this activity and its tabs as a JSONObject.
     *
     * @return JSONObject
     */
    public JSONObject buildTabsInfo() {
        JSONObject newTab = new JSONObject();
        try {
            // The key is the normalised TARGET_URL; path, alias and source are derived from its
            // resolved file location.
            String strKey = PathUtil.normalizePath(((String)this.getParameters().get("TARGET_URL")));
            String changePath  = FileUtils.resolveUri(this, strKey);
            newTab.put("key", strKey);
            newTab.put("path", FileUtils.toStoragePath(changePath));
            newTab.put("alias", FileUtils.toUriScheme(changePath));
            newTab.put("source", changePath);
            // actionType must be decimal text; a NumberFormatException is not caught by the
            // JSONException handler and leaves this method.
            newTab.put("action", PageUtils.launchFlagToString( Integer.parseInt( actionType ) ));
            ViewFlipper vFlipper = this.getTabFlipper();
            if(vFlipper!=null) {
                int count = vFlipper.getChildCount();
                JSONArray arr  = new JSONArray();
                for(int cnt = 0; cnt < count; cnt++) {
                    View view = vFlipper.getChildAt(cnt);
                    // Each MPWebView tab adds its key, locations, parameters as JSON and
                    // orientation name; other children are skipped.
                    if(view instanceof MPWebView) {
                        JSONObject obj = new JSONObject();
                        String subKey = PathUtil.normalizePath(((MPWebView)view).getName());
                        String path = FileUtils.resolveUri(this, subKey);
                        obj.put("key", subKey);
                        obj.put("path", FileUtils.toStoragePath(path));
                        obj.put("alias", FileUtils.toUriScheme(path));
                        obj.put("source", path);
                        obj.put("param",((MPWebView)view).getParameter().toJsonObject());
                        obj.put("orient", PageUtils.orientationToString(((MPWebView)view).getOrientationType()));
                        arr.put(obj);
                    }
                }
                newTab.put("tabs", arr);
            }


        } catch (JSONException e) {
            // A JSON error returns the object filled up to that point.
            e.printStackTrace();
        }

        return newTab;
    }
    public ViewFlipper getTabFlipper() {
        return tabFlipper;
    }

    /**
     * Returns currentWebView with a transparent background. While currentWebView is null a new
     * MPWebView is made on every call and not stored, so two calls give different views that are
     * not in the layout.
     */
    public MPWebView getOrCreateWebView() {

        MPWebView oldView = this.getCurrentWebView();
        if (oldView == null || (Object) oldView instanceof ImageView) {
            oldView = new MPWebView(this);
        }
        oldView.setBackgroundColor(Color.TRANSPARENT);
        return oldView;
    }

    /**
     * Callback for scanMediaFile: onScanDone is called when the file may be reported,
     * onMediaScannerConnected only on releases before API 19 when the scanner-started broadcast
     * arrives.
     */
    public interface ScanListener {
        void onScanDone();

        void onMediaScannerConnected();
    }

    /**
     * Handles the media-scanner-finished broadcast: closes progressDialog and, while
     * awaitingMediaScan, either loads pendingUrl or reports the photo found at pendingPath to
     * TakePhoto_Callback. onDestroy unregisters it when ownsProgressDialog is false.
     */
    BroadcastReceiver scanFinishedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(intent.getAction())) {
                if(progressDialog!=null) {
                    progressDialog.dismiss();
                    progressDialog.cancel();
                }

                if(awaitingMediaScan) {
                    if (pendingUrl.length() > 0) {
                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // pendingUrl is read and cleared inside the posted task, after the
                                // load.
                                getWebView().loadUrl(pendingUrl);
                                pendingUrl = "";
                            }
                        });
                    }
                    else {
                        final JSONObject objJson = new JSONObject();
                        // Looks up the scanned image; columns 0 to 4 are DATA, DISPLAY_NAME,
                        // DATE_MODIFIED, SIZE and ORIENTATION, in the order queryImageByPath
                        // requests them.
                        Cursor cur = queryImageByPath(pendingPath);
                        String status = "FAIL";
                        if(cur != null && cur.getCount() > 0) {
                            try {
                                cur.moveToFirst();
                                objJson.put("path", cur.getString(0));
                                objJson.put("name", cur.getString(1));
                                SimpleDateFormat dateFormat = new SimpleDateFormat("");
                                long lastModifiedTime = cur.getLong(2);
                                // DATE_MODIFIED in the media store is in seconds, so values below
                                // 10^12 are scaled to milliseconds before formatting.
                                if (lastModifiedTime < Long.valueOf("1000000000000")) {
                                    lastModifiedTime = lastModifiedTime * 1000;
                                }
                                objJson.put("saveDate", dateFormat.format(lastModifiedTime));
                                objJson.put("size", cur.getLong(3));
                                objJson.put("orientation", cur.getLong(4));
                                status = "SUCCESS";
                            } catch (JSONException e) {
                                LogUtil.logException(e);
                            }
                        }
                        // The cursor is closed whether or not a row was found.
                        if (cur != null) {
                            cur.close();
                        }
                        // Unlike the other callbacks this passes two arguments: the status as a
                        // single-quoted string and the JSON as a quoted JSON string, which the
                        // page must parse. Example: javascript:cb( 'FAIL', "{}").
                        final StringBuffer script = new StringBuffer("javascript:").append((String)parameters.get("TakePhoto_Callback")).append("( '").append(status).append("', ").append(JSONObject.quote(objJson.toString())).append(")");
                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getWebView().loadUrl(script.toString());
                            }
                        });
                    }

                    // Reset only after a handled broadcast, so later finished scans are ignored
                    // until the flag is set again.
                    awaitingMediaScan = false;
                }
            }
        }
    };

    /**
     * Gets a file into the media store and then calls listener.onScanDone. From API 19 it
     * broadcasts a scan request for contentUir and calls onScanDone at once without waiting, so
     * listener must not be null there. Before API 19 it registers mediaScanReceiver for the file
     * scheme and asks for a scan of the whole external storage by broadcasting
     * ACTION_MEDIA_MOUNTED; onScanDone follows the finished broadcast and the receiver unregisters
     * itself.
     */
    public void scanMediaFile(Uri contentUir, final ScanListener listener) {
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(contentUir);
            sendBroadcast(mediaScanIntent);
            listener.onScanDone();
        } else {
            mediaScanReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    LogUtil.fileLog(tag, "intent: "+intent.getAction());
                    if(intent.getAction().equals(Intent.ACTION_MEDIA_SCANNER_STARTED)) {
                        if (listener != null) {
                            LogUtil.fileLog(tag, "ACTION_MEDIA_SCANNER_STARTED");
                            listener.onMediaScannerConnected();
                        }
                    }
                    else if(intent.getAction().equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)) {
                        if (listener != null) {
                            LogUtil.fileLog(tag, "ACTION_MEDIA_SCANNER_FINISHED");
                            listener.onScanDone();
                        }
                        // Unregisters through the field, which holds the receiver of the latest
                        // call.
                        unregisterReceiver(mediaScanReceiver);
                    }
                }
            };
            IntentFilter itf = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_STARTED);
            itf.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
            itf.addDataScheme("file");
            registerReceiver(mediaScanReceiver, itf);
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
    }

    /**
     * Column order is part of the contract: callers read path, name, date, size and orientation by
     * index 0 to 4.
     */
    private Cursor queryImageByUri(Uri contentUri) {
        String[] imageColumns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.ORIENTATION };
        return getContentResolver().query(contentUri, imageColumns, null, null, null);
    }

    /**
     * Queries external images whose DATA matches dataPath with LIKE, so % and _ in the path act as
     * wildcards; without them it is an exact match.
     */
    private Cursor queryImageByPath(String dataPath) {
        String[] imageColumns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.ORIENTATION };
        String whereCondition = MediaStore.Images.Media.DATA + " like ?";
        String[] queryParam = new String[1];
        queryParam[0] = dataPath;
        return getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                imageColumns, whereCondition, queryParam, null);
    }


    /**
     * Scans a captured photo or movie and reports it to the page's callback.
     */
    public class MediaCaptureScanner implements MediaScannerConnection.MediaScannerConnectionClient {
        private String mediaType;
        private String sourcePath;
        private String targetPath ;
        /**
         * Created with the activity as context when the scanner object is made; shown around a
         * movie copy.
         */
        private ProgressDialog progressDialog = new ProgressDialog(MainActivity.this);
        /**
         * When true the file is moved under getFilesDir(), not under AppConfig's internal dir as
         * deliverMediaResult does.
         */
        private boolean copyToInternal = false;

        /**
         * sourcePath is the captured file and targetPath the wanted file name or full path. The
         * object must be the client of the connection held in scanConnection, because both
         * callbacks use that field.
         */
        public MediaCaptureScanner(String mediaType, String sourcePath, String targetPath, boolean copyToInternal) {
            this.mediaType = mediaType;
            this.sourcePath = sourcePath;
            this.targetPath = targetPath;
            this.copyToInternal = copyToInternal;
        }

        @Override
        public void onMediaScannerConnected() {
            // Scans sourcePath through the shared connection; a null MIME type lets the scanner
            // infer it from the file extension.
            scanConnection.scanFile(sourcePath, null);
        }

        /**
         * Runs when the scan finishes, with the scanned path and its media-store URI, which is
         * null when scanning failed. Movies are renamed or copied as in deliverMediaResult; photos
         * are moved to internal storage or read back from the media store. The JSON result goes to
         * the page on the UI thread, then the shared connection is closed and cleared.
         */
        @Override
        public void onScanCompleted(String path, Uri uri) {
            JSONObject objJson = new JSONObject();
            if (mediaType.equals("MOVIE")) {
                File orgFile = new File(sourcePath);
                if (orgFile.exists()) {
                    String changePath;
                    String strCopyFilePath;
                    if (!TextUtils.isEmpty(targetPath)) {
                        // A target containing a separator is copied to; a bare name renames the
                        // source in its own directory. Example: source /x/v.mp4 with target c.mp4
                        // gives /x/c.mp4.
                        if (targetPath.indexOf(File.separator) >= 0) {
                            strCopyFilePath = targetPath;
                            changePath = null;
                        }
                        else {
                            // A target holding only a file name is placed next to the source file.
                            String[] arrString = sourcePath.split(File.separator);
                            changePath = sourcePath.substring(0, sourcePath.indexOf(arrString[arrString.length-1])) + targetPath + "";
                            strCopyFilePath = null;
                        }
                    }
                    else {
                        String oldName = "";
                        String newName = "";
                        if (sourcePath.contains(oldName)) {
                            changePath = sourcePath.replace(oldName, newName);
                        } else if (targetPath.contains(oldName)) {
                            changePath = sourcePath.replace(oldName, newName);
                        } else {
                            changePath = null;
                        }
                        strCopyFilePath = null;
                    }

                    File file;
                    if (changePath!=null) {
                        file = new File(changePath);
                        // A failed rename keeps reporting the original file.
                        if (!orgFile.renameTo(file)) {
                            file = orgFile;
                        }
                    } else {
                        file = orgFile;
                    }

                    if(strCopyFilePath != null) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                progressDialog.setMessage(PageUtils.getStringResource(MainActivity.this, "mp_please_wait"));
                                progressDialog.show();
                            }
                        });

                        try {
                            if (copyToInternal) {
                                // Maps the external app dir prefix of targetPath to getFilesDir().
                                strCopyFilePath = targetPath.replace(AppConfig.getInstance().getExternalDir(),  getFilesDir().getAbsolutePath());
                            }
                            if (!sourcePath.equals(strCopyFilePath)) {
                                FileCopyUtils.copyFile(sourcePath, strCopyFilePath, "");
                                FileCopyUtils.deleteFile(sourcePath);
                            }
                            // Stores a thumbnail and reports the copy; an IOException keeps the
                            // previous file.
                            PageUtils.saveVideoThumbnail(MainActivity.this, strCopyFilePath);
                            file = new File(strCopyFilePath);
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }


                        runOnUiThread(new Runnable() {
                            public void run() {
                                progressDialog.dismiss();
                                progressDialog.cancel();
                            }
                        });
                    }

                    try {
                        String fileSize = String.valueOf(file.length());
                        String fileDate = null;
                        Date dateStr = new Date(file.lastModified());
                        SimpleDateFormat dateForm = new SimpleDateFormat("");
                        fileDate = dateForm.format(dateStr);

                        String fileName = file.getName();
                        String fullPath = file.getAbsolutePath();
                        String fileWebPath = FileUtils.toStoragePath(fullPath);
                        String fileAliasPath = FileUtils.toUriScheme(fullPath);

                        objJson.put("status", "SUCCESS");
                        objJson.put("source", fullPath);
                        objJson.put("alias", fileAliasPath);
                        objJson.put("webpath", fileWebPath);
                        objJson.put("path", fileWebPath);
                        objJson.put("size", fileSize);
                        objJson.put("created", fileDate);
                        objJson.put("updated", fileDate);
                        objJson.put("name", fileName);
                    } catch (JSONException e) {
                        try {
                            objJson.put("status", "FAIL");
                            objJson.put("error", e.getLocalizedMessage());
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                }

            }
            else if (mediaType.equals("PHOTO")) {
                File file = null;
                // The photo is moved under getFilesDir() by prefix swap; file is set to toPath
                // whether or not the copy succeeded.
                if (copyToInternal) {
                    String toPath = sourcePath.replace(AppConfig.getInstance().getExternalDir(), getFilesDir().getAbsolutePath());
                    TraceLog.logInfo(AppConfig.getInstance().getExternalDir());
                    TraceLog.logInfo(AppConfig.getInstance().getInternalDir());
                    TraceLog.logInfo(getFilesDir().getAbsolutePath());
                    try {
                        if (!sourcePath.equals(toPath)) {
                            FileCopyUtils.copyFile(sourcePath, toPath, "");
                            FileCopyUtils.deleteFile(sourcePath);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    file = new File(toPath);
                }

                if (file == null) {
                    // Not copied: read the scanned entry from the media store.
                    String mediaPath = "";
                    // Without a URI or a matching row the source path is reported and the name,
                    // date, size and orientation fields are left out.
                    Cursor cursor = uri != null ? queryImageByUri(uri) : null;
                    boolean hasEntry = cursor != null && cursor.moveToFirst();
                    if (!hasEntry) {
                        mediaPath = sourcePath;
                    } else {
                        mediaPath = cursor.getString(0);
                    }

                    try {
                        String fileWebPath = FileUtils.toStoragePath(mediaPath);
                        String fileAliasPath = FileUtils.toUriScheme(mediaPath);
                        objJson.put("status", "SUCCESS");
                        objJson.put("source", mediaPath);
                        objJson.put("alias", fileAliasPath);
                        objJson.put("webpath", fileWebPath);
                        objJson.put("path", fileWebPath);
                        if (hasEntry) {
                            objJson.put("name", cursor.getString(1));
                            SimpleDateFormat dateFormat = new SimpleDateFormat("");
                            long lastModifiedTime = cursor.getLong(2);
                            // DATE_MODIFIED is in seconds, so it is scaled to milliseconds before
                            // formatting.
                            if (lastModifiedTime < Long.valueOf("1000000000000")) {
                                lastModifiedTime = lastModifiedTime * 1000;
                            }
                            objJson.put("saveDate", dateFormat.format(lastModifiedTime));
                            objJson.put("size", cursor.getLong(3));
                            objJson.put("orientation", cursor.getLong(4));
                        }
                    }
                    catch(JSONException e) {
                        try {
                            objJson.put("status", "FAIL");
                            objJson.put("error", e.getLocalizedMessage());
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }

                    // Closed after use whether or not a row was found.
                    if(cursor != null) {
                        cursor.close();
                    }
                } else {
                    try {
                        String nowFilePath = file.getAbsolutePath();
                        String fileWebPath = FileUtils.toStoragePath(nowFilePath);
                        String fileAliasPath = FileUtils.toUriScheme(nowFilePath);
                        objJson.put("status", "SUCCESS");
                        objJson.put("source", nowFilePath);

                        objJson.put("alias", fileAliasPath);
                        objJson.put("webpath", fileWebPath);
                        objJson.put("path", fileWebPath);
                        objJson.put("path", fileWebPath);
                        objJson.put("name", file.getName());
                        SimpleDateFormat dateFormat = new SimpleDateFormat("");
                        long lastModifiedTime = file.lastModified();
                        if (lastModifiedTime < Long.valueOf("1000000000000")) {
                            lastModifiedTime = lastModifiedTime * 1000;
                        }
                        objJson.put("created", dateFormat.format(lastModifiedTime));
                        objJson.put("updated", dateFormat.format(lastModifiedTime));
                        objJson.put("size", file.length()+"");
                        objJson.put("orientation", "");
                    }
                    catch(JSONException e) {
                        try {
                            objJson.put("status", "FAIL");
                            objJson.put("error", e.getLocalizedMessage());
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }

            StringBuffer sb = new StringBuffer();
            // Same call format as deliverMediaResult: the JSON goes in as an object literal inside
            // a setTimeout function.
            sb.append("javascript:setTimeout(function () {");

            if (mediaType.equals("MOVIE")) {
                sb.append((String)parameters.get(""));
                sb.append("( ");
            }
            else if (mediaType.equals("PHOTO")) {
                sb.append((String)parameters.get(""));
                sb.append("( ");
            }

            sb.append(objJson.toString());
            sb.append(")");

            sb.append("");

            final String script = sb.toString();
            MainActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    getWebView().loadUrl(script);
                }
            });

            if(uri != null) LogUtil.info("TAG", "onScanCompleted("+path+", "+uri.toString()+")");

            // Closes and clears the shared connection once the result is sent.
            if(scanConnection!=null) {
                scanConnection.disconnect();
                scanConnection = null;
            }
        }
    }

    /**
     * Scans a cropped photo and reports it to the GetPhoto callback.
     */
    public class PhotoScanner implements MediaScannerConnection.MediaScannerConnectionClient {
        private File photoFile;
        private MediaScannerConnection connection;

        /**
         * Connects as soon as it is constructed; unlike MediaCaptureScanner it owns its connection
         * and never touches scanConnection.
         */
        public PhotoScanner(Context context, File photoFile) {
            this.photoFile = photoFile;
            this.connection = new MediaScannerConnection(context, this);
            this.connection.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            this.connection.scanFile(photoFile.getAbsolutePath(), null);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            // Queries the media store by the URI the scan returned; status is SUCCESS only when
            // rows were found, that is when the array text is longer than [].
            JSONArray arrResult = PageUtils.queryMediaInfo(MainActivity.this, uri, "PHOTO");
            JSONObject objResult = new JSONObject();
            try {
                objResult.put("status", arrResult.toString().length() > 2 ? "SUCCESS" : "FAIL");
                objResult.put("files", arrResult);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            StringBuffer script = new StringBuffer("javascript:");
            script.append((String) parameters.get("GetPhoto_Callback"));
            script.append("( ");
            script.append(objResult.toString());
            script.append(")");
            LogUtil.fileLog("TAG", script.toString());
            final String scriptString = script.toString();
            MainActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    getWebView().loadUrl(scriptString);
                }
            });
            // Disconnects its own connection after posting the callback.
            this.connection.disconnect();
        }

    }

    /**
     * Sends a key event to the page's onKey function as JSON with the key name and the event kind,
     * for example key back with event keyup. Works only outside the old-version mode, which
     * returns at once; keys that getKeyName does not know send nothing.
     */
    public void dispatchKeyEvent(int keyCode, KeyEvent event, String methodName) {
        if (AppConfig.getInstance().isOldVersion) {
            return;
        }

        String onKey = getKeyName(keyCode);
        String script = null;
        if(onKey.equalsIgnoreCase("undefined")==false)
        {
            JSONObject objEvent = new JSONObject();
            try {
                objEvent.put("key", onKey);
                objEvent.put("event", methodName);
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
            // The JSON is embedded inside single quotes; JSONObject writes its strings with double
            // quotes, so the fixed key names here keep the quoting intact.
            script = "javascript:setTimeout(function () { "+"onKey('"+objEvent.toString()+"";
        }

        if(script!=null)
        {
            final String callScript = script;
            this.runOnUiThread(new Runnable() {

                public void run() {
                    getWebView().loadUrl(callScript);
                }
            });
        }
    }

    public void onPageFinished(WebView view, String url) {
        LogUtil.fileLog(tag, "onPageFinished");
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        LogUtil.fileLog(tag, "onPageStarted");
    }

    /**
     * Handles load errors by the failing URL. A missing asset or missing local file makes the page
     * define onHistoryBackPage, which calls Native.wnActionHistoryBack; an http or https failure
     * replaces the page with a back button and the escaped description and URL. Every exception
     * inside is swallowed, and the error is always logged.
     */
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        try {
            if (failingUrl.startsWith("file:///android_asset")) {
                // Offer a way back when the asset page is missing.
                String assetPath = failingUrl.replace("file:///android_asset/", "");
                AssetManager assets = getAssets();
                try {
                    // Opening and closing the asset only tests whether it exists; an IOException
                    // means it is missing.
                    assets.open(assetPath).close();
                } catch (IOException e) {
                    view.loadUrl("javascript:function onHistoryBackPage() { Native.wnActionHistoryBack('', 'DEFAULT'); }");
                    e.printStackTrace();
                }
            } else if (failingUrl.startsWith("file://")) {
                // Uri.getPath drops the scheme and decodes percent escapes before the file check.
                String path = Uri.parse(failingUrl).getPath();
                if (!new File(path).exists()) {
                    view.loadUrl("javascript:function onHistoryBackPage() { Native.wnActionHistoryBack('', 'DEFAULT'); }");
                }
            } else if (failingUrl.toLowerCase().startsWith("http://") || failingUrl.toLowerCase().startsWith("https://")) {
                // htmlEncode keeps the description and URL from being parsed as markup in the
                // error page.
                view.loadData("<html><body><button onclick=\"(function(){ if(Native.wnGetTabPageCount() > 1) Native.wnActionHistoryBack('', 'DEFAULT'); else Native.wnActionHistoryBack('', 'DEFAULT'); })(); return false;\">GO BACK</button><br>"
                        + TextUtils.htmlEncode(String.valueOf(description)) + " : " + TextUtils.htmlEncode(failingUrl) + "</body></html>", "text/html", "utf-8");
            }
        } catch (Exception e) {
        }
        LogUtil.error(tag, "onReceivedError:" + errorCode + ":" + description);
    }

    public void updateStartTime() {
        startTime = System.currentTimeMillis();
    }

    public void setCurrentWebView(MPWebView webView) {
        currentWebView = webView;
    }

    /**
     * Passing null only dismisses and drops the current dialog.
     */
    public void setPendingDialog(LoadingDialog dialog) {
        Dialog oldDialog = pendingDialog;
        if (oldDialog != null) {
            oldDialog.dismiss();
            pendingDialog = null;
        }
        pendingDialog = dialog;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    /**
     * Returning false leaves unhandled keys to the WebView's default handling.
     */
    public boolean onUnhandledKeyEvent(WebView view, KeyEvent event) {
        return false;
    }

    /**
     * Decides whether the WebView should skip loading url itself. file, http, https and
     * about:blank load normally and give false; any other scheme, such as tel:123, is opened by an
     * ACTION_VIEW activity under result code 61463 and gives true. If starting that activity
     * throws, for example when no app handles the scheme, false is returned.
     */
    public boolean shouldOverrideUrl(WebView webView, String url) {
        LogUtil.fileLog(tag, "shouldOverrideUrlLoading");

        // Other schemes are handed to an external activity.
        if (!url.startsWith("file://") && !url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("about:blank")) {
            try {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivityForResult(i, 61463);

                return true;
            } catch (Exception e) {
                return false;
            }
        }

        return false;
    }

    /************************************************************************************************************/
    /* Life Cycle */
    /************************************************************************************************************/

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so back does not finish the activity here. In the
        // old mode the page's onHistoryBackPage runs after 500 ms and the extension gets
        // onExtendBackPressed; in the new mode nothing happens in this method.
        if (AppConfig.getInstance().isOldVersion) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getWebView().loadUrl("javascript:setTimeout(function () { onHistoryBackPage(); }, 500);");
                }
            });
            invokeExtension("onExtendBackPressed", null);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The saved language and country override whatever locale the system passed in, before
        // super sees the configuration.
        String _lang = PageUtils.getPoperaPreference("CF_SAVED_LOCALE_LANG", this);
        String _locCountry = PageUtils.getPoperaPreference("CF_SAVED_LOCALE_COUNTRY", this);
        LogUtil.info("onConfigurationChanged", "" + _lang);
        LogUtil.info("onConfigurationChanged", "_locCountry::" + _locCountry);

        Locale loc = new Locale(_lang, _locCountry);

        newConfig.locale = loc;

        super.onConfigurationChanged(newConfig);

        LogUtil.info("onConfigurationChanged", "Now ORIENTATION[" + newConfig.orientation + "]");

        // Also sets the process default locale and pushes the configuration into the base
        // context's resources, so string lookups follow the saved locale.
        Locale.setDefault(loc);
        this.getBaseContext().getResources().updateConfiguration(newConfig, this.getResources().getDisplayMetrics());

        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        // Screen size fields are refreshed because rotation changes them; setupDebugOverlay reads
        // screenHeight.
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // The extension receives the configuration with the saved locale applied.
        invokeExtension("onExtendConfigurationChanged", newConfig);
   }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The loading indicator shown here is hidden again in onRestart and onStop.
        PageUtils.showLoading(this);

        if (!AppConfig.getInstance().isUserThemeEnabled() && !customTheme) {
            setTheme(android.R.style.Theme_Light_NoTitleBar);
        }

        LogUtil.debugToFile(tag, "-- onCreate() [" + (String) this.parameters.get("TARGET_URL") + "]");
        LogUtil.debugToFile(tag, "-- onCreate() intent getData[" + this.getIntent().getDataString() + "]");

        // hasSpecialTarget must be known before the WNInterfaceManager is built below.
        hasSpecialTarget = matchesKeyword((String) this.parameters.get("TARGET_URL"));

        // requestWindowFeature must be called before any setContentView, which happens at the end
        // of the try block.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Opening this activity ends any navigation in progress; onRestart and onUserLeaveHint
        // only act while navigating is false.
        this.config.navigating = false;

        this.currentWebView = null;
        if (this.parameters.get("ACTION_TYPE") != null) {
            actionType = (String) this.parameters.get("ACTION_TYPE");
        }

        try {

            PageUtils.setOrientation(this, (String) this.parameters.get("ORIENT_TYPE"));

            contentLayout = new RelativeLayout(this);
            RelativeLayout.LayoutParams contentLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);

            contentLayout.setLayoutParams(contentLayoutParam);

            // The toolbar is bottom-aligned with a fixed id so the flipper can be placed above it
            // by that id.
            if (config.toolbarHeight > 0) {
                toolbarLayout = new LinearLayout(this);
                toolbarLayout.setId(61440);
                RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT
                        , config.toolbarHeight);

                layoutparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                toolbarLayout.setLayoutParams(layoutparams);
                contentLayout.addView(toolbarLayout);
            }

            tabFlipper = new ViewFlipper(this);

            RelativeLayout.LayoutParams flipperParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);

            // The flipper sits above the native toolbar when there is one.
            if (toolbarLayout != null)
                flipperParam.addRule(RelativeLayout.ABOVE, toolbarLayout.getId());

            tabFlipper.setLayoutParams(flipperParam);
            contentLayout.addView(tabFlipper);

            MPWebView contentWebView = new MPWebView(this);

            // The view's name is its TARGET_URL; updateDebugText and buildTabsInfo read it back.
            contentWebView.setName((String) this.parameters.get("TARGET_URL"));
            contentWebView.initParameter((String) this.parameters.get("PARAMETERS"));

            FrameLayout.LayoutParams webviewParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            contentWebView.setLayoutParams(webviewParam);
            setCurrentWebView(contentWebView);

            // Each web view gets its own WNInterfaceManager; loadTargetPage loads pages through
            // it, so it must be set before that call.
            WNInterfaceManager wnInterface = new WNInterfaceManager("Native", MainActivity.this, contentWebView, false, hasSpecialTarget);
            contentWebView.setWNInterfaceManager(wnInterface);

            // Append the configured suffix to the user agent.
            String userAgent = contentWebView.getSettings().getUserAgentString();
            userAgent += AppConfig.getInstance().userAgentSuffix;
            contentWebView.getSettings().setUserAgentString(userAgent);
            setUserAgent(contentWebView.getSettings().getUserAgentString());
            loadTargetPage(contentWebView);

            // While splashView is null the web view goes into the flipper and launchState becomes
            // 0; otherwise launchState is 1 and the web view is not added.
            if (splashView == null)
            {
                config.launchState = 0;
                tabFlipper.addView(contentWebView);
                splashView = new ImageView(this);
            }
            else
            {
                config.launchState = 1;
            }


            // Debug mode sets the wrapping root layout as content view; otherwise contentLayout is
            // used directly.
            if (config.debugMode == true) {
                setupDebugOverlay();
            } else {
                this.setContentView(contentLayout);
            }
        } catch (Exception e) {
            // Any failure while building the layout is only logged; the extension call, callbackId
            // and page transition below still run.
            LogUtil.logException(e);
        }

        invokeExtension("onExtendCreate", null);

        if (this.parameters.get("") != null) {
            callbackId = (String) this.parameters.get("");
        }

        PageUtils.overridePageTransition(callbackId, this);
    }

    @Override
    protected void onDestroy() {
        LogUtil.info(tag, "-- onDestroy() [" + (String) this.parameters.get("TARGET_URL") + "]");
        // Cookie syncing stops before the pages are told to go away.
        CookieSyncManager.getInstance().stopSync();

        // runOnUiThread runs the task at once when called on the UI thread, so every MPWebView tab
        // gets onDestroyPage() before super.onDestroy.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewFlipper v = getTabFlipper();

                for (int i = 0; i < v.getChildCount(); i++) {
                    View target = v.getChildAt(i);
                    if (target instanceof MPWebView) {
                        MPWebView w = (MPWebView) target;
                        LogUtil.info(tag, "-- javascript:onDestroyPage(); [" + w.getName() + "]");
                        w.loadUrl("javascript:onDestroyPage();");
                    }
                }
            }
        });

        // Cleanup of progressDialog and scanFinishedReceiver belongs to this activity only when
        // ownsProgressDialog is false.
        if(ownsProgressDialog == false) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog.cancel();
            }

            this.unregisterReceiver(scanFinishedReceiver);
        }

        invokeExtension("onExtendDestroy", null);

        DeviceUtils.clearCache(getApplicationContext());

        // super.onDestroy comes last so the steps above still see a live activity.
        super.onDestroy();
    }

    @Override
    public void onDetachedFromWindow() {
        // An exception from the super call is absorbed by stopping the flipper.
        try {
            super.onDetachedFromWindow();
        } catch (Exception e) {
            this.getTabFlipper().stopFlipping();
        }

        if(this.currentWebView != null){

            // After this, getWebView hands out new views that are not in the layout.
            this.currentWebView.destroy();
            this.currentWebView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The page sees the key before the default handling runs; the return value is always the
        // default one.
        dispatchKeyEvent(keyCode, event, "keydown");
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // In the old mode a long press on back is consumed and sent to the page's
        // onBackKeyLongPress after 100 ms; other keys there go straight to the default handling
        // without a page event.
        if (AppConfig.getInstance().isOldVersion) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getWebView().loadUrl("javascript:setTimeout(function () { onBackKeyLongPress(); }, 100);");
                    }
                });
                return true;
            }
        } else {
            dispatchKeyEvent(keyCode, event, "keylongpress");
        }
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        dispatchKeyEvent(keyCode, event, "keymultiple");
        return super.onKeyMultiple(keyCode, repeatCount, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        dispatchKeyEvent(keyCode, event, "keyup");
        // The menu key also calls the page's onOptionMenu after 100 ms.
        if(keyCode == KeyEvent.KEYCODE_MENU) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getWebView().loadUrl("javascript:setTimeout(function () { onOptionMenu(); }, 100);");
                }
            });
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        LogUtil.info(tag, "-- onNewIntent() [" + (String) this.parameters.get("TARGET_URL") + "]");

        // invokeExtension returns true outside the old mode, so the new intent is loaded only when
        // the extension does not refuse and AppConfig has no context yet; its PARAMS extra
        // replaces the parameters and the target page is loaded into the current web view.
        if (invokeExtension("onExtendNewIntent", intent) && config.getContext() == null) {
            config.setContext(this.getApplicationContext());

            this.parameters = (ParameterMap) intent.getSerializableExtra("PARAMS");

            LogUtil.info(tag, "-- onNewIntent Load URL[" + (String) this.parameters.get("TARGET_URL") + "]");
            loadTargetPage(getWebView());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        LogUtil.info(tag, "-- onPause() [" + (String) this.parameters.get("TARGET_URL") + "]");

        // Pairs with startSync in onResume.
        CookieSyncManager.getInstance().stopSync();

        this.invokeExtension("onExtendPause", null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.fileLog(tag, "AbstractActivity onRequestPermissionsResult");
        // Only request code 999 with a registered callback is handled; granted means
        // PermissionUtil.allGranted accepts every entry of grantResults.
        if (requestCode == 999 && permissionCallback != null) {
            if (PermissionUtil.allGranted(grantResults)) {
                permissionCallback.onPermissionGranted();
            } else {
                permissionCallback.onPermissionDenied();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtil.info(tag, "-- onRestart() [" + (String) this.parameters.get("TARGET_URL") + "]");

        LogUtil.info(tag, "-- onRestart() intent STR1[" + this.getIntent().getStringExtra("STR1") + "]");
        LogUtil.info(tag, "-- onRestart() intent STR2[" + this.getIntent().getStringExtra("STR2") + "]");
        LogUtil.info(tag, "-- onRestart() intent getData[" + this.getIntent().getDataString() + "]");

        // Sends onResume() to the page only when the activity returns after the user left it, not
        // after in-app navigation; the flag limits this to once per onUserLeaveHint.
        if (config.navigating == false) {
            if (pausedByUser == true) {
                pausedByUser = false;
                runOnUiThread(new Runnable() {
                    public void run() {
                        getWebView().loadUrl("javascript:onResume();");
                    }
                });
            }
        }

        invokeExtension("onExtendRestart", null);

        // Hides the loading indicator shown in onCreate.
        PageUtils.hideLoading(this);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        LogUtil.info(tag, "-- onSaveInstanceState() [" + savedInstanceState + "]");
        // Restores the session cookie saved by onSaveInstanceState, so a recreated activity keeps
        // its server session.
        super.onRestoreInstanceState(savedInstanceState);

        // Recover JSESSIONID!!
        PageUtils.setCookie("JSESSIONID", savedInstanceState.getString("JSESSIONID"), true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Being visible again ends navigation, which re-enables the pause handling in
        // onUserLeaveHint.
        config.navigating = false;
        LogUtil.info(tag, "-- onResume() [" + (String) this.parameters.get("TARGET_URL") + "]");

        // Cookie syncing runs only while the activity is in the foreground; onPause and onDestroy
        // stop it.
        CookieSyncManager.getInstance().startSync();

        if(config.debugMode==true) {
            // Shows the debug console again if its bar hid it.
            if (debugLayout != null) {
                debugLayout.setVisibility(View.VISIBLE);
            }
        }

        PageStack.getInstance().refreshStack();
        invokeExtension("onExtendResume", null);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The JSESSIONID cookie goes into the bundle after the default state, so
        // onRestoreInstanceState can set it back.
        super.onSaveInstanceState(outState);

        // Save JSESSIONID for crashing
        outState.putString("JSESSIONID", PageUtils.getCookie("JSESSIONID", true));
        LogUtil.info(tag, "-- onSaveInstanceState() [" + outState + "]");
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.info(tag, "-- onStart() [" + (String) this.parameters.get("TARGET_URL") + "]");

        // CookieSyncManager needs createInstance before getInstance; onStart runs before onResume,
        // where startSync is called.
        CookieSyncManager.createInstance(this);

        invokeExtension("onExtendStart", null);

    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.info(tag, "-- onStop() [" + (String) this.parameters.get("TARGET_URL") + "]");

        invokeExtension("onExtendStop", null);

        // Hides the loading indicator when the activity leaves the screen.
        PageUtils.hideLoading(this);

    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Each interaction sends message 0 carrying the text onUserInteraction to the handler.
        if (handler != null) {
            Message resetMessage = handler.obtainMessage(0, "onUserInteraction");
            handler.sendMessage(resetMessage);
        }
    }

    @Override
    protected void onUserLeaveHint() {
        LogUtil.info(tag, "-- onUserLeaveHint[" + this.parameters.get("TARGET_URL") + "]");

        // Not while navigating to another page of the app.
        if (config.navigating == false) {
            // The flag lets onRestart send the matching onResume() when the user comes back.
            pausedByUser = true;
            runOnUiThread(new Runnable() {
                public void run() {
                    getWebView().loadUrl("javascript:onPause();");
                }
            });
        }

        invokeExtension("onExtendUserLeaveHint", null);

    }

}

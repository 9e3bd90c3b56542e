/*
 * Holds static, process-wide settings that the fingerprint dialog and FingerprintUiHelper read
 * directly: layout and view ids, icons, status texts, colours and behaviour flags. Setters and the
 * public fields must be changed before a dialog creates its view. Texts and colours are read again
 * on every status update.
 */
package com.seltavel.landetia.fingerprint;

import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;

public class FingerprintConfig {

    /**
     * Colours are passed to Color.parseColor, so they must be "#RRGGBB" or "#AARRGGBB". For
     * example, "#42000000" is black with alpha 0x42.
     */
    protected static String defaultColor    = "#42000000";
    protected static String successColor    = "#009688";
    protected static String errorColor      = "#f4511e";

    /**
     * The number of failed matches allowed before onTooManyAttempts. With 1, the first failure
     * ends the scan. With 3, failures one and two call onRetry and the third ends it.
     */
    public static int MAX_FAIL_COUNT        = 1;
    /**
     * When true, the dialog drops its title, backup stage and second button. The helper also stops
     * updating the status text and icon unless forceFingerprintUi is true as well.
     */
    public static boolean skipNativeUi      = false;
    public static boolean forceFingerprintUi = false;

    /**
     * View ids are looked up in onCreateView, and the dialog assumes cancelButtonId is a Button or
     * an ImageButton. The setters for these ids are static, so they affect every later dialog in
     * the process.
     */
    protected static int dialogContainerId  = LayoutRes.fingerprint_dialog_container;
    protected static int containerId        = IdRes.fingerprint_container;
    protected static int iconId             = IdRes.fingerprint_icon;
    protected static int normalIconRes      = DrawableRes.ic_fp_40px;
    protected static int successIconRes     = DrawableRes.ic_fingerprint_success;
    protected static int errorIconRes       = DrawableRes.ic_fingerprint_error;
    protected static int statusTextId       = IdRes.fingerprint_status;
    protected static int cancelButtonId     = IdRes.cancel_button;
    protected static int secondDialogButtonId = IdRes.second_dialog_button;

    protected static String titleText       = "지문 인증";
    protected static String successText     = "인증되었습니다.";
    protected static String failureText     = "지문인증에 실패하였습니다. 다시시도해 주세요.";
    protected static String touchHintText   = "지문센서에 손가락을 대주세요.";
    protected static String cancelText      = "취소";

    public static void setDefaultColor(String v){ FingerprintConfig.defaultColor = v; }
    public static void setCancelButtonId(int v) { FingerprintConfig.cancelButtonId = v; }
    public static void setTouchHintText(String v) { FingerprintConfig.touchHintText = v; }
    public static void setFailureText(String v) { FingerprintConfig.failureText = v; }
    public static void setErrorColor(String v) { FingerprintConfig.errorColor = v; }
    public static void setIconId(int v) { FingerprintConfig.iconId = v; }
    public static void setNormalIconRes(int v) { FingerprintConfig.normalIconRes = v; }
    public static void setErrorIconRes(int v) { FingerprintConfig.errorIconRes = v; }
    public static void setSuccessIconRes(int v) { FingerprintConfig.successIconRes = v; }
    public static void setContainerId(int v) { FingerprintConfig.containerId = v; }
    public static void setSuccessText(String v) { FingerprintConfig.successText = v; }
    public static void setSuccessColor(String v) { FingerprintConfig.successColor = v; }
    public static void setStatusTextId(int v) { FingerprintConfig.statusTextId = v; }
    public static void setDialogContainerId(int v) { FingerprintConfig.dialogContainerId = v; }
}

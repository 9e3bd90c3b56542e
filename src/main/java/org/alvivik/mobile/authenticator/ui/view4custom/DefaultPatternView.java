/*
 * Hosts a PatternWidget and drives a PatternController through two handlers. localHandler receives
 * controller and internal messages, and dispatchMessage turns them into numbered codes sent to
 * uiHandler, which the owner supplies through setUiHandler. Widget events post drawn pattern bytes
 * to localHandler as code 202, and submitPattern passes them to the controller call chosen by
 * stage. restoreState must run before any submission: it fills the fields from the arguments
 * bundle and then calls startAuthentication, which creates the controller. Errors go through
 * reportError or the same steps inline: log, post 103 locally, send code 6 to uiHandler.
 */
package org.alvivik.mobile.authenticator.ui.view4custom;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import event.PatternEventListener;

import util.DisplayUtils;

import report.ErrorReporter;

import app.pattern.NodeResources;
import app.pattern.IdResources;
import app.pattern.LayoutResources;
import app.pattern.StringResources;
import app.pattern.DebugLog;
import app.pattern.StringCodec;

import app.pattern.PatternController;
import app.pattern.KeyDerivation;
import app.pattern.MismatchException;
import app.pattern.DeviceIdentity;
import app.pattern.StringDecoder;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.alvivik.mobile.authenticator.ui.widget.PatternWidget;

import model.PatternModel;

import error.CryptoAlgorithmException;
import errors.InvalidParameterException;

public class  DefaultPatternView extends RelativeLayout {

    /**
     * Kept for inflation in setupWidget and for building the controller and DeviceIdentity.
     */
    Context context = null;
    /**
     * Selects the controller call in submitPattern. It stays -1 until restoreState or code 204
     * sets it, and -1 falls to the reported default branch.
     */
    protected int stage= -1;
    PatternWidget patternWidget;
    /**
     * Dereferenced without null checks in every dispatch path and in reportError, so setUiHandler
     * must be called before any message arrives.
     */
    Handler uiHandler;
    /**
     * Null until startAuthentication builds it. submitPattern and getFailCount both dereference
     * it.
     */
    PatternController authenticator;
    /**
     * Taken from the arguments and passed as the first argument to confirmPattern, authenticate
     * and changePattern.
     */
    protected byte[] patternBytes;
    /**
     * Read from the arguments and capped at PatternConfig.getGridRowsSize() before it reaches the
     * controller.
     */
    protected int maxAttempts;
    protected String authCode;
    protected String message;
    protected String userId;
    protected boolean skipVerify;

    /**Constructor*/
    public DefaultPatternView(Context context) {
        // Every constructor calls initialize, so the widget is inflated whichever constructor the
        // layout inflater uses.
        super(context);
        initialize(context);
    }

    /**Constructor*/
    public DefaultPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    /**Constructor*/
    public DefaultPatternView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    /**
     * The context must be stored before setupWidget, because inflation reads this field.
     */
    private void initialize(Context context){
        this.context = context;
        setupWidget();
    }

    /**Message handler*/
    private final Handler localHandler = new Handler(Looper.getMainLooper()){

        @Override
        public void handleMessage(Message msg) {
            DefaultPatternView.this.dispatchMessage(msg);
        }
    };

    /**Switch out the message*/
    private void dispatchMessage(Message msg) {

        // A null message is ignored without reporting.
        if (msg == null)
            return;

        switch (msg.what) {

            // Code 101 becomes UI code 5 and code 102 becomes UI code 6.
            case 101:
                uiHandler.obtainMessage(5).sendToTarget();
                break;
            case 102:
                uiHandler.obtainMessage(6).sendToTarget();
                break;

            case 202:
                // Null and type are checked before the cast, so a wrong payload is reported
                // instead of throwing ClassCastException.
                if ( msg.obj == null) {
                    StringBuilder errorBuilder = new StringBuilder();
                    errorBuilder.append(KeyDerivation.decodeString("")).append(getClass().getSimpleName()).append(MismatchException.decodeString(""));
                    reportError(errorBuilder.toString(), null);
                    return;
                }
                if (!(msg.obj instanceof byte[])) {
                    StringBuilder errorBuilder = new StringBuilder();
                    errorBuilder.append(KeyDerivation.decodeString("")).append(getClass().getSimpleName())
                            .append(MismatchException.decodeString(""))
                            .append(msg.obj.getClass().getSimpleName()).append(KeyDerivation.decodeString(""));
                    reportError(errorBuilder.toString(), null);
                    return;
                }
                submitPattern((byte[]) msg.obj);
                break;

            // Payloads that are not TextResult, GuideResult or PatternModel send nothing. This
            // includes the null-payload 103 that reportError posts, so each report reaches
            // uiHandler only once, as code 6.
            case 103:
                /**
                 *  error message
                 */
                if (msg.obj instanceof message.TextResult)
                {
                    message.TextResult error = ((message.TextResult) msg.obj);
                    String errorDetail = error.getText();

                    // The not-match check uses contains, so any text holding that resource string
                    // gives code 4. The later checks need an exact match: re-register gives 3;
                    // not-exist, unprocessable or no-retry give 6; any other text gives 5.
                    if(errorDetail.contains(getContext().getResources().getString(StringResources.pattern_ex_not_match))) {
                        uiHandler.obtainMessage(4).sendToTarget();
                    }
                    else if(getContext().getResources().getString(StringResources.pattern_ex_not_match_reg_again).equals(errorDetail)){
                        uiHandler.obtainMessage(3).sendToTarget();
                    }
                    else if(getContext().getResources().getString(StringResources.pattern_ex_not_exist).equals(errorDetail)
                            || getContext().getResources().getString(StringResources.err_unprocessable).equals(errorDetail)
                            || getContext().getResources().getString(StringResources.default_err_message_no_retry).equals(errorDetail)){

                        uiHandler.obtainMessage(6).sendToTarget();
                    }
                    else{

                        uiHandler.obtainMessage(5).sendToTarget();
                    }
                }
                else if (msg.obj instanceof model.GuideResult) {
                    // A guide result only signals UI code 1 and does not change the stage.
                    uiHandler.obtainMessage(1).sendToTarget();
                }
                else if (msg.obj instanceof PatternModel) {
                    /**
                     *  update the pattern widget model
                     */
                    patternWidget.setModel((PatternModel) msg.obj);
                    // The widget takes the new model before UI code 5 is sent.
                    uiHandler.obtainMessage(5).sendToTarget();
                }
                break;

            case 201:
                uiHandler.obtainMessage(5).sendToTarget();
                break;

            case 204:
                // Stage 1 makes the next drawn pattern go to confirmPattern with the flag true,
                // and then UI code 3 is sent.
                stage = 1;

                uiHandler.obtainMessage(3).sendToTarget();
                break;

            case 203:
            {
                // Code 203 becomes UI code 4.
                uiHandler.obtainMessage(4).sendToTarget();
                return;
            }
            default:
                // Unknown codes are reported with msg.what. reportError also sends UI code 6.
                reportError(new StringBuilder().append(MismatchException.decodeString("")).append(getClass().getSimpleName()).append(KeyDerivation.decodeString("")).append(msg.what).append(MismatchException.decodeString("")).toString(), null);
                return;

        }
    }


    /**Report an error*/
    protected void reportError(String msg, Throwable throwable){
        // The report is logged first. Then 103 is posted locally with no payload, which
        // dispatchMessage ignores, and UI code 6 is sent directly.
        ErrorReporter.getInstance().report(msg, throwable);
        localHandler.obtainMessage(103).sendToTarget();
        uiHandler.obtainMessage(6).sendToTarget();
    }

    /**set Up */
    protected void setupWidget(){
        // The layout is inflated into this view, so the widget is found inside it.
        View view = View.inflate(context, LayoutResources.kaa_default_pattern_view, this);
        patternWidget = (PatternWidget) view.findViewById(IdResources.pattern);

        float height = getContext().getResources().getDimension(NodeResources.kftc_pattern_height);
        float width = getContext().getResources().getDimension(NodeResources.kftc_pattern_width);

        // Sizes are overridden only when both dimensions are nonzero. A zero in either keeps the
        // layout's own size for both.
        if (height != 0 && width != 0) {
            ViewGroup.LayoutParams layoutParams = patternWidget.getLayoutParams();
            if (height != 0) {
                layoutParams.height = DisplayUtils.toPixels(getContext(), height);
            }
            if (width != 0) {
                layoutParams.width = DisplayUtils.toPixels(getContext(), width);
            }
            patternWidget.setLayoutParams(layoutParams);
        }
        patternWidget.setOnEventListener(new PatternEventListener() {
            @Override
            public void onEvent(int eventType, Object data) {

                switch (eventType) {

                    case 0:

                        // Drawn bytes are queued to localHandler as code 202 rather than submitted
                        // directly, and UI code 5 is sent right after queuing.
                        localHandler.obtainMessage(202, data).sendToTarget();
                        uiHandler.obtainMessage(5).sendToTarget();
                        break;
                    case 1:
                        // Event 1 becomes UI code 2. Event 2 logs a warning with the data and
                        // sends UI code 6.
                        uiHandler.obtainMessage(2).sendToTarget();

                        break;
                    case 2:
                        ErrorReporter.getInstance().warn(StringDecoder.xorDecode("") + String.valueOf(data));
                        uiHandler.obtainMessage(6).sendToTarget();
                        break;
                    default:
                        // An unknown event sends UI code 6 and also posts 102, which
                        // dispatchMessage turns into a second code 6. The owner therefore receives
                        // two.
                        ErrorReporter.getInstance().report(StringCodec.unscramble("") + eventType + StringDecoder.xorDecode(""), null);
                        uiHandler.obtainMessage(6).sendToTarget();
                        localHandler.obtainMessage(102).sendToTarget();
                        return;
                }
            }
        });
    }

    /**Start the authentication process*/
    protected void startAuthentication(){
        try{
            // The controller gets localHandler, so its replies come back through dispatchMessage.
            authenticator = new PatternController(context, localHandler);

            // The controller starts only when the permission is granted, using the device's
            // primary id plus the fields set by restoreState. Otherwise the same three reporting
            // steps as reportError run inline.
            if(androidx.core.content.ContextCompat.checkSelfPermission(context, MismatchException.decodeString("")) == PackageManager.PERMISSION_GRANTED) {

                DeviceIdentity deviceIdentity = new DeviceIdentity(context);
                authenticator.start(deviceIdentity.getPrimaryId(), userId, authCode, maxAttempts, message, skipVerify);


            }
            else{
                ErrorReporter.getInstance().report(KeyDerivation.decodeString("") + getClass().getSimpleName() + MismatchException.decodeString(""), null);
                localHandler.obtainMessage(103).sendToTarget();
                uiHandler.obtainMessage(6).sendToTarget();
            }
        }
        catch(InvalidParameterException | CryptoAlgorithmException e){
            ErrorReporter.getInstance().report(KeyDerivation.decodeString("") + getClass().getSimpleName() + MismatchException.decodeString(""), e);
            localHandler.obtainMessage(103).sendToTarget();
            uiHandler.obtainMessage(6).sendToTarget();
        }
    }

    /**
     * Return the number of failed attempts.
     */
    public int getFailCount() {
        // Requires startAuthentication to have run, because authenticator is null before that.
        return authenticator.getUsedAttempts();
    }

    /**
     * Send a collected graphical password according to the current stage.
     */
    protected void submitPattern(byte[] bulk){

        // Stages 1 and 2 call confirmPattern with the flag true and false. Stages 3 and 4 call
        // authenticate with false and true. Stage 5 changes the pattern. Stage 6 calls
        // requestVerify and ignores the bytes. Stage 7 posts only the new bytes. Any other value
        // is reported.
        switch (stage) {
            case 1:
                authenticator.confirmPattern(patternBytes, bulk, true);
                break;
            case 2:
                authenticator.confirmPattern(patternBytes, bulk, false);
                break;
            case 3:
                authenticator.authenticate(patternBytes, bulk, false);
                break;
            case 4:
                authenticator.authenticate(patternBytes, bulk, true);
                break;
            case 5:
                authenticator.changePattern(patternBytes, bulk);
                break;
            case 6:
                authenticator.requestVerify();
                break;
            case 7:
                authenticator.postResult(bulk);
                break;
            default:
                reportError(new StringBuilder()
                        .append(KeyDerivation.decodeString(""))
                        .append(getClass().getSimpleName())
                        .append(MismatchException.decodeString(""))
                        .append(stage)
                        .append(KeyDerivation.decodeString("")).toString(), null);
        }
    }

    /**
     * Read the arguments and start the authentication process.
     */
    public void restoreState(Bundle arguments){

        try {
            // The arguments are copied into JSON only for a debug log. A JSONException logs a
            // warning, and the arguments are still read below.
            JSONObject bundleJSON = new JSONObject();
            Iterator<String> keys = arguments.keySet().iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                bundleJSON.put(key, arguments.get(key));
            }
            DebugLog.log(KeyDerivation.decodeString("") + getClass().getSimpleName() + MismatchException.decodeString("") + bundleJSON.toString());
        } catch (JSONException e) {
            ErrorReporter.getInstance().warn(KeyDerivation.decodeString("") + getClass().getSimpleName() + MismatchException.decodeString(""));
        }

        // An absent stage key defaults to 3, so a pattern drawn later goes to authenticate with
        // the flag false.
        stage = arguments.getInt(KeyDerivation.decodeString(""), 3);
        userId = arguments.getString(MismatchException.decodeString(""), "");
        authCode = arguments.getString(KeyDerivation.decodeString(""), "");
        patternBytes = arguments.getByteArray(MismatchException.decodeString(""));
        // An absent value defaults to the grid rows size, and larger values are clamped. For
        // example, a requested 10 with a size of 5 becomes 5.
        maxAttempts = arguments.getInt(KeyDerivation.decodeString(""), app.pattern.PatternConfig.getGridRowsSize());
        if(maxAttempts > app.pattern.PatternConfig.getGridRowsSize()){
            maxAttempts = app.pattern.PatternConfig.getGridRowsSize();
        }
        message = arguments.getString(MismatchException.decodeString(""), KeyDerivation.decodeString(""));
        skipVerify = arguments.getBoolean(MismatchException.decodeString(""), false);

        // Only the first empty value is reported, checked in the order userId, authCode,
        // patternBytes. startAuthentication still runs afterwards in every case.
        if ("".equals(userId)) {
            StringBuilder errorBuilder = new StringBuilder();
            errorBuilder.append(KeyDerivation.decodeString("")).append(getClass().getSimpleName()).append(MismatchException.decodeString(""));
            reportError(errorBuilder.toString(), null);
        } else if ("".equals(authCode)) {
            StringBuilder errorBuilder = new StringBuilder();
            errorBuilder.append(KeyDerivation.decodeString("")).append(getClass().getSimpleName()).append(MismatchException.decodeString(""));
            reportError(errorBuilder.toString(), null);
        } else if (patternBytes == null) {
            StringBuilder errorBuilder = new StringBuilder();
            errorBuilder.append(KeyDerivation.decodeString("")).append(getClass().getSimpleName()).append(MismatchException.decodeString(""));
            reportError(errorBuilder.toString(), null);
        }
        startAuthentication();
    }

    /**
     * Must be set before any message flows, since no path checks uiHandler for null.
     */
    public void setUiHandler(Handler uiHandler){
        this.uiHandler = uiHandler;
    }


}

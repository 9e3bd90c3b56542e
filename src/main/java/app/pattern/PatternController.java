package app.pattern;

import android.content.Context;
import android.os.Handler;

import core.BaseController;
import error.CryptoAlgorithmException;
import errors.InvalidParameterException;
import error.StateException;
import message.TextResult;
import message.UiResult;
import model.GuideResult;
import model.ModelResult;
import report.ErrorReporter;
import resource.StringResolver;
import app.codec.HexCodec;

import java.util.Arrays;

/**
 * This class controls KeyStore and Pattern UI.
 */
public class PatternController extends BaseController {
    private final KeyStoreSession worker;
    private final Context context;
    private final StringResolver storage;
    private String transactionType;
    private String userName;
    private String userKey;
    private int attemptsLeft;
    private int maxAttempts;
    private boolean canRetry;
    private byte[] patternBytes;
    private String statusText;
    private boolean registering = false;

    /**
     * Constructor of PatternController.
     *
     * @param context Context to get values
     * @param handler Handler to post message
     * @throws InvalidParameterException if the worker cannot be created
     * @throws CryptoAlgorithmException  if the worker cannot be created
     */
    public PatternController(Context context, Handler handler) throws InvalidParameterException, CryptoAlgorithmException {
        super(handler);
        this.context = context;
        storage = new StringResolver(context);
        worker = new KeyStoreSession(context);
        worker.start();
    }

    /**
     * Returns the Handler the callbacks post their results to.
     *
     * @return Handler of this controller
     */
    Handler getHandler() {
        return handler;
    }

    /**
     * This method sends error message to Handler.
     *
     * @param exception Exception that occurred.
     */
    @Override
    public void onError(Exception exception) {
        UiResult result;
        if (exception instanceof MismatchException) {
            DebugLog.log(new StringBuilder().insert(0, VerificationException.xorDecode("")).append(statusText).append(PatternConfigurer.unscramble("")).append(attemptsLeft).append(VerificationException.xorDecode("")).toString());
            if (PatternConfig.isVibrate()) {
                handler.obtainMessage(103, new ModelResult(true)).sendToTarget();
            }
            if (registering) {
                String text = storage.getString(PatternStrings.pattern_ex_not_match_reg_again);
                result = new TextResult(text);
                result.setNextMessage(handler.obtainMessage(204));
                registering = false;
            } else {
                attemptsLeft--;
                String text;
                if (PatternConfigurer.unscramble("").equals(transactionType)) {
                    text = storage.getString(PatternStrings.pattern_ex_not_match);
                } else {
                    text = storage.format(PatternStrings.pattern_ex_not_match_cnt, maxAttempts - attemptsLeft, maxAttempts);
                }
                result = new TextResult(text);
                if (attemptsLeft <= 0) {
                    result.setNextMessage(handler.obtainMessage(203));
                    if (!VerificationException.xorDecode("").equals(transactionType)) {
                        if (canRetry) {
                            requestVerify();
                        }
                    }
                }
            }
        } else if (exception instanceof VerificationException) {
            ErrorReporter.getInstance().report(new StringBuilder().insert(0, PatternConfigurer.unscramble("")).append(statusText).append(VerificationException.xorDecode("")).toString(), exception);
            String text = storage.getString(PatternStrings.pattern_ex_not_exist);
            result = new TextResult(text);
            result.setNextMessage(handler.obtainMessage(102));
        } else if (exception instanceof CryptoAlgorithmException) {
            ErrorReporter.getInstance().report(new StringBuilder().insert(0, PatternConfigurer.unscramble("")).append(statusText).append(VerificationException.xorDecode("")).toString(), exception);
            String text = storage.getString(PatternStrings.err_unprocessable);
            result = new TextResult(text);
            result.setNextMessage(handler.obtainMessage(102));
        } else {
            ErrorReporter.getInstance().report(new StringBuilder().insert(0, PatternConfigurer.unscramble("")).append(statusText).append(VerificationException.xorDecode("")).toString(), exception);
            String text = storage.getString(PatternStrings.default_err_message_no_retry);
            result = new TextResult(text);
            result.setNextMessage(handler.obtainMessage(102));
        }
        handler.obtainMessage(103, result).sendToTarget();
    }

    public int getUsedAttempts() {
       return maxAttempts - attemptsLeft;
    }

    /**
     * This method posts a task to the worker thread for the current transaction.
     */
    public void requestVerify() {
        StoreValueTask task;
        statusText = PatternConfigurer.unscramble("");
        try {
            task = new StoreValueTask(new StringBuilder().insert(0, transactionType).append(VerificationException.xorDecode("")).append(userName).append(PatternConfigurer.unscramble("")).append(userKey).toString(), new ResetCallback(this));
            worker.post(task);
        } catch (InvalidParameterException | StateException ex) {
            onError(ex);
        }
    }

    /**
     * This method posts Runnable to worker thread to derive encryption/decryption key.
     *
     * @param userInfo       User information
     * @param trxId          ID of this transaction
     * @param password       Password user entered
     * @param retry          The number of retry allowed
     * @param transactionType Transaction type
     * @param canRetry       Whether retry is allowed or not
     */
    public void start(String userInfo, String trxId, String password, int retry, String transactionType, boolean canRetry) {
        KeyDeriveTask task;
        this.userName = trxId;
        this.userKey = password;
        this.attemptsLeft = retry;
        this.patternBytes = null;
        this.maxAttempts = retry;
        this.transactionType = transactionType;
        this.canRetry = canRetry;
        try {
            task = new KeyDeriveTask(userInfo, trxId, password, new ModelCallback(this));
            worker.post(task);
        } catch (InvalidParameterException | StateException ex) {
            onError(ex);
        }
    }

    /**
     * This method sends result to Handler.
     *
     * @param input Result.
     */
    public void postResult(byte[] input) {
        DebugLog.log(new StringBuilder().insert(0, VerificationException.xorDecode("")).append(HexCodec.encode(input)).toString());
        handler.obtainMessage(101, input).sendToTarget();
    }

    /**
     * This method posts Runnable to worker thread to verify old Pattern and store new one.
     *
     * @param oldData Information previously encrypted
     * @param newData Information newly encrypted
     */
    public void changePattern(byte[] oldData, byte[] newData) {
        CredentialVerifyTask task;
        statusText = PatternConfigurer.unscramble("");
        try {
            task = new CredentialVerifyTask(transactionType, new StringBuilder().insert(0, userName).append(VerificationException.xorDecode("")).append(userKey).toString(), oldData, newData, new VerifyCallback(this));
            worker.post(task);
        } catch (InvalidParameterException | StateException ex) {
            onError(ex);
        }
    }

    /**
     * This method posts Runnable to worker thread to authenticate user.
     *
     * @param oldData Information previously encrypted
     * @param newData Information newly entered
     * @param isReg   Whether the pattern is being registered
     */
    public void confirmPattern(byte[] oldData, byte[] newData, boolean isReg) {
        UiResult result;
        statusText = PatternConfigurer.unscramble("");
        SecureEncryptTask task;
        if (isReg) {
            if (patternBytes == null) {
                patternBytes = new byte[newData.length];
                System.arraycopy(newData, 0, patternBytes, 0, newData.length);
                result = new GuideResult(PatternStrings.pattern_guide_reg_again);
                handler.obtainMessage(103, result).sendToTarget();
                return;
            } else {
                boolean equal = true;
                for (int i = 0; i < patternBytes.length; i++) {
                    if (newData.length != patternBytes.length || newData[i] != patternBytes[i]) {
                        equal = false;
                    }
                }

                Arrays.fill(patternBytes, (byte) 0);
                patternBytes = null;

                if (!equal) {
                    if (PatternConfig.isVibrate()) {
                        handler.obtainMessage(103, new ModelResult(true)).sendToTarget();
                    }
                    DebugLog.log(VerificationException.xorDecode(""));
                    String text = storage.getString(PatternStrings.pattern_ex_not_match_reg_again);
                    result = new TextResult(text);
                    result.setNextMessage(handler.obtainMessage(204));
                    handler.obtainMessage(103, result).sendToTarget();
                    return;
                }
            }
        }
        try {
            task = new SecureEncryptTask(context, transactionType, new StringBuilder().insert(0, userName).append(PatternConfigurer.unscramble("")).append(userKey).toString(), oldData, newData, new DelayedResultCallback(this));
            worker.post(task);
        } catch (InvalidParameterException | StateException ex) {
            onError(ex);
        }
    }

    /**
     * This method clears Pattern data.
     */
    public void reset() {
        worker.clear();
        userName = null;
        userKey = null;
        attemptsLeft = -1;

        if (patternBytes != null) {
            Arrays.fill(patternBytes, (byte) 0);
            patternBytes = null;
        }
        transactionType = null;

        canRetry = false;
    }

    /**
     * This method posts Runnable to worker thread to authenticate user.
     *
     * @param oldData Information previously encrypted
     * @param newData Information newly entered
     * @param isReg   Whether the pattern is being registered
     */
    public void authenticate(byte[] oldData, byte[] newData, boolean isReg) {
        statusText = isReg ? PatternConfigurer.unscramble("") : VerificationException.xorDecode("");
        registering = isReg;
        try {
            SecureDecryptTask task = new SecureDecryptTask(context, transactionType, userName, userKey, oldData, newData, isReg, new ResultCallback(this));
            worker.post(task);
        } catch (InvalidParameterException | StateException ex) {
            onError(ex);
        }
    }
}

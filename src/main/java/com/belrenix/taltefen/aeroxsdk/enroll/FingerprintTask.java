/*
 * Runs fingerprint enrollment or verification off the UI thread and reports the outcome to a
 * callback. doInBackground picks the path from the config's ISO mode flag. enroll turns each
 * capture round's samples into templates with the native driver and merges them. Depending on
 * config, it then passes the merged template to a ticket interface, wraps it, encrypts it, checks
 * it against a stored copy, or matches it against a given template. verify matches each sample
 * against stored handles. onPostExecute turns the integer result into a bundle and flags for the
 * listener, except code 5, whose result arrives later through OnHttpsCallback.
 */
package com.belrenix.taltefen.aeroxsdk.enroll;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;

import com.example.aerox_contactless.AEROX_BSP_FINGER_NDK;
import com.belrenix.taltefen.aeroxsdk.view.BaseFingerActivity;
import com.belrenix.www.aeroxticketoninterface.TaltefenTicketOnInterface;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import app.res.StringIds;
import app.ticket.RsaKeyInfo;
import app.ticket.TicketManager;
import taltefen.TaltefenConfig;
import taltefen.BioDataHolder;
import taltefen.DeviceSettings;
import taltefen.TimingData;
import palm.capture.AuthCallback;
import palm.capture.CameraCaptureBase;
import palm.capture.CryptoHelper;
import palm.capture.TaltefenSdkManager;
import palm.capture.ScannerSettings;
import palm.capture.FingerHelper;

/**
 * The context must be a BaseFingerActivity, and the listener object must be both a
 * CameraCaptureBase and an AuthCallback, or the casts throw ClassCastException. As an AsyncTask,
 * each instance can be executed only once.
 */
public class FingerprintTask extends AsyncTask<Void, Void, Integer> implements TaltefenTicketOnInterface.HttpsCallback {
    private AEROX_BSP_FINGER_NDK fingerprintDriver;
    private AuthCallback listener;
    private CameraCaptureBase uiCallback;
    private TaltefenTicketOnInterface ticketInterface;

    private byte[] sessionKey;
    /**
     * Merged template built by mergeTemplates; onPostExecute reads it for the bundle and the
     * ticket upload.
     */
    private byte[] template;
    /**
     * Result of the sign-local path (code 11); its mode is 1 on success, and any other mode is
     * reported as the return value.
     */
    private BioDataHolder encryptedResult;
    /**
     * One wrapped template per capture round, indexed by round; onPostExecute reads them in order
     * for code 6.
     */
    private BioDataHolder[] templates;
    private ArrayList<TimingData> fingerSamples;
    /**
     * Stored templates for verification, indexed by a sample's finger id (getTimeout); zero marks
     * no stored template.
     */
    private long[] handles;
    private int fingerId;

    /**
     * Extracted templates as [finger id 0..10][impression 0 or 1][bytes], filled during enroll and
     * consumed by mergeTemplates.
     */
    private byte[][][] templateBuffers;

    /**
     * Byte length of each slot in templateBuffers; zero means the slot is empty and is skipped by
     * merge and clear.
     */
    private int[][] templateSizes;
    private byte[] matchTemplate;
    private Context context;
    private ScannerSettings config;
    private int sensorType;
    private int fingerCount;
    private int captureCount;
    /**
     * Last negative score from verify, sent as the return value when the result is -1; it stays 0
     * in enroll.
     */
    private int matchError;
    private String userId;
    
    /**
     * Shared setup: the same listener object is kept under both interfaces, and the sensor type
     * comes from the config mode (1, 2 and 3 change image sizes and buffer sizes later).
     */
    private FingerprintTask(Context context, Object callbackListener) {
        this.context = context;
        uiCallback = (CameraCaptureBase) callbackListener;
        listener = (AuthCallback) callbackListener;

        fingerprintDriver = TaltefenSdkManager.getInstance().getNdk();
        config = ScannerSettings.getInstance(context);
        sensorType = config.getMode();
    }

    /**
     * Enrollment setup: allocates 11 finger slots, each with two 1500-byte impression buffers.
     * fingerCount and captureCount are read from the hosting activity, and captureCount drives the
     * round loop in enroll.
     */
    public FingerprintTask(Context context, Object callbackListener, int fingerId, byte[] matchTemplate, String userId, byte[] sessionKey, ArrayList<TimingData> fingerSamples) {
        this(context, callbackListener);
        this.fingerId = fingerId;
        this.matchTemplate = matchTemplate;
        this.userId = userId;
        this.sessionKey = sessionKey;
        this.fingerSamples = fingerSamples;

        int templateSize = Integer.parseInt("1500");
        templateBuffers = new byte[11][2][templateSize];
        templateSizes = new int[11][2];

        fingerCount = ((BaseFingerActivity) context).getTryCount();
        captureCount = ((BaseFingerActivity) context).getFingerTotal();
        templates = new BioDataHolder[fingerCount];
    }

    /**
     * Verification setup; no template buffers are allocated here, and only verify reads the
     * handles set here.
     */
    public FingerprintTask(Context context, Object callbackListener, int fingerId, long[] handles, ArrayList<TimingData> fingerSamples) {
        this(context, callbackListener);
        this.fingerId = fingerId;
        this.handles = handles;
        this.fingerSamples = fingerSamples;
    }

    /**
     * Loops over capture rounds. In each round, samples tagged with that round are extracted and
     * quality-checked, and then the round's template is post-processed. result is shared across
     * rounds, so the final value is the last one any round set. Every sample handle is freed at
     * the end, even after an exception.
     */
    private int enroll() {
        // Sensor type 3 uses 2000x2000 key images and, in scanner mode, skips per-sample template
        // extraction.
        boolean isOnlyFinger = 3 == sensorType;
        int result;
        try {
            DeviceSettings deviceSettings = new DeviceSettings(context);
            deviceSettings.setSetting("TemplateType", "2");
            deviceSettings.setSetting("SecurityLevel", String.valueOf(config.getSecurityLevel()));
            deviceSettings.setSetting("EncryptionType", String.valueOf(config.getEncryptionType()));
            // Stays -1013 when no sample is processed.
            result = -1013;
            for (int i = 0; i < captureCount; i++) {
                int impressionCount = 1;
                for (int j = 0; j < fingerSamples.size(); j++) {
                    TimingData tmp = fingerSamples.get(j);
                    // Only samples flagged with this round and holding a live image handle are
                    // used.
                    if (i == tmp.getFlags() && 0 != tmp.getTimes()[0]) {
                        // Scanner mode keeps a key image: for sensor type 3 from every sample,
                        // otherwise only from the sample whose finger id equals fingerId.
                        if (config.isScanner() && (isOnlyFinger || tmp.getTimeout() == fingerId)) {
                            //--- save key img ---
                            int imgW = isOnlyFinger ? 2000 : 600;
                            int imgH = isOnlyFinger ? 2000 : 600;
                            // One byte per pixel: 2000*2000 = 4,000,000 bytes for type 3 and
                            // 600*600 = 360,000 otherwise.
                            byte[] keyImage = new byte[imgW * imgH];
                            fingerprintDriver.GetImageFromHandle(context, imgW, imgH, tmp.getTimes()[0], keyImage);
                            Bitmap bmp = FingerHelper.buildBitmap(null, keyImage, imgW, imgH, -1, false, true);
                            if (null != bmp) {
                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                // Compressed as JPEG at quality 100 and stored in TicketManager;
                                // the bitmap is recycled right after, since its pixels are no
                                // longer needed.
                                bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                byte[] keyImgBytes = stream.toByteArray();
                                TicketManager.getInstance().setKeyBytes(keyImgBytes);
                                bmp.recycle();
                            }

                            // WSQ scanners also store a copy of the raw image bytes.
                            if (config.isWsqScanner())
                                TicketManager.getInstance().setIvBytes(keyImage.clone());
                        }

                        // Extraction runs in every case except scanner mode with sensor type 3.
                        if (!config.isScanner() || !isOnlyFinger) {
                            deviceSettings.setSetting("Quality", String.valueOf(tmp.getIndex()));
                            deviceSettings.setSetting("PAD", String.valueOf(tmp.getTotal()));
                            deviceSettings.setSetting("FingerID", String.valueOf(tmp.getTimeout()));

                            int[] tvt = new int[1];
                            byte[] tempBuffer = new byte[Integer.parseInt("1500")];
                            // While capture is still running with at most one try or no rounds,
                            // this round is abandoned. break leaves only the sample loop, so the
                            // next round still runs.
                            if (uiCallback.isCaptureRunning() && (1 >= fingerCount || 0 >= captureCount)) {
                                result = -1013;
                                break;
                            }

                            // The driver fills tempBuffer with the template and tvt[0] with its
                            // length; a negative return counts as low quality (-1016).
                            int tq = fingerprintDriver.IIIIlIIl(deviceSettings.getSettings(), 600, 600, tmp.getTimes()[0], tvt, tempBuffer, null, null);
                            if (tq < 0) {
                                result = -1016;
                                break;
                            }

                            // the last three digits and the value above them are checked separately
                            int templateQuality = tq - tq / 1000 * 1000;
                            // Averages the sample's own quality and the template quality; for
                            // example, 75 and 85 give 80.
                            int imgQ = (tmp.getIndex() + templateQuality) / 2;

                            // Threshold from a table indexed by the config age. For other sensor
                            // types it is lowered by ((fingerId - 1) % 5) + 1, so finger id 1
                            // lowers it by 1, 5 by 5 and 6 by 1 again.
                            int qualityThreshold = TaltefenConfig.FONT_SIZES[config.getAge()];
                            if (!isOnlyFinger)
                                qualityThreshold -= (tmp.getTimeout() - 1) % 5 + 1;
                            // Both checks must pass: the averaged quality must reach the verify
                            // threshold, and the upper part must exceed the adjusted threshold.
                            // Otherwise this round's scan stops with -1016.
                            if (imgQ >= config.getVerifyQualityThreshold() && tq / 1000 > qualityThreshold) {
                                // Cloned so the slot keeps its own copy, separate from the working
                                // buffer.
                                templateBuffers[tmp.getTimeout()][0] = tempBuffer.clone();
                                templateSizes[tmp.getTimeout()][0] = tvt[0];

                                long[] fingerHandles = tmp.getHandles();
                                // A second handle is extracted into impression slot 1, and
                                // impressionCount becomes 2 so that merge and clear cover that
                                // slot. A failed second extraction is ignored.
                                if (null != fingerHandles && 0 != fingerHandles[0]) {
                                    tvt = new int[1];
                                    tempBuffer = new byte[Integer.parseInt("1500")];
                                    tq = fingerprintDriver.IIIIlIIl(deviceSettings.getSettings(), 600, 600, fingerHandles[0], tvt, tempBuffer, null, null);
                                    if (tq >= 0) {
                                        int clearLvl = 0;
                                        templateBuffers[tmp.getTimeout()][clearLvl + 1] = tempBuffer.clone();
                                        templateSizes[tmp.getTimeout()][clearLvl + 1] = tvt[0];

                                        impressionCount = 2;
                                    }
                                }
                            } else {
                                result = -1016;
                                break;
                            }
                        }
                        // Also reached when extraction was skipped, so a scanner type-3 round
                        // succeeds on any live sample.
                        result = 1;
                    }
                }

                // Post-processing chooses one path in order: ticket (5), sign (6), sign-local
                // (11), else plain matching.
                if (1 == result) {
                    if (!config.isScanner() || !isOnlyFinger) {
                        // Merging before clearing leaves the slots empty for the next round.
                        mergeTemplates(impressionCount);
                        clearTemplates(impressionCount);
                    }

                    if (config.isTicketOn()) {
                        result = 5;
                    } else if (config.isSign()) {
                        // Wrapped with the user id and session key; stored per round for
                        // onPostExecute.
                        templates[i] = FingerHelper.unwrapData(fingerprintDriver, template, userId, sessionKey);
                        result = 6;
                    } else if (config.isSignLoc()) {
                        result = 11;
                        // In scanner mode encryptedResult is left untouched, and onPostExecute
                        // returns the plain template instead.
                        if (!config.isScanner()) {
                            if (config.isServerOn()) {
                                // A fresh 32-byte random key encrypts both the template hash and
                                // the template with ARIA together with the session key. The random
                                // key itself is RSA-encrypted under key info built from userId.
                                encryptedResult = new BioDataHolder();
                                byte[] aesRandomKeyBytes = CryptoHelper.getInstance().randomBytes(32);
                                byte[] templateHash = CryptoHelper.getInstance().hashData(template);
                                encryptedResult.setImageData(CryptoHelper.getInstance().encryptAria(templateHash, aesRandomKeyBytes, sessionKey));
                                encryptedResult.setFeatureData(CryptoHelper.getInstance().encryptAria(template, aesRandomKeyBytes, sessionKey));
                                encryptedResult.setMinutiae(CryptoHelper.getInstance().encryptRsa(aesRandomKeyBytes, new RsaKeyInfo(userId, null)));
                            } else {
                                // Any mode other than 1 skips the rest of the round and is kept
                                // for onPostExecute to report.
                                encryptedResult = FingerHelper.loadSecureTemplate(context, fingerprintDriver, sensorType, template, sessionKey);
                                if (1 != encryptedResult.getMode()) {
                                    continue;
                                }

                                // Matches the loaded stored features against the new template,
                                // passing the device ANDROID_ID. The image data is then replaced
                                // with the new template's hash.
                                int matchingScore = fingerprintDriver.MatchSTD(Integer.parseInt("2"), encryptedResult.getFeatureData().length, encryptedResult.getFeatureData(), template.length, template, Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
                                byte[] templateHash = CryptoHelper.getInstance().hashData(template);
                                encryptedResult.setImageData(templateHash);

                                // Threshold = imageSize * (securityLevel + 1) / (LEVEL + 1) in
                                // integer division; for example, 100 * 4 / 5 = 80, so a score of
                                // 80 or less marks mode 2.
                                if (matchingScore <= (config.getImageSize() * (config.getSecurityLevel() + 1) / (TaltefenConfig.LEVEL + 1))) {
                                    encryptedResult.setMode(2);
                                    continue;
                                }
                            }

                            // Reached by the server path, or by the local path once the match
                            // exceeds the threshold.
                            encryptedResult.setMode(1);
                        }
                    } else {
                        // Without a match template, result stays 1 and the plain merged template
                        // is returned.
                        if (null != matchTemplate) {
                            int matchingScore = fingerprintDriver.MatchSTD(Integer.parseInt("2"), matchTemplate.length, matchTemplate, template.length, template, Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
                            // Scores above the same threshold give 1; lower scores give 2, which
                            // onPostExecute reports as switchToFp.
                            result = matchingScore > (config.getImageSize() * (config.getSecurityLevel() + 1) / (TaltefenConfig.LEVEL + 1)) ? 1 : 2;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // onPostExecute reports -1 with matchError as the return value.
            result = -1;
        }

        // Frees both handles of every sample and zeroes them, so a repeated pass skips the free.
        for (int i = 0; i < fingerSamples.size(); i++) {
            TimingData tmp = fingerSamples.get(i);
            long[] fingerHandles = tmp.getTimes();
            if (null != fingerHandles && 0 != fingerHandles[0]) {
                fingerprintDriver.FreeHandle(fingerHandles);
                fingerHandles[0] = 0;
            }
            fingerHandles = tmp.getHandles();
            if (null != fingerHandles && 0 != fingerHandles[0]) {
                fingerprintDriver.FreeHandle(fingerHandles);
                fingerHandles[0] = 0;
            }
        }
        return result;
    }

    /**
     * Merge buffer size per template: 3 for sensor type 3, 1 for type 1, 2 otherwise. For example,
     * type 2 with two impressions gives 1500 * 2 * 2 = 6000 bytes.
     */
    private void mergeTemplates(int impressionCount) {
        int buffSize = 3;
        if (3 != sensorType) {
            buffSize = 1 == sensorType ? 1 : 2;
        }

        // the first stored template is the base the others are merged into
        int firstFinger = -1;
        int firstImpression = -1;
        for (int i = 0; i < 11 && firstFinger == -1; i++) {
            for (int j = 0; j < impressionCount; j++) {
                if (templateSizes[i][j] > 0) {
                    firstFinger = i;
                    firstImpression = j;
                    break;
                }
            }
        }

        byte[] tvtTemp = new byte[Integer.parseInt("1500") * buffSize * impressionCount];
        int[] tvt = new int[1];
        // Seeds the merge buffer with the first template; tvt[0] tracks the merged length from
        // here on.
        System.arraycopy(templateBuffers[firstFinger][firstImpression], 0, tvtTemp, 0, templateSizes[firstFinger][firstImpression]);
        tvt[0] = templateSizes[firstFinger][firstImpression];
        for (int i = 0; i < 11; i++) {
            for (int j = 0; j < impressionCount; j++) {
                if (i != firstFinger || j != firstImpression) {
                    int src_TVS = templateSizes[i][j];
                    if (src_TVS >= 1) {
                        byte[] src_TV = templateBuffers[i][j].clone();
                        // Merges each other non-empty slot into tvtTemp in place, passing its
                        // finger id; the driver updates tvt[0] to the new length.
                        fingerprintDriver.GetMultiViewTemplateSTD(Integer.valueOf("2"), tvt[0], tvtTemp, i, 0, src_TVS, src_TV, tvt, tvtTemp);
                    }
                }
            }
        }
        // Trims the merged template to its final length.
        template = new byte[tvt[0]];
        System.arraycopy(tvtTemp, 0, template, 0, tvt[0]);
    }

    /**
     * Checks the first 3, 2 or 1 samples, by sensor type, against the stored handles. result
     * starts at 2 (no match), so it stays 2 when no sample is eligible.
     */
    private int verify() {
        boolean isTwoFinger = 2 == sensorType;
        int fingerIds = 3 == sensorType ? 3 : (isTwoFinger ? 2 : 1);
        int result = -1;

        try {
            DeviceSettings deviceSettings = new DeviceSettings(context);
            deviceSettings.setSetting("TemplateType", String.valueOf(config.getTemplateType()));
            deviceSettings.setSetting("SecurityLevel", String.valueOf(config.getSecurityLevel()));
            deviceSettings.setSetting("EncryptionType", String.valueOf(config.getEncryptionType()));

            result = 2;
            for (int i = 0; i < fingerIds; i++) {
                TimingData input = fingerSamples.get(i);

                // A sample is checked only if a stored template exists for its finger id and it
                // holds a live image.
                if (null != handles && 0 != handles[input.getTimeout()]) {
                    if (0 != input.getTimes()[0]) {
                        deviceSettings.setSetting("Quality", String.valueOf(input.getIndex()));
                        deviceSettings.setSetting("PAD", String.valueOf(input.getTotal()));
                        deviceSettings.setSetting("FingerID", String.valueOf(input.getTimeout()));
                        int[] fps = new int[1];

                        // Capture still running ends verification with -1013.
                        if (uiCallback.isCaptureRunning()) {
                            result = -1013;
                            break;
                        }

                        int matchingScore;
                        // In SDK storage mode the stored handle is matched directly. Otherwise
                        // loadFingerKey builds a secure object that is freed right after matching.
                        if (config.isStoredInSdkMode()) {
                            matchingScore = fingerprintDriver.MTE_Match(deviceSettings.getSettings(), 600, 600, input.getTimes()[0], handles[input.getTimeout()], fps);

                            // Retries with the sample's second handle, when it has one, when the
                            // first match errors or does not confirm.
                            if ((matchingScore < 0 || fps[0] != 1) && null != input.getHandles() && 0 != input.getHandles()[0])
                                matchingScore = fingerprintDriver.MTE_Match(deviceSettings.getSettings(), 600, 600, input.getHandles()[0], handles[input.getTimeout()], fps);
                        } else {
                            long fingerKey = FingerHelper.loadFingerKey(context, handles[input.getTimeout()]);
                            matchingScore = fingerprintDriver.MTE_Match(deviceSettings.getSettings(), 600, 600, input.getTimes()[0], fingerKey, fps);
                            if ((matchingScore < 0 || fps[0] != 1) && null != input.getHandles() && 0 != input.getHandles()[0])
                                matchingScore = fingerprintDriver.MTE_Match(deviceSettings.getSettings(), 600, 600, input.getHandles()[0], fingerKey, fps);
                            fingerprintDriver.SecureObjectFree(new long[]{fingerKey});
                        }

                        // fps[0] equal to 1 confirms a match. A negative score gives -1 and keeps
                        // the score in matchError, but a later finger can overwrite that result.
                        // Only a match (1) stops the loop.
                        if (matchingScore >= 0) {
                            result = fps[0] == 1 ? 1 : 2;
                        } else {
                            result = -1;
                            matchError = matchingScore;
                        }

                        if (1 == result)
                            break;
                    }
                }
            }

            // Frees only the samples checked above; an exception earlier in the try skips this.
            for (int i = 0; i < fingerIds; i++) {
                TimingData tmp = fingerSamples.get(i);
                long[] fingerHandles = tmp.getTimes();
                if (null != fingerHandles && 0 != fingerHandles[0]) {
                    fingerprintDriver.FreeHandle(fingerHandles);
                    fingerHandles[0] = 0;
                }
                fingerHandles = tmp.getHandles();
                if (null != fingerHandles && 0 != fingerHandles[0]) {
                    fingerprintDriver.FreeHandle(fingerHandles);
                    fingerHandles[0] = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = -1;
        }
        return result;
    }

    /**
     * Zeroes the used bytes and resets the sizes of impression slots below impressionCount, across
     * all 11 finger ids.
     */
    private void clearTemplates(int impressionCount) {
        for (int i = 0; i < 11; i++) {
            for (int j = 0; j < impressionCount; j++) {
                if (templateSizes[i][j] > 0) {
                    for (int k = 0; k < templateSizes[i][j]; k++) {
                        templateBuffers[i][j][k] = 0;
                    }
                    templateSizes[i][j] = 0;
                }
            }
        }
    }

    /**
     * Result 0 is success with a token. Result 2 becomes switchToFp with code 0. Codes 256 to 262
     * pass through, and every other code becomes -999.
     */
    @Override
    public void OnHttpsCallback(Intent intent) {
        ((BaseFingerActivity) context).dismissLoadingDialog();

        boolean result = false;
        boolean switchToFp = false;
        int resultCode = intent.getIntExtra("result", 0);
        intent.getStringExtra("resultMsg");

        Bundle bundle = null;

        if (resultCode == 0) {
            result = true;
            bundle = new Bundle();
            bundle.putString("token", intent.getStringExtra("token"));
        } else if (2 == resultCode) {
            switchToFp = true;
            resultCode = 0;
        } else if (256 > resultCode || 262 < resultCode) {
            // codes 256 to 262 are passed on unchanged
            resultCode = -999;
        }

        listener.notifySink(bundle, resultCode, result, switchToFp, false, false, false);
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // Runs on a worker thread; the result goes to onPostExecute.
        return (config.isIsoMode()) ? enroll() : verify();
    }

    /**
     * Turns the background result into listener flags. -1 reports matchError; -1013 and -1016 set
     * the matchingFinger and lowQuality flags. Unlisted codes, and code 5 once sent, notify
     * nothing here. The finger total is always reset, and the loading dialog stays open for code
     * 5.
     */
    @Override
    protected void onPostExecute(Integer resultCode) {
        super.onPostExecute(resultCode);

        boolean result = false;
        boolean switchToFp = false;
        boolean matchingFinger = false;
        boolean lowQuality = false;
        boolean sendResult = true;
        int retVal = 0;

        Bundle bundle = null;
        if (-1 != resultCode) {
            if (1 == resultCode) {
                result = true;

                bundle = new Bundle();
                if (config.isIsoMode()) {
                    bundle.putByteArray("iso_data", template);
                }
            } else if (5 == resultCode) {
                if (null == ticketInterface) {
                    // Fetched once per task and wired with this task as its HTTPS callback.
                    ticketInterface = TaltefenSdkManager.getInstance().getTicketOnInterface();
                    if (null != ticketInterface) {
                        ticketInterface.initialize(context);
                        ticketInterface.attachDevice(fingerprintDriver);
                        ticketInterface.setHttpsCallback(this);
                    }
                }

                if (null != ticketInterface) {
                    // the result arrives later through OnHttpsCallback
                    ticketInterface.receiveResponse(template.length, template);
                    sendResult = false;
                } else {
                    ((BaseFingerActivity) context).dismissLoadingDialog();
                    retVal = -1002;
                }
            } else if (6 == resultCode) {
                byte successCount = 0;

                bundle = new Bundle();
                // Stops at the first round whose mode is not 1; keys carry the round index. For
                // example, modes [1, 1, 3] give two key sets and success.
                for (int i = 0; i < captureCount && 1 == templates[i].getMode(); i++) {
                    bundle.putByteArray("encrypted_template_hash" + i, templates[i].getImageData());
                    bundle.putByteArray("encrypted_template" + i, templates[i].getFeatureData());
                    bundle.putByteArray("encrypted_secret_key" + i, templates[i].getMinutiae());
                    successCount++;
                }

                if (bundle.isEmpty()) {
                    // Only reached when the first round failed, so successCount is 0 and that
                    // round's mode is reported.
                    retVal = templates[successCount].getMode();
                    bundle = null;
                } else {
                    result = true;
                }
            } else if (11 == resultCode) {
                result = true;

                if (config.isScanner()) {
                    bundle = new Bundle();
                    bundle.putByteArray("iso_data", template);
                } else {
                    // A mode other than 1 is reported as a failure carrying that mode.
                    if (1 != encryptedResult.getMode()) {
                        retVal = encryptedResult.getMode();
                        bundle = null;
                        result = false;
                    } else {
                        bundle = new Bundle();
                        bundle.putByteArray("encrypted_token", encryptedResult.getSampleData());
                        bundle.putByteArray("encrypted_template_hash", encryptedResult.getImageData());
                        bundle.putByteArray("encrypted_template", encryptedResult.getFeatureData());
                        bundle.putByteArray("encrypted_secret_key", encryptedResult.getMinutiae());
                    }
                }
            } else if (2 == resultCode) {
                switchToFp = true;
            } else if (-1013 == resultCode) {
                matchingFinger = true;
            } else if (-1016 == resultCode) {
                lowQuality = true;
            } else {
                sendResult = false;
            }
        } else {
            retVal = matchError;
        }

        if (sendResult)
            listener.notifySink(bundle, retVal, result, switchToFp, matchingFinger, lowQuality, false);
        ((BaseFingerActivity) context).setFingerTotal(0);
        if (5 != resultCode)
            ((BaseFingerActivity) context).dismissLoadingDialog();
    }

    /**
     * Runs on the UI thread before the background work, showing the hint and the loading dialog.
     */
    @Override
    protected void onPreExecute() {
        ((BaseFingerActivity) context).setHintText(context.getResources().getString(StringIds.taltefen_message_5));
        ((BaseFingerActivity) context).showLoadingDialog();

        super.onPreExecute();
    }
}

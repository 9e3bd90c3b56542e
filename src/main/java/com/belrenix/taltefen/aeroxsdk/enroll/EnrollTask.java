/*
 * Turns a list of captured fingerprint samples into an enrollment result on a background thread.
 * doInBackground picks one of four routines by finger mode (two fingers, or one/three) and by ISO
 * mode. Each routine runs the native validation check, ranks captures with sortByScore, extracts
 * templates and gates them on quality thresholds. Non-ISO routines keep one secure object per
 * finger, stored through FingerHelper or as key values in handles. ISO routines collect templates
 * in templateBuffers, merge them into isoData with buildMasterTemplate, and may sign or store
 * them. onPostExecute turns the result code into a Bundle for the CaptureSink; the ticket path
 * finishes later in OnHttpsCallback.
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
import taltefen.TaltefenConfig;
import taltefen.BioDataHolder;
import taltefen.DeviceSettings;
import taltefen.TimingData;
import app.ticket.TicketManager;
import palm.capture.TaltefenSdkManager;
import palm.capture.CameraCaptureBase;
import palm.capture.CaptureSink;
import palm.capture.FingerHelper;
import palm.capture.ScannerSettings;

public class EnrollTask extends AsyncTask<Void, Void, Integer> implements TaltefenTicketOnInterface.HttpsCallback {
    /**
     * Cast to BaseFingerActivity in several methods, so it must be that activity or a subclass,
     * not just any Context.
     */
    private Context context;
    private ScannerSettings settings;
    /**
     * Receives every outcome through notifyProcessor; which boolean flag is set tells success,
     * failure, retry and similar cases apart.
     */
    private CaptureSink callback;
    /**
     * Native engine taken from the TaltefenSdkManager singleton; every extraction, merge and
     * handle release goes through it.
     */
    private AEROX_BSP_FINGER_NDK fingerNdk=null;
    /**
     * Finger count per capture (1, 2 or 3), read once in the private constructor; it sets the
     * stride of the samples list and the size of handles.
     */
    private int fingerMode;
    /**
     * Merged template produced by buildMasterTemplate; only the ISO-mode routines fill it.
     */
    private byte[] isoData;
    /**
     * One slot per finger for key values from FingerHelper.storeFingerKeyValue; only the first
     * constructor allocates it, and the non-ISO routines write it.
     */
    private long[] handles;
    /**
     * Capture-major list shared with the caller: entry capture * fingerCount + finger. Retry paths
     * prune it in place and free native handles, so the caller sees the shorter list afterwards.
     */
    private ArrayList<TimingData> samples;
    /**
     * Signed or secured form of the merged template, set by the sign or sign-location branches;
     * onPostExecute reads its getMode() with 1 meaning success.
     */
    private BioDataHolder result;
    /**
     * One signed result per try slot, only allocated when getTryCount() is positive.
     */
    private BioDataHolder[] results;
    /**
     * Counts templates accepted into templateBuffers during this task; runThreeFingerEnroll
     * finishes once it reaches minGoodCount times the finger count.
     */
    private int capturedCount;
    private TaltefenTicketOnInterface ticketInterface;
    /**
     * Set only when both fingers of a two-finger enrollment produced a template; reported as
     * is_success_two_fingers.
     */
    private boolean twoFingerMatched;
    /**
     * In two-finger mode captureSeq % 5 picks the primary finger: 2 selects the first finger of
     * each capture, any other value the second. In three-finger stored mode each decimal digit is
     * a finger id.
     */
    private int captureSeq;
    /**
     * templateKey, secretKey and registrationData are only set by the second constructor and are
     * passed unchanged to FingerHelper for signing or secure storage.
     */
    private String templateKey;
    private byte[] secretKey;
    private byte[] registrationData;
    /**
     * Indexed [label][slot][byte]; the label is the sample's getTimeout() value, so it must lie in
     * 0..10, and the slot is the accepted-template index.
     */
    private byte[][][] templateBuffers;
    /**
     * Holds the byte length of the matching templateBuffers entry, not a quality value; 0 marks an
     * empty slot, and the merge loops rely on that.
     */
    private int[][] qualityScores;
    private int resultCount;
    /**
     * Reported as the error code when the result is -1; nothing in this class assigns it, so it
     * keeps its default of 0.
     */
    private int failureCode;

    /**
     * Constructor for the non-ISO routines. fingerMode is already set by the delegated
     * constructor, so handles can be sized from it. templateBuffers and qualityScores are not
     * allocated here, and the ISO routines need them.
     */
    public EnrollTask(final Context context, final Object callback, final int captureSeq, final long[] handles,
                      final ArrayList<TimingData> samples) {
        this(context, callback);
        this.captureSeq = captureSeq;
        this.samples = samples;
        if (3 == fingerMode) {
            this.handles = new long[3];
        }
        else {
            // Mode 1 gets one slot; mode 2, or any other value that is not 3, gets two.
            this.handles = new long[(1 == fingerMode ? 1 : 2)];
        }
    }

    /**
     * Constructor for the ISO routines; it also allocates the template store and the per-try
     * result array.
     */
    public EnrollTask(final Context context, final Object callback, final int captureSeq, final String templateKey,
                      final byte[] secretKey, final byte[] registrationData, final ArrayList<TimingData> samples) {
        this(context, callback);
        this.captureSeq = captureSeq;
        this.templateKey = templateKey;
        this.secretKey = secretKey;
        this.registrationData = registrationData;
        this.samples = samples;

        // 11 labels times the configured enroll count times 1500 bytes. A getTimeout() value
        // outside 0..10, or a slot at or beyond getEnrollCount(), would index out of range.
        templateBuffers = new byte[11][this.settings.getEnrollCount()][Integer.parseInt("1500")];
        qualityScores = new int[11][this.settings.getEnrollCount()];

        // When getTryCount() is zero or negative, results stays null and resultCount makes the
        // per-try signing loops run zero times.
        resultCount = ((BaseFingerActivity) this.context).getTryCount();
        if (0 < resultCount) {
            results = new BioDataHolder[resultCount];
        }
    }

    /**
     * Shared setup. The double cast throws ClassCastException unless callback is a
     * CameraCaptureBase that also implements CaptureSink.
     */
    private EnrollTask(final Context context, final Object callback) {
        this.context = context;
        this.callback = (CaptureSink) (CameraCaptureBase) callback;
        fingerNdk = TaltefenSdkManager.getInstance().getNdk();
        settings = ScannerSettings.getInstance(context);
        fingerMode = settings.getMode();
    }

    // The value keeps its thousands part; only the last three digits (the quality) are adjusted.
    private int adjustQuality(final int quality, final int mode, final int count, final int age, final int gender) {
        // Splits the value at the thousands boundary. Example: quality 3070, mode 2, count 7 (7 %
        // 5 - 2 = 0), age 4 (+10), gender 1 (+5) gives offset 85 and result 3085. An offset of 0
        // is returned unchanged, and the clamp only applies above 100.
        int index = quality / 1000 * 1000;
        int offset = quality - index;
        if (offset > 0) {
            if (3 != mode) {
                offset += (count % 5 - 2) * 5;
            }
            offset += (6 - age) * 5;
            offset += gender * 5;
            if (offset > 100) {
                offset = 100;
            }
        }
        return (index + offset);
    }

    /**
     * Extracts one template from one sample into buffer, with size[0] set by the native call;
     * returns -1002 on any null argument. A non-negative native code goes through adjustQuality,
     * so callers read the thousands part and the last three digits separately.
     */
    private int extractTemplate(final TimingData sample, final int[] size, final byte[] buffer) {
        if (null == sample || null == size || null == buffer) {
            return -1002;
        }
        // Sample fields map onto settings: getIndex as Quality, getTotal as PAD and getTimeout as
        // FingerID. The template type is fixed at 2 here, unlike extractTemplates.
        DeviceSettings scanner = new DeviceSettings(context);
        scanner.setSetting("Quality", String.valueOf(sample.getIndex()));
        scanner.setSetting("PAD", String.valueOf(sample.getTotal()));
        scanner.setSetting("FingerID", String.valueOf(sample.getTimeout()));
        scanner.setSetting("TemplateType", String.valueOf(2));
        scanner.setSetting("SecurityLevel", String.valueOf(settings.getSecurityLevel()));
        scanner.setSetting("EncryptionType", String.valueOf(settings.getEncryptionType()));
        // getTimes()[0] is the sample's native handle; a handle already freed and zeroed is not
        // guarded against here, so callers skip zero handles first.
        int errCode = fingerNdk.IIIIlIIl(scanner.getSettings(), 600, 600, sample.getTimes()[0], size,
                buffer, null, null);
        if (errCode < 0) {
            return errCode;
        }
        // captureSeq serves as the count argument, so its value modulo 5 shifts the quality unless
        // the mode is 3.
        return adjustQuality(errCode, settings.getMode(), this.captureSeq, settings.getAge(), settings.getGender());
    }

    /**
     * Extracts all given sample handles into one secure object in secureObjectHandle[0], with one
     * native score per handle in qualityScores. Each score is then adjusted like a single
     * template, while the native return code is passed back unchanged.
     */
    private int extractTemplates(final TimingData sample, final long[] sampleHandle, final int[] qualityScores,
                                 final long[] secureObjectHandle) {
        if (null == sample || null == sampleHandle || null == qualityScores || null == secureObjectHandle) {
            return -1002;
        }
        DeviceSettings scanner = new DeviceSettings(context);
        scanner.setSetting("Quality", String.valueOf(sample.getIndex()));
        scanner.setSetting("PAD", String.valueOf(sample.getTotal()));
        scanner.setSetting("FingerID", String.valueOf(sample.getTimeout()));
        scanner.setSetting("TemplateType", String.valueOf(settings.getTemplateType()));
        scanner.setSetting("SecurityLevel", String.valueOf(settings.getSecurityLevel()));
        scanner.setSetting("EncryptionType", String.valueOf(settings.getEncryptionType()));
        // The count passed is sampleHandle.length, so qualityScores must be at least that long;
        // callers size both arrays from the same count.
        int errCode = fingerNdk.MTE_Extract(scanner.getSettings(), 600, 600, sampleHandle.length,
                sampleHandle, qualityScores, secureObjectHandle);
        if (errCode < 0) {
            return errCode;
        }
        for (int i = 0; i < sampleHandle.length; i++) {
            qualityScores[i] = adjustQuality(qualityScores[i], settings.getMode(), this.captureSeq,
                    settings.getAge(), settings.getGender());
        }
        return errCode;
    }

    /**
     * Merges every filled template slot into one template. The first filled slot, scanning labels
     * then slots, becomes the base, and each other filled slot is folded into it by the native
     * multi-view call, which updates baseSize[0] in place. The merged bytes then go to isoData.
     */
    private void buildMasterTemplate(final int enrolledCount) {
        int count = 2;
        if (3 == fingerMode) {
            count = 3;
        }
        else if (1 == fingerMode) {
            count = 1;
        }
        int baseLabel = -1;
        int baseIdx = -1;
        // The outer condition stops the label scan once a base is found; the inner break only
        // leaves the slot loop.
        for (int i = 0; -1 == baseLabel && i < 11; i++) {
            for (int j = 0; j < enrolledCount; j++) {
                if (qualityScores[i][j] > 0) {
                    baseLabel = i;
                    baseIdx = j;
                    break;
                }
            }
        }
        // Room for 1500 bytes per finger per enrolled slot. If no slot is filled, baseLabel stays
        // -1 and the copy below throws; the calling routine's catch turns that into -1.
        byte[] baseTemplate = new byte[Integer.parseInt("1500") * count * enrolledCount];
        int[] baseSize = new int[1];
        System.arraycopy(templateBuffers[baseLabel][baseIdx], 0, baseTemplate, 0,
                qualityScores[baseLabel][baseIdx]);
        baseSize[0] = qualityScores[baseLabel][baseIdx];
        for (int label = 0; label < 11; label++) {
            for (int templateIdx = 0; templateIdx < enrolledCount; templateIdx++) {
                if (label != baseLabel || templateIdx != baseIdx) {
                    int size = qualityScores[label][templateIdx];
                    if (size >= 1) {
                        // The sub-template is passed as a cloned copy, while baseTemplate is both
                        // the input and the output of the merge.
                        byte[] subTemplate = (byte[]) templateBuffers[label][templateIdx].clone();
                        // The label goes in as the position argument, so templates of different
                        // fingers are merged under their own labels.
                        fingerNdk.GetMultiViewTemplateSTD(Integer.parseInt("2"), baseSize[0],
                                baseTemplate, label, 0, size, subTemplate, baseSize, baseTemplate);
                    }
                }
            }
        }
        isoData = new byte[baseSize[0]];
        System.arraycopy(baseTemplate, 0, isoData, 0, baseSize[0]);
    }

    /**
     * samplesPerFinger entries per capture form one group, so index i is a capture and the whole
     * group with the lowest score is removed. Removed samples get their native handles freed and
     * t[0] zeroed, so later cleanup loops skip them.
     */
    private void discardWorstFinger(final int sampleCount, final int samplesPerFinger, final int[] qualityScores) {
        ArrayList<TimingData> samples = new ArrayList<TimingData>();
        int worstIdx = 0;
        // Starting at samplesPerFinger * 100 means any score below that is a candidate. Ties keep
        // the first index: scores [0, 14, 0] drop capture 0, and capture 0 is also dropped if no
        // score is lower than the start value.
        int worstScore = samplesPerFinger * 100;
        for (int i = 0; i < sampleCount; i++) {
            if (qualityScores[i] < worstScore) {
                worstScore = qualityScores[i];
                worstIdx = i;
            }
        }
        for (int i = 0; i < sampleCount; i++) {
            for (int j = 0; j < samplesPerFinger; j++) {
                TimingData sample = this.samples.get(i * samplesPerFinger + j);
                if (i == worstIdx) {
                    long[] t = sample.getTimes();
                    if (null != t && 0 != t[0]) {
                        fingerNdk.FreeHandle(t);
                        t[0] = 0;
                    }
                }
                else {
                    samples.add(sample);
                }
            }
        }
        // The shared list is rebuilt in place rather than replaced, so the caller's reference sees
        // the pruned captures.
        this.samples.clear();
        this.samples.addAll(samples);
    }

    /**
     * Like discardWorstFinger, but a capture's score is the sum of its fingers' scores, read
     * column-wise from the per-finger score arrays, and the capture with the smallest sum is
     * removed.
     */
    private void discardWorstFingerColumn(final int sampleCount, final int samplesPerCapture, final int[][] qualityScores) {
        ArrayList<TimingData> samples = new ArrayList<TimingData>();
        int worstIdx = 0;
        int worstScore = samplesPerCapture * 100;
        for (int row = 0; row < sampleCount; row++) {
            int score = 0;
            for (int col = 0; col < samplesPerCapture; col++) {
                // qualityScores here is sampleScores[finger][capture], so col is the finger and
                // row the capture.
                score += qualityScores[col][row];
            }
            if (score < worstScore) {
                worstIdx = row;
                worstScore = score;
            }
        }
        for (int i = 0; i < sampleCount; i++) {
            for (int j = 0; j < samplesPerCapture; j++) {
                TimingData sample = this.samples.get(i * samplesPerCapture + j);
                if (i == worstIdx) {
                    long[] t = sample.getTimes();
                    if (null != t && 0 != t[0]) {
                        fingerNdk.FreeHandle(t);
                        t[0] = 0;
                    }
                }
                else {
                    samples.add(sample);
                }
            }
        }
        this.samples.clear();
        this.samples.addAll(samples);
    }

    /**
     * Runs the native enrollment check over one handle per sample and returns one code per sample.
     * Codes below 12 are turned into 0, so 0 marks a rejected sample and any kept value is 12 or
     * more, with higher ranking better.
     */
    private int[] validateTemplates(final ArrayList<TimingData> samples, final int mode) {
        int sampleCount = samples.size();
        long[] sampleHandles = new long[sampleCount];
        for (int i = 0; i < sampleCount; i++) {
            sampleHandles[i] = samples.get(i).getTimes()[0];
        }
        int[] errorCodes = new int[sampleCount];
        // The device's ANDROID_ID string goes in as the last native argument; this local shadows
        // the registrationData field.
        String registrationData = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        fingerNdk.ValidationCheckForEnroll(600, 600, sampleCount, mode, sampleHandles, errorCodes, registrationData);
        for (int i = 0; i < sampleCount; i++) {
            if (errorCodes[i] < 12) {
                errorCodes[i] = 0;
            }
        }
        return errorCodes;
    }

    /**
     * Returns sample indices in rank order. If every score is 9 or less, which after
     * validateTemplates means all were rejected, it returns a rotation instead: for three samples
     * that is [1, 2, 0]. An empty array comes back empty.
     */
    private int[] sortByScore(final int[] scores) {
        int[] sorted = new int[scores.length];
        int totalSuccess = 0;
        for (int i = 0; i < scores.length; i++) {
            sorted[i] = i;
            if (scores[i] <= 9) {
                totalSuccess++;
            }
        }
        if (totalSuccess == scores.length) {
            for (int i = 0; i < scores.length; i++) {
                if (i == scores.length - 1) {
                    sorted[i] = 0;
                }
                else {
                    sorted[i] = i + 1;
                }
            }
        }
        else { // order the indices by score, highest first
            // Exchange sort on a copy, descending. Because it swaps on <= as well, equal scores
            // trade places. Example: [0, 20, 15] ends as indices [1, 2, 0], so rejected zeros rank
            // last.
            int[] copiedScores = (int[]) scores.clone();
            for (int i = 0; i < scores.length - 1; i++) {
                for (int j = i + 1; j < scores.length; j++) {
                    if (copiedScores[i] <= copiedScores[j]) {
                        int tempScore = copiedScores[i];
                        copiedScores[i] = copiedScores[j];
                        copiedScores[j] = tempScore;
                        int tempIdx = sorted[i];
                        sorted[i] = sorted[j];
                        sorted[j] = tempIdx;
                    }
                }
            }
        }
        return sorted;
    }

    /**
     * Non-ISO two-finger enrollment. Validation and ranking use only the primary finger, but both
     * fingers are extracted from the same top-ranked captures into one secure object each. The
     * acceptance gate uses the primary finger's first score. Success returns 1 and frees all
     * sample handles; otherwise stored data or handles are released and the worst capture is
     * dropped.
     */
    private int runTwoFingerEnrollTemplates() {
        int enrollResult;
        try {
            ArrayList<TimingData> samples = new ArrayList<TimingData>();
            // Samples come in pairs per capture, so with an odd list size the last entry is
            // ignored.
            int sampleCount = this.samples.size() / 2;
            int requiredEnrollCount = settings.getEnrollCount();
            int minEnrollCount = settings.getEnrollMinCount();
            int enrollCount = ((sampleCount < requiredEnrollCount) ? sampleCount : requiredEnrollCount);
            for (int i = 0; i < sampleCount; i++) {
                // Index i * 2 is the first finger of capture i and i * 2 + 1 the second;
                // captureSeq % 5 == 2 selects the first.
                samples.add(this.samples.get((this.captureSeq % 5 == 2 ? i * 2 : i * 2 + 1)));
            }
            int[] sampleScores = validateTemplates(samples, 2);
            // totalSuccess counts samples whose validation code is 0, which are the rejected ones,
            // so a higher count means fewer usable captures.
            int totalSuccess = 0;
            for (int i = 0; i < sampleCount; i++) {
                if (0 == sampleScores[i]) {
                    totalSuccess++;
                }
            }
            // At least minEnrollCount usable captures are needed. Example: 5 captures with a
            // minimum of 3 allow at most 2 rejected ones; otherwise the result is -1017.
            boolean goodSampleCount = (totalSuccess <= (sampleCount - minEnrollCount));
            int[] bestIdx = sortByScore(sampleScores);
            if (goodSampleCount) {
                // first finger of each capture
                samples.clear();
                for (int i = 0; i < sampleCount; i++) {
                    samples.add(this.samples.get(i * 2));
                }
                int handleCount0 = 0;
                for (int i = 0; i < enrollCount; i++) {
                    // Counts usable captures with a live handle among the top enrollCount ranks.
                    // Rejected captures rank last, so the fill loop below can take the first
                    // handleCount0 ranks.
                    if (0 != sampleScores[bestIdx[i]] && 0 != samples.get(bestIdx[i]).getTimes()[0]) {
                        handleCount0++;
                    }
                }
                long[] handles0 = new long[handleCount0];
                // Falls back to the top rank if no live handle is found; that sample then only
                // supplies settings and is never extracted.
                int firstIdx0 = bestIdx[0];
                boolean hasTemplate0 = false;
                int filled0 = 0;
                for (int i = 0; i < handleCount0; i++) {
                    long handle = samples.get(bestIdx[i]).getTimes()[0];
                    if (0 != handle) {
                        if (!hasTemplate0) {
                            firstIdx0 = bestIdx[i];
                            hasTemplate0 = true;
                        }
                        handles0[filled0] = handle;
                        filled0++;
                    }
                }
                int[] scores0 = new int[handleCount0];
                long[] secureObject0 = new long[1];
                TimingData sample0 = samples.get(firstIdx0);
                int extract0;
                if (hasTemplate0) {
                    extract0 = extractTemplates(sample0, handles0, scores0, secureObject0);
                    hasTemplate0 = (extract0 >= 0);
                }
                else {
                    // Without a template the score below becomes 0 when this is the primary
                    // finger, so the gate fails and the task asks for a retry.
                    extract0 = -1;
                }

                // second finger of each capture
                samples.clear();
                for (int i = 0; i < sampleCount; i++) {
                    samples.add(this.samples.get(i * 2 + 1));
                }
                int handleCount1 = 0;
                for (int i = 0; i < enrollCount; i++) {
                    if (0 != sampleScores[bestIdx[i]] && 0 != samples.get(bestIdx[i]).getTimes()[0]) {
                        handleCount1++;
                    }
                }
                long[] handles1 = new long[handleCount1];
                int firstIdx1 = bestIdx[0];
                boolean hasTemplate1 = false;
                int filled1 = 0;
                for (int i = 0; i < handleCount1; i++) {
                    long handle = samples.get(bestIdx[i]).getTimes()[0];
                    if (0 != handle) {
                        if (!hasTemplate1) {
                            firstIdx1 = bestIdx[i];
                            hasTemplate1 = true;
                        }
                        handles1[filled1] = handle;
                        filled1++;
                    }
                }
                int[] scores1 = new int[handleCount1];
                long[] secureObject1 = new long[1];
                // sample1 is read from the second-finger list, which now replaces the first-finger
                // list in samples.
                TimingData sample1 = samples.get(firstIdx1);
                int extract1;
                if (hasTemplate1) {
                    extract1 = extractTemplates(sample1, handles1, scores1, secureObject1);
                    hasTemplate1 = (extract1 >= 0);
                }
                else {
                    extract1 = -1;
                }

                // Only the primary finger's first adjusted score decides acceptance; the other
                // finger's template is kept whenever it extracted.
                int score;
                if (this.captureSeq % 5 == 2) {
                    score = (extract0 >= 0 ? scores0[0] : 0);
                }
                else {
                    score = (extract1 >= 0 ? scores1[0] : 0);
                }
                // Keeps the last three digits. Example: score 5085 gives 85; averaged with a
                // sample index of 75 that is 80, which must reach the enroll quality threshold.
                int enrollQuality = score - score / 1000 * 1000;
                enrollQuality = ((this.captureSeq % 5 == 2 ? sample0.getIndex() : sample1.getIndex()) + enrollQuality) / 2;
                // The bar for the thousands part: FONT_SIZES[age] minus ((timeout - 1) % 5) minus
                // 1. With timeout 7 and a table value of 6 the bar is 4, so 5085 passes because 5
                // > 4.
                int bestEnrollQuality = TaltefenConfig.FONT_SIZES[settings.getAge()] -
                        ((this.captureSeq % 5 == 2 ? sample0.getTimeout() : sample1.getTimeout()) - 1) % 5 - 1;
                if (enrollQuality >= settings.getEnrollQualityThreshold() && score / 1000 > bestEnrollQuality) {
                    if (settings.isStoredInSdkMode()) {
                        // Stored-in-SDK mode saves each finger's secure object by its finger id;
                        // otherwise the key values land in handles[0] and handles[1].
                        if (hasTemplate0) {
                            FingerHelper.storeTemplate(context, 2, sample0.getTimeout(), secureObject0[0]);
                        }
                        if (hasTemplate1) {
                            FingerHelper.storeTemplate(context, 2, sample1.getTimeout(), secureObject1[0]);
                        }
                    }
                    else {
                        // Each finger's secure object becomes a stored key value here. Both
                        // secure objects are freed below, on both branches.
                        this.handles[0] = FingerHelper.storeFingerKeyValue(context, secureObject0[0]);
                        if (hasTemplate1) {
                            this.handles[1] = FingerHelper.storeFingerKeyValue(context, secureObject1[0]);
                        }
                    }
                    fingerNdk.SecureObjectFree(secureObject0);
                    fingerNdk.SecureObjectFree(secureObject1);
                    // A one-finger success still returns 1, but is_success_two_fingers stays
                    // false.
                    if (hasTemplate0 && hasTemplate1) {
                        twoFingerMatched = true;
                    }
                    enrollResult = 1;
                }
                else {
                    fingerNdk.SecureObjectFree(secureObject0);
                    fingerNdk.SecureObjectFree(secureObject1);
                    // A quality failure asks for a retry, while too few usable captures (-1017)
                    // ends the attempt.
                    enrollResult = -1016; // to indicate retry
                }
            }
            else {
                enrollResult = -1017; // to indicate failure
            }
            // After success every native sample handle is freed and zeroed, so the samples cannot
            // be reused.
            if (1 == enrollResult) {
                for (int i = 0; i < this.samples.size(); i++) {
                    long[] t = this.samples.get(i).getTimes();
                    if (null != t && 0 != t[0]) {
                        fingerNdk.FreeHandle(t);
                        t[0] = 0;
                    }
                }
            }
            else {
                if (settings.isStoredInSdkMode()) {
                    // Removes stored data for captureSeq and captureSeq + 1, then removes the
                    // finger key if nothing else is stored.
                    for (int i = 0; i < 2; i++) {
                        FingerHelper.deleteFingerData(context, this.captureSeq + i);
                    }
                    if (!FingerHelper.hasFingerData(context)) {
                        FingerHelper.deleteFingerKey(context);
                    }
                }
                else {
                    // Frees each stored key value and zeroes its slot, so handles holds no stale
                    // value.
                    for (int i = 0; i < handles.length; i++) {
                        if (0 != handles[i]) {
                            long[] t = new long[]{handles[i]};
                            fingerNdk.SecureObjectFree(t);
                            handles[i] = 0;
                        }
                    }
                }
                // Drops the capture with the lowest primary-finger score before the caller
                // captures again.
                discardWorstFinger(sampleCount, 2, sampleScores);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including native or indexing failures, becomes -1 and skips the
            // cleanup above.
            enrollResult = -1;
        }
        return enrollResult;
    }

    /**
     * ISO two-finger enrollment. Templates are extracted one by one from the top-ranked captures
     * of each finger and kept in templateBuffers when they pass the quality gate. A rejected
     * template forces a retry only for the primary finger. Any accepted template makes the routine
     * merge them all into isoData and then apply the scanner, ticket, sign or sign-location steps.
     */
    private int runTwoFingerEnroll() {
        int enrollResult;
        try {
            ArrayList<TimingData> samples = new ArrayList<TimingData>();
            int sampleCount = this.samples.size() / 2;
            int requiredEnrollCount = settings.getEnrollCount();
            int minEnrollCount = settings.getEnrollMinCount();
            int enrollCount = ((sampleCount < requiredEnrollCount) ? sampleCount : requiredEnrollCount);
            for (int i = 0; i < sampleCount; i++) {
                samples.add(this.samples.get((this.captureSeq % 5 == 2 ? i * 2 : i * 2 + 1)));
            }
            int[] sampleScores = validateTemplates(samples, 2);
            int totalSuccess = 0;
            for (int i = 0; i < sampleCount; i++) {
                if (0 == sampleScores[i]) {
                    totalSuccess++;
                }
            }
            boolean goodSampleCount = (totalSuccess <= (sampleCount - minEnrollCount));
            int[] bestIdx = sortByScore(sampleScores);
            if (goodSampleCount) {
                // Stays -1013 when no template is accepted and no retry was forced, for example
                // when every top-ranked capture was skipped.
                enrollResult = -1013; // to indicate failure
                int validTemplateCount = 0;
                boolean hasTemplate0 = false;
                boolean hasTemplate1 = false;
                for (int i = 0; i < enrollCount; i++) {
                    // Rejected or already freed captures are skipped without counting; only
                    // accepted templates advance the slot index.
                    if (0 == sampleScores[bestIdx[i]]) {
                        continue;
                    }
                    TimingData timingData = this.samples.get(bestIdx[i] * 2);
                    if (0 == timingData.getTimes()[0]) {
                        continue;
                    }
                    int[] size = new int[1];
                    byte[] buffer = new byte[Integer.parseInt("1500")];
                    int errCode = extractTemplate(timingData, size, buffer);
                    // A failed extraction counts as score 0, which fails the gate below.
                    if (errCode < 0) {
                        errCode = 0;
                    }
                    int enrollQuality = errCode - errCode / 1000 * 1000;
                    enrollQuality = (enrollQuality + timingData.getIndex()) / 2;
                    int bestEnrollQuality = TaltefenConfig.FONT_SIZES[settings.getAge()] -
                            (timingData.getTimeout() - 1) % 5 - 1;
                    if (enrollQuality >= settings.getEnrollQualityThreshold() && errCode / 1000 > bestEnrollQuality) {
                        // The slot is validTemplateCount, so accepted templates pack into slots 0,
                        // 1 and so on under the sample's label, and size[0] records how many bytes
                        // are valid.
                        templateBuffers[timingData.getTimeout()][validTemplateCount] = (byte[]) buffer.clone();
                        qualityScores[timingData.getTimeout()][validTemplateCount] = size[0];
                        enrollResult = 1;
                        capturedCount++;
                        validTemplateCount++;
                        hasTemplate0 = true;
                    }
                    else {
                        // Only a primary-finger rejection stops the loop with a retry; a rejected
                        // second-finger template is just skipped.
                        if (this.captureSeq % 5 == 2) {
                            enrollResult = -1016; // to indicate retry
                            break;
                        }
                    }
                }
                // Slots restart at 0 for the second finger, which has its own label, so the two
                // fingers do not overwrite each other.
                validTemplateCount = 0;
                for (int i = 0; -1016 != enrollResult && i < enrollCount; i++) {
                    if (0 == sampleScores[bestIdx[i]]) {
                        continue;
                    }
                    TimingData timingData = this.samples.get(bestIdx[i] * 2 + 1);
                    if (0 == timingData.getTimes()[0]) {
                        continue;
                    }
                    int[] size = new int[1];
                    byte[] buffer = new byte[Integer.parseInt("1500")];
                    int errCode = extractTemplate(timingData, size, buffer);
                    if (errCode < 0) {
                        errCode = 0;
                    }
                    int enrollQuality = errCode - errCode / 1000 * 1000;
                    enrollQuality = (enrollQuality + timingData.getIndex()) / 2;
                    int bestEnrollQuality = TaltefenConfig.FONT_SIZES[settings.getAge()] -
                            (timingData.getTimeout() - 1) % 5 - 1;
                    if (enrollQuality >= settings.getEnrollQualityThreshold() && errCode / 1000 > bestEnrollQuality) {
                        templateBuffers[timingData.getTimeout()][validTemplateCount] = (byte[]) buffer.clone();
                        qualityScores[timingData.getTimeout()][validTemplateCount] = size[0];
                        enrollResult = 1;
                        capturedCount++;
                        validTemplateCount++;
                        hasTemplate1 = true;
                    }
                    else {
                        // captureSeq % 5 == 3 makes the second finger strict. For values other
                        // than 2 or 3, neither loop ever forces a retry.
                        if (this.captureSeq % 5 == 3) {
                            enrollResult = -1016; // to indicate retry
                            break;
                        }
                    }
                }
                // A -1016 break keeps the retry, because a retry from finger 0 skips the finger 1
                // loop.
                if (1 == enrollResult) {
                    // For a scanner the image of the primary finger's best capture is exported
                    // before the handles are freed. It is compressed to JPEG at quality 100, given
                    // a header through writeHeader and stored in TicketManager.
                    if (settings.isScanner()) {
                        int captureIdx = 0;
                        if (this.captureSeq % 5 == 2) {
                            captureIdx = bestIdx[0] * 2;
                        }
                        else {
                            captureIdx = bestIdx[0] * 2 + 1;
                        }
                        TimingData sample = this.samples.get(captureIdx);
                        // Holds 600 × 600 = 360000 bytes, matching the width and height passed to
                        // GetImageFromHandle.
                        byte[] imgData = new byte[360000];
                        fingerNdk.GetImageFromHandle(context, 600, 600, sample.getTimes()[0], imgData);
                        Bitmap bitmap = FingerHelper.buildBitmap(null, imgData, 600, 600, -1, false, true);
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        if (null != bitmap) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                            byte[] byteArray = stream.toByteArray();
                            FingerHelper.writeHeader(byteArray, 500);
                            TicketManager.getInstance().setKeyBytes(byteArray);
                            bitmap.recycle();
                        }
                        // WSQ scanners also receive the raw image bytes, as a copy.
                        if (settings.isWsqScanner()) {
                            TicketManager.getInstance().setIvBytes((byte[]) imgData.clone());
                        }
                    }
                    // Merges every accepted template of both fingers into isoData; enrollCount
                    // bounds the slots scanned.
                    buildMasterTemplate(enrollCount);
                    twoFingerMatched = (hasTemplate0 && hasTemplate1);
                    // Checked in order: ticket upload returns 5, signing 6, sign-location 11; with
                    // none of them set, the result stays 1.
                    if (settings.isTicketOn()) {
                        enrollResult = 5;
                    }
                    else if (settings.isSign()) {
                        // The full merged template is signed into result; then each try slot is
                        // merged across labels and signed on its own into results.
                        result = FingerHelper.unwrapData(fingerNdk, isoData, templateKey, secretKey);
                        for (int i = 0; i < resultCount; i++) {
                            byte[] gmsTemplate = new byte[Integer.parseInt("1500") * 2];
                            int[] size = new int[1];
                            for (int finger = 0; finger < 11; finger++) {
                                // A slot with no template for this label is skipped; the first
                                // filled one seeds gmsTemplate and the rest are merged into it.
                                if (qualityScores[finger][i] < 1) {
                                    continue;
                                }
                                if (size[0] < 1) {
                                    System.arraycopy(templateBuffers[finger][i], 0, gmsTemplate, 0, qualityScores[finger][i]);
                                    size[0] = qualityScores[finger][i];
                                }
                                else {
                                    fingerNdk.GetMultiViewTemplateSTD(2, size[0], gmsTemplate, finger, 0, qualityScores[finger][i],
                                            templateBuffers[finger][i], size, gmsTemplate);
                                }
                            }
                            byte[] gmsTemplateFinal = new byte[size[0]];
                            System.arraycopy(gmsTemplate, 0, gmsTemplateFinal, 0, size[0]);
                            results[i] = FingerHelper.unwrapData(fingerNdk, gmsTemplateFinal, templateKey, secretKey);
                        }
                        enrollResult = 6;
                    }
                    else if (settings.isSignLoc()) {
                        // Scanner devices skip secure storage here, so result stays null;
                        // onPostExecute checks isScanner() before reading it.
                        if (!settings.isScanner()) {
                            result = FingerHelper.storeSecureTemplate(context, fingerNdk, fingerMode, isoData, registrationData, secretKey);
                        }
                        enrollResult = 11;
                    }
                }
            }
            else {
                enrollResult = -1017; // to indicate failure
            }
            // Any success code frees all sample handles; retry and failure codes drop the worst
            // capture instead.
            if (1 == enrollResult || 5 == enrollResult || 6 == enrollResult || 11 == enrollResult) {
                for (int i = 0; i < this.samples.size(); i++) {
                    long[] t = this.samples.get(i).getTimes();
                    if (null != t && 0 != t[0]) {
                        fingerNdk.FreeHandle(t);
                        t[0] = 0;
                    }
                }
            }
            else {
                discardWorstFinger(sampleCount, 2, sampleScores);
            }
        } catch (Exception e) {
            e.printStackTrace();
            enrollResult = -1;
        }
        return enrollResult;
    }

    /**
     * This path is used for one- or three-finger enrollment without ISO mode. Samples are laid out
     * capture-major with fingerCount entries per capture. Each finger gets its own secure object
     * from its usable samples among its best minGoodCount.
     */
    private int runThreeFingerEnrollTemplates() {
        // Non-ISO routine described above; threeFingers chooses between a stride of 3 and 1
        // throughout.
        int enrollResult;
        try {
            boolean threeFingers = (3 == fingerMode);
            ArrayList<TimingData> samples = new ArrayList<TimingData>();
            int sampleCount = this.samples.size() / ((threeFingers) ? 3 : 1);
            int requiredEnrollCount = settings.getEnrollCount();
            int minEnrollCount = settings.getEnrollMinCount();
            int maxGoodCount = 0;
            int enrollableFingerCount = 0;
            int[][] sampleScores = new int[((threeFingers) ? 3 : 1)][];
            int[][] bestIdxs = new int[((threeFingers) ? 3 : 1)][];
            int enrollCount = ((sampleCount < requiredEnrollCount) ? sampleCount : requiredEnrollCount);
            for (int finger = 0; finger < ((threeFingers) ? 3 : 1); finger++) {
                samples.clear();
                for (int i = 0; i < sampleCount; i++) {
                    samples.add(this.samples.get(i * ((threeFingers) ? 3 : 1) + finger));
                }
                // Each finger is validated separately over its own column of captures.
                sampleScores[finger] = validateTemplates(samples, (threeFingers ? 3 : 1));
            }
            for (int finger = 0; finger < ((threeFingers) ? 3 : 1); finger++) {
                int totalSuccess = 0;
                for (int i = 0; i < sampleCount; i++) {
                    if (0 == sampleScores[finger][i]) {
                        totalSuccess++;
                    }
                }
                // Each finger with enough usable captures adds 1 and each without subtracts 1.
                // With three fingers, pass-pass-fail sums to 1 and continues, while pass-fail-fail
                // sums to -1 and fails with -1017; one finger must simply pass.
                if (totalSuccess > (sampleCount - minEnrollCount)) {
                    enrollableFingerCount--;
                }
                else {
                    enrollableFingerCount++;
                }
                // maxGoodCount is the most usable captures of any finger, and minGoodCount caps it
                // by enrollCount, so it sets how many ranks each finger may use.
                maxGoodCount = Math.max(maxGoodCount, sampleCount - totalSuccess);
            }
            int minGoodCount = Math.min(maxGoodCount, enrollCount);
            boolean moreThanTwoFingersSuccess = (enrollableFingerCount >= 1);
            for (int i = 0; i < ((threeFingers) ? 3 : 1); i++) {
                bestIdxs[i] = sortByScore(sampleScores[i]);
            }
            if (moreThanTwoFingersSuccess) {
                enrollResult = -1013; // to indicate failure
                for (int finger = 0; finger < ((threeFingers) ? 3 : 1); finger++) {
                    int fingerGoodCount = 0;
                    for (int i = 0; i < minGoodCount; i++) {
                        if (0 != sampleScores[finger][bestIdxs[finger][i]]) {
                            fingerGoodCount++;
                        }
                    }
                    if (0 == fingerGoodCount) {
                        // A finger with no usable sample keeps its top minGoodCount ranks
                        // (sortByScore's rotation), as before.
                        fingerGoodCount = minGoodCount;
                    }
                    // Sized to the finger's usable count within the top minGoodCount ranks; when
                    // minGoodCount is 0 the array is empty and extraction is skipped.
                    long[] handle = new long[fingerGoodCount];
                    samples.clear();
                    for (int i = 0; i < sampleCount; i++) {
                        samples.add(this.samples.get(i * ((threeFingers) ? 3 : 1) + finger));
                    }
                    for (int i = 0; i < fingerGoodCount; i++) {
                        // Only the usable samples among the top minGoodCount ranks are used;
                        // rejected samples rank last.
                        handle[i] = samples.get(bestIdxs[finger][i]).getTimes()[0];
                    }
                    // The top-ranked capture supplies the settings, and its index and finger id
                    // feed the quality gate.
                    TimingData timingData = samples.get(bestIdxs[finger][0]);
                    int[] quality = new int[fingerGoodCount];
                    long[] secureObjectHandle = new long[1];
                    int score;
                    if (0 < fingerGoodCount && extractTemplates(timingData, handle, quality, secureObjectHandle) >= 0) {
                        score = quality[0];
                    }
                    else {
                        score = 0;
                    }
                    int enrollQuality = score - score / 1000 * 1000;
                    enrollQuality = (enrollQuality + timingData.getIndex()) / 2;
                    // The timeout adjustment to the bar applies only in one-finger mode; three
                    // fingers use the table value as it is.
                    int bestEnrollQuality = TaltefenConfig.FONT_SIZES[settings.getAge()];
                    if (!threeFingers) {
                        bestEnrollQuality -= (timingData.getTimeout() - 1) % 5 + 1;
                    }
                    if (enrollQuality >= settings.getEnrollQualityThreshold() && score / 1000 > bestEnrollQuality) {
                        if (settings.isStoredInSdkMode()) {
                            FingerHelper.storeTemplate(context, threeFingers ? 3 : 1, timingData.getTimeout(),
                                    secureObjectHandle[0]);
                        }
                        else {
                            this.handles[finger] = FingerHelper.storeFingerKeyValue(context, secureObjectHandle[0]);
                        }
                        // The secure object is freed after storing on both paths, so only the
                        // stored copy or the key value remains.
                        fingerNdk.SecureObjectFree(secureObjectHandle);
                        enrollResult = 1;
                    }
                    else {
                        fingerNdk.SecureObjectFree(secureObjectHandle);
                        enrollResult = -1016; // to indicate retry
                    }
                    // The first failing finger stops the loop. Fingers already stored are undone
                    // in the cleanup below: deleted in stored mode, freed from handles otherwise.
                    if (1 != enrollResult) {
                        break;
                    }
                }
            }
            else {
                enrollResult = -1017; // to indicate failure
            }
            if (1 == enrollResult) {
                for (int i = 0; i < this.samples.size(); i++) {
                    long[] t = this.samples.get(i).getTimes();
                    if (null != t && 0 != t[0]) {
                        fingerNdk.FreeHandle(t);
                        t[0] = 0;
                    }
                }
            }
            else {
                if (settings.isStoredInSdkMode()) {
                    for (int i = 0; i < ((threeFingers) ? 3 : 1); i++) {
                        int captureSeq = this.captureSeq + i;
                        // In three-finger mode the finger id is a digit of captureSeq: 123 yields
                        // 1, 2 and 3, because the char code minus 48 gives the digit. A captureSeq
                        // with fewer than three digits throws, and the catch turns that into -1.
                        if (threeFingers) {
                            // in three-finger mode each decimal digit of the sequence is a finger id
                            captureSeq = Integer.valueOf(String.valueOf(this.captureSeq).charAt(i)) - 48;
                        }
                        if (threeFingers) {
                            FingerHelper.deletePalmData(context, captureSeq);
                        }
                        else {
                            FingerHelper.deleteFingerData(context, captureSeq);
                        }
                    }
                    if (!FingerHelper.hasFingerData(context)) {
                        FingerHelper.deleteFingerKey(context);
                    }
                }
                else {
                    for (int i = 0; i < handles.length; i++) {
                        if (0 != handles[i]) {
                            long[] t = new long[]{handles[i]};
                            fingerNdk.SecureObjectFree(t);
                            handles[i] = 0;
                        }
                    }
                }
                // Drops the capture whose finger scores sum lowest.
                discardWorstFingerColumn(sampleCount, (threeFingers ? 3 : 1), sampleScores);
            }
        } catch (Exception e) {
            e.printStackTrace();
            enrollResult = -1;
        }
        return enrollResult;
    }

    /**
     * ISO one- or three-finger enrollment. Ranks run in the outer loop and fingers in the inner
     * one. Each finger's i-th best capture is extracted into slot i under its label. The first
     * rejection stops everything with a retry. Once every finger has minGoodCount accepted
     * templates, the templates are merged and the output steps run.
     */
    private int runThreeFingerEnroll() {
        int enrollResult;
        try {
            boolean threeFingers = (3 == fingerMode);
            ArrayList<TimingData> samples = new ArrayList<TimingData>();
            int sampleCount = this.samples.size() / ((threeFingers) ? 3 : 1);
            int requiredEnrollCount = settings.getEnrollCount();
            int minEnrollCount = settings.getEnrollMinCount();
            int maxGoodCount = 0;
            int enrollableFingerCount = 0;
            int[][] sampleScores = new int[((threeFingers) ? 3 : 1)][];
            int[][] bestIdxs = new int[((threeFingers) ? 3 : 1)][];
            int enrollCount = ((sampleCount < requiredEnrollCount) ? sampleCount : requiredEnrollCount);
            for (int finger = 0; finger < ((threeFingers) ? 3 : 1); finger++) {
                samples.clear();
                for (int i = 0; i < sampleCount; i++) {
                    samples.add(this.samples.get(i * ((threeFingers) ? 3 : 1) + finger));
                }
                sampleScores[finger] = validateTemplates(samples, (threeFingers ? 3 : 1));
            }
            for (int finger = 0; finger < ((threeFingers) ? 3 : 1); finger++) {
                int totalSuccess = 0;
                for (int i = 0; i < sampleCount; i++) {
                    if (0 == sampleScores[finger][i]) {
                        totalSuccess++;
                    }
                }
                if (totalSuccess > (sampleCount - minEnrollCount)) {
                    enrollableFingerCount--;
                }
                else {
                    enrollableFingerCount++;
                }
                maxGoodCount = Math.max(maxGoodCount, sampleCount - totalSuccess);
            }
            int minGoodCount = Math.min(maxGoodCount, enrollCount);
            boolean moreThanTwoFingersSuccess = (enrollableFingerCount >= 1);
            for (int i = 0; i < ((threeFingers) ? 3 : 1); i++) {
                bestIdxs[i] = sortByScore(sampleScores[i]);
            }
            if (moreThanTwoFingersSuccess) {
                enrollResult = -1013; // to indicate failure
                // If minGoodCount is 0 the loop never runs and the result stays -1013.
                exitEnroll:
                for (int i = 0; i < minGoodCount; i++) {
                    for (int finger = 0; finger < ((threeFingers) ? 3 : 1); finger++) {
                        // Unlike the two-finger routine, rejected captures are not skipped here;
                        // ranking puts them last and minGoodCount limits how far down the ranks
                        // go.
                        TimingData timingData = this.samples.get(bestIdxs[finger][i] * ((threeFingers) ? 3 : 1) + finger);
                        int[] size = new int[1];
                        byte[] buffer = new byte[Integer.parseInt("1500")];
                        int errCode = extractTemplate(timingData, size, buffer);
                        if (errCode < 0) {
                            errCode = 0;
                        }
                        int enrollQuality = errCode - errCode / 1000 * 1000;
                        enrollQuality = (enrollQuality + timingData.getIndex()) / 2;
                        int bestEnrollQuality = TaltefenConfig.FONT_SIZES[settings.getAge()];
                        if (!threeFingers) {
                            bestEnrollQuality -= (timingData.getTimeout() - 1) % 5 + 1;
                        }
                        if (enrollQuality >= settings.getEnrollQualityThreshold() && errCode / 1000 > bestEnrollQuality) {
                            templateBuffers[timingData.getTimeout()][i] = (byte[]) buffer.clone();
                            qualityScores[timingData.getTimeout()][i] = size[0];
                            capturedCount++;
                            enrollResult = 1;
                        }
                        else {
                            enrollResult = -1016; // to indicate retry
                        }
                        if (1 != enrollResult) {
                            break exitEnroll;
                        }
                        // Completion test. Example: minGoodCount 2 with three fingers finishes
                        // after the sixth accepted template, on the last finger of the last rank.
                        if (capturedCount == minGoodCount * ((threeFingers) ? 3 : 1)) {
                            if (settings.isScanner()) {
                                // The exported image comes from finger index 1 in three-finger
                                // mode, else finger 0, using that finger's top-ranked capture.
                                int capturedFinger = 0;
                                if (3 == fingerMode) {
                                    capturedFinger = 1;
                                }
                                else {
                                    capturedFinger = 0;
                                }
                                TimingData sample = this.samples.get(bestIdxs[capturedFinger][0] * ((threeFingers) ? 3 : 1) + capturedFinger);
                                byte[] imgData = new byte[360000];
                                fingerNdk.GetImageFromHandle(context, 600, 600, sample.getTimes()[0], imgData);
                                Bitmap bitmap = FingerHelper.buildBitmap(null, imgData, 600, 600, -1, false, true);
                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                if (null != bitmap) {
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                    byte[] byteArray = stream.toByteArray();
                                    FingerHelper.writeHeader(byteArray, 500);
                                    TicketManager.getInstance().setKeyBytes(byteArray);
                                    bitmap.recycle();
                                }
                                if (settings.isWsqScanner()) {
                                    TicketManager.getInstance().setIvBytes((byte[]) imgData.clone());
                                }
                            }
                            // Merges only the minGoodCount slots that this loop filled.
                            buildMasterTemplate(minGoodCount);
                            if (settings.isTicketOn()) {
                                enrollResult = 5;
                            }
                            else if (settings.isSign()) {
                                result = FingerHelper.unwrapData(fingerNdk, isoData, templateKey, secretKey);
                                for (int tryIdx = 0; tryIdx < resultCount; tryIdx++) {
                                    // The per-try buffer gets 1500 bytes per finger, enough for
                                    // one slot merged across the fingers' labels.
                                    byte[] gmsTemplate = new byte[Integer.parseInt("1500") * ((threeFingers) ? 3 : 1)];
                                    int[] templateSize = new int[1];
                                    for (int label = 0; label < 11; label++) {
                                        if (qualityScores[label][tryIdx] < 1) {
                                            continue;
                                        }
                                        if (templateSize[0] < 1) {
                                            System.arraycopy(templateBuffers[label][tryIdx], 0, gmsTemplate, 0, qualityScores[label][tryIdx]);
                                            templateSize[0] = qualityScores[label][tryIdx];
                                        }
                                        else {
                                            fingerNdk.GetMultiViewTemplateSTD(2, templateSize[0], gmsTemplate, label, 0, qualityScores[label][tryIdx],
                                                    templateBuffers[label][tryIdx], templateSize, gmsTemplate);
                                        }
                                    }
                                    byte[] gmsTemplateFinal = new byte[templateSize[0]];
                                    System.arraycopy(gmsTemplate, 0, gmsTemplateFinal, 0, templateSize[0]);
                                    results[tryIdx] = FingerHelper.unwrapData(fingerNdk, gmsTemplateFinal, templateKey, secretKey);
                                }
                                enrollResult = 6;
                            }
                            else if (settings.isSignLoc()) {
                                if (!settings.isScanner()) {
                                    result = FingerHelper.storeSecureTemplate(context, fingerNdk, fingerMode, isoData, registrationData, secretKey);
                                }
                                enrollResult = 11;
                            }
                        }
                    }
                }
            }
            else {
                enrollResult = -1017; // to indicate failure
            }
            // The success codes free every sample handle; a retry or an exception skips that, and
            // the retry path prunes the worst capture instead.
            if (1 == enrollResult || 5 == enrollResult || 6 == enrollResult || 11 == enrollResult) {
                for (int i = 0; i < this.samples.size(); i++) {
                    long[] t = this.samples.get(i).getTimes();
                    if (null != t && 0 != t[0]) {
                        fingerNdk.FreeHandle(t);
                        t[0] = 0;
                    }
                }
            }
            else {
                discardWorstFingerColumn(sampleCount, (threeFingers ? 3 : 1), sampleScores);
            }
        } catch (Exception e) {
            e.printStackTrace();
            enrollResult = -1;
        }
        return enrollResult;
    }

    /**
     * Runs on the UI thread before the background work: shows a hint and the loading dialog, which
     * onPostExecute or OnHttpsCallback later dismisses.
     */
    @Override
    protected void onPreExecute() {
        ((BaseFingerActivity) context).setHintText(context.getResources().getString(StringIds.taltefen_message_4));
        ((BaseFingerActivity) context).showLoadingDialog();
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(final Void... params) {
        // Mode 2 has its own routines; modes 1 and 3 share the other pair, which switches on
        // threeFingers internally.
        if (2 == fingerMode) {
            return (settings.isIsoMode() ? runTwoFingerEnroll() : runTwoFingerEnrollTemplates());
        }
        return (settings.isIsoMode() ? runThreeFingerEnroll() : runThreeFingerEnrollTemplates());
    }

    /**
     * Runs on the UI thread with the routine's code and maps it to one notifyProcessor call.
     * Samples may already be pruned or freed by then.
     */
    @Override
    protected void onPostExecute(final Integer result) {
        super.onPostExecute(result);
        Bundle data = new Bundle();
        int fingerCount;
        if (3 == fingerMode) {
            fingerCount = 3;
            if (settings.isIsoMode()) {
                fingerCount = 3;
            }
        }
        else {
            fingerCount = ((1 == fingerMode) ? 1 : 2);
        }
        // Reports captures left after any pruning. Example: 10 samples in two-finger mode give 5;
        // after a retry dropped one capture, 8 give 4.
        data.putInt("capture_count", samples.size() / fingerCount);
        // -1 comes only from the routines' exception handlers and is reported with failureCode.
        if (-1 != result) {
            if (1 == result) {
                // ISO mode returns the merged template; non-ISO mode returns the per-finger key
                // values.
                if (settings.isIsoMode()) {
                    data.putByteArray("iso_data", this.isoData);
                }
                else {
                    data.putLongArray("handle", this.handles);
                }
                data.putBoolean("is_success_two_fingers", this.twoFingerMatched);
                this.callback.notifyProcessor(data, 0, true, false, false, false, false, false);
            }
            else if (5 == result) {
                // The ticket interface is fetched and set up once per task, with this task as its
                // HTTPS callback. If the manager supplies none, the error -1002 is reported right
                // away.
                if (null == ticketInterface) {
                    ticketInterface = TaltefenSdkManager.getInstance().getTicketOnInterface();
                    if (null != ticketInterface) {
                        ticketInterface.initialize(context);
                        ticketInterface.attachDevice(fingerNdk);
                        ticketInterface.setHttpsCallback(this);
                    }
                }
                if (null != ticketInterface) {
                    // A copy of isoData is sent, and the loading dialog stays up until
                    // OnHttpsCallback arrives.
                    ticketInterface.sendCommand(isoData.length, (byte[]) isoData.clone());
                }
                else {
                    ((BaseFingerActivity) context).dismissLoadingDialog();
                    callback.notifyProcessor(null, -1002, false, false, false, false, false, false);
                }
            }
            else if (6 == result) {
                // A mode other than 1 is passed on as the error code.
                if (1 != this.result.getMode()) {
                    this.callback.notifyProcessor(null, this.result.getMode(), false, false, false, false, false, false);
                }
                else {
                    data.putByteArray("encrypted_template_hash", this.result.getImageData());
                    data.putByteArray("encrypted_template", this.result.getFeatureData());
                    data.putByteArray("encrypted_secret_key", this.result.getMinutiae());
                    data.putBoolean("is_success_two_fingers", this.twoFingerMatched);
                    if (resultCount > 0) {
                        int i;
                        // Stops at the first try whose mode is not 1. Keys carry the try index,
                        // such as encrypted_template0. Only if every try succeeded is the bundle
                        // sent; otherwise the failing try's mode is reported.
                        for (i = 0; i < resultCount && 1 == results[i].getMode(); i++) {
                            data.putByteArray("encrypted_template_hash" + i, results[i].getImageData());
                            data.putByteArray("encrypted_template" + i, results[i].getFeatureData());
                            data.putByteArray("encrypted_secret_key" + i, results[i].getMinutiae());
                        }
                        if (i == resultCount) {
                            this.callback.notifyProcessor(data, 0, true, false, false, false, false, false);
                        }
                        else {
                            this.callback.notifyProcessor(null, results[i].getMode(), false, false, false, false, false, false);
                        }
                    }
                    else {
                        this.callback.notifyProcessor(data, 0, true, false, false, false, false, false);
                    }
                }
            }
            else if (11 == result) {
                // Scanner devices skipped secure storage, so result is null here; they receive the
                // merged template instead.
                if (settings.isScanner()) {
                    data.putByteArray("iso_data", this.isoData);
                    this.callback.notifyProcessor(data, 0, true, false, false, false, false, false);
                }
                else if (1 == this.result.getMode()) {
                    data.putByteArray("encrypted_token", this.result.getSampleData());
                    data.putByteArray("encrypted_template", this.result.getFeatureData());
                    data.putByteArray("encrypted_reg_data_hash", this.result.getRawData());
                    data.putByteArray("encrypted_secret_key", this.result.getMinutiae());
                    data.putBoolean("is_success_two_fingers", this.twoFingerMatched);
                    this.callback.notifyProcessor(data, 0, true, false, false, false, false, false);
                }
                else {
                    this.callback.notifyProcessor(null, this.result.getMode(), false, false, false, false, false, false);
                }
            }
            else if (-1013 == result) {
                // Each failure kind sets a different flag position. Retry (-1016) and failure
                // (-1017) also pass the bundle, so capture_count reaches the caller.
                this.callback.notifyProcessor(null, 0, false, true, false, false, false, false);
            }
            else if (-1016 == result) {
                this.callback.notifyProcessor(data, 0, false, false, false, true, false, false);
            }
            else if (-1017 == result) {
                this.callback.notifyProcessor(data, 0, false, false, false, false, true, false);
            }
        }
        else {
            this.callback.notifyProcessor(null, failureCode, false, false, false, false, false, false);
        }

        // The ticket path keeps the dialog open for OnHttpsCallback; every other result closes it
        // here.
        if (5 != result) {
            ((BaseFingerActivity) context).dismissLoadingDialog();
        }
    }

    /**
     * Completes the ticket path started in onPostExecute: closes the dialog and reports the upload
     * outcome.
     */
    @Override
    public void OnHttpsCallback(final Intent data) {
        ((BaseFingerActivity) context).dismissLoadingDialog();
        // A missing result extra defaults to 0 and is treated as success.
        int errorCode = data.getIntExtra("result", 0);
        data.getStringExtra("resultMsg");
        // Success forwards the token string along with the two-finger flag.
        if (0 == errorCode) {
            final Bundle bundle = new Bundle();
            bundle.putString("token", data.getStringExtra("token"));
            bundle.putBoolean("is_success_two_fingers", this.twoFingerMatched);
            this.callback.notifyProcessor(bundle, 0, true, false, false, false, false, false);
        }
        else if (2 == errorCode) {
            this.callback.notifyProcessor(null, 2, false, false, false, false, false, false);
        }
        else if (256 == errorCode) {
            this.callback.notifyProcessor(null, 256, false, false, false, false, false, false);
        }
        else if (257 == errorCode) {
            this.callback.notifyProcessor(null, 257, false, false, false, false, false, false);
        }
        else if (258 == errorCode) {
            this.callback.notifyProcessor(null, 258, false, false, false, false, false, false);
        }
        else if (259 == errorCode) {
            this.callback.notifyProcessor(null, 259, false, false, false, false, false, false);
        }
        else if (260 == errorCode) {
            this.callback.notifyProcessor(null, 260, false, false, false, false, false, false);
        }
        else if (261 == errorCode) {
            this.callback.notifyProcessor(null, 261, false, false, false, false, false, false);
        }
        else if (262 == errorCode) {
            this.callback.notifyProcessor(null, 262, false, false, false, false, false, false);
        }
        else {
            // Any other code is reported as -999.
            this.callback.notifyProcessor(null, -999, false, false, false, false, false, false);
        }
    }

}

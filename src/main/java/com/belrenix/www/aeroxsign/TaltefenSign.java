package com.belrenix.www.aeroxsign;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import app.ticket.TicketData;
import app.ticket.TicketManager;
import palm.capture.FingerHelper;
import palm.capture.ScannerSettings;
import palm.capture.TaltefenSdkManager;

/**
 * Runs a bio sign (b) or bio auth (a) for the host activity named in the data: connects the SDK
 * with the app's licence key, starts the enrolment or verify capture, and hands the outcome back
 * through the data's callback. The outcome code (getImageHeight) is 1 on success, 3 when the user
 * cancelled, otherwise the SDK's own error code (FingerHelper.resultCodeName), e.g. -1012 when
 * the SDK could not start, -1013 on time-out.
 */
public class TaltefenSign {
    static final String ENROLL = "enroll";
    static final String VERIFY = "verify";
    private final TaltefenSignData data;

    public TaltefenSign(TaltefenSignData data) {
        this.data = data;
    }

    /** Bio auth: a verify capture against the finger named in the label. */
    public void a() {
        run(VERIFY, true);
    }

    /** Bio sign: an enrolment whose templates are sealed for the server; an exercise run does not sign. */
    public void b(boolean isExercise) {
        run(ENROLL, !isExercise);
    }

    private void run(String mode, boolean sign) {
        Activity host = data.getHostActivity();
        data.setToken(mode);
        ScannerSettings settings = ScannerSettings.getInstance(host);
        settings.setSign(sign);
        // ISO mode: the wizard reads the label's age, sex and finger and returns the sealed templates
        settings.setIsoMode(true);
        // "115" is the palm service (TaltefenSignData.buildIndexJson); the others take two fingers
        settings.setMode("115".equals(data.getVersion()) ? 3 : 2);
        TicketManager manager = TicketManager.getInstance();
        // The SDK is initialised once per process ("You can not init() without free()").
        if (null == TaltefenSdkManager.getInstance().getNdk()) {
            manager.connect(host, data.getDeviceSerial());
        }

        TicketData ticket = new TicketData();
        ticket.setPassword(data.getLabel());
        // the server's public key (hex modulus) seals the templates' session key; its version is the IV
        ticket.setEmail(data.getImageHash());
        if (data.getHashPath() != null) {
            ticket.setSignatureBytes(data.getHashPath().getBytes(StandardCharsets.UTF_8));
        }
        ticket.setItems(data.getMessages());
        ticket.setPageSize(data.getStatus());
        ticket.setPageIndex(data.getRetryCount());
        ticket.setRetryCount(data.getSampleCount());
        Intent intent = ENROLL.equals(mode) ? manager.createIntent(host, ticket) : manager.createAltIntent(host, ticket);
        if (!"result_success".equals(intent.getAction())) {
            finish(codeOf(intent.getAction()), null);
            return;
        }
        ActivityResultLauncher<Intent> launcher = ((ComponentActivity) host).getActivityResultRegistry().register(
                "taltefen_sign_" + mode, new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        Intent out = result.getData();
                        String action = out == null ? "result_cancel" : out.getAction();
                        finish("result_success".equals(action) ? 1 : codeOf(action), out);
                    }
                });
        launcher.launch(intent);
    }

    /** The SDK's code for a result action: 3 for a cancel, -999 (UNKNOWN) for a name it does not know. */
    static int codeOf(String action) {
        if (action == null || "result_cancel".equals(action)) {
            return 3;
        }
        for (int code = 2; code >= -2000; code--) {
            if (action.equals(FingerHelper.resultCodeName(code))) {
                return code;
            }
        }
        return -999;
    }

    private void finish(int code, Intent result) {
        data.setImageHeight(code);
        if (1 == code && result != null) {
            data.setSignData(result.getByteArrayExtra("encrypted_template_hash"));
            data.setTemplateBytes(result.getByteArrayExtra("encrypted_template"));
            data.setSignature(result.getByteArrayExtra("encrypted_secret_key"));
            ArrayList<byte[]> hashes = new ArrayList<byte[]>();
            ArrayList<byte[]> templates = new ArrayList<byte[]>();
            ArrayList<byte[]> keys = new ArrayList<byte[]>();
            for (int i = 0; result.hasExtra("encrypted_template" + i); i++) {
                hashes.add(result.getByteArrayExtra("encrypted_template_hash" + i));
                templates.add(result.getByteArrayExtra("encrypted_template" + i));
                keys.add(result.getByteArrayExtra("encrypted_secret_key" + i));
            }
            data.setRawImages(hashes);
            data.setTemplateList(templates);
            data.setFeatureList(keys);
            data.setCaptureCount(templates.size());
        }
        data.setFinished(true);
        data.getTaltefenSignCallback().onTaltefenSignCallback(data);
    }
}

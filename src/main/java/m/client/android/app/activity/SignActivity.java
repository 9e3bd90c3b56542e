/*
 * Runs a fingerprint signing or authentication flow that another app starts through a link whose
 * scheme is dongbusign and host is taltefen, reports the outcome to a server, then exits the
 * process. Control runs from onCreate through the runtime permission check to handleIntent, which
 * keeps the link as callbackUri; startSigning then reads its query parameters into a
 * TaltefenSignData and hands capture to TaltefenSign. The capture result comes back in
 * onTaltefenSignCallback. On success, sendBiometricData posts the hex-encoded templates, and a
 * code 200 reply leads to the confirmation sent by submitAuthRequest. callbackUri, signType and
 * fingerCodes are shared by all these steps, so callbackUri must be set before any of them run.
 * Every failure ends in a dialog that either retries from startSigning or calls terminateApp.
 */
package m.client.android.app.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.idongbusmart.R;
import com.belrenix.www.aeroxsign.TaltefenSign;
import com.belrenix.www.aeroxsign.TaltefenSignCallback;
import com.belrenix.www.aeroxsign.TaltefenSignData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import api.ApiService;
import api.AuthResponse;
import api.SignResponse;

import m.client.android.app.DBApplication;
import m.client.android.app.Startup;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements TaltefenSignCallback so the capture library hands its result back to this same
 * instance, which startSigning registers with setTaltefenSignCallback.
 */
public class SignActivity extends AppCompatActivity implements TaltefenSignCallback {
    /**
     * Sent as the device serial of every capture request.
     */
    private String appGuid = "YOUR_APP_GUID";
    /**
     * Passed to setUserName on every capture request.
     */
    private String organizationCode = "00443";
    /**
     * Parsed into an ARGB int by Color.parseColor on each startSigning. It must stay a valid
     * #RRGGBB string, or the parse throws and the flow lands in the catch that exits.
     */
    private String highlightColor = "#00854A";
    /**
     * Set only by handleIntent when the link matches. startSigning, sendBiometricData and
     * submitAuthRequest all reread their query parameters from it, so none of them may run before
     * it is set.
     */
    private Uri callbackUri;
    /**
     * "1" selects the authentication path and any other value the signature path. It starts as "2"
     * and is replaced by the dvcd query parameter, which becomes the empty string when absent.
     */
    private String signType;
    /**
     * Maps finger keys "1" to "10" to two-digit codes. It is filled in onCreate and read in both
     * directions by getFingerCode and getFingerKeyByCode.
     */
    HashMap<String, String> fingerCodes;
	/**
	 * Holds the capture count of the latest result and is written only in sendBiometricData.
	 */
	private int fingerCount;
    /**
     * Once true it stays true, because onRequestPermissionsResult only sets it and never clears
     * it.
     */
    private boolean permissionsGranted;
    private final int retryLimit = 3;
    /**
     * Taken from the isExercise query parameter. Boolean.parseBoolean yields true only for a
     * case-insensitive "true", so an absent or other value means false.
     */
    boolean isExercise = false;
    String devServerUrl;
    String backupServerUrl;
    String serverUrl;
    String authErrorMessage;
    String enrollErrorMessage;
    /**
     * Applied separately to connect, read and write in both requests, so one stalled call can keep
     * the progress dialog up for up to 600 seconds per phase.
     */
    int timeoutSeconds;

    public SignActivity() {
        this.signType = "2";
        this.fingerCodes = new HashMap<String, String>();
        this.devServerUrl = "http://10.88.23.23:18084/";
		this.backupServerUrl = "https://sign.insurer.example:8485/";
        // Reads the JVM system property sign.server.url and falls back to backupServerUrl when it
        // is unset. Both requests use this as their Retrofit base URL, which Retrofit requires to
        // end in a slash.
        this.serverUrl = System.getProperty("sign.server.url", backupServerUrl);
        this.enrollErrorMessage = "통신 환경 오류 잠시 후 다시 시도 하시기 바랍니다";
        this.authErrorMessage = "통신 환경 오류 잠시 후 다시 시도 하시기 바랍니다.";
		this.timeoutSeconds = 600;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
		// The table is used in both directions. For example, a link with finger=08 maps back to
		// key "1" in startSigning, and a label index of "6" maps forward to "03" in
		// sendBiometricData.
		fingerCodes.put("1", "08");
        fingerCodes.put("2", "09");
        fingerCodes.put("3", "10");
        fingerCodes.put("4", "11");
        fingerCodes.put("5", "12");
        fingerCodes.put("6", "03");
        fingerCodes.put("7", "04");
        fingerCodes.put("8", "05");
        fingerCodes.put("9", "06");
        fingerCodes.put("10", "07");
        // Runs last so the table is filled before handleIntent can reach startSigning.
        checkPermissions();
    }

    /**
     * Must stay a compile-time constant, final with a literal initializer, because
     * onRequestPermissionsResult uses it as a case label.
     */
    private final int permissionRequestCode = 100;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean readPhoneStateAllowed = false;
        boolean cameraAllowed = false;
        switch (requestCode) {
            case permissionRequestCode: {
                // Indexes 0 and 1 follow the order of the array passed to requestPermissions:
                // phone state first, then camera. Reordering one requires reordering the other.
                readPhoneStateAllowed = (grantResults[0] == PackageManager.PERMISSION_GRANTED);
                cameraAllowed = (grantResults[1] == PackageManager.PERMISSION_GRANTED);
                break;
            }
        }
        // Both permissions must be granted. A denial of either leaves permissionsGranted
        // unchanged, so a flag set by an earlier grant still lets the flow continue.
        if (readPhoneStateAllowed && cameraAllowed) {
            permissionsGranted = true;
        }
        if (permissionsGranted) {
            handleIntent();
        } else {
            showPermissionDeniedDialog();
        }
    }

    private void checkPermissions() {
        // Runtime permission requests exist only from API 23, the first level above LOLLIPOP_MR1.
        // Older devices grant permissions at install, so the flow proceeds directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            boolean readPhoneStateAllowed = checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
            boolean cameraAllowed = checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
            if (!readPhoneStateAllowed || !cameraAllowed) {
                // The rationale toasts appear only when the platform reports an earlier denial.
                // The request itself is always made, and its answer arrives in
                // onRequestPermissionsResult.
                if (shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
                    Toast.makeText(this, "지문촬영을 위해서 전화 권한을 허용해주세요.", Toast.LENGTH_SHORT).show();
                }
                if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                    Toast.makeText(this, "지문촬영을 위해서 카메라 권한을 허용해주세요.", Toast.LENGTH_SHORT).show();
                }
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA}, permissionRequestCode);
            } else {
                permissionsGranted = true;
                handleIntent();
            }
        } else {
            permissionsGranted = true;
            handleIntent();
        }
    }

    /**
     * Starts signing only for a link with the expected scheme and host. Any other launch, or a
     * launch with no data, does nothing and leaves the activity open.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                String scheme = uri.getScheme();
                String host = uri.getHost();
                // String.equals makes both checks case-sensitive.
                if (scheme.equals("dongbusign") && host.equals("taltefen")) {
                    callbackUri = uri;
                    startSigning();
                }
            }
        }
    }

    /**
     * Builds the capture request from callbackUri and hands it to TaltefenSign. It is also the
     * retry entry point from showErrorDialog, so it rereads every parameter each time. Any
     * exception from parsing or from the library lands in the catch, which shows a toast and exits
     * one second later.
     */
    private void startSigning() {
        try {
            String serviceID = nullToEmpty(callbackUri.getQueryParameter("serviceID"));
            String customerNo = nullToEmpty(callbackUri.getQueryParameter("custNo"));
            String insuranceCode = nullToEmpty(callbackUri.getQueryParameter("ins_plhd_dvn"));
            String token = nullToEmpty(callbackUri.getQueryParameter("BIO_SIG_TOKEN_NO"));
            signType = nullToEmpty(callbackUri.getQueryParameter("dvcd"));
            String verificationKey = nullToEmpty(callbackUri.getQueryParameter("serverPublicKeyVer"));
            String publicKey = nullToEmpty(callbackUri.getQueryParameter("serverPublicKey"));
            // Unlike its neighbours, this value is not passed through nullToEmpty, so a link
            // without ment throws at the split and goes to the catch. The regex splits on a
            // literal backslash followed by n, not on a newline.
            String mentRawData = callbackUri.getQueryParameter("ment");
            String[] mentLines = mentRawData.split("\\\\n");
            String age = nullToEmpty(callbackUri.getQueryParameter("userAge"));
            String gender = nullToEmpty(callbackUri.getQueryParameter("userSex"));
            String encVal = nullToEmpty(callbackUri.getQueryParameter("encVal"));
            String sigTypeDvcd = nullToEmpty(callbackUri.getQueryParameter("sigTypeDvcd"));
            String srvDvcd = nullToEmpty(callbackUri.getQueryParameter("srvDvcd"));
            isExercise = Boolean.parseBoolean(nullToEmpty(callbackUri.getQueryParameter("isExercise")));

            TaltefenSignData data = new TaltefenSignData();
            data.setDeviceSerial(this.appGuid);
            data.setHostActivity(this);
            data.setTaltefenSignCallback(this);
            data.setUserName(this.organizationCode);
            data.setVersion("001");
            data.setTemplateId(serviceID);
            // buildIndexJson receives gender 0 when userSex is "1" and 1 otherwise, the parsed
            // userAge, and a finger index. For authentication the index comes from reverse-mapping
            // the finger code: finger=10 gives key "3" and index 3, while an unknown or absent
            // code gives "", whose parseInt throws. The signature path always uses 7, and an empty
            // or non-numeric userAge also throws.
            String label = data.buildIndexJson("001", gender.equals("1") ? 0 : 1, Integer.parseInt(age), signType.equals("1") ?
                    Integer.parseInt(getFingerKeyByCode(nullToEmpty(callbackUri.getQueryParameter("finger")))) : 7);
            // sendBiometricData reads this label back to find the finger for the signature path.
            data.setLabel(label);

            ArrayList<String> messages = new ArrayList<String>();
            messages.add("4개의 손가락 모두 모아주세요");
            messages.add("카메라 뒷면에 손가락을 보여주세요");
            messages.add("선택한 손가락을 화살표에 맞춰주세요");
            messages.add("촬영이 시작 됩니다.");

            // The status and the retry count both receive the same parsed colour int.
            int status = Color.parseColor(highlightColor);
            int retry = Color.parseColor(highlightColor);
            data.setHashPath(verificationKey);
            data.setImageHash(publicKey);
            data.setSampleCount(1);
            data.setMessages(messages);
            data.setStatus(status);
            data.setRetryCount(retry);
            data.setEnabled(true);
            data.setReady(false);
            data.setCancelled(false);
            data.setVerified(true);
            data.setCapturing(true);
            // Only "1" takes the a() branch. Every other signType, including the empty string from
            // a missing dvcd, goes to b with the isExercise flag.
            if (signType.equals("1")) {
                data.setMessageText("바이오 인증");
                TaltefenSign sign = new TaltefenSign(data);
                sign.a();
            } else {
                data.setMessageText("바이오 전자서명");
                TaltefenSign sign = new TaltefenSign(data);
                sign.b(this.isExercise);
            }
        } catch (Exception ex) {
            Toast.makeText(this, "인증관련 정보가 부족합니다. 다시한번 시도해주세요.", Toast.LENGTH_SHORT).show();
            // The no-argument Handler binds to the main looper here, and the one-second delay lets
            // the toast appear before the process is killed.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    terminateApp();
                }
            }, 1000);
        }
    }

    @Override
    public void onTaltefenSignCallback(TaltefenSignData data) {
        // The image height carries the capture outcome: 1 is success, 3 is a user cancellation,
        // and any other value is an error, with -1013 choosing the timeout wording.
        int imageHeight = data.getImageHeight();
        if (1 == imageHeight) {
            // A success whose token is neither enroll nor verify is ignored, leaving the screen as
            // it is.
            if ("enroll".equals(data.getToken()) || "verify".equals(data.getToken())) {
                sendBiometricData(data);
            }
        } else if (3 == imageHeight) {
            String msg = "";
            String target = data.getToken();
            // Any token other than enroll, including null, gets the authentication-cancelled text.
            if ("enroll".equals(target)) {
                msg = "서명을 취소했습니다";
            } else {
                msg = "인증을 취소했습니다";
            }
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            terminateApp();
        } else {
            String detailMessage = "";
            if (imageHeight == -1013) {
                detailMessage = "지문 인증 시간을 초과했습니다. 다시 시도 하시기 바랍니다.";
            } else {
                detailMessage = "지문생성에 실패했습니다. 다시 시도하시겠습니까?";
            }
            // The prefix marks the error as belonging to enrollment or to authentication, chosen
            // the same way as the cancel text. The dialog lets the user retry from startSigning.
            String errorMessage = "enroll".equals(data.getToken()) ? "등록용 " + detailMessage : "인증용 " + detailMessage;
            showErrorDialog(errorMessage);
        }
    }

    /**
     * Second request of the chain, sent only after postSignData replied with code 200; message is
     * that reply's message text and becomes the success toast. It sends a fixed result_cd of 1
     * with the identifiers from callbackUri and closes the app one second after a confirmed
     * success.
     */
    private void submitAuthRequest(String message) {
        String logTag = Startup.class.getName();
        // A new client and Retrofit instance are built on every call, and nothing is shared
        // between the two requests.
        OkHttpClient client = new OkHttpClient().newBuilder()
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .build();
        Retrofit retroFit = new Retrofit.Builder().baseUrl(this.serverUrl).client(client).addConverterFactory(GsonConverterFactory.create()).build();
        HashMap<String, Object> formData = new HashMap<String, Object>();
        formData.put("plan_no", nullToEmpty(callbackUri.getQueryParameter("serviceID")));
        formData.put("token_no", nullToEmpty(callbackUri.getQueryParameter("BIO_SIG_TOKEN_NO")));
        formData.put("result_cd", "1");
        formData.put("encVal", nullToEmpty(callbackUri.getQueryParameter("encVal")));
        formData.put("sigTypeDvcd", nullToEmpty(callbackUri.getQueryParameter("sigTypeDvcd")));
        formData.put("srvDvcd", nullToEmpty(callbackUri.getQueryParameter("srvDvcd")));
        // The progress dialog is shown before enqueue and dismissed first in both callbacks, so
        // every path closes it.
        DBApplication.getInstance().showProgressDialog(this);
        ApiService request = retroFit.create(ApiService.class);
        Call<AuthResponse> post = request.postAuthResult(formData);
        post.enqueue(new Callback<AuthResponse>() {
            // Retrofit calls onFailure for transport errors and conversion failures. On Android
            // both callbacks run on the main thread, so dialogs and toasts can be shown directly.
            @Override
            public void onFailure(Call<AuthResponse> call, Throwable t) {
                DBApplication.getInstance().dismissProgressDialog();
                showErrorDialog(authErrorMessage);
            }

            @Override
            public void onResponse(Call<AuthResponse> call, Response<AuthResponse> response) {
                DBApplication.getInstance().dismissProgressDialog();
                if (response.isSuccessful()) {
                    AuthResponse body = response.body();
                    String status = body.getCode();
                    // data is a JSON string whose jsonDatas field is itself JSON text holding
                    // result_cd, so it is parsed twice. Any parse error leaves resultCode empty,
                    // which counts as a failure below.
                    String jsonContent = body.getData();
                    String resultCode = "";
                    try {
                        JSONObject json = new JSONObject(jsonContent);
                        String jsonDatas = json.get("jsonDatas").toString();
                        json = new JSONObject(jsonDatas);
                        jsonContent = json.get("result_cd").toString();
                        resultCode = jsonContent;
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                    // Success needs both the outer code 200 and the inner result_cd of 1.
                    if ("200".equals(status) && "1".equals(resultCode)) {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                terminateApp();
                            }
                        }, 1000);
                    } else {
                        showErrorDialog("지문인증 저장 실패 다시시도 하시곘습니까?");
                    }
                } else {
                    // Reached for a non-2xx HTTP status.
                    showErrorDialog(authErrorMessage);
                }
            }
        });

    }

    /**
     * First request of the chain: it hex-encodes the capture output, adds the link parameters and
     * the finger code, and posts them with postSignData. A code 200 reply moves on to
     * submitAuthRequest.
     */
    private void sendBiometricData(TaltefenSignData data) {
        String enroll_templateHash = "";
        String enroll_template = "";
        String enroll_secretKey = "";
        String verify_templateHash = "";
        String verify_template = "";
        String verify_secretKey = "";

        if (signType.equals("2")) { // 전자서명일 경우
            // The enrollment fields are filled only when signType is exactly "2"; for any other
            // value they are sent as empty strings.
            byte[] signDatas = data.getSignData();
            byte[] templateBytes = data.getTemplateBytes();
            byte[] signature = data.getSignature();
            enroll_templateHash = toHexString(signDatas.length, signDatas);
            enroll_template = toHexString(templateBytes.length, templateBytes);
            enroll_secretKey = toHexString(signature.length, signature);
        }

        // The assignment stores the count in fingerCount, and a count of zero or less leaves all
        // three verify fields empty. The loop reads index i from three lists, so each must hold at
        // least fingerCount entries.
        if ((fingerCount = data.getCaptureCount()) > 0) {
            // only the last captured entry is kept
            for (int i = 0; i < fingerCount; i++) {
                byte[] rawImage = (byte[]) data.getRawImages().get(i);
                byte[] template = (byte[]) data.getTemplateList().get(i);
                byte[] secretKey = (byte[]) data.getFeatureList().get(i);
                verify_templateHash = toHexString(rawImage.length, rawImage);
                verify_template = toHexString(template.length, template);
                verify_secretKey = toHexString(secretKey.length, secretKey);
            }
        }

        String label = data.getLabel();

        String logTag = Startup.class.getName();
        OkHttpClient client = new OkHttpClient().newBuilder()
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .build();
        Retrofit retroFit = new Retrofit.Builder().baseUrl(this.serverUrl).client(client).addConverterFactory(GsonConverterFactory.create()).build();
        HashMap<String, Object> formData = new HashMap<String, Object>();
        formData.put("mServiceID", nullToEmpty(callbackUri.getQueryParameter("serviceID")));
        formData.put("custNo", nullToEmpty(callbackUri.getQueryParameter("custNo")));
        formData.put("ins_plhd_dvn", nullToEmpty(callbackUri.getQueryParameter("ins_plhd_dvn")));
        formData.put("BIO_SIG_TOKEN_NO", nullToEmpty(callbackUri.getQueryParameter("BIO_SIG_TOKEN_NO")));
        // Uses the field rather than the link, so the value matches what drove startSigning.
        formData.put("dvcd", this.signType);
        formData.put("serverPublicKeyVer", nullToEmpty(callbackUri.getQueryParameter("serverPublicKeyVer")));
        formData.put("serverPublicKey", nullToEmpty(callbackUri.getQueryParameter("serverPublicKey")));
        formData.put("enroll_templateHash", enroll_templateHash);
        formData.put("enroll_template", enroll_template);
        formData.put("enroll_secretKey", enroll_secretKey);
        formData.put("verifty_templateHash", verify_templateHash);
        formData.put("verifty_template", verify_template);
        formData.put("verifty_secretKey", verify_secretKey);
        formData.put("encVal", nullToEmpty(callbackUri.getQueryParameter("encVal")));
        formData.put("sigTypeDvcd", nullToEmpty(callbackUri.getQueryParameter("sigTypeDvcd")));
        formData.put("srvDvcd", nullToEmpty(callbackUri.getQueryParameter("srvDvcd")));

        // The authentication path forwards the link's finger code unchanged. The signature path
        // reads the finger key from the label JSON and maps it forward, so verify_index_finger "4"
        // gives "11".
        if (signType.equals("1")) {
            formData.put("finger", nullToEmpty(callbackUri.getQueryParameter("finger")));
        } else {
            try {
                JSONObject json = new JSONObject(label);
                String jsonDatas = (String) json.get("verify_index_finger");
                formData.put("finger", getFingerCode(jsonDatas));
            } catch (Exception ex) {
                showErrorDialog("손가락 번호가 없습니다.");
                return;
            }
        }
        // reqdtm is the device's local time from getTimestamp.
        formData.put("reqdtm", getTimestamp());
        DBApplication.getInstance().showProgressDialog(this);
        ApiService request = retroFit.create(ApiService.class);
        Call<SignResponse> post = request.postSignData(formData);
        post.enqueue(new Callback<SignResponse>() {
            @Override
            public void onFailure(Call<SignResponse> call, Throwable t) {
                DBApplication.getInstance().dismissProgressDialog();
                showErrorDialog(enrollErrorMessage);
            }

            @Override
            public void onResponse(Call<SignResponse> call, Response<SignResponse> response) {
                DBApplication.getInstance().dismissProgressDialog();
                if (response.isSuccessful()) {
                    SignResponse body = response.body();
                    // code decides success. message is the success text forwarded to
                    // submitAuthRequest and also the error text shown otherwise, turned into an
                    // empty string when absent.
                    String status = body.getCode();
                    String token = body.getMessage();
                    if (token == null) {
                        token = "";
                    }
                    if ("200".equals(status)) {
                        submitAuthRequest(token);
                    } else {
                        showErrorDialog(token);
                    }
                } else {
                    showErrorDialog(enrollErrorMessage);
                }
            }
        });
    }

    /**
     * Writes the first length bytes as two uppercase hex digits each. The Formatter treats a
     * negative byte as its unsigned value, so {0x0A, -1} becomes "0AFF". length must not exceed
     * bytes.length, and every caller here passes bytes.length.
     */
    private String toHexString(int length, byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(String.format("%02X", bytes[i]));
        }
        return sb.toString();
    }

    /**
     * Lets the request maps and comparisons treat an absent query parameter as the empty string.
     */
    private String nullToEmpty(String value) {
        if (value == null) {
            value = "";
        }
        return value;
    }

    /**
     * From API 21, finishAffinity closes this activity and those below it in the task with the
     * same affinity, while older levels finish only this one. The process is then killed, so no
     * state survives to a later launch.
     */
    private void terminateApp() {
        if (Build.VERSION.SDK_INT >= 21) {
            this.finishAffinity();
        } else {
            this.finish();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Formats the current moment in the device's default time zone as a 14-digit string: a
     * four-digit year, then two digits each for month, day, 24-hour hour, minute and second.
     */
    public static String getTimestamp() {
        Date date = new Date();
        Locale locale = new Locale("KOREAN", "KOREA");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", locale);
        String s = dateFormat.format(date);
        return s;
    }

    /**
     * Opens this package's system details screen. FLAG_ACTIVITY_NEW_TASK starts it in its own
     * task, separate from the one that terminateApp finishes right after.
     */
    private void openAppSettings() {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * The dialog cannot be cancelled, so the user must pick exit, which calls terminateApp, or
     * retry. Retry reruns startSigning from the stored callbackUri and so repeats the capture and
     * both requests.
     */
    private void showErrorDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(message)
                .setCancelable(false)
                .setNegativeButton("종료", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        terminateApp();
                    }
                })
                .setPositiveButton("다시시도", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startSigning();
                    }
                });
        builder.show();
    }

    /**
     * Offers only the settings button and cannot be dismissed otherwise, so a denied permission
     * always ends the process. The user must grant the permissions and relaunch from the calling
     * link.
     */
    private void showPermissionDeniedDialog() {
        new AlertDialog.Builder(this).setTitle("알림")
                .setMessage("한결화재의 서비스를 이용하시려면 한결화재 고객용앱에서 카메라, 전화에 접근할 수 있도록 허용되어야 합니다.\n단말기의 '설정 > 앱 정보 > 권한 > 카메라, 전화'로 이동해 한결화재의 접근 권한을 허용해주세요.")
                .setPositiveButton("설정", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        openAppSettings();
                        terminateApp();
                    }
                }).setCancelable(false)
                .create().show();
    }

    /**
     * Returns null for any key outside "1" to "10".
     */
    private String getFingerCode(String key) {
        return this.fingerCodes.get(key);
    }

    /**
     * A linear reverse lookup over the ten entries, which returns the empty string when no value
     * matches; value must not be null. The codes are all distinct, so at most one key matches.
     */
    private String getFingerKeyByCode(String value) {
        for (Map.Entry<String, String> entry: this.fingerCodes.entrySet()) {
            if (value.equals(entry.getValue())) {
                return entry.getKey();
            }
        }
        return "";
    }

}

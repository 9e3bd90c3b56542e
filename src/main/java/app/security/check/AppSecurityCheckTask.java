/*
 * Runs an integrity check on a background thread and reacts to its string result code.
 * doInBackground calls checkAppiron2, which on "0000" packs the session id and token into JSON and
 * hands it to the page's checkAppiron JavaScript function through the web view on the UI thread.
 * onPostExecute then does nothing for "0000"; for any other code it picks a message, shows a
 * dialog that cannot be dismissed, and its confirm button finishes the activity together with the
 * activities below it in the same affinity.
 */
package app.security.check;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.barun.appiron.android.AppIron;

import m.client.android.app.activity.MBrowser;
import m.client.android.library.core.customview.MPWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class AppSecurityCheckTask extends AsyncTask<Void, String, String> {
    private Activity activity;
    private MPWebView webView;
    /**
     * Stays empty unless the package lookup in onPostExecute succeeds; it is only inserted into
     * the "9004" message.
     */
    public String appLabel = "";

    public AppSecurityCheckTask(Activity activity, MPWebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * Returns the library's raw result unchanged; the page is only called when that result is
     * "0000".
     */
    private String checkAppiron2() {
        String callResult = "";
        AppIron appIron = AppIron.b((MBrowser) MBrowser.c0);
        callResult = appIron.a("https://m.insurer.example:8933/authCheck.call");
        if ("0000".equals(callResult)) {
            String sid = appIron.getSessionId();
            String token = appIron.getToken();
            JSONObject professionalNumberObject = new JSONObject();
            try {
                professionalNumberObject.put("sid", sid);
                professionalNumberObject.put("token", token);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The JSON text becomes the call's argument, e.g. the object {"sid":…,"token":…}
            // yields "javascript:checkAppiron({"sid":…,"token":…})".
            final String script = "javascript:checkAppiron(" + professionalNumberObject.toString() + ")";
            // This method runs inside doInBackground on a worker thread, and WebView calls must be
            // made on the UI thread, so the load is posted there.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(script);
                }
            });
        }
        return callResult;
    }

    @Override
    protected String doInBackground(Void... params) {
        String appiron = checkAppiron2();
        return appiron;
    }

    @Override
    protected void onPostExecute(final String s) {
        // Success ends here, so no dialog appears and the activity keeps running.
        if ("0000".equals(s)) {
            return;
        }
        // getPackageInfo throws NameNotFoundException when that package is not installed; the
        // empty catch leaves appLabel as "" in that case.
        try {
            String packageName = "com.gmail.heagoo.apkeditor";
            PackageManager pm = activity.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            Log.e("YYYM", "onPostExecute: " + packageInfo.packageName);
            appLabel = "(APK Editor)";
        } catch (PackageManager.NameNotFoundException e) {
        }

        String defaultMessage = "[%s] 보안 취약점이 발견되었습니다. 개인정보 유출의 위험성이 있으므로 앱을 종료합니다.";
        // The generic text covers any code not matched below, e.g. "9999" gives "[9999] " followed
        // by the shutdown notice.
        String message = String.format(defaultMessage, s);

        // For "9004" the label, when set, is placed into the sentence; a code from the list below,
        // e.g. "2004", instead gets the network failure text.
        if (s.equals("9004")) {
            message = String.format("[%s] 원격제어 등 보안에 취약한 앱이 스마트폰에 설치되어 있습니다. 보안에 취약한 앱을"+appLabel+" 삭제하신 후 이용바랍니다.", s);
        } else if(s.equals("1100") || s.equals("1101") || s.equals("1102") || s.equals("1103") || s.equals("2001") || s.equals("2004")
                || s.equals("2005") || s.equals("2006") || s.equals("2007") || s.equals("3002") || s.equals("3003") || s.equals("3004")
                || s.equals("3005") || s.equals("3006") || s.equals("3007") || s.equals("3008") || s.equals("3009") || s.equals("3010")
                || s.equals("3011") || s.equals("3012") || s.equals("3013") || s.equals("5003") || s.equals("5101")) {
            message = String.format("[%s] 위변조 서버와의 통신 장애가 발생하였습니다.\n네트워크 상태를 확인해주세요.", s);
        }

        // Not cancelable, so back or outside touches cannot close it; confirm is the only way out,
        // and it exits the app's task.
        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setTitle("알림")
                .setMessage(message)
                .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // finishAffinity exists on the Activity from API 16 on; older devices use
                        // the compat helper.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            activity.finishAffinity();
                        } else {
                            ActivityCompat.finishAffinity(activity);
                        }
                    }
                })
                .setCancelable(false)
                .create();
        alertDialog.show();
    }
}

/*
 * Reads step-count deltas from Google Fit for a yyyyMMdd range, sums them, and passes the total to
 * a JavaScript function in the main web view. checkStepPermission either requests permission or
 * subscribes the recording client; a successful subscription calls readSteps. readSteps adds every
 * step value from non-manual sources to stepTotal and then calls onStepReadDone. onStepReadDone
 * sends the total, clears it, and uses requestNumber to chain at most one follow-up read built
 * from readCallbackId, startTime and endTime. reset() then clears those fields, so they must be
 * set through the setters before the first read finishes.
 */
package m.client.android.app.implementation;

import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import m.client.android.app.activity.MBrowser;
import m.client.android.library.core.common.MorpheusApplication;

public class GoogleFitImple extends MorpheusApplication {
    /**
     * Never read or written elsewhere in this class.
     */
    public String sDate = "";
    /**
     * Grows across all points of one read and is cleared in onStepReadDone after each callback.
     */
    public int stepTotal = 0;
    /**
     * 0 before the first completion, 1 while the follow-up read runs; reset() returns it to 0.
     */
    public int requestNumber = 0;

    public String lastDate = "";
    public String lastEndDate = "";

    /**
     * Used only by the subscription failure path, through getCallback.
     */
    public String callback = "";
    public String startTime = "";
    public String endTime = "";
    /**
     * Names the callback for the follow-up read that onStepReadDone starts.
     */
    public String readCallbackId = "";

    /**
     * Without the step data type, this method starts the permission flow with request code 1015
     * and makes no read or callback. Otherwise it subscribes and then reads.
     */
    public void checkStepPermission(String callbackId, String startDate, String endDate) {
        FitnessOptions fitnessOptions =
                FitnessOptions.builder()
                        .addDataType(DataType.TYPE_STEP_COUNT_DELTA)
                        .build();

        if (!GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(MBrowser.appContext), fitnessOptions)) {
            GoogleSignIn.requestPermissions(
                    (MBrowser)MBrowser.appContext,
                    1015, // requestCode
                    GoogleSignIn.getLastSignedInAccount(MBrowser.appContext),
                    fitnessOptions);
        } else {
            subscribeThenRead(DataType.TYPE_STEP_COUNT_DELTA, callbackId, startDate, endDate);
        }
    }



    public String getReadCallbackId() {
        return readCallbackId;
    }

    public String getLastEndDate() { return lastEndDate; }
    public String getEndTime() {
        return endTime;
    }

    public String getLastDate() {
        return lastDate;
    }
    public String getStartTime() {
        return startTime;
    }

    public String getCallback() {
        return callback;
    }

    /**
     * Leaves stepTotal alone; onStepReadDone zeroes it before it can reach this method.
     */
    public void reset() {
        requestNumber = 0;
        callback = "";
        lastDate = "";
        lastEndDate = "";
        readCallbackId = "";
        startTime = "";
        endTime = "";
    }

    /**
     * Null or empty callback or start ends the whole chain through reset() with no callback. Both
     * dates are cut by position, so each must start with eight digits in yyyyMMdd form. A shorter
     * string throws StringIndexOutOfBoundsException, a non-digit throws NumberFormatException, and
     * a null eTime throws NullPointerException.
     */
    public void readSteps(DataType dataType, String callbackId, String startTimeFit, String eTime) {
        if (callbackId == null || callbackId.isEmpty() || startTimeFit == null || startTimeFit.isEmpty()) {
            reset();
            return;
        }

        Calendar cal = Calendar.getInstance();
        // Calendar months are zero-based, hence the -1, so a month field of 03 becomes 2.
        // MILLISECOND is not cleared, so both ends keep the sub-second part of the current time.
        cal.set(Integer.parseInt(startTimeFit.substring(0,4)), Integer.parseInt(startTimeFit.substring(4,6)) -1, Integer.parseInt(startTimeFit.substring(6,8)), 0,0,0);
        long startTime = cal.getTimeInMillis();

        // The end is always 23:59:59 of its day, even when that day is today.
        cal.set(Integer.parseInt(eTime.substring(0,4)), Integer.parseInt(eTime.substring(4,6)) -1, Integer.parseInt(eTime.substring(6,8)), 23, 59, 59);
        long sTime = cal.getTimeInMillis();

        Log.e("YYYM", "readData: startTime:" + startTime + ", sTime:" + sTime + " , :" + cal.getTime());

        // read rather than aggregate returns each raw delta point in the range, so the sum below
        // covers every point whatever its source.
        Fitness.getHistoryClient((MBrowser) MBrowser.appContext, GoogleSignIn.getLastSignedInAccount(MBrowser.appContext))
                .readData(new DataReadRequest.Builder().read(DataType.TYPE_STEP_COUNT_DELTA).setTimeRange(startTime, sTime, TimeUnit.MILLISECONDS).build())
                .addOnSuccessListener(new OnSuccessListener<DataReadResponse>() {
                    @Override
                    public void onSuccess(DataReadResponse dataReadResponse) {
                        DataSet dataSet = dataReadResponse.getDataSet(DataType.TYPE_STEP_COUNT_DELTA);
                        SimpleDateFormat step_dataFormat = new SimpleDateFormat("yyyyMMdd a HH:mm:ss", Locale.getDefault());

                        for (com.google.android.gms.fitness.data.DataPoint dp : dataSet.getDataPoints()) {
                            Log.e("YYYM", "step_dataFormat: " + step_dataFormat.format(dp.getTimestamp(TimeUnit.MILLISECONDS)));
                            for (com.google.android.gms.fitness.data.Field field : dp.getDataType().getFields()) {
                                Log.e("YYYM", "\tField: " + field.getName() + " Value: " + dp.getValue(field));
                                // Points from the stream named user_input are skipped, so manually
                                // entered steps are not counted.
                                if ("user_input".equals(dp.getOriginalDataSource().getStreamName())) continue;
                                int value = dp.getValue(field).asInt();
                                if (dataType == DataType.TYPE_STEP_COUNT_DELTA) {
                                    // No reset happens before this loop; the total starts at zero
                                    // only because onStepReadDone cleared it after the previous
                                    // callback.
                                    stepTotal += value;
                                }
                            }
                        }
                        onStepReadDone(callbackId);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // A failed read still calls back, sending whatever stepTotal holds, which
                        // is 0 after a completed previous read.
                        onStepReadDone(callbackId);
                    }
                });
    }

    /**
     * Sends the total only when the name passes isCallbackName, but clears the total and advances
     * the chain either way.
     */
    public void onStepReadDone(String callbackId) {
        if (isCallbackName(callbackId)) {
            String cbName1 = "javascript:" + callbackId + "('" + stepTotal + "')";
            ((MBrowser) MBrowser.appContext).mainWebView.loadUrl(cbName1);
        }
        stepTotal = 0;

        // For example, the first read sends 5000 to its callback and sets requestNumber to 1, then
        // the follow-up read sends its own total and its completion calls reset().
        if (requestNumber == 0) {
            requestNumber = 1;
            if (readCallbackId != "" || readCallbackId != null || startTime != null)
                readSteps(DataType.TYPE_STEP_COUNT_DELTA, getReadCallbackId(), getStartTime(), getEndTime());
        } else {
            reset();
        }
    }

    /**
     * Accepts identifiers joined by single dots, as in window.fit.onSteps, and rejects forms like
     * cb() or a..b.
     */
    private static boolean isCallbackName(String name) {
        return name != null && name.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
    }

    public void setReadCallbackId(String callbackId) {
        this.readCallbackId = callbackId;
    }

    public void setLastEndDate(String lastEndDate) {
        this.lastEndDate = lastEndDate;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setLastDate(String lastDate) {
        this.lastDate = lastDate;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * Unlike the calorie classes, this method reads only when the subscription task succeeded.
     */
    public void subscribeThenRead(DataType dataType, String callbackId, String startDate, String endDate) {
        Fitness.getRecordingClient((MBrowser) MBrowser.appContext,
                        GoogleSignIn.getLastSignedInAccount(MBrowser.appContext))
                .subscribe(dataType)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            readSteps(dataType, callbackId, startDate, endDate);
                        } else {
                            task.getException();
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Shows a short toast asking the user to grant the physical-activity
                        // permission in the device's app settings and reconnect. Each of the two
                        // calls then runs the full onStepReadDone logic, including the
                        // requestNumber step that may start the follow-up read.
                        Toast.makeText(MBrowser.appContext,"신체활동 권한을 획득 하신 후 재 접속 부탁드립니다.\n단말기의 '설정 > 앱 정보 > 권한 > 신체활동' 이동",Toast.LENGTH_SHORT).show();
                        onStepReadDone(getCallback());
                        onStepReadDone(getReadCallbackId());
                    }
                });
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }
}

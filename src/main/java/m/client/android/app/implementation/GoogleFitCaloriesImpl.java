/*
 * Reads the signed-in account's expended calories from Google Fit for a yyyyMMdd date range and
 * hands one rounded total to a JavaScript function in the app's main web view.
 * checkFitnessPermission either starts the permission flow or, once access is granted, starts a
 * thread that subscribes the recording client to the data type. When the subscription completes,
 * the history client is read in one-day buckets. The response handler sums all buckets into
 * calorieTotal and calls sendResultToJs; read and subscription failures also call it, so the page
 * receives whatever total is held at that moment. State lives in public fields, so overlapping
 * requests on one instance overwrite each other's total.
 */
package m.client.android.app.implementation;

import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import m.client.android.app.activity.MBrowser;
import m.client.android.library.core.common.MorpheusApplication;

public class GoogleFitCaloriesImpl extends MorpheusApplication {

    /**
     * Reset at the start of each response and read by sendResultToJs, so a failure before any
     * response sends 0, and a later failure sends the previous response's total.
     */
    public int calorieTotal = 0;
    /**
     * Holds the yyyyMMdd of the last data point in the latest response; this class writes it but
     * never reads it.
     */
    public String lastDate = "";
    public String startDate = "";
    public String endDate = "";
    /**
     * Read only through getCallbackName on the subscription failure path, while the request path
     * passes the name as a parameter, so this field must be set with setCallbackName for that
     * failure to reach the page.
     */
    public String callbackName = "";

    /**
     * Returns epoch millis in the default time zone: midnight for a start, and for an end either
     * 23:59:59 of that day or the current moment when the day is today, so the range never reaches
     * past now. Returns -1 on a parse failure, which readCalories treats as a reason to stop with
     * no callback.
     */
    private long parseDateMillis(String dateStr, boolean isStart) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            Date date = sdf.parse(dateStr);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            if (!isStart) {
                Calendar today = Calendar.getInstance();
                if (cal.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                        && cal.get(Calendar.MONTH) == today.get(Calendar.MONTH)
                        && cal.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH)) {
                    cal.setTime(new Date()); // 현재 시각
                } else {
                    // Milliseconds stay 0 from the parse, so a past end day stops one millisecond
                    // before the next midnight.
                    cal.set(Calendar.HOUR_OF_DAY, 23);
                    cal.set(Calendar.MINUTE, 59);
                    cal.set(Calendar.SECOND, 59);
                }
            }
            return cal.getTimeInMillis();
        } catch (ParseException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * When the account lacks the calories data type, this method starts the permission flow with
     * request code 1015 and neither reads nor calls back. Otherwise the subscribe-and-read chain
     * runs off the calling thread.
     */
    public void checkFitnessPermission(String callbackName, String startDate, String endDate) {

        Log.e("YYYM","checkFitnessPermission: 1st...");
        FitnessOptions fitnessOptions =
                FitnessOptions.builder()
                        .addDataType(DataType.TYPE_CALORIES_EXPENDED) // 칼로리 소모량 데이터 타입
                        .build();

        if (!GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(MBrowser.appContext), fitnessOptions)) {
            GoogleSignIn.requestPermissions(
                    (MBrowser)MBrowser.appContext,
                    1015, // requestCode
                    GoogleSignIn.getLastSignedInAccount(MBrowser.appContext),
                    fitnessOptions);
        } else {
            Log.e("YYYM","checkFitnessPermission: " + startDate);
            new Thread(()->subscribeCalories(callbackName, startDate, endDate)).start();

        }
    }

    private void subscribeCalories(String callbackName, String startDate, String endDate) {
        subscribeThenRead(DataType.TYPE_CALORIES_EXPENDED, callbackName, startDate, endDate);
    }


    /**
     * The total and date reset once per read, so the total covers every daily bucket of the range
     * and the date is the last day's.
     */
    private void onCaloriesResponse(DataType dataType, String callbackName, DataReadResponse response) {
        SimpleDateFormat cal_dataFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.getDefault());

        calorieTotal = 0;
        lastDate = "";
        // Buckets are one per day because readCalories asks for them that way, so these loops
        // visit every data point of the whole range.
        for (com.google.android.gms.fitness.data.Bucket bucket : response.getBuckets()) {
            for (com.google.android.gms.fitness.data.DataSet dataSet : bucket.getDataSets()) {
                for (com.google.android.gms.fitness.data.DataPoint dp : dataSet.getDataPoints()) {
                    Log.e("YYYM", "cal_dataFormat: " +
                            cal_dataFormat.format(
                                    dp.getTimestamp(TimeUnit.MILLISECONDS) - TimeUnit.SECONDS.toMillis(1)
                            )
                    );
                    // One second is subtracted so a point stamped exactly at the next midnight
                    // formats as 23:59:59 of the day before; substring(0, 8) then keeps only the
                    // yyyyMMdd part.
                    lastDate = cal_dataFormat.format(
                            dp.getTimestamp(TimeUnit.MILLISECONDS) - TimeUnit.SECONDS.toMillis(1)
                    ).substring(0, 8);
                    for (Field field : dp.getDataType().getFields()) {
                        Log.e("YYYM", "onSuccess: " + dp.getValue(field));
                        // Points whose original source stream is named user_input are skipped, so
                        // manually entered calories never count toward the total.
                        if ("user_input".equals(dp.getOriginalDataSource().getStreamName())) continue;
                        float value = dp.getValue(field).asFloat();
                        if (dataType == DataType.TYPE_CALORIES_EXPENDED) {
                            // Each value is rounded before it is added, so 120.4 and 80.6 add as
                            // 120 + 81 = 201, not 201.0 rounded once.
                            calorieTotal += Math.round(value);
                        }
                        Log.e("YYYM", "dailyCalTotal: " + calorieTotal);
                    }
                }
            }
        }
        sendResultToJs(callbackName);
    }

    /**
     * Failures are not reported as such; the page gets the same call shape as on success, carrying
     * the current calorieTotal.
     */
    private void onReadFailed(String callbackName, Exception e) {
        sendResultToJs(callbackName);
    }

    /**
     * A null or empty callback or start date, or a date that fails to parse, returns silently, so
     * the page is never called. Otherwise the data type is aggregated into one-day buckets between
     * the two computed times.
     */
    public void readCalories(DataType dataType, String callbackName, String startDate, String endDate) {
        if (callbackName == null || callbackName.isEmpty() || startDate == null || startDate.isEmpty()) return;

        long startMillis = parseDateMillis(startDate, true);
        long endMillis = parseDateMillis(endDate, false);

        if (startMillis == -1 || endMillis == -1) return;

        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(MBrowser.appContext);
        // With no signed-in account this throws NullPointerException, which ends the work with no
        // callback.
        Objects.requireNonNull(account);
        Fitness.getHistoryClient((MBrowser) MBrowser.appContext, account)
                .readData(
                        new DataReadRequest.Builder()
                                .aggregate(dataType)
                                .bucketByTime(1, TimeUnit.DAYS)
                                .setTimeRange(startMillis, endMillis, TimeUnit.MILLISECONDS)
                                .build()
                )
                .addOnSuccessListener(response -> onCaloriesResponse(dataType, callbackName, response))
                .addOnFailureListener(e -> onReadFailed(callbackName, e));
    }

    /**
     * Builds a URL such as javascript:app.onCal('201') and loads it in the main web view. The name
     * check keeps anything other than a dotted identifier out of that URL.
     */
    public void sendResultToJs(String callbackName) {
        if (!isCallbackName(callbackName)) return;
        String cbName1 = "javascript:" + callbackName + "('" + calorieTotal + "')";
        ((MBrowser) MBrowser.appContext).mainWebView.loadUrl(cbName1);
    }

    /**
     * Accepts identifiers joined by single dots, as in window.fit.onCal, and rejects forms such as
     * cb() or a..b.
     */
    private static boolean isCallbackName(String name) {
        return name != null && name.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
    }
    
    // Getters & Setters
    public String getCallbackName() { return callbackName; }
    public void setCallbackName(String callbackName) { this.callbackName = callbackName; }

    public String getStartDate() { return startDate; }
    public void setStartDate(String startDate) { this.startDate = startDate; }

    public String getEndDate() { return endDate; }
    public void setEndDate(String endDate) { this.endDate = endDate; }

    /**
     * onComplete runs whether or not the subscription succeeded, so the read is attempted either
     * way. On failure, the failure listener also sends the current total to the callback held in
     * the field.
     */
    public void subscribeThenRead(DataType dataType, String callbackName, String startDate, String endDate) {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(MBrowser.appContext);
        Objects.requireNonNull(account);
        Fitness.getRecordingClient(MBrowser.appContext, account)
                .subscribe(dataType)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        readCalories(dataType, callbackName, startDate, endDate);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        sendResultToJs(getCallbackName());
                    }
                });
    }//subscribe

}

/*
 * Reads expended calories from Google Fit over a yyyyMMdd range and hands the web page a JSON
 * array with one entry per data set of the daily buckets. Each entry holds a rounded calorie total
 * and a day, both as strings. checkFitnessPermission starts the permission flow or, once access is
 * granted, a thread that subscribes the recording client and then reads history in one-day
 * buckets. The response handler fills caloriesArray and passes it to a JavaScript callback in the
 * main web view. caloriesArray is created only in readCalories after both dates parse, so it must
 * exist before onCaloriesResponse appends to it.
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
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import m.client.android.app.activity.MBrowser;
import m.client.android.library.core.common.MorpheusApplication;

public class GoogleFitCaloriesListImpl extends MorpheusApplication {

    public int calorieTotal = 0;
    public String lastDate = "";
    /**
     * Created fresh for each data set and appended to caloriesArray, so entries never share an
     * object.
     */
    JsonObject dayObject = null;
    /**
     * Stays null until readCalories passes its checks; calling sendResultToJs while it is null
     * puts the word null in the argument, as in cb('null').
     */
    JsonArray caloriesArray = null;
    public String startDate = "";
    public String endDate = "";
    /**
     * Read only through getCallbackName when the subscription fails; every other path uses the
     * callbackName parameter.
     */
    public String callbackName = "";

    /**
     * Works like the single-total variant: start dates become local midnight, and end dates become
     * 23:59:59 or the current moment when the day is today. A parse failure returns -1 so
     * readCalories stops with no callback.
     */
    private long parseDateMillis(String dateStr, boolean isStart) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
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
     * Without the calories data type, this method starts the permission flow with request code
     * 1015 and returns with no read or callback. Otherwise the subscribe-and-read chain runs on a
     * new thread.
     */
    public void checkFitnessPermission(String callbackName, String startDate, String endDate) {

        Log.e("YYYM","checkFitnessPermission: 1st");
        FitnessOptions fitnessOptions =
                FitnessOptions.builder()
                        .addDataType(DataType.TYPE_CALORIES_EXPENDED) // 칼로리 소모량 데이터 타입
                        .build();

        if (!GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(MBrowser.appContext), fitnessOptions)) {
            Log.e("YYYM","checkFitnessPermission: sec");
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
     * Counters reset for each data set rather than once per response, so each data set produces
     * its own entry instead of adding to a range total.
     */
    private void onCaloriesResponse(DataType dataType, String callbackName, DataReadResponse response) {
        SimpleDateFormat cal_dataFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.getDefault());

        for (com.google.android.gms.fitness.data.Bucket bucket : response.getBuckets()) {
            for (com.google.android.gms.fitness.data.DataSet dataSet : bucket.getDataSets()) {
                // Because of this reset, an empty data set still yields an entry with calories "0"
                // and an empty dateWalk.
                calorieTotal = 0;
                lastDate = "";
                dayObject = new JsonObject();

                for (com.google.android.gms.fitness.data.DataPoint dp : dataSet.getDataPoints()) {
                    Log.e("YYYM", "cal_dataFormat: " +
                            cal_dataFormat.format(
                                    dp.getTimestamp(TimeUnit.MILLISECONDS) - TimeUnit.SECONDS.toMillis(1)
                            )
                    );
                    // Subtracting one second moves a point stamped at the next midnight back to
                    // 23:59:59 of its own day before the yyyyMMdd prefix is kept.
                    lastDate = cal_dataFormat.format(
                            dp.getTimestamp(TimeUnit.MILLISECONDS) - TimeUnit.SECONDS.toMillis(1)
                    ).substring(0, 8);
                    for (Field field : dp.getDataType().getFields()) {
                        Log.e("YYYM", "onSuccess: " + dp.getValue(field));
                        // Points from the stream named user_input are skipped, so manual entries
                        // are left out of every day's total.
                        if ("user_input".equals(dp.getOriginalDataSource().getStreamName())) continue;
                        float value = dp.getValue(field).asFloat();
                        if (dataType == DataType.TYPE_CALORIES_EXPENDED) {
                            // Rounding each value first means 120.4 and 80.6 become 120 + 81 =
                            // 201.
                            calorieTotal += Math.round(value);
                        }
                        Log.e("YYYM", "dailyCalTotal: " + calorieTotal);
                    }
                }
                // Both values are stored as strings, giving entries like
                // {"calories":"201","dateWalk":"yyyyMMdd"}.
                dayObject.addProperty("calories", Integer.toString(calorieTotal));
                dayObject.addProperty("dateWalk", lastDate);
                // Needs the array created by readCalories; the success listener is only attached
                // after that assignment.
                caloriesArray.add(dayObject);
                Log.e("YYYM", "__dailyCalTotal__: " + calorieTotal + " , sDateCalories:" + lastDate + "jsonCaloriesArray:" + caloriesArray.toString());

            }
        }
        sendResultToJs(callbackName);
    }

    /**
     * A failed read sends the empty array that readCalories just created, so the page receives
     * cb('[]').
     */
    private void onReadFailed(String callbackName, Exception e) {
        sendResultToJs(callbackName);
    }

    /**
     * Null or empty callback or start date, or an unparsable date, returns silently with no
     * callback and leaves the previous array in place.
     */
    public void readCalories(DataType dataType, String callbackName, String startDate, String endDate) {
        if (callbackName == null || callbackName.isEmpty() || startDate == null || startDate.isEmpty())
            return;

        long startMillis = parseDateMillis(startDate, true);
        long endMillis = parseDateMillis(endDate, false);

        if (startMillis == -1 || endMillis == -1) return;
        // A new array per read keeps entries from earlier reads out of this result.
        caloriesArray = new JsonArray();
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(MBrowser.appContext);
        // With no signed-in account this throws NullPointerException and no callback is made.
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
     * The array's toString gives compact JSON inside single quotes, so the page receives a JSON
     * string such as '[{"calories":"201","dateWalk":"yyyyMMdd"}]' rather than an object.
     */
    public void sendResultToJs(String callbackName) {
        if (!isCallbackName(callbackName)) return;
        String cbName1 = "javascript:" + callbackName + "('" + caloriesArray + "')";
        ((MBrowser) MBrowser.appContext).mainWebView.loadUrl(cbName1);
    }

    /**
     * Accepts identifiers joined by single dots, as in window.fit.onCal, and rejects forms like
     * cb() or a..b.
     */
    private static boolean isCallbackName(String name) {
        return name != null && name.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
    }
    
    public String getCallbackName() { return callbackName; }
    public void setCallbackName(String callbackName) { this.callbackName = callbackName; }

    public void setStartDate(String startDate) { this.startDate = startDate; }

    public void setEndDate(String endDate) { this.endDate = endDate; }

    /**
     * The read is attempted after the subscription task completes, whether or not it succeeded. On
     * failure, the field-held callback also receives the current array.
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
    }


}

/*
 * Reads daily step totals from Google Fit for a date range and hands them to a JavaScript callback
 * in the app's main web view. checkPermissionThenRead either asks for step-count access, and then
 * stops without reading, or goes on to subscribeAndRead. subscribeAndRead subscribes through the
 * Recording API and, only on success, calls readStepData. readStepData queries the History API in
 * one-day buckets, builds one {stepCnt, dateWalk} object per bucket data set, and sendResultToPage
 * injects the array into the page. stepCount, walkDate, dayRecord and dayRecords are instance
 * state shared by these steps, so overlapping reads on one instance write into the same fields.
 */
package m.client.android.app.implementation;

import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import m.client.android.app.activity.MBrowser;
import m.client.android.library.core.common.MorpheusApplication;

public class GoogleFitImpleProduct extends MorpheusApplication {

    /**
     * Running total for the data set being processed; set to zero before each set and added to by
     * countSteps.
     */
    public int stepCount = 0;
    /**
     * yyyyMMdd of the last data point in the current set; stays empty when the set has no points.
     */
    public String walkDate = "";
    public String endDate = "";
    public String startDate = "";
    public String callback = "";

    JsonObject dayRecord = null;
    /**
     * Replaced with a fresh array on every readStepData call, so a callback always receives the
     * records of the latest read, or "null" if no read has run yet.
     */
    JsonArray dayRecords = null;

    public void checkPermissionThenRead(String callbackName, String startTime, String endTime) {
        ((MBrowser)MBrowser.context).fitPermitted = false;

        FitnessOptions fitnessOptions = FitnessOptions.builder()
                .addDataType(DataType.TYPE_STEP_COUNT_DELTA)
                .build();

        if (!GoogleSignIn.hasPermissions(
                GoogleSignIn.getLastSignedInAccount(((MBrowser)MBrowser.context)),
                fitnessOptions)) {
            // Request code 1017 tags this permission request in the activity's result; this path
            // never reads data itself.
            GoogleSignIn.requestPermissions(
                    (MBrowser)MBrowser.context,
                    1017,
                    GoogleSignIn.getLastSignedInAccount((MBrowser)MBrowser.context),
                    fitnessOptions);
        } else {
            subscribeAndRead(DataType.TYPE_STEP_COUNT_DELTA, callbackName, startTime, endTime);
        }
    }

    public String getStartDate(){
        return startDate;
    }

    public String getEndDate(){
        return endDate;
    }

    /**
     * Clears only the stored request values; dayRecords and the running counters are left as they
     * are.
     */
    public void resetState(){
        callback = "";
        endDate = "";
        startDate = "";
    }

    public String getCallback(){
        return callback;
    }

    public void readStepData(
            DataType dataType,
            final String callbackName,
            final String startTimeFit,
            final String eTime) {


        Log.e("YYYM","readData1: startTimeFit:"+startTimeFit+" , eTime:"+eTime);

        dayRecords = new JsonArray();
        // Needs a non-empty callback name and a non-empty start date. Otherwise nothing is
        // queried, no callback fires, and the stored request values are reset.
        if(!"".equals(callbackName) &&  callbackName != null && !("".equals(startTimeFit) | (startTimeFit == null))){

            Calendar cal = Calendar.getInstance();
            // Parses yyyyMMdd: characters 0–4 give the year, 4–6 the month and 6–8 the day. The
            // month has one subtracted because Calendar months are zero-based, so "03" becomes
            // index 2. The start is set to local midnight.
            cal.set(Integer.parseInt(startTimeFit.substring(0,4)), Integer.parseInt(startTimeFit.substring(4,6))-1, Integer.parseInt(startTimeFit.substring(6,8)), 0, 0, 0);
            long startTime = cal.getTimeInMillis();

            // The same Calendar is reused with every date field set again, and the end is set to
            // 23:59:59 so the whole end day falls inside the range.
            cal.set(Integer.parseInt(eTime.substring(0,4)), Integer.parseInt(eTime.substring(4,6))-1, Integer.parseInt(eTime.substring(6,8)), 23, 59, 59);
            long endTime = cal.getTimeInMillis();

            Log.e("YYYM","readData2: startTime:"+startTime+", endTime:"+endTime +" , :"+cal.getTime());


            // Aggregating step deltas into one-day buckets from a midnight start makes each bucket
            // a calendar day. A start and end three days apart gives three buckets.
            Fitness.getHistoryClient((MBrowser) MBrowser.context, GoogleSignIn.getLastSignedInAccount((MBrowser) MBrowser.context))
                    .readData(new DataReadRequest.Builder()
                            .aggregate(DataType.TYPE_STEP_COUNT_DELTA)
                            .bucketByTime(1, TimeUnit.DAYS)
                            .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                            .build())
                    .addOnSuccessListener(new OnSuccessListener<DataReadResponse>() {
                        @Override
                        public void onSuccess(DataReadResponse dataReadResponse) {
                            DataSet dataSet = dataReadResponse.getDataSet(DataType.TYPE_STEP_COUNT_DELTA);

                            for (Bucket bucket : dataReadResponse.getBuckets()) {
                                List<DataSet> dataSets = bucket.getDataSets();
                                for (DataSet dataSet1 : dataSets) {
                                    Log.e("YYYM",  "GoogleFitImpleProduct_dataSet: " + dataSet1.getDataPoints());

                                    // Reset for every data set so one day's total does not carry
                                    // into the next. A day with no points still yields a record
                                    // with stepCnt "0" and an empty dateWalk.
                                    stepCount = 0;
                                    walkDate = "";
                                    dayRecord = new JsonObject();

                                    countSteps(dataSet1);
                                    dayRecord.addProperty("stepCnt",Integer.toString(stepCount));
                                    dayRecord.addProperty("dateWalk", walkDate);
                                    dayRecords.add(dayRecord);

                                }
                            }

                            // The callback runs once, after every bucket has been added.
                            sendResultToPage(callbackName);
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            // On failure the page still gets a call, with the empty array created
                            // at the start of this read, i.e. "[]".
                            sendResultToPage(callbackName);
                        }
                    });
        }else{
            resetState();
        }
    }

    /**
     * Adds the value of every field of every point to stepCount and leaves walkDate at the date of
     * the last point visited.
     */
    private void countSteps(DataSet dataSet) {

        Log.e("YYYM",  "GoogleFitImpleProduct_getDataPoints: " + dataSet.getDataPoints());

        for (DataPoint point : dataSet.getDataPoints()) {

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd a HH:mm:ss");
            // The pattern begins with yyyyMMdd, so the first eight characters are the local date;
            // the time part is discarded.
            walkDate = dateFormat.format(point.getTimestamp(TimeUnit.MILLISECONDS)).substring(0,8);

            for (Field field : point.getDataType().getFields()) {

                stepCount += point.getValue(field).asInt();

                Log.e("YYYM", "total: " + stepCount);

            }
        }
        Log.e("YYYM", "stepTotal: " + Integer.toString(stepCount));
    }

    public void sendResultToPage(String cbName){

        // Accepts only a plain or dotted identifier such as "app.onSteps"; anything else returns
        // without touching the web view.
        if (cbName == null || !cbName.matches("[A-Za-z_$][A-Za-z0-9_$]*(\\.[A-Za-z_$][A-Za-z0-9_$]*)*")) {
            return;
        }
        // The JSON array text goes inside single quotes. Its values are digit strings and dates,
        // and the JSON itself uses double quotes.
        String cmd = "javascript:"+cbName+"('"+dayRecords+"')";
        ((MBrowser) MBrowser.context).mainWebView.loadUrl(cmd);
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public void subscribeAndRead(
            final DataType dataType,
            final String callbackName,
            final String startTimeFit,
            final String endTimeFit) {

        // Subscribe to the data type through the Recording API, then read the step history.
        Fitness.getRecordingClient((MBrowser) MBrowser.context, GoogleSignIn.getLastSignedInAccount((MBrowser) MBrowser.context))
                .subscribe(dataType)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        // On failure both listeners run: this one does nothing beyond fetching the
                        // exception, and the failure listener below reports to the page.
                        if (task.isSuccessful()) {
                            readStepData(dataType, callbackName, startTimeFit, endTimeFit);
                        } else {
                            Exception e = task.getException();
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Tells the user to grant the physical-activity permission and reconnect,
                        // pointing to Settings > App info > Permissions > Physical activity.
                        Toast.makeText((MBrowser) MBrowser.context, "신체활동 권한을 획득 하신 후 재 접속 부탁드립니다.\n단말기의 \'설정 > 앱 정보 > 권한 > 신체활동\' 이동", Toast.LENGTH_SHORT).show();
                        // Uses the callback stored through setCallback, not callbackName. If that
                        // field is empty, the identifier check blocks the call.
                        sendResultToPage(getCallback());
                    }
                });
    }

}

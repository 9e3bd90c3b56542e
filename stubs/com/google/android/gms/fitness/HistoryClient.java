// Stand-in for Google Fit (play-services-fitness is not served): the history of data points. What a
// run or test inserts is kept in memory for the process and read back by type and time range; the
// aggregated types come back in day (or other) buckets.
package com.google.android.gms.fitness;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HistoryClient {

    private static final List<DataPoint> STORE = new ArrayList<DataPoint>();

    private final GoogleSignInAccount account;

    HistoryClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public Task<Void> insertData(DataSet dataSet) {
        if (account == null) {
            return Tasks.forException(new IllegalStateException("no signed-in account"));
        }
        synchronized (STORE) {
            STORE.addAll(dataSet.getDataPoints());
        }
        return Tasks.forResult(null);
    }

    public Task<DataReadResponse> readData(DataReadRequest request) {
        if (account == null) {
            return Tasks.forException(new IllegalStateException("no signed-in account"));
        }
        long end = request.getEndTime() + 1;
        List<DataSet> dataSets = new ArrayList<DataSet>();
        for (DataType type : request.getDataTypes()) {
            dataSets.add(select(type, request.getStartTime(), end));
        }
        List<Bucket> buckets = new ArrayList<Bucket>();
        long size = request.getBucketDuration();
        for (long from = request.getStartTime(); size > 0 && from < end; from += size) {
            List<DataSet> sets = new ArrayList<DataSet>();
            for (DataType type : request.getAggregatedDataTypes()) {
                sets.add(select(type, from, Math.min(from + size, end)));
            }
            buckets.add(new Bucket(sets));
        }
        return Tasks.forResult(new DataReadResponse(dataSets, buckets));
    }

    /** The points of a type stamped in [from, to). */
    private static DataSet select(DataType type, long from, long to) {
        DataSet set = new DataSet(type);
        synchronized (STORE) {
            for (DataPoint point : STORE) {
                long time = point.getTimestamp(TimeUnit.MILLISECONDS);
                if (point.getDataType() == type && time >= from && time < to) {
                    set.add(point);
                }
            }
        }
        return set;
    }
}

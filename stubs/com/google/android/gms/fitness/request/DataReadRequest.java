// Stand-in for Google Fit (play-services-fitness is not served): which data types to read, which
// to aggregate, over which time range, and the bucket length of the aggregated result.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class DataReadRequest {

    private final List<DataType> dataTypes;
    private final List<DataType> aggregatedDataTypes;
    private final long startMillis;
    private final long endMillis;
    private final long bucketMillis;

    private DataReadRequest(Builder builder) {
        dataTypes = builder.dataTypes;
        aggregatedDataTypes = builder.aggregatedDataTypes;
        startMillis = builder.startMillis;
        endMillis = builder.endMillis;
        bucketMillis = builder.bucketMillis;
    }

    public List<DataType> getDataTypes() {
        return dataTypes;
    }

    public List<DataType> getAggregatedDataTypes() {
        return aggregatedDataTypes;
    }

    public long getStartTime() {
        return startMillis;
    }

    public long getEndTime() {
        return endMillis;
    }

    /** @return the bucket length in milliseconds, 0 when not bucketed */
    public long getBucketDuration() {
        return bucketMillis;
    }

    public static class Builder {
        private final List<DataType> dataTypes = new ArrayList<DataType>();
        private final List<DataType> aggregatedDataTypes = new ArrayList<DataType>();
        private long startMillis;
        private long endMillis;
        private long bucketMillis;

        public Builder read(DataType dataType) {
            dataTypes.add(dataType);
            return this;
        }

        public Builder aggregate(DataType dataType) {
            aggregatedDataTypes.add(dataType);
            return this;
        }

        public Builder bucketByTime(int duration, TimeUnit unit) {
            bucketMillis = unit.toMillis(duration);
            return this;
        }

        public Builder setTimeRange(long start, long end, TimeUnit unit) {
            startMillis = unit.toMillis(start);
            endMillis = unit.toMillis(end);
            return this;
        }

        public DataReadRequest build() {
            if ((dataTypes.isEmpty() && aggregatedDataTypes.isEmpty()) || startMillis <= 0 || endMillis < startMillis) {
                throw new IllegalStateException("a data type and a valid time range are needed");
            }
            return new DataReadRequest(this);
        }
    }
}

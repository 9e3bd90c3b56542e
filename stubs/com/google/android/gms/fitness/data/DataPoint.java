// Stand-in for Google Fit (play-services-fitness is not served): one reading of a data source at a
// time, with one value per field of its data type.
package com.google.android.gms.fitness.data;

import java.util.concurrent.TimeUnit;

public final class DataPoint {

    private final DataSource source;
    private final long timestampMillis;
    private final float[] values;

    public DataPoint(DataSource source, long timestamp, TimeUnit unit, float... values) {
        if (values.length != source.getDataType().getFields().size()) {
            throw new IllegalArgumentException("one value per field of " + source.getDataType().getName());
        }
        this.source = source;
        this.timestampMillis = unit.toMillis(timestamp);
        this.values = values.clone();
    }

    public long getTimestamp(TimeUnit unit) {
        return unit.convert(timestampMillis, TimeUnit.MILLISECONDS);
    }

    public DataType getDataType() {
        return source.getDataType();
    }

    public DataSource getOriginalDataSource() {
        return source;
    }

    public Value getValue(Field field) {
        int index = getDataType().getFields().indexOf(field);
        if (index < 0) {
            throw new IllegalArgumentException(field.getName() + " is not a field of " + getDataType().getName());
        }
        return new Value(values[index]);
    }
}

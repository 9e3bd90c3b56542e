// Stand-in for Google Fit (play-services-fitness is not served): the points of one data type.
package com.google.android.gms.fitness.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DataSet {

    private final DataType dataType;
    private final List<DataPoint> points = new ArrayList<DataPoint>();

    public DataSet(DataType dataType) {
        this.dataType = dataType;
    }

    public DataType getDataType() {
        return dataType;
    }

    public DataSet add(DataPoint point) {
        if (point.getDataType() != dataType) {
            throw new IllegalArgumentException("a " + point.getDataType().getName() + " point in a "
                    + dataType.getName() + " set");
        }
        points.add(point);
        return this;
    }

    public List<DataPoint> getDataPoints() {
        return Collections.unmodifiableList(points);
    }

    @Override
    public String toString() {
        return "DataSet{" + dataType.getName() + ", " + points.size() + " points}";
    }
}

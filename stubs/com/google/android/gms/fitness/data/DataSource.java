// Stand-in for Google Fit (play-services-fitness is not served): where points come from; the stream
// name "user_input" marks data the user typed in.
package com.google.android.gms.fitness.data;

public final class DataSource {

    private final DataType dataType;
    private final String streamName;

    public DataSource(DataType dataType, String streamName) {
        this.dataType = dataType;
        this.streamName = streamName;
    }

    public DataType getDataType() {
        return dataType;
    }

    public String getStreamName() {
        return streamName;
    }
}

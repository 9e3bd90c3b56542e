/*
 * Carries one finished page's result file path and its integer type between Android components as
 * a Parcelable. The private Parcel constructor reads the fields in the order writeToParcel writes
 * them, string first and then int, and CREATOR routes every unparcel through that constructor.
 */
package kr.co.evronor.lib.magicidr.model;

import android.os.Parcel;
import android.os.Parcelable;

public class IDRResultData implements Parcelable {

    public static final Creator<IDRResultData> CREATOR = new Creator<IDRResultData>() {
        @Override
        public IDRResultData createFromParcel(Parcel in) {
            return new IDRResultData(in);
        }
        @Override
        public IDRResultData[] newArray(int size) {
            return new IDRResultData[size];
        }
    };

    private String filePath;
    private int type;

    /**
     * These reads must stay in the same order as writeToParcel, or the path and type come back
     * mismatched.
     */
    private IDRResultData(Parcel in){
        filePath = in.readString();
        type = in.readInt();
    }

    public IDRResultData(String filePath, int type){
        this.filePath = filePath;
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getType() {
        return type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filePath);
        dest.writeInt(type);
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setType(int type) {
        this.type = type;
    }

}

/*
 * TranskeyResultData carries a keypad result through a Parcel: ten strings, one byte array and
 * three ints. writeToParcel and CREATOR handle the twelve fields in the same fixed order, which is
 * the only thing linking the two sides. Any field added later must go at the same position in both
 * methods.
 */
package com.quarira.transkey;

import android.os.Parcel;
import android.os.Parcelable;

public class TranskeyResultData implements Parcelable {
	
	public String resultCode;
	public String publicKey;
	public String language;
	public String errorMessage;
	public String keyHash;
	public byte[] cipherText;
	public int keyCount;
	public String deviceId;
	public String inputMask;
	public String checksum;
	public int errorCode;
	public int elapsedMs;
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(resultCode);
		parcel.writeString(publicKey);
		parcel.writeString(language);
		parcel.writeString(errorMessage);
		parcel.writeString(keyHash);
		// A null cipherText round-trips as null, because createByteArray returns null for an array
		// written as null.
		parcel.writeByteArray(cipherText);
		parcel.writeInt(keyCount);
		parcel.writeString(deviceId);
		parcel.writeString(inputMask);
		parcel.writeString(checksum);
		parcel.writeInt(errorCode);
		parcel.writeInt(elapsedMs);
	}
	
	public static final Parcelable.Creator<TranskeyResultData> CREATOR = new Parcelable.Creator<TranskeyResultData>() {
		@Override
		public TranskeyResultData createFromParcel(Parcel parcel) {
			// Every field is read in write order. For example, keyCount is the seventh item, read
			// right after the byte array.
			TranskeyResultData transkeyResultData = new TranskeyResultData();
			transkeyResultData.resultCode = parcel.readString();
			transkeyResultData.publicKey = parcel.readString();
			transkeyResultData.language = parcel.readString();
			transkeyResultData.errorMessage = parcel.readString();
			transkeyResultData.keyHash = parcel.readString();
			transkeyResultData.cipherText = parcel.createByteArray();
			transkeyResultData.keyCount = parcel.readInt();
			transkeyResultData.deviceId = parcel.readString();
			transkeyResultData.inputMask = parcel.readString();
			transkeyResultData.checksum = parcel.readString();
			transkeyResultData.errorCode = parcel.readInt();
			transkeyResultData.elapsedMs = parcel.readInt();
			return transkeyResultData;
		}

		@Override
		public TranskeyResultData[] newArray(int size) {
			// The returned array holds only nulls until the caller fills it.
			return new TranskeyResultData[size];
		}
	  };
}

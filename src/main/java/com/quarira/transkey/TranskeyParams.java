/*
 * TranskeyParams bundles the keypad request settings, such as length limits, mode, layout flags,
 * texts and tokens, into a Parcel. writeToParcel and CREATOR walk the fields in one shared order:
 * two ints, a string, two ints, two flags, four strings, two ints, a string and a flag. Any change
 * to a field must be made at the same position on both sides.
 */
package com.quarira.transkey;

import android.os.Parcel;
import android.os.Parcelable;

public class TranskeyParams implements Parcelable{
	/**
	 * The defaults 5 and 16 apply only to instances built directly; an instance read from a parcel
	 * has them overwritten with the parcelled values.
	 */
	public int minLength = 5;
	public int mode = 0;
	public String sessionId;
	public int maxLength = 16;
	public int tabIndex=0;
	public boolean useRandomLayout = false;
	public boolean showPassword = false;
	public String keyboardTitle;
	public String hintText;
	public String userName;
    public String hostUrl;
    public int theme = 0;
    public int inputType = 0;
	public String authToken;
	public boolean vibrateOnPress = false;
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(minLength);
		parcel.writeInt(mode);
		parcel.writeString(sessionId);
		parcel.writeInt(maxLength);
		parcel.writeInt(tabIndex);
		// Each flag is wrapped in a one-element array, which writes a length followed by the
		// value, so the reader must pass an array of length 1 as well.
		boolean[] useRandomLayoutVal = new boolean[1];
		useRandomLayoutVal[0] = useRandomLayout;
		parcel.writeBooleanArray(useRandomLayoutVal);
		
		boolean[] showPasswordVal = new boolean[1];
		showPasswordVal[0] = showPassword;
		parcel.writeBooleanArray(showPasswordVal);
		
		parcel.writeString(keyboardTitle);
		parcel.writeString(hintText);
		parcel.writeString(userName);
		parcel.writeString(hostUrl);
		
		parcel.writeInt(theme);
		parcel.writeInt(inputType);
		parcel.writeString(authToken);
		
		boolean[] vibrateOnPressVal = new boolean[1];
		vibrateOnPressVal[0] = vibrateOnPress;
		parcel.writeBooleanArray(vibrateOnPressVal);
		
		
	}
	
	@Override
	public int describeContents() {
		// 0 declares that the parcel holds no file descriptors.
		return 0;
	}
	
	public static final Parcelable.Creator<TranskeyParams> CREATOR = new Parcelable.Creator<TranskeyParams>() {
		@Override
		public TranskeyParams createFromParcel(Parcel parcel) {
			// Reads follow the write order exactly; if one read is skipped, every later field
			// shifts and gets the wrong value.
			TranskeyParams transkeyParams = new TranskeyParams();
			transkeyParams.minLength = parcel.readInt();
			transkeyParams.mode = parcel.readInt();
			transkeyParams.sessionId = parcel.readString();
			transkeyParams.maxLength = parcel.readInt();
			transkeyParams.tabIndex = parcel.readInt();
			boolean[] useRandomLayoutVal = new boolean[1];
			parcel.readBooleanArray(useRandomLayoutVal);
			transkeyParams.useRandomLayout = useRandomLayoutVal[0];
			boolean[] showPasswordVal = new boolean[1];
			parcel.readBooleanArray(showPasswordVal);
			transkeyParams.showPassword = showPasswordVal[0];
			
			transkeyParams.keyboardTitle = parcel.readString();
			transkeyParams.hintText = parcel.readString();
			transkeyParams.userName = parcel.readString();
			transkeyParams.hostUrl = parcel.readString();
			
			transkeyParams.theme = parcel.readInt();
			transkeyParams.inputType = parcel.readInt();
			transkeyParams.authToken = parcel.readString();
			boolean[] vibrateOnPressVal = new boolean[1];
			parcel.readBooleanArray(vibrateOnPressVal);
			// This trailing flag is the last item written, so it is the last one read.
			transkeyParams.vibrateOnPress = vibrateOnPressVal[0];
			
			return transkeyParams;
		}

		@Override
		public TranskeyParams[] newArray(int size) {
			return new TranskeyParams[size];
		}
	};

}

/*
 * TransKeyViewDataParcel carries the keypad's display and input settings across an Android Parcel
 * as 36 numbered slots. writeToParcel puts the slots in a fixed order, and CREATOR reads them back
 * in that same order into a fresh instance. The two sides share no state; they are kept in step
 * only by that order, so adding, removing or reordering a field means changing both methods at the
 * same slot. Each boolean travels as a one-element boolean array, not as a single int.
 */
package com.quarira.transkey;

import android.os.Parcel;
import android.os.Parcelable;

public class TransKeyViewDataParcel implements Parcelable {
	
	int layoutMode;
	int screenWidth;
	int screenHeight;
	int keyboardType;
	String inputValue;
	/**
	 * Starts with two elements, and CREATOR reads it back into a new String[2].
	 * Parcel.readStringArray needs the target length to equal the written length, so this array
	 * must still hold exactly two elements when it is written.
	 */
	String[] keyLabels = new String[2];
	String hiddenText = "";
	/**
	 * A null array round-trips: writeByteArray records it as null and createByteArray returns null
	 * for it.
	 */
	byte[] encryptedData;
	int maskChar;
	int maxLength;
	int timeoutMs;
	boolean shuffled;
	boolean secure;
	boolean vibrate;
	String title;
	String hint = "";
	String cancelLabel = "";
	int rowCount;
	int offsetX = 0;
	int offsetY = 0;
	int paddingPx = 0;
	int textSize = 0;
	boolean landscape = false;
	boolean hapticFeedback = false;
	String prompt = "";
	int keyCount = 0;
	boolean animated = false;
	int colorValue = 0;
	int colorAlpha = 0;
	boolean highlight = false;
	boolean closeOnDone = false;
	boolean clearOnError = false;
	boolean enableSound = false;
	int retryCount = 0;
	String localeTag;
	boolean dismissOnTouch = false;
	
	@Override
	public int describeContents() {
		// Returning 0 tells the Parcelable contract that the contents hold no special objects such
		// as file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		//0
		parcel.writeInt(layoutMode);
		//1
		parcel.writeInt(screenWidth);
		//2
		parcel.writeInt(screenHeight);
		//3
		parcel.writeInt(keyboardType);
		//4
		parcel.writeString(inputValue);
		//5
		parcel.writeStringArray(keyLabels);
		//6
		parcel.writeString(hiddenText);
		//7
		parcel.writeByteArray(encryptedData);
		//8
		parcel.writeInt(maskChar);
		//9
		parcel.writeInt(maxLength);
		//10
		parcel.writeInt(timeoutMs);
		//11
		boolean[] shuffledVal = new boolean[1];
		// writeBooleanArray stores the array length and then each value, so each flag takes two
		// ints. The reader must pass a one-element array to match.
		shuffledVal[0] = shuffled;
		parcel.writeBooleanArray(shuffledVal);
		//12
		boolean[] secureVal = new boolean[1];
		secureVal[0] = secure;
		parcel.writeBooleanArray(secureVal);
		//13
		boolean[] vibrateVal = new boolean[1];
		vibrateVal[0] = vibrate;
		parcel.writeBooleanArray(vibrateVal);
		//14
		parcel.writeString(title);
		//15
		parcel.writeString(hint);
		//16
		parcel.writeString(cancelLabel);
		//17
		parcel.writeInt(rowCount);
		//18
		parcel.writeInt(offsetX);
		//19
		parcel.writeInt(offsetY);
		//20
		parcel.writeInt(paddingPx);
		//21
		parcel.writeInt(textSize);
		//22
		boolean[] landscapeVal = new boolean[1];
		landscapeVal[0] = landscape;
		parcel.writeBooleanArray(landscapeVal);
		//23
		boolean[] hapticFeedbackVal = new boolean[1];
		hapticFeedbackVal[0] = hapticFeedback;
		parcel.writeBooleanArray(hapticFeedbackVal);
		//24
		parcel.writeString(prompt);
		//25
		parcel.writeInt(keyCount);
		//26
		boolean[] animatedVal = new boolean[1];
		animatedVal[0] = animated;
		parcel.writeBooleanArray(animatedVal);
		//27
		parcel.writeInt(colorValue);
		//28
		parcel.writeInt(colorAlpha);
		//29
		boolean[] highlightVal = new boolean[1];
		highlightVal[0] = highlight;
		parcel.writeBooleanArray(highlightVal);
		//30
		boolean[] closeOnDoneVal = new boolean[1];
		closeOnDoneVal[0] = closeOnDone;
		parcel.writeBooleanArray(closeOnDoneVal);
		//31
		boolean[] clearOnErrorVal = new boolean[1];
		clearOnErrorVal [0] = clearOnError;
		parcel.writeBooleanArray(clearOnErrorVal);
		//32
		parcel.writeInt(retryCount);
		//33
		boolean[] enableSoundVal = new boolean[1];
		enableSoundVal[0] = enableSound;
		parcel.writeBooleanArray(enableSoundVal);
		//34
		parcel.writeString(localeTag);
		//35
		boolean[] dismissOnTouchVal = new boolean[1];
		dismissOnTouchVal[0] = dismissOnTouch;
		parcel.writeBooleanArray(dismissOnTouchVal);
	}
	
	/**
	 * Parcelable requires this public static CREATOR field to rebuild instances from a parcel.
	 */
	public static final Parcelable.Creator<TransKeyViewDataParcel> CREATOR = new Parcelable.Creator<TransKeyViewDataParcel>() {
		@Override
		public TransKeyViewDataParcel createFromParcel(Parcel parcel) {
			// The field initializers run first, but every one of the 36 slots is then overwritten
			// from the parcel, so the defaults never survive a read.
			TransKeyViewDataParcel data = new TransKeyViewDataParcel();
			//0
			data.layoutMode = parcel.readInt();
			//1
			data.screenWidth = parcel.readInt();
			//2
			data.screenHeight = parcel.readInt();
			//3
			data.keyboardType = parcel.readInt();
			//4
			data.inputValue = parcel.readString();
			//5
			String[] keyLabels = new String[2];
			// readStringArray fills the given array only when its length matches the written
			// length; otherwise it throws, which is why the length here is fixed at 2.
			parcel.readStringArray(keyLabels);
			data.keyLabels = keyLabels;
			//6
			data.hiddenText = parcel.readString();
			//7
			data.encryptedData = parcel.createByteArray();
			//8
			data.maskChar = parcel.readInt();
			//9
			data.maxLength = parcel.readInt();
			//10
			data.timeoutMs = parcel.readInt();
			//11
			boolean[] valFlag = new boolean[1];
			// Every read mirrors the write at the same slot number. For example, slot 11 is read
			// here as the twelfth item, after the three ints and the string array of slots 8 to 10
			// and earlier.
			parcel.readBooleanArray(valFlag);
			data.shuffled = valFlag[0];
			//12
			boolean[] valFlag2 = new boolean[1];
			parcel.readBooleanArray(valFlag2);
			data.secure = valFlag2[0];
			//13
			boolean[] valFlag3 = new boolean[1];
			parcel.readBooleanArray(valFlag3);
			data.vibrate = valFlag3[0];
			//14
			data.title = parcel.readString();
			//15
			data.hint = parcel.readString();
			//16
			data.cancelLabel = parcel.readString();
			//17
			data.rowCount = parcel.readInt();
			//18
			data.offsetX = parcel.readInt();
			//19
			data.offsetY = parcel.readInt();
			//20
			data.paddingPx = parcel.readInt();
			//21
			data.textSize = parcel.readInt();
			//22
			boolean[] landscapeFlag = new boolean[1];
			parcel.readBooleanArray(landscapeFlag);
			data.landscape = landscapeFlag[0];
			//23
			boolean[] hapticFeedbackFlag = new boolean[1];
			parcel.readBooleanArray(hapticFeedbackFlag);
			data.hapticFeedback = hapticFeedbackFlag[0];
			//24
			data.prompt = parcel.readString();
			//25
			data.keyCount = parcel.readInt();
			//26
			boolean[] animatedFlag = new boolean[1];
			parcel.readBooleanArray(animatedFlag);
			data.animated = animatedFlag[0];
			//27
			data.colorValue = parcel.readInt();
			//28
			data.colorAlpha = parcel.readInt();
			//29
			boolean[] highlightFlag = new boolean[1];
			parcel.readBooleanArray(highlightFlag);
			data.highlight = highlightFlag[0];
			//30
			boolean[] closeOnDoneFlag = new boolean[1];
			parcel.readBooleanArray(closeOnDoneFlag);
			data.closeOnDone = closeOnDoneFlag[0];
			//31
			boolean[] clearOnErrorFlag = new boolean[1];
			parcel.readBooleanArray(clearOnErrorFlag);
			data.clearOnError = clearOnErrorFlag[0];
			//32
			data.retryCount = parcel.readInt();
			//33
			parcel.readBooleanArray(clearOnErrorFlag);
			// The array left over from slot 31 is read into again, and readBooleanArray overwrites
			// element 0. enableSound therefore gets the slot 33 value, not the clearOnError value.
			data.enableSound = clearOnErrorFlag[0];
			//34
			data.localeTag = parcel.readString();
			//35
			parcel.readBooleanArray(clearOnErrorFlag);
			// The same array is refilled a third time, so dismissOnTouch takes slot 35's value.
			data.dismissOnTouch = clearOnErrorFlag[0];
			return data;
		}

		@Override
		public TransKeyViewDataParcel[] newArray(int size) {
			// Parcelable uses this to allocate typed arrays; the elements start as null.
			return new TransKeyViewDataParcel[size];
		}
	};
}

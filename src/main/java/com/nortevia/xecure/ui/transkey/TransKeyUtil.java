/*
 * Connects EditText fields to the external TransKey keypad activity and carries its results back
 * to the caller. setMTransKey blocks normal typing on each field and opens the keypad on focus or
 * click, and startTransKeyActivity packs the options into Intent extras. transKeyActivityResult
 * stores the returned cipher, dummy, key and length data, writes the dummy text into the field,
 * then passes the results to the activity through TransKeyResultInterface and clears the plain
 * bytes. getDecryptCipherData reads the fields set by the last result, so it is only meaningful
 * after a successful transKeyActivityResult. The web variant hands the result strings to a WebView
 * page instead.
 */
package com.nortevia.xecure.ui.transkey;

import android.app.Activity;
import android.content.Intent;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.nortevia.xecure.util.EnvironmentConfig;
import com.quarira.transkey.TransKeyActivity;
import com.quarira.transkey.b_2;

import java.security.SecureRandom;

public class TransKeyUtil {

	// Each keypad uses its own request code: mTransKeyID + index of the edit text.
	// 다른용도의 요청코드와 값이 겹치지 않도록 주의 하시기 바랍니다.
	private final int mTransKeyID = 9000000;
	
	private byte[] mPassword = null;  	// 결과보여주기용
	private String mCipherData = null;
	private String mDummyData = null;	// 입력창에 보여지는 가상 데이터.
	private byte[] mSecureKey = null;
	private byte[] mRandomValue = null;
	
	private int mRealDataLength = 0;
	
	private boolean isShowActivity = true;		// false면 TransKey Activity를 바로 띄우고, 취소 시 Activity 종료
	
	
	/**
	 * Returning null keeps the inserted text unchanged, so this filter lets setText through.
	 */
	private InputFilter[] mInputFilter = new InputFilter[] { 
		new InputFilter() { 
			public CharSequence filter( CharSequence source, int start, int end, Spanned dest, int dstart, int dend) 
			{ 
				return null; 
			} 
		} }; 

	/**
	 * An empty source means a deletion, and returning the replaced part of dest keeps the text;
	 * for example, deleting "ab" returns "ab" again. Any insertion is replaced by "", so typed or
	 * pasted characters are dropped.
	 */
	private InputFilter[] mNullInputFilter = new InputFilter[] { 
			new InputFilter() { 
				public CharSequence filter( CharSequence source, int start, int end, Spanned dest, int dstart, int dend) 
				{ 
					if(source.length() < 1) { 
						return ((CharSequence)(dest.subSequence(dstart, dend))); 
					} 
					else { 
						return ""; 
					} 
				} 
			} };

	/**
	 * The output buffer is sized by mRealDataLength from the last result, and null is returned
	 * whenever the call below reports false.
	 */
	public byte[] getDecryptCipherData(){
		// Create the SEED cipher with the secure key
		b_2 fp = new b_2("SEED");
			
		fp.o(mSecureKey);
		
		byte[] decrypted = new byte[mRealDataLength];
		
		if(!fp.k(mCipherData, decrypted)) {
			return null;
		}
		else{			
			return decrypted;
		}
	}
	
	/**
	 * The first null or "" item gives false, and calling with no arguments gives true.
	 */
	public boolean isResultsNotEmpty(String ... items) {
		for (int i = 0; i < items.length; i++) {
			if (items[i] == null || "".equals(items[i])) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Any null array makes the result false.
	 */
	public boolean isResultsNotEmpty(byte[] ... items) {
		for (int i = 0; i < items.length; i++) {
			if (items[i] == null || "".equals(items[i])) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * The bytes are zeroed before the reference is dropped, so they do not stay in this array;
	 * copies made by callers are not touched.
	 */
	public void resetPlainData(){
		if (mPassword != null) {
			for (int i=0; i<mPassword.length; i++){
				mPassword[i]=0;
			}
		}
		mPassword = null;
	}
	
	/**
	 * Defaults are no length limit, keypad type 5 and showing the caller's activity.
	 */
	public void setMTransKey(final Activity aContext, final int[] aIdList, final int[] aLabelList) {
		setMTransKey(aContext, aIdList, aLabelList, null, null);
	}
	
	public void setMTransKey(final Activity aContext, final int[] aIdList, final int[] aLabelList, final int[] aMaxLenList, final int[] aKeypadTypeList) {
		setMTransKey(aContext, aIdList, aLabelList, aMaxLenList, aKeypadTypeList, true);
	}
	
	/**
	 * The arrays are parallel and indexed by field position, so aLabelList and any non-null length
	 * or type list must be at least as long as aIdList. The loop index becomes each field's
	 * request-code offset.
	 */
	public void setMTransKey(final Activity aContext, final int[] aIdList, final int[] aLabelList, final int[] aMaxLenList, final int[] aKeypadTypeList, boolean isShowActivity){
		this.isShowActivity = isShowActivity;
		
		for( int i=0; i<aIdList.length; i++ ) {
			final EditText aEditText = (EditText)aContext.findViewById(aIdList[i]);
			final String aLabel = aContext.getString(aLabelList[i]);
			// -1 means no limit, because startTransKeyActivity sends mTK_maxLength only for values
			// above zero.
			final int aMaxLen = aMaxLenList != null ? aMaxLenList[i] : -1;	
			final int aKeypadType = aKeypadTypeList != null ? aKeypadTypeList[i] : 5;
			
			aEditText.setInputType(0);								//Disable default keypad
			aEditText.setFilters(mNullInputFilter);					//Block direct text input
			aEditText.setTransformationMethod(new PasswordTransformationMethod());//Mask input
			
			final int aSFindex = i;
			
			aEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {  
				@Override   
				public void onFocusChange(View v, boolean hasFocus)   
				{   
					if(hasFocus)   
					{ 
						startTransKeyActivity(aContext , aLabel, aSFindex, aMaxLen, -1, aKeypadType, null);
					}   
				}   
			});
			
			aEditText.setOnClickListener( new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startTransKeyActivity(aContext , aLabel, aSFindex, aMaxLen, -1, aKeypadType, null);
				}
			});
			
			// With several ids, this loop launches one keypad per field in turn.
			if(!isShowActivity) {
				startTransKeyActivity(aContext , aLabel, i, aMaxLen, -1, aKeypadType, null);
			}

		}
	}
	
	public void setRandomValue(byte[] aRand){
		mRandomValue = aRand;
	}
	
	/**
	 * aEditText is the field index and is added to mTransKeyID to form the request code.
	 */
	public void startTransKeyActivity(Activity activity, String label, int aEditText,  int aMaxEditTextLen, int aUseDummy, int aKeypadType, String aInitString) {
		Intent i = new Intent(activity, TransKeyActivity.class);
		i.putExtra("mTK_keypadType", aKeypadType);
		i.putExtra("mTK_Prevent_Capture", true);
		
		// Input type.
		switch (aUseDummy) {
        case 0:
        	i.putExtra("mTK_inputType", 0);
        	break;
        case 1:
        	i.putExtra("mTK_inputType", 1);
        	break;
        case 3:
        	i.putExtra("mTK_inputType", 3);
        	break;
        default:
        	i.putExtra("mTK_inputType", 2);
        	break;
		}	
		
		// Written after the switch, this is the value the Intent carries.
		i.putExtra("mTK_inputType", 1);
		
		// Use Talk-Back
		i.putExtra("mTK_UseTalkBack", true);//TalkBack use 여부 //항상 true로
		
		//License File Name.
		i.putExtra("mTK_license_file_name", "license_mtranskey");		
		
		//Keypad labels.
		i.putExtra("mTK_label", label);
		
		//Crypt type.
		i.putExtra("mTK_cryptType", 0);
		
		if (aMaxEditTextLen > 0) {
			i.putExtra("mTK_maxLength", aMaxEditTextLen);
		}

		// An initial string's bytes become the secure key. Without one, a fresh 16-byte
		// SecureRandom key is made for each launch, but only when the encryption flag is on;
		// otherwise crypt type stays 0.
		if (aInitString != null) {
		i.putExtra("mTK_cryptType", 1);
		i.putExtra("mTK_secureKey", aInitString.getBytes()/* secure key */);
		
			if(EnvironmentConfig.mMTransKeyEncryptionUsage) {
				i.putExtra("mTK_Pbkdf_randkey", mRandomValue);
			}
		} else {
			if(EnvironmentConfig.mMTransKeyEncryptionUsage) {
				byte[] secureKey = new byte[16];
				new SecureRandom().nextBytes(secureKey);
			
				i.putExtra("mTK_cryptType", 1);
				i.putExtra("mTK_secureKey", secureKey /* secure key */);
				i.putExtra("mTK_Pbkdf_randkey", mRandomValue);
			}
			
		}
		
		// Start mTransKeyActivity.
		activity.startActivityForResult(i, mTransKeyID + aEditText);
	}
	
	/**
	 * Arguments are passed on in a different order: InputType becomes the maximum-length value and
	 * DummyData the input-type selector. Index 0 makes the request code equal mTransKeyID.
	 */
	public void startTransKeyActivityForWeb(Activity activity, String label, int KeypadType, int DummyData, int InputType, String InitString) {
		int i_UseDummy = DummyData;
		String InitialValue = InitString; 
		
		int aEditText = 0;	// set zero
		
		startTransKeyActivity(activity, label, aEditText, InputType, i_UseDummy, KeypadType, InitialValue);
	}
	
	/**
	 * Codes below mTransKeyID belong to other requests; for example, 9000000 maps to field 0. The
	 * interface calls, doNext and the reset run on cancel as well as on success. The activity must
	 * implement TransKeyResultInterface, or the casts below throw.
	 */
	public void transKeyActivityResult(Activity activity, int requestCode, int resultCode, Intent data, int[] aIdList) {
		if( requestCode < mTransKeyID ) {
			return ;
		}
		int aSFindex = requestCode - mTransKeyID;
		
		String cipherData_key = null;
		
		if( resultCode == 0 ) {
			if (data != null)
				data.getStringExtra("mTK_errorMessage");
			if (!isShowActivity) {
				activity.finish();
			}
		} 
		else {
			// On any non-zero result code, data is read without a null check.
			mCipherData = data.getStringExtra("mTK_cipherData");			
			mDummyData = data.getStringExtra("mTK_dummyData");
			mSecureKey = data.getByteArrayExtra("mTK_secureKey");
			mRealDataLength = data.getIntExtra("mTK_dataLength", 0);
			
			try {
				// Create the SEED cipher with the returned secure key
				b_2 fp = new b_2("SEED");
				fp.o(mSecureKey);
				
				if(EnvironmentConfig.mMTransKeyEncryptionUsage) {
						
					cipherData_key = fp.l(mCipherData);

					// The plain buffer is sized by the returned length and set to null when the
					// call below reports false.
					mPassword = new byte[mRealDataLength];
					
					if(!fp.k(mCipherData, mPassword)) {
						mPassword = null;
					}
					
				}		
			
				// An id of -1 skips writing into a view.
				if (aIdList[aSFindex] != -1) {
					EditText edit = ((EditText) activity.findViewById(aIdList[aSFindex]));
					// setText passes through the input filters, and mNullInputFilter would turn
					// the inserted dummy text into "", so the pass-through filter is set for the
					// write and then restored.
					edit.setFilters(mInputFilter);
					edit.setText(mDummyData);
					edit.setFilters(mNullInputFilter);
				}
			} catch (Exception e) {
			}
		
		}
		
		// With the flag on, the String result is delivered before the byte[] result for the same
		// index, so an implementation storing both in one field ends with the byte[] value.
		if(EnvironmentConfig.mMTransKeyEncryptionUsage) {
			TransKeyResultInterface aResultInterface = (TransKeyResultInterface)activity;
			
			aResultInterface.setTransKeyResult(aSFindex, cipherData_key);
			aResultInterface.setTransKeyResult(aSFindex, mPassword);
		}
		else {
			TransKeyResultInterface aResultInterface = (TransKeyResultInterface)activity;
			aResultInterface.setTransKeyResult(aSFindex, mPassword);
		}
		
		
				
		((TransKeyResultInterface)activity).doNext();
		
		// mPassword is zeroed after it is delivered, so implementations must copy the array rather
		// than keep it.
		resetPlainData();
	}
	
	public void transKeyActivityResultForWeb(WebView mWebView, int resultCode, Intent data) {
		// Set secure data. 
		if( resultCode == 0 ) {
			String msg = null;
			if (data != null)
				msg = data.getStringExtra("mTK_errorMessage");
			Log.e("Error", msg == null? "" : msg);
		} 
		else {
			
			// These locals hide the fields, so the web path leaves the stored results unchanged.
			String mCipherData = data.getStringExtra("mTK_cipherData");			
			String mDummyData = data.getStringExtra("mTK_dummyData");
			
			// The cipher and dummy strings are placed inside single quotes in a call to the page's
			// setTransKeyResult function.
			mWebView.loadUrl("javascript:setTransKeyResult('"+mCipherData+"','"+mDummyData+"')");		
			
		}
		
	}
	
}

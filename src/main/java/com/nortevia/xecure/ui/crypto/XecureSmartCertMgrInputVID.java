/*
 * Reads an identifier typed into vid_edittext. Input shorter than 13 characters, including empty
 * input, shows an error on the top view and keeps the screen open. Otherwise the screen starts
 * XecureSmartCertMgrCopy with the text under vid_key and finishes.
 */
package com.nortevia.xecure.ui.crypto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nortevia.sample.R;
import com.nortevia.xecure.ui.XTopView;
import com.nortevia.xecure.ui.browser.TBrowser;

public class XecureSmartCertMgrInputVID extends Activity 
{
	public static final int mXecureSmartCertMgrInputVidID = 72600;
	public static final String mXecureSmartCertMgrInputVIDKey = "xecure_smart_cert_mgr_input_vid_key";
	private String mVid; 	
			
	private void onOKButtonClick(View pView)
	{		
		XTopView vXTopView = (XTopView)findViewById(R.id.top_view);
		TextView vTextView = (TextView)findViewById(R.id.vid_edittext);
		
		mVid = vTextView.getText().toString();
		
		// Empty and short input get the same message, so the length check below alone would give
		// the same outcome.
		if (mVid.length() == 0)
		{			
			vXTopView.setDescription(getString(R.string.xecure_smart_cert_mgr_copy_wrong_vid));	
		}
		else
		{
			if (mVid.length() < 13)
			{		
				vXTopView.setDescription(getString(R.string.xecure_smart_cert_mgr_copy_wrong_vid));	
			}
			else
			{
				Intent i = new Intent(this, XecureSmartCertMgrCopy.class);	
				
				i.putExtra("vid_key", mVid);
				// With FLAG_ACTIVITY_FORWARD_RESULT, the result that XecureSmartCertMgrCopy sets
				// goes to the activity that started this one, since this screen finishes right
				// after.
				i.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
				startActivity(i);	
				finish();
			}			
		}
	}
	
	public void onBackPressed()
	{
		super.onBackPressed();
		
		setResult(RESULT_CANCELED, new Intent(this, TBrowser.class));
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.crypto_xecure_smart_cert_mgr_input_vid);
					
		Button vOKButton = (Button) findViewById(R.id.top_right_button);
		
		vOKButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View pView) 
			{
				onOKButtonClick(pView);
			}				
		});
	}
}

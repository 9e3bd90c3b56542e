package com.quarira.transkey;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvetra.ks.KSException;
import com.selvetra.ks.KSHex;
import com.selvetra.ks.KSPkcs5;
import com.selvetra.ks.KSSeed;

import java.security.SecureRandom;

/**
 * Stand-in for the secure keypad SDK's activity: a plain text field and an OK button. On OK it
 * returns what was typed the way the callers read it: mTK_cipherData (SEED under mTK_secureKey,
 * see b_2), mTK_dataLength, mTK_dummyData (one '*' per character), mTK_secureKey and, when
 * mTK_Pbkdf_randkey is given, mTK_cipherDataEx: the hex of the typed bytes SEED-encrypted under
 * PBKDF2(randkey) (empty salt, 1024 rounds, the form KSUtil.getPasswdFromTranskeyEncData reads;
 * the SDK's IV is not in the repo, zeros here), itself under the secure key. Cancel returns
 * RESULT_CANCELED with mTK_errorMessage.
 * The SDK checks the licence file the caller names (mTK_license_file_name); none is issued here,
 * so the check refuses: the keypad returns RESULT_CANCELED with mTK_errorMessage at once. Only a
 * test's own call to setLicensed marks the running app licensed (a new app starts refused).
 */
public class TransKeyActivity extends Activity {

	private static Context licensedApp;

	EditText input;

	/** Marks the app of aContext licensed; the licence check itself never does. */
	public static void setLicensed(Context aContext) {
		licensedApp = aContext.getApplicationContext();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getApplicationContext() != licensedApp) {
			setResult(RESULT_CANCELED, new Intent().putExtra("mTK_errorMessage",
					"licence refused: " + getIntent().getStringExtra("mTK_license_file_name")));
			finish();
			return;
		}
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView label = new TextView(this);
		label.setText(getIntent().getStringExtra("mTK_label"));
		layout.addView(label);
		input = new EditText(this);
		input.setHint(getIntent().getStringExtra("mTK_setHint"));
		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		layout.addView(input);
		Button ok = new Button(this);
		ok.setText(android.R.string.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				complete(input.getText().toString());
			}
		});
		layout.addView(ok);
		Button cancel = new Button(this);
		cancel.setText(android.R.string.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		layout.addView(cancel);
		setContentView(layout);
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED, new Intent().putExtra("mTK_errorMessage", "cancelled"));
		finish();
	}

	void complete(String typed) {
		Intent in = getIntent();
		int min = in.getIntExtra("mTK_minLength", 0);
		int max = in.getIntExtra("mTK_maxLength", Integer.MAX_VALUE);
		if (typed.length() < min || typed.length() > max) {
			input.setError(typed.length() < min ? in.getStringExtra("mTK_minLengthMessage")
					: in.getStringExtra("mTK_maxLengthMessage"));
			return;
		}
		byte[] secureKey = in.getByteArrayExtra("mTK_secureKey");
		if (secureKey == null) {
			secureKey = new byte[16];
			new SecureRandom().nextBytes(secureKey);
		}
		byte[] plain = typed.getBytes();
		StringBuilder dummy = new StringBuilder();
		for (int i = 0; i < typed.length(); i++) {
			dummy.append('*');
		}
		Intent result = new Intent();
		try {
			b_2 cipher = new b_2("SEED");
			cipher.o(secureKey);
			result.putExtra("mTK_cipherData", cipher.encrypt(plain));
			byte[] randKey = in.getByteArrayExtra("mTK_Pbkdf_randkey");
			if (randKey != null) {
				byte[] key = new KSPkcs5().PBKDF2(randKey, new byte[0], 1024, 16);
				byte[] padded = new byte[(plain.length / 16 + 1) * 16];
				System.arraycopy(plain, 0, padded, 0, plain.length);
				String inner = KSHex.encodeLower(new KSSeed().CBCEncrypt(padded, new byte[16], key));
				result.putExtra("mTK_cipherDataEx", cipher.encrypt(inner.getBytes()));
			}
		} catch (KSException e) {
			setResult(RESULT_CANCELED, new Intent().putExtra("mTK_errorMessage", e.getMessage()));
			finish();
			return;
		}
		result.putExtra("mTK_dataLength", plain.length);
		result.putExtra("mTK_dummyData", dummy.toString());
		result.putExtra("mTK_secureKey", secureKey);
		setResult(RESULT_OK, result);
		finish();
	}
}

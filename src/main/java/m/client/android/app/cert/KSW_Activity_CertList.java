/*
 * Lists the certificates stored in the app and, for the "certcopy"/"icrs_export" request, asks for
 * the tapped certificate's password on the TransKeyActivity keypad. On every resume, onResume
 * reads the launch bundle, has CertCopyManager move certificates into the app if it has not yet
 * done so, and then rebuilds the list. The tapped certificate is passed on through
 * CertPathProvider's static setter and getter. The randomKey made in onCreate goes to the keypad
 * and is also used when the password is checked. A correct password opens
 * KSW_Activity_ICRSExportCert with the same bundle and closes this screen.
 */
package m.client.android.app.cert;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.idongbusmart.R;
import com.selvetra.ks.KSCertificate;
import com.selvetra.ks.KSCertificateLoader;
import com.selvetra.ks.KSCertificateManager;
import com.selvetra.ks.KSException;
import com.selvetra.ks.KSHex;
import com.nortevia.xecure.ui.CertCopyManager;
import com.quarira.transkey.TransKeyActivity;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Random;
import java.util.Vector;

import app.ui.CertItem;
import app.ui.CertListAdapter;
import app.ui.CertPathProvider;
import app.ui.CertTitleBar;

public class KSW_Activity_CertList extends Activity implements AdapterView.OnItemClickListener {

	private ArrayList<CertItem> certItems;
	private CertListAdapter adapter;
	/**
	 * Kept in the same order as certItems, so a list position indexes both, and onItemClick reads
	 * the tapped certificate from here.
	 */
	Vector<?> certs = null;
	/**
	 * 20 random bytes made once per onCreate; the keypad receives this array as mTK_Pbkdf_randkey
	 * and checkBytePwd_T receives the same array, so it must not change between the tap and the
	 * check.
	 */
	byte[] randomKey = null;
	KSCertificate selectedCert = null;
	byte[] certBytes = null;
	byte[] privateKey = null;
	byte[] extraKey = null;
	ListView listView;
	Bundle extraBundle;

	/**
	 * Set only from the keypad result in onActivityResult and read only by verifyCertificate,
	 * which hex-decodes it.
	 */
	String password;
	

	/**
	 * onResume calls this on every return to the screen, so the old vector and items are cleared
	 * and the adapter notified first; the shown rows go away even if the reload below fails or
	 * finds nothing.
	 */
	private void loadCertificates() {
		try {
			if( certs != null && adapter != null )  {
				certs.clear();
				certItems.clear();
				adapter.notifyDataSetChanged();
			}
			
			// If this throws, certs keeps the cleared old vector (or stays null), so the size
			// check below still ends in the empty-list toast after the dialog.
			certs = KSCertificateLoader.getCertificateListfromAppAsVector(KSW_Activity_CertList.this);
		} catch (KSException e) {
			AlertDialog dialog = createAlertDialog("인증서 목록 초기화 실패", "인증서 목록 생성에 실패하였습니다.");
			dialog.show();
		}
		
		/* 인증서 목록이 없는경우 */
		if (certs == null || certs.size() == 0) {
			// Returning here leaves any earlier adapter attached to its emptied list, so no rows
			// can be tapped.
			Toast.makeText(this, "인증서 리스트에 인증서가 없습니다.", Toast.LENGTH_LONG).show();
			return;
		}
		
		// Items are added in vector order so adapter position i matches certs.elementAt(i).
		certItems = new ArrayList<CertItem>();
		for (int i = 0; i < certs.size(); i++) {
			try {
				certItems.add(new CertItem((KSCertificate) certs.elementAt(i)));
			} catch (UnsupportedEncodingException e) {
				AlertDialog dialog = createAlertDialog("인증서 목록 초기화 실패", "인증서 목록 생성에 실패하였습니다.");
				dialog.show();
			}
		}
		
		adapter = new CertListAdapter(this, R.layout.ksw_certitem, certItems);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
	}
	
	
	/**
	 * The confirm button calls onBackPressed, which finishes the activity, so acknowledging a
	 * list-loading failure always closes the screen.
	 */
	private AlertDialog	createAlertDialog(String title, String msg) {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
								
								public void onClick(DialogInterface dialog, int which) {
									onBackPressed();
								}
							};
		AlertDialog dialog = new AlertDialog.Builder(KSW_Activity_CertList.this).setTitle(title).setMessage(msg)
				.setPositiveButton("확인", listener).create();
		return dialog;
	}
	
	
	String errorMessage = "";
	String resultMessage;
	/**
	 * Message what 0 shows resultMessage in a result dialog and -1 shows errorMessage; any other
	 * value shows nothing.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;

			if(what == 0) {
				createResultDialog("서명결과값" , resultMessage).show();
			} else if(what == -1) {
				createResultDialog("서명중 에러발생" , errorMessage).show();
			}
		}

	};


	/**
	 * The button always calls finish, so even the wrong-password dialog closes this screen and a
	 * retry means opening it again.
	 */
	private AlertDialog	createResultDialog(String title, String msg) {

		AlertDialog dialog = new AlertDialog.Builder(this).setTitle(title).setMessage(msg)
		.setPositiveButton("확인", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		}).create();
		return dialog;
	}
	

	/**
	 * Reached only from the keypad result; it reads the certificate stored by onItemClick from
	 * CertPathProvider, not from the list, and does nothing for any bundle other than
	 * certcopy/icrs_export.
	 */
	private void verifyCertificate() {
		selectedCert = CertPathProvider.getCertificate();
		String category = extraBundle.getString("CATEGORY");
		String function = extraBundle.getString("FUNCTION");
		
		if( category.equals("certcopy") && function.equals("icrs_export")) {	
			// The hex password string becomes bytes and is checked against the certificate
			// together with the same randomKey the keypad was given.
			boolean check = KSCertificateManager.checkBytePwd_T(selectedCert, randomKey, KSHex.decode(password));
			if( check == true ) {

				Intent intent = new Intent(KSW_Activity_CertList.this, KSW_Activity_ICRSExportCert.class);
				intent.putExtra("BUNDLE" , extraBundle);
				
				startActivity(intent);
				// Finishing after startActivity means leaving the export screen does not return to
				// this list.
				finish();
				
				
			} else {
				AlertDialog dialog = createResultDialog("비밀번호 확인 실패" , "비밀번호가 올바르지 않습니다.");
				dialog.show();
			}    
			
		}		
		
	}


	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			onBackPressed();
			break;
		}
		// Returns false for every key, including Back after it has already finished the activity.
		return false;
	}
	
	
	/**
	 * The launch settings come partly from the caller (keypad type, labels, hint, length limits)
	 * and partly fixed here; onItemClick passes type 5, at most 50 and at least 8 characters, and
	 * its result comes back under request code 200.
	 */
	public Intent createTransKeyIntent(int keyboardType, int inputType,
			String label, String setHint, int maxLength,
			String maxLengthMessage, int minLength, final String minLengthMessage,
			int cryptType, int MIN_KEYPAD_WIDTH, boolean isHybridQwerty) {
		
		Intent intent = new Intent(getApplicationContext(), TransKeyActivity.class);
		intent.putExtra("mTK_keypadType", keyboardType);
		intent.putExtra("mTK_inputType", 1);
		intent.putExtra("mTK_label", label);
		intent.putExtra("mTK_disableSpace", false);
		intent.putExtra("mTK_maxLength", maxLength);
		intent.putExtra("mTK_maxLengthMessage", maxLengthMessage);
		intent.putExtra("mTK_minLength", minLength);
		intent.putExtra("mTK_minLengthMessage", minLengthMessage);
		intent.putExtra("mTK_cryptType", 1);
		intent.putExtra("mTK_Pbkdf_randkey", randomKey);
		intent.putExtra("mTK_setHint", setHint);
		intent.putExtra("mTK_setHintTextSize", 0);
		intent.putExtra("mTK_showCursor", false);
		intent.putExtra("mTK_Use_ClearButton", false);
		intent.putExtra("mTK_NumpadUseCancelBtn", true);
		intent.putExtra("mTK_SetEditCharReduceRate", MIN_KEYPAD_WIDTH);
		intent.putExtra("mTK_disableSymbol", false);
		intent.putExtra("mTK_disableSymbolMessage", "심볼키는 사용할 수 없습니다.");
		intent.putExtra("mTK_UseTalkBack", true);
		intent.putExtra("mTK_Prevent_Capture", true);
		intent.putExtra("mTK_Hide_Timer_Delay", 6);
		intent.putExtra("mTK_Use_Keypad_Animation", false);
		intent.putExtra("mTK_Use_ATM_Mode", isHybridQwerty);
		intent.putExtra("mTK_license_file_name", "license_mtranskey");

		return intent;
	} 
	

	/**
	 * Code 0 passes a successful result straight back to this activity's caller; code 200 handles
	 * the password keypad.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch( requestCode ) {
			case 0 :
				if( resultCode == RESULT_OK ) {
					setResult(RESULT_OK, data);
					finish();
				}
				break;
			case 1 : 	
				if( resultCode == RESULT_OK ) {
					Bundle bundle = data.getExtras();
				}
				break;
				
			case 200 :
				// Any result other than RESULT_CANCELED is treated as entered input.
				if (resultCode != RESULT_CANCELED) {
					// The mTK_cipherDataEx string and the mTK_secureKey bytes go to a b_2
					// instance, and the string returned by m becomes password.
					String mRealCipherData = data.getStringExtra("mTK_cipherDataEx");
					byte[] getKey = data.getByteArrayExtra("mTK_secureKey");
					com.quarira.transkey.b_2 seedCrypto;
					try {
						seedCrypto = new com.quarira.transkey.b_2("SEED");
						seedCrypto.o(getKey);
						password = seedCrypto.m(mRealCipherData);
						// Only reached when nothing above throws; any exception is caught and
						// silently ends the flow, leaving the list shown.
						verifyCertificate();
						
					} catch (Exception e) {
					}

				} else {
					if (data != null) {
						String err_msg = data.getStringExtra("mTK_errorMessage");
					}
				}
				
		}
	}
	


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.ksw_activity_certlist);
		
		Log.i("certlog", "KSW_Activity_CertList");

		/* Set UI strings */

		CertTitleBar certBar = new CertTitleBar(KSW_Activity_CertList.this, extraBundle);
		certBar.setupCloseButton();
		certBar.setTitle("인증서 선택(서명)", "");

		/* Certificate list view */
		listView = (ListView) findViewById(R.id.usercertlist);
		
		randomKey = new byte[20];
		Random rand = new SecureRandom();
		rand.nextBytes(randomKey);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Read again on every resume, before the list loads, because onItemClick and
		// verifyCertificate call getString on it and assume it is present.
		extraBundle = getIntent().getBundleExtra("BUNDLE");

		final CertCopyManager certCopyManager = CertCopyManager.getInstance(this);
		if (certCopyManager.isMoveCertsIntoApp() == false) {
			// The list is loaded in the completion listener whatever the success flag says.
			certCopyManager.moveCertsIntoApp(this, new CertCopyManager.OnCompleteListener() {
				@Override
				public void onComplete(boolean success) {
					loadCertificates();
				}
			});
		} else {
			loadCertificates();
		}
	}

	/* ListView onItemClick Listener */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Remember the chosen certificate and ask for its password
		CertPathProvider.setCertificate((KSCertificate) certs.elementAt(position));
		
		String category = extraBundle.getString("CATEGORY");
		String function = extraBundle.getString("FUNCTION");
		
		if( category.equals("certcopy") && function.equals("icrs_export") ) {
			// Argument 5 is the keypad type; 50 and 8 are the maximum and minimum password lengths
			// shown in the messages.
			Intent i = createTransKeyIntent(5, 2, 
					"인증서 비밀번호 입력", "인증서 비밀번호를 입력하세요", 50, "50자리까지 입력 가능합니다.",
					8, "8자리 이상 입력해야 합니다.", 5, 20 , false);
			startActivityForResult(i, 200);
		}

	}
}

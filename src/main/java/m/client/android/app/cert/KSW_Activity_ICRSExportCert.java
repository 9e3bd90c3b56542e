/*
 * Sends the current certificate and private key to a relay server under a 12-character code that
 * the user types into three 4-character boxes. onCreate builds the protocol from the configured
 * server address and loads the certificate and key for the current certificate path; if either is
 * missing, export is disabled. A button click shows a progress dialog, locks the inputs and posts
 * message 100. The handler then starts a worker thread that checks the code, calls export1 and
 * posts result codes 1 to 4 back to the same handler. Each result dialog's confirm button opens
 * the certificate list and finishes this activity.
 */
package m.client.android.app.cert;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.idongbusmart.R;
import com.selvetra.icrp.KSICRProtocol;
import com.selvetra.icrp.KSICRProtocolException;

import java.util.Hashtable;

import app.ui.CertPathProvider;
import app.ui.CertTitleBar;

import app.config.IcrsServerAddress;

public class KSW_Activity_ICRSExportCert extends Activity {

	EditText num1Edit;
	EditText num2Edit;
	EditText num3Edit;
	Button exportButton;
	/**
	 * Bundle from the launching intent; it is handed to the title bar and the certificate list and
	 * supplies the HELP text, so it must be present.
	 */
	Bundle extraBundle = null;
	KSICRProtocol protocol = null;
	/**
	 * Written by the worker thread and read by handler cases 2 to 4, so each value must be set
	 * before its message is sent.
	 */
	String resultCode;
	String resultMessage;
	/**
	 * Stays null if the protocol is missing or reading fails; the export button is then disabled
	 * in onCreate.
	 */
	byte[] certBytes;
	byte[] privateKey;
	/**
	 * Set on every pause and cleared nowhere here, so after the first pause every onResume aborts
	 * the export.
	 */
	boolean paused = false;
	ProgressDialog progressDialog;
	TextView helpView = null;

	/**
	 * Message 100 starts the export on a worker thread; 1 to 4 are results posted by that thread
	 * and handled on the UI thread.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message message) {

			AlertDialog dialog;

			switch (message.what) {
			// The server answered SC202.
			case 1:

				progressDialog.dismiss();
				Toast.makeText(KSW_Activity_ICRSExportCert.this, "인증서 내보내기가 성공하였습니다.", Toast.LENGTH_LONG).show();
				dialog = createResultDialog(KSW_Activity_ICRSExportCert.this, "인증서 내보내기 성공", "인증서 내보내기가 성공하였습니다.");
				dialog.show();
				break;

			// Any other server code; NT300 has already been rewritten to a network-failure title
			// and message.
			case 2:

				progressDialog.dismiss();
				dialog = createResultDialog(KSW_Activity_ICRSExportCert.this, resultCode, resultMessage);
				dialog.show();
				break;

			// The server answered PT117; the dialog asks for a correct code or for the import
			// request to be made first on the other device.
			case 3:

				progressDialog.dismiss();
				dialog = createResultDialog(KSW_Activity_ICRSExportCert.this, resultCode, "올바른 인증번호를 입력하시거나, 인증서 가져오기를 수행하는 기기에서 인증서 가져오기 요청을 먼저수행하세요");
				dialog.show();
				break;

			// Local input error. This is the only case that re-enables the button and ends with a
			// toast rather than a dialog, so the user stays on the screen to retry.
			case 4:

				progressDialog.dismiss();
				Toast.makeText(KSW_Activity_ICRSExportCert.this, resultMessage + "(" + resultCode + ")", Toast.LENGTH_LONG)
						.show();
				exportButton.setClickable(true);
				exportButton.setEnabled(true);

				break;
			case 100:

				// The export request runs off the UI thread; results are posted back to this handler.
				Thread dispriserThread = new Thread(new Runnable() {
					public void run() {

						Hashtable extraData = new Hashtable();
						String confirmCode = KSW_Activity_ICRSExportCert.this.num1Edit.getText().toString()
								+ KSW_Activity_ICRSExportCert.this.num2Edit.getText().toString()
								+ KSW_Activity_ICRSExportCert.this.num3Edit.getText().toString();
						// trim only strips outer whitespace, and the empty check below uses the
						// raw fields. For example, "1234", "5678" and "901" give 11 characters,
						// which leads to case 4.
						confirmCode = confirmCode.trim();

						if ((KSW_Activity_ICRSExportCert.this.num1Edit.getText().toString().equals(""))
								|| (KSW_Activity_ICRSExportCert.this.num2Edit.getText().toString().equals(""))
								|| (KSW_Activity_ICRSExportCert.this.num3Edit.getText().toString().equals(""))) {

							KSW_Activity_ICRSExportCert.this.resultCode = "";
							KSW_Activity_ICRSExportCert.this.resultMessage = "인증번호 입력창에 입력값이 없습니다.";
							Message msg = KSW_Activity_ICRSExportCert.this.handler.obtainMessage(4);
							KSW_Activity_ICRSExportCert.this.handler.sendMessage(msg);
						} else if (confirmCode.length() != 12) {

							KSW_Activity_ICRSExportCert.this.resultCode = "";
							KSW_Activity_ICRSExportCert.this.resultMessage = "인증번호가 12자리가 아닙니다. ";
							Message msg = KSW_Activity_ICRSExportCert.this.handler.obtainMessage(4);
							KSW_Activity_ICRSExportCert.this.handler.sendMessage(msg);
						} else {

							// Blocking server call on this worker thread. The returned table is
							// read for its CODE and MESSAGE entries, and CODE is compared below.
							Hashtable result = KSW_Activity_ICRSExportCert.this.protocol.export1(
									KSW_Activity_ICRSExportCert.this.certBytes, KSW_Activity_ICRSExportCert.this.privateKey,
									confirmCode);
							KSW_Activity_ICRSExportCert.this.resultCode = ((String) result.get("CODE"));
							KSW_Activity_ICRSExportCert.this.resultMessage = ((String) result.get("MESSAGE"));

							if (KSW_Activity_ICRSExportCert.this.resultCode.equals("SC202")) {
								Message msg = KSW_Activity_ICRSExportCert.this.handler.obtainMessage(1);
								KSW_Activity_ICRSExportCert.this.handler.sendMessage(msg);
							} else if (KSW_Activity_ICRSExportCert.this.resultCode.equals("PT117")) {
								Message msg = KSW_Activity_ICRSExportCert.this.handler.obtainMessage(3);
								KSW_Activity_ICRSExportCert.this.handler.sendMessage(msg);
							} else {

								if (KSW_Activity_ICRSExportCert.this.resultCode.equals("NT300")) {
									KSW_Activity_ICRSExportCert.this.resultCode = "네트워크 오류";
									KSW_Activity_ICRSExportCert.this.resultMessage = "네트워크 접속이 실패 하였습니다.";
								}
								Message msg = KSW_Activity_ICRSExportCert.this.handler.obtainMessage(2);
								KSW_Activity_ICRSExportCert.this.handler.sendMessage(msg);
							}
						}
					}
				});
				dispriserThread.start();
			}
		}
	};

	/**
	 * Every dialog built here, including the abort dialogs, leads to the certificate list with the
	 * same bundle and then closes this screen.
	 */
	private AlertDialog createAlertDialog(String title, String message) {

		AlertDialog dialog = new AlertDialog.Builder(this).setTitle(title).setMessage(message)
				.setPositiveButton("확인", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				Intent i = new Intent(KSW_Activity_ICRSExportCert.this, KSW_Activity_CertList.class);
				i.putExtra("BUNDLE", KSW_Activity_ICRSExportCert.this.extraBundle);
				KSW_Activity_ICRSExportCert.this.startActivity(i);
				KSW_Activity_ICRSExportCert.this.finish();
			}
		}).create();
		return dialog;
	}

	static AlertDialog createResultDialog(KSW_Activity_ICRSExportCert activity, String title, String resultMessage) {

		return activity.createAlertDialog(title, resultMessage);
	}

	/**
	 * Closes the screen directly, without going through the certificate list.
	 */
	public void onBackPressed() {

		finish();
	}

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// 1 is Window.FEATURE_NO_TITLE; CertTitleBar supplies the title instead. This must run
		// before setContentView.
		requestWindowFeature(1);
		setContentView(R.layout.ksw_activity_icrsexportcert);

		this.extraBundle = getIntent().getBundleExtra("BUNDLE");

		CertTitleBar certTitleBar = new CertTitleBar(this, this.extraBundle);
		certTitleBar.setTitle("인증서 내보내기", "");
		certTitleBar.setupCloseButton();

		// If no server address is set, protocol stays null. The certificate is then not read and
		// export is not offered.
		String ICRSServerIp = IcrsServerAddress.getServerAddress();
		if (ICRSServerIp != null) {
			// Port 10500 is passed as given.
			this.protocol = new KSICRProtocol(ICRSServerIp, 10500);
		}
		this.num1Edit = ((EditText) findViewById(R.id.edittext_num1));
		// Each box moves focus on when it reaches 4 characters: num1 to num2, num2 to num3, and
		// num3 to the export button.
		this.num1Edit.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {

				if (KSW_Activity_ICRSExportCert.this.num1Edit.getText().length() == 4) {
					KSW_Activity_ICRSExportCert.this.num2Edit.requestFocus();
				}

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		this.num2Edit = ((EditText) findViewById(R.id.edittext_num2));
		this.num2Edit.addTextChangedListener(new TextWatcher() {

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {

				if (KSW_Activity_ICRSExportCert.this.num2Edit.getText().length() == 4) {
					KSW_Activity_ICRSExportCert.this.num3Edit.requestFocus();
				}
			}

			public void afterTextChanged(Editable s) {
			}
		});
		this.num3Edit = ((EditText) findViewById(R.id.edittext_num3));
		this.num3Edit.addTextChangedListener(new TextWatcher() {

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {

				if (KSW_Activity_ICRSExportCert.this.num3Edit.getText().length() == 4) {
					KSW_Activity_ICRSExportCert.this.exportButton.requestFocus();
				}
			}

			public void afterTextChanged(Editable s) {
			}
		});
		String certString = CertPathProvider.getCertificate().getPath();
		try {
			// If either call throws, certBytes or privateKey stays null and export is not offered.
			if (this.protocol != null) {
				this.certBytes = this.protocol.getCert(certString);
				this.privateKey = this.protocol.getKey(certString);
			}
		} catch (KSICRProtocolException e) {
			System.out.println("예외발생");
		}

		this.exportButton = ((Button) findViewById(R.id.btn_exportcert));
		// A missing certificate or key disables export and shows the abort dialog at once.
		if (this.certBytes == null || this.privateKey == null) {
			this.exportButton.setEnabled(false);
			createAlertDialog("인증서 내보내기 중단", "인증서 내보내기가 중단되었습니다.").show();
		}
		this.exportButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				progressDialog.show();
				KSW_Activity_ICRSExportCert.this.exportButton.setClickable(false);
				KSW_Activity_ICRSExportCert.this.exportButton.setEnabled(false);

				KSW_Activity_ICRSExportCert.this.num1Edit.setClickable(false);
				KSW_Activity_ICRSExportCert.this.num2Edit.setClickable(false);
				KSW_Activity_ICRSExportCert.this.num3Edit.setClickable(false);
				// Message 100 is delivered after a 1000 ms delay, and that is when the worker
				// thread starts.
				KSW_Activity_ICRSExportCert.this.handler.sendMessageDelayed(KSW_Activity_ICRSExportCert.this.handler
						.obtainMessage(100), 1000L);
			}
		});
		this.helpView = ((TextView) findViewById(R.id.txt_help_export));
		this.helpView.setText(this.extraBundle.getString("HELP"));

		// This is built at the end of onCreate but is only used after a click. It is not
		// cancelable, so it stays up until a result message dismisses it.
		this.progressDialog = new ProgressDialog(this);
		this.progressDialog.setMessage("잠시만 기다려 주십시오.");
		this.progressDialog.setTitle("로딩중");
		this.progressDialog.setCancelable(false);
	}

	/**
	 * 4 is KeyEvent.KEYCODE_BACK. The method returns false for every key, including back after it
	 * has been handled.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == 4) {
			onBackPressed();
		}
		return false;
	}

	protected void onPause() {

		super.onPause();
		this.paused = true;
	}

	protected void onResume() {

		super.onResume();

		// Coming back after the activity was paused aborts the export.
		if (this.paused) {
			if (this.protocol != null) {
				// Closes the protocol when the export is aborted on return.
				this.protocol.close();
			}

			AlertDialog dialog = createAlertDialog("인증서 내보내기 중단", "인증서 내보내기가 중단되었습니다.");
			dialog.show();
		}
	}
}

/*
 * Exposes certificate, signing, enveloping, block-encryption and certificate request, renewal and
 * revocation operations to WebView JavaScript through one process-wide instance obtained from
 * getInstance. Most entry points first clear the error state in XCoreUtil. Many then open a
 * blocking Android activity through BlockerActivityUtil, such as a certificate picker, password
 * prompt, confirmation or CMP progress dialog. They read the chosen media ID, subject RDN and
 * password material from its result Intent and hand them to the crypto managers. Failures come
 * back as "" or -1, usually with an error code recorded that the page reads through LastErrCode
 * and LastErrMsg. Most dialogs leave their outcome in the single mBlockerActivityResult field, and
 * session attributes keyed by mSessionID, above all sec_option, decide whether the certificate
 * picker is shown at all.
 */
package com.nortevia.xecure;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.nortevia.xecure.crypto.BlockMgr;
import com.nortevia.xecure.crypto.CMPMgr;
import com.nortevia.xecure.crypto.CertMgr;
import com.nortevia.xecure.crypto.SessionMgr;
import com.nortevia.xecure.crypto.SignEnvelopMgr;
import com.nortevia.xecure.crypto.XSFileEnvelope;
import com.nortevia.xecure.ui.crypto.CMPProgressDialog;
import com.nortevia.xecure.ui.crypto.EnvelopInputPassword;
import com.nortevia.xecure.ui.crypto.PKCS11Password;
import com.nortevia.xecure.ui.crypto.RequestCertificate;
import com.nortevia.xecure.ui.crypto.SignCertSelectWindow;
import com.nortevia.xecure.ui.crypto.SignMessageConfirm;
import com.nortevia.xecure.ui.crypto.XecureSmartFileDeenvelopWithCert;
import com.nortevia.xecure.ui.crypto.XecureSmartFileDeenvelopWithPasswd;
import com.nortevia.xecure.ui.crypto.XecureSmartFileEnvelopWithCert;
import com.nortevia.xecure.ui.crypto.XecureSmartFileEnvelopWithPEM;
import com.nortevia.xecure.ui.crypto.XecureSmartFileEnvelopWithPasswd;
import com.nortevia.xecure.ui.crypto.XecureSmartFileSign;
import com.nortevia.xecure.ui.crypto.XecureSmartFileUpload;
import com.nortevia.xecure.ui.crypto.XecureSmartInputVID;
import com.nortevia.xecure.ui.transkey.RequestCertificateWithTransKey;
import com.nortevia.xecure.ui.transkey.XecureSmartInputVIDWithTransKey;
import com.nortevia.xecure.util.BlockerActivityResult;
import com.nortevia.xecure.util.BlockerActivityUtil;
import com.nortevia.xecure.util.EnvironmentConfig;
import com.nortevia.xecure.util.XCoreUtil;
import com.nortevia.xecure.util.XUtil;

import java.io.File;
import java.util.StringTokenizer;

/**
 * Provide functionalities about login, signature and vid that use user's certificate.
 */
public class XecureSmart
{
	/**
	 * Intent extra key under which the ID-number input activity returns the entered value as
	 * bytes; both VID signing methods read it.
	 */
	public static final String mVidKey = "vid_key";
	private static final boolean RESULT = false;

	
	/**
	 * Bit flags tested against the purpose-category argument of the signing methods: 0x0001 shows
	 * the plain message for confirmation before signing, and 0x0002 takes the start media and RDN
	 * from the login session for the address.
	 */
	private static final int XW_FVIEW_SIGNDATA_CONFIRM = 0x0001;
	private static final int XW_FVIEW_CERT_LOGIN = 0x0002;
	/**
	 * Added to the purpose category by SignDataCMSWithSerial just before signDataCMS is called.
	 */
	private static final int XW_FVIEW_INCLUDE_SIGNATT = 0x0200;

	private static final int XW_FVIEW_ENCODING_BASE64 = 0x0100;

	/**
	 * 0x0004 makes the VID signing methods envelope the ID number with the given certificate after
	 * signing; 0x0008 and 0x0010 each suppress the ID-number prompt, and 0x0010 also stores an
	 * empty ID number before signing.
	 */
	private static final int XW_FVIEW_CREATE_VID_FROM_IDN = 0x0004;
	private static final int XW_FVIEW_CREATE_VID_FROM_WEB = 0x0008;
	private static final int XW_FVIEW_CREATE_VID_NO_IDN = 0x0010;

	private static final int XW_FVIEW_USE_CERT_SERIAL = 0x020000;
	private static final int XW_FVIEW_NO_CMS_ENCODING = 0x010000;
	private static final int XW_FVIEW_USE_DATA_EX = 0x040000;
	private static final int XW_FVIEW_USE_DATA_EX2 = 0x080000;

	/**
	 * Default media for DeleteCertificate, DeleteCertificateWithSubjectDN and FileDeEnvelop; it is
	 * static and public, so the constructor's choice applies to every reader of
	 * XecureSmart.mDefaultMediaID.
	 */
	public static int mDefaultMediaID = 1401;

	
	/**
	 * volatile together with the synchronized getInstance yields one instance per process, so
	 * every WebView call shares the fields below, including the single session ID.
	 */
	private volatile static XecureSmart mUniqueXecureSmartInstance;
	

	private Context                 mGlobalContext = XApplication.getContext();
	/**
	 * Object.hashCode of this instance (not overridden here), used as the session key for
	 * attributes, block encryption and the file activities; it must stay declared above
	 * mFileEnvelope, whose initializer reads it, or that envelope would receive 0.
	 */
	private long                    mSessionID = hashCode();

	/**
	 * Outcome of the blocking activity that ran last; each method reads it straight after its own
	 * startBlockerActivity call, because the next dialog replaces it.
	 */
	private BlockerActivityResult 	mBlockerActivityResult;

	private BlockMgr                mBlockMgr = BlockMgr.getInstance();
	private CMPMgr                  mCMPMgr = new CMPMgr();
	private CertMgr                 mCertMgr = CertMgr.getInstance();
	private XSFileEnvelope          mFileEnvelope = new XSFileEnvelope(mSessionID);
	private SignEnvelopMgr          mSignEnvelopMgr = new SignEnvelopMgr();

	private SessionMgr              mSessionMgr = SessionMgr.getInstance();

	private XCoreUtil               mCoreUtil = new XCoreUtil();

	/**
	 * Plain configuration strings, written and read only through the getters and setters at the
	 * end of the class; they are separate from the per-session attributes of SetAttribute, so
	 * setSecOption does not change what isShowSelectCertWindow parses.
	 */
	private String                  mCSPProviders;
	private String                  mCertLocation;
	private String                  mFuncLicense;
	private String                  mLanguage;
	private String                  mLimitPinNum;
	private String                  mP11Providers;
	private String                  mSecContext;
	private String                  mSecDesc;
	private String                  mSecKeyStroke;
	private String                  mSecOption;

	/**
	 * Creates the instance on first use; synchronized so two threads cannot both see null and
	 * build two instances with different session IDs.
	 */
	public static synchronized XecureSmart getInstance()
	{
		if (mUniqueXecureSmartInstance == null)
			mUniqueXecureSmartInstance = new XecureSmart();
		
		return mUniqueXecureSmartInstance;
	}

	/**
	 * When the SD-card-only flag is set the default media becomes 101 instead of 1401, overwriting
	 * the static initial value.
	 */
	private XecureSmart()
	{
		mDefaultMediaID = (EnvironmentConfig.mSDCardOnlyUse)? 101: 1401;
	}


	/**
	 * Check existing certificate in media.
	 * 
	 * @param _mCertType search value passed to the certificate tree lookup
	 * @return TRUE if certificate exists, FALSE if not.
	 */
	private boolean hasCertificate(String _mCertType)
	{
		// A non-empty type switches the view option from 0 to 14 so the lookup filters by the
		// trimmed value; null is first turned into "" so trim() cannot fail.
		int viewOption = 0;
		
		if (_mCertType == null || "".equals(_mCertType)) 
		{
			_mCertType = "";
		}
		else 
		{
			viewOption = 14;
		}

		// Media 1401 is searched before 101; the first one returning a non-empty certificate tree
		// answers true, and false follows only when both return null or "".
		int[] mediaIDList = new int[] { 1401, 101 }; 
		for (int i = 0; i < mediaIDList.length; i++)
		{
			String certTree = 
					mCertMgr.getCertTree(mediaIDList[i], 2, viewOption, 5, _mCertType.trim(), null);

			if (certTree != null && !"".equals(certTree))
				return true;
		}

		return false;
	}

	/**
	 * Reduces a path to its last component so FileDeEnvelop writes next to the input file:
	 * "sub/report.pdf" and "../report.pdf" both give "report.pdf", "." and ".." give "", and null
	 * stays null.
	 */
	private static String baseFileName(String _mName)
	{
		if (_mName == null)
			return null;

		String name = new File(_mName).getName();

		if (".".equals(name) || "..".equals(name))
			return "";

		return name;
	}

	/**
	 * Returns false, so the picker is skipped, only when the session's sec_option attribute starts
	 * with a number that has bit 0x200 set and CertMgr reports cached data (1) for this session
	 * and address. Any other case returns true, including a missing, empty or non-numeric option.
	 */
	private boolean isShowSelectCertWindow(long _mSessionID, String _mXAddr)
	{
		// The local variable reads the session attribute and hides the field of the same name.
		String mSecOption = mCoreUtil.getAttribute(mSessionID, "sec_option");

		StringBuilder sb = new StringBuilder(); 
		sb.append("SecOption");
		sb.append(mSecOption);

		if (mSecOption != null && !"".equals(mSecOption))
		{
			// Only the text before the first colon is parsed: "512:hard:removable:iccard" gives
			// 512, and 512 & 0x200 is 0x200, so the cache is consulted; "0:hard:iccard" gives 0
			// and the picker is shown.
			int colonIndex = mSecOption.indexOf(':');
			String firstSecOption = (colonIndex < 0) ? mSecOption : mSecOption.substring(0, colonIndex);
			try
			{
				if (firstSecOption.length() != 0)
				{
					int secOption = Integer.valueOf(firstSecOption);
					if ((secOption & 0x200) != 0)
					{
						sb.append("SecOption");
						sb.append(mSecOption);

						if (mCertMgr.hasCachedData(_mSessionID, _mXAddr) == 1)
						{
							sb.append("SecOption");
							sb.append(mSecOption);

							return false;
						}
					}
				}
			}
			catch (NumberFormatException nfe) { }
		}

		return true;
	}

	/**
	 * Starts SignCertSelectWindow and blocks until it finishes, leaving its outcome in
	 * mBlockerActivityResult. Callers then check result codes 0 and 2 and read media_id_key,
	 * subject_rdn_key and the password extras from its data; the method name string tells the
	 * window which operation it serves.
	 */
	private void showCertSelectWindow(String _mMethodName, long _mSessionID, String _mXAddr, int _mMediaID, int _mMainCategory,
			int _mTargetMediaOption, String _mDN, String _mCertSerial, int _mOpt)
	{
		Intent intent = new Intent(mGlobalContext, SignCertSelectWindow.class);
		intent.putExtra("plugin_session_id_key", _mSessionID);
		intent.putExtra("xaddr_key", _mXAddr);
		intent.putExtra("media_id_key", _mMediaID);
		intent.putExtra("cert_type_key", _mMainCategory);
		intent.putExtra("media_type_key", _mTargetMediaOption);
		intent.putExtra("search_value_key", _mDN);
		intent.putExtra("search_serial_key", _mCertSerial);
		intent.putExtra("call_mode_key", _mMethodName);

		mBlockerActivityResult = BlockerActivityUtil.startBlockerActivity(mGlobalContext, intent);
	}


	/**
	 * Same as BlockDecEx with empty additional information.
	 */
	@JavascriptInterface
	public String BlockDec(String _mInData, String _mPassword)
	{
		mCoreUtil.resetError();

		return mBlockMgr.blockDecEx(_mInData, _mPassword, "");
	}

	/**
	 * Takes hex-encoded input and returns the decrypted raw bytes instead of a string.
	 */
	@JavascriptInterface
	public byte[] BlockDecBin(String _mInDataHex, String _mPassword)
	{
		mCoreUtil.resetError();

		return mBlockMgr.blockDecBin(_mInDataHex, _mPassword);
	}

	/**
	 * Decrypts with BlockMgr, forwarding the caller's additional information unchanged.
	 */
	@JavascriptInterface
	public String BlockDecEx(String _mInData, String _mPassword, String _mAdditionalInformation)
	{
		mCoreUtil.resetError();

		return mBlockMgr.blockDecEx(_mInData, _mPassword, _mAdditionalInformation);
	}

	/**
	 * Delegates to BlockEncEx with empty additional information; the error state is cleared again
	 * there.
	 */
	@JavascriptInterface
	public String BlockEnc(String _mInData, String _mPassword, String _mPasswordUsage, String _mAlgorithm)
	{
		mCoreUtil.resetError();

		return BlockEncEx(_mInData, _mPassword, _mPasswordUsage, _mAlgorithm, "");
	}

	/**
	 * Unlike the string variants this passes an explicit salt, salt rule and IV, together with the
	 * session ID, to BlockMgr.
	 */
	@JavascriptInterface
	public String BlockEncBin(String _mInDataHex, String _mPassword, byte[] _mFixSalt, int _mSaltGenRule, String _mIV,
			String _mAdditionalInformation)
	{
		mCoreUtil.resetError();

		return mBlockMgr.blockEncBin(mSessionID, _mInDataHex, _mPassword, _mFixSalt, _mSaltGenRule, _mIV, _mAdditionalInformation);
	}

	/**
	 * Encrypts through BlockMgr under this instance's session ID with the given password usage and
	 * algorithm.
	 */
	@JavascriptInterface
	public String BlockEncEx(String _mInData, String _mPassword, String _mPasswordUsage, String _mAlgorithm,
			String _mAdditionalInformation)
	{
		mCoreUtil.resetError();

		return mBlockMgr.blockEncEx(mSessionID, _mInData, _mPassword, _mPasswordUsage, _mAlgorithm, _mAdditionalInformation);
	}

	/**
	 * Drops cached certificate data for the address and scenario; MultiSignData and
	 * MultiSignDataVID call it with scenario 0 to discard what their batch cached.
	 */
	@JavascriptInterface
	public int ClearCachedData(String _mXAddr, int _mScenarioID)
	{
		mCoreUtil.resetError();

		return mCertMgr.clearCachedData(_mXAddr, _mScenarioID);
	}

	/**
	 * Reads the envelope type first. Type 0x01 means it was made for a certificate, so the picker
	 * opens filtered by the envelope's certificate serial and the chosen key decrypts it. Any
	 * other type is handled as password-based, with a prompt only when the password argument is
	 * empty.
	 */
	@JavascriptInterface
	public String DeEnvelopData(String _mXAddr, String _mDN, String _mEnvelopedData, int _mTargetOption, String _mPassword,
			String _mPEMCert, int _mOpt)
	{
		mCoreUtil.resetError();

		// The picker starts on the media matching the SD-card-only flag; the user's selection
		// replaces it afterwards.
		int mediaID = (EnvironmentConfig.mSDCardOnlyUse == true)? 101: 1401;
		
		// One-element arrays act as out-parameters that getEnvelopeTypeAndCertSerial fills.
		int[] envelopeType = new int[1];
		String[] serialNumber = new String[1];
		
		mSignEnvelopMgr.getEnvelopeTypeAndCertSerial(_mEnvelopedData, envelopeType, serialNumber);

		if (envelopeType[0] == 0x01) // enveloped with a certificate
		{
			showCertSelectWindow("call_mode_decryption", mSessionID, _mXAddr, mediaID,
					2, 20,
					_mDN, serialNumber[0], 0x0003);

			// RESULT_CANCELED (0) records 10000011 and code 2 records 10000013; both return ""
			// before any decryption is tried.
			if (mBlockerActivityResult.getResultCode() == 0)
			{
				mCoreUtil.setError(10000011);

				return "";
			}

			if (mBlockerActivityResult.getResultCode() == 2)
			{
				mCoreUtil.setError(10000013);

				return "";
			}

			int selectedMediaID = mBlockerActivityResult.getData().getIntExtra("media_id_key", -1);

			String selectedDN = mBlockerActivityResult.getData().getStringExtra("subject_rdn_key");

			String result = null;

			// With TransKey encryption the picker returns a random value and an encrypted password
			// string instead of plain password bytes, and the matching deEnvelopeDataWithCert
			// overload takes them.
			if (EnvironmentConfig.mMTransKeyEncryptionUsage)
			{
				byte[] randomValue = mBlockerActivityResult.getData().getByteArrayExtra("random_value_key");
				String encData = mBlockerActivityResult.getData().getStringExtra("encrypted_data_key");

				result = mSignEnvelopMgr.deEnvelopeDataWithCert(_mEnvelopedData, selectedMediaID, selectedDN, randomValue, encData);
			}
			else
			{
				byte[] password = mBlockerActivityResult.getData().getByteArrayExtra("password_key");

				result = mSignEnvelopMgr.deEnvelopeDataWithCert(_mEnvelopedData, selectedMediaID, selectedDN, password);
			}

			return result;
		}
		else // enveloped with password
		{
			// A caller-supplied password skips the prompt; anything but RESULT_OK (-1) from the
			// prompt records 10000011 and returns "".
			if (_mPassword.length() == 0)
			{
				Intent intent = new Intent(mGlobalContext, EnvelopInputPassword.class);
				mBlockerActivityResult = BlockerActivityUtil.startBlockerActivity(mGlobalContext, intent);

				if (mBlockerActivityResult.getResultCode() != -1)
				{
					mCoreUtil.setError(10000011);

					return "";
				}

				_mPassword = mBlockerActivityResult.getData().getStringExtra("input_password_password_key");
			}

			String result = mSignEnvelopMgr.deEnvelopeDataWithPasswd(_mEnvelopedData, _mPassword);

			return result;
		}
	}

	/**
	 * Deletes from the default media with a fixed category of 2, matching the certificate by
	 * issuer and subject name.
	 */
	@JavascriptInterface
	public int DeleteCertificate(String _mIssuerName, String _mSubjectName)
	{
		mCoreUtil.resetError();

		return mCertMgr.deleteCertificate(mDefaultMediaID, 2, _mIssuerName, _mSubjectName);
	}

	/**
	 * Deletes from the default media, matching the certificate by its subject DN alone.
	 */
	@JavascriptInterface
	public int DeleteCertificateWithSubjectDN(String _mSubjectDN)
	{
		mCoreUtil.resetError();

		return mCertMgr.deleteCertificateWithSubjectDN(mDefaultMediaID, 2, _mSubjectDN);
	}

	/**
	 * Ends the address's session in XCoreUtil; unlike most entry points it does not clear the
	 * error state first.
	 */
	@JavascriptInterface
	public int EndSession(String _mXAddr)
	{
		return mCoreUtil.endSession(_mXAddr);
	}

	/**
	 * The option selects the mode. 0 is first changed to 2. With bit 0x01 clear the data is
	 * enveloped with a password; with it set, a non-empty PEM certificate is used, and otherwise
	 * the user picks a certificate. For example option 1 with an empty PEM opens the picker, and
	 * option 0x101 does the same but starts from the login session's media and RDN with media type
	 * 14.
	 */
	@JavascriptInterface
	public String EnvelopData(String _mXAddr, String _mDN, String _mInData, int _mOption, String _mPassword,
			String _mPEMCert, String _mCertSerial, int _mTargetCategory, String _mSavePath, int _mOpt)
	{
		mCoreUtil.resetError();

		// 0 means selected certificate, 1 PEM and 2 password; the switch below dispatches on it,
		// with 0 also covering any other value.
		int useEnvelopWithCert = 0;
		String password = "";
		String certDN = "";
		String selectedMediaID = "";
		String pemCert = "";

		int mediaID = (EnvironmentConfig.mSDCardOnlyUse == true)? 101: 1401;

		// Example: 0 becomes 2, whose bit 0x01 is clear, so an unset option means password
		// enveloping.
		if (_mOption == 0)
			_mOption = 2;

		// bit 0x01 clear: envelop with a password; set: with the given PEM certificate or a selected certificate
		if ((_mOption & 0x01) == 0)
		{
			if (_mPassword.length() == 0)
			{
				Intent intent = new Intent(mGlobalContext, EnvelopInputPassword.class);
				mBlockerActivityResult = BlockerActivityUtil.startBlockerActivity(mGlobalContext, intent);

				if (mBlockerActivityResult.getResultCode() != -1)
				{
					mCoreUtil.setError(10000011);

					return "";
				}

				password = mBlockerActivityResult.getData().getStringExtra("input_password_password_key");
				useEnvelopWithCert = 2;
			}
			else
			{
				password = _mPassword;
				useEnvelopWithCert = 2;
			}
		}
		else if (_mPEMCert.length() > 0)
		{
			pemCert = _mPEMCert;
			useEnvelopWithCert = 1;
		}
		else
		{
			String dn = _mDN;
			int mediaType = 20;

			if ((_mOption & 0x100) != 0)
			{
				mediaID = mSessionMgr.getSessionClientMedia(_mXAddr);
				dn = mSessionMgr.getSessionClientRDN(_mXAddr);
				mediaType = 14;
			}

			showCertSelectWindow("call_mode_envelop", mSessionID, _mXAddr, mediaID,
					2, mediaType, dn, _mCertSerial, 0);

			// Cancel (0) and code 2 both record 10000011 here, while DeEnvelopData gives code 2
			// its own error.
			if (mBlockerActivityResult.getResultCode() == 0 || mBlockerActivityResult.getResultCode() == 2)
			{
				mCoreUtil.setError(10000011);

				return "";
			}

			// The selected media ID travels on as a decimal string, with -1 if the extra is
			// absent.
			selectedMediaID = String.valueOf(mBlockerActivityResult.getData().getIntExtra("media_id_key", -1));

			certDN = mBlockerActivityResult.getData().getStringExtra("subject_rdn_key");
		}

		String result = "";

		switch (useEnvelopWithCert)
		{
			case 0:
			default:
				result = mSignEnvelopMgr.envelopeDataWithCert(_mInData, _mOption, selectedMediaID, certDN);
				break;
			case 1:
				result = mSignEnvelopMgr.envelopeDataWithPEM(_mInData, _mOption, pemCert);
				break;
			case 2:
				result = mSignEnvelopMgr.envelopeDataWithPasswd(_mInData, _mOption, password);
				break;
		}

		return result;
	}

	/**
	 * Reads the file's envelope header to choose certificate or password decryption, then runs the
	 * matching file activity, which reports an integer in result_key. The output name stored in
	 * the envelope is reduced by baseFileName and placed in the input's directory: input
	 * /sdcard/docs/a.env with stored name dir/report.pdf writes /sdcard/docs/report.pdf. Any
	 * cancel, or a file activity not ending with RESULT_OK, gives -1.
	 */
	@JavascriptInterface
	public int FileDeEnvelop(String _mXAddr, String _mDN, String _mFileName, int _mTargetOption, String _mCertSerial, int _mOpt)
	{
		int[] envelopeType = new int[1];
		String[] serialNumber = new String[1];
		String[] outputFileName = new String[1];

		mCoreUtil.resetError();

		// Fills the envelope type, the recipient certificate serial and the stored output file
		// name from the enveloped file.
		mFileEnvelope.getEnvelopedFileInfo(_mFileName, envelopeType, serialNumber, outputFileName);

		String savePath = new File(_mFileName).getParent() + "/" + baseFileName(outputFileName[0]);

		int result = -1;
		Intent intent;
		byte[] password;

		if (envelopeType[0] == 0x01) // enveloped with a certificate
		{
			// Certificate-enveloped files: the picker is filtered by the serial read from the
			// file, with option 3 as in DeEnvelopData's 0x0003.
			showCertSelectWindow("call_mode_decryption", mSessionID, _mXAddr,
					mDefaultMediaID, 2,
					20, _mDN, serialNumber[0],
					3);

			if (mBlockerActivityResult.getResultCode() == 0)
			{
				mCoreUtil.setError(10000011);

				return -1;
			}

			if (mBlockerActivityResult.getResultCode() == 2)
			{
				mCoreUtil.setError(10000013);

				return -1;
			}

			password = mBlockerActivityResult.getData().getByteArrayExtra("password_key");

			int selectedMediaID = mBlockerActivityResult.getData().getIntExtra("media_id_key", -1);

			String selectedDN = mBlockerActivityResult.getData().getStringExtra("subject_rdn_key");

			// Cleared again so that only errors raised by the file activity remain visible after
			// it returns.
			mCoreUtil.resetError();
			intent = new Intent(mGlobalContext, XecureSmartFileDeenvelopWithCert.class);
			intent.putExtra("session_id_key", mSessionID);
			intent.putExtra("infile_path_key", _mFileName);
			intent.putExtra("outfile_path_key", savePath);
			intent.putExtra("media_id_key", selectedMediaID);
			intent.putExtra("subject_dn_key", selectedDN);
			intent.putExtra("password_key", password);
			mBlockerActivityResult = BlockerActivityUtil.startBlockerActivity(mGlobalContext, intent);

			if (mBlockerActivityResult.getResultCode() == -1)
			{
				result = mBlockerActivityResult.getData().getIntExtra("result_key", -1);
			}
		}
		else // enveloped with password
		{
			// Password-enveloped files always prompt, since the method takes no password;
			// cancelling returns -1 without recording an error.
			intent = new Intent(mGlobalContext, EnvelopInputPassword.class);
			mBlockerActivityResult = BlockerActivityUtil.startBlockerActivity(mGlobalContext, intent);

			if (mBlockerActivityResult.getResultCode() != -1)
			{
				return -1;
			}

			String tempPassword = mBlockerActivityResult.getData().getStringExtra("input_password_password_key");

			// Converted with the platform default charset to a byte array that can be wiped after
			// use.
			password = tempPassword.getBytes();

			mCoreUtil.resetError();
			intent = new Intent(mGlobalContext, XecureSmartFileDeenvelopWithPasswd.class);
			intent.putExtra("session_id_key", mSessionID);
			intent.putExtra("infile_path_key", _mFileName);
			intent.putExtra("outfile_path_key", savePath);
			intent.putExtra("password_key", password);
			mBlockerActivityResult = BlockerActivityUtil.startBlockerActivity(mGlobalContext, intent);

			if (mBlockerActivityResult.getResultCode() == -1)
			{
				result = mBlockerActivityResult.getData().getIntExtra("result_key", -1);
			}
		}

		// Wipes the password bytes from whichever branch ran, after the file activity has
		// finished.
		XUtil.resetByteArray(password);

		return result;
	}

	/**
	 * The picker starts from the login session's client media and RDN for the address, with media
	 * type 14. Cancel or code 2 records 10000011 and returns -1. Otherwise the selected media ID
	 * (as a string) and RDN go to XecureSmartFileEnvelopWithCert, whose result_key is returned on
	 * RESULT_OK.
	 */
	@JavascriptInterface
	public int FileEnvelopWithCert(String _mXAddr, String _mDN, String _mInFile, String _mOutFile, int _mOpt, String _mCertSerial)
	{
		mCoreUtil.resetError();

		int mediaID = (EnvironmentConfig.mSDCardOnlyUse == true)? 101: 1401;

		mediaID = mSessionMgr.getSessionClientMedia(_mXAddr);
		String dn = mSessionMgr.getSessionClientRDN(_mXAddr);

		showCertSelectWindow("call_mode_envelop", mSessionID, _mXAddr, mediaID, 2, 
				14, dn, _mCertSerial, 0);

		if (mBlockerActivityResult.getResultCode() == 0 || mBlockerActivityResult.getResultCode() == 2)
		{
			mCoreUtil.setError(10000011);

			return -1;
		}

		String selectedMediaID = String.valueOf(mBlockerActivityResult.getData().getIntExtra("media_id_key", -1));

		String certDN = mBlockerActivityResult.getData().getStringExtra("subject_rdn_key");

		int result = -1;

		mCoreUtil.resetError();
		Intent intent = new Intent(mGlobalContext, XecureSmartFileEnvelopWithCert.class);
		intent.putExtra("session_id_key", mSessionID);
		intent.putExtra("infile_path_key", _mInFile);
		intent.putExtra("outfile_path_key", _mOutFile);
		intent.putExtra("media_id_list_key", selectedMediaID);
		intent.putExtra("subject_dn_list_key", certDN);
		mBlockerActivityResult = BlockerActivityUtil.startBlockerActivity(mGlobalContext, intent);

		if (mBlockerActivityResult.getResultCode() == -1)
		{
			result = mBlockerActivityResult.getData().getIntExtra("result_key", -1);
		}

		return result;
	}

	/**
	 * Shows no recipient picker: both the PEM text and a PEM file path are forwarded to the
	 * envelope activity, and -1 is returned unless it finishes with RESULT_OK.
	 */
	@JavascriptInterface
	public int FileEnvelopWithPEM(String _mInFile, String _mOutFile, String _mPEMData, String _mPEMFile)
	{
		mCoreUtil.resetError();

		int result = -1;

		Intent intent = new Intent(mGlobalContext, XecureSmartFileEnvelopWithPEM.class);
		intent.putExtra("session_id_key", mSessionID);
		intent.putExtra("infile_path_key", _mInFile);
		intent.putExtra("outfile_path_key", _mOutFile);
		intent.putExtra("pem_data_key", _mPEMData);
		intent.putExtra("pem_file_key", _mPEMFile);
		mBlockerActivityResult = BlockerActivityUtil.startBlockerActivity(mGlobalContext, intent);

		if (mBlockerActivityResult.getResultCode() == -1)
		{
			result = mBlockerActivityResult.getData().getIntExtra("result_key", -1);
		}

		return result;
	}

	/**
	 * Prompts for a password first. On RESULT_OK its bytes go to the envelope activity and are
	 * wiped afterwards; a cancelled prompt records 10000011 and returns -1.
	 */
	@JavascriptInterface
	public int FileEnvelopWithPasswd(String _mInFile, String _mOutFile)
	{
		mCoreUtil.resetError();

		Intent intent = new Intent(mGlobalContext, EnvelopInputPassword.class);
		mBlockerActivityResult = BlockerActivityUtil.startBlockerActivity(mGlobalContext, intent);

		int result = -1;

		if (mBlockerActivityResult.getResultCode() == -1)
		{
			String tempPassword = mBlockerActivityResult.getData().getStringExtra("input_password_password_key");

			byte[] password = tempPassword.getBytes();

			mCoreUtil.resetError();
			intent = new Intent(mGlobalContext, XecureSmartFileEnvelopWithPasswd.class);
			intent.putExtra("session_id_key", mSessionID);
			intent.putExtra("infile_path_key", _mInFile);
			intent.putExtra("outfile_path_key", _mOutFile);
			intent.putExtra("password_key", password);
			mBlockerActivityResult = BlockerActivityUtil.startBlockerActivity(mGlobalContext, intent);

			if (mBlockerActivityResult.getResultCode() == -1)
			{
				result = mBlockerActivityResult.getData().getIntExtra("result_key", -1);
			}

			XUtil.resetByteArray(password);
		}
		else
		{
			mCoreUtil.setError(10000011);
		}

		return result;
	}

	/**
	 * When isShowSelectCertWindow allows skipping, no picker appears and the file activity
	 * receives the default media, an empty DN and a null password; otherwise it receives the
	 * picker's choice. The signature string comes from result_key only on RESULT_OK, else "".
	 */
	@JavascriptInterface
	public String FileSign(String _mXAddr, String _mDN, String _mInputFile, String _mOutputFile, int _mSignOption,
			String _mCertPolicy, String _mCertSerial, int _mPurposeCategory, String _mPCSubject, int _mOpt)
	{
		mCoreUtil.resetError();
		boolean isShowSelectCertWindow = isShowSelectCertWindow(mSessionID, _mXAddr);
		int mediaID = (EnvironmentConfig.mSDCardOnlyUse == true)? 101: 1401;
		String subjectDN = "";
		byte[] certPassword = null;

		if (isShowSelectCertWindow)
		{
			showCertSelectWindow("call_mode_sign", mSessionID, _mXAddr, mediaID,
					2, 20,
					_mDN, _mCertSerial, _mOpt);

			if (mBlockerActivityResult.getResultCode() == 0)
			{
				mCoreUtil.setError(10000011);
				return "";
			}

			if (mBlockerActivityResult.getResultCode() == 2)
			{
				mCoreUtil.setError(10000013);

				return "";
			}

			// Falls back to media 1 if the picker returned no media ID.
			mediaID = mBlockerActivityResult.getData().getIntExtra("media_id_key", 1);
			subjectDN = mBlockerActivityResult.getData().getStringExtra("subject_rdn_key");
			certPassword = mBlockerActivityResult.getData().getByteArrayExtra("password_key");
		}

		String result = "";

		mCoreUtil.resetError();
		Intent intent = new Intent(mGlobalContext, XecureSmartFileSign.class);
		intent.putExtra("session_id_key", mSessionID);
		intent.putExtra("sign_option_key", _mSignOption);
		intent.putExtra("xaddr_key", _mXAddr);
		intent.putExtra("infile_path_key", _mInputFile);
		intent.putExtra("out_dir_key", _mOutputFile);
		intent.putExtra("media_id_key", mediaID);
		intent.putExtra("subject_dn_key", subjectDN);
		intent.putExtra("password_key", certPassword);
		mBlockerActivityResult = BlockerActivityUtil.startBlockerActivity(mGlobalContext, intent);

		if (mBlockerActivityResult.getResultCode() == -1)
		{
			result = mBlockerActivityResult.getData().getStringExtra("result_key");
		}

		XUtil.resetByteArray(certPassword);

		return result;
	}


	/**
	 * Validates the arguments, encrypts the request parameters with BlockMgr, then uploads through
	 * XecureSmartFileUpload. It returns that activity's result_key string on RESULT_OK and ""
	 * otherwise.
	 */
	@JavascriptInterface
	public String FileUpload(String _mXAddr, String _mPath, String _mQueryString, String _mHost, int _mPort, String _mFileName, String _mSendHeader)
	{
		mCoreUtil.resetError();

		String result = "";

		// A missing or empty address, path, host or file name records 10000111. Over-long values
		// record 10000112, with limits of 512 characters for the address, 1024 for the path and
		// 4096 for the file name and the header.
		if (_mXAddr == null || _mXAddr.equals("") || _mPath == null || _mPath.equals("") || _mHost == null || _mHost.equals("")
				|| _mFileName == null || _mFileName.equals(""))
		{
			mCoreUtil.setError(10000111);
			
			return "";
		}
		else if (_mXAddr.length() > 512 || _mPath.length() > 1024 || _mFileName.length() > 4096 || _mSendHeader.length() > 4096)
		{
			mCoreUtil.setError(10000112);
			
			return "";
		}

		// The address, path and query string go through blockEncEx with "GET" under this session;
		// an empty result ends the call with "" and no error code set at this point.
		String encString = mBlockMgr.blockEncEx(mSessionID, _mXAddr, _mPath, _mQueryString, "GET", "");

		if (encString == null || encString.equals(""))
			return "";

		mCoreUtil.resetError();
		Intent intent = new Intent(mGlobalContext, XecureSmartFileUpload.class);
		intent.putExtra("session_id_key", mSessionID);
		intent.putExtra("xaddr_key", _mXAddr);
		intent.putExtra("path_key", _mPath);
		intent.putExtra("query_string_key", _mQueryString);
		intent.putExtra("host_name_key", _mHost);
		intent.putExtra("port_key", _mPort);
		intent.putExtra("infile_path_key", _mFileName);
		intent.putExtra("enc_string_key", encString);
		mBlockerActivityResult = BlockerActivityUtil.startBlockerActivity(mGlobalContext, intent);

		if (mBlockerActivityResult.getResultCode() == -1)
			result = mBlockerActivityResult.getData().getStringExtra("result_key");

		return result;
	}

	/**
	 * Reads a per-session attribute from XCoreUtil keyed by mSessionID, leaving the error state
	 * untouched.
	 */
	@JavascriptInterface
	public String GetAttribute(String _mName)
	{
		return mCoreUtil.getAttribute(mSessionID, _mName);
	}

	/**
	 * Looks the certificate up by DN only, passing an empty serial and a final option of 0.
	 */
	@JavascriptInterface
	public String GetCertInfo(String _mDN, int _mMediaType, int _mInfoType)
	{
		mCoreUtil.resetError();

		return mSignEnvelopMgr.getCertInfoEx(_mDN, "", _mMediaType, _mInfoType, 0);
	}

	public String GetExternalPath()
	{
		String externalInfo = mCoreUtil.getExternalPath();
		
		if (externalInfo != null && !"".equals(externalInfo)) 
			return mCoreUtil.getExternalPath();
		
		return "/sdcard";
	}

	/**
	 * Returns hardware information from XUtil for the given option; GetUserHWInfo builds on it.
	 */
	@JavascriptInterface
	public String GetHWInfo(int _mOption)
	{
		mCoreUtil.resetError();

		return XUtil.getHWInfo(mGlobalContext, _mOption);
	}


	/**
	 * Collects hardware information through GetHWInfo and envelops it for the given PEM
	 * certificate with option 1, returning the enveloped string rather than the plain information.
	 */
	@JavascriptInterface
	public String GetUserHWInfo(int _mOption, String _mPEMCert)
	{
		String hwInfo = GetHWInfo(_mOption);

		mCoreUtil.resetError();

		return mSignEnvelopMgr.envelopeDataWithPEM(hwInfo, 1, _mPEMCert);
	}

	/**
	 * Returns VID information from SignEnvelopMgr; MultiSignDataVID calls it right after the VID
	 * signature.
	 */
	@JavascriptInterface
	public String GetVidInfo()
	{
		mCoreUtil.resetError();

		return mSignEnvelopMgr.getVidInfo();
	}

	/**
	 * Delegates to hasCertificate; a null or empty OID searches without a filter.
	 */
	@JavascriptInterface
	public boolean HasCertificate(String _mOID)
	{
		mCoreUtil.resetError();

		return hasCertificate(_mOID);
	}

	/**
	 * Hashes the string input in BlockMgr with the algorithm chosen by the integer.
	 */
	@JavascriptInterface
	public String HashData(String _mInData, int _mHashAlgo)
	{
		mCoreUtil.resetError();

		return mBlockMgr.hashData(_mInData, _mHashAlgo);
	}

	/**
	 * Reports the error from the most recent call that set one. Most entry points call resetError
	 * first, so the code belongs to the last operation rather than an older one.
	 */
	@JavascriptInterface
	public int LastErrCode()
	{
		return mCoreUtil.lastErrCode();
	}

	@JavascriptInterface
	public String LastErrMsg()
	{
		return mCoreUtil.lastErrMsg();
	}

	/**
	 * Splits the input on the identifier and signs each piece with SignDataCMS, appending the
	 * identifier after every signature: "a;b" with identifier ";" yields sig(a);sig(b);.
	 * StringTokenizer treats each character of the identifier as its own delimiter and drops empty
	 * pieces, so "a;;b" still gives two signatures.
	 */
	@JavascriptInterface
	public String MultiSignData(String _mXAddr, String _mDN, String _mInData, String _mIdentifier, int _mHashAlgo, String _mCertPolicy, int _mOpt)
	{
		// Bit 0x200 in this sec_option lets isShowSelectCertWindow skip the picker for later
		// pieces whenever CertMgr reports cached data for the address; sec_context is set to a
		// fixed hex-encoded value.
		SetAttribute("sec_option", "512:hard:removable:iccard");
		SetAttribute("sec_context", "30820647020101310b300906052b0e03021a0500302306092a864886f70d010701a01604147265617665722e736f6674666f72756d2e636f6da0820467308204633082034ba003020102020107300d06092a864886f70d01010505003077310b3009060355040613024b52311e301c060355040a1315536f6674666f72756d20436f72706f726174696f6e3121301f06035504031318536f6674666f72756d20526f6f7420417574686f726974793125302306092a864886f70d010901161663616d617374657240736f6674666f72756d2e636f6d301e170d3034303431393030303030305a170d3333303131333030303030305a308192310b3009060355040613024b52311e301c060355040a1315536f6674666f72756d20436f72706f726174696f6e311e301c060355040b1315536563757269747920524e44204469766973696f6e311c301a06035504031313536f6674666f72756d205075626c69632043413125302306092a864886f70d010901161663616d617374657240736f6674666f72756d2e636f6d30820121300d06092a864886f70d01010105000382010e00308201090282010043340b4e1f2f30d6634c818e9fa4b35c199e0628503dbe0d1f5ad2c05890a918408dc330c991083bc7cdfc50021303c04afab4cb522d22fced11d1be6559835f1f000d466120cff97a2a80e4fdf972ac127f9bb8e8ddb84974323e4cb822c5f15b22f82da3de6ef61a0b6798ca49a85af3d8f8298912b4d26411e2e1635c081a3306931716c5e56b279c4d36068a4b645c10aa582693086e14132ba67fb03526312790261f9c641993e2ffc3fd9e8df3efebfddecd722e874d6366ad1252ac0d8bddb5674533cc2717a7342e5cfb18f8a301e7196ca33d6c3bb7e1f1e4bee34f5358af6ae0fd52a9fc3bdd4925f5eab7db6628e24738f6c882bb0aaa0e10afbf0203010001a381de3081db301f0603551d2304183016801409b5e27e7d2ac24a8f56bb67accebb93f5318fd3301d0603551d0e041604142e49ab278ae8c8af977537de8b74bb240e0d275f300e0603551d0f0101ff04040302010630120603551d130101ff040830060101ff02010030750603551d1f046e306c306aa068a06686646c6461703a2f2f6c6461702e736f6674666f72756d2e636f6d3a3338392f434e3d58656375726543524c505542432c4f553d536563757269747920524e44204469766973696f6e2c4f3d536f6674666f72756d20436f72706f726174696f6e2c433d4b52300d06092a864886f70d010105050003820101003ce700a0492b225b1665d9c73d84c34f7a5faad7b397ed49231f030e4e0e91953a607bd9006425373d490ef3ba1cf47810ca8c22fabe0c609f93823efdede64744458e910267f9f857c907318e286da6c131c9dd5fada43fd8cfdf6bd1b1b239338cea83eb6b6893b88fbcfd8e86a677b7270ad96be5a82b40569efc2dda6df4bcd642d067183186d6cace6c8f73b80f30b57acb3bcd5cbbc51307922d5edb38cb0d90c3917a8e37534183ba10f403c1c034287f39442df795050f39d78ddad97da8a43f02d7641549af9b5d68908e49faa8a1597cfed4a43baadd42c8fe4fd44c96d314df56147b8a7fa6ba65ffdee9ed3a5da52ef9ac7f9ca5afb633e1ccdf318201a33082019f020101307c3077310b3009060355040613024b52311e301c060355040a1315536f6674666f72756d20436f72706f726174696f6e3121301f06035504031318536f6674666f72756d20526f6f7420417574686f726974793125302306092a864886f70d010901161663616d617374657240736f6674666f72756d2e636f6d020107300906052b0e03021a0500300d06092a864886f70d0101010500048201000e1c302b83a002ac95434a1f33b5907f1641d5bb444ff190608a182c89a1668875236bc90713677754c956041c956b79b4218a6ca3c776c0a152236d6d58a70b7ab220d5c56181165052da2201969e4aea705eea07320135086ad66f3224a972e222c289c197769a283d74b1ab2b5ff4871bff2c9590e7259a1def18c47eba3275a8b974774089b6be4b43702c7ea8bc3c4eba77f9ac81018168ceb0366a00038a83254df56e893dd761abe735c1f3ccc75bfb7efc21a19b0e55c0e590b19ce0d013d3db47ea22280ef13f375cbbd4d673cb2d553bf7d390668685abb889940a9e00d28a0b618df8b53f67e628bb303430c527585507ebd79d6605d4e577450b");
		
		StringTokenizer stz = new StringTokenizer(_mInData, _mIdentifier);
		String result = "";
		
		while ( stz.hasMoreTokens() )
		{
			String strTemp = stz.nextToken();
			result += SignDataCMS( _mXAddr, _mDN, strTemp, _mHashAlgo, _mCertPolicy, _mOpt );
			result += _mIdentifier;
		}
		
		// Restores a sec_option without bit 0x200 and clears the cached data, so single signatures
		// made afterwards show the picker again.
		SetAttribute("sec_option", "0:hard:iccard");
		ClearCachedData(_mXAddr, 0);
		
		return result;
	}
	
	/**
	 * Signs every piece but the last with SignDataCMS, each followed by the identifier. The last
	 * piece is signed with SignDataWithVID after SetIDNum has stored the ID number. Example: three
	 * pieces give sig1, identifier, sig2, identifier, then the VID signature with no trailing
	 * identifier. The same sec_option and sec_context switching as in MultiSignData surrounds the
	 * loop.
	 */
	@JavascriptInterface
	public String MultiSignDataVID(String _mXAddr, String _mDN, String _mInData, String _mStrVID, String _mIDNum, String _mIdentifier, int _mHashAlgo, String _mCertPolicy, int _mOpt)
	{
		SetAttribute("sec_option", "512:hard:removable:iccard");
		SetAttribute("sec_context", "30820647020101310b300906052b0e03021a0500302306092a864886f70d010701a01604147265617665722e736f6674666f72756d2e636f6da0820467308204633082034ba003020102020107300d06092a864886f70d01010505003077310b3009060355040613024b52311e301c060355040a1315536f6674666f72756d20436f72706f726174696f6e3121301f06035504031318536f6674666f72756d20526f6f7420417574686f726974793125302306092a864886f70d010901161663616d617374657240736f6674666f72756d2e636f6d301e170d3034303431393030303030305a170d3333303131333030303030305a308192310b3009060355040613024b52311e301c060355040a1315536f6674666f72756d20436f72706f726174696f6e311e301c060355040b1315536563757269747920524e44204469766973696f6e311c301a06035504031313536f6674666f72756d205075626c69632043413125302306092a864886f70d010901161663616d617374657240736f6674666f72756d2e636f6d30820121300d06092a864886f70d01010105000382010e00308201090282010043340b4e1f2f30d6634c818e9fa4b35c199e0628503dbe0d1f5ad2c05890a918408dc330c991083bc7cdfc50021303c04afab4cb522d22fced11d1be6559835f1f000d466120cff97a2a80e4fdf972ac127f9bb8e8ddb84974323e4cb822c5f15b22f82da3de6ef61a0b6798ca49a85af3d8f8298912b4d26411e2e1635c081a3306931716c5e56b279c4d36068a4b645c10aa582693086e14132ba67fb03526312790261f9c641993e2ffc3fd9e8df3efebfddecd722e874d6366ad1252ac0d8bddb5674533cc2717a7342e5cfb18f8a301e7196ca33d6c3bb7e1f1e4bee34f5358af6ae0fd52a9fc3bdd4925f5eab7db6628e24738f6c882bb0aaa0e10afbf0203010001a381de3081db301f0603551d2304183016801409b5e27e7d2ac24a8f56bb67accebb93f5318fd3301d0603551d0e041604142e49ab278ae8c8af977537de8b74bb240e0d275f300e0603551d0f0101ff04040302010630120603551d130101ff040830060101ff02010030750603551d1f046e306c306aa068a06686646c6461703a2f2f6c6461702e736f6674666f72756d2e636f6d3a3338392f434e3d58656375726543524c505542432c4f553d536563757269747920524e44204469766973696f6e2c4f3d536f6674666f72756d20436f72706f726174696f6e2c433d4b52300d06092a864886f70d010105050003820101003ce700a0492b225b1665d9c73d84c34f7a5faad7b397ed49231f030e4e0e91953a607bd9006425373d490ef3ba1cf47810ca8c22fabe0c609f93823efdede64744458e910267f9f857c907318e286da6c131c9dd5fada43fd8cfdf6bd1b1b239338cea83eb6b6893b88fbcfd8e86a677b7270ad96be5a82b40569efc2dda6df4bcd642d067183186d6cace6c8f73b80f30b57acb3bcd5cbbc51307922d5edb38cb0d90c3917a8e37534183ba10f403c1c034287f39442df795050f39d78ddad97da8a43f02d7641549af9b5d68908e49faa8a1597cfed4a43baadd42c8fe4fd44c96d314df56147b8a7fa6ba65ffdee9ed3a5da52ef9ac7f9ca5afb633e1ccdf318201a33082019f020101307c3077310b3009060355040613024b52311e301c060355040a1315536f6674666f72756d20436f72706f726174696f6e3121301f06035504031318536f6674666f72756d20526f6f7420417574686f726974793125302306092a864886f70d010901161663616d617374657240736f6674666f72756d2e636f6d020107300906052b0e03021a0500300d06092a864886f70d0101010500048201000e1c302b83a002ac95434a1f33b5907f1641d5bb444ff190608a182c89a1668875236bc90713677754c956041c956b79b4218a6ca3c776c0a152236d6d58a70b7ab220d5c56181165052da2201969e4aea705eea07320135086ad66f3224a972e222c289c197769a283d74b1ab2b5ff4871bff2c9590e7259a1def18c47eba3275a8b974774089b6be4b43702c7ea8bc3c4eba77f9ac81018168ceb0366a00038a83254df56e893dd761abe735c1f3ccc75bfb7efc21a19b0e55c0e590b19ce0d013d3db47ea22280ef13f375cbbd4d673cb2d553bf7d390668685abb889940a9e00d28a0b618df8b53f67e628bb303430c527585507ebd79d6605d4e577450b");
		
		StringTokenizer stz = new StringTokenizer(_mInData, _mIdentifier);
		// The token count is taken up front so the loop can recognise the last piece: listIndex
		// starts at 1, and only the piece where it reaches the count takes the VID branch.
		int listCount = stz.countTokens();
		int listIndex = 1;
		String strData = "";
		String result = "";
		
		while ( stz.hasMoreTokens() )
		{
			if (listIndex < listCount) 
			{
				String strTemp = stz.nextToken();	
				result += SignDataCMS( _mXAddr, _mDN, strTemp, _mHashAlgo, _mCertPolicy, _mOpt );
				result += _mIdentifier;
			} else {
				if (listIndex >= listCount) 
				{
					strData = stz.nextToken();
					
					// Stored just before the VID signature so that, with purpose flag 0x0008,
					// SignDataWithVID signs without prompting. Without 0x0008 or 0x0010 the prompt
					// still appears and its value replaces this one.
					SetIDNum(_mIDNum);
					result += SignDataWithVID( _mXAddr, _mDN, strData, _mStrVID, _mHashAlgo, _mCertPolicy, _mOpt );
					GetVidInfo();
				}
			}
			
			listIndex++;
		}

		SetAttribute("sec_option", "0:hard:iccard");
		ClearCachedData(_mXAddr, 0);
		
		return result;
	}

	/**
	 * Registers a CA certificate under the given name with CertMgr, using a fixed first argument
	 * of 1.
	 */
	@JavascriptInterface
	public int PutCACert(String _mCACert, String _mCACertName)
	{
		mCoreUtil.resetError();
		return mCertMgr.putCACert(1, _mCACert, _mCACertName);
	}

	/**
	 * Asks for media and password through RequestCertificate or its TransKey variant, then runs
	 * CMP type 2 in CMPProgressDialog with the reference number and authorization code. Returns 0
	 * on RESULT_OK and -1 when either dialog ends otherwise; only the first dialog records an
	 * error (10000010).
	 */
	@JavascriptInterface
	public int ReissueCertificate(int _mCAPort, String _mCAHostName, String _mRefNumber, String _mAuthCode, int _mCertComp)
	{
		mCoreUtil.resetError();
		int mediaID = EnvironmentConfig.mSDCardOnlyUse == true ? 101 : 1401;

		Intent intent;

		if(EnvironmentConfig.mMTransKeyUsage)
		{
			intent = new Intent(mGlobalContext, RequestCertificateWithTransKey.class);
		}
		else
		{
			intent = new Intent(mGlobalContext, RequestCertificate.class);
		}

		intent.putExtra("request_cert_window_mediaid_key", mediaID);
		mBlockerActivityResult = BlockerActivityUtil.startBlockerActivity(mGlobalContext, intent);

		if (mBlockerActivityResult.getResultCode() != -1)
		{
			mCoreUtil.setError(10000010);

			return -1;
		}

		mediaID = mBlockerActivityResult.getData().getIntExtra("request_cert_window_mediaid_key", -1);

		byte[] password = null;
		byte[] randomValue = null;
		String encPass = null;

		if(EnvironmentConfig.mMTransKeyEncryptionUsage)
		{
			// With TransKey encryption the random value arrives under the same
			// request_cert_window_password_key extra that carries plain password bytes otherwise.
			randomValue = mBlockerActivityResult.getData().getByteArrayExtra("request_cert_window_password_key");
			encPass = mBlockerActivityResult.getData().getStringExtra("request_cert_window_encrypted_data_key");
		}
		else
		{
			password = mBlockerActivityResult.getData().getByteArrayExtra("request_cert_window_password_key");
		}

		intent = new Intent(mGlobalContext, CMPProgressDialog.class);
		intent.putExtra("cmp_type_key", 2);
		intent.putExtra("ca_port_key", _mCAPort);
		intent.putExtra("ca_addr_key", _mCAHostName);
		intent.putExtra("media_id_key", mediaID);
		intent.putExtra("ref_num_key", _mRefNumber);
		intent.putExtra("auth_code_key", _mAuthCode);
		intent.putExtra("ca_type_key", _mCertComp);

		if(EnvironmentConfig.mMTransKeyEncryptionUsage)
		{
			intent.putExtra("random_value_key", randomValue);
			intent.putExtra("encrypted_data_key", encPass);
		}
		else
		{
			intent.putExtra("password_key", password);
		}


		mBlockerActivityResult = BlockerActivityUtil.startBlockerActivity(mGlobalContext, intent);

		if (mBlockerActivityResult.getResultCode() != -1)
			return -1;

		// Wipes the collected password or random value once the CMP exchange has succeeded.
		XUtil.resetByteArray(password, randomValue);
		return 0;
	}

	/**
	 * Same as RenewCertificateEx with option 0.
	 */
	@JavascriptInterface
	public int RenewCertificate(int _mCAPort, String _mCAHostName, int _mOption, int _mCertComp)
	{
		return RenewCertificateEx(_mCAPort, _mCAHostName, _mOption, _mCertComp, 0);
	}

	/**
	 * The user picks the certificate to renew (call_mode_renew), and the picker returns old and
	 * new password material. CMP type 1 then runs in CMPProgressDialog. For _mCertComp 101 the
	 * picker gets target category 50 instead of 0. Returns 0 on RESULT_OK and -1 otherwise; a
	 * cancelled picker records 10000007 and code 2 records 10000013.
	 */
	@JavascriptInterface
	public int RenewCertificateEx(int _mCAPort, String _mCAHostName, int _mOption, int _mCertComp, int _mOpt)
	{
		mCoreUtil.resetError();

		int mediaID = (EnvironmentConfig.mSDCardOnlyUse == true)? 101: 1401;

		int targetCategory = 0;

		if (_mCertComp == 101) 
			targetCategory = 50;

		showCertSelectWindow("call_mode_renew", mSessionID, "", mediaID,
				2, targetCategory, "", "", _mOpt);

		if (mBlockerActivityResult.getResultCode() == 0)
		{
			mCoreUtil.setError(10000007);

			return -1;
		}

		if (mBlockerActivityResult.getResultCode() == 2)
		{
			mCoreUtil.setError(10000013);

			return -1;
		}

		mediaID = mBlockerActivityResult.getData().getIntExtra("media_id_key", -1);

		String dn = mBlockerActivityResult.getData().getStringExtra("subject_rdn_key");

		byte[] oldPassword = null;
		byte[] newPassword = null;
		byte[] randomValue = null;
		String encOldPass = null;
		String encNewPass = null;

		// TransKey encryption swaps the two plain passwords for one random value plus encrypted
		// old and new password strings, and the CMP intent below mirrors the same choice.
		if(EnvironmentConfig.mMTransKeyEncryptionUsage)
		{
			randomValue = mBlockerActivityResult.getData().getByteArrayExtra("random_value_key");
			encOldPass = mBlockerActivityResult.getData().getStringExtra("encrypted_data_key");
			encNewPass = mBlockerActivityResult.getData().getStringExtra("new_encrypted_data_key");
		}
		else
		{
			oldPassword = mBlockerActivityResult.getData().getByteArrayExtra("old_password_key");
			newPassword = mBlockerActivityResult.getData().getByteArrayExtra("password_key");
		}

		Intent intent = new Intent(mGlobalContext, CMPProgressDialog.class);
		intent.putExtra("cmp_type_key", 1);
		intent.putExtra("ca_port_key", _mCAPort);
		intent.putExtra("ca_addr_key", _mCAHostName);
		intent.putExtra("subject_dn_key", dn);
		intent.putExtra("media_id_key", mediaID);
		intent.putExtra("ca_type_key", _mCertComp);
		intent.putExtra("option_key", _mOption);

		if(EnvironmentConfig.mMTransKeyEncryptionUsage)
		{
			intent.putExtra("random_value_key", randomValue);
			intent.putExtra("encrypted_data_key", encOldPass);
			intent.putExtra("new_encrypted_data_key", encNewPass);
		}
		else
		{
			intent.putExtra("old_password_key", oldPassword);
			intent.putExtra("new_password_key", newPassword);
		}


		mBlockerActivityResult = BlockerActivityUtil.startBlockerActivity(mGlobalContext, intent);

		int result = 0;

		if (mBlockerActivityResult.getResultCode() != -1)
		{
			result = -1;
		}

		// Both password arrays are wiped whether or not CMP succeeded; in TransKey mode both are
		// null.
		XUtil.resetByteArray(newPassword, oldPassword);

		return result;
	}

	/**
	 * Same as RequestCertificateEx with authorization type 0 and empty CA and RA names.
	 */
	@JavascriptInterface
	public int RequestCertificate(int _mCAPort, String _mCAHostName, String _mRefNumber, String _mAuthCode, int _mCertComp)
	{
		return RequestCertificateEx(_mCAPort, _mCAHostName, _mRefNumber, _mAuthCode, _mCertComp, 0, "", "");
	}

	/**
	 * Collects media and password as ReissueCertificate does, then runs CMP type 0 with the CA
	 * authorization type and the CA and RA names. Returns 0 only when the CMP dialog ends with
	 * RESULT_OK, otherwise -1.
	 */
	@JavascriptInterface
	public int RequestCertificateEx(int _mCAPort, String _mCAHostName, String _mRefNumber, String _mAuthCode, int _mCertComp,
			int _mCAAuthType, String _mCACertDN, String _mRSACertDN)
	{

		mCoreUtil.resetError();
		int mediaID = (EnvironmentConfig.mSDCardOnlyUse == true)? 101: 1401;

		Intent intent;

		if(EnvironmentConfig.mMTransKeyUsage)
		{
			intent = new Intent(mGlobalContext, RequestCertificateWithTransKey.class);
		}
		else
		{
			intent = new Intent(mGlobalContext, RequestCertificate.class);
		}

		intent.putExtra("request_cert_window_mediaid_key", mediaID);
		mBlockerActivityResult = BlockerActivityUtil.startBlockerActivity(mGlobalContext, intent);

		if (mBlockerActivityResult.getResultCode() != -1)
		{
			mCoreUtil.setError(10000010);

			return -1;
		}

		mediaID = mBlockerActivityResult.getData().getIntExtra("request_cert_window_mediaid_key", -1);

		byte[] password = null;
		byte[] randomValue = null;
		String encPass = null;

		if(EnvironmentConfig.mMTransKeyEncryptionUsage)
		{
			randomValue = mBlockerActivityResult.getData().getByteArrayExtra("request_cert_window_password_key");
			encPass = mBlockerActivityResult.getData().getStringExtra("request_cert_window_encrypted_data_key");
		}
		else
		{
			password = mBlockerActivityResult.getData().getByteArrayExtra("request_cert_window_password_key");
		}

		// media 401 needs the PKCS#11 password first
		if (mediaID == 401)
		{
			// Media 401 needs an extra PKCS11Password dialog: result 100 records 10000141, and
			// anything but RESULT_OK returns -1 before CMP starts.
			BlockerActivityResult pkcs11Result = BlockerActivityUtil.startBlockerActivity(mGlobalContext,
					new Intent(mGlobalContext, PKCS11Password.class));

			if (pkcs11Result.getResultCode() == 100)
				XCoreUtil.getInstance().setError(10000141);

			if (pkcs11Result.getResultCode() != -1)
				return -1;
		}

		intent = new Intent(mGlobalContext, CMPProgressDialog.class);

		intent.putExtra("cmp_type_key", 0);
		intent.putExtra("ca_port_key", _mCAPort);
		intent.putExtra("ca_addr_key", _mCAHostName);
		intent.putExtra("media_id_key", mediaID);
		intent.putExtra("ref_num_key", _mRefNumber);
		intent.putExtra("auth_code_key", _mAuthCode);
		intent.putExtra("ca_type_key", _mCertComp);
		intent.putExtra("option_key", _mCAAuthType);
		intent.putExtra("ca_name_key", _mCACertDN);
		intent.putExtra("ra_name_key", _mRSACertDN);

		if(EnvironmentConfig.mMTransKeyEncryptionUsage)
		{
			intent.putExtra("random_value_key", randomValue);
			intent.putExtra("encrypted_data_key", encPass);
		}
		else
		{
			intent.putExtra("password_key", password);
		}

		mBlockerActivityResult = BlockerActivityUtil.startBlockerActivity(mGlobalContext, intent);

		int resultCode = -1;

		if (mBlockerActivityResult.getResultCode() == -1)
		{
			resultCode = 0;
		}

		// For media 401 the media list is queried with 400 after the CMP attempt, whether or not
		// it succeeded.
		if (mediaID == 401)
			mCertMgr.getMediaList(400, 0, 1);

		XUtil.resetByteArray(password, randomValue);

		return resultCode;
	}

	/**
	 * Follows the same picker flow as RenewCertificateEx, with call_mode_revoke and category 50
	 * for auth media 101. The revocation then runs directly through CMPMgr without a progress
	 * dialog, and CMPMgr's return value becomes the method's result.
	 */
	@JavascriptInterface
	public int RevokeCertificate(int _mCAPort, String _mCAHostName, int _mAuthType, int _mCertComp, int _mAuthMedia, int _mOpt)
	{
		mCoreUtil.resetError();

		int mediaID = (EnvironmentConfig.mSDCardOnlyUse) ? 101: 1401;

		int targetCategory = 0;

		if (_mAuthMedia == 101) 
			targetCategory = 50;

		showCertSelectWindow("call_mode_revoke", mSessionID, "", mediaID,
				2, targetCategory, "", "", _mOpt);

		if (mBlockerActivityResult.getResultCode() == 0)
		{
			mCoreUtil.setError(10000007);

			return -1;
		}

		if (mBlockerActivityResult.getResultCode() == 2)
		{
			mCoreUtil.setError(10000013);

			return -1;
		}

		mediaID = mBlockerActivityResult.getData().getIntExtra("media_id_key", -1);

		String dn = mBlockerActivityResult.getData().getStringExtra("subject_rdn_key");

		byte[] password = null;
		byte[] randomValue = null;
		String encPass = null;

		if(EnvironmentConfig.mMTransKeyEncryptionUsage)
		{
			randomValue = mBlockerActivityResult.getData().getByteArrayExtra("random_value_key");
			encPass = mBlockerActivityResult.getData().getStringExtra("encrypted_data_key");
		}
		else
		{
			password = mBlockerActivityResult.getData().getByteArrayExtra("password_key");
		}

		if(EnvironmentConfig.mMTransKeyEncryptionUsage)
		{
			return mCMPMgr.RevokeCertificate(_mCAPort, _mCAHostName, dn, mediaID, _mAuthType, _mCertComp,
					_mAuthMedia, randomValue, encPass);
		}
		else
		{
			return mCMPMgr.RevokeCertificate(_mCAPort, _mCAHostName, dn, mediaID, _mAuthType, _mCertComp,
					_mAuthMedia, password);
		}
	}

	/**
	 * Stores a per-session attribute in XCoreUtil; a sec_option set here is what
	 * isShowSelectCertWindow parses.
	 */
	@JavascriptInterface
	public void SetAttribute(String _mName, String _mValue)
	{
		mCoreUtil.setAttribute(mSessionID, _mName, _mValue);
	}

	/**
	 * A null or empty path falls back to "/sdcard", as in GetExternalPath; the media list is then
	 * queried with 100.
	 */
	@JavascriptInterface
	public void SetExternalPath(String _mPath)
	{
		if (_mPath == null || _mPath.equals(""))
			_mPath = "/sdcard";
		
		mCoreUtil.setExternalPath(_mPath);
		
		mCertMgr.getMediaList(100, 0, 1);
	}

	/**
	 * Stores the host name per session in XCoreUtil.
	 */
	@JavascriptInterface
	public void SetHostName(String _mHostName)
	{
		mCoreUtil.setHostName(mSessionID, _mHostName);
	}

	/**
	 * Stores the ID number for the next VID signature; SignDataWithVID with flag 0x0008 relies on
	 * it instead of prompting.
	 */
	@JavascriptInterface
	public int SetIDNum(String _mIDN)
	{
		mCoreUtil.resetError();

		return mSignEnvelopMgr.setIdNum(_mIDN);
	}

	/**
	 * Passes the issuer DN mapping, raw TBS data and type straight to CertMgr.
	 */
	@JavascriptInterface
	public int SetIssuerConvertTable(String _mOrgIssuerDN, String _mDestIssuerDN, String _mRawTBS, int _mType)
	{
		mCoreUtil.resetError();

		return mCertMgr.setIssuerConvertTable(_mOrgIssuerDN, _mDestIssuerDN, _mRawTBS, _mType);
	}

	/**
	 * Signs through signDataAdd, optionally after showing the plain message extracted from
	 * _mInData. The picker here always uses media type 20 and no serial; flag 0x0002 changes only
	 * the starting media and DN.
	 */
	@JavascriptInterface
	public String SignDataAdd(String _mXAddr, String _mDN, String _mInData, int _mPurposeCategory, String _mPCSubject, int _mOpt)
	{
		mCoreUtil.resetError();

		int mediaID = (EnvironmentConfig.mSDCardOnlyUse == true)? 101: 1401;

		if ((_mPurposeCategory & XW_FVIEW_SIGNDATA_CONFIRM) != 0)
		{
			String[] signMessageConfirmFilename = new String[1];
			String[] signMessageConfirmData = new String[1];

			// getPlainData extracts the file name and plain message from the input; a non-zero
			// result records 10000006 and returns "" before any dialog opens.
			int result = mSignEnvelopMgr.getPlainData(_mInData, signMessageConfirmFilename, signMessageConfirmData);

			if (result != 0)
			{
				mCoreUtil.setError(10000006);

				return "";
			}

			Intent intent = new Intent(mGlobalContext, SignMessageConfirm.class);
			intent.putExtra("sign_message_confirm_plain_message_key", signMessageConfirmData[0]);
			mBlockerActivityResult = BlockerActivityUtil.startBlockerActivity(mGlobalContext, intent);

			// Only RESULT_CANCELED (0) aborts; any other result code goes on to signing.
			if (mBlockerActivityResult.getResultCode() == 0)
			{
				mCoreUtil.setError(10000006);

				return "";
			}
		}

		String dn = _mDN;

		if ((_mPurposeCategory & XW_FVIEW_CERT_LOGIN) != 0)
		{
			mediaID = mSessionMgr.getSessionClientMedia(_mXAddr);
			dn = mSessionMgr.getSessionClientRDN(_mXAddr);
		}

		boolean isShowSelectCertWindow = isShowSelectCertWindow(mSessionID, _mXAddr);

		byte[] password = null;
		byte[] randomValue = null;
		String encPass = null;
		String selectedDN = "";

		if (isShowSelectCertWindow)
		{
			showCertSelectWindow("call_mode_sign", mSessionID, _mXAddr, mediaID,
					2, 20, dn, "", _mOpt);

			if (mBlockerActivityResult.getResultCode() == 0)
			{
				mCoreUtil.setError(10000006);

				return "";
			}

			if (mBlockerActivityResult.getResultCode() == 2)
			{
				mCoreUtil.setError(10000013);

				return "";
			}

			mediaID = mBlockerActivityResult.getData().getIntExtra("media_id_key", 1);

			selectedDN = mBlockerActivityResult.getData().getStringExtra("subject_rdn_key");

			if(EnvironmentConfig.mMTransKeyEncryptionUsage)
			{
				randomValue = mBlockerActivityResult.getData().getByteArrayExtra("random_value_key");
				encPass = mBlockerActivityResult.getData().getStringExtra("encrypted_data_key");
			}
			else
			{
				password = mBlockerActivityResult.getData().getByteArrayExtra("password_key");
			}
		}

		String result;
		if(EnvironmentConfig.mMTransKeyEncryptionUsage)
		{
			result = mSignEnvelopMgr.signDataAdd(mSessionID, _mXAddr, mediaID, selectedDN, randomValue, encPass, _mInData, _mPurposeCategory);
		}
		else
		{
			// The non-TransKey overload also takes a fixed 14 ahead of the purpose category.
			result = mSignEnvelopMgr.signDataAdd(mSessionID, _mXAddr, mediaID, selectedDN, password, _mInData, 14, _mPurposeCategory);
		}

		return result;
	}

	/**
	 * Signs by DN alone, delegating with an empty serial and type 1.
	 */
	@JavascriptInterface
	public String SignDataCMS(String _mXAddr, String _mDN, String _mInData, int _mPurposeCategory, String _mPCSubject, int _mOpt)
	{
		return SignDataCMSWithSerial(_mXAddr, _mDN, "", 1, _mInData, _mPurposeCategory, _mPCSubject, _mOpt);
	}

	/**
	 * The steps run in order: an optional confirmation dialog, then the login session's media and
	 * RDN for flag 0x0002. Next comes the picker unless cached data allows skipping it, and last
	 * signDataCMS with the purpose bits plus 0x0200. Cancelling either dialog records 10000006 and
	 * code 2 from the picker records 10000013, both returning "".
	 */
	@JavascriptInterface
	public String SignDataCMSWithSerial(String _mXAddr, String _mDN, String _mCertSerial, int _mType, String _mInData, int _mPurposeCategory, String _mPCSubject, int _mOpt)
	{
		mCoreUtil.resetError();

		int mediaID = (EnvironmentConfig.mSDCardOnlyUse == true)? 101: 1401;

		if ((_mPurposeCategory & XW_FVIEW_SIGNDATA_CONFIRM) != 0)
		{
			Intent intent = new Intent(mGlobalContext, SignMessageConfirm.class);
			intent.putExtra("sign_message_confirm_plain_message_key", _mInData);
			mBlockerActivityResult = BlockerActivityUtil.startBlockerActivity(mGlobalContext, intent);

			if (mBlockerActivityResult.getResultCode() == 0)
			{
				mCoreUtil.setError(10000006);

				return "";
			}
		}

		String dn = _mDN;
		int mediaType = 20;

		if ((_mPurposeCategory & XW_FVIEW_CERT_LOGIN) != 0)
		{
			mediaID = mSessionMgr.getSessionClientMedia(_mXAddr);
			dn = mSessionMgr.getSessionClientRDN(_mXAddr);
			mediaType = 14;
		}

		boolean isShowSelectCertWindow = isShowSelectCertWindow(mSessionID, _mXAddr);

		byte[] password = null;
		byte[] randomValue = null;
		String encPass = null;
		String selectedDN = "";

		if(isShowSelectCertWindow)
		{
			showCertSelectWindow("call_mode_sign", mSessionID, _mXAddr, mediaID,
					2, mediaType, dn, _mCertSerial, _mOpt);

			if (mBlockerActivityResult.getResultCode() == 0)
			{
				mCoreUtil.setError(10000006);

				return "";
			}

			if (mBlockerActivityResult.getResultCode() == 2)
			{
				mCoreUtil.setError(10000013);

				return "";
			}

			mediaID = mBlockerActivityResult.getData().getIntExtra("media_id_key", 1);

			selectedDN = mBlockerActivityResult.getData().getStringExtra("subject_rdn_key");

			if(EnvironmentConfig.mMTransKeyEncryptionUsage)
			{
				randomValue = mBlockerActivityResult.getData().getByteArrayExtra("random_value_key");
				encPass = mBlockerActivityResult.getData().getStringExtra("encrypted_data_key");
			}
			else
			{
				password = mBlockerActivityResult.getData().getByteArrayExtra("password_key");
			}
		}


		// Adds the sign-attribute bit before signing; for example purpose 0x0003 becomes 0x0203.
		_mPurposeCategory += XW_FVIEW_INCLUDE_SIGNATT;

		String result;

		if(EnvironmentConfig.mMTransKeyEncryptionUsage)
		{
			result = mSignEnvelopMgr.signDataCMS(mSessionID, _mXAddr, mediaID, selectedDN, randomValue, encPass, _mInData, _mPurposeCategory);
		}
		else
		{
			result = mSignEnvelopMgr.signDataCMS(mSessionID, _mXAddr, mediaID, selectedDN, password, _mInData, 14, _mPurposeCategory);
		}

		// The password or random value is wiped after signing; both are null when the picker was
		// skipped.
		XUtil.resetByteArray(password, randomValue);

		return result;
	}


	/**
	 * Signs like SignDataCMSWithSerial, without adding 0x0200, after an ID number has been stored
	 * in SignEnvelopMgr. Unless 0x0008 or 0x0010 is set, XecureSmartInputVID, or its TransKey
	 * variant, prompts for it. 0x0010 stores an empty ID number instead, and 0x0008 keeps what
	 * SetIDNum stored earlier. With 0x0004 the ID number is also enveloped with _mIDCert after
	 * signing.
	 */
	@JavascriptInterface
	public String SignDataWithVID(String _mXAddr, String _mDN, String _mInData, String _mIDCert, int _mPurposeCategory, String _mPCSubject, int _mOpt)
	{
		mCoreUtil.resetError();

		int mediaID = (EnvironmentConfig.mSDCardOnlyUse == true)? 101: 1401;

		if ((_mPurposeCategory & XW_FVIEW_SIGNDATA_CONFIRM) != 0)
		{
			Intent intent = new Intent(mGlobalContext, SignMessageConfirm.class);
			intent.putExtra("sign_message_confirm_plain_message_key", _mInData);
			mBlockerActivityResult = BlockerActivityUtil.startBlockerActivity(mGlobalContext, intent);

			if (mBlockerActivityResult.getResultCode() == 0)
			{
				mCoreUtil.setError(10000006);

				return "";
			}
		}

		String dn = _mDN;

		int mediaType = 20;
		if ((_mPurposeCategory & XW_FVIEW_CERT_LOGIN) != 0)
		{
			mediaID = mSessionMgr.getSessionClientMedia(_mXAddr);
			dn = mSessionMgr.getSessionClientRDN(_mXAddr);
			mediaType = 14;
		}

		String selectedDN = "";
		byte[] password = null;
		byte[] randomValue = null;
		String encPass = null;

		if (isShowSelectCertWindow(mSessionID,_mXAddr))
		{
			showCertSelectWindow("call_mode_sign", mSessionID, _mXAddr, mediaID, 2, 
					mediaType, dn, "", _mOpt);

			if (mBlockerActivityResult.getResultCode() == 0)
			{
				mCoreUtil.setError(10000006);

				return "";
			}

			if (mBlockerActivityResult.getResultCode() == 2)
			{
				mCoreUtil.setError(10000013);

				return "";
			}

			mediaID = mBlockerActivityResult.getData().getIntExtra("media_id_key", 1);

			selectedDN = mBlockerActivityResult.getData().getStringExtra("subject_rdn_key");

			if(EnvironmentConfig.mMTransKeyEncryptionUsage)
			{
				randomValue = mBlockerActivityResult.getData().getByteArrayExtra("random_value_key");
				encPass = mBlockerActivityResult.getData().getStringExtra("encrypted_data_key");
			}
			else
			{
				password = mBlockerActivityResult.getData().getByteArrayExtra("password_key");
			}
		}


		// Example: purpose 0x0008 makes uiTypeOK true without 0x0010, so neither the prompt nor
		// the empty ID number runs; purpose 0x0001 shows the confirmation and then the prompt.
		boolean uiTypeOK = ((_mPurposeCategory & XW_FVIEW_CREATE_VID_NO_IDN) != 0) || 
                ((_mPurposeCategory & XW_FVIEW_CREATE_VID_FROM_WEB) != 0);
		
		if (uiTypeOK == false)
		{
			Intent intent;
			// The prompt class follows the TransKey keyboard flag, while the form of the returned
			// data follows the separate TransKey encryption flag.
			if(EnvironmentConfig.mMTransKeyUsage)
			{
				intent = new Intent(mGlobalContext, XecureSmartInputVIDWithTransKey.class);
			}
			else
			{
				intent = new Intent(mGlobalContext, XecureSmartInputVID.class);
			}
			
			intent.putExtra("xecure_smart_input_vid_key", _mInData);
			mBlockerActivityResult = BlockerActivityUtil.startBlockerActivity(mGlobalContext, intent);

			if (mBlockerActivityResult.getResultCode() != -1)
			{
				mCoreUtil.setError(10000006);

				return "";
			}

			if(EnvironmentConfig.mMTransKeyEncryptionUsage)
			{
				byte[] vidRandomValue = mBlockerActivityResult.getData().getByteArrayExtra("random_value_key");
				String vidEncData = mBlockerActivityResult.getData().getStringExtra("encrypted_data_key");
				mSignEnvelopMgr.setIdNum(vidRandomValue, vidEncData);
			}
			else
			{
				byte[] vidKey = mBlockerActivityResult.getData().getByteArrayExtra(mVidKey);
				mSignEnvelopMgr.setIdNum(vidKey);
			}

		}
		else if ((_mPurposeCategory & XW_FVIEW_CREATE_VID_NO_IDN) != 0)
		{
			// A non-zero result from storing the empty ID number ends the call with "", without an
			// error code set here.
			if (mSignEnvelopMgr.setIdNum("") != 0)
				return "";
		}


		String result;
		if(EnvironmentConfig.mMTransKeyEncryptionUsage)
		{
			result = mSignEnvelopMgr.signDataCMS(mSessionID, _mXAddr, mediaID, selectedDN, randomValue, encPass, _mInData, _mPurposeCategory);
		}
		else
		{
			result = mSignEnvelopMgr.signDataCMS(mSessionID, _mXAddr, mediaID, selectedDN, password, _mInData, 14, _mPurposeCategory);
		}

		// Runs only after signing and reuses the media, DN and password material chosen for the
		// signature.
		if ((_mPurposeCategory & XW_FVIEW_CREATE_VID_FROM_IDN) != 0)
		{
			if(EnvironmentConfig.mMTransKeyEncryptionUsage)
			{
				mSignEnvelopMgr.envelopIdNum(mSessionID, _mXAddr, mediaID, selectedDN, randomValue, encPass, _mIDCert);
			}
			else
			{
				mSignEnvelopMgr.envelopIdNum(mSessionID, _mXAddr, mediaID, selectedDN, password, 14, _mIDCert);
			}
		}

		return result;
	}

	/**
	 * Follows the same flow as SignDataWithVID, but the picker is filtered by _mCertSerial. The
	 * ID-number prompt is always XecureSmartInputVID returning plain vid_key bytes, whatever the
	 * TransKey flags say.
	 */
	@JavascriptInterface
	public String SignDataWithVID_Serial(String _mXAddr, String _mDN, String _mCertSerial, int _mType, String _mInData, String _mIDCert, int _mPurposeCategory, String _mPCSubject, int _mOpt)
	{
		mCoreUtil.resetError();

		int mediaID = (EnvironmentConfig.mSDCardOnlyUse == true)? 101: 1401;

		if ((_mPurposeCategory & XW_FVIEW_SIGNDATA_CONFIRM) != 0)
		{
			Intent intent = new Intent(mGlobalContext, SignMessageConfirm.class);
			intent.putExtra("sign_message_confirm_plain_message_key", _mInData);
			mBlockerActivityResult = BlockerActivityUtil.startBlockerActivity(mGlobalContext, intent);

			if (mBlockerActivityResult.getResultCode() == 0)
			{
				mCoreUtil.setError(10000006);

				return "";
			}
		}

		String dn = _mDN;

		int mediaType = 20;
		if ((_mPurposeCategory & XW_FVIEW_CERT_LOGIN) != 0)
		{
			mediaID = mSessionMgr.getSessionClientMedia(_mXAddr);
			dn = mSessionMgr.getSessionClientRDN(_mXAddr);
			mediaType = 14;
		}

		String selectedDN = "";
		byte[] password = null;
		byte[] randomValue = null;
		String encPass = null;

		if (isShowSelectCertWindow(mSessionID, _mXAddr))
		{
			showCertSelectWindow("call_mode_sign", mSessionID, _mXAddr, mediaID, 2, 
					mediaType, dn, _mCertSerial, _mOpt);

			if (mBlockerActivityResult.getResultCode() == 0)
			{
				mCoreUtil.setError(10000006);

				return "";
			}

			if (mBlockerActivityResult.getResultCode() == 2)
			{
				mCoreUtil.setError(10000013);

				return "";
			}

			mediaID = mBlockerActivityResult.getData().getIntExtra("media_id_key", 1);

			selectedDN = mBlockerActivityResult.getData().getStringExtra("subject_rdn_key");

			if(EnvironmentConfig.mMTransKeyEncryptionUsage)
			{
				randomValue = mBlockerActivityResult.getData().getByteArrayExtra("random_value_key");
				encPass = mBlockerActivityResult.getData().getStringExtra("encrypted_data_key");
			}
			else
			{
				password = mBlockerActivityResult.getData().getByteArrayExtra("password_key");
			}
		}


		boolean uiTypeOK = ((_mPurposeCategory & XW_FVIEW_CREATE_VID_NO_IDN) != 0) || 
                ((_mPurposeCategory & XW_FVIEW_CREATE_VID_FROM_WEB) != 0);
		if (uiTypeOK == false)
		{
			Intent intent = new Intent(mGlobalContext, XecureSmartInputVID.class);
			intent.putExtra("xecure_smart_input_vid_key", _mInData);
			mBlockerActivityResult = BlockerActivityUtil.startBlockerActivity(mGlobalContext, intent);

			if (mBlockerActivityResult.getResultCode() != -1)
			{
				mCoreUtil.setError(10000006);

				return "";
			}

			byte[] vidKey = mBlockerActivityResult.getData().getByteArrayExtra(mVidKey);
			mSignEnvelopMgr.setIdNum(vidKey);
		}
		else if ((_mPurposeCategory & XW_FVIEW_CREATE_VID_NO_IDN) != 0)
		{
			if (mSignEnvelopMgr.setIdNum("") != 0)
				return "";
		}

		String result;
		if(EnvironmentConfig.mMTransKeyEncryptionUsage)
		{
			result = mSignEnvelopMgr.signDataCMS(mSessionID, _mXAddr, mediaID, selectedDN, randomValue, encPass, _mInData, _mPurposeCategory);
		}
		else
		{
			result = mSignEnvelopMgr.signDataCMS(mSessionID,
		                                            _mXAddr,
		                                            mediaID,
		                                            selectedDN,
		                                            password,
		                                            _mInData,
		                                            14,
		                                            _mPurposeCategory);
		}

		if ((_mPurposeCategory & XW_FVIEW_CREATE_VID_FROM_IDN) != 0)
		{
			if(EnvironmentConfig.mMTransKeyEncryptionUsage)
			{
				mSignEnvelopMgr.envelopIdNum(mSessionID, _mXAddr, mediaID, selectedDN, randomValue, encPass, _mIDCert);
			}
			else
			{
			mSignEnvelopMgr.envelopIdNum(mSessionID,
			                             _mXAddr,
			                             mediaID,
			                             selectedDN,
			                             password,
			                             14,
			                             _mIDCert);
			}
		}

		return result;
	}

	/**
	 * Verifies the signed data against a scenario ID and additional information in SignEnvelopMgr.
	 */
	@JavascriptInterface
	public String VerifySignedData(String _mSignedData, int _mScenarioID, String _mAdditionalInformation)
	{
		mCoreUtil.resetError();

		return mSignEnvelopMgr.verifySignedData(_mSignedData, _mScenarioID, _mAdditionalInformation);
	}

	public void setBlockMgrCallersContext(Context context)
	{

	}

	/**
	 * These getters return the value last stored by the matching setter, or null if it was never
	 * set.
	 */
	@JavascriptInterface
	public String getCSPProviders()
	{
		return mCSPProviders;
	}

	@JavascriptInterface
	public String getCertLocation()
	{
		return mCertLocation;
	}

	@JavascriptInterface
	public String getFuncLicense()
	{
		return mFuncLicense;
	}

	@JavascriptInterface
	public String getLanguage()
	{
		return this.mLanguage;
	}

	@JavascriptInterface
	public String getLimitPinNum()
	{
		return mLimitPinNum;
	}

	@JavascriptInterface
	public String getP11Providers()
	{
		return mP11Providers;
	}

	@JavascriptInterface
	public String getSecContext()
	{
		return mSecContext;
	}

	@JavascriptInterface
	public String getSecDesc()
	{
		return mSecDesc;
	}

	@JavascriptInterface
	public String getSecKeyStroke()
	{
		return mSecKeyStroke;
	}

	@JavascriptInterface
	public String getSecOption()
	{
		return mSecOption;
	}

	/**
	 * The same value keys the session attributes, block encryption and every file activity started
	 * here.
	 */
	@JavascriptInterface
	public long getSessionID()
	{
		return mSessionID;
	}

	/**
	 * These setters only store into fields of the shared instance; no other method in this class
	 * reads those fields.
	 */
	@JavascriptInterface
	public void setCSPProviders(String _mCSPProviders)
	{
		mCSPProviders = _mCSPProviders;
	}

	@JavascriptInterface
	public void setCertLocation(String _mCertLocation)
	{
		mCertLocation = _mCertLocation;
	}

	@JavascriptInterface
	public void setFuncLicense(String _mFuncLicense)
	{
		mFuncLicense = _mFuncLicense;
	}

	@JavascriptInterface
	public void setLanguage(String _mLanguage)
	{
		mLanguage = _mLanguage;
	}
	
	@JavascriptInterface
	public void setLimitPinNum(String _mLimitPinNum)
	{
		mLimitPinNum = _mLimitPinNum;
	}

	@JavascriptInterface
	public void setP11Providers(String _mP11Providers)
	{
		mP11Providers = _mP11Providers;
	}

	@JavascriptInterface
	public void setSecContext(String _mSecContext)
	{
		mSecContext = _mSecContext;
	}

	@JavascriptInterface
	public void setSecDesc(String _mSecDesc)
	{
		mSecDesc = _mSecDesc;
	}

	@JavascriptInterface
	public void setSecKeyStroke(String _mSecKeyStroke)
	{
		mSecKeyStroke = _mSecKeyStroke;
	}

	@JavascriptInterface
	public void setSecOption(String _mSecOption)
	{
		mSecOption = _mSecOption;
	}

}

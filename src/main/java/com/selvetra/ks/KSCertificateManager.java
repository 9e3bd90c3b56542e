/*
 * Manages certificate and private-key files on the device: deleting them, saving them under
 * per-organisation directories, reading them back, checking and changing key passwords, answering
 * challenges, verifying chains and running a CRL check over a network session. Paths are built by
 * joining decoded fragments with organisation names, common names or subject DNs, and
 * KSUtil.makeCertFilePath and makeKeyFilePath turn one base path into its certificate and key
 * files. Most password operations come in plain, byte[], RSSecureData (_s) and encrypted-with-seed
 * (_T) forms; the latter two clear or wipe the plain password after the KSPkcs8Util call. The one
 * piece of shared state is InnerNativeLibraryPath, which the libInitialize methods set before
 * calling KSNative.getInstance().
 */
package com.selvetra.ks;

import android.content.Context;
import android.os.Environment;

import com.selvetra.kslog.KSLog;
import com.raonsecure.securedata.RSSecureData;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * The raw List types used by the folder walk and delete helpers are why raw-type warnings are
 * suppressed for the whole class.
 */
@SuppressWarnings("rawtypes") 
public final class KSCertificateManager implements KSCertificateDirectory {

	/**
	 * The last libInitialize call decides this value. The no-argument form resets it to null. The
	 * Context form assigns it even when the file turns out to be missing. The String form assigns
	 * it only when the file exists.
	 */
	public static String InnerNativeLibraryPath = null;

	/**
	 * Bit flags for the option argument of changePwd_s, tested with a bitwise AND. For example,
	 * option 3 turns on both the same-password check and the complexity check.
	 */
	public static final int KSW_OPT_CHKPWD_ISSAME    = 1;
	public static final int KSW_OPT_CHKPWD_KISA      = 2;
	

	/**
	 * Accepts a directory entry only by the ending of its name. Entries whose names match none of
	 * the decoded suffixes are skipped, and DeleteCerts never descends into them.
	 */
	private static final class CertificateFilter implements FilenameFilter{
		@Override
		public boolean accept(File dir, String fileName){
			if(fileName.endsWith(KSPkcs1PublicKey.decodeString(""))){
				return true;
			}else if(fileName.endsWith(KSAddress.decodeString(""))){
				return true;
			}else if(fileName.endsWith(KSPkcs1PublicKey.decodeString(""))){
				return true;
			}else{
				return false;
			}
		}
	}

	/**
	 * Recursive delete that returns true only if every visited deletion succeeded. A missing path
	 * gives false. A plain file is deleted directly and the result of that delete is returned. For
	 * a directory, only the filtered entries are visited and the directory itself is kept. A
	 * directory with no matching entries gives true.
	 */
	public static boolean DeleteCerts(String dirPath){
		boolean result = true;
		File dir = new File(dirPath);
		if (!dir.exists()) {
		    return false;
		}

		if (!dir.isDirectory()) {
		    return dir.delete();
		}

		// The filter sees entry names only, so a subdirectory is recursed into only when its own
		// name ends with one of the accepted suffixes.
		String[] nsptList = dir.list(new CertificateFilter());
		// Because the result is ANDed in, one failed child makes the result false while the loop
		// still goes on to delete the remaining entries.
		for(String nsptFilePath : nsptList){
			// list() returns bare names, so resolve them against the directory
			result &= DeleteCerts(new File(dir, nsptFilePath).getPath());
		}

		return result;
	}
	
	/**
	 * 인증서를 삭제한다. 
	 * (현재는 인증서, 개인키, 관리자키 인증서, 관리자 개인키를 지운다.)
	 * @param KSCertificate certificate KSCertificate 클래스
	 * @return int 성공 0, 실패 0이 아닌수
	 */
	public static int deleteCert(KSCertificate certificate){
		// getPath() chooses the branch below. It is also the path handed to deleteCert(String)
		// when the certificate or key path turns out to be a directory.
		String orgCertPath = certificate.getPath();
		if(orgCertPath.contains("")){
			// These two paths are derived from the certificate's own cert and key paths, not from
			// orgCertPath.
			String userCertPath = KSUtil.makeCertFilePath(certificate.getCertPath());
			String userKeyPath = KSUtil.makeKeyFilePath(certificate.getKeyPath());
			
			File userCert = new File(userCertPath);
			// Each step returns its own error code at the first failure, in the order certificate,
			// key, km certificate, km key. A key failure therefore leaves the certificate already
			// deleted.
			if( !userCert.delete() ){
				return KSException.FAIL_CERT_DELETE;
			}
			
			File userKey = new File(userKeyPath);
			if( !userKey.delete() ){
				return KSException.FAIL_KEY_DELETE;
			}
			
			// The km certificate path is the user certificate path with one decoded fragment
			// replaced by another. A missing km file is not an error; only a failed delete of an
			// existing one is.
			File kmCert = new File(userCertPath.replace(KSCertificatePolicies.decodeString(""), KSX501Name.decodeString("")));
			if( kmCert.exists() ){
				if( !kmCert.delete() ){
					return KSException.FAIL_KMCERT_DELETE;
				}
			}
			
			// The km key is found the same way as the km certificate, starting from the user key
			// path, and it is likewise optional.
			File kmKey = new File(userKeyPath.replace(KSCertificatePolicies.decodeString(""), KSX501Name.decodeString("")));
			if( kmKey.exists() ){
				if( !kmKey.delete() ){
					return KSException.FAIL_KMKEY_DELETE;
				}
			}
		}else{
			File userCert = new File(certificate.getCertPath());
			File userKey = new File(certificate.getKeyPath());
			// Both paths must contain their respective fragments for this two-file delete. The
			// certificate is deleted before the key is attempted.
			if(certificate.getCertPath().contains(KSCertificatePolicies.decodeString("")) && certificate.getKeyPath().contains(KSX501Name.decodeString(""))){
				if(!userCert.delete()){
					return KSException.FAIL_KEY_DELETE;
				}else if(!userKey.delete()){
					return KSException.FAIL_KEY_DELETE;
				}
			}else if(userCert.isDirectory() || userKey.isDirectory()){
				return deleteCert(orgCertPath);
			}else{
				// deleteFolder removes only plain files. The following delete of the directory
				// therefore succeeds only when no subdirectory is left inside it.
				File userDir = new File(certificate.getDirPath());
				if(deleteFolder(userDir)){
					if(!userDir.delete()){
						return KSException.FAIL_KEY_DELETE;
					}
				}else{
					return KSException.FAIL_KEY_DELETE;
				}
			}
			// Zero means success in both branches, as the Javadoc states.
			return 0;
		}
		return 0;
	}

	/**
	 * Walks the tree depth-first. Each entry's absolute path is appended after its subtree, so a
	 * directory's files come before the directory itself. Unreadable directories are still listed
	 * but not entered. When listFiles returns null, because the path is not a directory or cannot
	 * be read, the list comes back unchanged. The same list object is mutated and returned.
	 */
	public static List searchFolder(final File folder, List list) {
	    final File[] files = folder.listFiles();
	    if (files != null) {
	        for (final File f : files) {
	            if (f.isDirectory() && f.canRead()) {
	                list = searchFolder(f, list);
	            }
	            list.add(f.getAbsolutePath());
	        }
	    }
	    return list;
	}

	/**
	 * Deletes only entries that are plain files when checked. Directories stay, and the boolean
	 * result of each delete is ignored. It returns false only when an exception escapes, for
	 * example a ClassCastException for a non-String element.
	 */
	public static boolean deleteFiles(final List list) {
	    try {
	        for (final Object object : list) {
	            final String sPath = (String) object;
	            final File f = new File(sPath);
	            if (f.isFile()) {
	                f.delete();
	            }
	        }
	        return true;
	    } catch (final Exception e) {
	        return false;
	    }
	}

	/**
	 * Composes searchFolder and deleteFiles on a fresh list. No directory is removed, including
	 * the folder itself.
	 */
	public static boolean deleteFolder(final File folder) {
	    final List list = new LinkedList();
	    return deleteFiles(searchFolder(folder, list));
	}
	
	/**
	 * 인증서를 삭제한다. 
	 * (현재는 인증서, 개인키, 관리자키 인증서, 관리자 개인키를 지운다.)
	 * @param String 인증서의 절대 경로 + 파일명
	 * @return int 성공 0, 실패 0이 아닌수
	 */
	public static int deleteCert(String orgCertPath){
		// A null or empty path is rejected with FAIL_CERT_DELETE before any file operation.
		if( orgCertPath == null || orgCertPath.equals("") ){
			return KSException.FAIL_CERT_DELETE;
		}

		// certPath starts as the given path and may have a decoded fragment stripped. It is used
		// only for the km files and the directory removal below.
		String certPath = orgCertPath;
		if(orgCertPath.contains(KSX501Name.decodeString(""))){
			certPath = certPath.replace(KSCertificatePolicies.decodeString(""), "");
		}else if(orgCertPath.contains(KSX501Name.decodeString(""))){
			certPath = certPath.replace(KSCertificatePolicies.decodeString(""), "");
		}

		// The certificate and key file names come from the unmodified orgCertPath.
		String userCertPath = KSUtil.makeCertFilePath(orgCertPath);
		String userKeyPath = KSUtil.makeKeyFilePath(orgCertPath);
		
		// Unlike the KSCertificate overload, this one continues after a failure, and a later
		// failure overwrites an earlier code. If both deletes fail, the result is FAIL_KEY_DELETE.
		int ret = 0;
		
		File userCert = new File(userCertPath);
		if( !userCert.delete() ){
			ret = KSException.FAIL_CERT_DELETE;
		}
		
		File userKey = new File(userKeyPath);
		if( !userKey.delete() ){
			ret = KSException.FAIL_KEY_DELETE;
		}
		
		// The km certificate and key are removed on a best-effort basis. Their delete results do
		// not affect the return value.
		File kmCert = new File(certPath + KSX501Name.decodeString(""));
		if( kmCert.exists() ){
			kmCert.delete();
		}
		
		File kmKey = new File(certPath + KSCertificatePolicies.decodeString(""));
		if( kmKey.exists() ){
			kmKey.delete();
		}
		
		if(orgCertPath.contains("")){
			return ret;
		}else{
			// File.delete on a directory succeeds only when it is empty, so this removal is silent
			// and only sometimes takes effect.
			File userDir = new File(certPath);
			if( userDir.exists() ){
				userDir.delete();
			}
		}
		return ret;
	}
	

	/**
	 * Builds a certificate directory path under the app's data directory, creates it and returns
	 * it. The known organisation names are each spelled out, and any other name is inserted as
	 * given. orgName must be non-null because equals is called on it. The Context is used only for
	 * its dataDir.
	 */
	private static String makeAppCertDirectory(String orgName, String param, Context context) {
		String pathDirectory = null;
		
		if (orgName.equals("yessign")) {
			pathDirectory = context.getApplicationInfo().dataDir + KSCertificatePolicies.decodeString("") + "" 
					  + KSX501Name.decodeString("") 
					  + "yessign" + KSCertificatePolicies.decodeString("") 
					  + "USER" + KSX501Name.decodeString("") 
					  + param;
		} else if (orgName.equals("SignKorea")) {
			pathDirectory = context.getApplicationInfo().dataDir + KSCertificatePolicies.decodeString("") + "" + KSX501Name.decodeString("") + "SignKorea" + KSCertificatePolicies.decodeString("") + "USER" + KSX501Name.decodeString("") + param;
		} else if (orgName.equals("KICA")) {
			pathDirectory = context.getApplicationInfo().dataDir + KSCertificatePolicies.decodeString("") + "" + KSX501Name.decodeString("") + "KICA" + KSCertificatePolicies.decodeString("") + "USER" + KSX501Name.decodeString("") + param;
		} else if (orgName.equals("CrossCert")) {
			pathDirectory = context.getApplicationInfo().dataDir + KSCertificatePolicies.decodeString("") + "" + KSX501Name.decodeString("") + "CrossCert" + KSCertificatePolicies.decodeString("") + "USER" + KSX501Name.decodeString("") + param;
		} else if (orgName.equals("TradeSign")) {
			pathDirectory = context.getApplicationInfo().dataDir + KSCertificatePolicies.decodeString("") + "" + KSX501Name.decodeString("") + "TradeSign" + KSCertificatePolicies.decodeString("") + "USER" + KSX501Name.decodeString("") + param;
		}  else if (orgName.equals("")) {
			pathDirectory = context.getApplicationInfo().dataDir + KSCertificatePolicies.decodeString("") + "" + KSX501Name.decodeString("") + "" + KSCertificatePolicies.decodeString("") + "USER" + KSX501Name.decodeString("") + param; 
		} else if ( orgName.equals("Government of Korea") || orgName.equals(KSCertificatePolicies.decodeString(""))
				||
			orgName.equals(KSX501Name.decodeString(""))|| orgName.equals(KSCertificatePolicies.decodeString(""))) {
			// This government case has a different fragment order and no USER segment, and it
			// ignores param.
			pathDirectory = context.getApplicationInfo().dataDir + KSX501Name.decodeString("") + "" 
					  + KSCertificatePolicies.decodeString("") +"Certificate" 
					  + KSX501Name.decodeString("");
		} else 
			pathDirectory = context.getApplicationInfo().dataDir + KSCertificatePolicies.decodeString("") + "" + KSX501Name.decodeString("") + orgName + KSCertificatePolicies.decodeString("") + "USER" + KSX501Name.decodeString("") + param;
		(new File(pathDirectory)).mkdirs();
		return pathDirectory;
	}

	/**
	 * Same layout as makeAppCertDirectory, rooted at SDCARD_ROOT, which comes from the implemented
	 * KSCertificateDirectory interface. The context argument is not used.
	 */
	private static String makeSdCardCertDirectory(String orgName, String param, Context context) {
		String pathDirectory = null;
		
		if (orgName.equals("yessign")) {
			pathDirectory = SDCARD_ROOT + KSCertificatePolicies.decodeString("") + "" + KSX501Name.decodeString("") + "yessign" + KSCertificatePolicies.decodeString("") + "USER" + KSX501Name.decodeString("") + param;
		} else if (orgName.equals("SignKorea")) {
			pathDirectory = SDCARD_ROOT + KSCertificatePolicies.decodeString("") + "" + KSX501Name.decodeString("") + "SignKorea" + KSCertificatePolicies.decodeString("") + "USER" + KSX501Name.decodeString("") + param;
		} else if (orgName.equals("KICA")) {
			pathDirectory = SDCARD_ROOT + KSCertificatePolicies.decodeString("") + "" + KSX501Name.decodeString("") + "KICA" + KSCertificatePolicies.decodeString("") + "USER" + KSX501Name.decodeString("") + param;
		} else if (orgName.equals("CrossCert")) {
			pathDirectory = SDCARD_ROOT + KSCertificatePolicies.decodeString("") + "" + KSX501Name.decodeString("") + "CrossCert" + KSCertificatePolicies.decodeString("") + "USER" + KSX501Name.decodeString("") + param;
		} else if (orgName.equals("TradeSign")) {
			pathDirectory = SDCARD_ROOT + KSCertificatePolicies.decodeString("") + "" + KSX501Name.decodeString("") + "TradeSign" + KSCertificatePolicies.decodeString("") + "USER" + KSX501Name.decodeString("") + param;
		} else if (orgName.equals("")) {
			pathDirectory = SDCARD_ROOT + KSCertificatePolicies.decodeString("") + "" + KSX501Name.decodeString("") + "" + KSCertificatePolicies.decodeString("") + "USER" + KSX501Name.decodeString("") + param;
		} else if ( orgName.equals("Government of Korea") || orgName.equals(KSCertificatePolicies.decodeString(""))
				||
			orgName.equals(KSX501Name.decodeString(""))|| orgName.equals(KSCertificatePolicies.decodeString(""))) {
			pathDirectory = SDCARD_ROOT + KSX501Name.decodeString("") + "" 
					  + KSCertificatePolicies.decodeString("") +"Certificate" 
					  + KSX501Name.decodeString("");
		} else 
			pathDirectory = SDCARD_ROOT + KSCertificatePolicies.decodeString("") + "" + KSX501Name.decodeString("") + orgName + KSCertificatePolicies.decodeString("") + "USER" + KSX501Name.decodeString("") + param;
		(new File(pathDirectory)).mkdirs();
		return pathDirectory;
	}

	/**
	 * Same layout again under a caller-supplied root. Here the government case also appends a
	 * fixed class2 segment.
	 */
	private static String makeCertDirectory(String root, String orgName, String param, Context context) {
		String pathDirectory = null;
		
		if (orgName.equals("yessign")) {
			pathDirectory = root + KSCertificatePolicies.decodeString("") + "" + KSX501Name.decodeString("") + "yessign" + KSCertificatePolicies.decodeString("") + "USER" + KSX501Name.decodeString("") + param;
		} else if (orgName.equals("SignKorea")) {
			pathDirectory = root + KSCertificatePolicies.decodeString("") + "" + KSX501Name.decodeString("") + "SignKorea" + KSCertificatePolicies.decodeString("") + "USER" + KSX501Name.decodeString("") + param;
		} else if (orgName.equals("KICA")) {
			pathDirectory = root + KSCertificatePolicies.decodeString("") + "" + KSX501Name.decodeString("") + "KICA" + KSCertificatePolicies.decodeString("") + "USER" + KSX501Name.decodeString("") + param;
		} else if (orgName.equals("CrossCert")) {
			pathDirectory = root + KSCertificatePolicies.decodeString("") + "" + KSX501Name.decodeString("") + "CrossCert" + KSCertificatePolicies.decodeString("") + "USER" + KSX501Name.decodeString("") + param;
		} else if (orgName.equals("TradeSign")) {
			pathDirectory = root + KSCertificatePolicies.decodeString("") + "" + KSX501Name.decodeString("") + "TradeSign" + KSCertificatePolicies.decodeString("") + "USER" + KSX501Name.decodeString("") + param;
		} else if (orgName.equals("")) {
			pathDirectory = root + KSCertificatePolicies.decodeString("") + "" + KSX501Name.decodeString("") + "" + KSCertificatePolicies.decodeString("") + "USER" + KSX501Name.decodeString("") + param;
		} else if ( orgName.equals("Government of Korea") || orgName.equals(KSCertificatePolicies.decodeString(""))
				||
			orgName.equals(KSX501Name.decodeString(""))|| orgName.equals(KSCertificatePolicies.decodeString(""))) {
			pathDirectory = root + KSX501Name.decodeString("") + "" 
					  + KSCertificatePolicies.decodeString("") +"Certificate" 
					  + KSX501Name.decodeString("") + "class2";
		} else 
			pathDirectory = root + KSCertificatePolicies.decodeString("") + "" + KSX501Name.decodeString("") + orgName + KSCertificatePolicies.decodeString("") + "USER" + KSX501Name.decodeString("") + param;
		(new File(pathDirectory)).mkdirs();
		return pathDirectory;
	}

	// Uses the existing user directory of the organisation when there is one
	private static String getUserCertPath(String root, String org, String subjectDn) {
		// Asks the loader for the organisation's user directory. A non-null answer is used only if
		// that directory already exists on disk.
		String userPath = KSCertificateLoader.getUserPathFromOrgPath(root + "" + KSCertificatePolicies.decodeString("") + org);
		if (userPath != null && new File(userPath).exists()) {
			return userPath + KSX501Name.decodeString("") + subjectDn;
		}
		// The fallback path is organisation, then USER, then subject DN under root. Nothing is
		// created here; callers run mkdirs or prepareCertDirectory themselves.
		return root + "" + KSCertificatePolicies.decodeString("") + org + KSX501Name.decodeString("") + "USER" + KSCertificatePolicies.decodeString("") + subjectDn;
	}

	/**
	 * Falls back to the app data directory whenever the external storage state differs from the
	 * decoded value. subPath is appended unchanged, so it must carry its own leading separator.
	 */
	private static String getStoragePath(String subPath, Context context) {
		if (!Environment.getExternalStorageState().equals(KSX501Name.decodeString(""))) {
			return context.getApplicationInfo().dataDir + subPath;
		}
		return Environment.getExternalStorageDirectory().getPath() + subPath;
	}

	/**
	 * Passes the certificate as the chain argument and returns the native result code as is.
	 */
	public static int chainVerify(byte[] cert) {
		KSNative pNativeCA = KSNative.getInstance();
		return pNativeCA.KSVerifyChain(cert, cert.length, new byte[0], 1058);
	}

	/**
	 * The caller supplies a certificate base path, which is mapped to the key file before the
	 * PKCS#8 password change.
	 */
	public static int changePwd(String certPath, String oldPwd, String newPwd) {
		String keyFilePath = KSUtil.makeKeyFilePath(certPath);
		KSPkcs8Util pkcs8Util = new KSPkcs8Util();
		return pkcs8Util.changePwd(keyFilePath, oldPwd, newPwd);
	}

	public static int changePwd(KSCertificate certificate, String oldPwd, String newPwd) {
		// String.getBytes uses the platform default charset, so the key must have been protected
		// with the same byte encoding.
		return changeBytePwd(certificate, oldPwd.getBytes(), newPwd.getBytes());
	}

	public static int changeBytePwd(KSCertificate certificate, byte[] oldPwd, byte[] newPwd) {
		String keyPath = certificate.getKeyPath();
		KSPkcs8Util pkcs8Util = new KSPkcs8Util();
		return pkcs8Util.changeBytePwd(keyPath, oldPwd, newPwd);
	}
	
	/**
	 * Returns -1600 when either RSSecureData holds no data or yields null. Otherwise the plain
	 * copies are cleared on every return path after both arrays were obtained.
	 */
	public static int changePwd_s(KSCertificate certificate, RSSecureData oldPwd, RSSecureData newPwd, int option) {
		byte data[], ndata[];
		
		if(oldPwd.hasSecureData() == false){
			return	-1600;
		}
		
		data = oldPwd.getData();
		if(data == null){
			return  -1600;
		}
			
		if(newPwd.hasSecureData() == false){
			return	-1600;
		}

		ndata = newPwd.getData();
		if(ndata == null){
			return	-1600;
		}

		// With the same-password flag set, the change goes ahead only if old and new bytes are
		// identical; any difference returns -1510. The non-short-circuit | evaluates both checks,
		// and Arrays.equals already covers the length test.
		if((option & KSW_OPT_CHKPWD_ISSAME) > 0)	{
			if((data.length != ndata.length) | (Arrays.equals(data, ndata) == false))
			{
				
				oldPwd.clearPlain();
				newPwd.clearPlain();
				
				return	-1510;
			}
		}
		try {
			// With the complexity flag set, the new password must pass KSUtil.isValidPassword. A
			// KSException from that check is turned into its errorCode.
			if(((option & KSW_OPT_CHKPWD_KISA) > 0) && (KSUtil.isValidPassword(ndata) == false))
			{
				
				oldPwd.clearPlain();
				newPwd.clearPlain();
				
				return	KSException.KS_INVALID_PASSWORD;
			}
		} catch(KSException e) {
			
			oldPwd.clearPlain();
			newPwd.clearPlain();
			
			return	e.errorCode;
		}

		String keyPath = certificate.getKeyPath();
		KSPkcs8Util pkcs8Util = new KSPkcs8Util();
		// The result of the PKCS#8 change is returned unchanged after both plain buffers are
		// cleared.
		int nResult = pkcs8Util.changeBytePwd(keyPath, data, ndata);
		
		oldPwd.clearPlain();
		newPwd.clearPlain();
		
		return	nResult;
	}

	public static int changeBytePwd_T(KSCertificate certificate, byte[] oldData, byte[] oldSeed, byte[] newData, byte[] newSeed) {
	    byte[] oldPwd = null, newPwd = null;
	    
	    try {
	        // Each password is decrypted from its encrypted data and seed pair. Any KSException
	        // from either call becomes FAIL_TRANSKEY_DECRYPT.
	        oldPwd = KSUtil.getPasswdFromTranskeyEncData(oldData, oldSeed);
	        newPwd = KSUtil.getPasswdFromTranskeyEncData(newData, newSeed);
	    } catch(KSException e) {
	        return KSException.FAIL_TRANSKEY_DECRYPT;
	    }
        
		String keyPath = certificate.getKeyPath();
		KSPkcs8Util pkcs8Util = new KSPkcs8Util();
		int nResult = pkcs8Util.changeBytePwd(keyPath, oldPwd, newPwd);
        // The decrypted passwords are overwritten after use so the plain bytes do not stay in
        // memory.
        KSUtil.removeBytes(oldPwd);
        KSUtil.removeBytes(newPwd);
		
		return nResult;
	}

	/**
	 * Same as changeBytePwd_T, except that the new password must first pass
	 * KSUtil.isValidPassword.
	 */
	public static int changeBytePwdWithComplexity_T(KSCertificate certificate, byte[] oldData, byte[] oldSeed, byte[] newData, byte[] newSeed) {
		byte[] oldPwd = null, newPwd = null;
		
		try 
		{
		    oldPwd = KSUtil.getPasswdFromTranskeyEncData(oldData, oldSeed);
		    newPwd = KSUtil.getPasswdFromTranskeyEncData(newData, newSeed);
		} 
		catch(KSException e) 
		{
		    return KSException.FAIL_TRANSKEY_DECRYPT;
		}
		
		try {
			// Both decrypted buffers are wiped before each early return, as well as after the
			// change itself.
			if (KSUtil.isValidPassword(newPwd) == false) {
				KSUtil.removeBytes(oldPwd);
				KSUtil.removeBytes(newPwd);
				return KSException.KS_INVALID_PASSWORD;
			}
		} catch (KSException e) {
			KSUtil.removeBytes(oldPwd);
			KSUtil.removeBytes(newPwd);
			return e.errorCode;
		}
		
		String keyPath = certificate.getKeyPath();
	
        KSPkcs8Util pkcs8Util = new KSPkcs8Util();
        int nResult = pkcs8Util.changeBytePwd(keyPath, oldPwd, newPwd);
        
        KSUtil.removeBytes(oldPwd);
        KSUtil.removeBytes(newPwd);
		
		return nResult;
	}

	/**
	 * The certificate base path is mapped to the key file path; the certificate object overloads
	 * use getKeyPath directly.
	 */
	public static boolean checkPwd(String certPath, String pwd) {
		String keyFilePath = KSUtil.makeKeyFilePath(certPath);
		KSPkcs8Util pkcs8Util = new KSPkcs8Util();
		return pkcs8Util.checkPwd(keyFilePath, pwd);
	}

	public static boolean checkPwd(KSCertificate certificate, String pwd) {
		String keyPath = certificate.getKeyPath();
		KSPkcs8Util pkcs8Util = new KSPkcs8Util();
		return pkcs8Util.checkPwd(keyPath, pwd);
	}

	public static boolean checkBytePwd(KSCertificate certificate, byte[] pwd) {
		String keyPath = certificate.getKeyPath();
		KSPkcs8Util pkcs8Util = new KSPkcs8Util();
		return pkcs8Util.checkBytePwd(keyPath, pwd);
	}

	/**
	 * Returns false without touching the key file when there is no secure data or getData returns
	 * null. The plain copy is cleared only after an actual check.
	 */
	public static boolean checkPwd_s(KSCertificate certificate, RSSecureData pwd) {
		byte data[];
		
		if(pwd.hasSecureData() == false) {
			return false;
		} else {
			data = pwd.getData();
			
			if(data == null) {
				return false;
			}				
		}
		
		String keyPath = certificate.getKeyPath();
		KSPkcs8Util pkcs8Util = new KSPkcs8Util();
		boolean bResult = pkcs8Util.checkBytePwd(keyPath, data);
		
		pwd.clearPlain();
		
		return bResult;
	}

	/**
	 * A decryption failure or a null password gives false, the same answer as a wrong password.
	 */
	public static boolean checkBytePwd_T(KSCertificate certificate, byte[] data, byte[] seed) {
		byte[] pwd = null;
		
		try 
		{
			pwd = KSUtil.getPasswdFromTranskeyEncData(data, seed);
		} 
		catch(KSException e) 
		{
			return false;
		}
		
		if(pwd == null)
			return false;
			
		String keyPath = certificate.getKeyPath();
		KSPkcs8Util pkcs8Util = new KSPkcs8Util();
		boolean bResult = pkcs8Util.checkBytePwd(keyPath, pwd);
		KSUtil.removeBytes(pwd);
		
		return bResult;
	}

	/**
	 * Passes getCertPath() on, and the String overload then runs it through
	 * KSUtil.makeCertFilePath.
	 */
	public static String crlVerify(KSCertificate certificate, String crlServerName, int port) {
		String certPath = certificate.getCertPath();
		return crlVerify(certPath, crlServerName, port);
	}

	/**
	 * Reports only human-readable status strings, not codes. The steps are: read the certificate
	 * file, connect, exchange keys, send the encrypted certificate and read one reply. Each
	 * failing stage returns its own message string.
	 */
	public static String crlVerify(String certPath, String crlServerName, int port) {
		KSClient client = new KSClient();

		byte[] certData = {};

		String certFilePath = KSUtil.makeCertFilePath(certPath);
		try {
			certData = KSUtil.readFile(certFilePath);
		} catch (IOException localIOException) {
			return "인증서를 로드할 수 없습니다.";
		}

		KSNet net = null;

		try {
			net = new KSNet(crlServerName, port);
		} catch (KSNetException localKSNetException1) {
			return "CRL 검증 서버와 연결할 수 없습니다.";
		}

		try {
			int connectCode = performKeyExchange(net, client);
			// A negative code means the exchange failed. Only -100 gets one retry; a second
			// negative code, or any other negative first code, is returned embedded between two
			// decoded fragments. If the retry succeeds, the flow continues.
			if (connectCode < 0) {
				if (connectCode == -100) {
					int retryCode = performKeyExchange(net, client);
					if (retryCode < 0) {
						return KSX501Name.decodeString("")
								+ retryCode
								+ KSCertificatePolicies.decodeString("");
					}
				} else {
					return KSX501Name.decodeString("")
							+ connectCode
							+ KSCertificatePolicies.decodeString("");
				}
			}
		} catch (Exception e) {
			return "CRL 검증 서버와 키교환을 실패하였습니다.";
		}

		try {
			// Prefixes the certificate with a two-byte big-endian length. For example, 1300 bytes
			// is 0x0514, which gives 0x05 then 0x14. Lengths above 65535 keep only their low 16
			// bits.
			byte[] encData = new byte[2 + certData.length];
			encData[0] = (byte) (certData.length >>> 8 & 0xFF);
			encData[1] = (byte) (certData.length & 0xFF);
			System.arraycopy(certData, 0, encData, 2, certData.length);

			byte[] encToken = client.encrypt(encData);
			// The encrypted payload goes out with token tag -16, unlike the tag 1 used for the key
			// exchange.
			net.writeToken(encToken, (byte) -16);
		} catch (Exception e) {
			return "CRL 검증 서버로 메시지를 전송할 수 없습니다.";
		}

		try {
			// Only the presence of a reply is checked; its contents are never decrypted or
			// inspected. A null token reads as invalid and any token as valid.
			byte[] encResult = net.readToken();
			if (encResult == null) {
				return "해당 인증서는 유효하지 않은 인증서입니다.";
			}
			return "해당 인증서는 유효한 인증서입니다.";
		} catch (Exception e) {
			e.printStackTrace();
			return "CRL 검증 서버로부터 메시지를 수신할 수 없습니다.";
		}
	}

	/**
	 * Sends the client's keyInit token with tag 1 and feeds the server's reply into keyFinal,
	 * returning its code. Network and crypto exceptions reach the caller's catch block.
	 */
	private static int performKeyExchange(KSNet net, KSClient client)
			throws Exception {
		byte[] encToken = client.keyInit();
		net.writeToken(encToken, (byte) 1);

		byte[] recvToken = net.readToken();
		int code = client.keyFinal(recvToken);
		return code;
	}

	public static boolean saveCertAndKeytoSDCard(byte[] userCert, byte[] userPri, byte[] adminCert, byte[] adminPri, Context context) throws IOException{
		// The && short-circuits, so the km pair is saved only after the user pair succeeds. The
		// two pairs use locations from different decoded keys.
		return saveCertAndKey(KSCertificateLoader.getAbsolutePath(KSCertificatePolicies.decodeString(""), context), userCert, userPri, context) && 
			   savekmCertAndKey(KSCertificateLoader.getAbsolutePath(KSX501Name.decodeString(""), context), adminCert, adminPri, context);
	}
	
	public static boolean saveCertAndKeytoSDCard(byte[] userCert, byte[] userPri, Context context) throws IOException{
		String sdFilePath = KSCertificateLoader.getAbsolutePath(KSX501Name.decodeString(""), context);
		
		// A null location means the loader found no usable storage, and nothing is written.
		if(sdFilePath == null) return false;
		
		return saveCertAndKey(sdFilePath, userCert, userPri, context);
	}
	
	public static boolean saveCertAndKeytoApp(byte[] userCert, byte[] userPri, byte[] adminCert, byte[] adminPri, Context context) throws IOException{
		return saveCertAndKey(KSCertificateLoader.getAbsolutePath(KSCertificatePolicies.decodeString(""), context), userCert, userPri, context)
				&& savekmCertAndKey(KSCertificateLoader.getAbsolutePath(KSX501Name.decodeString(""), context), adminCert, adminPri, context);
	}
	
	public static boolean saveCertAndKeytoApp(byte[] userCert, byte[] userPri, Context context) throws IOException{
		String userAppFilePath = KSCertificateLoader.getAbsolutePath(KSCertificatePolicies.decodeString(""), context);
		
		return saveCertAndKey(userAppFilePath, userCert, userPri, context);		
	}

	/**
	 * The base path is given its decoded trailing fragment if it lacks it, so that subDir joins
	 * onto it cleanly.
	 */
	public static boolean saveCertAndKeytoApp(String subDir, byte[] userCert, byte[] userPri, Context context) throws IOException{
		String appFilePath = KSCertificateLoader.getAbsolutePath(KSCertificatePolicies.decodeString(""), context);
		
		if (!appFilePath.endsWith(KSX501Name.decodeString(""))) {
			appFilePath += KSX501Name.decodeString("");
		}
		
		return saveCertAndKey(appFilePath + subDir + KSCertificatePolicies.decodeString(""), userCert, userPri, context);
	}
	
	/**
	 * Parses the certificate to choose where both files go, writes the certificate and then the
	 * key, and returns false for any exception after printing it. Because everything is caught,
	 * the declared IOException does not escape.
	 */
	public static boolean saveCertAndKey(String path, byte[] userCert, byte[] userPri, Context context) throws IOException {
		
		try {

			if (path == null) {
				return false;
			}

			File certPath = null;

			certPath = new File(path);
			if (!certPath.exists()) {
				certPath.mkdirs();
			}

			// Normalises the base so that later concatenations add file or directory names
			// directly.
			if (!path.endsWith(KSX501Name.decodeString(""))){
				path += KSCertificatePolicies.decodeString("");
			}

			KSX509Util x509assist = new KSX509Util(userCert);
			String keyFilePath;
			// GPKI certificates are stored by subject common name in one of two subdirectories,
			// chosen by whether the OID contains a decoded value.
			if (x509assist.isGPKI()) {
				String commonNmae = new String(x509assist.subject.getCn());
				if (new String(x509assist.getOID()).contains(KSX501Name.decodeString(""))) {
					File _dirf = new File(path + KSCertificatePolicies.decodeString(""));
					_dirf.mkdirs();
					KSUtil.saveFileAppend(path + KSX501Name.decodeString("") + commonNmae + KSCertificatePolicies.decodeString(""), userCert, false);
					keyFilePath = path + KSX501Name.decodeString("") + commonNmae + KSCertificatePolicies.decodeString("");
				} else {
					File _dirf = new File(path + KSX501Name.decodeString(""));
					_dirf.mkdirs();
					KSUtil.saveFileAppend(path + KSCertificatePolicies.decodeString("") + commonNmae + KSX501Name.decodeString(""), userCert, false);
					keyFilePath = path + KSCertificatePolicies.decodeString("") + commonNmae + KSX501Name.decodeString("");
				}
			} else {
				// Other certificates go under the subject organisation, in a directory named by
				// the subject DN, after the loader prepares the base directory layout.
				String org = new String(x509assist.subject.getO());
				String code_org = x509assist.getSubjectDn();
				KSCertificateLoader.prepareCertDirectory(path, context);
				String userPath = KSCertificateLoader.getUserPathFromOrgPath(path + "" + KSCertificatePolicies.decodeString("") + org);
				String final_path;
				// If the organisation already has a user directory, that one is reused; otherwise
				// getUserCertPath supplies the default layout.
				if (userPath != null && new File(userPath).exists()) {
					final_path = userPath + KSX501Name.decodeString("") + code_org;
				} else {
					final_path = getUserCertPath(path, org, code_org);
				}
				certPath = new File(final_path);
				certPath.mkdirs();
				KSUtil.saveFileAppend(final_path + KSCertificatePolicies.decodeString(""), userCert, false);
				keyFilePath = final_path + KSX501Name.decodeString("");
			}
			// The private key is written last, so a failure while writing the certificate leaves
			// no key file behind.
			KSUtil.saveFileAppend(keyFilePath, userPri, false);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Km counterpart of saveCertAndKey. It does not create the base directory up front and relies
	 * on the later mkdirs calls.
	 */
	public static boolean savekmCertAndKey(String path, byte[] adminCert, byte[] adminPri, Context context) {
		try {
			File certPath = null;

			if (path == null) {
				return false;
			}
			
			if (!path.endsWith(KSX501Name.decodeString(""))){
				path += KSCertificatePolicies.decodeString("");
			}

			KSX509Util x509Assist = new KSX509Util(adminCert);
			String keyFilePath;
			if (x509Assist.isGPKI()) {
				// The GPKI subdirectory is chosen by whether the OID starts with a decoded prefix,
				// and it is appended to path before the common name.
				if (new String(x509Assist.getOID()).startsWith(KSX501Name.decodeString(""))){
					path += KSCertificatePolicies.decodeString("");
				}else{
					path += KSX501Name.decodeString("");
				}
				String commonName = new String(x509Assist.subject.getCn());
				certPath = new File(path);
	
				certPath.mkdirs();
				
				KSUtil.saveFileAppend(path + commonName + KSCertificatePolicies.decodeString(""), adminCert, false);
				keyFilePath = path + commonName + KSX501Name.decodeString("");

			}else{
				String org = new String(x509Assist.subject.getO());
				String code_org = x509Assist.getSubjectDn();
				KSCertificateLoader.prepareCertDirectory(path, context);
				// Non-GPKI km files always use getUserCertPath, which itself prefers an existing
				// user directory.
				String final_path = getUserCertPath(path, org, code_org);
				certPath = new File(final_path);
				certPath.mkdirs();
				KSUtil.saveFileAppend(final_path + KSCertificatePolicies.decodeString(""), adminCert, false);
				keyFilePath = final_path + KSX501Name.decodeString("");
			}
			KSUtil.saveFileAppend(keyFilePath, adminPri, false);
			return true;
		} catch (Exception e) {
			KSLog.printStackTrace(e);
			return false;
		}
	}

	/**
	 * Chooses app storage unless the external state equals one decoded value, and the SD card when
	 * it equals another. If neither branch applies, nothing is written but true is still returned.
	 */
	@Deprecated
	public static boolean saveCertAndKey_Km(byte[] userCert, byte[] userPri, Context context) throws IOException{
		KSX509Util x509Assist = null;
		try {
			x509Assist = new KSX509Util(userCert);
		} catch (KSException e) {
			e.printStackTrace();
		}
		String org = new String(x509Assist.subject.getO());
		String code_org = x509Assist.getSubjectDn();

		if (!Environment.getExternalStorageState().equals(KSX501Name.decodeString(""))) {
			try {
				KSCertificateLoader.prepareCertDirectory(context.getApplicationInfo().dataDir, context);
				String final_path = getUserCertPath(context.getApplicationInfo().dataDir, org, code_org);
				KSUtil.saveFileAppend(final_path + KSCertificatePolicies.decodeString(""), userCert, false);
				KSUtil.saveFileAppend(final_path + KSX501Name.decodeString(""), userPri, false);
			} catch (Exception e) {
				e.printStackTrace();
				throw new IOException();
			}
		} else if (Environment.getExternalStorageState().equals(KSCertificatePolicies.decodeString(""))) {
			try {
				KSCertificateLoader.prepareCertDirectory(SDCARD_ROOT, context);
				String final_path = getUserCertPath(SDCARD_ROOT, org, code_org);
				KSUtil.saveFileAppend(final_path + KSX501Name.decodeString(""), userCert, false);
				KSUtil.saveFileAppend(final_path + KSCertificatePolicies.decodeString(""), userPri, false);
			} catch (Exception e) {
				e.printStackTrace();
				throw new IOException();
			}
		}
		return true;
	}

	/**
	 * Writes four files into the same subject-DN directory, distinguished only by their decoded
	 * suffixes. A certificate that cannot be parsed returns false.
	 */
	@Deprecated
	public static boolean saveCertAndKey_Sign_Km(byte[] userCert, byte[] userPri, byte[] adminCert, byte[] adminPri, Context context) throws IOException {
		KSX509Util x509assist = null;
		try {
			x509assist = new KSX509Util(userCert);
		} catch (KSException e) {
			e.printStackTrace();
			return false;
		}
		String org = new String(x509assist.subject.getO());
		String code_org = x509assist.getSubjectDn();
		
		if (!Environment.getExternalStorageState().equals(KSX501Name.decodeString(""))) {
			try {
				KSCertificateLoader.prepareCertDirectory(context.getApplicationInfo().dataDir, context);
				String final_path = getUserCertPath(context.getApplicationInfo().dataDir, org, code_org);
				KSUtil.saveFileAppend(final_path + KSCertificatePolicies.decodeString(""), userCert, false);
				KSUtil.saveFileAppend(final_path + KSX501Name.decodeString(""), userPri, false);
				KSUtil.saveFileAppend(final_path + KSCertificatePolicies.decodeString(""), adminCert, false);
				KSUtil.saveFileAppend(final_path + KSX501Name.decodeString(""), adminPri, false);
			} catch (Exception e) {
				e.printStackTrace();
				throw new IOException();
			}
		} else if (Environment.getExternalStorageState().equals(KSCertificatePolicies.decodeString(""))) {
			try {
				String sdCardRoot = SDCARD_ROOT;
				KSCertificateLoader.prepareCertDirectory(sdCardRoot, context);
				String final_path = getUserCertPath(sdCardRoot, org, code_org);
				KSUtil.saveFileAppend(final_path + KSX501Name.decodeString(""), userCert, false);
				KSUtil.saveFileAppend(final_path + KSCertificatePolicies.decodeString(""), userPri, false);
				KSUtil.saveFileAppend(final_path + KSX501Name.decodeString(""), adminCert, false);
				KSUtil.saveFileAppend(final_path + KSCertificatePolicies.decodeString(""), adminPri, false);
			} catch (Exception e) {
				e.printStackTrace();
				throw new IOException();
			}
		}
		return true;
	}

	public static boolean saveCertAndKey(byte[] userCert, byte[] userPri, Context context) throws IOException {
		String sdCardMountState = Environment.getExternalStorageState();
		// The loader picks the base path from the current mount state and a decoded key before the
		// standard save.
		String path = KSCertificateLoader.getAbsolutePath(sdCardMountState, KSX501Name.decodeString(""), context);

		return saveCertAndKey(path, userCert, userPri, context);
	}

	public static boolean saveCertAndKey(byte[] userCert, byte[] userPri, byte[] adminCert, byte[] adminPri, Context context) throws IOException {
		// Both pairs go under the default storage root, and the km pair is written only when the
		// user pair succeeds.
		return saveCertAndKey(KSCertificateLoader.getDefaultStorageRoot(context), userCert, userPri, context)
				&& savekmCertAndKey(KSCertificateLoader.getDefaultStorageRoot(context), adminCert, adminPri, context);
	}

	public static boolean saveCertAndKey_ISP(String userCert, String userPri, Context context) throws IOException {
		String sdRoot = KSCertificateLoader.getDefaultStorageRoot(context);

		// The PEM-string variant stores under the default root plus a decoded subdirectory.
		return saveCertAndKey_ISP(userCert, userPri, sdRoot + KSX501Name.decodeString(""), context);
	}

	public static boolean saveCertAndKey_ISP(String userCert, String userPri, String path, Context context) throws IOException {
		try {
			KSX509Util x509assist = new KSX509Util(KSPem.decode(userCert));
			String code_org = x509assist.getSubjectDn();
			// The file name comes from the hex digest of the subject DN. The text from index 24
			// onward is cut down to its first four bytes in reverse order; for example, a tail
			// beginning a1b2c3d4 gives d4c3b2a1. This needs at least 32 hex digits.
			String hashName = hexDigest(code_org);
			hashName = hashName.substring(24);
			hashName = hashName.substring(6, 8) + hashName.substring(4, 6) + hashName.substring(2, 4) + hashName.substring(0, 2);

			File certPath = new File(path);
			if (!certPath.exists()) {
				certPath.mkdirs();
			}
			// The path must end up as a directory; an existing plain file at that path gives
			// false.
			if (!certPath.isDirectory()) {
				return false;
			}

			// Writes the PEM texts as default-charset bytes. A null digest, bad PEM or a failed
			// write all give false through the catch.
			KSUtil.saveFileAppend(path + KSCertificatePolicies.decodeString("") + hashName + KSX501Name.decodeString(""), userCert.getBytes(), false);
			KSUtil.saveFileAppend(path + KSCertificatePolicies.decodeString("") + hashName + KSX501Name.decodeString(""), userPri.getBytes(), false);
		} catch (Exception e) {
			return false;
		}
		
		return true;
	}

	/**
	 * Turns each digest byte into two lowercase hex digits by adding 0x100 and dropping the
	 * leading 1. For example, 0x0A becomes 266, which is "10a" and then "0a", and -1 becomes 511,
	 * which is "1ff" and then "ff". Returns null when the algorithm is unavailable.
	 */
	private static String hexDigest(String msg) {
		try {
			MessageDigest md = MessageDigest.getInstance(KSX501Name.decodeString(""));
			md.update(msg.getBytes());
			byte[] mdbytes = md.digest();
			StringBuffer hexstr = new StringBuffer();
			for (int i = 0; i < mdbytes.length; i++) {
				String temp = Integer.toString((0xff & mdbytes[i]) + 0x100, 16);
				temp = temp.substring(1);
				hexstr.append(temp);
			}
			return hexstr.toString();
		} catch (NoSuchAlgorithmException ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the organisation's directory path without creating it. The app data directory and SD
	 * card branches join their fragments in opposite order. null comes back when the storage state
	 * matches neither decoded value.
	 */
	public static String getCaCertPath(String org, Context context) {
		if (!Environment.getExternalStorageState().equals(KSX501Name.decodeString(""))) {
			if (org.equals("yessign")) {
				return context.getApplicationInfo().dataDir + KSCertificatePolicies.decodeString("") + "" + KSX501Name.decodeString("") + "yessign";
			} else if (org.equals("SignKorea")) {
				return context.getApplicationInfo().dataDir + KSCertificatePolicies.decodeString("") + "" + KSX501Name.decodeString("") + "SignKorea";
			} else if (org.equals("KICA")) {
				return context.getApplicationInfo().dataDir + KSCertificatePolicies.decodeString("") + "" + KSX501Name.decodeString("") + "KICA";
			} else if (org.equals("CrossCert")) {
				return context.getApplicationInfo().dataDir + KSCertificatePolicies.decodeString("") + "" + KSX501Name.decodeString("") + "CrossCert";
			} else if (org.equals("TradeSign")) {
				return context.getApplicationInfo().dataDir + KSCertificatePolicies.decodeString("") + "" + KSX501Name.decodeString("") + "TradeSign";
			} else if (org.equals("")) {
				return context.getApplicationInfo().dataDir + KSCertificatePolicies.decodeString("") + "" + KSX501Name.decodeString("") + "";
			} else {
				return context.getApplicationInfo().dataDir + KSCertificatePolicies.decodeString("") + "" + KSX501Name.decodeString("") + org;
			}
		} else if (Environment.getExternalStorageState().equals(KSCertificatePolicies.decodeString(""))) {
			if (org.equals("yessign")) {
				return SDCARD_ROOT + KSX501Name.decodeString("") + "" + KSCertificatePolicies.decodeString("") + "yessign";
			} else if (org.equals("SignKorea")) {
				return SDCARD_ROOT + KSX501Name.decodeString("") + "" + KSCertificatePolicies.decodeString("") + "SignKorea";
			} else if (org.equals("KICA")) {
				return SDCARD_ROOT + KSX501Name.decodeString("") + "" + KSCertificatePolicies.decodeString("") + "KICA";
			} else if (org.equals("CrossCert")) {
				return SDCARD_ROOT + KSX501Name.decodeString("") + "" + KSCertificatePolicies.decodeString("") + "CrossCert";
			} else if (org.equals("TradeSign")) {
				return SDCARD_ROOT + KSX501Name.decodeString("") + "" + KSCertificatePolicies.decodeString("") + "TradeSign";
			} else if (org.equals("")) {
				return SDCARD_ROOT + KSX501Name.decodeString("") + "" + KSCertificatePolicies.decodeString("") + "";
			} else {
				return SDCARD_ROOT + KSX501Name.decodeString("") + "" + KSCertificatePolicies.decodeString("") + org;
			}
		} else {
			return null;
		}
	}

	/**
	 * Returns the raw key file bytes, or null on IOException; no password is involved.
	 */
	public static byte[] getPri(KSCertificate certificate) {
		byte[] buf = null;
		String priPath = certificate.getKeyPath();
		try {
			buf = KSUtil.readFile(priPath);
		} catch (IOException e) {
			return null;
		}
		return buf;
	}

	/**
	 * The base path is mapped to the key file before reading.
	 */
	public static byte[] getPri(String path) {
		byte[] buf = null;
		String priPath = KSUtil.makeKeyFilePath(path);
		try {
			buf = KSUtil.readFile(priPath);
		} catch (IOException e) {
			return null;
		}
		return buf;
	}

	public static byte[] getCert(KSCertificate certificate) {

		String certPath = certificate.getCertPath();
		byte[] buf = null;
		try {
			buf = KSUtil.readFile(certPath);
		} catch (IOException e) {
			return null;
		}
		return buf;
	}

	/**
	 * The base path is mapped to the certificate file before reading.
	 */
	public static byte[] getCert(String path) {
		String userCertPath = KSUtil.makeCertFilePath(path);
		byte[] buf = null;
		try {
			buf = KSUtil.readFile(userCertPath);
		} catch (IOException e) {
			return null;
		}
		return buf;
	}

	/**
	 * Non-GPKI km certificates are looked up from the certificate's directory. GPKI ones come from
	 * the certificate path with one fragment swapped, and a KSException gives null.
	 */
	public static byte[] getKmCert(KSCertificate certificate) {
		byte[] buf = null;
		try {
			if(certificate.isGPKI() == false){
				String certPath = certificate.getDirPath();
				buf = getKmCert(certPath);
			}else{
				String certPath = certificate.getCertPath();
				buf = getKmCert(certPath.replace(KSCertificatePolicies.decodeString(""), KSX501Name.decodeString("")));
			}
		} catch (KSException e) {
			e.printStackTrace();
			return null;
		}
		return buf;
	}

	/**
	 * First tries path plus a decoded suffix, then a fragment-replaced path if the first read gave
	 * null. An IOException on the first attempt returns null without trying the second.
	 */
	public static byte[] getKmCert(String path) {
		byte[] buf = null;
		try {
			if(path.contains("")){
				String priPath = path + KSCertificatePolicies.decodeString("");
				buf = KSUtil.readFile(priPath);
			}
			if(buf == null){
				if(path.contains("")){
					String priPath = path.replace(KSX501Name.decodeString(""), KSCertificatePolicies.decodeString(""));
					buf = KSUtil.readFile(priPath);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		return buf;
	}

	/**
	 * Mirrors getKmCert, but for GPKI the fragment swap runs in the opposite direction.
	 */
	public static byte[] getKmPri(KSCertificate certificate) {
		byte[] buf = null;
		try {
			if(certificate.isGPKI() == false){
				String certPath = certificate.getDirPath();
				buf = getKmPri(certPath);
			}else{
				String certPath = certificate.getCertPath();
				buf = getKmPri(certPath.replace(KSX501Name.decodeString(""), KSCertificatePolicies.decodeString("")));
			}
		} catch (KSException e) {
			e.printStackTrace();
			return null;
		}

		return buf;
	}

	/**
	 * Same two-step lookup as getKmCert(String), with a different suffix. An IOException at either
	 * step gives null.
	 */
	public static byte[] getKmPri(String path) {
		byte[] buf = null;
		String priPath = null;
		try {
			if(path.contains("")){
				priPath = path + KSCertificatePolicies.decodeString("");
				buf = KSUtil.readFile(priPath);
			}

			if(buf == null){
				if(path.contains("")){
					priPath = path.replace(KSX501Name.decodeString(""), KSCertificatePolicies.decodeString(""));
					buf = KSUtil.readFile(priPath);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		return buf;
	}

	/**
	 * Extracts the key's random value through PKCS#8 using the password. All three plain overloads
	 * differ only in how the key path is found.
	 */
	public static byte[] getRandom(KSCertificate acc, String passwd) {
		String priPath = acc.getKeyPath();
		KSPkcs8Util pkcs8Util = new KSPkcs8Util();
		return pkcs8Util.getRandom(priPath, passwd);
	}

	public static byte[] getRandom(KSCertificate acc, byte[] passwd) {
		String priPath = acc.getKeyPath();
		KSPkcs8Util pkcs8Util = new KSPkcs8Util();
		return pkcs8Util.getRandom(priPath, passwd);
	}

	public static byte[] getRandom(String certPath, String passwd) {
		String privatePath = KSUtil.makeKeyFilePath(certPath);
		KSPkcs8Util pkcs8Util = new KSPkcs8Util();
		return pkcs8Util.getRandom(privatePath, passwd);
	}

	/**
	 * A decryption failure gives null. The decrypted password is wiped right after the key has
	 * been read.
	 */
	public static byte[] getRandom_T(KSCertificate certificate, byte[] seed, byte[] data) {
		byte[] pwd = null;

		try 
		{
			pwd = KSUtil.getPasswdFromTranskeyEncData(seed, data);
		} 
		catch(KSException e) 
		{
			return null;
		}

		String priPath = certificate.getKeyPath();
		KSPkcs8Util pkcs8Util = new KSPkcs8Util();
		byte[] randomKey = pkcs8Util.getRandom(priPath, pwd);

		KSUtil.removeBytes(pwd);

		return randomKey;
	}

	/**
	 * Without secure data, data stays null and is still passed to getRandom. A null from getData,
	 * however, returns null at once.
	 */
	public static byte[] getRandom_s (KSCertificate certificate, RSSecureData pwd) {
		byte[] data = null;
		
		if(pwd.hasSecureData()) {
			data = pwd.getData();
			
			if(data == null) {
				return null;
			}
		}
		
		String priPath = certificate.getKeyPath();
		KSPkcs8Util pkcs8Util = new KSPkcs8Util();
		byte[] pcRandom = pkcs8Util.getRandom(priPath, data);
		
		pwd.clearPlain();
		
		return pcRandom;
	}
	
	/**
	 * Self-verification uses both the certificate and key files with the challenge. The result
	 * code is returned unchanged.
	 */
	public static int userVerify(KSCertificate acc, String passwd, String challenge) {
		String certPath = acc.getCertPath();
		String privatePath = acc.getKeyPath();
		KSPkcs8Util pkcs8Util = new KSPkcs8Util();
		return pkcs8Util.selfUserVerify(certPath, privatePath, passwd, challenge);
	}

	public static int userVerify(String path, String passwd, String challenge) {
		String certPath = KSUtil.makeCertFilePath(path);
		String privatePath = KSUtil.makeKeyFilePath(path);
		KSPkcs8Util pkcs8Util = new KSPkcs8Util();
		return pkcs8Util.selfUserVerify(certPath, privatePath, passwd, challenge);
	}

	/**
	 * Unlike userVerify_s, the password is passed before the data argument here.
	 */
	public static int userByteVerify(KSCertificate certificate, byte[] passwd, byte[] data) {
		String certPath = certificate.getCertPath();
		String privatePath = certificate.getKeyPath();
		KSPkcs8Util pkcs8Util = new KSPkcs8Util();
		return pkcs8Util.selfUserByteVerify(certPath, privatePath, passwd, data);
	}

	/**
	 * Returns -1 when the secure data cannot be read and -2 when none is held. Otherwise it
	 * verifies, clears the plain copy and returns the PKCS#8 result.
	 */
	public static int userVerify_s(KSCertificate certificate, byte[] challenge, RSSecureData pwd) {
		byte[] data = null;
		
		if(pwd.hasSecureData()) {
			data = pwd.getData();
			
			if(data == null) {
				return -1;	//raonProtect get data fail
			}
		} else {
			return -2;		// not secure data
		}
         
		String certPath = certificate.getCertPath();
		String privatePath = certificate.getKeyPath();
		KSPkcs8Util pkcs8Util = new KSPkcs8Util();
		int nResult = pkcs8Util.selfUserByteVerify(certPath, privatePath, challenge, data);
		
		pwd.clearPlain();
		
		return nResult;
	}
	
	/**
	 * The password is decrypted from data and seed. A decryption failure returns
	 * FAIL_TRANSKEY_DECRYPT, and the plain password is wiped after verification.
	 */
	public static int userByteVerify_T(KSCertificate acc, byte[] challenge, byte[] data, byte[] seed) {
		byte[] pwd = null;

		try {
			pwd = KSUtil.getPasswdFromTranskeyEncData(data, seed);
		} catch (KSException e) {
			return KSException.FAIL_TRANSKEY_DECRYPT;
		}

		String certPath = acc.getCertPath();
		String privatePath = acc.getKeyPath();

		KSPkcs8Util pkcs8Util = new KSPkcs8Util();
		int userByteVerify = pkcs8Util.selfUserByteVerify(certPath, privatePath, challenge, pwd);
		KSUtil.removeBytes(pwd);

		return userByteVerify;
	}

	/**
	 * The lengths come from the arrays themselves, so neither argument may be null. The native
	 * result is returned unchanged.
	 */
	public static int verifyChainCert(byte[] chain, byte[] signCert) {
		KSNative pNativeCA = KSNative.getInstance();
		return pNativeCA.KSVerifyChain(chain, chain.length, signCert, signCert.length);
	}

	/**
	 * Always reports SYSTEM_NATIVE_INIT_SUCC once getInstance returns, after clearing any path set
	 * earlier.
	 */
	public static int libInitialize() {
		InnerNativeLibraryPath = null;

		KSNative.getInstance();
		return KSException.SYSTEM_NATIVE_INIT_SUCC;
	}

	public static int libInitialize(Context context) {
		// The path is assigned before the existence check, so it stays set even when
		// FAIL_NOT_EXIST_LIBRARY is returned.
		InnerNativeLibraryPath = context.getApplicationInfo().dataDir + KSCertificatePolicies.decodeString("");

		File libFile = new File(InnerNativeLibraryPath);
		if (libFile.exists()) {
			KSNative.getInstance();
			return KSException.APP_NATIVE_INIT_SUCC;	
		}

		return KSException.FAIL_NOT_EXIST_LIBRARY;
	}

	public static int libInitialize(String path) {
		// Only a library that exists replaces InnerNativeLibraryPath, so a failed call keeps the
		// previous value.
		String libPath = path + KSCertificatePolicies.decodeString("");
		File libFile = new File(libPath);
		if (libFile.exists()) {

			InnerNativeLibraryPath = libPath;
			KSNative.getInstance();
			return KSException.PATH_NATIVE_INIT_SUCC;
		}

		return KSException.FAIL_NOT_EXIST_LIBRARY;
	}
}

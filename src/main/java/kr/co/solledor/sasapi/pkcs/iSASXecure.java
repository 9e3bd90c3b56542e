package kr.co.solledor.sasapi.pkcs;

import java.io.UnsupportedEncodingException;
import java.util.List;

import kr.co.solledor.sasapi.cert.CertImplements;
import kr.co.solledor.sasapi.common.Logger;
import kr.co.solledor.sasapi.util.StringUtil;

import org.json.simple.parser.ParseException;

public class iSASXecure {

	public String errorMsg = "";
	public String certRDN = "";
	private CertImplements certImpl = null;
	private SecureSessionClient session = null;

	public iSASXecure() {
		this.session = new SecureSessionClient();
		this.initInstance();
	}

	/**
	 * Builds the encrypted block; GET also runs the handshake first.
	 * @param sServerIp
	 * @param plainText
	 * @param httpMethod
	 * @return
	 */
	private String buildBlock(String sServerIp, String plainText, String httpMethod) {
		String resultStr = "";

		char[] chars = plainText.toCharArray();

		try {
			if ("GET".compareToIgnoreCase(httpMethod) == 0) {
				resultStr = this.session.handshake(sServerIp);
				if (chars != null && chars.length > 0) {
					resultStr += ";" + this.session.encryptBlock(chars);
				}
			} else if ("POST".compareToIgnoreCase(httpMethod) == 0 && chars != null && chars.length > 0) {
				resultStr = this.session.encryptBlock(chars);
			} else { // http method error
				resultStr = "";
			}

			Logger.log("blockEnc ["+ resultStr + "]");
		} finally {
			StringUtil.clearChar(chars);
		}
		return resultStr;
	}

	/**
	 * blockDec(serverUrl, encBlock[, encCharset])
	 * @param args
	 * @return
	 */
	public String blockDec(Object... args) {			
		List<String> arrayString = StringUtil.objectParamCast(args);
		String serverUrl = arrayString.get(0);
		String encBlock = arrayString.get(1);
		String encCharset = null;
		
		if(arrayString.size() == 3)   {
			encCharset = arrayString.get(2);
		}else{
			encCharset = "UTF-8";
		}

		Logger.log("blockDec("+serverUrl+", "+encBlock+", "+encCharset+")");
		
		return this.session.decryptBlock(encBlock, encCharset);
	}
	
	/**
	 * blockEnc(serverIp, serverUrl, httpMethod, plainText[, encCharset])
	 * @param args
	 * @return
	 */
	public String blockEnc(Object... args) {
		List<String> arrayString = StringUtil.objectParamCast(args);		
		String sServerIp = arrayString.get(0);
		@SuppressWarnings("unused")
		String serverUrl = arrayString.get(1);
		String httpMethod = arrayString.get(2);
		String plainText = arrayString.get(3);
		@SuppressWarnings("unused")
		String encCharset = "";
		if(arrayString.size() == 5)
			encCharset = arrayString.get(4);
		
		return this.buildBlock(sServerIp, plainText, httpMethod);
	}

	/**
	 * get index of cert
	 * @param args
	 * @return
	 */
	public int envelopIdNum(Object... args) {
		List<String> arrayString = StringUtil.objectParamCast(args);
		return this.certImpl.envelopIdNum(arrayString.toArray(new String[arrayString.size()]));
	}

	/**
	 * get index of cert(VID)
	 * @param args
	 * @return
	 */
	public int envelopVIDNum(Object... args) {
		List<String> arrayString = StringUtil.objectParamCast(args);
		return this.certImpl.envelopVIDNum(arrayString.toArray(new String[arrayString.size()]));
	}

	/**
	 * find cert and keep its RDN when found
	 * @param signedData
	 * @return
	 */
	public boolean findCert(String signedData) throws ParseException,
			UnsupportedEncodingException {
		boolean result = this.certImpl.findCert(signedData);
		if (result) {
			try{
				this.certRDN = this.certImpl.certRDN(); 
			}catch (Exception e) {}	
		}
		return result;
	}

	/**
	 * getter for cert data
	 * @return
	 */
	public String getCertRDN() {
		return this.certRDN;
	}
	
	/**
	 * get serial.
	 * @return
	 */
	public String getSerial() {
		return this.certImpl.getSerial();
	}

	public String getVIDInfo() {
		return this.certImpl.getVIDInfo();
	}

	public void initInstance() {
		if (this.certImpl == null) {
			this.certImpl = new CertImplements();
		}
	}

	public void onGetCert(String userCert, String key, String derKey) {
		this.certImpl.setCertData(userCert, key, derKey);
	}

	/**
	 * set Param(VID) for verifying
	 * @param inPwd
	 */
	public void setIDNum(String inPwd) {
		this.certImpl.setIDNum(inPwd);
	}

	/**
	 * signature data
	 * @param inRandom
	 * @param plain
	 * @param signAltText
	 * @return
	 */
	public String signDataCMS(String inRandom, String plain, String signAltText) {
		return certImpl.signDataCMS(inRandom, plain, signAltText);
	}

	/**
	 * signature data( including vid )
	 */
	public String signDataWithVID(String inRandom,
			String ssn, String vid,
			String signAltText) {
		return certImpl.signDataWithVID(inRandom, ssn, vid, signAltText);
	}

	/**
	 * verify password 
	 * @param pwd
	 * @return
	 */
	public boolean verifyPassword(String pwd) {
		boolean result = this.certImpl.verifyPassword(pwd);
		if (result && StringUtil.isNull(this.certRDN)) {
			try{
				this.certRDN = this.certImpl.certRDN(); 
			}catch (Exception e) {}	
		}
		return result;
	}
}

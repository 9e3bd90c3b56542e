/*
 * Request message of type reqFIAAuth that carries thirteen string fields alongside msgType.
 * getJSONObject adds each field to the base JSON, and setJSONObject reads them back in the same
 * order, requiring every one to be present and non-null. Fields can be filled through the full
 * constructor, the setters or setJSONObject.
 */
package kr.or.alvivik.openauth;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgReqFIAAuthMsg extends MsgBaseReqMsg {

	private String reqOrgCode; 			// 요청기관코드
	private String deviceId;			// 디바이스 ID	
	private String deviceOS;			// OS 종류
	private String svcTrId;				// 서비스거래번호
	private String svcCode;				// 서비스코드, 은행코드
	private String authTechCode;		// 인증방법코드
	private String authToken;			// 도메인 인증 token
	private String authType;			// 인증타입
	private String tranDataHash;		// 거래정보 hash
	private String simplSignKData;		// 간편서명 키 데이터 
	private String userSignData;		// 사용자 서명데이터
	private String appSignData;			// 인증관리앱 인증서 서명데이터
	private String certAuthInfo;
	
	
	/**
	 * Leaves every field null; until they are set, getJSONObject emits only msgType, because
	 * JSONObject.put removes a key whose value is null.
	 */
	public MsgReqFIAAuthMsg() {
		super("reqFIAAuth");
	}

	/**
	 * All thirteen arguments are positional Strings, so swapping two still compiles; their order
	 * matches the key order in getJSONObject.
	 */
	public MsgReqFIAAuthMsg(String reqOrgCode, String deviceId, String deviceOS, String svcTrId, String svcCode,
			String authTechCode, String authToken, String authType, String tranDataHash, String simplSignKData,
			String userSignData, String appSignData, String certAuthInfo) {
		super("reqFIAAuth");

		this.reqOrgCode = reqOrgCode;
		this.deviceId = deviceId;
		this.deviceOS = deviceOS;
		this.svcTrId = svcTrId;
		this.svcCode = svcCode;
		this.authTechCode = authTechCode;
		this.authToken = authToken;
		this.authType = authType;
		this.tranDataHash = tranDataHash;
		this.simplSignKData = simplSignKData;
		this.userSignData = userSignData;
		this.appSignData = appSignData;
		this.certAuthInfo = certAuthInfo;
	}

	public String getAppSignData() {
		return appSignData;
	}

	public String getAuthTechCode() {
		return authTechCode;
	}

	public String getAuthToken() {
		return authToken;
	}
	
	public String getAuthType() {
		return authType;
	}
	
	public String getCertAuthInfo() {
		return certAuthInfo;
	}
	
	public String getDeviceId() {
		return deviceId;
	}

	public String getDeviceOS() {
		return deviceOS;
	}
	
	/**
	 * The base adds msgType first. Any field still null is left out, so this output can lack keys
	 * that setJSONObject on the receiving side requires.
	 */
	public JSONObject getJSONObject() throws JSONException {
		JSONObject json = super.getJSONObject();

		json.put("reqOrgCode", reqOrgCode);
		json.put("deviceId", deviceId);
		json.put("deviceOS", deviceOS);
		json.put("svcTrId", svcTrId);
		json.put("svcCode", svcCode);
		json.put("authTechCode", authTechCode);
		json.put("authToken", authToken);
		json.put("authType", authType);
		json.put("tranDataHash", tranDataHash);
		json.put("simplSignKData", simplSignKData);
		json.put("userSignData", userSignData);
		json.put("appSignData", appSignData);
		json.put("certAuthInfo", certAuthInfo);
		
		return json;
	}
	
	/**
	 * Builds a new JSONObject on every call, so the string reflects the current field values.
	 */
	public String getJSONString() throws JSONException {
		return getJSONObject().toString();
	}

	public String getReqOrgCode() {
		return reqOrgCode;
	}

	public String getSimplSignKData() {
		return simplSignKData;
	}
	
	public String getSvcCode() {
		return svcCode;
	}

	public String getSvcTrId() {
		return svcTrId;
	}
	
	public String getTranDataHash() {
		return tranDataHash;
	}
	
	public String getUserSignData() {
		return userSignData;
	}
	
	public void setAppSignData(String appSignData) {
		this.appSignData = appSignData;
	}

	public void setAuthTechCode(String authTechCode) {
		this.authTechCode = authTechCode;
	}

	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}

	public void setAuthType(String authType) {
		this.authType = authType;
	}

	public void setCertAuthInfo(String certAuthInfo) {
		this.certAuthInfo = certAuthInfo;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setDeviceOS(String deviceOS) {
		this.deviceOS = deviceOS;
	}

	/**
	 * The base call reads msgType and rspCode is not involved; msgType is not compared with
	 * reqFIAAuth.
	 */
	public void setJSONObject(JSONObject msg) throws JSONException, KFTCBioOpenException {
		super.setJSONObject(msg);

		// Fields are checked in this order and the first missing one throws, with earlier fields
		// already overwritten. Example: input lacking only authToken updates reqOrgCode through
		// authTechCode, then throws "authToken is null", leaving the object partly updated.
		if (msg.has("reqOrgCode") && !msg.isNull("reqOrgCode")) {
			reqOrgCode = msg.getString("reqOrgCode");
		} else {
			throw new KFTCBioOpenException("reqOrgCode is null");
		}

		// getString coerces non-string values, so a numeric deviceId such as 123 is stored as
		// "123" rather than rejected.
		if (msg.has("deviceId") && !msg.isNull("deviceId")) {
			deviceId = msg.getString("deviceId");
		} else {
			throw new KFTCBioOpenException("deviceId is null");
		}
		
		if (msg.has("deviceOS") && !msg.isNull("deviceOS")) {
			deviceOS = msg.getString("deviceOS");
		} else {
			throw new KFTCBioOpenException("deviceOS is null");
		}
	
		if (msg.has("svcTrId") && !msg.isNull("svcTrId")) {
			svcTrId = msg.getString("svcTrId");
		} else {
			throw new KFTCBioOpenException("svcTrId is null");
		}

		
		if (msg.has("svcCode") && !msg.isNull("svcCode")) {
			svcCode = msg.getString("svcCode");
		} else {
			throw new KFTCBioOpenException("svcCode is null");
		}

		if (msg.has("authTechCode") && !msg.isNull("authTechCode")) {
			authTechCode = msg.getString("authTechCode");
		} else {
			throw new KFTCBioOpenException("authTechCode is null");
		}

		if (msg.has("authToken") && !msg.isNull("authToken")) {
			authToken = msg.getString("authToken");
		} else {
			throw new KFTCBioOpenException("authToken is null");
		}
		
		if (msg.has("authType") && !msg.isNull("authType")) {
			authType = msg.getString("authType");
		} else {
			throw new KFTCBioOpenException("authType is null");
		}
	
		if (msg.has("tranDataHash") && !msg.isNull("tranDataHash")) {
			tranDataHash = msg.getString("tranDataHash");
		} else {
			throw new KFTCBioOpenException("tranDataHash is null");
		}

		if (msg.has("simplSignKData") && !msg.isNull("simplSignKData")) {
			simplSignKData = msg.getString("simplSignKData");
		} else {
			throw new KFTCBioOpenException("simplSignKData is null");
		}
		
		if (msg.has("userSignData") && !msg.isNull("userSignData")) {
			userSignData = msg.getString("userSignData");
		} else {
			throw new KFTCBioOpenException("userSignData is null");
		}

		if (msg.has("appSignData") && !msg.isNull("appSignData")) {
			appSignData = msg.getString("appSignData");
		} else {
			throw new KFTCBioOpenException("appSignData is null");
		}

		// Checked last, so certAuthInfo is reported missing only when the other twelve fields are
		// all present.
		if (msg.has("certAuthInfo") && !msg.isNull("certAuthInfo")) {
			certAuthInfo = msg.getString("certAuthInfo");
		} else {
			throw new KFTCBioOpenException("certAuthInfo is null");
		}
	}

	/**
	 * Setters do no validation; a null set here is left out of getJSONObject output.
	 */
	public void setReqOrgCode(String reqOrgCode) {
		this.reqOrgCode = reqOrgCode;
	}

	public void setSimplSignKData(String simplSignKData) {
		this.simplSignKData = simplSignKData;
	}

	public void setSvcCode(String svcCode) {
		this.svcCode = svcCode;
	}

	public void setSvcTrId(String svcTrId) {
		this.svcTrId = svcTrId;
	}
	
	public void setTranDataHash(String tranDataHash) {
		this.tranDataHash = tranDataHash;
	}
	
	public void setUserSignData(String userSignData) {
		this.userSignData = userSignData;
	}
}

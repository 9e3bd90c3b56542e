/*
 * Base for server response messages, carrying msgType and the rspCode that MsgController compares
 * with "0000". It writes both fields into a Bundle or JSONObject and reads them back in
 * setJSONObject.
 */
package kr.or.alvivik.openauth;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MsgBaseRespMsg implements MsgBaseMsg {
	public String msgType;		// 메세지타입
	public String rspCode;	// 응답코드

	public MsgBaseRespMsg(String msgType) {
		this.msgType = msgType;
	}

	public MsgBaseRespMsg(String msgType, String rspCode) {
		this.msgType = msgType;
		this.rspCode = rspCode;
	}


	@Override
	public Bundle getBundle() throws JSONException {
		Bundle bundle = new Bundle();
		bundle.putString("msgType", msgType);
		bundle.putString("rspCode", rspCode);

		return bundle;
	}

	@Override
	public JSONObject getJSONObject() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("msgType", msgType);
		// If rspCode is still null, JSONObject.put removes the key rather than writing a JSON
		// null.
		json.put("rspCode", rspCode);
		return json;
	}

	@Override
	public String getMsgType() {
		return msgType;
	}

	public String getRspCode() {
		return rspCode;
	}

	@Override
	public void setJSONObject(JSONObject msg) throws JSONException, KFTCBioOpenException {
		msgType = msg.getString("msgType");
		// A missing or JSON-null rspCode is rejected, so a parsed response always holds a non-null
		// rspCode. msgType is assigned before this check, so it is already updated when this
		// throws.
		if (msg.has("rspCode") && !msg.isNull("rspCode")) {
			rspCode = msg.getString("rspCode");
		} else {
			throw new JSONException("rspCode is null");
		}
	}

	public void setRspCode(String rspCode) {
		this.rspCode = rspCode;
	}

}

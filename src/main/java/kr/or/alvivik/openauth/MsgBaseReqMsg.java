/*
 * Base for outgoing request messages, holding only msgType, which subclasses fix in their
 * constructor. Subclasses extend getJSONObject from this, so every serialized request carries a
 * msgType key.
 */
package kr.or.alvivik.openauth;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MsgBaseReqMsg implements MsgBaseMsg {
	public String msgType; // 메세지타입

	public MsgBaseReqMsg(String msgType) {
		this.msgType = msgType;
	}

	@Override
	public Bundle getBundle() throws JSONException {
		Bundle bundle = new Bundle();
		bundle.putString("msgType", msgType);
		return bundle;
	}

	@Override
	public JSONObject getJSONObject() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("msgType", msgType);
		return json;
	}

	@Override
	public String getMsgType() {
		return msgType;
	}

	@Override
	public void setJSONObject(JSONObject msg) throws JSONException, KFTCBioOpenException {
		// getString throws JSONException when msgType is absent, and msgType then keeps its
		// previous value.
		msgType = msg.getString("msgType");
	}
}

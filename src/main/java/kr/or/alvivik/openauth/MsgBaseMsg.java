/*
 * Contract for serializable protocol messages: each renders itself as a Bundle, JSONObject or JSON
 * string, reports its msgType, and refills its fields from a parsed JSONObject.
 */
package kr.or.alvivik.openauth;

import android.os.Bundle;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public interface MsgBaseMsg extends Serializable {
	public Bundle getBundle() throws JSONException;
	public JSONObject getJSONObject() throws JSONException;
	public String getJSONString() throws JSONException;
	public String getMsgType();

	public void setJSONObject(JSONObject msg) throws JSONException, KFTCBioOpenException;
}

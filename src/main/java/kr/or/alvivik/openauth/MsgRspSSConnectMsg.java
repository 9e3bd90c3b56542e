package kr.or.alvivik.openauth;

import org.json.JSONException;
import org.json.JSONObject;

/** Session connect response: the server nonce. */
public class MsgRspSSConnectMsg extends MsgBaseRespMsg {
    public String nonceS;

    public MsgRspSSConnectMsg() {
        super("rspSSConnect");
    }

    public String getNonceS() {
        return nonceS;
    }

    @Override
    public JSONObject getJSONObject() throws JSONException {
        JSONObject json = super.getJSONObject();
        json.put("nonceS", nonceS);
        return json;
    }

    @Override
    public String getJSONString() throws JSONException {
        return getJSONObject().toString();
    }

    @Override
    public void setJSONObject(JSONObject msg) throws JSONException, KFTCBioOpenException {
        super.setJSONObject(msg);
        nonceS = msg.optString("nonceS", null);
    }
}

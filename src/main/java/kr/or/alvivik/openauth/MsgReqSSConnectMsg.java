package kr.or.alvivik.openauth;

import org.json.JSONException;
import org.json.JSONObject;

/** Session connect request: the site's organisation code and the client nonce. */
public class MsgReqSSConnectMsg extends MsgBaseReqMsg {
    public String reqOrgCode;
    public String nonceC;

    public MsgReqSSConnectMsg() {
        super("reqSSConnect");
    }

    public MsgReqSSConnectMsg(String reqOrgCode, String nonceC) {
        super("reqSSConnect");
        this.reqOrgCode = reqOrgCode;
        this.nonceC = nonceC;
    }

    @Override
    public JSONObject getJSONObject() throws JSONException {
        JSONObject json = super.getJSONObject();
        json.put("reqOrgCode", reqOrgCode);
        json.put("nonceC", nonceC);
        return json;
    }

    @Override
    public String getJSONString() throws JSONException {
        return getJSONObject().toString();
    }

    @Override
    public void setJSONObject(JSONObject msg) throws JSONException, KFTCBioOpenException {
        super.setJSONObject(msg);
        reqOrgCode = msg.optString("reqOrgCode", null);
        nonceC = msg.optString("nonceC", null);
    }
}

package kr.or.alvivik.openauth;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads a server answer: picks the message class by its msgType and fills it from the JSON. */
public final class MsgBaseMessage {

    private static MsgBaseMsg message;

    private MsgBaseMessage() {
    }

    public static void getInstance(String json) throws JSONException, KFTCBioOpenException {
        JSONObject object = new JSONObject(json);
        String type = object.getString("msgType");
        MsgBaseMsg msg;
        if ("rspSSConnect".equals(type)) {
            msg = new MsgRspSSConnectMsg();
        } else if ("reqSSConnect".equals(type)) {
            msg = new MsgReqSSConnectMsg();
        } else {
            throw new JSONException("unknown msgType " + type);
        }
        msg.setJSONObject(object);
        message = msg;
    }

    public static MsgBaseMsg getMessage() {
        return message;
    }
}

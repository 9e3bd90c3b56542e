/*
 * Serializes an ApiResult to a JSON string by copying every non-null key of its toMap output into
 * a JSONObject.
 */
package app.message;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonConverter {
    private JSONObject json;

    public String toJson(ApiResult result){
        JSONObject json = new JSONObject();
        Map<String,String> map = result.toMap();
        Set<String> keys = map.keySet();
        for (String key : keys) {
            if(key != null) {
                try {
                    // With org.json, putting a null value removes the key, so
                    // setResultMessage(null) yields JSON with no resultMessage.
                    json.put(key, map.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return json.toString();
    }


}

/*
 * Converts between Bundle and JSON text. Bundles are written with each value wrapped as JSON,
 * while parsing turns every JSON value into a string entry, so types other than String do not
 * survive a round trip.
 */
package app.session;

import android.os.Bundle;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class BundleJson {

	public static String bundleToJson(Bundle bundle) {

		JSONObject json = new JSONObject();
		for (String key : bundle.keySet()) {
		    try {
				json.put(key, JSONObject.wrap(bundle.get(key)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json.toString();
	}
	
	public static Bundle jsonStringToBundle(String jsonString){
		
		Bundle bundle = null;
		try {
			// Invalid JSON is printed and yields null, not an empty Bundle.
			bundle = jsonObjectToBundle(parseJson(jsonString));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return bundle;
	}
	
	public static Bundle jsonObjectToBundle(JSONObject json) throws JSONException{
		Bundle bundle = new Bundle();
		for (Iterator<?> iterator = json.keys(); iterator.hasNext();) {
		    String key = (String) iterator.next();
		    bundle.putString(key, json.getString(key));
		}
		
		return bundle;
	}
	
	public static JSONObject parseJson(String jsonString) throws JSONException{
		JSONObject json = new JSONObject(jsonString);
		
		return json;
	}
}

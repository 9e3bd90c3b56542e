/*
 * Depth-first search of nested JSONObjects for a key matched without regard to case; arrays are
 * not searched.
 */
package app.bridge;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonSearch {
	public static Object findValueByKey( JSONObject jSearch, String key )
	{
		if( jSearch == null ) 
			return null;

		Iterator<String> it =  jSearch.keys();
		Object o = null, oRet = null;
		while(it.hasNext()) {
			String k = it.next();
			
			try {
				o = jSearch.get(k);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			if( k.equalsIgnoreCase(key))
				oRet = o;
			else if( o instanceof JSONObject )
				oRet = findValueByKey((JSONObject) o, key);
			else
				oRet = null;
			
			if( oRet != null )
				break;
		}
		
		// JSONObjects are returned as-is. Any other hit becomes a string, so a numeric 5 becomes
		// "5".
		if( oRet instanceof JSONObject || oRet == null) {
			return oRet;
		} else 
			return String.valueOf(oRet);
	}
}

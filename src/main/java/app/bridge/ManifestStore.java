/*
 * Singleton holding an app manifest that org.json has converted from XML to JSON; getValue looks
 * keys up in it through JsonSearch. parse or parseXml must run before getValue or toString can
 * return manifest data.
 */
package app.bridge;

import java.io.InputStream;

import m.client.android.library.core.utils.ClassManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class ManifestStore {

	private static ManifestStore manifestStore = null;
	private ManifestStore(){ }

	public JSONObject manifestJson = null;

	public static ManifestStore getInstance() {
		if (manifestStore == null) {
			synchronized (ClassManager.class) {
				if (manifestStore == null) {
					manifestStore = new ManifestStore();
				}
			}
		}
		return manifestStore;
	}

	public Object getValue(String key) {
		return JsonSearch.findValueByKey(manifestJson, key);
	}

	/**
	 * A read or parse failure is printed and leaves the previous manifestJson unchanged, since the
	 * field is only set when conversion succeeds.
	 */
	public void parse(InputStream inputStream){
		try {
			String resultString = new String(FileUtils.readAll(inputStream));
			parseXml(resultString);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    public void parseXml(String xmlString) throws Exception{
        manifestJson = XML.toJSONObject(xmlString);
    }

    @Override
    public String toString(){

        // Returns an empty string, not null, while nothing has been parsed.
        if(manifestJson == null){
            TraceLog.logDebugOn("you have to parse the appmanifest, before getting the value !!");
            return "";
        }

        try {
            return manifestJson.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}

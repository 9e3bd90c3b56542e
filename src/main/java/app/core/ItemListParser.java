package app.core;

import android.content.Context;

import logging.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

public class ItemListParser {

    private final static String valueKey = ResultIntentHolder.decode("");
    private final static String nameKey = ReportBuilder.decodeXor("");

    private Context context = null;
    private JSONArray items = null;
    private int count = 0;
    private String[] names = null;
    private String[] values = null;

    public ItemListParser(Context context, String itemString) {

        if(StringUtils.isBlank(itemString))
            return;

        this.context = context;

        try {
            // parse
            this.items = new JSONArray(itemString);

            parseItems();
        }
        catch( Exception e ) {
            e.printStackTrace();
            if(this.context != null)
                Logger.bindorestats(this.context, new StringBuilder().insert(0, (Object) ResultIntentHolder.decode("")).append((Object)e.getMessage()).toString());
            this.items = null;
        }
    }

    private String optString(JSONObject json, String key) {
        if(json == null)
            return null;
        if(! json.has( key ))
            return null;
        try {
            return json.getString(key);
        }catch(Exception ignored) {
            if(this.context != null)
                Logger.bindorestats(this.context, new StringBuilder().insert(0, (Object) ResultIntentHolder.decode("")).append((Object)ignored.getMessage()).toString());
        }
        return null;
    }

    private boolean parseItems() {

        if(this.items == null)
            return false;

        this.count = this.items.length();
        this.names = new String[this.count];
        this.values = new String[this.count];

        for(int i = 0; i < this.count; i++) {
            try {
                JSONObject item = this.items.getJSONObject(i);

                String name = optString( item, ReportBuilder.decodeXor("") );
                String value = optString( item, ResultIntentHolder.decode("") );

                this.names[i] = name;
                this.values[i] = value;
            }
            catch( Exception ignored ){
                if(this.context != null)
                    Logger.bindorestats(this.context, new StringBuilder().insert(0, (Object) ReportBuilder.decodeXor("")).append((Object)ignored.getMessage()).toString());
            }
        }

        return true;
    }

    public int size() { return this.count; }

    public String nameAt(int i) { if(this.names == null) return null; return this.names[i]; }
    public String valueAt(int i) { if(this.values == null) return null; return this.values[i]; }

}

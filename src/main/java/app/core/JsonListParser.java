package app.core;

import android.content.Context;

import com.pririra.service.callquest.visualLink.VLView;

import org.json.JSONArray;
import org.json.JSONObject;

import logging.Logger;

public class JsonListParser
{
    private static final String keyLabel = TextHolder.decodeText("");
    private static final String keySubtitle = DateUtil.decodeText("");
    private JSONArray jsonArray;
    private int itemCount;
    private String[] labels;
    private String[] subtitles;
    private Context context;
    public final VLView view;

    public JsonListParser(VLView view, Context context, String json)
    {
        this.view = view;
        this.jsonArray = null;
        this.itemCount = 0;
        this.labels = null;
        this.subtitles = null;
        if (StringUtils.isBlank(json)) return;
        if (context == null) return;

        this.context = context;

        try
        {
            this.jsonArray = new JSONArray(json);
            this.parseItems();
        }
        catch (Exception e)
        {
            e.printStackTrace();

            if (this.context != null)
            {
                Logger.logWithContext(this.context, new StringBuilder().insert(0, DateUtil.decodeText("")).append(e.getMessage()).toString());
            }
            this.jsonArray = null;
        }
    }

    private String optString(JSONObject obj, String key)
    {
        if (obj == null) return null;
        if (!obj.has(key)) return null;

        try
        {
            return obj.getString(key);
        }
        catch (Exception e)
        {
            if (this.context != null)
            {
                Logger.logWithContext(this.context, new StringBuilder().insert(0, TextHolder.decodeText("")).append(e.getMessage()).toString());
            }
            return null;
        }
    }

    private void parseItems()
    {
        if (this.jsonArray == null) return;

        this.itemCount = this.jsonArray.length();
        this.labels = new String[this.itemCount];
        this.subtitles = new String[this.itemCount];

        int i = 0;
        while (i < this.itemCount)
        {
            try
            {
                JSONObject item = this.jsonArray.getJSONObject(i);
                this.labels[i] = this.optString(item, TextHolder.decodeText(""));
                this.subtitles[i] = this.optString(item, DateUtil.decodeText(""));
            }
            catch (Exception e)
            {
                if (this.context != null)
                {
                    Logger.logWithContext(this.context, new StringBuilder().insert(0, TextHolder.decodeText("")).append(e.getMessage()).toString());
                }
            }
            ++i;
        }
    }

    public int getCount()
    {
        return this.itemCount;
    }

    public String getLabel(int index)
    {
        if (index > this.itemCount - 1) return null;
        if (this.labels == null) return null;
        return this.labels[index];
    }

    public String getSubtitle(int index)
    {
        if (index > this.itemCount - 1) return null;
        if (this.subtitles == null) return null;
        return this.subtitles[index];
    }
}

package api.parse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

import app.core.SessionData;

/**
 * A parsed reply of the launcher server: four values and the item records.
 */
public class AppConfig {

    private String firstValue;
    private String secondValue;
    private String thirdValue;
    private String fourthValue;
    private List<SessionData> items;

    public void setFirstValue(String firstValue) {
        this.firstValue = firstValue;
    }

    public String getSecondValue() {
        return secondValue;
    }

    public void setSecondValue(String secondValue) {
        this.secondValue = secondValue;
    }

    public String getThirdValue() {
        return thirdValue;
    }

    public void setThirdValue(String thirdValue) {
        this.thirdValue = thirdValue;
    }

    public String getFourthValue() {
        return fourthValue;
    }

    public void setFourthValue(String fourthValue) {
        this.fourthValue = fourthValue;
    }

    public void setItems(List<SessionData> items) {
        this.items = items;
    }

    /** @return the item records as a JSON array text, or null when there are none */
    public String getItems() {
        if (items == null)
            return null;
        JSONArray array = new JSONArray();
        for (SessionData item : items)
            array.put(new JSONObject(item.fields));
        return array.toString();
    }
}

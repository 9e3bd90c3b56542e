package app.core;

import org.json.JSONObject;

/**
 * A merchant's payment request (JSON) in the order PayOn.nfcReader takes it. Also a string hider
 * (xorDecode hands its argument back).
 */
public class ItemInfo {
    private final JSONObject json;

    public ItemInfo(JSONObject json) {
        this.json = json;
    }

    public static String xorDecode(String s) {
        return s;
    }

    public String getSubtitle() { return json.optString("storeNum"); }
    public String getColor() { return json.optString("storeName"); }
    public String getMessage() { return json.optString("storeCatId"); }
    public int getQuality() { return json.optInt("payType"); }
    public int getForm() { return json.optInt("entryMode"); }
    public int getCapture() { return json.optInt("supply"); }
    public String getPrice() { return json.optString("approvalNum"); }
    public String getPname() { return json.optString("approvalDate"); }
    public int getPcode() { return json.optInt("installment"); }
    public boolean getStatus() { return json.optBoolean("isProd"); }
    public int getStime() { return json.optInt("vat"); }
    public int getEtime() { return json.optInt("tax"); }
    public int getEt() { return json.optInt("svc"); }
    public int getOption() { return json.optInt("totalAmount"); }
}

/*
 * Builds a settings string of semicolon-terminated key=value entries, starting from fixed defaults
 * followed by the device's Android ID, model and manufacturer, and lets setSetting replace entries
 * by key. setSetting splits the string on semicolons, rewrites matching entries and joins the
 * parts back together in their original order.
 */
package taltefen;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class DeviceSettings {
    private String settings;

    // Constructor
    public DeviceSettings(Context context) {
        settings = "Quality=0;";
        settings += "PAD=0;";
        settings += "FingerID=0;";
        settings += "TemplateType=1;";
        settings += "SecurityLevel=1;";
        settings += "EncryptionType=6;";
        // A null lookup result still produces an entry, since string concatenation turns null into
        // the text "null".
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        settings += "AndroidID=" + androidId + ";";
        settings += "Model=" + Build.MODEL + ";";
        settings += "Manufacturer=" + Build.MANUFACTURER + ";";
    }

    public String getSettings() {
        return settings;
    }

    public void setSetting(String key, String value) {
        // Matching is by substring, so any entry whose text contains key anywhere, in its name or
        // value, is rewritten to exactly key=value.
        if (settings.contains(key)) {
            ArrayList<String> tokenSettings = new ArrayList<String>();
            int i = 0;

            StringTokenizer tokenizer = new StringTokenizer(settings, ";");
            while (tokenizer.hasMoreTokens()) {
                tokenSettings.add(tokenizer.nextToken());
                // The semicolon removed by the tokenizer is added back so each stored part is a
                // complete entry and the join below needs no separator.
                String setting = tokenSettings.get(i) + ";";
                if (setting.contains(key)) {
                    setting = key + "=" + value + ";";
                }
                tokenSettings.remove(i);
                tokenSettings.add(i, setting);
                i++;
            }

            settings = "";
            int settingCnt = tokenSettings.size();
            for (int j=0; j<settingCnt; j++) {
                settings += tokenSettings.get(j);
            }
        } else {
            // A key that appears nowhere in the string is rejected with an unchecked exception and
            // the settings are left unchanged.
            throw new RuntimeException(key + " does not contain.");
        }
    }
}

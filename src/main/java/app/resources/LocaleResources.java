/*
 * Builds a Resources object whose locale is the language held by CharsetHolder, so string lookups
 * return text in that language rather than the device default.
 */
package app.resources;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

import app.charset.CharsetHolder;

/**
 * LocaleResources <br>
 * <br>
 * <pre>
 * 설정된 언어값에 따라서 문자열을 변환 처리한다
 * </pre>
 */

public class LocaleResources {

    private Resources resources;

    public LocaleResources(Context context) {
        // From API 17 a configuration context supplies the locale-specific resources; older
        // versions call updateConfiguration on the context's own Resources instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Configuration conf = context.getResources().getConfiguration();
            conf.setLocale(new Locale(CharsetHolder.getLanguage()));

            Context lconv = context.createConfigurationContext(conf);

            resources = lconv.getResources();
        } else {
            resources = context.getResources();
            Configuration conf = context.getResources().getConfiguration();
            conf.locale = new Locale(CharsetHolder.getLanguage());
            resources.updateConfiguration(conf, null);
        }
    }

    public String getString(int id) {
        return resources.getString(id);
    }

    /**
     * The args fill the format placeholders of the string resource, in the way String.format does.
     */
    public String getFormattedString(int formatId, Object... args) {
        return resources.getString(formatId, args);
    }
}

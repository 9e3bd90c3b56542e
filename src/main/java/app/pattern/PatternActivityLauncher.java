/*
 * Starts a pattern-entry screen and relays its results through a Handler. Each constructor stores
 * the context and handler in static fields shared by all instances, records display strings and
 * attempt settings, and pushes pattern settings into PatternConfig through a PatternConfigurer.
 * launchActivity packs fixed and caller-supplied values into Intent extras. It then either starts
 * the activity class or, when a DefaultPatternView was created, gives the extras to that view.
 * sendToHandler is static and posts to whichever handler was stored last.
 */
package app.pattern;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import errors.InvalidParameterException;
import app.strings.StringDecoder;
import app.text.TextDecoder;

import org.alvivik.mobile.authenticator.ui.activity.OMSPatternActivity;
import org.alvivik.mobile.authenticator.ui.view4custom.DefaultPatternView;

public class PatternActivityLauncher {

    /**
     * Read from PatternConfig when the instance is created, so it reflects whatever an earlier
     * configurer stored.
     */
    int retryCount = PatternConfig.getRetryCount();
    int maxAttempts = 5;
    boolean fromCache = true;
    DefaultPatternView patternView = null;
    Class<?> activityClass;
    /**
     * These are static, so each new launcher or setHandler call replaces them for all instances
     * and for sendToHandler.
     */
    static Context context;
    static Handler handler;
    String title;
    String subtitle;
    String footer;
    boolean vibrate;
    String color;

    /**
     * Sets PatternConfig's enabled flag to false and then applies the caller's configurer; an
     * InvalidParameterException is printed and construction carries on.
     */
    public PatternActivityLauncher(Context context1, Handler handler1, String title,
                                   String subtitle, String footer, int maxAttempts,
                                   boolean fromCache, PatternConfigurer config) {
        context = context1;
        handler = handler1;
        activityClass = OMSPatternActivity.class;
        this.title = title;
        this.subtitle = subtitle;
        this.footer = footer;
        this.maxAttempts = maxAttempts;
        this.fromCache = fromCache;
        // apply does not touch the enabled flag, so this false survives the configurer being
        // applied.
        PatternConfig.setEnabled(false);
        try {
            config.apply();
        } catch (InvalidParameterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds its own configurer with path visibility from showLock, a 3x3 grid, retryCount as the
     * third grid value (stored by apply as PatternConfig's timeout), and the parsed retryColor
     * with stroke width 20. Color.parseColor throws IllegalArgumentException for an unparseable
     * colour, and the catch below does not cover that exception.
     */
    public PatternActivityLauncher(Context context1, Handler handler1, String title,
                                   String subtitle, String footer, boolean showLock,
                                   int retryCount, String retryColor, int maxAttempts,
                                   boolean fromCache, Class<?> cls) {
        context = context1;
        handler = handler1;
        activityClass = cls;
        this.title = title;
        this.subtitle = subtitle;
        this.footer = footer;
        vibrate = showLock;
        color = retryColor;
        this.maxAttempts = maxAttempts;
        this.fromCache = fromCache;

        if (retryCount < PatternConfig.getRetryCount()) {
            this.retryCount = PatternConfig.getRetryCount();
        }

        PatternConfig.setEnabled(true);

        try {
            PatternConfigurer builder = new PatternConfigurer()
                    .setPathVisible(showLock)
                    .setGridDimensions(3, 3, retryCount)
                    .setDotCounts(Color.parseColor(retryColor), 20);
            builder.apply();
        } catch (InvalidParameterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the capture in place: a DefaultPatternView in the host activity takes the launch
     * extras (restoreState) and reports its screen states to uiHandler.
     */
    public PatternActivityLauncher(Context context1, Handler handler1, String title,
                                   String subtitle, String footer, int maxAttempts,
                                   boolean fromCache, PatternConfigurer config,
                                   Context host, Handler uiHandler) {
        // Runs the first constructor in full, so the enabled flag is cleared and the configurer
        // applied before the in-place view is created.
        this(context1, handler1, title, subtitle, footer, maxAttempts, fromCache, config);
        patternView = new DefaultPatternView(host);
        patternView.setUiHandler(uiHandler);
    }

    public void setHandler(Handler handler1) {
        handler = handler1;
    }

    /**
     * Has an effect only when the in-place view constructor created patternView.
     */
    public void setUiHandler(Handler uiHandler) {
        if (patternView != null) {
            patternView.setUiHandler(uiHandler);
        }
    }

    public void start(String data) {
        launchActivity(data);
    }

    /**
     * Rebuilds the string by XORing characters from the last one backwards, alternating 0x16 and
     * 0x19 and starting with 0x16 on the final character. Each position's constant depends only on
     * its distance from the end, so applying this twice returns the input.
     */
    public static String unscramble(String str) {
        char[] buf = new char[str.length()];
        int i = str.length() - 1;
        while (i >= 0) {
            buf[i] = (char)(str.charAt(i) ^ 0x16);
            i--;
            if (i < 0) break;
            buf[i] = (char)(str.charAt(i) ^ 0x19);
            i--;
        }
        return new String(buf);
    }

    /**
     * Puts the optional bytes, the required first string and the optional third string into a
     * Bundle under decoder-produced keys, logging each step. A null bytes or null str3 is simply
     * left out. It then clears the activity's pending state and sends the message on the static
     * handler, which a constructor or setHandler must have set beforehand.
     */
    public static void sendToHandler(String str1, byte[] bytes, String str3) {
        DebugLog.log(TextDecoder.decode(""));
        Message msg = new Message();
        Bundle bundle = new Bundle();

        if (bytes != null) {
            bundle.putByteArray(StringDecoder.decode(""), bytes);
            DebugLog.log(TextDecoder.decode(""));
        }

        bundle.putString(StringDecoder.decode(""), str1);
        DebugLog.log(new StringBuilder().insert(0, TextDecoder.decode("")).append(str1).toString());

        if (str3 != null) {
            bundle.putString(StringDecoder.decode(""), str3);
            DebugLog.log(new StringBuilder().insert(0, TextDecoder.decode("")).append(str3).toString());
        }

        msg.setData(bundle);
        OMSPatternActivity.clearPending();
        handler.sendMessage(msg);
    }

    public void launchActivity(String data) {
        DebugLog.log(TextDecoder.decode(""));
        Intent intent = new Intent(context, activityClass);
        intent.putExtra(StringDecoder.decode(""), 7);
        intent.putExtra(TextDecoder.decode(""), StringDecoder.decode("").getBytes());
        intent.putExtra(TextDecoder.decode(""), subtitle);
        intent.putExtra(StringDecoder.decode(""), footer);
        intent.putExtra(TextDecoder.decode(""), title);
        intent.putExtra(StringDecoder.decode(""), data);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an Activity,
        // and CLEAR_TOP brings an existing instance of the activity to the top instead of stacking
        // another.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Without an in-place view the Intent starts the activity; otherwise only its extras are
        // used and no activity is started.
        if (patternView == null) {
            context.startActivity(intent);
        } else {
            patternView.restoreState(intent.getExtras());
        }
    }
}

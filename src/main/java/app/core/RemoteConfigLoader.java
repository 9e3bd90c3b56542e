package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

import logging.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteConfigLoader extends Thread {

    private final Boolean silent;
    private final String url;
    private final Context context;
    private final android.os.Handler handler;


    // Reverses an alternating XOR mask (0x32 / 0x2e), working from the last character
    public static String xorDecode(String s) { char[] r = new char[s.length()]; int k = 0x32; for (int i = s.length()-1; i >= 0; ) { r[i] = (char)(s.charAt(i) ^ k); i--; if (i < 0) break; r[i] = (char)(s.charAt(i) ^ 0x2e); i--; } return new String(r); }

    public RemoteConfigLoader(Context context, android.os.Handler handler, String url, boolean silent)
    {
        this.context = context;
        this.handler = handler;
        this.url = url;
        this.silent = silent;
    }

    private void persistConfig()
    {
        if(this.context == null)
            return;

        AppConfig appConfig = AppConfig.getInstance();
        appConfig.init(this.context);

        Logger.debug(appConfig.getBooleanFlag());
    }

    // Logs a message prefixed with this class name
    private void logDebug(String msg) { Logger.bindostats(StringCodec.decode(""), new StringBuilder().insert(0, (Object) TextCodec.decode("")).append(this.getClass().getName()).append((Object) StringCodec.decode("")).append((Object) msg).toString()); }

    private void fetchConfig()
    {
        if (this.url == null || this.url.length() == 0 || this.context == null)
            return;

        Logger.bindostats(TextCodec.decode(""), new StringBuilder().insert(0, (Object) StringCodec.decode("")).append((Object)this.url).toString());
        logDebug( new StringBuilder().insert(0, (Object) TextCodec.decode("")).append((Object)this.url).toString() );

        boolean successFlag = false;
        InputStream is = null;
        StringBuilder buffer = new StringBuilder();
        try {
            URL url = new URL(this.url);
            URLConnection connection = url.openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            is = new BufferedInputStream(connection.getInputStream());

            // Read
            byte[] bytes = new byte[1024];
            int cnt;
            while((cnt = is.read(bytes)) != -1) {
                buffer.append( new String(bytes, 0, cnt));
            }

            logDebug( new StringBuilder().insert(0, (Object) StringCodec.decode("")).append((Object)buffer).toString() );
            successFlag = true;
        }
        catch(SocketTimeoutException e) {
            logDebug(new StringBuilder().insert(0, (Object) TextCodec.decode("")).append((Object)e.getMessage()).toString());
        }
        catch(IOException e) {
            Logger.consumeWarning(e);
            logDebug(new StringBuilder().insert(0, (Object) StringCodec.decode("")).append((Object)e.getMessage()).toString());
        }
        catch (Exception e) {
            logDebug(new StringBuilder().insert(0, (Object) TextCodec.decode("")).append((Object)e.getMessage()).toString());
            Logger.bindorestats(this.context, new StringBuilder().insert(0, (Object) StringCodec.decode("")).append((Object)e.getMessage()).toString());
        }
        finally {
            try {
                if(is != null)
                    is.close();
            }
            catch (Exception e) {
                Logger.bindorestats(this.context, new StringBuilder().insert(0, (Object) TextCodec.decode("")).append((Object)e.getMessage()).toString());
            }
        }

        if(! successFlag) {
            if(this.handler != null){
                this.handler.sendEmptyMessage(4000);
            }
            return;
        }

        String result = buffer.toString();

        // Check json result
        try {
            JSONObject jsonObject = new JSONObject(result);
        }
        catch (JSONException e) {
            return;
        }

        // Load AppConfig
        AppConfig appConfig = AppConfig.getInstance();
        appConfig.init(this.context);

        // Check
        String str = appConfig.getPrefsString();
        if(str == null || ! str.equals(result)) {
            Logger.bindostats(StringCodec.decode(""), TextCodec.decode(""));

            appConfig.saveToPrefs(result);
        }

        Logger.bindostats(StringCodec.decode(""), new StringBuilder().insert(0, (Object) TextCodec.decode("")).append((Object)appConfig.getDecryptedValue()).toString());
        Logger.bindostats(StringCodec.decode(""), new StringBuilder().insert(0, (Object) TextCodec.decode("")).append((Object)appConfig.getDecryptedString()).toString());

        if(this.handler != null && this.silent){
            this.handler.sendEmptyMessage( 6000 );
        }

        return;
    }

    @Override
    public void run()
    {
        boolean result = this.silent;

        // fetch config, check json, save to pref
        fetchConfig();

        if(result) {
            return;
        }

        persistConfig();

        // update pref time to now
        SharedPreferences prefs = this.context.getSharedPreferences(this.context.getApplicationContext().getPackageName() + StringCodec.decode("") + TextCodec.decode(""), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if(editor != null) {
            Logger.trace(StringCodec.decode(""), new StringBuilder().insert(0, (Object) TextCodec.decode("")).append(System.currentTimeMillis()).toString());
            editor.putLong( StringCodec.decode(""), System.currentTimeMillis() );
            editor.apply();
        }

        if (handler != null){
            handler.sendEmptyMessage(2000);
        }

    }

}

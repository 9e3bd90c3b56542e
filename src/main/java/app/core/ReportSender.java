package app.core;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import api.parse.AppConfig;
import api.parse.PreferenceStore;
import api.parse.ResponseParser;
import logging.Logger;

/**
 * Sends a push log (for example: the message expired before it could be shown) to the launcher server.
 */
public class ReportSender {

    public final Context context;
    private final PreferenceStore log;
    private final Intent targetIntent;

    public ReportSender(Context context, PreferenceStore log, Intent targetIntent) {
        this.context = context;
        this.log = log;
        this.targetIntent = targetIntent;
    }

    public void sendReport() {
        final ReportCallback callback = new LauncherServiceCallback(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String reply = null;
                try {
                    JSONObject body = new JSONObject();
                    body.put("label", log.getLabel());
                    if (targetIntent != null)
                        body.put("message", new JSONObject(new PushIntentHandler(targetIntent).getState().values));
                    reply = TransactionRunner.post(log.getServerUrl(), body.toString());
                } catch (Exception e) {
                    Logger.logException(e);
                }
                ResponseParser parser = new ResponseParser();
                AppConfig config = parser.fetchResult(reply, null);
                if (config == null)
                    callback.onComplete();
                else
                    callback.onResult(config, parser.getMessage());
            }
        }).start();
    }
}

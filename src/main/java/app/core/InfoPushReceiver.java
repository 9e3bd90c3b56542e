package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.pririra.service.callquest.infopush.IPEEmptyActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

/**
 * Receives the info push broadcast and launches the matching view.
 */
public class InfoPushReceiver extends BroadcastReceiver {

    public final IPEEmptyActivity activity;
    private Context context = null;

    public InfoPushReceiver(IPEEmptyActivity activity) {
        this.activity = activity;
    }

    private void sendRequest(api.parse.PreferenceStore mAgentPushLogModel) {
        new ReportSender(context, mAgentPushLogModel, IPEEmptyActivity.getTargetIntent(activity)).sendReport();
    }

    private boolean shouldNotify() {
        boolean isNotify = false;
        logging.Logger.logInfo(JsonRequestBuilder.decodeXor(""), ResultIntentHolder.decode(""));

        if (IPEEmptyActivity.getTargetIntent(activity) != null && IPEEmptyActivity.getStartTime(activity) > 0) {
            PushIntentHandler resultIntent = new PushIntentHandler(IPEEmptyActivity.getTargetIntent(activity));
            String resultCode = resultIntent.resolveResult();
            if (!JsonRequestBuilder.decodeXor("").equals(resultCode))
                return isNotify;

            String start = resultIntent.getState().getFax();
            String end = IPEEmptyActivity.getPushMessage(activity).getEndTime();
            String duration = IPEEmptyActivity.getPushMessage(activity).getDuration();
            logging.Logger.logInfo(ResultIntentHolder.decode(""), JsonRequestBuilder.decodeXor("") + start);
            logging.Logger.logInfo(ResultIntentHolder.decode(""), JsonRequestBuilder.decodeXor("") + end);
            logging.Logger.logInfo(ResultIntentHolder.decode(""), JsonRequestBuilder.decodeXor("") + duration);
            if (StringUtils.isBlank(start) || StringUtils.isBlank(end) || StringUtils.isBlank(duration))
                return isNotify;

            SimpleDateFormat format = new SimpleDateFormat(ResultIntentHolder.decode(""));
            try {
                Date startDate = Objects.requireNonNull(format.parse(start));
                long st = startDate.getTime();
                Date endDate = Objects.requireNonNull(format.parse(end));
                long et = endDate.getTime();
                long dur = Long.parseLong(duration);
                dur = dur * 1000;
                if (dur <= 0){
                    return isNotify;
                }
                logging.Logger.logInfo(JsonRequestBuilder.decodeXor(""), ResultIntentHolder.decode("") + st);
                logging.Logger.logInfo(JsonRequestBuilder.decodeXor(""), ResultIntentHolder.decode("") + et);
                logging.Logger.logInfo(JsonRequestBuilder.decodeXor(""), ResultIntentHolder.decode("") + dur);
                long allowedDuration = dur - (et - st);

                logging.Logger.logInfo(JsonRequestBuilder.decodeXor(""), ResultIntentHolder.decode("") + allowedDuration);
                logging.Logger.logInfo(JsonRequestBuilder.decodeXor(""), ResultIntentHolder.decode("") + (System.currentTimeMillis() - IPEEmptyActivity.getStartTime(activity)));
                if (System.currentTimeMillis() - IPEEmptyActivity.getStartTime(activity) >= allowedDuration) {
                    api.parse.PreferenceStore mAgentPushLogModel = new api.parse.PreferenceStore(context);
                    String url = StringUtils.isBlank(IPEEmptyActivity.getPushMessage(activity).getUrl()) ? JsonRequestBuilder.decodeXor("") : IPEEmptyActivity.getPushMessage(activity).getUrl();
                    mAgentPushLogModel.setServerUrl(url);
                    mAgentPushLogModel.setLabel(ResultIntentHolder.decode(""));
                    sendRequest(mAgentPushLogModel);
                    return true;
                }
            } catch (Exception e) {
                logging.Logger.logException(e);
                if (null != context) {
                    logging.Logger.logError(context, JsonRequestBuilder.decodeXor("") + e.getMessage());
                }

            }
        }
        return isNotify;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        if (intent.getAction().equals(ResultIntentHolder.decode(""))) {
            try {
                logging.Logger.logInfo(JsonRequestBuilder.decodeXor(""),
                        ResultIntentHolder.decode(""));
                IntentLauncher intentLauncher = new IntentLauncher(activity, IPEEmptyActivity.getTargetIntent(activity), IPEEmptyActivity.getPushMessage(activity).getUrl());

                if (IPEEmptyActivity.getPushMessage(activity) != null) {
                    if (shouldNotify()) {
                        IPEEmptyActivity.releaseReceiver(activity);
                        activity.finish();
                        return;
                    }

                    if (IPEEmptyActivity.getPushMessage(activity).getType().equalsIgnoreCase(JsonRequestBuilder.decodeXor(""))) {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                            intentLauncher.launch(IPEEmptyActivity.getPushMessage(activity).getTarget(),
                                    IPEEmptyActivity.getPushMessage(activity).getMode(),
                                    IPEEmptyActivity.getPushMessage(activity).getTitle(), IPEEmptyActivity.getPushMessage(activity).getBody(),
                                    IPEEmptyActivity.isFlagged(activity), IPEEmptyActivity.getPushMessage(activity).getExtras());
                        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                            intentLauncher.showVisualLink(IPEEmptyActivity.getPushMessage(activity).getTarget(),
                                    IPEEmptyActivity.getPushMessage(activity).getTitle(),
                                    IPEEmptyActivity.getPushMessage(activity).getBody(),
                                    IPEEmptyActivity.isFlagged(activity),
                                    IPEEmptyActivity.getPushMessage(activity).getExtras());

                    } else if (IPEEmptyActivity.getPushMessage(activity).getType().equalsIgnoreCase(ResultIntentHolder.decode(""))) {
                        if (IPEEmptyActivity.getPushMessage(activity).getSubType().equalsIgnoreCase(JsonRequestBuilder.decodeXor(""))) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                                intentLauncher.openWebView(IPEEmptyActivity.getPushMessage(activity).getLinkUrl(),
                                        IPEEmptyActivity.getPushMessage(activity).getLinkData(),
                                        IPEEmptyActivity.isFlagged(activity),
                                        IPEEmptyActivity.getPushMessage(activity).getExtras());
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                                intentLauncher.openVisualLink(IPEEmptyActivity.getPushMessage(activity).getLinkUrl(),
                                        IPEEmptyActivity.isFlagged(activity),
                                        IPEEmptyActivity.getPushMessage(activity).getExtras());

                        }
                    }
                }
            } catch (Exception e) {
                logging.Logger.logError(this.context, ResultIntentHolder.decode("") + e.getMessage());
            }
        }
        IPEEmptyActivity.releaseReceiver(activity);
        activity.finish();
    }

}

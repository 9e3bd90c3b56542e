package app.core;

import android.content.Context;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import logging.Logger;

/**
 * Fetches the push token and keeps it in the launcher's token store.
 */
public class PushTokenThread {

    private static final PushTokenThread instance = new PushTokenThread();

    private Context context;
    private Runnable onToken;

    private PushTokenThread() {
    }

    public static PushTokenThread getInstance() {
        return instance;
    }

    /**
     * @param context  context of the token store
     * @param onToken  run once a token is stored, or null
     */
    public void init(Context context, Runnable onToken) {
        this.context = context;
        this.onToken = onToken;
    }

    public void fetchToken() {
        final Context ctx = context;
        final Runnable done = onToken;
        if (ctx == null)
            return;
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (!task.isSuccessful() || StringUtils.isBlank(task.getResult())) {
                    Logger.warn("PushTokenThread", String.valueOf(task.getException()));
                    return;
                }
                PrefsStore prefsStore = PrefsStore.getInstance();
                prefsStore.init(ctx);
                prefsStore.writeSecondValue(task.getResult());
                prefsStore.commit();
                if (done != null)
                    done.run();
            }
        });
    }
}

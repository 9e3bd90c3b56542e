/*
 * Gives subclasses a Handler bound to the main looper, created in onCreate, that passes each
 * message to dispatchMessage; the base dispatchMessage only reports a null message through the
 * subclass's onError.
 */
package org.alvivik.mobile.ui.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.fragment.app.FragmentActivity;

public abstract class BaseActivity extends FragmentActivity {

    /**
     * Null until onCreate runs.
     */
    protected Handler handler;

    protected abstract void onError(String msg, Throwable t);

    protected void dispatchMessage(Message message) {
        if (message == null) {
            onError("", null);
            return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                BaseActivity.this.dispatchMessage(message);
            }
        };
    }
}

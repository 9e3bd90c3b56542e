package ui;

import android.content.Context;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import message.UiResult;
import resource.StringResolver;

/** A fragment that shows a screen's results and reports to its host's handler. */
public abstract class BaseFragment extends Fragment {

    protected Handler handler;
    protected StringResolver strings;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        strings = new StringResolver(context);
    }

    public abstract void onResult(UiResult result);
}

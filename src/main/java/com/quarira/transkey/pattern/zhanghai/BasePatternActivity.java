/*
 * Inflates a layout, finds its title, hint, pattern view and other widgets by resource names
 * looked up at runtime, and drives them through DeviceStateHolder states. setState updates the
 * texts, enables or disables input and, for the hint and delayed-reset states, switches the
 * pattern's display mode and schedules hideHintTask. After hideDelayMillis that task calls E on
 * the pattern view, restores the title text and color and hides the hint. onCreate must run before
 * setState or scheduleHide, since the views stay null until it finds them.
 */
package com.quarira.transkey.pattern.zhanghai;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarira.transkey.pattern.TransKeyPatternView;

public class BasePatternActivity extends Activity {

    /**
     * Static, so the delay is shared by every instance; 700 means 0.7 seconds.
     */
    public static int hideDelayMillis = 700;
    protected LinearLayout container;
    protected TextView titleView;
    protected TextView hintView;
    public TransKeyPatternView patternView;
    private DeviceStateHolder state;

    public int statusId;
    public Context appContext;

    public ImageView logoView;
    public String titleText;
    public String hintText;
    public int textColor;
    public int hintColor;
    public int hintResId;
    protected Button confirmButton;

    /**
     * Posted on patternView's message queue, so it runs on the UI thread and is cancelled through
     * the same view.
     */
    private final Runnable hideHintTask = new Runnable() {
        @Override
        public void run() {
            patternView.E();
            titleView.setText(titleText);
            titleView.setTextColor(textColor);
            hintView.setVisibility(TextView.INVISIBLE);
        }
    };

    protected void scheduleHide() {
        // Removing first keeps at most one pending hide, so a repeated hint restarts the full
        // delay.
        cancelHide();
        patternView.postDelayed(hideHintTask, hideDelayMillis);
    }

    protected void setState(DeviceStateHolder state) {
        this.state = state;
        // Only SHOW_HINT writes into the hint view; every other state writes its message into the
        // title instead.
        if (this.state == DeviceStateHolder.SHOW_HINT) {
            hintView.setText(hintText);
            hintView.setTextColor(hintColor);
            hintView.setVisibility(TextView.VISIBLE);
        } else {
            titleView.setText(this.state.message);
        }
        patternView.setInputEnabled(this.state.inputEnabled);
        // CLEAR_INPUT and CLEAR_PATTERN call E at once, while SHOW_HINT and DELAYED_RESET defer it
        // to hideHintTask; other states only get their text and input setting.
        switch (this.state) {
            case CLEAR_INPUT:
                patternView.E();
                break;
            case SHOW_HINT:
                patternView.setDisplayMode(DisplayMode.a);
                scheduleHide();
                break;
            case CLEAR_PATTERN:
                patternView.E();
                break;
            case DELAYED_RESET:
                patternView.setDisplayMode(DisplayMode.a);
                scheduleHide();
                break;
        }
    }

    protected void cancelHide() {
        patternView.removeCallbacks(hideHintTask);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        appContext = getApplicationContext();
        // getIdentifier returns 0 when no resource matches the name and type.
        int layouGuess = appContext.getResources()
                .getIdentifier(
                        StringDecoder2.Decoder.decode(""), resourcetype.TypeDecoder.decode(""),
                        appContext.getPackageName());
        setContentView(layouGuess);
        Resources resource = getResources();
        String packageName = getPackageName();
        this.titleView = (TextView) findViewById(resource.getIdentifier(StringDecoder2.Decoder.decode(""), resourcetype.TypeDecoder.decode(""),packageName));
        this.hintView = (TextView) findViewById(resource.getIdentifier(StringDecoder2.Decoder.decode(""), resourcetype.TypeDecoder.decode(""),packageName));
        this.patternView = (TransKeyPatternView)findViewById(resource.getIdentifier(StringDecoder2.Decoder.decode(""), resourcetype.TypeDecoder.decode(""),packageName));
        this.container = (LinearLayout)findViewById(resource.getIdentifier(StringDecoder2.Decoder.decode(""), resourcetype.TypeDecoder.decode(""),packageName));
        this.confirmButton = (Button)findViewById(resource.getIdentifier(StringDecoder2.Decoder.decode(""), resourcetype.TypeDecoder.decode(""),packageName));
        this.logoView = (ImageView)findViewById(resource.getIdentifier(StringDecoder2.Decoder.decode(""), resourcetype.TypeDecoder.decode(""),packageName));
        // Holds a resource id, not a view, for later lookup.
        this.hintResId = resource.getIdentifier(StringDecoder2.Decoder.decode(""), resourcetype.TypeDecoder.decode(""),packageName);
        titleView.setText(StringDecoder2.Decoder.decode(""));
        // The hint stays hidden until a SHOW_HINT state reveals it.
        hintView.setVisibility(TextView.INVISIBLE);
    }
}

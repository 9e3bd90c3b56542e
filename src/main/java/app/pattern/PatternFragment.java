/*
 * Shows the pattern-entry screen and turns results and widget events into screen changes and
 * handler messages. onCreate picks failLimit, layoutRes and guideText from saved state, then
 * fragment arguments, then defaults. onCreateView inflates layoutRes and wires the widget
 * listener, and onActivityCreated then shows the first guide and posts 201. onResult handles each
 * UiResult as a toast, a widget model or guide text, then forwards any chained next message to the
 * inherited handler. Errors go to the static parentHandler as message 6 when one is set and a
 * non-default layout is used; otherwise they show as a toast.
 */
package app.pattern;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.keystore.KeyStoreWrapper;
import com.idongbusmart.R;
import event.PatternEventListener;
import message.TextResult;
import message.UiResult;
import model.GuideResult;
import model.ModelResult;
import report.ErrorReporter;
import ui.BaseFragment;
import util.DisplayUtils;

import org.alvivik.mobile.authenticator.ui.widget.PatternWidget;

public class PatternFragment extends BaseFragment {
    /**
     * Static, so every instance shares it: setParentHandler on one fragment changes the target for
     * all, and onDestroyView of any instance clears it for all.
     */
    public static Handler parentHandler;
    private TextView guideLabel;
    private PatternWidget patternWidget;
    private RelativeLayout loadingLayout;
    private String guideText;
    /**
     * The default layout decides two things: the loading overlay exists only in it, and errors in
     * it are always shown as a toast rather than sent to parentHandler.
     */
    private int layoutRes = R.layout.kaa_pattern_fragment;
    /**
     * Defaults to 3 and is passed to showGuide in onActivityCreated, so with no saved state or
     * arguments the label starts with pattern_guide_etc.
     */
    private int failLimit = 3;

    /**
     * This method performs the processing according to the message contents.
     *
     * @param result Result.
     */
    @Override
    public void onResult(UiResult result) {
        // loadingLayout is only looked up for the default layout, so it is only touched here in
        // that case; this hides the overlay that widget event 0 showed.
        if (layoutRes == R.layout.kaa_pattern_fragment) {
            loadingLayout.setVisibility(View.GONE);
        }
        if (result instanceof TextResult) {
            Toast.makeText(getContext(), ((TextResult) result).getText(), Toast.LENGTH_SHORT).show();
        } else if (result instanceof ModelResult) {
            // patternWidget is null if the view was destroyed, or if the inflated layout has no
            // R.id.pattern; that case is reported and ends with message 102 instead of a model
            // update.
            if (patternWidget != null) {
                patternWidget.setModel((ModelResult) result);
                patternWidget.setVisibility(View.VISIBLE);
            } else {
                ErrorReporter.getInstance().report(PatternConfigurer.unscramble(""), null);
                // Same routing as every error path in this class: message 6 to the parent only
                // when a parent is registered and a custom layout is used, otherwise a toast.
                if (parentHandler != null && layoutRes != R.layout.kaa_pattern_fragment) {
                    parentHandler.obtainMessage(6).sendToTarget();
                } else {
                	Toast.makeText(getActivity(), strings.getString(PatternStrings.default_err_message_no_retry), Toast.LENGTH_SHORT).show();
                }
                handler.obtainMessage(102).sendToTarget();
            }
        } else if (result instanceof GuideResult) {
            DebugLog.log(PatternActivityLauncher.unscramble(""));
            guideLabel.setText(strings.getString(((GuideResult) result).getTextId()));
        } else {
            // An unknown result type is reported by its simple class name; the return after
            // posting 102 skips any chained next message.
            ErrorReporter.getInstance().report(new StringBuilder().insert(0, PatternConfigurer.unscramble("")).append(result.getClass().getSimpleName()).append(PatternActivityLauncher.unscramble("")).toString(), null);
            if (parentHandler != null && layoutRes != R.layout.kaa_pattern_fragment) {
                parentHandler.obtainMessage(6).sendToTarget();
            } else {
                Toast.makeText(getActivity(), strings.getString(PatternStrings.default_err_message_no_retry), Toast.LENGTH_SHORT).show();
            }
            handler.obtainMessage(102).sendToTarget();
            return;
        }
        // The chained message is sent only after the toast, model or guide update. For example,
        // PatternController attaches 204 to the mismatch text after a failed registration repeat,
        // and 203 once attemptsLeft reaches 0.
        if (result.hasNextMessage()) {
            DebugLog.log(PatternConfigurer.unscramble(""));
            handler.sendMessage(result.getNextMessage());
        }
    }

    /**
     * This method shows hint.
     *
     * @param input Information flag to be distinguished
     */
    public void showGuide(int input) {
        // Maps a guide code to label text: 0 keeps the current text; 1 and 2 format the
        // registration guide with the timeout in seconds; 3, 5 and 6 use the generic guide; 4 asks
        // to repeat registration; 7 uses guideText from the arguments; any other code is treated
        // as an error.
        switch (input) {
            case 0:
                break;
            case 1:
            case 2:
                guideLabel.setText(strings.format(PatternStrings.pattern_guide_reg, PatternConfig.getTimeoutSeconds()));
                break;
            case 3:
            case 5:
            case 6:
                guideLabel.setText(strings.getString(PatternStrings.pattern_guide_etc));
                break;
            case 4:
                guideLabel.setText(strings.getString(PatternStrings.pattern_guide_reg_again));
                break;
            case 7:
                guideLabel.setText(guideText);
                break;
            default:
                // Reports the failure, sends it through the usual parent-or-toast routing, and
                // then posts 102 to the own handler.
                ErrorReporter.getInstance().report(new StringBuilder().insert(0, PatternActivityLauncher.unscramble("")).append(failLimit).append(PatternConfigurer.unscramble("")).toString(), null);
                if (parentHandler != null && layoutRes != R.layout.kaa_pattern_fragment) {
                    parentHandler.obtainMessage(6).sendToTarget();
                } else {
                	Toast.makeText(getActivity(), strings.getString(PatternStrings.default_err_message_no_retry), Toast.LENGTH_SHORT).show();
                }
                handler.obtainMessage(102).sendToTarget();
        }
    }

    /**
     * This method sets Handler to return result to outside pattern.
     *
     * @param handler Handler to return result
     */
    public void setParentHandler(Handler handler) {
        // Writes the shared static field, not a per-instance one.
        parentHandler = handler;
    }

    /**
     * This method invoked before User interface loading.
     *
     * @param savedInstanceState State
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The guide is set before 201 is posted. Because the message is queued, the label already
        // shows its text by the time the handler processes 201.
        showGuide(failLimit);
        handler.obtainMessage(201).sendToTarget();
    }

    /**
     * This method restores the state from the saved state or the arguments.
     *
     * @param savedInstanceState State
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precedence is saved state, then arguments, then defaults. Each lookup carries its own
        // default (3, the default layout, pattern_guide_reg), so a missing key falls back the same
        // way as a missing bundle.
        if (savedInstanceState != null) {
            failLimit = savedInstanceState.getInt(PatternActivityLauncher.unscramble(""), 3);
            layoutRes = savedInstanceState.getInt(PatternConfigurer.unscramble(""), R.layout.kaa_pattern_fragment);
            guideText = savedInstanceState.getString(PatternActivityLauncher.unscramble(""), strings.getString(PatternStrings.pattern_guide_reg));
        } else if (getArguments() != null) {
            failLimit = getArguments().getInt(PatternConfigurer.unscramble(""), 3);
            layoutRes = getArguments().getInt(PatternActivityLauncher.unscramble(""), R.layout.kaa_pattern_fragment);
            guideText = getArguments().getString(PatternConfigurer.unscramble(""), strings.getString(PatternStrings.pattern_guide_reg));
        } else {
            failLimit = 3;
            layoutRes = R.layout.kaa_pattern_fragment;
            guideText = strings.getString(PatternStrings.pattern_guide_reg);
        }
    }

    /**
     * This method responsible for Fragment UI loading.
     *
     * @param inflater           LayoutInflater
     * @param container          ViewGroup
     * @param savedInstanceState Bundle
     * @return Fragment UI object.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Relies on onCreate having already set layoutRes.
        View view = inflater.inflate(layoutRes, container, false);
        guideLabel = (TextView) view.findViewById(R.id.label);
        patternWidget = (PatternWidget) view.findViewById(R.id.pattern);
        float height = getContext().getResources().getDimension(NodeResources.kftc_pattern_height);
        float width = getContext().getResources().getDimension(NodeResources.kftc_pattern_width);
        // Widget size is overridden only when both dimensions are non-zero; each value is
        // converted with DisplayUtils.toPixels and applied by setting the layout params again.
        if (height != 0 && width != 0) {
            ViewGroup.LayoutParams layout = patternWidget.getLayoutParams();
            if (height != 0) {
                layout.height = DisplayUtils.toPixels(getContext(), height);
            }
            if (width != 0) {
                layout.width = DisplayUtils.toPixels(getContext(), width);
            }
            patternWidget.setLayoutParams(layout);
        }
        // Event 0 carries the drawn pattern; it shows the loading overlay and posts 202 with the
        // data. Event 1 reports too few nodes and passes the timeout seconds to the toast text.
        // Event 2 reports the data and offers retry. Any other event is a fatal error that also
        // posts 102.
        patternWidget.setOnEventListener(new PatternEventListener() {
            /**
             * This method responsible for event handling.
             *
             * @param eventType Type of event
             * @param data      Event data
             */
            @Override
            public void onEvent(int eventType, Object data) {
                switch (eventType) {
                    case 0:
                        if (layoutRes == R.layout.kaa_pattern_fragment) {
                            loadingLayout.setVisibility(View.VISIBLE);
                        }
                        // Each case returns, so no case falls through into the next.
                        handler.obtainMessage(202, data).sendToTarget();
                        return;
                    case 1:
                        if (parentHandler != null && layoutRes != R.layout.kaa_pattern_fragment) {
                            parentHandler.obtainMessage(2).sendToTarget();
                        } else {
                            Toast.makeText(getActivity(), strings.format(PatternStrings.pattern_ex_lack_node, PatternConfig.getTimeoutSeconds()), Toast.LENGTH_SHORT).show();
                        }
                        return;
                    case 2:
                        ErrorReporter.getInstance().reportMessage(new StringBuilder().insert(0, KeyStoreWrapper.unscrambleString("")).append(String.valueOf(data)).toString());
                        if (parentHandler != null && layoutRes != R.layout.kaa_pattern_fragment) {
                            parentHandler.obtainMessage(6).sendToTarget();
                        } else {
                        	Toast.makeText(getActivity(), strings.getString(PatternStrings.default_err_message_with_retry), Toast.LENGTH_SHORT).show();
                        }
                        return;
                    default:
                        ErrorReporter.getInstance().report(new StringBuilder().insert(0, VerificationException.xorDecode("")).append(eventType).append(KeyStoreWrapper.unscrambleString("")).toString(), null);
                        if (parentHandler != null && layoutRes != R.layout.kaa_pattern_fragment) {
                            parentHandler.obtainMessage(6).sendToTarget();
                        } else {
                        	Toast.makeText(getActivity(), strings.getString(PatternStrings.default_err_message_no_retry), Toast.LENGTH_SHORT).show();
                        }
                        handler.obtainMessage(102).sendToTarget();
                }
            }
        });
        // Looked up after the listener is set, which is fine: the listener reads loadingLayout
        // only when an event fires later.
        if (layoutRes == R.layout.kaa_pattern_fragment) {
            loadingLayout = (RelativeLayout) view.findViewById(R.id.layout_loading);
        }
        return view;
    }

    /**
     * This method responsible for resources released.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler = null;
        strings = null;
        // release() is called while patternWidget still refers to the widget, before it is nulled.
        // The inherited handler and strings are also cleared here.
        patternWidget.release();
        guideLabel = null;
        patternWidget = null;
        loadingLayout = null;
        parentHandler = null;
    }

    /**
     * This method stores persistent variables.
     *
     * @param outState State
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only failLimit and layoutRes are written here; guideText is not.
        outState.putInt(PatternActivityLauncher.unscramble(""), failLimit);
        outState.putInt(PatternConfigurer.unscramble(""), layoutRes);
    }

}

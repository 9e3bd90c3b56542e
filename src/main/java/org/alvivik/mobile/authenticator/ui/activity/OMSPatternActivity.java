/*
 * Reacts to numbered messages from its pattern flow and closes itself at creation when the
 * launching intent has no extras. handleMessage sends each code to one of five outcomes:
 * reportError, the controller's onResult, submitPattern, restartFlow or the registration guide.
 * All of these, and stage and controller, come from DefaultPatternActivity. Code 101 always ends
 * the screen after removing the controller fragment. The other codes leave the activity open. A
 * null message or an unknown code is only reported, built from the class name, the current state
 * name and, where known, the payload type or message code.
 */
package org.alvivik.mobile.authenticator.ui.activity;

import android.os.Bundle;
import android.os.Message;

import app.pattern.StringResources;

public class OMSPatternActivity extends DefaultPatternActivity
{

    @Override
    public void onBackPressed()
    {
        throw null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // An intent without extras closes the activity. finish() only schedules the close, so any
        // code added after this check in onCreate would still run.
        if(getIntent().getExtras() ==null)
            finish();
    }

    @Override
    public void handleMessage(Message msg)
    {
        // A null message is reported with the class and state names and then dropped before
        // msg.what is read.
        if (msg == null)
        {
            StringBuilder errorBuilder = new StringBuilder();
            errorBuilder.append(app.pattern.StringCodec.unscramble("")).append(getClass().getSimpleName())
                    .append(app.pattern.StringCodec.unscramble("")).append(getStateName())
                    .append(app.pattern.StringCodec.unscramble(""));
            reportError(errorBuilder.toString(), null);
            return;
        }

        // Only case 101 fills this shared builder. The other cases build their messages inline.
        StringBuilder errorBuilder = null;

        switch (msg.what)
        {
            case 101:
                // In case 101, a null payload gives a message with class and state only. Any other
                // non-byte[] payload also appends its class name.
                if (msg.obj == null)
                {
                    errorBuilder = new StringBuilder();
                    errorBuilder.append(app.pattern.StringCodec.unscramble("")).append(getClass().getSimpleName()).append(app.pattern.StringCodec.unscramble("")).append(getStateName()).append(app.pattern.StringCodec.unscramble(""));
                } else if (msg.obj instanceof byte[])
                {
                    throw null;
                } else
                {
                    errorBuilder = new StringBuilder();
                    errorBuilder.append(app.pattern.StringCodec.unscramble("")).append(getClass().getSimpleName())
                            .append(app.pattern.StringCodec.unscramble("")).append(getStateName()).append(app.pattern.StringCodec.unscramble(""))
                            .append(msg.obj.getClass().getSimpleName()).append(app.pattern.StringCodec.unscramble(""));
                }
                // Reporting comes first. The controller fragment is then removed in a committed
                // transaction before finish(), so case 101 always closes the screen whatever the
                // payload was.
                reportError(errorBuilder.toString(), null);
                getSupportFragmentManager().beginTransaction()
                        .remove(controller)
                        .commit();
                finish();
                return;

            case 103:

                // A null result payload is reported and ignored, so the controller never receives
                // null.
                if ( msg.obj == null)
                {
                    reportError(new StringBuilder()
                            .append(app.pattern.StringCodec.unscramble("")).append(getClass().getSimpleName())
                            .append(app.pattern.StringCodec.unscramble(""))
                            .toString(), null);
                    return;
                }

                // Only a UiResult goes to the controller. The return skips the type error that
                // follows.
                if (msg.obj instanceof message.UiResult)
                {
                    controller.onResult((message.UiResult) msg.obj);
                    return;

                }

                reportError(new StringBuilder().append(app.pattern.StringCodec.unscramble("")).append(getClass().getSimpleName())
                        .append(app.pattern.StringCodec.unscramble(""))
                        .append(msg.obj.getClass().getSimpleName())
                        .append(app.pattern.StringCodec.unscramble(""))
                        .toString(), null);
                break;

            case 202:

                // The null and type checks run before the cast at submitPattern. Without them, a
                // wrong payload would throw ClassCastException instead of being reported.
                if ( msg.obj == null) {

                    reportError(new StringBuilder()
                            .append(app.pattern.StringCodec.unscramble("")).append(getClass().getSimpleName())
                            .append(app.pattern.StringCodec.unscramble(""))
                            .append(getStateName())
                            .append(app.pattern.StringCodec.unscramble(""))
                            .toString(), null);
                    break;

                }

                if (!(msg.obj instanceof byte[])) {

                    reportError(new StringBuilder()
                            .append(app.pattern.StringCodec.unscramble("")).append(getClass().getSimpleName())
                            .append(app.pattern.StringCodec.unscramble(""))
                            .append(getStateName())
                            .append(app.pattern.StringCodec.unscramble(""))
                            .append(msg.obj.getClass().getSimpleName())
                            .append(app.pattern.StringCodec.unscramble(""))
                            .toString(), null);

                    break;

                }

                submitPattern((byte[]) msg.obj);

                break;

            case 203:
                throw null;

            case 102:
                throw null;

            case 201:
                // Code 201 restarts the flow and ends handling here.
                restartFlow();
                return;

            case 204:
            {
                // Stage is switched to 1, and then the controller receives a GuideResult built
                // from the registration guide string resource.
                stage = 1;
                controller.onResult(new model.GuideResult(StringResources.pattern_guide_reg));
                return;
            }
            default:
                // Unknown codes are reported with the numeric msg.what appended, and the activity
                // stays open.
                reportError(new StringBuilder().append(app.pattern.StringCodec.unscramble("")).append(getClass().getSimpleName()).append(app.pattern.StringCodec.unscramble("")).append(getStateName()).append(app.pattern.StringCodec.unscramble("")).append(msg.what).append(app.pattern.StringCodec.unscramble("")).toString(), null);
        }
    }

}

package palm.capture;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.example.aerox_contactless.AEROX_BSP_FINGER_NDK;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.res.ResourceIds;
import app.res.StringIds;
import app.ticket.TicketData;
import app.ticket.TicketManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraFeed.Jpeg.class)
public class FingerCaptureTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void releaseSdk() throws Exception {
        SdkHandle.set(null);
    }

    private Activity enrolThenVerify(boolean sameFingers) throws Exception {
        SdkHandle.set(AEROX_BSP_FINGER_NDK.getInstance());
        ScannerSettings.getInstance(context).setFlagValue(false);
        CameraFeed.phone();
        assertEquals("result_success", shadowOf(CameraFeed.enrol(2, true)).getResultIntent().getAction());
        TicketData ticket = new TicketData();
        // the factory asks a plain verify for a payload; the stored-in-SDK verify reads the templates
        ticket.setPayload(new byte[0]);
        return CameraFeed.capture(new TicketManager().createAltIntent(context, ticket), sameFingers);
    }

    @Test
    public void enrolledFingersAreVerified() throws Exception {
        Activity screen = enrolThenVerify(true);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("result_success", shadowOf(screen).getResultIntent().getAction());
    }

    @Test
    public void otherFingersShowTheRetryMessageUntilTheTriesRunOut() throws Exception {
        // each message the capture screen's toast shows, as the user reads it
        List<String> shown = new ArrayList<>();
        ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityPostCreated(Activity activity, Bundle state) {
                TextView toast = activity.findViewById(ResourceIds.textView_toast);
                if (toast != null) {
                    toast.addTextChangedListener(new TextWatcher() {
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            shown.add(s.toString().trim());
                        }

                        public void afterTextChanged(Editable s) {
                        }
                    });
                }
            }

            public void onActivityCreated(Activity activity, Bundle state) {
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
        Activity screen = enrolThenVerify(false);
        assertEquals("TRY_COUNT_OUT", shadowOf(screen).getResultIntent().getAction());
        // a retry message for each mismatch before the attempt limit (5) ends the verify
        assertEquals(4, Collections.frequency(shown, context.getString(StringIds.taltefen_toast_message_5)));
    }
}

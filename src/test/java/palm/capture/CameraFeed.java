package palm.capture;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfiguration;
import android.hardware.camera2.params.StreamConfigurationDuration;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Looper;
import android.util.Range;
import android.util.Rational;
import android.view.View;
import android.view.ViewGroup;

import androidkeystore.AndroidKeyStoreProvider;

import com.belrenix.taltefen.aeroxsdk.view.CameraTextureView;
import com.belrenix.taltefen.aeroxsdk.view.TaltefenEnrollActivity;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import app.res.ResourceIds;
import app.ticket.TicketData;
import app.ticket.TicketManager;

/**
 * The camera a capture screen opens under Robolectric, which gives no frames: a back camera is
 * registered, the screen's texture is made available as the system does, and the test's frames
 * and pictures go to the preview and picture callbacks the screen set on its camera session.
 * Tests using it run with {@code @GraphicsMode(NATIVE)} (the screens draw frames on a Canvas) and
 * {@code @Config(shadows = CameraFeed.Jpeg.class)}.
 */
public final class CameraFeed {
    private static final int W = 640;
    private static final int H = 360;

    private CameraFeed() {
    }

    /** YuvImage's JPEG encoder is native and missing here: NV21 is turned into RGB and compressed. */
    @Implements(YuvImage.class)
    public static class Jpeg {
        @RealObject
        YuvImage yuv;

        @Implementation
        protected boolean compressToJpeg(Rect r, int quality, OutputStream stream) {
            byte[] d = yuv.getYuvData();
            int w = yuv.getWidth();
            int[] px = new int[r.width() * r.height()];
            for (int y = r.top; y < r.bottom; y++) {
                for (int x = r.left; x < r.right; x++) {
                    int l = d[y * w + x] & 0xff;
                    int c = w * yuv.getHeight() + (y / 2) * w + (x & ~1);
                    int v = (d[c] & 0xff) - 128;
                    int u = (d[c + 1] & 0xff) - 128;
                    px[(y - r.top) * r.width() + x - r.left] = Color.rgb(clamp(l + 1.402f * v),
                            clamp(l - 0.344f * u - 0.714f * v), clamp(l + 1.772f * u));
                }
            }
            return Bitmap.createBitmap(px, r.width(), r.height(), Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.JPEG, quality, stream);
        }

        private static int clamp(float f) {
            return Math.max(0, Math.min(255, (int) f));
        }
    }

    /**
     * The phone the capture screens run on: camera permission, the AndroidKeyStore provider and a
     * back camera with one preview (YUV and texture) size and one JPEG size.
     */
    public static void phone() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        AndroidKeyStoreProvider.install();
        CameraCharacteristics chars = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics c = shadowOf(chars);
        int[][] sizes = {{0x22, W, H}, {0x23, W, H}, {0x21, 2 * W, 2 * H}};
        StreamConfiguration[] configs = new StreamConfiguration[3];
        StreamConfigurationDuration[] durations = new StreamConfigurationDuration[3];
        for (int i = 0; i < 3; i++) {
            configs[i] = new StreamConfiguration(sizes[i][0], sizes[i][1], sizes[i][2], false);
            durations[i] = new StreamConfigurationDuration(sizes[i][0], sizes[i][1], sizes[i][2], 33333333L);
        }
        c.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, new StreamConfigurationMap(configs, durations,
                new StreamConfigurationDuration[0], null, null, null, null, null, null, null, null, null, null, null, null,
                null, null, false));
        c.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        c.set(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE, new Range<Integer>(-12, 12));
        c.set(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP, new Rational(1, 6));
        c.set(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE, 10f);
        c.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 2 * W, 2 * H));
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(CameraManager.class)).addCamera("0", chars);
    }

    /** Skin-coloured ridges down the frame, faint in bands: bands across, or bands down for another hand. */
    static int[] pattern(int w, int h, boolean first) {
        int[] px = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int sx = x * 640 / w;
                int sy = y * 640 / w;
                double v = 0.5 + ((first ? sy : sx) / 60 % 3 == 0 ? 0.1 : 0.5) * Math.sin(Math.PI * sx / 6);
                px[y * w + x] = Color.rgb((int) (90 + 130 * v), (int) (60 + 100 * v), (int) (50 + 90 * v));
            }
        }
        return px;
    }

    private static byte[] nv21(boolean vertical) {
        int[] px = pattern(W, H, vertical);
        byte[] out = new byte[W * H * 3 / 2];
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                int c = px[y * W + x];
                int r = Color.red(c);
                int g = Color.green(c);
                int b = Color.blue(c);
                out[y * W + x] = (byte) ((77 * r + 150 * g + 29 * b) >> 8);
                if (y % 2 == 0 && x % 2 == 0) {
                    out[W * H + y / 2 * W + x] = (byte) (((128 * r - 107 * g - 21 * b) >> 8) + 128);
                    out[W * H + y / 2 * W + x + 1] = (byte) (((-43 * r - 85 * g + 128 * b) >> 8) + 128);
                }
            }
        }
        return out;
    }

    private static byte[] jpeg(boolean vertical) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(pattern(2 * W, 2 * H, vertical), 2 * W, 2 * H, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    private static CameraTextureView find(View v) {
        if (v instanceof CameraTextureView) {
            return (CameraTextureView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            CameraTextureView found = find(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Runs the enrolment wizard from the SDK's enrol intent in a capture mode (2 fingers, 3 palm):
     * a man in his thirties, the right index and middle fingers or the right palm, the capture of
     * this hand, and the result page. Returns the wizard.
     */
    public static TaltefenEnrollActivity enrol(int mode, boolean first) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ScannerSettings.getInstance(context).setMode(mode);
        Intent intent = new TicketManager().createIntent(context, new TicketData());
        TaltefenEnrollActivity wizard = Robolectric.buildActivity(TaltefenEnrollActivity.class, intent).setup().get();
        wizard.findViewById(ResourceIds.radioButton_gender_male).performClick();
        wizard.findViewById(ResourceIds.radioButton_age_3).performClick();
        wizard.findViewById(ResourceIds.view_navigationBar).performClick();
        wizard.findViewById(3 == mode ? ResourceIds.imageView_right_hand : ResourceIds.view_right_index).performClick();
        capture(wizard, first);
        wizard.findViewById(ResourceIds.view_navigationBar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return wizard;
    }

    /**
     * Pages the wizard on until it starts its capture, runs the capture on this hand and hands its
     * result back to the wizard.
     */
    public static void capture(TaltefenEnrollActivity wizard, boolean first) throws Exception {
        ShadowActivity.IntentForResult started = null;
        for (int page = 0; page < 8 && started == null; page++) {
            wizard.findViewById(ResourceIds.view_navigationBar).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(wizard).getNextStartedActivityForResult();
        }
        Activity screen = capture(started.intent, first);
        shadowOf(wizard).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /**
     * Starts the capture screen of the intent and shows it the finger or palm until it finishes:
     * each frame goes to the session's preview callback while the session passes frames on, each
     * picture asked for to its picture callback, and a focus asked for succeeds. Returns the
     * finished screen.
     */
    public static Activity capture(Intent intent, boolean vertical) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        Activity screen = controller.get();
        CameraTextureView view = find(screen.getWindow().getDecorView());
        SurfaceTexture texture = new SurfaceTexture(false);
        view.setSurfaceTexture(texture);
        view.onSurfaceTextureAvailable(texture, W, H);
        shadowOf(Looper.getMainLooper()).idle();
        CameraController session = (CameraController) field(CameraTextureView.class, "cameraSession").get(view);
        byte[] frame = nv21(vertical);
        byte[] picture = jpeg(vertical);
        Field preview = field(CameraController.class, "previewListener");
        Field still = field(CameraController.class, "captureListener");
        // the preview reader passes a frame on only in this state (CameraController's rule)
        Field capturing = field(CameraController.class, "capturing");
        Field state = field(CameraController.class, "state");
        for (int i = 0; i < 1000 && !screen.isFinishing(); i++) {
            if (session.focusing) {
                session.focusing = false;
                session.autoFocusListener.onAutoFocusResult(true, session, -1f);
            }
            CameraController.CaptureListener taken = (CameraController.CaptureListener) still.get(session);
            CameraController.PreviewListener listener = (CameraController.PreviewListener) preview.get(session);
            if (taken != null) {
                still.set(session, null);
                capturing.setBoolean(session, false);
                taken.onPictureTaken(picture, ImageFormat.JPEG, session);
            } else if (listener != null && !session.closing && !session.precaptureRunning && !session.focusing
                    && !capturing.getBoolean(session) && "PREVIEW".equals(String.valueOf(state.get(session)))) {
                listener.onPreviewFrame(frame, ImageFormat.NV21, session);
            }
            Thread.sleep(55);
            shadowOf(Looper.getMainLooper()).idle();
        }
        controller.pause().stop().destroy();
        return screen;
    }
}

package kr.co.evronor.lib.magicidr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import kr.co.evronor.lib.magicidr.activity.capture.IDRCaptureActivity;
import kr.co.evronor.lib.magicidr.activity.repoint.IDRRepointAction;
import kr.co.evronor.lib.magicidr.activity.repoint.IDRRepointActivity;
import kr.co.evronor.lib.magicidr.helper.SessionTimerHelper;
import kr.co.evronor.lib.magicidr.helper.UICustomHelper;
import kr.co.evronor.lib.magicidr.model.IDRResultData;
import kr.co.evronor.lib.magicidr.view.ABCameraPreview;
import kr.co.raldalio.widget.ABImageView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IDRCaptureTest {

    private IDRCaptureActivity capture;

    @Before
    public void openCaptureScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        capture = Robolectric.buildActivity(IDRCaptureActivity.class).setup().get();
    }

    @Test
    public void cardIsFoundWarpedAndSavedAfterCornerEdit() {
        shoot(card(true));
        Intent repoint = shadowOf(capture).getNextStartedActivity();
        IDRRepointActivity editor = Robolectric.buildActivity(IDRRepointActivity.class, repoint).setup().get();
        ABImageView image = find(editor.getWindow().getDecorView(), ABImageView.class, null);
        int[] corners = image.getCorners();
        assertEquals(20, corners[0], 2);
        assertEquals(45, corners[5], 2);
        corners[4] -= 10;
        corners[2] -= 10;
        image.setCorners(corners);
        find(editor.getWindow().getDecorView(), TextView.class,
                UICustomHelper.getInstance().getRepointTextButtonComplete()).performClick();
        waitFor(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        ArrayList<IDRResultData> results = shadowOf(editor).getResultIntent()
                .getParcelableArrayListExtra(IDRRepointAction.EXTRA_RESULT);
        Bitmap warped = BitmapFactory.decodeFile(results.get(0).getFilePath());
        assertEquals(80, warped.getWidth(), 4);
        assertEquals(Color.WHITE, warped.getPixel(40, 25) | 0x0f0f0f);
    }

    @Test
    public void blankShotCountsATryAndStaysOnCamera() {
        shoot(card(false));
        assertNull(shadowOf(capture).getNextStartedActivity());
        assertEquals(1, capture.getAction().getCurrPicCount());
    }

    @Test
    public void sessionExpiryOffersLogout() {
        Activity[] loggedOut = new Activity[1];
        IDRCaptureActivity.onAlertListener = new IDRCaptureActivity.OnAlertListener() {
            @Override
            public void extensionSession(Activity activity) {
            }

            @Override
            public void logoutSession(Activity activity) {
                loggedOut[0] = activity;
            }
        };
        SessionTimerHelper.getInstance().timeout();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(capture, loggedOut[0]);
        assertTrue(!ABCameraPreview.resume);
    }

    @Test
    public void cameraAllowedLaterPutsThePreviewUnderTheGuide() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        IDRCaptureActivity late = Robolectric.buildActivity(IDRCaptureActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        late.onRequestPermissionsResult(2000, new String[] {Manifest.permission.CAMERA},
                new int[] {android.content.pm.PackageManager.PERMISSION_GRANTED});
        ABCameraPreview preview = find(late.getWindow().getDecorView(), ABCameraPreview.class, null);
        ViewGroup center = (ViewGroup) preview.getParent();
        assertEquals(0, center.indexOfChild(preview));
        assertEquals(preview.getId(), ((android.widget.RelativeLayout.LayoutParams) center.getChildAt(1)
                .getLayoutParams()).getRule(android.widget.RelativeLayout.ALIGN_TOP));
    }

    @Test
    public void refusedCameraClosesTheScreen() {
        capture.onRequestPermissionsResult(2000, new String[] {Manifest.permission.CAMERA},
                new int[] {android.content.pm.PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("카메라를 사용할 수 없습니다.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(capture).getResultCode());
    }

    private void shoot(byte[] jpeg) {
        ABCameraPreview preview = find(capture.getWindow().getDecorView(), ABCameraPreview.class, null);
        assertNotNull(preview);
        preview.onPictureTaken(jpeg, null);
        waitFor(() -> shadowOf(capture).peekNextStartedActivity() != null || capture.getAction().getCurrPicCount() > 0);
    }

    /** A 160x120 JPEG: dark, with a white card from (40,30) to (140,90) when {@code withCard}. */
    private static byte[] card(boolean withCard) {
        Bitmap frame = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.DKGRAY);
        if (withCard) {
            for (int y = 30; y < 90; y++) {
                for (int x = 40; x < 140; x++) {
                    frame.setPixel(x, y, Color.WHITE);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

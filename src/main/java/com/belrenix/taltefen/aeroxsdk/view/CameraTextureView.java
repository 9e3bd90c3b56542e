/*
 * Hosts a camera2 preview on a TextureView for a capture activity and relays capture results from
 * a CameraCaptureBase controller to the owner. That owner must also be a CaptureSink, AuthCallback
 * and BaseFingerActivity. Camera work goes through a CameraController built with a handler on a
 * background HandlerThread, which exists from the time the texture becomes available until it is
 * destroyed. openCamera either registers this view as the texture listener or, once the texture is
 * available, checks permission and policy, creates the CameraController and starts it;
 * onCameraOpened then sizes the texture and opens the session. Result callbacks restart the
 * preview on some outcomes before forwarding one flag upward, and a vertical swipe can flip the
 * portrait orientation.
 */
package com.belrenix.taltefen.aeroxsdk.view;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraDevice;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;
import android.util.Size;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.res.StringIds;

import app.ticket.TicketData;

import palm.capture.AuthCallback;
import palm.capture.CameraCaptureBase;
import palm.capture.CameraController;
import palm.capture.CaptureSink;
import palm.capture.FingerPreview;
import palm.capture.PalmCaptureController;
import palm.capture.ScannerSettings;

/**
 * Relays results like the surface-based view, but restarts go through the CameraController and the
 * view is made opaque with setAlpha.
 */
public class CameraTextureView extends TextureView implements TextureView.SurfaceTextureListener, CaptureSink, AuthCallback {
    /**
     * Captured when openCamera runs with the view available; onCameraOpened builds the preview
     * Surface from it.
     */
    private SurfaceTexture surfaceTexture;
    private Context context;
    /**
     * Null until openCamera creates it, and again after release().
     */
    private CameraController cameraSession;
    /**
     * released guards release() against running twice until openCamera resets it. pressBackButton
     * is a one-shot flag that release() consumes.
     */
    private boolean released, pressBackButton;
    private CameraCaptureBase previewController;
    private TicketData callback;
    private ScannerSettings config;
    private CaptureSink parentCallback;
    private AuthCallback parentListener;
    /**
     * Thread and handler for camera callbacks. They are created in onSurfaceTextureAvailable and
     * cleared after the thread is joined once the texture is destroyed.
     */
    private HandlerThread backgroundThread;
    private Handler backgroundHandler;
    private float touchStartY;
    /**
     * Count of failed verifications from notifySink; each new value is passed to setSharpness.
     */
    private int verifyValidCount;

    public CameraTextureView(Object owner, TicketData ticket) {
        super((Context) owner, null, 0);
        this.context = (Context) owner;
        this.callback = ticket;
        this.config = ScannerSettings.getInstance(context);
        this.parentCallback = (CaptureSink) owner;
        this.parentListener = (AuthCallback) owner;

        // Holds true when the CAMERA permission is missing; device policy is checked only if the
        // permission is granted.
        boolean camera_permission = (ContextCompat.checkSelfPermission(this.context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED);
        boolean camera_policy = false;

        if (!camera_permission) {
            DevicePolicyManager dpm = (DevicePolicyManager) this.context.getSystemService(Context.DEVICE_POLICY_SERVICE);
            camera_policy = dpm.getCameraDisabled(null);
        }

        // Either block finishes the activity with RESULT_CANCELED and a PERMISSION action intent,
        // and no controller is built.
        if (camera_permission || camera_policy) {
            Toast.makeText(this.context, this.context.getResources().getString(StringIds.taltefen_toast_message_7), Toast.LENGTH_LONG).show();
            Intent resultIntent = new Intent();
            resultIntent.setAction("PERMISSION");
            ((BaseFingerActivity) this.context).setResult(Activity.RESULT_CANCELED, resultIntent);
            ((BaseFingerActivity) this.context).finishWithCleanup();
        } else {
            // openCamera runs before previewController is assigned. While the texture is not yet
            // available it only registers this view as the listener, so the real open happens in
            // onSurfaceTextureAvailable.
            this.openCamera();
            // Mode 3 selects PalmCaptureController and any other mode uses FingerPreview.
            this.previewController = ((3 == this.config.getMode()) ? new PalmCaptureController(owner, this, ticket) : new FingerPreview(owner, this, ticket));
        }

        ticket.isEnabled();
        if (this.config.isSign() || this.config.isSignLoc()) {
            this.setOnTouchListener(new OnTouchListener() {
                public boolean onTouch(View view, MotionEvent event) {
                    int action = event.getAction();
                    switch (action & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            // Returning true keeps the gesture's events coming so ACTION_UP
                            // arrives here.
                            touchStartY = event.getY();
                            return true;
                        case MotionEvent.ACTION_UP:
                            // The swipe must travel vertically more than twice the touch slop;
                            // hypot(0, dy) equals dy.
                            float touchMoveY = Math.abs(event.getY() - touchStartY);
                            // A vertical swipe flips the screen between portrait and reverse portrait
                            if (Math.hypot(0, touchMoveY) > ViewConfiguration.get(context).getScaledTouchSlop() * 2) {
                                // The system auto-rotate setting must be on, with a default of 0
                                // if it is absent.
                                boolean allowRotation = (Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) != 0);
                                if (allowRotation) {
                                    // Here the controller is paused before the new orientation is
                                    // stored, and only the view rotation follows the flip; no
                                    // camera display orientation is set.
                                    setPreviewBusy(true);
                                    setPreviewEnabled(true);
                                    int orientation = (((BaseFingerActivity) context).getOrientation() == 0) ? 180 : 0;
                                    ((BaseFingerActivity) context).setOrientation(orientation);
                                    ((BaseFingerActivity) context).setRequestedOrientation((orientation == 0) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                                    previewController.setRotation(((BaseFingerActivity) context).getOrientation());
                                    setRotation(((BaseFingerActivity) context).getOrientation());
                                    // The preview restarts on the existing session.
                                    previewController.startPreview(cameraSession);
                                    ((BaseFingerActivity) context).onCaptureCount(((BaseFingerActivity) context).isSensorRequired() ? 2 : 1);
                                } else {
                                    ((BaseFingerActivity) context).showToast(getResources().getString(StringIds.taltefen_toast_message_11), 4000L, 3);
                                    // When rotation is locked the event is consumed and a toast is
                                    // shown.
                                    return true;
                                }
                            }
                            return false;
                    }
                    return false;
                }
            });
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ratio of preview width to height, or 16:9 until both dimensions are positive.
        float ratio = (previewController.getPreviewWidth() > 0 && previewController.getPreviewHeight() > 0) ? ((float) previewController.getPreviewWidth() / (float) previewController.getPreviewHeight()) : (16f / 9f);
        // Offered width times zoom, with zoom floored at 1; height is width times the ratio, e.g.
        // 720 px with a 1280x720 preview gives 720 x 1280.
        int width = (int) (MeasureSpec.getSize(widthMeasureSpec) * Math.max(1, previewController.getZoom()));
        int height = (int) (width * ratio);
        setMeasuredDimension(width, height);
    }

    @Override
    public void notifySink(Bundle intent, int iResult, boolean succeed, boolean fail, boolean lockout, boolean badscanner, boolean differentarea) {
        // Precedence: a non-zero iResult first, then succeed, fail, lockout, badscanner and
        // differentarea, with only one flag forwarded as true.
        if (0 != iResult) parentListener.notifySink(null, iResult, false, false, false, false, false);
        else if (succeed) parentListener.notifySink(intent, iResult, true, false, false, false, false);
        else if (fail) {
            // Each failure raises the count given to setSharpness, restarts the preview on the
            // same session and restores full opacity before reporting.
            verifyValidCount++;
            previewController.setSharpness(verifyValidCount);
            previewController.release(cameraSession, true);
            previewController.startPreview(cameraSession);
            this.setAlpha(1.0f);
            parentListener.notifySink(null, iResult, false, true, false, false, false);
        } else if (lockout) parentListener.notifySink(null, iResult, false, false, true, false, false);
        else if (badscanner) {
            // Bad scanner restarts the preview the same way without touching the count.
            previewController.release(cameraSession, true);
            previewController.startPreview(cameraSession);
            this.setAlpha(1.0f);
            parentListener.notifySink(null, iResult, false, false, false, true, false);
        } else if (differentarea) parentListener.notifySink(null, iResult, false, false, false, false, true);
        else parentListener.notifySink(null, -999, false, false, false, false, false);
    }

    @Override
    public void notifyProcessor(Bundle intent, int iResult, boolean succeed, boolean fail, boolean lockout, boolean badscanner, boolean differentarea, boolean grayscale) {
        // Lockout has no branch here, so a lockout-only result is forwarded as -999; grayscale is
        // never forwarded as true.
        if (0 != iResult) parentCallback.notifyProcessor(null, iResult, false, false, false, false, false, false);
        else if (succeed) parentCallback.notifyProcessor(intent, iResult, true, false, false, false, false, false);
        else if (fail) parentCallback.notifyProcessor(null, iResult, false, true, false, false, false, false);
        else if (badscanner) {
            this.parentCallback.notifyProcessor(intent, iResult, false, false, false, true, false, false);
            // Below 8 bad-quality results the preview restarts; at 8 or more the controller is
            // released with true and left stopped.
            if (((BaseFingerActivity) context).getBadQualityCount() < 8) {
                previewController.release(cameraSession, false);
                previewController.startPreview(cameraSession);
                this.setAlpha(1.0f);
            } else previewController.release(cameraSession, true);
        } else if (differentarea) {
            this.parentCallback.notifyProcessor(intent, iResult, false, false, false, false, true, false);
            // Same cap of 8, using the owner's different-area count.
            if (((BaseFingerActivity) context).getDifferentAreaCount() < 8) {
                previewController.release(cameraSession, false);
                previewController.startPreview(cameraSession);
                this.setAlpha(1.0f);
            } else previewController.release(cameraSession, true);
        } else parentCallback.notifyProcessor(null, -999, false, false, false, false, false, false);
    }

    @Override
    public void onSurfaceTextureAvailable(final SurfaceTexture surfaceTexture, int i, int i1) {
        // A new thread starts on each availability, before openCamera, so the CameraController
        // built there receives a live handler.
        this.backgroundThread = new HandlerThread("TaltefenCameraThread");
        this.backgroundThread.start();
        this.backgroundHandler = new Handler(this.backgroundThread.getLooper());
        // Opens unless ticket number "verify", isIsoMode, isTicketOn, status 0 and not checked all
        // hold together.
        if (!"verify".equals(this.callback.getTicketNumber())
                || !this.config.isIsoMode()
                || !this.config.isTicketOn()
                || this.callback.getStatus() != 0
                || this.callback.isChecked()) {
            this.openCamera();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The camera is released at once; stopping the thread is posted to the UI queue, so it
        // runs after this callback returns.
        release();
        this.post(new Runnable() {
            @Override
            public void run() {
                if (null != backgroundThread) {
                    // quitSafely lets messages already queued finish, and join waits for the
                    // thread to end before the fields are cleared. If the join is interrupted, the
                    // fields keep the old thread.
                    backgroundThread.quitSafely();
                    try {
                        backgroundThread.join();
                        backgroundThread = null;
                        backgroundHandler = null;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Returning true tells the TextureView to release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    public void release() {
        // Returns at once if already released; released stays true until openCamera passes its
        // checks.
        if (released) return;
        released = true;
        // Any dialog the controller shows is dismissed even when no session exists.
        Dialog dialog = previewController.getDialog();
        if (null != dialog) dialog.dismiss();
        if (null != cameraSession) {
            // A pending back press releases the controller with true and resets the progress steps
            // to the enroll try count at step 0, once.
            if (pressBackButton) {
                pressBackButton = false;
                previewController.release(cameraSession, true);
                ((BaseFingerActivity) context).showProgressSteps(config.getEnrollTryCount(), 0);
            } else previewController.release(cameraSession, false);
            // The controller is released before the session is stopped and closed. The field is
            // nulled so openCamera builds a new CameraController.
            cameraSession.stopPreview();
            cameraSession.close();
            cameraSession = null;
        }
    }

    public int getVerifyValidCount() {
        return verifyValidCount;
    }

    public void setPreviewEnabled(boolean enabled) {
        // Passes enabled as the second argument of the controller's release on the current
        // session.
        previewController.release(cameraSession, enabled);
    }

    public boolean isReleased() {
        return released;
    }

    public void openCamera() {
        // Without an available texture there is nothing to draw into, so only the listener is
        // registered; onSurfaceTextureAvailable calls back here.
        if (!this.isAvailable()) {
            this.setSurfaceTextureListener(this);
        } else {
            this.surfaceTexture = getSurfaceTexture();
            boolean camera_permission = (ContextCompat.checkSelfPermission(this.context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED);

            boolean camera_policy = false;

            if (!camera_permission) {
                DevicePolicyManager dpm = (DevicePolicyManager) this.context.getSystemService(Context.DEVICE_POLICY_SERVICE);
                camera_policy = dpm.getCameraDisabled(null);
            }

            if (camera_permission || camera_policy) {
                Toast.makeText(this.context, this.context.getResources().getString(StringIds.taltefen_toast_message_7), Toast.LENGTH_LONG).show();
                Intent resultIntent = new Intent();
                resultIntent.setAction("PERMISSION");
                ((BaseFingerActivity) this.context).setResult(Activity.RESULT_CANCELED, resultIntent);
                ((BaseFingerActivity) this.context).finishWithCleanup();
            } else {
                // Created only when none exists; its OpenListener receives the device and the
                // chosen preview and capture sizes.
                if (null == cameraSession) {
                    cameraSession = new CameraController(new CameraController.OpenListener() {
                        @Override
                        public void onCameraOpened(CameraDevice cameraDevice, Size previewSize, Size captureSize) {
                            // The texture buffer is sized to the preview size before the Surface
                            // is made, e.g. a 1280x720 preview gives a 1280x720 buffer. The
                            // session then opens on that Surface and the preview starts.
                            surfaceTexture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
                            Surface surface = new Surface(surfaceTexture);
                            cameraSession.openSession(cameraDevice, surface);
                            previewController.startPreview(cameraSession);
                        }
                    }, backgroundHandler);
                }
                // Rotation is set on the controller before startWithContext, and the view is
                // rotated by the same 0 or 180 degrees.
                previewController.setRotation(((BaseFingerActivity) context).getOrientation());
                previewController.startWithContext(cameraSession, context);
                this.setRotation(((BaseFingerActivity) context).getOrientation());
                // Reopening clears released so a later release() runs again.
                released = false;
            }
        }
    }

    /**
     * Passes index straight to the controller's setFrameCount.
     */
    public void setIndex(int index) {
        previewController.setFrameCount(index);
    }

    public void setPressBackButton(boolean pressBackButton) {
        // Read and cleared by the next release().
        this.pressBackButton = pressBackButton;
    }

    public void setPreviewBusy(boolean busy) {
        // Forwards busy to the controller's setMirrored.
        previewController.setMirrored(busy);
    }
}

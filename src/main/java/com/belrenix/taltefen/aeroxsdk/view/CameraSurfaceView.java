/*
 * Hosts a legacy android.hardware.Camera preview for a capture activity and relays capture results
 * from a CameraCaptureBase controller to the owning activity. That owner must be a Context,
 * CaptureSink, AuthCallback and BaseFingerActivity all at once. The constructor checks camera
 * permission and device policy, opens the camera and picks the controller by config mode. The
 * surface callbacks then open the camera when the surface appears and release it when the surface
 * goes away. Results from the controller arrive through notifySink and notifyProcessor, which
 * restart the preview on some outcomes before forwarding a single-flag result upward. When signing
 * is configured, a vertical swipe flips the activity between portrait and reverse portrait and
 * restarts the preview.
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
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.res.StringIds;

import app.ticket.TicketData;

import palm.capture.AuthCallback;
import palm.capture.CameraCaptureBase;
import palm.capture.CaptureSink;
import palm.capture.FingerPreview;
import palm.capture.PalmCaptureController;
import palm.capture.ScannerSettings;

/**
 * Implements CaptureSink and AuthCallback so the controller built in the constructor reports to
 * this view, which filters each result and forwards it to the same interfaces on the owner.
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback, CaptureSink, AuthCallback {
    private SurfaceHolder surfaceHolder;
    private Context context;
    /**
     * Null until opened and again after release(); openCamera opens a new camera only when this is
     * null.
     */
    private Camera camera;
    /**
     * released records whether release() has stopped the camera since the last open.
     * pressBackButton is a one-shot flag that release() consumes to choose how the controller is
     * released and to reset the progress steps.
     */
    private boolean released, pressBackButton;
    /**
     * Assigned only when the permission and policy checks pass; otherwise it stays null.
     */
    private CameraCaptureBase previewController;
    private TicketData callback;
    private ScannerSettings config;
    private CaptureSink parentCallback;
    private AuthCallback parentListener;
    /**
     * Y position of the last ACTION_DOWN, compared on ACTION_UP to measure how far the finger
     * travelled.
     */
    private float touchStartY;
    /**
     * Number of failed verifications reported through notifySink. It only grows, and each new
     * value is passed to the controller's setSharpness.
     */
    private int verifyValidCount;

    public CameraSurfaceView(Object owner, TicketData ticket) {
        super((Context) owner);
        this.context = (Context) owner;
        this.callback = ticket;
        this.config = ScannerSettings.getInstance(context);
        this.parentCallback = (CaptureSink) owner;
        this.parentListener = (AuthCallback) owner;

        // Holds true when the CAMERA permission is missing.
        boolean camera_permission = (ContextCompat.checkSelfPermission(this.context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED);
        boolean camera_policy = false;

        // Device policy is consulted only once the permission is granted; a policy that disables
        // cameras takes the same exit path as a missing permission.
        if (!camera_permission) {
            DevicePolicyManager dpm = (DevicePolicyManager) this.context.getSystemService(Context.DEVICE_POLICY_SERVICE);
            camera_policy = dpm.getCameraDisabled(null);
        }

        // On either block the activity is finished with RESULT_CANCELED and an intent whose action
        // is PERMISSION, and no camera or controller is created.
        if (camera_permission || camera_policy) {
            Toast.makeText(this.context, this.context.getResources().getString(StringIds.taltefen_toast_message_7), Toast.LENGTH_LONG).show();
            Intent resultIntent = new Intent();
            resultIntent.setAction("PERMISSION");
            ((BaseFingerActivity) this.context).setResult(Activity.RESULT_CANCELED, resultIntent);
            ((BaseFingerActivity) this.context).finishWithCleanup();
        } else {
            this.surfaceHolder = this.getHolder();
            // Registering this callback ties surfaceCreated and surfaceDestroyed to this view, and
            // those open and release the camera.
            this.surfaceHolder.addCallback(this);
            this.camera = Camera.open();
            // On a camera error the broken instance is stopped and released, then replaced by a
            // freshly opened one.
            this.camera.setErrorCallback(new Camera.ErrorCallback() {
                @Override
                public void onError(int error, Camera camera) {
                    if (CameraSurfaceView.this.camera != null) {
                        CameraSurfaceView.this.camera.stopPreview();
                        CameraSurfaceView.this.camera.release();
                        CameraSurfaceView.this.camera = null;
                        CameraSurfaceView.this.camera = Camera.open();
                    }
                }
            });
            this.released = false;
            // Mode 3 selects PalmCaptureController and any other mode uses FingerPreview; both
            // receive this view as their sink.
            this.previewController = ((3 == this.config.getMode()) ? new PalmCaptureController(owner, this, ticket) : new FingerPreview(owner, this, ticket));
        }

        ticket.isEnabled();
        // The swipe-to-flip gesture is installed only when isSign or isSignLoc is set.
        if (this.config.isSign() || this.config.isSignLoc()) {
            this.setOnTouchListener(new OnTouchListener() {
                public boolean onTouch(View view, MotionEvent event) {
                    int action = event.getAction();
                    switch (action & MotionEvent.ACTION_MASK) {
                        // Returning true for ACTION_DOWN keeps the gesture's events coming, so the
                        // matching ACTION_UP arrives here.
                        case MotionEvent.ACTION_DOWN:
                            touchStartY = event.getY();
                            return true;
                        case MotionEvent.ACTION_UP:
                            // Only vertical travel counts, since hypot(0, dy) is just dy. It must
                            // exceed twice the system touch slop, e.g. more than 48 px if the slop
                            // is 24 px.
                            float touchMoveY = Math.abs(event.getY() - touchStartY);
                            // A vertical swipe flips the screen between portrait and reverse portrait
                            if (Math.hypot(0, touchMoveY) > ViewConfiguration.get(context).getScaledTouchSlop() * 2) {
                                // The flip honours the system auto-rotate setting, which is read
                                // with a default of 0 (off) if it is absent.
                                boolean allowRotation = (Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) != 0);
                                if (allowRotation) {
                                    // Orientation toggles between the two values: 0 becomes 180,
                                    // and any other stored value becomes 0.
                                    int orientation = (((BaseFingerActivity) context).getOrientation() == 0) ? 180 : 0;
                                    ((BaseFingerActivity) context).setOrientation(orientation);
                                    ((BaseFingerActivity) context).setRequestedOrientation((orientation == 0) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                                    // The controller is paused first. The camera display
                                    // orientation and the view rotation are then updated, and the
                                    // preview is restarted on the same camera.
                                    setPreviewBusy(true);
                                    setPreviewEnabled(true);
                                    CameraSurfaceView.setCameraDisplayOrientation((BaseFingerActivity) context, 0, camera);
                                    previewController.setRotation(((BaseFingerActivity) context).getOrientation());
                                    setRotation(((BaseFingerActivity) context).getOrientation());
                                    previewController.startCamera(camera);
                                    ((BaseFingerActivity) context).onCaptureCount(((BaseFingerActivity) context).isSensorRequired() ? 2 : 1);
                                } else {
                                    ((BaseFingerActivity) context).showToast(getResources().getString(StringIds.taltefen_toast_message_11), 4000L, 3);
                                    // When rotation is locked the event is consumed and a toast is
                                    // shown instead of flipping.
                                    return true;
                                }
                            }
                            // A short tap, or a completed flip, is not consumed.
                            return false;
                    }
                    return false;
                }
            });
        }
    }

    @SuppressWarnings("deprecation")
    public static void setCameraDisplayOrientation(final Activity activity, int offset, final Camera camera) {
        if (camera == null) return;
        try {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(offset, cameraInfo);
            // Surface rotation constants 0 to 3 map to 0, 90, 180 and 270 degrees.
            int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
            int degrees = 0;
            switch (rotation) {
                case 0:
                    degrees = 0;
                    break;
                case 1:
                    degrees = 90;
                    break;
                case 2:
                    degrees = 180;
                    break;
                case 3:
                    degrees = 270;
                    break;
            }
            int result;
            // Front cameras add the screen angle and then negate it to undo the mirror: sensor 270
            // with screen 90 gives (270+90)%360 = 0, then (360-0)%360 = 0. Back cameras subtract
            // instead: sensor 90 with screen 0 gives (90-0+360)%360 = 90.
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                result = (cameraInfo.orientation + degrees) % 360;
                result = (360 - result) % 360;
            } else result = (cameraInfo.orientation - degrees + 360) % 360;
            camera.setDisplayOrientation(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The aspect ratio is the controller's preview width over its height, or 16:9 while either
        // dimension is not yet positive.
        float ratio = (previewController.getPreviewWidth() > 0 && previewController.getPreviewHeight() > 0) ? ((float) previewController.getPreviewWidth() / (float) previewController.getPreviewHeight()) : (16f / 9f);
        // Width is the parent's offered size scaled by the controller's zoom, with zoom below 1
        // treated as 1. Height is width times the ratio, so a 1080 px width with a 1920x1080
        // preview at zoom 1 measures 1080 x 1920.
        int width = (int) (MeasureSpec.getSize(widthMeasureSpec) * Math.max(1, previewController.getZoom()));
        int height = (int) (width * ratio);
        setMeasuredDimension(width, height);
    }

    @Override
    public void notifySink(Bundle intent, int iResult, boolean succeed, boolean fail, boolean lockout, boolean badscanner, boolean differentarea) {
        // Outcomes are checked in a fixed order: a non-zero iResult wins over every flag, then
        // succeed, fail, lockout, badscanner and differentarea. Only one flag is forwarded as
        // true, and the bundle is forwarded only on success.
        if (0 != iResult) parentListener.notifySink(null, iResult, false, false, false, false, false);
        else if (succeed) parentListener.notifySink(intent, iResult, true, false, false, false, false);
        else if (fail) {
            // Each failed verification raises the count fed to setSharpness. The preview is then
            // restarted on the same camera and the background cleared before the failure is
            // forwarded.
            verifyValidCount++;
            previewController.setSharpness(verifyValidCount);
            previewController.release(camera, true);
            previewController.startCamera(camera);
            this.setBackgroundColor(Color.TRANSPARENT);
            parentListener.notifySink(null, iResult, false, true, false, false, false);
        } else if (lockout) parentListener.notifySink(null, iResult, false, false, true, false, false);
        else if (badscanner) {
            // A bad-scanner result restarts the preview the same way but leaves verifyValidCount
            // unchanged.
            previewController.release(camera, true);
            previewController.startCamera(camera);
            this.setBackgroundColor(Color.TRANSPARENT);
            parentListener.notifySink(null, iResult, false, false, false, true, false);
        } else if (differentarea) parentListener.notifySink(null, iResult, false, false, false, false, true);
        else parentListener.notifySink(null, -999, false, false, false, false, false);
    }

    @Override
    public void notifyProcessor(Bundle intent, int iResult, boolean succeed, boolean fail, boolean lockout, boolean badscanner, boolean differentarea, boolean grayscale) {
        // Same precedence as notifySink, except that lockout has no branch here, so a lockout-only
        // result is forwarded as -999. grayscale is never forwarded as true, and the bundle goes
        // up on success, badscanner and differentarea.
        if (0 != iResult) parentCallback.notifyProcessor(null, iResult, false, false, false, false, false, false);
        else if (succeed) parentCallback.notifyProcessor(intent, iResult, true, false, false, false, false, false);
        else if (fail) parentCallback.notifyProcessor(null, iResult, false, true, false, false, false, false);
        else if (badscanner) {
            // The owner is told first, then its bad-quality count decides the retry. Below 8 the
            // preview restarts; at 8 or more the controller is released with true and no restart
            // follows.
            this.parentCallback.notifyProcessor(intent, iResult, false, false, false, true, false, false);
            if (((BaseFingerActivity) context).getBadQualityCount() < 8) {
                previewController.release(camera, false);
                previewController.startCamera(camera);
                this.setBackgroundColor(Color.TRANSPARENT);                    } else {
                previewController.release(camera, true);
            }
        } else if (differentarea) {
            // Same cap of 8 retries, counted here by the owner's different-area count.
            this.parentCallback.notifyProcessor(intent, iResult, false, false, false, false, true, false);
            if (((BaseFingerActivity) context).getDifferentAreaCount() < 8) {
                previewController.release(camera, false);
                previewController.startCamera(camera);
                this.setBackgroundColor(Color.TRANSPARENT);
            } else {
                previewController.release(camera, true);
            }
        } else parentCallback.notifyProcessor(null, -999, false, false, false, false, false, false);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // The camera is opened here unless all five hold: ticket number "verify", isIsoMode,
        // isTicketOn, status 0 and not checked. In that case opening waits for an explicit
        // openCamera call.
        if (!"verify".equals(this.callback.getTicketNumber())
                || !this.config.isIsoMode()
                || !this.config.isTicketOn()
                || this.callback.getStatus() != 0
                || this.callback.isChecked()) {
            this.openCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int w, int h) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Losing the surface releases the camera, so a new surface must open it again.
        release();
    }

    /**
     * Dismisses any dialog the controller shows. Only if a camera is open does it then stop the
     * preview, release the controller and the camera, and clear the field; with no camera it just
     * dismisses the dialog.
     */
    public void release() {
        Dialog dialog = this.previewController.getDialog();
        if (null != dialog) dialog.dismiss();
        if (null != this.camera) {
            released = true;
            this.camera.stopPreview();
            // A pending back press makes this release pass true and resets the activity's progress
            // steps to the enroll try count at step 0. The flag is cleared so it applies only
            // once.
            if (pressBackButton) {
                pressBackButton = false;
                this.previewController.release(camera, true);
                ((BaseFingerActivity) context).showProgressSteps(this.config.getEnrollTryCount(), 0);
            } else this.previewController.release(camera, false);
            // The field is cleared after release so openCamera will open a fresh camera.
            this.camera.release();
            this.camera = null;
        }
    }

    public int getVerifyValidCount() {
        return verifyValidCount;
    }

    /**
     * Passes enabled as the second argument of the controller's release on the current camera; the
     * swipe handler calls this with true before restarting the preview.
     */
    public void setPreviewEnabled(boolean enabled) {
        previewController.release(this.camera, enabled);
    }

    public boolean isReleased() {
        return released;
    }

    /**
     * Repeats the permission and policy check made at construction, then reuses the constructor's
     * camera or opens a new one if release() cleared it.
     */
    public void openCamera() {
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
            if (null == this.camera) {
                this.camera = Camera.open();
                // This error handler also clears the preview callback before releasing the broken
                // camera and opening another.
                this.camera.setErrorCallback(new Camera.ErrorCallback() {
                    @Override
                    public void onError(int error, Camera camera) {
                        if (CameraSurfaceView.this.camera != null) {
                            CameraSurfaceView.this.camera.stopPreview();
                            CameraSurfaceView.this.camera.setPreviewCallback(null);
                            CameraSurfaceView.this.camera.release();
                            CameraSurfaceView.this.camera = null;
                            CameraSurfaceView.this.camera = Camera.open();
                        }
                    }
                });
            }
            // Rotation is set before the preview starts on the holder, and the display orientation
            // for camera id 0 is applied afterwards.
            previewController.setRotation(((BaseFingerActivity) context).getOrientation());
            this.previewController.startWithHolder(camera, surfaceHolder);
            CameraSurfaceView.this.setCameraDisplayOrientation((BaseFingerActivity) this.context, 0, camera);
            // Marks the view live again so isReleased reports false after a reopen.
            released = false;
        }
    }

    /**
     * Passes index straight to the controller's setFrameCount.
     */
    public void setIndex(int index) {
        previewController.setFrameCount(index);
    }

    /**
     * Read and cleared by the next release().
     */
    public void setPressBackButton(boolean pressBackButton) {
        this.pressBackButton = pressBackButton;
    }

    /**
     * Forwards busy to the controller's setMirrored.
     */
    public void setPreviewBusy(boolean busy) {
        previewController.setMirrored(busy);
    }
}

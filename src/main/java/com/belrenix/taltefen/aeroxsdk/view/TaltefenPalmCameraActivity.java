/*
 * Runs a palm-capture camera screen. onCreate builds a camera preview view: a CameraTextureView on
 * API 21 and later unless sdkMode is 1, and a CameraSurfaceView otherwise. bindViews then looks up
 * the widgets, and populateContent fills in the texts and adds the preview to rightFrame.
 * layoutPreview sizes and places the overlay frame, the four border views, the progress bar, the
 * palm guide images, the counter, the cancel area and the bottom message panel from the screen
 * size and the preview rectangle. onCaptureCount plays a guide animation that marks the preview
 * busy while it runs. captureMode is shared state: values above 500 select the mirrored guide and
 * the second animation, and changePalmIndex flips it and reopens the camera.
 */
package com.belrenix.taltefen.aeroxsdk.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res.AnimRes;
import app.res.DrawableRes;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.StringIds;

import palm.capture.TaltefenIntentFactory;
import palm.capture.FingerHelper;

import app.ticket.TicketData;

/**
 * Relies on inherited fields (settings, captureMode, action, the two camera controllers and most
 * widgets). Each widget use below assumes bindViews has already assigned it.
 */
public class TaltefenPalmCameraActivity extends BaseFingerActivity {
    /**
     * The four border views are sized in layoutPreview so that together they cover the whole
     * screen outside the overlay rectangle. The top and bottom borders span the full width, and
     * the left and right borders fill the band beside the overlay.
     */
    private View                    borderTop;
    private View                    borderLeft;
    private View                    borderRight;
    private View                    borderBottom;
    private View                    palmGuideBackground;
    private TextView                palmGuideLogo;
    /**
     * Angle applied to the guide background and the hint image at the start of every
     * onCaptureCount. It is set to 15 in onCreate and changePalmIndex, and nothing else here
     * assigns it.
     */
    private float                   initialRotation;
    /**
     * Rotation used by layoutPreview for the palm images, the guide background and the hint image.
     * setRotationAngle only stores it, so a new value shows on the next layoutPreview call.
     */
    private float                   rotation;

    /**
     * Click handler of the retry button in enroll mode. It resets the progress steps to the enroll
     * count with none done, flips captureMode and resets both angles to 15. It then lays the
     * preview out again for the new mode, reopens the camera and restarts the guide animation.
     * Example: captureMode 234 becomes 789, so isSensorRequired turns true and onCaptureCount(2)
     * plays the left-hand animation.
     */
    private void changePalmIndex() {
        int count = this.settings.getEnrollCount();
        this.showProgressSteps(count, 0);

        // Any value other than 234 becomes 234, so only 234 maps to 789. One value lies below 500
        // and the other above, which flips every "> 500" check in this class.
        this.captureMode = this.captureMode == 234 ? 789 : 234;
        this.initialRotation = 15;
        this.rotation = 15;

        // This must match the condition in onCreate, because only the controller created there
        // exists. Both branches use the same order: set the index, lay out with it, release, set
        // the index again, then open. Keep the second setIndex between release and openCamera so
        // the reopened camera gets the new index.
        if (Build.VERSION.SDK_INT >= 21 && this.sdkMode != 1) {
            this.previewController.setIndex(this.captureMode);
            this.layoutPreview(this.previewController, this.previewBounds, this.captureMode);
            this.previewController.release();
            this.previewController.setIndex(this.captureMode);
            this.previewController.openCamera();
        } else {
            this.sensorController.setIndex(this.captureMode);
            this.layoutPreview(this.sensorController, this.previewBounds, this.captureMode);
            this.sensorController.release();
            this.sensorController.setIndex(this.captureMode);
            this.sensorController.openCamera();
        }

        // Index 2 is used for modes above 500 and 1 otherwise, the same mapping populateContent
        // and the errorText handler use.
        boolean begin = this.captureMode > 500;
        this.onCaptureCount(begin ? 2 : 1);
    }

    @Override
    public void finishWithCleanup() {
        // runOnUiThread runs the block at once when already on the UI thread. From any other
        // thread it is posted, so the animation may be cleared after super.finishWithCleanup has
        // run.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (leftHintImage.getAnimation() != null) {
                    leftHintImage.clearAnimation();
                }
            }
        });

        super.finishWithCleanup();
    }

    @Override
    public boolean isSensorRequired() {
        // True only in the capture mode above 500, which after changePalmIndex alternates with
        // each press of the retry button.
        return this.captureMode > 500;
    }

    /**
     * Update guide view rotation angle.
     * It will be used for initial capture animations.
     *
     * @param rotation - the rotation angle
     */
    public void setGuideRotation(float rotation) {
        //Update background rotation
        this.palmGuideBackground.setRotation(rotation);

        //Update hint sub palm image rotation
        this.leftHintImage.setRotation(rotation);
    }

    /**
     * Derives previewOffsetX and previewScale (inherited fields) from the rectangle's shape, sizes
     * and positions previewView, then writes the resulting bounds back into previewRect.
     * layoutPreview reads previewOffsetX later, so call order decides which value it uses. Example
     * with scale 1 and a 1080x1440 rect: deltaX is 1.333/1.778 = 0.75, so previewScale = 0.75 *
     * 0.75 = 0.5625 and scaledWidth = 607.5.
     */
    public void layoutPreviewView(final View previewView, final Rect previewRect, final float ratio) {
        previewOffsetX = 1;
        previewScale = 1 / scale;

        //Calculate preview sizes
        previewScale = previewScale * 0.75f;

        // The cast makes the division floating point. The ratio is height/width compared against
        // 16:9, so 1.0 means the rect is exactly 9 wide by 16 tall.
        float deltaX = (float)previewRect.height() / previewRect.width() / 1.7777778f;
        // The offset only shrinks. A rect at 16:9 or taller keeps previewOffsetX at 1.
        if (deltaX < 1) {
            previewOffsetX *= deltaX;
        }

        //Calculate preview scale
        previewScale *= previewOffsetX;

        //Layout preview with new size
        final float scaledWidth = previewRect.width() * previewScale;
        // The height follows the caller's ratio, for example 607.5 * 1.333 = 810 for ratio 4:3.
        final float scaledHeight = scaledWidth * ratio;
        final float previewLeft = previewRect.left + (previewRect.width()) / 2f - scaledWidth / 2f;
        // The top limit is the bottom edge of the status container, taken from its layout-param
        // height rather than its measured height.
        final float previewTop = statusContainer.getY() + statusContainer.getLayoutParams().height;
        // This centers the scaled preview vertically in the space between that limit and the rect
        // height.
        float laidTop = previewTop + (previewRect.height() - previewTop - scaledHeight) / 2f;
        //Shift the preview relative to the action bar bottom
        int viewHeight = (int) (previewRect.width() * 3 / 4 * ratio * previewOffsetX);
        // viewHeight uses integer arithmetic for width*3/4 before the float factors. overlap is
        // how far the top of a viewHeight-tall box, centered on the preview, sits below previewTop
        // + 60 px. A positive overlap moves the preview up by half of it. A negative one moves it
        // down until that box's top lands exactly at previewTop + 60.
        float overlap = (scaledHeight - viewHeight) / 2f + laidTop - (previewTop + 60);
        if (overlap > 0) {
            laidTop -= overlap / 2f;
        } else {
            laidTop -= overlap;
        }

        // The size is truncated to whole pixels when stored in the layout params.
        ViewGroup.LayoutParams layoutParams = previewView.getLayoutParams();
        layoutParams.width = (int) scaledWidth;
        layoutParams.height = (int) scaledHeight;
        previewView.setLayoutParams(layoutParams);
        previewView.setX(previewLeft);
        previewView.setY(laidTop);

        // The caller's Rect is changed in place, with right and bottom inclusive (hence the -1).
        // When it is previewBounds, later layoutPreview calls see these values.
        previewRect.left = (int) previewLeft;
        previewRect.top = (int) laidTop;
        previewRect.right = previewRect.left + layoutParams.width - 1;
        previewRect.bottom = previewRect.top + layoutParams.height - 1;
    }

    /**
     * Lays out every overlay element around the camera preview for one capture index. A null rect
     * returns before any layout. Otherwise the rect is kept as previewBounds and all positions are
     * derived from it. The rect must have a non-zero width, because previewHeight divides by it as
     * an int.
     */
    public void layoutPreview(final View previewView, final Rect previewRect, int captureIndex) {
        //Check whether the image dimension is ready
        if (previewRect == null) {
            return;
        }
        previewBounds = previewRect;

        //Calculate screen sizes
        Point screenSize = new Point();
        // Uses the display size and takes the shorter side as the base. Example: 1080x1920 gives
        // minimum 1080.
        this.getWindowManager().getDefaultDisplay().getSize(screenSize);
        int width = screenSize.x;
        int height = screenSize.y;
        int minimum = width > height ? height : width;
        int offsetX = 0;

        //************************** Progress view **************************
        if ("enroll".equals(action)) {
            //Display progress hint view
            int statusHeight = statusContainer.getLayoutParams().height;
            // The hint sits at 1.2 times the status container height, for example 120 px below a
            // 100 px bar. The normal hint and progress bar stay hidden until the delayed runnable
            // swaps them back.
            int y = (int) (statusHeight * 1.2f);
            progressHintText.setY(y);
            progressHintText.setText(getResources().getString(StringIds.taltefen_message_2_debug_3));
            progressHintText.setVisibility(View.VISIBLE);
            hintText.setVisibility(View.INVISIBLE);
            progressContainer.setVisibility(View.INVISIBLE);

            //Start delay progress view
            progressHintText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs 2000 ms later. Every layoutPreview call in enroll mode posts its own
                    // runnable, and each one restores the same three visibilities.
                    progressHintText.setVisibility(View.INVISIBLE);
                    hintText.setVisibility(View.VISIBLE);
                    progressContainer.setVisibility(View.VISIBLE);
                }
            }, 2000);
        }

        //************************** Preview view **************************
        int previewWidth = (int) (minimum * 3 / 4 * previewOffsetX);
        // minimum*3/4 is integer math before the float offset. Example: 1080 gives 810. A 640x480
        // rect then gives a height of 810*480/640 = 607.
        int previewHeight = previewWidth * previewRect.height() / previewRect.width();
        // The overlay is 4 dp larger than the preview in each direction, so once centered it
        // leaves a 2 dp margin on every side.
        int overlayWidth = previewWidth + FingerHelper.dpToPx(this, 4);
        int overlayHeight = previewHeight + FingerHelper.dpToPx(this, 4);

        //Preview overlay layout
        ViewGroup.LayoutParams layoutParams = overlayView.getLayoutParams();
        layoutParams.width = overlayWidth;
        layoutParams.height = overlayHeight;
        overlayView.setLayoutParams(layoutParams);
        // This centers the overlay inside previewBounds using integer halves.
        int overlayX = previewBounds.left + (previewBounds.width() - overlayWidth) / 2;
        int overlayY = previewBounds.top + (previewBounds.height() - overlayHeight) / 2;
        overlayView.setX(overlayX);
        overlayView.setY(overlayY);

        // The edges are read back from the view after setX/setY, and the border views below are
        // fitted to exactly these four values.
        int overlayTop = (int) overlayView.getY();
        int overlayBottom = (int) overlayView.getY() + overlayView.getLayoutParams().height;
        int overlayLeft = (int) overlayView.getX();
        int overlayRight = (int) overlayView.getX() + overlayView.getLayoutParams().width;

        //Top border layout
        ViewGroup.LayoutParams borderTopLayoutParams = borderTop.getLayoutParams();
        // The top border's height equals the overlay's top edge. Its Y is left unchanged, so it
        // fills the band from its layout position down to the overlay.
        borderTopLayoutParams.width = width;
        borderTopLayoutParams.height = overlayTop;
        borderTop.setLayoutParams(borderTopLayoutParams);

        //Bottom border layout
        ViewGroup.LayoutParams borderBottomLayoutParams = borderBottom.getLayoutParams();
        borderBottomLayoutParams.width = width;
        // The bottom border starts at the overlay's bottom edge and runs to the display height.
        borderBottomLayoutParams.height = height - overlayBottom;
        borderBottom.setLayoutParams(borderBottomLayoutParams);
        borderBottom.setY(overlayBottom);

        //Left border layout
        ViewGroup.LayoutParams borderLeftLayoutParams = borderLeft.getLayoutParams();
        // The left border fills the width left of the overlay and matches its height.
        borderLeftLayoutParams.width = overlayLeft;
        borderLeftLayoutParams.height = overlayBottom - overlayTop;
        borderLeft.setLayoutParams(borderLeftLayoutParams);
        borderLeft.setY(overlayTop);

        //Right border layout
        ViewGroup.LayoutParams borderRightLayoutParams = borderRight.getLayoutParams();
        // The right border starts at the overlay's right edge and fills the rest of the width.
        borderRightLayoutParams.width = width - overlayRight;
        borderRightLayoutParams.height = overlayBottom - overlayTop;
        borderRight.setLayoutParams(borderRightLayoutParams);
        borderRight.setX(overlayRight);
        borderRight.setY(overlayTop);

        //************************** Progress bar **************************
        int progressWidth = minimum * 3 / 4 + FingerHelper.dpToPx(this, 4);
        // Height is the lesser of 45 dp and min(10% of width, 3% of height), truncated and then
        // scaled by 5/3. Example at 1080x1920: min(108, 57.6) becomes 57, and 57*5/3 = 95. At
        // density 2 the 45 dp cap is 90, so the height is 90.
        int progressHeight = Math.min(FingerHelper.dpToPx(this, 45), (int) Math.min(0.1f * width, height * 0.03f) * 5 / 3);

        //Progress view layout
        int progressX = (minimum - progressWidth) / 2 + FingerHelper.dpToPx(this, 4);
        // This value is the vertical midpoint of the status container.
        float statusBottomY = statusContainer.getY() + statusContainer.getHeight() / 2f;
        // The bar is placed three fifths of the way from that midpoint toward the overlay top.
        // Example: overlay Y 400 and midpoint 100 give (1200 + 200)/5 = 280.
        float overlayMarginY = (overlayView.getY() * 3 + statusBottomY * 2) / 5f;
        // The bar is lifted by 40% of its height, so a 90 px bar at 280 starts at 244.
        int progressY = (int) (overlayMarginY - progressHeight * 0.4f);
        // If the bar's bottom plus 10 px reaches past the overlay top, the height shrinks by that
        // amount. The compound assignment truncates the float result back to an int.
        float overlap = progressY + progressHeight + 10 - overlayView.getY();
        if (overlap > 0) {
            progressHeight -= overlap;
        }

        ViewGroup.LayoutParams progressLayoutParams = progressContainer.getLayoutParams();
        progressLayoutParams.width = progressWidth;
        progressLayoutParams.height = progressHeight;
        progressContainer.setLayoutParams(progressLayoutParams);
        progressContainer.setX(progressX);
        progressContainer.setY(progressY);

        //************************** Guide view **************************
        int paletteWidth = (int) (width * previewOffsetX);
        int paletteHeight;

        // The compact guide uses 60% of the width and pushes the palm images and guide sideways by
        // one fifth of that. Example: 1080 becomes 648 with offsetX 129.
        if (settings.isCompactGuide()) {
            paletteWidth = paletteWidth * 6 / 10;
            offsetX = paletteWidth / 5;
        }

        // The guide centers come from previewBounds, which is the rect passed to this call.
        int palmCenterX = previewBounds.left + previewBounds.width() / 2;
        int palmCenterY = previewBounds.top + previewBounds.height() / 2;
        if (!settings.isSimpleGuideAnimation()) {
            //Fit view
            int palmWidth = (int) (paletteWidth * 2.15f);
            int palmHeight = palmWidth * 932 / 1304;

            //Calculate palm top image layout parameters
            float palmX = palmCenterX - palmWidth / 2;
            // The top image moves left and the bottom image right by 5% of the palm width, plus
            // offsetX in compact mode.
            float palmShift = palmWidth * 0.05f;
            // The palm images are centered vertically and then raised by 12% of their height.
            float palmY = (int) (palmCenterY - palmHeight / 2 - palmHeight * 0.12f);

            ViewGroup.LayoutParams palmLayoutParams = topImage.getLayoutParams();
            palmLayoutParams.width = palmWidth;
            palmLayoutParams.height = palmHeight;
            topImage.setLayoutParams(palmLayoutParams);
            topImage.setX((int) (palmX - palmShift) - offsetX);
            topImage.setY(palmY);
            topImage.setRotation(rotation);

            //Calculate palm bottom image layout parameters
            palmLayoutParams = bottomImage.getLayoutParams();
            palmLayoutParams.width = palmWidth;
            palmLayoutParams.height = palmHeight;
            bottomImage.setLayoutParams(palmLayoutParams);
            bottomImage.setX((int) (palmX + palmShift) + offsetX);
            bottomImage.setY(palmY);
            bottomImage.setRotation(rotation);
        }

        //Fit view
        paletteHeight = paletteWidth * 860 / 500;

        //Palm guide background layout
        ViewGroup.LayoutParams guideLayoutParams = palmGuideBackground.getLayoutParams();
        guideLayoutParams.width = paletteWidth;
        guideLayoutParams.height = paletteHeight;
        palmGuideBackground.setLayoutParams(guideLayoutParams);

        //Calculate palm guide X, Y position
        int guideX = (palmCenterX - guideLayoutParams.width / 2) + (captureIndex > 500 ? offsetX : -offsetX);
        // The guide is centered and then lowered by 4.5% of its height.
        int guideY = (int) (palmCenterY - paletteHeight / 2 + paletteHeight * 0.045f);

        //Calculate guide rotation
        float guideRotationY = 0;
        float guideRotation = rotation;

        // A 180-degree Y rotation mirrors the guide horizontally for the mode above 500.
        if (captureIndex > 500) {
            guideRotationY = 180;
        }

        //Apply guide logo rotation
        this.palmGuideLogo.setRotationY(captureIndex > 500 ? 180 : 0);
        // The logo is mirrored in the same mode and tilted by -3 degrees instead of 3.
        this.palmGuideLogo.setRotation(captureIndex > 500 ? -3 : 3);

        //Update guide background rotation
        this.palmGuideBackground.setX(guideX);
        this.palmGuideBackground.setY(guideY);
        this.palmGuideBackground.setRotationX(0);
        this.palmGuideBackground.setRotationY(guideRotationY);
        this.palmGuideBackground.setRotation(guideRotation);

        //Calculate sub palm guide image rotation
        guideRotationY = captureIndex > 500 ? 180 : 0;
        // The hint image gets the same size, position and rotations as the guide background, so
        // the two stay stacked exactly.
        guideRotation = rotation;

        //Update sub palm guide image rotation
        ViewGroup.LayoutParams hintLayoutParams = this.leftHintImage.getLayoutParams();
        hintLayoutParams.width = paletteWidth;
        hintLayoutParams.height = paletteHeight;
        this.leftHintImage.setLayoutParams(hintLayoutParams);
        this.leftHintImage.setX(guideX);
        this.leftHintImage.setY(guideY);
        this.leftHintImage.setRotationX(0);
        this.leftHintImage.setRotationY(guideRotationY);
        this.leftHintImage.setRotation(guideRotation);

        //************************** Count view **************************
        int countWidth = overlayView.getLayoutParams().width - FingerHelper.dpToPx(this, 10);
        ViewGroup.LayoutParams countLayoutParams = counterText.getLayoutParams();
        countLayoutParams.width = countWidth;
        counterText.setLayoutParams(countLayoutParams);
        counterText.setX(overlayView.getX() + FingerHelper.dpToPx(this, 5));
        counterText.setY(overlayView.getY());

        //************************** Cancel view **************************
        int cancelWidth = overlayView.getLayoutParams().width;
        // The cancel area is 30 dp tall, as wide as the overlay, with its bottom edge on the
        // overlay's bottom edge. Because the widths match, cancelX equals the overlay's X.
        int cancelHeight = FingerHelper.dpToPx(this, 30);
        ViewGroup.LayoutParams cancelLayoutParams = cancelContainer.getLayoutParams();
        cancelLayoutParams.width = cancelWidth;
        cancelLayoutParams.height = cancelHeight;
        cancelContainer.setLayoutParams(cancelLayoutParams);
        int cancelY = (int) (overlayView.getY() + overlayView.getLayoutParams().height - FingerHelper.dpToPx(this, 30));
        int cancelX = (int) (overlayView.getX() + overlayView.getLayoutParams().width / 2 - cancelWidth / 2);
        cancelContainer.setX(cancelX);
        cancelContainer.setY(cancelY);

        //************************** Bottom container **************************
        //Check if has candidate list
        if (candidateList != null && candidateList.size() < 3) {
            //Bottom container fit with overlay view
            float messageY = overlayView.getY() + overlayView.getLayoutParams().height + FingerHelper.dpToPx(this, 10);
            // With fewer than three candidates (including none), the message panel moves to 10 dp
            // below the overlay. The extra-text view is shrunk to size 0, while populateContent
            // sets it to 14 only when three or more candidates exist.
            bottomContainer.setY(messageY);

            //Remove item text
            sideText.setTextSize(0);
        }
    }

    public void setRotationAngle(float angle) {
        // The value is stored only. It is applied on the next layoutPreview, while
        // setGuideRotation and updateQuality rotate the views directly.
        this.rotation = angle;
    }

    public float getRotationAngle() {
        return this.rotation;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The ticket is filled from inherited fields after the base onCreate returns. It is then
        // handed to whichever camera view is built below.
        super.onCreate(bundle);

        //Collect capture parameters for the preview
        TicketData ticketData = new TicketData();
        ticketData.setTicketNumber(action);
        ticketData.setCount(captureMode);
        ticketData.setEnabled(isFirstCapture);
        ticketData.setStatus(enrollCount);
        ticketData.setChecked(isPalm);
        ticketData.setFlightIds(handles);
        ticketData.setPayload(encryptedData1);
        ticketData.setEmail(token);
        ticketData.setSignatureBytes(encryptedData2);
        ticketData.setEncrypted(encryptedData3);
        ticketData.setRetryCount(tryCount);
        ticketData.setItems(candidateList);
        ticketData.setPageSize(maxCaptureCount);
        ticketData.setPageIndex(minCaptureCount);

        // The layout must be set before bindViews, because findViewById returns null until then.
        setContentView(LayoutIds.taltefen_activity_palm_camera);
        this.rotation = 15;
        this.initialRotation = 15;

        // Only one controller is created. Every later use repeats this exact condition so it never
        // touches the other.
        if (Build.VERSION.SDK_INT >= 21 && this.sdkMode != 1) {
            this.previewController = new CameraTextureView(this, ticketData);
        } else {
            this.sensorController = new CameraSurfaceView(this, ticketData);
        }

        // populateContent uses the views bound here and may start the capture animation at once,
        // so this order is required.
        bindViews();
        populateContent();
    }

    public float getInitialRotation() {
        return this.initialRotation;
    }

    @Override
    protected void onCaptureCount(int countIndex) {
        // countIndex 1 selects the right-hand animation and any other value selects the left. The
        // simple setting uses the guide variants; otherwise enroll and verify each have their own
        // pair.
        int aniId;
        if (this.settings.isSimpleGuideAnimation()) {
            aniId = countIndex == 1 ? AnimRes.palm_guide_right_ani : AnimRes.palm_guide_left_ani;
        } else {
            if ("enroll".equals(action)) {
                aniId = countIndex == 1 ? AnimRes.palm_right_ani : AnimRes.palm_left_ani;
            } else {
                aniId = countIndex == 1 ? AnimRes.palm_right_verify_ani : AnimRes.palm_left_verify_ani;
            }
        }

        //Load animation
        pulseAnimation = AnimationUtils.loadAnimation(this, aniId);

        //Adjust verify capture period
        if ("verify".equals(action)) {
            // In verify mode the animation runs at 70% of its duration, for example 1000 ms
            // becomes 700 ms.
            pulseAnimation.scaleCurrentDuration(0.7f);
        }

        //Initial ready status animation logic
        setGuideRotation(getInitialRotation());

        //Add animation listener
        this.pulseAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // While the animation plays, the screen stays on, the preview container is hidden
                // and the controller is marked busy. onAnimationEnd reverses all three.
                setKeepScreenOn(true);
                rightFrame.setVisibility(View.INVISIBLE);

                //Disable and mark preview capturing
                if (Build.VERSION.SDK_INT >= 21 && sdkMode != 1) {
                    previewController.setPreviewBusy(true);
                } else {
                    sensorController.setPreviewBusy(true);
                }

                //Set hint message
                setHintText("enroll".equals(action) ? getResources().getString(StringIds.taltefen_action_bar_title_12) : getResources().getString(StringIds.taltefen_action_bar_title_13));
                if (!settings.isSimpleGuideAnimation()) {
                    //Set palm view visibilities
                    topImage.setVisibility(countIndex == 1 ? View.VISIBLE : View.INVISIBLE);
                    bottomImage.setVisibility(countIndex == 1 ? View.INVISIBLE : View.VISIBLE);
                }

                //Hide count, cancel and progress container view
                counterText.setVisibility(View.INVISIBLE);
                cancelContainer.setVisibility(View.INVISIBLE);
                progressContainer.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The preview container returns and the controller is marked idle under the same
                // SDK condition used when it was created.
                rightFrame.setVisibility(View.VISIBLE);

                //Enable and un-mark preview capturing
                if (Build.VERSION.SDK_INT >= 21 && sdkMode != 1) {
                    previewController.setPreviewBusy(false);
                } else {
                    sensorController.setPreviewBusy(false);
                }

                //Show progress steps
                if ("enroll".equals(action)) {
                    // Enroll mode always shows the bar with the enroll count as steps. Verify mode
                    // uses tryCount and shows the bar only when more than one try is allowed.
                    showProgressSteps(settings.getEnrollCount(), 0);
                    progressContainer.setVisibility(View.VISIBLE);
                } else {
                    showProgressSteps(tryCount, 0);
                    if (tryCount > 1) {
                        progressContainer.setVisibility(View.VISIBLE);
                    }
                }

                if (!settings.isSimpleGuideAnimation()) {
                    //Adjust palm view visibilities
                    topImage.setVisibility(View.INVISIBLE);
                    bottomImage.setVisibility(View.INVISIBLE);
                }

                //Get back count, cancel view
                counterText.setVisibility(View.VISIBLE);
                // After the counter and cancel area return, the hint image starts its fade
                // animation, which finishWithCleanup clears.
                cancelContainer.setVisibility(View.VISIBLE);

                //Restart sub palm line animation
                leftHintImage.startAnimation(AnimationUtils.loadAnimation(TaltefenPalmCameraActivity.this, AnimRes.alpha_for_palm_sub_line));

                //Clear keep screen on flag
                setKeepScreenOn(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        //Add animation delay
        int animationDelay = 1000 - Build.VERSION.SDK_INT * 30;
        // The start delay falls as the API level rises and is clamped to 100..500 ms. Example: API
        // 21 gives 1000 - 630 = 370. API 17 gives 490, API 10 gives 700 and is clamped to 500, and
        // API 33 gives 10 and is raised to 100.
        if (animationDelay < 100) {
            animationDelay = 100;
        } else if (animationDelay > 500) {
            animationDelay = 500;
        }
        this.pulseAnimation.setStartOffset(animationDelay);

        //Start animation
        if (this.settings.isSimpleGuideAnimation()) {
            // The simple setting animates the guide background. Otherwise the same top/bottom
            // choice as in onAnimationStart picks the image.
            palmGuideBackground.startAnimation(pulseAnimation);
        } else {
            (countIndex == 1 ? topImage : bottomImage).startAnimation(pulseAnimation);
        }
    }

    public float getOverlayRatio() {
        // A fixed ratio of 0.92.
        return 0.92f;
    }

    /**
     * Fills the texts, adds the chosen preview to rightFrame and sizes the status bar area. It
     * then either shows the information panel or starts the capture animation directly.
     */
    protected void populateContent() {
        //Set actionBar background
        this.statusContainer.setBackgroundColor(Color.TRANSPARENT);

        //Set content for actionBar title header
        this.titleText.setText(getResources().getString(StringIds.taltefen_cancel));

        //Add preview view into preview container
        if (Build.VERSION.SDK_INT < 21 || this.sdkMode == 1) {
            // Adds whichever controller onCreate built, filling the frame. The condition is the
            // negation of the one in onCreate.
            this.rightFrame.addView(this.sensorController, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        } else {
            this.rightFrame.addView(this.previewController, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }

        //Update palm image view
        this.setFingerColor(false, false);

        //Layout view
        Point screenSize = new Point();
        // The height is derived from the width at 16:9, not read from the display. Example: 1080
        // wide gives 1920.
        this.getWindowManager().getDefaultDisplay().getSize(screenSize);
        int width = screenSize.x;
        int statusBarHeight = FingerHelper.getStatusBarHeight(this);
        double height = (int) (width * 16.0 / 9.0);

        //Layout status container
        int statusContainerHeight = (int) (height * 0.115) - statusBarHeight;
        // The status area is 11.5% of that height minus the system status bar. Example: 220 - 63 =
        // 157 px.
        ViewGroup.LayoutParams statusContainerLayoutParams = this.statusContainer.getLayoutParams();
        statusContainerLayoutParams.width = width;
        statusContainerLayoutParams.height = statusContainerHeight;
        this.statusContainer.setLayoutParams(statusContainerLayoutParams);

        //Set count view gravity by capturing mode
        this.counterText.setGravity(this.captureMode > 500 ? Gravity.START : Gravity.END);
        // The counter aligns to the start in the mode above 500 and to the end otherwise, and
        // starts empty.
        this.counterText.setText("");

        this.subtitleText.setText(getResources().getString(StringIds.taltefen_powered_by));
        this.badQualityText.setText(getResources().getString(StringIds.taltefen_winning_i));
        // tipText shows the settings version string instead of a resource string.
        this.tipText.setText(this.settings.getVersion());
        this.stepText.setText(getResources().getString(StringIds.taltefen_taltefen));

        //If candidate list is ready
        if (this.candidateList != null && this.candidateList.size() > 0) {
            //Set the first item is main message
            this.systemMessageText.setText(this.candidateList.get(0));
            // A non-zero maxCaptureCount is used as the text color value, and zero keeps the
            // layout's color. The same rule applies to the second line.
            if (this.maxCaptureCount != 0) {
                //Set the first message text color
                this.systemMessageText.setTextColor(this.maxCaptureCount);
            }

            //Check if it has more then one candidate
            if (this.candidateList.size() > 1) {
                //Set second item text message
                this.scoreText.setText(this.candidateList.get(1));
                if (this.maxCaptureCount != 0) {
                    //Set second message text color
                    this.scoreText.setTextColor(this.maxCaptureCount);
                }
            }

            //Show bottom container
            this.bottomContainer.setVisibility(View.VISIBLE);

            // The retry button is wired or hidden only inside this non-empty candidate branch. In
            // enroll mode it calls changePalmIndex; otherwise it is hidden.
            if ("enroll".equals(action)) {
                //Show button and respond click event
                this.retryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TaltefenPalmCameraActivity.this.changePalmIndex();
                    }
                });
            } else {
                //Hide control button
                this.retryButton.setVisibility(View.INVISIBLE);
            }

            //Add all text items from candidate list once it has more then 2 items
            if (this.candidateList.size() >= 3) {
                // Items from index 2 onward are joined with newlines. Example: [a, b, c, d] gives
                // "c\nd", shown at size 14.
                StringBuilder buffer = new StringBuilder();
                buffer.append(this.candidateList.get(2));
                for (int i = 3; i < this.candidateList.size(); ++i) {
                    buffer.append("\n");
                    buffer.append(this.candidateList.get(i));
                }

                this.sideText.setText(buffer.toString());
                this.sideText.setTextSize(14);
            }
        }

        // This condition must stay identical to the one in bindViews that shows the information
        // panels. In that case no animation starts here; the errorText handler starts it.
        if ("verify".equals(action) && settings.isInformationEnabled() && settings.isReenrollEnabled() && this.enrollCount == 0 && !this.isPalm) {
            FingerHelper.setStatusBarStyle(this.getWindow(), true);

            //Adjust finger icon view layout
            ViewGroup.LayoutParams fingerIconLayoutParams = this.fingerIconContainer.getLayoutParams();
            fingerIconLayoutParams.width = width;
            fingerIconLayoutParams.height = statusContainerHeight;
            this.fingerIconContainer.setLayoutParams(fingerIconLayoutParams);

            //Adjust navigation view layout
            ViewGroup.LayoutParams navigationLayoutParams = this.guideContainer.getLayoutParams();
            navigationLayoutParams.width = width;
            // The navigation area is 10% of the derived 16:9 height.
            navigationLayoutParams.height = (int) (height * 0.1);
            this.guideContainer.setLayoutParams(navigationLayoutParams);

            //Set message for information
            this.label1Text.setText(getResources().getString(StringIds.taltefen_information_1));
            this.label2Text.setText(getResources().getString(StringIds.taltefen_information_2));
            this.label3Text.setText(getResources().getString(StringIds.taltefen_information_7));

            this.guideText.setText(getResources().getString(StringIds.taltefen_action_bar_title_13));
            this.warningText.setText(getResources().getString(StringIds.taltefen_reenroll));
            this.errorText.setText(getResources().getString(StringIds.taltefen_start_auth));
        } else {
            // Outside information mode the animation starts immediately, using index 2 for modes
            // above 500.
            FingerHelper.setStatusBarStyle(this.getWindow(), false);

            //Start the capture guide animation
            onCaptureCount(this.captureMode > 500 ? 2 : 1);
        }
    }

    /**
     * Must run after setContentView. topImage and bottomImage are assigned only when the simple
     * guide setting is off, and code that uses them checks the same setting.
     */
    protected void bindViews() {
        this.leftFrame = (FrameLayout) findViewById(ResourceIds.frameLayout_root);
        ImageView cameraBackground = (ImageView) findViewById(ResourceIds.imageView_camera_background);
        this.rightFrame = (FrameLayout) findViewById(ResourceIds.frameLayout_preview);
        this.overlayView = findViewById(ResourceIds.view_preview_stroke);
        this.borderTop = findViewById(ResourceIds.view_border_top);
        this.borderLeft = findViewById(ResourceIds.view_border_left);
        this.borderRight = findViewById(ResourceIds.view_border_right);
        this.borderBottom = findViewById(ResourceIds.view_border_bottom);

        if (!this.settings.isSimpleGuideAnimation()) {
            this.topImage = (ImageView) findViewById(ResourceIds.imageView_right_palm);
            this.bottomImage = (ImageView) findViewById(ResourceIds.imageView_left_palm);
        }

        this.indicatorImage = (ImageView) findViewById(ResourceIds.imageView_palm_line);
        this.leftHintImage = (ImageView) findViewById(ResourceIds.imageView_palm_sub_line);

        this.palmGuideBackground = (View)findViewById(ResourceIds.view_palm_guide_background);
        this.palmGuideLogo = (TextView)findViewById(ResourceIds.textView_palm_guide_logo);

        this.counterText = (TextView)findViewById(ResourceIds.textView_expire_date);
        this.statusContainer = (View) findViewById(ResourceIds.view_actionBar);
        this.titleText = (TextView)findViewById(ResourceIds.textView_cancel_action_bar_2);
        this.hintText = (TextView)findViewById(ResourceIds.textView_action_bar_2);
        this.cancelContainer = (View)findViewById(ResourceIds.view_version);
        this.subtitleText = (TextView)findViewById(ResourceIds.textView_poweredby);
        this.badQualityText = (TextView)findViewById(ResourceIds.textView_belrenix);
        this.tipText = (TextView)findViewById(ResourceIds.textView_version);
        this.stepText = (TextView)findViewById(ResourceIds.textView_taltefen);
        this.progressContainer = (View) findViewById(ResourceIds.view_horizontal_progress);
        this.progressLayout = (LinearLayout) findViewById(ResourceIds.linearLayout_horizontal_progress);
        this.toastView = (View)findViewById(ResourceIds.view_toast_message);
        this.toastText = (TextView)findViewById(ResourceIds.textView_toast);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The balanced break strategy exists only from API 23, so older devices keep the
            // default line breaking.
            this.toastText.setBreakStrategy(Layout.BREAK_STRATEGY_BALANCED);
        }
        this.progressHintText = (TextView)findViewById(ResourceIds.textView_capture_guide_title);
        this.bottomContainer = (View)findViewById(ResourceIds.view_system_message);
        this.systemMessageText = (TextView)findViewById(ResourceIds.textView_system_message);
        this.scoreText = (TextView)findViewById(ResourceIds.textView_system_message2);
        this.sideText = (TextView)findViewById(ResourceIds.textView_system_message_ex);
        this.retryButton = (Button) findViewById(ResourceIds.button_change_index);

        this.retryButton.setText(getResources().getString(StringIds.taltefen_change_palm_index));
        this.retryButton.setBackground(getResources().getDrawable(DrawableRes.button_palm_index));

        // The title text works as a back button.
        this.titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaltefenPalmCameraActivity.this.onBackPressed();
            }
        });

        //Bind information view
        this.buttonLayout = (LinearLayout) findViewById(ResourceIds.linearLayout_information);
        this.label1Text = (TextView)findViewById(ResourceIds.textView_1_information);
        this.label2Text = (TextView)findViewById(ResourceIds.textView_2_information);
        this.label3Text = (TextView)findViewById(ResourceIds.textView_3_information);
        this.fingerIconContainer = (View) findViewById(ResourceIds.view_actionBar_information);
        this.fingerIconImage = (ImageView) findViewById(ResourceIds.imageView_action_bar_1);
        this.guideText = (TextView) findViewById(ResourceIds.textView_action_bar_1);
        this.guideContainer = (View) findViewById(ResourceIds.view_navigationBar_information);
        this.warningText = (TextView) findViewById(ResourceIds.textView_1_navigation_bar_2);
        this.errorText = (TextView) findViewById(ResourceIds.textView_2_navigation_bar_2);

        // The information panels appear only in verify mode, with both settings on, enrollCount 0
        // and isPalm false. populateContent then skips the initial animation.
        if ("verify".equals(action) && settings.isInformationEnabled() && settings.isReenrollEnabled() && this.enrollCount == 0 && !this.isPalm) {
            this.buttonLayout.setVisibility(View.VISIBLE);
            this.fingerIconContainer.setVisibility(View.VISIBLE);
            this.guideContainer.setVisibility(View.VISIBLE);

            //Finger icon container
            this.fingerIconImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TaltefenPalmCameraActivity.this.onBackPressed();
                }
            });

            this.warningText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog cannot be dismissed by tapping outside it. Cancel simply closes
                    // it, and confirm runs the factory call, then returns result code 0 with the
                    // removal action.
                    new AlertDialog.Builder(TaltefenPalmCameraActivity.this)
                            .setMessage(getResources().getString(StringIds.taltefen_information_3))
                            .setPositiveButton(getResources().getString(StringIds.taltefen_confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    TaltefenIntentFactory factory = new TaltefenIntentFactory();
                                    factory.hasMissingTicketFiles(TaltefenPalmCameraActivity.this);

                                    //Report ticket removal and return cancellation
                                    Intent result = new Intent();
                                    result.setAction("result_ticket_on_remove");
                                    // The result is set before finishWithCleanup so it is
                                    // delivered with the finishing activity.
                                    setResult(0, result);
                                    finishWithCleanup();
                                }
                            })
                            .setNegativeButton(getResources().getString(StringIds.taltefen_cancel), null)
                            .setCancelable(false)
                            .show();
                }
            });

            this.errorText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Leaves information mode: hides the three panels, opens the camera on the
                    // controller built in onCreate, then starts the same animation populateContent
                    // would have started.
                    FingerHelper.setStatusBarStyle(TaltefenPalmCameraActivity.this.getWindow(), false);

                    TaltefenPalmCameraActivity.this.buttonLayout.setVisibility(View.INVISIBLE);
                    TaltefenPalmCameraActivity.this.fingerIconContainer.setVisibility(View.INVISIBLE);
                    TaltefenPalmCameraActivity.this.guideContainer.setVisibility(View.INVISIBLE);

                    //Start camera, and update content view data capturing
                    if (Build.VERSION.SDK_INT >= 21 && TaltefenPalmCameraActivity.this.sdkMode != 1) {
                        TaltefenPalmCameraActivity.this.previewController.openCamera();
                    } else {
                        TaltefenPalmCameraActivity.this.sensorController.openCamera();
                    }

                    //Start the capture guide animation
                    TaltefenPalmCameraActivity.this.onCaptureCount(TaltefenPalmCameraActivity.this.captureMode > 500 ? 2 : 1);
                }
            });
        }
    }

    // turns the guide to the angle measured on the last frame
    public void updateQuality(float angle) {
        // This rotates only the guide background and the hint image. The rotation field is
        // unchanged, so the next layoutPreview call sets them back to that field's value.
        setGuideRotation(angle);
    }
}

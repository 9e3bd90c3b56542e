/*
 * Runs the finger capture screen: it lays out a camera preview, an animated guide overlay and
 * status text, and lets the user pick which finger to capture. onCreate fills a TicketData from
 * inherited state and creates exactly one of two camera views, chosen by API level and sdkMode. It
 * then calls bindViews and initLayout. Later, layoutGuides receives the preview rectangle and
 * places every guide view relative to it, and onCaptureCount plays an intro animation that hides
 * the preview until the animation ends. In enroll mode a retry button opens a finger-selection
 * dialog; closing that dialog changes captureMode, restarts the camera and replays the intro. Most
 * methods share captureMode, rotationAngle/startRotation and the target/guideEnd points, so they
 * depend on layoutGuides having run first.
 */
package com.belrenix.taltefen.aeroxsdk.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.res.AnimRes;
import app.res.ColorRes;
import app.res.DrawableRes;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.StringIds;
import app.ticket.TicketData;
import taltefen.TaltefenConfig;
import palm.capture.TaltefenIntentFactory;
import palm.capture.FingerHelper;
import palm.capture.ScannerSettings;

/**
 * captureMode is used as a finger number from 1 to 10. The selection array maps 1–5 to the right
 * thumb through little finger and 6–10 to the left, so captureMode > 5 means the left hand.
 * captureMode % 5 gives the finger: 1 thumb, 2 index, 3 middle, 4 ring, 0 little.
 */
public class TaltefenFingerCameraActivity extends BaseFingerActivity {
    /**
     * The pulsing guide view added to leftFrame in initLayout. pulseGuide positions it and
     * replaces its animation, and finishWithCleanup clears that animation before the activity
     * finishes.
     */
    protected FrameProcessor guideCircle;
    private View topView;
    private View guideLogo;
    private View fingerGuideBackground;
    private View bottomView;
    /**
     * Top-left point of the primary guide circle, set by layoutGuides. rotateGuides rotates
     * guideEndX/guideEndY around this point, and the progress bar and toast positions are blended
     * from its Y.
     */
    private float targetX;
    /**
     * Guide tilt in degrees: 45 for thumbs in mode 1, otherwise 10. It is applied to the palm,
     * indicator and background images, and negated for the right hand when the secondary guide
     * point is rotated.
     */
    private float rotationAngle;
    private float targetY;
    private TextView guideIndexText;
    /**
     * Centre of the secondary (middle-finger) guide after the initial rotation in layoutGuides.
     * rotateGuides rotates it again by the difference from startRotation.
     */
    private float guideEndX;
    private ImageView fingerCaptureBlockingMiddle;
    private ImageView fingerCircleIndex;
    private float guideEndY;
    private ImageView fingerCircleMiddle;
    /**
     * The rotation the guides were laid out with. rotateGuides subtracts the live angle from it,
     * so passing startRotation itself leaves the middle guide where layoutGuides put it.
     */
    private float startRotation;
    private ImageView fingerCaptureBlockingIndex;
    private TextView guideMiddleText;
    /**
     * Untransformed position of fingerCircleIndex, captured on the first visible
     * animateFingerCircle call. Nothing in this class clears it, so every later offset is measured
     * from that first recorded position, not from the current one.
     */
    private float[] indexCircleOrigin;
    /**
     * Same role as indexCircleOrigin, but for fingerCircleMiddle, which only the mode-2
     * middle-finger branch uses.
     */
    private float[] middleCircleOrigin;
    private View distanceInfoView;
    private View distancePoint;
    private ImageView singleFingerGuideCircle;

    /**
     * Runs from onCreate after bindViews, because every view it sizes or fills must already be
     * bound. In the ticket-on verify case it leaves the capture animation to the errorText
     * handler; otherwise it starts that animation itself.
     */
    protected void initLayout() {
        this.statusContainer.setBackgroundColor(ContextCompat.getColor(this, ColorRes.color_action_bar_1));
        this.titleText.setText(this.getResources().getString(StringIds.taltefen_cancel));

        // Set up the appropriate camera preview based on mode
        if (Build.VERSION.SDK_INT < 21 || this.sdkMode == 1) {
            this.rightFrame.addView(this.sensorController, new FrameLayout.LayoutParams(-1, -1));
        } else {
            this.rightFrame.addView(this.previewController, new FrameLayout.LayoutParams(-1, -1));
        }

        // guideCircle goes into leftFrame, which is bound to the root frame, so it draws over the
        // camera frame instead of inside it.
        this.leftFrame.addView(this.guideCircle);

        // Calculate layout dimensions based on screen size
        Point screenSize = new Point();
        this.getWindowManager().getDefaultDisplay().getSize(screenSize);

        int screenWidth = screenSize.x;
        // Height is derived from a 16:9 portrait frame rather than the real display height. A
        // 1080-wide screen gives 1080 * 16 / 9 = 1920.
        int heightFromAspect = (int) ((float) screenWidth * 16.0F / 9.0F);
        // The top bar takes 11.5% of that derived height, minus the system status bar. With 1920
        // this is (int) 220.8 = 220, minus the system status bar height in pixels.
        int statusBarHeight = (int) ((float) heightFromAspect * 0.115F) - FingerHelper.getStatusBarHeight(this);

        // Resize status container
        ViewGroup.LayoutParams statusParams = this.statusContainer.getLayoutParams();
        statusParams.width = screenWidth;
        statusParams.height = statusBarHeight;
        this.statusContainer.setLayoutParams(statusParams);

        // Set gravity based on finger index
        this.counterText.setGravity(this.captureMode > 5 ? Gravity.START : Gravity.END);
        this.counterText.setText("");

        this.subtitleText.setText(this.getResources().getString(StringIds.taltefen_powered_by));
        this.badQualityText.setText(this.getResources().getString(StringIds.taltefen_winning_i));
        this.tipText.setText(this.settings.getVersion());
        this.stepText.setText(this.getResources().getString(StringIds.taltefen_taltefen));

        // candidateList feeds the bottom message block. Item 0 goes to systemMessageText, item 1
        // to scoreText, and items 2 onward are joined into sideText. A null or empty list leaves
        // the block untouched.
        if (this.candidateList != null && this.candidateList.size() > 0) {
            this.systemMessageText.setText(this.candidateList.get(0));
            // maxCaptureCount is applied as a text colour only when it is nonzero; 0 keeps the
            // colour from the layout.
            if (this.maxCaptureCount != 0) {
                this.systemMessageText.setTextColor(this.maxCaptureCount);
            }

            if (this.candidateList.size() > 1) {
                this.scoreText.setText(this.candidateList.get(1));
                if (this.maxCaptureCount != 0) {
                    this.scoreText.setTextColor(this.maxCaptureCount);
                }
            }

            this.bottomContainer.setVisibility(View.VISIBLE);

            // Only enroll lets the user change finger. In every other action the retry button
            // stays in the layout but is hidden.
            if ("enroll".equals(this.action)) {
                this.retryButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        TaltefenFingerCameraActivity.this.showFingerSelectDialog();
                    }
                });
            } else {
                this.retryButton.setVisibility(View.INVISIBLE);
            }

            // Items from index 2 onward become one text, one per line. A four-item list
            // ["a","b","c","d"] gives "c\nd".
            if (this.candidateList.size() >= 3) {
                StringBuilder additionalInfo = new StringBuilder();
                additionalInfo.append(this.candidateList.get(2));

                for (int i = 3; i < this.candidateList.size(); ++i) {
                    additionalInfo.append("\n").append(this.candidateList.get(i));
                }

                this.sideText.setText(additionalInfo.toString());
                this.sideText.setTextSize(14.0F);
            }
        }

        // Special handling for verify mode with ticket ON
        if ("verify".equals(this.action) && this.settings.isIsoMode()
                && this.settings.isTicketOn() && this.enrollCount == 0 && !this.isPalm) {

            // This condition matches the one in bindViews that shows the information panels. In
            // that case the capture animation waits until the errorText click handler calls
            // onCaptureCount.
            FingerHelper.setStatusBarStyle(this.getWindow(), true);

            ViewGroup.LayoutParams iconContainerParams = this.fingerIconContainer.getLayoutParams();
            iconContainerParams.width = screenWidth;
            iconContainerParams.height = statusBarHeight;
            this.fingerIconContainer.setLayoutParams(iconContainerParams);

            ViewGroup.LayoutParams guideParams = this.guideContainer.getLayoutParams();
            guideParams.width = screenWidth;
            // The bottom information bar is 10% of the derived 16:9 height, for example 192 px on
            // a 1080-wide screen.
            guideParams.height = (int) ((float) heightFromAspect * 0.1);
            this.guideContainer.setLayoutParams(guideParams);

            this.label1Text.setText(this.getResources().getString(StringIds.taltefen_information_4));
            this.label2Text.setText(this.getResources().getString(StringIds.taltefen_information_5));
            this.label3Text.setText(this.getResources().getString(StringIds.taltefen_information_7));
            this.guideText.setText(this.getResources().getString(StringIds.taltefen_action_bar_title_15));
            this.warningText.setText(this.getResources().getString(StringIds.taltefen_reenroll));
            this.errorText.setText(this.getResources().getString(StringIds.taltefen_start_auth));
        } else {
            FingerHelper.setStatusBarStyle(this.getWindow(), false);
            // Starts the intro animation straight away: state 2 picks the left-hand animation for
            // captureMode 6–10, state 1 the right-hand one.
            this.onCaptureCount(this.captureMode > 5 ? 2 : 1);
        }
    }

    /**
     * The super call must come first so the inherited fields (action, captureMode, settings,
     * sdkMode and so on) are available when they are copied into TicketData below.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The ticket is assembled before the camera view exists because it is handed to that
        // view's constructor. Every field comes from inherited state, copied one-for-one.
        TicketData ticketData = new TicketData();
        ticketData.setTicketNumber(this.action);
        ticketData.setCount(this.captureMode);
        ticketData.setEnabled(this.isFirstCapture);
        ticketData.setStatus(this.enrollCount);
        ticketData.setChecked(this.isPalm);
        ticketData.setSeatIds(this.handles);
        ticketData.setPayload(this.encryptedData1);
        ticketData.setEmail(this.token);
        ticketData.setSignatureBytes(this.encryptedData2);
        ticketData.setEncrypted(this.encryptedData3);
        ticketData.setRetryCount(this.tryCount);
        ticketData.setItems(this.candidateList);
        ticketData.setPageSize(this.maxCaptureCount);
        ticketData.setPageIndex(this.minCaptureCount);

        // The layout must be set before findViewById in bindViews, or every lookup would return
        // null.
        this.setContentView(LayoutIds.taltefen_activity_finger_camera);
        // 45 degrees only in mode 1 for captureMode 1 or 6 (the thumbs); every other finger or
        // mode uses 10 degrees.
        this.rotationAngle = 1 == this.settings.getMode() && this.captureMode % 5 == 1 ? 45.0F : 10.0F;
        // startRotation is kept equal to rotationAngle here, so the first rotateGuides call from
        // onCaptureCount rotates the middle guide by zero.
        this.startRotation = this.rotationAngle;

        // This API-level and sdkMode test must match every later branch that chooses between
        // the two camera views, because only the one created here is non-null.
        if (Build.VERSION.SDK_INT >= 21 && this.sdkMode != 1) {
            this.previewController = new CameraTextureView(this, ticketData);
        } else {
            this.sensorController = new CameraSurfaceView(this, ticketData);
        }

        // guideCircle must exist before initLayout adds it to leftFrame and before any
        // layoutGuides call sizes it.
        this.guideCircle = new FrameProcessor(this);
        this.bindViews();
        this.initLayout();
    }

    /**
     * Runs from onCreate and again from refreshIndex after each finger change. The second run
     * re-resolves indicatorImage and the guide texts for the new captureMode and re-attaches the
     * click listeners.
     */
    protected void bindViews() {
        this.leftFrame = findViewById(ResourceIds.frameLayout_root);
        ImageView cameraBackground = findViewById(ResourceIds.imageView_camera_background);
        this.rightFrame = findViewById(ResourceIds.frameLayout_preview);

        // The palm images are only bound in mode 2 with the full animation. onCaptureCount,
        // rotateGuides and layoutGuides use them under matching mode checks.
        if (2 == this.settings.getMode() && !this.settings.isSimpleGuideAnimation()) {
            this.topImage = findViewById(ResourceIds.imageView_right_palm);
            this.bottomImage = findViewById(ResourceIds.imageView_left_palm);
        }

        // Mode 1 uses the single-finger layout: the guideline circle is shown and the line
        // indicator stays hidden until animateFingerCircle reports a non -1 state.
        if (1 == this.settings.getMode()) {
            this.fingerGuideBackground = findViewById(ResourceIds.view_single_finger_guide_background);
            this.fingerGuideBackground.setVisibility(View.VISIBLE);

            this.singleFingerGuideCircle = findViewById(ResourceIds.imageView_single_finger_guideline_circle);
            this.singleFingerGuideCircle.setVisibility(View.VISIBLE);

            this.indicatorImage = findViewById(ResourceIds.imageView_single_finger_guideline);
            this.indicatorImage.setVisibility(View.INVISIBLE);

            this.fingerCircleIndex = findViewById(ResourceIds.imageView_single_finger_circle);
            this.guideIndexText = findViewById(ResourceIds.textView_single_finger_guide_index);
        } else {
            this.fingerGuideBackground = findViewById(ResourceIds.view_finger_guide_background);
            this.fingerGuideBackground.setVisibility(View.VISIBLE);

            this.fingerCircleIndex = findViewById(ResourceIds.imageView_finger_circle_index);
            this.fingerCaptureBlockingIndex = findViewById(ResourceIds.imageView_finger_capture_blocking_index);
            this.fingerCircleMiddle = findViewById(ResourceIds.imageView_finger_circle_middle);
            this.fingerCaptureBlockingMiddle = findViewById(ResourceIds.imageView_finger_capture_blocking_middle);

            this.guideIndexText = findViewById(ResourceIds.textView_finger_guide_index);
            this.guideMiddleText = findViewById(ResourceIds.textView_finger_guide_middle);
            this.guideLogo = findViewById(ResourceIds.textView_finger_guide_logo);

            // An index finger (captureMode 2 or 7) uses the index line and background and shows
            // only the index label. Every other finger falls to the middle-finger variant.
            if (this.captureMode % 5 == 2) {
                // On a re-bind the previously shown indicator is hidden before the field is
                // pointed at the other image, so only one line image stays visible. On the first
                // call the field is still null.
                if (this.indicatorImage != null) {
                    this.indicatorImage.setVisibility(View.INVISIBLE);
                }

                this.indicatorImage = findViewById(ResourceIds.imageView_finger_line_remain_index);
                this.indicatorImage.setVisibility(View.VISIBLE);
                this.fingerGuideBackground.setBackgroundResource(DrawableRes.image_finger_line_background);
                this.guideIndexText.setVisibility(View.VISIBLE);
                this.guideMiddleText.setVisibility(View.INVISIBLE);
            } else {
                if (this.indicatorImage != null) {
                    this.indicatorImage.setVisibility(View.INVISIBLE);
                }

                this.indicatorImage = findViewById(ResourceIds.imageView_finger_line_remain_middle);
                this.indicatorImage.setVisibility(View.VISIBLE);
                this.fingerGuideBackground.setBackgroundResource(DrawableRes.image_finger_line_background_2);
                this.guideIndexText.setVisibility(View.INVISIBLE);
                this.guideMiddleText.setVisibility(View.VISIBLE);
            }
        }

        // These views are looked up on every bindViews call, so after refreshIndex they point at
        // the same layout views again.
        this.counterText = findViewById(ResourceIds.textView_expire_date);
        this.topView = findViewById(ResourceIds.view_top);
        this.distanceInfoView = findViewById(ResourceIds.view_distance_info);
        this.distancePoint = findViewById(ResourceIds.textView_distance_point);
        this.bottomView = findViewById(ResourceIds.view_bottom);
        this.statusContainer = findViewById(ResourceIds.view_actionBar);
        this.titleText = findViewById(ResourceIds.textView_cancel_action_bar_2);
        this.hintText = findViewById(ResourceIds.textView_action_bar_2);
        this.cancelContainer = findViewById(ResourceIds.view_version);
        this.subtitleText = findViewById(ResourceIds.textView_poweredby);
        this.badQualityText = findViewById(ResourceIds.textView_belrenix);
        this.tipText = findViewById(ResourceIds.textView_version);
        this.stepText = findViewById(ResourceIds.textView_taltefen);
        this.progressContainer = findViewById(ResourceIds.view_horizontal_progress);
        this.progressLayout = findViewById(ResourceIds.linearLayout_horizontal_progress);
        this.toastView = findViewById(ResourceIds.view_toast_message);
        this.toastText = findViewById(ResourceIds.textView_toast);

        // The break strategy call exists only on API 23 and above, so older devices keep the
        // default line breaking for toast text.
        if (Build.VERSION.SDK_INT >= 23) {
            this.toastText.setBreakStrategy(2);
        }

        this.progressHintText = findViewById(ResourceIds.textView_capture_guide_title);
        this.bottomContainer = findViewById(ResourceIds.view_system_message);
        this.systemMessageText = findViewById(ResourceIds.textView_system_message);
        this.scoreText = findViewById(ResourceIds.textView_system_message2);
        this.sideText = findViewById(ResourceIds.textView_system_message_ex);
        this.retryButton = findViewById(ResourceIds.button_change_index);

        // The cancel label in the top bar behaves like the system back key.
        this.titleText.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                TaltefenFingerCameraActivity.this.onBackPressed();
            }
        });

        this.buttonLayout = findViewById(ResourceIds.linearLayout_information);
        this.label1Text = findViewById(ResourceIds.textView_1_information);
        this.label2Text = findViewById(ResourceIds.textView_2_information);
        this.label3Text = findViewById(ResourceIds.textView_3_information);
        this.fingerIconContainer = findViewById(ResourceIds.view_actionBar_information);
        this.fingerIconImage = findViewById(ResourceIds.imageView_action_bar_1);
        this.guideText = findViewById(ResourceIds.textView_action_bar_1);
        this.guideContainer = findViewById(ResourceIds.view_navigationBar_information);
        this.warningText = findViewById(ResourceIds.textView_1_navigation_bar_2);
        this.errorText = findViewById(ResourceIds.textView_2_navigation_bar_2);

        // The ticket-on verify screen: only when verifying in ISO mode with the ticket switch on,
        // no enrolled data (enrollCount 0), and not palm. It overlays information panels before
        // the camera starts.
        if ("verify".equals(this.action) && this.settings.isIsoMode()
                && this.settings.isTicketOn() && this.enrollCount == 0 && !this.isPalm) {

            this.buttonLayout.setVisibility(View.VISIBLE);
            this.fingerIconContainer.setVisibility(View.VISIBLE);
            this.guideContainer.setVisibility(View.VISIBLE);

            this.fingerIconImage.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    TaltefenFingerCameraActivity.this.onBackPressed();
                }
            });

            // The first panel button asks for confirmation, then ends the activity with the result
            // action "result_ticket_on_remove". The negative button just closes the dialog, and
            // setCancelable(false) blocks dismissing by back or outside touch.
            this.warningText.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    (new AlertDialog.Builder(TaltefenFingerCameraActivity.this))
                            .setMessage(TaltefenFingerCameraActivity.this.getResources().getString(StringIds.taltefen_information_6))
                            .setPositiveButton(
                                    TaltefenFingerCameraActivity.this.getResources().getString(StringIds.taltefen_confirm),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            (new TaltefenIntentFactory()).hasMissingTicketFiles(TaltefenFingerCameraActivity.this);
                                            // The result intent carries only its action string,
                                            // with result code 0. finishWithCleanup then clears
                                            // the guide animation and runs the base cleanup.
                                            Intent resultIntent = new Intent();
                                            resultIntent.setAction("result_ticket_on_remove");
                                            TaltefenFingerCameraActivity.this.setResult(0, resultIntent);
                                            TaltefenFingerCameraActivity.this.finishWithCleanup();
                                        }
                                    }
                            )
                            .setNegativeButton(
                                    TaltefenFingerCameraActivity.this.getResources().getString(StringIds.taltefen_cancel),
                                    null
                            )
                            .setCancelable(false)
                            .show();
                }
            });

            // The second panel button dismisses the information overlay and starts the camera and
            // the intro animation that initLayout skipped for this case.
            this.errorText.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    FingerHelper.setStatusBarStyle(TaltefenFingerCameraActivity.this.getWindow(), false);
                    TaltefenFingerCameraActivity.this.buttonLayout.setVisibility(View.INVISIBLE);
                    TaltefenFingerCameraActivity.this.fingerIconContainer.setVisibility(View.INVISIBLE);
                    TaltefenFingerCameraActivity.this.guideContainer.setVisibility(View.INVISIBLE);

                    // The same API/sdkMode test as onCreate, so openCamera is called on the camera
                    // view that actually exists.
                    if (Build.VERSION.SDK_INT >= 21 && TaltefenFingerCameraActivity.this.sdkMode != 1) {
                        TaltefenFingerCameraActivity.this.previewController.openCamera();
                    } else {
                        TaltefenFingerCameraActivity.this.sensorController.openCamera();
                    }

                    TaltefenFingerCameraActivity.this.onCaptureCount(TaltefenFingerCameraActivity.this.captureMode > 5 ? 2 : 1);
                }
            });
        }
    }

    /**
     * Opens the full-screen finger picker. While it is open the preview is marked busy, and its
     * dismiss listener applies the chosen captureMode to the camera and the guides.
     */
    private void showFingerSelectDialog() {
        if (Build.VERSION.SDK_INT >= 21 && this.sdkMode != 1) {
            // The busy and enabled flags are set on the active camera view before the overlay
            // hides the capture UI; onAnimationEnd later clears the busy flag.
            this.previewController.setPreviewBusy(true);
            this.previewController.setPreviewEnabled(true);
        } else {
            this.sensorController.setPreviewBusy(true);
            this.sensorController.setPreviewEnabled(true);
        }

        this.progressContainer.setVisibility(View.INVISIBLE);
        this.topView.setVisibility(View.INVISIBLE);
        this.bottomContainer.setVisibility(View.INVISIBLE);
        this.progressHintText.setVisibility(View.INVISIBLE);
        // The chained assignment resets both the live and the start rotation to 10 degrees and
        // rotates the guides to it, so any thumb tilt of 45 is dropped for the rest of the
        // session.
        this.rotateGuides(this.startRotation = this.rotationAngle = 10.0F);

        // A Dialog with a fixed theme resource id; its window background is made transparent below
        // so the inflated layout supplies all the visuals.
        this.transitionDialog = new Dialog(this, 16973830);
        Window window = this.transitionDialog.getWindow();

        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            // secureWindow adds window flag 8192 to the dialog as well, so the dialog window
            // carries the same protection as the activity.
            if (this.secureWindow) {
                window.addFlags(8192);
            }
        }

        LinearLayout dialogView = (LinearLayout) LayoutInflater.from(this).inflate(LayoutIds.taltefen_dialog_finger_index, null);
        Point screenSize = new Point();
        this.getWindowManager().getDefaultDisplay().getSize(screenSize);
        LinearLayout fingerLayout = dialogView.findViewById(ResourceIds.linearLayout_10finger);
        ViewGroup.LayoutParams layoutParams = fingerLayout.getLayoutParams();
        // The finger grid is square at min(60% of height, width), then its height is cut to 70%.
        // On 1080x2340 this is min(1404, 1080) = 1080 wide and 756 high.
        layoutParams.height = layoutParams.width = Math.min(screenSize.y * 6 / 10, screenSize.x);
        layoutParams.height = layoutParams.height * 7 / 10;
        fingerLayout.setLayoutParams(layoutParams);

        // Read once into a final local so the click handlers below can use it; it turns off the
        // paired index/middle highlight in mode 2.
        final boolean signFingerprint = this.settings.isSign();
        TextView titleText = dialogView.findViewById(ResourceIds.textView_title_2);
        final TextView indexText = dialogView.findViewById(ResourceIds.textView_selected_index);
        View indexLayoutContainer = dialogView.findViewById(ResourceIds.view_navigationBar_index);
        TextView cancelButton = dialogView.findViewById(ResourceIds.textView_1_navigation_bar_2);
        TextView confirmButton = dialogView.findViewById(ResourceIds.textView_2_navigation_bar_2);

        int screenWidth = screenSize.x;
        ViewGroup.LayoutParams indexLayoutParams = indexLayoutContainer.getLayoutParams();
        indexLayoutParams.width = screenWidth;
        // The navigation bar is 10% of a 16:9 height derived from the width: 1080 wide gives
        // (int)1920 * 0.1 = 192 px.
        indexLayoutParams.height = (int) ((int) ((float) screenWidth * 16.0F / 9.0F) * 0.1F);
        indexLayoutContainer.setLayoutParams(indexLayoutParams);

        cancelButton.setText(this.getResources().getString(StringIds.taltefen_cancel));
        confirmButton.setText(this.getResources().getString(StringIds.taltefen_navigation_bar_title_2));
        titleText.setText(this.getResources().getString(StringIds.taltefen_enroll_title_1_finger));
        // The finger at open time. Cancel restores it, and onDismiss compares against it to decide
        // whether to restart the progress steps.
        final int initialIndex = this.captureMode;
        indexText.setText(FingerHelper.getFingerName(this, this.captureMode));

        if (this.maxCaptureCount != 0) {
            titleText.setTextColor(this.maxCaptureCount);
            indexText.setTextColor(this.maxCaptureCount);
        }

        // minCaptureCount, when nonzero, is the accent colour for the confirm button and the
        // selection marks.
        if (this.minCaptureCount != 0) {
            StateListDrawable stateListDrawable = new StateListDrawable();
            // The pressed shade averages each channel with 240, a lighter tint. Red 0 becomes (0 +
            // 240) >> 1 = 120, and 200 becomes 220.
            int lightColor = Color.rgb((Color.red(this.minCaptureCount) + 240) >> 1,
                    (Color.green(this.minCaptureCount) + 240) >> 1,
                    (Color.blue(this.minCaptureCount) + 240) >> 1);
            // The pressed state is added before the empty state set because StateListDrawable
            // picks the first matching entry, and the empty set matches everything.
            stateListDrawable.addState(new int[]{16842919}, new ColorDrawable(lightColor));
            stateListDrawable.addState(new int[0], new ColorDrawable(this.minCaptureCount));
            confirmButton.setBackground(stateListDrawable);
        }

        // Handle hand image based on mode
        ImageView rightHandImage = dialogView.findViewById(ResourceIds.imageView_finger_select_right_hand);
        ImageView leftHandImage = dialogView.findViewById(ResourceIds.imageView_finger_select_left_hand);

        // Both hands use the right-hand image; the left one is mirrored with scaleX -1.
        if (1 == this.settings.getMode()) {
            rightHandImage.setImageResource(DrawableRes.image_hand_right_transparent_basic);
            leftHandImage.setImageResource(DrawableRes.image_hand_right_transparent_basic);
            leftHandImage.setScaleX(-1.0F);
        } else if (2 == this.settings.getMode()) {
            rightHandImage.setImageResource(DrawableRes.image_hand_right_transparent);
            leftHandImage.setImageResource(DrawableRes.image_hand_right_transparent);
            leftHandImage.setScaleX(-1.0F);
        }

        // maxCaptureCount being nonzero switches the hand images to a fixed colour filter, even
        // though the filter colour comes from a resource, not from maxCaptureCount.
        if (this.maxCaptureCount != 0) {
            rightHandImage.setColorFilter(this.getResources().getColor(ColorRes.color_finger_index_image));
            leftHandImage.setColorFilter(this.getResources().getColor(ColorRes.color_finger_index_image));
        }

        // Finger selection UI elements
        final ImageView leftThumbSelected = dialogView.findViewById(ResourceIds.imageView_left_selected_thumb);
        final ImageView leftIndexSelected = dialogView.findViewById(ResourceIds.imageView_left_selected_index);
        final ImageView leftMiddleSelected = dialogView.findViewById(ResourceIds.imageView_left_selected_middle);
        final ImageView leftRingSelected = dialogView.findViewById(ResourceIds.imageView_left_selected_ring);
        final ImageView leftLittleSelected = dialogView.findViewById(ResourceIds.imageView_left_selected_little);

        final ImageView rightThumbSelected = dialogView.findViewById(ResourceIds.imageView_right_selected_thumb);
        final ImageView rightIndexSelected = dialogView.findViewById(ResourceIds.imageView_right_selected_index);
        final ImageView rightMiddleSelected = dialogView.findViewById(ResourceIds.imageView_right_selected_middle);
        final ImageView rightRingSelected = dialogView.findViewById(ResourceIds.imageView_right_selected_ring);
        final ImageView rightLittleSelected = dialogView.findViewById(ResourceIds.imageView_right_selected_little);

        View leftThumbView = dialogView.findViewById(ResourceIds.view_left_thumb);
        View leftIndexView = dialogView.findViewById(ResourceIds.view_left_index);
        View leftMiddleView = dialogView.findViewById(ResourceIds.view_left_middle);
        View leftRingView = dialogView.findViewById(ResourceIds.view_left_ring);
        View leftLittleView = dialogView.findViewById(ResourceIds.view_left_little);

        View rightThumbView = dialogView.findViewById(ResourceIds.view_right_thumb);
        View rightIndexView = dialogView.findViewById(ResourceIds.view_right_index);
        View rightMiddleView = dialogView.findViewById(ResourceIds.view_right_middle);
        View rightRingView = dialogView.findViewById(ResourceIds.view_right_ring);
        View rightLittleView = dialogView.findViewById(ResourceIds.view_right_little);

        // Array order defines the finger numbering: position i is finger i + 1, right thumb to
        // little first, then left. Every click handler clears all ten entries before marking its
        // own.
        final ImageView[] selectedImages = new ImageView[]{
                rightThumbSelected, rightIndexSelected, rightMiddleSelected, rightRingSelected, rightLittleSelected,
                leftThumbSelected, leftIndexSelected, leftMiddleSelected, leftRingSelected, leftLittleSelected
        };

        // Outside mode 1 only index and middle fingers can be chosen: the other six marks are
        // hidden and their touch areas disabled.
        if (1 != this.settings.getMode()) {
            leftThumbSelected.setVisibility(View.INVISIBLE);
            leftRingSelected.setVisibility(View.INVISIBLE);
            leftLittleSelected.setVisibility(View.INVISIBLE);
            rightThumbSelected.setVisibility(View.INVISIBLE);
            rightRingSelected.setVisibility(View.INVISIBLE);
            rightLittleSelected.setVisibility(View.INVISIBLE);
            leftThumbView.setEnabled(false);
            leftRingView.setEnabled(false);
            leftLittleView.setEnabled(false);
            rightThumbView.setEnabled(false);
            rightRingView.setEnabled(false);
            rightLittleView.setEnabled(false);
        }

        // Only captureMode 1–10 pre-marks a finger; 0 or any other value opens the dialog with
        // nothing selected.
        if (this.captureMode >= 1 && this.captureMode <= 10) {
            for (int i = 0; i < selectedImages.length; ++i) {
                selectedImages[i].setAlpha(1.0F);
                // Marks exactly one image, the one whose position + 1 equals captureMode. For
                // captureMode 7 that is position 6, the left index.
                selectedImages[i].setVisibility(i + 1 == this.captureMode ? View.VISIBLE : View.INVISIBLE);
                if (this.minCaptureCount != 0) {
                    selectedImages[i].setColorFilter(this.minCaptureCount);
                }
            }

            // In mode 2 without signing, the index and middle fingers of a hand go together. The
            // partner of the chosen finger is shown faded at 0.3 alpha, for example captureMode 2
            // also fades in the right middle mark.
            if (2 == this.settings.getMode() && !signFingerprint) {
                if (this.captureMode == 7) {
                    leftMiddleSelected.setAlpha(0.3F);
                    leftMiddleSelected.setVisibility(View.VISIBLE);
                } else if (this.captureMode == 8) {
                    leftIndexSelected.setAlpha(0.3F);
                    leftIndexSelected.setVisibility(View.VISIBLE);
                } else if (this.captureMode == 2) {
                    rightMiddleSelected.setAlpha(0.3F);
                    rightMiddleSelected.setVisibility(View.VISIBLE);
                } else if (this.captureMode == 3) {
                    rightIndexSelected.setAlpha(0.3F);
                    rightIndexSelected.setVisibility(View.VISIBLE);
                }
            }
        }

        // Set click listeners for finger selection
        leftThumbView.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // Because of the second test, tapping the finger that is already selected does
                // nothing; any other current value, including 0, re-selects.
                if (TaltefenFingerCameraActivity.this.captureMode == 0 || 6 != TaltefenFingerCameraActivity.this.captureMode) {
                    int i = 0;
                    while (true) {
                        if (i >= 10) {
                            // The new mark blinks through the alpha_3_times animation and
                            // captureMode is set before refreshIndex so the label and guides use
                            // the new finger.
                            leftThumbSelected.startAnimation(AnimationUtils.loadAnimation(TaltefenFingerCameraActivity.this, AnimRes.alpha_3_times));
                            leftThumbSelected.setVisibility(View.VISIBLE);
                            TaltefenFingerCameraActivity.this.captureMode = 6;
                            break;
                        }

                        // Unlike the index and middle handlers this loop does not reset alpha. The
                        // 0.3 partner highlight is only set in mode 2, where this touch area is
                        // disabled.
                        selectedImages[i].clearAnimation();
                        selectedImages[i].setVisibility(View.INVISIBLE);
                        ++i;
                    }

                    TaltefenFingerCameraActivity.this.refreshIndex(indexText);
                }
            }
        });

        leftIndexView.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if (TaltefenFingerCameraActivity.this.captureMode == 0 || 7 != TaltefenFingerCameraActivity.this.captureMode) {
                    int i = 0;
                    while (true) {
                        if (i >= 10) {
                            leftIndexSelected.startAnimation(AnimationUtils.loadAnimation(TaltefenFingerCameraActivity.this, AnimRes.alpha_3_times));
                            leftIndexSelected.setVisibility(View.VISIBLE);

                            // Same pairing as the initial marking: choosing the left index also
                            // fades in the left middle mark.
                            if (TaltefenFingerCameraActivity.this.settings.getMode() == 2 && !signFingerprint) {
                                leftMiddleSelected.setAlpha(0.3F);
                                leftMiddleSelected.startAnimation(AnimationUtils.loadAnimation(TaltefenFingerCameraActivity.this, AnimRes.alpha_3_times));
                                leftMiddleSelected.setVisibility(View.VISIBLE);
                            }

                            TaltefenFingerCameraActivity.this.captureMode = 7;
                            break;
                        }

                        selectedImages[i].clearAnimation();
                        // Alpha is reset while hiding, so a partner previously faded to 0.3 shows
                        // at full opacity if it is chosen later.
                        selectedImages[i].setAlpha(1.0F);
                        selectedImages[i].setVisibility(View.INVISIBLE);
                        ++i;
                    }

                    TaltefenFingerCameraActivity.this.refreshIndex(indexText);
                }
            }
        });

        leftMiddleView.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if (TaltefenFingerCameraActivity.this.captureMode == 0 || 8 != TaltefenFingerCameraActivity.this.captureMode) {
                    int i = 0;
                    while (true) {
                        if (i >= 10) {
                            leftMiddleSelected.startAnimation(AnimationUtils.loadAnimation(TaltefenFingerCameraActivity.this, AnimRes.alpha_3_times));
                            leftMiddleSelected.setVisibility(View.VISIBLE);

                            if (TaltefenFingerCameraActivity.this.settings.getMode() == 2 && !signFingerprint) {
                                leftIndexSelected.setAlpha(0.3F);
                                leftIndexSelected.startAnimation(AnimationUtils.loadAnimation(TaltefenFingerCameraActivity.this, AnimRes.alpha_3_times));
                                leftIndexSelected.setVisibility(View.VISIBLE);
                            }

                            TaltefenFingerCameraActivity.this.captureMode = 8;
                            break;
                        }

                        selectedImages[i].clearAnimation();
                        selectedImages[i].setAlpha(1.0F);
                        selectedImages[i].setVisibility(View.INVISIBLE);
                        ++i;
                    }

                    TaltefenFingerCameraActivity.this.refreshIndex(indexText);
                }
            }
        });

        leftRingView.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if (TaltefenFingerCameraActivity.this.captureMode == 0 || 9 != TaltefenFingerCameraActivity.this.captureMode) {
                    int i = 0;

                    while (true) {
                        if (i >= 10) {
                            leftRingSelected.startAnimation(AnimationUtils.loadAnimation(TaltefenFingerCameraActivity.this, AnimRes.alpha_3_times));
                            leftRingSelected.setVisibility(View.VISIBLE);
                            TaltefenFingerCameraActivity.this.captureMode = 9;
                            break;
                        }

                        selectedImages[i].clearAnimation();
                        selectedImages[i].setVisibility(View.INVISIBLE);
                        ++i;
                    }

                    TaltefenFingerCameraActivity.this.refreshIndex(indexText);
                }
            }
        });

        leftLittleView.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if (TaltefenFingerCameraActivity.this.captureMode == 0 || 10 != TaltefenFingerCameraActivity.this.captureMode) {
                    int i = 0;
                    while (true) {
                        if (i >= 10) {
                            leftLittleSelected.startAnimation(AnimationUtils.loadAnimation(TaltefenFingerCameraActivity.this, AnimRes.alpha_3_times));
                            leftLittleSelected.setVisibility(View.VISIBLE);
                            TaltefenFingerCameraActivity.this.captureMode = 10;
                            break;
                        }

                        selectedImages[i].clearAnimation();
                        selectedImages[i].setVisibility(View.INVISIBLE);
                        ++i;
                    }

                    TaltefenFingerCameraActivity.this.refreshIndex(indexText);
                }
            }
        });

        rightThumbView.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if (TaltefenFingerCameraActivity.this.captureMode == 0 || 1 != TaltefenFingerCameraActivity.this.captureMode) {
                    int i = 0;
                    while (true) {
                        if (i >= 10) {
                            rightThumbSelected.startAnimation(AnimationUtils.loadAnimation(TaltefenFingerCameraActivity.this, AnimRes.alpha_3_times));
                            rightThumbSelected.setVisibility(View.VISIBLE);
                            TaltefenFingerCameraActivity.this.captureMode = 1;
                            break;
                        }

                        selectedImages[i].clearAnimation();
                        selectedImages[i].setVisibility(View.INVISIBLE);
                        ++i;
                    }

                    TaltefenFingerCameraActivity.this.refreshIndex(indexText);
                }
            }
        });

        rightIndexView.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if (TaltefenFingerCameraActivity.this.captureMode == 0 || 2 != TaltefenFingerCameraActivity.this.captureMode) {
                    int i = 0;

                    while (true) {
                        if (i >= 10) {
                            rightIndexSelected.startAnimation(AnimationUtils.loadAnimation(TaltefenFingerCameraActivity.this, AnimRes.alpha_3_times));
                            rightIndexSelected.setVisibility(View.VISIBLE);

                            if (TaltefenFingerCameraActivity.this.settings.getMode() == 2 && !signFingerprint) {
                                rightMiddleSelected.setAlpha(0.3F);
                                rightMiddleSelected.startAnimation(AnimationUtils.loadAnimation(TaltefenFingerCameraActivity.this, AnimRes.alpha_3_times));
                                rightMiddleSelected.setVisibility(View.VISIBLE);
                            }

                            TaltefenFingerCameraActivity.this.captureMode = 2;
                            break;
                        }

                        selectedImages[i].clearAnimation();
                        selectedImages[i].setAlpha(1.0F);
                        selectedImages[i].setVisibility(View.INVISIBLE);
                        ++i;
                    }

                    TaltefenFingerCameraActivity.this.refreshIndex(indexText);
                }
            }
        });

        rightMiddleView.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if (TaltefenFingerCameraActivity.this.captureMode == 0 || 3 != TaltefenFingerCameraActivity.this.captureMode) {
                    int i = 0;
                    while (true) {
                        if (i >= 10) {
                            rightMiddleSelected.startAnimation(AnimationUtils.loadAnimation(TaltefenFingerCameraActivity.this, AnimRes.alpha_3_times));
                            rightMiddleSelected.setVisibility(View.VISIBLE);

                            if (TaltefenFingerCameraActivity.this.settings.getMode() == 2 && !signFingerprint) {
                                rightIndexSelected.setAlpha(0.3F);
                                rightIndexSelected.startAnimation(AnimationUtils.loadAnimation(TaltefenFingerCameraActivity.this, AnimRes.alpha_3_times));
                                rightIndexSelected.setVisibility(View.VISIBLE);
                            }

                            TaltefenFingerCameraActivity.this.captureMode = 3;
                            break;
                        }

                        selectedImages[i].clearAnimation();
                        selectedImages[i].setAlpha(1.0F);
                        selectedImages[i].setVisibility(View.INVISIBLE);
                        ++i;
                    }

                    TaltefenFingerCameraActivity.this.refreshIndex(indexText);
                }
            }
        });

        rightRingView.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if (TaltefenFingerCameraActivity.this.captureMode == 0 || 4 != TaltefenFingerCameraActivity.this.captureMode) {
                    int i = 0;
                    while (true) {
                        if (i >= 10) {
                            rightRingSelected.startAnimation(AnimationUtils.loadAnimation(TaltefenFingerCameraActivity.this, AnimRes.alpha_3_times));
                            rightRingSelected.setVisibility(View.VISIBLE);
                            TaltefenFingerCameraActivity.this.captureMode = 4;
                            break;
                        }

                        selectedImages[i].clearAnimation();
                        selectedImages[i].setVisibility(View.INVISIBLE);
                        ++i;
                    }

                    TaltefenFingerCameraActivity.this.refreshIndex(indexText);
                }
            }
        });

        rightLittleView.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if (TaltefenFingerCameraActivity.this.captureMode == 0 || 5 != TaltefenFingerCameraActivity.this.captureMode) {
                    int i = 0;
                    while (true) {
                        if (i >= 10) {
                            rightLittleSelected.startAnimation(AnimationUtils.loadAnimation(TaltefenFingerCameraActivity.this, AnimRes.alpha_3_times));
                            rightLittleSelected.setVisibility(View.VISIBLE);
                            TaltefenFingerCameraActivity.this.captureMode = 5;
                            break;
                        }

                        selectedImages[i].clearAnimation();
                        selectedImages[i].setVisibility(View.INVISIBLE);
                        ++i;
                    }

                    TaltefenFingerCameraActivity.this.refreshIndex(indexText);
                }
            }
        });

        // Cancel restores the finger from when the dialog opened and relays out the guides for it
        // before dismissing, so onDismiss sees no change and skips the progress reset.
        cancelButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                TaltefenFingerCameraActivity.this.captureMode = initialIndex;
                TaltefenFingerCameraActivity.this.refreshIndex(indexText);
                TaltefenFingerCameraActivity.this.transitionDialog.dismiss();
            }
        });

        // Confirm only dismisses; the selection was already written to captureMode by the finger
        // handlers, and onDismiss applies it.
        confirmButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                TaltefenFingerCameraActivity.this.transitionDialog.dismiss();
            }
        });

        // Runs for both cancel and confirm. It stores the finger through settings, restarts the
        // active camera with the new index, replays the intro animation and shows the hidden views
        // again.
        this.transitionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                // Both branches make the same call, so the stored index does not depend on ISO
                // mode.
                if (TaltefenFingerCameraActivity.this.settings.isIsoMode()) {
                    TaltefenFingerCameraActivity.this.settings.setIsoDataIndex(
                            TaltefenFingerCameraActivity.this.settings.getMode(),
                            TaltefenFingerCameraActivity.this.captureMode);
                } else {
                    TaltefenFingerCameraActivity.this.settings.setIsoDataIndex(
                            TaltefenFingerCameraActivity.this.settings.getMode(),
                            TaltefenFingerCameraActivity.this.captureMode);
                }

                // The camera is released before setIndex and reopened after it, so the new finger
                // index is in place when the camera comes back.
                if (Build.VERSION.SDK_INT >= 21 && TaltefenFingerCameraActivity.this.sdkMode != 1) {
                    TaltefenFingerCameraActivity.this.previewController.release();
                    TaltefenFingerCameraActivity.this.previewController.setIndex(TaltefenFingerCameraActivity.this.captureMode);
                    TaltefenFingerCameraActivity.this.previewController.openCamera();
                } else {
                    TaltefenFingerCameraActivity.this.sensorController.release();
                    TaltefenFingerCameraActivity.this.sensorController.setIndex(TaltefenFingerCameraActivity.this.captureMode);
                    TaltefenFingerCameraActivity.this.sensorController.openCamera();
                }

                // Left-hand fingers replay the left intro animation (state 2), right-hand fingers
                // the right one (state 1).
                TaltefenFingerCameraActivity.this.onCaptureCount(TaltefenFingerCameraActivity.this.captureMode > 5 ? 2 : 1);
                TaltefenFingerCameraActivity.this.progressContainer.setVisibility(View.VISIBLE);
                TaltefenFingerCameraActivity.this.topView.setVisibility(View.VISIBLE);
                TaltefenFingerCameraActivity.this.bottomContainer.setVisibility(View.VISIBLE);

                // Only a real change of finger resets the progress steps to the enroll try count
                // at position 0.
                if (TaltefenFingerCameraActivity.this.captureMode != initialIndex) {
                    TaltefenFingerCameraActivity.this.showProgressSteps(TaltefenFingerCameraActivity.this.settings.getEnrollTryCount(), 0);
                }
            }
        });

        // Not cancelable, so the only ways out are the cancel and confirm buttons, which both go
        // through onDismiss.
        this.transitionDialog.setCancelable(false);
        this.transitionDialog.setContentView(dialogView);
        this.transitionDialog.show();
    }

    /**
     * The dialog is dismissed before super.onDestroy so its window does not outlive the activity.
     */
    @Override
    protected void onDestroy() {
        if (this.transitionDialog != null && this.transitionDialog.isShowing()) {
            this.transitionDialog.dismiss();
            this.transitionDialog = null;
        }

        super.onDestroy();
    }

    /**
     * runOnUiThread runs at once when called on the UI thread and otherwise posts, so from a
     * background thread the animation may be cleared after the base cleanup has started.
     */
    @Override
    public void finishWithCleanup() {
        this.runOnUiThread(new Runnable() {
            public void run() {
                if (TaltefenFingerCameraActivity.this.guideCircle.getAnimation() != null) {
                    TaltefenFingerCameraActivity.this.guideCircle.clearAnimation();
                }
            }
        });
        super.finishWithCleanup();
    }

    /**
     * Fingers 6–10 (left hand) report true; right-hand fingers report false.
     */
    @Override
    public boolean isSensorRequired() {
        return this.captureMode >= 6;
    }

    /**
     * Moves the guide to (x, y) and gives it an endless 1 s scale-up from 1x to 3x. The pivot
     * passed is x/y plus half the current layout size.
     */
    private void pulseGuide(final float x, final float y) {
        this.guideCircle.setX(x);
        this.guideCircle.setY(y);

        ViewGroup.LayoutParams circleParams = this.guideCircle.getLayoutParams();
        ScaleAnimation pulseAnimation = new ScaleAnimation(1.0F, 3.0F, 1.0F, 3.0F,
                x + (float)(circleParams.width / 2), y + (float)(circleParams.height / 2));
        pulseAnimation.setDuration(1000L);
        // A repeat count of -1 makes the pulse repeat without end; only the clearAnimation in
        // finishWithCleanup stops it.
        pulseAnimation.setRepeatCount(-1);

        // Check if animation exists before calling reset
        Animation existingAnimation = this.guideCircle.getAnimation();
        if (existingAnimation != null) {
            existingAnimation.reset();
        }

        this.guideCircle.setAnimation(pulseAnimation);
    }

    /**
     * Plays the intro animation that shows where to place the finger. state 1 is the right hand
     * and any other value the left. The preview frame stays hidden from animation start to end.
     */
    @Override
    protected void onCaptureCount(int state) {
        // With the full animation outside mode 1 the palm images are animated; in mode 1 or with
        // the simple guide animation the line indicator is animated instead.
        if (1 != this.settings.getMode() && !this.settings.isSimpleGuideAnimation()) {
            this.pulseAnimation = AnimationUtils.loadAnimation(this,
                    state == 1 ? AnimRes.finger_right_ani : AnimRes.finger_left_ani);
        } else {
            this.pulseAnimation = AnimationUtils.loadAnimation(this,
                    state == 1 ? AnimRes.finger_guide_right_ani : AnimRes.finger_guide_left_ani);
        }

        // In mode 2 a 4000 ms toast message is shown alongside the animation.
        if (2 == this.settings.getMode()) {
            this.showToast(this.getString(StringIds.taltefen_toast_message_16), 4000L, 0);
        }

        // Verify runs the animation at 70% of its duration, for example 1000 ms becomes 700 ms.
        if ("verify".equals(this.action)) {
            this.pulseAnimation.scaleCurrentDuration(0.7F);
        }

        // Called with startRotation, so in mode 2 the middle guide sits at its unrotated layout
        // point when the animation begins.
        this.rotateGuides(this.getStartRotation());
        this.pulseAnimation.setAnimationListener(new AnimationListener() {
            // While the animation runs the screen stays on, the preview is hidden and marked busy,
            // and the counter, version and progress views are hidden. Only the palm image matching
            // state is shown.
            public void onAnimationStart(Animation animation) {
                TaltefenFingerCameraActivity.this.setKeepScreenOn(true);
                TaltefenFingerCameraActivity.this.rightFrame.setVisibility(View.INVISIBLE);

                if (Build.VERSION.SDK_INT >= 21 && TaltefenFingerCameraActivity.this.sdkMode != 1) {
                    TaltefenFingerCameraActivity.this.previewController.setPreviewBusy(true);
                } else {
                    TaltefenFingerCameraActivity.this.sensorController.setPreviewBusy(true);
                }

                String hintMessage = "enroll".equals(TaltefenFingerCameraActivity.this.action)
                        ? TaltefenFingerCameraActivity.this.getResources().getString(StringIds.taltefen_action_bar_title_14)
                        : TaltefenFingerCameraActivity.this.getResources().getString(StringIds.taltefen_action_bar_title_15);
                TaltefenFingerCameraActivity.this.setHintText(hintMessage);

                if (1 != TaltefenFingerCameraActivity.this.settings.getMode() && !TaltefenFingerCameraActivity.this.settings.isSimpleGuideAnimation()) {
                    TaltefenFingerCameraActivity.this.topImage.setVisibility(state == 1 ? View.VISIBLE : View.INVISIBLE);
                    TaltefenFingerCameraActivity.this.bottomImage.setVisibility(state == 1 ? View.INVISIBLE : View.VISIBLE);
                }

                TaltefenFingerCameraActivity.this.counterText.setVisibility(View.INVISIBLE);
                TaltefenFingerCameraActivity.this.cancelContainer.setVisibility(View.INVISIBLE);
                TaltefenFingerCameraActivity.this.progressContainer.setVisibility(View.INVISIBLE);
                TaltefenFingerCameraActivity.this.indicatorImage.setColorFilter(-1);
            }

            // Restores the preview and clears the busy flag. Enroll always shows the progress
            // steps; other actions show them only when tryCount is above 1.
            public void onAnimationEnd(Animation animation) {
                TaltefenFingerCameraActivity.this.rightFrame.setVisibility(View.VISIBLE);

                if (Build.VERSION.SDK_INT >= 21 && TaltefenFingerCameraActivity.this.sdkMode != 1) {
                    TaltefenFingerCameraActivity.this.previewController.setPreviewBusy(false);
                } else {
                    TaltefenFingerCameraActivity.this.sensorController.setPreviewBusy(false);
                }

                if ("enroll".equals(TaltefenFingerCameraActivity.this.action)) {
                    TaltefenFingerCameraActivity.this.showProgressSteps(TaltefenFingerCameraActivity.this.settings.getEnrollTryCount(), 0);
                    TaltefenFingerCameraActivity.this.progressContainer.setVisibility(View.VISIBLE);
                } else if (TaltefenFingerCameraActivity.this.tryCount > 1) {
                    TaltefenFingerCameraActivity.this.showProgressSteps(TaltefenFingerCameraActivity.this.tryCount, 0);
                    TaltefenFingerCameraActivity.this.progressContainer.setVisibility(View.VISIBLE);
                }

                if (1 != TaltefenFingerCameraActivity.this.settings.getMode() && !TaltefenFingerCameraActivity.this.settings.isSimpleGuideAnimation()) {
                    TaltefenFingerCameraActivity.this.topImage.setVisibility(View.INVISIBLE);
                    TaltefenFingerCameraActivity.this.bottomImage.setVisibility(View.INVISIBLE);
                }

                TaltefenFingerCameraActivity.this.counterText.setVisibility(View.VISIBLE);
                TaltefenFingerCameraActivity.this.cancelContainer.setVisibility(View.VISIBLE);
                TaltefenFingerCameraActivity.this.setKeepScreenOn(false);
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });

        // The start delay shrinks as the API level rises and is clamped to 100–500 ms. API 21
        // gives 1000 - 630 = 370 ms, API 30 gives 100 ms and API 16 gives 500 ms.
        int sdkInt = Build.VERSION.SDK_INT;
        final int delayMs = 1000 - sdkInt * 30;
        final int offset = delayMs < 100 ? 100 : (delayMs > 500 ? 500 : delayMs);
        this.pulseAnimation.setStartOffset(offset);

        // The same mode test as at the start, so the animation runs on the image it was chosen
        // for. topImage and bottomImage are bound only in that mode.
        final ImageView fingerImage = 1 == this.settings.getMode() || this.settings.isSimpleGuideAnimation()
                ? this.indicatorImage
                : (state == 1 ? this.topImage : this.bottomImage);

        fingerImage.startAnimation(this.pulseAnimation);
    }

    /**
     * Moves and tints the finger circle(s) from offsets and a scale reported for one finger. state
     * -1 hides the circle, 0 picks one tint and any other value the other. View updates are posted
     * to the UI thread.
     */
    public void animateFingerCircle(final int guideIndex, float offsetX, float offsetY, final float scale, final int state) {
        if (1 == this.settings.getMode()) {
            // In mode 1 the offset is rotated by the guide tilt, positive for the left hand and
            // negative for the right, before being mapped to screen axes.
            float angle = this.captureMode > 5 ? this.getRotationAngle() : -this.getRotationAngle();
            float[] rotatedPoint = rotatePoint(angle, 0.0F, 0.0F, offsetX, offsetY);
            // The two components of the rotated offset are swapped and the new X is negated, then
            // all three values are shrunk to 80%.
            final float adjustedOffsetX = -rotatedPoint[1] * 0.8F;
            final float adjustedOffsetY = rotatedPoint[0] * 0.8F;
            final float adjustedScale = scale * 0.8F;

            this.runOnUiThread(new Runnable() {
                public void run() {
                    // Two fixed ARGB tints: one for state 0, the other for every other non -1
                    // state.
                    int color = state == 0 ? -1442840321 : -1426128896;

                    // state -1 leaves the circle's position and tint unchanged and only swaps
                    // which guide image is visible.
                    if (state != -1) {
                        if (TaltefenFingerCameraActivity.this.indexCircleOrigin == null) {
                            TaltefenFingerCameraActivity.this.indexCircleOrigin = new float[2];
                            // The origin is read from the view only once, so the first call fixes
                            // the reference. Offsets are fractions of the image size, for example
                            // 0.1 on a 200 px wide image moves it 20 px.
                            TaltefenFingerCameraActivity.this.indexCircleOrigin[0] = TaltefenFingerCameraActivity.this.fingerCircleIndex.getX();
                            TaltefenFingerCameraActivity.this.indexCircleOrigin[1] = TaltefenFingerCameraActivity.this.fingerCircleIndex.getY();
                        }

                        int imageWidth = TaltefenFingerCameraActivity.this.fingerCircleIndex.getWidth();
                        int imageHeight = TaltefenFingerCameraActivity.this.fingerCircleIndex.getHeight();
                        float newX = TaltefenFingerCameraActivity.this.indexCircleOrigin[0] + adjustedOffsetX * (float)imageWidth;
                        float newY = TaltefenFingerCameraActivity.this.indexCircleOrigin[1] + adjustedOffsetY * (float)imageHeight;

                        TaltefenFingerCameraActivity.this.fingerCircleIndex.setX(newX);
                        TaltefenFingerCameraActivity.this.fingerCircleIndex.setY(newY);
                        TaltefenFingerCameraActivity.this.fingerCircleIndex.setScaleX(adjustedScale);
                        TaltefenFingerCameraActivity.this.fingerCircleIndex.setScaleY(adjustedScale);
                        TaltefenFingerCameraActivity.this.fingerCircleIndex.setColorFilter(color);
                    }

                    // state -1 shows the plain guideline circle and hides the indicator and moving
                    // circle; any other state does the reverse.
                    TaltefenFingerCameraActivity.this.singleFingerGuideCircle.setVisibility(state == -1 ? View.VISIBLE : View.INVISIBLE);
                    TaltefenFingerCameraActivity.this.indicatorImage.setVisibility(state == -1 ? View.INVISIBLE : View.VISIBLE);
                    TaltefenFingerCameraActivity.this.fingerCircleIndex.setVisibility(state == -1 ? View.INVISIBLE : View.VISIBLE);
                }
            });
        } else {
            // Mode 2 turns the offset by a quarter: X becomes -offsetY and Y becomes offsetX, both
            // at 55%. Offsets (0.1, 0.2) on a 200x200 circle move it -22 px in X and +11 px in Y.
            final float adjustedOffsetX = -offsetY * 0.55F;
            final float adjustedOffsetY = offsetX * 0.55F;
            final float adjustedScale = scale * 0.506F;

            this.runOnUiThread(new Runnable() {
                public void run() {
                    int color = state == 0 ? -1442840321 : -1426128896;
                    // guideIndex selects the circle: remainder 2 moves the index circle, 3 the
                    // middle circle, and any other remainder changes nothing.
                    int remainder = guideIndex % 5;

                    if (remainder == 2) {
                        // For -1 both the circle and its blocking image are hidden and nothing
                        // else is touched.
                        if (state == -1) {
                            TaltefenFingerCameraActivity.this.fingerCircleIndex.setVisibility(View.INVISIBLE);
                            TaltefenFingerCameraActivity.this.fingerCaptureBlockingIndex.setVisibility(View.INVISIBLE);
                            return;
                        }

                        if (TaltefenFingerCameraActivity.this.indexCircleOrigin == null) {
                            TaltefenFingerCameraActivity.this.indexCircleOrigin = new float[2];
                            TaltefenFingerCameraActivity.this.indexCircleOrigin[0] = TaltefenFingerCameraActivity.this.fingerCircleIndex.getX();
                            TaltefenFingerCameraActivity.this.indexCircleOrigin[1] = TaltefenFingerCameraActivity.this.fingerCircleIndex.getY();
                        }

                        int imageWidth = TaltefenFingerCameraActivity.this.fingerCircleIndex.getWidth();
                        int imageHeight = TaltefenFingerCameraActivity.this.fingerCircleIndex.getHeight();
                        float newX = TaltefenFingerCameraActivity.this.indexCircleOrigin[0] + adjustedOffsetX * (float)imageWidth;
                        float newY = TaltefenFingerCameraActivity.this.indexCircleOrigin[1] + adjustedOffsetY * (float)imageHeight;

                        TaltefenFingerCameraActivity.this.fingerCircleIndex.setX(newX);
                        TaltefenFingerCameraActivity.this.fingerCircleIndex.setY(newY);
                        TaltefenFingerCameraActivity.this.fingerCaptureBlockingIndex.setX(newX);
                        TaltefenFingerCameraActivity.this.fingerCaptureBlockingIndex.setY(newY);
                        TaltefenFingerCameraActivity.this.fingerCircleIndex.setScaleX(adjustedScale);
                        TaltefenFingerCameraActivity.this.fingerCircleIndex.setScaleY(adjustedScale);
                        TaltefenFingerCameraActivity.this.fingerCircleIndex.setColorFilter(color);
                        TaltefenFingerCameraActivity.this.fingerCaptureBlockingIndex.setScaleX(adjustedScale);
                        TaltefenFingerCameraActivity.this.fingerCaptureBlockingIndex.setScaleY(adjustedScale);

                        // The blocking image is always shown for the reported finger, but its
                        // circle only when that finger is the one being captured.
                        if (TaltefenFingerCameraActivity.this.captureMode % 5 == 2) {
                            TaltefenFingerCameraActivity.this.fingerCircleIndex.setVisibility(View.VISIBLE);
                        }

                        TaltefenFingerCameraActivity.this.fingerCaptureBlockingIndex.setVisibility(View.VISIBLE);
                    } else if (remainder == 3) {
                        if (state == -1) {
                            TaltefenFingerCameraActivity.this.fingerCircleMiddle.setVisibility(View.INVISIBLE);
                            TaltefenFingerCameraActivity.this.fingerCaptureBlockingMiddle.setVisibility(View.INVISIBLE);
                            return;
                        }

                        if (TaltefenFingerCameraActivity.this.middleCircleOrigin == null) {
                            TaltefenFingerCameraActivity.this.middleCircleOrigin = new float[2];
                            TaltefenFingerCameraActivity.this.middleCircleOrigin[0] = TaltefenFingerCameraActivity.this.fingerCircleMiddle.getX();
                            TaltefenFingerCameraActivity.this.middleCircleOrigin[1] = TaltefenFingerCameraActivity.this.fingerCircleMiddle.getY();
                        }

                        int imageWidth = TaltefenFingerCameraActivity.this.fingerCircleMiddle.getWidth();
                        int imageHeight = TaltefenFingerCameraActivity.this.fingerCircleMiddle.getHeight();
                        float newX = TaltefenFingerCameraActivity.this.middleCircleOrigin[0] + adjustedOffsetX * (float)imageWidth;
                        float newY = TaltefenFingerCameraActivity.this.middleCircleOrigin[1] + adjustedOffsetY * (float)imageHeight;

                        TaltefenFingerCameraActivity.this.fingerCircleMiddle.setX(newX);
                        TaltefenFingerCameraActivity.this.fingerCircleMiddle.setY(newY);
                        TaltefenFingerCameraActivity.this.fingerCaptureBlockingMiddle.setX(newX);
                        TaltefenFingerCameraActivity.this.fingerCaptureBlockingMiddle.setY(newY);
                        TaltefenFingerCameraActivity.this.fingerCircleMiddle.setScaleX(adjustedScale);
                        TaltefenFingerCameraActivity.this.fingerCircleMiddle.setScaleY(adjustedScale);
                        TaltefenFingerCameraActivity.this.fingerCircleMiddle.setColorFilter(color);
                        TaltefenFingerCameraActivity.this.fingerCaptureBlockingMiddle.setScaleX(adjustedScale);
                        TaltefenFingerCameraActivity.this.fingerCaptureBlockingMiddle.setScaleY(adjustedScale);

                        if (TaltefenFingerCameraActivity.this.captureMode % 5 == 3) {
                            TaltefenFingerCameraActivity.this.fingerCircleMiddle.setVisibility(View.VISIBLE);
                        }

                        TaltefenFingerCameraActivity.this.fingerCaptureBlockingMiddle.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Used by the finger-picker handlers. It updates the dialog label, rebinds views for the new
     * captureMode, passes the new index to the active camera view and lays out the guides again.
     */
    private void refreshIndex(TextView indexText) {
        indexText.setText(FingerHelper.getFingerName(this, this.captureMode));
        // Rebinding switches indicatorImage and the guide labels between the index and middle
        // variants, which layoutGuides below sizes.
        this.bindViews();

        View cameraView;
        if (Build.VERSION.SDK_INT >= 21 && this.sdkMode != 1) {
            this.previewController.setIndex(this.captureMode);
            cameraView = this.previewController;
        } else {
            this.sensorController.setIndex(this.captureMode);
            cameraView = this.sensorController;
        }
        // previewBounds is whatever the last layoutGuides call stored; if it is still null,
        // layoutGuides returns without changing anything.
        this.layoutGuides(cameraView, this.previewBounds, this.captureMode);
    }

    public float getRotationAngle() {
        return this.rotationAngle;
    }

    public void setRotationAngle(float angle) {
        this.rotationAngle = angle;
    }

    public float getStartRotation() {
        return this.startRotation;
    }

    /**
     * Called with the live finger angle. In mode 2 it rotates the background and palm images, and
     * for a middle finger it moves the pulsing guide along an arc. In every mode it rotates the
     * indicator.
     */
    public void rotateGuides(float rotation) {
        if (2 == this.settings.getMode()) {
            float angle;
            if (this.captureMode % 5 == 3) {
                // The arc angle is the change from the layout rotation, negated for the left hand.
                // startRotation 10 and rotation 25 give -15 for the right hand and 15 for the
                // left.
                angle = this.startRotation - rotation;
                if (this.captureMode > 5) {
                    angle = -angle;
                }

                // The secondary guide point is rotated around the primary target and the pulse
                // guide moves there.
                float[] rotatedPoint = rotatePoint(angle, this.targetX, this.targetY, this.guideEndX, this.guideEndY);
                this.pulseGuide(rotatedPoint[0], rotatedPoint[1]);
            }

            this.fingerGuideBackground.setRotation(rotation);
            if (!this.settings.isSimpleGuideAnimation()) {
                this.topImage.setRotation(rotation);
                this.bottomImage.setRotation(rotation);
            }
        }

        // Runs in every mode, so in mode 1 only the indicator line follows the angle.
        this.indicatorImage.setRotation(rotation);
    }

    /**
     * fraction is measured in point widths from the info view's left edge minus one width: 1 puts
     * the point at that edge, 2.5 puts it 1.5 widths to the right.
     */
    public void moveDistancePoint(final float fraction) {
        this.runOnUiThread(new Runnable() {
            public void run() {
                int pointWidth = TaltefenFingerCameraActivity.this.distancePoint.getWidth();
                float newX = TaltefenFingerCameraActivity.this.distanceInfoView.getX() + (float)pointWidth * (fraction - 1.0F);
                TaltefenFingerCameraActivity.this.distancePoint.setX(newX);
            }
        });
    }

    /**
     * Fits a view inside rectBounds, centred horizontally, and then overwrites rectBounds with the
     * view's new inclusive bounds. The caller's Rect is changed in place.
     */
    public void placeViewInRect(View view, Rect rectBounds, float aspectRatio) {
        this.previewScale = 1.0F / this.scale;
        this.previewOffsetX = 1.0F;

        // The rect's height/width ratio relative to 16:9. Below 1 (a wider rect) it shrinks
        // everything. A 1080x1620 rect gives 1.5 / 1.7777778 = 0.84375.
        float finalAspectRatio = (rectBounds.height() / (float)rectBounds.width()) / 1.7777778F;
        if (finalAspectRatio < 1.0F) {
            this.previewOffsetX = finalAspectRatio;
        }

        // previewOffsetX (1 or the shrink factor) scales the preview and is reused by layoutGuides
        // for guide sizes. With scale 1 and the example above the view is 0.84375 * 1080 = 911.25
        // px wide.
        this.previewScale *= this.previewOffsetX;
        float width = this.previewScale * (float)rectBounds.width();
        float height = width * aspectRatio;

        float x = (float)rectBounds.left + (float)rectBounds.width() / 2.0F - width / 2.0F;
        float y;

        // Mode 1 centres the view vertically and then lifts it by 15% of the rect height.
        if (1 == this.settings.getMode()) {
            y = (float)rectBounds.top + (float)rectBounds.height() / 2.0F - height / 2.0F
                    - (float)rectBounds.width() * 0.15F * (rectBounds.height() / (float)rectBounds.width());
        } else {
            // Mode 2 starts from a top offset equal to half the unused width, then compares the
            // view's half-width point with 20% of the rect width below the top bar.
            float topGuideBottom = (float)rectBounds.top + ((float)rectBounds.width() - width) * 0.5F;
            float statusBarBottom = this.statusContainer.getY() + (float)this.statusContainer.getLayoutParams().height
                    + (float)rectBounds.width() * 0.2F;
            float overlap = 0.5F * width + topGuideBottom - statusBarBottom;

            // When the half-width point would fall below that limit, the view moves up by only a
            // quarter of the excess. Otherwise it moves down so the half-width point lands exactly
            // on the limit.
            y = topGuideBottom - (overlap > 0.0F ? overlap / 4.0F : overlap);
        }

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = (int)width;
        layoutParams.height = (int)height;
        view.setLayoutParams(layoutParams);
        view.setX(x);
        view.setY(y);

        // Right and bottom are written as inclusive edges (left + width - 1), so
        // rectBounds.width() afterwards is one less than the view's width.
        rectBounds.left = (int)x;
        rectBounds.top = (int)y;
        rectBounds.right = rectBounds.left + layoutParams.width - 1;
        rectBounds.bottom = rectBounds.top + layoutParams.height - 1;
    }

    /**
     * Sizes and positions every guide, bar and text for the given preview rect and finger. It
     * stores the rect for refreshIndex and sets the target and guideEnd points that rotateGuides
     * and the progress layout use.
     */
    public void layoutGuides(View view, Rect previewRect, int captureMode) {
        if (previewRect == null) {
            return;
        }

        this.previewBounds = previewRect;
        int deviceMode = this.settings.getMode();
        // Fingers 6..10 belong to the left hand and are drawn mirrored
        boolean leftHand = captureMode > 5;

        Point screenSize = new Point();
        this.getWindowManager().getDefaultDisplay().getSize(screenSize);
        int screenWidth = screenSize.x;
        int screenHeight = screenSize.y;

        int minDimension = screenWidth > screenHeight ? screenHeight : screenWidth;
        // Guides are a seventh of the shorter screen side, times previewOffsetX. A 1080-wide
        // portrait screen at offset 1 gives about 154.3 px.
        float baseGuideSize = (float)minDimension / 7.0F * this.previewOffsetX;
        // In mode 1 the size is scaled per finger by a percentage from TaltefenConfig.PIXEL_SIZES,
        // indexed by (captureMode - 1) % 5. That needs captureMode of at least 1, since Java gives
        // -1 for (0 - 1) % 5.
        float guideSize = 1 == deviceMode ? baseGuideSize * (float) TaltefenConfig.PIXEL_SIZES[(captureMode - 1) % 5] / 100.0F : baseGuideSize;

        // Vertical anchor for the finger guides below the preview top: 60% of the preview width in
        // mode 1, 50% otherwise.
        int guideOffset = (int)(previewRect.width() * (1 == deviceMode ? 0.6F : 0.5F));
        String actionName = this.action;

        if ("enroll".equals(actionName)) {
            // The enroll hint shows for 2000 ms in place of the normal hint, distance and progress
            // views, and only while the finger picker is closed.
            if (this.transitionDialog == null || !this.transitionDialog.isShowing()) {
                int topPosition = (int)((float)this.statusContainer.getLayoutParams().height * 1.2F);
                this.progressHintText.setY((float)topPosition);

                String messageText;
                if (2 == this.settings.getMode()) {
                    messageText = this.getResources().getString(StringIds.taltefen_enroll_title_7);
                } else {
                    messageText = this.getResources().getString(StringIds.taltefen_message_2_debug_2_finger);
                }

                this.progressHintText.setText(messageText);
                this.progressHintText.setVisibility(View.VISIBLE);
                this.hintText.setVisibility(View.INVISIBLE);
                this.distanceInfoView.setVisibility(View.INVISIBLE);
                this.progressContainer.setVisibility(View.INVISIBLE);

                // After two seconds the delayed task swaps the views back. It does not check
                // whether the picker has opened in the meantime.
                this.progressHintText.postDelayed(new Runnable() {
                    public void run() {
                        TaltefenFingerCameraActivity.this.progressHintText.setVisibility(View.INVISIBLE);
                        TaltefenFingerCameraActivity.this.hintText.setVisibility(View.VISIBLE);
                        TaltefenFingerCameraActivity.this.distanceInfoView.setVisibility(View.VISIBLE);
                        TaltefenFingerCameraActivity.this.progressContainer.setVisibility(View.VISIBLE);
                    }
                }, 2000L);
            }
        }

        // The top band sits directly under the status container and is 20% of the shorter screen
        // side high; it is left untouched while the picker is open.
        if (this.transitionDialog == null || !this.transitionDialog.isShowing()) {
            ViewGroup.LayoutParams layoutParams = this.topView.getLayoutParams();
            layoutParams.width = screenWidth;
            layoutParams.height = (int)((float)minDimension * 0.2F);

            this.topView.setX(0.0F);
            this.topView.setY(this.statusContainer.getY() + (float)this.statusContainer.getLayoutParams().height);
            this.topView.setLayoutParams(layoutParams);
            this.topView.setVisibility(View.VISIBLE);
        }

        ViewGroup.LayoutParams guideParams = this.guideCircle.getLayoutParams();
        // The guide circle is square with side guideSize truncated to an int, for example 154 px.
        int guideDiameter = (int)(1.0F * guideSize);
        guideParams.height = guideDiameter;
        guideParams.width = guideDiameter;
        this.guideCircle.setLayoutParams(guideParams);

        // guideX is based on the shorter screen side, not on the preview rect: (1080 - 154) / 2 =
        // 463.
        int guideX = (minDimension - guideDiameter) / 2;
        float centerY;

        // Mode 1 centres the guide vertically in the preview; animateFingerCircle with state -1
        // resets the circle images to the plain guideline.
        if (1 == deviceMode) {
            this.targetX = (float) guideX;
            this.targetY = (float)previewRect.top + ((float)previewRect.height() - (float)guideDiameter) / 2.0F;

            this.pulseGuide(this.targetX, this.targetY);
            this.animateFingerCircle(2, 0.0F, 0.0F, 1.0F, -1);
        } else {
            this.targetX = (float) guideX;
            // In mode 2 the circle is centred guideOffset below the preview top, which with the
            // 0.5 factor is half the preview width.
            centerY = (float)(previewRect.top + guideOffset) - (float) guideDiameter / 2.0F;
            this.targetY = centerY;

            // The middle guide starts 1.64 guide sizes below and 1.64 * 0.912 guide sizes to the
            // side: left for the right hand, right for the left hand. With 154.3 that is about
            // 230.8 across and 253.0 down.
            float offsetX = 1.64F * guideSize * 0.912F;
            float offsetY = 1.64F * guideSize;
            this.guideEndX = this.targetX + (leftHand ? offsetX : -offsetX);
            this.guideEndY = this.targetY + offsetY;

            // The same sign rule as animateFingerCircle: the tilt is negative for the right hand,
            // so both hands tilt outward.
            float rotationAngle = this.captureMode > 5 ? this.rotationAngle : -this.rotationAngle;
            float[] rotatedPoint = rotatePoint(rotationAngle, this.targetX, this.targetY, this.guideEndX, this.guideEndY);
            this.guideEndX = rotatedPoint[0];
            this.guideEndY = rotatedPoint[1];

            this.pulseGuide(this.targetX, this.targetY);
            this.animateFingerCircle(2, 0.0F, 0.0F, 1.0F, -1);

            // For a middle finger the pulse moves on to the second point, so that is where the
            // guide ends up. The earlier pulseGuide call only matters for index fingers.
            if (captureMode % 5 == 3) {
                this.pulseGuide(this.guideEndX, this.guideEndY);
                this.animateFingerCircle(3, 0.0F, 0.0F, 1.0F, -1);
            }
        }

        // The bottom band starts a fixed distance below the target: 0.7 of the shorter side in
        // mode 1, one full side otherwise, both scaled by previewOffsetX. It extends to the screen
        // bottom.
        centerY = 1 == deviceMode ? this.targetY + (float)minDimension * 0.7F * this.previewOffsetX
                : this.targetY + (float)minDimension * this.previewOffsetX;
        int bottomTop = (int)centerY;
        guideParams = this.bottomView.getLayoutParams();
        int bottomHeight = screenHeight - bottomTop;
        guideParams.width = screenWidth;
        guideParams.height = bottomHeight;
        this.bottomView.setLayoutParams(guideParams);
        this.bottomView.setX(0.0F);
        this.bottomView.setY((float)bottomTop);

        // Both palm images share one layout and pivot, so rotation turns them about the same spot.
        // The pivot sits at 16.7% of the width and 40.9% of the height.
        if (1 != deviceMode && !this.settings.isSimpleGuideAnimation()) {
            int palmWidth = (int)(guideSize * 21.0F * 0.85F);
            // The palm height keeps the 1304:932 image ratio. A guide of 154.3 gives 2754 x 1968
            // px, much larger than the screen, placed so the pivot lands on the guide anchor.
            int palmHeight = palmWidth * 932 / 1304;
            float pivotX = (float)palmWidth * 0.167F;
            float pivotY = (float)palmHeight * 0.409F;
            int palmXPos = previewRect.left + previewRect.width() / 2 - (int)pivotX;
            int palmYPos = previewRect.top + guideOffset - (int)pivotY;

            ViewGroup.LayoutParams imageParams = this.topImage.getLayoutParams();
            imageParams.width = palmWidth;
            imageParams.height = palmHeight;
            this.topImage.setLayoutParams(imageParams);
            this.topImage.setX((float)palmXPos);
            this.topImage.setY((float)palmYPos);
            this.topImage.setPivotX(pivotX);
            this.topImage.setPivotY(pivotY);
            this.topImage.setRotation(this.rotationAngle);

            this.bottomImage.setLayoutParams(imageParams);
            this.bottomImage.setX((float)palmXPos);
            this.bottomImage.setY((float)palmYPos);
            this.bottomImage.setPivotX(pivotX);
            this.bottomImage.setPivotY(pivotY);
            this.bottomImage.setRotation(this.rotationAngle);
        }

        int fingerBgWidth;
        int fingerBgHeight;
        int fingerBgX;
        int fingerBgY;
        ViewGroup.LayoutParams fingerBgParams;

        if (1 == deviceMode) {
            // In mode 1 the background keeps its measured size and is only centred in the preview;
            // before the first layout pass getWidth and getHeight return 0.
            fingerBgWidth = this.fingerGuideBackground.getWidth();
            fingerBgHeight = this.fingerGuideBackground.getHeight();
            fingerBgX = previewRect.left + previewRect.width() / 2 - fingerBgWidth / 2;
            fingerBgY = previewRect.top + previewRect.height() / 2 - fingerBgHeight / 2;

            fingerBgParams = this.fingerGuideBackground.getLayoutParams();
            fingerBgParams.width = fingerBgWidth;
            fingerBgParams.height = fingerBgHeight;
            this.fingerGuideBackground.setLayoutParams(fingerBgParams);
            this.fingerGuideBackground.setX((float)fingerBgX);
            this.fingerGuideBackground.setY((float)fingerBgY);
            this.fingerGuideBackground.setRotationX(0.0F);
            // A 180-degree Y rotation mirrors the image for the left hand instead of using
            // separate left-hand art.
            this.fingerGuideBackground.setRotationY(leftHand ? 180.0F : 0.0F);

            int circleSize = (int)(guideSize * 1.8F * 1.15F);
            int circleWidth = circleSize * 150 / 100;

            fingerBgParams = this.singleFingerGuideCircle.getLayoutParams();
            fingerBgParams.width = circleWidth;
            fingerBgParams.height = circleSize;
            this.singleFingerGuideCircle.setLayoutParams(fingerBgParams);
            this.singleFingerGuideCircle.setRotation(this.rotationAngle);

            int lineWidth = circleSize * 450 / 100;
            fingerBgParams = this.indicatorImage.getLayoutParams();
            fingerBgParams.width = lineWidth;
            fingerBgParams.height = circleSize;
            this.indicatorImage.setLayoutParams(fingerBgParams);
            this.indicatorImage.setRotation(this.rotationAngle);

            fingerBgParams = this.fingerCircleIndex.getLayoutParams();
            // The finger circle is resized about its current centre: half of the size change is
            // added to x and y, so a 200 px circle shrinking to 160 moves 20 px right and down.
            int circleAdjustX = (int)(this.fingerCircleIndex.getX() + (this.fingerCircleIndex.getWidth() - circleSize) / 2);
            int circleAdjustY = (int)(this.fingerCircleIndex.getY() + (this.fingerCircleIndex.getHeight() - circleSize) / 2);
            fingerBgParams.width = circleSize;
            fingerBgParams.height = circleSize;
            this.fingerCircleIndex.setLayoutParams(fingerBgParams);
            this.fingerCircleIndex.setX((float)circleAdjustX);
            this.fingerCircleIndex.setY((float)circleAdjustY);

            this.guideIndexText.setText(FingerHelper.getFingerName(this, this.captureMode));
            this.guideIndexText.setRotationY(leftHand ? 180.0F : 0.0F);
        } else {
            // In mode 2 the finger-line image keeps a 1054:938 ratio. Its pivot is horizontally
            // centred and 2.77/15.88 of the height from the top, and that pivot is pinned to the
            // guide anchor.
            int palmImageSize = (int)(guideSize * 5.61F * 0.85F);
            int palmImageWidth = palmImageSize * 1054 / 938;
            float pivotX = (float)palmImageWidth / 2.0F;
            float pivotY = (float)palmImageSize * 2.77F / 15.88F;

            fingerBgParams = this.indicatorImage.getLayoutParams();
            fingerBgParams.width = palmImageWidth;
            fingerBgParams.height = palmImageSize;
            this.indicatorImage.setLayoutParams(fingerBgParams);

            int indicatorX = previewRect.left + previewRect.width() / 2 - (int)pivotX;
            int indicatorY = previewRect.top + guideOffset - (int)pivotY;
            this.indicatorImage.setX((float)indicatorX);
            this.indicatorImage.setY((float)indicatorY);
            this.indicatorImage.setRotationX(0.0F);
            this.indicatorImage.setRotationY(leftHand ? 180.0F : 0.0F);
            this.indicatorImage.setPivotX(pivotX);
            this.indicatorImage.setPivotY(pivotY);
            this.indicatorImage.setRotation(this.rotationAngle);

            // The background is square (1080/1080), 14.2 * 0.85 guide sizes high. Its pivot lies
            // 6.15/19.05 down, again pinned to the guide anchor so it rotates with the finger
            // lines.
            int bgHeight = (int)(guideSize * 14.2F * 0.85F);
            int bgWidth = bgHeight * 1080 / 1080;
            pivotX = (float)bgWidth / 2.0F;
            pivotY = (float)bgHeight * 6.15F / 19.05F;

            fingerBgParams = this.fingerGuideBackground.getLayoutParams();
            fingerBgParams.width = bgWidth;
            fingerBgParams.height = bgHeight;
            this.fingerGuideBackground.setLayoutParams(fingerBgParams);

            fingerBgX = previewRect.left + (previewRect.width() - bgWidth) / 2;
            fingerBgY = previewRect.top + guideOffset - (int)pivotY;
            this.fingerGuideBackground.setX((float)fingerBgX);
            this.fingerGuideBackground.setY((float)fingerBgY);
            this.fingerGuideBackground.setRotationX(0.0F);
            this.fingerGuideBackground.setRotationY(leftHand ? 180.0F : 0.0F);
            this.fingerGuideBackground.setPivotX(pivotX);
            this.fingerGuideBackground.setPivotY(pivotY);
            this.fingerGuideBackground.setRotation(this.rotationAngle);

            // The guide labels name the fingers of the hand being captured and are mirrored with
            // it.
            if (this.captureMode > 5) {
                this.guideIndexText.setText(this.getResources().getString(StringIds.taltefen_left_index_finger));
                this.guideMiddleText.setText(this.getResources().getString(StringIds.taltefen_left_middle_finger));
            } else {
                this.guideIndexText.setText(this.getResources().getString(StringIds.taltefen_right_index_finger));
                this.guideMiddleText.setText(this.getResources().getString(StringIds.taltefen_right_middle_finger));
            }

            this.guideIndexText.setRotationY(leftHand ? 180.0F : 0.0F);
            this.guideMiddleText.setRotationY(leftHand ? 180.0F : 0.0F);

            // When the logo is dimmed it is only faded and left unmirrored; otherwise it is
            // mirrored for the left hand and tilted ±3 degrees.
            if (this.settings.isGuideLogoDimmed()) {
                this.guideLogo.setAlpha(0.3F);
            } else {
                this.guideLogo.setRotationY(leftHand ? 180.0F : 0.0F);
                this.guideLogo.setRotation(leftHand ? -3.0F : 3.0F);
            }
        }

        ViewGroup.LayoutParams counterParams = this.counterText.getLayoutParams();
        counterParams.width = view.getWidth();
        this.counterText.setLayoutParams(counterParams);
        // The counter matches the camera view's width and sits just below the status container.
        this.counterText.setY((float) this.statusContainer.getHeight());

        int cancelHeight = FingerHelper.dpToPx(this, 25);
        counterParams = this.cancelContainer.getLayoutParams();
        counterParams.width = minDimension;
        counterParams.height = cancelHeight;
        this.cancelContainer.setLayoutParams(counterParams);

        // Because the width was just set to minDimension, this is always 0; the version bar sits
        // 10 px above the bottom band.
        int cancelX = (minDimension - counterParams.width) / 2;
        int cancelY = (int)(this.bottomView.getY() - (float) cancelHeight - 10.0F);
        this.cancelContainer.setX((float) cancelX);
        this.cancelContainer.setY((float) cancelY);

        // The progress bar is three quarters of the shorter side plus 4 dp wide. Its height is
        // 1.75 times the smaller of 10% of the width and 3% of the height, capped at 45 dp:
        // 1080x2340 gives 122 px unless 45 dp is smaller.
        int progressWidth = minDimension * 3 / 4 + FingerHelper.dpToPx(this, 4);
        int progressHeight = (int)(Math.min((float)screenWidth * 0.1F, (float)screenHeight * 0.03F) * 1.75F);
        progressHeight = Math.min(FingerHelper.dpToPx(this, 45), progressHeight);

        int progressLeft = (minDimension - progressWidth) / 2;
        // The bar sits at a 20/80 blend of the target Y and the bottom band top. A target of 500
        // and a band at 1500 give 1300.
        int progressTop = (int)(this.targetY * 20.0F + this.bottomView.getY() * 80.0F) / 100;
        // Keep the progress bar above the version label
        float progressOverlap = (float)(progressTop + progressHeight) - this.cancelContainer.getY();
        progressTop = (int)((float)progressTop - (progressOverlap > 0.0F ? progressOverlap : 0.0F));

        ViewGroup.LayoutParams progressParams = this.progressContainer.getLayoutParams();
        progressParams.width = progressWidth;
        progressParams.height = progressHeight;
        this.progressContainer.setLayoutParams(progressParams);
        this.progressContainer.setX((float)progressLeft);
        this.progressContainer.setY((float)progressTop);

        float toastY;
        if (1 == this.settings.getMode()) {
            // The toast is blended between the target and the progress bar, 40/60 in mode 1 and
            // 30/70 otherwise, and is then raised until 1.2 toast heights fit above the bar.
            toastY = (int)(this.targetY * 40.0F + this.progressContainer.getY() * 60.0F) / 100;
        } else {
            toastY = (int)(this.targetY * 30.0F + this.progressContainer.getY() * 70.0F) / 100;
        }

        float toastOverlap = (float)this.toastView.getHeight() * 1.2F + toastY - this.progressContainer.getY();
        int toastTop = (int)(toastY - (toastOverlap > 0.0F ? toastOverlap : 0.0F));
        this.toastView.setX(0.0F);
        this.toastView.setY((float)toastTop);

        if (this.candidateList != null) {
            // With fewer than three candidates sideText is collapsed to size 0. The bottom block
            // is then moved once after its next layout, because its position is known only then.
            if (this.candidateList.size() < 3) {
                this.sideText.setTextSize(0.0F);
                this.sideText.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                            int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // The listener removes itself first so the adjustment happens once per
                        // layoutGuides call.
                        TaltefenFingerCameraActivity.this.sideText.removeOnLayoutChangeListener(this);

                        // A positive value means the block starts lower than 16 dp below the
                        // bottom band's top, so it is raised to exactly that line.
                        float overlap = TaltefenFingerCameraActivity.this.bottomContainer.getY()
                                - (TaltefenFingerCameraActivity.this.bottomView.getY()
                                + FingerHelper.dpToPx(TaltefenFingerCameraActivity.this, 16));
                        if (overlap > 0.0F) {
                            View container = TaltefenFingerCameraActivity.this.bottomContainer;
                            container.setY(container.getY() - overlap);
                        }
                    }
                });
            } else {
                // With three or more candidates sideText is already sized, so the block is placed
                // at once using the same 16 dp rule.
                float overlap = this.bottomContainer.getY()
                        - (this.bottomView.getY() + FingerHelper.dpToPx(this, 16));
                if (overlap > 0.0F) {
                    this.bottomContainer.setY(this.bottomContainer.getY() - overlap);
                }

                // The progress bar is then pushed up so its bottom does not run past the top of
                // the message block.
                float progressBottomOverlap = this.progressContainer.getY()
                        + (float)this.progressContainer.getLayoutParams().height - this.bottomContainer.getY();
                if (progressBottomOverlap > 0.0F) {
                    this.progressContainer.setY(this.progressContainer.getY() - progressBottomOverlap);
                }
            }
        }
    }

    // turns the guide to the angle measured on the last frame
    public void updateQuality(float angle) {
        rotateGuides(angle);
    }
}

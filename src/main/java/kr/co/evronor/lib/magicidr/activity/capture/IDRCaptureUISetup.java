/*
 * Builds the whole capture screen in code and hands user actions to an IDRCaptureAction.
 * setupViews makes a RelativeLayout the activity's content view, then adds the top bar, bottom
 * bar, center area and a hidden progress bar. Each view gets an id from ABUtils.generateViewId,
 * kept in a field, so later calls such as setAutoShotMode, setEnabledButtons, setupButtons and
 * updateBottomGuide find their views again through activity.findViewById. setAction must come
 * before setupViews, and setupButtons after it. When the preview delivers a picture, the preview
 * is restarted and the data goes to action.saveImage along with the progress bar id.
 */
package kr.co.evronor.lib.magicidr.activity.capture;

import android.Manifest;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.co.raldalio.helper.ABPermissionHelper;
import kr.co.raldalio.utils.ABUtils;
import kr.co.evronor.lib.magicidr.helper.AutoShotHelper;
import kr.co.evronor.lib.magicidr.helper.UICustomHelper;
import kr.co.evronor.lib.magicidr.view.ABCameraPreview;

/**
 * The id fields below are filled as each setup method creates its view, and every later lookup
 * depends on them, so setup order matters.
 */
public class IDRCaptureUISetup {
    /**
     * setupViews passes this to setAutoShotMode, so the screen starts in manual mode: the capture
     * button is shown and the bottom guide text is hidden.
     */
    public static final boolean DEFAULT_CAPTURE_MODE = false;
    /**
     * Passed to the preview through setTargetRatio each time initCameraPreview builds one.
     */
    private static final double CAMERA_RATIO = 1.3;

    private int mainViewId;
    private int topViewId;
    private int bottomViewId;
    private int centerViewId;

    private int previewId;
    private int topGuideTextViewId;
    private int middleGuideTextViewId;
    private int bottomGuideTextViewId;

    private int titleTextViewId;
    private int closeButtonId;
    private int modeButtonId;
    private int captureButtonId;

    /**
     * Passed to action.saveImage with each picture, so the action can find the progress bar that
     * setupIndicatorView created.
     */
    private int progressBarId;

    private Context context;
    private IDRCaptureActivity activity;
    /**
     * Stays null until initCameraPreview runs, and is replaced by a new instance on every later
     * call.
     */
    private ABCameraPreview preview;

    /**
     * Used while the views are being built (getCurrPicCount, resetPicCount), so it must be set
     * before setupViews runs.
     */
    private IDRCaptureAction action;

    /**
     * Only stores the references. No view is built until setupViews.
     */
    public IDRCaptureUISetup(Context context, IDRCaptureActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    /**
     * Both title strings come from UICustomHelper, so they follow whatever that helper was set up
     * with.
     */
    private String getModeText(boolean isAutoMode) {
        if (isAutoMode) {
            return UICustomHelper.getInstance().getCaptureTextTitleAuto();
        } else {
            return UICustomHelper.getInstance().getCaptureTextTitleManual();
        }
    }

    /**
     * Needs mainViewId from setupMainView. Adds a horizontal bar pinned to the bottom of the main
     * view, holding the mode button and the capture button side by side.
     */
    private void setupBottomView() {
        // findViewById
        RelativeLayout mainView = activity.findViewById(mainViewId);

        // LayoutParams - RelativeLayout, LinearLayout
        LinearLayout.LayoutParams linearLayoutParams;
        RelativeLayout.LayoutParams layoutParams;

        // Views
        LinearLayout bottomView;

        TextView modeButton;
        GradientDrawable gradientDrawableForMode;

        TextView captureButton;
        GradientDrawable gradientDrawableForCapture;

        // LinearLayout bottomView
        bottomView = new LinearLayout(context);
        bottomView.setOrientation(LinearLayout.HORIZONTAL);
        bottomView.setGravity(Gravity.CENTER_VERTICAL);
        bottomView.setBackgroundColor(UICustomHelper.getInstance().getBottomViewColor());
        // The same left/right value is used below as the capture button's left margin, so the gap
        // between the two buttons equals the bar's outer padding.
        bottomView.setPadding(UICustomHelper.getInstance().getBottomNavigationMarginLR(), 0, UICustomHelper.getInstance().getBottomNavigationMarginLR(), 0);

        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UICustomHelper.getInstance().getBottomViewHeight());
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mainView.addView(bottomView, layoutParams);

        // setupCenterView puts its area ABOVE this id, so the bottom bar has to exist before the
        // center view is set up.
        bottomViewId = ABUtils.generateViewId();
        bottomView.setId(bottomViewId);


        // TextView modeButton
        gradientDrawableForMode = new GradientDrawable();
        gradientDrawableForMode.setColor(UICustomHelper.getInstance().getBottomLeftButtonColor());
        // Half the button height as the corner radius gives fully rounded ends. For example, a
        // height of 100 gives a radius of 50.
        gradientDrawableForMode.setCornerRadius(UICustomHelper.getInstance().getBottomButtonHeight() / 2.0f);

        modeButton = new TextView(context);
        modeButton.setTypeface(modeButton.getTypeface(), Typeface.BOLD);
        modeButton.setText(UICustomHelper.getInstance().getCaptureTextModeButton());
        modeButton.setTextSize(UICustomHelper.getInstance().getCaptureTextButtonSize());
        modeButton.setTextColor(UICustomHelper.getInstance().getBottomButtonTextColor());
        modeButton.setGravity(Gravity.CENTER);
        modeButton.setBackground(gradientDrawableForMode);

        // Zero width with weight 1 makes the buttons split the row evenly. When the capture button
        // is GONE it takes no space, and the mode button fills the whole row.
        linearLayoutParams = new LinearLayout.LayoutParams(0, UICustomHelper.getInstance().getBottomButtonHeight(), 1);

        bottomView.addView(modeButton, linearLayoutParams);

        modeButtonId = ABUtils.generateViewId();
        modeButton.setId(modeButtonId);


        // TextView captureButton
        gradientDrawableForCapture = new GradientDrawable();
        gradientDrawableForCapture.setColor(UICustomHelper.getInstance().getBottomRightButtonColor());
        gradientDrawableForCapture.setCornerRadius(UICustomHelper.getInstance().getBottomButtonHeight() / 2.0f);

        captureButton = new TextView(context);
        captureButton.setTypeface(captureButton.getTypeface(), Typeface.BOLD);
        captureButton.setText(UICustomHelper.getInstance().getCaptureTextCaptureButton());
        captureButton.setTextSize(UICustomHelper.getInstance().getCaptureTextButtonSize());
        captureButton.setTextColor(UICustomHelper.getInstance().getBottomButtonTextColor());
        captureButton.setGravity(Gravity.CENTER);
        captureButton.setBackground(gradientDrawableForCapture);
        // Starts from the stored mode. setAutoShotMode, called at the end of setupViews, sets this
        // visibility again.
        captureButton.setVisibility(AutoShotHelper.getInstance().isAutoShotMode() ? View.GONE : View.VISIBLE);

        linearLayoutParams = new LinearLayout.LayoutParams(0, UICustomHelper.getInstance().getBottomButtonHeight(), 1);
        // Left margin only, and only on the second button, so it spaces the two buttons apart.
        linearLayoutParams.setMargins(UICustomHelper.getInstance().getBottomNavigationMarginLR(), 0, 0, 0);

        bottomView.addView(captureButton, linearLayoutParams);

        captureButtonId = ABUtils.generateViewId();
        captureButton.setId(captureButtonId);
    }

    /**
     * Needs topViewId and bottomViewId already set, because the center area is stretched between
     * the two bars.
     */
    private void setupCenterView() {
        // findViewById
        RelativeLayout mainView = activity.findViewById(mainViewId);

        // LayoutParams - RelativeLayout
        RelativeLayout.LayoutParams layoutParams;

        // Views
        RelativeLayout centerView;

        // RelativeLayout centerView
        centerView = new RelativeLayout(context);

        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // These two rules confine the MATCH_PARENT area to the space left between the top bar and
        // the bottom bar.
        layoutParams.addRule(RelativeLayout.BELOW, topViewId);
        layoutParams.addRule(RelativeLayout.ABOVE, bottomViewId);
        mainView.addView(centerView, layoutParams);

        centerViewId = ABUtils.generateViewId();
        centerView.setId(centerViewId);

        // The preview's id is made here, so that the guide's rules point at it however late
        // initCameraPreview() runs.
        previewId = ABUtils.generateViewId();

        // The preview is built here only when this check returns true. Otherwise preview stays
        // null until initCameraPreview is called again.
        boolean hasPermission = ABPermissionHelper.checkPermission(activity, new String[]{Manifest.permission.CAMERA}, 2000);
        if (hasPermission) {
            initCameraPreview();
        }

        // The preview goes in below the guide, so that the guide draws on top of it. Its alignment
        // rules refer to previewId.
        setupGuideView(centerView);
    }

    /**
     * Builds the bordered frame that tracks the preview's bounds, with an arrow, a top text, a
     * centered middle text and a bottom attempt-count text. It reads action.getCurrPicCount, so
     * action must be set first.
     */
    private void setupGuideView(ViewGroup centerView) {
        // LayoutParams - RelativeLayout
        RelativeLayout.LayoutParams layoutParams;

        // Views
        RelativeLayout guideView;
        ImageView imageArrow;
        TextView bottomText;
        TextView middleText;

        // drawable
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.TRANSPARENT);
        // Only the stroke is drawn and the fill is transparent, so the preview stays visible
        // through the frame.
        shape.setStroke(UICustomHelper.getInstance().getCaptureBorderStrokeWidth(), UICustomHelper.getInstance().getCaptrueBorderColor());
        shape.setCornerRadius(UICustomHelper.getInstance().getCaptureBorderRadius());

        // guideView
        guideView = new RelativeLayout(context);
        guideView.setBackground(shape);

        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // These four rules tie the frame to the preview's edges, and the margins below pull it in
        // by the same amount on every side.
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, previewId);
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, previewId);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, previewId);
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, previewId);

        layoutParams.setMargins(UICustomHelper.getInstance().getCaptureGuideLayoutMargin(), UICustomHelper.getInstance().getCaptureGuideLayoutMargin(), UICustomHelper.getInstance().getCaptureGuideLayoutMargin(), UICustomHelper.getInstance().getCaptureGuideLayoutMargin());

        centerView.addView(guideView, layoutParams);


        // imageArrow
        imageArrow = new ImageView(context);
        imageArrow.setImageDrawable(UICustomHelper.getInstance().getImageArrow());

        layoutParams = new RelativeLayout.LayoutParams(UICustomHelper.getInstance().getCaptureImageArrowSize(), UICustomHelper.getInstance().getCaptureImageArrowSize());

        // The arrow is centered horizontally at the top of the guide frame. The top text is placed
        // below it through imageViewId.
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.setMargins(UICustomHelper.getInstance().getCaptureImageArrowMargin(), UICustomHelper.getInstance().getCaptureImageArrowMargin(), UICustomHelper.getInstance().getCaptureImageArrowMargin(), UICustomHelper.getInstance().getCaptureImageArrowMargin());

        guideView.addView(imageArrow, layoutParams);

        int imageViewId = ABUtils.generateViewId();
        imageArrow.setId(imageViewId);

        // topText
        TextView topText = new TextView(context);
        topText.setTypeface(topText.getTypeface(), Typeface.BOLD);
        topText.setText(UICustomHelper.getInstance().getCaptureTextTopGuide());
        topText.setTextSize(UICustomHelper.getInstance().getCaptureTextGuideSize());
        topText.setTextColor(UICustomHelper.getInstance().getCaptureTextGuideColor());
        topText.setGravity(Gravity.CENTER);

        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The rule stores the id's value, so calling setId after addView still resolves when
        // layout runs.
        layoutParams.addRule(RelativeLayout.BELOW, imageViewId);

        guideView.addView(topText, layoutParams);

        topGuideTextViewId = ABUtils.generateViewId();
        topText.setId(topGuideTextViewId);


        // TextView middleText
        GradientDrawable gradientDrawableForModeMiddle = new GradientDrawable();
        gradientDrawableForModeMiddle.setColor(UICustomHelper.getInstance().getCaptureTextGuideMiddleBackgroundColor());
        gradientDrawableForModeMiddle.setCornerRadius(UICustomHelper.getInstance().getCaptureTextGuideMiddleRadius());

        middleText = new TextView(context);
        // This text is hard-coded, unlike the other guide strings, which come from UICustomHelper.
        middleText.setText("녹색 가이드 내 화면만 촬영됩니다.\n가이드에 맞춰 촬영해주세요.");
        middleText.setTypeface(middleText.getTypeface(), Typeface.BOLD);
        middleText.setTextSize(UICustomHelper.getInstance().getCaptureTextGuideSizeBig());
        middleText.setTextColor(Color.WHITE);
        middleText.setGravity(Gravity.CENTER);
        middleText.setBackground(gradientDrawableForModeMiddle);
        // Only vertical padding is set here. The horizontal inset comes from the left/right
        // margins on the layout params below.
        middleText.setPadding(0, UICustomHelper.getInstance().getCaptureTextGuideMiddleMarginTB(), 0, UICustomHelper.getInstance().getCaptureTextGuideMiddleMarginTB());

        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutParams.setMargins(UICustomHelper.getInstance().getCaptureTextGuideMiddleMarginLR(), 0, UICustomHelper.getInstance().getCaptureTextGuideMiddleMarginLR(), 0);
        // Centered both ways inside the guide frame, whatever the frame's size turns out to be.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        guideView.addView(middleText, layoutParams);

        middleGuideTextViewId = ABUtils.generateViewId();
        middleText.setId(middleGuideTextViewId);


        // TextView bottomText
        bottomText = new TextView(context);
        bottomText.setTypeface(bottomText.getTypeface(), Typeface.BOLD);
        // The count is shown only when it is positive. For example, 2 gives "...2/3". A count of
        // zero hides the view, so it takes no space.
        int currPicCount = action.getCurrPicCount();
        if (currPicCount > 0) {
            bottomText.setVisibility(View.VISIBLE);
            bottomText.setText("촬영 시도 횟수 : " + currPicCount + "/3");
        } else {
            bottomText.setVisibility(View.GONE);
        }
        bottomText.setTextSize(UICustomHelper.getInstance().getCaptureTextGuideSize());
        bottomText.setTextColor(UICustomHelper.getInstance().getCaptureTextGuideColor());
        bottomText.setGravity(Gravity.CENTER);

        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Pinned to the frame's bottom edge and lifted by the configured bottom margin.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.setMargins(0, 0, 0, UICustomHelper.getInstance().getCaptureTextGuideBottomMargin());

        guideView.addView(bottomText, layoutParams);

        bottomGuideTextViewId = ABUtils.generateViewId();
        bottomText.setId(bottomGuideTextViewId);

    }

    /**
     * Adds an indeterminate spinner centered over the whole screen and starts it hidden. Because
     * it is the last child of the main view, it draws above the other children once it is made
     * visible.
     */
    private void setupIndicatorView() {
        RelativeLayout mainView = activity.findViewById(mainViewId);

        RelativeLayout.LayoutParams layoutParams;

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(View.GONE);
        Drawable progressDrawable = progressBar.getIndeterminateDrawable();
        // SRC_IN keeps the spinner drawable's shape and alpha but replaces its color with the
        // dialog color.
        progressDrawable.setColorFilter(UICustomHelper.getInstance().getDialogColor(), PorterDuff.Mode.SRC_IN);
        progressBar.setIndeterminateDrawable(progressDrawable);

        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        mainView.addView(progressBar, layoutParams);

        progressBarId = ABUtils.generateViewId();
        progressBar.setId(progressBarId);
    }

    /**
     * Must run first, because every other setup method finds the root again through mainViewId.
     */
    private void setupMainView() {
        // LayoutParams - RelativeLayout
        RelativeLayout.LayoutParams layoutParams;
        // Views
        RelativeLayout mainView;
        // RelativeLayout mainView
        mainView = new RelativeLayout(context);
        mainView.setBackgroundColor(Color.WHITE);

        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // setContentView(View view, ViewGroup.LayoutParams params)
        activity.setContentView(mainView, layoutParams);

        // The id is set after setContentView. Later findViewById calls still find the root,
        // because they run after this point.
        mainViewId = ABUtils.generateViewId();
        mainView.setId(mainViewId);
    }

    /**
     * Needs mainViewId. The top bar has no position rule, so it sits at the top of the main view,
     * and setupCenterView places its area BELOW topViewId.
     */
    private void setupTopView() {
        // findViewById
        RelativeLayout mainView = activity.findViewById(mainViewId);

        // LayoutParams - RelativeLayout, LinearLayout
        RelativeLayout.LayoutParams layoutParams;
        LinearLayout.LayoutParams layoutParamsForMarginLR;

        // Views
        RelativeLayout topView;

        // TextView titleTextView
        TextView titleTextView;
        ImageView closeButton;

        // RelativeLayout topView
        topView = new RelativeLayout(context);
        topView.setBackgroundColor(UICustomHelper.getInstance().getTopViewColor());

        layoutParamsForMarginLR = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UICustomHelper.getInstance().getTopViewHeight());
        mainView.addView(topView, layoutParamsForMarginLR);

        topViewId = ABUtils.generateViewId();
        topView.setId(topViewId);


        // TextView titleTextView
        titleTextView = new TextView(context);
        // The title shows the mode currently stored in AutoShotHelper. setAutoShotMode rewrites it
        // on every switch.
        titleTextView.setText(getModeText(AutoShotHelper.getInstance().isAutoShotMode()));
        titleTextView.setTextSize(UICustomHelper.getInstance().getTitleTextSize());
        titleTextView.setTypeface(titleTextView.getTypeface(), Typeface.BOLD);
        titleTextView.setTextColor(UICustomHelper.getInstance().getTitleTextColor());
        titleTextView.setGravity(Gravity.CENTER);

        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        topView.addView(titleTextView, layoutParams);

        titleTextViewId = ABUtils.generateViewId();
        titleTextView.setId(titleTextViewId);


        // ImageView closeButton
        closeButton = new ImageView(context);
        closeButton.setImageDrawable(UICustomHelper.getInstance().getImageClose());

        layoutParams = new RelativeLayout.LayoutParams(UICustomHelper.getInstance().getCaptureCloseButtonSize(), UICustomHelper.getInstance().getCaptureCloseButtonSize());
        // The close button sits at the right edge, centered vertically, inset by the top
        // navigation margin.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.setMargins(0, 0, UICustomHelper.getInstance().getTopNavigationMarginLR(), 0);

        topView.addView(closeButton, layoutParams);

        closeButtonId = ABUtils.generateViewId();
        closeButton.setId(closeButtonId);
    }

    /**
     * Returns null before initCameraPreview has run. When the camera was unavailable, it returns
     * an instance that has no listener and is not in the layout.
     */
    public ABCameraPreview getPreview() {
        return preview;
    }

    /**
     * Public so it can be run again later. Any existing preview is removed first, so the center
     * view never holds two.
     */
    public void initCameraPreview() {
        RelativeLayout centerView = (RelativeLayout) activity.findViewById(centerViewId);
        // Center gravity positions children that have no rules of their own, such as the preview
        // added below with default params, in the middle of the area.
        centerView.setGravity(Gravity.CENTER);

        if (preview != null) {
            centerView.removeView(preview);
            preview = null;
        }

        preview = new ABCameraPreview(context, activity);
        preview.setTargetRatio(CAMERA_RATIO);
        // If the camera is unavailable, it shows a dialog and returns before the listener and the
        // view are set. getPreview() still returns this instance.
        if (preview.isAvailableCamera() == false) {
            action.showNotAvailableCameraDialog();
            return;
        }
        preview.setOnPictureListener(new ABCameraPreview.OnPictureListener() {
            @Override
            public void takePicture(byte[] imageData) {
                // The preview is restarted before the image data is handed on, and the progress
                // bar id goes with the data so the action can show progress while saving.
                preview.startCameraPreview();
                action.saveImage(imageData, progressBarId);
            }
            @Override
            public void disabledButtons() {
                // Disables the close, mode and capture buttons together. Nothing here enables them
                // again; that takes a later setEnabledButtons(true).
                setEnabledButtons(false);
            }
        });

        // Index 0 makes the preview the first child, which puts it earliest in drawing order.
        centerView.addView(preview, 0);

        // Uses the id reserved in setupCenterView, so the guide frame's alignment rules, written
        // earlier, now resolve to this view.
        preview.setId(previewId);
    }

    public void setAction(IDRCaptureAction action) {
        this.action = action;
    }

    /**
     * Resets the attempt count before storing the new mode. It then updates the title and the
     * capture button's visibility, and either shows the auto-shot hint or hides the bottom guide.
     * It runs from setupViews and from each mode button tap, and needs those views to exist.
     */
    public void setAutoShotMode(boolean mode) {
        action.resetPicCount();
        AutoShotHelper.getInstance().setAutoShotMode(mode);

        TextView titleTextView = activity.findViewById(titleTextViewId);
        titleTextView.setText(getModeText(mode));

        View captureButton = activity.findViewById(captureButtonId);
        captureButton.setVisibility(mode ? View.GONE : View.VISIBLE);

        TextView guideText = activity.findViewById(bottomGuideTextViewId);
        // In auto mode the attempt-count text is replaced by the hint. In manual mode the view is
        // hidden.
        if (guideText != null) {
            if(mode) {
                guideText.setVisibility(View.VISIBLE);
                guideText.setText("수평으로 1.5초 기다리면 자동촬영이 됩니다.");
            } else {
                guideText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the enabled state of the capture, mode and close buttons together. All three must
     * exist, so this only works after setupViews.
     */
    public void setEnabledButtons(boolean mode) {
        int buttonIds[] = new int[]{
                captureButtonId, modeButtonId, closeButtonId
        };

        for (int buttonId : buttonIds) {
            View button = activity.findViewById(buttonId);
            button.setEnabled(mode);
        }
    }

    /**
     * Attaches the three click handlers by looking up the stored ids, so it must run after
     * setupViews.
     */
    public void setupButtons() {
        View closeButton = activity.findViewById(closeButtonId);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                action.onCancel();
            }
        });

        View modeButton = activity.findViewById(modeButtonId);
        modeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the stored mode and switches to the opposite one, which also resets the
                // attempt count.
                boolean isAutoMode = AutoShotHelper.getInstance().isAutoShotMode();
                setAutoShotMode(!isAutoMode);
            }
        });

        View captureButton = activity.findViewById(captureButtonId);
        captureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps do nothing while no preview exists, for example when the camera permission
                // check failed during setup.
                if (preview != null) {
                    action.takePicture(preview);
                }
            }
        });
    }

    /**
     * Keeps the screen on and locks portrait, then builds the views in dependency order. The root
     * comes first, both bars before the center area that refers to them, and the spinner last so
     * it draws on top. It ends in manual mode.
     */
    public void setupViews() {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Must come before any UICustomHelper getter is used, including the status bar color on
        // the next lines and every setup method.
        UICustomHelper.getInstance().init(context);
        Window window = activity.getWindow();
        window.setStatusBarColor(UICustomHelper.getInstance().getTopViewColor());

        setupMainView();
        setupTopView();
        setupBottomView();
        setupCenterView();
        setupIndicatorView();

        setAutoShotMode(DEFAULT_CAPTURE_MODE);
    }

    /**
     * Shows the focus retry message with the attempt count when the count is positive; for
     * example, 1 gives "...1/3". A count of zero hides the view in either mode, including the
     * auto-shot hint that setAutoShotMode set.
     */
    public void updateBottomGuide() {
        TextView bottomText = activity.findViewById(bottomGuideTextViewId);
        int currPicCount = action.getCurrPicCount();
        if (currPicCount > 0) {
            bottomText.setVisibility(View.VISIBLE);
            bottomText.setText("초점이 맞지 않습니다.\n재 촬영해주세요.\n촬영 시도 횟수 : " + currPicCount + "/3");
        } else {
            bottomText.setVisibility(View.GONE);
        }
    }
}

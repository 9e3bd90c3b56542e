/*
 * Holds one shared set of colors, pixel sizes, asset drawables and label strings that the capture
 * and corner-adjust screens read through getters. getInstance creates the single object lazily,
 * and init must then be called with a Context: it stores the context, classifies the device as
 * tablet or phone from its screen configuration, and fills every color, image and size field. The
 * sizes come from one of two constant sets, most passed through ABUtils.dpToPx. Until init runs,
 * numeric getters return 0 and drawable getters return null. The label strings are set at
 * construction and init does not change them.
 */
package kr.co.evronor.lib.magicidr.helper;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import kr.co.raldalio.utils.ABUtils;

public class UICustomHelper {

	/**
	 * The single shared object, created on the first getInstance call and reused after that.
	 */
	private static UICustomHelper instance;
	
	// UI
	private int topViewColor;
	private int titleTextColor;
	private int titleTextSize;
	private int bottomViewColor;
	private int bottomLeftButtonColor;
	private int bottomRightButtonColor;
	private int bottomButtonTextColor;
	private int bottomButtonTextSize;
	private int topViewHeight;
	private int bottomViewHeight;
	private int bottomButtonHeight;
	private int topNavigationMarginLR;
	private int bottomNavigationMarginLR;
	// 색상
	private int dialogColor;
	private int lineColor;
	private int areaColor;
	private int pointColor;
	private int backgroundColor;
	// 촬영
	private int captureCloseButtonSize;
	private int captureBorderColor;
	private int captureBorderStrokeWidth;
	private int captureBorderRadius;
	private int captureGuideLayoutMargin;
	private int captureImageArrowSize;
	private int captureImageArrowMargin;
	private int captureTextGuideColor;
	private int captureTextGuideSize;
	private int captureTextGuideSizeBig;
	private int captureTextGuideMiddleBackgroundColor;
	private int captureTextGuideMiddleRadius;
	private int captureTextGuideMiddleMarginLR;
	private int captureTextGuideMiddleMarginTB;
	private int captureTextGuideBottomMargin;
	private int captureTextButtonSize;
	// 리포인트
	private int repointImageViewPadding;
	private int repointTextGuideSize;
	private int repointTextGuideColor;
	private int repointTextGuideStressColor;
	
	/**
	 * Color.parseColor turns these into packed ARGB ints inside initColorValues. The eight-digit
	 * form carries its own alpha byte, while the six-digit forms become fully opaque.
	 */
	private final String COLOR_MAIN_LIGHT_STR = "#28a35e";
	private final String COLOR_MAIN_DARK_STR = "#147842";
	private final String COLOR_SUB_STR = "#3d3d45";
	private final String COLOR_GRAY_STR = "#888888";
	private final String COLOR_GRAY_TRANSPARENT_STR = "#80727272";
	
	// 이미지
	private final String IMG_CLOSE = "magic_btn_close.png";
	private final String IMG_ARROW = "magic_arrow.png";
	private Drawable imageClose;
	private Drawable imageArrow;
	
	// 텍스트
	private String captureTextTitleAuto = "자동촬영";
	private String captureTextTitleManual = "수동촬영";
	private String captureTextModeButton = "촬영모드 (자동/수동)";
	private String captureTextCaptureButton = "촬영하기";
	private String captureTextTopGuide = "문서 방향을 화살표와 동일하게 놓아주세요.";
	private String repointTextButtonRetake = "재촬영";
	private String repointTextButtonComplete = "완료";
	private String repointTextGuide = "녹색 꼭지점을 손가락으로 이동하여\n서류의 모서리에 맞춰 주세요";
	
	// 사이즈
	private final int PHONE_TITLE_TEXT_SIZE = 17;
	private final int PHONE_BOTTOM_BUTTON_TEXT_SIZE = 13;
	private final int PHONE_CAPTURE_TEXT_GUIDE_SIZE = 12;
	private final int PHONE_CAPTURE_TEXT_GUIDE_SIZE_BIG = 14;
	private final int PHONE_CAPTURE_TEXT_BUTTON_SIZE = 12;
	private final int PHONE_REPOINT_TEXT_GUIDE_SIZE = 13;
	private final int PHONE_TITLE_HEIGHT = 50;
	private final int PHONE_BOTTOM_HEIGHT = 80;
	private final int PHONE_BOTTOM_BUTTON_HEIGHT = 50;
	private final int PHONE_TOP_NAVIGATION_MARGIN_LR = 25;
	private final int PHONE_BOTTOM_NAVIGATION_MARGIN_LR = 10;
	private final int PHONE_CAPTURE_CLOSE_BUTTON_SIZE = 30;
	private final int PHONE_CAPTURE_BORDER_STROKE_WIDTH = 1;
	private final int PHONE_CAPTURE_BORDER_RADIUS = 10;
	private final int PHONE_CAPTURE_GUIDE_LAYOUT_MARGIN = 20;
	private final int PHONE_CAPTURE_IMG_ARROW_SIZE = 35;
	private final int PHONE_CAPTURE_IMG_ARROW_MARGIN = 10;
	private final int PHONE_CAPTURE_TEXT_GUIDE_MIDDLE_RADIUS = 15;
	private final int PHONE_CAPTURE_TEXT_GUIDE_MIDDLE_MARGIN_LR = 20;
	private final int PHONE_CAPTURE_TEXT_GUIDE_MIDDLE_MARGIN_TB = 30;
	private final int PHONE_CAPTURE_TEXT_GUIDE_BOTTOM_MARGIN = 30;
	
	/**
	 * Tablet size values, used the same way as the phone set. With the numbers as they stand, each
	 * tablet constant equals its phone counterpart, so both branches currently produce the same
	 * sizes.
	 */
	private final int TABLET_TITLE_TEXT_SIZE = 17;
	private final int TABLET_BOTTOM_BUTTON_TEXT_SIZE = 13;
	private final int TABLET_CAPTURE_TEXT_GUIDE_SIZE = 12;
	private final int TABLET_CAPTURE_TEXT_GUIDE_SIZE_BIG = 14;
	private final int TABLET_CAPTURE_TEXT_BUTTON_SIZE = 12;
	private final int TABLET_REPOINT_TEXT_GUIDE_SIZE = 13;
	private final int TABLET_TITLE_HEIGHT = 50;
	private final int TABLET_BOTTOM_HEIGHT = 80;
	private final int TABLET_BOTTOM_BUTTON_HEIGHT = 50;
	private final int TABLET_TOP_NAVIGATION_MARGIN_LR = 25;
	private final int TABLET_BOTTOM_NAVIGATION_MARGIN_LR = 10;
	private final int TABLET_CAPTURE_CLOSE_BUTTON_SIZE = 30;
	private final int TABLET_CAPTURE_BORDER_STROKE_WIDTH = 1;
	private final int TABLET_CAPTURE_BORDER_RADIUS = 10;
	private final int TABLET_CAPTURE_GUIDE_LAYOUT_MARGIN = 20;
	private final int TABLET_CAPTURE_IMG_ARROW_SIZE = 35;
	private final int TABLET_CAPTURE_IMG_ARROW_MARGIN = 10;
	private final int TABLET_CAPTURE_TEXT_GUIDE_MIDDLE_RADIUS = 15;
	private final int TABLET_CAPTURE_TEXT_GUIDE_MIDDLE_MARGIN_LR = 20;
	private final int TABLET_CAPTURE_TEXT_GUIDE_MIDDLE_MARGIN_TB = 30;
	private final int TABLET_CAPTURE_TEXT_GUIDE_BOTTOM_MARGIN = 30;
	
	/**
	 * Set only by init, and read by initImageValues and the two size initializers, which is why
	 * init assigns it before anything else.
	 */
	private Context context;
	
	/**
	 * Private so that getInstance is the only way to obtain the object.
	 */
	private UICustomHelper() {
		
	}
	
	/**
	 * Returns true only when both tests pass: the screen size class is XLARGE, and the density is
	 * MEDIUM, HIGH, TV or XHIGH. For example, an XLARGE screen at DENSITY_XXHIGH falls through the
	 * switch with tab still false, so it gets the phone values.
	 */
	private boolean deviceCheck(Context context) {
		boolean tab = false;
		// Masking screenLayout with SCREENLAYOUT_SIZE_MASK isolates the size-class bits from the
		// other layout flags packed into the same int, so the equality test compares only the
		// size.
		if ( ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) ) {
		   DisplayMetrics metrics = new DisplayMetrics();
		   // Copies the resource display metrics into a new DisplayMetrics object, and only its
		   // densityDpi is then read.
		   metrics.setTo(context.getResources().getDisplayMetrics());
		   int density = metrics.densityDpi;
		   // Any density not listed as a case leaves tab false; no other case sets it.
		   switch(density) {
		      case DisplayMetrics.DENSITY_MEDIUM :
		      case DisplayMetrics.DENSITY_HIGH :
		      case DisplayMetrics.DENSITY_TV :
		      case DisplayMetrics.DENSITY_XHIGH :
		    		  tab = true;
		         break;
		   }
		}
		return tab;
	}
	
	/**
	 * Creates the object without initializing it, so callers still need init(Context) before the
	 * numeric and drawable getters return real values.
	 */
	public static UICustomHelper getInstance() {
		if(instance == null)
			instance = new UICustomHelper();
		return instance;
	}

	/* 색상값 초기화 */
	private void initColorValues() {
		// Color fields do not depend on the device type, so both branches of initValues share
		// them. Several fields reuse the same parsed strings.
		topViewColor = Color.WHITE;
		titleTextColor = Color.BLACK;
		bottomViewColor = Color.WHITE;
		bottomLeftButtonColor = Color.parseColor(COLOR_SUB_STR);
		bottomRightButtonColor = Color.parseColor(COLOR_MAIN_DARK_STR);
		bottomButtonTextColor = Color.WHITE;
		dialogColor = Color.parseColor(COLOR_MAIN_LIGHT_STR);
		lineColor = Color.parseColor(COLOR_MAIN_LIGHT_STR);
		areaColor = Color.parseColor(COLOR_MAIN_LIGHT_STR);
		pointColor = Color.parseColor(COLOR_MAIN_LIGHT_STR);
		backgroundColor = Color.BLACK;
		captureBorderColor = Color.parseColor(COLOR_MAIN_LIGHT_STR);
		captureTextGuideColor = Color.WHITE;
		captureTextGuideMiddleBackgroundColor = Color.parseColor(COLOR_GRAY_TRANSPARENT_STR);
		repointTextGuideColor = Color.parseColor(COLOR_GRAY_STR);
		repointTextGuideStressColor = Color.parseColor(COLOR_MAIN_DARK_STR);
	}
	
	/* 이미지값 초기화 */
	private void initImageValues() {
		// Both drawables are loaded from the context passed to init. Calling init again replaces
		// them with freshly loaded objects.
		imageClose = ABUtils.getDrawableFromAssets(context, IMG_CLOSE);
		imageArrow = ABUtils.getDrawableFromAssets(context, IMG_ARROW);
	}
	
	/* Phone 사이즈값 초기화 */
	private void initPhoneValues() {
		// The first six assignments store raw numbers with no conversion. The rest cast
		// ABUtils.dpToPx results to int, which drops any fraction: a result of 52.5 would be
		// stored as 52.
		titleTextSize = PHONE_TITLE_TEXT_SIZE;
		bottomButtonTextSize = PHONE_BOTTOM_BUTTON_TEXT_SIZE;
		captureTextGuideSize = PHONE_CAPTURE_TEXT_GUIDE_SIZE;
		captureTextGuideSizeBig = PHONE_CAPTURE_TEXT_GUIDE_SIZE_BIG;
		captureTextButtonSize = PHONE_CAPTURE_TEXT_BUTTON_SIZE;
		repointTextGuideSize = PHONE_REPOINT_TEXT_GUIDE_SIZE;
		topViewHeight = (int) ABUtils.dpToPx(context, PHONE_TITLE_HEIGHT);
		bottomViewHeight = (int) ABUtils.dpToPx(context, PHONE_BOTTOM_HEIGHT);
		bottomButtonHeight = (int) ABUtils.dpToPx(context, PHONE_BOTTOM_BUTTON_HEIGHT);
		topNavigationMarginLR = (int) ABUtils.dpToPx(context, PHONE_TOP_NAVIGATION_MARGIN_LR);
		bottomNavigationMarginLR = (int) ABUtils.dpToPx(context, PHONE_BOTTOM_NAVIGATION_MARGIN_LR);
		
		captureCloseButtonSize = (int) ABUtils.dpToPx(context, PHONE_CAPTURE_CLOSE_BUTTON_SIZE);
		captureBorderStrokeWidth = (int) ABUtils.dpToPx(context, PHONE_CAPTURE_BORDER_STROKE_WIDTH);
		captureBorderRadius = (int) ABUtils.dpToPx(context, PHONE_CAPTURE_BORDER_RADIUS);
		captureGuideLayoutMargin = (int) ABUtils.dpToPx(context, PHONE_CAPTURE_GUIDE_LAYOUT_MARGIN);
		captureImageArrowSize = (int) ABUtils.dpToPx(context, PHONE_CAPTURE_IMG_ARROW_SIZE);
		captureImageArrowMargin = (int) ABUtils.dpToPx(context, PHONE_CAPTURE_IMG_ARROW_MARGIN);
		captureTextGuideMiddleRadius = (int) ABUtils.dpToPx(context, PHONE_CAPTURE_TEXT_GUIDE_MIDDLE_RADIUS);
		captureTextGuideMiddleMarginLR = (int) ABUtils.dpToPx(context, PHONE_CAPTURE_TEXT_GUIDE_MIDDLE_MARGIN_LR);
		captureTextGuideMiddleMarginTB = (int) ABUtils.dpToPx(context, PHONE_CAPTURE_TEXT_GUIDE_MIDDLE_MARGIN_TB);
		captureTextGuideBottomMargin = (int) ABUtils.dpToPx(context, PHONE_CAPTURE_TEXT_GUIDE_BOTTOM_MARGIN);
		
		// The padding uses the literal 18 rather than a named constant, and the tablet branch uses
		// the same value.
		repointImageViewPadding = (int) ABUtils.dpToPx(context, 18);
	}
	
	/* Tablet 사이즈값 초기화 */
	private void initTabletValues() {
		// Fills exactly the same fields as initPhoneValues, reading the TABLET_ constants, so
		// either branch leaves every size field assigned.
		titleTextSize = TABLET_TITLE_TEXT_SIZE;
		bottomButtonTextSize = TABLET_BOTTOM_BUTTON_TEXT_SIZE;
		captureTextGuideSize = TABLET_CAPTURE_TEXT_GUIDE_SIZE;
		captureTextGuideSizeBig = TABLET_CAPTURE_TEXT_GUIDE_SIZE_BIG;
		captureTextButtonSize = TABLET_CAPTURE_TEXT_BUTTON_SIZE;
		repointTextGuideSize = TABLET_REPOINT_TEXT_GUIDE_SIZE;
		topViewHeight = (int) ABUtils.dpToPx(context, TABLET_TITLE_HEIGHT);
		bottomViewHeight = (int) ABUtils.dpToPx(context, TABLET_BOTTOM_HEIGHT);
		bottomButtonHeight = (int) ABUtils.dpToPx(context, TABLET_BOTTOM_BUTTON_HEIGHT);
		topNavigationMarginLR = (int) ABUtils.dpToPx(context, TABLET_TOP_NAVIGATION_MARGIN_LR);
		bottomNavigationMarginLR = (int) ABUtils.dpToPx(context, TABLET_BOTTOM_NAVIGATION_MARGIN_LR);
		
		captureCloseButtonSize = (int) ABUtils.dpToPx(context, TABLET_CAPTURE_CLOSE_BUTTON_SIZE);
		captureBorderStrokeWidth = (int) ABUtils.dpToPx(context, TABLET_CAPTURE_BORDER_STROKE_WIDTH);
		captureBorderRadius = (int) ABUtils.dpToPx(context, TABLET_CAPTURE_BORDER_RADIUS);
		captureGuideLayoutMargin = (int) ABUtils.dpToPx(context, TABLET_CAPTURE_GUIDE_LAYOUT_MARGIN);
		captureImageArrowSize = (int) ABUtils.dpToPx(context, TABLET_CAPTURE_IMG_ARROW_SIZE);
		captureImageArrowMargin = (int) ABUtils.dpToPx(context, TABLET_CAPTURE_IMG_ARROW_MARGIN);
		captureTextGuideMiddleRadius = (int) ABUtils.dpToPx(context, TABLET_CAPTURE_TEXT_GUIDE_MIDDLE_RADIUS);
		captureTextGuideMiddleMarginLR = (int) ABUtils.dpToPx(context, TABLET_CAPTURE_TEXT_GUIDE_MIDDLE_MARGIN_LR);
		captureTextGuideMiddleMarginTB = (int) ABUtils.dpToPx(context, TABLET_CAPTURE_TEXT_GUIDE_MIDDLE_MARGIN_TB);
		captureTextGuideBottomMargin = (int) ABUtils.dpToPx(context, TABLET_CAPTURE_TEXT_GUIDE_BOTTOM_MARGIN);
		
		repointImageViewPadding = (int) ABUtils.dpToPx(context, 18);
	}

	/* 모든 값 초기화 */
	private void initValues(boolean tab) {
		// Colors and images are set on every call. Only the size fields depend on the tab flag
		// produced by deviceCheck.
		initColorValues();
		initImageValues();
		if(tab) {
			initTabletValues();
		} else {
			initPhoneValues();
		}
	}
	
	/**
	 * The getters below return stored fields as they are, with no lazy setup, so values read
	 * before init are 0 or null.
	 */
	public int getAreaColor() {
		return areaColor;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public int getBottomButtonHeight() {
		return bottomButtonHeight;
	}

	public int getBottomButtonTextColor() {
		return bottomButtonTextColor;
	}

	public int getBottomButtonTextSize() {
		return bottomButtonTextSize;
	}

	public int getBottomLeftButtonColor() {
		return bottomLeftButtonColor;
	}

	public int getBottomNavigationMarginLR() {
		return bottomNavigationMarginLR;
	}

	public int getBottomRightButtonColor() {
		return bottomRightButtonColor;
	}

	public int getBottomViewColor() {
		return bottomViewColor;
	}

	public int getBottomViewHeight() {
		return bottomViewHeight;
	}

	public int getCaptrueBorderColor() {
		return captureBorderColor;
	}

	/**
	 * The int field is widened to float on return. It keeps the whole pixel value that
	 * initPhoneValues or initTabletValues computed.
	 */
	public float getCaptureBorderRadius() {
		return captureBorderRadius;
	}

	public int getCaptureBorderStrokeWidth() {
		return captureBorderStrokeWidth;
	}

	public int getCaptureCloseButtonSize() {
		return captureCloseButtonSize;
	}

	public int getCaptureGuideLayoutMargin() {
		return captureGuideLayoutMargin;
	}

	public int getCaptureImageArrowMargin() {
		return captureImageArrowMargin;
	}

	public int getCaptureImageArrowSize() {
		return captureImageArrowSize;
	}

	public int getCaptureTextButtonSize() {
		return captureTextButtonSize;
	}

	/**
	 * String getters return the field initializers and do not depend on init, because no shown
	 * method assigns these fields.
	 */
	public String getCaptureTextCaptureButton() {
		return captureTextCaptureButton;
	}

	public int getCaptureTextGuideBottomMargin() {
		return captureTextGuideBottomMargin;
	}

	public int getCaptureTextGuideColor() {
		return captureTextGuideColor;
	}

	public int getCaptureTextGuideMiddleBackgroundColor() {
		return captureTextGuideMiddleBackgroundColor;
	}

	public int getCaptureTextGuideMiddleMarginLR() {
		return captureTextGuideMiddleMarginLR;
	}

	public int getCaptureTextGuideMiddleMarginTB() {
		return captureTextGuideMiddleMarginTB;
	}

	public int getCaptureTextGuideMiddleRadius() {
		return captureTextGuideMiddleRadius;
	}

	public int getCaptureTextGuideSize() {
		return captureTextGuideSize;
	}

	public int getCaptureTextGuideSizeBig() {
		return captureTextGuideSizeBig;
	}

	public String getCaptureTextModeButton() {
		return captureTextModeButton;
	}

	public String getCaptureTextTitleAuto() {
		return captureTextTitleAuto;
	}

	public String getCaptureTextTitleManual() {
		return captureTextTitleManual;
	}

	public String getCaptureTextTopGuide() {
		return captureTextTopGuide;
	}

	public int getDialogColor() {
		return dialogColor;
	}

	/**
	 * Returns null until init has loaded the asset, and afterwards returns whatever the ABUtils
	 * call produced.
	 */
	public Drawable getImageArrow() {
		return imageArrow;
	}

	public Drawable getImageClose() {
		return imageClose;
	}

	public int getLineColor() {
		return lineColor;
	}

	public int getPointColor() {
		return pointColor;
	}

	public int getRepointImageViewPadding() {
		return repointImageViewPadding;
	}

	public String getRepointTextButtonComplete() {
		return repointTextButtonComplete;
	}

	public String getRepointTextButtonRetake() {
		return repointTextButtonRetake;
	}

	public String getRepointTextGuide() {
		return repointTextGuide;
	}

	public int getRepointTextGuideColor() {
		return repointTextGuideColor;
	}

	public int getRepointTextGuideSize() {
		return repointTextGuideSize;
	}
	
	public int getRepointTextGuideStressColor() {
		return repointTextGuideStressColor;
	}

	public int getTitleTextColor() {
		return titleTextColor;
	}

	public int getTitleTextSize() {
		return titleTextSize;
	}

	public int getTopNavigationMarginLR() {
		return topNavigationMarginLR;
	}

	public int getTopViewColor() {
		return topViewColor;
	}

	public int getTopViewHeight() {
		return topViewHeight;
	}

	/**
	 * Can be called more than once. Each call stores the new context, re-reads the screen
	 * configuration and overwrites all color, image and size fields, so a later call with
	 * different screen settings can switch between the phone and tablet values.
	 */
	public void init(Context context) {
		// This assignment must come first, because initValues reaches initImageValues and the size
		// initializers, and all of them read this.context rather than the parameter.
		this.context = context;
		initValues(deviceCheck(context));
	}
}

package com.belrenix.taltefen.aeroxsdk.view;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.aerox_contactless.AEROX_BSP_FINGER_NDK;

import palm.capture.TaltefenSdkManager;
import palm.capture.FingerHelper;
import palm.capture.ScannerSettings;
import taltefen.TaltefenConfig;
import app.res.AnimRes;
import app.res.ColorRes;
import app.res.DrawableRes;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.StringIds;
import app.ticket.TicketData;
import app.ticket.TicketManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 지문등록을 하기 위해 이 액티비티를 호출한다.
 */
public class TaltefenEnrollActivity extends FragmentActivity {
    /**
     * Shared settings object obtained in initState. Almost every branch reads its mode flags (ISO,
     * ticket, sign, sign-loc, stored-in-SDK), and the navigation handler writes gender, age and
     * the chosen index into it.
     */
    ScannerSettings enrollSession;
    /**
     * Native library object from TaltefenSdkManager, used to load, save and free secure objects
     * and to call IIIIIIll. freeSecureObjects and the save dialog in onBackPressed both check it
     * for null.
     */
    private AEROX_BSP_FINGER_NDK fingerNdk;
    /**
     * Becomes true when the launching TicketData carries a non-empty string from getPassword that
     * parseVerifyJson decodes. The gender/age step is then skipped, and Back from step 2 falls
     * through to the exit handling.
     */
    private boolean hasPrefilledInfo;
    /**
     * Set only when the parsed index is not -1. The finger or palm choice is then skipped, and
     * Back from steps 3 and 5 falls through to the exit handling instead of returning to the
     * choice.
     */
    private boolean hasPrefilledFinger;
    /**
     * Read in two places: the delay before the instruction pager unlocks, and the page listener of
     * showTutorialStage. When it is false the pager unlocks after 1000 ms; when it is true, after
     * 500 ms.
     */
    boolean quickTransition;

    /**
     * Taken from TicketData.getSeq in onCreate. The same value is passed to startActivityForResult
     * and is compared in onActivityResult, so results from any other request are ignored.
     */
    private int requestCode;
    int enrollMode; // 1 : 지문, 2 : 두 손가락 지문, 3 : 손바닥

    /**
     * Set to true after the camera returns RESULT_OK. onBackPressed then reports success, or asks
     * whether to save, instead of cancelling.
     */
    boolean enrollCompleted;
    /**
     * ISO template bytes from the camera result. freeSecureObjects zero-fills them and drops the
     * reference, so they must be copied into the result Intent before release.
     */
    private byte[] isoData;
    /**
     * Encrypted outputs read from the camera result in sign and sign-loc modes. finishWithResult
     * clones them into the result Intent.
     */
    private byte[] encryptedRegDataHash, encryptedToken, encryptedSecretKey, encryptedTemplate, encryptedTemplateHash;
    /**
     * JSON built by FingerHelper.buildVerifyJson after a successful non-ticket ISO capture. It is
     * returned under "private_info".
     */
    private String privateInfo;
    /**
     * -1 means no gender has been chosen. The button listeners set 0 for maleIcon and 1 for
     * femaleIcon.
     */
    private int genderIndex;
    /**
     * -1 means no age has been chosen. The five age buttons map to 6, 5, 4, 3 and 2 in their
     * declaration order (child first, older last).
     */
    private int ageIndex;
    /**
     * 0 means nothing is chosen. Values 1 to 5 are the right thumb through little finger and 6 to
     * 10 the left, following fingerPadListener. The palm screen uses 234 for the right hand and
     * 789 for the left. The value also indexes the handle arrays.
     */
    private int selectedFinger;

    private RelativeLayout rootLayout;
    private View actionBar;
    private ImageView backButton;
    private TextView actionBarTitle;

    private FrameLayout bodyLayout;

    /**
     * Eleven slots indexed by finger number; 0 means the slot is empty. Slot 0 can hold a status
     * value from loadTemplates, which onCreate checks with hasResultName.
     */
    private long fingerHandles[];
    /**
     * Laid out the same way as fingerHandles. A palm capture fills three consecutive slots,
     * starting at the first digit of 234 or 789.
     */
    private long palmHandles[];
    /**
     * Step marker "1" to "5", compared as a string by the click handler, the back handler and the
     * delayed unlock runnable.
     */
    String currentState;
    /**
     * Page number 1 to 3 inside the pager steps "3" and "5". The navigation click moves the pager
     * forward until stage reaches 3, and only then starts capture.
     */
    int stage;
    View navigationBar;
    TextView navigationTitle;
    /**
     * Replaced each time an instruction or tutorial pager is inflated. The navigation handler
     * always drives whichever pager was inflated last.
     */
    TaltefenViewPager gifPager;

    /**
     * Text and tint colour, taken from TicketData.getPageSize when that is non-zero, otherwise
     * from the accent resource. It is forwarded to the camera with setPageSize.
     */
    private int accentColor;
    /**
     * Navigation-bar and tint colour, with the same fallback rule as accentColor. A value of 0
     * makes updateNavigationBackground use the drawable selector instead.
     */
    private int primaryDarkColor;
    private String token;
    /**
     * Taken from TicketData.isSelected in sign mode. When true, the result page is still shown
     * after a sign capture, and a failed capture shows a failure page instead of returning to the
     * instructions.
     */
    boolean differentArea;
    /**
     * initState sets it to true, and non-ticket ISO mode then overwrites it with data.isActive.
     * onCreate adds FLAG_SECURE while it is true, and it is forwarded to the camera.
     */
    private boolean secureWindow;
    /**
     * Stays true until showTutorialStage has run once. It is forwarded to the camera through
     * setEnabled.
     */
    private boolean firstEntry;
    /**
     * Timer and task armed on the result page so that it closes by itself after 3000 ms. Tapping
     * the navigation bar in state "4" cancels both before finishing.
     */
    Timer timer;
    TimerTask timeoutTask;
    /**
     * Read from the "is_success_two_fingers" extra of a successful capture. It picks the
     * two-finger result image and is echoed back to the caller in mode 2.
     */
    private boolean twoFingersSuccess;
    /**
     * Non-zero when a loaded handle value is recognised by hasResultName. onCreate then finishes
     * at once, using resultCodeName of that value as the action.
     */
    private int errorCode;
    /**
     * Encrypted bytes from TicketData in sign-loc mode, passed to the camera with setEncrypted.
     */
    private byte[] palmData;
    private byte[] auxKey;
    private ArrayList<String> extraStrings;
    /**
     * These three lists are created only when templateCount is above 0. Each holds templateCount
     * entries read from indexed extras and returned under the same indexed keys.
     */
    private ArrayList<byte[]> encryptedTemplateHashes;
    private ArrayList<byte[]> encryptedTemplates;
    private ArrayList<byte[]> encryptedSecretKeys;

    /**
     * Retry count from TicketData, capped at the session's minimum enroll count.
     */
    private int templateCount;
    /**
     * Value from TicketData.getEmail in sign and sign-loc modes, forwarded to the camera with
     * setEmail.
     */
    private String authData;

    /**
     * 네비게이션 제목 표시용
     */
    final void setNavigationTitle(String title) {
        navigationTitle.setText(title);
    }

    /**
     * 등록 결과를 표시하는 화면
     */
    private void showResultStage(boolean enrollResult) {

        // A sign-mode capture without differentArea shows no result page. The activity finishes
        // with success straight away, so the timer below is never armed.
        if (enrollSession.isSign() && !differentArea) {
            finishWithResult("result_success", Activity.RESULT_OK);
            return;
        }

        // One-shot timer that runs EnrollTimeoutTask 3000 ms after the page appears. The state "4"
        // branch of the navigation handler cancels both fields.
        timeoutTask = new EnrollTimeoutTask(this);
        timer = new Timer();

        timer.schedule(timeoutTask, 3000);

        bodyLayout.removeAllViews();
        bodyLayout.removeAllViewsInLayout();
        // In state "4", Back does nothing and the navigation bar finishes with success, which is
        // why the back arrow is hidden just below.
        currentState = "4";

        backButton.setVisibility(View.INVISIBLE);
        if (enrollSession.isSign()) {
            if (differentArea) {
                // In sign mode the action bar is kept only for the differentArea case; otherwise
                // it is hidden along with the navigation bar.
                setActionBarTitle(getResources().getString(StringIds.taltefen_action_bar_title_18));
            } else {
                actionBar.setVisibility(View.INVISIBLE);
            }

            navigationBar.setVisibility(View.INVISIBLE);
        } else {
            setActionBarTitle(getResources().getString(StringIds.taltefen_action_bar_title_4));
            setNavigationTitle(3 == enrollMode ? getResources().getString(StringIds.taltefen_navigation_bar_title_3) : getResources().getString(StringIds.taltefen_navigation_bar_title_4));
        }

        final View page = getLayoutInflater().inflate(LayoutIds.taltefen_view_stage_4, null);

        TextView title = (TextView) page.findViewById(ResourceIds.textView_title_2);
        ImageView imageView = (ImageView) page.findViewById(ResourceIds.imageView_big_palm);
        TextView tvSubTitle1 = (TextView) page.findViewById(ResourceIds.textView_title_3);

        title.setTextColor(accentColor);
        tvSubTitle1.setTextColor(accentColor);

        imageView.setColorFilter(accentColor);
        imageView.setAlpha(0.8f);

        if (3 == enrollMode) {
            // Title choice: in sign mode with differentArea, enrollResult selects the success or
            // the failure string; other sign cases use title_4; outside sign mode the palm title
            // is used.
            title.setText(enrollSession.isSign() ? (differentArea ? (getResources().getString(enrollResult ? StringIds.taltefen_action_bar_title_16 : StringIds.taltefen_action_bar_title_17)) : getResources().getString(StringIds.taltefen_action_bar_title_4)) : getResources().getString(StringIds.taltefen_enroll_title_4_palm));
            imageView.setImageResource(DrawableRes.img_palm_4);

            // 789 is the left palm, so the right-hand artwork is mirrored horizontally.
            if (789 == selectedFinger) {
                imageView.setScaleX(-1);
            }

        } else {
            title.setText(enrollSession.isSign() ? (differentArea ? (getResources().getString(enrollResult ? StringIds.taltefen_action_bar_title_16 : StringIds.taltefen_action_bar_title_17)) : getResources().getString(StringIds.taltefen_action_bar_title_4)) : getResources().getString(StringIds.taltefen_enroll_title_4_finger));

            if (2 == enrollMode && twoFingersSuccess) { // 두 손가락 등록인 경우, 두 손가락 등록을 모두 성공한 경우

                // The two-finger artwork is drawn for the right hand. It is mirrored for 7 or 8,
                // the left index and middle slots.
                imageView.setImageResource(DrawableRes.img_finger_4_23);
                if (7 == selectedFinger || 8 == selectedFinger) {
                    imageView.setScaleX(-1);
                }
            } else {

                int fingerIndex = selectedFinger;
                // Folds both hands onto one image set. For example, 7 gives (6 % 5) + 1 = 2, which
                // is img_finger_4_2, mirrored below because 7 > 5. A selectedFinger of 0 gives (-1
                // % 5) + 1 = 0 in Java, so no image is set.
                int rangeIndex = (fingerIndex - 1) % 5 + 1;

                if (rangeIndex == 1)
                    imageView.setImageResource(DrawableRes.img_finger_4_1);
                else if (rangeIndex == 2)
                    imageView.setImageResource(DrawableRes.img_finger_4_2);
                else if (rangeIndex == 3)
                    imageView.setImageResource(DrawableRes.img_finger_4_3);
                else if (rangeIndex == 4)
                    imageView.setImageResource(DrawableRes.img_finger_4_4);
                else if (rangeIndex == 5)
                    imageView.setImageResource(DrawableRes.img_finger_4_5);

                if (selectedFinger > 5)
                    imageView.setScaleX(-1);
            }
        }

        tvSubTitle1.setText(getResources().getString(StringIds.taltefen_enroll_sub_title_4));

        bodyLayout.addView(page);
    }

    /**
     * 등록된 템플릿에 대한 결과 Intent를 작성한다.
     */
    private Intent buildResultIntent() {

        // Both arrays take the handle arrays' lengths. The loops below walk indices 0 to 10,
        // following the 11-slot layout that onCreate builds.
        byte[][] encryptedTemplates = new byte[fingerHandles.length][];
        byte[][] encryptedPalmTemplates = new byte[palmHandles.length][];

        for (int i = 0; i < 11; i++) {

            if ((1 == enrollMode || 2 == enrollMode) && (0 != fingerHandles[i])) {

                // Each handle is turned into a key-value object and exported with the argument
                // 1500 × getEnrollCount(), for example 4500 when the count is 3. The temporary
                // object is then freed, so only the exported bytes survive.
                long obj = FingerHelper.storeFingerKeyValue(this, fingerHandles[i]);
                encryptedTemplates[i] = FingerHelper.exportObject(obj, Integer.parseInt("1500") * enrollSession.getEnrollCount());
                fingerNdk.SecureObjectFree(new long[]{obj});
            }

            if ((3 == enrollMode) && (0 != palmHandles[i])) {

                long obj = FingerHelper.storeFingerKeyValue(this, palmHandles[i]);
                encryptedPalmTemplates[i] = FingerHelper.exportObject(obj, Integer.parseInt("1500") * enrollSession.getEnrollCount());
                fingerNdk.SecureObjectFree(new long[]{obj});
            }
        }

        Intent intent = new Intent();

        if (1 == enrollMode || 2 == enrollMode) {

            // One extra per filled slot, keyed by TaltefenConfig.FINGERPRINT_KEYS at the same
            // index. Empty slots add nothing.
            for (int i = 0; i < 11; i++) {

                if (null != encryptedTemplates[i]) {
                    // The clone gives the Intent its own array, separate from the local one that
                    // wipeBuffers receives below.
                    intent.putExtra(TaltefenConfig.FINGERPRINT_KEYS[i], encryptedTemplates[i].clone());
                }
            }
        }

        if (3 == enrollMode) {

            for (int i = 0; i < 11; i++) {

                if (null != encryptedPalmTemplates[i]) {
                    intent.putExtra(TaltefenConfig.PALM_KEYS[i], encryptedPalmTemplates[i].clone());
                }
            }
        }

        // The local export buffers go to wipeBuffers before return, so only the cloned copies
        // leave this method.
        FingerHelper.wipeBuffers(encryptedTemplates, null);
        FingerHelper.wipeBuffers(encryptedPalmTemplates, null);

        return intent;
    }

    /**
     * 액티비티에 대한 화면 레이아웃을 설정한다.
     */
    private void layoutViews() {

        FingerHelper.setStatusBarStyle(getWindow(), true);

        Point lcd = new Point();
        // The width comes from the default display. The heights below are derived from that width
        // rather than from the real screen height.
        getWindowManager().getDefaultDisplay().getSize(lcd);

        Rect rect = new Rect();
        // The visible frame of the root layout gives the height actually available to this window.
        rootLayout.getWindowVisibleDisplayFrame(rect);

        int width = lcd.x;

        int statusBarHeight = FingerHelper.getStatusBarHeight(this);
        int rootLayoutHeight = rect.height();

        // 16:9 비율 기준의 화면 높이
        double deviceHeight = (int) (width * 16.0 / 9.0);
        // Worked example: width 1080 gives deviceHeight 1920, so the action bar is (int)(0.115 ×
        // 1920) = 220 minus the status bar, say 63, which is 157. The navigation bar is 192. With
        // a visible height of 2200, the body gets 2200 − 157 − 192 = 1851.
        int actionBarHeight = (int) (0.115 * deviceHeight) - statusBarHeight;

        ViewGroup.LayoutParams offset = actionBar.getLayoutParams();
        offset.width = width;
        offset.height = actionBarHeight;
        actionBar.setLayoutParams(offset);
        actionBar.setVisibility(View.VISIBLE);

        int navigationBarHeight = (int) (deviceHeight * 0.1);
        offset = navigationBar.getLayoutParams();
        offset.width = width;
        offset.height = navigationBarHeight;
        navigationBar.setLayoutParams(offset);
        navigationBar.setVisibility(View.VISIBLE);

        offset = bodyLayout.getLayoutParams();
        offset.width = width;
        // The body height set here is later read from the layout params by showFingerStage and
        // showInstructionStage to size their pads and pager, so this method must run before them.
        offset.height = rootLayoutHeight - actionBarHeight - navigationBarHeight;
        bodyLayout.setLayoutParams(offset);
        // Moves the body down by exactly the action-bar height so it sits between the two bars.
        bodyLayout.setY(actionBarHeight);
        bodyLayout.setVisibility(View.VISIBLE);

    }

    /**
     * 액티비티에 대한 뷰 할당을 한다.
     */
    private void bindViews() {

        rootLayout = (RelativeLayout) findViewById(ResourceIds.frameLayout_root);
        actionBar = (View) findViewById(ResourceIds.view_actionBar);
        backButton = (ImageView) findViewById(ResourceIds.imageView_action_bar_1);
        actionBarTitle = (TextView) findViewById(ResourceIds.textView_action_bar_1);

        bodyLayout = (FrameLayout) findViewById(ResourceIds.frameLayout_body);
        navigationBar = (View) findViewById(ResourceIds.view_navigationBar);
        navigationTitle = (TextView) findViewById(ResourceIds.textView_navigation_bar_1);

        // The on-screen back arrow delegates to onBackPressed, so it follows the same per-state
        // rules as the hardware Back key.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Reads primaryDarkColor, which onCreate sets before calling bindViews.
        updateNavigationBackground();

        // This one listener drives every forward step by switching on currentState. Each
        // show...Stage method only swaps the body content and updates the state.
        navigationBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                if ("1".equals(currentState)) {

                    // Moves on only when both a gender and an age are chosen. Both are written to
                    // the session before the next screen opens.
                    if (-1 != genderIndex && -1 != ageIndex) {

                        enrollSession.setGender(genderIndex);
                        enrollSession.setAge(ageIndex);

                        if (3 == enrollMode) {
                            showPalmStage();
                        } else {
                            showFingerStage();
                        }
                    }
                } else if ("2".equals(currentState)) {

                    // Step 2 moves on only with a finger or palm chosen. The choice is stored in
                    // the session with setIsoDataIndex, then the instruction pager opens with
                    // isReEntry false.
                    if (0 != selectedFinger) {
                        if (enrollSession.isIsoMode()) {
                            enrollSession.setIsoDataIndex(enrollMode, selectedFinger);
                        } else {
                            enrollSession.setIsoDataIndex(enrollMode, selectedFinger);
                        }

                        showInstructionStage(false);
                    }
                } else if ("3".equals(currentState)) {

                    // With the fast tutorial, capture starts on the first tap. The bar is made
                    // non-clickable for 1000 ms so a double tap cannot start the camera twice.
                    if (enrollSession.isFastTutorial()) {

                        v.setClickable(false);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                v.setClickable(true);
                            }
                        }, 1000L);

                    } else {

                        // Otherwise taps page through the pager: at stage 1 it goes to page 1, at
                        // stage 2 to page 2. Only at stage 3 does the code fall through to the
                        // capture call.
                        if (1 == stage) {
                            gifPager.setCurrentItem(1);
                            return;
                        } else if (2 == stage) {
                            gifPager.setCurrentItem(2);
                            return;
                        }

                        v.setClickable(false);
                        Handler handler = new Handler();

                        handler.postDelayed(new Runnable() {
                            public void run() {
                                v.setClickable(true);
                            }
                        }, 1000L);
                    }

                    startCameraCapture();
                } else if ("4".equals(currentState)) {

                    v.setClickable(false);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            v.setClickable(true);
                        }
                    }, 1000L);

                    try {
                        // The pending timeout is cancelled before the manual finish so the timer
                        // cannot fire on a finishing activity.
                        if (timeoutTask != null) {
                            timeoutTask.cancel();
                            timeoutTask = null;
                        }
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    finishWithResult("result_success", Activity.RESULT_OK);
                } else if ("5".equals(currentState)) {

                    // Step 5 pages through like step 3. At stage 3 it starts capture and restores
                    // clickability after 1000 ms; on the paging branches it restores clickability
                    // at once.
                    v.setClickable(false);

                    if (1 == stage) {
                        gifPager.setCurrentItem(1);
                    } else if (2 == stage) {
                        gifPager.setCurrentItem(2);
                    } else {
                        startCameraCapture();
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                v.setClickable(true);
                            }
                        }, 1000L);
                        return;
                    }

                    v.setClickable(true);
                }
            }
        });
    }

    /**
     * 액티비티의 상태를 초기화 한다.
     */
    private void initState() {

        // Must run first in onCreate. It loads the session and native object that onCreate reads
        // next.
        enrollSession = ScannerSettings.getInstance(this);
        fingerNdk = TaltefenSdkManager.getInstance().getNdk();

        enrollMode = enrollSession.getMode();
        currentState = "1";
        // -1 marks that no gender or age has been chosen. Step 1 blocks the navigation bar until
        // both change.
        genderIndex = -1;
        ageIndex = -1;
        firstEntry = true;
        // Defaults to a secure window. Only non-ticket ISO mode replaces this, in onCreate.
        secureWindow = true;
    }

    /**
     * 성별/나이 입력 화면을 표시한다.
     */
    private void showGenderAgeStage() {

        bodyLayout.removeAllViews();
        bodyLayout.removeAllViewsInLayout();

        // Also reached from the instruction page's summary rows and from Back in step 2, so it
        // must rebuild the page from the current gender and age fields.
        currentState = "1";
        setActionBarTitle(getResources().getString(StringIds.taltefen_action_bar_title_1));
        setNavigationTitle(getResources().getString(StringIds.taltefen_navigation_bar_title_1));

        updateNavigationBackground();

        navigationBar.setClickable(true);
        navigationTitle.setTextColor(ContextCompat.getColor(this, ColorRes.color_text_2));

        final View indicator = getLayoutInflater().inflate(LayoutIds.taltefen_view_stage_1_new, null);

        TextView header = (TextView) indicator.findViewById(ResourceIds.textView_title_2);
        RadioButton maleIcon = (RadioButton) indicator.findViewById(ResourceIds.radioButton_gender_male);
        RadioButton femaleIcon = (RadioButton) indicator.findViewById(ResourceIds.radioButton_gender_female);
        RadioButton child = (RadioButton) indicator.findViewById(ResourceIds.radioButton_age_6);
        RadioButton teenager = (RadioButton) indicator.findViewById(ResourceIds.radioButton_age_5);
        RadioButton twenties = (RadioButton) indicator.findViewById(ResourceIds.radioButton_age_4);
        RadioButton thirties = (RadioButton) indicator.findViewById(ResourceIds.radioButton_age_3);
        RadioButton older = (RadioButton) indicator.findViewById(ResourceIds.radioButton_age_2);

        View separator = (View) indicator.findViewById(ResourceIds.view_separated_line);
        separator.setBackgroundColor(primaryDarkColor);
        separator.setAlpha(0.8f);

        // setButtonTintList needs API 21, so older devices keep the default radio colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tintRadioButton(maleIcon, primaryDarkColor);
            tintRadioButton(femaleIcon, primaryDarkColor);
            tintRadioButton(child, primaryDarkColor);
            tintRadioButton(teenager, primaryDarkColor);
            tintRadioButton(twenties, primaryDarkColor);
            tintRadioButton(thirties, primaryDarkColor);
            tintRadioButton(older, primaryDarkColor);
        }

        header.setText(getResources().getString(StringIds.taltefen_enroll_title_5_new));

        // Two leading spaces put a gap between each radio circle and its label.
        String buttonPadding = "  ";
        maleIcon.setText(buttonPadding + getResources().getString(StringIds.taltefen_gender_1));
        femaleIcon.setText(buttonPadding + getResources().getString(StringIds.taltefen_gender_2));
        child.setText(buttonPadding + getResources().getString(StringIds.taltefen_age_6));
        teenager.setText(buttonPadding + getResources().getString(StringIds.taltefen_age_5));
        twenties.setText(buttonPadding + getResources().getString(StringIds.taltefen_age_4));
        thirties.setText(buttonPadding + getResources().getString(StringIds.taltefen_age_3));
        older.setText(buttonPadding + getResources().getString(StringIds.taltefen_age_2));
        header.setTextColor(accentColor);

        // Each gender listener records its index and enables the navigation bar only if an age is
        // already set. For example, choosing maleIcon while ageIndex is -1 leaves the bar
        // disabled.
        maleIcon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    genderIndex = 0;

                    if (-1 == ageIndex) {
                        navigationBar.setEnabled(false);
                    } else {
                        navigationBar.setEnabled(true);
                    }
                }
            }
        });
        femaleIcon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    genderIndex = 1;

                    if (-1 == ageIndex) {
                        navigationBar.setEnabled(false);
                    } else {
                        navigationBar.setEnabled(true);
                    }
                }
            }
        });

        // Each age listener mirrors the gender rule: it records its index and enables the bar only
        // when genderIndex is no longer -1.
        child.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    ageIndex = 6;

                    if (-1 == genderIndex) {
                        navigationBar.setEnabled(false);
                    } else {
                        navigationBar.setEnabled(true);
                    }
                }
            }
        });

        teenager.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    ageIndex = 5;

                    if (-1 == genderIndex) {
                        navigationBar.setEnabled(false);
                    } else {
                        navigationBar.setEnabled(true);
                    }
                }
            }
        });

        twenties.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    ageIndex = 4;

                    if (-1 == genderIndex) {
                        navigationBar.setEnabled(false);
                    } else {
                        navigationBar.setEnabled(true);
                    }
                }
            }
        });

        thirties.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    ageIndex = 3;

                    if (-1 == genderIndex) {
                        navigationBar.setEnabled(false);
                    } else {
                        navigationBar.setEnabled(true);
                    }
                }
            }
        });

        older.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    ageIndex = 2;

                    if (-1 == genderIndex) {
                        navigationBar.setEnabled(false);
                    } else {
                        navigationBar.setEnabled(true);
                    }
                }
            }
        });

        // The listeners are attached above, so these setChecked calls run them and write the same
        // values back. With genderIndex -1 no gender button is checked.
        switch (genderIndex) {
            case 0:
                maleIcon.setChecked(true);
                break;
            case 1:
                femaleIcon.setChecked(true);
                break;
        }

        switch (ageIndex) {
            case 2:
                older.setChecked(true);
                break;
            case 3:
                thirties.setChecked(true);
                break;
            case 4:
                twenties.setChecked(true);
                break;
            case 5:
                teenager.setChecked(true);
                break;
            case 6:
                child.setChecked(true);
                break;
            // On first entry the child button is checked, which sets ageIndex to 6 through its
            // listener. The bar stays disabled until a gender is picked.
            case -1:
                child.setChecked(true);
                break;
        }

        bodyLayout.addView(indicator);
    }

    /**
     * 지문 선택 화면을 표시한다.
     */
    private void showFingerStage() {

        bodyLayout.removeAllViews();
        bodyLayout.removeAllViewsInLayout();

        // The body height and width were set by layoutViews, and they size the finger pad below.
        ViewGroup.LayoutParams frameLayoutLayoutParams = bodyLayout.getLayoutParams();

        currentState = "2";
        setActionBarTitle(getResources().getString(StringIds.taltefen_action_bar_title_1));
        setNavigationTitle(getResources().getString(StringIds.taltefen_navigation_bar_title_1));

        updateNavigationBackground();

        navigationBar.setClickable(true);
        navigationTitle.setTextColor(ContextCompat.getColor(this, ColorRes.color_text_2));

        final View layout = getLayoutInflater().inflate(LayoutIds.taltefen_view_stage_2_finger, null);

        TextView title = (TextView) layout.findViewById(ResourceIds.textView_title_2);
        LinearLayout frameLayout = (LinearLayout) layout.findViewById(ResourceIds.linearLayout_10finger);
        ViewGroup.LayoutParams fpadLayoutParams = frameLayout.getLayoutParams();

        // Worked example: a body of 1080 × 1851 gives min(1851 × 6 / 10 = 1110, 1080) = 1080, so
        // the pad is 1080 wide and 1080 × 7 / 10 = 756 tall.
        int side = Math.min(frameLayoutLayoutParams.height * 6 / 10, frameLayoutLayoutParams.width);
        fpadLayoutParams.width = side;
        fpadLayoutParams.height = side * 7 / 10;
        frameLayout.setLayoutParams(fpadLayoutParams);

        enrollSession.isSingleMatch();

        TextView leftHand = (TextView) layout.findViewById(ResourceIds.textView_left_hand);
        TextView rightHand = (TextView) layout.findViewById(ResourceIds.textView_right_hand);

        // Mode 1 shows plain hand labels. Other modes add the two fingers, listed index/middle for
        // the left hand and middle/index for the right.
        if (1 == enrollMode) {
            leftHand.setText(getResources().getString(StringIds.taltefen_left_hand));
            rightHand.setText(getResources().getString(StringIds.taltefen_right_hand));
        } else {
            leftHand.setText(getResources().getString(StringIds.taltefen_left_hand) + "\n" + getResources().getString(StringIds.taltefen_index_finger) + "/" + getResources().getString(StringIds.taltefen_middle_finger));
            rightHand.setText(getResources().getString(StringIds.taltefen_right_hand) + "\n" + getResources().getString(StringIds.taltefen_middle_finger) + "/" + getResources().getString(StringIds.taltefen_index_finger));
        }

        title.setTextColor(accentColor);

        final ImageView rightFingerPadSecond = (ImageView) layout.findViewById(ResourceIds.imageView_finger_select_right_hand);
        final ImageView leftFingerPadSecond = (ImageView) layout.findViewById(ResourceIds.imageView_finger_select_left_hand);
        // Both hands use the right-hand artwork, and the left copy is mirrored with scaleX -1.
        if (1 == enrollMode) {
            rightFingerPadSecond.setImageResource(DrawableRes.image_hand_right_transparent_basic);
            leftFingerPadSecond.setImageResource(DrawableRes.image_hand_right_transparent_basic);
            leftFingerPadSecond.setScaleX(-1);
        } else if (2 == enrollMode) {
            rightFingerPadSecond.setImageResource(DrawableRes.image_hand_right_transparent);
            leftFingerPadSecond.setImageResource(DrawableRes.image_hand_right_transparent);
            leftFingerPadSecond.setScaleX(-1);
        }

        rightFingerPadSecond.setColorFilter(getResources().getColor(ColorRes.color_finger_index_image));
        leftFingerPadSecond.setColorFilter(getResources().getColor(ColorRes.color_finger_index_image));

        final ImageView leftThumb = (ImageView) layout.findViewById(ResourceIds.imageView_left_selected_thumb);
        final ImageView leftIndexFinger = (ImageView) layout.findViewById(ResourceIds.imageView_left_selected_index);
        final ImageView leftMiddleFinger = (ImageView) layout.findViewById(ResourceIds.imageView_left_selected_middle);
        final ImageView leftRingFinger = (ImageView) layout.findViewById(ResourceIds.imageView_left_selected_ring);
        final ImageView leftLittleFinger = (ImageView) layout.findViewById(ResourceIds.imageView_left_selected_little);

        final ImageView rightThumb = (ImageView) layout.findViewById(ResourceIds.imageView_right_selected_thumb);
        final ImageView rightIndexFinger = (ImageView) layout.findViewById(ResourceIds.imageView_right_selected_index);
        final ImageView rightMiddleFinger = (ImageView) layout.findViewById(ResourceIds.imageView_right_selected_middle);
        final ImageView rightRingFinger = (ImageView) layout.findViewById(ResourceIds.imageView_right_selected_ring);
        final ImageView rightLittleFinger = (ImageView) layout.findViewById(ResourceIds.imageView_right_selected_little);

        final View leftThumbPlace = (View) layout.findViewById(ResourceIds.view_left_thumb);
        final View leftIndexPlace = (View) layout.findViewById(ResourceIds.view_left_index);
        final View leftMiddlePlace = (View) layout.findViewById(ResourceIds.view_left_middle);
        final View leftRingPlace = (View) layout.findViewById(ResourceIds.view_left_ring);
        final View leftLittlePlace = (View) layout.findViewById(ResourceIds.view_left_little);

        final View rightThumbPlace = (View) layout.findViewById(ResourceIds.view_right_thumb);
        final View rightIndexPlace = (View) layout.findViewById(ResourceIds.view_right_index);
        final View rightMiddlePlace = (View) layout.findViewById(ResourceIds.view_right_middle);
        final View rightRingPlace = (View) layout.findViewById(ResourceIds.view_right_ring);
        final View rightLittlePlace = (View) layout.findViewById(ResourceIds.view_right_little);

        // The order makes fingerPads[n - 1] the marker for finger number n: the right hand is 1 to
        // 5 and the left hand is 6 to 10. selectFingerView relies on this.
        final ImageView fingerPads[] = {rightThumb, rightIndexFinger, rightMiddleFinger, rightRingFinger, rightLittleFinger, leftThumb, leftIndexFinger, leftMiddleFinger, leftRingFinger, leftLittleFinger};

        // Outside single-finger mode only the index and middle targets stay visible and clickable.
        // Thumbs, ring and little fingers are hidden and disabled on both hands.
        if (1 != enrollMode) {

            leftThumb.setVisibility(View.INVISIBLE);
            leftRingFinger.setVisibility(View.INVISIBLE);
            leftLittleFinger.setVisibility(View.INVISIBLE);
            rightThumb.setVisibility(View.INVISIBLE);
            rightRingFinger.setVisibility(View.INVISIBLE);
            rightLittleFinger.setVisibility(View.INVISIBLE);

            leftThumbPlace.setEnabled(false);
            leftRingPlace.setEnabled(false);
            leftLittlePlace.setEnabled(false);
            rightThumbPlace.setEnabled(false);
            rightRingPlace.setEnabled(false);
            rightLittlePlace.setEnabled(false);
        }

        int size = fingerPads.length;
        for (int i = 0; i < size; i++) {
            fingerPads[i].setColorFilter(primaryDarkColor);
        }

        if (selectedFinger >= 1 && selectedFinger <= 10) { // 이전 화면에서 선택된 손가락이 있을 때

            int fingerFlag = selectedFinger;
            // Cleared before the call so selectFingerView treats the earlier finger as a new
            // selection. Otherwise it would see the same value again and toggle the choice off.
            selectedFinger = 0;
            selectFingerView(fingerPads, fingerFlag);
        } else { // 처음 들어왔을 때

            // On first entry the selectable markers pulse to invite a choice, and the bar stays
            // disabled until one is tapped.
            if (1 == enrollMode) {

                for (int i = 0; i < 10; i++) {
                    fingerPads[i].startAnimation(AnimationUtils.loadAnimation(this, AnimRes.alpha_for_palm_sub_line));
                }

            } else {

                rightIndexFinger.startAnimation(AnimationUtils.loadAnimation(this, AnimRes.alpha_for_palm_sub_line));
                rightMiddleFinger.startAnimation(AnimationUtils.loadAnimation(this, AnimRes.alpha_for_palm_sub_line));
                leftIndexFinger.startAnimation(AnimationUtils.loadAnimation(this, AnimRes.alpha_for_palm_sub_line));
                leftMiddleFinger.startAnimation(AnimationUtils.loadAnimation(this, AnimRes.alpha_for_palm_sub_line));
            }

            navigationBar.setEnabled(false);
        }

        // Maps each touch area to its finger number, using the same numbering as the fingerPads
        // order above.
        View.OnClickListener fingerPadListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == ResourceIds.view_left_thumb) {
                    selectFingerView(fingerPads, 6);
                } else if (id == ResourceIds.view_left_index) {
                    selectFingerView(fingerPads, 7);
                } else if (id == ResourceIds.view_left_middle) {
                    selectFingerView(fingerPads, 8);
                } else if (id == ResourceIds.view_left_ring) {
                    selectFingerView(fingerPads, 9);
                } else if (id == ResourceIds.view_left_little) {
                    selectFingerView(fingerPads, 10);
                } else if (id == ResourceIds.view_right_thumb) {
                    selectFingerView(fingerPads, 1);
                } else if (id == ResourceIds.view_right_index) {
                    selectFingerView(fingerPads, 2);
                } else if (id == ResourceIds.view_right_middle) {
                    selectFingerView(fingerPads, 3);
                } else if (id == ResourceIds.view_right_ring) {
                    selectFingerView(fingerPads, 4);
                } else if (id == ResourceIds.view_right_little) {
                    selectFingerView(fingerPads, 5);
                }
            }
        };

        leftThumbPlace.setOnClickListener(fingerPadListener);
        leftIndexPlace.setOnClickListener(fingerPadListener);
        leftMiddlePlace.setOnClickListener(fingerPadListener);
        leftRingPlace.setOnClickListener(fingerPadListener);
        leftLittlePlace.setOnClickListener(fingerPadListener);

        rightThumbPlace.setOnClickListener(fingerPadListener);
        rightIndexPlace.setOnClickListener(fingerPadListener);
        rightMiddlePlace.setOnClickListener(fingerPadListener);
        rightRingPlace.setOnClickListener(fingerPadListener);
        rightLittlePlace.setOnClickListener(fingerPadListener);

        bodyLayout.addView(layout);
    }

    /**
     * 손바닥 선택 화면을 표시한다.
     */
    private void showPalmStage() {

        bodyLayout.removeAllViews();
        bodyLayout.removeAllViewsInLayout();

        // The palm choice shares state "2" with the finger choice, so the navigation and back
        // handlers treat both the same way.
        currentState = "2";
        setActionBarTitle(getResources().getString(StringIds.taltefen_action_bar_title_1));
        setNavigationTitle(getResources().getString(StringIds.taltefen_navigation_bar_title_1));

        updateNavigationBackground();

        navigationBar.setClickable(true);
        navigationTitle.setTextColor(ContextCompat.getColor(this, ColorRes.color_text_2));

        View layout = getLayoutInflater().inflate(LayoutIds.taltefen_view_stage_2_palm, null);
        TextView title = (TextView) layout.findViewById(ResourceIds.textView_title_2);
        final ImageView leftPalm = (ImageView) layout.findViewById(ResourceIds.imageView_left_hand);
        final ImageView rightPalm = (ImageView) layout.findViewById(ResourceIds.imageView_right_hand);
        title.setTextColor(accentColor);

        boolean isLeftSelected = false;
        boolean isRightSelected = false;

        // An earlier value of 7, 8 or 789 counts as the left hand, and 2, 3 or 234 as the right. A
        // finger choice carried over from another mode therefore preselects a hand.
        if ((7 == selectedFinger) || (8 == selectedFinger) || (789 == selectedFinger)) {
            isLeftSelected = true;
            isRightSelected = false;

            navigationBar.setEnabled(true);
        } else if ((2 == selectedFinger) || (3 == selectedFinger) || (234 == selectedFinger)) {
            isLeftSelected = false;
            isRightSelected = true;

            navigationBar.setEnabled(true);
        } else {
            isLeftSelected = false;
            isRightSelected = false;

            navigationBar.setEnabled(false);
        }

        leftPalm.setImageResource(isLeftSelected ? DrawableRes.btn_handselect_1_selected : DrawableRes.btn_handselect_1_nor);
        rightPalm.setImageResource(isRightSelected ? DrawableRes.btn_handselect_2_selected : DrawableRes.btn_handselect_2_nor);

        // Tints are applied only on API 21 and above, so older devices show the untinted artwork.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            leftPalm.setColorFilter(isLeftSelected ? primaryDarkColor : Color.LTGRAY);
            rightPalm.setColorFilter(isRightSelected ? primaryDarkColor : Color.LTGRAY);
        }

        leftPalm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean isLeftSelected = false;
                boolean isRightSelected = false;

                // Toggles the left hand. A current value that is neither 0 nor a right-hand value
                // (for example 789 or 7) clears to 0 and disables the bar. Otherwise the value
                // becomes 789. Worked: 234 becomes 789, and 789 becomes 0.
                if (0 != selectedFinger && 234 != selectedFinger && 2 != selectedFinger && 3 != selectedFinger) {
                    selectedFinger = 0;
                    navigationBar.setEnabled(false);
                } else {
                    selectedFinger = 789;
                    navigationBar.setEnabled(true);
                    isLeftSelected = true;
                }

                leftPalm.setImageResource(isLeftSelected ? DrawableRes.btn_handselect_1_selected : DrawableRes.btn_handselect_1_nor);
                rightPalm.setImageResource(isRightSelected ? DrawableRes.btn_handselect_2_selected : DrawableRes.btn_handselect_2_nor);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    leftPalm.setColorFilter(isLeftSelected ? primaryDarkColor : Color.LTGRAY);
                    rightPalm.setColorFilter(isRightSelected ? primaryDarkColor : Color.LTGRAY);
                }
            }
        });
        rightPalm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                boolean isLeftSelected = false;
                boolean isRightSelected = false;

                // Mirror of the left-hand rule. 789 becomes 234, 234 becomes 0, and 0 becomes 234.
                if (0 != selectedFinger && 789 != selectedFinger && 7 != selectedFinger && 8 != selectedFinger) {
                    selectedFinger = 0;
                    navigationBar.setEnabled(false);
                } else {
                    selectedFinger = 234;
                    navigationBar.setEnabled(true);
                    isRightSelected = true;
                }

                leftPalm.setImageResource(isLeftSelected ? DrawableRes.btn_handselect_1_selected : DrawableRes.btn_handselect_1_nor);
                rightPalm.setImageResource(isRightSelected ? DrawableRes.btn_handselect_2_selected : DrawableRes.btn_handselect_2_nor);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    leftPalm.setColorFilter(isLeftSelected ? primaryDarkColor : Color.LTGRAY);
                    rightPalm.setColorFilter(isRightSelected ? primaryDarkColor : Color.LTGRAY);
                }
            }
        });

        bodyLayout.addView(layout);
    }

    /**
     * 튜토리얼 화면을 표시한다.
     */
    private void showTutorialStage() {

        bodyLayout.removeAllViews();
        bodyLayout.removeAllViewsInLayout();

        // Step 5 is entered only after a DIFFERENT_AREA camera result. It starts at page stage 1
        // so the navigation bar pages through before capture.
        currentState = "5";
        stage = 1;

        setActionBarTitle(getResources().getString(StringIds.taltefen_action_bar_title_2));
        setNavigationTitle(getResources().getString(StringIds.taltefen_navigation_bar_title_1));
        final View mainLayout = getLayoutInflater().inflate(LayoutIds.taltefen_view_stage_3, null);

        final TextView title = (TextView) mainLayout.findViewById(ResourceIds.textView_title_2);
        final TextView subTitle = (TextView) mainLayout.findViewById(ResourceIds.textView_title_3);
        gifPager = (TaltefenViewPager) mainLayout.findViewById(ResourceIds.viewPager_gif);
        final CircleIndicatorView indicator = (CircleIndicatorView) mainLayout.findViewById(ResourceIds.circleIndicatorView);

        title.setText(getResources().getString(StringIds.taltefen_enroll_title_7));
        subTitle.setText("");
        title.setTextColor(accentColor);

        // Three pages, with the adapter flag true. The fragments therefore load the img_tuto-3-1
        // to 3-3 animations at a width derived from the screen ratio.
        TutorialPagerAdapter adapter = new TutorialPagerAdapter(getSupportFragmentManager(), 3, true);
        gifPager.setAdapter(adapter);
        gifPager.setOffscreenPageLimit(1);
        gifPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            // Keeps stage equal to page + 1 so the navigation handler knows when to start capture.
            // On page 2 the bar text changes to the capture label.
            @Override
            public void onPageSelected(int position) {

                indicator.selectPage(position);

                String titleText;
                if (position == 0) {
                    stage = 1;
                    titleText = getResources().getString(StringIds.taltefen_enroll_title_7);
                    setNavigationTitle(getResources().getString(StringIds.taltefen_navigation_bar_title_1));
                } else if (1 == position) {
                    stage = 2;
                    titleText = getResources().getString(StringIds.taltefen_enroll_title_8);
                    setNavigationTitle(getResources().getString(StringIds.taltefen_navigation_bar_title_1));
                } else if (2 == position) {
                    if (!quickTransition) {
                        navigationBar.setEnabled(false);
                    }
                    stage = 3;

                    titleText = getResources().getString(3 == enrollMode ? StringIds.taltefen_enroll_title_9_palm : StringIds.taltefen_enroll_title_9_finger);
                    setNavigationTitle(getResources().getString(StringIds.taltefen_navigation_bar_title_2));
                } else {
                    titleText = "";
                }

                title.setText(titleText);
                subTitle.setText("");

                // Every page change ends with the bar enabled and its state-list background
                // rebuilt.
                navigationBar.setEnabled(true);
                updateNavigationBackground();
            }
        });

        gifPager.setCurrentItem(0);

        // The indicator dot count follows the adapter, with 3 as the fallback when no adapter is
        // attached.
        int indicatorCount = (null != gifPager.getAdapter()) ? gifPager.getAdapter().getCount() : 3;

        indicator.setup(indicatorCount, DrawableRes.circle_default_indicator, DrawableRes.circle_selected_indicator);

        bodyLayout.addView(mainLayout);

        // Once this pager has been shown, later captures pass false through setEnabled.
        firstEntry = false;

    }

    final void updateNavigationBackground() {
        // A non-zero primaryDarkColor builds a state list: a resource colour when disabled, the
        // colour itself when enabled, and a lighter colour when pressed. A value of 0 uses the
        // drawable selector.
        if (0 != primaryDarkColor) {
            StateListDrawable listDrawable = new StateListDrawable();

            int red = (Color.red(primaryDarkColor) + 240);
            int green = (Color.green(primaryDarkColor) + 240);
            int blue = (Color.blue(primaryDarkColor) + 240);
            // Averages each channel with 240. For example, (0, 64, 128) becomes ((0 + 240) >> 1,
            // (64 + 240) >> 1, (128 + 240) >> 1) = (120, 152, 184).
            int pressedColor = Color.rgb(red >> 1, green >> 1, blue >> 1);

            listDrawable.addState(new int[]{-android.R.attr.state_enabled}, new ColorDrawable(ContextCompat.getColor(this, ColorRes.color_navigation_bar_2)));
            listDrawable.addState(new int[]{android.R.attr.state_enabled, -android.R.attr.state_pressed}, new ColorDrawable(primaryDarkColor));
            listDrawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
            navigationBar.setBackground(listDrawable);
        } else {
            navigationBar.setBackgroundResource(DrawableRes.selector_navigation_bar);
        }
    }

    /**
     * 지문/손바닥 입력을 위한 카메라 액티비티를 호출한다.
     */
    private void startCameraCapture() {

        // Without the CAMERA permission only a toast is shown. No permission request is made, and
        // the user stays on the current step.
        boolean permission = (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED);
        if (permission) {

            Toast.makeText(this, getResources().getString(StringIds.taltefen_toast_message_7), Toast.LENGTH_LONG).show();
            return;
        }

        TicketData data = new TicketData();
        int result;

        if (enrollSession.isSign() || enrollSession.isSignLoc()) {
            // Sign and sign-loc modes call IIIIIIll with 1, 1 and a null array, skipping the
            // auxiliary file.
            result = fingerNdk.IIIIIIll(this, enrollMode, 1, 1, null);
        } else {
            // The auxiliary file sits under the app files directory. Palm mode uses AuxData.bin
            // and the finger modes use AuxDataForFinger.bin.
            String auxDataPath = getFilesDir().getPath() + File.separator + "TaltefenSDK_2.x" + File.separator;
            String auxDataFileName = (3 == enrollMode) ? "AuxData.bin" : "AuxDataForFinger.bin";
            File file = new File(auxDataPath + auxDataFileName);

            long[] auxData = new long[1];
            // If the file exists it is loaded and passed in with flag 1. If not, the call gets
            // flag 0 and whatever it leaves in auxData[0] is saved to the file for the next run.
            if (file.exists()) {
                auxData[0] = fingerNdk.SecureObjectLoad(file.getPath());
                result = fingerNdk.IIIIIIll(this, enrollMode, 1, 1, auxData);
            } else {
                result = fingerNdk.IIIIIIll(this, enrollMode, 1, 0, auxData);
                fingerNdk.SecureObjectSave(file.getPath(), auxData[0]);
            }
            // The loaded or created object is freed after the call. A slot that stayed 0 is not
            // passed to SecureObjectFree.
            if (auxData[0] != 0) {
                fingerNdk.SecureObjectFree(auxData);
            }
        }
        // SDK 초기화시 실패하는 경우, 카메라 화면을 실행하지 않는다.
        if (0 != result) {
            // The camera is not opened. The caller receives the "AUX" action with RESULT_CANCELED.
            finishWithResult("AUX", Activity.RESULT_CANCELED);
            return;
        }

        Intent cameraIntent = new Intent(this, (3 == enrollMode) ? TaltefenPalmCameraActivity.class : TaltefenFingerCameraActivity.class);

        // 카메라 액티비티에 전달할 정보를 담는다.
        if (enrollSession.isIsoMode()) {
            enrollSession.setIsoDataIndex(enrollMode, selectedFinger);
            // Ticket mode only re-asserts secureWindow and sends the common fields below. The sign
            // and sign-loc branches add their own data.
            if (enrollSession.isTicketOn()) {
                secureWindow = true;
            } else if (enrollSession.isSign()) {
                data.setEmail(authData);
                data.setSignatureBytes(auxKey);
                data.setRetryCount(templateCount);
                data.setItems(extraStrings);
                data.setActive(secureWindow);
                data.setSelected(differentArea);
            } else if (enrollSession.isSignLoc()) {
                data.setEmail(authData);
                data.setEncrypted(palmData);
                data.setSignatureBytes(auxKey);
                data.setActive(secureWindow);
            } else {
                data.setActive(secureWindow);
            }
        } else {
            enrollSession.setIsoDataIndex(enrollMode, selectedFinger);
        }

        // The colours travel in the same fields onCreate reads them from, so the camera screen can
        // use the same theme.
        data.setPageSize(accentColor);
        data.setPageIndex(primaryDarkColor);
        data.setTicketNumber("enroll");
        // The chosen finger or palm value (1 to 10, 234 or 789) goes to the camera through
        // setCount.
        data.setCount(selectedFinger);
        data.setEnabled(firstEntry);

        cameraIntent.putExtra("taltefen_data", data);
        // The result comes back in onActivityResult and is matched on requestCode. The transition
        // override removes the open animation.
        startActivityForResult(cameraIntent, requestCode);
        overridePendingTransition(0, 0);
    }

    /**
     * 액티비티의 상태값을 해제한다.
     */
    private void releaseSession() {

        // Clears the session flag and then frees the handles. It is called from finishWithResult
        // after the result Intent has been built.
        enrollSession.setFlagValue(false);
        freeSecureObjects(enrollMode);
    }

    /**
     * 등록된 템플릿과 관련된 메모리 자원을 반환한다.
     *
     * @param mode - 모드
     */
    private void freeSecureObjects(int mode) {

        if (null != fingerHandles && null != fingerNdk) {
            // Walks slots 1 to 10 only, so slot 0 is left alone. Values recognised by
            // hasResultName are not passed to SecureObjectFree.
            for (int i = 1; i < 11; i++) {
                if ((0 != fingerHandles[i]) && !FingerHelper.hasResultName((int) fingerHandles[i])) {

                    fingerNdk.SecureObjectFree(new long[]{fingerHandles[i]});
                    fingerHandles[i] = 0;
                }
            }

            // The array is dropped after freeing. Any code that indexes the handle arrays after
            // this call must load them again first, as onActivityResult does in stored-in-SDK
            // mode.
            fingerHandles = null;
        }

        if (null != palmHandles && null != fingerNdk) {
            for (int i = 1; i < 11; i++) {
                if ((0 != palmHandles[i]) && !FingerHelper.hasResultName((int) palmHandles[i])) {

                    fingerNdk.SecureObjectFree(new long[]{palmHandles[i]});
                    palmHandles[i] = 0;
                }
            }

            palmHandles = null;
        }

        if (null != isoData) {
            // The ISO bytes are zero-filled in place before the reference is dropped.
            Arrays.fill(isoData, (byte) 0);
            isoData = null;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void tintRadioButton(RadioButton radioButton, int color) {
        // Gray when unchecked and the given colour when checked. setButtonTintList exists only
        // from API 21, hence the annotation.
        radioButton.setButtonTintList(new ColorStateList(new int[][]{new int[]{-android.R.attr.state_checked}, new int[]{android.R.attr.state_checked}}, new int[]{Color.GRAY, color}));
    }

    private void setActionBarTitle(String title) {
        actionBarTitle.setText(title);
    }

    /**
     * 액티비티 실행 결과를 설정한다
     *
     * @param action     - 결과값
     * @param resultCode - 결과 코드
     */
    final void finishWithResult(String action, int resultCode) {

        Intent resultIntent;

        // The session flag is cleared before anything else, including early finishes from onCreate
        // before any view is bound.
        enrollSession.setFlagValue(false);

        // In ISO mode a fresh Intent is always created. Only a "result_success" action fills it,
        // so every other action returns an Intent carrying just the action string.
        if (enrollSession.isIsoMode()) {

            resultIntent = new Intent();

            if ("result_success".equals(action)) {
                // Ticket mode returns only the token read from the camera result.
                if (enrollSession.isTicketOn()) {
                    resultIntent.putExtra("token", token);
                } else {

                    if (enrollSession.isSign()) {
                        resultIntent.putExtra("token", FingerHelper.getAuthToken());
                        resultIntent.putExtra("encrypted_template_hash", encryptedTemplateHash.clone());
                        resultIntent.putExtra("encrypted_template", encryptedTemplate.clone());
                        resultIntent.putExtra("encrypted_secret_key", encryptedSecretKey.clone());

                        // Indexed copies follow the single values. For example, a templateCount of
                        // 2 adds "encrypted_template_hash0" and "encrypted_template_hash1", and
                        // the same for the other two names.
                        for (int t = 0; t < templateCount; t++) {
                            resultIntent.putExtra("encrypted_template_hash" + t, encryptedTemplateHashes.get(t));
                            resultIntent.putExtra("encrypted_template" + t, encryptedTemplates.get(t));
                            resultIntent.putExtra("encrypted_secret_key" + t, encryptedSecretKeys.get(t));
                        }
                    } else if (enrollSession.isSignLoc()) {
                        // In sign-loc mode a scanner returns iso_data, and only when it is an ISO
                        // scanner. Otherwise the four encrypted values are returned, each cloned
                        // if present and null if absent.
                        if (enrollSession.isScanner()) {
                            if (enrollSession.isIsoScanner()) {
                                resultIntent.putExtra("iso_data", (null == isoData) ? null : isoData.clone());
                            }
                        } else {
                            resultIntent.putExtra("encrypted_token", (null == encryptedToken) ? null : encryptedToken.clone());
                            resultIntent.putExtra("encrypted_template", (null == encryptedTemplate) ? null : encryptedTemplate.clone());
                            resultIntent.putExtra("encrypted_secret_key", (null == encryptedSecretKey) ? null : encryptedSecretKey.clone());
                            resultIntent.putExtra("encrypted_reg_data_hash", (null == encryptedRegDataHash) ? null : encryptedRegDataHash.clone());
                        }
                    } else {
                        resultIntent.putExtra("token", FingerHelper.getAuthToken());
                        resultIntent.putExtra("iso_data", (null == isoData) ? null : isoData.clone());
                    }

                    if (2 == enrollMode) {
                        resultIntent.putExtra("is_success_two_fingers", twoFingersSuccess);
                    }
                    // Every non-ticket ISO success returns private_info. The two-finger flag is
                    // added only in mode 2.
                    resultIntent.putExtra("private_info", privateInfo);
                }
            }
        } else {
            if ("result_success".equals(action)) {

                // Outside ISO mode, success returns an empty Intent in stored-in-SDK mode and the
                // exported templates otherwise. The auth token is added in both cases.
                resultIntent = enrollSession.isStoredInSdkMode() ? (new Intent()) : buildResultIntent();
                resultIntent.putExtra("token", FingerHelper.getAuthToken());
            } else {
                resultIntent = new Intent();
            }
        }

        // The action string is the outcome code the caller reads, set alongside the numeric result
        // code.
        resultIntent.setAction(action);
        setResult(resultCode, resultIntent);

        // Handles are freed only after buildResultIntent has exported them. Reversing these steps
        // would export from released handles.
        releaseSession();
        // finishWithResult can be reached from Back, the navigation bar, the timeout and
        // finishPendingTask, so finish is skipped when it has already started.
        if (!isFinishing())
            finish();
    }

    /**
     * 스캔 전 안내 화면을 표시한다.
     *
     * @param isReEntry - 페이지 변경 리스너에 전달되는 값
     */
    private void showInstructionStage(final boolean isReEntry) {

        bodyLayout.removeAllViews();
        bodyLayout.removeAllViewsInLayout();

        // Uses the body size from layoutViews to size the pager.
        final ViewGroup.LayoutParams rootViewParams = bodyLayout.getLayoutParams();

        currentState = "3";
        // Step 3 starts at page stage 1. The delayed unlock below only acts while both of these
        // still hold.
        stage = 1;

        setActionBarTitle(getResources().getString(StringIds.taltefen_action_bar_title_2));
        setNavigationTitle(enrollSession.isFastTutorial() ? getResources().getString(StringIds.taltefen_navigation_bar_title_2) : getResources().getString(StringIds.taltefen_navigation_bar_title_1));

        updateNavigationBackground();

        navigationBar.setClickable(true);
        navigationTitle.setTextColor(ContextCompat.getColor(this, ColorRes.color_text_2));

        final View layout = getLayoutInflater().inflate(LayoutIds.taltefen_view_stage_3, null);
        final TextView title = (TextView) layout.findViewById(ResourceIds.textView_title_2);
        final TextView subTitle = (TextView) layout.findViewById(ResourceIds.textView_title_3);

        gifPager = (TaltefenViewPager) layout.findViewById(ResourceIds.viewPager_gif);
        final CircleIndicatorView indicator = (CircleIndicatorView) layout.findViewById(ResourceIds.circleIndicatorView);

        title.setText(getResources().getString(StringIds.taltefen_enroll_title_2));
        subTitle.setText(getResources().getString(StringIds.taltefen_enroll_sub_title_2));
        title.setTextColor(accentColor);

        ViewGroup.LayoutParams params = gifPager.getLayoutParams();

        // The pager is square: min(60% of the body height, body width). With a 1080 × 1851 body it
        // is 1080 × 1080.
        int side = Math.min(rootViewParams.height * 6 / 10, rootViewParams.width);
        params.width = side;
        params.height = side;
        gifPager.setLayoutParams(params);
        // Swiping and the bar stay locked until the delayed runnable runs. The flat background set
        // just below replaces the state list until then.
        navigationBar.setEnabled(false);
        gifPager.setEnableSwipe(false);

        navigationBar.setBackgroundColor(ContextCompat.getColor(this, ColorRes.color_background));
        navigationTitle.setTextColor(ContextCompat.getColor(this, ColorRes.color_text_2));

        // The delay is 100 ms with skipTutorial, otherwise 1000 ms, or 500 ms when quickTransition
        // is true. fastTutorial then forces 100 ms whatever was picked.
        long tutorialDelay = enrollSession.isSkipTutorial() ? 100L : !quickTransition ? 1000L : 500L;

        tutorialDelay = enrollSession.isFastTutorial() ? 100L : tutorialDelay;

        navigationBar.postDelayed(new Runnable() {
            @Override
            public void run() {

                // If the user has left step 3 or moved off the first page before the delay ends,
                // nothing is unlocked.
                if (currentState.equals("3") && 1 == stage) {
                    gifPager.setEnableSwipe(true);
                    navigationBar.setEnabled(true);
                    updateNavigationBackground();
                }
            }
        }, tutorialDelay);

        // Same three-page adapter as the tutorial step, but with the flag false. The fragments
        // then load the step-1 and step-2 animations at 90% width.
        TutorialPagerAdapter adapter = new TutorialPagerAdapter(getSupportFragmentManager(), 3, false);
        gifPager.setAdapter(adapter);
        gifPager.setOffscreenPageLimit(1);
        // Page changes are handled by EnrollPageChangeListener. It receives the activity, the
        // indicator, isReEntry and both title views.
        gifPager.addOnPageChangeListener(new EnrollPageChangeListener(TaltefenEnrollActivity.this, indicator, isReEntry, title, subTitle));

        int indicatorCount = (null != gifPager.getAdapter()) ? gifPager.getAdapter().getCount() : 3;
        indicator.setup(indicatorCount, DrawableRes.circle_default_indicator, DrawableRes.circle_selected_indicator);
        // skipTutorial jumps straight to the last page. With 3 pages that is index 2.
        gifPager.setCurrentItem(enrollSession.isSkipTutorial() ? indicatorCount - 1 : 0);

        TextView tvPrivate1 = (TextView) layout.findViewById(ResourceIds.textView_privateInfo1);
        tvPrivate1.setVisibility(View.VISIBLE);

        TextView tvPrivate2 = (TextView) layout.findViewById(ResourceIds.textView_privateInfo2);
        tvPrivate2.setVisibility(View.VISIBLE);

        TextView tvPrivate3 = (TextView) layout.findViewById(ResourceIds.textView_privateInfo3);
        tvPrivate3.setVisibility(View.VISIBLE);

        // The three summary rows show the current gender, age and finger. An index with no
        // matching case leaves the text the layout supplies.
        switch (genderIndex) {
            case 0:
                tvPrivate1.setText(getResources().getString(StringIds.taltefen_gender_1));
                break;
            case 1:
                tvPrivate1.setText(getResources().getString(StringIds.taltefen_gender_2));
                break;
        }

        switch (ageIndex) {
            case 2:
                tvPrivate2.setText(getResources().getString(StringIds.taltefen_age_2));
                break;
            case 3:
                tvPrivate2.setText(getResources().getString(StringIds.taltefen_age_3));
                break;
            case 4:
                tvPrivate2.setText(getResources().getString(StringIds.taltefen_age_4));
                break;
            case 5:
                tvPrivate2.setText(getResources().getString(StringIds.taltefen_age_5));
                break;
            case 6:
                tvPrivate2.setText(getResources().getString(StringIds.taltefen_age_6));
                break;
        }

        tvPrivate3.setText(FingerHelper.getFingerName(this, selectedFinger));

        // Tapping a summary row goes back to the step that set it. Gender and age reopen step 1;
        // the finger row reopens the finger or palm choice.
        tvPrivate1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGenderAgeStage();
            }
        });
        tvPrivate2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGenderAgeStage();
            }
        });
        tvPrivate3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (3 == enrollMode) {
                    showPalmStage();
                } else {
                    showFingerStage();
                }
            }
        });

        bodyLayout.addView(layout);
    }

    /**
     * 선택된 지문 또는 손바닥을 표시한다.
     *
     * @param fingerPads - 지문 표시 뷰
     * @param flag       - 선택한 지문 번호
     */
    private void selectFingerView(final ImageView[] fingerPads, int flag) {

        // Tapping the already-chosen finger clears it. Mode 1 resets every marker to a stroke
        // circle, other modes hide them all, and the bar is disabled.
        if ((0 != selectedFinger) && flag == selectedFinger) {

            int size = fingerPads.length;
            for (int i = 0; i < size; i++) {
                fingerPads[i].clearAnimation();

                if (1 == enrollMode) {
                    fingerPads[i].setImageResource(DrawableRes.circle_selected_indicator_stroke);
                } else {
                    fingerPads[i].setAlpha(0.0f);
                }
            }

            selectedFinger = 0;
            navigationBar.setEnabled(false);
        } else {

            selectedFinger = flag;

            if (1 == enrollMode) {

                int size = fingerPads.length;
                for (int i = 0; i < size; i++) {
                    fingerPads[i].clearAnimation();
                    // Mode 1 draws a filled circle for the chosen finger and stroke circles for
                    // the rest, then blinks the chosen marker at index flag - 1.
                    fingerPads[i].setImageResource((i + 1 == selectedFinger) ? DrawableRes.circle_selected_indicator : DrawableRes.circle_selected_indicator_stroke);
                }

                fingerPads[flag - 1].startAnimation(AnimationUtils.loadAnimation(this, AnimRes.alpha_3_times));
            } else {

                for (int i = 0; i < 10; i++) {
                    // Two-finger mode shows only the chosen marker at full opacity and starts the
                    // blink on all ten.
                    fingerPads[i].setAlpha((i + 1 == selectedFinger) ? 1.0f : 0.0f);
                    fingerPads[i].startAnimation(AnimationUtils.loadAnimation(this, AnimRes.alpha_3_times));
                }

                // Unless single match is on, the partner finger is shown at 0.3 alpha. Choosing 7
                // shows pad 7 (finger 8), 8 shows pad 6 (finger 7), 2 shows pad 2 (finger 3), and
                // 3 shows pad 1 (finger 2).
                if (2 == enrollMode && !enrollSession.isSingleMatch()) {
                    if (7 == selectedFinger) {
                        fingerPads[7].setAlpha(0.3f);
                    } else if (8 == selectedFinger) {
                        fingerPads[6].setAlpha(0.3f);
                    } else if (2 == selectedFinger) {
                        fingerPads[2].setAlpha(0.3f);
                    } else if (3 == selectedFinger) {
                        fingerPads[1].setAlpha(0.3f);
                    }
                }
            }

            navigationBar.setEnabled(true);
        }
    }

    /**
     * 실행 중인 등록 액티비티를 종료한다.
     */
    public static void finishPendingTask() {
        // Uses the static reference set in onCreate to finish a running enrollment with
        // "result_finish_pre_task" and RESULT_CANCELED, then drops the reference.
        if (null != instance && !instance.isFinishing()) {
            instance.finishWithResult("result_finish_pre_task", Activity.RESULT_CANCELED);
            instance = null;
        }
    }

    /**
     * Holds the most recently created instance for finishPendingTask. Only that method clears it.
     */
    private static TaltefenEnrollActivity instance;

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {

        super.onActivityResult(reqCode, resultCode, data);

        if (requestCode == reqCode) {
            if (Activity.RESULT_OK == resultCode) {

                // Null data counts as false.
                twoFingersSuccess = (null != data) && data.getBooleanExtra("is_success_two_fingers", false);

                if (enrollSession.isIsoMode()) {
                    if (enrollSession.isTicketOn()) {

                        token = data.getStringExtra("token");
                    } else {

                        // Sign mode reads the single encrypted values, plus templateCount indexed
                        // triples when the count is above 0.
                        if (enrollSession.isSign()) {
                            encryptedTemplateHash = data.getByteArrayExtra("encrypted_template_hash");
                            encryptedTemplate = data.getByteArrayExtra("encrypted_template");
                            encryptedSecretKey = data.getByteArrayExtra("encrypted_secret_key");

                            if (templateCount > 0) {
                                encryptedTemplateHashes = new ArrayList<>();
                                encryptedTemplates = new ArrayList<>();
                                encryptedSecretKeys = new ArrayList<>();

                                for (int t = 0; t < templateCount; t++) {
                                    encryptedTemplateHashes.add(data.getByteArrayExtra("encrypted_template_hash" + t));
                                    encryptedTemplates.add(data.getByteArrayExtra("encrypted_template" + t));
                                    encryptedSecretKeys.add(data.getByteArrayExtra("encrypted_secret_key" + t));
                                }
                            }
                        } else if (enrollSession.isSignLoc()) {
                            if (enrollSession.isScanner()) {
                                if (enrollSession.isIsoScanner()) {
                                    isoData = data.getByteArrayExtra("iso_data");
                                }
                            } else {
                                encryptedRegDataHash = data.getByteArrayExtra("encrypted_reg_data_hash");
                                encryptedToken = data.getByteArrayExtra("encrypted_token");
                                encryptedTemplate = data.getByteArrayExtra("encrypted_template");
                                encryptedSecretKey = data.getByteArrayExtra("encrypted_secret_key");
                            }
                        } else {
                            isoData = data.getByteArrayExtra("iso_data");
                        }

                        // After a non-ticket ISO success the chosen index is read back from the
                        // session, so privateInfo describes the finger the session recorded.
                        selectedFinger = enrollSession.getIsoDataIndex(enrollMode);
                        privateInfo = FingerHelper.buildVerifyJson(enrollMode, selectedFinger, genderIndex, ageIndex);
                    }
                } else {

                    // In stored-in-SDK mode the handles are freed and reloaded from storage, so
                    // the arrays reflect whatever the camera stored. Finger type 1 is used for
                    // mode 1 and 2 for the other finger mode; palms use 3.
                    if (enrollSession.isStoredInSdkMode()) {

                        freeSecureObjects(enrollMode);

                        fingerHandles = FingerHelper.loadTemplates(this, (1 == enrollMode) ? 1 : 2);
                        palmHandles = FingerHelper.loadTemplates(this, 3);
                    } else if (null != data) {

                        if (1 == enrollMode || 2 == enrollMode) {

                            long[] fingerData = new long[2];
                            fingerData[0] = data.getLongExtra("enroll_data_0", 0);
                            fingerData[1] = data.getLongExtra("enroll_data_1", 0);

                            // A two-finger capture returns two handles, stored at the selected
                            // slot and the one after it. Selecting finger 2 fills slots 2 and 3.
                            // The slot after finger 10 lies outside the 11-slot array, so it is skipped.
                            fingerHandles[selectedFinger] = FingerHelper.loadFingerKey(this, fingerData[0]);
                            if (selectedFinger + 1 < fingerHandles.length) {
                                fingerHandles[selectedFinger + 1] = FingerHelper.loadFingerKey(this, fingerData[1]);
                            }

                            // The handles returned by the camera are freed once loaded. Missing
                            // extras read as 0.
                            for (int i = 0; i < 2; i++) {
                                fingerNdk.SecureObjectFree(new long[]{fingerData[i]});
                                fingerData[i] = 0;
                            }

                        } else {

                            long[] palmData = new long[3];
                            palmData[0] = data.getLongExtra("enroll_data_0", 0);
                            palmData[1] = data.getLongExtra("enroll_data_1", 0);
                            palmData[2] = data.getLongExtra("enroll_data_2", 0);

                            // 선택 값의 첫 자리 숫자를 시작 위치로 사용한다.
                            int index = String.valueOf(selectedFinger).charAt(0) - '0';
                            // Worked example: 789 starts at slot 7 and fills 7, 8 and 9; 234
                            // starts at slot 2 and fills 2, 3 and 4.
                            palmHandles[index] = FingerHelper.loadFingerKey(this, palmData[0]);
                            palmHandles[index + 1] = FingerHelper.loadFingerKey(this, palmData[1]);
                            palmHandles[index + 2] = FingerHelper.loadFingerKey(this, palmData[2]);

                            for (int i = 0; i < 3; i++) {
                                fingerNdk.SecureObjectFree(new long[]{palmData[i]});
                                palmData[i] = 0;
                            }
                        }
                    }
                }

                // Marks the enrollment done before the result page appears, so a Back press or the
                // timeout reports success.
                enrollCompleted = true;
                showResultStage(true);
            } else {

                // A timeout shows a toast first, then falls into the same branching as any other
                // failure.
                if ("TIME_OUT".equals(data.getAction())) {
                    Toast.makeText(this, getResources().getString(StringIds.taltefen_toast_message_6), Toast.LENGTH_SHORT).show();
                }

                // With differentArea the failure result page is shown. A DIFFERENT_AREA action
                // opens the step 5 tutorial. Anything else returns to the instruction pager.
                if (differentArea) {
                    showResultStage(false);
                } else if ("DIFFERENT_AREA".equals(data.getAction())) {
                    showTutorialStage();
                } else {

                    showInstructionStage(false);

                    if (enrollSession.isIsoMode()) {
                        if (enrollSession.isTicketOn()) {

                            String action = data.getAction();
                            // Ticket mode maps each camera action to its own result code:
                            // NOT_SERVICE is 256, DB 257, DELAY 258, INTEGRITY_0 259, INTEGRITY_1
                            // 260, ETC 261 and PARAMETER 262. A null or unknown action finishes as
                            // "result_cancel".
                            switch (null == action ? "" : action) {

                                case "result_fail":
                                    finishWithResult("result_fail", Activity.RESULT_CANCELED);
                                    break;
                                case "UNKNOWN":
                                    finishWithResult("UNKNOWN", Activity.RESULT_CANCELED);
                                    break;
                                case "NOT_SERVICE":
                                    finishWithResult("NOT_SERVICE", 256);
                                    break;
                                case "DB":
                                    finishWithResult("DB", 257);
                                    break;
                                case "DELAY":
                                    finishWithResult("DELAY", 258);
                                    break;
                                case "INTEGRITY_0":
                                    finishWithResult("INTEGRITY_0", 259);
                                    break;
                                case "INTEGRITY_1":
                                    finishWithResult("INTEGRITY_1", 260);
                                    break;
                                case "ETC":
                                    finishWithResult("ETC", 261);
                                    break;
                                case "PARAMETER":
                                    finishWithResult("PARAMETER", 262);
                                    break;
                                default:
                                    finishWithResult("result_cancel", Activity.RESULT_CANCELED);
                                    break;
                            }
                        }
                    } else {

                        // Outside ISO mode a failed capture reloads stored handles in
                        // stored-in-SDK mode. It then deletes the finger or palm pad cache when no
                        // template of that kind remains.
                        if (enrollSession.isStoredInSdkMode()) {

                            freeSecureObjects(enrollMode);
                            fingerHandles = FingerHelper.loadTemplates(this, (1 == enrollMode) ? 1 : 2);
                            palmHandles = FingerHelper.loadTemplates(this, 3);
                        }

                        if (1 == enrollMode || 2 == enrollMode) {

                            if (!FingerHelper.hasFingerTemplate(this)) {
                                FingerHelper.deleteFingerPadCache(this);
                            }
                        }

                        if (3 == enrollMode) {

                            if (!FingerHelper.hasPalmTemplate(this)) {
                                FingerHelper.deletePalmPadCache(this);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {

        // From step 2, Back returns to gender and age unless those came prefilled, in which case
        // it falls through to the exit handling below.
        if ("2".equals(currentState)) {
            if (!hasPrefilledInfo) {
                showGenderAgeStage();
                return;
            }
        } else if ("3".equals(currentState)) {
            if (!hasPrefilledFinger) {
                if (3 == enrollMode) {
                    showPalmStage();
                } else {
                    showFingerStage();
                }
                return;
            }
        } else if ("4".equals(currentState)) {
            // Back is ignored on the result page. The page closes by tapping the bar or by its
            // timer.
            return;
        } else if ("5".equals(currentState) && !hasPrefilledFinger) {

            if (3 == enrollMode) {
                showPalmStage();
            } else {
                showFingerStage();
            }
            return;
        }

        // When the session asks for Back to exit and nothing has been enrolled yet, a dialog is
        // shown. Its listener moves the task back, finishes the task's activities and ends the
        // process with System.exit(0).
        if (enrollSession.isBackwardButtonExit() && !enrollCompleted) {

            FingerHelper.showDialog(this, getResources().getString(StringIds.taltefen_to_exit), true, null, null, getResources().getString(StringIds.taltefen_cancel), null, getResources().getString(StringIds.taltefen_confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    moveTaskToBack(true);

                    finishAffinity();

                    System.runFinalization();

                    System.exit(0);
                }
            });
        } else {

            String action = "result_cancel";
            int status = Activity.RESULT_CANCELED;

            // In ISO mode Back returns success if a capture already completed and cancel
            // otherwise, without asking.
            if (enrollSession.isIsoMode()) {
                if (enrollCompleted) {
                    action = "result_success";
                    status = Activity.RESULT_OK;
                }

                finishWithResult(action, status);
                return;
            }

            if (enrollSession.isStoredInSdkMode()) {

                if (enrollCompleted) {
                    action = "result_success";
                    status = Activity.RESULT_OK;
                }

                finishWithResult(action, status);
            } else {

                // In other modes a completed enrollment asks whether to keep it. The cancel label
                // finishes as "result_cancel".
                if (enrollCompleted) {

                    FingerHelper.showDialog(this, getResources().getString(StringIds.taltefen_issue_and_save), false, null, null, getResources().getString(StringIds.taltefen_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finishWithResult("result_cancel", Activity.RESULT_CANCELED);
                        }
                    }, getResources().getString(StringIds.taltefen_confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // On confirm, with no non-zero handle left in either array, the stored
                            // finger key is deleted. Each mode's pad cache is deleted when its own
                            // array is empty.
                            if (!FingerHelper.hasNonZeroHandle(fingerHandles) && !FingerHelper.hasNonZeroHandle(palmHandles)) {
                                FingerHelper.deleteFingerKey(TaltefenEnrollActivity.this);
                            }

                            if (1 == enrollMode || 2 == enrollMode) {

                                if (!FingerHelper.hasNonZeroHandle(fingerHandles)) {
                                    FingerHelper.deleteFingerPadCache(TaltefenEnrollActivity.this);
                                }
                            }

                            if (3 == enrollMode) {

                                if (!FingerHelper.hasNonZeroHandle(palmHandles)) {
                                    FingerHelper.deletePalmPadCache(TaltefenEnrollActivity.this);
                                }
                            }

                            boolean isNdkNull = null == fingerNdk;

                            // A null native object turns the confirm into "NULL_NDK" with
                            // RESULT_CANCELED.
                            String action = isNdkNull ? "NULL_NDK" : "result_success";
                            int status = isNdkNull ? Activity.RESULT_CANCELED : Activity.RESULT_OK;

                            finishWithResult(action, status);
                        }
                    });

                    return;
                }

                finishWithResult("result_cancel", Activity.RESULT_CANCELED);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else so finishPendingTask can reach this instance even if onCreate
        // finishes early.
        instance = this;
        initState();

        Intent intent = getIntent();

        // A missing Intent finishes at once. finishWithResult touches only the session and the
        // Intent here, since no view has been bound yet.
        if (null == intent) {
            finishWithResult("NULL_DATA", Activity.RESULT_CANCELED);
            return;
        }

        // All launch parameters arrive as one serialised TicketData under "taltefen_data".
        TicketData data = (TicketData) intent.getSerializableExtra("taltefen_data");

        data.getName();

        if (enrollSession.isIsoMode()) {

            // In scanner mode the ticket key and IV are cleared and the verify string is parsed.
            // The three single-element arrays are out-parameters that start at -1.
            if (enrollSession.isScanner()) {

                TicketManager.getInstance().setKeyBytes(null);
                TicketManager.getInstance().setIvBytes(null);

                String verifyResult = data.getPassword();
                if (null != verifyResult && verifyResult.length() > 0) {

                    int[] index = {-1};
                    int[] gender = {-1};
                    int[] age = {-1};

                    FingerHelper.parseVerifyJson(verifyResult, enrollMode, index, gender, age);

                    // The finger is prefilled only when the parse finds an index. Gender and age
                    // are copied as parsed, and hasPrefilledInfo becomes true in either case.
                    if (-1 != index[0]) {
                        selectedFinger = index[0];
                        hasPrefilledFinger = true;
                    }

                    genderIndex = gender[0];
                    ageIndex = age[0];

                    hasPrefilledInfo = true;
                }
            }

            if (enrollSession.isTicketOn()) {

                // Ticket mode registers the API object from TicketData with the SDK manager and
                // starts TemplateWarmupTask.
                TaltefenSdkManager.getInstance().setTicketOnInterface(data.getTaltefenApi());
                new TemplateWarmupTask().execute();
            } else {

                if (enrollSession.isSign()) {

                    authData = data.getEmail();
                    auxKey = data.getSignatureBytes();

                    String verifyResult = data.getPassword();
                    if (null != verifyResult && verifyResult.length() > 0) {

                        int[] index = {-1};
                        int[] gender = {-1};
                        int[] age = {-1};
                        FingerHelper.parseVerifyJson(verifyResult, enrollMode, index, gender, age);

                        if (-1 != index[0]) {
                            selectedFinger = index[0];
                            hasPrefilledFinger = true;
                        }

                        genderIndex = gender[0];
                        ageIndex = age[0];

                        hasPrefilledInfo = true;
                    }

                    templateCount = data.getRetryCount();
                    // Worked example: a retry count of 5 with a minimum enroll count of 3 gives
                    // templateCount 3.
                    templateCount = Math.min(enrollSession.getEnrollMinCount(), templateCount);
                    extraStrings = data.getItems();
                    differentArea = data.isSelected();
                } else if (enrollSession.isSignLoc()) {

                    authData = data.getEmail();
                    palmData = data.getEncrypted();
                    auxKey = data.getSignatureBytes();

                    String verifyResult = data.getPassword();
                    if (null != verifyResult && verifyResult.length() > 0) {

                        int[] index = {-1};
                        int[] gender = {-1};
                        int[] age = {-1};
                        FingerHelper.parseVerifyJson(verifyResult, enrollMode, index, gender, age);

                        if (-1 != index[0]) {
                            selectedFinger = index[0];
                            hasPrefilledFinger = true;
                        }

                        genderIndex = gender[0];
                        ageIndex = age[0];

                        hasPrefilledInfo = true;
                    }
                }

                // Every non-ticket ISO launch takes the secure-window choice from TicketData.
                secureWindow = data.isActive();
            }
        } else if (enrollSession.isStoredInSdkMode()) {

            // Stored-in-SDK mode loads both arrays from storage. Slot 0 of each is checked for a
            // status value, and the finger array is checked first.
            fingerHandles = FingerHelper.loadTemplates(this, (1 == enrollMode) ? 1 : 2);
            palmHandles = FingerHelper.loadTemplates(this, 3);

            if (null != fingerHandles && FingerHelper.hasResultName((int) fingerHandles[0])) {
                errorCode = (int) fingerHandles[0];
            } else if (null != palmHandles && FingerHelper.hasResultName((int) palmHandles[0])) {
                errorCode = (int) palmHandles[0];
            }

        } else {

            // Otherwise each array is built from the 11 ids in TicketData. Each non-zero id is
            // loaded into its slot and the incoming object is freed. If several slots hold
            // recognised status values, the last one checked wins.
            fingerHandles = new long[11];
            for (int i = 0; i < fingerHandles.length; i++) {
                long handle = data.getSeatIds()[i];
                if (0 != handle) {
                    fingerHandles[i] = FingerHelper.loadFingerKey(this, handle);
                    fingerNdk.SecureObjectFree(new long[]{handle});

                    if (FingerHelper.hasResultName((int) fingerHandles[i])) {
                        errorCode = (int) fingerHandles[i];
                    }
                }
            }

            palmHandles = new long[11];
            for (int i = 0; i < palmHandles.length; i++) {
                long handle = data.getFlightIds()[i];
                if (0 != handle) {
                    palmHandles[i] = FingerHelper.loadFingerKey(this, handle);
                    fingerNdk.SecureObjectFree(new long[]{handle});

                    if (FingerHelper.hasResultName((int) palmHandles[i])) {
                        errorCode = (int) palmHandles[i];
                    }
                }
            }
        }

        accentColor = 0 != data.getPageSize() ? data.getPageSize() : getResources().getColor(ColorRes.colorTaltefenAccent);
        primaryDarkColor = 0 != data.getPageIndex() ? data.getPageIndex() : getResources().getColor(ColorRes.colorTaltefenPrimaryDark);
        requestCode = data.getSeq();

        // A recognised status value ends the launch before any layout is set, with resultCodeName
        // of the value as the action.
        if (0 != errorCode) {
            finishWithResult(FingerHelper.resultCodeName(errorCode), Activity.RESULT_CANCELED);
            return;
        }

        final TaltefenEnrollActivity activity = this;

        // The no-title feature and FLAG_SECURE must be applied before setContentView to take
        // effect.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (FingerHelper.isTablet()) {
            FingerHelper.applyFontScale(this, enrollSession.getFontScale());
        }

        if (secureWindow) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        activity.setContentView(LayoutIds.taltefen_activity_enroll);

        // Views must be bound before layoutViews sizes them, and both must happen before a stage
        // reads the body size.
        activity.bindViews();
        activity.layoutViews();

        // The first screen depends on what was prefilled. With nothing prefilled it is gender and
        // age. With only those prefilled it is the finger or palm choice. With both it is the
        // instruction pager, passing isAutoStart as isReEntry.
        if (!hasPrefilledInfo) {
            activity.showGenderAgeStage();
        } else {

            // Prefilled gender and age are written to the session here, because the navigation
            // step that normally does this is skipped.
            enrollSession.setGender(genderIndex);
            enrollSession.setAge(ageIndex);

            if (!hasPrefilledFinger) {
                if (3 == enrollMode) {
                    showPalmStage();
                } else {
                    showFingerStage();
                }

            } else {
                showInstructionStage(enrollSession.isAutoStart());
            }
        }
        // In stored-in-SDK mode outside sign mode, CreateKeyTask starts once the screen is built.
        // It receives the action-bar title view.
        if (enrollSession.isStoredInSdkMode() && !enrollSession.isSign()) {
            new CreateKeyTask(this, actionBarTitle).execute();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes the exit animation, matching the zero transition used when the camera opens.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Tablets reapply the session font scale on every start, not only in onCreate.
        if (FingerHelper.isTablet()) {
            FingerHelper.applyFontScale(this, enrollSession.getFontScale());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Public and static with an empty constructor, so the fragment manager can recreate it. All
     * its inputs come from the arguments Bundle filled by TutorialPagerAdapter.getItem.
     */
    public static class TutorialFragment extends Fragment {

        public TutorialFragment() {
        }

        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            boolean isRightVisible = false;
            int position = getArguments().getInt("position");
            boolean isReEntry = getArguments().getBoolean("isDifferentArea");
            int color = getArguments().getInt("system_color");

            StringBuilder hexColor = new StringBuilder();
            // A non-zero colour adds a CSS filter that rotates hue by (hue − 220) % 360 and sets
            // saturation to one decimal. A hue of 100 gives −120deg in Java. Locale.ENGLISH keeps
            // the decimal point a dot.
            if (0 != color) {
                float hsv[] = {0, 0, 0};
                Color.colorToHSV(color, hsv);
                int hueRotate = ((int) hsv[0] - 220) % 360;
                hexColor.append("style=\"filter: hue-rotate(").append(hueRotate).append("deg) saturate(").append(String.format(Locale.ENGLISH, "%1.1f", hsv[1])).append(");\"");
            }

            ScannerSettings.getInstance(getContext());
            int enrollMode = getArguments().getInt("mode");
            int fingerPad = getArguments().getInt("index");

            // Palm pages are mirrored for the left palm (789). Finger pages are mirrored for 6 to
            // 10, the left-hand fingers.
            if (3 == enrollMode) {
                isRightVisible = (fingerPad == 789);
            } else {
                isRightVisible = ((fingerPad >= 6) && (fingerPad <= 10));
            }

            RelativeLayout layout = (RelativeLayout) inflater.inflate(LayoutIds.taltefen_view_gif, container, false);
            WebView webView = (WebView) layout.findViewById(ResourceIds.webView_gif);
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);

            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point realSize = new Point();
            display.getRealSize(realSize);

            int screenHeight = realSize.y;
            int screenWidth = realSize.x;
            float displayRatio = (float) screenHeight / screenWidth;

            int diffRatio = 70;
            float gifRatio = 1.7777778f;
            // Worked example: a 2400 × 1080 screen gives a ratio of 2.222, so 2.222 × 70 /
            // 1.7777778 ≈ 87.5, truncated to 87. Pages with the flag set then use width "87%", and
            // the others use "90%".
            int gifHeight = (int) (displayRatio * (float) diffRatio / gifRatio);
            String gifWidth = isReEntry ? ("\"" + gifHeight + "%\"") : "\"90%\"";

            String tutorialTag = "";

            // With the flag set, pages 0 to 2 show img_tuto-3-1 to 3-3. Otherwise page 0 is
            // img_tuto-1-2, and pages 1 and 2 choose their animation by mode (palm, single finger
            // or two fingers).
            if (isReEntry) {
                if (0 == position) {
                    tutorialTag = "<html><body><table width=\"100%\" height=\"100%\"><tr><td align=\"center\" valign=\"center\"><img " + hexColor.toString() + " src=\"img_tuto-3-1.gif\" width=" + gifWidth + " height=" + "\"auto\"" + "></td></tr></table></body></html>";
                } else if (1 == position) {
                    tutorialTag = "<html><body><table width=\"100%\" height=\"100%\"><tr><td align=\"center\" valign=\"center\"><img " + hexColor.toString() + " src=\"img_tuto-3-2.gif\" width=" + gifWidth + " height=" + "\"auto\"" + "></td></tr></table></body></html>";
                } else if (2 == position) {
                    tutorialTag = "<html><body><table width=\"100%\" height=\"100%\"><tr><td align=\"center\" valign=\"center\"><img  " + hexColor.toString() + " src=\"img_tuto-3-3.gif\" width=" + gifWidth + " height=" + "\"auto\"" + "></td></tr></table></body></html>";
                }
            } else {
                if (0 == position) {
                    tutorialTag = "<html><body><table width=\"100%\" height=\"100%\"><tr><td align=\"center\" valign=\"center\"><img " + hexColor.toString() + " src=\"img_tuto-1-2.gif\" width=" + gifWidth + " height=" + "\"auto\"" + "></td></tr></table></body></html>";
                } else if (1 == position) {
                    if (3 == enrollMode)
                        tutorialTag = "<html><body><table width=\"100%\" height=\"100%\"><tr><td align=\"center\" valign=\"center\"><img " + hexColor.toString() + " src=\"img_tuto-3-6.gif\" width=" + gifWidth + " height=" + "\"auto\"" + "></td></tr></table></body></html>";
                    else {
                        tutorialTag = (1 == enrollMode) ? "<html><body><table width=\"100%\" height=\"100%\"><tr><td align=\"center\" valign=\"center\"><img " + hexColor.toString() + " src=\"img_tuto-3-4.gif\" width=" + gifWidth + " height=" + "\"auto\"" + "></td></tr></table></body></html>" : "<html><body><table width=\"100%\" height=\"100%\"><tr><td align=\"center\" valign=\"center\"><img " + hexColor.toString() + " src=\"img_tuto-3-5.gif\" width=" + gifWidth + " height=" + "\"auto\"" + "></td></tr></table></body></html>";
                    }
                } else if (2 == position) {
                    if (3 == enrollMode) {
                        tutorialTag = "<html><body><table width=\"100%\" height=\"100%\"><tr><td align=\"center\" valign=\"center\"><img " + hexColor.toString() + " src=\"img_tuto-2-3.gif\" width=" + gifWidth + " height=" + "\"auto\"" + "></td></tr></table></body></html>";
                    } else {
                        tutorialTag = (1 == enrollMode) ? "<html><body><table width=\"100%\" height=\"100%\"><tr><td align=\"center\" valign=\"center\"><img " + hexColor.toString() + " src=\"img_tuto-2-1.gif\" width=" + gifWidth + " height=" + "\"auto\"" + "></td></tr></table></body></html>" : "<html><body><table width=\"100%\" height=\"100%\"><tr><td align=\"center\" valign=\"center\"><img " + hexColor.toString() + " src=\"img_tuto-2-2.gif\" width=" + gifWidth + " height=" + "\"auto\"" + "></td></tr></table></body></html>";
                    }
                }
            }

            // Fixed 100% scale, no caching, and a hardware layer for the animated images.
            webView.setInitialScale(100);
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);

            // The asset base URL lets the bare gif file names in the HTML resolve against the
            // app's assets folder.
            webView.loadDataWithBaseURL("file:///android_asset/", tutorialTag, "text/html", "utf-8", "");
            webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Drag moves are consumed so the page content cannot scroll. Other touch
                    // events are passed on.
                    return (event.getAction() == MotionEvent.ACTION_MOVE);
                }
            });

            // Only pages 1 and 2 are mirrored, so page 0 is never flipped.
            if (isRightVisible && position >= 1) {
                webView.setScaleX(-1);
            }

            return layout;
        }
    }

    /**
     * A non-static inner class. getItem reads selectedFinger, primaryDarkColor and enrollMode from
     * the activity when each page is created, not when the adapter is built.
     */
    private class TutorialPagerAdapter extends FragmentPagerAdapter {

        private int pageContainer;
        private boolean isReEntry;

        TutorialPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        TutorialPagerAdapter(FragmentManager fm, int pageContainer, boolean isReEntry) {
            this(fm);
            this.pageContainer = pageContainer;
            this.isReEntry = isReEntry;
        }

        @Override
        public int getCount() {
            return pageContainer;
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter reuses fragments by this id, so the finger and the flag are
            // folded in to keep stale pages from being reused. Worked example: position 1, finger
            // 7 and flag true give 1 + 70 + 100000 = 100071.
            return position + 10L * selectedFinger + (isReEntry ? 100000L : 0L);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle extras = new Bundle();
            extras.putInt("position", position);
            extras.putInt("system_color", primaryDarkColor);
            extras.putBoolean("isDifferentArea", isReEntry);
            extras.putInt("mode", enrollMode);
            extras.putInt("index", selectedFinger);

            Fragment fragment = new TutorialFragment();
            fragment.setArguments(extras);
            return fragment;
        }
    }

    /**
     * 템플릿 분할/결합 함수를 미리 한 번 호출해 둔다.
     */
    private class TemplateWarmupTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... values) {
            try {
                if (!enrollSession.isTicketOn()) {
                    fingerNdk.DivideTemplate(1, 5, 10, new byte[10], new int[1], new byte[5], new int[1], new byte[5]);
                    fingerNdk.CombineTemplate(1, 5, new int[1], new byte[1], 5, new byte[5], 5, new byte[5]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}

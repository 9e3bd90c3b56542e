/*
 * Drives the enrollment tutorial as the user moves between the three pager pages. Each selection
 * records the page as the activity's stage, locks the navigation bar and swiping, and posts
 * delayed runnables on the navigation bar that change its title and later unlock it. Each runnable
 * re-checks the state and stage, so a chain left over from a page the user has moved away from
 * does nothing. The instruction title and subtitle are set last.
 */
package com.belrenix.taltefen.aeroxsdk.view;

import android.graphics.Color;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import app.res.ColorRes;
import app.res.StringIds;

class EnrollPageChangeListener implements ViewPager.OnPageChangeListener {

    private final CircleIndicatorView indicator;
    /**
     * Read by the final page-2 runnables: when true, they click the navigation bar themselves once
     * it is unlocked.
     */
    final boolean autoAdvance;
    private final TextView titleView;
    private final TextView subtitleView;

    /**
     * Package-visible because the posted runnables reach the activity through this field.
     */
    final TaltefenEnrollActivity enrollActivity;

    EnrollPageChangeListener(TaltefenEnrollActivity activity, CircleIndicatorView indicator, boolean autoAdvance, TextView titleView, TextView subtitleView) {
        this.enrollActivity = activity;
        this.indicator = indicator;
        this.autoAdvance = autoAdvance;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        indicator.selectPage(position);
        String title = "";
        String subTitle = "";
        // Page 0 sets stage 1 and waits completeDelay before PageSelectedRunnable unlocks the bar.
        if (0 == position) {
            enrollActivity.stage = 1;
            title = enrollActivity.getResources().getString(StringIds.taltefen_enroll_title_2);
            subTitle = enrollActivity.getResources().getString(StringIds.taltefen_enroll_sub_title_2);
            // Delay is chosen as follows: skip tutorial 100 ms, else quick transition 500 ms, else
            // 1000 ms; a fast tutorial then overrides any of these with 100 ms.
            long completeDelay = enrollActivity.enrollSession.isSkipTutorial() ? 100 : enrollActivity.quickTransition ? 500 : 1000;
            if (enrollActivity.enrollSession.isFastTutorial()) {
                completeDelay = 100;
            }

            enrollActivity.setNavigationTitle(enrollActivity.enrollSession.isFastTutorial() ? enrollActivity.getResources()
                    .getString(StringIds.taltefen_navigation_bar_title_2) : enrollActivity
                    .getResources().getString(StringIds.taltefen_navigation_bar_title_1));
            enrollActivity.navigationBar.setEnabled(false);
            enrollActivity.gifPager.setEnableSwipe(false);
            enrollActivity.navigationBar.setBackgroundColor(ContextCompat.getColor(enrollActivity, ColorRes.color_background));
            enrollActivity.navigationTitle.setTextColor(ContextCompat.getColor(enrollActivity, ColorRes.color_text_2));
            enrollActivity.navigationBar.postDelayed(new PageSelectedRunnable(this), completeDelay);
        } else if (1 == position) {
            enrollActivity.stage = 2;
            if (1 == enrollActivity.enrollMode) {
                title = enrollActivity.getResources().getString(StringIds.taltefen_enroll_title_7_1finger);
                subTitle = enrollActivity.getResources().getString(StringIds.taltefen_enroll_sub_title_7_finger);
            } else if (2 == enrollActivity.enrollMode) {
                title = enrollActivity.getResources().getString(StringIds.taltefen_enroll_title_7_2finger);
                subTitle = enrollActivity.getResources().getString(StringIds.taltefen_enroll_sub_title_7_finger);
            } else {
                title = enrollActivity.getResources().getString(StringIds.taltefen_enroll_title_9_palm);
                subTitle = enrollActivity.getResources().getString(StringIds.taltefen_enroll_sub_title_9_palm);
            }

            enrollActivity.navigationBar.setEnabled(false);
            enrollActivity.gifPager.setEnableSwipe(false);
            enrollActivity.navigationBar.setBackgroundColor(ContextCompat.getColor(enrollActivity, ColorRes.color_background));
            enrollActivity.navigationTitle.setTextColor(Color.parseColor("#55999999"));
            long completeDelay = enrollActivity.enrollSession.isSkipTutorial() ? 100 : enrollActivity.quickTransition ? 500 : 2000;
            if (enrollActivity.enrollSession.isFastTutorial()) {
                completeDelay = 100;
            }
            // Half the delay, since two steps follow: for example, 2000 ms shows title "2" now,
            // "1" after 1000 ms, and unlocks after another 1000 ms.
            long pressDelay = completeDelay / 2;
            // Outside state "3" the titles are left unchanged
            if (!enrollActivity.currentState.equals("3") || enrollActivity.stage != 2) {
                return;
            }
            enrollActivity.setNavigationTitle("2");
            enrollActivity.navigationBar.postDelayed(new Step2DelayRunnable(this, pressDelay), pressDelay);
        } else if (2 == position) {
            enrollActivity.stage = 3;
            title = enrollActivity.getResources().getString(StringIds.taltefen_enroll_title_3);
            subTitle = enrollActivity.getResources().getString(StringIds.taltefen_enroll_sub_title_3);
            enrollActivity.setNavigationTitle("5");
            enrollActivity.navigationBar.setEnabled(false);
            enrollActivity.gifPager.setEnableSwipe(false);
            enrollActivity.navigationBar.setBackgroundColor(ContextCompat.getColor(enrollActivity, ColorRes.color_background));
            enrollActivity.navigationTitle.setTextColor(Color.parseColor("#55999999"));
            long completeDelay = enrollActivity.enrollSession.isSkipTutorial() ? 100 : enrollActivity.quickTransition ? 500 : 4000;
            if (enrollActivity.enrollSession.isFastTutorial()) {
                completeDelay = 100;
            }
            // A fifth of the delay per step: 4000 ms gives 800 ms per title from "5" down to "1",
            // and the unlock comes at 4000 ms in all.
            long pressDelay = completeDelay / 5;
            // Skipping the tutorial bypasses the title steps: with the 100 ms delay, the bar
            // unlocks after 20 ms.
            if (enrollActivity.enrollSession.isSkipTutorial()) {
                enrollActivity.navigationBar.postDelayed(new Step3DoneRunnable(this), pressDelay);
            } else {
                enrollActivity.setNavigationTitle("5");
                enrollActivity.navigationBar.postDelayed(new Step3DelayRunnable(this, pressDelay), pressDelay);
            }
        }
        // Any position above 2 reaches here with both texts still empty.
        titleView.setText(title);
        subtitleView.setText(subTitle);
    }

}

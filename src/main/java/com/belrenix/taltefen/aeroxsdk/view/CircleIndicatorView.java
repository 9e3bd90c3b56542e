/*
 * Draws a row of dot images inside a LinearLayout and marks one as current. setup must run first:
 * it stores the two image resources, builds one ImageView per page and selects index 0. selectPage
 * then repaints every dot from those stored resources.
 */
package com.belrenix.taltefen.aeroxsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 指示器（小圆点）
 */
public class CircleIndicatorView extends LinearLayout {

    /**
     * One entry per page, filled by setup; its length bounds the loop in selectPage.
     */
    private ImageView[] dots;

    private Context context;

    private int unselectedResId;

    private int selectedResId;

    public CircleIndicatorView(Context context) {
        super(context);
        this.context = context;
    }

    public CircleIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CircleIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Shows the selected image on the dot at position and the unselected image on all the others,
     * so a position outside 0..length-1 leaves every dot unselected.
     */
    public void selectPage(int position) {
        for (int i = 0; i < this.dots.length; i++) {
            if (i == position) {
                dots[i].setImageResource(selectedResId);
                dots[i].setTag(dots[i].getId(), true);
            } else {
                dots[i].setImageResource(unselectedResId);
                dots[i].setTag(dots[i].getId(), false);
            }
        }

    }

    public void setup(int count, int unselectedResId, int selectedResId) {
        this.unselectedResId = unselectedResId;
        this.selectedResId = selectedResId;

        // All dots share this one params object: wrap-content size, centred, with 10 px side
        // margins, so neighbouring dots sit 20 px apart.
        LayoutParams layoutParms = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParms.topMargin = 0;
        layoutParms.bottomMargin = 0;
        layoutParms.leftMargin = 10;
        layoutParms.rightMargin = 10;
        layoutParms.gravity = Gravity.CENTER;

        this.dots = new ImageView[count];

        for (int i = 0; i < count; i++) {
            dots[i] = new ImageView(context);
            dots[i].setLayoutParams(layoutParms);
            dots[i].setImageResource(unselectedResId);
            dots[i].setTag(dots[i].getId(), false);
            addView(dots[i]);
        }

        // Page 0 is the initial selection, matching the pager's first page.
        selectPage(0);
    }

}

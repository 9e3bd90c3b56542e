package com.nortevia.xecure.ui.menu;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * The slide menu's grid: the menu buttons in rows, as many a row as fit the screen width.
 */
public class XGridMenuView extends LinearLayout {

	private final int mItemWidth;
	private final int mItemHeight;
	private ArrayList<ImageButton> mMenuItems = new ArrayList<ImageButton>();

	public XGridMenuView(Context aContext, int aItemWidth, int aItemHeight) {
		super(aContext);
		mItemWidth = aItemWidth;
		mItemHeight = aItemHeight;
		setOrientation(VERTICAL);
	}

	public void setMenuItems(ArrayList<ImageButton> aMenuItems) {
		mMenuItems = aMenuItems == null ? new ArrayList<ImageButton>() : aMenuItems;
		removeAllViews();

		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		int columns = Math.max(1, mItemWidth > 0 ? screenWidth / mItemWidth : mMenuItems.size());

		LinearLayout row = null;
		for (int i = 0; i < mMenuItems.size(); i++) {
			if (i % columns == 0) {
				row = new LinearLayout(getContext());
				row.setOrientation(HORIZONTAL);
				addView(row);
			}
			ImageButton item = mMenuItems.get(i);
			if (item.getParent() instanceof ViewGroup)
				((ViewGroup) item.getParent()).removeView(item);
			row.addView(item, new LinearLayout.LayoutParams(mItemWidth, mItemHeight));
		}
	}

	public ArrayList<ImageButton> getMenuItems() {
		return mMenuItems;
	}
}

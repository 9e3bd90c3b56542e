/*
 * Builds a full-width, 30-pixel-high strip that shows one label at a time from a resource string
 * array, colored from a resource string and scrolled as a marquee. advanceText steps through the
 * labels in order and setText overrides the current one, both only while the text is on screen.
 * After clearViews, the other methods find a null text view and do nothing.
 */
package com.pririra.service.visualars.textview;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.PayConfig;
import app.core.PhoneStateMonitor3;
import util.ResourceIds;

public class TVBottomLayout extends LinearLayout {

	private FrameLayout frame;

	private TextView textView;
	private String[] labelList;
	/**
	 * Index into labelList. The constructor shows entry 0, so the array must not be empty.
	 */
	private int index = 0;

	public TVBottomLayout(Context context) {
		super(context);

		int labelID = ResourceIds.getIdentifier(context, PhoneStateMonitor3.decodeXor(""), PayConfig.decode(""));
		labelList = context.getResources().getStringArray(labelID);
		int colorID = ResourceIds.getIdentifier(context, PhoneStateMonitor3.decodeXor(""), PayConfig.decode(""));
		String newColor = context.getResources().getString(colorID);
		int width = ((WindowManager)context.getSystemService(PhoneStateMonitor3.decodeXor(""))).getDefaultDisplay().getWidth();
		int height = 30;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
		setLayoutParams(lp);

		/// inflate bottom layout
		int frame_id = ResourceIds.getIdentifier(context, PayConfig.decode(""), PhoneStateMonitor3.decodeXor(""));
		// The frame is inflated without attaching so it takes this layout's params, then added by
		// hand. The findViewById lookups below search this view's children, so they need addView
		// to run first.
		frame = (FrameLayout)LayoutInflater.from(context).inflate(frame_id, this, false);
		addView(frame);

		int linear_id = ResourceIds.getIdentifier(context, PayConfig.decode(""), PhoneStateMonitor3.decodeXor(""));
		LinearLayout linearLayout = (LinearLayout)findViewById(linear_id);

		int textview_id = ResourceIds.getIdentifier(context, PayConfig.decode(""), PhoneStateMonitor3.decodeXor(""));
		textView = (TextView)findViewById(textview_id);
		textView.setVisibility(View.VISIBLE);
		// Color.parseColor throws IllegalArgumentException if the resource string is not a color
		// it can parse.
		textView.setTextColor(Color.parseColor(newColor));
		textView.setText(labelList[index]);
		/// for marquee
		textView.setSelected(true);
	}

	public void clearViews() {
		textView = null;
		frame = null;
	}

	public void setVisible(boolean showOrHide) {
		if(textView == null)
			return;

		textView.setVisibility(showOrHide ? VISIBLE : INVISIBLE);
	}

	public void advanceText() {
		if(textView == null)
			return;

		if(!textView.isShown())
			return;

		// Wraps around. With three labels, index 2 becomes 3, matches the length and resets to 0,
		// so the first label shows again.
		index++;
		if(index == labelList.length)
			index = 0;
		textView.setText(labelList[index]);
	}

	public void setText(String newText) {
		if(textView == null)
			return;

		if(!textView.isShown())
			return;

		textView.setText(newText);
	}
}

/*
 * A full-screen overlay layout that adds itself to the hosting activity's window when it is
 * constructed, and starts hidden (GONE). Callers show it by changing its visibility and can tint
 * or dim it through its background. Every constructor casts the context to Activity, so the
 * context must be an Activity.
 */
package m.client.android.library.core.utils;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class Indicator extends RelativeLayout {
	private boolean attached = false;
	private Context activity = null;
	private android.widget.RelativeLayout.LayoutParams layoutParams = null;

	public Indicator(Context context) {
		super(context);
		init(context);
	}

	public Indicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public Indicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Each construction adds this view to the window as an extra content view, laid over the
	 * existing layout.
	 */
	private void init(Context context) {
		activity = (Activity) context;
		this.layoutParams = new RelativeLayout.LayoutParams(100, 100);
		this.layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		this.setVisibility(View.GONE);

		((Activity) activity).getWindow().addContentView(this, this.getLayoutParams());
	}

	/**
	 * Changes the alpha of the current background drawable, so a background must be set first, for
	 * example with setBackgroundColor. The value ranges from 0 (transparent) to 255 (opaque).
	 */
	public void setAlpha(int value) {
		this.getBackground().setAlpha(value);
	}

	@Override
	public void setBackgroundColor(int value) {
		super.setBackgroundColor(value);
	}

	@Override
	public void setClickable(boolean value) {
		super.setClickable(value);
	}

	public void setSize(int width, int height) {
		this.layoutParams.height = height;
		this.layoutParams.width = width;
	}
}

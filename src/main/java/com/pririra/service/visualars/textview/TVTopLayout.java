/*
 * Builds an 84-pixel-high, display-wide control bar from an inflated frame holding an image, a
 * seek bar and an image button, whose listeners receive this layout. Outside code reports events
 * through the static postWhatTo or postMessageTo, which forward to a Handler supplied by
 * setHandler; until one is set, messages are dropped. setControlsVisible and setIconState show or
 * hide the image and seek bar and swap the button icon. releaseViews nulls every reference, and
 * those two methods then return early.
 */
package com.pririra.service.visualars.textview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import app.core.OverlayWindow;
import app.core.ResultHolder;
import app.core.TopLayoutClickListener;
import app.core.TopLayoutSeekListener;
import util.ResourceIds;

/**
 * NewApi is suppressed for calls such as SeekBar.setSplitTrack, which exists only from API level
 * 21.
 */
@SuppressLint("NewApi")
public class TVTopLayout extends LinearLayout {

	private Context context;
	private Handler handler;

	private FrameLayout frame;
	private ImageView imageView;
	private ImageButton imageButton;
	private SeekBar seekBar;

	public TVTopLayout(Context context) {
		super(context);
		this.context = context;

		int width = ((WindowManager)context.getSystemService(ResultHolder.unscramble("")))
				.getDefaultDisplay().getWidth();
		int height = 84;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
		setLayoutParams(lp);

		/// inflate top layout
		int frame_id = ResourceIds.getIdentifier(context, OverlayWindow.decode(""), ResultHolder.unscramble(""));
		// The child lookups below search this view's tree, so the frame must be added before they
		// run.
		frame = (FrameLayout)LayoutInflater.from(context).inflate(frame_id, this, false);
		addView(frame);

		int imageview_id = ResourceIds.getIdentifier(context, OverlayWindow.decode(""), ResultHolder.unscramble(""));
		imageView = (ImageView)findViewById(imageview_id);
		imageView.setVisibility(View.VISIBLE);

		int seekbar_id = ResourceIds.getIdentifier(context, OverlayWindow.decode(""), ResultHolder.unscramble(""));
		seekBar = (SeekBar)findViewById(seekbar_id);
		seekBar.setVisibility(View.VISIBLE);
		seekBar.setSplitTrack(false);
		seekBar.setOnSeekBarChangeListener(new TopLayoutSeekListener(this));

		int normal_icon_id = ResourceIds.getIdentifier(context, OverlayWindow.decode(""), ResultHolder.unscramble(""));
		int button_id = ResourceIds.getIdentifier(context, OverlayWindow.decode(""), ResultHolder.unscramble(""));
		imageButton = (ImageButton)findViewById(button_id);
		imageButton.setImageResource(normal_icon_id);
		imageButton.setOnClickListener(new TopLayoutClickListener(this));
	}

	private void postWhat(int what) {
		postMessage(what, null);
	}

	/**
	 * Message.obtain takes a pooled message aimed at this handler. sendMessage queues it on the
	 * handler's looper thread, so the work runs there rather than in the caller.
	 */
	private void postMessage(int what, Object obj) {
		if(handler != null) {
			Message message = Message.obtain(handler, what, obj);
			handler.sendMessage(message);
		}
	}

	/**
	 * Static entry points that let code outside the class reach the private posting methods of a
	 * given instance.
	 */
	public static void postWhatTo(TVTopLayout tvTopLayout, int what) {
		tvTopLayout.postWhat(what);
	}

	public static void postMessageTo(TVTopLayout tvTopLayout, int what, Object obj) {
		tvTopLayout.postMessage(what, obj);
	}
	public void releaseViews() {
		handler = null;
		context = null;
		imageView = null;
		seekBar = null;
		imageButton = null;
		frame = null;
	}

	/**
	 * Multiplies by 100 and truncates, so 0.375 gives progress 37. Unlike the visibility methods
	 * it does not check for released views, so it must only run before releaseViews.
	 */
	public void setProgressFraction(float fraction) {
		seekBar.setProgress((int)(fraction*100));
	}

	public void setControlsVisible(boolean showHide) {
		if(imageView == null || seekBar == null || imageButton == null)
			return;

		int visibility = showHide ? View.VISIBLE : View.INVISIBLE;
		// The icon resource is looked up on every call. The null checks above also keep this
		// lookup from using the context that releaseViews clears.
		int iconId = showHide
				? ResourceIds.getIdentifier(context, ResultHolder.unscramble(""), OverlayWindow.decode(""))
				: ResourceIds.getIdentifier(context, ResultHolder.unscramble(""), OverlayWindow.decode(""));
		imageView.setVisibility(visibility);
		seekBar.setVisibility(visibility);
		imageButton.setImageResource(iconId);
		imageButton.setVisibility(visibility);
	}

	/**
	 * Same as setControlsVisible, except the button's own visibility is left unchanged, so only
	 * its icon switches.
	 */
	public void setIconState(boolean showHide) {
		if(imageView == null || seekBar == null || imageButton == null)
			return;

		int visibility = showHide ? View.VISIBLE : View.INVISIBLE;
		int iconId = showHide
				? ResourceIds.getIdentifier(context, ResultHolder.unscramble(""), OverlayWindow.decode(""))
				: ResourceIds.getIdentifier(context, ResultHolder.unscramble(""), OverlayWindow.decode(""));
		imageView.setVisibility(visibility);
		seekBar.setVisibility(visibility);
		imageButton.setImageResource(iconId);
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}
}

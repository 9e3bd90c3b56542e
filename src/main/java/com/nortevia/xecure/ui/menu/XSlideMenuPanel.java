/*
 * A sliding menu panel. The constructor reads item size, speed and mode from raw XML attributes,
 * inflates the xslide_menu_panel layout and converts the item sizes to pixels. setMenuItems then
 * builds an XGridMenuView with those sizes and puts it in the menu_layout container. toggle flips
 * mIsOpen and plays a vertical TranslateAnimation to or from the panel's own height, while
 * untoggle only closes. Both share listeners that focus the first menu item after opening and set
 * the panel GONE after closing. mIsOpen is the one open/closed flag that isHide reads and untoggle
 * checks.
 */
package com.nortevia.xecure.ui.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.nortevia.sample.R;

import java.util.ArrayList;

public class XSlideMenuPanel extends LinearLayout
{

	/**
	 * Item size in pixels, computed once in the constructor from dp attribute values and passed to
	 * each grid that setMenuItems creates.
	 */
	private int				mMenuItemWidth;
	private int				mMenuItemHeight;
	private XGridMenuView	mGridView	= null;
	/**
	 * Duration in milliseconds for toggle, replaced by the sliding_speed attribute, which also
	 * defaults to 300; untoggle uses its own fixed 200.
	 */
	private int				mSlideSpeed	= 300;
	private Context	mContext		= null;
	/**
	 * Compared with mMODE_NORMAL and mMODE_BOUNCE in toggle; any other value leaves the
	 * animation's default interpolator.
	 */
	private String	mSlidingMode	= null;
	/**
	 * Logical open state; it flips when an animation starts, before the panel has finished moving.
	 */
	private boolean			mIsOpen		= false;
	private final String	mMODE_BOUNCE	= "bounce";
	private final String	mMODE_NORMAL	= "normal";
	
	public XSlideMenuPanel(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		// Attributes are read without a namespace as raw strings, so a value such as "76dp"
		// arrives with its unit suffix still attached.
		String aItemWidth = attrs.getAttributeValue(null, "item_width");
		String aItemHeight = attrs.getAttributeValue(null, "item_height");
		
		if (aItemWidth != null)
		{
			// Only a trailing "dp" is stripped, e.g. "76dp" becomes "76"; another unit or a
			// non-integer string makes Integer.parseInt throw further down in this constructor.
			if (aItemWidth.endsWith("dp"))
			{
				aItemWidth = aItemWidth.substring(0, aItemWidth.length() - 2);
			}
		}
		else
		{
			
			// Width defaults to 76 dp when the attribute is absent, and height defaults to 70 dp
			// below.
			aItemWidth = "76";
		}
		
		if (aItemHeight != null)
		{
			
			if (aItemHeight.endsWith("dp"))
			{
				aItemHeight = aItemHeight.substring(0, aItemHeight.length() - 2);
			}
			
		}
		else
			aItemHeight = "70";
		
		final LayoutInflater inflater = (LayoutInflater) getContext().
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is false, so the inflated layout is added here explicitly as a child of
		// this panel.
		addView(inflater.inflate(R.layout.xslide_menu_panel, this, false));
		
		this.mContext = context;
		
		mSlideSpeed	= attrs.getAttributeIntValue(null, "sliding_speed", 300);	// set the speed of open/hide animation by slideSpeed attribute
		mSlidingMode = attrs.getAttributeValue(null, "sliding_mode");			// set the mode of slidemenu 
		
		if(mSlidingMode == null) mSlidingMode = new String(mMODE_NORMAL);		// set mSlingMode as mMODE_NORMAL if there is no sliding_mode attribute
		// convert the menu item size from dp to pixels


		mMenuItemWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(aItemWidth),
				getResources().getDisplayMetrics());
		// Each dp value is scaled by display density and truncated to int; for example 76 dp at
		// density 2.0 gives 152 px, and 70 dp at 1.5 gives 105 px.
		mMenuItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.parseInt(aItemHeight),
				getResources().getDisplayMetrics());

		
	}
	
	/**
	 * Closes at once without animation, and no collapse listener runs.
	 */
	public void hide()
	{
		mIsOpen = false;
		this.setVisibility(GONE);
	}
	
	public boolean isHide()
	{
		return !mIsOpen;
	}
	
	/**
	 * Any touch that reaches the panel itself closes it if it is open, then still passes the event
	 * to the default handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		untoggle();
		return super.onTouchEvent(event);
	}
	
	/**
	 * Replaces any previous grid with a fresh one sized by the constructor's pixel values.
	 * mStartListener reads the first item of this grid, so the list needs at least one item before
	 * the panel is opened.
	 */
	public void setMenuItems(ArrayList<ImageButton> menuItems)
	{
		mGridView = new XGridMenuView(getContext(), mMenuItemWidth, mMenuItemHeight);
		mGridView.setMenuItems(menuItems);
		
		// set the grid to the panel
		LinearLayout layout = (LinearLayout) this.findViewById(R.id.menu_layout);
		// Clearing first keeps a second call from stacking grids in the same container.
		layout.removeAllViews();
		layout.addView(mGridView);
	}
	
	/**
	 * After the slide-in ends, this moves focus to item 0 of the current grid. That lookup
	 * dereferences mGridView, so it relies on setMenuItems having been called with a non-empty
	 * list.
	 */
	Animation.AnimationListener		mStartListener	= new Animation.AnimationListener()
													{  //register focus event when opening animation is finished. 
														
														@Override
														public void onAnimationStart(Animation animation) {
															
														}
														
														@Override
														public void onAnimationRepeat(Animation animation) {
															
														}
														
														@Override
														public void onAnimationEnd(Animation animation) {
															View item = mGridView.getMenuItems().get(0);
															item.requestFocus();
															
														}
													};
	
	/**
	 * Shared by toggle and untoggle: the panel turns GONE only when the slide-out ends, so it
	 * stays drawn while it moves.
	 */
	Animation.AnimationListener		mCollapseListener	= new Animation.AnimationListener()
														{	//set visibility as gone
															
															@Override
															public void onAnimationStart(Animation animation) {
																
															}
															
															@Override
															public void onAnimationRepeat(Animation animation) {
																
															}
															
															@Override
															public void onAnimationEnd(Animation animation) {
																setVisibility(GONE);
																
															}
														};
	
	public void toggle()
	{	// make the animation for opening/hiding panel. 
		TranslateAnimation		anim;
		
		// The flag is flipped first so the branch below picks the direction for the new state.
		mIsOpen = !mIsOpen;
		
		Animation.AnimationListener	mListener	= null;
		
		if (mIsOpen)
		{
			// Made visible before animating so the slide-in is drawn; the start offset is the
			// current height, so a 200 px tall panel starts 200 px below its place and moves to 0.
			this.setVisibility(VISIBLE);
			anim = new TranslateAnimation(0.0f, 0.0f, getHeight(), 0.0f);		
			mListener = mStartListener;
		}
		else
		{
			// Slides down by its own height, and the collapse listener then hides it.
			anim = new TranslateAnimation(0.0f, 0.0f, 0.0f, getHeight());
			mListener = mCollapseListener;
		}
		
		anim.setAnimationListener(mListener);
		
		anim.setDuration(mSlideSpeed);					
		
		Interpolator mInterpolator = null;											// take interpolator for several motions.
		
		// The constant is on the left of equals, although the constructor already defaults the
		// mode to normal.
		if(mMODE_NORMAL.equals(mSlidingMode)){											
			mInterpolator = new AccelerateInterpolator(1.0f);						// using Accelerateinterpolator for MOED_NORMAL
			anim.setInterpolator(mInterpolator);
		} else if(mMODE_BOUNCE.equals(mSlidingMode)) {								// using android.R.anim.bounce for MOED_BOUNCE
			mInterpolator = AnimationUtils.loadInterpolator(mContext, android.R.anim.bounce_interpolator);
			anim.setInterpolator(mInterpolator);
		}
				
		startAnimation(anim);
	}
	
	/**
	 * Close-only counterpart of toggle. It does nothing when the panel is already closed, so
	 * repeated touches do not restart the animation. It always uses a 200 ms accelerating slide,
	 * whatever the configured speed and mode.
	 */
	public void untoggle()
	{
		// make the animation for closing panel.
		if (mIsOpen)
		{
			mIsOpen = false;
			Animation		anim	=
										new TranslateAnimation(0.0f, 0.0f, 0.0f, getHeight());
						
			anim.setAnimationListener(mCollapseListener);
			anim.setDuration(200);
			anim.setInterpolator(new AccelerateInterpolator(1.0f));
			
			startAnimation(anim);
		}
	}

}

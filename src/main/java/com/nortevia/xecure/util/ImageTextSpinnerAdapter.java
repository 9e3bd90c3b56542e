/*
 * Feeds a Spinner from a list of maps, each holding an "image" Integer resource ID and a "text"
 * value. Each row is a two-child LinearLayout inflated from two layouts. getView draws the closed
 * spinner and records the spinner's current selection. getDropDownView reads that recorded index
 * to check the matching row in the open list. Data-set observers are kept in a DataSetObservable.
 */
package com.nortevia.xecure.util;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.nortevia.sample.R;

import java.util.HashMap;
import java.util.List;

public class ImageTextSpinnerAdapter implements ListAdapter, SpinnerAdapter {
	private Context mContext;
	/**
	 * Every map must hold an Integer under "image" and a non-null "text", or the cast or toString
	 * in the view methods throws.
	 */
	private List<HashMap<String, Object>> mItemLists;
	
	private final DataSetObservable observers = new DataSetObservable();
	
	/**
	 * Written by getView and read by getDropDownView. It starts at 0, so the first row shows as
	 * checked until the closed view has been drawn once.
	 */
	private int mSelectedIndex = 0;
	
	public ImageTextSpinnerAdapter(Context context, List<HashMap<String, Object>> itemLists)
	{
		mContext = context;
		mItemLists = itemLists;
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public int getCount() {
		return mItemLists.size();
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View view;
		LinearLayout layout;
		ImageView image;
		CheckedTextView message;
		
		// Reuses a recycled row when one is given and inflates a new one only otherwise.
		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.image_text_spinner_dropdown_item, parent, false);
		} else {
			view = convertView;
		}
		
		layout = (LinearLayout)view;
		
		// The dropdown layout must place the ImageView first and the CheckedTextView second,
		// because the children are found by position.
		image = (ImageView)layout.getChildAt(0);
		image.setImageResource((Integer)getItem(position).get("image"));

		message = (CheckedTextView)layout.getChildAt(1);
		message.setText(getItem(position).get("text").toString());
		
		// Only the row whose position equals the recorded selection is checked, and every other
		// row is cleared, because recycled rows may still carry an old state.
		if (position == mSelectedIndex) {
			message.setChecked(true);
		}
		else {
			message.setChecked(false);
		}
		return view;
	}

	@Override
	public HashMap<String, Object> getItem(int position) {
		return mItemLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the ID, which is why hasStableIds returns false.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		
		LinearLayout layout;
		ImageView image;
		TextView message;
		
		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.image_text_spinner_item, parent, false);
		}
		else {
			view = convertView;
		}
		
		layout = (LinearLayout)view;
		image = (ImageView)layout.getChildAt(0);
		image.setImageResource((Integer)getItem(position).get("image"));
		
		message = (TextView)layout.getChildAt(1);
		message.setText(getItem(position).get("text").toString());
		
		// Assumes the parent is the Spinner itself; any other parent causes a ClassCastException.
		Spinner spinner = (Spinner)parent;
		mSelectedIndex = spinner.getSelectedItemPosition();
		
		return view;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		return (getCount() == 0);
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observers.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.unregisterObserver(observer);
	}
}

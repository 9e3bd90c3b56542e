/*
 * Holds one list row's checkbox and its title and subtitle text views, along with the ScanAdapter
 * passed in.
 */
package com.WellaVik.mVaccine.b2b2c.fragment;

import android.widget.CheckBox;
import android.widget.TextView;

final class ViewHolder {
    public CheckBox checkBox;
    public TextView titleView;
    public TextView subtitleView;

    final ScanAdapter adapter;

    ViewHolder(ScanAdapter adapter) {
        super();
        this.adapter = adapter;
    }
}

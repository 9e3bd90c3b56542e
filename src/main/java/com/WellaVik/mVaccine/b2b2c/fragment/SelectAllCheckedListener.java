/*
 * Passes a select-all checkbox's new checked state straight to the adapter's checkAllItems, so one
 * toggle drives the whole list.
 */
package com.WellaVik.mVaccine.b2b2c.fragment;

import android.widget.CompoundButton;

final class SelectAllCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final UiScanResultFragment fragment;
    final ScanAdapter adapter;

    SelectAllCheckedListener(UiScanResultFragment fragment, ScanAdapter adapter) {
        super();
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        adapter.checkAllItems(isChecked);
    }
}

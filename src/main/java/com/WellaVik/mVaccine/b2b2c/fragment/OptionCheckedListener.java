/*
 * Records a checkbox toggle in one item's option map: checked stores an empty value, unchecked
 * stores a key-name string.
 */
package com.WellaVik.mVaccine.b2b2c.fragment;

import android.widget.CompoundButton;

import com.WellaVik.mVaccine.b2b2c.data.ScanOption;
import com.WellaVik.mVaccine.b2b2c.util.KeyStrings;

import java.util.Map;

final class OptionCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final ScanAdapter adapter;
    final Map options;

    OptionCheckedListener(ScanAdapter adapter, Map options) {
        super();
        this.adapter = adapter;
        this.options = options;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        String value = "";
        if (!isChecked) {
            value = KeyStrings.keyName("");
        }
        // Every toggle overwrites the same key, so the map holds only the latest state.
        options.put(ScanOption.keyOf(""), value);
    }
}

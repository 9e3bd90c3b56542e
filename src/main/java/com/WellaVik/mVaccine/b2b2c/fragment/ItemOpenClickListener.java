/*
 * Runs when the view is clicked: each item map in the fragment's items whose looked-up entry
 * matches is appended to the fragment's selected list. Then each selected map's value, after a
 * looked-up prefix, forms the URI of an intent, and one activity is started per entry.
 */
package com.WellaVik.mVaccine.b2b2c.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.WellaVik.mVaccine.b2b2c.data.ScanOption;
import com.WellaVik.mVaccine.b2b2c.util.ObfuscatedStrings;

import java.util.ArrayList;
import java.util.Map;

final class ItemOpenClickListener implements View.OnClickListener {
    final UiScanResultFragment fragment;

    ItemOpenClickListener(UiScanResultFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // An empty item list returns before anything is added or launched.
        if (fragment.items.size() < 1) {
            return;
        }

        for (Map item : (ArrayList<Map>) fragment.items) {
            String val = (String) item.get(ScanOption.keyOf(""));
            if (val.equals("")) {
                fragment.selected.add(item);
            }
        }

        if (fragment.selected.size() > 0) {
            for (int i = 0; i < fragment.selected.size(); ++i) {
                Map item = (Map) fragment.selected.get(i);
                String val = (String) item.get(ObfuscatedStrings.value((Object) ""));
                Intent intent = new Intent(ScanOption.keyOf(""));
                intent.setData(Uri.parse(ObfuscatedStrings.value((Object) "") + val));
                // The loop index is the request code, so the fragment's activity results can be
                // matched to the position in selected.
                fragment.startActivityForResult(intent, i);
            }
        }
    }
}

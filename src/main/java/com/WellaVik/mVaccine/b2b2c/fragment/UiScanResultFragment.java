package com.WellaVik.mVaccine.b2b2c.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.WellaVik.mVaccine.b2b2c.activity.UiScanActivity;
import com.WellaVik.mVaccine.b2b2c.data.ScanOption;
import com.WellaVik.mVaccine.b2b2c.util.DBManager;
import com.idongbusmart.R;

import java.util.ArrayList;
import java.util.Map;

/** The result step of UiScanActivity: the detected apps, to uninstall; when none is left, the summary. */
public final class UiScanResultFragment extends Fragment {
    ArrayList items = new ArrayList();
    ArrayList selected = new ArrayList();
    ScanAdapter adapter;
    int found;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        load();
        found = items.size();
        adapter = new ScanAdapter(context, items);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        CheckBox all = new CheckBox(context);
        all.setChecked(true);
        all.setOnCheckedChangeListener(new SelectAllCheckedListener(this, adapter));
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        Button remove = new Button(context);
        remove.setText(R.string.scan_cure);
        remove.setOnClickListener(new ItemOpenClickListener(this));
        layout.addView(all);
        layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        layout.addView(remove);
        return layout;
    }

    private void load() {
        DBManager db = DBManager.getInstance(getActivity().getApplicationContext(), ScanOption.decode(""), null, 2);
        items.clear();
        for (Object item : db.renewalVList(getActivity().getPackageManager(), db.getMalwareList())) {
            ((Map) item).put(ScanOption.keyOf(""), "");
            items.add(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        selected.clear();
        load();
        adapter.notifyDataSetChanged();
        if (items.isEmpty()) {
            ((UiScanActivity) getActivity()).setFragment(UiScanActivity.STATE_FINISH, UiScanFinishFragment.STATE_1, new int[]{found, found, 0});
        }
    }
}

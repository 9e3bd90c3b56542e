package com.WellaVik.mVaccine.b2b2c.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.WellaVik.mVaccine.b2b2c.data.ScanOption;
import com.WellaVik.mVaccine.b2b2c.util.ActivityLauncher;
import com.WellaVik.mVaccine.b2b2c.util.DBManager;
import com.idongbusmart.R;

import java.util.ArrayList;
import java.util.Map;

/** The detected apps of the last scan; cureApp asks to uninstall each of them. */
public final class ResultLogActivity extends Activity {
    static final int REQUEST_UNINSTALL = 300;

    DBManager dbManager;
    ArrayList<Map<String, String>> items = new ArrayList<>();
    ArrayAdapter<String> adapter;
    TextView summary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.scan_result_title);
        dbManager = DBManager.getInstance(getApplicationContext(), ScanOption.decode(""), null, 2);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        summary = new TextView(this);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        Button cure = new Button(this);
        cure.setText(R.string.scan_cure);
        cure.setOnClickListener(new ResultLogButtonListener(this));
        layout.addView(summary);
        layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        layout.addView(cure);
        setContentView(layout);
        reload();
    }

    void reload() {
        items = dbManager.renewalVList(getPackageManager(), dbManager.getMalwareList());
        adapter.clear();
        for (Map<String, String> item : items) {
            adapter.add(item.get(DBManager.KEY_LABEL) + " (" + item.get(DBManager.KEY_VIRUS) + ")");
        }
        summary.setText(getString(R.string.scan_result_count, items.size()));
    }

    /** asks the system to uninstall each detected app */
    void cureApp() {
        for (Map<String, String> item : items) {
            startActivityForResult(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + item.get(DBManager.KEY_PACKAGE))), REQUEST_UNINSTALL);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_UNINSTALL) {
            reload();
            if (items.isEmpty()) {
                ActivityLauncher.finishWithResult(this, 1010);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        ActivityLauncher.finishWithResult(this, items.isEmpty() ? 1010 : 1001);
        super.onBackPressed();
    }
}

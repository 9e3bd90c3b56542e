package com.WellaVik.mVaccine.b2b2c.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.WellaVik.mVaccine.b2b2c.data.ScanOption;
import com.WellaVik.mVaccine.b2b2c.util.DBManager;
import com.WellaVik.mVaccine.b2b2c.util.KeyStrings;

import java.util.ArrayList;
import java.util.Map;

/** The detected apps with a check box each (the item's option says whether it is chosen). */
final class ScanAdapter extends BaseAdapter {
    final Context context;
    final ArrayList items;

    ScanAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
    }

    void checkAllItems(boolean checked) {
        for (Object item : items) {
            ((Map) item).put(ScanOption.keyOf(""), checked ? "" : KeyStrings.keyName(""));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LinearLayout row = new LinearLayout(context);
            holder = new ViewHolder(this);
            holder.checkBox = new CheckBox(context);
            holder.titleView = new TextView(context);
            holder.subtitleView = new TextView(context);
            row.addView(holder.checkBox);
            row.addView(holder.titleView);
            row.addView(holder.subtitleView);
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map item = (Map) items.get(position);
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked("".equals(item.get(ScanOption.keyOf(""))));
        holder.checkBox.setOnCheckedChangeListener(new OptionCheckedListener(this, item));
        holder.titleView.setText((String) item.get(DBManager.KEY_LABEL));
        holder.subtitleView.setText((String) item.get(DBManager.KEY_VIRUS));
        return convertView;
    }
}

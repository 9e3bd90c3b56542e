package com.nortevia.xecure.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortevia.sample.R;

import java.util.List;

/**
 * List rows of certificates (and other core records): state icon, name, and two lines below.
 */
public class XDetailDataRowAdapter extends ArrayAdapter<XDetailData> {

	public XDetailDataRowAdapter(Context aContext, List<XDetailData> aList) {
		super(aContext, R.layout.xdetail_data_row, aList);
	}

	@Override
	public View getView(int aPosition, View aConvertView, ViewGroup aParent) {
		View row = aConvertView != null ? aConvertView
				: LayoutInflater.from(getContext()).inflate(R.layout.xdetail_data_row, aParent, false);
		XDetailData data = getItem(aPosition);

		ImageView icon = (ImageView) row.findViewById(R.id.icon);
		TextView main = (TextView) row.findViewById(R.id.main_msg);
		TextView sub1 = (TextView) row.findViewById(R.id.sub_msg1);
		TextView sub2 = (TextView) row.findViewById(R.id.sub_msg2);

		if (data.getType() == XDetailData.TYPE_CERT_DETAIL) {
			setState(icon, data.getValue(0));
			main.setText(XUtil.getCNFromRDN(data.getValue(7)));
			sub1.setText(data.getKeyText(4) + " : " + XUtil.getCNFromRDN(data.getValue(4)));
			sub2.setText(data.getKeyText(6) + " : " + data.getValue(6));
		} else if (data.getType() == XDetailData.TYPE_CERT_LIST) {
			setState(icon, data.getValue(0));
			main.setText(XUtil.getCNFromRDN(data.getValue(2)));
			sub1.setText(data.getKeyText(3) + " : " + data.getValue(3));
			sub2.setText(data.getKeyText(4) + " : " + data.getValue(4));
		} else {
			icon.setImageResource(R.drawable.icon);
			main.setText(data.getValue(0));
			sub1.setText(data.getValue(1));
			sub2.setText(data.getValue(2));
		}
		return row;
	}

	private static void setState(ImageView aIcon, String aState) {
		if ("1".equals(aState))
			aIcon.setImageResource(R.drawable.cert_state_update);
		else if ("2".equals(aState))
			aIcon.setImageResource(R.drawable.cert_state_revoke);
		else
			aIcon.setImageResource(R.drawable.cert_state_normal);
	}
}

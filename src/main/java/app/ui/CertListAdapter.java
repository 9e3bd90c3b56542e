package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.idongbusmart.R;

import java.util.List;

/**
 * Binds CertItems to the certificate row layout.
 */
public class CertListAdapter extends ArrayAdapter<CertItem> {

	private final int layoutId;

	public CertListAdapter(Context context, int layoutId, List<CertItem> items) {
		super(context, layoutId, items);
		this.layoutId = layoutId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
		CertItem item = getItem(position);
		((TextView) view.findViewById(R.id.ksw_cert_name)).setText(item.getName());
		((TextView) view.findViewById(R.id.ksw_cert_issuer)).setText(item.getIssuer());
		((TextView) view.findViewById(R.id.ksw_cert_expired)).setText(item.getExpired());
		return view;
	}
}

package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.WellaVik.mVaccine.b2b2c.util.StringLookupS;

/** A bottom banner, tapped: opens its link (the banner's key). */
final class BannerClickListener implements View.OnClickListener {
	final BackgroundScanActivity activity;
	final StringLookupS banner;

	BannerClickListener(BackgroundScanActivity activity, StringLookupS banner) {
		this.activity = activity;
		this.banner = banner;
	}

	@Override
	public void onClick(View view) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(banner.getKey())));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}

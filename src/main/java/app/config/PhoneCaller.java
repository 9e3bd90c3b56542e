package app.config;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Opens the dialer with a number. */
public class PhoneCaller {

	public static void call(String tel) {
		Context context = AppConfig.getInstance().getContext();
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}

/*
 * Routes activity launch requests to the inherited startNextActivity. With no intent, the
 * superclass picks the target; with an intent, its target class is resolved by name through
 * ClassManager. One instance is kept in a static field, and every constructor call replaces it, so
 * the most recently built navigator is the one getInstance returns.
 */
package m.client.android.library.core.control;

import android.app.Activity;
import android.content.Intent;

import m.client.android.library.core.utils.ClassManager;

import app.config.ParameterMap;

public class ActivityNavigator extends AbstractController {  

	private static ActivityNavigator instance;
	public ActivityNavigator() {
		instance = this;
	}
	
	public static ActivityNavigator getInstance() {
		if (instance == null)
			synchronized (ActivityNavigator.class) {
				if (instance == null)
					instance = new ActivityNavigator();
			}

		return instance;
	}

	@Override
	public void launchActivity(int requestCode, int type, Activity activity, String filePath, ParameterMap param) {
		super.startNextActivity(null, requestCode, type, activity, filePath, param);
	}

	@Override
	public void launchActivityWithType(int requestCode, int type, Activity activity, String filePath, ParameterMap param, String activityName) {
		// The class is looked up by activityName from the application context, and the explicit
		// intent carries that target into startNextActivity.
		Intent intent = new Intent(activity, ClassManager.findActivityClass(activity.getApplicationContext(), activityName));

		super.startNextActivity(intent, requestCode, type, activity, filePath, param); 

	}
}

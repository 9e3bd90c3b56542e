/*
 * Creates objects by class name through reflection and calls named public methods on them. A
 * singleton cache keeps one instance per class name, so repeated calls reach the same object. It
 * also finds an activity class in the app's own package whose simple name contains a given text.
 */
package m.client.android.library.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

import m.client.android.library.core.control.AbstractInterface;

public class ClassManager {

	private static ClassManager instance = null;
	private Map<String, Object> cache = null;

	private ClassManager() {
		cache = new HashMap<String, Object>();
	}

	/**
	 * Matching ignores case and looks only at the part after the last dot, so "main" matches
	 * "x.y.MainActivity". The first match that loads, in the order PackageManager returns the
	 * activities, is returned; with no match the result is null.
	 */
	public static Class findActivityClass(Context context, String className) {
		ActivityInfo activities[] = null;
		Class targetClass = null;

		try {
			activities = context.getPackageManager()
					.getPackageInfo(context.getPackageName().toString(), PackageManager.GET_ACTIVITIES).activities;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		for (ActivityInfo activity : activities) {
			String activityName[] = activity.name.split("\\.");

			if (activityName[activityName.length - 1].toUpperCase().contains(className.toUpperCase())) {
				try {
					targetClass = Class.forName(activity.name);
					break;
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		}

		return targetClass;
	}

	public static ClassManager getInstance() {
		if (instance == null) {
			synchronized (ClassManager.class) {
				if (instance == null) {
					instance = new ClassManager();
				}
			}
		}

		return instance;
	}

	public Object invokeMethod(String className, String methodName, Class[] methodParameterTypes, Object[] methodParameters, Class[] classParameterTypes, Object[] classParameters) throws Exception {

		Class targetClass = Class.forName(className);

		// The cache is keyed by class name only, so constructor arguments are used only on the
		// first call for a name, and later calls reuse that object.
		Object o = cache.get(className);

		if (o == null) {
			if (classParameterTypes != null && classParameterTypes.length != 0) {
				o = targetClass.getConstructor(classParameterTypes).newInstance(classParameters);
			} else {
				o = targetClass.getConstructor().newInstance();
			}
			cache.put(className, o);
		}

		// Whenever constructor arguments are given, an AbstractInterface instance is rebound to
		// them, so classParameters[0] must be an Activity and [1] a WebView.
		if (o instanceof AbstractInterface && classParameterTypes != null && classParameterTypes.length != 0) {
			AbstractInterface abstractInterface = (AbstractInterface)o;
			abstractInterface.setActivity((Activity)classParameters[0]);
			abstractInterface.setWebview((WebView)classParameters[1]);
		}

		// Null or empty parameter types select the public method that takes no arguments.
		if (methodParameterTypes != null && methodParameterTypes.length != 0) {
			return targetClass.getMethod(methodName, methodParameterTypes).invoke(o, methodParameters);
		} else {
			return targetClass.getMethod(methodName).invoke(o);
		}
	}
}

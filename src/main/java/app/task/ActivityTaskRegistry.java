package app.task;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Work started on behalf of an activity; it is cancelled when the activity goes away. */
public class ActivityTaskRegistry {

	private static ActivityTaskRegistry instance = null;
	private final Map<Activity, List<Thread>> tasks = new HashMap<Activity, List<Thread>>();

	public static synchronized ActivityTaskRegistry getInstance() {
		if (instance == null) {
			instance = new ActivityTaskRegistry();
		}
		return instance;
	}

	public synchronized void unregister(Activity activity) {
		List<Thread> list = tasks.remove(activity);
		if (list == null) {
			return;
		}
		for (Thread t : new ArrayList<Thread>(list)) {
			t.interrupt();
		}
	}
}

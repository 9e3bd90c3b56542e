package navigation;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

import m.client.android.library.core.customview.MPWebView;
import m.client.android.library.core.view.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.bridge.PathUtil;
import app.config.AppConfig;

/**
 * The pages the app shows, oldest first: one entry per screen (activity id, page name,
 * activity), plus an entry for a page that replaced another in the same screen.
 */
public class PageStack {

	private static PageStack instance = null;

	private static class Entry {
		final int id;
		String name;
		final Activity activity;

		Entry(int id, String name, Activity activity) {
			this.id = id;
			this.name = name;
			this.activity = activity;
		}
	}

	private final List<Entry> entries = new ArrayList<Entry>();
	private final List<String> history = new ArrayList<String>();

	public static synchronized PageStack getInstance() {
		if (instance == null) {
			instance = new PageStack();
		}
		return instance;
	}

	public synchronized void addPage(int activityId, String name, Activity activity) {
		entries.add(new Entry(activityId, name, activity));
	}

	/** A page loaded in place of the current one of the activity. */
	public synchronized void pushPage(Activity activity, String url) {
		int id = -1;
		for (Entry e : entries) {
			if (e.activity == activity) {
				id = e.id;
			}
		}
		entries.add(new Entry(id, url, activity));
	}

	/** Drops every entry of the activity; finishes it when asked. */
	public synchronized void removePage(Activity activity, boolean finish) {
		for (int i = entries.size() - 1; i >= 0; i--) {
			if (entries.get(i).activity == activity) {
				entries.remove(i);
			}
		}
		if (finish && !activity.isFinishing()) {
			activity.finish();
		}
	}

	public void removeActivity(Activity activity) {
		removePage(activity, true);
	}

	/** Closes the activities below the given position. */
	public synchronized void removeActivities(int position) {
		List<Activity> below = new ArrayList<Activity>();
		for (int i = 0; i < position && i < entries.size(); i++) {
			if (!below.contains(entries.get(i).activity)) {
				below.add(entries.get(i).activity);
			}
		}
		for (Activity activity : below) {
			removePage(activity, true);
		}
	}

	public synchronized int size() {
		return entries.size();
	}

	public synchronized int indexOf(Activity activity) {
		for (int i = entries.size() - 1; i >= 0; i--) {
			if (entries.get(i).activity == activity) {
				return i;
			}
		}
		return -1;
	}

	public synchronized String getName(int index) {
		return entries.get(index).name;
	}

	/** The activity at the index, or null when there is none. */
	public synchronized Activity getActivity(int index) {
		if (index < 0 || index >= entries.size()) {
			return null;
		}
		return entries.get(index).activity;
	}

	public synchronized Activity getCurrentActivity() {
		return entries.isEmpty() ? null : entries.get(entries.size() - 1).activity;
	}

	public synchronized boolean containsActivity(String url) {
		return findIndex(url, entries.size() - 1) >= 0;
	}

	/** Searches from the index down for the page the name resolves to from the path. */
	public synchronized Activity findActivityByName(String name, String filePath, int fromIndex) {
		int i = findIndex(PathUtil.normalizePath(PathUtil.resolveUrl(filePath, name)), fromIndex);
		return i < 0 ? null : entries.get(i).activity;
	}

	public Activity findActivityForUrl(String url, String filePath) {
		return findActivityByName(url, filePath, size() - 1);
	}

	private int findIndex(String url, int fromIndex) {
		for (int i = Math.min(fromIndex, entries.size() - 1); i >= 0; i--) {
			String name = entries.get(i).name;
			if (name != null && (name.equals(url) || PathUtil.normalizePath(name).equals(url))) {
				return i;
			}
		}
		return -1;
	}

	public synchronized String getPreviousPage() {
		return entries.size() < 2 ? "" : entries.get(entries.size() - 2).name;
	}

	/** Each page of the stack, oldest first; a page screen lists its tabs too. */
	public synchronized JSONArray getStackInfo() {
		JSONArray stack = new JSONArray();
		for (int i = 0; i < entries.size(); i++) {
			Entry e = entries.get(i);
			JSONObject page;
			if (e.activity instanceof MainActivity && i == indexOf(e.activity)) {
				page = ((MainActivity) e.activity).buildTabsInfo();
			} else {
				page = new JSONObject();
			}
			try {
				page.put("index", i);
				page.put("key", PathUtil.normalizePath(e.name));
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
			stack.put(page);
		}
		return stack;
	}

	/** Shows the stack on the debug overlay of the top page screen. */
	public void refreshStack() {
		Activity top = getCurrentActivity();
		if (top instanceof MainActivity) {
			((MainActivity) top).updateDebugText();
		}
	}

	/**
	 * Drops the pages pushed for the current screen that its tab flipper no longer shows; its first
	 * page stays.
	 */
	public synchronized void syncWith(ViewFlipper flipper) {
		Activity top = getCurrentActivity();
		List<String> tabs = new ArrayList<String>();
		for (int i = 0; i < flipper.getChildCount(); i++) {
			View view = flipper.getChildAt(i);
			if (view instanceof MPWebView) {
				tabs.add(((MPWebView) view).getName());
			}
		}
		int first = indexOf(top);
		while (first > 0 && entries.get(first - 1).activity == top) {
			first--;
		}
		for (int i = entries.size() - 1; i > first; i--) {
			if (entries.get(i).activity == top && !tabs.contains(entries.get(i).name)) {
				entries.remove(i);
			}
		}
	}

	public synchronized void backupHistory() {
		history.clear();
		for (Entry e : entries) {
			history.add(e.name);
		}
	}

	public Context getContext() {
		Activity top = getCurrentActivity();
		return top != null ? top : AppConfig.getInstance().getContext();
	}
}

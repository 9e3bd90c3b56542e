package m.client.android.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.evvatec.android.sdk.internal.api.FakeFinderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/**
 * The host of the start command: runs the manifest's launcher in the app's Application, grants
 * the permissions it asks for (those named in -Dstart.deny are denied), presses the last button
 * of each dialog, follows each activity of the app it starts (other apps answer "cancelled") and
 * prints each provider, screen, dialog and intent and the app's error-level log lines. Run: mvn -B test -Dtest=StartRun [-Dstart.deny=PERM,..]
 */
@RunWith(StartRun.Host.class)
public class StartRun {

	/**
	 * Installs each provider of the manifest before the Application's onCreate, as a device does,
	 * with the fake-app server (which refuses the app's licence) up for the finder it starts.
	 */
	public static class Host extends RobolectricTestRunner {
		private FakeFinderServer finderServer;

		public Host(Class<?> test) throws InitializationError {
			super(test);
		}

		@Override
		protected void beforeTest(Sandbox sandbox, FrameworkMethod method, java.lang.reflect.Method bootstrapped) throws Throwable {
			finderServer = new FakeFinderServer(new ArrayList<String>(), new ArrayList<String>());
			System.setProperty("evvatec.server", finderServer.start());
			Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
			java.lang.reflect.Method install = environment.getClass().getMethod("setInstallContentProviders", boolean.class);
			install.invoke(environment, true);
			try {
				super.beforeTest(sandbox, method, bootstrapped);
			} finally {
				install.invoke(environment, false); // the sandbox is shared with other test classes
			}
		}

		@Override
		protected void finallyAfterTest(FrameworkMethod method) {
			finderServer.stop();
			System.clearProperty("evvatec.server");
			super.finallyAfterTest(method);
		}
	}

	List<String> denied = Arrays.asList(System.getProperty("start.deny", "").split(","));
	final List<Dialog> seenDialogs = new ArrayList<Dialog>();
	final List<Intent> seenIntents = new ArrayList<Intent>();
	final StringBuilder out = new StringBuilder();
	Activity current;
	/** Data of the launch intent, as a deep link brings it. */
	android.net.Uri data;
	ShadowActivity.PermissionsRequest answered;
	int logged;

	@Test
	public void run() {
		org.junit.Assume.assumeTrue("the start command: -Dtest=StartRun", "StartRun".equals(System.getProperty("test")));
		start();
		System.out.println(out);
	}

	/** Runs the app until nothing more happens; returns the screen left on top. */
	public Activity start() {
		androidkeystore.AndroidKeyStoreProvider.install(); // the device's key store
		try {
			for (ProviderInfo provider : RuntimeEnvironment.getApplication().getPackageManager()
					.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PROVIDERS).providers) {
				android.content.ContentProviderClient client = RuntimeEnvironment.getApplication().getContentResolver()
						.acquireContentProviderClient(provider.authority);
				print("provider " + provider.name + (client != null ? " up" : " absent"));
				if (client != null) {
					client.close();
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
		launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name).setData(data);
		printLog();
		open(launch);
		for (int idle = 0; idle < 10; ) {
			ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
			try {
				Thread.sleep(idle * 50L); // the app's worker threads run in real time
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			idle = step() ? 0 : idle + 1;
			printLog();
		}
		return current;
	}

	private void open(Intent intent) {
		try {
			current = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		print("screen " + current.getClass().getName() + " title " + current.getTitle());
		for (TextView text : views(current.getWindow().getDecorView(), TextView.class)) {
			print("  " + (text instanceof Button ? "button " : "text ") + text.getText());
		}
		for (WebView web : views(current.getWindow().getDecorView(), WebView.class)) {
			ShadowWebView shadow = shadowOf(web);
			print("  page " + shadow.getLastLoadedUrl());
			if (shadow.getWebViewClient() != null) {
				shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
			}
		}
	}

	/** One reaction of the host; false when nothing was waiting. */
	private boolean step() {
		ShadowActivity activity = shadowOf(current);
		ShadowActivity.PermissionsRequest request = activity.getLastRequestedPermission();
		if (request != null && request != answered) {
			answered = request;
			int[] results = new int[request.requestedPermissions.length];
			for (int i = 0; i < results.length; i++) {
				String permission = request.requestedPermissions[i];
				boolean deny = denied.contains(permission) || denied.contains("all");
				print("permission " + permission + (deny ? " denied" : " granted"));
				if (deny) {
					results[i] = PackageManager.PERMISSION_DENIED;
				} else {
					shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
				}
			}
			current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
			return true;
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing() && !seenDialogs.contains(dialog)) {
			seenDialogs.add(dialog);
			return pressLastButton(dialog);
		}
		ShadowActivity.IntentForResult forResult = activity.getNextStartedActivityForResult();
		Intent started = forResult != null ? forResult.intent : activity.getNextStartedActivity();
		if (started == null) {
			started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		if (started == null) {
			return false;
		}
		for (Intent seen : seenIntents) {
			if (seen == started) {
				return true; // the same start seen through the app's list
			}
		}
		seenIntents.add(started);
		if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(started.getAction())) {
			return true; // the system's permission screen: answered above
		}
		Object params = started.getSerializableExtra("PARAMS");
		print("intent " + started.toUri(0) + (params != null ? " PARAMS " + params : ""));
		if (started.getComponent() != null && started.getComponent().getPackageName().equals(current.getPackageName())) {
			open(started);
		} else if (forResult != null) {
			activity.receiveResult(started, Activity.RESULT_CANCELED, null);
		}
		return true;
	}

	private boolean pressLastButton(Dialog dialog) {
		print("dialog " + dialog.getClass().getSimpleName());
		View root = dialog.getWindow().getDecorView();
		List<Button> buttons = new ArrayList<Button>();
		for (TextView text : views(root, TextView.class)) {
			if (text.getVisibility() == View.VISIBLE && text.getText().length() > 0) {
				print("  " + (text instanceof Button ? "button " : "text ") + text.getText());
				if (text instanceof Button) {
					buttons.add((Button) text);
				}
			}
		}
		Button press = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE)
				: buttons.isEmpty() ? null : buttons.get(buttons.size() - 1);
		if (press == null || press.getText().length() == 0) {
			return false;
		}
		print("  press " + press.getText());
		press.performClick();
		return true;
	}

	/** The app's error-level log lines since the last call (the finder reports there). */
	private void printLog() {
		List<ShadowLog.LogItem> items = ShadowLog.getLogs();
		for (; logged < items.size(); logged++) {
			if (items.get(logged).type >= android.util.Log.ERROR && items.get(logged).throwable == null) {
				print("log " + items.get(logged).tag + " " + items.get(logged).msg);
			}
		}
	}

	private void print(String line) {
		out.append(line).append('\n');
	}

	public String printed() {
		return out.toString();
	}

	private static <T extends View> List<T> views(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(views(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}
}

package m.client.android.app.implementation;

import static m.client.android.app.implementation.PageHelpersTest.await;
import static m.client.android.app.implementation.PageHelpersTest.call;
import static m.client.android.app.implementation.PageHelpersTest.lastUrl;
import static m.client.android.app.implementation.PageHelpersTest.openBridge;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zbn;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;

import java.util.Calendar;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import m.client.android.library.core.bridge.InterfaceJavascript;

/** Google Fit readings handed to page callbacks (A15). */
@RunWith(RobolectricTestRunner.class)
public class GoogleFitTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private void signIn() {
		FitnessOptions options = FitnessOptions.builder().addDataType(DataType.TYPE_STEP_COUNT_DELTA).build();
		GoogleSignInAccount account = GoogleSignInAccount.zaa("1", null, "user@example.com", null, null, null, null,
				4102444800L, "1", new HashSet<>(options.getImpliedScopes()));
		zbn.zbc(app).zbe(GoogleSignInOptions.DEFAULT_SIGN_IN, account);
	}

	private void insert(DataType type, String stream, int day, int hour, float value) {
		Calendar cal = Calendar.getInstance();
		cal.set(2024, Calendar.MARCH, day, hour, 0, 0);
		DataSet set = new DataSet(type).add(new DataPoint(new DataSource(type, stream),
				cal.getTimeInMillis(), TimeUnit.MILLISECONDS, value));
		Fitness.getHistoryClient(app, GoogleSignIn.getLastSignedInAccount(app)).insertData(set);
	}

	@Test
	public void dailyCaloriesReachThePageOneEntryPerDay() throws Exception {
		signIn();
		shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
		insert(DataType.TYPE_CALORIES_EXPENDED, "watch", 1, 10, 100.4f);
		insert(DataType.TYPE_CALORIES_EXPENDED, "watch", 1, 12, 50f);
		insert(DataType.TYPE_CALORIES_EXPENDED, "user_input", 1, 13, 999f);
		insert(DataType.TYPE_CALORIES_EXPENDED, "watch", 2, 9, 20.6f);
		InterfaceJavascript bridge = openBridge();
		call(bridge, "getDailyCalories", "onCal", "20240301", "20240302");
		await(() -> lastUrl() != null && lastUrl().startsWith("javascript:onCal"));
		assertEquals("javascript:onCal('[{\"calories\":\"150\",\"dateWalk\":\"20240301\"},"
				+ "{\"calories\":\"21\",\"dateWalk\":\"20240302\"}]')", lastUrl());
	}

	@Test
	public void caloriesForARangeAddUpEveryDay() throws Exception {
		signIn();
		shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
		insert(DataType.TYPE_CALORIES_EXPENDED, "watch", 3, 10, 100f);
		insert(DataType.TYPE_CALORIES_EXPENDED, "watch", 4, 9, 20f);
		call(openBridge(), "getCalories", "onTotal", "20240303", "20240304");
		await(() -> lastUrl() != null && lastUrl().startsWith("javascript:onTotal"));
		assertEquals("javascript:onTotal('120')", lastUrl());
	}

	@Test
	public void stepsAreReadInTwoPassesWithoutTypedInSteps() throws Exception {
		signIn();
		shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
		insert(DataType.TYPE_STEP_COUNT_DELTA, "phone", 5, 8, 300);
		insert(DataType.TYPE_STEP_COUNT_DELTA, "user_input", 5, 9, 50);
		insert(DataType.TYPE_STEP_COUNT_DELTA, "phone", 6, 8, 200);
		InterfaceJavascript bridge = openBridge();
		call(bridge, "getStepCount", "today", "20240305", "20240305", "yesterday", "20240306", "20240306");
		await(() -> lastUrl() != null && lastUrl().startsWith("javascript:yesterday"));
		assertEquals("javascript:yesterday('200')", lastUrl());
	}

	@Test
	public void withoutActivityPermissionThePageGetsItsCallbackAndAToast() throws Exception {
		signIn();
		shadowOf(app).denyPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
		call(openBridge(), "getDailySteps", "onSteps", "20240310", "20240311");
		await(() -> lastUrl() != null && lastUrl().startsWith("javascript:onSteps"));
		assertTrue(ShadowToast.getTextOfLatestToast().contains("신체활동"));
	}
}

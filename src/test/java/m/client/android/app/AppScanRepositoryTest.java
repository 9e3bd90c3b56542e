package m.client.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.MutableLiveData;

import com.evvatec.android.sdk.base.FakeFinderReadyCallback;
import com.evvatec.android.sdk.base.listener.FakeAppDetectListener;
import com.evvatec.android.sdk.base.model.FakeAppResultStatus;
import com.evvatec.android.sdk.base.model.fake_app.FakeAppResult;
import com.evvatec.android.sdk.internal.FakeFinder;
import com.evvatec.android.sdk.internal.api.FakeFinderServer;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppScanRepositoryTest {
    private static final String FAKE = "com.fake.bank";
    private static final String REMOTE = "com.remote.viewer";
    private final Application app = RuntimeEnvironment.getApplication();
    private final FakeFinder finder = FakeFinder.getInstance();
    private final AppScanRepository repository = AppScanRepository.getInstance();
    private final int[] readyCode = {Integer.MIN_VALUE};
    private FakeFinderServer server;

    private void serve(List<String> remoteApps, boolean licensed) throws Exception {
        server = new FakeFinderServer(Collections.singletonList(FAKE), remoteApps);
        System.setProperty("evvatec.server", server.start());
        install(FAKE);
        install(REMOTE);
        repository.fakeAppResults = new MutableLiveData<>();
        repository.remoteAppResults = new MutableLiveData<>();
        // DBApplication.onCreate gave the placeholders, which the server refuses; the other
        // tests begin behind that check.
        if (licensed) server.licensedPackages.add(app.getPackageName());
    }

    private void start(List<String> remoteApps, boolean licensed) throws Exception {
        serve(remoteApps, licensed);
        finder.startRemoteAppLoopService(app, 10, new FakeFinderReadyCallback() {
            @Override
            public void onFakeFinderReady() {
                readyCode[0] = 0;
                finder.fetchFakeAppResult();
                finder.fetchRemoteAppResult();
            }

            @Override
            public void onFakeFinderReadyFail(int errorCode) {
                readyCode[0] = errorCode;
            }
        });
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @After
    public void tearDown() throws InterruptedException {
        finder.stopFakeFinder();
        server.stop();
        System.clearProperty("evvatec.server");
        // Each service takes one request per 3 s.
        Thread.sleep(3100);
    }

    @Test
    public void appInFrontDetectsDangerAndRemoteApps() throws Exception {
        serve(Collections.singletonList(REMOTE), true);
        final LifecycleRegistry[] process = new LifecycleRegistry[1];
        LifecycleOwner owner = () -> process[0];
        process[0] = new LifecycleRegistry(owner);
        process[0].setCurrentState(Lifecycle.State.RESUMED);
        ((DBApplication) app).onStateChanged(owner, Lifecycle.Event.ON_RESUME);
        await(() -> repository.getFakeAppResults().getValue() != null
                && repository.getRemoteAppResults().getValue() != null);
        List<FakeAppResult> danger = repository.getFakeAppResults().getValue();
        assertEquals(1, danger.size());
        assertEquals(FAKE, danger.get(0).getPackageId());
        assertEquals(FakeAppResultStatus.DANGER, danger.get(0).getResult());
        assertEquals(REMOTE, repository.getRemoteAppResults().getValue().get(0).getPackageId());
    }

    @Test
    public void allowListAddsRemovesAndClears() throws Exception {
        start(Collections.<String>emptyList(), true);
        await(() -> repository.getFakeAppResults().getValue() != null);
        finder.addUserAllowed(FAKE);
        await(() -> finder.isUserAllowed(FAKE));
        assertEquals(FAKE, finder.getUserAllowedList().get(0).getPackageId());
        finder.removeUserAllowed(FAKE);
        await(() -> !finder.isUserAllowed(FAKE));
        finder.addUserAllowed(FAKE);
        await(() -> finder.isUserAllowed(FAKE));
        finder.clearUserAllowedList();
        await(() -> finder.getUserAllowedList().isEmpty());
    }

    @Test
    public void noRemoteAppFoundPublishesEmptyList() throws Exception {
        start(Collections.<String>emptyList(), true);
        await(() -> repository.getRemoteAppResults().getValue() != null);
        assertTrue(repository.getRemoteAppResults().getValue().isEmpty());
    }

    @Test
    public void licenceIsRefused() throws Exception {
        start(Arrays.asList(REMOTE), false);
        await(() -> readyCode[0] != Integer.MIN_VALUE);
        assertEquals(401, readyCode[0]);
    }

    @Test
    public void serverErrorReachesListener() throws Exception {
        start(Collections.<String>emptyList(), true);
        await(() -> readyCode[0] == 0);
        server.stop();
        final int[] failed = {0};
        finder.registerFakeAppDetectListener(new FakeAppDetectListener() {
            @Override
            public void onResultSuccess(String requestId, List<? extends FakeAppResult> result) {
            }

            @Override
            public void onResultFail(String requestId, int errorCode) {
                failed[0] = errorCode;
            }
        });
        Thread.sleep(3100);
        finder.fetchFakeAppResult();
        await(() -> failed[0] != 0);
        assertEquals(-1, failed[0]);
    }
}

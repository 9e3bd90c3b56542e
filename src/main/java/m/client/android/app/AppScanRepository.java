/*
 * Process-wide holder that configures the FakeFinder singleton and turns its asynchronous scan
 * callbacks into LiveData. initFakeFinder sets the site and license, then registers one listener
 * for fake-app results and one for remote-app results; fetches are triggered elsewhere, and each
 * successful response is posted to the matching LiveData. Fake-app batches still in progress are
 * polled again after five seconds instead of being posted.
 */
package m.client.android.app;

import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.MutableLiveData;

import com.evvatec.android.sdk.base.listener.FakeAppDetectListener;
import com.evvatec.android.sdk.base.listener.RemoteAppDetectListener;
import com.evvatec.android.sdk.base.model.FakeAppResultStatus;
import com.evvatec.android.sdk.base.model.fake_app.FakeAppResult;
import com.evvatec.android.sdk.base.model.remote_app.RemoteAppResult;
import com.evvatec.android.sdk.internal.FakeFinder;

import java.util.ArrayList;
import java.util.List;

public class AppScanRepository {
    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static final AppScanRepository instance = new AppScanRepository();
    FakeFinder finder = FakeFinder.getInstance();

    public static AppScanRepository getInstance() {
        return instance;
    }

    AlertDialog dialog = null;

    public MutableLiveData<List<FakeAppResult>> fakeAppResults = new MutableLiveData<>();
    public MutableLiveData<List<RemoteAppResult>> remoteAppResults = new MutableLiveData<>();

    public void initFakeFinder() {
        finder.setSiteId("YOUR_SITE_ID");
        finder.setLicenseKey("YOUR_LICENSE_KEY");


        Log.e("YYYM", "InitFakeFinder: " + finder.getSiteId());
        // The no-argument Handler binds to the calling thread's Looper, so initFakeFinder has to
        // run on a thread that has one, such as the main thread.
        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                finder.fetchFakeAppResult();
            }
        };


        finder.registerFakeAppDetectListener(new FakeAppDetectListener() {
            @Override
            public void onResultSuccess(String requestId, List<? extends FakeAppResult> resultArray) {
                Log.e("YYYM", "registerFakeAppDetectListener onResultSuccess: " + resultArray.size());
                boolean loop = false;
                for (int i = 0; i < resultArray.size(); i++) {
                    // One in-progress entry is enough to hold back the whole batch.
                    if (resultArray.get(i).getResult() == FakeAppResultStatus.IN_PROGRESS) {
                        // Removing first keeps at most one retry pending when several responses
                        // arrive close together.
                        handler.removeCallbacks(runnable);
                        handler.postDelayed(runnable, 5000);
                        loop = true;
                        break;
                    }
                }
                if (loop) return;
                Log.e("YYYM", "request_id : " + requestId);
                final List<FakeAppResult> results = new ArrayList<FakeAppResult>();
                for (int i = 0; i < resultArray.size(); i++) {
                    // Only DANGER entries are kept, so an empty list means a finished scan with
                    // nothing flagged.
                    if (resultArray.get(i).getResult() == FakeAppResultStatus.DANGER) {
                        results.add(resultArray.get(i));
                    }
                }
                // postValue may be called off the main thread; if several posts land before
                // dispatch, observers see only the last.
                fakeAppResults.postValue(results);
            }

            @Override
            public void onResultFail(String requestId, int errorCode) {
                // Failures are only logged; nothing schedules another fetch here.
                Log.e("YYYM", "fakeApp result Fail" + errorCode);

            }
        });


        Log.e("YYYM", "InitFakeFinder: ------------------------------------");

        finder.registerRemoteAppDetectListener(new RemoteAppDetectListener() {
            @Override
            public void onResultSuccess(String requestId, List<? extends RemoteAppResult> resultArray) {
                Log.e("YYYM", "RemoteApp result success: " + resultArray.size() + (resultArray.isEmpty() ? "" : ",getPackageId: " + resultArray.get(0).getPackageId()));
                List<RemoteAppResult> results = new ArrayList<>();
                // Copied so the LiveData holds a List<RemoteAppResult> rather than the callback's
                // wildcard-typed list.
                results.addAll(resultArray);
                remoteAppResults.postValue(results);
            }

            @Override
            public void onResultFail(String requestId, int errorCode) {
                Log.e("YYYM", "remote result Fail : " + errorCode);
            }


        });
    }

    public MutableLiveData<List<FakeAppResult>> getFakeAppResults() {
        // The fields are public and assignable, so a nulled field is replaced here instead of
        // returning null.
        if (fakeAppResults == null) {
            fakeAppResults = new MutableLiveData<>();
        }
        return fakeAppResults;
    }

    public MutableLiveData<List<RemoteAppResult>> getRemoteAppResults() {
        if (remoteAppResults == null) {
            remoteAppResults = new MutableLiveData<>();
        }
        return remoteAppResults;
    }}

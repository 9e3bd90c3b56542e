/*
 * Application subclass that ties FakeFinder scanning to the app's lifecycle and offers a shared
 * loading dialog. onCreate stores the instance, sets up activity counting and a global RxJava
 * error handler, registers the scan listeners through AppScanRepository, and only then observes
 * the process lifecycle. Coming to the foreground starts the remote-app loop service, whose ready
 * callback fetches both kinds of results; dropping below STARTED stops FakeFinder.
 * showProgressDialog and dismissProgressDialog manage one dialog whose three images animate in a
 * self-restarting loop.
 */
package m.client.android.app;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.idongbusmart.R;
import com.evvatec.android.sdk.base.FakeFinderReadyCallback;
import com.evvatec.android.sdk.base.exceptions.FakeFinderServerException;
import com.evvatec.android.sdk.internal.FakeFinder;
import com.nortevia.xecure.XApplication;

import io.reactivex.annotations.NonNull;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.IOException;
import java.text.SimpleDateFormat;

import m.client.android.library.core.common.MorpheusApplication;

public class DBApplication extends MorpheusApplication implements LifecycleEventObserver {
  /**
   * Set in onCreate; null before that.
   */
  private static DBApplication instance;
  private boolean trackingBackground = false;
  private long backgroundEnterTime = 0;
  AppCompatDialog progressDialog;
  FakeFinder fakeFinder;
  AppScanRepository fakeFinderManager = AppScanRepository.getInstance();

  public DBApplication() {
    fakeFinder = FakeFinder.getInstance() ;
  }
  public static DBApplication getInstance() {
    return instance;
  }
  private void installErrorHandler() {
    // Undeliverable errors are unwrapped to their cause, then every throwable is consumed: the
    // handler returns normally for each type, so none is rethrown.
    RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {

      @Override
      public void accept(@NonNull Throwable throwable) throws Exception {
        if (throwable instanceof UndeliverableException) {
          throwable = throwable.getCause();
        }
        if (throwable instanceof FakeFinderServerException) {

        } else if (throwable instanceof InterruptedException) {
        } else if (throwable instanceof IOException) {
        }

      }
    });
  }
  /**
   * Needs progressDialog already created, as showProgressDialog does before calling it; any image
   * missing from the layout is skipped.
   */
  private void startLoadingAnimation(final Activity activity) {

    Animation anim1 = AnimationUtils.loadAnimation(activity, R.anim.anim_img1);
    Animation anim2 = AnimationUtils.loadAnimation(activity, R.anim.anim_img2);
    Animation anim3 = AnimationUtils.loadAnimation(activity, R.anim.anim_img3);

    anim1.cancel();
    anim2.cancel();
    anim3.cancel();

    ImageView img1 = progressDialog.findViewById(R.id.dl_img1);
    ImageView img2 = progressDialog.findViewById(R.id.dl_img2);
    ImageView img3 = progressDialog.findViewById(R.id.dl_img3);
    if (img1 != null) img1.startAnimation(anim1);
    if (img2 != null) img2.startAnimation(anim2);
    if (img3 != null) img3.startAnimation(anim3);

    // When the third animation ends the method calls itself with freshly loaded animations, so the
    // sequence repeats as long as that end event keeps firing.
    anim3.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        startLoadingAnimation(activity);
      }
    });
  }



  /**
   * Reads the current state rather than the event type, so both checks run on every process event.
   */
  @Override
  public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
    // Process-level events: RESUMED means some activity is in front. The loop service is started
    // on every such event and stopped when the app has gone to the background.
    if (source.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
      Log.e("YYYM","onStateChanged onResume");
      // The ready callback fetches both result kinds; responses reach the listeners
      // AppScanRepository registered.
      fakeFinder.startRemoteAppLoopService(
             getApplicationContext(),
              10,
              new FakeFinderReadyCallback() {
                      @Override
                      public void onFakeFinderReady() {
                        fakeFinder.fetchFakeAppResult();
                        fakeFinder.fetchRemoteAppResult();
                        Log.e("YYYM","onFakeFinderReady: ");
                      }

                      @Override
                      public void onFakeFinderReadyFail(int errorCode) {
              Log.e("YYYM","onfakefinder fail(Application startRemoteAppLoopService)"+errorCode);
                      }
                    });
    }
    // Below STARTED means no activity in the process is started any more.
    if (!source.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
      Log.e("YYYM","onStateChanged stop");
      fakeFinder.stopFakeFinder();
    }

  }
  /**
   * Results go to the fake-app listener in AppScanRepository, which keeps polling while any entry
   * is in progress.
   */
  public void detectFakeApps() {
    Log.e("YYYM", "detectFakeFinderApp: DBApplication");
    fakeFinder.fetchFakeAppResult();
  }
  public void dismissProgressDialog() {
    if (progressDialog != null && progressDialog.isShowing())
    {
      progressDialog.dismiss();
    }
  }
  /**
   * Null or finishing activities are ignored. A dialog already showing is reused; otherwise a new
   * non-cancelable one with a transparent window background is created.
   */
  public void showProgressDialog(final Activity activity) {
    if (activity == null || activity.isFinishing()) {
      return;
    }

    if (progressDialog != null && progressDialog.isShowing()) {
      isProgressDialogShowing();
    } else {
      progressDialog = new AppCompatDialog(activity);
      progressDialog.setCancelable(false);
      progressDialog.getWindow().setBackgroundDrawable(
          new ColorDrawable(Color.TRANSPARENT));
      progressDialog.setContentView(R.layout.progress_loading);
      progressDialog.show();
    }
    // Runs whether the dialog was reused or newly created.
    startLoadingAnimation(activity);
  }
  public void isProgressDialogShowing() {
    if (progressDialog != null && progressDialog.isShowing()) {
    }
  }
  /**
   * Controls whether ForegroundTracker records when the app goes to the background.
   */
  public void setTrackingBackground(boolean isTracking) {
    trackingBackground = isTracking;
  }
  @Override
  public void onCreate() {
    super.onCreate();

    instance = this;
    XApplication.setContext(this);
    this.registerActivityLifecycleCallbacks(new ForegroundTracker());
    installErrorHandler();
    // Registered before the lifecycle observer below is added, so the first foreground fetch has
    // listeners to deliver to.
    fakeFinderManager.initFakeFinder() ;

    ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
  }
  @Override
  public void onTerminate() {
    super.onTerminate();
    Log.e("YYYM","onTerminate(): ");
    // Stops FakeFinder the same way dropping below STARTED does.
    fakeFinder.stopFakeFinder();
  }
  /**
   * Counts activities between onStart and onStop. Example: A starts (1), B starts (2), A stops
   * (1), B stops (0), and only that last stop records a background time.
   */
  public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {

    private int startedCount = 0;

    @Override
    public void onActivityStarted(Activity activity) {
      if (++startedCount == 1) {
        if (trackingBackground) {
        }
      }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
      if (--startedCount == 0) {
        if (trackingBackground) {
          // Stored in backgroundEnterTime and logged as a formatted local time.
          backgroundEnterTime = System.currentTimeMillis();
          Log.e("[APP::LOG]","enterBackgroundTime : "+ new SimpleDateFormat(
                  "yyyy-MM-dd hh:mm:ss").format(backgroundEnterTime));
        }
      }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
  }

}

package m.client.android.library.core.common;

import android.app.Application;

/**
 * Base Application of the page framework; the app's own Application classes extend it.
 */
public class MorpheusApplication extends Application {
}

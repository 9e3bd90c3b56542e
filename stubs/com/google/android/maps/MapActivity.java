// Stand-in for the Google Maps v1 add-on's MapActivity (com.google.android.maps, not served):
// a plain Activity base for the framework's map screen base class.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
}

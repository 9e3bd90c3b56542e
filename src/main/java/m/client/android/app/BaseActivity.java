/*
 * Activity base whose page start, page finish and activity-result overrides each pass straight
 * through to MainActivity unchanged.
 */
package m.client.android.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;

import m.client.android.library.core.view.MainActivity;

public class BaseActivity extends MainActivity {


  @Override
  public void onPageFinished(WebView view, String url) {
    super.onPageFinished(view, url);
  }

  @Override
  public void onPageStarted(WebView view, String url, Bitmap favicon) {
    super.onPageStarted(view, url, favicon);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }
}

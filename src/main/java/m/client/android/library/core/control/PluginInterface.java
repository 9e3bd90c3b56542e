/*
 * Abstract plugin base: it inherits the JavaScript bridge from AbstractInterface and requires
 * hooks for plugin creation and for activity results delivered as a string.
 */
package m.client.android.library.core.control;

import android.app.Activity;
import android.webkit.WebView;

import m.client.android.library.core.view.AbstractActivity;

public abstract class PluginInterface extends AbstractInterface {

	public PluginInterface(AbstractActivity context, WebView webView) {
		super(context, webView);
	}

	public abstract void onPluginCreate(Activity activity);
	public abstract void onPluginActivityResult(int requestCode, int resultCode, String returnParams);

}

/*
 * KeypadView specializes AccountStore for the keypad screen. It fills five resource ids by looking
 * names up in the host package. Each key draw first clears lastText and then defers to the
 * superclass. Showing the keypad passes the stored pendingValue to the superclass display method.
 */
package com.quarira.transkey;

import android.content.Context;

import com.quarira.transkey.pattern.zhanghai.StringDecoder;

public class KeypadView extends AccountStore {
	// Resolves the keypad's resource ids by name in the host package.
	@Override
	protected void loadResourceIds() {
		// Resources.getIdentifier returns 0 when no resource matches the given name and type in
		// packageName, so any of these ids can end up 0; the name and type strings come from the
		// two decoders.
		layoutId = resources.getIdentifier(StringDecoder.decode(""), TextDecoder.instance.decodeText(""), packageName);
		buttonId = resources.getIdentifier(StringDecoder.decode(""), TextDecoder.instance.decodeText(""), packageName);
		labelId = resources.getIdentifier(StringDecoder.decode(""), TextDecoder.instance.decodeText(""), packageName);
		rowId = resources.getIdentifier(StringDecoder.decode(""), TextDecoder.instance.decodeText(""), packageName);
		iconId = resources.getIdentifier(StringDecoder.decode(""), TextDecoder.instance.decodeText(""), packageName);
	}

	public KeypadView(Context context, KeyboardConfig config,
			boolean flag, StringBuffer buffer) {
		super(context, config, flag, buffer);
		// The constructor only logs after the superclass has finished its own setup with the same
		// arguments.
		Logger.logger.d(tag, StringDecoder.decode(""));
	}

	@Override
	protected void drawKeys(int first, StringBuffer buffer,
			int second, boolean firstFlag, boolean secondFlag,
			int third) {
		// Resets lastText to an empty string before the superclass draws, so this draw does not
		// see text left from an earlier one.
		lastText = "";
		super.drawKeys(first, buffer, second, firstFlag,
				secondFlag, third);
	}
	@Override
	public void showKeypad() {
		Logger.logger.d(tag, TextDecoder.instance.decodeText(""));
		// Uses whatever pendingValue holds at call time; this method does not set it.
		super.display(pendingValue);
	}


}

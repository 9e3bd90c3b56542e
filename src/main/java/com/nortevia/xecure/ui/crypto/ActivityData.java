package com.nortevia.xecure.ui.crypto;

import java.util.HashMap;
import java.util.Map;

/** Objects handed between the Xecure screens that an Intent cannot carry (callbacks). */
public class ActivityData {
	public static final Map<String, Object> parameters = new HashMap<String, Object>();
}

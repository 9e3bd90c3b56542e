/*
 * KeyIdTableActivity declares no methods and only holds six public static arrays of button and
 * layout ids. Each array starts empty, so indexing any of them throws until it is reassigned.
 */
package com.quarira.transkey.keytable;

import android.app.Activity;

public class KeyIdTableActivity extends Activity {
	public static int[] letterButtonIds = new int[]{};

	public static int[] digitButtonIds = new int[]{};
	public static int[] symbolButtonIds = new int[]{};

	public static int[] shiftButtonIds = new int[]{};

	public static int[] specialButtonIds = new int[]{};
	public static int[] layoutIds = new int[]{};
}

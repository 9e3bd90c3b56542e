/*
 * Holds two raw resource ids, both assigned in the static block.
 */
package app.res;

public final class RawIds {
	public static final int focusing;
	public static final int shutter;

	static {
		focusing = 0x7F0E0003;
		shutter = 0x7F0E0005;
	}
}

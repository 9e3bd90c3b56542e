/*
 * Holds 16 resource ids with type byte 0x10: fifteen inline constants, plus PopupDialog, which is
 * a blank final set in the static block.
 */
package app.res;

public final class StyleIds {
	/**
	 * Entry 0, so this is the lowest id here, 0x7F100000.
	 */
	public static final int Taltefen_SDK_Theme = 0x7F100000;
	public static final int HorizontalProgressTextView = 0x7F1000A7;
	/**
	 * Not a compile-time constant, so callers read it from this class at run time; its entry is
	 * 0xB6 (182).
	 */
	public static final int PopupDialog;
	public static final int TextAppearance_Compat_Notification = 0x7F1000FC;
	public static final int TextAppearance_Compat_Notification_Info = 0x7F1000FD;
	public static final int TextAppearance_Compat_Notification_Info_Media = 0x7F1000FE;
	public static final int TextAppearance_Compat_Notification_Line2 = 0x7F1000FF;
	public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7F100100;
	public static final int TextAppearance_Compat_Notification_Media = 0x7F100101;
	public static final int TextAppearance_Compat_Notification_Time = 0x7F100102;
	public static final int TextAppearance_Compat_Notification_Time_Media = 0x7F100103;
	public static final int TextAppearance_Compat_Notification_Title = 0x7F100104;
	public static final int TextAppearance_Compat_Notification_Title_Media = 0x7F100105;
	public static final int Widget_Compat_NotificationActionContainer = 0x7F100187;
	public static final int Widget_Compat_NotificationActionText = 0x7F100188;
	public static final int Widget_Support_CoordinatorLayout = 0x7F100189;

	static {
		PopupDialog = 0x7F1000B6;
	}
}

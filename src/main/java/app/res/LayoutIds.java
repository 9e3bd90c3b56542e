/*
 * Holds 46 int resource ids that share package byte 0x7F and type byte 0x0C, so each value is
 * 0x7F0C0000 plus an entry index. Thirty-five are constant variables, so classes compiled against
 * this one carry a copy of the number. The other eleven are blank finals filled in by the static
 * block, so they are read from this class at run time, and the first such read triggers its
 * initialization. Every value must equal the matching entry in the app's compiled resource table,
 * or a lookup by that id finds the wrong entry or none.
 */
package app.res;

public final class LayoutIds {
	/**
	 * The taltefen_ run fills entries 0x20 through 0x3E (32 to 62): 31 ids in field order, each
	 * one more than the last.
	 */
	public static final int taltefen_action_bar_1 = 0x7F0C0020;
	public static final int taltefen_action_bar_2 = 0x7F0C0021;
	/**
	 * This is a blank final, not a constant expression, so it cannot be a switch case label or an
	 * annotation value, while taltefen_action_bar_2 above can be.
	 */
	public static final int taltefen_activity_enroll;
	public static final int taltefen_activity_finger_camera;
	public static final int taltefen_activity_palm_camera;
	public static final int taltefen_dialog_caution = 0x7F0C0025;
	public static final int taltefen_dialog_caution_new = 0x7F0C0026;
	public static final int taltefen_dialog_finger_index;
	public static final int taltefen_dialog_finger_user_practice = 0x7F0C0028;
	public static final int taltefen_dialog_palm_user_practice = 0x7F0C0029;
	public static final int taltefen_dialog_progress;
	public static final int taltefen_dialog_single_finger_user_practice = 0x7F0C002B;
	public static final int taltefen_finger_guide_background = 0x7F0C002C;
	public static final int taltefen_finger_view_top = 0x7F0C002D;
	public static final int taltefen_navigation_bar_1 = 0x7F0C002E;
	public static final int taltefen_navigation_bar_2 = 0x7F0C002F;
	public static final int taltefen_navigation_bar_3 = 0x7F0C0030;
	public static final int taltefen_palm_guide_background = 0x7F0C0031;
	public static final int taltefen_single_finger_bg_target = 0x7F0C0032;
	public static final int taltefen_single_finger_guide_background = 0x7F0C0033;
	public static final int taltefen_system_message = 0x7F0C0034;
	public static final int taltefen_toast_message = 0x7F0C0035;
	public static final int taltefen_view_gif;
	public static final int taltefen_view_horizontal_progress = 0x7F0C0037;
	/**
	 * Example: this id is 0x7F0C0038, entry 56, and the next entry, 57, goes to
	 * taltefen_view_stage_1_new, which is set in the static block.
	 */
	public static final int taltefen_view_stage_1 = 0x7F0C0038;
	public static final int taltefen_view_stage_1_new;
	public static final int taltefen_view_stage_2_finger;
	public static final int taltefen_view_stage_2_palm;
	public static final int taltefen_view_stage_3;
	public static final int taltefen_view_stage_4;
	/**
	 * This is the last taltefen_ id, entry 62. A caller compiled against it keeps 0x7F0C003E until
	 * that caller is rebuilt, even if this line changes.
	 */
	public static final int taltefen_view_version = 0x7F0C003E;
	/**
	 * The notification_ run jumps from entry 0x3E to 0x99 (153), then rises by one per field to
	 * 0xA7 (167), giving 15 ids.
	 */
	public static final int notification_action = 0x7F0C0099;
	public static final int notification_action_tombstone = 0x7F0C009A;
	public static final int notification_media_action = 0x7F0C009B;
	public static final int notification_media_cancel_action = 0x7F0C009C;
	public static final int notification_template_big_media = 0x7F0C009D;
	public static final int notification_template_big_media_custom = 0x7F0C009E;
	public static final int notification_template_big_media_narrow = 0x7F0C009F;
	public static final int notification_template_big_media_narrow_custom = 0x7F0C00A0;
	public static final int notification_template_custom_big = 0x7F0C00A1;
	public static final int notification_template_icon_group = 0x7F0C00A2;
	public static final int notification_template_lines_media = 0x7F0C00A3;
	public static final int notification_template_media = 0x7F0C00A4;
	public static final int notification_template_media_custom = 0x7F0C00A5;
	public static final int notification_template_part_chronometer = 0x7F0C00A6;
	public static final int notification_template_part_time = 0x7F0C00A7;

	static {
		// Runs once during class initialization, before any read of the blank finals above
		// returns. Each of the eleven must be assigned exactly once here, or the class does not
		// compile.
		taltefen_activity_enroll = 0x7F0C0022;
		taltefen_activity_finger_camera = 0x7F0C0023;
		taltefen_activity_palm_camera = 0x7F0C0024;
		taltefen_dialog_finger_index = 0x7F0C0027;
		taltefen_dialog_progress = 0x7F0C002A;
		taltefen_view_gif = 0x7F0C0036;
		taltefen_view_stage_1_new = 0x7F0C0039;
		taltefen_view_stage_2_finger = 0x7F0C003A;
		taltefen_view_stage_2_palm = 0x7F0C003B;
		taltefen_view_stage_3 = 0x7F0C003C;
		taltefen_view_stage_4 = 0x7F0C003D;
	}
}

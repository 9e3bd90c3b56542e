/*
 * Holds 133 string resource ids: 131 with the taltefen_ prefix, in one unbroken run, and two more
 * far above it. Fields declared with a value are constant variables, so classes compiled against
 * them embed the number. Fields left blank are filled by the static block and read from here at
 * run time. Reading a constant does not initialize this class, but reading a blank final does.
 */
package app.res;

/**
 * String resource ids, type byte 0x0F. Entry indices rise in the same order as the field names
 * sort. For example, taltefen_toast_message_13 is 0x7F0F0092: package 0x7F, type 0x0F, entry 0x0092 =
 * 146. Each value must match the compiled resource table, or getString returns the wrong text or
 * throws Resources.NotFoundException.
 */
public final class StringIds {
	/**
	 * This blank final gets 0x7F0F0020, entry 32, the lowest id in the class.
	 */
	public static final int taltefen_action_bar_title_1;
	/**
	 * Suffixes order by character, not by number: _1 is entry 32, _10 is 33 and _11 is 34, so _10
	 * and _11 come between _1 and _12.
	 */
	public static final int taltefen_action_bar_title_10 = 0x7F0F0021;
	public static final int taltefen_action_bar_title_11 = 0x7F0F0022;
	public static final int taltefen_action_bar_title_12;
	public static final int taltefen_action_bar_title_13;
	public static final int taltefen_action_bar_title_14;
	public static final int taltefen_action_bar_title_15;
	public static final int taltefen_action_bar_title_16;
	public static final int taltefen_action_bar_title_17;
	public static final int taltefen_action_bar_title_18;
	/**
	 * Entry 0x2A (42) follows taltefen_action_bar_title_18 at 0x29 (41), because "18" comes before
	 * "2" when compared character by character.
	 */
	public static final int taltefen_action_bar_title_2;
	public static final int taltefen_action_bar_title_4;
	/**
	 * Inline values resume at 0x2C (44) for _5 and rise by one up to _9 at 0x30 (48).
	 */
	public static final int taltefen_action_bar_title_5 = 0x7F0F002C;
	public static final int taltefen_action_bar_title_6 = 0x7F0F002D;
	public static final int taltefen_action_bar_title_7 = 0x7F0F002E;
	public static final int taltefen_action_bar_title_8 = 0x7F0F002F;
	public static final int taltefen_action_bar_title_9 = 0x7F0F0030;
	/**
	 * Set in the static block to 0x31 (49), the entry between taltefen_action_bar_title_9 and
	 * taltefen_age.
	 */
	public static final int taltefen_taltefen;
	/**
	 * Inline at entry 0x32 (50). The five numbered variants that follow take 0x33 to 0x37 from the
	 * static block.
	 */
	public static final int taltefen_age = 0x7F0F0032;
	public static final int taltefen_age_2;
	public static final int taltefen_age_3;
	public static final int taltefen_age_4;
	public static final int taltefen_age_5;
	public static final int taltefen_age_6;
	public static final int taltefen_app_name = 0x7F0F0038;
	/**
	 * Not a constant expression, so a caller cannot use it as a switch case label and must compare
	 * with if instead. Its entry is 0x39 (57).
	 */
	public static final int taltefen_cancel;
	public static final int taltefen_capture_picture = 0x7F0F003A;
	public static final int taltefen_caution = 0x7F0F003B;
	public static final int taltefen_caution_single_finger = 0x7F0F003C;
	public static final int taltefen_change_finger_index = 0x7F0F003D;
	public static final int taltefen_change_palm_index;
	public static final int taltefen_confirm;
	public static final int taltefen_correct_picture = 0x7F0F0040;
	public static final int taltefen_create_key;
	public static final int taltefen_enroll_sub_title_2;
	public static final int taltefen_enroll_sub_title_3;
	public static final int taltefen_enroll_sub_title_4;
	public static final int taltefen_enroll_sub_title_7_finger;
	public static final int taltefen_enroll_sub_title_9_palm;
	public static final int taltefen_enroll_title_1_finger;
	public static final int taltefen_enroll_title_1_palm = 0x7F0F0048;
	public static final int taltefen_enroll_title_2;
	public static final int taltefen_enroll_title_3;
	public static final int taltefen_enroll_title_4_finger;
	public static final int taltefen_enroll_title_4_palm;
	public static final int taltefen_enroll_title_5 = 0x7F0F004D;
	public static final int taltefen_enroll_title_5_new;
	public static final int taltefen_enroll_title_6 = 0x7F0F004F;
	public static final int taltefen_enroll_title_7;
	public static final int taltefen_enroll_title_7_1finger;
	public static final int taltefen_enroll_title_7_2finger;
	public static final int taltefen_enroll_title_8;
	public static final int taltefen_enroll_title_9_finger;
	public static final int taltefen_enroll_title_9_palm;
	/**
	 * Inline at 0x56 (86). taltefen_gender_1 and _2 take the next two entries, 0x57 and 0x58.
	 */
	public static final int taltefen_gender = 0x7F0F0056;
	public static final int taltefen_gender_1;
	public static final int taltefen_gender_2;
	public static final int taltefen_index_finger;
	public static final int taltefen_information_1;
	public static final int taltefen_information_2;
	public static final int taltefen_information_3;
	public static final int taltefen_information_4;
	public static final int taltefen_information_5;
	public static final int taltefen_information_6;
	public static final int taltefen_information_7;
	public static final int taltefen_issue_and_save;
	/**
	 * The left-hand group runs from 0x62 (98) to 0x67 (103). taltefen_little_finger then resumes
	 * the inline ids at 0x68.
	 */
	public static final int taltefen_left_hand;
	public static final int taltefen_left_index_finger;
	public static final int taltefen_left_little_finger;
	public static final int taltefen_left_middle_finger;
	public static final int taltefen_left_ring_finger;
	public static final int taltefen_left_thumb_finger;
	public static final int taltefen_little_finger = 0x7F0F0068;
	public static final int taltefen_matching = 0x7F0F0069;
	public static final int taltefen_message_1 = 0x7F0F006A;
	/**
	 * Eight debug message ids occupy 0x6B to 0x72 (107 to 114), all assigned in the static block.
	 * taltefen_message_3 at 0x73 is inline again.
	 */
	public static final int taltefen_message_2_debug_1;
	public static final int taltefen_message_2_debug_2;
	public static final int taltefen_message_2_debug_2_finger;
	public static final int taltefen_message_2_debug_2_palm;
	public static final int taltefen_message_2_debug_3;
	public static final int taltefen_message_2_debug_4_finger;
	public static final int taltefen_message_2_debug_4_palm;
	public static final int taltefen_message_2_debug_5;
	public static final int taltefen_message_3 = 0x7F0F0073;
	public static final int taltefen_message_4;
	public static final int taltefen_message_5;
	public static final int taltefen_middle_finger;
	public static final int taltefen_navigation_bar_title_1;
	public static final int taltefen_navigation_bar_title_2;
	public static final int taltefen_navigation_bar_title_3;
	public static final int taltefen_navigation_bar_title_4;
	public static final int taltefen_parameters;
	public static final int taltefen_powered_by;
	/**
	 * Inline at 0x7D (125), like taltefen_quality_check at 0x7E. taltefen_reenroll takes 0x7F from
	 * the static block.
	 */
	public static final int taltefen_preference_name = 0x7F0F007D;
	public static final int taltefen_quality_check = 0x7F0F007E;
	public static final int taltefen_reenroll;
	public static final int taltefen_remove = 0x7F0F0080;
	public static final int taltefen_retry = 0x7F0F0081;
	/**
	 * Matches the left-hand group one for one: 0x82 (130) to 0x87 (135), with taltefen_ring_finger
	 * inline at 0x88 right after.
	 */
	public static final int taltefen_right_hand;
	public static final int taltefen_right_index_finger;
	public static final int taltefen_right_little_finger;
	public static final int taltefen_right_middle_finger;
	public static final int taltefen_right_ring_finger;
	public static final int taltefen_right_thumb_finger;
	public static final int taltefen_ring_finger = 0x7F0F0088;
	public static final int taltefen_size = 0x7F0F0089;
	public static final int taltefen_start_auth;
	public static final int taltefen_tamper_and_remove;
	public static final int taltefen_thumb_finger = 0x7F0F008C;
	public static final int taltefen_to_exit;
	/**
	 * Toast ids follow the same character order: _1 is 0x8E (142), _10 through _17 take 0x8F to
	 * 0x96, and _2 comes only at 0x97 (151).
	 */
	public static final int taltefen_toast_message_1 = 0x7F0F008E;
	public static final int taltefen_toast_message_10;
	public static final int taltefen_toast_message_11;
	public static final int taltefen_toast_message_12;
	/**
	 * Another class that reads this id gets 0x7F0F0092 compiled into it, while _12 and _14 beside
	 * it are loaded from StringIds at run time. A new number here reaches such callers only once
	 * they are recompiled.
	 */
	public static final int taltefen_toast_message_13 = 0x7F0F0092;
	public static final int taltefen_toast_message_14;
	public static final int taltefen_toast_message_15;
	public static final int taltefen_toast_message_16;
	public static final int taltefen_toast_message_17 = 0x7F0F0096;
	public static final int taltefen_toast_message_2;
	public static final int taltefen_toast_message_3_finger;
	public static final int taltefen_toast_message_3_palm;
	/**
	 * The _4 pair is inline at 0x9A and 0x9B, between the static-block _3 pair (0x98, 0x99) and _5
	 * at 0x9C.
	 */
	public static final int taltefen_toast_message_4_finger = 0x7F0F009A;
	public static final int taltefen_toast_message_4_palm = 0x7F0F009B;
	public static final int taltefen_toast_message_5;
	public static final int taltefen_toast_message_6;
	public static final int taltefen_toast_message_7;
	public static final int taltefen_toast_message_8;
	public static final int taltefen_toast_message_9;
	public static final int taltefen_validation_check = 0x7F0F00A1;
	/**
	 * Last of the taltefen_ run, at 0xA2 (162): 131 fields cover entries 32 through 162, one per
	 * entry.
	 */
	public static final int taltefen_winning_i;
	/**
	 * Entry 0x221 (545), well above the taltefen_ run; no field here uses the entries between 0xA2
	 * and 0x221.
	 */
	public static final int status_bar_notification_info_overflow = 0x7F0F0221;
	/**
	 * The highest id in the class, entry 0x23A (570).
	 */
	public static final int belrenix_copyright = 0x7F0F023A;

	static {
		// The JVM runs this block once, during class initialization. Each blank final above must
		// be assigned exactly once here, or compilation fails.
		taltefen_action_bar_title_1 = 0x7F0F0020;
		taltefen_action_bar_title_12 = 0x7F0F0023;
		taltefen_action_bar_title_13 = 0x7F0F0024;
		taltefen_action_bar_title_14 = 0x7F0F0025;
		taltefen_action_bar_title_15 = 0x7F0F0026;
		taltefen_action_bar_title_16 = 0x7F0F0027;
		taltefen_action_bar_title_17 = 0x7F0F0028;
		taltefen_action_bar_title_18 = 0x7F0F0029;
		taltefen_action_bar_title_2 = 0x7F0F002A;
		taltefen_action_bar_title_4 = 0x7F0F002B;
		// Assignments may appear in any order within this block; what matters is that each number
		// equals the resource-table entry of the same name.
		taltefen_taltefen = 0x7F0F0031;
		taltefen_age_2 = 0x7F0F0033;
		taltefen_age_3 = 0x7F0F0034;
		taltefen_age_4 = 0x7F0F0035;
		taltefen_age_5 = 0x7F0F0036;
		taltefen_age_6 = 0x7F0F0037;
		taltefen_cancel = 0x7F0F0039;
		taltefen_change_palm_index = 0x7F0F003E;
		taltefen_confirm = 0x7F0F003F;
		taltefen_create_key = 0x7F0F0041;
		taltefen_enroll_sub_title_2 = 0x7F0F0042;
		taltefen_enroll_sub_title_3 = 0x7F0F0043;
		taltefen_enroll_sub_title_4 = 0x7F0F0044;
		taltefen_enroll_sub_title_7_finger = 0x7F0F0045;
		taltefen_enroll_sub_title_9_palm = 0x7F0F0046;
		taltefen_enroll_title_1_finger = 0x7F0F0047;
		taltefen_enroll_title_2 = 0x7F0F0049;
		taltefen_enroll_title_3 = 0x7F0F004A;
		taltefen_enroll_title_4_finger = 0x7F0F004B;
		taltefen_enroll_title_4_palm = 0x7F0F004C;
		taltefen_enroll_title_5_new = 0x7F0F004E;
		taltefen_enroll_title_7 = 0x7F0F0050;
		taltefen_enroll_title_7_1finger = 0x7F0F0051;
		taltefen_enroll_title_7_2finger = 0x7F0F0052;
		taltefen_enroll_title_8 = 0x7F0F0053;
		taltefen_enroll_title_9_finger = 0x7F0F0054;
		taltefen_enroll_title_9_palm = 0x7F0F0055;
		taltefen_gender_1 = 0x7F0F0057;
		taltefen_gender_2 = 0x7F0F0058;
		taltefen_index_finger = 0x7F0F0059;
		taltefen_information_1 = 0x7F0F005A;
		taltefen_information_2 = 0x7F0F005B;
		taltefen_information_3 = 0x7F0F005C;
		taltefen_information_4 = 0x7F0F005D;
		taltefen_information_5 = 0x7F0F005E;
		taltefen_information_6 = 0x7F0F005F;
		taltefen_information_7 = 0x7F0F0060;
		taltefen_issue_and_save = 0x7F0F0061;
		taltefen_left_hand = 0x7F0F0062;
		taltefen_left_index_finger = 0x7F0F0063;
		taltefen_left_little_finger = 0x7F0F0064;
		taltefen_left_middle_finger = 0x7F0F0065;
		taltefen_left_ring_finger = 0x7F0F0066;
		taltefen_left_thumb_finger = 0x7F0F0067;
		taltefen_message_2_debug_1 = 0x7F0F006B;
		taltefen_message_2_debug_2 = 0x7F0F006C;
		taltefen_message_2_debug_2_finger = 0x7F0F006D;
		taltefen_message_2_debug_2_palm = 0x7F0F006E;
		taltefen_message_2_debug_3 = 0x7F0F006F;
		taltefen_message_2_debug_4_finger = 0x7F0F0070;
		taltefen_message_2_debug_4_palm = 0x7F0F0071;
		taltefen_message_2_debug_5 = 0x7F0F0072;
		taltefen_message_4 = 0x7F0F0074;
		taltefen_message_5 = 0x7F0F0075;
		taltefen_middle_finger = 0x7F0F0076;
		taltefen_navigation_bar_title_1 = 0x7F0F0077;
		taltefen_navigation_bar_title_2 = 0x7F0F0078;
		taltefen_navigation_bar_title_3 = 0x7F0F0079;
		taltefen_navigation_bar_title_4 = 0x7F0F007A;
		taltefen_parameters = 0x7F0F007B;
		taltefen_powered_by = 0x7F0F007C;
		taltefen_reenroll = 0x7F0F007F;
		taltefen_right_hand = 0x7F0F0082;
		taltefen_right_index_finger = 0x7F0F0083;
		taltefen_right_little_finger = 0x7F0F0084;
		taltefen_right_middle_finger = 0x7F0F0085;
		taltefen_right_ring_finger = 0x7F0F0086;
		taltefen_right_thumb_finger = 0x7F0F0087;
		taltefen_start_auth = 0x7F0F008A;
		taltefen_tamper_and_remove = 0x7F0F008B;
		taltefen_to_exit = 0x7F0F008D;
		taltefen_toast_message_10 = 0x7F0F008F;
		taltefen_toast_message_11 = 0x7F0F0090;
		taltefen_toast_message_12 = 0x7F0F0091;
		taltefen_toast_message_14 = 0x7F0F0093;
		taltefen_toast_message_15 = 0x7F0F0094;
		taltefen_toast_message_16 = 0x7F0F0095;
		taltefen_toast_message_2 = 0x7F0F0097;
		taltefen_toast_message_3_finger = 0x7F0F0098;
		taltefen_toast_message_3_palm = 0x7F0F0099;
		taltefen_toast_message_5 = 0x7F0F009C;
		taltefen_toast_message_6 = 0x7F0F009D;
		taltefen_toast_message_7 = 0x7F0F009E;
		taltefen_toast_message_8 = 0x7F0F009F;
		taltefen_toast_message_9 = 0x7F0F00A0;
		// Last assignment, entry 0xA2. taltefen_toast_message_13 and _17 are declared with values,
		// so they never appear in this block.
		taltefen_winning_i = 0x7F0F00A2;
	}
}

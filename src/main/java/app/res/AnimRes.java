/*
 * Holds int animation resource identifiers. The first four are compile-time constants that javac
 * folds into any class reading them, so they can label switch cases. The rest are blank finals set
 * once in the static block, so they are read at runtime and reading one initializes this class
 * first.
 */
package app.res;

public final class AnimRes {

    public static final int drop_down_dialog = 2130772001;
    public static final int fadein = 2130772002;
    public static final int fadeout = 2130772003;
    public static final int rise_up_dialog = 2130772015;
    public static final int finger_left_ani;
    public static final int finger_right_ani;
    public static final int palm_left_ani;
    public static final int palm_left_verify_ani;
    public static final int palm_right_ani;
    public static final int palm_right_verify_ani;
    public static final int finger_guide_left_ani;
    public static final int finger_guide_right_ani;
    public static final int palm_guide_left_ani;
    public static final int palm_guide_right_ani;
    public static final int alpha_3_times;
    public static final int alpha_for_palm_sub_line;

    static {
        // Assigned in name order. The values interleave with the inline ones; for example,
        // finger_guide_left_ani 2130772004 comes right after fadeout 2130772003.
        alpha_3_times = 2130771980;
        alpha_for_palm_sub_line = 2130771981;
        finger_guide_left_ani = 2130772004;
        finger_guide_right_ani = 2130772005;
        finger_left_ani = 2130772006;
        finger_right_ani = 2130772007;
        palm_guide_left_ani = 2130772009;
        palm_guide_right_ani = 2130772010;
        palm_left_ani = 2130772011;
        palm_left_verify_ani = 2130772012;
        palm_right_ani = 2130772013;
        palm_right_verify_ani = 2130772014;
    }

}

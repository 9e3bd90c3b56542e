/*
 * Maps each listed dimension name to a fixed integer ID for resource lookups, and holds nothing
 * else. Being static final ints, the values are copied into calling code when it is compiled, so
 * callers must be recompiled after any value changes.
 */
package app.res;

/**
 * Same rule as the other ID tables: each value must match the ID generated for that dimension
 * name, so never renumber by hand. A mismatch reads another dimension's size or fails the lookup.
 */
public final class DimenIds {
    /**
     * The seven compat entries take the consecutive values 2131165276 through 2131165282,
     * ascending in the same order as their names.
     */
    public static final int compat_button_inset_horizontal_material = 2131165276;
    public static final int compat_button_inset_vertical_material = 2131165277;
    public static final int compat_button_padding_horizontal_material = 2131165278;
    public static final int compat_button_padding_vertical_material = 2131165279;
    public static final int compat_control_corner_material = 2131165280;
    public static final int compat_notification_large_icon_max_height = 2131165281;
    public static final int compat_notification_large_icon_max_width = 2131165282;
    /**
     * The notification entries form a second consecutive run, 2131165328 through 2131165342, in
     * name order. The jump from 2131165282 to 2131165328 separates the two runs.
     */
    public static final int notification_action_icon_size = 2131165328;
    public static final int notification_action_text_size = 2131165329;
    public static final int notification_big_circle_margin = 2131165330;
    public static final int notification_content_margin_start = 2131165331;
    public static final int notification_large_icon_height = 2131165332;
    public static final int notification_large_icon_width = 2131165333;
    public static final int notification_main_column_padding_top = 2131165334;
    public static final int notification_media_narrow_margin = 2131165335;
    public static final int notification_right_icon_size = 2131165336;
    public static final int notification_right_side_padding_top = 2131165337;
    public static final int notification_small_icon_background_padding = 2131165338;
    public static final int notification_small_icon_size_as_large = 2131165339;
    public static final int notification_subtext_size = 2131165340;
    public static final int notification_top_pad = 2131165341;
    /**
     * End of the run: 2131165342 minus 2131165328, plus one, gives the fifteen notification
     * entries.
     */
    public static final int notification_top_pad_large_text = 2131165342;

}

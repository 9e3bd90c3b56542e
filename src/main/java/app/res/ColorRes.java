/*
 * Maps color names to int identifiers. The inline-initialized fields are constant variables, so
 * their values are copied into any class that reads them when that class is compiled. The blank
 * finals below are assigned in the static block and stay runtime reads. Changing one of those
 * takes effect without recompiling its readers, while changing an inline value does not.
 */
package app.res;

public final class ColorRes {

    /**
     * The inline values rise with declaration order, from 2131099702 to 2131099812. The static
     * block supplies numbers skipped between them, such as 2131099711 and 2131099712.
     */
    public static final int colorTaltefenPrimary = 2131099702;
    public static final int color_border = 2131099713;
    public static final int color_camera_background = 2131099714;
    public static final int color_camera_mask = 2131099715;
    public static final int color_navigation_bar_1 = 2131099719;
    public static final int color_navigation_bar_3 = 2131099721;
    public static final int color_navigation_bar_4 = 2131099722;
    public static final int color_stroke = 2131099723;
    public static final int color_text_1 = 2131099724;
    public static final int color_text_3 = 2131099726;
    public static final int color_text_4 = 2131099727;
    public static final int color_text_5 = 2131099728;
    public static final int color_text_6 = 2131099729;
    public static final int color_toast_message_bg = 2131099730;
    public static final int color_version = 2131099731;
    public static final int notification_action_color_filter = 2131099798;
    public static final int notification_icon_bg_color = 2131099799;
    public static final int notification_material_background_media_default_color = 2131099800;
    public static final int primary_text_default_material_dark = 2131099805;
    public static final int ripple_material_light = 2131099810;
    public static final int secondary_text_default_material_dark = 2131099811;
    public static final int secondary_text_default_material_light = 2131099812;
    /**
     * These are blank finals. Java requires each to be assigned exactly once before the static
     * initializer finishes, or compilation fails. None of them can serve as a switch case label or
     * any other place that needs a constant expression.
     */
    public static final int colorTaltefenAccent;
    public static final int colorTaltefenPrimaryDark;
    public static final int color_action_bar_1;
    public static final int color_background;
    public static final int color_finger_index_image;
    public static final int color_guideline_blue;
    public static final int color_guideline_red;
    public static final int color_navigation_bar_2;
    public static final int color_text_2;

    static {
        // These fill gaps in the inline list. For example, colorTaltefenAccent 2131099701 sits just
        // before colorTaltefenPrimary 2131099702.
        colorTaltefenAccent = 2131099701;
        colorTaltefenPrimaryDark = 2131099703;
        color_action_bar_1 = 2131099711;
        color_background = 2131099712;
        color_finger_index_image = 2131099716;
        color_guideline_blue = 2131099717;
        color_guideline_red = 2131099718;
        color_navigation_bar_2 = 2131099720;
        // color_text_2 2131099725 fills the slot between color_text_1 2131099724 and color_text_3
        // 2131099726.
        color_text_2 = 2131099725;
    }

}

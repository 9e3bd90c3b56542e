/*
 * Supplies int drawable identifiers in two groups. The inline fields are compile-time constants.
 * The remaining ones are blank finals that get their values in the static block when the class is
 * initialized. Each group rises in value on its own, and the two share one numbering. The full
 * order therefore only shows when both lists are read together, because static-block values fill
 * gaps left in the inline run.
 */
package app.res;

/**
 * Declared final, so it cannot be subclassed, and it has no instance state.
 */
public final class DrawableRes {

    public static final int animated_progress = 2131230801;
    public static final int btn_back = 2131230831;
    /**
     * btn_finger_2 2131230856 is followed by btn_finger_index_nor and btn_finger_index_selected at
     * the next two values. The btn_handselect_* ids that fill 2131230859 to 2131230862 come from
     * the static block.
     */
    public static final int btn_finger_2 = 2131230856;
    public static final int btn_finger_index_nor = 2131230857;
    public static final int btn_finger_index_selected = 2131230858;
    public static final int btn_palm_2 = 2131230863;
    public static final int btn_palm_index_nor = 2131230864;
    public static final int btn_palm_index_selected = 2131230865;
    public static final int btn_radio_disabled = 2131230866;
    public static final int btn_radio_normal = 2131230867;
    public static final int btn_radio_selected = 2131230872;
    public static final int button_finger_index = 2131230874;
    public static final int camera_background = 2131230907;
    public static final int check_box = 2131230925;
    public static final int checked_box = 2131230926;
    public static final int finger_background_top_gradient = 2131230955;
    public static final int finger_capture_blocking = 2131230972;
    /**
     * guideline_fingertrip0 to guideline_fingertrip2 take three consecutive values. ResourceIds
     * has fields named guideline_fingertrip1 and guideline_fingertrip2 with different numbers, so
     * the class qualifier decides which identifier the code gets.
     */
    public static final int guideline_fingertrip0 = 2131231009;
    public static final int guideline_fingertrip1 = 2131231010;
    public static final int guideline_fingertrip2 = 2131231011;
    /**
     * horizontal_progress_step_on 2131231014 has its off counterpart at 2131231013, set in the
     * static block. The pair therefore differs in whether it counts as a compile-time constant.
     */
    public static final int horizontal_progress = 2131231012;
    public static final int horizontal_progress_step_on = 2131231014;
    public static final int icon_progresswhell = 2131231029;
    public static final int image_btn_female_normal = 2131231031;
    public static final int image_btn_female_selected = 2131231032;
    public static final int image_btn_male_normal = 2131231033;
    public static final int image_btn_male_selected = 2131231034;
    public static final int image_finger_line_remain = 2131231037;
    public static final int image_finger_line_remain_index = 2131231038;
    public static final int image_finger_line_remain_middle = 2131231039;
    public static final int image_hand_right = 2131231040;
    public static final int image_hand_right_selected = 2131231041;
    public static final int image_hand_right_selected_index = 2131231042;
    public static final int image_hand_right_selected_middle = 2131231043;
    public static final int image_palm = 2131231046;
    public static final int image_palm_line_normal = 2131231047;
    public static final int image_palm_line_red = 2131231048;
    public static final int image_palm_sub_line = 2131231049;
    /**
     * The notification_* and notify_* entries form an unbroken run from 2131231112 to 2131231123.
     */
    public static final int notification_action_background = 2131231112;
    public static final int notification_bg = 2131231113;
    public static final int notification_bg_low = 2131231114;
    public static final int notification_bg_low_normal = 2131231115;
    public static final int notification_bg_low_pressed = 2131231116;
    public static final int notification_bg_normal = 2131231117;
    public static final int notification_bg_normal_pressed = 2131231118;
    public static final int notification_icon_background = 2131231119;
    public static final int notification_template_icon_bg = 2131231120;
    public static final int notification_template_icon_low_bg = 2131231121;
    public static final int notification_tile_bg = 2131231122;
    public static final int notify_panel_notification_icon_bg = 2131231123;
    public static final int palm_background_top_gradient = 2131231138;
    public static final int palm_border_background_bottom = 2131231139;
    public static final int palm_border_background_top = 2131231140;
    public static final int progress_wheel = 2131231150;
    /**
     * No field in this class holds a value between progress_wheel 2131231150 and
     * round_rect_message_1 2131231448.
     */
    public static final int round_rect_message_1 = 2131231448;
    public static final int round_rect_message_2 = 2131231449;
    public static final int selector_navigation_bar_gray = 2131231459;
    public static final int selector_radio_button = 2131231460;
    public static final int selector_round_rect_1 = 2131231461;
    public static final int selector_round_rect_2 = 2131231462;
    public static final int selector_round_rect_text_1 = 2131231463;
    public static final int selector_round_rect_text_2 = 2131231464;
    public static final int single_finger_guideline_layerlist = 2131231488;
    /**
     * step_01 has both off and on drawables here, while step_02 and step_03 have only on entries.
     */
    public static final int step_01_off = 2131231490;
    public static final int step_01_on = 2131231491;
    public static final int step_02_on = 2131231492;
    public static final int step_03_on = 2131231493;
    public static final int stroke_preview = 2131231494;
    public static final int system_message_bar_bg = 2131231495;
    public static final int toast_message_gradient = 2131231509;
    /**
     * These are blank finals. Each must be assigned exactly once in the static initializer below,
     * and readers see the values only once this class is initialized. They cannot be used where a
     * constant expression is required, such as a switch case label or an annotation element.
     */
    public static final int btn_handselect_1_nor;
    public static final int btn_handselect_1_selected;
    public static final int btn_handselect_2_nor;
    public static final int btn_handselect_2_selected;
    public static final int button_palm_index;
    public static final int circle_default_indicator;
    public static final int circle_selected_indicator;
    public static final int circle_selected_indicator_stroke;
    public static final int horizontal_progress_step_off;
    public static final int image_finger_line_background;
    public static final int image_finger_line_background_2;
    public static final int image_hand_right_transparent;
    public static final int image_hand_right_transparent_basic;
    public static final int img_finger_4_1;
    public static final int img_finger_4_2;
    /**
     * img_finger_4_23 sits at 2131231052, between img_finger_4_2 2131231051 and img_finger_4_3
     * 2131231053. That matches its place in name order rather than the order of its numeric
     * suffix.
     */
    public static final int img_finger_4_23;
    public static final int img_finger_4_3;
    public static final int img_finger_4_4;
    public static final int img_finger_4_5;
    public static final int img_palm_4;
    public static final int selector_navigation_bar;

    static {
        // Assignments follow name order, and each value lands in a gap of the inline sequence. For
        // example, btn_handselect_1_nor 2131230859 follows btn_finger_index_selected 2131230858.
        btn_handselect_1_nor = 2131230859;
        btn_handselect_1_selected = 2131230860;
        btn_handselect_2_nor = 2131230861;
        btn_handselect_2_selected = 2131230862;
        button_palm_index = 2131230875;
        circle_default_indicator = 2131230927;
        circle_selected_indicator = 2131230928;
        circle_selected_indicator_stroke = 2131230929;
        horizontal_progress_step_off = 2131231013;
        image_finger_line_background = 2131231035;
        image_finger_line_background_2 = 2131231036;
        image_hand_right_transparent = 2131231044;
        image_hand_right_transparent_basic = 2131231045;
        img_finger_4_1 = 2131231050;
        img_finger_4_2 = 2131231051;
        img_finger_4_23 = 2131231052;
        img_finger_4_3 = 2131231053;
        img_finger_4_4 = 2131231054;
        img_finger_4_5 = 2131231055;
        img_palm_4 = 2131231056;
        // selector_navigation_bar 2131231458 sits just below selector_navigation_bar_gray
        // 2131231459, the first of the inline selector ids.
        selector_navigation_bar = 2131231458;
    }

}

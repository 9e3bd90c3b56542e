/*
 * Maps names to int identifiers, split between inline compile-time constants and blank finals
 * assigned in the static block. Both lists rise in value, and together they fill one numbering.
 * For instance, imageView_action_bar_1 2131296569 from the static block lands between icon_group
 * 2131296562 and imageView_capture 2131296572. The split matters to callers. Only the inline ids
 * can label switch cases or be folded into other classes at compile time, and reading a
 * static-block id initializes this class first.
 */
package app.res;

public final class ResourceIds {

    /**
     * The inline fields are constant variables, so javac copies their values into the classes that
     * read them. Editing one here needs those classes recompiled before they see the new number.
     */
    public static final int action0 = 2131296313;
    public static final int action_container = 2131296324;
    public static final int action_divider = 2131296326;
    public static final int action_image = 2131296327;
    public static final int action_text = 2131296333;
    public static final int actions = 2131296334;
    /**
     * async, blocking, forever and the like carry no view prefix, yet their identifiers sit in the
     * same rising run as the prefixed names around them.
     */
    public static final int async = 2131296361;
    public static final int blocking = 2131296381;
    public static final int bottom = 2131296383;
    public static final int cancel_action = 2131296415;
    public static final int chronometer = 2131296432;
    public static final int end = 2131296512;
    public static final int end_padder = 2131296513;
    public static final int forever = 2131296535;
    /**
     * These hold 2131296552 and 2131296553, which differ from the DrawableRes fields with the same
     * names. Static-importing both classes on demand would make an unqualified use of these names
     * ambiguous and fail to compile.
     */
    public static final int guideline_fingertrip1 = 2131296552;
    public static final int guideline_fingertrip2 = 2131296553;
    public static final int icon = 2131296561;
    public static final int icon_group = 2131296562;
    /**
     * imageView_capture to imageView_female run from 2131296572 to 2131296576. The next four
     * values, 2131296577 to 2131296580, go to the static-block capture_blocking and circle image
     * views.
     */
    public static final int imageView_capture = 2131296572;
    public static final int imageView_debug_1 = 2131296573;
    public static final int imageView_debug_2 = 2131296574;
    public static final int imageView_debug_3 = 2131296575;
    public static final int imageView_female = 2131296576;
    public static final int imageView_finger_correct = 2131296581;
    public static final int imageView_finger_line_background = 2131296582;
    public static final int imageView_finger_line_background_correct = 2131296583;
    public static final int imageView_finger_line_remain = 2131296584;
    public static final int imageView_finger_line_remain_correct = 2131296585;
    /**
     * imageView_palm_correct 2131296598 is followed by imageView_palm_line 2131296599 from the
     * static block. Next comes imageView_palm_line_correct 2131296600 here, then
     * imageView_palm_sub_line 2131296601 back in the static block.
     */
    public static final int imageView_male = 2131296597;
    public static final int imageView_palm_correct = 2131296598;
    public static final int imageView_palm_line_correct = 2131296600;
    public static final int info = 2131296622;
    public static final int italic = 2131296629;
    public static final int left = 2131296652;
    public static final int line1 = 2131296655;
    public static final int line3 = 2131296656;
    public static final int linearLayout_imageView = 2131296662;
    public static final int linearLayout_textView = 2131296664;
    public static final int media_actions = 2131296695;
    public static final int none = 2131296740;
    public static final int normal = 2131296743;
    public static final int notification_background = 2131296746;
    public static final int notification_main_column = 2131296747;
    public static final int notification_main_column_container = 2131296748;
    /**
     * right, right_icon and right_side take three consecutive values starting at 2131296811.
     */
    public static final int right = 2131296811;
    public static final int right_icon = 2131296812;
    public static final int right_side = 2131296813;
    public static final int start = 2131296888;
    public static final int status_bar_latest_event_content = 2131296893;
    /**
     * The tag_* ids take 2131296913 to 2131296915 in a row.
     */
    public static final int tag_transition_group = 2131296913;
    public static final int tag_unhandled_key_event_manager = 2131296914;
    public static final int tag_unhandled_key_listeners = 2131296915;
    public static final int text = 2131296926;
    public static final int text2 = 2131296927;
    /**
     * textView_capture 2131296948 and textView_caution 2131296950 leave 2131296949 for
     * textView_capture_guide_title, which the static block assigns.
     */
    public static final int textView_capture = 2131296948;
    public static final int textView_caution = 2131296950;
    public static final int textView_correct = 2131296951;
    public static final int textView_female = 2131296954;
    public static final int textView_male = 2131296959;
    public static final int textView_title_1 = 2131296973;
    public static final int time = 2131296981;
    public static final int title = 2131296982;
    public static final int top = 2131296987;
    /**
     * This is the only view_border_* field set inline. The other four follow it at 2131297057 to
     * 2131297060 in the static block.
     */
    public static final int view_border_action_bar_1 = 2131297056;
    /**
     * The four view_dummy_* ids are consecutive, from 2131297063 to 2131297066.
     */
    public static final int view_dummy_capture = 2131297063;
    public static final int view_dummy_capture_2 = 2131297064;
    public static final int view_dummy_correct = 2131297065;
    public static final int view_dummy_correct_2 = 2131297066;
    /**
     * These are blank finals. Each must be assigned exactly once in the static initializer, or
     * compilation fails, and none is a constant expression. A switch over these ids can therefore
     * use case ResourceIds.text but not case ResourceIds.textView_toast.
     */
    public static final int button_change_index;
    public static final int circleIndicatorView;
    public static final int frameLayout_body;
    public static final int frameLayout_preview;
    public static final int frameLayout_root;
    public static final int imageView_action_bar_1;
    public static final int imageView_big_palm;
    public static final int imageView_camera_background;
    public static final int imageView_finger_capture_blocking_index;
    public static final int imageView_finger_capture_blocking_middle;
    public static final int imageView_finger_circle_index;
    public static final int imageView_finger_circle_middle;
    public static final int imageView_finger_line_remain_index;
    public static final int imageView_finger_line_remain_middle;
    public static final int imageView_finger_select_left_hand;
    public static final int imageView_finger_select_right_hand;
    /**
     * Left and right counterparts are not adjacent numbers. imageView_left_hand is 2131296590 and
     * imageView_right_hand is 2131296602, with the left palm and left finger selections between
     * them.
     */
    public static final int imageView_left_hand;
    public static final int imageView_left_palm;
    public static final int imageView_left_selected_index;
    public static final int imageView_left_selected_little;
    public static final int imageView_left_selected_middle;
    public static final int imageView_left_selected_ring;
    public static final int imageView_left_selected_thumb;
    public static final int imageView_palm_line;
    public static final int imageView_palm_sub_line;
    public static final int imageView_right_hand;
    public static final int imageView_right_palm;
    public static final int imageView_right_selected_index;
    public static final int imageView_right_selected_little;
    public static final int imageView_right_selected_middle;
    public static final int imageView_right_selected_ring;
    public static final int imageView_right_selected_thumb;
    public static final int imageView_single_finger_circle;
    public static final int imageView_single_finger_guideline;
    public static final int imageView_single_finger_guideline_circle;
    public static final int linearLayout_10finger;
    public static final int linearLayout_horizontal_progress;
    public static final int linearLayout_information;
    /**
     * radioButton_age_2 to radioButton_age_6 and the two gender buttons form one run, from
     * 2131296788 to 2131296794. This class has no radioButton_age_1 field.
     */
    public static final int radioButton_age_2;
    public static final int radioButton_age_3;
    public static final int radioButton_age_4;
    public static final int radioButton_age_5;
    public static final int radioButton_age_6;
    public static final int radioButton_gender_female;
    public static final int radioButton_gender_male;
    /**
     * The information and navigation_bar_2 text ids alternate. The information ids take
     * 2131296936, 2131296938 and 2131296940, and the navigation_bar_2 ids take 2131296937 and
     * 2131296939.
     */
    public static final int textView_1_information;
    public static final int textView_1_navigation_bar_2;
    public static final int textView_2_information;
    public static final int textView_2_navigation_bar_2;
    public static final int textView_3_information;
    public static final int textView_action_bar_1;
    public static final int textView_action_bar_2;
    public static final int textView_taltefen;
    public static final int textView_cancel_action_bar_2;
    public static final int textView_capture_guide_title;
    public static final int textView_distance_point;
    public static final int textView_expire_date;
    public static final int textView_finger_guide_index;
    public static final int textView_finger_guide_logo;
    public static final int textView_finger_guide_middle;
    public static final int textView_left_hand;
    public static final int textView_navigation_bar_1;
    public static final int textView_palm_guide_logo;
    public static final int textView_poweredby;
    public static final int textView_privateInfo1;
    public static final int textView_privateInfo2;
    public static final int textView_privateInfo3;
    public static final int textView_right_hand;
    public static final int textView_selected_index;
    public static final int textView_single_finger_guide_index;
    public static final int textView_system_message;
    public static final int textView_system_message2;
    public static final int textView_system_message_ex;
    /**
     * textView_title_2 and textView_title_3 are static-block fields at 2131296974 and 2131296975,
     * while textView_title_1 is inline at 2131296973.
     */
    public static final int textView_title_2;
    public static final int textView_title_3;
    public static final int textView_toast;
    public static final int textView_version;
    public static final int textView_belrenix;
    public static final int viewPager_gif;
    public static final int view_actionBar;
    public static final int view_actionBar_information;
    public static final int view_border_bottom;
    public static final int view_border_left;
    public static final int view_border_right;
    public static final int view_border_top;
    public static final int view_bottom;
    public static final int view_distance_info;
    public static final int view_finger_guide_background;
    public static final int view_horizontal_progress;
    /**
     * view_left_* ids run from 2131297069 to 2131297073 and view_right_* ids from 2131297079 to
     * 2131297083. Each group is set in the name order index, little, middle, ring, thumb.
     */
    public static final int view_left_index;
    public static final int view_left_little;
    public static final int view_left_middle;
    public static final int view_left_ring;
    public static final int view_left_thumb;
    public static final int view_navigationBar;
    public static final int view_navigationBar_index;
    public static final int view_navigationBar_information;
    public static final int view_palm_guide_background;
    public static final int view_preview_stroke;
    public static final int view_right_index;
    public static final int view_right_little;
    public static final int view_right_middle;
    public static final int view_right_ring;
    public static final int view_right_thumb;
    public static final int view_separated_line;
    public static final int view_single_finger_guide_background;
    public static final int view_system_message;
    public static final int view_toast_message;
    public static final int view_top;
    /**
     * view_version jumps to 2131297094 from view_top 2131297088. No field in this class takes the
     * values between them.
     */
    public static final int view_version;
    public static final int webView_gif;
    public static final int webView_progress_gif;

    static {
        // Assigned in the same rising order as declared. For example, button_change_index
        // 2131296409 falls between the inline bottom 2131296383 and cancel_action 2131296415.
        button_change_index = 2131296409;
        circleIndicatorView = 2131296435;
        frameLayout_body = 2131296537;
        frameLayout_preview = 2131296538;
        frameLayout_root = 2131296539;
        // These three take 2131296569 to 2131296571, ending just before the inline
        // imageView_capture 2131296572.
        imageView_action_bar_1 = 2131296569;
        imageView_big_palm = 2131296570;
        imageView_camera_background = 2131296571;
        imageView_finger_capture_blocking_index = 2131296577;
        imageView_finger_capture_blocking_middle = 2131296578;
        imageView_finger_circle_index = 2131296579;
        imageView_finger_circle_middle = 2131296580;
        imageView_finger_line_remain_index = 2131296586;
        imageView_finger_line_remain_middle = 2131296587;
        imageView_finger_select_left_hand = 2131296588;
        imageView_finger_select_right_hand = 2131296589;
        imageView_left_hand = 2131296590;
        imageView_left_palm = 2131296591;
        imageView_left_selected_index = 2131296592;
        imageView_left_selected_little = 2131296593;
        imageView_left_selected_middle = 2131296594;
        imageView_left_selected_ring = 2131296595;
        imageView_left_selected_thumb = 2131296596;
        imageView_palm_line = 2131296599;
        imageView_palm_sub_line = 2131296601;
        imageView_right_hand = 2131296602;
        imageView_right_palm = 2131296603;
        imageView_right_selected_index = 2131296604;
        imageView_right_selected_little = 2131296605;
        imageView_right_selected_middle = 2131296606;
        imageView_right_selected_ring = 2131296607;
        imageView_right_selected_thumb = 2131296608;
        imageView_single_finger_circle = 2131296609;
        imageView_single_finger_guideline = 2131296610;
        imageView_single_finger_guideline_circle = 2131296611;
        linearLayout_10finger = 2131296660;
        linearLayout_horizontal_progress = 2131296661;
        linearLayout_information = 2131296663;
        // These run after the inline constants are already fixed. Their order among themselves has
        // no effect, since no assignment reads another field.
        radioButton_age_2 = 2131296788;
        radioButton_age_3 = 2131296789;
        radioButton_age_4 = 2131296790;
        radioButton_age_5 = 2131296791;
        radioButton_age_6 = 2131296792;
        radioButton_gender_female = 2131296793;
        radioButton_gender_male = 2131296794;
        textView_1_information = 2131296936;
        textView_1_navigation_bar_2 = 2131296937;
        textView_2_information = 2131296938;
        textView_2_navigation_bar_2 = 2131296939;
        textView_3_information = 2131296940;
        textView_action_bar_1 = 2131296944;
        textView_action_bar_2 = 2131296945;
        // textView_taltefen 2131296946 follows textView_action_bar_2 2131296945 and precedes
        // textView_cancel_action_bar_2 2131296947.
        textView_taltefen = 2131296946;
        textView_cancel_action_bar_2 = 2131296947;
        textView_capture_guide_title = 2131296949;
        textView_distance_point = 2131296952;
        textView_expire_date = 2131296953;
        textView_finger_guide_index = 2131296955;
        textView_finger_guide_logo = 2131296956;
        textView_finger_guide_middle = 2131296957;
        textView_left_hand = 2131296958;
        textView_navigation_bar_1 = 2131296961;
        textView_palm_guide_logo = 2131296962;
        textView_poweredby = 2131296963;
        textView_privateInfo1 = 2131296964;
        textView_privateInfo2 = 2131296965;
        textView_privateInfo3 = 2131296966;
        textView_right_hand = 2131296967;
        textView_selected_index = 2131296968;
        textView_single_finger_guide_index = 2131296969;
        textView_system_message = 2131296970;
        textView_system_message2 = 2131296971;
        textView_system_message_ex = 2131296972;
        textView_title_2 = 2131296974;
        textView_title_3 = 2131296975;
        textView_toast = 2131296976;
        textView_version = 2131296977;
        // textView_belrenix 2131296978 is the last textView_* id, one past textView_version
        // 2131296977.
        textView_belrenix = 2131296978;
        // viewPager_gif 2131297053 and the view_actionBar pair stop just before the inline
        // view_border_action_bar_1 2131297056.
        viewPager_gif = 2131297053;
        view_actionBar = 2131297054;
        view_actionBar_information = 2131297055;
        view_border_bottom = 2131297057;
        view_border_left = 2131297058;
        view_border_right = 2131297059;
        view_border_top = 2131297060;
        view_bottom = 2131297061;
        view_distance_info = 2131297062;
        view_finger_guide_background = 2131297067;
        view_horizontal_progress = 2131297068;
        view_left_index = 2131297069;
        view_left_little = 2131297070;
        view_left_middle = 2131297071;
        view_left_ring = 2131297072;
        view_left_thumb = 2131297073;
        view_navigationBar = 2131297074;
        view_navigationBar_index = 2131297075;
        view_navigationBar_information = 2131297076;
        view_palm_guide_background = 2131297077;
        view_preview_stroke = 2131297078;
        view_right_index = 2131297079;
        view_right_little = 2131297080;
        view_right_middle = 2131297081;
        view_right_ring = 2131297082;
        view_right_thumb = 2131297083;
        view_separated_line = 2131297084;
        view_single_finger_guide_background = 2131297085;
        view_system_message = 2131297086;
        view_toast_message = 2131297087;
        view_top = 2131297088;
        // view_version and the two webView_* ids close the sequence. webView_progress_gif
        // 2131297099 is the largest value in this class.
        view_version = 2131297094;
        webView_gif = 2131297098;
        webView_progress_gif = 2131297099;
    }

}

/*
 * Holds a fixed table of named int values that other code reads by field name; the class has no
 * methods and no state besides these values. Most fields carry a literal initializer and so are
 * compile-time constants, while six are declared blank and get their values in the static block at
 * the end. Taken in declaration order, with those six placed where they are declared, the values
 * rise strictly from first field to last, so no two fields share a value.
 */
package app.resources;

/**
 * Every member is a static field, so the class is used through its name, as in ViewIds.title, and
 * nothing here depends on an instance; being final, it also cannot be extended to add or shadow
 * entries.
 */
public final class ViewIds {
    /**
     * The four upper-case names hold the four lowest values in the table. The step from 2131296268
     * to 2131296272 shows that values are not contiguous, so a field's value cannot be worked out
     * by adding one to its neighbour's.
     */
    public static final int NO_DEBUG = 2131296268;
    public static final int SHOW_ALL = 2131296272;
    public static final int SHOW_PATH = 2131296273;
    public static final int SHOW_PROGRESS = 2131296274;
    public static final int accelerate = 2131296279;
    public static final int action0 = 2131296313;
    public static final int action_bar = 2131296317;
    public static final int action_bar_activity_content = 2131296318;
    public static final int action_bar_container = 2131296319;
    public static final int action_bar_root = 2131296320;
    public static final int action_bar_spinner = 2131296321;
    public static final int action_bar_subtitle = 2131296322;
    public static final int action_bar_title = 2131296323;
    public static final int action_container = 2131296324;
    public static final int action_context_bar = 2131296325;
    public static final int action_divider = 2131296326;
    public static final int action_image = 2131296327;
    public static final int action_menu_divider = 2131296328;
    public static final int action_menu_presenter = 2131296329;
    public static final int action_mode_bar = 2131296330;
    public static final int action_mode_bar_stub = 2131296331;
    public static final int action_mode_close_button = 2131296332;
    public static final int action_text = 2131296333;
    public static final int actions = 2131296334;
    public static final int activity_chooser_view_content = 2131296335;
    /**
     * The value 2131296336, between activity_chooser_view_content at 2131296335 and add at
     * 2131296337, belongs to no field in this class. Code that walks values in steps of one will
     * meet such holes throughout the table.
     */
    public static final int add = 2131296337;
    public static final int adjust_height = 2131296338;
    public static final int adjust_width = 2131296339;
    public static final int alertTitle = 2131296340;
    public static final int aligned = 2131296342;
    public static final int animateToEnd = 2131296350;
    public static final int animateToStart = 2131296351;
    public static final int asConfigured = 2131296360;
    public static final int async = 2131296361;
    public static final int auto = 2131296362;
    public static final int autoComplete = 2131296363;
    public static final int autoCompleteToEnd = 2131296364;
    public static final int autoCompleteToStart = 2131296365;
    public static final int baseline = 2131296375;
    public static final int blocking = 2131296381;
    public static final int bottom = 2131296383;
    public static final int bounce = 2131296385;
    public static final int buttonPanel = 2131296407;
    /**
     * Because this initializer is a constant expression, the field is a constant variable. Other
     * code may use it as a switch case label, and a class that reads it takes the value when that
     * class is compiled, so a change made here reaches it only after it is compiled again.
     */
    public static final int button_change_index = 2131296409;
    public static final int cancel_action = 2131296415;
    public static final int center = 2131296419;
    public static final int chain = 2131296423;
    public static final int checkbox = 2131296430;
    public static final int chronometer = 2131296432;
    public static final int circleIndicatorView = 2131296435;
    public static final int content = 2131296449;
    public static final int contentPanel = 2131296450;
    public static final int cos = 2131296452;
    public static final int custom = 2131296454;
    public static final int customPanel = 2131296455;
    public static final int dark = 2131296456;
    public static final int decelerate = 2131296457;
    public static final int decelerateAndComplete = 2131296458;
    public static final int decor_content_parent = 2131296462;
    public static final int default_activity_button = 2131296463;
    public static final int deltaRelative = 2131296467;
    public static final int dragDown = 2131296489;
    public static final int dragEnd = 2131296490;
    public static final int dragLeft = 2131296491;
    public static final int dragRight = 2131296492;
    public static final int dragStart = 2131296493;
    public static final int dragUp = 2131296494;
    public static final int easeIn = 2131296496;
    public static final int easeInOut = 2131296497;
    public static final int easeOut = 2131296498;
    public static final int edit_query = 2131296502;
    public static final int end = 2131296512;
    public static final int end_padder = 2131296513;
    public static final int expand_activities_button = 2131296518;
    public static final int expanded_menu = 2131296519;
    public static final int flip = 2131296534;
    public static final int forever = 2131296535;
    public static final int frameLayout_body = 2131296537;
    public static final int frameLayout_preview = 2131296538;
    public static final int frameLayout_root = 2131296539;
    public static final int gone = 2131296542;
    public static final int group_divider = 2131296547;
    public static final int guideline_fingertrip1 = 2131296552;
    public static final int guideline_fingertrip2 = 2131296553;
    public static final int home = 2131296556;
    public static final int honorRequest = 2131296558;
    public static final int icon = 2131296561;
    public static final int icon_group = 2131296562;
    public static final int icon_only = 2131296563;
    public static final int ignore = 2131296565;
    public static final int ignoreRequest = 2131296566;
    public static final int image = 2131296567;
    /**
     * The imageView_ fields fill every value from 2131296569 to 2131296616 without a hole. One of
     * them, imageView_target, gets its value from the static block rather than from its
     * declaration.
     */
    public static final int imageView_action_bar_1 = 2131296569;
    public static final int imageView_big_palm = 2131296570;
    public static final int imageView_camera_background = 2131296571;
    public static final int imageView_capture = 2131296572;
    public static final int imageView_debug_1 = 2131296573;
    public static final int imageView_debug_2 = 2131296574;
    public static final int imageView_debug_3 = 2131296575;
    public static final int imageView_female = 2131296576;
    public static final int imageView_finger_capture_blocking_index = 2131296577;
    public static final int imageView_finger_capture_blocking_middle = 2131296578;
    public static final int imageView_finger_circle_index = 2131296579;
    public static final int imageView_finger_circle_middle = 2131296580;
    public static final int imageView_finger_correct = 2131296581;
    public static final int imageView_finger_line_background = 2131296582;
    public static final int imageView_finger_line_background_correct = 2131296583;
    public static final int imageView_finger_line_remain = 2131296584;
    public static final int imageView_finger_line_remain_correct = 2131296585;
    public static final int imageView_finger_line_remain_index = 2131296586;
    public static final int imageView_finger_line_remain_middle = 2131296587;
    public static final int imageView_finger_select_left_hand = 2131296588;
    public static final int imageView_finger_select_right_hand = 2131296589;
    public static final int imageView_left_hand = 2131296590;
    public static final int imageView_left_palm = 2131296591;
    public static final int imageView_left_selected_index = 2131296592;
    public static final int imageView_left_selected_little = 2131296593;
    public static final int imageView_left_selected_middle = 2131296594;
    public static final int imageView_left_selected_ring = 2131296595;
    public static final int imageView_left_selected_thumb = 2131296596;
    public static final int imageView_male = 2131296597;
    public static final int imageView_palm_correct = 2131296598;
    public static final int imageView_palm_line = 2131296599;
    public static final int imageView_palm_line_correct = 2131296600;
    public static final int imageView_palm_sub_line = 2131296601;
    public static final int imageView_right_hand = 2131296602;
    public static final int imageView_right_palm = 2131296603;
    public static final int imageView_right_selected_index = 2131296604;
    public static final int imageView_right_selected_little = 2131296605;
    public static final int imageView_right_selected_middle = 2131296606;
    public static final int imageView_right_selected_ring = 2131296607;
    public static final int imageView_right_selected_thumb = 2131296608;
    public static final int imageView_single_finger_circle = 2131296609;
    public static final int imageView_single_finger_guideline = 2131296610;
    public static final int imageView_single_finger_guideline_circle = 2131296611;
    /**
     * Declared without an initializer, so this is a blank final that the static block must assign
     * exactly once. Its value there, 2131296612, lies between
     * imageView_single_finger_guideline_circle at 2131296611 and imageView_target_bottomRegion at
     * 2131296613, keeping the rising order.
     */
    public static final int imageView_target;
    public static final int imageView_target_bottomRegion = 2131296613;
    public static final int imageView_target_leftRegion = 2131296614;
    public static final int imageView_target_rightRegion = 2131296615;
    public static final int imageView_target_topRegion = 2131296616;
    public static final int info = 2131296622;
    public static final int invisible = 2131296627;
    public static final int italic = 2131296629;
    public static final int jumpToEnd = 2131296632;
    public static final int jumpToStart = 2131296633;
    public static final int layout = 2131296650;
    public static final int left = 2131296652;
    public static final int light = 2131296654;
    public static final int line1 = 2131296655;
    public static final int line3 = 2131296656;
    public static final int linear = 2131296657;
    /**
     * The linearLayout_ fields take the five consecutive values from 2131296660 to 2131296664.
     */
    public static final int linearLayout_10finger = 2131296660;
    public static final int linearLayout_horizontal_progress = 2131296661;
    public static final int linearLayout_imageView = 2131296662;
    public static final int linearLayout_information = 2131296663;
    public static final int linearLayout_textView = 2131296664;
    public static final int listMode = 2131296671;
    public static final int list_item = 2131296672;
    public static final int media_actions = 2131296695;
    public static final int message = 2131296701;
    public static final int middle = 2131296702;
    public static final int motion_base = 2131296703;
    public static final int multiply = 2131296704;
    public static final int none = 2131296740;
    public static final int normal = 2131296743;
    public static final int notification_background = 2131296746;
    public static final int notification_main_column = 2131296747;
    public static final int notification_main_column_container = 2131296748;
    public static final int packed = 2131296755;
    public static final int parent = 2131296756;
    public static final int parentPanel = 2131296757;
    public static final int parentRelative = 2131296758;
    public static final int path = 2131296764;
    public static final int pathRelative = 2131296765;
    public static final int percent = 2131296767;
    public static final int position = 2131296778;
    public static final int postLayout = 2131296779;
    public static final int progress_circular = 2131296784;
    public static final int progress_horizontal = 2131296785;
    public static final int radio = 2131296787;
    /**
     * The radioButton_ fields run on consecutive values from 2131296788 to 2131296794, age entries
     * before gender entries, in declaration order.
     */
    public static final int radioButton_age_2 = 2131296788;
    public static final int radioButton_age_3 = 2131296789;
    public static final int radioButton_age_4 = 2131296790;
    public static final int radioButton_age_5 = 2131296791;
    public static final int radioButton_age_6 = 2131296792;
    public static final int radioButton_gender_female = 2131296793;
    public static final int radioButton_gender_male = 2131296794;
    public static final int rectangles = 2131296796;
    public static final int reverseSawtooth = 2131296810;
    public static final int right = 2131296811;
    public static final int right_icon = 2131296812;
    public static final int right_side = 2131296813;
    public static final int sawtooth = 2131296817;
    public static final int screen = 2131296819;
    public static final int scrollIndicatorDown = 2131296820;
    public static final int scrollIndicatorUp = 2131296821;
    public static final int scrollView = 2131296822;
    public static final int search_badge = 2131296824;
    public static final int search_bar = 2131296825;
    public static final int search_button = 2131296828;
    public static final int search_close_btn = 2131296829;
    public static final int search_edit_frame = 2131296830;
    public static final int search_go_btn = 2131296831;
    public static final int search_mag_icon = 2131296832;
    public static final int search_plate = 2131296833;
    public static final int search_src_text = 2131296834;
    public static final int search_voice_btn = 2131296835;
    public static final int select_dialog_listview = 2131296840;
    public static final int shortcut = 2131296849;
    public static final int sin = 2131296856;
    public static final int spacer = 2131296875;
    public static final int spline = 2131296878;
    public static final int split_action_bar = 2131296879;
    public static final int spread = 2131296880;
    public static final int spread_inside = 2131296881;
    public static final int square = 2131296883;
    public static final int src_atop = 2131296884;
    public static final int src_in = 2131296885;
    public static final int src_over = 2131296886;
    public static final int standard = 2131296887;
    public static final int start = 2131296888;
    public static final int startHorizontal = 2131296889;
    public static final int startVertical = 2131296890;
    public static final int staticLayout = 2131296891;
    public static final int staticPostLayout = 2131296892;
    public static final int status_bar_latest_event_content = 2131296893;
    public static final int stop = 2131296895;
    public static final int submenuarrow = 2131296899;
    public static final int submit_area = 2131296900;
    /**
     * Also a blank final. Its value, 2131296902, fills the hole between submit_area at 2131296900
     * and tabMode at 2131296903, leaving 2131296901 unused. Since it is not a constant variable,
     * it cannot serve as a switch case label, unlike its neighbours.
     */
    public static final int surfaceView;
    public static final int tabMode = 2131296903;
    public static final int tag_transition_group = 2131296913;
    public static final int tag_unhandled_key_event_manager = 2131296914;
    public static final int tag_unhandled_key_listeners = 2131296915;
    public static final int text = 2131296926;
    public static final int text2 = 2131296927;
    public static final int textSpacerNoButtons = 2131296929;
    public static final int textSpacerNoTitle = 2131296930;
    /**
     * The textView_ fields fill every value from 2131296936 to 2131296978. Four of those values,
     * 2131296941, 2131296942, 2131296943 and 2131296960, come from the static block rather than
     * from declarations.
     */
    public static final int textView_1_information = 2131296936;
    public static final int textView_1_navigation_bar_2 = 2131296937;
    public static final int textView_2_information = 2131296938;
    public static final int textView_2_navigation_bar_2 = 2131296939;
    public static final int textView_3_information = 2131296940;
    /**
     * This field and the next two are blank finals that receive 2131296941, 2131296942 and
     * 2131296943 in that order. That run sits between textView_3_information at 2131296940 and
     * textView_action_bar_1 at 2131296944.
     */
    public static final int textView_LogoText;
    public static final int textView_MainTitle;
    public static final int textView_SubTitle;
    public static final int textView_action_bar_1 = 2131296944;
    public static final int textView_action_bar_2 = 2131296945;
    /**
     * This name breaks the alphabetical run of textView_ names, yet its value, 2131296946, still
     * lies between textView_action_bar_2 and textView_cancel_action_bar_2. Here the table is
     * ordered by value, not by name.
     */
    public static final int textView_taltefen = 2131296946;
    public static final int textView_cancel_action_bar_2 = 2131296947;
    public static final int textView_capture = 2131296948;
    public static final int textView_capture_guide_title = 2131296949;
    public static final int textView_caution = 2131296950;
    public static final int textView_correct = 2131296951;
    public static final int textView_distance_point = 2131296952;
    public static final int textView_expire_date = 2131296953;
    public static final int textView_female = 2131296954;
    public static final int textView_finger_guide_index = 2131296955;
    public static final int textView_finger_guide_logo = 2131296956;
    public static final int textView_finger_guide_middle = 2131296957;
    public static final int textView_left_hand = 2131296958;
    public static final int textView_male = 2131296959;
    /**
     * A blank final whose value, 2131296960, sits between textView_male at 2131296959 and
     * textView_navigation_bar_1 at 2131296961.
     */
    public static final int textView_message;
    public static final int textView_navigation_bar_1 = 2131296961;
    public static final int textView_palm_guide_logo = 2131296962;
    public static final int textView_poweredby = 2131296963;
    public static final int textView_privateInfo1 = 2131296964;
    public static final int textView_privateInfo2 = 2131296965;
    public static final int textView_privateInfo3 = 2131296966;
    public static final int textView_right_hand = 2131296967;
    public static final int textView_selected_index = 2131296968;
    public static final int textView_single_finger_guide_index = 2131296969;
    public static final int textView_system_message = 2131296970;
    public static final int textView_system_message2 = 2131296971;
    public static final int textView_system_message_ex = 2131296972;
    public static final int textView_title_1 = 2131296973;
    public static final int textView_title_2 = 2131296974;
    public static final int textView_title_3 = 2131296975;
    public static final int textView_toast = 2131296976;
    public static final int textView_version = 2131296977;
    /**
     * Like textView_taltefen, this name sits out of alphabetical order, after textView_version.
     * Its value, 2131296978, still follows that field's 2131296977 and closes the textView_ run.
     */
    public static final int textView_belrenix = 2131296978;
    public static final int time = 2131296981;
    public static final int title = 2131296982;
    public static final int titleDividerNoCustom = 2131296983;
    public static final int title_template = 2131296985;
    public static final int top = 2131296987;
    public static final int topPanel = 2131296988;
    /**
     * From topPanel at 2131296988 to triangle at 2131297016 the values jump by 28, and none of the
     * values in between belongs to a field here.
     */
    public static final int triangle = 2131297016;
    public static final int uniform = 2131297030;
    public static final int up = 2131297031;
    /**
     * The fields from viewPager_gif to view_top fill every value from 2131297053 to 2131297088
     * without a hole.
     */
    public static final int viewPager_gif = 2131297053;
    public static final int view_actionBar = 2131297054;
    public static final int view_actionBar_information = 2131297055;
    public static final int view_border_action_bar_1 = 2131297056;
    public static final int view_border_bottom = 2131297057;
    public static final int view_border_left = 2131297058;
    public static final int view_border_right = 2131297059;
    public static final int view_border_top = 2131297060;
    public static final int view_bottom = 2131297061;
    public static final int view_distance_info = 2131297062;
    public static final int view_dummy_capture = 2131297063;
    public static final int view_dummy_capture_2 = 2131297064;
    public static final int view_dummy_correct = 2131297065;
    public static final int view_dummy_correct_2 = 2131297066;
    public static final int view_finger_guide_background = 2131297067;
    public static final int view_horizontal_progress = 2131297068;
    public static final int view_left_index = 2131297069;
    public static final int view_left_little = 2131297070;
    public static final int view_left_middle = 2131297071;
    public static final int view_left_ring = 2131297072;
    public static final int view_left_thumb = 2131297073;
    public static final int view_navigationBar = 2131297074;
    public static final int view_navigationBar_index = 2131297075;
    public static final int view_navigationBar_information = 2131297076;
    public static final int view_palm_guide_background = 2131297077;
    public static final int view_preview_stroke = 2131297078;
    public static final int view_right_index = 2131297079;
    public static final int view_right_little = 2131297080;
    public static final int view_right_middle = 2131297081;
    public static final int view_right_ring = 2131297082;
    public static final int view_right_thumb = 2131297083;
    public static final int view_separated_line = 2131297084;
    public static final int view_single_finger_guide_background = 2131297085;
    public static final int view_system_message = 2131297086;
    public static final int view_toast_message = 2131297087;
    public static final int view_top = 2131297088;
    /**
     * view_version follows view_top after a step of six, from 2131297088 to 2131297094.
     */
    public static final int view_version = 2131297094;
    public static final int visible = 2131297096;
    public static final int webView_gif = 2131297098;
    public static final int webView_progress_gif = 2131297099;
    public static final int wide = 2131297102;
    public static final int wrap = 2131297105;
    /**
     * This is the last and highest value in the table. Every value here lies between 2131296268
     * and 2131297106, so all are positive ints.
     */
    public static final int wrap_content = 2131297106;

    // Assigned at class initialization, so these are not inlined as compile-time constants.
    static {
        // Each assignment runs once, when the class is initialized. Reading any of these six
        // fields triggers that initialization, while reading one of the constant fields above does
        // not, since those reads are resolved to the value itself.
        imageView_target = 2131296612;
        surfaceView = 2131296902;
        // These three assignments give the title fields consecutive values in the same order in
        // which the fields are declared. This keeps the rising order that holds across the whole
        // table.
        textView_LogoText = 2131296941;
        textView_MainTitle = 2131296942;
        textView_SubTitle = 2131296943;
        // Dropping any of these six assignments leaves a blank final unassigned. Assigning one
        // twice, or also giving it an initializer at its declaration, is likewise rejected, so
        // each change has to keep exactly one assignment per field.
        textView_message = 2131296960;
    }
}

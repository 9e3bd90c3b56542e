/*
 * Constant boolean resource identifiers. The two kftc_pattern values are assigned in a static
 * initializer rather than at declaration, so they are not compile-time constants.
 */
package app.pattern;

public final class BoolResources {
    public static final int abc_action_bar_embed_tabs = 2131034112;
    public static final int abc_config_actionMenuItemAllCaps = 2131034113;
    public static final int kftc_pattern_err_path_visible;
    public static final int kftc_pattern_path_visible;

    static {
        kftc_pattern_err_path_visible = 2131034117;
        kftc_pattern_path_visible = 2131034118;
    }
}

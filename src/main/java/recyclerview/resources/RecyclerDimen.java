/*
 * Holds six constant int identifiers, split by name prefix into fast-scroll and item-touch-helper
 * entries; none of them appears in RecyclerStyleable's array.
 */
package recyclerview.resources;

public final class RecyclerDimen {
    public static final int fastscroll_default_thickness = 2131165300;
    public static final int fastscroll_margin = 2131165301;
    public static final int fastscroll_minimum_range = 2131165302;
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165313;
    public static final int item_touch_helper_swipe_escape_max_velocity = 2131165314;
    public static final int item_touch_helper_swipe_escape_velocity = 2131165315;
}

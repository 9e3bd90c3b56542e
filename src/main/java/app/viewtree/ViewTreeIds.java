/*
 * Holds one int constant that other classes can read.
 */
package app.viewtree;

public final class ViewTreeIds {
    public static final int view_tree_saved_state_registry_owner = 2131297092;
}

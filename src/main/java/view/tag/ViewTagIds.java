/*
 * Two int constants; because they are static final compile-time values, they are inlined into any
 * code that reads them.
 */
package view.tag;

public final class ViewTagIds {

    public static final int is_pooling_container_tag = 2131296628;
    public static final int pooling_container_listener_holder_tag = 2131296770;
}

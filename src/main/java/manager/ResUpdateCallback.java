package manager;

/** Callback of a resource update started by a bridge interface. */
public interface ResUpdateCallback {
}

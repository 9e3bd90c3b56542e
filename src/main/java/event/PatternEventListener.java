package event;

/** Events of the pattern grid: 0 pattern drawn (data = cells), 1 too few cells, 2 error. */
public interface PatternEventListener {

    void onEvent(int eventType, Object data);
}

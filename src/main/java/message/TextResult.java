package message;

/** A text to show (a toast) on the pattern screen. */
public class TextResult extends UiResult {

    private final String text;

    public TextResult(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}

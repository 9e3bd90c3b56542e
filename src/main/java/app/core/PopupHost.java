package app.core;

/**
 * A screen that opens pages in a popup dialog (PopupChromeClient closes the dialog).
 */
public interface PopupHost {
}

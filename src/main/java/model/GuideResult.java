package model;

import message.UiResult;

/** A guide text (string id) for the pattern screen's label. */
public class GuideResult extends UiResult {

    private final int textId;

    public GuideResult(int textId) {
        this.textId = textId;
    }

    public int getTextId() {
        return textId;
    }
}

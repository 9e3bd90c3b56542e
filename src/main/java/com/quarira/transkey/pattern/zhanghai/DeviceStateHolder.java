package com.quarira.transkey.pattern.zhanghai;

/** States of BasePatternActivity: what the title shows and whether the pattern view takes input. */
public enum DeviceStateHolder {
    CLEAR_INPUT(true), SHOW_HINT(false), CLEAR_PATTERN(true), DELAYED_RESET(false);

    public final boolean inputEnabled;
    /** The title text of the state, set by the host screen. */
    public CharSequence message;

    DeviceStateHolder(boolean inputEnabled) {
        this.inputEnabled = inputEnabled;
    }
}

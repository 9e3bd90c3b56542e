package com.quarira.transkey.pattern.zhanghai;

/** How the pattern view shows the pattern; a: the drawn pattern is shown as wrong until cleared. */
public enum DisplayMode {
    a
}

// Stand-in for the keypad SDK pattern view's cell (not available here): its index in the grid.
package com.quarira.transkey.pattern.zhanghai;

public class Crypto2 {
    public final int index;

    public Crypto2(int index) {
        this.index = index;
    }
}

package model;

import message.UiResult;

/** What the pattern grid draws: a fresh grid, or the error state (flash) after a wrong pattern. */
public abstract class PatternModel extends UiResult {

    public abstract boolean isErrorState();

    /** The code of each grid cell, in the order the grid lays them out. */
    public abstract byte[] getNodeCodes();
}

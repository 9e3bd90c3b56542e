package model;

/** The pattern grid model: the derived grid order when ready, or the error flash. */
public class ModelResult extends PatternModel {

    private final boolean errorState;
    private final byte[] data;

    public ModelResult(boolean errorState) {
        this.errorState = errorState;
        this.data = null;
    }

    public ModelResult(byte[] data) {
        this.errorState = false;
        this.data = data;
    }

    @Override
    public boolean isErrorState() {
        return errorState;
    }

    @Override
    public byte[] getNodeCodes() {
        return data;
    }
}

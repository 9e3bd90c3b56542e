/*
 * Holds settings for a remote check: flags for asynchronous and internal checking, a black-window
 * flag, and an optional update URL with a flag to use it. Builder collects the same five values
 * with the same defaults and copies them into a new instance in build(). The public setters still
 * let a built object be changed afterwards. The class also carries a static XOR string decoder and
 * a get alias for it.
 */
package com.WellaVik.mVaccine.b2b2c.data;

public final class CheckRemoteOption {
    /**
     * By default async and internal checks are on, black window and update use are off, and there
     * is no update URL.
     */
    private boolean asyncCheck = true;
    private String ckRmUpdateUrl = null;
    private boolean internalCheck = true;
    private boolean useBlackWindow = false;
    private boolean useCkRmUpdate = false;

    public static final class Builder {
        private boolean asyncCheck = true;
        private String ckRmUpdateUrl = null;
        private boolean internalCheck = true;
        private boolean useBlackWindow = false;
        private boolean useCkRmUpdate = false;

        /**
         * Each call creates a new instance, so later Builder changes do not affect objects that
         * were already built.
         */
        public CheckRemoteOption build() {
            CheckRemoteOption checkRemoteOption = new CheckRemoteOption();
            checkRemoteOption.setUseBlackWindow(this.useBlackWindow);
            checkRemoteOption.setAsyncCheck(this.asyncCheck);
            checkRemoteOption.setUseCkRmUpdate(this.useCkRmUpdate);
            checkRemoteOption.setCkRmUpdateUrl(this.ckRmUpdateUrl);
            checkRemoteOption.setInternalCheck(this.internalCheck);
            return checkRemoteOption;
        }

        public Builder setAsyncCheck(boolean f) {
            this.asyncCheck = f;
            return this;
        }

        /**
         * Stored as given with no validation; leaving it unset keeps the null default.
         */
        public Builder setCkRmUpdateUrl(String str) {
            this.ckRmUpdateUrl = str;
            return this;
        }

        public Builder setInternalCheck(boolean f) {
            this.internalCheck = f;
            return this;
        }

        public Builder setUseBlackWindow(boolean f) {
            this.useBlackWindow = f;
            return this;
        }

        public Builder setUseCkRmUpdate(boolean z) {
            this.useCkRmUpdate = z;
            return this;
        }
    }

    public String getCkRmUpdateUrl() {
        return this.ckRmUpdateUrl;
    }

    public boolean isAsyncCheck() {
        return this.asyncCheck;
    }

    public boolean isInternalCheck() {
        return this.internalCheck;
    }

    public boolean isUseBlackWindow() {
        return this.useBlackWindow;
    }

    public boolean isUseCkRmUpdate() {
        return this.useCkRmUpdate;
    }

    public void setAsyncCheck(boolean z) {
        this.asyncCheck = z;
    }

    public void setCkRmUpdateUrl(String str) {
        this.ckRmUpdateUrl = str;
    }

    public void setInternalCheck(boolean z) {
        this.internalCheck = z;
    }

    public void setUseBlackWindow(boolean z) {
        this.useBlackWindow = z;
    }

    public void setUseCkRmUpdate(boolean z) {
        this.useCkRmUpdate = z;
    }
    
    
    // Decodes a string by XOR-ing characters from the end, alternating keys 0x4E and 0x60
    public static String decode(Object S) {
        // A non-String argument throws ClassCastException, and null throws NullPointerException at
        // length().
        String target = (String)S;
        char[] buffer = new char[target.length()];
        // Walks backwards from the last character in steps of two, so keys alternate by position
        // counted from the end; for length 5, indices 4, 2 and 0 use 0x4E while 3 and 1 use 0x60.
        for (int index = target.length() - 1; index >= 0; index -= 2) {
            buffer[index] = (char)(target.charAt(index) ^ 0x4E);
            // Guards the pair's lower index when the length is odd and index 0 has been handled on
            // its own.
            if (index - 1 >= 0)
                buffer[index - 1] = (char)(target.charAt(index - 1) ^ 0x60);
            }
        return new String(buffer);
    }

    /**
     * Alias that returns exactly what decode returns for the same argument.
     */
    public static String get(String S) {
        return decode(S);
    }
}

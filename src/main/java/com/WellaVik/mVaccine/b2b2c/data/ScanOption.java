/*
 * Holds one set of scan, rooting-check, notification and UI switches as primitive fields, plus a
 * nested Builder that keeps its own copy of the same fields with the same defaults. A caller
 * either constructs ScanOption directly and calls its setters, or chains Builder setters and calls
 * build(), which creates a fresh ScanOption and copies every Builder field into it through the
 * outer setters. No field is validated or checked against any other, so each value is read back
 * exactly as set. The class also carries a static routine that XORs each character of a string
 * with one of two constant keys, reached through four alias methods.
 */
package com.WellaVik.mVaccine.b2b2c.data;

/**
 * Instances stay mutable after creation, including those returned by Builder.build(), because
 * every field has a public setter; code that shares one ScanOption between components sees each
 * other's changes.
 */
public final class ScanOption {

    //검사 대상 설정
    private boolean background_scan = true;
    /**
     * useDualEngine starts false while dualEngineBackground starts true; nothing in this class
     * links the two, so setting one never changes the other.
     */
    private boolean useDualEngine = false;
    private boolean dualEngineBackground = true;
    private boolean scanPackage = true;//악성코드 검사 기능 사용 여부
    private boolean scanRooting = true;//루팅체크 동작 사용 유무
    private boolean scanPhishing = true;//피싱 오염 확인 기능 사용 유무

    //사용자 UI 설정
    private boolean showRooting = false;//루팅 체크 결과 표시 사용 유무
    private boolean showToast = true;
    private boolean showScanUi = true;//검사 진행 화면 사용 유무
    private boolean showNotify = true;
    private boolean showAbout = true;//오른쪽 위 메뉴 About 사용 유무
    private boolean showLicense = true;//오른쪽 위 메뉴 라이선스 사용 유무
    private boolean showExit = false;//오른쪽 위 메뉴 종료 사용 유무
    private boolean showBlackAppName = true;
    private boolean showUpdate = true;//업데이트 버튼 사용 유무
    private boolean showWarning = true;
    private boolean showBadge = false;

    //루팅 옵션
    private boolean rootingExitApp = false;
    private boolean rootingYesorno = false;
    private boolean rootingYes = false;
    /**
     * Plain int with default 0; neither this setter nor the Builder's rejects negative or large
     * values, so any range rule must be enforced by the code that reads it.
     */
    private int rootingDelayTime = 0;
    private int rootingInternalCheck = 0;
    private boolean bgRooting = true;//백그라운드 모드일때 루팅 체크 사용 유무

    /**
     * The flags from here down start with a mix of true and false defaults; ScanOption and Builder
     * declare identical values, so a direct new ScanOption() and an untouched new
     * Builder().build() read the same.
     */
    private boolean useBlackapp_check = true;
    private boolean notifyClearable = false;
    private boolean notifyAutoClear = false;
    private boolean targetType = false;//백신 검사 대상 선택 기능 사용 유무
    private boolean backgroundJobForLongTime = false;
    private boolean useStopDialong = true;//검사중에 검사 중지메세지 다이얼로그 사용 여부
    private boolean vSo = true;
    private boolean uesRSLicense = false;

    // 문자열을 끝에서부터 두 키로 번갈아 XOR 하여 복원
    public static String anyValidIdentifierName(Object value) {
        String s = (String) value;
        char[] chars = new char[s.length()];
        int i = s.length() - 1;
        while (i >= 0) {
            // The character at the current end position always takes 0x67, so the last character
            // of any non-empty input is XORed with 0x67.
            chars[i] = (char) (s.charAt(i) ^ 0x67);
            i--;
            // Needed for odd lengths: with length 1 or 3 the 0x67 step consumes index 0 and leaves
            // i at -1, and without this check s.charAt(-1) would throw an index-out-of-bounds
            // exception.
            if (i < 0) break;
            chars[i] = (char) (s.charAt(i) ^ 0x6e);
            i--;
        }
        // chars was sized to s.length() and every slot from 0 to length-1 is written exactly once
        // by the loop, so the result has the same length as the input with no unfilled characters.
        return new String(chars);
    }

    /**
     * decode, get, decodeString and keyOf each only forward to anyValidIdentifierName, so all four
     * give the same output, and the same exceptions, for the same input; changing the transform
     * there changes every alias.
     */
    public static String decode(String value) {
        return anyValidIdentifierName(value);
    }

    public static String get(String value) {
        return anyValidIdentifierName(value);
    }

    public static String decodeString(String value) {
        return anyValidIdentifierName(value);
    }

    public static String keyOf(String value) {
        return anyValidIdentifierName(value);
    }

    /**
     * Every getter below returns its field unchanged, with no defaulting or derivation, so a value
     * read here is whatever the last setter call or the field initializer left.
     */
    public int getRootingDelayTime() {
        return rootingDelayTime;
    }

    public int getRootingInternalCheck() {
        return rootingInternalCheck;
    }

    public boolean isBackgroundJobForLongTime() {
        return backgroundJobForLongTime;
    }

    public boolean isBackground_scan() {
        return background_scan;
    }

    public boolean isBgRooting() {
        return bgRooting;
    }

    public boolean isDualEngineBackground() {
        return dualEngineBackground;
    }

    public boolean isNotifyAutoClear() {
        return notifyAutoClear;
    }

    public boolean isNotifyClearable() {
        return notifyClearable;
    }

    public boolean isRootingExitApp() {
        return rootingExitApp;
    }

    public boolean isRootingYes() {
        return rootingYes;
    }

    public boolean isRootingYesorno() {
        return rootingYesorno;
    }

    public boolean isScanPackage() {
        return scanPackage;
    }

    public boolean isScanPhishing() {
        return scanPhishing;
    }

    public boolean isScanRooting() {
        return scanRooting;
    }

    public boolean isShowAbout() {
        return showAbout;
    }

    public boolean isShowBadge() {
        return showBadge;
    }

    public boolean isShowBlackAppName() {
        return showBlackAppName;
    }

    public boolean isShowExit() {
        return showExit;
    }

    public boolean isShowLicense() {
        return showLicense;
    }

    public boolean isShowNotify() {
        return showNotify;
    }

    public boolean isShowRooting() {
        return showRooting;
    }

    public boolean isShowScanUi() {
        return showScanUi;
    }

    public boolean isShowToast() {
        return showToast;
    }

    public boolean isShowUpdate() {
        return showUpdate;
    }

    public boolean isShowWarning() {
        return showWarning;
    }

    public boolean isTargetType() {
        return targetType;
    }

    public boolean isUesRSLicense() {
        return uesRSLicense;
    }

    public boolean isUseBlackapp_check() {
        return useBlackapp_check;
    }

    public boolean isUseDualEngine() {
        return useDualEngine;
    }

    public boolean isUseStopDialong() {
        return useStopDialong;
    }

    public boolean isvSo() {
        return vSo;
    }

    /**
     * Setters store the argument directly with no validation and no notification to other objects;
     * any component holding this ScanOption sees the new value on its next getter call.
     */
    public void setBackgroundJobForLongTime(boolean backgroundJobForLongTime) {
        this.backgroundJobForLongTime = backgroundJobForLongTime;
    }

    public void setBackground_scan(boolean background_scan) {
        this.background_scan = background_scan;
    }

    public void setBgRooting(boolean bgRooting) {
        this.bgRooting = bgRooting;
    }

    public void setDualEngineBackground(boolean dualEngineBackground) {
        this.dualEngineBackground = dualEngineBackground;
    }

    public void setNotifyAutoClear(boolean notifyAutoClear) {
        this.notifyAutoClear = notifyAutoClear;
    }

    public void setNotifyClearable(boolean notifyClearable) {
        this.notifyClearable = notifyClearable;
    }

    /**
     * Accepts any int, including negatives; the value is not clamped or converted.
     */
    public void setRootingDelayTime(int rootingDelayTime) {
        this.rootingDelayTime = rootingDelayTime;
    }

    public void setRootingExitApp(boolean rootingExitApp) {
        this.rootingExitApp = rootingExitApp;
    }

    /**
     * Same as the delay setter: the int is stored as-is, and the default of 0 stays in place
     * unless this is called.
     */
    public void setRootingInternalCheck(int rootingInternalCheck) {
        this.rootingInternalCheck = rootingInternalCheck;
    }

    public void setRootingYes(boolean rootingYes) {
        this.rootingYes = rootingYes;
    }

    public void setRootingYesorno(boolean rootingYesorno) {
        this.rootingYesorno = rootingYesorno;
    }

    public void setScanPackage(boolean scanPackage) {
        this.scanPackage = scanPackage;
    }

    public void setScanPhishing(boolean scanPhishing) {
        this.scanPhishing = scanPhishing;
    }

    public void setScanRooting(boolean scanRooting) {
        this.scanRooting = scanRooting;
    }

    public void setShowAbout(boolean showAbout) {
        this.showAbout = showAbout;
    }

    public void setShowBadge(boolean showBadge) {
        this.showBadge = showBadge;
    }

    public void setShowBlackAppName(boolean showBlackAppName) {
        this.showBlackAppName = showBlackAppName;
    }

    public void setShowExit(boolean showExit) {
        this.showExit = showExit;
    }

    public void setShowLicense(boolean showLicense) {
        this.showLicense = showLicense;
    }

    public void setShowNotify(boolean showNotify) {
        this.showNotify = showNotify;
    }

    public void setShowRooting(boolean showRooting) {
        this.showRooting = showRooting;
    }

    public void setShowScanUi(boolean showScanUi) {
        this.showScanUi = showScanUi;
    }

    public void setShowToast(boolean showToast) {
        this.showToast = showToast;
    }

    public void setShowUpdate(boolean showUpdate) {
        this.showUpdate = showUpdate;
    }

    public void setShowWarning(boolean showWarning) {
        this.showWarning = showWarning;
    }

    public void setTargetType(boolean targetType) {
        this.targetType = targetType;
    }

    public void setUesRSLicense(boolean uesRSLicense) {
        this.uesRSLicense = uesRSLicense;
    }

    public void setUseBlackapp_check(boolean useBlackapp_check) {
        this.useBlackapp_check = useBlackapp_check;
    }

    public void setUseDualEngine(boolean useDualEngine) {
        this.useDualEngine = useDualEngine;
    }

    public void setUseStopDialong(boolean useStopDialong) {
        this.useStopDialong = useStopDialong;
    }

    public void setvSo(boolean vSo) {
        this.vSo = vSo;
    }

    /**
     * Builder repeats every ScanOption field with the same default, so a field added to ScanOption
     * must also be added here, given a setter, and copied in build(), or built instances will
     * silently keep ScanOption's own initializer value.
     */
    public static final class Builder {
        /**
         * Explicit public no-arg constructor; all state comes from the field initializers, so a
         * new Builder starts from the defaults listed below.
         */
        public Builder(){}

        //검사 대상 설정
        private boolean background_scan = true;
        private boolean useDualEngine = false;
        private boolean dualEngineBackground = true;
        private boolean scanPackage = true;//악성코드 검사 기능 사용 여부
        private boolean scanRooting = true;//루팅체크 동작 사용 유무
        private boolean scanPhishing = true;//피싱 오염 확인 기능 사용 유무
        //사용자 UI 설정
        private boolean showRooting = false;//루팅 체크 결과 표시 사용 유무
        private boolean showToast = true;
        private boolean showScanUi = true;//검사 진행 화면 사용 유무
        private boolean showNotify = true;
        private boolean showAbout = true;//오른쪽 위 메뉴 About 사용 유무
        private boolean showLicense = true;//오른쪽 위 메뉴 라이선스 사용 유무
        private boolean showExit = false;//오른쪽 위 메뉴 종료 사용 유무
        private boolean showBlackAppName = true;
        private boolean showUpdate = true;//업데이트 버튼 사용 유무
        private boolean showWarning = true;
        private boolean showBadge = false;
        //루팅 옵션
        private boolean rootingExitApp = false;
        private boolean rootingYesorno = false;
        private boolean rootingYes = false;
        private int rootingDelayTime = 0;
        private int rootingInternalCheck = 0;
        private boolean bgRooting = true;//백그라운드 모드일때 루팅 체크 사용 유무
        private boolean useBlackapp_check = true;
        private boolean notifyClearable = false;
        private boolean notifyAutoClear = false;
        private boolean targetType = false;//백신 검사 대상 선택 기능 사용 유무
        private boolean backgroundJobForLongTime = false;
        private boolean useStopDialong = true;//검사중에 검사 중지메세지 다이얼로그 사용 여부
        private boolean vSo = true;
        private boolean uesRSLicense = false;

        /**
         * Each call creates a separate ScanOption, so one Builder can produce several instances;
         * the Builder is not reset, and later setter calls affect only instances built afterwards.
         */
        public ScanOption build() {
            // new ScanOption() first applies the outer class's initializers, and the 31 setter
            // calls that follow overwrite each of them with the Builder's value.
            final ScanOption scanOption = new ScanOption();
            scanOption.setBackground_scan(this.background_scan);
            scanOption.setUseDualEngine(this.useDualEngine);
            scanOption.setDualEngineBackground(this.dualEngineBackground);
            scanOption.setScanPackage(this.scanPackage);
            scanOption.setScanRooting(this.scanRooting);
            scanOption.setScanPhishing(this.scanPhishing);
            scanOption.setShowRooting(this.showRooting);
            scanOption.setShowToast(this.showToast);
            scanOption.setShowScanUi(this.showScanUi);
            scanOption.setShowNotify(this.showNotify);
            scanOption.setShowAbout(this.showAbout);
            scanOption.setShowLicense(this.showLicense);
            scanOption.setShowExit(this.showExit);
            scanOption.setShowBlackAppName(this.showBlackAppName);
            scanOption.setShowUpdate(this.showUpdate);
            scanOption.setShowWarning(this.showWarning);
            scanOption.setShowBadge(this.showBadge);
            scanOption.setRootingExitApp(this.rootingExitApp);
            scanOption.setRootingYesorno(this.rootingYesorno);
            scanOption.setRootingYes(this.rootingYes);
            scanOption.setRootingDelayTime(this.rootingDelayTime);
            scanOption.setRootingInternalCheck(this.rootingInternalCheck);
            scanOption.setBgRooting(this.bgRooting);
            scanOption.setUseBlackapp_check(this.useBlackapp_check);
            scanOption.setNotifyClearable(this.notifyClearable);
            scanOption.setNotifyAutoClear(this.notifyAutoClear);
            scanOption.setTargetType(this.targetType);
            scanOption.setBackgroundJobForLongTime(this.backgroundJobForLongTime);
            scanOption.setUseStopDialong(this.useStopDialong);
            scanOption.setvSo(this.vSo);
            scanOption.setUesRSLicense(this.uesRSLicense);
            // All copied fields are boolean or int, so the returned object shares no state with
            // this Builder; the caller may still change it through its own public setters.
            return scanOption;
        }

        /**
         * Each Builder setter stores its argument and returns this so calls can be chained;
         * setting the same field twice keeps only the last value.
         */
        public Builder setBackgroundJobForLongTime(boolean backgroundJobForLongTime) {
            this.backgroundJobForLongTime = backgroundJobForLongTime;
            return this;
        }

        public Builder setBackground_scan(boolean background_scan) {
            this.background_scan = background_scan;
            return this;
        }

        public Builder setBgRooting(boolean bgRooting) {
            this.bgRooting = bgRooting;
            return this;
        }

        public Builder setDualEngineBackground(boolean dualEngineBackground) {
            this.dualEngineBackground = dualEngineBackground;
            return this;
        }

        public Builder setNotifyAutoClear(boolean notifyAutoClear) {
            this.notifyAutoClear = notifyAutoClear;
            return this;
        }

        public Builder setNotifyClearable(boolean notifyClearable) {
            this.notifyClearable = notifyClearable;
            return this;
        }

        /**
         * No range check here either; whatever int is passed reaches
         * ScanOption.setRootingDelayTime unchanged when build() runs.
         */
        public Builder setRootingDelayTime(int rootingDelayTime) {
            this.rootingDelayTime = rootingDelayTime;
            return this;
        }

        public Builder setRootingExitApp(boolean rootingExitApp) {
            this.rootingExitApp = rootingExitApp;
            return this;
        }

        /**
         * The int is passed through unchanged to ScanOption.setRootingInternalCheck during
         * build().
         */
        public Builder setRootingInternalCheck(int rootingInternalCheck) {
            this.rootingInternalCheck = rootingInternalCheck;
            return this;
        }

        public Builder setRootingYes(boolean rootingYes) {
            this.rootingYes = rootingYes;
            return this;
        }

        public Builder setRootingYesorno(boolean rootingYesorno) {
            this.rootingYesorno = rootingYesorno;
            return this;
        }

        public Builder setScanPackage(boolean scanPackage) {
            this.scanPackage = scanPackage;
            return this;
        }

        public Builder setScanPhishing(boolean scanPhishing) {
            this.scanPhishing = scanPhishing;
            return this;
        }

        public Builder setScanRooting(boolean scanRooting) {
            this.scanRooting = scanRooting;
            return this;
        }

        public Builder setShowAbout(boolean showAbout) {
            this.showAbout = showAbout;
            return this;
        }

        public Builder setShowBadge(boolean showBadge) {
            this.showBadge = showBadge;
            return this;
        }

        public Builder setShowBlackAppName(boolean showBlackAppName) {
            this.showBlackAppName = showBlackAppName;
            return this;
        }

        public Builder setShowExit(boolean showExit) {
            this.showExit = showExit;
            return this;
        }

        public Builder setShowLicense(boolean showLicense) {
            this.showLicense = showLicense;
            return this;
        }

        public Builder setShowNotify(boolean showNotify) {
            this.showNotify = showNotify;
            return this;
        }

        public Builder setShowRooting(boolean showRooting) {
            this.showRooting = showRooting;
            return this;
        }

        public Builder setShowScanUi(boolean showScanUi) {
            this.showScanUi = showScanUi;
            return this;
        }

        public Builder setShowToast(boolean showToast) {
            this.showToast = showToast;
            return this;
        }

        public Builder setShowUpdate(boolean showUpdate) {
            this.showUpdate = showUpdate;
            return this;
        }

        public Builder setShowWarning(boolean showWarning) {
            this.showWarning = showWarning;
            return this;
        }

        public Builder setTargetType(boolean targetType) {
            this.targetType = targetType;
            return this;
        }

        public Builder setUesRSLicense(boolean uesRSLicense) {
            this.uesRSLicense = uesRSLicense;
            return this;
        }

        /**
         * The Builder's useBlackapp_check starts true like the outer field, so only an explicit
         * false here turns it off in the built instance.
         */
        public Builder setUseBlackapp_check(boolean useBlackapp_check) {
            this.useBlackapp_check = useBlackapp_check;
            return this;
        }

        public Builder setUseDualEngine(boolean useDualEngine) {
            this.useDualEngine = useDualEngine;
            return this;
        }

        public Builder setUseStopDialong(boolean useStopDialong) {
            this.useStopDialong = useStopDialong;
            return this;
        }

        /**
         * The last chained setter; nothing takes effect on a ScanOption until build() is called
         * after it.
         */
        public Builder setvSo(boolean vSo) {
            this.vSo = vSo;
            return this;
        }
    }
}

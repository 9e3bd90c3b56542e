package kr.or.alvivik.openauth;

import android.content.Context;

/** Holds the open authentication session (controller and session id) and its last error. */
public final class KFTCBioOpenManager {

    private static MsgController msgController;
    private static String sessionId;
    private static int lastErrorCode;

    private KFTCBioOpenManager() {
    }

    public static void setMsgController(MsgController controller) {
        msgController = controller;
    }

    public static MsgController getMsgController() {
        return msgController;
    }

    public static void setSessionId(String id) {
        sessionId = id;
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static void sendErrorCode(Context context, int errorCode) {
        KFTCBioOpenDebug.print("[KFTCBioOpenManager] Error Code : " + errorCode);
        lastErrorCode = errorCode;
    }

    public static int getLastErrorCode() {
        return lastErrorCode;
    }
}

package app.core;

/**
 * Requests of the pay pages' JavaScript bridge (bridge.LogTags), broadcast by ordinal to the
 * pay screens.
 */
public enum ActionType {
    CHECK_NFC,
    REQUEST_NFC_SETTING,
    REQUEST_NFC_TAG_PAYMENT,
    REQUEST_NFC_TAG_ONLY,
    REQUEST_PAYMENT_ONLY,
    NFC_TAG,
    START_OCR,
    CHECK_OCR,
    START_TTS,
    STOP_TTS,
    REQUEST_VIBRATOR,
    END_VIBRATOR,
    NOTIFY_SUCCESS,
    NOTIFY_FAILURE
}

/*
 * Exposes methods that JavaScript in a WebView can call, and turns each call into a local
 * broadcast. Every bridge method builds an Intent whose action and extra names come from
 * StringDecoder or TextDecoder. It stores the matching ActionType ordinal and the call's arguments
 * as extras, then sends the Intent through the LocalBroadcaster instance for the held Context.
 * Apart from that Context the bridge keeps no state, so the calls are independent of one another.
 */
package bridge;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import broadcast.LocalBroadcaster;

import app.core.ActionType;
import app.core.StringDecoder;
import app.core.TextDecoder;

public class LogTags {

    /**
     * Context used only to get the LocalBroadcaster instance on every call.
     */
    private final Context context;

    public LogTags(Context context) {
        this.context = context;
    }


    /**
     * Reverses a two-key XOR by walking backward from the last character in steps of two. The
     * character at i is XORed with 8 and the one before it with 45, so the key depends on the
     * distance from the end, not from the start. For example, with a length of 3, indices 2 and 0
     * use 8 and index 1 uses 45, and a code of 65 at index 2 becomes 73. The output has the
     * input's length, and a null argument throws NullPointerException at length().
     */
    public static String decode(String encoded) {
        int length = encoded.length();
        char[] decoded = new char[length];

        for (int i = length - 1; i >= 0; i -= 2) {
            char decodedChar = (char)(encoded.charAt(i) ^ 8);
            decoded[i] = decodedChar;
            // For odd-length input, stops after the first character so that index -1 is never
            // read.
            if (i - 1 < 0) {
                break;
            }
            decodedChar = (char)(encoded.charAt(i - 1) ^ 45);
            decoded[i - 1] = decodedChar;
        }

        String decodedString = new String(decoded);

        return decodedString;
    }


    @JavascriptInterface
    public void checkNFC(String info) {
        Intent intent = new Intent(TextDecoder.decode(""));
        // The action is sent as the enum's ordinal int, so reordering the ActionType constants
        // changes the number a receiver gets for the same request.
        intent.putExtra(StringDecoder.decode(""), ActionType.CHECK_NFC.ordinal());
        intent.putExtra(TextDecoder.decode(""), info);

        LocalBroadcaster.getInstance(context).send(intent);
    }

    @JavascriptInterface
    public void checkOCR(String msg) {
        Intent intent = new Intent(StringDecoder.decode(""));
        intent.putExtra(TextDecoder.decode(""), ActionType.CHECK_OCR.ordinal());
        intent.putExtra(StringDecoder.decode(""), msg);
        LocalBroadcaster.getInstance(context).send(intent);
    }


    @JavascriptInterface
    public void endVibrator() {
        Intent intent = new Intent(StringDecoder.decode(""));
        intent.putExtra(TextDecoder.decode(""), ActionType.END_VIBRATOR.ordinal());
        LocalBroadcaster.getInstance(context).send(intent);
    }

    @JavascriptInterface
    public void notifyFailure(String errCode, String errMsg) {
        Intent intent = new Intent(StringDecoder.decode(""));
        intent.putExtra(TextDecoder.decode(""), ActionType.NOTIFY_FAILURE.ordinal());
        intent.putExtra(StringDecoder.decode(""), errCode);
        intent.putExtra(TextDecoder.decode(""), errMsg);
        LocalBroadcaster.getInstance(context).send(intent);
    }


    @JavascriptInterface
    public void notifySuccess(String msg) {
        Intent intent = new Intent(TextDecoder.decode(""));
        intent.putExtra(StringDecoder.decode(""), ActionType.NOTIFY_SUCCESS.ordinal());
        intent.putExtra(TextDecoder.decode(""), msg);
        LocalBroadcaster.getInstance(context).send(intent);
    }

    @JavascriptInterface
    public void requestNFCSetting(String info) {
        Intent intent = new Intent(StringDecoder.decode(""));
        intent.putExtra(TextDecoder.decode(""), ActionType.REQUEST_NFC_SETTING.ordinal());
        intent.putExtra(StringDecoder.decode(""), info);
        LocalBroadcaster.getInstance(context).send(intent);
    }

    @JavascriptInterface
    public void requestNFCTag(String timeout, String info) {
        Intent intent = new Intent(TextDecoder.decode(""));
        // Uses the same NFC_TAG ordinal as startNFCTag, so the two calls differ only in the extras
        // they carry.
        intent.putExtra(StringDecoder.decode(""), ActionType.NFC_TAG.ordinal());
        intent.putExtra(TextDecoder.decode(""), timeout);
        intent.putExtra(StringDecoder.decode(""), info);
        LocalBroadcaster.getInstance(context).send(intent);
    }

    @JavascriptInterface
    public void requestNFCTagOnly(String timeout, String terminal_msg, String msg, String transaction_unique_no) {
        Intent intent = new Intent(StringDecoder.decode(""));
        intent.putExtra(TextDecoder.decode(""), timeout);
        intent.putExtra(StringDecoder.decode(""), ActionType.REQUEST_NFC_TAG_ONLY.ordinal());

        intent.putExtra(TextDecoder.decode(""), terminal_msg);
        intent.putExtra(StringDecoder.decode(""), msg);
        intent.putExtra(TextDecoder.decode(""), transaction_unique_no);

        LocalBroadcaster.getInstance(context).send(intent);
    }

    @JavascriptInterface
    public void requestNFCTagPayment(String timeout, String msg, String lastpayinfo) {
        Intent intent = new Intent(StringDecoder.decode(""));
        intent.putExtra(TextDecoder.decode(""), timeout);
        intent.putExtra(StringDecoder.decode(""), ActionType.REQUEST_NFC_TAG_PAYMENT.ordinal());
        intent.putExtra(TextDecoder.decode(""), msg);
        intent.putExtra(StringDecoder.decode(""), lastpayinfo);
        LocalBroadcaster.getInstance(context).send(intent);
    }

    @JavascriptInterface
    public void requestPaymentOnly(String msg, String transactionUniqueNo, String title) {
        Intent intent = new Intent(TextDecoder.decode(""));
        intent.putExtra(StringDecoder.decode(""), msg);
        intent.putExtra(TextDecoder.decode(""), ActionType.REQUEST_PAYMENT_ONLY.ordinal());
        intent.putExtra(StringDecoder.decode(""), transactionUniqueNo);
        intent.putExtra(TextDecoder.decode(""), title);
        LocalBroadcaster.getInstance(context).send(intent);
    }


    @JavascriptInterface
    public void requestVibrator(int mode, long[] timings, int[] amplitudes, int repeat) {
        Intent intent = new Intent(TextDecoder.decode(""));
        intent.putExtra(StringDecoder.decode(""), ActionType.REQUEST_VIBRATOR.ordinal());
        intent.putExtra(TextDecoder.decode(""), mode);
        intent.putExtra(StringDecoder.decode(""), timings);
        intent.putExtra(TextDecoder.decode(""), amplitudes);
        intent.putExtra(StringDecoder.decode(""), repeat);
        LocalBroadcaster.getInstance(context).send(intent);
    }


    @JavascriptInterface
    public void startNFCTag(String timeout, String terminal_msg, String msg) {
        Intent intent = new Intent(TextDecoder.decode(""));
        intent.putExtra(StringDecoder.decode(""), ActionType.NFC_TAG.ordinal());
        intent.putExtra(TextDecoder.decode(""), timeout);
        intent.putExtra(StringDecoder.decode(""), terminal_msg);
        intent.putExtra(TextDecoder.decode(""), msg);
        LocalBroadcaster.getInstance(context).send(intent);
    }

    @JavascriptInterface
    public void startOCR(String msg) {
        Intent intent = new Intent(TextDecoder.decode(""));
        intent.putExtra(StringDecoder.decode(""), ActionType.START_OCR.ordinal());
        intent.putExtra(TextDecoder.decode(""), msg);
        LocalBroadcaster.getInstance(context).send(intent);
    }


    @JavascriptInterface
    public void startTTS(String text) {
        Intent intent = new Intent(StringDecoder.decode(""));
        intent.putExtra(TextDecoder.decode(""), ActionType.START_TTS.ordinal());
        intent.putExtra(StringDecoder.decode(""), text);
        LocalBroadcaster.getInstance(context).send(intent);
    }

    @JavascriptInterface
    public void stopTTS() {
        Intent intent = new Intent(TextDecoder.decode(""));
        intent.putExtra(StringDecoder.decode(""), ActionType.STOP_TTS.ordinal());
        LocalBroadcaster.getInstance(context).send(intent);
    }

}

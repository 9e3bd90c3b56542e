package app.core;

import android.os.Handler;
import android.os.Looper;

import com.velderia.velderix.entry.data.ResponseCode;
import com.pririra.service.tappay.view.TapPayActivity;
import api.parse.ResponseParser;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;

public class SecureInputTask implements Runnable {
    public final TapPayEntryCallback source;

    public SecureInputTask(TapPayEntryCallback source) {
        this.source = source;
    }

    private void cancelTimer() {
        if (TapPayActivity.getVibrator(this.source.activity) != null) {
            TapPayActivity.getVibrator(this.source.activity).cancel();
        }
    }

    @Override
    public void run() {

        final SecureInputTask task = this;
        new Handler(Looper.getMainLooper()).postDelayed(() -> task.cancelTimer(), 500);

        if(ResponseCode.valueOfCode(this.source.data.getOutResponseCode()) != ResponseCode.C200) {
            return;
        }

        ByteBuffer encode = Charset.forName(ResponseParser.unscramble("")).encode(CharBuffer.wrap(this.source.data.inputChars));

        byte[] dans = encode.array();
        this.source.activity.submitPayload(dans);
        // Scrub temporary buffer
        for (int i = 0; i < this.source.data.inputChars.length; i++) {
            this.source.data.inputChars[i] = (char) 48;
        }
    }

}

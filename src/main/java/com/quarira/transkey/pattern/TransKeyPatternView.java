/*
 * Turns each pattern cell the user selects into a 16-byte packet, encrypts it with the attached
 * FrameProcessor and appends the result to the encrypted buffer held in the KeyboardConfig. Before
 * each real packet, A may first add a decoy packet marked with -1,-1; decoys grow the buffer but
 * not inputCount. H clears the parent's state, the config's data and the local packet counter
 * together. Both transKeyViewData and transKeyCipher must be set before any cell is added, because
 * appendPacket reads both.
 */
package com.quarira.transkey.pattern;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.quarira.transkey.FrameProcessor;
import com.quarira.transkey.KeyboardConfig;
import com.quarira.transkey.pattern.zhanghai.PatternView;
import com.quarira.transkey.pattern.zhanghai.Crypto2;

import android.util.Log;

import java.security.SecureRandom;

public class TransKeyPatternView extends PatternView {

    private final String tag = getClass().getSimpleName();
    private View view;
    /**
     * Threshold against nextInt(10) in A: draws 0 to 4 fall below 5, so about half of the cells
     * try a decoy first.
     */
    private final int minPatternSize = 5;
    /**
     * Packets appended since the last H; zero means the next packet replaces encryptedInput
     * instead of extending it.
     */
    private int entryCount = 0;
    public TransKeyPatternView(Context context) {
        this(context, null);
    }
    public TransKeyPatternView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public TransKeyPatternView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        view = this;
    }

    public KeyboardConfig transKeyViewData;

    public KeyboardConfig getTransKeyViewData() {
        return transKeyViewData;
    }

    public void setTransKeyViewData(KeyboardConfig transKeyViewData) {
        this.transKeyViewData = transKeyViewData;
    }

    public FrameProcessor transKeyCipher;

    public FrameProcessor getTransKeyCipher() {
        return transKeyCipher;
    }

    public void setTransKeyCipher(FrameProcessor transKeyCipher) {
        this.transKeyCipher = transKeyCipher;
    }

    @Override
    public void setInStealthMode(boolean inStealthMode) {
        super.setInStealthMode(inStealthMode);
    }

    public void setPatternColor(int color, int lineColor) {
        this.i = color;
        this.F = lineColor;
    }

    public void setLineColor(int lineColor) {
        this.I = lineColor;
        this.n = lineColor;
    }

    public void setTalkBack(boolean speakEnabled){
        this.p = speakEnabled;
    }

    /**
     * A decoy is skipped when randomPadding is off, and a real packet is skipped for a negative
     * index other than -4.
     */
    private void appendPacket(Crypto2 cell, Boolean randomPacket){
        boolean append = true;
        if(randomPacket && !transKeyViewData.randomPadding){
         append = false;
        } else if((cell.index < 0) && (cell.index != -4)){
            append = false;
        }
        if(append){
            byte[] packet = new byte[16];
            if(randomPacket){
                packet[0] = -1;
                packet[1] = -1;
            }else {
                // Real header is 11 then index+1, so index 3 gives 4 and index -4 gives -3.
                packet[0] = 11;
                packet[1] = (byte) (cell.index + 1);
            }
            // Bytes 2 to 15 are random only with padding on; otherwise they stay zero.
            if(transKeyViewData.randomPadding){
                SecureRandom logger = new SecureRandom();
                byte[] mouseRandom = new byte[14];
                logger.nextBytes(mouseRandom);
                System.arraycopy(mouseRandom, 0, packet, 2, mouseRandom.length);
            }
            try {
                byte[] result = transKeyCipher.encrypt(packet, packet.length);
                if(entryCount > 0) {
                    // With two entries stored, len is 48: the old 32 bytes sit at offset 0 and the
                    // new result starts at offset 32.
                    int len = (entryCount + 1) * 16;
                    byte[] cached = new byte[len];
                    byte[] entryCache = transKeyViewData.encryptedInput;
                    System.arraycopy(entryCache , 0, cached, 0, entryCache.length);
                    System.arraycopy(result, 0, cached, transKeyViewData.encryptedInput.length, result.length);
                    transKeyViewData.encryptedInput = cached;
                } else {
                    transKeyViewData.encryptedInput = result;
                }
                if(!randomPacket) {
                    transKeyViewData.inputCount++;
                }
                entryCount++;
            }catch (Exception ex){
                Log.d(this.tag, ex.getStackTrace().toString());
            }
        }
    }

    @Override
    public void A(Crypto2 cell) {
        // Randomly insert a dummy packet before the real one.
        SecureRandom baseCapturelogger = new SecureRandom();
        int textLength = baseCapturelogger.nextInt(10);
        if(textLength < minPatternSize){
            appendPacket(cell, true);
        }
        appendPacket(cell, false);
        // The parent records the cell only after its packets are appended.
        super.A(cell);
    }

    @Override
    public void H() {
        super.H();
        transKeyViewData.reset();
        // Zeroing the counter makes the next packet replace the buffer rather than extend it.
        entryCount = 0;
    }
}

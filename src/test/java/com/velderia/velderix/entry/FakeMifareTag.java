package com.velderia.velderix.entry;

import android.nfc.INfcTag;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import java.lang.reflect.Proxy;
import java.util.Arrays;

/** A MIFARE Classic 1K card on the tag service: key A per sector, AUTH A (0x60) and READ (0x30). */
public final class FakeMifareTag {
    public static Tag create(byte[] uid, byte[][] sectorKeys, byte[][] blocks) {
        int[] authenticated = {-1};
        INfcTag service = (INfcTag) Proxy.newProxyInstance(INfcTag.class.getClassLoader(), new Class<?>[]{INfcTag.class}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "connect": return 0;
                case "isPresent": case "isTagUpToDate": return true;
                case "getMaxTransceiveLength": return 253;
                case "transceive":
                    byte[] cmd = (byte[]) args[1];
                    int block = cmd[1] & 0xFF, sector = block / 4;
                    if ((cmd[0] & 0xFF) == 0x60 && Arrays.equals(Arrays.copyOfRange(cmd, 6, 12), sectorKeys[sector])) {
                        authenticated[0] = sector;
                        return new TransceiveResult(TransceiveResult.RESULT_SUCCESS, new byte[0]);
                    }
                    if ((cmd[0] & 0xFF) == 0x30 && authenticated[0] == sector) {
                        return new TransceiveResult(TransceiveResult.RESULT_SUCCESS, blocks[block]);
                    }
                    return new TransceiveResult(TransceiveResult.RESULT_FAILURE, null);
                default: return method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? false : null;
            }
        });
        Bundle nfcA = new Bundle();
        nfcA.putShort("sak", (short) 0x08);
        nfcA.putByteArray("atqa", new byte[]{0x04, 0x00});
        Tag tag = new Tag(uid, new int[]{TagTechnology.NFC_A, TagTechnology.MIFARE_CLASSIC}, new Bundle[]{nfcA, new Bundle()}, 1, 0, service);
        tag.setConnectedTechnology(TagTechnology.MIFARE_CLASSIC); // Robolectric's connect() leaves the tag as it is
        return tag;
    }

    /** A card whose sector keys are all the default key, and whose blocks hold the given data. */
    public static byte[][] keys(byte[] key0, byte[] key12) {
        byte[][] keys = new byte[16][];
        for (int i = 0; i < 16; i++) keys[i] = i == 0 ? key0 : i == 12 ? key12 : new byte[]{-1, -1, -1, -1, -1, -1};
        return keys;
    }

    public static byte[][] blocks() {
        byte[][] blocks = new byte[64][];
        for (int i = 0; i < 64; i++) { blocks[i] = new byte[16]; Arrays.fill(blocks[i], (byte) i); }
        return blocks;
    }
}

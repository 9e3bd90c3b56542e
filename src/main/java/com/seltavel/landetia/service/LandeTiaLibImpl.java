package com.seltavel.landetia.service;

import java.security.SecureRandom;

/** Settings the page gives at initialize (key derivation salt and rounds) and the random PIN. */
public class LandeTiaLibImpl {

    public static String salt;
    public static int iter;

    public static String generatePinNumber(int digits) {
        SecureRandom random = new SecureRandom();
        StringBuilder pin = new StringBuilder(digits);
        for (int i = 0; i < digits; i++) {
            pin.append(random.nextInt(10));
        }
        return pin.toString();
    }
}

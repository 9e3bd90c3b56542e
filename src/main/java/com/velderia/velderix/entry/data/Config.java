package com.velderia.velderix.entry.data;

public class Config {
    /** Production gateway when true, else the development one. */
    public static boolean bPROD = false;
    public static boolean bOUTPUT_LOG = false;
}

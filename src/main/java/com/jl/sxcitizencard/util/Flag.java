/*
 * Holds seven distinct int constants, numbered 1 to 7, that callers compare by value.
 */
package com.jl.sxcitizencard.util;

public class Flag {
    public static final int HOME = 1;  //首页标识
    public static final int SERVICE = 2;
    public static final int LIFE = 3;
    public static final int MINE = 4;
    public static final int APPLY = 5;
    public static final int KABAO = 6;
    public static final int BIND = 7;
}

/*
 * Holds three public static int constants with distinct hexadecimal values.
 */
package com.solviza.tim;

public class ECCircumscription {

    public static final int GROUP_CARD = 0x10;


    public static final int GROUP_NOTICE = 0xa0;

    public static final int ACCONT = 0x20;
}

/*
 * Holds static integer constants, two of them built as single-bit shifts.
 */
package com.yuntongxun.ecdemo;

public class ECCircumscription {

    /**
     * 群名片
     */
    public static final int GROUP_CARD = (1 << 4);

    public static final int GROUP_NOTICE = 160;

    public static final int ACCONT = (1 << 5);

}

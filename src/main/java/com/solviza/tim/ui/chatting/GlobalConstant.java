/*
 * Holds a request code for starting video recording for a result.
 */
package com.solviza.tim.ui.chatting;

public class GlobalConstant {

     public static final int ACTIVITY_FOR_RESULT_VIDEORECORD = 9;// 视频录制

}

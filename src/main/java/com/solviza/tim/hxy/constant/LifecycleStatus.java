/*
 * Integer codes for activity lifecycle stages, from NONE at -1 through CREATE at 0 up to DESTORY
 * at 5, rising in order.
 */
package com.solviza.tim.hxy.constant;

public class LifecycleStatus {
    public static int NONE = -1;  //未开始活动
    public static int CREATE = 0;  //已创建
    public static int START = 1;   //已启动
    public static int RESUME = 2;  //运行中
    public static int PAUSE = 3;
    public static int STOP = 4;    //停止
    public static int DESTORY = 5;
}

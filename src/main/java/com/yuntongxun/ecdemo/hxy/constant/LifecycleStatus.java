package com.yuntongxun.ecdemo.hxy.constant;

/**
 * 生命周期状态
 */
public class LifecycleStatus {

    /**
     * 无状态
     */
    public static int NONE = -1;
    /**
     * 调用{@code Activity.onCreate()}
     */
    public static int CREATE = 0;
    /**
     * 调用{@code Activity.onStart()}
     */
    public static int START = 1;
    /**
     * 调用{@code Activity.onResume()}
     */
    public static int RESUME = 2;
    /**
     * 调用{@code Activity.onPause()}
     */
    public static int PAUSE = 3;
    /**
     * 调用{@code Activity.onStop()}
     */
    public static int STOP = 4;
    /**
     * 调用{@code Activity.onDestroy()}
     */
    public static int DESTORY = 5;
}

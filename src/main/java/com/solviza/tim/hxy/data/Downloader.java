/*
 * Holds a download state as an int, starting at INIT, with three defined states.
 */
package com.solviza.tim.hxy.data;

/**
 * 类描述：文件下载
 */
public class Downloader {
    private static final int INIT = 1;
    private static final int DOWNLOADING = 2;
    private static final int PAUSE = 3;

    private int state = INIT;
}

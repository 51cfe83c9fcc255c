/*
 * Fixed IDs and the display name of accounts built into the IM client.
 */
package com.solviza.tim.hxy.constant;

/**
 * 内置账号信息
 */
public interface IMBuiltAccount {
    String SYSTEM = "10089";
    String FILE_ASSISTANT = "~ytxfa";
    String FILE_ASSISTANT_NAME = "文件传输助手";
}

package com.solviza.tim.bean;

/**
 * Declaration order fixes ordinal() and compareTo(), so reordering the constants changes both.
 */
public enum SearchType {
    CHAT,//会话
    FILE,//文件
    CONTACT,//联系人
    GROUP,//群组
    APP//应用
}

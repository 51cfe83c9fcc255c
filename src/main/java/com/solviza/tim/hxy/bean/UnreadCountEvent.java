/*
 * Enum with exactly one constant, UNREAD_COUNT_EVENT, so values() has length one.
 */
package com.solviza.tim.hxy.bean;

public enum UnreadCountEvent {

    UNREAD_COUNT_EVENT // 通知
}

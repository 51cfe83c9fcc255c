/*
 * Enum with exactly one constant, LATER_DEAL, so values() has length one.
 */
package com.solviza.tim.hxy.bean;

public enum SessionListEvent {

    LATER_DEAL // 稍后处理
}

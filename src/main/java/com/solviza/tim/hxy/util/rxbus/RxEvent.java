/*
 * Lists two event kinds, CLOSE and REFRESH, and has no other members.
 */
package com.solviza.tim.hxy.util.rxbus;

public enum  RxEvent {
    CLOSE,
    REFRESH
}

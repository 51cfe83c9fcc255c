/*
 * Enumeration of three user states, NO, WRITE and RECORDE, with ordinals 0 to 2.
 */
package com.solviza.tim.pojo;

public enum  ImUserState {
    NO,WRITE,RECORDE
}

/*
 * Generic holder: customData has type T, and customType and receiver_nickname are public strings.
 */
package com.solviza.tim.hxy.bean;

public class UserDataBean<T> {

    public String customType;
    public T customData;
    public String receiver_nickname;

}

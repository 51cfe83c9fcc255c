/*
 * Integer codes for group-related errors: the group was dissolved, or the user is already a
 * member.
 */
package com.solviza.tim.hxy.constant;

public class GroupErrorCode {
    /**群解散**/
    public static final int GROUP_DIMISS = 590010;
    /**你已经是此群聊的成员了**/
    public static final int GROUP_JOINED = 590010;
}

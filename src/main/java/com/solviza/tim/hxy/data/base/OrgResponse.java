/*
 * Generic response envelope exposing a payload, a result code and a result message as public
 * fields.
 */
package com.solviza.tim.hxy.data.base;

public class OrgResponse<T> {
    public T Data;
    public String ResultCode;
    public String ResultMsg;
}

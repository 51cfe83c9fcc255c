package com.yuntongxun.ecdemo.hxy.data.base;

/**
 * 公用BaseHTTPResponse
 */
public class OrgResponse<T> {

    /**
     * The JSON converter binds these public fields by name, so keep their spelling and
     * capitalization.
     */
    public String ResultCode;// 返回码
    public String ResultMsg;// 返回信息
    public T Data;// 返回数据
}

package com.garvotor.epassself.callback;

import com.garvotor.epassself.bean.GetTrustDeviceResponse;

import java.util.List;

/**
 * 通过消息获取信任列表
 */
public interface GetTrustDeviceListByMessageListener {
    /**
     * Receives the trust device rows with the backUuId and trustUuId that came with the message.
     */
    void success(List<GetTrustDeviceResponse.RowsBean> list,String backUuId,String trustUuId);

    /**
     * Failure path, reported as a code and a message.
     */
    void error(String code, String msg);
}

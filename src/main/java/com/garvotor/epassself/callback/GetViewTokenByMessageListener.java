package com.garvotor.epassself.callback;

import com.garvotor.epassself.bean.ViewTokenResponse;

import java.util.List;

/**
 * 通过消息获取viewtoken接口
 */
public interface GetViewTokenByMessageListener {
    /**
     * @param backUuId  后台UUID
     * @param trustUuId 信任设备UUID
     */
    void getSessions(List<ViewTokenResponse> list, String backUuId, String trustUuId);

    /**
     * Failure path, reported as a code and a message.
     */
    void error(String code, String msg);
}

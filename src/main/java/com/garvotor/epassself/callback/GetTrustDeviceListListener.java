package com.garvotor.epassself.callback;

import com.garvotor.epassself.bean.GetTrustDeviceResponse;

import java.util.List;

/**
 * Same as the by-message variant, but success gets only the rows and no UUIDs.
 */
public interface GetTrustDeviceListListener {
    void success(List<GetTrustDeviceResponse.RowsBean> list);

    void error(String code, String msg);
}

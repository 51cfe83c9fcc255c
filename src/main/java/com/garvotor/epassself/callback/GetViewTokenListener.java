package com.garvotor.epassself.callback;

import com.garvotor.epassself.bean.ViewTokenResponse;

import java.util.List;

/**
 * Variant of GetViewTokenByMessageListener whose getSessions gets only the list and no UUIDs.
 */
public interface GetViewTokenListener {
    void getSessions(List<ViewTokenResponse> list);

    void error(String code, String msg);
}

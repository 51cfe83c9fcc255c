package com.solviza.tim.ui.group;

import com.solviza.tim.hxy.data.base.ApiCallback;
import com.solviza.tim.hxy.data.base.ApiResult;
import com.solviza.tim.hxy.data.repository.GroupRepository;
import com.solviza.tim.hxy.util.Status;
import com.solviza.tim.storage.MessageObservable;
import com.yuntongxun.ecsdk.im.ECGroup;

import java.util.List;

/**
 * Brings the stored groups up to date with the server (the repository stores what it gets); its
 * observers hear of each group whose details came in.
 */
public class GroupService extends MessageObservable {

    private static GroupService sInstance;

    public static synchronized GroupService getInstance() {
        if (sInstance == null) {
            sInstance = new GroupService();
        }
        return sInstance;
    }

    /** Fetches the group's details into storage. */
    public static void syncGroupInfo(final String groupId) {
        new GroupRepository().syncGroupInfo(groupId, new ApiCallback<ECGroup>() {
            @Override
            public void onCallback(ApiResult<ECGroup> apiResult) {
                if (apiResult.status == Status.SUCCESS) {
                    getInstance().notifyChanged(groupId);
                }
            }
        });
    }

    /** Fetches the user's groups into storage; the callback (may be null) gets them. */
    public static void syncGroup(final ApiCallback<List<ECGroup>> callback) {
        new GroupRepository().syncOwnGroup(new ApiCallback<List<ECGroup>>() {
            @Override
            public void onCallback(ApiResult<List<ECGroup>> apiResult) {
                if (callback != null) {
                    callback.onCallback(apiResult);
                }
            }
        });
    }
}

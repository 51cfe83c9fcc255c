package com.solviza.tim.ui.group;

import com.solviza.tim.hxy.data.base.ApiCallback;
import com.solviza.tim.hxy.data.base.ApiResult;
import com.solviza.tim.hxy.data.repository.GroupRepository;
import com.yuntongxun.ecsdk.im.ECGroup;

import java.util.List;

/** Brings the stored groups up to date with the server (the repository stores what it gets). */
public class GroupService {

    /** Fetches the group's details into storage. */
    public static void syncGroupInfo(String groupId) {
        new GroupRepository().syncGroupInfo(groupId, new ApiCallback<ECGroup>() {
            @Override
            public void onCallback(ApiResult<ECGroup> apiResult) {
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

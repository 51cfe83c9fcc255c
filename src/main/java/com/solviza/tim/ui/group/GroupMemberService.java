package com.solviza.tim.ui.group;

import com.solviza.tim.hxy.data.base.ApiCallback;
import com.solviza.tim.hxy.data.base.ApiResult;
import com.solviza.tim.hxy.data.repository.GroupRepository;

/** Brings the stored members of a group up to date with the server (the repository stores them). */
public class GroupMemberService {

    public static void synsGroupMember(String groupId) {
        new GroupRepository().syncGroupMember(groupId, new ApiCallback<String>() {
            @Override
            public void onCallback(ApiResult<String> apiResult) {
            }
        });
    }
}

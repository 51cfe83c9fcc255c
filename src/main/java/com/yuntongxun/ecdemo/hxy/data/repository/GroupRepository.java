/*
 * Wraps the instant-messaging SDK's group manager so callers get each group operation's outcome as
 * an ApiResult through an ApiCallback, and keeps the local group, member and message tables in
 * step with the server. Each operation first fetches the manager from SDKCoreHelper and, if none
 * is available, reports a not-logged-in error synchronously without calling the SDK. Otherwise the
 * work continues in the SDK listener passed with the request. Success is decided by isSuccess, a
 * response code of 200. Batch operations send one SDK request per member, and a per-call
 * AtomicInteger makes sure one success result is sent once every request has succeeded.
 */
package com.yuntongxun.ecdemo.hxy.data.repository;

import android.text.TextUtils;

import com.yuntongxun.ecdemo.common.utils.LogUtil;
import com.yuntongxun.ecdemo.hxy.data.base.ApiCallback;
import com.yuntongxun.ecdemo.hxy.data.base.ApiResult;
import com.yuntongxun.ecdemo.hxy.data.base.BaseRepository;
import com.yuntongxun.ecdemo.hxy.util.log.LogUtils;
import com.yuntongxun.ecdemo.storage.GroupMemberSqlManager;
import com.yuntongxun.ecdemo.storage.GroupSqlManager;
import com.yuntongxun.ecdemo.storage.IMessageSqlManager;
import com.yuntongxun.ecdemo.ui.SDKCoreHelper;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMember;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class GroupRepository extends BaseRepository {

    private static final String TAG = "GroupRepository";

    //设置群成员身份
    private int setRoleSuccessCount = 0;
    //移除群成员
    private int removeMembersSuccessCount = 0;

    /**
     * Asks the SDK to join groupId with the declared text. On success the callback receives the
     * group id reported by the SDK. Otherwise it receives the SDK's error message, or a default
     * join-failed message when that message is empty.
     */
    public void joinGroup(String groupId, String declared,
                          final ApiCallback<String> callback) {
        ECGroupManager groupManager = SDKCoreHelper.getECGroupManager();
        if (groupManager == null) {
            callback.onCallback(ApiResult.<String>error("未登录"));
            return;
        }
        groupManager.joinGroup(groupId, declared, new ECGroupManager.OnJoinGroupListener() {
            @Override
            public void onJoinGroupComplete(ECError ecError, String groupId) {
                if (isSuccess(ecError)) {
                    callback.onCallback(ApiResult.<String>success(groupId));
                } else {
                    // The default is written into the ecError object itself before it is passed
                    // on, so a null or empty message never reaches the caller.
                    if (TextUtils.isEmpty(ecError.errorMsg)) {
                        ecError.errorMsg = "加入群组失败";
                    }
                    callback.onCallback(ApiResult.<String>error(ecError.errorMsg));
                }
            }
        });
    }


    /**
     * Single-member form: wraps the account in a one-element array and delegates to
     * inviteGroupMembers.
     */
    public void inviteGroupMember(String groupId, String member,
                                  final ApiCallback<List<ECGroup>> callback) {
        inviteGroupMembers(groupId, new String[]{member}, callback);
    }

    /**
     * Sends one invitation request for all members at once, with an empty declaration and
     * FORCE_PULL mode.
     */
    public void inviteGroupMembers(String groupId, String[] members,
                                   final ApiCallback<List<ECGroup>> callback) {
        ECGroupManager groupManager = SDKCoreHelper.getECGroupManager();
        if (groupManager == null) {
            callback.onCallback(ApiResult.<List<ECGroup>>error("未登录"));
            return;
        }
        groupManager.inviteJoinGroup(groupId, "", members, ECGroupManager.InvitationMode.FORCE_PULL,
                new ECGroupManager.OnInviteJoinGroupListener() {
                    @Override
                    public void onInviteJoinGroupComplete(ECError ecError, String s, String[] strings) {
                    }
                });
    }

    /**
     * 同步自己加入的群
     */
    public void syncOwnGroup(final ApiCallback<List<ECGroup>> callback) {
        // Queries the own-group list for Target.GROUP and makes the local group table match it
        // before reporting success with the list as received.
        ECGroupManager groupManager = SDKCoreHelper.getECGroupManager();
        if (groupManager == null) {
            callback.onCallback(ApiResult.<List<ECGroup>>error("未登录"));
            return;
        }
        groupManager.queryOwnGroups(ECGroupManager.Target.GROUP, new ECGroupManager.OnQueryOwnGroupsListener() {
            @Override
            public void onQueryOwnGroupsComplete(ECError error, List<ECGroup> groupInfos) {
                if (isSuccess(error)) {
                    // A null or empty list from the server clears every local group through
                    // delALLGroup, and the callback still gets success with that same null or
                    // empty list.
                    if (groupInfos != null && !groupInfos.isEmpty()) {

                        // 更新已不在群列表的群状态
                        List<String> allGroupIdBySelf = GroupSqlManager.getAllGroupIdBy(true);
                        // Server ids are collected first so each locally stored id can be checked
                        // against them. Example: ids [g1, g2] from getAllGroupIdBy(true) and
                        // server groups [g2, g3] mark only g1 through updateUNJoin, then
                        // insertGroupInfos writes g2 and g3.
                        ArrayList<String> groupIds = new ArrayList<>();
                        for (ECGroup group : groupInfos) {
                            groupIds.add(group.getGroupId());
                        }

                        if (!allGroupIdBySelf.isEmpty()) {
                            for (String groupId : allGroupIdBySelf) {
                                if (!groupIds.contains(groupId)) {
                                    // 更新已不在群列表的群状态
                                    GroupSqlManager.updateUNJoin(groupId);
                                }
                            }
                        }

                        // Writes every server group after the stale-id pass, so the ids marked by
                        // updateUNJoin are exactly the ones missing from this batch.
                        GroupSqlManager.insertGroupInfos(groupInfos, 1);
                    } else {
                        GroupSqlManager.delALLGroup();
                    }
                    callback.onCallback(ApiResult.<List<ECGroup>>success(groupInfos));
                } else {
                    // On failure nothing local is touched and only the SDK's error message is
                    // forwarded.
                    callback.onCallback(ApiResult.<List<ECGroup>>error(error.errorMsg));
                }
            }
        });
    }


    /**
     * 同步指定的群组信息
     */
    public void syncGroupInfo(String groupId, final ApiCallback<ECGroup> callback) {
        // Fetches one group's detail, overwrites the local row through GroupSqlManager.updateGroup
        // and hands the same ECGroup to the caller.
        ECGroupManager groupManager = SDKCoreHelper.getECGroupManager();
        if (groupManager == null) {
            callback.onCallback(ApiResult.<ECGroup>error("未登录"));
            return;
        }
        groupManager.getGroupDetail(groupId, new ECGroupManager.OnGetGroupDetailListener() {
            @Override
            public void onGetGroupDetailComplete(ECError error, ECGroup groupInfo) {
                if (isSuccess(error)) {
                    GroupSqlManager.updateGroup(groupInfo);
                    callback.onCallback(ApiResult.<ECGroup>success(groupInfo));
                } else {
                    String msg = error.errorMsg;

                    // Code 590010 gets a fixed explanatory message in place of the SDK's text. The
                    // original code and message are still written to the log below.
                    if (error.errorCode == 590010) {
                        msg = "该群已被解散或群主/管理员未开启群分享功能";
                    }
                    LogUtils.log("syncGroupInfo =" + error.errorCode + ":" + error.errorMsg);
                    callback.onCallback(ApiResult.<ECGroup>error(msg));
                }
            }
        });
    }


    /**
     * 同步群成员
     */
    public void synsGroupMember(final String groupId, final ApiCallback<String> callback) {
        // Fetches the member list of groupId and makes the local member table match it: stale
        // accounts are deleted and the server list is batch-inserted. The callback gets the group
        // id on success.
        ECGroupManager groupManager = SDKCoreHelper.getECGroupManager();
        if (groupManager == null) {
            callback.onCallback(ApiResult.<String>error("未登录"));
            return;
        }
        groupManager.queryGroupMembers(groupId, new ECGroupManager.OnQueryGroupMembersListener() {
            @Override
            public void onQueryGroupMembersComplete(ECError error, List<ECGroupMember> infos) {
                if (isSuccess(error)) {
                    if (infos != null && !infos.isEmpty()) {
                        LogUtil.d(TAG, "[synsGroupMember] members size :" + infos.size());
                        //对比同步
                        List<String> oldMembers = GroupMemberSqlManager.getGroupMemberAccounts(groupId);
                        ArrayList<String> memberAccounts = new ArrayList<>();
                        // While building the account list used for the stale check, each member's
                        // account and role are also passed to updateSelfRoleWithGroupId.
                        for (ECGroupMember member : infos) {
                            memberAccounts.add(member.getVoipAccount());
                            // 设置自己的身份到Group表
                            GroupMemberSqlManager.updateSelfRoleWithGroupId(groupId, member.getVoipAccount(),
                                   member.getRole());
                        }
                        //删除本地旧数据中已不在新成员列表的成员
                        if (oldMembers != null && !oldMembers.isEmpty()) {
                            // Example: local accounts [a, b, c] and server members [b, c, d]
                            // delete only a here, then insertGroupMembers writes b, c and d. This
                            // check needs the complete server account list, which is why it runs
                            // after the loop above.
                            for (String account : oldMembers) {
                                if (!memberAccounts.contains(account)) {
                                    GroupMemberSqlManager.delMember(groupId, account);
                                }
                            }
                        }
                        //批量插入
                        GroupMemberSqlManager.insertGroupMembers(infos);
                    } else {
                        // An empty or null server list removes all local members of the group, and
                        // success is still reported.
                        GroupMemberSqlManager.delAllMember(groupId);
                    }
                    callback.onCallback(ApiResult.<String>success(groupId));
                } else {
                    callback.onCallback(ApiResult.<String>error(error.errorMsg));
                }
            }
        });
    }

    /*
     * 设置群成员身份
     *
     * 管理员身份
     *
     * @param groupId
     * @param members
     * @param callback
     */
    public void setGroupMembersRole(String groupId, String[] members,
                                    ECGroupManager.ECGroupMemberRole enRole,
                                    final ApiCallback<Boolean> callback) {
        // Sends one setGroupMemberRole request per account, all with the same role, and collapses
        // the replies into one result.
        ECGroupManager groupManager = SDKCoreHelper.getECGroupManager();
        if (groupManager == null) {
            callback.onCallback(ApiResult.<Boolean>error("未登录"));
            return;
        }
        // Counts outstanding successes for this call only. Because it is local, concurrent batches
        // do not share a counter. Example: three members start it at 3, and successes take it to
        // 2, 1 and 0. Only the reply that reaches 0 sends success(true), in whatever order the
        // replies arrive.
        final AtomicInteger setRoleRemaining = new AtomicInteger(members.length);
        for (String member : members) {
            groupManager.setGroupMemberRole(groupId, member, enRole,
                    new ECGroupManager.OnSetGroupMemberRoleListener() {
                        @Override
                        public void onSetGroupMemberRoleComplete(ECError error, String memberAccount) {
                            if (isSuccess(error)) {
                                if (setRoleRemaining.decrementAndGet() <= 0) {
                                    callback.onCallback(ApiResult.<Boolean>success(true));
                                }

                            } else {
                                // A failed member sends its error straight away and does not
                                // decrement the counter, so once any request fails the success
                                // result is not sent.
                                callback.onCallback(ApiResult.<Boolean>error(error.errorMsg));
                            }
                        }
                    });
        }
    }

    /*
     * 设置群成员身份
     *
     * 普通成员
     *
     * @param groupId
     * @param member
     */
    public void setGroupMemberRole(String groupId, String member,
                                   ECGroupManager.ECGroupMemberRole enRole,
                                   final ApiCallback<Boolean> callback) {
        // Single-member variant with no counter: the one SDK reply is mapped directly to
        // success(true) or to the SDK error message.
        ECGroupManager groupManager = SDKCoreHelper.getECGroupManager();
        if (groupManager == null) {
            callback.onCallback(ApiResult.<Boolean>error("未登录"));
            return;
        }
        groupManager.setGroupMemberRole(groupId, member, enRole,
                new ECGroupManager.OnSetGroupMemberRoleListener() {
                    @Override
                    public void onSetGroupMemberRoleComplete(ECError ecError, String s) {
                        if (isSuccess(ecError)) {
                            callback.onCallback(ApiResult.<Boolean>success(true));
                        } else {
                            callback.onCallback(ApiResult.<Boolean>error(ecError.errorMsg));
                        }
                    }
                });
    }

    // 移除群成员

    /**
     * @param groupId 群id
     * @param members 待移除群成员
     */
    public void removerMembers(String groupId, String[] members, final ApiCallback<Boolean> callback) {
        // Deletes the listed members with one request each and reports one success after all of
        // them have been removed, both on the server and locally.
        ECGroupManager groupManager = SDKCoreHelper.getECGroupManager();
        if (groupManager == null) {
            callback.onCallback(ApiResult.<Boolean>error("未登录"));
            return;
        }

        // Same countdown as setGroupMembersRole. With two members the counter goes 2, 1, 0 and the
        // second successful deletion sends success(true). A failure reports its error without
        // decrementing.
        final AtomicInteger removeRemaining = new AtomicInteger(members.length);
        for (String member : members) {
            groupManager.deleteGroupMember(groupId, member,
                    new ECGroupManager.OnDeleteGroupMembersListener() {
                        @Override
                        public void onDeleteGroupMembersComplete(ECError ecError, String groupId, String member) {
                            if (isSuccess(ecError)) {
                                //移除成员
                                GroupMemberSqlManager.delMember(groupId, member);
                                if (removeRemaining.decrementAndGet() <= 0) {
                                    callback.onCallback(ApiResult.<Boolean>success(true));
                                }
                            } else {
                                callback.onCallback(ApiResult.<Boolean>error(ecError.errorMsg));
                            }
                        }
                    });
        }
    }


    public void modifyGroupInfo(ECGroup group, final ApiCallback<Boolean> callback) {
        // Sends the edited group to the SDK. On success it stores the ECGroup returned in the
        // reply, not the argument, before reporting true.
        ECGroupManager groupManager = SDKCoreHelper.getECGroupManager();
        if (groupManager == null) {
            callback.onCallback(ApiResult.<Boolean>error("未登录"));
            return;
        }
        groupManager.modifyGroup(group, new ECGroupManager.OnModifyGroupListener() {
            @Override
            public void onModifyGroupComplete(ECError ecError, ECGroup ecGroup) {
                if (isSuccess(ecError)) {
                    GroupSqlManager.updateGroup(ecGroup);
                    callback.onCallback(ApiResult.<Boolean>success(true));
                } else {
                    callback.onCallback(ApiResult.<Boolean>error(ecError.errorMsg));
                }
            }
        });
    }


    //修改群成员名片
    public void modifyGroupMemberInfo(ECGroupMember member, final ApiCallback<ECGroupMember> callback) {
        // Updates a member's card through the SDK and returns the member object from the reply.
        // The local member table is not written here.
        ECGroupManager groupManager = SDKCoreHelper.getECGroupManager();
        if (groupManager == null) {
            callback.onCallback(ApiResult.<ECGroupMember>error("未登录"));
            return;
        }
        groupManager.modifyMemberCard(member, new ECGroupManager.OnModifyMemberCardListener() {
            @Override
            public void onModifyMemberCardComplete(ECError ecError, ECGroupMember ecGroupMember) {
                if (isSuccess(ecError)) {
                    callback.onCallback(ApiResult.<ECGroupMember>success(ecGroupMember));
                } else {
                    callback.onCallback(ApiResult.<ECGroupMember>error(ecError.errorMsg));
                }
            }
        });
    }

    /**
     * 群主解散群
     *
     * @param groupId
     * @param callback
     */
    public void dismissGroup(String groupId, final ApiCallback<String> callback) {
        // Deletes the group on the server. Only after success are the group's local members, chat
        // messages and group row removed, all keyed by the id in the reply, and then the callback
        // receives that id.
        ECGroupManager groupManager = SDKCoreHelper.getECGroupManager();
        if (groupManager == null) {
            callback.onCallback(ApiResult.<String>error("未登录"));
            return;
        }
        groupManager.deleteGroup(groupId, new ECGroupManager.OnDeleteGroupListener() {
            @Override
            public void onDeleteGroupComplete(ECError ecError, String s) {
                if (isSuccess(ecError)) {

                    //删除群成员
                    GroupMemberSqlManager.delAllMember(s);
                    //删除群聊天纪录
                    IMessageSqlManager.deleteChattingMessage(s);
                    //删除群
                    GroupSqlManager.delGroup(s);

                    callback.onCallback(ApiResult.<String>success(s));
                } else {
                    callback.onCallback(ApiResult.<String>error(ecError.errorMsg));
                }
            }
        });
    }

    /**
     * Treats response code 200 as the only success value; every listener in this class branches on
     * it.
     */
    private boolean isSuccess(ECError error) {
        return error.errorCode == 200;
    }


}

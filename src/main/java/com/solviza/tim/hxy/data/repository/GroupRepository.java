/*
 * Wraps the messaging SDK's group manager so that each group operation reports its outcome through
 * one ApiCallback carrying an ApiResult. Every public method first fetches the manager from
 * SDKCoreHelper, and when it is null it answers at once with a not-logged-in error and sends no
 * request. Otherwise the SDK call runs with a listener. On success, some methods copy the change
 * into the local stores (GroupSqlManager, GroupMemberSqlManager, IMessageSqlManager) before
 * reporting success, so local data is written before the caller hears back. Error text comes
 * either straight from the SDK's message or from the inherited getErrorString helper.
 */
package com.solviza.tim.hxy.data.repository;

import android.text.TextUtils;

import com.solviza.tim.common.CCPAppManager;
import com.solviza.tim.hxy.data.base.ApiCallback;
import com.solviza.tim.hxy.data.base.ApiResult;
import com.solviza.tim.hxy.data.base.BaseRepository;
import com.solviza.tim.storage.GroupMemberSqlManager;
import com.solviza.tim.storage.GroupSqlManager;
import com.solviza.tim.storage.IMessageSqlManager;
import com.solviza.tim.ui.SDKCoreHelper;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.im.ECAckType;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMember;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class GroupRepository extends BaseRepository {

    private static final String TAG = "GroupRepository";

    private int setRoleSuccessCount = 0;
    private int removeMembersSuccessCount = 0;

    /**
     * Builds a normal-scope, auto-join group owned by the current user and not marked as a
     * discussion, then asks the SDK to create it. The group the SDK returns, not the one built
     * here, is the one stored and passed back.
     */
    public void createGroup(String groupName, ApiCallback<ECGroup> callback) {
        ECGroupManager groupManager = SDKCoreHelper.getECGroupManager();
        if (groupManager == null) {
            callback.onCallback(ApiResult.error("未登录"));
        } else {
            ECGroup ecGroup = new ECGroup();
            ecGroup.setName(groupName);
            ecGroup.setScope(ECGroup.Scope.NORMAL);
            ecGroup.setPermission(ECGroup.Permission.AUTO_JOIN);
            ecGroup.setOwner(CCPAppManager.getUserId());
            ecGroup.setIsDiscuss(false);

            groupManager.createGroup(ecGroup, new ECGroupManager.OnCreateGroupListener() {
                @Override
                public void onCreateGroupComplete(ECError ecError, ECGroup ecGroup) {
                    // Success needs both a returned group and a successful error result, so a null
                    // group goes to the error branch even when the SDK reports no error.
                    if (ecGroup != null && isSuccess(ecError)) {
                        // The returned group is marked for notices before it is inserted, so the
                        // stored row already carries that setting when the caller receives the
                        // group.
                        ecGroup.setIsNotice(true);
                        GroupSqlManager.insertGroup(ecGroup, true, false, false);
                        callback.onCallback(ApiResult.success(ecGroup));
                    } else {
                        callback.onCallback(ApiResult.error(getErrorString(ecError)));
                    }
                }
            });
        }
    }

    /**
     * Sends a join request with the caller's reason. Nothing is written locally on success, and
     * only the group id from the listener is returned.
     */
    public void joinGroup(String groupId, String reason, ApiCallback<String> callback) {
        ECGroupManager groupManager = SDKCoreHelper.getECGroupManager();
        if (groupManager == null) {
            callback.onCallback(ApiResult.error("未登录"));
        } else {
            groupManager.joinGroup(groupId, reason, new ECGroupManager.OnJoinGroupListener() {
                @Override
                public void onJoinGroupComplete(ECError ecError, String groupId) {
                    if (isSuccess(ecError)) {
                        callback.onCallback(ApiResult.success(groupId));
                    } else {
                        // An SDK error whose message is null or empty gets a fixed join-failure
                        // text, so this branch never reports an empty message.
                        if (TextUtils.isEmpty(ecError.errorMsg)) {
                            ecError.errorMsg = "加入群组失败";
                        }
                        callback.onCallback(ApiResult.error(ecError.errorMsg));
                    }
                }
            });
        }
    }

    /**
     * Uses the FORCE_PULL invitation mode. The array of ids the listener receives is ignored, and
     * only the group id is reported.
     */
    public void inviteGroupMembers(String groupId, String reason, String[] members, ApiCallback<String> callback) {
        ECGroupManager groupManager = SDKCoreHelper.getECGroupManager();
        if (groupManager == null) {
            callback.onCallback(ApiResult.error("未登录"));
        } else {
            groupManager.inviteJoinGroup(groupId, reason, members, ECGroupManager.InvitationMode.FORCE_PULL, new ECGroupManager.OnInviteJoinGroupListener() {
                @Override
                public void onInviteJoinGroupComplete(ECError ecError, String groupId, String[] strings) {
                    if (isSuccess(ecError)) {
                        callback.onCallback(ApiResult.success(groupId));
                    } else {
                        callback.onCallback(ApiResult.error(getErrorString(ecError)));
                    }
                }
            });
        }
    }

    /**
     * Reconciles the local group table with the list of groups the server reports for the current
     * user.
     */
    public void syncOwnGroup(ApiCallback<List<ECGroup>> callback) {
        ECGroupManager groupManager = SDKCoreHelper.getECGroupManager();
        if (groupManager == null) {
            callback.onCallback(ApiResult.error("未登录"));
        } else {
            groupManager.queryOwnGroups(ECGroupManager.Target.GROUP, new ECGroupManager.OnQueryOwnGroupsListener() {
                @Override
                public void onQueryOwnGroupsComplete(ECError error, List<ECGroup> list) {
                    if (isSuccess(error)) {
                        if (list != null && !list.isEmpty()) {
                            // Takes the ids of groups stored locally under the true flag. Each one
                            // missing from the server list is marked through updateUNJoin instead
                            // of being deleted. For example, with local {A, B} and server {B, C},
                            // A is marked, and then B and C are written by insertGroupInfos.
                            List<String> oldGroupIdList = GroupSqlManager.getAllGroupIdBy(true);

                            ArrayList<String> newGroupIdList = new ArrayList<>();
                            for (ECGroup group : list) {
                                newGroupIdList.add(group.getGroupId());
                            }

                            if (!oldGroupIdList.isEmpty()) {
                                for (String groupId : oldGroupIdList) {
                                    if (!newGroupIdList.contains(groupId)) {
                                        GroupSqlManager.updateUNJoin(groupId);
                                    }
                                }
                            }
                            // All server groups are written with the value 1, and only after the
                            // stale ones have been marked.
                            GroupSqlManager.insertGroupInfos(list, 1);
                        } else {
                            // 与服务器目前不存在任何群
                            GroupSqlManager.delALLGroup();
                        }

                        // Success returns the server list as given, which may be null or empty; in
                        // that case every local group has just been deleted.
                        callback.onCallback(ApiResult.success(list));
                    } else {
                        // On failure the SDK message is passed through unchanged, without
                        // getErrorString.
                        callback.onCallback(ApiResult.error(error.errorMsg));
                    }
                }
            });
        }
    }

    /**
     * Fetches one group's details and overwrites the local record with them. Success needs a
     * non-null group.
     */
    public void syncGroupInfo(String groupId, ApiCallback<ECGroup> callback) {
        ECGroupManager groupManager = SDKCoreHelper.getECGroupManager();
        if (groupManager == null) {
            callback.onCallback(ApiResult.error("未登录"));
        } else {
            groupManager.getGroupDetail(groupId, new ECGroupManager.OnGetGroupDetailListener() {
                @Override
                public void onGetGroupDetailComplete(ECError ecError, ECGroup ecGroup) {
                    if (isSuccess(ecError) && ecGroup != null) {
                        GroupSqlManager.updateGroup(ecGroup);
                        callback.onCallback(ApiResult.success(ecGroup));
                    } else {
                        // For error code 590010, the SDK message is replaced with a fixed
                        // explanatory text before the usual getErrorString conversion.
                        if (ecError.errorCode == 590010) {
                            ecError.errorMsg = "该群已被解散或群主/管理员未开启群分享功能";
                        }
                        callback.onCallback(ApiResult.error(getErrorString(ecError)));
                    }
                }
            });
        }
    }

    /**
     * Queries the server's member list and passes it to updateAllGroupMember for this group. The
     * callback carries only the group id, not the members.
     */
    public void syncGroupMember(String groupId, ApiCallback<String> callback) {
        ECGroupManager groupManager = SDKCoreHelper.getECGroupManager();
        if (groupManager == null) {
            callback.onCallback(ApiResult.error("未登录"));
        } else {
            groupManager.queryGroupMembers(groupId, new ECGroupManager.OnQueryGroupMembersListener() {
                @Override
                public void onQueryGroupMembersComplete(ECError ecError, List<ECGroupMember> list) {
                    if (isSuccess(ecError)) {
                        // The list is passed on exactly as the listener received it, even when it
                        // is null or empty.
                        GroupMemberSqlManager.updateAllGroupMember(groupId, list);
                        callback.onCallback(ApiResult.success(groupId));
                    } else {
                        callback.onCallback(ApiResult.error(ecError.errorMsg));
                    }
                }
            });
        }
    }

    /**
     * Sends one role request per member id, in array order, without waiting for earlier replies. A
     * null memberIds throws at memberIds.length before any request is made. No local store is
     * updated.
     */
    public void setGroupMembersRole(String groupId, String[] memberIds, ECGroupManager.ECGroupMemberRole enRole,
                                    ApiCallback<Boolean> callback) {
        ECGroupManager groupManager = SDKCoreHelper.getECGroupManager();
        if (groupManager == null) {
            callback.onCallback(ApiResult.error("未登录"));
        } else {
            // The counter is shared by every callback of this call only, not by other calls on the
            // same instance. Success fires once, when the last pending request succeeds: with 3
            // members it goes 3, 2, 1, 0. Each failure reports its own error, so the callback can
            // fire more than once, and an empty memberIds sends no request and no callback.
            final AtomicInteger remaining = new AtomicInteger(memberIds.length);

            for (String memberId : memberIds) {
                groupManager.setGroupMemberRole(groupId, memberId, enRole, new ECGroupManager.OnSetGroupMemberRoleListener() {
                    @Override
                    public void onSetGroupMemberRoleComplete(ECError ecError, String groupId) {
                        if (isSuccess(ecError)) {
                            if (remaining.decrementAndGet() <= 0) {
                                callback.onCallback(ApiResult.success(true));
                            }
                        } else {
                            callback.onCallback(ApiResult.error(ecError.errorMsg));
                        }
                    }
                });
            }
        }
    }

    /**
     * The single-member form has no counter, so the callback fires exactly once per reply. As in
     * the batch form, nothing is written locally.
     */
    public void setGroupMemberRole(String groupId, String memberId, ECGroupManager.ECGroupMemberRole enRole,
                                   ApiCallback<Boolean> callback) {
        ECGroupManager groupManager = SDKCoreHelper.getECGroupManager();
        if (groupManager == null) {
            callback.onCallback(ApiResult.error("未登录"));
        } else {
            groupManager.setGroupMemberRole(groupId, memberId, enRole, new ECGroupManager.OnSetGroupMemberRoleListener() {
                @Override
                public void onSetGroupMemberRoleComplete(ECError ecError, String groupId) {
                    if (isSuccess(ecError)) {
                        callback.onCallback(ApiResult.success(true));
                    } else {
                        callback.onCallback(ApiResult.error(ecError.errorMsg));
                    }
                }
            });
        }
    }

    /**
     * Deletes one member on the server. Only on success is the same member removed from the local
     * member table.
     */
    public void removerMember(String groupId, String member, ApiCallback<Boolean> callback) {
        ECGroupManager groupManager = SDKCoreHelper.getECGroupManager();
        if (groupManager == null) {
            callback.onCallback(ApiResult.error("未登录"));
        } else {
            groupManager.deleteGroupMember(groupId, member, new ECGroupManager.OnDeleteGroupMembersListener() {
                @Override
                public void onDeleteGroupMembersComplete(ECError ecError, String groupId, String member) {
                    if (isSuccess(ecError)) {
                        GroupMemberSqlManager.removeGroupMember(groupId, member);
                        callback.onCallback(ApiResult.success(true));
                    } else {
                        callback.onCallback(ApiResult.error(ecError.errorMsg));
                    }
                }
            });
        }
    }

    /**
     * The batch form sends every id in a single SDK request. On success, the local removal uses
     * the caller's members array, not the single member id the listener reports.
     */
    public void removerMembers(String groupId, String[] members, ApiCallback<Boolean> callback) {
        ECGroupManager groupManager = SDKCoreHelper.getECGroupManager();
        if (groupManager == null) {
            callback.onCallback(ApiResult.error("未登录"));
        } else {
            groupManager.deleteGroupMembers(groupId, members, new ECGroupManager.OnDeleteGroupMembersListener() {
                @Override
                public void onDeleteGroupMembersComplete(ECError ecError, String groupId, String member) {
                    if (isSuccess(ecError)) {
                        GroupMemberSqlManager.removeGroupMembers(groupId, members);
                        callback.onCallback(ApiResult.success(true));
                    } else {
                        callback.onCallback(ApiResult.error(ecError.errorMsg));
                    }
                }
            });
        }
    }

    /**
     * Sends the edited group. When the SDK returns a group, the returned copy, not the argument,
     * is stored locally and passed back.
     */
    public void modifyGroupInfo(ECGroup group, ApiCallback<ECGroup> callback) {
        ECGroupManager groupManager = SDKCoreHelper.getECGroupManager();
        if (groupManager == null) {
            callback.onCallback(ApiResult.error("未登录"));
        } else {
            groupManager.modifyGroup(group, new ECGroupManager.OnModifyGroupListener() {
                @Override
                public void onModifyGroupComplete(ECError ecError, ECGroup ecGroup) {
                    if (isSuccess(ecError) && ecGroup != null) {
                        GroupSqlManager.updateGroup(ecGroup);
                        callback.onCallback(ApiResult.success(ecGroup));
                    } else {
                        callback.onCallback(ApiResult.error(getErrorString(ecError)));
                    }
                }
            });
        }
    }

    /**
     * Updates a member card on the server only. The member the SDK returns is passed back, and
     * nothing is stored locally.
     */
    public void modifyGroupMemberInfo(ECGroupMember member, ApiCallback<ECGroupMember> callback) {
        ECGroupManager groupManager = SDKCoreHelper.getECGroupManager();
        if (groupManager == null) {
            callback.onCallback(ApiResult.error("未登录"));
        } else {
            groupManager.modifyMemberCard(member, new ECGroupManager.OnModifyMemberCardListener() {
                @Override
                public void onModifyMemberCardComplete(ECError ecError, ECGroupMember ecGroupMember) {
                    if (isSuccess(ecError)) {
                        callback.onCallback(ApiResult.success(ecGroupMember));
                    } else {
                        callback.onCallback(ApiResult.error(ecError.errorMsg));
                    }
                }
            });
        }
    }

    /**
     * 解散群组
     *
     * @param groupId
     * @param callback
     */
    public void dismissGroup(String groupId, ApiCallback<String> callback) {
        ECGroupManager groupManager = SDKCoreHelper.getECGroupManager();
        if (groupManager == null) {
            callback.onCallback(ApiResult.error("未登录"));
        } else {
            // Deletes the group on the server only. Unlike quitGroup, no local group, member or
            // message data is removed here.
            groupManager.deleteGroup(groupId, new ECGroupManager.OnDeleteGroupListener() {
                @Override
                public void onDeleteGroupComplete(ECError ecError, String groupId) {
                    if (isSuccess(ecError)) {
                        callback.onCallback(ApiResult.success(groupId));
                    } else {
                        callback.onCallback(ApiResult.error(ecError.errorMsg));
                    }
                }
            });
        }
    }

    /**
     * 同意或拒绝入群
     *
     * @param groupId
     * @param memberId
     * @param type
     * @param callback
     */
    public void ackJoinGroupRequest(String groupId, String memberId, ECAckType type, ApiCallback<String> callback) {
        ECGroupManager groupManager = SDKCoreHelper.getECGroupManager();
        if (groupManager == null) {
            callback.onCallback(ApiResult.error("未登录"));
        } else {
            // The single member id is wrapped in a one-element array because this SDK call takes
            // an array of member ids.
            groupManager.ackJoinGroupRequest(groupId, new String[]{memberId}, type, new ECGroupManager.OnAckJoinGroupRequestListener() {
                @Override
                public void onAckJoinGroupRequestComplete(ECError ecError, String groupId, String memberId) {
                    if (isSuccess(ecError)) {
                        callback.onCallback(ApiResult.success(groupId));
                    } else {
                        callback.onCallback(ApiResult.error(getErrorString(ecError)));
                    }
                }
            });
        }
    }

    /**
     * Leaves the group on the server and then clears every local trace of it.
     */
    public void quitGroup(String groupId, ApiCallback<String> callback) {
        ECGroupManager groupManager = SDKCoreHelper.getECGroupManager();
        if (groupManager == null) {
            callback.onCallback(ApiResult.error("未登录"));
        } else {
            groupManager.quitGroup(groupId, new ECGroupManager.OnQuitGroupListener() {
                @Override
                public void onQuitGroupComplete(ECError ecError, String groupId) {
                    if (isSuccess(ecError)) {
                        // On success, the group's members are deleted locally first, then the
                        // group row, then its chat messages. Any failure reports a fixed
                        // quit-failure text and ignores the SDK message.
                        GroupMemberSqlManager.delAllMember(groupId);
                        GroupSqlManager.delGroup(groupId);
                        IMessageSqlManager.deleteChattingMessage(groupId);
                        callback.onCallback(ApiResult.success(groupId));
                    } else {
                        callback.onCallback(ApiResult.error("退出群组失败"));
                    }
                }
            });
        }
    }
}

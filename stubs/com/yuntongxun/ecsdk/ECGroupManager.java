package com.yuntongxun.ecsdk;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.ecsdk.im.ECAckType;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMember;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the IM SDK's group manager of a signed-in session: each operation is done by the
 * relay, which keeps the groups and their members and tells the members about it. Answers come on
 * the main thread.
 */
public class ECGroupManager {

    public enum ECGroupMemberRole {
        TRANSFER, MANAGER, MEMBER
    }

    public enum InvitationMode {
        NEED_CONFIRM, FORCE_PULL
    }

    public enum Target {
        GROUP, DISCUSSION, ALL
    }

    public interface OnCreateGroupListener {
        void onCreateGroupComplete(ECError error, ECGroup group);
    }

    public interface OnJoinGroupListener {
        void onJoinGroupComplete(ECError error, String groupId);
    }

    public interface OnInviteJoinGroupListener {
        void onInviteJoinGroupComplete(ECError error, String groupId, String[] members);
    }

    public interface OnQueryOwnGroupsListener {
        void onQueryOwnGroupsComplete(ECError error, List<ECGroup> groups);
    }

    public interface OnGetGroupDetailListener {
        void onGetGroupDetailComplete(ECError error, ECGroup group);
    }

    public interface OnQueryGroupMembersListener {
        void onQueryGroupMembersComplete(ECError error, List<ECGroupMember> members);
    }

    public interface OnSetGroupMemberRoleListener {
        void onSetGroupMemberRoleComplete(ECError error, String groupId);
    }

    public interface OnDeleteGroupMembersListener {
        void onDeleteGroupMembersComplete(ECError error, String groupId, String member);
    }

    public interface OnModifyGroupListener {
        void onModifyGroupComplete(ECError error, ECGroup group);
    }

    public interface OnModifyMemberCardListener {
        void onModifyMemberCardComplete(ECError error, ECGroupMember member);
    }

    public interface OnDeleteGroupListener {
        void onDeleteGroupComplete(ECError error, String groupId);
    }

    public interface OnAckJoinGroupRequestListener {
        void onAckJoinGroupRequestComplete(ECError error, String groupId, String member);
    }

    public interface OnQuitGroupListener {
        void onQuitGroupComplete(ECError error, String groupId);
    }

    ECGroupManager(String session) {
    }

    private static ECGroup group(ECError error, JSONObject a) {
        return error.errorCode == ECError.OK && a != null && a.getJSONObject("group") != null
                ? new ECGroup().fromRelay(a.getJSONObject("group")) : null;
    }

    private static JSONObject req(String groupId) {
        return ECDevice.with("groupId", groupId);
    }

    public void createGroup(ECGroup group, final OnCreateGroupListener l) {
        ECDevice.call("/im/group/create", ECDevice.with("group", group.toRelay()), new ECDevice.Answer() {
            @Override
            public void on(ECError error, JSONObject a) {
                l.onCreateGroupComplete(error, group(error, a));
            }
        });
    }

    public void joinGroup(final String groupId, String reason, final OnJoinGroupListener l) {
        JSONObject req = req(groupId);
        req.put("reason", reason);
        ECDevice.call("/im/group/join", req, new ECDevice.Answer() {
            @Override
            public void on(ECError error, JSONObject a) {
                l.onJoinGroupComplete(error, groupId);
            }
        });
    }

    public void inviteJoinGroup(final String groupId, String reason, final String[] members, InvitationMode mode,
                                final OnInviteJoinGroupListener l) {
        JSONObject req = req(groupId);
        req.put("reason", reason);
        req.put("members", members);
        req.put("confirm", mode == InvitationMode.NEED_CONFIRM);
        ECDevice.call("/im/group/invite", req, new ECDevice.Answer() {
            @Override
            public void on(ECError error, JSONObject a) {
                l.onInviteJoinGroupComplete(error, groupId, members);
            }
        });
    }

    public void queryOwnGroups(Target target, final OnQueryOwnGroupsListener l) {
        ECDevice.call("/im/group/own", ECDevice.with("target", target.name()), new ECDevice.Answer() {
            @Override
            public void on(ECError error, JSONObject a) {
                List<ECGroup> groups = null;
                if (error.errorCode == ECError.OK) {
                    groups = new ArrayList<>();
                    JSONArray arr = a.getJSONArray("groups");
                    for (int i = 0; arr != null && i < arr.size(); i++) {
                        groups.add(new ECGroup().fromRelay(arr.getJSONObject(i)));
                    }
                }
                l.onQueryOwnGroupsComplete(error, groups);
            }
        });
    }

    public void getGroupDetail(String groupId, final OnGetGroupDetailListener l) {
        ECDevice.call("/im/group/detail", req(groupId), new ECDevice.Answer() {
            @Override
            public void on(ECError error, JSONObject a) {
                l.onGetGroupDetailComplete(error, group(error, a));
            }
        });
    }

    public void queryGroupMembers(String groupId, final OnQueryGroupMembersListener l) {
        ECDevice.call("/im/group/members", req(groupId), new ECDevice.Answer() {
            @Override
            public void on(ECError error, JSONObject a) {
                List<ECGroupMember> members = null;
                if (error.errorCode == ECError.OK) {
                    members = new ArrayList<>();
                    JSONArray arr = a.getJSONArray("members");
                    for (int i = 0; arr != null && i < arr.size(); i++) {
                        members.add(ECGroupMember.fromRelay(arr.getJSONObject(i)));
                    }
                }
                l.onQueryGroupMembersComplete(error, members);
            }
        });
    }

    public void setGroupMemberRole(final String groupId, String member, ECGroupMemberRole role, final OnSetGroupMemberRoleListener l) {
        JSONObject req = req(groupId);
        req.put("member", member);
        req.put("role", role.name());
        ECDevice.call("/im/group/role", req, new ECDevice.Answer() {
            @Override
            public void on(ECError error, JSONObject a) {
                l.onSetGroupMemberRoleComplete(error, groupId);
            }
        });
    }

    public void deleteGroupMember(final String groupId, final String member, final OnDeleteGroupMembersListener l) {
        deleteGroupMembers(groupId, new String[]{member}, l);
    }

    public void deleteGroupMembers(final String groupId, final String[] members, final OnDeleteGroupMembersListener l) {
        JSONObject req = req(groupId);
        req.put("members", members);
        ECDevice.call("/im/group/remove", req, new ECDevice.Answer() {
            @Override
            public void on(ECError error, JSONObject a) {
                l.onDeleteGroupMembersComplete(error, groupId, members.length == 1 ? members[0] : null);
            }
        });
    }

    public void modifyGroup(ECGroup group, final OnModifyGroupListener l) {
        ECDevice.call("/im/group/modify", ECDevice.with("group", group.toRelay()), new ECDevice.Answer() {
            @Override
            public void on(ECError error, JSONObject a) {
                l.onModifyGroupComplete(error, group(error, a));
            }
        });
    }

    public void modifyMemberCard(final ECGroupMember member, final OnModifyMemberCardListener l) {
        ECDevice.call("/im/group/card", ECDevice.with("member", member.toRelay()), new ECDevice.Answer() {
            @Override
            public void on(ECError error, JSONObject a) {
                l.onModifyMemberCardComplete(error, member);
            }
        });
    }

    public void deleteGroup(final String groupId, final OnDeleteGroupListener l) {
        ECDevice.call("/im/group/dismiss", req(groupId), new ECDevice.Answer() {
            @Override
            public void on(ECError error, JSONObject a) {
                l.onDeleteGroupComplete(error, groupId);
            }
        });
    }

    public void ackJoinGroupRequest(final String groupId, final String[] members, ECAckType type, final OnAckJoinGroupRequestListener l) {
        JSONObject req = req(groupId);
        req.put("members", members);
        req.put("agree", type == ECAckType.AGREE);
        ECDevice.call("/im/group/ack", req, new ECDevice.Answer() {
            @Override
            public void on(ECError error, JSONObject a) {
                l.onAckJoinGroupRequestComplete(error, groupId, members.length > 0 ? members[0] : null);
            }
        });
    }

    public void quitGroup(final String groupId, final OnQuitGroupListener l) {
        ECDevice.call("/im/group/quit", req(groupId), new ECDevice.Answer() {
            @Override
            public void on(ECError error, JSONObject a) {
                l.onQuitGroupComplete(error, groupId);
            }
        });
    }
}

/*
 * Turns group notices pushed by the IM SDK into stored notice rows, text tips in the group chat,
 * local group and member table changes, and UI events. handleGroupNoticeMessage builds a
 * NoticeSystemMessage through the singleton's instance handlers, and its content wraps account ids
 * and group ids in <admin>, <member> and <groupId> tags. getNoticeContent later swaps those tags
 * for display names and the locally stored group name. insertNoticeMessage dispatches on the
 * notice type to static do* helpers, which update GroupSqlManager and GroupMemberSqlManager rows,
 * insert a received text message built by TextMessageBuilder and post GroupEvent objects on RxBus.
 * It then stores a DemoGroupNotice and hands it to the listener. The lazily created singleton and
 * the static GroupRepository are the only shared state, and the repository serves the asynchronous
 * member and info syncs.
 */
package com.solviza.tim.ui.group;

import android.text.TextUtils;

import com.solviza.tim.AvatorUtil;
import com.solviza.tim.common.CCPAppManager;
import com.solviza.tim.hxy.ImManager;
import com.solviza.tim.hxy.bean.GroupEvent;
import com.solviza.tim.hxy.data.base.ApiCallback;
import com.solviza.tim.hxy.data.base.ApiResult;
import com.solviza.tim.hxy.data.repository.GroupRepository;
import com.solviza.tim.hxy.manager.IntentManager;
import com.solviza.tim.hxy.util.Status;
import com.solviza.tim.hxy.util.log.LogUtils;
import com.solviza.tim.hxy.util.rxbus.RxBus;
import com.solviza.tim.storage.ContactSqlManager;
import com.solviza.tim.storage.GroupMemberSqlManager;
import com.solviza.tim.storage.GroupNoticeSqlManager;
import com.solviza.tim.storage.GroupSqlManager;
import com.solviza.tim.storage.IMessageSqlManager;
import com.solviza.tim.storage.ScheduleSqlManager;
import com.solviza.tim.ui.contact.ECContacts;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMember;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.group.ECBatchInviterMsg;
import com.yuntongxun.ecsdk.im.group.ECChangeAdminMsg;
import com.yuntongxun.ecsdk.im.group.ECChangeMemberRoleMsg;
import com.yuntongxun.ecsdk.im.group.ECDismissGroupMsg;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;
import com.yuntongxun.ecsdk.im.group.ECInviteMember;
import com.yuntongxun.ecsdk.im.group.ECInviterMsg;
import com.yuntongxun.ecsdk.im.group.ECJoinGroupMsg;
import com.yuntongxun.ecsdk.im.group.ECModifyGroupMsg;
import com.yuntongxun.ecsdk.im.group.ECProposerMsg;
import com.yuntongxun.ecsdk.im.group.ECQuitGroupMsg;
import com.yuntongxun.ecsdk.im.group.ECRemoveMemberMsg;
import com.yuntongxun.ecsdk.im.group.ECReplyInviteGroupMsg;
import com.yuntongxun.ecsdk.im.group.ECReplyJoinGroupMsg;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群组成员管理状态消息提醒（比如转让群主、解散群组、允许加入群等）
 */
public class GroupNoticeHelper {
    //等待验证类型
    public final static int SYSTEM_MESSAGE_NEED_REPLAY = 1;
    //已验证类型
    public final static int SYSTEM_MESSAGE_NONEED_REPLAY = 2;
    //通过验证
    public final static int SYSTEM_MESSAGE_THROUGH = 3;
    //拒绝验证
    public final static int SYSTEM_MESSAGE_REFUSE = 4;

    /**
     * Created on the first getHelper call. The private instance handlers that build
     * NoticeSystemMessage objects are reached only through this instance.
     */
    private static GroupNoticeHelper mHelper = null;

    /**
     * Static so that the static syncGroupMembers and syncGroupInfo paths can use it. Those methods
     * also create it on demand, so they work even if getHelper has never run.
     */
    private static GroupRepository groupRepository;

    /**
     * Read only by notify. handleGroupNoticeMessage and insertNoticeMessage take their listener as
     * a parameter instead.
     */
    private OnPushGroupNoticeMessageListener mListener;

    /**
     * Each construction replaces the static repository, which may already have been created by a
     * sync helper.
     */
    private GroupNoticeHelper() {
        groupRepository = new GroupRepository();
    }

    /**
     * Creates the instance on first use and returns the same one after that.
     */
    private static GroupNoticeHelper getHelper() {
        if (mHelper == null) {
            mHelper = new GroupNoticeHelper();
        }
        return mHelper;
    }

    /**
     * IM群组消息处理方法
     *
     * @param notice
     */
    public static void handleGroupNoticeMessage(ECGroupNoticeMessage notice, OnPushGroupNoticeMessageListener listener) {
        // Each cast below assumes the SDK reports a type that matches the notice's concrete
        // subclass. A mismatch throws ClassCastException.
        ECGroupNoticeMessage.ECGroupMessageType type = notice.getType();
        // Stays null for JOIN and for any type without a branch. onIMInviterJoinGroupReplyMsg also
        // returns null.
        NoticeSystemMessage message = null;
        if (type == ECGroupNoticeMessage.ECGroupMessageType.PROPOSE) {
            message = getHelper().onIMProposerMsg((ECProposerMsg) notice);
        } else if (type == ECGroupNoticeMessage.ECGroupMessageType.REPLY_JOIN) {
            message = getHelper().onIMReplyGroupApplyMsg((ECReplyJoinGroupMsg) notice);
        } else if (type == ECGroupNoticeMessage.ECGroupMessageType.INVITE) {
            message = getHelper().onIMInviterMsg((ECInviterMsg) notice);
        } else if (type == ECGroupNoticeMessage.ECGroupMessageType.REMOVE_MEMBER) {
            message = getHelper().onIMRemoveMemeberMsg((ECRemoveMemberMsg) notice);
        } else if (type == ECGroupNoticeMessage.ECGroupMessageType.QUIT) {
            message = getHelper().onIMQuitGroupMsg((ECQuitGroupMsg) notice);
        } else if (type == ECGroupNoticeMessage.ECGroupMessageType.DISMISS) {
            message = getHelper().onIMGroupDismissMsg((ECDismissGroupMsg) notice);
        } else if (type == ECGroupNoticeMessage.ECGroupMessageType.JOIN) {
        } else if (type == ECGroupNoticeMessage.ECGroupMessageType.REPLY_INVITE) {
            message = getHelper().onIMInviterJoinGroupReplyMsg((ECReplyInviteGroupMsg) notice);
        }
        // The listener is called only when a branch produced a message, so unhandled types are
        // dropped silently.
        if (listener != null && message != null) {
            listener.onPushGroupNoticeMessage(message);
        }
    }

    /**
     * 申请加入群组
     *
     * @param notice ECProposerMsg
     */
    private NoticeSystemMessage onIMProposerMsg(ECProposerMsg notice) {
        // The proposer id is wrapped in <member> tags so that getNoticeContent can later show a
        // display name in its place. The id is also kept in the member field as the raw account.
        NoticeSystemMessage systemMessage = createNoticeSystemMessage(notice);
        systemMessage.setMember(notice.getProposer());
        if (notice.isDiscuss()) {
            systemMessage.setContent("<member>" + notice.getProposer() + "</member> 加入了讨论组");
        } else {
            systemMessage.setContent("<member>" + notice.getProposer() + "</member> 加入了群组");
        }
        systemMessage.setDateCreated(notice.getDateCreated());
        // A group sync through GroupService is started for every propose notice. The message is
        // still returned without waiting for that sync.
        GroupService.syncGroupInfo(notice.getGroupId());
        return systemMessage;
    }

    /**
     * 管理员拒绝或通过成员申请
     */
    private NoticeSystemMessage onIMReplyGroupApplyMsg(ECReplyJoinGroupMsg notice) {
        NoticeSystemMessage systemMessage = createNoticeSystemMessage(notice);
        // Admin and confirm are copied as plain fields, so a listener can branch on approval
        // without parsing the tagged content.
        systemMessage.setAdmin(notice.getAdmin());
        systemMessage.setConfirm(notice.getConfirm());
        // A confirm of 2 means approval and any other value means refusal, as elsewhere in this file.
        if (notice.getConfirm() != 2) {
            if (notice.isDiscuss()) {
                systemMessage.setContent("讨论组管理员<admin>" + notice.getAdmin() + "</admin>拒绝<member>" + notice.getMember() + "</member>加入讨论申请");
            } else {
                systemMessage.setContent("群管理员<admin>" + notice.getAdmin() + "</admin>拒绝<member>" + notice.getMember() + "</member>加入群组申请");
            }
        } else {
            if (notice.isDiscuss()) {
                systemMessage.setContent("讨论组管理员<admin>" + notice.getAdmin() + "</admin>通过<member>" + notice.getMember() + "</member>加入讨论组申请");
            } else {

                systemMessage.setContent("群管理员<admin>" + notice.getAdmin() + "</admin>通过<member>" + notice.getMember() + "</member>加入群组申请");
            }
        }
        systemMessage.setMember(notice.getMember());
        return systemMessage;
    }

    /**
     * 管理员邀请加入群组
     */
    private NoticeSystemMessage onIMInviterMsg(ECInviterMsg notice) {
        // Only the admin and confirm are recorded for an invite, and the content carries no
        // <member> tag. getNoticeContent therefore resolves just the admin name.
        NoticeSystemMessage systemMessage = createNoticeSystemMessage(notice);
        systemMessage.setAdmin(notice.getAdmin());
        if (notice.isDiscuss()) {
            systemMessage.setContent("讨论组管理员<admin>" + notice.getAdmin() + "</admin>邀请您加入讨论组");
        } else {
            systemMessage.setContent("群管理员<admin>" + notice.getAdmin() + "</admin>邀请您加入群组");
        }
        systemMessage.setConfirm(notice.getConfirm());

        return systemMessage;
    }

    /**
     * IM群组移除群成员通知
     */
    private NoticeSystemMessage onIMRemoveMemeberMsg(ECRemoveMemberMsg notice) {
        // The group id goes both into a <groupId> tag and into the groupId field. getNoticeContent
        // resolves the tag from the local group table.
        NoticeSystemMessage systemMessage = createNoticeSystemMessage(notice);
        systemMessage.setMember(notice.getMember());
        if (notice.isDiscuss()) {
            systemMessage.setContent("<member>" + notice.getMember() + "</member>被移除出讨论组 <groupId>" + notice.getGroupId() + "</groupId>");
        } else {
            systemMessage.setContent("<member>" + notice.getMember() + "</member>被移除出群组 <groupId>" + notice.getGroupId() + "</groupId>");
        }
        systemMessage.setGroupId(notice.getGroupId());
        return systemMessage;
    }

    /**
     * 退出群组提醒
     *
     * @param notice
     */
    private NoticeSystemMessage onIMQuitGroupMsg(ECQuitGroupMsg notice) {
        // Unlike the remove case, the group id is tagged in the content but is not set a second
        // time. createNoticeSystemMessage has already set it.
        NoticeSystemMessage systemMessage = createNoticeSystemMessage(notice);
        if (notice.isDiscuss()) {
            systemMessage.setContent("讨论组成员<member>" + notice.getMember() + "</member>退出了讨论组 <groupId>" + notice.getGroupId() + "</groupId>");
        } else {
            systemMessage.setContent("群成员<member>" + notice.getMember() + "</member>退出了群组 <groupId>" + notice.getGroupId() + "</groupId>");
        }
        systemMessage.setMember(notice.getMember());
        return systemMessage;
    }

    /**
     * 群组解散提醒
     *
     * @param notice
     */
    private NoticeSystemMessage onIMGroupDismissMsg(ECDismissGroupMsg notice) {
        // The content has no tags, so getNoticeContent returns it unchanged. The group id is the
        // only identifying field.
        NoticeSystemMessage systemMessage = createNoticeSystemMessage(notice);
        if (notice.isDiscuss()) {
            systemMessage.setContent("讨论组被解散");
        } else {
            systemMessage.setContent("群组被解散");
        }
        systemMessage.setGroupId(notice.getGroupId());
        return systemMessage;
    }

    /**
     * 管理员邀请成员回复
     */
    private NoticeSystemMessage onIMInviterJoinGroupReplyMsg(ECReplyInviteGroupMsg notice) {
        // Returning null means REPLY_INVITE notices reach no listener through
        // handleGroupNoticeMessage. insertNoticeMessage handles that type separately.
        return null;
    }


    /**
     * 创建消息通知基础信息
     *
     * @param notice
     */
    private NoticeSystemMessage createNoticeSystemMessage(ECGroupNoticeMessage notice) {
        // Sets the type and group id, which every handler above needs. Each handler then adds its
        // own fields and content.
        NoticeSystemMessage systemMessage = new NoticeSystemMessage(notice.getType());
        systemMessage.setGroupId(notice.getGroupId());
        return systemMessage;
    }

    /**
     * Resolves the first <admin>, then <member>, then <groupId> span. Each step searches the
     * string already rewritten by the step before. For example,
     * "x<admin>100</admin>y<member>200</member>" finds start 1 and end 11, gives contactId "100"
     * and target "<admin>100</admin>", and replaces it with the mark name for 100. The member span
     * is handled the same way. String.replace swaps every identical copy of the found span. Null
     * input is returned as null.
     */
    public static CharSequence getNoticeContent(String content) {
        if (content != null) {
            if (content.indexOf("<admin>") != -1 && content.indexOf("</admin>") != -1) {
                int start = content.indexOf("<admin>");
                int end = content.indexOf("</admin>");
                String contactId = content.substring(start + "<admin>".length(), end);
                String target = content.substring(start, end + "</admin>".length());
                content = content.replace(target, AvatorUtil.getInstance().getMarkName(contactId));
            }
            if (content.indexOf("<member>") != -1 && content.indexOf("</member>") != -1) {
                int start = content.indexOf("<member>");
                int end = content.indexOf("</member>");
                String member = content.substring(start + "<member>".length(), end);
                String token = content.substring(start, end + "</member>".length());
                content = content.replace(token, AvatorUtil.getInstance().getMarkName(member));
            }

            if (content.indexOf("<groupId>") != -1 && content.indexOf("</groupId>") != -1) {
                int start = content.indexOf("<groupId>");
                int end = content.indexOf("</groupId>");
                String groupId = content.substring(start + "<groupId>".length(), end);
                // Only the local table is consulted. If no row exists, a GroupService sync is
                // started and the tag is replaced with an empty string for this call.
                ECGroup group = GroupSqlManager.getECGroup(groupId);
                String groupInfo = content.substring(start, end + "</groupId>".length());
                if (group == null) {
                    GroupService.syncGroupInfo(groupId);
                }
                content = content.replace(groupInfo, (group != null) ? group.getName() : "");
            }
        }
        return content;
    }

    public static void insertNoticeMessage(ECGroupNoticeMessage instanceMsg, OnPushGroupNoticeMessageListener listener) {
        // The row type is stored as the ordinal of the SDK enum. Each branch below fills in the
        // fields that apply to it before the common fields are set and the row is stored.
        DemoGroupNotice demoGroupNotice = new DemoGroupNotice(instanceMsg.getType().ordinal());
        // Set only when the current user's own join request was answered. It triggers a full group
        // sync after the notice has been stored and passed on.
        boolean needSync = false;
        ECGroupNoticeMessage.ECGroupMessageType type = instanceMsg.getType();
        if (type == ECGroupNoticeMessage.ECGroupMessageType.JOIN) {
            doJoin(instanceMsg);
        } else if (type == ECGroupNoticeMessage.ECGroupMessageType.PROPOSE) {
            String s;
            ECProposerMsg po = (ECProposerMsg) instanceMsg;
            if (TextUtils.isEmpty(po.getNickName())) {
                if (po.isDiscuss()) {
                    s = "[" + po.getProposer() + "]申请加入讨论组" + instanceMsg.getGroupName();
                } else {
                    s = "[" + po.getProposer() + "]申请加入群组" + instanceMsg.getGroupName();
                }
            } else {
                if (po.isDiscuss()) {
                    s = "[" +
                            po.getNickName() +
                            "]申请加入讨论组" +
                            instanceMsg.getGroupName();
                } else {
                    s = "[" +
                            po.getNickName() +
                            "]申请加入群组" +
                            instanceMsg.getGroupName();
                }
            }
            // For a join request, the proposer account, nickname and declared text are kept so
            // that the request row can be shown with its reason.
            demoGroupNotice.setMember(po.getProposer());
            demoGroupNotice.setNickName(po.getNickName());
            demoGroupNotice.setDeclared(po.getDeclared());
        } else if (type == ECGroupNoticeMessage.ECGroupMessageType.INVITE) {
            doInvite(instanceMsg);

        } else if (type == ECGroupNoticeMessage.ECGroupMessageType.REPLY_JOIN) {
            String s;
            ECReplyJoinGroupMsg joinMsg = (ECReplyJoinGroupMsg) instanceMsg;
            if (TextUtils.isEmpty(joinMsg.getNickName())) {
                // An empty nickname falls back to the member account, so the stored notice always
                // has some name to show.
                joinMsg.setNickName(joinMsg.getMember());
            }
            String group = CCPAppManager.getClientUser().getUserId();
            // The variable holds the current user's id. The branch handles a reply to this
            // device's own request.
            if (group.equals(joinMsg.getMember())) {
                if (joinMsg.isDiscuss()) {
                    if (joinMsg.getConfirm() == 2) {
                    }
                } else {
                    if (joinMsg.getConfirm() == 2) {
                    }
                }
                if (joinMsg.getConfirm() == 2) {
                    // Only an approval (confirm 2) marks the group as joined locally. A refusal
                    // still sets needSync below.
                    GroupSqlManager.updateJoinStatus(instanceMsg.getGroupId(), true);
                }
                needSync = true;
            } else {
                if (joinMsg.isDiscuss()) {
                    if (joinMsg.getConfirm() == 2) {
                        s = "管理员通过了[" + joinMsg.getNickName() + "]的加入讨论组请求";
                    } else {
                        s = "管理员拒绝了[" + joinMsg.getNickName() + "]的加入讨论组请求";
                    }
                } else {
                    if (joinMsg.getConfirm() == 2) {
                        s = "管理员通过了[" + joinMsg.getNickName() + "]的加群请求";
                    } else {
                        s = "管理员拒绝了[" + joinMsg.getNickName() + "]的加群请求";
                    }
                }

            }
            demoGroupNotice.setMember(joinMsg.getMember());
            demoGroupNotice.setNickName(joinMsg.getNickName());
            demoGroupNotice.setConfirm(joinMsg.getConfirm());
            demoGroupNotice.setAdmin(joinMsg.getAdmin());

        } else if (type == ECGroupNoticeMessage.ECGroupMessageType.REMOVE_MEMBER) {
            doRemoveMember(instanceMsg);
        } else if (type == ECGroupNoticeMessage.ECGroupMessageType.DISMISS) {
            doDismiss(instanceMsg);
        } else if (type == ECGroupNoticeMessage.ECGroupMessageType.QUIT) {
            doQuit(instanceMsg);
        } else if (type == ECGroupNoticeMessage.ECGroupMessageType.REPLY_INVITE) {
            String s;
            ECReplyInviteGroupMsg rInviteMsg = (ECReplyInviteGroupMsg) instanceMsg;

            String admin = rInviteMsg.getAdmin();
            if (TextUtils.isEmpty(rInviteMsg.getNickName())) {
                // As in REPLY_JOIN, the member account is used as the nickname when the SDK gives
                // none.
                rInviteMsg.setNickName(rInviteMsg.getMember());
            }

            if (rInviteMsg.getConfirm() == 2) {
                if (rInviteMsg.isDiscuss()) {
                    s = admin + "邀请 [" + rInviteMsg.getNickName() + "]加入了讨论组";
                } else {
                    s = "群管理员" + admin + "邀请 [" + rInviteMsg.getNickName() + "]加入了群组";
                }

            } else {
                if (rInviteMsg.isDiscuss()) {
                    s = rInviteMsg.getNickName() + "拒绝加入讨论组";
                } else {
                    s = rInviteMsg.getNickName() + "拒绝加入群组";
                }

            }
            demoGroupNotice.setMember(rInviteMsg.getMember());
            demoGroupNotice.setNickName(rInviteMsg.getNickName());
            demoGroupNotice.setConfirm(rInviteMsg.getConfirm());
            // This member object is built for every reply but is broadcast only on acceptance
            // (confirm 2). It has role MEMBER, no ban, and the replying account as its voip
            // account.
            ECGroupMember member = new ECGroupMember();
            member.setDisplayName(rInviteMsg.getNickName());
            member.setRole(ECGroupMember.Role.MEMBER);
            member.setBan(false);
            member.setVoipAccount(rInviteMsg.getMember());
            if (rInviteMsg.getConfirm() == 2) {
                CCPAppManager.sendAddBR(member);
            }
        } else if (type == ECGroupNoticeMessage.ECGroupMessageType.CHANGE_ADMIN) {
            // Only the change-admin broadcast has an effect here. The notice row gets just the
            // common fields.
            ECChangeAdminMsg changeAdminMsg = (ECChangeAdminMsg) instanceMsg;
            String string = "[" +
                    changeAdminMsg.getGroupName() +
                    "] 管理员变更为" +
                    changeAdminMsg.getNickName();
            CCPAppManager.sendChangeAdminBR();
        } else if (type == ECGroupNoticeMessage.ECGroupMessageType.CHANGE_MEMBER_ROLE) {
            ECChangeMemberRoleMsg changeMemberRoleMsg = (ECChangeMemberRoleMsg) instanceMsg;
            // The role payload is kept raw in declared. It is parsed as JSON with an int "role"
            // key: {"role":1} goes to doChangeAdmin, and {"role":3} updates the member's role to
            // 3. A missing key or bad JSON throws JSONException, which is only printed, so no
            // table changes. The broadcast and the notice row still follow.
            String s = changeMemberRoleMsg.getRoleMsg();
            demoGroupNotice.setDeclared(s);
            JSONObject object;
            try {
                object = new JSONObject(s);
                int role = object.getInt("role");

                if (role == 1) {
                    doChangeAdmin(instanceMsg);
                } else {
                    GroupMemberSqlManager.updateMemberRole(changeMemberRoleMsg.getGroupId(), changeMemberRoleMsg.getMember(), role);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            CCPAppManager.sendChangeAdminBR();
        } else if (type == ECGroupNoticeMessage.ECGroupMessageType.MODIFY_GROUP) {
            String s;
            ECModifyGroupMsg modifyGroupMsg = (ECModifyGroupMsg) instanceMsg;
            // The local contact is looked up only to pick a name. If it has no nickname, the
            // member account is set on that contact object.
            ECContacts contact = ContactSqlManager.getContact(modifyGroupMsg.getMember());
            if (contact == null) {
                if (modifyGroupMsg.isDiscuss()) {
                    s = "[" +
                            modifyGroupMsg.getNickName() +
                            "] 修改了讨论组资料";
                } else {
                    s = "[" +
                            modifyGroupMsg.getNickName() +
                            "] 修改了群组资料";
                }
            } else {
                if (TextUtils.isEmpty(contact.getNickname())) {
                    contact.setNickname(modifyGroupMsg.getMember());
                }
                if (modifyGroupMsg.isDiscuss()) {
                    s = "[" + contact.getNickname() + "] 修改了讨论组资料";
                } else {
                    s = "[" + contact.getNickname() + "] 修改了群组资料";
                }
            }
            // The modify document is stored as declared, and the group info is re-synced so the
            // local group row picks up the change.
            demoGroupNotice.setMember(modifyGroupMsg.getMember());
            demoGroupNotice.setDeclared(modifyGroupMsg.getModifyDoc());
            syncGroupInfo(instanceMsg.getGroupId());
        } else if (type == ECGroupNoticeMessage.ECGroupMessageType.MODIFY_GROUP_MEMBER) {
            // Only the member list is re-synced. The stored notice carries just the common fields.
            syncGroupMembers(instanceMsg.getGroupId());
        } else if (type == ECGroupNoticeMessage.ECGroupMessageType.INVITE_ALL) {
            doInviteAll(instanceMsg);
        }
        // The notice is kept as a system notice row (join requests wait there for the managers)
        // and handed on.
        demoGroupNotice.setGroupId(instanceMsg.getGroupId());
        demoGroupNotice.setGroupName(instanceMsg.getGroupName());
        demoGroupNotice.setMsgId(instanceMsg.getMsgId());
        demoGroupNotice.setDateCreated(instanceMsg.getDateCreated());
        // The second argument is whatever member the matching branch set. Branches that set none
        // pass the notice's default value.
        GroupNoticeSqlManager.insertNoticeMsg(demoGroupNotice, demoGroupNotice.getMember());
        if (listener != null) {
            listener.onPushGroupNoticeMessage(demoGroupNotice);
        }
        // Runs after the notice is stored and the listener is called, so the listener never waits
        // for the sync.
        if (needSync) {
            GroupService.syncGroup(null);
        }
    }

    /**
     * Records a transfer of ownership as a received, read, successful text message in the group's
     * session. The message reuses the notice's message id and time, and its userData is a
     * kind-specific prefix followed by the text. It then deletes the group's schedule entry and
     * posts a GroupEvent of type 4 to the chatting fragment tag.
     */
    private static void doChangeAdmin(ECGroupNoticeMessage instanceMsg) {
        ECChangeMemberRoleMsg changeMemberRoleMsg = (ECChangeMemberRoleMsg) instanceMsg;
        String s;
        s = changeMemberRoleMsg.getAdminNickName() + "将群主转让给" + changeMemberRoleMsg.getNickName();

        ECMessage ecMessage = new TextMessageBuilder(s)
                .setFrom(changeMemberRoleMsg.getSender())
                .setMsgId(changeMemberRoleMsg.getMsgId())
                .setMsgStatus(ECMessage.MessageStatus.SUCCESS)
                .setMsgTime(changeMemberRoleMsg.getDateCreated())
                .setSessionId(changeMemberRoleMsg.getGroupId())
                .setDirection(ECMessage.Direction.RECEIVE)
                .setRead(true)
                .setUserData("yuntongxun009_@transfer_group#_" + s)
                .build();
        IMessageSqlManager.insertIMessage(ecMessage, ECMessage.Direction.RECEIVE.ordinal());
        ScheduleSqlManager.deleteSchedule(changeMemberRoleMsg.getGroupId());
        GroupEvent groupEvent = new GroupEvent();
        groupEvent.setGroupId(changeMemberRoleMsg.getGroupId());
        groupEvent.setType(4);
        RxBus.getDefault().post(groupEvent, "ECSDK_Demo.ChattingFragment");
    }


    /**
     * Writes a minimal group row with only the id and name. It passes (confirm != 2) as the second
     * flag, false as the third and the discuss flag as the fourth. Member sync is started
     * asynchronously before the invitation text is inserted, so the text does not wait for the
     * member list.
     */
    private static void doInvite(ECGroupNoticeMessage instanceMsg) {
        ECInviterMsg inviterMsg = (ECInviterMsg) instanceMsg;
        ECGroup group = new ECGroup();
        group.setGroupId(instanceMsg.getGroupId());
        group.setName(instanceMsg.getGroupName());
        GroupSqlManager.insertGroup(group, (inviterMsg.getConfirm() != 2), false, inviterMsg.isDiscuss());
        syncGroupMembers(inviterMsg.getGroupId());

        String message = inviterMsg.getNickName() + "邀请" + CCPAppManager.getUserName() + "加入群聊";
        ECMessage ecMessage = new TextMessageBuilder(message)
                .setFrom(inviterMsg.getSender())
                .setMsgId(inviterMsg.getMsgId())
                .setMsgStatus(ECMessage.MessageStatus.SUCCESS)
                .setMsgTime(inviterMsg.getDateCreated())
                .setSessionId(inviterMsg.getGroupId())
                .setDirection(ECMessage.Direction.RECEIVE)
                .setRead(true)
                .setUserData("yuntongxun009_@invited_to_group#_" + message)
                .build();
        IMessageSqlManager.insertIMessage(ecMessage, ECMessage.Direction.RECEIVE.ordinal());
    }

    /**
     * Asynchronous. On SUCCESS it notifies observers of the member table for this group, and any
     * other status changes nothing. groupId is final so that the anonymous callback can capture
     * it.
     */
    private static void syncGroupMembers(final String groupId) {
        if (groupRepository == null) {
            groupRepository = new GroupRepository();
        }
        groupRepository.syncGroupMember(groupId, new ApiCallback<String>() {
            @Override
            public void onCallback(ApiResult<String> result) {
                if (result.status == Status.SUCCESS) {
                    GroupMemberSqlManager.getInstance().notifyChanged(groupId);
                }
            }
        });
    }

    /**
     * On SUCCESS it notifies group observers using the id carried in the result data, which
     * shadows the argument, not the id that was passed in.
     */
    private static void syncGroupInfo(final String groupId) {
        if (groupRepository == null) {
            groupRepository = new GroupRepository();
        }
        groupRepository.syncGroupInfo(groupId, new ApiCallback<ECGroup>() {
            @Override
            public void onCallback(ApiResult<ECGroup> result) {
                if (result.status == Status.SUCCESS) {
                    String groupId = result.data.getGroupId();
                    GroupSqlManager.notifyGroupChanged(groupId);
                }
            }
        });
    }

    /**
     * If the current user quit, the group's chat messages, member rows and group row are deleted
     * and the app goes to the conversation screen, with no tip inserted. If another member quit,
     * only that member row is removed, a quit tip is inserted and group info is re-synced.
     */
    private static void doQuit(ECGroupNoticeMessage instanceMsg) {
        ECQuitGroupMsg quitMsg = (ECQuitGroupMsg) instanceMsg;
        if (CCPAppManager.getUserId().equals(quitMsg.getMember())) {
            IMessageSqlManager.deleteChattingMessage(quitMsg.getGroupId());
            GroupMemberSqlManager.delAllMember(quitMsg.getGroupId());
            GroupSqlManager.delGroup(quitMsg.getGroupId());
            IntentManager.goConversationActivity(ImManager.getApp());
        } else {
            GroupMemberSqlManager.removeGroupMember(quitMsg.getGroupId(), quitMsg.getMember());
            String message = quitMsg.getNickName() + "退出了群聊";
            ECMessage ecMessage = new TextMessageBuilder(message)
                    .setFrom(quitMsg.getSender())
                    .setMsgId(quitMsg.getMsgId())
                    .setMsgStatus(ECMessage.MessageStatus.SUCCESS)
                    .setMsgTime(quitMsg.getDateCreated())
                    .setSessionId(quitMsg.getGroupId())
                    .setDirection(ECMessage.Direction.RECEIVE)
                    .setRead(true)
                    .setUserData("yuntongxun009_@exit_group#_" + message)
                    .build();
            IMessageSqlManager.insertIMessage(ecMessage, ECMessage.Direction.RECEIVE.ordinal());
            syncGroupInfo(quitMsg.getGroupId());
        }

    }

    /**
     * Marks the group as not joined but keeps its row, then inserts the dismiss tip. The type 1
     * event goes to the group info and chatting screens only when the dismissing admin is not the
     * current user.
     */
    private static void doDismiss(ECGroupNoticeMessage instanceMsg) {
        String s;
        ECDismissGroupMsg disMsg = (ECDismissGroupMsg) instanceMsg;
        s = "群主" + disMsg.getNickname() + "解散了" + disMsg.getGroupName();
        GroupSqlManager.updateJoinStatus(instanceMsg.getGroupId(), false);
        ECMessage ecMessage = new TextMessageBuilder(s)
                .setFrom(disMsg.getSender())
                .setMsgId(disMsg.getMsgId())
                .setMsgStatus(ECMessage.MessageStatus.SUCCESS)
                .setMsgTime(disMsg.getDateCreated())
                .setSessionId(disMsg.getGroupId())
                .setDirection(ECMessage.Direction.RECEIVE)
                .setRead(true)
                .setUserData("yuntongxun009_@dismiss_group#_" + s)
                .build();
        IMessageSqlManager.insertIMessage(ecMessage, ECMessage.Direction.RECEIVE.ordinal());
        if (!disMsg.getAdmin().equals(CCPAppManager.getUserId())) {
            GroupEvent groupEvent = new GroupEvent();
            groupEvent.setType(1);
            groupEvent.setGroupId(disMsg.getGroupId());
            RxBus.getDefault().post(groupEvent, "GroupInfoActivity");
            RxBus.getDefault().post(groupEvent, "ECSDK_Demo.ChattingFragment");
        }
    }

    /**
     * If the current user was removed, the group is marked not joined and a type 2 event is posted
     * to both screens. If someone else was removed, that member row is deleted and group info is
     * re-synced. A removal tip is inserted in both cases.
     */
    private static void doRemoveMember(ECGroupNoticeMessage instanceMsg) {
        ECRemoveMemberMsg removeMsg = (ECRemoveMemberMsg) instanceMsg;
        String message;
        if (CCPAppManager.getUserId().equals(removeMsg.getMember())) {
            GroupSqlManager.updateJoinStatus(instanceMsg.getGroupId(), false);
            message = "你已被管理员" + removeMsg.getAdminNickName() + "移除了群组";
            GroupEvent groupEvent = new GroupEvent();
            groupEvent.setType(2);
            groupEvent.setGroupId(removeMsg.getGroupId());
            RxBus.getDefault().post(groupEvent, "GroupInfoActivity");
            RxBus.getDefault().post(groupEvent, "ECSDK_Demo.ChattingFragment");
        } else {
            GroupMemberSqlManager.removeGroupMember(removeMsg.getGroupId(), removeMsg.getMember());
            message = removeMsg.getAdminNickName() + "移除了" + removeMsg.getNickName();
            syncGroupInfo(removeMsg.getGroupId());
        }
        ECMessage ecMessage = new TextMessageBuilder(message)
                .setFrom(removeMsg.getSender())
                .setMsgId(removeMsg.getMsgId())
                .setMsgStatus(ECMessage.MessageStatus.SUCCESS)
                .setMsgTime(removeMsg.getDateCreated())
                .setSessionId(removeMsg.getGroupId())
                .setDirection(ECMessage.Direction.RECEIVE)
                .setRead(true)
                .setUserData("yuntongxun009_@remove_group_member#_" + message)
                .build();
        IMessageSqlManager.insertIMessage(ecMessage, ECMessage.Direction.RECEIVE.ordinal());
    }

    /**
     * An empty member account only logs, and nothing is stored or inserted. The current user is
     * never added to the member table here, but the join tip is still inserted for them.
     */
    private static void doJoin(ECGroupNoticeMessage instanceMsg) {
        ECJoinGroupMsg joinMsg = (ECJoinGroupMsg) instanceMsg;
        String verifyMsg;

        if (TextUtils.isEmpty(joinMsg.getMember())) {
            LogUtils.log("加入成员帐号为空");
        } else {
            if (!joinMsg.getMember().equals(CCPAppManager.getUserId())) {
                insertGroupMember(joinMsg.getGroupId(), joinMsg.getMember(), joinMsg.getNickName());
            }
            // The tip falls back to the account when the nickname is empty. The userData below
            // uses the raw nickname even then.
            verifyMsg = (TextUtils.isEmpty(joinMsg.getNickName()) ? joinMsg.getMember() :
                    joinMsg.getNickName()) + "加入了群聊";
            ECMessage message = new TextMessageBuilder(verifyMsg)
                    .setSessionId(instanceMsg.getGroupId())
                    .setMsgId(instanceMsg.getMsgId())
                    .setMsgStatus(ECMessage.MessageStatus.SUCCESS)
                    .setMsgTime(instanceMsg.getDateCreated())
                    .setFrom(instanceMsg.getSender())
                    .setDirection(ECMessage.Direction.RECEIVE)
                    .setRead(true)
                    .setUserData("yuntongxun009_@join_group#_" + joinMsg.getNickName())
                    .build();
            IMessageSqlManager.insertIMessage(message, ECMessage.Direction.RECEIVE.ordinal());
        }

    }

    private static void doInviteAll(ECGroupNoticeMessage instanceMsg) {
        ECBatchInviterMsg ecBatchInviterMsg = (ECBatchInviterMsg) instanceMsg;
        // Runs before the list check, so even an invite with no members goes through checkGroup.
        GroupSqlManager.checkGroup(ecBatchInviterMsg.getGroupId(), ecBatchInviterMsg.getGroupName());
        List<ECInviteMember> members = ecBatchInviterMsg.getList();
        // A null or empty list only logs, and no member rows or tip are written.
        if (members == null || members.size() < 1) {
            LogUtils.log("邀请人数为0");
        } else {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < members.size(); i++) {
                ECInviteMember member = members.get(i);
                // A comma goes before every name except the first. For example, nicknames A and B
                // give "A,B".
                if (i != 0) {
                    sb.append(",");
                }
                sb.append(member.getNickName());
                // member id is prefixed up to '#', the account follows it
                int index = member.getMember().indexOf("#");
                // For example, "pre#10086" gives index 3 and account "10086". A member with no '#'
                // is not added to the table, but its nickname stays in the tip text.
                if (index >= 0) {
                    insertGroupMember(ecBatchInviterMsg.getGroupId(), member.getMember().substring(index + 1), member.getNickName());
                }
            }
            String message = ecBatchInviterMsg.getAdminNickName() + "邀请" + sb.toString() + "加入群聊";
            ECMessage ecMessage = new TextMessageBuilder(message)
                    .setSessionId(instanceMsg.getGroupId())
                    .setMsgId(instanceMsg.getMsgId())
                    .setMsgStatus(ECMessage.MessageStatus.RECEIVE)
                    .setMsgTime(instanceMsg.getDateCreated())
                    .setFrom(instanceMsg.getSender())
                    .setDirection(ECMessage.Direction.RECEIVE)
                    .setRead(true)
                    .setUserData("yuntongxun009_@invite_all_member#_" + message)
                    .build();
            IMessageSqlManager.insertIMessage(ecMessage, ECMessage.Direction.RECEIVE.ordinal());
        }
    }

    /**
     * Builds a plain member with role MEMBER for the given group and account, and hands it to the
     * insert-or-update call. doJoin and doInviteAll share this path.
     */
    private static void insertGroupMember(String groupId, String userId, String nickName) {
        ECGroupMember groupMember = new ECGroupMember();
        groupMember.setBelong(groupId);
        groupMember.setVoipAccount(userId);
        groupMember.setRole(ECGroupMember.Role.MEMBER);
        groupMember.setDisplayName(nickName);
        GroupMemberSqlManager.insertOrUpdateGroupMember(groupId, groupMember);
    }

    /**
     * Forwards the notice to the listener held by the singleton, and does nothing when none is
     * set.
     */
    private void notify(DemoGroupNotice system) {
        if (getHelper().mListener != null) {
            getHelper().mListener.onPushGroupNoticeMessage(system);
        }
    }


    /**
     * handleGroupNoticeMessage passes a NoticeSystemMessage here, so that type has to be usable as
     * a DemoGroupNotice.
     */
    public interface OnPushGroupNoticeMessageListener {
        void onPushGroupNoticeMessage(DemoGroupNotice system);
    }

    /**
     * Gathers the fields of a text message through chained setters. Any field that is never set
     * keeps its Java default (null, 0 or false) when build runs.
     */
    public static class TextMessageBuilder {
        private String text;
        private String sessionId;
        private String msgId;
        private ECMessage.MessageStatus msgStatus;
        private long msgTime;
        private String from;
        private String userData;
        private ECMessage.Direction direction;
        private boolean isRead;

        public TextMessageBuilder(String text) {
            this.text = text;
        }

        public TextMessageBuilder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public TextMessageBuilder setMsgId(String msgId) {
            this.msgId = msgId;
            return this;
        }

        public TextMessageBuilder setMsgStatus(ECMessage.MessageStatus msgStatus) {
            this.msgStatus = msgStatus;
            return this;
        }

        public TextMessageBuilder setMsgTime(long msgTime) {
            this.msgTime = msgTime;
            return this;
        }

        public TextMessageBuilder setFrom(String from) {
            this.from = from;
            return this;
        }

        public TextMessageBuilder setUserData(String userData) {
            this.userData = userData;
            return this;
        }

        public TextMessageBuilder setDirection(ECMessage.Direction direction) {
            this.direction = direction;
            return this;
        }

        public TextMessageBuilder setRead(boolean read) {
            isRead = read;
            return this;
        }

        public ECMessage build() {
            // Each build call creates a new TXT message from the builder's current fields, so one
            // builder could produce several messages.
            ECMessage ecMessage = ECMessage.createECMessage(ECMessage.Type.TXT);
            ecMessage.setSessionId(sessionId);
            ecMessage.setMsgId(msgId);
            ecMessage.setMsgStatus(msgStatus);
            ecMessage.setMsgTime(msgTime);
            ecMessage.setFrom(from);
            ecMessage.setIsRead(isRead);
            ecMessage.setUserData(userData);
            ECTextMessageBody sBody = new ECTextMessageBody(text);
            ecMessage.setBody(sBody);
            ecMessage.setDirection(direction);
            return ecMessage;
        }
    }
}

/*
 * Filters pushed messages by version before handing them to a core dispatcher. The latest
 * non-repeat push version is kept locally so back-to-back duplicates are dropped. Versions at or
 * below the one held by NotifyVersionHolder are checked for staleness or repeats. Surviving type
 * 28 pushes are passed on as bare versions, and other types are parsed into a PendingMessage and
 * dispatched. Pushes without a version are dispatched only for a fixed set of types. destroy
 * releases the dispatcher and clears the field.
 */
package com.yuntongxun.ecsdk.core.notify;

import android.content.Context;

import com.yuntongxun.ecsdk.core.MessageParser;
import com.yuntongxun.ecsdk.core.NotifyVersionHolder;
import com.yuntongxun.ecsdk.core.PendingMessage;
import com.yuntongxun.ecsdk.core.log.Logger;

public class MessageVersionHandler implements MessageReceiver {

    private static final String TAG = Logger.getTag(MessageVersionHandler.class);
    /**
     * -1 means no push has been seen yet. Only the version of the latest non-repeat push is kept,
     * so only consecutive duplicates are caught: the sequence 5, 6, 5 lets the second 5 through.
     */
    private int lastVersion = -1;
    protected CoreDispatcher coreDispatcher;


    public MessageVersionHandler(Context context) {
        this.coreDispatcher = new DefaultCoreDispatcher(context);
    }

    @Override
    public final void start() {
        if(this.coreDispatcher != null) {
            this.coreDispatcher.start();
        }
    }

    @Override
    public final void setServerMsgVersion(int version, int last) {
        if (this.coreDispatcher != null) {
            this.coreDispatcher.setServerMsgVersion(version, last);
        } else {
            Logger.error(TAG, "[setServerMsgVersion] error mCoreMsgDispatcher = null");
        }
    }

    @Override
    public final void onSyncMessageResult(int statusCode, String pushMsg) {
        if (this.coreDispatcher != null) {
            this.coreDispatcher.onSyncMessageResult(statusCode, pushMsg);
        } else {
            Logger.error(TAG, "[onSyncMessageResult] error :" + statusCode + " ,result:" + pushMsg);
        }
    }

    @Override
    public final void onReceive(int type, String pushMsg, int version) {
        //忽略与上次相同版本的重复推送
        boolean isRepeat = false;
        if (lastVersion != -1) {
            if (version == lastVersion) {
                isRepeat = true;
            }
        }
        if (!isRepeat) {
            lastVersion = version;
        }

        if (isRepeat) {
            Logger.debug(TAG, "[onReceive] receive repeat version :" + version);
            return;
        }
        boolean ignoreResult = false;
        // Versions above the stored one skip these checks and go straight to dispatch. With a
        // stored version of 100, a push at 40 is 60 behind, so it is reported to the dispatcher as
        // ignored and dropped. A push at 80 is only 20 behind; it is dropped if it is type 28, or
        // if the dispatcher already has its message id and sequence.
        if (version <= NotifyVersionHolder.getInstance().getVersion()) {
            if ((NotifyVersionHolder.getInstance().getVersion() - version)
                    >= 50) {
                // 推送的版本小于当前版本 则消息可能重复 忽略
                Logger.debug(TAG, "[onReceive] receive invalid version :" + version);
                coreDispatcher.ignoreVersion(version);
                ignoreResult = true;
            }else{
                switch (type){
                    case 28:
                        ignoreResult = true;
                        break;
                    default:
                        // A push that fails to parse here is not counted as a repeat. The parse
                        // below then fails again, and that failure is what gets logged.
                        PendingMessage pendingMessage = MessageParser.parse(pushMsg);
                        if (pendingMessage != null ){
                            boolean repeat = coreDispatcher.isRepeatMessage(
                                    pendingMessage.messageId,pendingMessage.sequence);

                            if(repeat){
                                Logger.debug(TAG, "[onReceive] receive repeat version :" + version);
                                ignoreResult = true;
                            }
                        }
                        break;
                }
            }
            if(ignoreResult){
                Logger.warn(TAG, "ignore version %d " , version);
                return;
            }
        }

        // Type 28 carries only a version number and is passed on as such. Every other type must
        // carry a parsable message body.
        switch (type) {
            case 28:
                Logger.debug(TAG, "[onReceiveMessageVersion] version:" + version);
                coreDispatcher.onReceiveMessageVersion(version);
                break;
            default:
                PendingMessage pendingMessage = MessageParser.parse(pushMsg);
                if (pendingMessage == null) {
                    Logger.error(TAG, "[onReceiveMessage] parser pushMsg error , then ignore.");
                    return;
                }
                // true marks the message as versioned, unlike onReceiveNoVersionMessage, which
                // passes false.
                coreDispatcher.dispatchPendingMessage(pendingMessage, true);
                break;
        }
    }

    @Override
    public final void onReceiveNoVersionMessage(String pushMsg) {
        PendingMessage pendingMessage = MessageParser.parse(pushMsg);
        if (pendingMessage == null) {
            Logger.error(TAG, "[onReceiveNoVersionMessage] parser pushMsg error , then ignore.");
            return;
        }

        // Only these ten types are accepted without a version. Any other type is logged and
        // dropped.
        if (pendingMessage.type != 26
                && pendingMessage.type != 12
                && pendingMessage.type != 1
                && pendingMessage.type != 2
                && pendingMessage.type != 3
                && pendingMessage.type != 4
                && pendingMessage.type != 5
                && pendingMessage.type != 6
                && pendingMessage.type != 7
                && pendingMessage.type != 8) {
            Logger.error(TAG, "[onReceiveNoVersionMessage] found unsupport no version message, then ignore.");
            return;
        }

        coreDispatcher.dispatchPendingMessage(pendingMessage, false);

    }

    @Override
    public final int getMessageVersion() {
        int version = NotifyVersionHolder.getInstance().getVersion();
        // A negative stored version is reported as 0, so callers never see a value below zero.
        if (version < 0) {
            version = 0;
        }
        Logger.debug(TAG, "report message version %d", version);
        return version;
    }

    @Override
    public final void destroy() {
        Logger.debug(TAG, "destroy");
        // Clearing the field makes a second destroy do nothing. It also makes start,
        // setServerMsgVersion and onSyncMessageResult skip or log instead of reaching a destroyed
        // dispatcher.
        if(coreDispatcher != null) {
            coreDispatcher.destroy();
            coreDispatcher = null;
        }
    }
}

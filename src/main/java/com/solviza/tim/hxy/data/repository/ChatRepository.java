/*
 * Wraps chat features from two sources. One is the ECDevice and ECChatManager SDK, whose results
 * arrive through SDK listeners. The other is REST calls on an IMCommService built by
 * RetrofitClient, which run on the IO scheduler and are delivered on the Android main thread.
 * Every method reports through one ApiCallback carrying ApiResult.success or ApiResult.error, and
 * each Rx subscription goes to addDisposable from BaseRepository. After a pin or mute change
 * succeeds, a JSON command message is sent to the current user's id.
 */
package com.solviza.tim.hxy.data.repository;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.solviza.tim.common.CCPAppManager;
import com.solviza.tim.hxy.bean.CmdDisturbFlag;
import com.solviza.tim.hxy.bean.CmdTopFlag;
import com.solviza.tim.hxy.bean.MuteStatus;
import com.solviza.tim.hxy.bean.ReadStatus;
import com.solviza.tim.hxy.data.RetrofitClient;
import com.solviza.tim.hxy.data.base.ApiCallback;
import com.solviza.tim.hxy.data.base.ApiResponse1;
import com.solviza.tim.hxy.data.base.ApiResult;
import com.solviza.tim.hxy.data.base.BaseFunction;
import com.solviza.tim.hxy.data.base.BaseRepository;
import com.solviza.tim.hxy.data.base.ThrowableConsumer;
import com.solviza.tim.hxy.data.service.IMCommService;
import com.solviza.tim.hxy.util.log.LogUtils;
import com.solviza.tim.ui.SDKCoreHelper;
import com.solviza.tim.ui.chatting.IMChattingHelper;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECDeviceType;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECMultiDeviceState;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatRepository extends BaseRepository {

    /**
     * Retrofit proxy created once in the constructor and shared by every REST method here.
     */
    private IMCommService IMCommService;

    public ChatRepository() {
        IMCommService = RetrofitClient.getInstance().createIMService(IMCommService.class);
    }

    /**
     * 会话置顶与取消置顶
     *
     * @param sessionId 会话ID
     * @param isTop     true:置顶，false:取消置顶
     */
    public void setSessionToTop(String sessionId, boolean isTop, final ApiCallback<String> callback) {
        // When the helper has no chat manager, the not-logged-in error is reported and no SDK call
        // is made. getSessionTopList and setReadStatus use the same guard.
        ECChatManager chatManager = SDKCoreHelper.getECChatManager();
        if (chatManager == null) {
            callback.onCallback(ApiResult.<String>error("未登录"));
            return;
        }

        chatManager.setSessionToTop(sessionId, isTop, new ECChatManager.OnSetContactToTopListener() {
            @Override
            public void onSetContactResult(final ECError error, final String contact) {
                if (isSuccess(error)) {
                    // The callback fires before the command message is built and sent, so it
                    // reports the SDK result whatever happens inside sendCmdMessage.
                    callback.onCallback(ApiResult.<String>success(contact));
                    CmdTopFlag cmdTop = new CmdTopFlag();
                    cmdTop.setNewstype("topFlag");
                    // The flag is "yes" for pinning and "no" for unpinning. It is serialized with
                    // fastjson together with newstype "topFlag" and the session id.
                    String topFlag = isTop ? "yes" : "no";
                    cmdTop.setTopFlag(topFlag);
                    cmdTop.setSessionId(sessionId);
                    IMChattingHelper.sendCmdMessage(CCPAppManager.getUserId(), JSON.toJSONString(cmdTop));
                } else {
                    callback.onCallback(ApiResult.<String>error(getErrorString(error)));
                }
            }
        });
    }

    /**
     * 会话免打扰设置
     *
     * @param sessionId 会话ID
     * @param noDisturb true:开启免打扰，false:关闭免打扰
     */
    public void setNoDisturb(String sessionId, boolean noDisturb, final ApiCallback<String> callback) {
        // There is no chat-manager check here, and success is judged only by errorCode being 200,
        // not by isSuccess.
        ECDevice.setMuteNotification(sessionId, noDisturb, new ECDevice.OnSetDisturbListener() {
            @Override
            public void onResult(ECError ecError) {
                if (ecError.errorCode == 200) {
                    callback.onCallback(ApiResult.<String>success(sessionId));
                    CmdDisturbFlag cmdDisturb = new CmdDisturbFlag();
                    cmdDisturb.setNewstype("disturbFlag");
                    // Same command pattern as setSessionToTop, with newstype "disturbFlag" and
                    // "yes" meaning muting is on.
                    String disturbFlag = noDisturb ? "yes" : "no";
                    cmdDisturb.setDisturbFlag(disturbFlag);
                    cmdDisturb.setSessionId(sessionId);
                    IMChattingHelper.sendCmdMessage(CCPAppManager.getUserId(), JSON.toJSONString(cmdDisturb));
                } else {
                    callback.onCallback(ApiResult.<String>error(getErrorString(ecError)));
                }
            }
        });
    }

    public void queryGroup(Map<String, Object> params, final ApiCallback<Object> callback) {
        // The mapped result is not passed on: the callback is invoked only when the request or the
        // mapping fails.
        Disposable disposable = IMCommService.queryGroup(params)
                .map(new BaseFunction<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                    }
                }, new ThrowableConsumer() {
                    @Override
                    public void onError(String message) {
                        callback.onCallback(ApiResult.<Object>error(message));
                    }
                });
        addDisposable(disposable);
    }

    public void getDisturbList(Map<String, Object> params, final ApiCallback<List<String>> callback) {
        // The list produced by BaseFunction reaches the callback as is. Failures arrive as a
        // message through ThrowableConsumer.
        Disposable disposable = IMCommService.getDisturb(params)
                .map(new BaseFunction<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<String>>() {
                    @Override
                    public void accept(List<String> disturbList) throws Exception {
                        callback.onCallback(ApiResult.success(disturbList));
                    }
                }, new ThrowableConsumer() {
                    @Override
                    public void onError(String message) {
                        callback.onCallback(ApiResult.<List<String>>error(message));
                    }
                });
        addDisposable(disposable);
    }


    /**
     * 获取置顶会话列表
     */
    public void getSessionTopList(final ApiCallback<String[]> callback) {
        ECChatManager chatManager = SDKCoreHelper.getECChatManager();
        if (chatManager == null) {
            callback.onCallback(ApiResult.<String[]>error("未登录"));
            return;
        }

        // The session array is handed to the callback unchanged, with no copying or filtering.
        chatManager.getSessionsOfTop(new ECChatManager.OnGetSessionsOfTopListener() {
            @Override
            public void onGetSessionsOfTopResult(ECError error, String[] strings) {
                if (isSuccess(error)) {
                    callback.onCallback(ApiResult.<String[]>success(strings));
                } else {
                    callback.onCallback(ApiResult.<String[]>error(getErrorString(error)));
                }
            }
        });
    }

    public void getReadStatus(String msgId, long version, String userName, int type, int pageNo, int pageSize, final ApiCallback<ApiResponse1<List<ReadStatus>>> callback) {
        Map<String, Object> params = new HashMap<>();
        // The lookup is keyed by version when it is positive, otherwise by msgId, so the two are
        // never sent together. For example, version 0 sends msgId, while version 5 sends version 5
        // and leaves msgId out.
        if (version > 0) {
            params.put("version", version);//消息版本号
        } else {
            params.put("msgId", msgId);
        }
        params.put("userName", userName);//当前登录用户
        params.put("type", type);
        params.put("pageNo", pageNo);//页号
        params.put("pageSize", pageSize);//每页数据量
        // isReturnList is fixed at 1 on every call.
        params.put("isReturnList", 1);//是否返回列表

        // No BaseFunction here: the raw ApiResponse1 is checked inside the consumer. RxJava routes
        // an exception thrown there to the error consumer, so a null reply or a status code other
        // than "000000" comes back as ApiResult.error with that message.
        Disposable disposable = IMCommService.getReadStatus(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ApiResponse1<List<ReadStatus>>>() {
                    @Override
                    public void accept(ApiResponse1<List<ReadStatus>> apiResponse) throws Exception {
                        if (apiResponse == null) {
                            throw new Exception("服务异常");
                        } else if (!"000000".equals(apiResponse.getStatusCode())) {
                            throw new Exception(apiResponse.getStatusMsg());
                        }
                        callback.onCallback(ApiResult.success(apiResponse));
                    }
                }, new ThrowableConsumer() {
                    @Override
                    public void onError(String message) {
                        callback.onCallback(ApiResult.<ApiResponse1<List<ReadStatus>>>error(message));
                    }
                });
        addDisposable(disposable);
    }

    /**
     * 已读回执
     *
     * @param callback 成功为消息msgId
     */
    public void setReadStatus(ECMessage message, final ApiCallback<String> callback) {
        ECChatManager chatManager = SDKCoreHelper.getECChatManager();
        if (chatManager == null) {
            callback.onCallback(ApiResult.<String>error("未登录"));
            return;
        }

        chatManager.readMessage(message, new ECChatManager.OnReadMessageListener() {
            @Override
            public void onReadMessageResult(ECError error, ECMessage message) {
                // Error code 580034 counts as success as well. Both outcomes report the msgId of
                // the message passed to the listener, which shadows the method parameter of the
                // same name.
                if (isSuccess(error) || error.errorCode == 580034) {
                    callback.onCallback(ApiResult.<String>success(message.getMsgId()));
                } else {
                    // Only the error code is logged; the callback still gets the text from
                    // getErrorString.
                    LogUtils.log("readMessage = " + error.errorCode);
                    callback.onCallback(ApiResult.<String>error(getErrorString(error)));
                }
            }
        });
    }

    public void getMsgMute(String username, final ApiCallback<Boolean> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("userName", username);
        Disposable disposable = IMCommService.getMsgMute(params)
                .map(new Function<MuteStatus, Boolean>() {
                    @Override
                    public Boolean apply(MuteStatus muteStatus) throws Exception {
                        // A null reply or a status code other than "000000" becomes an exception
                        // that ends in the error callback.
                        if (muteStatus == null) {
                            throw new Exception("服务异常");
                        } else if (!"000000".equals(muteStatus.getStatusCode())) {
                            throw new Exception(muteStatus.getStatusMsg());
                        }
                        // Mute reads as true only when state equals "1". Any other value, null
                        // included, gives false.
                        return TextUtils.equals(muteStatus.getState(), "1");
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        callback.onCallback(ApiResult.success(aBoolean));
                    }
                }, new ThrowableConsumer() {
                    @Override
                    public void onError(String message) {
                        callback.onCallback(ApiResult.<Boolean>error(message));
                    }
                });
        addDisposable(disposable);
    }

    public void setMsgMute(String username, String state, String type, final ApiCallback<Boolean> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("userName", username);
        params.put("state", state);
        params.put("type", type);

        Disposable disposable = IMCommService.setMsgMute(params)
                .map(new Function<MuteStatus, Boolean>() {
                    @Override
                    public Boolean apply(MuteStatus muteStatus) throws Exception {
                        if (muteStatus == null) {
                            throw new Exception("服务异常");
                        } else if (!"000000".equals(muteStatus.getStatusCode())) {
                            throw new Exception(muteStatus.getStatusMsg());
                        }
                        // This map only validates: once the status is "000000" it always emits
                        // true, and failures take the error path instead.
                        return true;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        callback.onCallback(ApiResult.success(aBoolean));
                    }
                }, new ThrowableConsumer() {
                    @Override
                    public void onError(String message) {
                        callback.onCallback(ApiResult.<Boolean>error(message));
                    }
                });
        addDisposable(disposable);
    }

    public void getLoginStatus(final ApiCallback<Boolean> callback) {
        ECDevice.getOnlineMultiDevice(new ECDevice.OnGetOnlineMultiDeviceListener() {
            @Override
            public void onGetOnlineMultiDevice(ECError ecError, ECMultiDeviceState... ecMultiDeviceStates) {
                // A successful reply with a null device array still goes to the error branch.
                if (isSuccess(ecError) && ecMultiDeviceStates != null) {
                    boolean isPcOrWebOnline = false;
                    // Only the first WEB-type entry is read, and the loop stops there. With no
                    // such entry the reported value stays false.
                    for (ECMultiDeviceState state : ecMultiDeviceStates) {
                        if (state.getDeviceType() == ECDeviceType.WEB) {
                            isPcOrWebOnline = state.isOnline();
                            break;
                        }
                    }
                    callback.onCallback(ApiResult.success(isPcOrWebOnline));
                } else {
                    callback.onCallback(ApiResult.<Boolean>error(getErrorString(ecError)));
                }
            }
        });
    }
}

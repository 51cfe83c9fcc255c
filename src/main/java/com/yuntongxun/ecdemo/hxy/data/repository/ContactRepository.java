/*
 * Wraps two contact operations: fetching a person's extra profile data through the IM REST
 * service, and setting do-not-disturb through the ECDevice SDK. Both operations report back
 * through an ApiCallback, as either a success or an error message. The network fetch runs on the
 * io scheduler and delivers results on the Android main thread. Its subscription is tracked, so
 * onClear from BaseRepository cancels it.
 */
package com.yuntongxun.ecdemo.hxy.data.repository;

import android.text.TextUtils;

import com.yuntongxun.ecdemo.bean.ContactInfo;
import com.yuntongxun.ecdemo.hxy.data.RetrofitClient;
import com.yuntongxun.ecdemo.hxy.data.base.ApiCallback;
import com.yuntongxun.ecdemo.hxy.data.base.ApiResult;
import com.yuntongxun.ecdemo.hxy.data.base.BaseRepository;
import com.yuntongxun.ecdemo.hxy.data.base.ThrowableConsumer;
import com.yuntongxun.ecdemo.hxy.data.service.ContactService;
import com.yuntongxun.ecdemo.storage.ConversationSqlManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

/**
 * 联系人数据获取
 */
public class ContactRepository extends BaseRepository {

    private ContactService contactService;

    public ContactRepository() {
        // Built through createIMService, so its requests start with restBaseUrl and
        // BaseInterceptor signs them.
        this.contactService = RetrofitClient.getInstance().createIMService(ContactService.class);
    }

    /**
     * 获取个人账号的其它信息
     *
     * @param params   请求参数
     * @param callback
     */
    public void getPersonInfo(Map<String, Object> params, ApiCallback<ContactInfo> callback) {
        Disposable disposable = contactService.getPersonInfo(params)
                .map(new Function<ContactInfo, ContactInfo>() {
                    @Override
                    public ContactInfo apply(ContactInfo contactInfo) throws Exception {
                        // This repeats BaseFunction's check on ContactInfo itself, because this
                        // response carries its status code and message directly instead of
                        // wrapping a result.
                        if (contactInfo == null) {
                            throw new Exception(SERVER_ERROR);
                        }
                        if (!IM_SUCCESS_CODE.equals(contactInfo.getStatusCode())) {
                            throw new Exception(contactInfo.getStatusMsg());
                        }
                        return contactInfo;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ContactInfo>() {
                    @Override
                    public void accept(ContactInfo contactInfo) throws Exception {
                        callback.onCallback(ApiResult.success(contactInfo));
                    }
                }, new ThrowableConsumer() {
                    @Override
                    public void onError(String errorMsg) {
                        // The message has already been mapped by ThrowableConsumer, for example to
                        // the timeout text for a SocketTimeoutException.
                        callback.onCallback(ApiResult.error(errorMsg));
                    }
                });
        // Tracking lets onClear stop a pending fetch, so the callback does not run after the owner
        // is cleared.
        addDisposable(disposable);
    }

    /**
     * 设置免打扰
     *
     * @param contactsId 账号
     * @param noDisturb  设置免打扰
     * @param callback
     */
    public void setMessageNotify(String contactsId, boolean noDisturb, ApiCallback<String> callback) {
        // The SDK reports through its listener and gives back no disposable, so onClear cannot
        // cancel this request.
        ECDevice.setMuteNotification(contactsId, noDisturb, new ECDevice.OnSetDisturbListener() {
            @Override
            public void onResult(ECError ecError) {
                // Only error code 200 counts as success. The local session flag is then written
                // before the callback runs: 2 when muted, 1 otherwise, so noDisturb true stores 2.
                if (ecError.errorCode == 200) {
                    // 更新数据库免打扰状态
                    ConversationSqlManager.updateSessionIdNotify(noDisturb ? 2 : 1, contactsId);
                    callback.onCallback(ApiResult.success(contactsId));
                } else {
                    // If the SDK returns an empty message, the generic request-failed text is used
                    // instead.
                    String error = TextUtils.isEmpty(ecError.errorMsg) ? REQUEST_ERROR : ecError.errorMsg;
                    callback.onCallback(ApiResult.error(error));
                }
            }
        });
    }
}

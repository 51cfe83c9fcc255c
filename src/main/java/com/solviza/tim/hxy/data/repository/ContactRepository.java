/*
 * Fetches one contact's details through a ContactService Retrofit proxy, checks the reply and
 * passes the ContactInfo to an ApiCallback on the main thread. The request runs on the IO
 * scheduler, and the subscription is registered with addDisposable from BaseRepository.
 */
package com.solviza.tim.hxy.data.repository;

import com.solviza.tim.bean.ContactInfo;
import com.solviza.tim.hxy.data.RetrofitClient;
import com.solviza.tim.hxy.data.base.ApiCallback;
import com.solviza.tim.hxy.data.base.ApiResult;
import com.solviza.tim.hxy.data.base.BaseRepository;
import com.solviza.tim.hxy.data.base.ThrowableConsumer;
import com.solviza.tim.hxy.data.service.ContactService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class ContactRepository extends BaseRepository {

    private ContactService contactService;

    public ContactRepository() {
        contactService = RetrofitClient.getInstance().createIMService(ContactService.class);
    }

    /**
     * params go to the service unchanged, so the caller supplies every key.
     */
    public void getPersonInfo(Map<String, Object> params, final ApiCallback<ContactInfo> callback) {
        Disposable disposable = contactService.getPersonInfo(params)
                .map(new Function<ContactInfo, ContactInfo>() {
                    @Override
                    public ContactInfo apply(ContactInfo topsPerResp) throws Exception {
                        // A null reply or a status code other than "000000" becomes an exception.
                        // Its message, either the fixed service-error text or the server's
                        // statusMsg, reaches ThrowableConsumer and then the callback as
                        // ApiResult.error.
                        if (topsPerResp == null) {
                            throw new Exception("服务异常");
                        } else if (!"000000".equals(topsPerResp.getStatusCode())) {
                            throw new Exception(topsPerResp.getStatusMsg());
                        }
                        return topsPerResp;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ContactInfo>() {
                    @Override
                    public void accept(ContactInfo contactInfo) throws Exception {
                        // The checked ContactInfo object is delivered itself, including its status
                        // fields.
                        callback.onCallback(ApiResult.success(contactInfo));
                    }
                }, new ThrowableConsumer() {
                    @Override
                    public void onError(String message) {
                        callback.onCallback(ApiResult.<ContactInfo>error(message));
                    }
                });
        addDisposable(disposable);
    }
}

/*
 * Loads organisation-directory data from an HTTP service and flattens each response into a list of
 * OrgBean rows for the caller. Both requests follow the same RxJava path. A map step on the io
 * scheduler checks the OrgResponse envelope against the string result code "0", rewrites login ids
 * with the caller's prefix and wraps each entry in an OrgBean. The result or error then reaches
 * the ApiCallback on the main thread. Any exception thrown in the map step, including the
 * validation failures, ends in the error consumer.
 */
package com.yuntongxun.ecdemo.hxy.data.repository;

import com.yuntongxun.ecdemo.hxy.bean.OrgBean;
import com.yuntongxun.ecdemo.hxy.bean.OrgData;
import com.yuntongxun.ecdemo.hxy.bean.OrgGroup;
import com.yuntongxun.ecdemo.hxy.bean.OrgMyPerson;
import com.yuntongxun.ecdemo.hxy.bean.OrgPerson;
import com.yuntongxun.ecdemo.hxy.data.RetrofitClient;
import com.yuntongxun.ecdemo.hxy.data.base.ApiCallback;
import com.yuntongxun.ecdemo.hxy.data.base.ApiResult;
import com.yuntongxun.ecdemo.hxy.data.base.BaseRepository;
import com.yuntongxun.ecdemo.hxy.data.base.OrgResponse;
import com.yuntongxun.ecdemo.hxy.data.base.ThrowableConsumer;
import com.yuntongxun.ecdemo.hxy.data.service.OrgService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrgRepository extends BaseRepository {

    /**
     * Compared with equals against ResultCode, so the code must be exactly the string "0". A null
     * ResultCode also counts as failure.
     */
    private static final String SUCCESS_CODE = "0";

    private OrgService orgService;

    /**
     * Creates the OrgService once per repository through the shared RetrofitClient's
     * createHXYService.
     */
    public OrgRepository() {
        this.orgService = RetrofitClient.getInstance().createHXYService(OrgService.class);
    }

    /**
     * Fetches persons and groups for the query in map. The same map must also hold an Integer
     * under "layer", and every returned row is tagged with that value.
     */
    public void getOrgList(Map<String, Object> map, final String prefix, final ApiCallback<List<OrgBean>> callback) {
        Disposable disposable = orgService.getOrgList(map)
                .map(new Function<OrgResponse<OrgData>, List<OrgBean>>() { //预处理
                    @Override
                    public List<OrgBean> apply(OrgResponse<OrgData> response) throws Exception {
                        // A null body or a missing Data becomes the generic system-error message,
                        // while a code other than "0" passes on the server's ResultMsg.
                        if (response == null) {
                            throw new Exception("系统异常");
                        } else if (!SUCCESS_CODE.equals(response.ResultCode)) {
                            throw new Exception(response.ResultMsg);
                        } else if (response.Data == null) {
                            throw new Exception("系统异常");
                        }

                        List<OrgBean> list = new ArrayList<>();
                        // This is an unboxing cast. A missing "layer" key throws
                        // NullPointerException and a non-Integer value throws ClassCastException,
                        // and RxJava's map sends either one to the error callback.
                        int layer = (int) map.get("layer");
                        // Persons are added before groups, so the list holds all persons followed
                        // by all groups. Either array may be null and is then skipped.
                        if (response.Data.person != null) {
                            for (OrgPerson orgPerson : response.Data.person) {
                                // Changes the response object in place, so the OrgPerson inside
                                // the bean carries the prefixed id. For example, prefix "x" and
                                // login id "42" give "x42".
                                orgPerson.setLoginId(prefix + orgPerson.getLoginId());
                                OrgBean orgBean = new OrgBean();
                                orgBean.layer = layer;
                                orgBean.isGroup = false;
                                orgBean.orgPerson = orgPerson;
                                list.add(orgBean);
                            }
                        }
                        if (response.Data.group != null) {
                            for (OrgGroup orgGroup : response.Data.group) {
                                // Group rows set isGroup true and fill orgGroup, leaving orgPerson
                                // unset; person rows do the opposite.
                                OrgBean orgBean = new OrgBean();
                                orgBean.layer = layer;
                                orgBean.isGroup = true;
                                orgBean.orgGroup = orgGroup;
                                list.add(orgBean);
                            }
                        }
                        return list;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<OrgBean>>() {
                    @Override
                    public void accept(List<OrgBean> orgBeans) throws Exception {
                        callback.onCallback(ApiResult.success(orgBeans));
                    }
                }, new ThrowableConsumer() {
                    @Override
                    public void onError(String error) {
                        callback.onCallback(ApiResult.<List<OrgBean>>error(error));
                    }
                });
        // Registers the subscription with BaseRepository through addDisposable.
        addDisposable(disposable);
    }


    /**
     * Fetches the portal contact list. Unlike getOrgList, a null Data is not an error here and
     * yields an empty list. The rows keep the default layer and isGroup values.
     */
    public void getPortalContactList(Map<String, Object> map, final String prefix, final ApiCallback<List<OrgBean>> callback) {
        Disposable disposable = orgService.getPortalContactList(map)
                .map(new Function<OrgResponse<List<OrgMyPerson>>, List<OrgBean>>() { // 预处理检测是否为正确返回以及取出正确返回结果
                    @Override
                    public List<OrgBean> apply(OrgResponse<List<OrgMyPerson>> response) throws Exception {
                        if (response == null) {
                            throw new Exception("系统异常");
                        } else if (!SUCCESS_CODE.equals(response.ResultCode)) {
                            throw new Exception(response.ResultMsg);
                        }

                        List<OrgBean> list = new ArrayList<>();
                        if (response.Data != null) {
                            for (OrgMyPerson orgMyPerson : response.Data) {
                                // Keeps the part before the first "@" and puts prefix in front of
                                // it: "42@host" with prefix "x" becomes "x42", and an id without
                                // "@" is kept whole. A null login id throws here and reaches the
                                // error callback.
                                String loginId = orgMyPerson.getLoginId().split("@")[0];
                                orgMyPerson.setLoginId(prefix + loginId);
                                OrgBean orgBean = new OrgBean();
                                orgBean.orgMyPerson = orgMyPerson;
                                list.add(orgBean);
                            }
                        }
                        return list;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<OrgBean>>() {
                    @Override
                    public void accept(List<OrgBean> list) throws Exception {
                        callback.onCallback(ApiResult.success(list));
                    }
                }, new ThrowableConsumer() {
                    @Override
                    public void onError(String error) {
                        callback.onCallback(ApiResult.<List<OrgBean>>error(error));
                    }
                });
        addDisposable(disposable);
    }


}

package com.solviza.tim.hxy.data.repository;

import com.solviza.tim.hxy.bean.OrgBean;
import com.solviza.tim.hxy.bean.OrgData;
import com.solviza.tim.hxy.bean.OrgGroup;
import com.solviza.tim.hxy.bean.OrgMember;
import com.solviza.tim.hxy.bean.OrgMyPerson;
import com.solviza.tim.hxy.bean.OrgPerson;
import com.solviza.tim.hxy.data.RetrofitClient;
import com.solviza.tim.hxy.data.base.ApiCallback;
import com.solviza.tim.hxy.data.base.ApiResult;
import com.solviza.tim.hxy.data.base.BaseRepository;
import com.solviza.tim.hxy.data.base.OrgResponse;
import com.solviza.tim.hxy.data.base.ThrowableConsumer;
import com.solviza.tim.hxy.data.service.OrgService;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The organisation directory: departments and people of a parent code, the user's own contacts,
 * search and a person's details. Login ids get the IM account prefix, so members can be chatted
 * with. ResultCode "0" is success; any other fails with the server's ResultMsg.
 */
public class OrgRepository extends BaseRepository {

    private static final String SUCCESS_CODE = "0";

    private final OrgService orgService;

    public OrgRepository() {
        this.orgService = RetrofitClient.getInstance().createHXYService(OrgService.class);
    }

    private static <T> T check(OrgResponse<T> response) throws Exception {
        if (response == null) {
            throw new Exception(SERVER_ERROR);
        } else if (!SUCCESS_CODE.equals(response.ResultCode)) {
            throw new Exception(response.ResultMsg);
        }
        return response.Data;
    }

    private <T> void run(Observable<T> observable, final ApiCallback<T> callback) {
        Disposable disposable = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<T>() {
                    @Override
                    public void accept(T t) {
                        callback.onCallback(ApiResult.success(t));
                    }
                }, new ThrowableConsumer() {
                    @Override
                    public void onError(String error) {
                        callback.onCallback(ApiResult.<T>error(error));
                    }
                });
        addDisposable(disposable);
    }

    /** The departments and people under params' ParentCode, at params' layer. */
    public void getOrgList(final Map<String, Object> params, final String prefix, ApiCallback<List<OrgBean>> callback) {
        run(orgService.getOrgList(params).map(new Function<OrgResponse<OrgData>, List<OrgBean>>() {
            @Override
            public List<OrgBean> apply(OrgResponse<OrgData> response) throws Exception {
                OrgData data = check(response);
                if (data == null) {
                    throw new Exception(SERVER_ERROR);
                }
                int layer = params.get("layer") instanceof Integer ? (Integer) params.get("layer") : 0;
                List<OrgBean> list = new ArrayList<>();
                if (data.person != null) {
                    for (OrgPerson person : data.person) {
                        person.setLoginId(prefix + person.getLoginId());
                        OrgBean bean = new OrgBean();
                        bean.layer = layer;
                        bean.orgMember = person.getOrgMember();
                        list.add(bean);
                    }
                }
                if (data.group != null) {
                    for (OrgGroup group : data.group) {
                        OrgBean bean = new OrgBean();
                        bean.layer = layer;
                        bean.isGroup = true;
                        bean.orgGroup = group;
                        list.add(bean);
                    }
                }
                return list;
            }
        }), callback);
    }

    /** The user's own contacts (params' UserCode); their login ids lose the mail domain. */
    public void getPortalContactList(Map<String, Object> params, final String prefix, ApiCallback<List<OrgBean>> callback) {
        run(orgService.getPortalContactList(params).map(new Function<OrgResponse<List<OrgMyPerson>>, List<OrgBean>>() {
            @Override
            public List<OrgBean> apply(OrgResponse<List<OrgMyPerson>> response) throws Exception {
                List<OrgMyPerson> data = check(response);
                List<OrgBean> list = new ArrayList<>();
                if (data != null) {
                    for (OrgMyPerson person : data) {
                        person.setLoginId(prefix + person.getLoginId().split("@")[0]);
                        OrgBean bean = new OrgBean();
                        bean.orgMember = person.getOrgMember();
                        list.add(bean);
                    }
                }
                return list;
            }
        }), callback);
    }

    /** The people whose name or login id contains params' search. */
    public void searchContact(Map<String, Object> params, final String prefix, ApiCallback<List<OrgMember>> callback) {
        run(orgService.searchContact(params).map(new Function<OrgResponse<List<OrgPerson>>, List<OrgMember>>() {
            @Override
            public List<OrgMember> apply(OrgResponse<List<OrgPerson>> response) throws Exception {
                List<OrgPerson> data = check(response);
                List<OrgMember> list = new ArrayList<>();
                if (data != null) {
                    for (OrgPerson person : data) {
                        person.setLoginId(prefix + person.getLoginId());
                        list.add(person.getOrgMember());
                    }
                }
                return list;
            }
        }), callback);
    }

    /** The details of the person with the login id; the member gets the IM account imUserId. */
    public void getPersonDetailByLoginId(String loginId, final String imUserId, ApiCallback<OrgMember> callback) {
        Map<String, Object> params = new java.util.HashMap<>();
        params.put("loginId", loginId);
        run(orgService.getPersonDetailByLoginId(params).map(new Function<OrgResponse<OrgPerson>, OrgMember>() {
            @Override
            public OrgMember apply(OrgResponse<OrgPerson> response) throws Exception {
                OrgPerson person = check(response);
                if (person == null) {
                    throw new Exception(NO_DATA);
                }
                person.setLoginId(imUserId);
                return person.getOrgMember();
            }
        }), callback);
    }
}

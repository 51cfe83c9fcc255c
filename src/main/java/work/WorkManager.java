/*
 * Wraps the work HTTP endpoints in callback-style calls on one shared instance. Each call reads
 * login state through SPUtils and gets a WorkService from EpassBaseSDK. It then runs the
 * Observable on the io scheduler and delivers the result on the Android main thread through an
 * observer that forwards to the caller's ApiResultCallBack. verifyJwt and getApplicationList check
 * stored state first and then go through postRequest.
 */
package work;

import android.content.Context;

import com.garvotor.epassbase.api.EpassBaseSDK;
import com.garvotor.epassbase.bean.ApiErrorResult;
import com.garvotor.epassbase.bean.ApiResult;
import com.garvotor.epassbase.callback.ApiResultCallBack;
import com.garvotor.epassbase.sp.SPUtils;
import com.garvotor.epasswork.bean.VerifyJwtRequest;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class WorkManager {
    /**
     * Created eagerly when the class loads; getInstance always returns this same object, which
     * keeps no fields of its own.
     */
    public static final WorkManager instance = new WorkManager();

    public static WorkManager getInstance() {
        return instance;
    }

    /**
     * JWT校验
     */
    public void verifyJwt(Context context, final ApiResultCallBack callback) {
        String appId = (String) SPUtils.get(context, "bambooclound_app_id", "");
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        // A missing JWT fails at once: callback.error runs synchronously on the caller's thread,
        // unlike network results, which arrive on the main thread.
        if ("".equals(jwt)){
            ApiErrorResult errorResult = new ApiErrorResult();
            errorResult.setCode("-1");
            errorResult.setMessage("当前内部无JWT数据，未登录，需要登录后才能调用此接口");
            errorResult.setSuccess("false");

            callback.error(errorResult);
            return;
        }

        VerifyJwtRequest verifyJwtRequest = new VerifyJwtRequest(appId, jwt);
        // Passing true makes postRequest send the stored app id as the appId header.
        postRequest(context, verifyJwtRequest, "api/jwt/verify", true, callback);
    }

    /**
     * Returns the stored JWT, or an empty string when none has been saved.
     */
    public String getJwt(Context context) {
        String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
        if ("".equals(jwt)){
            return "";
        }
        return jwt;
    }

    /**
     * 获取应用列表
     */
    public void getApplicationList(Context context, final ApiResultCallBack callback) {
        String usk = (String)SPUtils.get(context, "H5_LOGIN_USK", "");
        // Only the USK is checked here; with none stored, the callback gets a "-1" error
        // synchronously and no request is made.
        if ("".equals(usk)) {
            ApiErrorResult errorResult = new ApiErrorResult();
            errorResult.setCode("-1");
            errorResult.setMessage("当前内部无JWT数据，未登录，需要登录后才能调用此接口");
            errorResult.setSuccess("false");

            callback.error(errorResult);
            return;
        }
        // A plain Object with no fields serves as the body, and the appId header is still added.
        postRequest(context, new Object(), "bam-epass-service/api/workbench/getApplicationList", true, callback);
    }

    /**
     * 打开应用
     */
    public void openApp(Context context, String clientid, final ApiResultCallBack callback) {
        WorkService workService = (WorkService) EpassBaseSDK.Builder().getAPi(context, WorkService.class);

        String url = (String) SPUtils.get(context, "bambooclound_login_url", "");
        String usk = (String)SPUtils.get(context, "H5_LOGIN_USK", "");

        String baseurl = url;
        // The stored login URL becomes the leading path segment, unescaped, followed by the USK
        // and the client id; both stored values are used as read, empty or not.
        Observable<ApiResult<Object>> observable = workService.getOpenApp(baseurl, usk, clientid);

        CheckAppObserver checkAppObserver = new CheckAppObserver(this, context, callback);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(checkAppObserver);
    }

    public void checkApp(Context context, String clientid, final ApiResultCallBack callback) {
        WorkService workService = (WorkService) EpassBaseSDK.Builder().getAPi(context, WorkService.class);

        String url = (String) SPUtils.get(context, "bambooclound_login_url", "");
        String usk = (String)SPUtils.get(context, "H5_LOGIN_USK", "");
        String baseurl = url;
        Observable<ApiResult<Object>> observable = workService.checkOpenApp(baseurl, usk, clientid);

        OpenAppObserver openAppObserver = new OpenAppObserver(this, context, callback);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(openAppObserver);
    }

    public final <T> void postRequest(Context context, T request, String api, boolean isAddHeader, final ApiResultCallBack callback) {
        WorkService workService = (WorkService) EpassBaseSDK.Builder().getAPi(context, WorkService.class);

        Observable<ApiResult<Object>> observable = null;

        // With isAddHeader, the stored app id, which may be empty, goes out as the appId header;
        // otherwise the request has no extra header.
        if (isAddHeader) {
            String appId = (String) SPUtils.get(context, "bambooclound_app_id", "");
            String jwt = (String) SPUtils.get(context, "bambooclound_jwt", "");
            observable = workService.postWithAppId(api, request, appId);
        } else {
            observable = workService.post(api, request);
        }

        // A new observer is made for each call, so each result reaches only this call's callback.
        GenericApiObserver genericApiObserver = new GenericApiObserver(this, context, callback);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(genericApiObserver);
    }

}

package self;

import android.content.Context;

import com.garvotor.epassbase.api.EpassBaseSDK;
import com.garvotor.epassbase.bean.ApiErrorResult;
import com.garvotor.epassbase.bean.ApiResult;
import com.garvotor.epassbase.bean.BaseObserver;
import com.garvotor.epassbase.callback.ApiResultCallBack;
import com.garvotor.epassself.bean.AddFaceData;
import com.garvotor.epassself.bean.LogoutSessionData;
import com.garvotor.epassself.bean.UpdatePwdReq;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The user's own account requests. Each runs on the io scheduler and answers on the main thread:
 * the server's reply through success, a failed request as an ApiErrorResult with code "-1".
 */
public class SelfApiClient {

    public static final SelfApiClient instance = new SelfApiClient();

    public static SelfApiClient getInstance() {
        return instance;
    }

    private SelfApi api(Context context) {
        return EpassBaseSDK.Builder().getAPi(context, SelfApi.class);
    }

    public void addFace(Context context, List<String> fileBytesList, ApiResultCallBack callBack) {
        List<AddFaceData> faces = new ArrayList<>();
        for (String face : fileBytesList) {
            faces.add(new AddFaceData(face));
        }
        subscribe(api(context).addFace(faces), context, callBack);
    }

    public void getUserInfo(Context context, int flags, ApiResultCallBack callBack) {
        subscribe(api(context).getUserInfo(flags), context, callBack);
    }

    public void logoutSession(Context context, String usk, ApiResultCallBack callBack) {
        subscribe(api(context).logoutSession(new LogoutSessionData(usk)), context, callBack);
    }

    public void updatePassword(Context context, String userToken, String newPassword, ApiResultCallBack callBack) {
        subscribe(api(context).updatePassword(new UpdatePwdReq(userToken, newPassword)), context, callBack);
    }

    private void subscribe(Observable<ApiResult<Object>> observable, Context context, final ApiResultCallBack callBack) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(context) {
                    @Override
                    public void onSuccess(ApiResult<Object> result) {
                        callBack.success(result);
                    }

                    @Override
                    public void onFaild(Throwable e) {
                        ApiErrorResult errorResult = new ApiErrorResult();
                        errorResult.setCode("-1");
                        errorResult.setMessage(e.getMessage());
                        errorResult.setSuccess("false");
                        callBack.error(errorResult);
                    }
                });
    }
}

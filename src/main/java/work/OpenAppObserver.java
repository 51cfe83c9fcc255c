/*
 * Relays the outcome of WorkManager.checkApp to its ApiResultCallBack; because that observable is
 * observed on the Android main thread, both callbacks run there.
 */
package work;

import android.content.Context;

import com.garvotor.epassbase.bean.ApiErrorResult;
import com.garvotor.epassbase.bean.ApiResult;
import com.garvotor.epassbase.bean.BaseObserver;
import com.garvotor.epassbase.callback.ApiResultCallBack;

public class OpenAppObserver extends BaseObserver<Object> {
    public final WorkManager manager;
    public final ApiResultCallBack callback;

    public OpenAppObserver(WorkManager manager, Context context, ApiResultCallBack callback) {
        super(context);
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onFaild(Throwable throwable) {
        // Every error, from the network or elsewhere, becomes code "-1" with success "false"; only
        // the message, taken from getMessage and possibly null, tells errors apart.
        ApiErrorResult errorResult = new ApiErrorResult();
        errorResult.setCode("-1");
        errorResult.setMessage(throwable.getMessage());
        errorResult.setSuccess("false");

        callback.error(errorResult);
    }

    @Override
    public void onSuccess(ApiResult<Object> apiResult) {
        callback.success(apiResult);
    }
}

package base;

import android.content.Context;

import com.garvotor.epassbase.bean.ApiResult;
import com.garvotor.epassbase.log.LogUtil;

/**
 * Hook for replies that the server marks as failed: they are logged with their code.
 */
public class FailedResultLogger {

    private static final FailedResultLogger INSTANCE = new FailedResultLogger();

    public static FailedResultLogger getInstance() {
        return INSTANCE;
    }

    public void log(Context context, String code, ApiResult<?> result) {
        LogUtil.getInstance().e("request failed: " + code + " " + result.getMessage());
    }
}

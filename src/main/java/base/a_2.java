package base;

import android.content.Context;

import com.garvotor.epassbase.bean.ApiResult;
import com.garvotor.epassbase.log.LogUtil;

/**
 * Hook for replies that the server marks as failed: they are logged with their code.
 */
public class a_2 {

    private static final a_2 INSTANCE = new a_2();

    public static a_2 a() {
        return INSTANCE;
    }

    public void a(Context context, String code, ApiResult<?> result) {
        LogUtil.getInstance().e("request failed: " + code + " " + result.getMessage());
    }
}

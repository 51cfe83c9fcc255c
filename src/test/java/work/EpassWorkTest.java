package work;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garvotor.epassbase.api.EpassUtils;
import com.garvotor.epassbase.bean.ApiErrorResult;
import com.garvotor.epassbase.bean.ApiResult;
import com.garvotor.epassbase.callback.ApiResultCallBack;
import com.garvotor.epasswork.EpassWorkSDK;
import com.solviza.plugin.iam.IamCalls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EpassWorkTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final IamCalls iam = new IamCalls();
    private final EpassWorkSDK work = EpassWorkSDK.Builder();

    /** The reply of one work call: the server's ApiResult, or the ApiErrorResult of a call refused before or on the way. */
    private static class Reply implements ApiResultCallBack<Object> {
        ApiResult<Object> result;
        ApiErrorResult error;

        @Override
        public void success(ApiResult<Object> data) {
            result = data;
        }

        @Override
        public void error(ApiErrorResult result) {
            error = result;
        }

        Reply await() throws Exception {
            IamCalls.idleUntil(() -> result != null || error != null);
            return this;
        }
    }

    private String signInJwt() throws Exception {
        return iam.signIn("alice", "Alice#2024").getString("headerAuthorization").substring("Bearer ".length());
    }

    @Test
    public void verifyJwtChecksTheStoredToken() throws Exception {
        Reply none = new Reply();
        work.verifyJwt(app, none);
        assertEquals("-1", none.error.getCode());

        String jwt = signInJwt();
        work.setJwtString(app, jwt);
        assertEquals("alice", EpassUtils.get().parseJwtToInfo(app).getUserName());
        Reply verified = new Reply();
        work.verifyJwt(app, verified);
        assertEquals("alice", ((JSONObject) verified.await().result.data).getString("userName"));

        work.setJwtString(app, jwt.substring(0, jwt.length() - 2) + "xx");
        Reply forged = new Reply();
        work.verifyJwt(app, forged);
        assertEquals("401", forged.await().result.getCode());
    }

    /** A stored token whose payload holds URL-safe Base64 ('-', from the user name 王五) is read. */
    @Test
    public void parseJwtToInfoReadsAUrlSafePayload() {
        // payload {"userName":"王五","uid":"u1001"}
        work.setJwtString(app, "eyJhbGciOiJIUzI1NiJ9.eyJ1c2VyTmFtZSI6IueOi-S6lCIsInVpZCI6InUxMDAxIn0.c2ln");
        assertEquals("王五", EpassUtils.get().parseJwtToInfo(app).getUserName());
    }

    @Test
    public void getAuthAppListNeedsASignedInUser() throws Exception {
        Reply none = new Reply();
        work.getAuthAppList(app, none);
        assertEquals("-1", none.error.getCode());

        signInJwt();
        Reply apps = new Reply();
        work.getAuthAppList(app, apps);
        assertEquals(2, ((JSONArray) apps.await().result.data).size());
    }

    @Test
    public void openAppAndCheckAppTypeFindTheUsersApplication() throws Exception {
        signInJwt();
        Reply mail = new Reply();
        work.openApp(app, "oa-mail", mail);
        assertEquals("http://127.0.0.1:18081/apps/oa-mail", ((JSONObject) mail.await().result.data).getString("url"));
        Reply leave = new Reply();
        work.checkAppType(app, "oa-leave", leave);
        assertEquals("native", ((JSONObject) leave.await().result.data).getString("type"));
        Reply unknown = new Reply();
        work.checkAppType(app, "oa-none", unknown);
        assertEquals("404", unknown.await().result.getCode());
    }
}

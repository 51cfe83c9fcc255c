package com.solviza.plugin.iam;

import static com.solviza.plugin.iam.IamCalls.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garvotor.eaccount3.call.EpassAuthSDK;
import com.garvotor.epassbase.api.EpassBaseSDK;
import com.garvotor.epassbase.bean.ApiErrorResult;
import com.garvotor.epassbase.bean.ApiResult;
import com.garvotor.epassbase.callback.ApiResultCallBack;
import com.garvotor.epassbase.otp.TOTPUtils;
import com.garvotor.epassbase.sp.SPUtils;
import com.valnovik.component.iam.IAMManager;
import com.valnovik.component.permissionlib.TransActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EUExIAMTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final IamCalls iam = new IamCalls();

    private String sp(String key) {
        return (String) SPUtils.get(app, key, "");
    }

    @Test
    public void applicationCreateStoresTheSignInSettingsOfTheManifest() {
        assertEquals("oa-prod-iam", sp("bambooclound_app_id"));
        assertEquals("http://127.0.0.1:18081/", sp("bambooclound_base_url"));
        assertEquals("http://127.0.0.1:18081/", sp("bambooclound_login_url"));
    }

    @Test
    public void smsLoginAcceptsOnlyTheCodeThatWasSent() throws Exception {
        JSONObject sent = iam.call("getSmsCode", "1", json("loginName", "alice"));
        assertEquals("200", sent.getString("code"));
        assertEquals("SMS code sent to 138****1001", sent.getString("message"));
        assertEquals("401", iam.call("smsLoginAuth", "2", json("loginName", "alice", "smsCode", "000000")).getString("code"));
        JSONObject login = iam.call("smsLoginAuth", "3", json("loginName", "alice", "smsCode", "246810"));
        assertEquals("200", login.getString("code"));
        assertEquals(login.getJSONObject("data").getString("usk"), sp("H5_LOGIN_USK"));
    }

    @Test
    public void pwdLoginRefusesAWrongPasswordAndStoresTheSession() throws Exception {
        JSONObject wrong = iam.call("pwdLoginAuth", "1", json("loginName", "alice", "password", "alice"));
        assertEquals("401", wrong.getString("code"));
        assertEquals("", sp("H5_USER_ID"));
        JSONObject login = iam.call("pwdLoginAuth", "2", json("loginName", "alice", "password", "Alice#2024"));
        assertEquals("200", login.getString("code"));
        assertEquals("u1001", sp("H5_USER_ID"));
        assertEquals("alice", sp("H5_LOGIN_NAME"));
        assertTrue(sp("bambooclound_HEADER_AUTHORIZATION").startsWith("Bearer "));
    }

    @Test
    public void queryAuthMethodsNeedsASessionAndListsTheUsersMethods() throws Exception {
        assertEquals("401", iam.call("queryAuthMethods", "1", null).getString("code"));
        iam.signIn("alice", "Alice#2024");
        JSONObject reply = iam.call("queryAuthMethods", "2", null);
        assertEquals("200", reply.getString("status"));
        List<String> modules = new ArrayList<>();
        for (Object method : reply.getJSONArray("data")) {
            modules.add(((JSONObject) method).getString("moduleCode"));
        }
        assertEquals("[appFinger, appFace, appOtp]", modules.toString());
    }

    @Test
    public void otpAuxAuthGivesTheCodeOfTheMoment() throws Exception {
        iam.signIn("alice", "Alice#2024");
        JSONObject data = iam.call("otpAuxAuth", "1", null).getJSONObject("data");
        assertEquals(60, data.getIntValue("step"));
        assertTrue(data.getIntValue("period") <= 60);
        assertTrue(TOTPUtils.verifyTOTPFlexibility(data.getString("OTPCode"), "alice-otp-secret-1001", 60, 6));
    }

    @Test
    public void updatePasswordChangesTheSignInPassword() throws Exception {
        String userToken = iam.signIn("carol", "Carol#2024").getString("userToken");
        assertEquals("401", iam.call("updatePassword", "1", json("userToken", "other", "newPassword", "x")).getString("code"));
        assertEquals("200", iam.call("updatePassword", "2", json("userToken", userToken, "newPassword", "Carol#2025")).getString("code"));
        assertEquals("401", iam.call("pwdLoginAuth", "3", json("loginName", "carol", "password", "Carol#2024")).getString("code"));
        assertEquals("200", iam.call("pwdLoginAuth", "4", json("loginName", "carol", "password", "Carol#2025")).getString("code"));
    }

    @Test
    public void loginOutEndsTheSessionAndForgetsTheUser() throws Exception {
        iam.signIn("alice", "Alice#2024");
        assertEquals("200", iam.call("loginOut", "1", null).getString("code"));
        assertEquals("", sp("H5_LOGIN_USK"));
        assertEquals("", sp("bambooclound_HEADER_AUTHORIZATION"));
        assertEquals("oa-prod-iam", sp("bambooclound_app_id"));
        assertEquals("401", iam.call("loginOut", "2", null).getString("code"));
    }

    @Test
    public void checkOldPasswordComparesWithTheUsersPassword() throws Exception {
        assertEquals("401", iam.call("checkOldPassword", "1", json("loginName", "alice", "oldPassword", "Alice")).getString("code"));
        assertEquals("200", iam.call("checkOldPassword", "2", json("loginName", "alice", "oldPassword", "Alice#2024")).getString("code"));
    }

    @Test
    public void resetPasswordSmsAndCheckSmsCodeNeedTheUsersToken() throws Exception {
        String userToken = iam.signIn("alice", "Alice#2024").getString("userToken");
        assertEquals("401", iam.call("getSmsCode", "1", json("type", "resetPassword", "loginName", "alice", "userToken", "x")).getString("code"));
        assertEquals("200", iam.call("getSmsCode", "2", json("type", "resetPassword", "loginName", "alice", "userToken", userToken)).getString("code"));
        assertEquals("200", iam.call("checkSmsCode", "3", json("userToken", userToken, "loginName", "alice", "smsCode", "246810")).getString("code"));
        // The code was used up.
        assertEquals("403", iam.call("checkSmsCode", "4", json("userToken", userToken, "loginName", "alice", "smsCode", "246810")).getString("code"));
    }

    @Test
    public void faceLoginAuthSignsInThroughTheFaceCheck() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        JSONObject login = iam.call("faceLoginAuth", "1", json("loginName", "bob"));
        assertEquals("200", login.getString("code"));
        assertEquals("u1002", sp("H5_USER_ID"));
    }

    @Test
    public void faceJobsWithoutTheCameraPermissionAnswer10001() throws Exception {
        iam.start("faceLoginAuth", "1", json("loginName", "bob"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(TransActivity.class.getName(), started.getComponent().getClassName());
        TransActivity trans = Robolectric.buildActivity(TransActivity.class, started).setup().get();
        trans.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        JSONObject reply = iam.await("1");
        assertEquals(-10001, reply.getIntValue("code"));
        assertTrue(trans.isFinishing());
    }

    @Test
    public void faceAuxAuthChecksTheSignedInUsersFace() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        iam.signIn("bob", "Bob#2024");
        assertEquals("200", iam.call("faceAuxAuth", "1", json("loginName", "bob")).getString("code"));
    }

    @Test
    public void checkFaceChecksTheFaceOutsideALogin() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertEquals("200", iam.call("checkFace", "1", json("loginName", "bob")).getString("code"));
        assertEquals("404", iam.call("checkFace", "2", json("loginName", "nobody")).getString("code"));
    }

    @Test
    public void bindDeviceSignsInWithTheSmsCode() throws Exception {
        iam.call("getSmsCode", "1", json("loginName", "dave"));
        JSONObject bound = iam.call("bindDevice", "2", json("authChainCode", "chain-device-bind", "authModuleCode", "epassDeviceBind",
                "lck", "l", "requestNumber", "", "requestType", "LOGIN", "loginName", "dave", "smsCode", "445566"));
        assertEquals("200", bound.getString("code"));
        assertEquals("u1004", sp("H5_USER_ID"));
    }

    private String smsToken() throws Exception {
        iam.call("getSmsCode", "10", json("loginName", "dave"));
        JSONObject checked = iam.call("forceUpdatePwdCheckSmsCode", "11", json("authChainCode", "chain-check-sms", "authModuleCode", "checkSms",
                "lck", "l", "requestNumber", "", "requestType", "LOGIN", "loginName", "dave", "smsCode", "445566"));
        assertEquals("200", checked.getString("code"));
        return checked.getJSONObject("data").getString("smsToken");
    }

    @Test
    public void forceUpdatePwdCheckSmsCodeGivesATokenForTheNewPassword() throws Exception {
        assertNotNull(smsToken());
    }

    @Test
    public void forceUpdatePwdSetPwdSetsTheNewPasswordEncrypted() throws Exception {
        String smsToken = smsToken();
        JSONObject set = iam.call("forceUpdatePwdSetPwd", "1", json("authChainCode", "chain-change-pwd", "authModuleCode", "changePwdByToken",
                "lck", "l", "requestNumber", "", "requestType", "LOGIN", "loginName", "dave", "smsToken", smsToken, "newPassword", "Dave#2025"));
        assertEquals("200", set.getString("code"));
        assertEquals("200", iam.call("pwdLoginAuth", "2", json("loginName", "dave", "password", "Dave#2025")).getString("code"));
    }

    private void fingerprintSensor(boolean hardware, boolean enrolled) {
        for (FingerprintManager manager : new FingerprintManager[]{
                app.getSystemService(FingerprintManager.class), iam.activity.getSystemService(FingerprintManager.class)}) {
            ShadowFingerprintManager sensor = Shadow.extract(manager);
            sensor.setIsHardwareDetected(hardware);
            sensor.setHasEnrolledFingerprints(enrolled);
        }
    }

    @Test
    public void fingerAuxAuthSendsTheCheckAfterAMatchingFinger() throws Exception {
        fingerprintSensor(true, true);
        iam.signIn("alice", "Alice#2024");
        iam.start("fingerAuxAuth", "1");
        IamCalls.idleUntil(() -> ShadowBiometricPrompt.getCurrentPrompt() != null);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        assertEquals("200", iam.await("1").getString("code"));
    }

    @Test
    public void fingerAuxAuthAnswersWhatKeepsTheFingerUnchecked() throws Exception {
        iam.signIn("alice", "Alice#2024");
        fingerprintSensor(false, false);
        assertEquals("fr.error.four", iam.call("fingerAuxAuth", "1", null).getString("code"));
        fingerprintSensor(true, false);
        assertEquals("fr.error.five", iam.call("fingerAuxAuth", "2", null).getString("code"));
        fingerprintSensor(true, true);
        iam.start("fingerAuxAuth", "3");
        IamCalls.idleUntil(() -> ShadowBiometricPrompt.getCurrentPrompt() != null);
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT, "Too many attempts");
        JSONObject locked = iam.await("3");
        assertEquals("7", locked.getString("code"));
        assertEquals("Too many attempts", locked.getString("message"));
    }

    @Test
    public void getDeviceSupportVerifyTellsWhetherFingerprintsAreEnrolled() throws Exception {
        assertEquals("[]", iam.call("getDeviceSupportVerify", "1", null).getJSONArray("data").toJSONString());
        fingerprintSensor(true, false);
        assertFalse(iam.call("getDeviceSupportVerify", "2", null).getJSONArray("data").getJSONObject(0).getBooleanValue("enable"));
        fingerprintSensor(true, true);
        JSONArray data = iam.call("getDeviceSupportVerify", "3", null).getJSONArray("data");
        assertEquals("TouchID", data.getJSONObject(0).getString("value"));
        assertTrue(data.getJSONObject(0).getBooleanValue("enable"));
    }

    @Test
    public void toastShowsTheText() throws Exception {
        iam.start("toast", "hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void callsWithABadIdOrNoJsonSendNothing() throws Exception {
        iam.start("getSmsCode", "x", json("loginName", "alice"));
        iam.start("getSmsCode", "1", "loginName=alice");
        iam.start("pwdLoginAuth", "2", "[1");
        iam.start("getSmsCode");
        iam.idleFor(300);
        assertTrue(iam.scripts.toString(), iam.scripts.isEmpty());
    }

    @Test
    public void aFailedChainLookupStopsTheLogin() throws Exception {
        EpassBaseSDK.Builder().updateAppID("unknown-app");
        JSONObject reply = iam.call("smsLoginAuth", "1", json("loginName", "alice", "smsCode", "246810"));
        assertEquals("400", reply.getString("code"));
        assertEquals("unknown client", reply.getString("message"));
    }

    @Test
    public void anUnreachableServiceAnswersMinusOne() throws Exception {
        EpassBaseSDK.Builder().updateBaseUrl("http://127.0.0.1:1/");
        JSONObject reply = iam.call("queryAuthMethods", "1", null);
        assertEquals("-1", reply.getString("code"));
        assertEquals("false", reply.getString("success"));
    }

    @Test
    public void pwdLoginBeanLeavesOutAPasswordThatCannotBeEncrypted() {
        assertNull(IAMManager.getPwdLoginBean("alice", "Alice#2024", "not-a-key").getPassword());
    }

    @Test
    public void initAppStoresTheOtpStepOfTheService() throws Exception {
        EpassBaseSDK.Builder().updateOtpStep(45);
        final List<ApiResult<?>> replies = new ArrayList<>();
        EpassAuthSDK.Builder().updateOtpStep(app, new ApiResultCallBack<Object>() {
            @Override
            public void success(ApiResult<Object> data) {
                replies.add(data);
            }

            @Override
            public void error(ApiErrorResult result) {
            }
        });
        IamCalls.idleUntil(() -> !replies.isEmpty());
        assertEquals(60, EpassBaseSDK.Builder().getOtpStep(app));
    }
}

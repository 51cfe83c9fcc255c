package com.solviza.tim.hxy.manager;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.solviza.tim.hxy.bean.ParentCode;
import com.solviza.tim.hxy.util.SPUtil;

/**
 * The portal's settings the page hands to the IM module (uexTIM.setHxy*): the portal user id,
 * session id, company code, user code, STS token, account prefix and the directory's parent codes.
 * They are kept on the device.
 */
public class HxyManager {

    private static final String USER_ID = "hxy_user_id";
    private static final String SID = "hxy_sid";
    private static final String S_CODE = "hxy_s_code";
    private static final String USER_CODE = "hxy_user_code";
    private static final String STS_TOKEN = "hxy_sts_token";
    private static final String ACCOUNT_PREFIX = "hxy_account_prefix";
    private static final String PARENT_CODE = "hxy_parent_code";

    private static HxyManager instance;

    public static HxyManager getInstance() {
        if (instance == null) {
            instance = new HxyManager();
        }
        return instance;
    }

    private HxyManager() {
    }

    private static String get(String key) {
        return (String) SPUtil.getParam(key, "");
    }

    public void saveHxyUserId(String userId) {
        SPUtil.setParam(USER_ID, userId);
    }

    public String getHxyUserId() {
        return get(USER_ID);
    }

    public void saveHxySid(String sid) {
        SPUtil.setParam(SID, sid);
    }

    /** The portal session id; the configured one while the page has set none. */
    public String getHxySid() {
        String sid = get(SID);
        return TextUtils.isEmpty(sid) ? HxyConfig.getHxySid() : sid;
    }

    public void saveHxySCode(String sCode) {
        SPUtil.setParam(S_CODE, sCode);
    }

    public String getHxySCode() {
        return get(S_CODE);
    }

    public void saveHxyUserCode(String userCode) {
        SPUtil.setParam(USER_CODE, userCode);
    }

    public String getHxyUserCode() {
        return get(USER_CODE);
    }

    public void saveSTSToken(String token) {
        SPUtil.setParam(STS_TOKEN, token);
        HxyConfig.destroy();
    }

    public String getSTSToken() {
        return get(STS_TOKEN);
    }

    public void saveAccountPrefix(String prefix) {
        SPUtil.setParam(ACCOUNT_PREFIX, prefix);
    }

    /** Put before the page's account ids to make IM accounts (empty when none is set). */
    public String getAccountPrefix() {
        return get(ACCOUNT_PREFIX);
    }

    public int getPrefixLength() {
        return getAccountPrefix().length();
    }

    public String getHxyAppID() {
        return HxyConfig.getHxyAppId();
    }

    public void saveParentCode(ParentCode parentCode) {
        SPUtil.setParam(PARENT_CODE, JSON.toJSONString(parentCode));
    }

    /** The saved parent codes; while none were set, empty ones (their getters give the defaults). */
    public ParentCode getParentCode() {
        String json = get(PARENT_CODE);
        return TextUtils.isEmpty(json) ? new ParentCode() : JSON.parseObject(json, ParentCode.class);
    }
}

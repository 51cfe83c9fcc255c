package org.sytavik.wbpalmstar.plugin.uexemm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.sytavik.wbpalmstar.engine.universalex.EUExUtil;
import org.sytavik.wbpalmstar.plugin.uexemm.encryption.RC4Encryption;
import org.sytavik.wbpalmstar.plugin.uexemm.http.EMMHttpURLConnection;
import org.sytavik.wbpalmstar.plugin.uexemm.privatevo.HttpRequrstResultVO;
import org.sytavik.wbpalmstar.plugin.uexemm.utils.EMMUtils;
import org.sytavik.wbpalmstar.plugin.uexemm.utils.HexConverter;
import org.sytavik.wbpalmstar.plugin.uexemm.utils.SharedPrefUtils;
import org.sytavik.wbpalmstar.plugin.uexemm.vo.EMMConfigVO;

import java.io.File;
import java.io.FileOutputStream;

import loopback.LoopbackServers;

@RunWith(RobolectricTestRunner.class)
public class EMMTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The tenant account is kept RC4-encrypted with the main app's id as key, and read back. */
    @Test
    public void tenantAccountIsKeptEncryptedUnderTheMainAppId() {
        EMMUtils.saveMainAppId(app, "oa-main");
        EMMUtils.saveTenantAccount(app, "acme", false);
        byte[] kept = HexConverter.hexStringToBinary(SharedPrefUtils.getString(app, "app", "tenantAccount"));
        assertEquals("acme", new String(RC4Encryption.os_decrypt(kept, kept.length, "oa-main")));
        assertEquals("acme", EMMUtils.getTenantAccount(app));
    }

    @Test
    public void formPostsReachTheServer() throws Exception {
        LoopbackServers.startAll();
        JSONObject review = new JSONObject().put("appId", "notes").put("evaluteInfo", "Syncs well")
                .put("starLevel", "5").put("userName", "emm");
        HttpRequrstResultVO result = EMMHttpURLConnection.sendPostRequestByFrom(app, null,
                EUExUtil.getString("plugin_appstore_host") + "/store/submitAppEvalute", review, false);
        assertEquals(200, result.getResponseCode());
        assertEquals("{\"status\":\"ok\"}", result.getResult());
    }

    /** Only the word "false" turns a setting off; a value left out keeps the default. */
    @Test
    public void configXmlSettingsOverrideTheDefaults() throws Exception {
        File config = new File(app.getFilesDir(), "widget/config.xml");
        config.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(config)) {
            out.write(("<config><EMMConfig AutoStartReport=\"false\" ShowUpgradeAuto=\"FALSE\" IsExitApp=\"yes\">"
                    + "<BaiduLocationAK>ak-1</BaiduLocationAK></EMMConfig></config>").getBytes("UTF-8"));
        }
        EMMConfigVO vo = EMMConfigManager.getEMMConfigByXML(app);
        assertFalse(vo.isAutoStartReport);
        assertTrue(vo.isShowUpgradeAuto);
        assertTrue(vo.isExitApp);
        assertTrue(vo.isShowUpgradeManual);
        assertEquals("ak-1", vo.baiduLocationAK);
    }
}

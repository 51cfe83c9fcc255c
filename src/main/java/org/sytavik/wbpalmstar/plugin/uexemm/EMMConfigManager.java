/*
 * Builds an EMMConfigVO from widget/config.xml, taking the copy under the app's files directory
 * when it exists and the bundled asset otherwise. The bytes are buffered, decrypted when ACEDes
 * reports them encrypted, and walked with an XmlPullParser. Attributes of an EMMConfig element and
 * the text of BaiduLocationAK and AutoStartReport elements pass through the set helpers, which
 * overwrite the VO's defaults only for non-empty values. A failure to open, read or parse is
 * printed, and the VO is returned with whatever was set before it.
 */
package org.sytavik.wbpalmstar.plugin.uexemm;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.sytavik.wbpalmstar.acedes.ACEDes;
import org.sytavik.wbpalmstar.base.BUtility;
import org.sytavik.wbpalmstar.plugin.uexemm.utils.FileUtils;
import org.sytavik.wbpalmstar.plugin.uexemm.utils.LogUtils;
import org.sytavik.wbpalmstar.plugin.uexemm.vo.EMMConfigVO;

public class EMMConfigManager {

	/**
	 * Reads the whole stream into memory before checking, so the caller's stream ends up
	 * exhausted, and an IOException while reading makes it return null.
	 */
	private static InputStream decryptWidgetConfig(InputStream inputStream) {
		InputStream fisResult = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			for (int len = -1; (len = inputStream.read(buffer)) > -1;) {
				baos.write(buffer, 0, len);
			}
			baos.flush();
			// One copy is consumed by the encryption check, the other is returned
			InputStream fisCheck = new ByteArrayInputStream(baos.toByteArray());
			fisResult = new ByteArrayInputStream(baos.toByteArray());
			boolean isEncrypted = ACEDes.isEncrypted(fisCheck);
			if (isEncrypted) {
				// available() on the untouched byte-array stream is its full length, so the whole
				// buffer is decrypted. The result is re-encoded with the platform charset, UTF-8
				// on Android, to match the parser's utf-8 input.
				String result = ACEDes.htmlDecode(BUtility.transStreamToBytes(
						fisResult, fisResult.available()), "config");
				fisResult = new ByteArrayInputStream(result.getBytes());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return fisResult;
	}
	
    private static void setBaiduLocationAK(EMMConfigVO eConfigVO, String baiduAK){
    	if (!TextUtils.isEmpty(baiduAK)){
    		eConfigVO.baiduLocationAK = baiduAK;
    	}
    }
    /**
     * Any non-empty value other than exactly false enables the flag, so "False" or "0" yields
     * true.
     */
    private static void setAutoStartReport(EMMConfigVO eConfigVO, String autoStartReport){
    	if (!TextUtils.isEmpty(autoStartReport)){
            eConfigVO.isAutoStartReport = !"false".equals(autoStartReport);
    	}
    }
    private static void setShowUpgradeAuto(EMMConfigVO eConfigVO, String upgradeAuto){
    	if (!TextUtils.isEmpty(upgradeAuto)){
            eConfigVO.isShowUpgradeAuto = !"false".equals(upgradeAuto);
    	}
    }
    private static void setShowUpgradeManual(EMMConfigVO eConfigVO, String upgradeManual){
    	if (!TextUtils.isEmpty(upgradeManual)){
            eConfigVO.isShowUpgradeManual = !"false".equals(upgradeManual);
    	}
    }
    private static void setRealTimePatchUpdate(EMMConfigVO eConfigVO, String realUpdate){
    	if (!TextUtils.isEmpty(realUpdate)){
    		eConfigVO.isRealTimePatchUpdate = !"false".equals(realUpdate);
    	}
    }
    private static void setIsExitApp(EMMConfigVO eConfigVO, String IsExitApp){
    	if (!TextUtils.isEmpty(IsExitApp)){
    		eConfigVO.isExitApp = !"false".equals(IsExitApp);
    	}
    }
	public static EMMConfigVO getEMMConfigByXML(Context context) {
		String configFile = context.getFilesDir() + "/widget/config.xml";
		InputStream fis = null;
		InputStream fisResult = null;
		File file = new File(configFile);
		EMMConfigVO eMMConfigVO = new EMMConfigVO();

		// If the asset is missing too, fis stays null and the defaults are returned unparsed.
		if (!file.exists()) {
			LogUtils.logDebug("box has no config.xml");
			try {
				fis = context.getAssets().open("widget/config.xml");
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			LogUtils.logDebug("box has config.xml");
			fis = FileUtils.getFileInputStream(configFile);
		}
		if(fis!=null){
			try {
				fisResult = decryptWidgetConfig(fis);
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(fisResult, "utf-8");
				// Pulls events until END_DOCUMENT, ignoring text and end tags, and later matching
				// elements overwrite earlier values.
				for (boolean finish = false; !finish;) {
					switch (parser.next()) {
					case XmlPullParser.START_TAG:
						String localName = parser.getName();
						if ("EMMConfig".equals(localName)) {
							setBaiduLocationAK(eMMConfigVO, parser.getAttributeValue(null, "BaiduLocationAK"));
							setAutoStartReport(eMMConfigVO, parser.getAttributeValue(null, "AutoStartReport"));
		                    setShowUpgradeAuto(eMMConfigVO,parser.getAttributeValue(null, "ShowUpgradeAuto"));
		                    setShowUpgradeManual(eMMConfigVO,parser.getAttributeValue(null, "ShowUpgradeManual"));
		                    setRealTimePatchUpdate(eMMConfigVO,parser.getAttributeValue(null, "RealTimePatchUpdate"));
							setIsExitApp(eMMConfigVO, parser.getAttributeValue(null, "IsExitApp"));
						}else if("BaiduLocationAK".equals(localName)){
							// nextText consumes the element's text through its end tag, and a
							// BaiduLocationAK element after the EMMConfig tag therefore wins over
							// that tag's attribute.
							setBaiduLocationAK(eMMConfigVO, parser.nextText());
						}else if("AutoStartReport".equals(localName)){
							setAutoStartReport(eMMConfigVO, parser.nextText());
						}

						break;
					case XmlPullParser.END_DOCUMENT:
						finish = true;
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			finally{
				// Both streams are closed here: fisResult is an in-memory copy, and fis is the
				// file or asset stream read by decryptWidgetConfig.
				try {
					if (fis!=null){
						if(fisResult!=null){
							fisResult.close();
						}
						fis.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		LogUtils.logDebugO("baidu AK:"+eMMConfigVO.baiduLocationAK+
				" autoReport:"+eMMConfigVO.isAutoStartReport+
				" autoShow:"+eMMConfigVO.isShowUpgradeAuto+
				" ManualShow:"+eMMConfigVO.isShowUpgradeManual+
				" realTime:"+eMMConfigVO.isRealTimePatchUpdate+
				" isExitApp:"+eMMConfigVO.isExitApp);
		return eMMConfigVO;
	}
}

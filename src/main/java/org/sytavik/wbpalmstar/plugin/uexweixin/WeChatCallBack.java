/*
 * Callback contract for WeChat SDK results, covering login, sharing, card choice, payment and
 * mini-program responses.
 */
package org.sytavik.wbpalmstar.plugin.uexweixin;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface WeChatCallBack {
	public void backLoginResult(BaseResp resp);
	
	public void callBackShareResult(int state);
	
	public void callbackChooseCard(String[] card_id,BaseResp baseResp);

	public void callBackPayResult(BaseResp resp);

	public void callbackMiniProgram(BaseResp resp);
}

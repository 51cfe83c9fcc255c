/*
 * Registers one shared static listener with RiskStubAPI for six result types: UDID, root,
 * emulator, crash, location and device info. Each result it receives is cast to a JSONObject and
 * logged under the tag EveriskCallback when it is non-null.
 */
package com.solviza.misarel.everisk;

import android.util.Log;

import com.misarel.everisk.core.CallBack;
import com.misarel.everisk.core.RiskStubAPI;
import com.misarel.everisk.core.Type;

import org.json.JSONObject;

public class EveriskCallback {

    /**
     * One listener instance serves every registered type, so the type argument is the only way to
     * tell results apart.
     */
    private static CallBack callBack = new CallBack() {
        @Override
        public void onResult(Type type, Object data) {
            //type 需要使用的Type； Object结果，JSONOBject类型 返回结果
            JSONObject result = (JSONObject) data;
            // The cast above passes null through unchanged, so this check keeps toString from
            // being called on a null result.
            if (data != null) {
                Log.i("EveriskCallback", "type:" + type + " Object:" + result.toString());
            }
            switch (type) {
                default:
                    break;
            }//end switch
        }//end void
    };

    public static void regCallback() {
        RiskStubAPI.registerService(callBack, Type.UDID);
        RiskStubAPI.registerService(callBack, Type.ROOT);
        RiskStubAPI.registerService(callBack, Type.EMULATOR);
        RiskStubAPI.registerService(callBack, Type.CRASH);
        RiskStubAPI.registerService(callBack, Type.LOCATION);
        RiskStubAPI.registerService(callBack, Type.DEVINFO);
    }
}

/*
 * Receives a broadcast carrying a serialized TransMsgBean in the "bean" extra and turns it into
 * JSON with Gson. It then starts LoadingActivity as a launcher intent in a new task and passes the
 * JSON to the page's clickLocalMessageCallBack through the plugin stored in SolvizaPluginHelp. The
 * app is brought forward even when no plugin is registered, but then the page gets no callback.
 */
package org.sytavik.wbpalmstar.widgetone.Solviza.Portal;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;

import org.sytavik.wbpalmstar.engine.LoadingActivity;

public class MyBroadcast extends BroadcastReceiver {


    @TargetApi(21)
    @Override
    public void onReceive(Context context, Intent intent) {
        // When the extra is missing this is null, and Gson turns null into the text "null".
        TransMsgBean transMsgBean = (TransMsgBean) intent.getSerializableExtra("bean");

        Gson gson = new Gson();
        String json = gson.toJson(transMsgBean);
        EUExSolvizaXGPushPlugin plugin = SolvizaPluginHelp.getInstance().getPlugin();
        // The log runs only when a plugin exists, and it reads the browser view stored together
        // with that plugin.
        if (plugin != null) Log.i("wang",context.getApplicationContext().getPackageName()+"==="+
                SolvizaPluginHelp.getInstance().geteBrowserView().getName()+"=="+
                SolvizaPluginHelp.getInstance().geteBrowserView().getCurrentWidget()+"=="+
                SolvizaPluginHelp.getInstance().geteBrowserView().getCurrentUrl()+"=="+
                SolvizaPluginHelp.getInstance().geteBrowserView().getQuery()+"=="+
                SolvizaPluginHelp.getInstance().geteBrowserView().getWidgetPath()+"=="+
                SolvizaPluginHelp.getInstance().geteBrowserView().getWindowName()+"=="+
                SolvizaPluginHelp.getInstance().geteBrowserView().toString());
        // bring the app to the front before passing the click to the page
        Intent launch = new Intent(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        launch.setClass(context, LoadingActivity.class);

        // A receiver's Context is not an Activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launch);
        String js = "javascript:if(clickLocalMessageCallBack){clickLocalMessageCallBack('" + json + "');}";
        if (plugin != null) {
            plugin.evaluateRootWindowScript(js);
        }
    }
}

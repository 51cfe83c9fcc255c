package com.galnolio.sea01;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.misarel.andJni.JniLib1614757771;
import com.misarel.everisk.core.AlertActivity;

import org.json.JSONObject;

public final class AlertTask implements Runnable{

	public String title;
	public String body;
	public String action;
	public Context context;
	
	public AlertTask(Context context,String title,String body,String action){
		JniLib1614757771.cV(this,context,title,body,action,44);
	}

	@Override
	public void run() {


		try{
			Intent intent = new Intent(context, AlertActivity.class);
			// NEW_TASK is required because context need not be an Activity, and starting an
			// activity from a non-activity context without it throws.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Bundle bundle = new Bundle();

			// The three fields travel as one JSON string under alertActionKey. The receiver must
			// read the same key names.
			JSONObject alert = new JSONObject().put("title", title).put("body", body).put("action", action);
			bundle.putString("alertActionKey",alert.toString());

			intent.putExtras(bundle);
			context.startActivity(intent);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}

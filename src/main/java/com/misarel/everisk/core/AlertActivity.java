package com.misarel.everisk.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.misarel.andJni.JniLib1614757771;
import com.galnolio.net.SdkUtils;

import java.util.Timer;

import org.json.JSONObject;

/**
 * Hosts a dialog that cannot be cancelled; title and message set the dialog's text in
 * createDialog.
 */
public class AlertActivity extends Activity implements DialogInterface.OnClickListener, DialogInterface.OnKeyListener {
	public int state;
	public AlertDialog alertDialog = null;
	public String title = null;
	public String message = null;

	public void initSdk(Context context) {
		SdkUtils.initSdk(context);
	}

	public final JSONObject parseJson(String jsonData) {
		return (JSONObject) JniLib1614757771.cL(this,jsonData, 20);
	}

	public AlertActivity() {
		new Timer();
		this.state = 0;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		JniLib1614757771.cV(this,savedInstanceState, 22);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return JniLib1614757771.cZ(this, keyCode, event, 25);
	}

	public final AlertDialog createDialog(View containerView) {

		AlertDialog.Builder builder;
		// The Material alert theme exists only from API 21; older versions use the default dialog
		// theme.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
		} else {
			builder = new AlertDialog.Builder(this);
		}

		// With setCancelable(false), Back and outside taps do not close the dialog; key events go
		// to onKey.
		builder.setTitle(title).setMessage(message).setView(containerView).setOnKeyListener(this).setCancelable(false);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			{
				JniLib1614757771.cV(this, AlertActivity.this, 19);
			}

			@Override
			public void onClick(DialogInterface dialog, int which) {
				JniLib1614757771.cV(this,dialog,which, 18);
			}
		});

		AlertDialog alertDialog = builder.create();

		alertDialog.getWindow().setGravity(Gravity.CENTER);
		alertDialog.setCanceledOnTouchOutside(false);
		// The dialog must be shown before the lookups below, because its views are created on show
		// and findViewById returns null before that.
		alertDialog.show();

		// Recolour the stock dialog panels: black background, white text
		try {
			// Panel ids are resolved by name at runtime because some are not public in
			// android.R.id. If any lookup fails, the catch keeps the default colours, but panels
			// recoloured before the failure stay recoloured.
			ViewGroup topPanel = (ViewGroup) alertDialog.findViewById(alertDialog.getContext().getResources().getIdentifier("android:id/topPanel", null, null));
			topPanel.setBackgroundColor(Color.BLACK);

			int contentPanelId = alertDialog.getContext().getResources().getIdentifier("android:id/contentPanel", null, null);
			int customPanelId = alertDialog.getContext().getResources().getIdentifier("android:id/customPanel", null, null);
			int messageId = alertDialog.getContext().getResources().getIdentifier("android:id/message", null, null);

			ViewGroup contentPanel = (ViewGroup) alertDialog.findViewById(contentPanelId);
			ViewGroup customPanel = (ViewGroup) alertDialog.findViewById(customPanelId);
			TextView v = (TextView) alertDialog.findViewById(messageId);
			contentPanel.setBackgroundColor(Color.BLACK);
			customPanel.setBackgroundColor(Color.BLACK);
			v.setTextColor(Color.WHITE);

			int buttonPanelId = alertDialog.getContext().getResources().getIdentifier("android:id/buttonPanel", null, null);
			int button1Id = alertDialog.getContext().getResources().getIdentifier("android:id/button1", null, null);
			int button2Id = alertDialog.getContext().getResources().getIdentifier("android:id/button2", null, null);
			int button3Id = alertDialog.getContext().getResources().getIdentifier("android:id/button3", null, null);
			ViewGroup buttonPanelView = (ViewGroup) alertDialog.findViewById(buttonPanelId);
			Button b1 = (Button) alertDialog.findViewById(button1Id);
			Button b2 = (Button) alertDialog.findViewById(button2Id);
			Button b3 = (Button) alertDialog.findViewById(button3Id);
			buttonPanelView.setBackgroundColor(Color.BLACK);
			b1.setTextColor(Color.WHITE);
			b2.setTextColor(Color.WHITE);
			b3.setTextColor(Color.WHITE);
		} catch (Exception e) {

		}

		// The dialog returned is already showing.
		return alertDialog;
	}

	@Override
	public void onDestroy() {
		JniLib1614757771.cV(this,23);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		JniLib1614757771.cV(this,dialog, which, 21);
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return JniLib1614757771.cZ(this,dialog,keyCode,event, 24);
	}
}

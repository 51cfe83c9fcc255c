/*
 * A RelativeLayout that shows a WebView between a title bar and a bottom bar of back, forward,
 * refresh and stop buttons. The constructor wires the whole view and loads the given URL. Links
 * stay inside the view, and a progress dialog covers each page load. A download goes to an
 * external app that can view it, or else to an EDownloadDialog. The type argument controls the
 * bars and Back: type 0 hides both bars, and type 1 walks web history, closing the view through
 * EUExAppStoreMgr when no history is left.
 */
package org.sytavik.wbpalmstar.plugin.uexappstoremgr;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.List;

import org.sytavik.wbpalmstar.engine.universalex.EUExUtil;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.applistView.AppStoreMainView;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.ConstantUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.view.EDownloadDialog;

public class ShowWapView extends RelativeLayout implements ConstantUtils {
	public static final String TAG = "ShowWapActivity";
	private Context mContext;
	/**
	 * Non-null while a download dialog is open; its done callback clears it, so further download
	 * requests are ignored until then.
	 */
	protected EDownloadDialog mDialog;

	private WebView webview;

	private TextView title_textview;
	private Button title_button_close;

	// // 底部导航按钮
	private ImageView bottom_back;
	private ImageView bottom_forward;
	private ImageView bottom_refresh;
	private ImageView bottom_close;

	/**
	 * Created on the first page start and reused for every later load.
	 */
	private ProgressDialog progressDialog = null;
	private int type;

	private View bottomNavigationLayout;

	public ShowWapView(Context context, final EUExAppStoreMgr appStoreMgr,
			int _type, String url) {
		super(context);
		mContext = context;
		this.type = _type;

		// Inflating with attachToRoot true adds the layout to this view and returns this view
		// itself.
		View inflaterView = LayoutInflater.from(context).inflate(
				EUExUtil.getResLayoutID("plugin_appstoremgr_wap_layout"), this,
				true);
		// Focus is requested so this view receives key events such as Back.
		inflaterView.setFocusable(true);
		inflaterView.requestFocus();

		View title = inflaterView.findViewById(EUExUtil.getResIdID("title"));
		bottomNavigationLayout = inflaterView
				.findViewById(EUExUtil.getResIdID("bottom_navigation_layout"));
		webview = (WebView) inflaterView.findViewById(EUExUtil
				.getResIdID("webview"));

		title_button_close = (Button) inflaterView.findViewById(EUExUtil
				.getResIdID("title_button_close"));
		title_textview = (TextView) inflaterView.findViewById(EUExUtil
				.getResIdID("title_textview"));

		bottom_back = (ImageView) inflaterView.findViewById(EUExUtil
				.getResIdID("bottom_back"));
		bottom_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				webview.goBack();
			}
		});
		bottom_forward = (ImageView) inflaterView.findViewById(EUExUtil
				.getResIdID("bottom_forward"));
		bottom_forward.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				webview.goForward();
			}
		});
		this.webview.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {

				// 10 is the length of "attachment", so regionMatches compares that whole word,
				// ignoring case, against the start of the header.
				final int DOWNLOAD_INSTALL_FILE = 10;
				if (contentDisposition == null
						|| !contentDisposition.regionMatches(true, 0,
								"attachment", 0, DOWNLOAD_INSTALL_FILE)) {

					// A download not marked as an attachment is first offered to any activity that
					// can view the URL with its MIME type.
					Intent intent = new Intent(Intent.ACTION_VIEW);
					String fileName = url;
					Uri uri = Uri.parse(fileName);
					// A URL with no scheme is treated as a local file path.
					if (uri.getScheme() == null) {
						File file = new File(fileName);
						uri = Uri.fromFile(file);
					}
					intent.setDataAndType(uri, mimetype);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// When no activity resolves the intent, control falls through to the download
					// dialog. When one resolves but starting it throws, a toast is shown and
					// nothing is downloaded.
					if (checkInstallApp(mContext, intent)) {
						try {
							mContext.startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(
									mContext,
									EUExUtil.getString("can_not_find_suitable_app_perform_this_operation"),
									Toast.LENGTH_SHORT).show();
						}
						return;
					}
				}

				// Only one download dialog exists at a time; requests made while one is open are
				// dropped.
				if (mDialog == null) {
					StringBuilder sb = new StringBuilder();
					// The dialog receives the WebView's user agent with a fixed suffix appended,
					// and the page-supplied user agent is stored separately on the dialog.
					sb.append(webview.getSettings().getUserAgentString())
							.append(" Appcan/3.1");
					mDialog = new EDownloadDialog(mContext, url, sb.toString());
					mDialog.userAgent = userAgent;
					mDialog.contentDisposition = contentDisposition;
					mDialog.mimetype = mimetype;
					mDialog.contentLength = contentLength;
					ECallback cb = new ECallback() {
						@Override
						public void callback(Object info) {
							// Clearing the field lets the next download open a new dialog.
							mDialog = null;
						}
					};
					mDialog.setDoneCallback(cb);
					mDialog.show();
				}
			}
		});
		bottom_refresh = (ImageView) inflaterView.findViewById(EUExUtil
				.getResIdID("bottom_refresh"));
		bottom_refresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				webview.reload();
			}
		});
		bottom_close = (ImageView) inflaterView.findViewById(EUExUtil
				.getResIdID("bottom_close"));
		bottom_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// This button stops the current load; it does not close the view.
				webview.stopLoading();
			}
		});

		title_button_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// With a null appStoreMgr the title close button does nothing.
				if (null != appStoreMgr) {
					appStoreMgr.closeWebView(new String[0]);
				}
			}
		});

		// When AppStoreMainView.TITLE_HEIGHT is above zero, both the title bar and the bottom bar
		// are given that height.
		if (AppStoreMainView.TITLE_HEIGHT > 0) {
			// The cast expects the bars' parent to be a RelativeLayout.
			LayoutParams params = (LayoutParams) title.getLayoutParams();
			params.height = AppStoreMainView.TITLE_HEIGHT;
			title.setLayoutParams(params);

			params = (LayoutParams) bottomNavigationLayout.getLayoutParams();
			params.height = AppStoreMainView.TITLE_HEIGHT;
			bottomNavigationLayout.setLayoutParams(params);
		}

		// type 0: no title bar and no bottom navigation
		if (type == 0) {
			// The bars are hidden after sizing, so type 0 shows only the WebView.
			title.setVisibility(View.GONE);
			bottomNavigationLayout.setVisibility(View.GONE);
		}

		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.setWebChromeClient(new MyWebChromeClient());
		webview.loadUrl(url);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				if (progressDialog != null)
					progressDialog.dismiss();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The first page start builds a cancellable dialog whose cancel stops loading;
				// later starts show the same dialog again.
				if (progressDialog == null) {
					progressDialog = ProgressDialog
							.show(context,
									null,
									EUExUtil.getString("plugin_appstore_loading"),
									false, true,
									new DialogInterface.OnCancelListener() {
										@Override
										public void onCancel(
												DialogInterface dialog) {
											webview.stopLoading();
										}
									});
				} else {
					progressDialog.show();
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps each followed link inside this
				// WebView.
				view.loadUrl(url);
				return true;
			}
		});
	}

	/**
	 * True when at least one activity matches the intent under MATCH_DEFAULT_ONLY, so
	 * startActivity has a default target.
	 */
	private boolean checkInstallApp(Context context, Intent intent) {
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> info = pm.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		return info != null && info.size() > 0;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only Back key-downs in type 1 are routed to onKeyDown; everything else, including Back
		// in other types, takes normal dispatch.
		if (KeyEvent.KEYCODE_BACK == event.getKeyCode()
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (type == 1) {
				return onKeyDown(event.getKeyCode(), event);
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (type == 0) {
				// For type 0, Back falls to the RelativeLayout default handling.
				return super.onKeyDown(keyCode, event);

			} else {
				// For every other type Back is consumed. It steps back in history, or with no
				// history closes the web view through the plugin singleton.
				if (webview.canGoBack()) {
					webview.goBack();
				} else {
					EUExAppStoreMgr.getInstance().closeWebView(new String[0]);
				}
				return true;
			}
		}
		// Keys other than Back are reported as unhandled.
		return false;
	}

	/**
	 * 处理ＪＳ的 Alert,Confirm,Prompt对话框
	 */
	final class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Progress is only printed; the loading dialog is driven by the WebViewClient instead.
			System.out.println("newProgress  = " + newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			System.out.println("WebView  title ===" + title);
			// Each received page title replaces the title bar text.
			title_textview.setText(title);
		}

		// ================JS调用alert===============
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// The alert, prompt and confirm overrides only defer to WebChromeClient's default
			// handling.
			return super.onJsAlert(view, url, message, result);
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, JsPromptResult result) {
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				JsResult result) {
			return super.onJsConfirm(view, url, message, result);
		}

	}
}

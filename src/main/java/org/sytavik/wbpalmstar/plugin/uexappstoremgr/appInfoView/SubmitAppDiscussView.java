/*
 * Shows a form for rating an app and writing a comment, with a title bar, back button, whole-star
 * rating bar, text field and submit button. Submit checks for a nonzero rating, non-empty trimmed
 * text of at most 100 characters and a network connection. It then shows a loading dialog and
 * sends the app id, text, rating and user name through AppHttpDataManager. The callback dismisses
 * the dialog. A JSON response with status "ok" closes the form, notifies the plugin when views
 * live in the web layer, shows success and refreshes the discussion list. Every other response
 * shows a failure toast.
 */
package org.sytavik.wbpalmstar.plugin.uexappstoremgr.appInfoView;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;
import org.sytavik.wbpalmstar.engine.universalex.EUExUtil;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.EUExAppStoreMgr;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.applistView.AppStoreMainView;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.data.AppHttpDataManager;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.http.HttpURLConnectionUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.ConstantUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.NetworkUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.view.DialogView;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo.AppStoreOptionVO;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo.SubmitAppEvaluteVO;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo.UserInfoVO;
import org.sytavik.wbpalmstar.widgetone.dataservice.WWidgetData;

/*
 * 提交评论
 */
public class SubmitAppDiscussView extends RelativeLayout implements
		View.OnClickListener, ConstantUtils {

	public static final String TAG = "SubmitAppDiscussTAG";
	private Context mContext;
	private EUExAppStoreMgr mEuExAppStoreMgr = null;
	private WWidgetData mWgtData;
	private String appId;
	private RatingBar score;
	private EditText content;
	private ImageView back;
	private TextView title; // titlebar titletext
	private Button submitButton;

	public SubmitAppDiscussView(Context context,
			EUExAppStoreMgr euExAppStoreMgr, WWidgetData widgetData, String appId) {

		super(context);
		mContext = context;
		this.mEuExAppStoreMgr = euExAppStoreMgr;
		this.mWgtData = widgetData;
		this.appId = appId;

		LayoutInflater mInflater = LayoutInflater.from(mContext);
		View view = mInflater.inflate(EUExUtil
				.getResLayoutID("plugin_appstoremgr_submit_app_discuss"), this,
				true);
		View titleLayout = findViewById(EUExUtil.getResIdID("title"));
		// The cast assumes the title view sits in a LinearLayout in this layout, unlike the
		// RelativeLayout title used on the detail screen.
		if (AppStoreMainView.TITLE_HEIGHT > 0) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) titleLayout
					.getLayoutParams();
			lp.height = AppStoreMainView.TITLE_HEIGHT;
			titleLayout.setLayoutParams(lp);
		}
		if (AppStoreOptionVO.isShowAllViewsInWeb()) {
			titleLayout.setVisibility(View.GONE);
		}
		// Inflating with attachToRoot true returns this view, so these lookups search the form
		// itself.
		title = (TextView) view.findViewById(EUExUtil.getResIdID("centerTitle"));
		back = (ImageView) view.findViewById(EUExUtil.getResIdID("back"));
		submitButton = (Button) view
				.findViewById(EUExUtil.getResIdID("submitButton"));
		content = (EditText) view.findViewById(EUExUtil
				.getResIdID("contentEdit"));
		score = (RatingBar) view.findViewById(EUExUtil.getResIdID("userScore"));
		title.setText(EUExUtil.getString("plugin_appstore_evalute_action"));
		back.setImageResource(EUExUtil
				.getResDrawableID("plugin_appstoremgr_back"));

		submitButton.setOnClickListener(this);
		back.setOnClickListener(this);
		back.setVisibility(View.VISIBLE);// 显示返回按钮
		// Whole-star steps mean getRating returns whole numbers, so the int cast in submitDiscuss
		// loses nothing.
		score.setStepSize(1.0f);
	}

	@Override
	public void onClick(View v) {
		// Buttons are matched by identity; any other view is ignored.
		if (v == back) {
			if (mEuExAppStoreMgr != null) {
				mEuExAppStoreMgr.closeSubmitAppEvaluate(new String[0]);
			}
		} else if (v == submitButton) {
			submitDiscuss(appId);
		}

	}

	@Override
	public void onDetachedFromWindow() {
		if (mEuExAppStoreMgr != null) {
			mEuExAppStoreMgr.closeSubmitAppEvaluate(new String[0]);
		}
		super.onDetachedFromWindow();
	}

	private void submitDiscuss(final String appId) {
		// A rating of 3.0 becomes 3 and is sent as "3"; 0 means no star was chosen and blocks
		// submission.
		int appScore = (int) score.getRating();
		String appDiscuss = content.getText().toString().trim();
		String appScores = String.valueOf(appScore);
		if (0 == appScore) {
			Toast.makeText(mContext,
					EUExUtil.getString("plugin_appstore_rate_app"),
					Toast.LENGTH_SHORT).show();
			return;
		}
		// The text was trimmed, so whitespace-only input counts as empty.
		if (appDiscuss == null || (appDiscuss.length() == 0)) {
			Toast.makeText(mContext,
					EUExUtil.getString("plugin_appstore_enter_comment"),
					Toast.LENGTH_SHORT).show();
			return;
		}

		// Length is counted in Java chars: 100 passes, 101 is rejected.
		if (appDiscuss.length() > 100) {
			Toast.makeText(mContext,
					EUExUtil.getString("plugin_appstore_enter_comment_limit"),
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (!NetworkUtils.isOnline(mContext)) {
			Toast.makeText(mContext,
					EUExUtil.getString("plugin_appstore_hint_error_network"),
					Toast.LENGTH_SHORT).show();
			return;
		}
		// The dialog is shown before the request and dismissed only inside the completion
		// callback.
		final Dialog progressDialog = DialogView.showLoadingDialog(mContext,
				EUExUtil.getString("plugin_appstore_subit_comment"));
		progressDialog.show();
		try {
			SubmitAppEvaluteVO evaluteVO = new SubmitAppEvaluteVO();
			evaluteVO.setAppId(appId);
			evaluteVO.setEvaluteInfo(appDiscuss);
			evaluteVO.setStarLevel(appScores);
			evaluteVO.setUserName(UserInfoVO.getUserName());
			AppHttpDataManager.submitAppEvalute(mContext, mWgtData, evaluteVO,
					new HttpURLConnectionUtils.HttpRequestMgr() {
						@Override
						public void onRequestComplete(String responseContent) {
							if (progressDialog != null) {
								progressDialog.dismiss();// 关闭进度条
							}
							// An empty body or the literal text "null", in any letter case, counts
							// as failure.
							if (TextUtils.isEmpty(responseContent)
									|| "null"
											.equalsIgnoreCase(responseContent)) {
								// error
								Toast.makeText(
										mContext,
										EUExUtil.getString("plugin_appstore_subit_comment_fail"),
										Toast.LENGTH_SHORT).show();
							} else {
								JSONObject jsonObject = null;
								try {
									jsonObject = new JSONObject(responseContent);
									String status = jsonObject.optString("status");
									// optString returns an empty string when "status" is absent,
									// so a missing status takes the failure branch.
									if (status.equals("ok")) {
										// success
										if (mEuExAppStoreMgr != null) {
											// Closes the form with the app id; the completion
											// notice is sent only when all views are shown in the
											// web layer.
											mEuExAppStoreMgr.closeSubmitAppEvaluate(new String[] { appId });
											if (AppStoreOptionVO.isShowAllViewsInWeb()) {
												mEuExAppStoreMgr.onSubmitAppEvaluateComplete(appId);
											}
										}

										// After the success toast, the shared discussion view is
										// refreshed so the new comment can appear.
										Toast.makeText(mContext,
												EUExUtil.getString("plugin_appstore_subit_comment_success"),
												Toast.LENGTH_SHORT).show();
										// 刷新评论界面
										AppInfoDiscussView.getInstance()
												.refresh();
									} else {
										// error
										Toast.makeText(mContext,
												EUExUtil.getString("plugin_appstore_subit_comment_fail"),
												Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									// Malformed JSON shows the failure toast; the dialog is
									// already dismissed.
									e.printStackTrace();
									Toast.makeText(mContext,
											EUExUtil.getString("plugin_appstore_subit_comment_fail"),
											Toast.LENGTH_SHORT).show();
								}

							}
						}
					});
		} catch (Exception e) {
			Log.e("submitDiscuss", e.getMessage());
		}
	}
}

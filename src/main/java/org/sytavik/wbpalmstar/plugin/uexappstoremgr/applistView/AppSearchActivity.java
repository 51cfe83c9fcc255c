/*
 * Lets the user search the app store by keyword, optionally narrowed to one category, and shows
 * the matching apps in a list. On creation it fills the list from the last cached search response,
 * stored in shared preferences under a per-user key. A search starts from the keyboard's search
 * action or from the top button while it reads as search. It sends the soft token, the optional
 * category and the keywords in a background request, caches the raw response and reloads the
 * adapter. Opening the category grid fetches the categories; picking one sets the filter that the
 * next search sends, and tapping the gray overlay clears it.
 */
package org.sytavik.wbpalmstar.plugin.uexappstoremgr.applistView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.sytavik.wbpalmstar.engine.universalex.EUExUtil;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.FilterAdapter;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.applistView.adapter.AppListViewAdapter;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.data.DataParserUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.http.HttpURLConnectionUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.AppStoreTokenUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.ConstantUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.NetworkUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.SharedPrefUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.view.DialogView;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo.AppBean;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo.UserInfoVO;
import org.sytavik.wbpalmstar.widgetone.dataservice.WWidgetData;

/**
 * The activity is its own editor, focus, text and click listener, so onClick tells views apart by
 * reference.
 */
@SuppressLint("NewApi")
public class AppSearchActivity extends AppListViewBaseActivity implements TextView.OnEditorActionListener,
        View.OnFocusChangeListener, TextWatcher, View.OnClickListener, ConstantUtils {

    /**
     * Read from the launching intent; stays null if the extra is absent or reading it throws, and
     * is passed as is to adapters and requests.
     */
    private WWidgetData mWgtData;
    private Context mContext;

    private EditText editText;
    private TextView cancel;
    private TextView delete;
    private ImageView imageCategory;
    private TextView category;
    private FilterAdapter ada;
    private TextView gray;
    private RelativeLayout categoryList;
    private GridView categoryGrid;

    private ListView listView;
    private AppListViewAdapter adapter;

    /**
     * Category filter for searches: null means all categories and leaves appType out of the
     * request; set by a grid pick and reset to null by the gray overlay.
     */
    private String type = null;
    public static final String SEARCH_RESULT_PREFS = "search_result_prefs";
    public static final String MAIN_PREFS = "main_prefs";
    public static final String TAG = "AppSearchActivity";

    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(EUExUtil.getResLayoutID("plugin_appstoremgr_app_search"));

        try {
            mWgtData = getIntent().getParcelableExtra("currentWidgetData");
        } catch (Exception e) {
            e.printStackTrace();
        }
        View titleLayout = findViewById(EUExUtil.getResIdID("search_input_layout"));
        // A positive shared title height overrides the layout's own height for the search bar;
        // zero or less keeps the layout value.
        if (AppStoreMainView.TITLE_HEIGHT > 0) {
            ViewGroup.LayoutParams lp = titleLayout.getLayoutParams();
            lp.height = AppStoreMainView.TITLE_HEIGHT;
            titleLayout.setLayoutParams(lp);
        }

        mContext = this;
        cancel = (TextView) findViewById(EUExUtil.getResIdID("cancel"));
        imageCategory = (ImageView) findViewById(EUExUtil.getResIdID("imageCategory"));
        categoryList = (RelativeLayout) findViewById(EUExUtil.getResIdID("categoryList"));
        category = (TextView) findViewById(EUExUtil.getResIdID("category"));
        editText = (EditText) findViewById(EUExUtil.getResIdID("editText"));
        categoryGrid = (GridView) findViewById(EUExUtil.getResIdID("categoryGrid"));

        delete = (TextView) findViewById(EUExUtil.getResIdID("login_code_del_imageView"));
        gray = (TextView) findViewById(EUExUtil.getResIdID("gray"));
        gray.setOnClickListener(this);
        listView = (ListView) findViewById(EUExUtil.getResIdID("listView"));
        editText.setOnEditorActionListener(this);
        editText.setOnFocusChangeListener(this);
        editText.addTextChangedListener(this);

        editText.setHint(EUExUtil.getString("plugin_appstore_input_keywords"));

        category.setTextSize(15);
        editText.setTextSize(15);
        cancel.setOnClickListener(this);
        imageCategory.setOnClickListener(this);
        delete.setOnClickListener(this);

        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();

        // Show the soft keyboard after a short delay so the window is ready
        final Timer timer = new Timer();
        // The task runs once on the Timer's background thread and cancels the Timer itself, so
        // that thread ends after the single run.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
                timer.cancel();

            }

        }, 800);

        // The key joins the user key string with SEARCH_RESULT_PREFS, so each user sees only their
        // own last result; with nothing stored the read returns an empty string.
        String resultCache = readSharePreferFile(UserInfoVO.toSpKeyString() + SEARCH_RESULT_PREFS);
        ArrayList<AppBean> appBeanCache = DataParserUtils.parseAppListWithKey("appList", resultCache);
        adapter = new AppListViewAdapter(this, mWgtData, appBeanCache);
        listView.setAdapter(adapter);
    }

    protected void onStart() {
        super.onStart();

        // Reattaches the inherited download-state receiver to the list adapter whenever the
        // activity becomes visible again.
        if (adapter != null && downloadStateRcv != null) {
            downloadStateRcv.updateAdapter(adapter);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws every row on return, so rows pick up any adapter state that changed while the
        // activity was in the background.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Offline it returns at once with no message, and the grid stays hidden.
     */
    public void performAsyncLoadAppListAction() {
        if (!NetworkUtils.isOnline(mContext)) {
            return;
        }
        new AsyncTask<Object, Void, List<AppBean>>() {

            Dialog progressDialog = null;

            protected void onPreExecute() {
                progressDialog = DialogView.showLoadingDialog(mContext,
                        EUExUtil.getString("plugin_appstore_load_category_list"));
                progressDialog.show();
            }

            protected List<AppBean> doInBackground(Object... params) {

                String response = HttpURLConnectionUtils.downLoadCategoryList(mContext, mWgtData).getResult();

                // Categories come from the "appTypeList" key, each held as an AppBean whose name
                // is the category label.
                List<AppBean> remainApps = DataParserUtils.parseAppListWithKey("appTypeList", response);
                return remainApps;
            }

            @SuppressWarnings("deprecation")
            protected void onPostExecute(final List<AppBean> result) {
                if (isCancelled())
                    return;
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // An empty or missing category list only shows a toast; the grid is not opened.
                if (result == null || result.size() == 0) {
                    Toast.makeText(mContext, EUExUtil.getString("plugin_appstore_hint_no_data"), Toast.LENGTH_SHORT).show();
                } else {

                    ((Activity) mContext).runOnUiThread(new Runnable() {

                        public void run() {

                            categoryList.setVisibility(View.VISIBLE);
                            ada = new FilterAdapter(mContext, result);
                            categoryGrid.setAdapter(ada);

                            categoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                                    // The name is sent as appType; the query encodes it.
                                    type = result.get(arg2).getAppName();
                                    // Position arg2 indexes result, the same list the grid adapter
                                    // was built from; after a pick the grid closes, the arrow
                                    // points down again and the label shows the chosen name.
                                    categoryList.setVisibility(View.GONE);
                                    imageCategory.setImageResource(
                                            EUExUtil.getResDrawableID("plugin_appstoremgr_app_category"));
                                    category.setText(type);
                                }
                            });

                        }
                    });
                }
            }
        }.execute();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean z = false;
        // KEYCODE_UNKNOWN is 0, the action id sent for an unspecified action such as Enter, so
        // both that and the search key start a search.
        if ((actionId == EditorInfo.IME_ACTION_SEARCH) || actionId == KeyEvent.KEYCODE_UNKNOWN) {
            // Blank or whitespace-only input only shows a toast; either way the event is consumed
            // by returning true.
            if ((editText.getText() == null) || (TextUtils.isEmpty(editText.getText().toString().trim()))) {
                Toast.makeText(this, EUExUtil.getString("plugin_appstore_enter_search_criteria"), Toast.LENGTH_SHORT).show();
                z = true;

            } else {
                searchResult(editText.getText().toString().trim());
                z = true;
            }
        }
        return z;
    }

    private void searchResult(String keyWords) {
        // This also empties the field, but keyWords was captured first; through onTextChanged the
        // emptied field turns the button label back to cancel.
        hideSoftKeyboard(this, editText);

        if (!NetworkUtils.isOnline(mContext)) {
            return;
        }
        String softToken = AppStoreTokenUtils.getSoftToken(this);
        // Without a soft token no search is possible, so the activity shows a toast and closes
        // itself.
        if (softToken == null || softToken.length() == 0) {
            Toast.makeText(this, EUExUtil.getString("plugin_appstore_soft_token_null"), Toast.LENGTH_SHORT).show();
            this.finish();
            return;
        }

        // For type "Tools" and keywords "mail" the body holds softToken, appType "Tools" and
        // keyWords "mail"; with type null the appType key is absent. A put failure is only logged
        // and the partly filled object is still sent.
        final JSONObject paramsJson = new JSONObject();
        try {
            paramsJson.put("softToken", softToken);
            if (type != null) {
                paramsJson.put("appType", type);
            }
            paramsJson.put("keyWords", keyWords);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new AsyncTask<Object, Void, List<AppBean>>() {

            Dialog progressDialog = null;

            protected void onPreExecute() {
                progressDialog = DialogView.showLoadingDialog(mContext, EUExUtil.getString("plugin_appstore_load_app_list"));
                progressDialog.show();
            }

            protected List<AppBean> doInBackground(Object... params) {

                // params[0] is the paramsJson handed to execute below.
                String response = HttpURLConnectionUtils.downLoadAppList(
                        HttpURLConnectionUtils.getUrlSearchList(),
                        mContext, mWgtData, (JSONObject) params[0]).getResult();

                List<AppBean> remainApp = DataParserUtils.parseAppListWithKey("appList", response);
                // The raw response is cached even when it parses to no apps, so onCreate next time
                // shows whatever this response contained.
                writeToSharePreferFile(UserInfoVO.toSpKeyString() + SEARCH_RESULT_PREFS, response);
                return remainApp;
            }

            protected void onPostExecute(List<AppBean> result) {
                // The copy is an empty list when result is null or empty.
                ArrayList<AppBean> resultAppBeansList = new ArrayList<AppBean>();
                if (result != null && result.size() > 0) {
                    for (AppBean appBean : result) {
                        resultAppBeansList.add(appBean);
                    }
                }

                if (isCancelled())
                    return;
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // With no results only a toast appears, and the previous list stays on screen.
                if (result == null || result.size() == 0) {
                    Toast.makeText(mContext, EUExUtil.getString("plugin_appstore_hint_no_data"), Toast.LENGTH_SHORT).show();
                } else {
                    // A new adapter must be registered with the download receiver, as onStart
                    // does; otherwise the existing adapter is reloaded in place.
                    if (adapter == null) {
                        adapter = new AppListViewAdapter(AppSearchActivity.this, mWgtData, resultAppBeansList);
                        listView.setAdapter(adapter);
                        downloadStateRcv.updateAdapter(adapter);
                    } else {
                        adapter.reload(resultAppBeansList);
                    }
                }
            }
        }.execute(paramsJson);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // The label here is what onClick compares against, so the top button searches while the
        // field has text and closes the activity while it is empty.
        if (editText.getText().length() > 0) {
            delete.setVisibility(View.VISIBLE);
            cancel.setText(EUExUtil.getString("plugin_appstore_search_str"));
        } else {
            delete.setVisibility(View.GONE);
            cancel.setText(EUExUtil.getString("plugin_appstore_cancel"));
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // The hint is cleared on focus and is not set back when focus is lost.
            editText.setHint(null);
        } else {
            delete.setVisibility(View.GONE);
        }

    }

    protected void onDestroy() {
        // hideSoftKeyboard also clears the typed text.
        this.hideSoftKeyboard(this, editText);
        super.onDestroy();
    }

    protected void onPause() {
        // Because hideSoftKeyboard empties the field, any text typed before leaving is gone when
        // the activity resumes.
        this.hideSoftKeyboard(this, editText);
        super.onPause();
    }

    @SuppressWarnings("deprecation")
    public void onClick(View v) {
        if (v == cancel) {
            // Compares against the localized search label that onTextChanged sets, so both must
            // use the same string resource.
            if (cancel.getText().equals(EUExUtil.getString("plugin_appstore_search_str"))) {
                searchResult(editText.getText().toString().trim());
            } else {
                this.finish();
            }
        } else if (v == imageCategory) {
            // Each opening of the grid makes a new category request; closing it only hides the
            // grid and keeps the current filter.
            if (categoryList.getVisibility() == View.GONE) {
                imageCategory.setImageResource(EUExUtil.getResDrawableID("plugin_appstoremgr_app_category_up"));
                performAsyncLoadAppListAction();
            } else {
                imageCategory.setImageResource(EUExUtil.getResDrawableID("plugin_appstoremgr_app_category"));
                categoryList.setVisibility(View.GONE);
            }
        } else if (v == delete) {
            // Emptying the field fires onTextChanged, which hides this button and switches the top
            // label to cancel.
            editText.setText("");
        } else if (v == gray) {
            // Tapping outside the grid closes it and resets the filter to all categories.
            categoryList.setVisibility(View.GONE);
            imageCategory.setImageResource(EUExUtil.getResDrawableID("plugin_appstoremgr_app_category"));
            type = null;
            category.setText(EUExUtil.getString("plugin_appstore_all_category"));
        }
    }

    /**
     * Empties and unfocuses the field before hiding the keyboard for the field's window, so any
     * call to it discards the current input.
     */
    public static void hideSoftKeyboard(Context context, EditText editText) {
        editText.setText("");
        editText.clearFocus();
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Search results and other values share the MAIN_PREFS file; only the key tells them apart.
     */
    private void writeToSharePreferFile(String key, String result) {
        SharedPrefUtils.putString(mContext, MAIN_PREFS, key, result);
    }

    /**
     * Returns an empty string when nothing is stored under the key.
     */
    private String readSharePreferFile(String key) {
        return SharedPrefUtils.getString(mContext, MAIN_PREFS, key, "");
    }
}

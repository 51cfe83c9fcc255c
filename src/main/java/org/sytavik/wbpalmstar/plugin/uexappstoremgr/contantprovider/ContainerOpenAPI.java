/*
 * Lets other apps query login data and launch installed apps through a content provider. Requests
 * come either through call(), keyed by method name, or through getType(), keyed by URI path on the
 * authority. Both split their arguments on "&": two parts are appId and appKey, and three parts
 * add extraFrom. In getType a single part is read as a JSON object of launch extras. Results come
 * back as strings, and every other provider operation throws UnsupportedOperationException.
 */
package org.sytavik.wbpalmstar.plugin.uexappstoremgr.contantprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.FileNotFoundException;
import java.util.Iterator;

import org.json.JSONObject;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.data.AppBeanDao;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.http.HttpURLConnectionUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.AppUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.SharedPrefUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo.AppBean;

public class ContainerOpenAPI extends ContentProvider {
  /**
   * Used only by getType(); call() matches on the method string instead.
   */
  private static final UriMatcher URIMatcher = new UriMatcher(UriMatcher.NO_MATCH);

  private static final int CODE_USER = 1;
  private static final int CODE_TOKEN = 2;
  private static final int CODE_PUSH = 3;
  private static final int CODE_START_APP = 4;

  private static final String PATH_USER = "user";
  private static final String PATH_TOKEN = "token";
  private static final String PATH_PUSH = "push";
  private static final String PATH_START_APP = "startApp";


  static final String BODY = "body";
  static final String TITLE = "title";
  static final String CONTENT = "content";
  static final String PUSH_LIST = "pushList";
  static final String ATTACH = "attach";
  static final String USER_NAME = "userName";
  static final String USER_PSW = "userPsw";

  private static final String AUTHORITY = "com.android.gdmcc.service";

  static {
    // Registered once when the class loads; each path string matches the method name call()
    // accepts for the same operation.
    URIMatcher.addURI(AUTHORITY, PATH_USER, CODE_USER);
    URIMatcher.addURI(AUTHORITY, PATH_TOKEN, CODE_TOKEN);
    URIMatcher.addURI(AUTHORITY, PATH_PUSH, CODE_PUSH);
    URIMatcher.addURI(AUTHORITY, PATH_START_APP, CODE_START_APP);
  }

  @Override
  public boolean onCreate() {
    return true;
  }

  /**
   * A null method gives a null bundle. An unknown method gives a bundle whose "result" is null. An
   * args value such as "id&key" fills two fields, and "id&key&from" fills three; any other count
   * leaves all three null.
   */
  @Override
  public Bundle call(String method, String args, Bundle extras) {
    Bundle bundle = null;
    if (method != null) {
      String appId = null, appKey = null, extraFrom = null;
      if (args != null) {
        String[] qAuery = args.split("&");
        if (qAuery.length == 2) {
          appId = qAuery[0];
          appKey = qAuery[1];
        } else if (qAuery.length == 3) {
          appId = qAuery[0];
          appKey = qAuery[1];
          extraFrom = qAuery[2];
        }
      }
      String data = null;
      if (PATH_USER.equals(method)) {
        data = queryUser(appId, appKey, extraFrom);
      } else if (PATH_TOKEN.equals(method)) {
        data = queryToken(appId, appKey, extraFrom);
      } else if (PATH_PUSH.equals(method)) {
        data = queryPush(appId, appKey, extraFrom);
      } else if (PATH_START_APP.equals(method)) {
        startApp(appId, appKey, extraFrom, extras);
        // The launch outcome is discarded, so the caller always gets null for startApp.
        return null;
      }
      bundle = new Bundle();
      bundle.putString("result", data);
    }
    return bundle;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    // Data is served only through call() and getType(), so the cursor API is not supported.
    throw new UnsupportedOperationException("Not supported by this provider");
  }

  /**
   * Returns the queried data string, not a MIME type. A URI that matches no registered path hits
   * no case and yields null.
   */
  @Override
  public String getType(Uri uri) {
    int codeMatch = URIMatcher.match(uri);
    String data = null;
    String appId = null, appKey = null, extraFrom = null, extraStr = null;
    String fragment = uri.getEncodedFragment();
    if (fragment != null) {
      String[] qAuery = fragment.split("&");
      // A single-part fragment becomes extras for startApp only; appId and appKey then stay null.
      if (qAuery.length == 1) {
        extraStr = qAuery[0];
      } else if (qAuery.length == 2) {
        appId = qAuery[0];
        appKey = qAuery[1];
      } else if (qAuery.length == 3) {
        appId = qAuery[0];
        appKey = qAuery[1];
        extraFrom = qAuery[2];
      }
    }
    switch (codeMatch) {
      case CODE_USER:
        data = queryUser(appId, appKey, extraFrom);
        break;
      case CODE_TOKEN:
        data = queryToken(appId, appKey, extraFrom);
        break;
      case CODE_PUSH:
        data = queryPush(appId, appKey, extraFrom);
        break;
      case CODE_START_APP:
        startApp(appId, appKey, extraFrom, makeExtras(extraStr));
        data = null;
        break;
    }
    return data;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    throw new UnsupportedOperationException("Not supported by this provider");
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    throw new UnsupportedOperationException("Not supported by this provider");
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    throw new UnsupportedOperationException("Not supported by this provider");
  }

  @Override
  public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
    throw new UnsupportedOperationException("Not supported by this provider");
  }

  @Override
  public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
    throw new UnsupportedOperationException("Not supported by this provider");
  }

  @Override
  public String[] getStreamTypes(Uri uri, String mimeTypeFilter) {
    throw new UnsupportedOperationException("Not supported by this provider");
  }

  @Override
  public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
    throw new UnsupportedOperationException("Not supported by this provider");
  }

  @Override
  public <T> ParcelFileDescriptor openPipeHelper(Uri uri, String mimeType, Bundle opts, T args, PipeDataWriter<T> func) throws FileNotFoundException {
    throw new UnsupportedOperationException("Not supported by this provider");
  }

  /**
   * Returns JSON of the form {"userName":…,"userPsw":…,"attach":null}, with values taken from
   * HttpURLConnectionUtils; the app arguments are not used. Any exception leads to a null return.
   */
  private String queryUser(String appId, String appKey, String extraFrom) {
    String uName, uPsw;
    String result = null;
    try {
      GSharePre.get(getContext()).getUserName();
      GSharePre.get(getContext()).getUserPsw();

      uName = HttpURLConnectionUtils.getUserName();
      uPsw = HttpURLConnectionUtils.getPassWord();

      JSONObject json = new JSONObject();
      json.put(USER_NAME, uName);
      json.put(USER_PSW, uPsw);
      json.put(ATTACH, JSONObject.NULL);

      result = json.toString();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Reads key "tgt" from the "mamStatus" preference file and returns null when it is absent.
   */
  private String queryToken(String appId, String appKey, String extraFrom) {
    GSharePre.get(getContext()).getToken();
    String s2 = SharedPrefUtils.getString(getContext(), "mamStatus", "tgt", null);
    return s2;
  }

  /**
   * Always null, so a push request gets a bundle with a null "result".
   */
  private String queryPush(String appId, String appKey, String extraFrom) {
    return null;
  }

  /**
   * Launches only when a stored AppBean exists for appId and its package is installed. It returns
   * "success" after startActivity, and null on any other path or on an exception.
   */
  private String startApp(String appId, String appKey, String extraFrom, Bundle extras) {
    Log.i("ldx", "Provider: StartApp ++++");
    boolean isExist = true;
    String result = null;
    AppBean appBean = new AppBeanDao(getContext()).getAppBean(appId);
    boolean isInstall = false;
    if (appBean != null) {
      isInstall = AppUtils.isNativeAppInstalled(getContext(), appBean.getPackageName());
    }
    if (appBean != null && isInstall) {
      if (isExist) {
        try {
          Intent intent = new Intent();
          intent.setPackage(appBean.getPackageName());
          // The intent is limited to the app's package and uses this custom action, so only an
          // activity in that package that declares the action can receive it.
          intent.setAction("android.intent.action.map.MAIN");
          if (extras != null) {
            intent.putExtras(extras);
          }
          // A provider's context is not an Activity, so NEW_TASK is required for startActivity to
          // work from here.
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          getContext().startActivity(intent);
          result = "success";
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return result;
  }

  /**
   * Copies each top-level key as a string through optString, so {"a":1,"b":"x"} gives a="1" and
   * b="x". If parsing fails, including on a null string, the exception is caught and an empty
   * bundle is returned.
   */
  private Bundle makeExtras(String json) {
    Bundle extras = new Bundle();
    try {
      JSONObject jo = new JSONObject(json);
      Iterator<?> iterator = jo.keys();
      while (iterator.hasNext()) {
        String key = (String) iterator.next();
        String value = jo.optString(key);
        if (key != null && value != null) {
          extras.putString(key, value);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return extras;
  }

}

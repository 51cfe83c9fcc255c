package com.valnezo.sdk.openurl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.valnezo.base.net.api.model.ActionInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A promotion's click action: a page opens, an app opens or falls back to its store page. */
@RunWith(RobolectricTestRunner.class)
public class ActionOpenerTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static ActionInfo action(String type, String pageUrl, String appInfo) {
        ActionInfo info = new ActionInfo();
        info.type = type;
        info.pageUrl = pageUrl;
        info.appInfo = appInfo;
        return info;
    }

    @Test
    public void pageActionOpensThePageAndAnEmptyOneNothing() {
        assertEquals("r1", ActionOpener.openAction(activity, action("page", "http://127.0.0.1/p", null), "e", "a", null, "r1"));
        assertEquals("http://127.0.0.1/p", shadowOf(activity).getNextStartedActivity().getDataString());
        ActionInfo empty = action("page", "", null);
        assertFalse(ActionOpener.isActionValid(empty));
        ActionOpener.openAction(activity, empty, "e", "a", null, "r2");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void appActionFallsBackToTheStoreWhenNoAppAnswers() {
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store.app";
        store.activityInfo.name = "store.app.Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=x")), store);
        shadowOf(activity.getApplication()).checkActivities(true);
        ActionInfo app = action("app", null, "xapp://opendtappurldtmarket://details?id=x");
        assertTrue(ActionOpener.isActionValid(app));
        String renderId = ActionOpener.openAction(activity, app, "e", "a", null, null);
        assertTrue(Long.parseLong(renderId) > 0);
        assertEquals("market://details?id=x", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}

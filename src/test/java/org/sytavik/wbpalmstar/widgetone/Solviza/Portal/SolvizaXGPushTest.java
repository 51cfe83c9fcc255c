package org.sytavik.wbpalmstar.widgetone.Solviza.Portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.huawei.hms.support.api.push.PushReceiver;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.sytavik.wbpalmstar.engine.EBrowserView;
import org.sytavik.wbpalmstar.engine.LoadingActivity;
import org.sytavik.wbpalmstar.host.HostConsole;
import org.sytavik.wbpalmstar.widgetone.Solviza.Portal.other.XgPushUtils;
import org.sytavik.wbpalmstar.widgetone.dataservice.WWidgetData;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SolvizaXGPushTest {

    private static final String MESSAGE = "{\"custom_content\":{\"title\":\"Hi\",\"content\":\"Body\","
            + "\"badge_type\":\"1\",\"custom\":[{\"PushKey\":\"k\",\"PushValue\":\"v\"}]}}";
    private static final String CLICK_CUSTOM = "{\"custom\":{\"badge_type\":\"1\",\"arr\":[{\"PushKey\":\"k\",\"PushValue\":\"v\"}]}}";
    private static final String BEAN = "{\"title\":\"Hi\",\"content\":\"Body\",\"badge_type\":\"1\","
            + "\"custom\":[{\"PushKey\":\"k\",\"PushValue\":\"v\"}]}";

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> scripts = new ArrayList<>();

    @Before
    public void noPluginYet() {
        SolvizaPluginHelp.getInstance().setPlugin(null);
    }

    @After
    public void dropPlugin() {
        SolvizaPluginHelp.getInstance().setPlugin(null);
    }

    /** The page's calls answer through their callbacks; a delivered message and a click reach the page. */
    @Test
    public void pushJobsFromTheHostConsole() throws Exception {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        HostConsole host = new HostConsole(new PrintStream(text, true));
        host.run(new BufferedReader(new StringReader("uexSolvizaXGPushPlugin.registerXGPush miId miKey alice\n"
                + "uexSolvizaXGPushPlugin.setXGPushTag dept1\n"
                + "broadcast " + XGPushBaseReceiver.ACTION_MESSAGE + " content=" + MESSAGE + "\n"
                + "broadcast " + XGPushBaseReceiver.ACTION_CLICKED + " title=Hi content=Body custom_content=" + CLICK_CUSTOM + "\n"
                + "quit\n")));
        String lines = text.toString();
        assertTrue(lines, lines.contains("bindAccountCallBack('{\"msg\":\"绑定账户成功\",\"code\":20001"));
        assertTrue(lines, lines.contains("setTagCallBack('{\"msg\":\"设置成功\",\"data\":\"设置tag成功\",\"code\":30001}')"));
        assertTrue(lines, lines.contains("receiveMessageCallBack('" + BEAN + "')"));
        assertTrue(lines, lines.contains("clickPushMessageCallBack('" + BEAN + "')"));
    }

    /** Missing arguments and refused calls report their codes; two arguments no longer read a third. */
    @Test
    public void missingAndRefusedArgumentsReportTheirCodes() {
        EUExSolvizaXGPushPlugin plugin = plugin();
        plugin.registerXGPush(new String[]{"miId"});
        plugin.registerXGPush(new String[]{"miId", "miKey"});
        plugin.bindAccount(new String[0]);
        plugin.setXGPushTag(new String[0]);
        plugin.bindAccount(new String[]{""});
        plugin.unBindAccount(new String[]{""});
        plugin.setXGPushTag(new String[]{""});
        plugin.deleteXGPushTag(new String[]{""});
        idle();
        assertEquals(codes("registerXGPushCallBack", 10001, "bindAccountCallBack", 20005, "setTagCallBack", 30005,
                "bindAccountCallBack", 20002, "unBindAccountCallBack", 20004, "setTagCallBack", 30002, "deleteTagCallBack", 30004),
                callbacksAndCodes());
    }

    /** In the background a message becomes notification 2; its click reaches MyBroadcast, which opens the app. */
    @Test
    public void backgroundMessageIsNotifiedAndItsClickOpensTheApp() throws Exception {
        plugin();
        inBackground();
        send(new Intent(XGPushBaseReceiver.ACTION_SHOWED).putExtra("title", "Hi"));
        send(new Intent(XGPushBaseReceiver.ACTION_MESSAGE).putExtra("content", MESSAGE));
        assertTrue(scripts.toString(), scripts.get(0).contains("receivePushCallBack('{\"title\":\"Hi\"}')"));
        assertEquals(1, scripts.size());
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2);
        assertEquals("Body", shadowOf(shown).getContentText().toString());
        // manifest receivers get only explicit broadcasts from API 26 on
        assertEquals(MyBroadcast.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        shown.contentIntent.send();
        idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("javascript:if(clickLocalMessageCallBack){clickLocalMessageCallBack('" + BEAN + "');}", scripts.get(1));
    }

    /** A click while the app is not in front is kept, the app opened, and the click replayed once on resume. */
    @Test
    public void backgroundClickIsReplayedOnResume() {
        plugin();
        EUExSolvizaXGPushPlugin.isAppForground = false;
        send(new Intent(XGPushBaseReceiver.ACTION_CLICKED).putExtra("title", "Hi").putExtra("content", "Body")
                .putExtra("custom_content", CLICK_CUSTOM));
        assertTrue(scripts.isEmpty());
        assertNotNull(shadowOf(app).getNextStartedActivity());

        Robolectric.buildActivity(LoadingActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(Collections.singletonList(
                "javascript:if(clickPushMessageCallBack){clickPushMessageCallBack('" + BEAN + "');}"), scripts);
        assertEquals("", XgPushUtils.getPushMsg(app));
    }

    /** The Huawei channel: a message in front goes to the page, in the background to a notification; a click goes to the page. */
    @Test
    public void huaweiChannelMessagesAndClicks() {
        plugin();
        EUExSolvizaXGPushPlugin.isAppForground = true;
        String message = "{\"content\":" + MESSAGE + "}";
        send(new Intent(PushReceiver.ACTION_MESSAGE).putExtra("msg_data", message));
        send(new Intent(PushReceiver.ACTION_CLICK).putExtra("pushMsg",
                "[{\"title\":\"Hi\"},{\"content\":\"Body\"}," + CLICK_CUSTOM + "]"));
        assertEquals(2, scripts.size());
        assertEquals("javascript:if(receiveMessageCallBack){receiveMessageCallBack('" + BEAN + "');}", scripts.get(0));
        assertEquals("javascript:if(clickPushMessageCallBack){clickPushMessageCallBack('" + BEAN + "');}", scripts.get(1));

        inBackground();
        send(new Intent(PushReceiver.ACTION_MESSAGE).putExtra("msg_data", message));
        assertEquals(2, scripts.size());
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2);
        assertEquals(MyBroadcast.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** Messages and clicks with no custom key-values reach the page with an empty list, on both channels. */
    @Test
    public void pushesWithoutCustomValuesReachThePage() {
        plugin();
        EUExSolvizaXGPushPlugin.isAppForground = true;
        String pairs = "[{\"PushKey\":\"k\",\"PushValue\":\"v\"}]";
        String message = MESSAGE.replace(",\"custom\":" + pairs, "");
        String click = CLICK_CUSTOM.replace(",\"arr\":" + pairs, "");
        send(new Intent(XGPushBaseReceiver.ACTION_MESSAGE).putExtra("content", message));
        send(new Intent(XGPushBaseReceiver.ACTION_CLICKED).putExtra("title", "Hi").putExtra("content", "Body")
                .putExtra("custom_content", click));
        send(new Intent(PushReceiver.ACTION_MESSAGE).putExtra("msg_data", "{\"content\":" + message + "}"));
        send(new Intent(PushReceiver.ACTION_CLICK).putExtra("pushMsg", "[{\"title\":\"Hi\"},{\"content\":\"Body\"}," + click + "]"));
        String bean = BEAN.replace(pairs, "[]");
        assertEquals(Arrays.asList("javascript:if(receiveMessageCallBack){receiveMessageCallBack('" + bean + "');}",
                "javascript:if(clickPushMessageCallBack){clickPushMessageCallBack('" + bean + "');}",
                "javascript:if(receiveMessageCallBack){receiveMessageCallBack('" + bean + "');}",
                "javascript:if(clickPushMessageCallBack){clickPushMessageCallBack('" + bean + "');}"), scripts);
    }

    /** Pushes that come before the main widget's plug-in exists are dropped instead of failing. */
    @Test
    public void receiversRunBeforeAnyPlugin() {
        send(new Intent(XGPushBaseReceiver.ACTION_MESSAGE).putExtra("content", MESSAGE));
        send(new Intent(PushReceiver.ACTION_MESSAGE).putExtra("msg_data", "{\"content\":" + MESSAGE + "}"));
        send(new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).putExtra("operation", "set_tag").putExtra("tag", "t"));
        new MyBroadcast().onReceive(app, new Intent("transMsg").putExtra("bean", new TransMsgBean()));
        assertEquals(LoadingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private EUExSolvizaXGPushPlugin plugin() {
        WWidgetData widget = new WWidgetData();
        widget.m_wgtType = 0;
        EBrowserView root = new EBrowserView("root", widget, line -> scripts.add(line.replace("evaluateScript root ", "")));
        return new EUExSolvizaXGPushPlugin(Robolectric.buildActivity(LoadingActivity.class).get(), root);
    }

    private void inBackground() {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> callbacksAndCodes() {
        List<String> out = new ArrayList<>();
        for (String s : scripts) {
            String name = s.substring(s.indexOf("if(") + 3, s.indexOf(')'));
            String code = s.replaceAll(".*\"code\":(-?\\d+).*", "$1");
            out.add(name + " " + code);
        }
        return out;
    }

    private static List<String> codes(Object... pairs) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < pairs.length; i += 2) {
            out.add(pairs[i] + " " + pairs[i + 1]);
        }
        return out;
    }
}

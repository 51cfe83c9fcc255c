package org.sytavik.wbpalmstar.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.SystemClock;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.sytavik.wbpalmstar.engine.EBrowserView;
import org.sytavik.wbpalmstar.engine.LoadingActivity;
import org.sytavik.wbpalmstar.engine.universalex.EUExBase;
import org.sytavik.wbpalmstar.engine.universalex.PluginRegistry;
import org.sytavik.wbpalmstar.widgetone.dataservice.WWidgetData;

import loopback.LoopbackServers;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host console: does the engine's part so that each plug-in job can be run from its start. It
 * boots the app under Robolectric (the manifest's application, the engine's main activity), then
 * reads one command a line: {@code uexName.method arg ...}, {@code click ID [N]}, {@code type ID TEXT},
 * {@code ime ID}, {@code back}, {@code screenshot FILE.png}, {@code broadcast ACTION KEY=VALUE ...},
 * {@code install PACKAGE [VERSION]}, {@code photo FILE} (the device's gallery gets the file), {@code pick FILE} (the
 * system's file picker answers with the file), {@code quit}. Each script a plug-in sends to the page is
 * printed as one line.
 */
public class HostConsole {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Request.aClass(Boot.class));
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Boots the app in Robolectric's sandbox and hands it standard input and output. */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = ShadowMicrophone.class)
    public static class Boot {
        @Test
        public void console() throws IOException {
            new HostConsole(System.out).run(new BufferedReader(new InputStreamReader(System.in)));
        }
    }

    private final PrintStream out;
    private final Application app;
    private final EBrowserView root;
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    private final Deque<Integer> requestCodes = new ArrayDeque<>();
    private final Map<String, EUExBase> plugins = new HashMap<>();
    private int toastsSeen;
    /** The request code of the system's file picker (ACTION_GET_CONTENT) that the top screen opened; -1 when none. */
    private int picking = -1;
    /** The app's services as the device runs them (by class name). */
    private final Map<String, Service> running = new HashMap<>();

    public HostConsole(PrintStream out) {
        this.out = out;
        app = RuntimeEnvironment.getApplication();
        LoopbackServers.startAll();
        grantRequestedPermissions();
        runBoundServices();
        // The device's Bluetooth is switched on, as its user would have it.
        BluetoothAdapter.getDefaultAdapter().enable();
        DeviceMediaStore.install();
        DevicePlayer.install();
        // The device's storage has the host disk's free room (Robolectric's reports none).
        java.io.File storage = Environment.getExternalStorageDirectory();
        int blocks = (int) Math.min(Integer.MAX_VALUE, storage.getUsableSpace() / 4096);
        ShadowStatFs.registerStats(storage, blocks, blocks, blocks);
        WWidgetData widget = new WWidgetData();
        widget.m_appId = app.getPackageName();
        widget.m_wgtType = 0;
        widget.m_indexUrl = "file:///android_asset/widget/index.html";
        widget.m_widgetPath = "widget/";
        root = new EBrowserView("root", widget, out::println);
        screens.push(Robolectric.buildActivity(LoadingActivity.class).setup());
        requestCodes.push(-1);
        settle();
    }

    /** The person using the device granted what the app asks for. */
    private void grantRequestedPermissions() {
        try {
            String[] requested = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (requested != null) {
                shadowOf(app).grantPermissions(requested);
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The device runs the app's services: a bind reaches the service's own binder. */
    @SuppressWarnings("unchecked")
    private void runBoundServices() {
        try {
            ServiceInfo[] services = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
            for (ServiceInfo info : services == null ? new ServiceInfo[0] : services) {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(info.name);
                Intent intent = new Intent(app, type);
                Service service = Robolectric.buildService(type, intent).create().get();
                running.put(type.getName(), service);
                IBinder binder = service.onBind(intent);
                if (binder != null) {
                    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                            new ComponentName(app, type), binder);
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public void run(BufferedReader in) throws IOException {
        String line;
        while ((line = in.readLine()) != null && exec(line.trim())) {
            settle();
        }
    }

    /** Runs one command; false on quit. */
    public boolean exec(String line) {
        if (line.isEmpty()) {
            return true;
        }
        String[] words = line.split("\\s+");
        try {
            switch (words[0]) {
                case "quit":
                    return false;
                case "click":
                    click(find(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 1));
                    break;
                case "longclick":
                    longPressed(find(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 1)).performLongClick();
                    break;
                case "touch":
                    touch(find(words[1]), Arrays.copyOfRange(words, 2, words.length));
                    break;
                case "ime":
                    TextView field = (TextView) find(words[1]);
                    field.onEditorAction(field.getImeOptions() & EditorInfo.IME_MASK_ACTION);
                    break;
                case "type":
                    type(find(words[1]), line.split("\\s+", 3).length > 2 ? line.split("\\s+", 3)[2] : "");
                    break;
                case "install":
                    install(words[1], words.length > 2 ? words[2] : "1.0");
                    break;
                case "photo":
                    out.println("photo " + DeviceMediaStore.add(app, new java.io.File(words[1])));
                    break;
                case "pick":
                    pick(new java.io.File(words[1]));
                    break;
                case "back":
                    top().onBackPressed();
                    break;
                case "screenshot":
                    screenshot(words[1]);
                    break;
                case "broadcast":
                    broadcast(words);
                    break;
                default:
                    call(words);
            }
        } catch (InvocationTargetException e) {
            out.println("error " + e.getCause());
        } catch (Exception e) {
            out.println("error " + e);
        }
        return true;
    }

    private void call(String[] words) throws Exception {
        int dot = words[0].indexOf('.');
        String name = dot < 0 ? words[0] : words[0].substring(0, dot);
        Class<?> type = PluginRegistry.find(name);
        if (type == null || dot < 0) {
            out.println("error unknown plug-in or method: " + words[0]);
            return;
        }
        Method method;
        try {
            method = type.getMethod(words[0].substring(dot + 1), String[].class);
        } catch (NoSuchMethodException e) {
            out.println("error unknown method: " + words[0]);
            return;
        }
        EUExBase plugin = plugins.get(name);
        if (plugin == null) {
            plugin = PluginRegistry.create(name, screens.getLast().get(), root);
            plugins.put(name, plugin);
        }
        method.invoke(plugin, (Object) Arrays.copyOfRange(words, 1, words.length));
    }

    /** Sends ACTION to the app's own receivers, as a service on the device would (KEY=VALUE: text extras). */
    private void broadcast(String[] words) {
        Intent intent = new Intent(words[1]).setPackage(app.getPackageName());
        for (int i = 2; i < words.length; i++) {
            String[] extra = words[i].split("=", 2);
            intent.putExtra(extra[0], extra.length > 1 ? extra[1] : "");
        }
        app.sendBroadcast(intent);
    }

    private Activity top() {
        return screens.peek().get();
    }

    private View window() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return top().getWindow().getDecorView();
    }

    private View find(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        // The focused view first, where several on the screen have the id (e.g. a search box over a list).
        View v = window().findFocus() != null && id != 0 && window().findFocus().getId() == id ? window().findFocus() : null;
        v = v != null || id == 0 ? v : window().findViewById(id);
        // Else a popup window's on top (the newest window that holds the view).
        List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (int i = roots.size() - 1; v == null && id != 0 && i >= 0; i--) {
            v = roots.get(i).getRootView().findViewById(id);
        }
        if (v == null) {
            throw new IllegalArgumentException("no view " + idName + " on the screen");
        }
        return v;
    }

    /** With n above 1: the n-th shown view with that id on the screen (in layout order), e.g. a list's n-th row. */
    private View find(String idName, int n) {
        if (n <= 1) {
            return find(idName);
        }
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        List<View> found = new ArrayList<>();
        if (id != 0) {
            collect(window(), id, found);
        }
        // Else a popup window's on top (the newest window that holds that many).
        List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (int i = roots.size() - 1; found.size() < n && id != 0 && i >= 0; i--) {
            found.clear();
            collect(roots.get(i).getRootView(), id, found);
        }
        if (found.size() < n) {
            throw new IllegalArgumentException("no view " + idName + " #" + n + " on the screen");
        }
        return found.get(n - 1);
    }

    /** The view a finger held on v presses: v, or the nearest enclosing view that takes the long click. */
    private static View longPressed(View v) {
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.isLongClickable()) {
                return p;
            }
        }
        return v;
    }

    private static void collect(View v, int id, List<View> found) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v.getId() == id) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, found);
            }
        }
    }

    /** Clicks the view, or as a touch does where it takes no click: the nearest parent that does, or its list or grid row (AdapterView). */
    private static void click(View v) {
        for (View row = v; row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.hasOnClickListeners()) {
                row.performClick();
                return;
            }
            if (row.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        v.performClick();
    }

    /**
     * A finger on the view: each of down, move, up in turn (e.g. "down", "up", or "down up" for a
     * quick tap), at X Y in the view (the last two words; else 10 10).
     */
    private static void touch(View v, String[] words) {
        boolean at = words.length >= 2 && words[words.length - 1].matches("-?[0-9.]+");
        float x = at ? Float.parseFloat(words[words.length - 2]) : 10;
        float y = at ? Float.parseFloat(words[words.length - 1]) : 10;
        for (int i = 0; i < words.length - (at ? 2 : 0); i++) {
            int action = "down".equals(words[i]) ? MotionEvent.ACTION_DOWN
                    : "up".equals(words[i]) ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            long now = SystemClock.uptimeMillis();
            v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        }
    }

    /** Types into a text field; on a rating bar the text is the number of stars. */
    private void type(View v, String text) {
        if (v instanceof RatingBar) {
            ((RatingBar) v).setRating(Float.parseFloat(text));
        } else {
            ((TextView) v).setText(text);
        }
    }

    /** The device installs a package: the package manager knows it and PACKAGE_ADDED goes out. */
    private void install(String pkg, String version) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = version;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg));
        app.sendBroadcast(added);
        // Robolectric's own delivery leaves out manifest receivers that filter on data (package:),
        // so they get the broadcast as the system gives it: a new receiver each.
        for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(added, 0)) {
            try {
                ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, added);
            } catch (ReflectiveOperationException e) {
                out.println("error " + e);
            }
        }
        out.println("installed " + pkg + " " + version);
    }

    private void screenshot(String file) throws IOException {
        View v = window();
        int w = 480;
        int h = 800;
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        try (OutputStream o = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        out.println("screenshot " + file);
    }

    /** Lets the main thread run what was posted to it as time passes, opens started screens and closes finished ones. */
    private void settle() {
        for (int i = 0; i < 40; i++) {
            // The device's clock runs with the wait (e.g. a pager's scroll to a tapped tab ends).
            try {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25));
                openStarted();
                closeFinished();
                runStartedServices();
            } catch (RuntimeException e) {
                // Thrown later on the main thread (a listener, a receiver, a screen's start): reported as a direct call's is.
                out.println("error " + e);
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            out.println("toast " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** The device hands each start of an app's service to it (its onStartCommand). */
    private void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Service service = intent.getComponent() == null ? null : running.get(intent.getComponent().getClassName());
            if (service != null) {
                service.onStartCommand(intent, 0, 1);
            }
        }
    }

    private void openStarted() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            // A start from an activity is also kept, with its request code, in that activity's list.
            int requestCode = -1;
            ShadowActivity.IntentForResult started = shadowOf(top()).peekNextStartedActivityForResult();
            if (started != null && started.intent.filterEquals(intent)) {
                requestCode = shadowOf(top()).getNextStartedActivityForResult().requestCode;
            }
            Class<? extends Activity> type = activityClass(intent);
            if (type == null) {
                out.println("started " + intent);
                picking = Intent.ACTION_GET_CONTENT.equals(intent.getAction()) ? requestCode : picking;
                continue;
            }
            ActivityController<? extends Activity> below = screens.peek();
            below.pause();
            screens.push(Robolectric.buildActivity(type, intent).setup());
            requestCodes.push(requestCode);
            below.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> activityClass(Intent intent) {
        if (intent.getComponent() == null) {
            return null;
        }
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private void closeFinished() {
        while (screens.size() > 1 && top().isFinishing()) {
            ActivityController<? extends Activity> done = screens.pop();
            int requestCode = requestCodes.pop();
            ShadowActivity shadow = shadowOf(done.get());
            done.pause().stop().destroy();
            if (requestCode >= 0) {
                result(requestCode, shadow.getResultCode(), shadow.getResultIntent());
            }
            screens.peek().restart().resume();
        }
    }

    /** Hands a result to the top screen, for the request it made. */
    private void result(int requestCode, int resultCode, Intent data) {
        ReflectionHelpers.callInstanceMethod(Activity.class, top(), "onActivityResult",
                ReflectionHelpers.ClassParameter.from(int.class, requestCode),
                ReflectionHelpers.ClassParameter.from(int.class, resultCode),
                ReflectionHelpers.ClassParameter.from(Intent.class, data));
    }

    /** The system's file picker that the top screen opened answers with the file (its file: uri). */
    private void pick(java.io.File file) {
        if (picking < 0) {
            throw new IllegalStateException("no file picker open");
        }
        result(picking, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file.getAbsoluteFile())));
        picking = -1;
        out.println("picked " + file);
    }
}

package com.solviza.plugin.wsensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.alvatra.wsensor.expertwirelesssensordemo.WSensorMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.sytavik.wbpalmstar.engine.EBrowserView;
import org.sytavik.wbpalmstar.engine.LoadingActivity;
import org.sytavik.wbpalmstar.host.HostConsole;
import org.sytavik.wbpalmstar.widgetone.Solviza.ZHJT.OA.Prod.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import device.SensorDevice;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EUExWirelessSensorTest {

    private final List<String> lines = new ArrayList<>();
    private Activity activity;
    private EUExWirelessSensor plugin;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        plugin = new EUExWirelessSensor(activity, new EBrowserView("root", null, lines::add));
        bluetooth(true);
    }

    /** The run: bind, connect, temperature, acceleration wave as text, an unknown tag. */
    @Test
    public void hostConsoleRunsTheSensorJobs() throws Exception {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        new HostConsole(new PrintStream(text, true, "UTF-8")).run(new BufferedReader(new StringReader(
                "uexWirelessSensor.bindSensor AA:BB:CC:DD:01:02\n"
                        + "uexWirelessSensor.connectBle AA:BB:CC:DD:01:02 1\n"
                        + "uexWirelessSensor.collectTmp 2\n"
                        + "uexWirelessSensor.collectData ACC_WAVE 3\n"
                        + "uexWirelessSensor.collectData NOISE 4\n"
                        + "uexWirelessSensor.stopCollect\nquit\n")));
        String out = text.toString("UTF-8");
        assertTrue(out, out.contains("callbackToJs 1 true [true]"));
        assertTrue(out, out.contains("callbackToJs 2 true [true,\"25.4\"]"));
        assertTrue(out, out.contains("callbackToJs 3 true [true,\"[0.0, 5.0197, 7.07, 5.0197, 0.0, -5.0197, -7.07, -5.0197]\"]"));
        assertTrue(out, out.contains("toast 采集类型不存在"));
        assertTrue(out, !out.contains("callbackToJs 4"));
    }

    @Test
    public void checkBluetoothSwitchAnswersTheAdapterState() {
        bluetooth(false);
        plugin.checkBluetoothSwitch(new String[]{"1"});
        bluetooth(true);
        plugin.checkBluetoothSwitch(new String[]{"2"});
        assertEquals("[callbackToJs 1 true [false], callbackToJs 2 true [true]]", lines.toString());
    }

    @Test
    public void openBluetoothOpensTheBluetoothSettings() {
        plugin.openBluetooth(new String[0]);
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void connectBleFailsWithBluetoothOffOrAnInvalidAddress() {
        plugin.connectBle(new String[]{"not-an-address", "1"});
        bluetooth(false);
        plugin.connectBle(new String[]{"AA:BB:CC:DD:02:01", "2"});
        idle();
        assertEquals("[callbackToJs 1 true [false], callbackToJs 2 true [false]]", lines.toString());
    }

    @Test
    public void bindingAnotherSensorDisconnectsTheConnectedOne() {
        connect("AA:BB:CC:DD:03:01");
        plugin.getConnectStatus(new String[]{"6"});
        plugin.registerConnectStatusListener(new String[]{"AA:BB:CC:DD:03:01", "2"});
        plugin.bindSensor(new String[]{"AA:BB:CC:DD:03:02"});
        idle();
        plugin.getConnectStatus(new String[]{"3"});
        assertEquals("[callbackToJs 1 true [true], callbackToJs 6 true [true], callbackToJs 2 true [false], "
                + "callbackToJs 3 true [false]]",
                lines.toString());
    }

    @Test
    public void statusListenerReportsConnectAndDisconnectUntilUnregistered() {
        String mac = "AA:BB:CC:DD:04:01";
        plugin.registerConnectStatusListener(new String[]{mac, "5"});
        connect(mac);
        plugin.disconnectBle(new String[]{mac});
        idle();
        plugin.unregisterConnectStatusListener(new String[]{mac});
        connect(mac);
        assertEquals("[callbackToJs 5 true [true], callbackToJs 1 true [true], callbackToJs 5 true [false], "
                + "callbackToJs 1 true [true]]", lines.toString());
    }

    @Test
    public void collectionRepeatsUntilStopCollect() {
        connect("AA:BB:CC:DD:05:01");
        lines.clear();
        plugin.collectTmp(new String[]{"2"});
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        plugin.stopCollect(new String[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals("[callbackToJs 2 true [true,\"25.4\"], callbackToJs 2 true [true,\"25.4\"]]", lines.toString());
    }

    @Test
    public void collectingWithoutAConnectedSensorAnswersTheFailure() {
        plugin.bindSensor(new String[]{"AA:BB:CC:DD:06:01"});
        plugin.collectTmp(new String[]{"2"});
        idle();
        assertEquals("[callbackToJs 2 true [false,\"传感器未连接\"]]", lines.toString());
    }

    @Test
    public void collectRevAnswersTheRpmOfAnEwg01pAndOnlyToastsOtherwise() {
        connect("AA:BB:CC:DD:07:01");
        plugin.collectRev(new String[]{"2"});
        idle();
        SensorDevice.place("AA:BB:CC:DD:07:02", new SensorDevice("ZD710", 210, 7));
        connect("AA:BB:CC:DD:07:02");
        plugin.collectRev(new String[]{"3"});
        idle();
        assertEquals("[callbackToJs 1 true [true], callbackToJs 2 true [true,\"120\"], callbackToJs 1 true [true]]",
                lines.toString());
        assertEquals("非EWG01P传感器,不具备测转速", ShadowToast.getTextOfLatestToast());
    }

    /** On a model without rpm, a refused rpm collection (either way) stops the running temperature poll. */
    @Test
    public void refusedRpmStopsTheRunningPoll() {
        SensorDevice.place("AA:BB:CC:DD:07:03", new SensorDevice("ZD710", 210, 7));
        connect("AA:BB:CC:DD:07:03");
        lines.clear();
        plugin.collectTmp(new String[]{"2"});
        idle();
        plugin.collectRev(new String[]{"3"});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        plugin.collectTmp(new String[]{"2"});
        idle();
        plugin.collectData(new String[]{"REV", "4"});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals("[callbackToJs 2 true [true,\"25.4\"], callbackToJs 2 true [true,\"25.4\"]]", lines.toString());
        assertEquals("非EWG01P传感器,不具备测转速", ShadowToast.getTextOfLatestToast());
    }

    /** Other models answer a reading frame and a plain wave frame. */
    @Test
    public void collectDataReadsTheFramesOfOtherModels() {
        SensorDevice.place("AA:BB:CC:DD:08:01", new SensorDevice("ZD710", 210, 7));
        connect("AA:BB:CC:DD:08:01");
        plugin.collectData(new String[]{"ACC", "2"});
        idle();
        plugin.collectData(new String[]{"SPEED_WAVE", "3"});
        idle();
        assertEquals("[callbackToJs 1 true [true], callbackToJs 2 true [true,\"7.1\"], "
                + "callbackToJs 3 true [true,\"[0.0, 7.1, 10.0, 7.1, 0.0, -7.1, -10.0, -7.1]\"]]", lines.toString());
    }

    @Test
    public void goMainViewShowsTheBoundSensorAndItsState() {
        connect("AA:BB:CC:DD:09:01");
        plugin.goMainView(new String[0]);
        Intent started = shadowOf(activity).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(WSensorMainActivity.class, started).setup().get();
        assertEquals("Sensor: AA:BB:CC:DD:09:01\nModel: EWG01P\nVersion: 1.05\nSN: 2305",
                ((TextView) screen.findViewById(R.id.wsensor_sensor)).getText().toString());
        assertEquals("Connected", ((TextView) screen.findViewById(R.id.wsensor_state)).getText().toString());
    }

    @Test
    public void theSensorScreenAsksToSwitchBluetoothOn() {
        bluetooth(false);
        Activity screen = Robolectric.buildActivity(WSensorMainActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void toastShowsTheMessage() {
        plugin.toast(new String[]{"hello"});
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        plugin.toast(new String[0]);
        assertEquals("toast", ShadowToast.getTextOfLatestToast());
    }

    private void connect(String mac) {
        plugin.bindSensor(new String[]{mac});
        plugin.connectBle(new String[]{mac, "1"});
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void bluetooth(boolean on) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF);
    }
}

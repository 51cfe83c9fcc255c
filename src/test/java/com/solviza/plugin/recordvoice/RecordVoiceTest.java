package com.solviza.plugin.recordvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elvimex.recordvoice.R;
import com.elvimex.recordvoice.core.RecordVoiceManager;
import com.elvimex.recordvoice.ui.RecordVoiceActivity;
import com.elvimex.recordvoice.view.BaseRecordVoiceView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.sytavik.wbpalmstar.engine.EBrowserView;
import org.sytavik.wbpalmstar.engine.LoadingActivity;
import org.sytavik.wbpalmstar.host.HostConsole;
import org.sytavik.wbpalmstar.host.ShadowMicrophone;
import org.sytavik.wbpalmstar.widgetone.dataservice.WWidgetData;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowMicrophone.class)
public class RecordVoiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> scripts = new ArrayList<>();
    private final File folder = new File(Environment.getExternalStorageDirectory(), "RecordVoice");

    @Before
    public void defaults() {
        RecordVoiceManager.getInstance().setStyle(null);
        RecordVoiceManager.getInstance().setMaxVoiceDuration(app, 60);
    }

    /** The console opens the screen; start then finish reports the recorded file and closes it. */
    @Test
    public void startRecordVoiceViewReportsTheRecordedFile() throws Exception {
        File shot = new File("target/record-voice.png");
        shot.delete();
        String lines = console("uexRecordVoice.startRecordVoiceView 7", "screenshot " + shot.getPath(),
                "click bt_start", "click bt_finish", "click bt_start");
        assertTrue(shot.length() > 0);
        String prefix = "callbackToJs 7 true ";
        int at = lines.indexOf(prefix);
        assertTrue(lines, at >= 0);
        File file = new File(new JSONArray(lines.substring(at + prefix.length()).split("\n")[0]).getString(0));
        assertEquals(folder, file.getParentFile());
        assertTrue(file.length() > 0);
        assertTrue(lines, lines.contains("error java.lang.IllegalArgumentException: no view bt_start"));
    }

    /** Cancel deletes the recording, reports nothing and keeps the screen open. */
    @Test
    public void cancelButtonDeletesTheRecordingAndReportsNothing() throws Exception {
        String lines = console("uexRecordVoice.startRecordVoiceView 8", "click bt_start", "click bt_cancle",
                "click tv_finish", "click tv_finish");
        assertFalse(lines, lines.contains("callbackToJs"));
        assertEquals(0, folder.list().length);
        assertEquals(1, count(lines, "no view tv_finish"));
    }

    /** Closing the screen while it records throws the recording away. */
    @Test
    public void closeRecordVoiceViewDiscardsARecordingInProgress() throws Exception {
        String lines = console("uexRecordVoice.startRecordVoiceView 9", "click bt_start",
                "uexRecordVoice.closeRecordVoiceView", "click bt_finish");
        assertFalse(lines, lines.contains("callbackToJs"));
        assertTrue(lines, lines.contains("no view bt_finish"));
        assertEquals(0, folder.list().length);
    }

    @Test
    public void toastShowsTheMessage() throws Exception {
        assertTrue(console("uexRecordVoice.toast hello").contains("toast hello"));
    }

    /** Style "2": release reports the file; sliding up before release cancels. */
    @Test
    public void holdToTalkStyleReportsOnReleaseAndCancelsOnSlideUp() {
        grant();
        plugin().setStyle(new String[]{"2"});
        Activity screen = open("5");
        View touch = screen.findViewById(R.id.ll_voice_touch);
        touch(touch, MotionEvent.ACTION_DOWN, 10, 10);
        touch(touch, MotionEvent.ACTION_MOVE, 10, -61);
        assertEquals(R.drawable.circle_red_light, shadowOf(touch.getBackground()).getCreatedFromResId());
        touch(touch, MotionEvent.ACTION_UP, 10, -61);
        assertTrue(scripts.isEmpty());
        assertEquals(0, folder.list().length);
        assertFalse(screen.isFinishing());

        touch(touch, MotionEvent.ACTION_DOWN, 10, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(touch, MotionEvent.ACTION_UP, 10, 10);
        assertEquals(1, scripts.size());
        assertTrue(scripts.get(0), scripts.get(0).startsWith("callbackToJs 5 true"));
        assertTrue(screen.isFinishing());
    }

    /** Style "2": a hold the system cancels (ACTION_CANCEL) stops the take; it does not record on to the longest duration. */
    @Test
    public void holdToTalkCancelledGestureStopsRecording() {
        grant();
        plugin().setMaxVoiceDuration(new String[]{"3"});
        plugin().setStyle(new String[]{"2"});
        View touch = open("10").findViewById(R.id.ll_voice_touch);
        touch(touch, MotionEvent.ACTION_DOWN, 10, 10);
        touch(touch, MotionEvent.ACTION_CANCEL, 10, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(scripts.toString(), scripts.isEmpty());
        assertEquals(0, folder.list().length);
    }

    /** Hold to talk released at once is too short: the tip shows, the file goes, the page hears nothing. */
    @Test
    public void holdToTalkReleasedAtOnceIsTooShort() throws Exception {
        String lines = console("uexRecordVoice.setStyle 2", "uexRecordVoice.startRecordVoiceView 51",
                "touch ll_voice_touch down up");
        assertTrue(lines, lines.contains("toast 录音过短"));
        assertFalse(lines, lines.contains("callbackToJs"));
        assertEquals(0, folder.list().length);
    }

    /** The last seconds count down; at the longest duration the recording finishes by itself. */
    @Test
    public void maxVoiceDurationCountsDownAndFinishesByItself() {
        grant();
        plugin().setMaxVoiceDuration(new String[]{"3"});
        Activity screen = open("6");
        screen.findViewById(R.id.bt_start).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        TextView countDown = screen.findViewById(R.id.tv_count_down);
        assertEquals(View.VISIBLE, countDown.getVisibility());
        assertEquals("2", countDown.getText().toString());
        assertTrue(scripts.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, scripts.size());
        assertTrue(scripts.get(0), scripts.get(0).startsWith("callbackToJs 6 true"));
        assertTrue(screen.isFinishing());
    }

    /** Without the permissions the screen asks for them, and closes when they are refused. */
    @Test
    public void refusedPermissionsCloseTheScreen() {
        Activity screen = open("4");
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.RECORD_AUDIO));
        assertFalse(screen.isFinishing());
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("此功能需要录音、存储权限", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    /** A recorder that captured nothing fails on stop: the view says so and nothing is reported. */
    @Test
    @Config(shadows = FailingRecorder.class)
    public void failedRecordingIsNotReported() {
        grant();
        Activity screen = open("3");
        screen.findViewById(R.id.bt_start).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(R.id.bt_finish).performClick();
        assertEquals("录制失败", ShadowToast.getTextOfLatestToast());
        assertTrue(scripts.isEmpty());
    }

    /** Each level picks the icon of its band, the loudest the last one; below zero the idle icon. */
    @Test
    public void amplitudeLevelPicksTheIconOfItsBand() {
        grant();
        BaseRecordVoiceView view = open("2").findViewById(R.id.record_voice_view);
        View anim = view.findViewById(R.id.iv_anim);
        view.showAmplitude(90);
        assertEquals(R.drawable.voice_amp_4, shadowOf(anim.getBackground()).getCreatedFromResId());
        view.showAmplitude(45);
        assertEquals(R.drawable.voice_amp_2, shadowOf(anim.getBackground()).getCreatedFromResId());
        view.showAmplitude(-1);
        assertEquals(R.drawable.voice_amp_1, shadowOf(anim.getBackground()).getCreatedFromResId());
    }

    /** Stop fails as a recorder does that has no data. */
    @Implements(MediaRecorder.class)
    public static class FailingRecorder extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void stop() {
            super.stop();
            throw new IllegalStateException("stop failed");
        }
    }

    private String console(String... commands) throws Exception {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        HostConsole host = new HostConsole(new PrintStream(text, true, "UTF-8"));
        host.run(new BufferedReader(new StringReader(String.join("\n", commands) + "\nquit\n")));
        return text.toString("UTF-8");
    }

    private EUExRecordVoice plugin() {
        WWidgetData widget = new WWidgetData();
        widget.m_wgtType = 0;
        return new EUExRecordVoice(Robolectric.buildActivity(LoadingActivity.class).setup().get(),
                new EBrowserView("root", widget, scripts::add));
    }

    /** Opens the recording screen the way the plug-in starts it. */
    private Activity open(String id) {
        EUExRecordVoice plugin = plugin();
        plugin.startRecordVoiceView(new String[]{id});
        return Robolectric.buildActivity(RecordVoiceActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
    }

    private void grant() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static int count(String text, String part) {
        return text.split(Pattern.quote(part), -1).length - 1;
    }
}

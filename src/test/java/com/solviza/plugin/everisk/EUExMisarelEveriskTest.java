package com.solviza.plugin.everisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.sytavik.wbpalmstar.engine.LoadingActivity;
import org.sytavik.wbpalmstar.host.HostConsole;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EUExMisarelEveriskTest {

    /** The engine's application started the SDK; the stand-in accepts no key, so the result is false. */
    @Test
    public void onApplicationCreateStartsTheSdkOnlyForTheEngineApplication() {
        assertTrue(logs("BDebug").toString(), logs("BDebug").contains("[EUExMisarelEverisk,  initMisarelEverisk:false]"));
        assertEquals(6, logs("RiskStubAPI").size());
        ShadowLog.clear();
        EUExMisarelEverisk.onApplicationCreate(Robolectric.buildActivity(LoadingActivity.class).get());
        assertTrue(logs("RiskStubAPI").isEmpty());
        assertEquals("[[EUExMisarelEverisk, EUExMisarelEverisk onApplicationCreate]]", logs("BDebug").toString());
    }

    /** Only a JSON object's text reaches the SDK; bad text and an empty call add nothing. */
    @Test
    public void addUserDataFromTheHostConsole() throws Exception {
        ShadowLog.clear();
        console("uexMisarelEverisk.addUserData {\"userId\":\"1001\",\"name\":\"Alice\"}\n"
                + "uexMisarelEverisk.addUserData notjson\n"
                + "uexMisarelEverisk.addUserData\n");
        assertEquals("[extra user data {\"userId\":\"1001\",\"name\":\"Alice\"}]", logs("RiskStubAPI").toString());
    }

    @Test
    public void toastFromTheHostConsole() throws Exception {
        String lines = console("uexMisarelEverisk.toast hello\nuexMisarelEverisk.toast\n");
        assertTrue(lines, lines.contains("toast hello\n"));
        assertTrue(lines, lines.contains("toast toast\n"));
    }

    private static String console(String commands) throws Exception {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        new HostConsole(new PrintStream(text, true)).run(new BufferedReader(new StringReader(commands + "quit\n")));
        return text.toString();
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}

package com.solviza.plugin.iam;

import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.sytavik.wbpalmstar.host.HostConsole;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;

@RunWith(RobolectricTestRunner.class)
public class IamHostConsoleTest {

    private final ByteArrayOutputStream text = new ByteArrayOutputStream();
    private final HostConsole host = new HostConsole(new PrintStream(text, true));

    /** Runs one console line and returns the reply JSON of its callback. */
    private String run(String id, String line) throws Exception {
        text.reset();
        host.run(new BufferedReader(new StringReader(line + "\n")));
        String prefix = "callbackToJs " + id + " false ";
        for (String out : text.toString().split("\n")) {
            if (out.startsWith(prefix)) {
                return new JSONArray(out.substring(prefix.length())).getString(0);
            }
        }
        throw new AssertionError("no callback for " + line + ": " + text);
    }

    private static void answered(String code, String reply) {
        assertTrue(reply, reply.contains("\"code\":\"" + code + "\""));
    }

    @Test
    public void signInJobsPrintTheServersAnswerOnTheHostConsole() throws Exception {
        answered("200", run("1", "uexIAM.getSmsCode 1 {\"loginName\":\"erin\"}"));
        answered("401", run("2", "uexIAM.smsLoginAuth 2 {\"loginName\":\"erin\",\"smsCode\":\"111111\"}"));
        answered("200", run("3", "uexIAM.smsLoginAuth 3 {\"loginName\":\"erin\",\"smsCode\":\"778899\"}"));
        answered("401", run("4", "uexIAM.pwdLoginAuth 4 {\"loginName\":\"erin\",\"password\":\"erin\"}"));
        String login = run("5", "uexIAM.pwdLoginAuth 5 {\"loginName\":\"erin\",\"password\":\"Erin#2024\"}");
        answered("200", login);
        String queried = run("6", "uexIAM.queryAuthMethods 6");
        assertTrue(queried, queried.contains("\"moduleCode\":\"appOtp\""));
        assertTrue(run("7", "uexIAM.otpAuxAuth 7").matches(".*\"OTPCode\":\"[0-9]{6}\".*"));
        String userToken = JSON.parseObject(login).getJSONObject("data").getString("userToken");
        answered("200", run("8", "uexIAM.updatePassword 8 {\"userToken\":\"" + userToken + "\",\"newPassword\":\"Erin#2025\"}"));
        answered("200", run("9", "uexIAM.loginOut 9"));
    }
}

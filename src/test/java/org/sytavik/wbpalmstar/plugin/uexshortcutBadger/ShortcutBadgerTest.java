package org.sytavik.wbpalmstar.plugin.uexshortcutBadger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.sytavik.wbpalmstar.host.HostConsole;
import org.sytavik.wbpalmstar.platform.push.PushDataInfo;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShortcutBadgerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The console's commands run through the plug-in; bad input shows a toast and clears the badge. */
    @Test
    public void showBadgeFromTheHostConsole() throws Exception {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        File shot = new File("target/host-main.png");
        shot.delete();
        HostConsole host = new HostConsole(new PrintStream(text, true));
        host.run(new BufferedReader(new StringReader("uexShortcutBadger.showBadge 5\n"
                + "uexShortcutBadger.showBadge abc\n"
                + "uexShortcutBadger.showBadge -3\n"
                + "uexShortcutBadger.noSuchMethod\n"
                + "screenshot " + shot.getPath() + "\nquit\n")));
        List<Integer> counts = badges();
        assertTrue(counts.toString(), counts.contains(5));
        assertEquals(0, (int) counts.get(counts.size() - 1));
        String lines = text.toString();
        assertTrue(lines, lines.contains("toast Error num"));
        assertTrue(lines, lines.contains("error unknown method: uexShortcutBadger.noSuchMethod"));
        assertTrue(shot.length() > 0);
    }

    @Test
    public void pushReceiverShowsThePushedBadge() {
        PushDataInfo info = new PushDataInfo();
        info.setBadge(7);
        new BadgePushReserver().onReceive(app, new Intent("org.sytavik.push.receive").putExtra("pushDataInfo", info));
        new BadgePushReserver().onReceive(app, new Intent("other").putExtra("pushDataInfo", info));
        assertEquals("[7]", badges().toString());
    }

    private List<Integer> badges() {
        List<Integer> counts = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (BadgeUtils.ACTION_BADGE_COUNT_UPDATE.equals(i.getAction())) {
                counts.add(i.getIntExtra("badge_count", -1));
            }
        }
        return counts;
    }
}

package org.sytavik.wbpalmstar.host;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Paths;
import java.util.Arrays;

/**
 * Stand-in for what the device's media player reads from a file (Robolectric's player knows no
 * media): the length of an AMR-NB file, the voice messages' format, at 20 ms a frame. A file of
 * another format it does not know, so that one does not play.
 */
public final class DevicePlayer {

    private static final byte[] AMR_HEADER = "#!AMR\n".getBytes(StandardCharsets.US_ASCII);
    /** Bytes of an AMR-NB frame, its header byte included, by the frame type in that byte (bits 3 to 6). */
    private static final int[] FRAME_BYTES = {13, 14, 16, 18, 20, 21, 27, 32, 6, 1, 1, 1, 1, 1, 1, 1};

    private DevicePlayer() {
    }

    /** The player gets the media info of each file it is asked to play. */
    public static void install() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            byte[] data;
            try {
                data = Files.readAllBytes(Paths.get((String) ReflectionHelpers.getField(source, "dataSource")));
            } catch (IOException | InvalidPathException e) {
                return null;
            }
            if (data.length < AMR_HEADER.length || !Arrays.equals(AMR_HEADER, Arrays.copyOf(data, AMR_HEADER.length))) {
                return null;
            }
            int frames = 0;
            for (int i = AMR_HEADER.length; i < data.length; i += FRAME_BYTES[(data[i] >> 3) & 0x0F]) {
                frames++;
            }
            return new ShadowMediaPlayer.MediaInfo(frames * 20, 0);
        });
    }
}

package org.sytavik.wbpalmstar.host;

import android.media.MediaRecorder;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the microphone (a device): Robolectric's MediaRecorder writes no file, so on stop
 * this one writes what a silent room gives, an AMR-NB file of "no data" frames, one per 20 ms
 * recorded (at least one), to the recorder's output path.
 */
@Implements(MediaRecorder.class)
public class ShadowMicrophone extends ShadowMediaRecorder {

    private static final byte[] AMR_HEADER = "#!AMR\n".getBytes();
    private static final int NO_DATA_FRAME = 0x7C;

    private long startedAt;

    @Implementation
    @Override
    protected void start() {
        super.start();
        startedAt = SystemClock.elapsedRealtime();
    }

    @Implementation
    @Override
    protected void stop() {
        long frames = Math.max(1, (SystemClock.elapsedRealtime() - startedAt) / 20);
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            out.write(AMR_HEADER);
            for (long i = 0; i < frames; i++) {
                out.write(NO_DATA_FRAME);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        super.stop();
    }
}

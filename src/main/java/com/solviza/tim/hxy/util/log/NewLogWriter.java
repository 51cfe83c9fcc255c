/*
 * Appends log lines to one file through a FileChannel, reusing one 4 KB ByteBuffer for each short
 * piece. Each print writes, as separate channel writes, the current time, an optional
 * "SimpleName--" prefix, a space, the text and a newline. There is one shared instance, and only
 * the path given to the first getInstance call is used. If opening the file fails, the fields stay
 * null and print returns without writing.
 */
package com.solviza.tim.hxy.util.log;

import com.solviza.tim.hxy.util.time.TimeUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * 日志写入工具（单例）。
 */
public class NewLogWriter {

    private static final int BUFFER_SIZE = 4 * 1024;

    private FileChannel fileChannel;
    private ByteBuffer byteBuffer;

    private NewLogWriter(String path) {
        try {
            // Passing true opens the file in append mode, so opening an existing name adds to its
            // content.
            fileChannel = new FileOutputStream(path, true).getChannel();
            byteBuffer = ByteBuffer.allocate(BUFFER_SIZE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static volatile NewLogWriter instance;

    public static NewLogWriter getInstance(String path) {
        if (instance == null) {
            synchronized (NewLogWriter.class) {
                if (instance == null) {
                    instance = new NewLogWriter(path);
                }
            }
        }
        return instance;
    }

    public void print(String log) throws IOException {
        print(null, log);
    }

    public void print(Class cls, String log) throws IOException {
        if (fileChannel == null || byteBuffer == null || log == null) {
            return;
        }
        write(TimeUtils.getCurrentTime());
        if (cls != null) {
            write(" ");
            write(cls.getSimpleName() + "--");
        }
        byte[] logData = log.getBytes();
        // Text longer than the shared buffer cannot fit in it, so it is wrapped and written
        // straight to the channel. For example, 5000 bytes bypass the 4096-byte buffer. The bytes
        // use the platform default charset.
        if (logData.length > BUFFER_SIZE) {
            write(" ");
            // wrap() already leaves the buffer ready for reading
            ByteBuffer longBuffer = ByteBuffer.wrap(logData);
            fileChannel.write(longBuffer);
        } else {
            write(" ");
            write(logData);
        }
        write("\n");
    }

    private void write(String content) throws IOException {
        if (content != null) {
            write(content.getBytes());
        }
    }

    private void write(byte[] data) throws IOException {
        // clear resets the position to 0, put copies the data, and flip sets the limit so the
        // channel writes exactly data.length bytes.
        if (data != null) {
            ((Buffer) byteBuffer).clear();
            byteBuffer.put(data);
            ((Buffer) byteBuffer).flip();
            fileChannel.write(byteBuffer);
        }
    }
}

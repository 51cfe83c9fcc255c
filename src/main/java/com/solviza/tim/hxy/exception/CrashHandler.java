package com.solviza.tim.hxy.exception;

import android.content.Context;

import com.solviza.tim.common.utils.FileAccessor;
import com.solviza.tim.hxy.util.time.TimeUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Writes the report of an uncaught crash into the IM log folder (crash_TIME.log), then hands the
 * crash to the handler that was set before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance;
    private Thread.UncaughtExceptionHandler previous;

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    private CrashHandler() {
    }

    public void init(Context context) {
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        File file = new File(FileAccessor.getRuntimeLogPath(), "crash_" + TimeUtils.getCurrentTime("yyyyMMddHHmmss") + ".log");
        try (PrintWriter w = new PrintWriter(new FileWriter(file))) {
            w.println("thread " + thread.getName());
            e.printStackTrace(w);
        } catch (IOException ignored) {
            // the report is lost; the crash goes on below
        }
        if (previous != null) {
            previous.uncaughtException(thread, e);
        }
    }
}

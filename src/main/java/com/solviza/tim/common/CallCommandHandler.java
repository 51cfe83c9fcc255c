/*
 * Defines a contract for posting tasks to, exposing, and releasing a Handler.
 */
package com.solviza.tim.common;

import android.os.Handler;

public interface CallCommandHandler {
    void postCommand(Runnable task);
    Handler getCommandHandler();
    void destroy();
}

/*
 * Runs its own looper thread and hands each posted Message's obj to the listener on that thread.
 * startTask starts the thread and spins until run has created the handler, so a sendMessage made
 * after startTask is not dropped. quitTask clears pending messages and quits the looper, which
 * ends run.
 */
package com.solviza.tim.hxy.util.mq;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 消息分发队列工具
 */
public class MessageQueueTask implements Runnable {

    private volatile Handler handler;
    private OnReceiveMessageListener onReceiveMessageListener;

    @Override
    public void run() {
        // prepare must come before new Handler(), because the no-argument form binds to this
        // thread's looper. loop then blocks until quit.
        Looper.prepare();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (onReceiveMessageListener != null) {
                    onReceiveMessageListener.onReceiveMessage(msg.obj);
                }
            }
        };

        Looper.loop();
    }

    /**
     * Messages sent after quitTask are not handled: its looper has quit.
     */
    public void sendMessage(Message message) {
        if (handler != null) {
            handler.sendMessage(message);
        }
    }

    /** Starts the task thread and returns once its handler takes messages. */
    public void startTask() {
        new Thread(this).start();
        // Because handler is volatile, this loop sees the value set on the task thread.
        while (handler == null) {
            Thread.yield();
        }
    }

    public void quitTask() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        Looper looper = handler != null ? handler.getLooper() : null;
        if (looper != null) {
            looper.quit();
        }
    }

    public void setOnReceiveMessageListener(OnReceiveMessageListener onReceiveMessageListener) {
        this.onReceiveMessageListener = onReceiveMessageListener;
    }

    public interface OnReceiveMessageListener {
        void onReceiveMessage(Object obj);
    }
}

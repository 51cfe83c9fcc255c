/*
 * Runs handleTask on the main thread for each Message posted through sendMessage or
 * sendMessageDelay. Call start first: both send methods drop messages while the handler is still
 * null.
 */
package com.yuntongxun.ecdemo.hxy.util.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 在主线程处理消息的任务
 */

public abstract class MessageRunnable {
    private Handler handler;

    public void start() {
        handler = new MyHandler(Looper.getMainLooper());
    }

    public void exit() {
        // Clears every pending message and callback but keeps the handler, so messages sent later
        // are still delivered.
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }

    public void sendMessage(Message msg){
        sendMessageDelay(msg, 0);
    }

    public void sendMessageDelay(Message msg, long delay){
        if(handler != null){
            handler.sendMessageDelayed(msg, delay);
        }
    }

    public abstract void handleTask(Message msg);

    public class MyHandler extends Handler {
        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            handleTask(msg);
        }
    }

}

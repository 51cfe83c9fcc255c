/*
 * Delivers Messages to the subclass's handleTask on the main thread. start creates a handler on
 * the main looper, both send methods queue onto it, and exit drops whatever is pending. Until
 * start runs, the handler is null and sent messages are dropped without error.
 */
package com.solviza.tim.hxy.util.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 消息循环工具类
 */
public abstract class MessageRunnable {

    private Handler handler;

    public MessageRunnable() {

    }

    //开始循环消息
    public void start() {
        handler = new MyHandler(Looper.getMainLooper());
    }

    //退出循环消息
    public void exit() {
        if (handler != null) {
            // The null token removes every pending message and callback, but the handler itself
            // stays, so later sends still arrive.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void sendMessage(Message message) {
        sendMessageDelay(message, 0);
    }

    public void sendMessageDelay(Message message, long millis) {
        if (handler != null) {
            handler.sendMessageDelayed(message, millis);
        }
    }

    //处理消息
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

/*
 * Shows short toast messages through one shared Toast that is reused between calls, posting all
 * text and resource-id display work to a main-looper Handler. The String and int entry points
 * first check ActivityManager.isEmpty() when their checkView flag is set (true by default) and
 * only log instead of showing when it reports empty. The two-argument overloads hold the toast
 * under synObj, so posted runnables either update and re-show the existing toast or create it on
 * first use. cancelMessage acts on that same shared instance, while toastMessage makes a separate
 * toast each time.
 */
package com.solviza.tim.hxy.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.solviza.tim.hxy.ActivityManager;
import com.solviza.tim.hxy.ImManager;
import com.solviza.tim.hxy.util.log.LogUtils;

/**
 * @description: Tip 处理类
 */
public class ToastUtil {

    /**
     * Bound to the main looper so toast creation and updates run on the UI thread whatever thread
     * calls showMessage.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Created lazily by the first posted showMessage run and then reused, so a new message
     * replaces the visible text instead of stacking another toast.
     */
    private static Toast toast = null;
    /**
     * Lock shared by both posted display runnables around the check-then-create of toast.
     */
    private static Object synObj = new Object();


    public static void showMessage(final String msg) {
        showMessage(msg, true);
    }

    /**
     * With checkView false the message is shown even when ActivityManager.isEmpty() is true.
     */
    public static void showMessage(final String msg, boolean checkView) {
        if (checkView && ActivityManager.isEmpty()) {
            LogUtils.log("非IM界面，不提示");
        } else {
            showMessage(msg, Toast.LENGTH_SHORT);
        }
    }

    public static void showMessage(int msg){
        showMessage(msg,true);
    }

    public static void showMessage(int msg,boolean checkView){
        if (checkView && ActivityManager.isEmpty()) {
            LogUtils.log("非IM界面，不提示");
        } else {
            showMessage(msg, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Null or empty text is logged and dropped before anything is posted, so the shared toast
     * keeps its previous text.
     */
    public static void showMessage(final CharSequence msg, final int len) {
        if ((msg == null) || (msg.equals(""))) {
            LogUtils.log("[ToastUtil] response message is null.");
            return;
        }

        handler.post(new Runnable() {
            public void run() {
                synchronized (synObj) {
                    if (toast != null) {
                        toast.setText(msg);
                        toast.setDuration(len);
                    } else {
                        toast = Toast.makeText(ImManager.getApp(), msg, len);
                    }
                    toast.show();
                }
            }
        });
    }

    /**
     * msg here is a string resource id; unlike the CharSequence overload there is no empty check
     * before posting.
     */
    public static void showMessage(final int msg, final int len) {
        handler.post(new Runnable() {
            public void run() {
                synchronized (synObj) {
                    if (toast != null) {
                        toast.setText(msg);
                        toast.setDuration(len);
                    } else {
                        toast = Toast.makeText(ImManager.getApp(), msg, len);
                    }
                    toast.show();
                }
            }
        });
    }

    public static void cancelMessage() {
        if (toast != null) {
            toast.cancel();
        }
    }

    /**
     * Builds a fresh toast directly, without the handler or the shared instance, so cancelMessage
     * does not affect it.
     */
    public static void toastMessage(String msg) {
        Toast.makeText(ImManager.getApp(), msg, Toast.LENGTH_SHORT).show();
    }
}

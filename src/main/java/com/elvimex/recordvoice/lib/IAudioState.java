package com.elvimex.recordvoice.lib;

/**
 * 接口定义 各录音状态需要完成的操作
 */

public abstract class IAudioState {

    /**
     * 处理各自状态录音时的任务
     */
    abstract void handleMessage(AudioStateMessage message);

    /**
     * 进入各自状态
     */
    void enter(){

    }

}

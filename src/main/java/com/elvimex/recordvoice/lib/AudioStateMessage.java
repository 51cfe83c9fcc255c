/*
 * Holds a kind code in what and a payload of any type in obj; obtain always builds a new instance.
 */
package com.elvimex.recordvoice.lib;

/**
 * State Machine触发某一状态时所需要的数据
 */
public class AudioStateMessage {

    /**
     * 这里是为了表示不同类别，如定时到开始录制的数据
     */
    public int what;

    /**
     * 录音相关的数据，可扩展
     */
    public Object obj;

    public AudioStateMessage() {
    }

    public static AudioStateMessage obtain(){
        return new AudioStateMessage();
    }
}

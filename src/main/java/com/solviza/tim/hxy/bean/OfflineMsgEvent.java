package com.solviza.tim.hxy.bean;

/**
 * Ordinals follow declaration order, so reordering changes ordinal() and compareTo results.
 */
public enum  OfflineMsgEvent {
    LOADING,//加载推送消息
    COMPLETE//加载完成
}

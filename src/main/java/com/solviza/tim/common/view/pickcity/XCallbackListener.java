/*
 * Callback base whose public call hands its varargs unchanged to the subclass's callback.
 */
package com.solviza.tim.common.view.pickcity;

public abstract class XCallbackListener {
    public void call(Object... data){
        callback(data);
    }
    protected abstract void callback(Object... data);
}

package com.solviza.tim.storage;

import java.util.ArrayList;
import java.util.List;

/** The observers of a storage manager, told which session (or group) changed. */
public class MessageObservable {

    private final List<OnMessageChange> observers = new ArrayList<>();

    public synchronized void registerObserver(OnMessageChange observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void unregisterObserver(OnMessageChange observer) {
        observers.remove(observer);
    }

    public void notifyChanged(String id) {
        List<OnMessageChange> copy;
        synchronized (this) {
            copy = new ArrayList<>(observers);
        }
        for (OnMessageChange o : copy) {
            o.onChanged(id);
        }
    }
}

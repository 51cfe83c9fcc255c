package com.solviza.tim.hxy.util.rxbus;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.schedulers.Schedulers;

public class RxBusTest {

    /** A lambda subscriber, whose event type can't be read, gets its own events and is passed by others. */
    @Test
    public void lambdaSubscriberIsPassedByEventsOfAnotherType() {
        final List<String> heard = new ArrayList<>();
        Object owner = new Object();
        RxBus bus = new RxBus();
        bus.subscribe(owner, Schedulers.trampoline(), (RxBus.Callback<String>) heard::add);
        bus.post(1);
        bus.post("refresh");
        bus.unregister(owner);
        assertEquals(Arrays.asList("refresh"), heard);
    }
}

package com.galnolio.net;

import static org.junit.Assert.assertEquals;

import com.misarel.everisk.core.CallBack;
import com.misarel.everisk.core.RiskStubAPI;
import com.misarel.everisk.core.Type;
import com.solviza.misarel.everisk.MisarelEveriskManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EventDispatcherTest {

    @After
    public void noDispatcher() {
        EventDispatcher.instance = null;
    }

    /**
     * The plug-in's listener (six types) gets one task per registered type of an event's
     * protol_type; start_info is unwrapped; moc_dev goes to two types; unknown, unregistered and
     * untyped events are dropped. The dispatcher's fields are set here as its hidden native
     * constructor would set them.
     */
    @Test
    public void eventsReachTheRegisteredListenersByType() throws Exception {
        Recorder tasks = new Recorder();
        EventDispatcher dispatcher = new EventDispatcher();
        dispatcher.listenersByType = new OnlineTypeMap(dispatcher);
        dispatcher.listenersByCallback = new HashMap<>();
        dispatcher.executor = tasks;
        EventDispatcher.instance = dispatcher;
        MisarelEveriskManager.getInstance().regCallBack();

        dispatcher.dispatch(new JSONObject("{\"protol_type\":\"udid\",\"udid\":\"u1\"}"));
        assertEquals(1, tasks.run.size());
        dispatcher.dispatch(new JSONObject("{\"protol_type\":\"start_info\",\"data\":["
                + "{\"protol_type\":\"new_root\"},{\"protol_type\":\"apkinfo\"},7,{\"protol_type\":\"devinfo\"}]}"));
        assertEquals(3, tasks.run.size());
        dispatcher.dispatch(new JSONObject("{\"protol_type\":\"moc_dev\"}"));
        dispatcher.dispatch(new JSONObject("{\"protol_type\":\"nothing\"}"));
        dispatcher.dispatch(new JSONObject("{\"udid\":\"u1\"}"));
        assertEquals(3, tasks.run.size());

        CallBack reuse = new CallBack() {
            @Override
            public void onResult(Type type, Object data) {
            }
        };
        RiskStubAPI.registerService(reuse, Type.DEVICES_REUSE);
        RiskStubAPI.registerService(reuse, Type.MOC_DEV);
        dispatcher.dispatch(new JSONObject("{\"protol_type\":\"moc_dev\"}"));
        assertEquals(5, tasks.run.size());
    }

    /** Keeps the tasks the dispatcher hands to its executor. */
    private static class Recorder extends AbstractExecutorService {
        final List<Runnable> run = new ArrayList<>();

        @Override
        public void execute(Runnable task) {
            run.add(task);
        }

        @Override
        public void shutdown() {
        }

        @Override
        public List<Runnable> shutdownNow() {
            return run;
        }

        @Override
        public boolean isShutdown() {
            return false;
        }

        @Override
        public boolean isTerminated() {
            return false;
        }

        @Override
        public boolean awaitTermination(long timeout, TimeUnit unit) {
            return true;
        }
    }
}

package com.solviza.tim.hxy.util.rxbus;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Event bus. An event posted with a tag reaches only the subscribers of that tag; one posted
 * without a tag reaches the untagged subscribers. A subscriber gets the events of its Callback's
 * type argument. Subscriptions are kept per owner until unregister(owner).
 */
public class RxBus {

    public interface Callback<T> {
        void onEvent(T t);
    }

    private static final RxBus DEFAULT = new RxBus();

    private final Subject<Object[]> bus = PublishSubject.<Object[]>create().toSerialized();
    private final Map<Object, CompositeDisposable> subscriptions = new HashMap<>();

    public static RxBus getDefault() {
        return DEFAULT;
    }

    public void post(Object event) {
        post(event, null);
    }

    public void post(Object event, String tag) {
        bus.onNext(new Object[]{event, tag});
    }

    public <T> void subscribe(Object owner, Callback<T> callback) {
        subscribe(owner, AndroidSchedulers.mainThread(), null, callback);
    }

    public <T> void subscribe(Object owner, Scheduler scheduler, Callback<T> callback) {
        subscribe(owner, scheduler, null, callback);
    }

    public <T> void subscribe(Object owner, String tag, Callback<T> callback) {
        subscribe(owner, AndroidSchedulers.mainThread(), tag, callback);
    }

    public <T> void subscribe(Object owner, Scheduler scheduler, final String tag, final Callback<T> callback) {
        final Class<?> type = eventType(callback);
        Disposable d = bus.filter(new Predicate<Object[]>() {
            @Override
            public boolean test(Object[] e) {
                return (tag == null ? e[1] == null : tag.equals(e[1])) && (type == null || type.isInstance(e[0]));
            }
        }).observeOn(scheduler).subscribe(new Consumer<Object[]>() {
            @Override
            @SuppressWarnings("unchecked")
            public void accept(Object[] e) {
                try {
                    callback.onEvent((T) e[0]);
                } catch (ClassCastException ex) {
                    // the type of a lambda's event can't be read: an event of another type passes it by
                    if (type != null) {
                        throw ex;
                    }
                }
            }
        });
        synchronized (subscriptions) {
            CompositeDisposable c = subscriptions.get(owner);
            if (c == null) {
                c = new CompositeDisposable();
                subscriptions.put(owner, c);
            }
            c.add(d);
        }
    }

    public void unregister(Object owner) {
        CompositeDisposable c;
        synchronized (subscriptions) {
            c = subscriptions.remove(owner);
        }
        if (c != null) {
            c.dispose();
        }
    }

    /** The type argument T of the callback's RxBus.Callback<T>; Object when it is not given, null when it can't be read (a lambda). */
    private static Class<?> eventType(Object callback) {
        for (Class<?> c = callback.getClass(); c != null; c = c.getSuperclass()) {
            for (Type t : c.getGenericInterfaces()) {
                if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == Callback.class) {
                    Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
                    if (arg instanceof Class) {
                        return (Class<?>) arg;
                    }
                    if (arg instanceof ParameterizedType) {
                        return (Class<?>) ((ParameterizedType) arg).getRawType();
                    }
                }
            }
        }
        return callback.getClass().isSynthetic() ? null : Object.class;
    }
}
